/*
 * Turns a character array into its MD5 digest written as 32 lowercase hexadecimal digits.
 */
package fr.melvonor.ndm.product.upgrade;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encoder {

	/** Hex MD5 (lower case) of the characters, one byte each. */
	public static String encode(char[] chars) {
		try {
			// ISO-8859-1 gives one byte per character, and characters above 255 become '?' bytes.
			byte[] digest = MessageDigest.getInstance("MD5").digest(new String(chars).getBytes(StandardCharsets.ISO_8859_1));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x pads to two digits and prints a negative byte such as -1 as ff.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
