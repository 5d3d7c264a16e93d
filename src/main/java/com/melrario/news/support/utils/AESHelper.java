package com.melrario.news.support.utils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密: AES/CBC/PKCS5Padding over the UTF-8 bytes, the result in standard Base64 (no line
 * breaks). The key is 16 bytes; the IV is fixed.
 *
 */
public class AESHelper {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/** 默认密钥 (phone, password, user id, guid) */
	private static final String KEY = "YOUR_APP_AES_KEY";
	private static final String IV = "0102030405060708";

	private AESHelper() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 使用默认密钥加密; null for null input or on failure
	 */
	public static String encrypt(String content) {
		return encrypt(content, KEY);
	}

	/**
	 * 使用指定密钥加密 (16, 24 or 32 bytes); null for null input or on failure
	 */
	public static String encrypt(String content, String key) {
		if (content == null || key == null) {
			return null;
		}
		try {
			byte[] result = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(UTF_8));
			return java.util.Base64.getEncoder().encodeToString(result);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 使用默认密钥解密encrypt(String)的结果; null for null input or on failure
	 */
	public static String decrypt(String content) {
		if (content == null) {
			return null;
		}
		try {
			byte[] data = java.util.Base64.getDecoder().decode(content);
			return new String(cipher(Cipher.DECRYPT_MODE, KEY).doFinal(data), UTF_8);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key.getBytes(UTF_8), "AES"),
				new IvParameterSpec(IV.getBytes(UTF_8)));
		return cipher;
	}
}
