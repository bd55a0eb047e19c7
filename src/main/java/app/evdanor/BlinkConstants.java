package app.evdanor;

public class BlinkConstants {
   public static final long[] blinkPattern = new long[]{60L, 200L, 320L};
   /**
    * Two %s slots: the angle first, then the heading.
    */
   public static String infoFormat = "ANGLE: %s°\nHEADING: %s";
}
