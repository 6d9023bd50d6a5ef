package com.valmefen.security;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityDigest {
	private static int blockSize = 16;

	public SecurityDigest() {

	}

	/**
	 * MD5 digest as hex; each byte is written without zero padding.
	 *
	 * @param s text to hash
	 * @return hex string, or null when MD5 is unavailable
	 */
	public static String hashMd5(String s) {
		MessageDigest md;
		String outstr = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			byte[] digest = md.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				hexString.append(Integer.toHexString(0xFF & digest[i]));
			}
			outstr = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return outstr;
	}

	/**
	 * Encrypts the message block by block, zero-padded to the block size.
	 *
	 * @param message plain text
	 * @param keyString key; only its first block is used
	 * @return Base64 of the encrypted blocks
	 */
	public static String encrypt(String message, String keyString) {
		int[] roundKeys = new int[32];
		byte[] pad = new byte[blockSize];
		byte[] temp;

		System.arraycopy(keyString.getBytes(), 0, pad, 0, Math.min(keyString.getBytes().length, blockSize));
		SecurityData.keySchedule(roundKeys, pad);

		int nMessageLength = message.getBytes().length;
		byte[] msgBytes;
		if (nMessageLength % blockSize > 0) {
			msgBytes = new byte[nMessageLength / blockSize * blockSize + blockSize];
		} else {
			msgBytes = new byte[nMessageLength / blockSize * blockSize];
		}

		System.arraycopy(message.getBytes(), 0, msgBytes, 0, nMessageLength);

		int tLen = msgBytes.length;
		for (int tPos = 0; tPos < tLen; tPos += blockSize) {
			pad = new byte[blockSize];
			temp = new byte[blockSize];
			System.arraycopy(msgBytes, tPos, pad, 0, blockSize);
			SecurityData.encryptBlock(pad, roundKeys, temp);
			System.arraycopy(temp, 0, msgBytes, tPos, blockSize);
		}
		return Base64.encodeToString(msgBytes, Base64.NO_WRAP);

	}

	/**
	 * Decrypts Base64 text made by {@link #encrypt(String, String)}.
	 *
	 * @param encryptedMessage Base64 of the encrypted blocks
	 * @param keyString key; only its first block is used
	 * @return plain text with the padding trimmed
	 */
	public static String decrypt(String encryptedMessage, String keyString) {
		int[] roundKeys = new int[32];
		byte[] pad = new byte[blockSize];
		byte[] temp;

		System.arraycopy(keyString.getBytes(), 0, pad, 0, Math.min(keyString.getBytes().length, blockSize));
		SecurityData.keySchedule(roundKeys, pad);
		byte[] encryptedBytes = Base64.decode(encryptedMessage, Base64.NO_WRAP);
		int nMessageLength = encryptedBytes.length;
		byte[] msgBytes;
		if (nMessageLength % blockSize > 0) {
			msgBytes = new byte[nMessageLength / blockSize * blockSize + blockSize];
		} else {
			msgBytes = new byte[nMessageLength / blockSize * blockSize];
		}

		System.arraycopy(encryptedBytes, 0, msgBytes, 0, nMessageLength);
		int tLen = msgBytes.length;
		for (int tPos = 0; tPos < tLen; tPos += blockSize) {
			pad = new byte[blockSize];
			temp = new byte[blockSize];
			System.arraycopy(msgBytes, tPos, pad, 0, blockSize);
			SecurityData.decryptBlock(pad, roundKeys, temp);
			System.arraycopy(temp, 0, msgBytes, tPos, blockSize);
		}

		return new String(msgBytes).trim();
	}
}
