package cn.valmevik.sayingwrod.util.audio.mix;

/**
 * 16-bit samples to and from their two bytes.
 */
public class ByteUtil {

    /** The sample made of its high and low byte. */
    public static short byte2Short(byte high, byte low) {
        return (short) ((high << 8) | (low & 0xff));
    }

    /** The sample's bytes, high byte first. */
    public static byte[] short2Byte(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
