/*
 * Device helpers: reading the build serial number and cutting log tags to 23 characters.
 */
package com.amazon.tv.device2;

import android.annotation.SuppressLint;
import android.os.Build;

public final class DeviceInfo {

    /**
     * Maximum supported log tag length.
     */
    private static final int MAX_TAG_LENGTH = 23;

    @SuppressLint("MissingPermission")
    public static String getSerialNumber() {
        // From Android O onward getSerial() is used, which needs the phone-state permission at run
        // time; older releases read the static SERIAL field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? android.os.Build.getSerial() :
                android.os.Build.SERIAL;
    }

    /**
     * Truncates a tag to the maximum tag length.
     */
    public static String truncateTag(String tag) {
        if (tag.length() > MAX_TAG_LENGTH) {
            return tag.substring(0, MAX_TAG_LENGTH);
        } else {
            return tag;
        }
    }

}
