/*
 * Stand-in for the device's build properties (amazon.os.Build). It carries the values of
 * android.os.Build, so the host (Robolectric's ShadowBuild) sets them.
 */
package amazon.os;

public final class Build {
    public static final String MODEL = android.os.Build.MODEL;
    public static final String DEVICE = android.os.Build.DEVICE;
    public static final String MANUFACTURER = android.os.Build.MANUFACTURER;
    public static final String SERIAL = android.os.Build.SERIAL;

    private Build() {
    }

    public static String getSerial() {
        return android.os.Build.getSerial();
    }
}
