package com.lf.commons.crypto;

/**
 * Formats PGP key ids for display and for the commands that name a key.
 */
public final class KeyFormat {

	private KeyFormat() {
	}

	/**
	 * Formats a key id as its 16 hexadecimal digits, in upper case.
	 *
	 * @param keyId The key id.
	 * @return The formatted id, e.g. 0123456789ABCDEF.
	 */
	public static String formatKeyId(long keyId) {
		// Zero-padded to 16 digits. A negative id prints as its two's complement: 255 gives
		// 00000000000000FF, and -1 gives FFFFFFFFFFFFFFFF.
		return String.format("%016X", keyId);
	}

}
