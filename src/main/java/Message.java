/**
 * Holds an int code with its text; the empty constructor leaves both unset.
 */
public final class Message {
   String text;
   int code;

   public Message() {
   }

   public Message(int code, String text) {
      this.code = code;
      this.text = text;
   }
}
