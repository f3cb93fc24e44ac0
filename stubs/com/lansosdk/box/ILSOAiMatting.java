/*
 * Stand-in for the LanSo video SDK's ILSOAiMatting (the LanSo video SDK is not served here): an AI
 * matting engine, handed in through LSOAiMattingEntry.
 */
package com.lansosdk.box;

public interface ILSOAiMatting {
    int init(int threadCount);

    boolean isSupportNPU();

    int getWidth();

    byte[] segmentRgba(byte[] rgba);

    int release();
}
