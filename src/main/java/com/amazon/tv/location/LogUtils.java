/*
 * Logging helpers: cutting tags to 23 characters, detecting a user build, and a table of cursor
 * field type names.
 */
package com.amazon.tv.location;

import android.database.Cursor;
import android.os.Build;

import java.util.regex.Pattern;

public class LogUtils {
    private static final String TAG = LogUtils.class.getSimpleName();

    /**
     * Maximum supported log tag length.
     */
    private static final int MAX_TAG_LENGTH = 23;
    private static final String TYPE_NULL = "NULL";
    private static final String TYPE_INTEGER = "INTEGER";
    private static final String TYPE_FLOAT = "FLOAT";
    private static final String TYPE_STRING = "STRING";
    private static final String TYPE_BLOB = "BLOB";

    private static final Pattern NON_DIGIT_PATTERN =
            Pattern.compile("[^\\d]+");
    /**
     * Names of the cursor field types, indexed by type.
     */
    private static final String[] TYPE_NAMES = new String[5];

    static {
        // Cursor.FIELD_TYPE_* constants run from 0 through 4, so each one indexes the five-slot
        // array directly.
        TYPE_NAMES[Cursor.FIELD_TYPE_NULL] = TYPE_NULL;
        TYPE_NAMES[Cursor.FIELD_TYPE_INTEGER] = TYPE_INTEGER;
        TYPE_NAMES[Cursor.FIELD_TYPE_FLOAT] = TYPE_FLOAT;
        TYPE_NAMES[Cursor.FIELD_TYPE_STRING] = TYPE_STRING;
        TYPE_NAMES[Cursor.FIELD_TYPE_BLOB] = TYPE_BLOB;
    }

    /**
     * Truncates a tag to the maximum tag length.
     */
    public static String truncateTag(String tag) {
        // A 30-character tag keeps its first 23 characters; shorter or equal tags return
        // unchanged, and a null tag throws NullPointerException.
        if (tag.length() > MAX_TAG_LENGTH) {
            return tag.substring(0, MAX_TAG_LENGTH);
        } else {
            return tag;
        }
    }

    public static boolean isUserBuild() {
        // Compares Build.TYPE exactly, so "userdebug" and "eng" builds report false.
        return Build.TYPE.equals ("user");
    }
}
