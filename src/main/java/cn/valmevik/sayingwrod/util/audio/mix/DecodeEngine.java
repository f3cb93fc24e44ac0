/*
 * Runs ffmpeg to decode a music file's audio track into 16-bit little-endian stereo PCM in a WAV
 * file, at a chosen sample rate and optionally cut to a length. The call blocks until ffmpeg
 * returns, and forwards ffmpeg's progress to the caller's listener. On success it builds an Audio
 * describing the output, with the duration computed from the file's size.
 */
package cn.valmevik.sayingwrod.util.audio.mix;

import cn.valmevik.sayingwrod.util.FileUtil;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Decodes music files to 16-bit stereo WAV through ffmpeg, for AudioEditUtil's PCM mixing.
 */
public class DecodeEngine {
    private static final int CHANNELS = 2;
    private static final int BITS = 16;
    /**
     * One shared instance; it holds no state apart from the constants.
     */
    private static final DecodeEngine instance = new DecodeEngine();

    public static DecodeEngine getInstance() {
        return instance;
    }

    /**
     * Writes the first durationUs microseconds of the music (all of it when 0) to dstPath as WAV
     * at sampleRate; the Audio describes the result, or is null when decoding failed.
     */
    public Audio convertMusicFileToWaveFile(String srcPath, String dstPath, int sampleRate, long durationUs, OnDecodeListener listener) {
        // -y overwrites dstPath, -vn drops any video stream, and pcm_s16le fixes the sample format
        // that BITS and the duration sum assume.
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-i", srcPath, "-vn",
                "-ar", String.valueOf(sampleRate), "-ac", String.valueOf(CHANNELS), "-acodec", "pcm_s16le"));
        if (durationUs > 0) {
            args.add("-t");
            // Seconds with three decimals in Locale.US, so the separator is always a dot: 2500000
            // µs becomes "2.500".
            args.add(String.format(Locale.US, "%.3f", durationUs / 1000000.0));
        }
        args.add(dstPath);
        // Without a listener no ffmpeg callback is passed; cancel and error callbacks are ignored,
        // and failure is judged from the return code.
        int code = RxFFmpegInvoke.getInstance().runCommand(args.toArray(new String[0]), listener == null ? null : new RxFFmpegInvoke.IFFmpegListener() {
            @Override
            public void onFinish() {
                listener.onProgress(100);
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                listener.onProgress(progress);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message) {
            }
        });
        // Any nonzero return code, or no output file, counts as failure.
        if (code != 0 || !FileUtil.isFileExists(dstPath)) {
            return null;
        }
        Audio audio = new Audio();
        audio.setPath(dstPath);
        audio.setSampleRate(sampleRate);
        audio.setChannel(CHANNELS);
        audio.setBitNum(BITS);
        long dataBytes = Math.max(0, new File(dstPath).length() - 44);
        // The 44 header bytes are subtracted and the rest is divided by bytes a second: a
        // 1764044-byte file at 44100 Hz stereo 16-bit has 1764000 data bytes, and 1764000 *
        // 1000000 / 176400 = 10000000 µs.
        audio.setDuration(dataBytes * 1000000L / ((long) sampleRate * CHANNELS * BITS / 8));
        return audio;
    }

    public interface OnDecodeListener {
        void onProgress(int percent);
    }
}
