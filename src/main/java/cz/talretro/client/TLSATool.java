package cz.talretro.client;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

import org.apache.commons.codec.binary.Hex;

public class TLSATool {

   public static enum MType {
      full,
      sha256,
      sha512;
   }

   public static enum Selector {
      certificate,
      publickey;
   }

   public static class TLSA {
      public MType mtype;
      public Selector selector;
      public String hex;

      public TLSA(MType mtype, Selector selector) {
         this.mtype = mtype;
         this.selector = selector;
      }

     public TLSA() {
     }
  }

   /**
    * Usage field is always 1; selector certificate writes 0, otherwise 1; matching type full
    * writes 0, sha256 1, anything else 2. Publickey with sha256 and hex ab gives "1 1 1 ab".
    */
   public static String printTLSA(TLSA tlsa, String hex) {
      StringBuilder sb = new StringBuilder();
      sb.append("1");
      sb.append(" ");
      
      if (tlsa.selector == Selector.certificate) {
         sb.append("0");
      } else {
         sb.append("1");         
      }
      sb.append(" ");
      
      if (tlsa.mtype == MType.full) {
         sb.append("0");
      } else if (tlsa.mtype == MType.sha256) {
         sb.append("1");
      } else {
         sb.append("2");
      }
      sb.append(" ");
      
      sb.append(hex);
      
      return sb.toString();
   }

   /**
    * Returns null for fewer than four fields and ignores the first. An unknown selector falls to
    * publickey and an unknown matching type to sha512, so "3 5 9 ab" parses as publickey, sha512,
    * hex ab.
    */
   public static TLSA parseTLSA(String dane) {
      String[] fields = dane.split("\\s+");
      if (fields.length < 4) {
         return null;
      }
      
      TLSA tlsa = new TLSA();
      tlsa.mtype = MType.sha256;
      if ("0".equals(fields[1])) {
         tlsa.selector = Selector.certificate;
      } else {
         tlsa.selector = Selector.publickey;
      }
      if ("0".equals(fields[2])) {
         tlsa.mtype = MType.full;
      } else if ("1".equals(fields[2])) {
         tlsa.mtype = MType.sha256;
      } else {
         tlsa.mtype = MType.sha512;
      }
      tlsa.hex = fields[3];
      return tlsa;
   }
   
   /**
    * Encodes the whole certificate or only its public key per the selector; full returns those
    * bytes as lowercase hex, otherwise their SHA-256 or SHA-512 digest. Missing algorithms and
    * encoding failures are rethrown as RuntimeException.
    */
   public static String computeHex(Certificate certificate, TLSA tlsa) {
      try {
         byte[] der;
         if (tlsa.selector == Selector.certificate) {
            der = certificate.getEncoded();
         } else {
            der = certificate.getPublicKey().getEncoded();
         }

         byte[] digest;
         if (tlsa.mtype == MType.full) {
            digest = der;
         } else {
            MessageDigest md;
            if (tlsa.mtype == MType.sha256) {
               md = MessageDigest.getInstance("SHA-256");
            } else {
               md = MessageDigest.getInstance("SHA-512");
            }
            md.update(der);
            digest = md.digest();         
         }
         
         return Hex.encodeHexString(digest);
      } catch (NoSuchAlgorithmException ex) {
         throw new RuntimeException(ex);
      } catch (CertificateEncodingException ex) {
         throw new RuntimeException(ex);
      }      
   }

}
