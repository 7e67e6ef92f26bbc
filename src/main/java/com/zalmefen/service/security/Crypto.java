package com.zalmefen.service.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text encryption shared by the app and its server: AES/CBC with the SHA-256 digest of the key
 * string as key. The Base64 text holds a random 16-byte IV followed by the cipher text.
 */
public class Crypto {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static final SecureRandom random = new SecureRandom();

	private static SecretKeySpec keyOf(String key) throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(
				key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, "AES");
	}

	/**
	 * Encrypts the UTF-8 bytes of text; each call draws a new IV, so equal texts give different
	 * results.
	 */
	public static String encryptToString(String text, String key)
			throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
		return Base64.getEncoder().encodeToString(out);
	}

	/**
	 * Reverse of encryptToString. A wrong key or damaged text throws (mostly bad padding;
	 * IllegalArgumentException for text that is not Base64).
	 */
	public static String decryptToString(String text, String key)
			throws GeneralSecurityException {
		byte[] in = Base64.getDecoder().decode(text);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(
				Arrays.copyOf(in, IV_LENGTH)));
		byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
		return new String(plain, StandardCharsets.UTF_8);
	}

	/**
	 * Lower-case hex of the MD5 digest of the UTF-8 bytes; "" gives
	 * "d41d8cd98f00b204e9800998ecf8427e".
	 */
	public static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes(StandardCharsets.UTF_8));
			StringBuilder result = new StringBuilder();
			for (byte b : digest)
				result.append(String.format("%02x", b & 0xff));
			return result.toString();
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new IllegalStateException(e);
		}
	}
}
