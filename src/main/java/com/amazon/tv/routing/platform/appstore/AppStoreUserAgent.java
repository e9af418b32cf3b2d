/*
 * Builds a user-agent string from the installed app store package. getUserAgent reads the
 * package's version name and signing certificates, takes the numeric version from the version
 * name, and asks findEnvironment which known certificate signed the package. The environment's
 * prefix is joined to the version after a fixed product prefix. The result is null when the
 * package is missing or its version name has no match.
 */
package com.amazon.tv.routing.platform.appstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.amazon.tv.device2.DeviceInfo;

import net.iharder.Base64;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppStoreUserAgent {
    private static final String tag = DeviceInfo.truncateTag(AppStoreUserAgent.class.getSimpleName());
    /**
     * Requires letters, a hyphen, then two dot-separated numbers; find() accepts the match
     * anywhere, so "app-20.4.1" gives group "20.4".
     */
    private static final Pattern versionPattern = Pattern.compile("[a-zA-Z]+\\-([0-9]+\\.[0-9]+)");

    private final Context context;

    public AppStoreUserAgent(Context context) {
        this.context = context;
    }

    /**
     * Tries the environments in declaration order and returns the first whose decoded certificate
     * matches one of the package's signatures. It returns UNKNOWN when none matches or when
     * decoding throws IOException. A null or empty array raises IllegalArgumentException, which
     * getUserAgent does not catch.
     */
    private static AppStoreEnvironment findEnvironment(Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            throw new IllegalArgumentException("Signatures are null or empty.");
        }
        try {
            SignatureSet set = SignatureSet.fromSignatures(signatures);
            for (AppStoreEnvironment environment : AppStoreEnvironment.values()) {
                // The certificate is stored as Base64 text and is decoded again for each
                // environment checked.
                byte[] certBytes = Base64.decode(environment.certificate);

                // Wrap the bytes for comparison with the package's signatures
                SignatureSet.SignatureBytes certificateSignature = new SignatureSet.SignatureBytes(certBytes);
                // SignatureBytes compares by content, so contains finds equal bytes held in a
                // different array.
                if(set.signatures.contains(certificateSignature)) {
                    return environment;
                }
            }
        } catch (IOException io) {
            Log.e(tag, "Failed to match this package's signature", io);
        }
        return AppStoreEnvironment.UNKNOWN;
    }

    /**
     * Suppresses the lint warning raised for requesting GET_SIGNATURES.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public final String getUserAgent() {
        PackageManager packageManager = context.getPackageManager();
        try {
            // GET_SIGNATURES is needed for the signatures field read below to be filled.
            PackageInfo appStorePackageInfo = packageManager.getPackageInfo(
                    "com.amazon.venezia",
                    PackageManager.GET_SIGNATURES
            );

            StringBuilder userAgent = new StringBuilder();
            userAgent.append("VeneziaAndroid/");

            String versionName = appStorePackageInfo.versionName;
            Signature[] signatures = appStorePackageInfo.signatures;

            // retrieve version name
            String version = null;
            Matcher versionMatcher = versionPattern.matcher(versionName);
            // The environment is looked up only after a version is found, so the signature check
            // is skipped for unmatched version names.
            if (versionMatcher.find()) {
                String versionNumber = versionMatcher.group(1);

                // retrieve appstore signature
                AppStoreEnvironment appStoreEnv = findEnvironment(signatures);
                // For example, version "20.4" with a PRODUCTION match gives "release-20.4", and
                // the method returns the fixed prefix followed by it.
                version = appStoreEnv.prefix + versionNumber;
            }

            // Without a parsed version there is no user agent, as when the app store is missing.
            if (version == null) {
                return null;
            }
            userAgent.append(version);

            return userAgent.toString();

        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and the method falls through to return null.
            Log.e(tag, "Failed to find AppStore application", e);
        }
        return null;
    }

    /**
     * Each constant pairs the prefix written before the version with a Base64 certificate.
     * Declaration order matters because findEnvironment stops at the first match.
     */
    public enum AppStoreEnvironment {
        PRODUCTION("release-", "UMnMxqPqVAul56Dpcj4ektTiUO3TKzO1azQAubOpZIwqgw35kEAibdIj1k9oCIGSGI95DgpE2zIfSHd08RnOn3JSjlezhFaxfe86WTUyEfo+NRBQA1nnh+B1AH9S7fOaRc03anuJiJEOvvubCcKmrOVFJqVAq1C6xFflpF4/F6zCfC/3vu1pfEA/3KZDlgV+TDeA4h/0fNuhy3V573KsbAkX2NrRMIPWZIukKhr43FF2JY6iZfeqJVc4pCnqakNjypMYX7iuF3RoTDYzpnYrIvBYL4RPz0y2/iZuuYairAKOX3/Iz5nZGsNqVWpL6eolD6RAqVjixPmgU4ezM7lHrnpA4Qeo2d0osyfFZF9eX73RFPA3cJcPbCiLt8TOaQIJscROaDnEM8LDzOubKjLJijMUTtPTI6dJ3sHQ7Nc+DxvcN//8uJ7iwZtBP4RCrq8qqqInL1TOiGU73NXIEHPzLQeQd1DudbCSRMO7sWUwIVdCiRB/s5q+IiJ7iCXLT75Gm3rKAHtJ4/V3FsyW8PiXcCVCM8tO+Gs8nXanngQBgW7ZaVxbRyi+LfOEVQUAkaMYKWi/AqfNen0WmVokYxFsK3bqciy1UIZBRsUr6+qjnZrTKi2hVW3FTnnXxqPRZ1a/JsfrSZ5uNpFwtzLGfS7iN3044Vf0QOfGNkLVgepl3R4="),
        KINDLE_DEBUG("genx-", "C2fUhy63IhXyqoGahh1qkUN7Bw3j1WsgC4kGTENzEgNtUuqM2U9Vf1vk0VTDR04hkZWWFdBkGZVEQjc72DSCWQGiGbt6ch/wFqm/p9SBpc/ei7HMFCNuqCabwQQkZdQzx4REwrLunIlPrIZfD2aNSGbA8BhKSAhvCU/OEkVs97s="),
        APPSTORE_DEBUG("gen-", "bvO9zFNa5ZSot1oWToLo95vuC59kRPRsdxzohpb62WAPxVaz/iDMEal8XqcucaYPV4Ud5TQCDOuluYiqAUz+CveNN4ngAc3ECy9v8vvsxrAZsXrVqWf2ojFN16ORwyGXf2rddCzL2+KTZ6t/7Sq0/G4t7HL1AbdjEFUFvXo7wIOXX0Xvvef9nvPT7MibwZax0WSv05qtVrACUiqx2Tjd25Q2Q17CCsB1uorjhwsYCTsjgAH96O3/6GTLMXhyGiFO977I4SG4u0h+m1q6sivrdDFLzWQbuGGsdTI8ixEu7u6rlb8FsF/mzYvyFNVTaCTIQ/bpv3x6JrIirVMJFcVQKQ=="),
        UNKNOWN("", "");

        final String prefix;
        final String certificate;

        AppStoreEnvironment(String prefix, String certificate) {
            this.prefix = prefix;
            this.certificate = certificate;
        }
    }
}
