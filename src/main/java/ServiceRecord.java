/**
 * Plain public fields describing one service entry, with no behaviour of its own.
 */
public final class ServiceRecord {
   public short serviceId;
   public String title;
   public boolean enabled;
   public byte kind;
   public byte rank;
   public String detail;
   public String syntax;
   public String keyword;
   public String help;
   public short price;
}
