package cz.talretro.client;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apache.log4j.Logger;

/**
 * Produces SHA-1 fingerprints as upper-case hex and reads peer certificate chains from SSL
 * sessions.
 */
public class CertificateFingerprintHelper {

   private static final Logger LOG = Logger.getLogger(CertificateFingerprintHelper.class);

   private static final char FINGERPRINT_BYTE_SEPARATOR = ':';

   /**
    * Calculates SHA1 fingerprint of a given public key.
    * Bytes are separated with colons.
    * @param cert public key
    * @return SHA1 fingerprint of a given public key, in hex format, bytes separated by colons.
    */
   public static String getSha1Fingerprint(PublicKey cert) {
      // Hashes the DER encoding of the key, so equal keys always give equal fingerprints.
      return getSha1Fingerprint(cert.getEncoded(), FINGERPRINT_BYTE_SEPARATOR);
   }

   /**
    * Calculates SHA1 fingerprint of a given public key.
    * Character between every pair of bytes can be specified.
    * @param cert public key
    * @param sep specified character between every pair of bytes, null if no separator should be applied
    * @return SHA1 fingerprint of a given public key, in hex format, bytes separated with specified character.
    */
   public static String getSha1Fingerprint(PublicKey cert, Character sep) {
      return getSha1Fingerprint(cert.getEncoded(), sep);
   }

   /**
    * Calculates SHA1 fingerprint of a given certificate.
    * Bytes are separated with colons.
    * @param cert certificate
    * @return SHA1 fingerprint of a given certificate, in hex format, bytes separated by colons.
    */
   public static String getSha1Fingerprint(Certificate cert)
   throws CertificateEncodingException {
      return getSha1Fingerprint(cert.getEncoded(), FINGERPRINT_BYTE_SEPARATOR);
   }

   /**
    * Calculates SHA1 fingerprint of a given certificate.
    * Character between every pair of bytes can be specified.
    * @param cert certificate
    * @param sep specified character between every pair of bytes, null if no separator should be applied
    * @return SHA1 fingerprint of a given certificate, in hex format, bytes separated with specified character.
    */
   public static String getSha1Fingerprint(Certificate cert, Character sep)
   throws CertificateEncodingException {
      return getSha1Fingerprint(cert.getEncoded(), sep);
   }

   /**
    * Calculates SHA1 fingerprint of given byte array.
    * Character between every pair of bytes can be specified.
    * @param data byte array
    * @param byteSep specified character between every pair of bytes, null if no separator should be applied
    * @return SHA1 fingerprint of a given data, in hex format, bytes separated with specified character.
    */
   private static String getSha1Fingerprint(byte[] data, Character byteSep) {
      try {
         // Every standard Java platform must supply SHA-1, so the checked exception is wrapped
         // instead of declared.
         final MessageDigest md = MessageDigest.getInstance("SHA1");
         md.update(data);
         return new String(encodeHex(md.digest(), byteSep));
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(e);
      }
   }

   private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
   

   /** Encodes bytes as upper-case hex, optionally putting a separator between every pair of bytes. */
   private static char[] encodeHex(final byte[] data, final Character sep) {
      final int l = data.length;
      // With a separator each byte takes three characters, without one it takes two.
      int lSep = sep != null ? 1 : 0;

      // two characters form the hex value.
      final char[] out = new char[l * (2 + lSep) - lSep];


      int j = 0;
      for (int i = 0; i < l; i++) {
         // The high nibble comes first; masking before the shift keeps sign extension of the
         // negative byte out of the index.
         out[j++] = DIGITS_UPPER[(0xF0 & data[i]) >>> 4];
         out[j++] = DIGITS_UPPER[0x0F & data[i]];
         // Leaves a gap for the separator; the gaps end up at indexes 2, 5, 8, which the loop
         // below fills.
         j += lSep;
      }

      if (sep != null) {
         // Starts at 2 and steps by 3 to hit exactly the gaps left above.
         for (int i = 2; i < out.length; i+=3) {
            out[i] = sep;
         }
      }
      return out;
   }

   /**
    * Retrieves chain of certificates from specified SSL session.
    * @param sslSession specified SSL session, must not be null.
    * @return chain of certificates, from most specific to most general.
    * May be null if client was not authenticated.
    */
   public static X509Certificate[] getCertChain(SSLSession sslSession) {
      try {
         Certificate[] certs = sslSession.getPeerCertificates();
         // An empty chain is reported as null, just like an unauthenticated peer.
         if (certs == null || certs.length == 0) return null;

         X509Certificate[] javaCerts = new X509Certificate[certs.length];
         for (int i=0; i < certs.length; i++)
            javaCerts[i] = (X509Certificate) certs[i];

         return javaCerts;
      } catch (SSLPeerUnverifiedException pue) {
         return null; // thrown when client was not authenticated
      } catch (Exception e) {
         // Any other failure is logged and turned into null, so callers cannot tell it apart from
         // having no chain.
         LOG.error("Getting certificate chain from SSL session failed", e);
         return null;
      }
   }
}
