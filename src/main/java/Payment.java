/*
 * Runs an SMS payment through a SoftKeyCanvas and reports the outcome. start2 stores the listener
 * and product fields, turns softKey into a code string, then shows a new SoftKeyCanvas over the
 * current screen and starts it on its own thread, and the canvas reports to onResult. On success
 * the listener is told first, then the record store named from productId, name, code, "101" and
 * recordSlot is deleted. Store errors are only printed and never reach the listener.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Hands an SMS payment to SoftKeyCanvas and reports the outcome to a ResultListener listener: 0 for
 * success, 1 for failure.
 */
public class Payment {

    ResultListener listener = null;

    int recordSlot;

    String name;

    String productId;

    String code;

    public void onResult(boolean result) {
        if (result) {
            listener.onResult(0, "Thanh toán thành công");
            try {
                RecordStore.deleteRecordStore(Args.recordStoreName(productId, name, code,
                    "101", recordSlot));
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        } else {
            // Failure leaves the record store in place.
            listener.onResult(1, "Thanh toán thất bại");
        }
    }

    public void start2(MIDlet parent, String shortCode,
                       String smsCode, String productName, int softKey, int recordSlot,
                       String message, String title, ResultListener listener) {
        System.out.println("paramString2=");
        System.out.println(shortCode);
        System.out.println(smsCode);
        System.out.println(productName);
        System.out.println(message);
        System.out.println(title);
        this.listener = listener;
        this.productId = smsCode;
        this.name = productName;
        code = "00";
        // One-digit keys are zero-padded: 7 gives "07", and 12 gives "12".
        if (softKey < 10) {
            code = ("0" + softKey);
        } else {
            code = ("" + softKey);
        }
        this.recordSlot = recordSlot;
        SoftKeyCanvas skCanvas = new SoftKeyCanvas(parent,
            Display.getDisplay(parent).getCurrent(),
            smsCode, productName, code,
            recordSlot, message, shortCode, title);
        // The listener is attached before the canvas is shown and its thread started, so the
        // canvas has it from the start.
        skCanvas.setListener(this);
        Display.getDisplay(parent).setCurrent(skCanvas);
        (new Thread(skCanvas)).start();
    }
}
