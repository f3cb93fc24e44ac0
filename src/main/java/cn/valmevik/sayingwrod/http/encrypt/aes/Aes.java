package cn.valmevik.sayingwrod.http.encrypt.aes;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The response encoding of the encrypted clients: AES/ECB/PKCS5Padding under a 16-byte key,
 * the cipher text sent as Base64.
 */
public class Aes {

    public static String Decrypt(String src, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(src.trim(), Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
