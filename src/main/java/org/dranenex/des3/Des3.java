/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS5 padding, turning UTF-8 text
 * into Base64 ciphertext and back; decode reverses encode only with the same key string.
 */
package org.dranenex.des3;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des3
{

    private static final String encoding = "utf-8";

    /**
     * Its bytes form the 8-byte IV that CBC needs, shared by both methods.
     */
    private static final String iv = "02135467";

    public static String encode(String data, String key) throws Exception
    {
        // DESedeKeySpec uses the first 24 key bytes and throws InvalidKeyException if fewer are
        // given.
        DESedeKeySpec keySpec = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey key2 = keyFactory.generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key2, new IvParameterSpec(iv.getBytes()));
        byte[] mainData = data.getBytes(encoding);
        // Padding rounds up to whole 8-byte blocks, so 5 bytes of text become 8 encrypted bytes.
        return Base64.encode(cipher.doFinal(mainData));
    }

    public static String decode(String data, String key) throws Exception
    {
        DESedeKeySpec keySpec = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey key2 = keyFactory.generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(iv.getBytes()));
        byte[] mainData = Base64.decode(data);
        // doFinal removes the padding and can throw if the key differs or the data was altered.
        byte[] reval = cipher.doFinal(mainData);
        return new String(reval, encoding);
    }

}
