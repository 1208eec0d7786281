package com.nortavex.coma.common;

import java.io.UnsupportedEncodingException;

public class StringObfuscation {
	private static final byte[] key = createKey();
	/**
	 * Each table holds 16 distinct characters, one per nibble value. decode depends on that
	 * uniqueness to find the index again.
	 */
	private static char[] highNibbleChars = new char[] { 'U', 'M', 'Z', 'H', 'F', 'L', 'V', 'K', 'Y', 'N', 'E', 'A', 'T', 'C', 'I', 'S' };
	private static char[] lowNibbleChars = new char[] { 'G', 'B', 'S', 'I', 'R', 'Q', 'U', 'Y', 'O', 'A', 'C', 'F', 'J', 'W', 'X', 'Z' };
	
	public static String encode(String str) throws UnsupportedEncodingException {
		
		byte[] bytes = str.getBytes(Constants.DEFAULT_CHARSET);
		byte[] masked = xorWithKey(bytes);
		
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < masked.length; i++) {
			// Adding 128 maps the signed byte range -128..127 onto 0..255. For example, byte -1
			// becomes 127, which gives high 7 and low 15.
			int maskedInt = masked[i] + 128;
			int high = maskedInt / 16;
			int low = maskedInt % 16;
			builder.append(highNibbleChars[high]);
			builder.append(lowNibbleChars[low]);
		}
		
		return builder.toString();
	}

	public static String decode(String str) throws UnsupportedEncodingException {
		// Two characters make one byte, so the input length must be even; an odd length fails on
		// chars[j+1].
		byte[] masked = new byte[str.length() / 2];
		
		int i = 0;
		char[] chars = str.toCharArray();
		for (int j = 0; j < chars.length; j += 2) {
			// A character missing from its table yields -1 and silently produces a wrong byte
			// instead of an error.
			int high = indexOf(chars[j], highNibbleChars);
			int low = indexOf(chars[j+1], lowNibbleChars);
			int maskedInt = (high << 4) + low;
			masked[i] = (byte)(maskedInt - 128);
			i++;
		}
		
		byte[] bytes = xorWithKey(masked);
		return new String(bytes, Constants.DEFAULT_CHARSET);
	}
	
	private static int indexOf(char c, char[] match) {
		for (int i = 0; i < match.length; i++) {
			if (c == match[i]) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * XOR is its own inverse, so the same routine masks and unmasks. The key repeats every
	 * key.length bytes.
	 */
	private static byte[] xorWithKey(byte[] bytes) {
		byte[] masked = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			int index = i % key.length;
			masked[i] = (byte)(bytes[i] ^ key[index]);
		}
		return masked;
	}
	
	private static final byte[] createKey() {
		try {
			return "Under the mango tree".getBytes(Constants.DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
