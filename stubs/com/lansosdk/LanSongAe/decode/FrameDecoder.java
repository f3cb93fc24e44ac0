/*
 * Stand-in for the LanSo video SDK's FrameDecoder (the LanSo video SDK is not served here; native
 * software decoding). The decoder is not rebuilt: it gives no frame (-1).
 */
package com.lansosdk.LanSongAe.decode;

public class FrameDecoder {

    public static long decodeFrame(long decoder, long timeUs, byte[] out) {
        return -1L;
    }
}
