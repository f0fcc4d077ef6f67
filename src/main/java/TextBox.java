/**
 * The title screen's name for DialogBox.
 */
public final class TextBox extends DialogBox {
}
