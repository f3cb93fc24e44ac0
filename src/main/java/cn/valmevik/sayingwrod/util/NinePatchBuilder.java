package cn.valmevik.sayingwrod.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a nine-patch from a plain bitmap: the added x and y regions are the parts that stretch.
 */
public class NinePatchBuilder {
    private static final int NO_COLOR = 0x00000001;

    private final Resources resources;
    private final Bitmap bitmap;
    private final List<Integer> xRegions = new ArrayList<>();
    private final List<Integer> yRegions = new ArrayList<>();

    public NinePatchBuilder(Resources resources, Bitmap bitmap) {
        this.resources = resources;
        this.bitmap = bitmap;
    }

    /** The columns from x, width wide, stretch. */
    public NinePatchBuilder addXRegion(int x, int width) {
        xRegions.add(x);
        xRegions.add(x + width);
        return this;
    }

    /** The rows from y, height high, stretch. */
    public NinePatchBuilder addYRegion(int y, int height) {
        yRegions.add(y);
        yRegions.add(y + height);
        return this;
    }

    /** The nine-patch chunk the framework reads: divs, no padding, no fixed colours. */
    private byte[] buildChunk() {
        int colors = (xRegions.size() + 1) * (yRegions.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xRegions.size() + yRegions.size() + colors)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xRegions.size());
        buffer.put((byte) yRegions.size());
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        for (int x : xRegions) {
            buffer.putInt(x);
        }
        for (int y : yRegions) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }

    public NinePatch buildNinePatch() {
        return new NinePatch(bitmap, buildChunk(), null);
    }

    public NinePatchDrawable build() {
        return new NinePatchDrawable(resources, bitmap, buildChunk(), new Rect(), null);
    }
}
