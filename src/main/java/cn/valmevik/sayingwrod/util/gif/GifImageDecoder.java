/*
 * Decodes a whole GIF stream at once into full-size frame bitmaps, each with its delay in
 * milliseconds. read parses the header and global colour table, then walks the blocks: a graphic
 * control extension sets delay, disposal and transparency for the next image; each image is
 * LZW-decoded by decodePixels and drawn onto a shared canvas the size of the logical screen.
 * Before each image, the previous image's disposal is applied to the canvas, and a copy of the
 * canvas becomes the frame. The frame and delay lists are filled in step, so index n of one
 * matches the other.
 */
package cn.valmevik.sayingwrod.util.gif;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a GIF into full frames: each image is LZW-decoded, drawn over the previous frames as its
 * disposal method says, and kept as a bitmap with its delay.
 */
public class GifImageDecoder {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    /**
     * LZW codes are at most 12 bits, so the code table never has more than 4096 entries.
     */
    private static final int MAX_CODES = 4096;

    private InputStream in;
    private int status;
    private int width;
    private int height;
    private int[] globalTable;
    private int backgroundIndex;
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();

    // graphic control extension of the next image
    private int delay;
    private int dispose;
    private boolean transparency;
    private int transIndex;

    /**
     * ARGB pixels of the logical screen, carried from frame to frame.
     */
    private int[] canvas;
    /**
     * Copy of the canvas made before drawing an image with disposal 3, restored before the next
     * image.
     */
    private int[] saved;
    /**
     * Disposal method and rectangle of the last drawn image, applied before the next one.
     */
    private int lastDispose;
    private int lastX;
    private int lastY;
    private int lastW;
    private int lastH;

    /**
     * A sub-block is at most 255 bytes after its size byte, so 256 holds any of them.
     */
    private final byte[] block = new byte[256];

    /** Reads the whole GIF; STATUS_OK, STATUS_FORMAT_ERROR or STATUS_OPEN_ERROR. */
    public int read(InputStream is) {
        // All per-stream state is reset, so one decoder can read several GIFs in turn.
        frames.clear();
        delays.clear();
        globalTable = null;
        saved = null;
        lastDispose = 0;
        dispose = 0;
        transparency = false;
        delay = 0;
        status = STATUS_OK;
        if (is == null) {
            status = STATUS_OPEN_ERROR;
            return status;
        }
        in = is instanceof BufferedInputStream ? is : new BufferedInputStream(is);
        try {
            readHeader();
            if (status == STATUS_OK) {
                readContents();
            }
        } catch (IOException e) {
            // Running out of data before the trailer ends the read as a format error.
            status = STATUS_FORMAT_ERROR;
        }
        // A stream that parsed but held no image is also a format error.
        if (frames.isEmpty() && status == STATUS_OK) {
            status = STATUS_FORMAT_ERROR;
        }
        return status;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Bitmap getFrame(int n) {
        return n >= 0 && n < frames.size() ? frames.get(n) : null;
    }

    /** Delay of frame n in milliseconds. */
    public int getDelay(int n) {
        return n >= 0 && n < delays.size() ? delays.get(n) : 0;
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("GIF ended early");
        }
        return b;
    }

    private int readShort() throws IOException {
        // GIF numbers are little-endian: the first byte is the low byte.
        return readByte() | (readByte() << 8);
    }

    private int readBlock() throws IOException {
        int size = readByte();
        int n = 0;
        while (n < size) {
            int count = in.read(block, n, size - n);
            if (count < 0) {
                throw new IOException("GIF ended early");
            }
            n += count;
        }
        // The size is returned so callers can stop at the zero-length terminator block.
        return size;
    }

    private int[] readColorTable(int entries) throws IOException {
        int[] table = new int[entries];
        for (int i = 0; i < entries; i++) {
            // Each entry is three bytes, red, green and blue, made fully opaque.
            table[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
        }
        return table;
    }

    private void readHeader() throws IOException {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            id.append((char) readByte());
        }
        // Only the "GIF" part of the 6-byte signature is checked; the version letters are ignored.
        if (!id.toString().startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        width = readShort();
        height = readShort();
        int packed = readByte();
        backgroundIndex = readByte();
        // The pixel aspect ratio byte is skipped.
        readByte();
        if ((packed & 0x80) != 0) {
            // The low 3 bits give the size: 2 << n is 2^(n+1) entries, so 7 gives 256.
            globalTable = readColorTable(2 << (packed & 7));
        }
        canvas = new int[width * height];
    }

    private void readContents() throws IOException {
        while (true) {
            int code = in.read();
            // The trailer byte or the end of the stream both finish the read.
            if (code < 0 || code == 0x3B) {
                return;
            }
            if (code == 0x2C) {
                readImage();
            } else if (code == 0x21) {
                int label = readByte();
                if (label == 0xF9) {
                    readGraphicControl();
                } else {
                    skipBlocks();
                }
            } else if (code != 0) {
                status = STATUS_FORMAT_ERROR;
                return;
            }
        }
    }

    private void readGraphicControl() throws IOException {
        // The block size byte is skipped, since this extension always has 4 data bytes.
        readByte();
        int packed = readByte();
        // Bits 2 to 4 hold the disposal method.
        dispose = (packed >> 2) & 7;
        transparency = (packed & 1) != 0;
        // The delay is stored in hundredths of a second: 5 becomes 50 ms.
        delay = readShort() * 10;
        transIndex = readByte();
        // The terminator block after the extension.
        readByte();
    }

    private void skipBlocks() throws IOException {
        while (readBlock() > 0) {
            // skipped
        }
    }

    private void readImage() throws IOException {
        int x = readShort();
        int y = readShort();
        int w = readShort();
        int h = readShort();
        int packed = readByte();
        boolean interlace = (packed & 0x40) != 0;
        // A local colour table, when the image has one, replaces the global one for this image
        // only.
        int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
        // The pixel data is read before the table check, so the stream is already past this
        // image's data.
        byte[] pixels = decodePixels(w * h);
        if (table == null) {
            status = STATUS_FORMAT_ERROR;
            return;
        }

        // dispose of the previous frame
        if (lastDispose == 2) {
            for (int row = lastY; row < Math.min(height, lastY + lastH); row++) {
                for (int col = lastX; col < Math.min(width, lastX + lastW); col++) {
                    canvas[row * width + col] = 0;
                }
            }
        } else if (lastDispose == 3 && saved != null) {
            System.arraycopy(saved, 0, canvas, 0, canvas.length);
        }
        // The snapshot is taken before drawing, so the next image can go back to the canvas as it
        // was before this one.
        if (dispose == 3) {
            saved = canvas.clone();
        }

        int pass = 0;
        // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
        // from 2, then every 2nd from 1.
        int step = interlace ? 8 : 1;
        int line = 0;
        for (int i = 0; i < h; i++) {
            int row = i;
            if (interlace) {
                // When a pass runs past the image's last row, the next pass starts. For h = 10 the
                // rows are 0 and 8, then 4, then 2 and 6, then 1, 3, 5, 7 and 9.
                if (line >= h) {
                    pass++;
                    line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                    step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                }
                // i is the order in which the rows were decoded, and row is where that row goes in
                // the image.
                row = line;
                line += step;
            }
            int dy = y + row;
            // Rows and columns outside the logical screen are clipped.
            if (dy >= height) {
                continue;
            }
            for (int col = 0; col < w; col++) {
                int dx = x + col;
                if (dx >= width) {
                    break;
                }
                int index = pixels[i * w + col] & 0xff;
                // Transparent pixels leave whatever the canvas already shows.
                if (transparency && index == transIndex) {
                    continue;
                }
                // Indices past the end of the colour table leave the canvas pixel unchanged.
                if (index < table.length) {
                    canvas[dy * width + dx] = table[index];
                }
            }
        }
        // The bitmap is made from the canvas's current pixels, and later images keep drawing on
        // the same canvas.
        frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
        delays.add(delay);

        lastDispose = dispose;
        lastX = x;
        lastY = y;
        lastW = w;
        lastH = h;
        // Clears the graphic control values, so they apply to this one image only.
        transparency = false;
        dispose = 0;
        delay = 0;
    }

    /** LZW-decodes one image's indices; a short stream leaves the rest 0. */
    private byte[] decodePixels(int count) throws IOException {
        byte[] pixels = new byte[count];
        int minCodeSize = readByte();
        // For minCodeSize 8, clear is 256, end is 257, codes start at 9 bits, and new entries
        // start at 258.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int codeSize = minCodeSize + 1;
        int mask = (1 << codeSize) - 1;
        int available = clear + 2;
        int oldCode = -1;
        int first = 0;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        // Codes below clear stand for themselves: the one-byte strings.
        for (int code = 0; code < clear; code++) {
            suffix[code] = (byte) code;
        }
        int datum = 0;
        int bits = 0;
        int blockLength = 0;
        int blockPos = 0;
        int out = 0;
        boolean ended = false;
        while (out < count && !ended) {
            // Codes are packed low bit first across sub-blocks, so bytes are added above the bits
            // already held until a whole code is there.
            while (bits < codeSize) {
                if (blockPos == blockLength) {
                    blockLength = readBlock();
                    blockPos = 0;
                    // The terminator came early: the remaining pixels stay 0, and no skipBlocks is
                    // needed since it is consumed.
                    if (blockLength == 0) {
                        return pixels;
                    }
                }
                datum |= (block[blockPos++] & 0xff) << bits;
                bits += 8;
            }
            int code = datum & mask;
            datum >>= codeSize;
            bits -= codeSize;
            // A clear code resets the code size and the table to their starting state.
            if (code == clear) {
                codeSize = minCodeSize + 1;
                mask = (1 << codeSize) - 1;
                available = clear + 2;
                oldCode = -1;
                continue;
            }
            if (code == end) {
                ended = true;
                continue;
            }
            // The first code after a clear is output as it is and adds no table entry.
            if (oldCode == -1) {
                if (code < clear) {
                    pixels[out++] = suffix[code];
                }
                oldCode = code;
                first = code;
                continue;
            }
            int inCode = code;
            int top = 0;
            // A code that is not yet in the table can only be the previous string plus that
            // string's first byte, so that byte is pushed and the previous code is expanded.
            if (code >= available) {
                stack[top++] = (byte) first;
                code = oldCode;
            }
            // The prefix chain is walked from the last byte back to a root code, so the stack
            // holds the string reversed.
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            // The root's byte is the first byte of the string, and it also ends the new table
            // entry.
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            // The new entry is the previous string plus this first byte; at 4096 entries the table
            // stops growing.
            if (available < MAX_CODES) {
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // The width grows when the next free code no longer fits: with 9 bits, reaching
                // 512 moves to 10 bits.
                if ((available & mask) == 0 && available < MAX_CODES) {
                    codeSize++;
                    mask = (1 << codeSize) - 1;
                }
            }
            oldCode = inCode;
            // Bytes are popped into place in order, and any beyond the image's pixel count are
            // dropped.
            while (top > 0 && out < count) {
                pixels[out++] = stack[--top];
            }
        }
        // the rest of the image's data blocks, up to their terminator
        skipBlocks();
        return pixels;
    }
}
