/*
 * Produces a hyphen-separated tag for the default locale.
 */
package com.amazon.tv.locale;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class LocaleUtil {

    private static final String TAG = LocaleUtil.class.getSimpleName();
    private static final long FLUSH_INTERVAL_MS = TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES);
    /* Java locales like "en_US" are turned into the form "en-US".
     */
    private static final Pattern UNDERSCORE = Pattern.compile("_");


    public static String getLocaleString()
    {
        // Every underscore is replaced, so a default locale of en_US gives "en-US", and a
        // language-only locale such as en comes back unchanged.
        return UNDERSCORE.matcher(Locale.getDefault().toString()).replaceAll("-");
    }


}
