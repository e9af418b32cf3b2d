/*
 * Converts a package's signatures into a set of byte arrays that can be compared by content. Each
 * signature's bytes are parsed as an X.509 certificate, and that certificate's signature field is
 * wrapped in SignatureBytes. One CertificateFactory is created lazily and kept in a static field
 * for later calls.
 */
package com.amazon.tv.routing.platform.appstore;

import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class SignatureSet {
    private static CertificateFactory certificateFactory = null;

    /**
     * Package-private so callers can test membership directly; equal byte contents collapse into a
     * single entry.
     */
    final Set< SignatureBytes > signatures;

    private SignatureSet() {
        signatures = new HashSet<>();
    }

    public static SignatureSet fromSignatures(Signature... signatures) {
        SignatureSet result = new SignatureSet();
        for (Signature signature : signatures) {
            // Keeps only the certificate's signature field, not the whole encoded certificate, so
            // candidates must be compared in that same form.
            byte[] signatureBytes = parseCertificate(signature.toByteArray()).getSignature();
            result.signatures.add(new SignatureBytes(signatureBytes));
        }
        return result;
    }

    /**
     * Arrays compare and hash by identity, so this wrapper supplies content-based equals and
     * hashCode and can serve as a set element.
     */
    static final class SignatureBytes {
        private final byte[] bytes;

        SignatureBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public final boolean equals(Object other) {
            if (other == null) {
                return false;
            } else if (other == this) {
                return true;
            } else if (!getClass().equals(other.getClass())) {
                return false;
            } else {
                SignatureBytes otherBytes = (SignatureBytes) other;
                return Arrays.equals(this.bytes, otherBytes.bytes);
            }
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(bytes);
        }
    }

    /**
     * Returns null when no factory is available, when parsing throws CertificateException, or when
     * the result is not an X.509 certificate.
     */
    private static X509Certificate parseCertificate(byte[] rawCertificate) {
        X509Certificate cert = null;
        if (SignatureSet.ensureCertificateFactory()) {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(rawCertificate);
            Certificate certificate;

            try {
                certificate = SignatureSet.certificateFactory.generateCertificate(inputStream);
            } catch (CertificateException ce) {
                return cert;
            }

            if (certificate instanceof X509Certificate) {
                cert = (X509Certificate) certificate;
            }
        }
        return cert;
    }

    /**
     * Creates the factory on first use; after a failure the field stays null, so the next call
     * tries again.
     */
    private static boolean ensureCertificateFactory() {
        if (certificateFactory == null) {
            // Instantiate a new certificate factory
            try {
                certificateFactory = CertificateFactory.getInstance("X509");
            } catch (CertificateException ce) {
                certificateFactory = null;
            }
        }
        return certificateFactory != null;
    }
}
