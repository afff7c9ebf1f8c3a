package com.zalnerex.launcher.control;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the scene-control ciphertext that apps send with their start/stop broadcasts: Base64 of
 * AES/ECB/PKCS5Padding, keyed with the MD5 (16 bytes) of the shared scene-control key.
 */
class AesUtil {

    private static final String SCENE_CONTROL_AES_KEY = "SCENE_CONTROL_AES_KEY_PLACEHOLDER";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    static String decrypt(String ciphertext) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(SCENE_CONTROL_AES_KEY.getBytes(UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(Base64.decode(ciphertext, Base64.DEFAULT)), UTF_8);
    }
}
