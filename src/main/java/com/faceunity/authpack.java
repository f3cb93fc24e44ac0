package com.faceunity;

import java.security.MessageDigest;

public class authpack {

    // Authentication certificate bytes (1238 bytes); placeholder for the licensed certificate.
    public static byte[] A() {
        // A new array is returned on each call.
        return new byte[1238];
    }

    // First four bytes of the SHA-1 digest as a big-endian int, or 0 if hashing fails.
    public static int sha1_32(byte[] bytes)  {
        try {
            byte[] auth_table = MessageDigest.getInstance("SHA1").digest(bytes);
            int value = 0;
            // Masking with 0xFF stops sign extension of negative bytes; byte 0 fills the sign bit,
            // so the result can be negative.
            value += (auth_table[0] & 0xFF) << 24;
            value += (auth_table[1] & 0xFF) << 16;
            value += (auth_table[2] & 0xFF) << 8;
            value += (auth_table[3] & 0xFF) << 0;
            return value;
        } catch (Exception e) {
            return 0;
        }
    }
}
