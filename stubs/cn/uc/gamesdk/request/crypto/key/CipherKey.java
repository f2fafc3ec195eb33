// Stand-in for the UC game SDK's request helpers (a sign-in and billing service that is not rebuilt here).
package cn.uc.gamesdk.request.crypto.key;

/**
 * A 16-byte AES key made for one request and its answer.
 */
public class CipherKey {
    private final byte[] bytes;

    public CipherKey(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
