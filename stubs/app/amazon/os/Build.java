/*
 * Stand-in for the device's build properties (amazon.os.Build). It carries the values of
 * android.os.Build, so the host (Robolectric's ShadowBuild) sets them. They are not final: they
 * are copied once, and the host may change them later as a device's build would differ.
 */
package amazon.os;

public final class Build {
    public static String MODEL = android.os.Build.MODEL;
    public static String DEVICE = android.os.Build.DEVICE;
    public static String MANUFACTURER = android.os.Build.MANUFACTURER;
    public static String SERIAL = android.os.Build.SERIAL;

    private Build() {
    }

    public static String getSerial() {
        return android.os.Build.getSerial();
    }
}
