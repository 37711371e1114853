/*
 * AES helpers: the key bytes are hashed with SHA-256, and the first 16 bytes of the digest become
 * an AES-128 key used in ECB mode with PKCS5 padding. Data passes in and out as Base64 text.
 */
package pay.util;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密，密钥取自任意长度密钥的SHA-256摘要.
 */
public class CipherUtil {

	public static byte[] decode(String text) {
		// Whitespace at either end is trimmed before Base64 decoding.
		return Base64.getDecoder().decode(text.trim());
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
	}

	/**
	 * 用空密钥加密，返回Base64文本.
	 */
	public static String encrypt(String text) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE, "".getBytes()).doFinal(text.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(data);
	}

	private static Cipher cipher(int mode, byte[] key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// A key of any length works, since the 32-byte digest is cut down to 16 bytes.
		cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
		return cipher;
	}
}
