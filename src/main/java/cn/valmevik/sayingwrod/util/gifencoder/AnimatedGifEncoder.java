/*
 * Streams a GIF89a file in the call order start, optional setDelay and setRepeat, addFrame once
 * per frame, then finish. The first addFrame fixes the canvas size and writes the header, so the
 * repeat count must be set before it; later frames are scaled to that size. Each frame is bucketed
 * into a 15-bit colour histogram and mapped to its own palette. It is then LZW-coded through the
 * bit buffer and sub-block fields, which compress resets for each frame.
 */
package cn.valmevik.sayingwrod.util.gifencoder;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes an animated GIF (GIF89a) frame by frame: each frame gets its own 256-colour table, built
 * from its most frequent colours, and LZW-compressed pixel data. Pixels less than half opaque
 * become transparent.
 */
public class AnimatedGifEncoder {
    /**
     * The most codes a 12-bit LZW code can address; when next reaches it, compress clears the
     * table.
     */
    private static final int MAX_CODES = 4096;

    private OutputStream out;
    private int width;
    private int height;
    private int delayMs;
    /**
     * -1 writes no loop block. It is read only when the header is written, so changes after the
     * first frame have no effect.
     */
    private int repeat = -1;
    private boolean started;
    /**
     * Set by the first frame; start clears it so a new stream gets its own header and size.
     */
    private boolean headerWritten;

    /** Starts a GIF on the stream; frames follow with addFrame and end with finish. */
    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        started = true;
        // Resetting here lets one encoder write a second GIF; delay and repeat carry over.
        headerWritten = false;
        return true;
    }

    /** Delay of the following frames, in milliseconds. */
    public void setDelay(int ms) {
        delayMs = ms;
    }

    /** 0 loops forever, n loops n times; below 0 plays once. */
    public void setRepeat(int iter) {
        repeat = iter;
    }

    public boolean addFrame(Bitmap bitmap) {
        if (!started || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        try {
            if (!headerWritten) {
                // The first frame's size becomes the logical screen size for every later frame.
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                writeHeader();
                headerWritten = true;
            }
            Bitmap frame = bitmap;
            // Frames of another size are stretched with filtering to the canvas, not cropped.
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                frame = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            // Only the scaled copy made here is recycled; the caller's bitmap stays usable.
            if (frame != bitmap) {
                frame.recycle();
            }
            writeFrame(pixels);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Ends the GIF and flushes the stream; the stream stays open. */
    public boolean finish() {
        if (!started) {
            return false;
        }
        // Cleared first, so later addFrame calls return false even if writing the trailer fails.
        started = false;
        try {
            out.write(0x3B);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void writeHeader() throws IOException {
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        // Packed field 0 means no global colour table, so every frame carries a local one; the two
        // zeros after it are the background index and the aspect ratio.
        out.write(0);
        out.write(0);
        out.write(0);
        // NETSCAPE2.0 application block: a 3-byte sub-block with id 1 and the little-endian loop
        // count, where 0 loops forever.
        if (repeat >= 0) {
            out.write(0x21);
            out.write(0xFF);
            out.write(11);
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(3);
            out.write(1);
            writeShort(repeat);
            out.write(0);
        }
    }

    private void writeFrame(int[] pixels) throws IOException {
        // 32768 buckets at 5 bits per channel. sums keeps the r, g, b totals of each bucket, so
        // each palette entry is its bucket's mean colour.
        int[] counts = new int[32768];
        long[] sums = new long[32768 * 3];
        boolean transparent = false;
        for (int p : pixels) {
            // Alpha below 128 keeps the pixel out of the histogram and only marks the frame as
            // needing a transparent index.
            if ((p >>> 24) < 128) {
                transparent = true;
                continue;
            }
            int key = bucket(p);
            counts[key]++;
            sums[key * 3] += (p >> 16) & 0xff;
            sums[key * 3 + 1] += (p >> 8) & 0xff;
            sums[key * 3 + 2] += p & 0xff;
        }
        List<Integer> keys = new ArrayList<>();
        for (int k = 0; k < counts.length; k++) {
            if (counts[k] > 0) {
                keys.add(k);
            }
        }
        // Most frequent buckets come first; buckets past the palette size get no entry and map to
        // the nearest kept colour.
        Collections.sort(keys, (a, b) -> Integer.compare(counts[b], counts[a]));
        // With transparency, index 0 is reserved and stays black in the table, so at most 255
        // colours are kept. For example, 300 buckets plus transparency give colours = 255 at
        // indices 1 to 255.
        int first = transparent ? 1 : 0;
        int colours = Math.min(keys.size(), 256 - first);
        byte[] table = new byte[768];
        int[] palette = new int[256];
        for (int i = 0; i < colours; i++) {
            int k = keys.get(i);
            int r = (int) (sums[k * 3] / counts[k]);
            int g = (int) (sums[k * 3 + 1] / counts[k]);
            int b = (int) (sums[k * 3 + 2] / counts[k]);
            palette[first + i] = (r << 16) | (g << 8) | b;
            table[(first + i) * 3] = (byte) r;
            table[(first + i) * 3 + 1] = (byte) g;
            table[(first + i) * 3 + 2] = (byte) b;
        }
        // Caches the palette index per bucket, so nearest runs once per distinct bucket rather
        // than once per pixel; -1 means not yet looked up.
        int[] map = new int[32768];
        java.util.Arrays.fill(map, -1);
        byte[] indices = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            if ((p >>> 24) < 128) {
                indices[i] = 0;
                continue;
            }
            int key = bucket(p);
            if (map[key] < 0) {
                // Only opaque pixels reach here, so colours is at least 1 and the search range is
                // never empty.
                map[key] = nearest(p, palette, first, first + colours);
            }
            indices[i] = (byte) map[key];
        }

        out.write(0x21);
        out.write(0xF9);
        out.write(4);
        // Disposal method 2 in bits 2 to 4 plus the transparency flag in bit 0 give 0x09.
        out.write(transparent ? (2 << 2) | 1 : 0);
        // GIF delays count hundredths of a second, so 125 ms becomes round(12.5) = 13.
        writeShort(Math.round(delayMs / 10f));
        // Transparent colour index 0, then the block terminator.
        out.write(0);
        out.write(0);

        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // Local table flag with size code 7, meaning 2^(7+1) = 256 entries; the table is 768 bytes
        // even when fewer colours are used.
        out.write(0x80 | 7);
        out.write(table);

        // LZW minimum code size 8 fits the 256-entry table and the 9-bit first codes in compress.
        out.write(8);
        compress(indices);
        out.write(0);
    }

    private static int bucket(int p) {
        // Keeps the top 5 bits of r, g and b; 0xFFFF8040 gives (31<<10)|(16<<5)|8 = 32264.
        return (((p >> 19) & 0x1f) << 10) | (((p >> 11) & 0x1f) << 5) | ((p >> 3) & 0x1f);
    }

    /**
     * Squared RGB distance over indices from (inclusive) to to (exclusive); on a tie the lower
     * index stays.
     */
    private static int nearest(int p, int[] palette, int from, int to) {
        int r = (p >> 16) & 0xff;
        int g = (p >> 8) & 0xff;
        int b = p & 0xff;
        int best = from;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = from; i < to; i++) {
            int dr = r - ((palette[i] >> 16) & 0xff);
            int dg = g - ((palette[i] >> 8) & 0xff);
            int db = b - (palette[i] & 0xff);
            int d = dr * dr + dg * dg + db * db;
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    // LZW with 8-bit symbols: codes grow from 9 to 12 bits, and a full table is cleared.
    private final byte[] block = new byte[255];
    /**
     * Bytes gathered in block; addByte sends them as a sub-block when there are 255.
     */
    private int blockSize;
    /**
     * Pending bits, filled least significant first; bitCount says how many are valid.
     */
    private int bitBuffer;
    private int bitCount;

    /**
     * Greedy LZW: prefix is the code of the longest string matched so far. Each index either
     * extends a known string or emits prefix and registers prefix plus index as the next code. The
     * table uses open addressing, keyed by prefix<<8|index.
     */
    private void compress(byte[] indices) throws IOException {
        int clear = 256;
        int end = 257;
        int codeSize = 9;
        int next = 258;
        // 8192 slots for at most 3838 entries keep the table under half full, so probing always
        // finds a slot; the value also serves as the slot mask.
        int tableSize = 8191;
        int[] keys = new int[tableSize + 1];
        int[] codes = new int[tableSize + 1];
        java.util.Arrays.fill(keys, -1);
        blockSize = 0;
        bitBuffer = 0;
        bitCount = 0;

        writeCode(clear, codeSize);
        int prefix = indices.length > 0 ? indices[0] & 0xff : 0;
        for (int i = 1; i < indices.length; i++) {
            int k = indices[i] & 0xff;
            int key = (prefix << 8) | k;
            // Key 258 gives 258*31 = 7998, which already fits in 13 bits, so the slot is 7998.
            int slot = (key * 31) & tableSize;
            while (keys[slot] != -1 && keys[slot] != key) {
                slot = (slot + 1) & tableSize;
            }
            if (keys[slot] == key) {
                prefix = codes[slot];
                continue;
            }
            writeCode(prefix, codeSize);
            if (next < MAX_CODES) {
                keys[slot] = key;
                codes[slot] = next++;
                // The width grows once code 2^codeSize is assigned: when next becomes 513, 9 bits
                // become 10. It stops at 12.
                if (next > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                // Full table: a clear code, then a restart at 258 with 9-bit codes; the unmatched
                // pair is not added.
                writeCode(clear, codeSize);
                java.util.Arrays.fill(keys, -1);
                next = 258;
                codeSize = 9;
            }
            prefix = k;
        }
        writeCode(prefix, codeSize);
        writeCode(end, codeSize);
        // A final partial byte is padded with zero high bits.
        if (bitCount > 0) {
            addByte(bitBuffer & 0xff);
        }
        flushBlock();
    }

    private void writeCode(int code, int size) throws IOException {
        // bitCount is below 8 on entry and codes have at most 12 bits, so at most 19 bits are held
        // and the int cannot overflow.
        bitBuffer |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            addByte(bitBuffer & 0xff);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void addByte(int b) throws IOException {
        block[blockSize++] = (byte) b;
        if (blockSize == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockSize > 0) {
            out.write(blockSize);
            out.write(block, 0, blockSize);
            blockSize = 0;
        }
    }

    /**
     * Little-endian; bits above 16 are dropped.
     */
    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
