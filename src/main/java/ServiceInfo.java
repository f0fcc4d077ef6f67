/**
 * Holds the settings of one service: a free number and a charged number with their content texts,
 * a reminder text, two fees, a confirmed flag, a status, a priority and a timestamp. The strings
 * start empty rather than null and the numbers at zero, and outside the class every field is
 * reached only through its plain getter or setter. toString lists seven fields, each as a label,
 * its value and a newline, with an extra blank line after the reminder; confirmed, status,
 * priority and timestamp are left out.
 */
public final class ServiceInfo {
   private String freeNumber = "";
   private String freeContent = "";
   private String chargeNumber = "";
   private String chargeContent = "";
   private String reminder = "";
   private int otherFee;
   private int fee;
   private boolean confirmed;
   private int status = 0;
   private int priority = 0;
   private long timestamp;

   public final int getOtherFee() {
      return this.otherFee;
   }

   public final String getChargeContent() {
      return this.chargeContent;
   }

   public final String getChargeNumber() {
      return this.chargeNumber;
   }

   public final int getFee() {
      return this.fee;
   }

   public final String getFreeContent() {
      return this.freeContent;
   }

   public final String getFreeNumber() {
      return this.freeNumber;
   }

   public final String getReminder() {
      return this.reminder;
   }

   public final void setFreeNumber(String freeNumber) {
      this.freeNumber = freeNumber;
   }

   public final void setFreeContent(String freeContent) {
      this.freeContent = freeContent;
   }

   public final void setFee(int fee) {
      this.fee = fee;
   }

   public final void setChargeNumber(String chargeNumber) {
      this.chargeNumber = chargeNumber;
   }

   public final void setChargeContent(String chargeContent) {
      this.chargeContent = chargeContent;
   }

   public final void setOtherFee(int otherFee) {
      this.otherFee = otherFee;
   }

   public final void setReminder(String reminder) {
      this.reminder = reminder;
   }

   public final boolean isConfirmed() {
      return this.confirmed;
   }

   public final void setConfirmed(boolean confirmed) {
      this.confirmed = confirmed;
   }

   public final int getStatus() {
      return this.status;
   }

   public final void setStatus(int status) {
      this.status = status;
   }

   public final int getPriority() {
      return this.priority;
   }

   public final void setPriority(int priority) {
      this.priority = priority;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

   public final void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public final String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append((new StringBuffer("S\u1ed1 mi\u1ec5n ph\u00ed:")).append(this.freeNumber).append("\n").toString());
      buffer.append((new StringBuffer("N\u1ed9i dung mi\u1ec5n ph\u00ed:")).append(this.freeContent).append("\n").toString());
      buffer.append((new StringBuffer("S\u1ed1 thu ph\u00ed:")).append(this.chargeNumber).append("\n").toString());
      buffer.append((new StringBuffer("N\u1ed9i dung thu ph\u00ed:")).append(this.chargeContent).append("\n").toString());
      buffer.append((new StringBuffer("Ph\u00ed kh\u00e1c:")).append(this.otherFee).append("\n").toString());
      buffer.append((new StringBuffer("Ph\u00ed:")).append(this.fee).append("\n").toString());
      buffer.append((new StringBuffer("Ph\u00ed nh\u1eafc:")).append(this.reminder).append("\n\n").toString());
      return buffer.toString();
   }
}
