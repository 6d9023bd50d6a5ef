/*
 * Encrypts and decrypts strings with a password by passing 16-byte blocks through SecurityData.
 * Both directions derive 32 round keys from the first 16 password bytes, zero-pad the data up to a
 * multiple of the block size, transform each block and copy it back in place. encrypt returns
 * Base64 text, and decrypt takes that text, reverses the blocks and trims away the padding.
 */
package com.valmefen.library.noticenter.util.security;

import android.util.Base64;

import com.valmefen.security.SecurityData;

/**
 * 패스워드를 기반으로 16바이트 블록 단위 암/복호화를 처리하는 클래스.
 * @see SecurityData
 */
public class SecurityDigest {

    /**
     * Block length in bytes, used for the key length and for padding and slicing the data.
     */
    private static int blockSize = 16;

    /**
     * 패스워드를 기반으로 평문을 암호화 시킨다.
     *
     * @param plainText 평문
     * @param password  패스워드
     * @return 암호문
     */
    public static String encrypt(String plainText, String password) {
        int[] roundKeys = new int[32];

        byte[] userKey = new byte[blockSize];
        // Takes at most 16 bytes of the password in the platform default charset; a shorter
        // password leaves the remaining key bytes zero, and a longer one is cut.
        System.arraycopy(password.getBytes(), 0, userKey, 0, Math.min(password.getBytes().length, blockSize));
        SecurityData.keySchedule(roundKeys, userKey);

        int plainsize = plainText.getBytes().length;
        byte[] plain = plainText.getBytes();

        // Rounds the length up to a block multiple: 20 bytes gives 16, then 32, while 32 bytes
        // stays 32; the extra bytes remain zero.
        int padsize = (plainsize / blockSize) * blockSize;
        if ((plainsize % blockSize) > 0) padsize += blockSize;

        byte[] _plain = new byte[padsize];
        System.arraycopy(plain, 0, _plain, 0, plainsize);

        // Each block is transformed on its own with the same round keys; nothing carries over from
        // one block to the next.
        for (int i = 0; i < padsize; i += blockSize) {
            byte[] in = new byte[blockSize];
            byte[] out = new byte[blockSize];
            System.arraycopy(_plain, i, in, 0, blockSize);
            SecurityData.encryptBlock(in, roundKeys, out);
            System.arraycopy(out, 0, _plain, i, blockSize);
        }

        return Base64.encodeToString(_plain, Base64.DEFAULT);
    }

    /**
     * 패스워드를 기반으로 암호문을 평문화 시킨다.
     *
     * @param encodeText 암호문
     * @param password   패스워드
     * @return 평문
     */
    public static String decrypt(String encodeText, String password) {
        int[] roundKeys = new int[32];
        byte[] userKey = new byte[blockSize];
        System.arraycopy(password.getBytes(), 0, userKey, 0, Math.min(password.getBytes().length, blockSize));
        SecurityData.keySchedule(roundKeys, userKey);


        byte[] cipher = Base64.decode(encodeText, Base64.NO_PADDING);
        int cipherlen = cipher.length;

        // Ciphertext whose length is not a block multiple is extended with zero bytes to the next
        // multiple before decrypting.
        int padsize = (cipherlen / blockSize) * blockSize;
        if ((cipherlen % blockSize) > 0) padsize += blockSize;

        byte[] _cipher = new byte[padsize];
        System.arraycopy(cipher, 0, _cipher, 0, cipherlen);

        for (int i = 0; i < padsize; i += blockSize) {
            byte[] in = new byte[blockSize];
            byte[] out = new byte[blockSize];
            System.arraycopy(_cipher, i, in, 0, blockSize);
            SecurityData.decryptBlock(in, roundKeys, out);
            System.arraycopy(out, 0, _cipher, i, blockSize);
        }

        // trim removes the trailing zero bytes left by the padding, and also any leading or
        // trailing whitespace in the plain text.
        return new String(_cipher).trim();
    }
}
