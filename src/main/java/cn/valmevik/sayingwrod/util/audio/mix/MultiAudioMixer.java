package cn.valmevik.sayingwrod.util.audio.mix;

/**
 * Mixes lanes of 16-bit little-endian PCM by adding their samples, clipped to the 16-bit range.
 */
public class MultiAudioMixer {

    public static MultiAudioMixer createDefaultAudioMixer() {
        return new MultiAudioMixer();
    }

    /** The mix, as long as the first lane; shorter lanes are silent past their end. */
    public byte[] mixRawAudioBytes(byte[][] lanes) {
        if (lanes == null || lanes.length == 0) {
            return new byte[0];
        }
        byte[] out = new byte[lanes[0].length];
        for (int i = 0; i + 1 < out.length; i += 2) {
            int sum = 0;
            for (byte[] lane : lanes) {
                if (lane != null && i + 1 < lane.length) {
                    sum += (short) ((lane[i] & 0xff) | (lane[i + 1] << 8));
                }
            }
            sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
            out[i] = (byte) sum;
            out[i + 1] = (byte) (sum >> 8);
        }
        return out;
    }
}
