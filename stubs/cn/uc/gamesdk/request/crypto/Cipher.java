// Stand-in for the UC game SDK's request helpers (a sign-in and billing service that is not rebuilt here).
package cn.uc.gamesdk.request.crypto;

import android.util.Base64;

import cn.uc.gamesdk.request.crypto.key.CipherKey;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a fresh key per request. Both ways the message is
 * Base64(key bytes + ciphertext): the key travels ahead of the ciphertext, so the server answers
 * under the same key.
 */
public class Cipher {
    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final int KEY_SIZE = 16;
    private static final Cipher INSTANCE = new Cipher();

    public static Cipher getInstance() {
        return INSTANCE;
    }

    public CipherKey createKey() {
        byte[] key = new byte[KEY_SIZE];
        new SecureRandom().nextBytes(key);
        return new CipherKey(key);
    }

    public byte[] encrypt(byte[] data, CipherKey key) {
        byte[] sealed = run(javax.crypto.Cipher.ENCRYPT_MODE, data, key);
        byte[] message = Arrays.copyOf(key.getBytes(), KEY_SIZE + sealed.length);
        System.arraycopy(sealed, 0, message, KEY_SIZE, sealed.length);
        return Base64.encode(message, Base64.NO_WRAP);
    }

    public byte[] decrypt(byte[] data, CipherKey key) {
        byte[] message = Base64.decode(data, Base64.NO_WRAP);
        return run(javax.crypto.Cipher.DECRYPT_MODE, Arrays.copyOfRange(message, KEY_SIZE, message.length), key);
    }

    private static byte[] run(int mode, byte[] data, CipherKey key) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(ALGORITHM);
            cipher.init(mode, new SecretKeySpec(key.getBytes(), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new SecurityException(e);
        }
    }
}
