/*
 * Decrypts Base64-encoded AES ciphertext into UTF-8 text, using either a key from the caller or a
 * default key built from three static parts, and also offers a plain Base64-to-string decode.
 * decryptWithDefaultKey builds the key and passes it to decryptAes. decryptAes returns null
 * instead of throwing when the key is null or the wrong length, or when decoding or decryption
 * fails.
 */
package com.belriro.speed.activity.wxclean;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DecryptUtil {
    /**
     * decryptWithDefaultKey uppercases these three parts and joins them in this order, so changing
     * any part or the order changes the key.
     */
    private static String keyPart1 = "KEY_PART_01";
    private static String keyPart2 = "KEY_PART_02";
    private static String keyPart3 = "KEY_PART_3";

    public static String decryptWithDefaultKey(String encryptStr) {
        String key = keyPart1.toUpperCase() + keyPart2.toUpperCase() + keyPart3.toUpperCase();
        return decryptAes(key, encryptStr);
    }

    public static String decryptAes(String key, String encryptStr) {
        String strEncrypted = null;
        SecretKeySpec skeySpec = null;
        if (key == null) {
            try {
                System.out.print("Key为空null");
                return null;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        }
        // The length is counted in chars; for an ASCII key the UTF-8 bytes are also 32, which
        // gives a 256-bit AES key.
        if (key.length() != 32) {
            System.out.print("Key长度不是32位");
            return null;
        }
        try {
            skeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        Cipher cipher = null;
        try {
            // Data must be encrypted the same way: ECB mode with PKCS5 padding, which is why init
            // gets no IV.
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        try {
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        //解base64之后的字节码
        try {
            // Base64.DEFAULT accepts line breaks in the input. Bad Base64, a wrong key or bad
            // padding all end in the catch and return null.
            byte[] b = Base64.decode(encryptStr, Base64.DEFAULT);
            byte[] cleartext = cipher.doFinal(b);
            strEncrypted = new String(cleartext, "utf-8");
        } catch (Exception e) {
            Log.d("DecryptUtil", "Exception: " + e.toString());
            return null;
        }
        return strEncrypted;
    }

    /**
     * BASE64解密
     */
    public static String decodeBase64(String str) throws Exception {
        // Uses the platform default charset for both the encode and the decode, and trims
        // surrounding whitespace from the result.
        byte[] key = str.getBytes();
        byte[] decodeStr = Base64.decode(key, Base64.DEFAULT);
        return (new String(decodeStr)).trim();
    }
}
