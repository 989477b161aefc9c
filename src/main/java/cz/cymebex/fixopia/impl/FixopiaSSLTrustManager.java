/*
 * Trust manager that accepts a certificate chain only when it leads to one CA certificate read
 * from a classpath resource. Client and server checks both call validate, which reloads that
 * certificate on each call and walks the chain from its first entry, checking dates and the
 * signature between neighbours until an entry equals the accepted certificate or was issued by it.
 * getAcceptedIssuers advertises no issuers.
 */
package cz.cymebex.fixopia.impl;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is a class for SSL trust algorithm for fixopia
 */
public class FixopiaSSLTrustManager implements X509TrustManager {
    private static final transient Log log = LogFactory.getLog(FixopiaSSLTrustManager.class.getName());

    /**
     * Example: chain [leaf, intermediate] where the accepted CA issued the intermediate. At i=0
     * the leaf's dates pass and it is neither the CA nor issued by it, so the intermediate must be
     * a CA and its key must verify the leaf. At i=1 the intermediate's issuer matches the CA
     * subject, the CA key verifies it and the method returns. Reaching the end without a match
     * throws.
     */
    private void validate(X509Certificate[] certificates)
            throws CertificateException {
        if (log.isDebugEnabled()) {
            log.debug("validate(" + certificates + ")");
        }
        // A null or empty chain is rejected before the accepted certificate is loaded.
        if (certificates == null || certificates.length == 0) {
            throw new CertificateException("Empty certificate chain");
        }
        final X509Certificate ca = getAcceptedCertificate();
        for (int i = 0; i < certificates.length; i++) {
            final X509Certificate cert = certificates[i];
            cert.checkValidity();
            if (cert.equals(ca)) {
                return;
            }
            if (cert.getIssuerX500Principal().equals(ca.getSubjectX500Principal())) {
                verifySignature(cert, ca.getPublicKey());
                return;
            }
            if (i + 1 < certificates.length) {
                final X509Certificate issuer = certificates[i + 1];
                // getBasicConstraints returns -1 for a certificate that is not a CA, so such an
                // entry may not vouch for the one below it.
                if (issuer.getBasicConstraints() < 0) {
                    throw new CertificateException("Issuer certificate is not a CA");
                }
                verifySignature(cert, issuer.getPublicKey());
            }
        }
        throw new CertificateException("Certificate chain is not issued by the accepted authority");
    }

    /**
     * CertificateException is itself a GeneralSecurityException, so every failure from verify,
     * such as a bad signature or unknown algorithm, is rethrown as a CertificateException with the
     * cause attached.
     */
    private void verifySignature(X509Certificate cert, PublicKey key)
            throws CertificateException {
        try {
            cert.verify(key);
        } catch (GeneralSecurityException e) {
            throw new CertificateException("Certificate signature verification failed", e);
        }
    }

    public void checkClientTrusted(X509Certificate[] certificates, String authType)
            throws CertificateException {
        if (log.isDebugEnabled()) {
            log.debug("checkClientTrusted(" + certificates + "," + authType
                    + ")");
        }
        validate(certificates);
    }

    public void checkServerTrusted(X509Certificate[] certificates, String authType)
            throws CertificateException {
        if (log.isDebugEnabled()) {
            log.debug("checkServerTrusted(" + certificates + "," + authType
                    + ")");
        }
        validate(certificates);
    }

    /**
     * Parses the resource anew on each call; read and parse errors surface as unchecked
     * RuntimeException rather than CertificateException.
     */
    private X509Certificate getAcceptedCertificate() {
        if (log.isDebugEnabled()) {
            log.debug("getAcceptedCertificate()");
        }
        try {
            final InputStream inStream = FixopiaSSLTrustManager.class.getResourceAsStream("/cz/cymebex/fixopia/valid-cacert.crt");
            try {
                final CertificateFactory cf = CertificateFactory.getInstance("X.509");
                return (X509Certificate) cf.generateCertificate(inStream);
            } finally {
                inStream.close();
            }
        } catch (CertificateException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        if (log.isDebugEnabled()) {
            log.debug("getAcceptedIssuers()");
        }
        return new X509Certificate[0];
    }
}
