/*
 * Handles the commands of a text-entry form by label. The confirm command ("Xác định") passes
 * non-empty text to callback with code 0 and returns the display to Game.instance, while empty
 * text leaves the form shown. The back command ("Quay lại") returns without calling callback.
 * textField and callback must be set first.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class TextInputListener implements CommandListener {

    TextField textField;

    Form form;

    ResultListener callback;

    public TextInputListener() {
        textField = null;
        form = null;
    }

    public final void commandAction(Command cmd, Displayable parent) {
        if (cmd.getLabel().equals("Xác định")) {
            if (textField.getString() != null && !textField.getString().equals("")) {
                callback.onResult(0, textField.getString());
                Game.instance.display(Game.instance);
            }
        } else if (cmd.getLabel().equals("Quay lại")) {
            Game.instance.display(Game.instance);
        }
    }
}
