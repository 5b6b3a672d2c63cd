/*
 * Encrypts and decrypts strings with AES/ECB/PKCS5Padding using a key built from a constant
 * string, with the output as Base64 text. encrypt and decrypt are inverses, and any failure,
 * including null input, surfaces as IllegalArgumentException.
 */
package com.braleria.model.Util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码的加密与解密: AES, 固定密钥, 密文为 Base64 文本.
 */
public class Secure {
	private static final byte[] KEY = "Braleria#Secure!".getBytes(StandardCharsets.UTF_8);

	public static String encrypt(String value) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(data);
		} catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	/**
	 * 不是本类加密的文本抛出异常
	 */
	public static String decrypt(String value) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			// The input is trimmed before Base64 decoding; bad Base64 or bad padding throws, and
			// the exception is wrapped below.
			byte[] data = cipher.doFinal(Base64.getDecoder().decode(value.trim()));
			return new String(data, StandardCharsets.UTF_8);
		} catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}
}
