/*
 * Adapts a native video segmentation wrapper to the ILSOAiMatting interface by passing each call,
 * argument and return value straight through to the wrapped object.
 */
package com.lansosdk.videoeditor;

import com.lansosdk.box.ILSOAiMatting;
import com.lansosdk.box.LSOVideoSegmentNativeAPI;

public class LSOBoxSegmentImpl  implements ILSOAiMatting {
    public LSOVideoSegmentNativeAPI segmentWrapper;

    /**
     * The wrapper is stored without a null check, so a null argument makes every later call throw
     * NullPointerException.
     */
    public LSOBoxSegmentImpl(LSOVideoSegmentNativeAPI segmentWrapper) {
        this.segmentWrapper = segmentWrapper;
    }

    @Override
    public int init(int threadcount) {
        return segmentWrapper.init(threadcount);
    }

    @Override
    public boolean isSupportNPU() {
        return  segmentWrapper.isSupportNPU();
    }

    @Override
    public int getWidth() {
        return segmentWrapper.getWidth();
    }

    @Override
    public byte[] segmentRgba(byte[] rgba) {
        return segmentWrapper.segmentRgba(rgba);
    }

    @Override
    public int release() {
        return segmentWrapper.release();
    }
}
