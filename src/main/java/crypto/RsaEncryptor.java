/*
 * Encrypts a string with RSA under a built-in base64 X.509 public key and returns the ciphertext
 * as one base64 string. encrypt decodes the key with loadPublicKey, then encryptChunked slices the
 * text's bytes into blocks. It encrypts each block separately with PKCS#1 v1.5 padding and
 * concatenates the cipher blocks before encoding.
 */
package crypto;

import android.util.Base64;

import com.obvavo.sdk.android.base.tools.LogTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaEncryptor {

    public static String encrypt(String plainText) {

        String result = "";

        try {
            // 加密
            result = encryptChunked(plainText, loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuQue3tJHQi+wm0vDThx/YUgSE+IVlJ7K2aHtmzbflmZDP1ruVZlRxBvxzT2aw0savKRNOCc/brHqv2xEoMRRM39NFLuDvtshM0gA8pCfUypukml1dye6sDrUbMprndaAEgsPaSBQOOkzpHvLq3wsTr3jyDUUYn9oyokXmuCUT5wIDAQAB"));
            LogTool.d("RsaUtils<--->", "encryption:" + result);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays the empty string when key loading or encryption throws, since the exception is
        // only printed.
        return result;
    }

    /**
     * 得到公钥
     *
     * @param publicKey 密钥字符串（经过base64编码）
     */
    public static PublicKey loadPublicKey(String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // 通过X509编码的Key指令获得公钥对象
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // The base64 text is decoded into the DER key bytes that X509EncodedKeySpec expects; a
        // malformed key surfaces as InvalidKeySpecException from generatePublic.
        byte[] buffer = Base64.decode(publicKey.getBytes(), Base64.DEFAULT);

        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(buffer);
        return keyFactory.generatePublic(x509EncodedKeySpec);
    }

    /**
     * 公钥加密(分片加密)
     */
    public static String encryptChunked(String content, PublicKey key) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        // 117 bytes is the most PKCS#1 v1.5 can carry in one block under a 128-byte modulus (128
        // minus 11 padding bytes).
        int separatorLength = 117;
        // Lengths and offsets count bytes of the default-charset encoding, not characters.
        int length = content.getBytes().length;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int offSetLength = 0;
        int i = 0;

        while ((length - offSetLength) > 0) {
            byte[] cache;

            int leftLength = length - offSetLength;

            if (leftLength > separatorLength) {
                // doFinal resets the cipher to its initialised state, so the same instance
                // encrypts every chunk.
                cache = cipher.doFinal(content.getBytes(), offSetLength, separatorLength);
            } else {
                cache = cipher.doFinal(content.getBytes(), offSetLength, leftLength);
            }

            baos.write(cache, 0, cache.length);

            i++;
            // Offsets advance in whole chunks: 250 bytes give slices at 0, 117 and 234 (the last
            // 16 bytes long) and three cipher blocks. Empty content skips the loop and yields the
            // base64 of nothing.
            offSetLength = i * separatorLength;
        }

        byte[] encodedData = baos.toByteArray();
        baos.close();

        return new String(Base64.encode(encodedData, Base64.NO_WRAP));
    }
}
