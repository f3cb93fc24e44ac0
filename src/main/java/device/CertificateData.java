package device;

/**
 * The certificate DeviceIdManager checks. Its bytes are not in the source; the empty array makes
 * the parse fail, which verifyCertificate ignores.
 */
public final class CertificateData {
    public static byte[] getCertificate() {
        return new byte[0];
    }
}
