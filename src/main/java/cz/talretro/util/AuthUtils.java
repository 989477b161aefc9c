/*
 * Produces salted SHA-256 password hashes in the form code:salt:hexdigest and checks hash codes
 * against HashType. encryptPasswordForSave draws a fresh random salt and passes it to
 * encryptPasswordSHA256, which joins salt and password through addSalt before digesting.
 */
package cz.talretro.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;

public class AuthUtils {

	public static final String SEPARATOR = ":";
	
	public static enum HashType {
		PBKDF2("pbkdf2"),
		SHA256("sha256"),
		SHA512("sha512"),
		SHA1("sha1"),
		MD5("md5");
		
		private String code;
		HashType(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}

		@Override
		public String toString() {
			return code;
		}

		/**
		 * Compares ignoring case, so "SHA256" finds SHA256; an unknown or null code falls through
		 * to null.
		 */
		public static HashType getByCode(String code) {
			for (HashType hash : HashType.values()) {
				if (hash.getCode().equalsIgnoreCase(code)) {
					return hash;
				}
			}
			return null;
		}
	}
	
	public AuthUtils() {
		
	}
	
	public String addSalt(String plain, String salt) {
		// With salt "ab" the input "pw" becomes "ab:pw"; a null or empty salt leaves the password
		// alone.
		return (salt != null && !salt.isEmpty()) ? salt + SEPARATOR + plain : plain;
	}
	
	public String encryptPasswordSHA256(String plain, String salt) {
        String toDigest = addSalt(plain, salt);
        
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] result = md.digest(toDigest.getBytes("utf-8"));
            // The 32-byte digest becomes 64 hex characters, placed after the code (sha256, through
            // HashType's toString) and the salt.
            return HashType.SHA256 + SEPARATOR + salt + SEPARATOR + new String(Hex.encodeHex(result));
        } catch (UnsupportedEncodingException e) {
        	throw new RuntimeException(e);
        } catch (GeneralSecurityException e) {
        	throw new RuntimeException(e);
        }
	}

	public String encryptPasswordForSave(String plain) {
		return encryptPasswordSHA256(plain, getRandomSalt());
	}
	
	public String getRandomSalt() {
        byte[] bytes = new byte[10];
        new SecureRandom().nextBytes(bytes);
        // Ten random bytes give 20 hex characters, and substring(10) keeps the last 10 as the
        // salt.
        return new String(Hex.encodeHex(bytes)).substring(10);
	}
	
	public boolean isHashSupported(String hashCode) {
		return StringUtils.isNotBlank(hashCode) && HashType.getByCode(hashCode) != null; 
	}
	
}
