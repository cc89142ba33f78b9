/*
 * Stand-in for com.edm.internal.Decrypt of the maker's internal library:
 * AES (ECB, PKCS#5 padding) of Base64 text, with the hex key "decrypt.key" of edm-internal.properties.
 */
package com.edm.internal;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

public class Decrypt {

	public static String getDeciphered(String encrypted) throws Exception {
		byte[] key = Hex.decodeHex(DBConnectionFactory.settings.getProperty("decrypt.key"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return new String(cipher.doFinal(Base64.decodeBase64(encrypted)), StandardCharsets.UTF_8);
	}
}
