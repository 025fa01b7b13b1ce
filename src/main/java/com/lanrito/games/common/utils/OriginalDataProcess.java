/*
 * Packs rows into one string and back. Rows are joined with newlines, AES-encrypted with a key
 * derived from MASTER_PASSWORD and Base64 encoded without line breaks, and decoding reverses each
 * step.
 */
package com.lanrito.games.common.utils;

import android.util.Base64;

import com.lanrito.games.common.res.CommonConst;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Table rows for shared preferences: joined with "\n", AES-128 encrypted (key from MASTER_PASSWORD)
 * and Base64 encoded.
 */
public class OriginalDataProcess {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final String CHARSET = "UTF-8";

	public static String Strings2AES128(String[] pRows) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pRows.length; i++) {
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(pRows[i]);
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		byte[] data = cipher.doFinal(sb.toString().getBytes(CHARSET));
		// NO_WRAP keeps the result on a single line, which matches the NO_WRAP decode below.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String[] AES1282Strings(String pValue) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		byte[] data = cipher.doFinal(Base64.decode(pValue, Base64.NO_WRAP));
		// The limit -1 keeps trailing empty rows, so {"a", ""} comes back as two rows; an empty
		// array comes back as one empty row.
		return new String(data, CHARSET).split("\n", -1);
	}

	/**
	 * The first 16 bytes of the MD5 of MASTER_PASSWORD.
	 */
	private static SecretKeySpec getKey() throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(
				CommonConst.MASTER_PASSWORD.getBytes(CHARSET));
		// An MD5 digest is exactly 16 bytes, so the whole digest becomes an AES-128 key.
		return new SecretKeySpec(digest, 0, 16, "AES");
	}
}
