/*
 * Encrypts a string with DES, using the bytes of a seed string as the key, and returns the
 * ciphertext, or null if any step fails.
 */
package com.app.net;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public  class Encryptor {
    private static final String TAG = Encryptor.class.getSimpleName();
    
    public static byte[] encrypt(String raw, String seed) {

        byte[] result = null;

        try {
            // DESKeySpec reads the first 8 bytes of this array, so a seed shorter than 8 bytes
            // makes it throw, and the catch below turns that into a null result.
            byte[] rawKey = seed.getBytes();
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(rawKey);
            SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");
            SecretKey key = kf.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key, sr);
            result = cipher.doFinal(raw.getBytes());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }
}
