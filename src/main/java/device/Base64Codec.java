/*
 * Encodes bytes to Base64 text, inserting a newline after every 76 symbols, and decodes Base64
 * text back to bytes. Decoding skips tab, newline, carriage return and space anywhere, and returns
 * null on any other byte outside the 64 symbols. Each side packs four 6-bit values into three
 * bytes through a shared 24-bit accumulator.
 */
package device;

public final class Base64Codec {
    /**
     * The 64 output symbols, indexed by 6-bit value; only base64Encode uses it, while base64Decode
     * maps bytes back with arithmetic ranges.
     */
    public static final byte[] ALPHABET = new byte[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

    public static byte[] base64Decode(byte[] input) {
        int value;
        int length = input.length;
        // The output is at most three bytes per four input bytes, so any input shorter than four
        // bytes returns an empty array, even one that is not blank.
        int maxSize = (length / 4) * 3;
        if (maxSize == 0) {
            return new byte[0];
        }
        byte[] buffer = new byte[maxSize];
        int padding = 0;
        // Trim trailing whitespace and '=' padding, counting the padding characters
        while (length > 0) {
            byte last = input[length - 1];
            if (last != 10 && last != 13 && last != 32 && last != 9) {
                if (last != 61) {
                    break;
                }
                // Only '=' bytes in the trailing run count as padding; the count decides how many
                // bytes the last partial group yields.
                padding++;
            }
            length--;
        }
        int outPos = 0;
        int charCount = 0;
        int bits = 0;
        for (int i = 0; i < length; i++) {
            byte ch = input[i];
            if (ch != 10 && ch != 13 && ch != 32 && ch != 9) {
                // The ranges map to 6-bit values: 65..90 give 0..25, 97..122 give 26..51 (97 - 71
                // = 26), 48..57 give 52..61 (48 + 4 = 52), 43 gives 62 and 47 gives 63.
                if (ch >= 65 && ch <= 90) {
                    value = ch - 65;
                } else if (ch >= 97 && ch <= 122) {
                    value = ch - 71;
                } else if (ch >= 48 && ch <= 57) {
                    value = ch + 4;
                } else if (ch == 43) {
                    value = 62;
                } else {
                    if (ch != 47) {
                        return null;
                    }
                    value = 63;
                }
                // This shifts six new bits into the accumulator, which is never reset; the masks
                // below drop the older high bits. For example, the values 19, 22, 5, 46 accumulate
                // to 0x4D616E.
                bits = (byte) value | (bits << 6);
                // Every fourth symbol flushes three bytes from bits 16-23, 8-15 and 0-7, so
                // 0x4D616E writes 0x4D, 0x61, 0x6E.
                if (charCount % 4 == 3) {
                    int pos1 = outPos + 1;
                    buffer[outPos] = (byte) ((bits & 16711680) >> 16);
                    int pos2 = pos1 + 1;
                    buffer[pos1] = (byte) ((bits & 65280) >> 8);
                    outPos = pos2 + 1;
                    buffer[pos2] = (byte) (bits & 255);
                }
                charCount++;
            }
        }
        if (padding > 0) {
            // A padded last group holds only 4 - padding symbols. Shifting left six bits per
            // missing symbol aligns them as if the group were full, so padding 1 yields two bytes
            // and padding 2 yields one.
            int shifted = bits << (padding * 6);
            int nextPos = outPos + 1;
            buffer[outPos] = (byte) ((16711680 & shifted) >> 16);
            if (padding == 1) {
                buffer[nextPos] = (byte) ((shifted & 65280) >> 8);
                nextPos++;
            }
            outPos = nextPos;
        }
        // The buffer was sized for the maximum, so the result is copied into an array of the exact
        // decoded length.
        byte[] result = new byte[outPos];
        System.arraycopy(buffer, 0, result, 0, outPos);
        return result;
    }

    public static String base64Encode(byte[] input) {
        try {
            // Output is sized at four symbols per three input bytes, plus one byte per 76-symbol
            // line and three bytes for the tail.
            int length = (input.length * 4) / 3;
            byte[] output = new byte[(length / 76) + 3 + length];
            int inputLength = input.length;
            int remainder = inputLength % 3;
            int lineBreaks = 0;
            int fullLength = inputLength - remainder;
            int outPos = 0;
            for (int i = 0; i < fullLength; i += 3) {
                int pos1 = outPos + 1;
                byte[] alphabet = ALPHABET;
                output[outPos] = alphabet[(input[i] & 255) >> 2];
                int pos2 = pos1 + 1;
                output[pos1] = alphabet[((input[i] & 3) << 4) | ((input[i + 1] & 255) >> 4)];
                int pos3 = pos2 + 1;
                output[pos2] = alphabet[((input[i + 1] & 15) << 2) | ((input[i + 2] & 255) >> 6)];
                outPos = pos3 + 1;
                output[pos3] = alphabet[input[i + 2] & 63];
                int written = outPos - lineBreaks;
                // written excludes the newlines already inserted, so a newline follows every 76
                // symbols; after 19 groups, for example, written is 76.
                if (written % 76 == 0 && outPos != 0) {
                    lineBreaks++;
                    output[outPos] = 10;
                    outPos++;
                }
            }
            // One leftover byte yields two symbols plus two 61 padding bytes.
            if (input.length % 3 == 1) {
                int pos1 = outPos + 1;
                byte[] alphabet = ALPHABET;
                output[outPos] = alphabet[(input[fullLength] & 255) >> 2];
                int pos2 = pos1 + 1;
                output[pos1] = alphabet[(input[fullLength] & 3) << 4];
                int pos3 = pos2 + 1;
                output[pos2] = 61;
                output[pos3] = 61;
                outPos = pos3 + 1;
            } else if (input.length % 3 == 2) {
                int pos1 = outPos + 1;
                byte[] alphabet = ALPHABET;
                output[outPos] = alphabet[(input[fullLength] & 255) >> 2];
                int pos2 = pos1 + 1;
                output[pos1] = alphabet[((input[fullLength] & 3) << 4) | ((input[fullLength + 1] & 255) >> 4)];
                int pos3 = pos2 + 1;
                output[pos2] = alphabet[(input[fullLength + 1] & 15) << 2];
                output[pos3] = 61;
                outPos = pos3 + 1;
            }
            // Every output byte is below 128, so utf-8 decoding maps each byte to one char.
            return new String(output, 0, outPos, "utf-8");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
