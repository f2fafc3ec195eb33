package cn.evtelix.support.encryption.rsa;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding with the server's 1024-bit public key; Base64 without line breaks. Only
 * short texts (the AES keys, one block) go through here.
 */
public class RsaUtils {
    public static final String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC504iWSkjhcZoVKnkicks8jZvsBNt9xEBJvy9m3xCpYlsSrsBaNgs4U1Wq9t7QglFq1nNzU3AUkwBaDcE9aKfXMsIUctHJxo46X5SnAg6D38V2qiC0tZuSFrl3tnj+xCAmXPu0cYV2mMkZ2xQ3DbrNlq7X0Z67GT0dIzFwCuJi3QIDAQAB";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private static PublicKey publicKey() throws Exception {
        byte[] encoded = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * For the server: only the private key opens it.
     */
    public static String encryptByPublicKey(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey());
        byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Opens what the server encrypted with its private key.
     */
    public static String decryptByPublicKey(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey());
        byte[] out = cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }
}
