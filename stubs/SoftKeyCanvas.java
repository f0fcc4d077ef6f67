// Stand-in for the SMS billing SDK, which cannot be had: it always answers unpaid.
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the SMS billing SDK, which cannot be had; the stand-in always answers unpaid. It
 * shows a short payment screen, sends no message, returns to the screen that was current before it
 * and reports the payment as refused: Payment.onResult(false).
 */
public final class SoftKeyCanvas extends Canvas implements Runnable {

	/** The last canvas made; its dispatchCommand answers the script commands. */
	public static SoftKeyCanvas instance;

	/** The script engine, made with the first canvas. */
	public static Engine engine;

	/** What a payment comes to; false, and no main code sets it. */
	static boolean paid;

	private MIDlet midlet;

	private Displayable previous;

	private String productName;

	private String message;

	private String title;

	private Payment listener;

	public SoftKeyCanvas(MIDlet midlet, Displayable previous, String smsCode, String productName,
			String code, int recordSlot, String message, String shortCode, String title) {
		this.midlet = midlet;
		this.previous = previous;
		this.productName = productName;
		this.message = message;
		this.title = title;
		instance = this;
		if (engine == null) {
			engine = new Engine();
		}
	}

	public void setListener(Payment listener) {
		this.listener = listener;
	}

	/** Answers a payment command as refused. */
	public int dispatchCommand(int command, Args args, int direction) {
		return args.returnValue(new Boolean(paid));
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.drawString(title != null ? title : "", getWidth() / 2, 10, Graphics.TOP | Graphics.HCENTER);
		g.drawString(productName != null ? productName : "", getWidth() / 2, 40,
			Graphics.TOP | Graphics.HCENTER);
		g.drawString(message != null ? message : "", getWidth() / 2, 70, Graphics.TOP | Graphics.HCENTER);
	}

	/** Shows the payment screen for a second, then goes back and reports the outcome. */
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
		}
		if (previous != null) {
			Display.getDisplay(midlet).setCurrent(previous);
		}
		listener.onResult(paid);
	}
}
