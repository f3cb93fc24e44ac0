/*
 * Builds a per-frame loudness array from an audio file through create, the only way to get an
 * instance. create checks the file and its extension, decodes non-WAV input into a temporary WAV,
 * then readWav walks the RIFF chunks and readSamples fills frameGains. The temporary file is
 * deleted whether reading succeeds, is cancelled or throws.
 */
package cn.valmevik.sayingwrod.util.sound;

import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.audio.mix.Audio;
import cn.valmevik.sayingwrod.util.audio.mix.DecodeEngine;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * An audio file read as a waveform: one gain (the RMS of 1024 samples, all channels averaged) a
 * frame. 16-bit WAV files are read directly; other formats are decoded to WAV first.
 */
public class SoundFile {
    private static final int SAMPLES_PER_FRAME = 1024;
    /**
     * Matched exactly against the extension FileUtil returns.
     */
    private static final String[] EXTENSIONS = {"mp3", "wav", "aac", "m4a", "3gp", "3gpp", "amr", "ogg", "flac", "mp4"};

    private int[] frameGains;

    private SoundFile() {
    }

    public static boolean isFilenameSupported(String fileName) {
        String ext = FileUtil.getFileExtension(fileName);
        return Arrays.asList(EXTENSIONS).contains(ext);
    }

    /** Reads the file; null when the listener cancels by answering false. */
    public static SoundFile create(String fileName, ProgressListener listener) throws IOException, InvalidInputException {
        File file = new File(fileName);
        if (!file.exists()) {
            throw new FileNotFoundException(fileName);
        }
        if (!isFilenameSupported(fileName)) {
            throw new InvalidInputException("不支持的音频格式: " + fileName);
        }
        File wav = file;
        boolean temporary = false;
        // Only a wav extension is read in place; any other name goes through the decoder first.
        if (!"wav".equals(FileUtil.getFileExtension(fileName))) {
            // nanoTime makes the name differ between calls.
            wav = new File(FileUtil.getTempPath(), "soundfile_" + System.nanoTime() + ".wav");
            Audio audio = DecodeEngine.getInstance().convertMusicFileToWaveFile(fileName, wav.getAbsolutePath(), 16000, 0, null);
            if (audio == null) {
                throw new InvalidInputException("音频解码失败: " + fileName);
            }
            temporary = true;
        }
        try {
            SoundFile soundFile = new SoundFile();
            // false from readWav means the listener cancelled.
            return soundFile.readWav(wav, listener) ? soundFile : null;
        } finally {
            if (temporary) {
                wav.delete();
            }
        }
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    private boolean readWav(File wav, ProgressListener listener) throws IOException, InvalidInputException {
        try (InputStream raw = new BufferedInputStream(new FileInputStream(wav))) {
            DataInputStream in = new DataInputStream(raw);
            if (!"RIFF".equals(readTag(in))) {
                throw new InvalidInputException("不是WAV文件");
            }
            // The RIFF size is skipped; chunks are read until data instead.
            readIntLE(in);
            if (!"WAVE".equals(readTag(in))) {
                throw new InvalidInputException("不是WAV文件");
            }
            int channels = 0;
            int bits = 0;
            // Each chunk is a 4-byte tag and a little-endian size. The loop returns at data, and
            // running out of bytes first ends in EOFException.
            while (true) {
                String tag = readTag(in);
                // Masked to unsigned, so sizes above 2^31 stay positive.
                long size = readIntLE(in) & 0xffffffffL;
                if ("fmt ".equals(tag)) {
                    // The fmt body holds format tag, channels, sample rate, byte rate, block align
                    // and bits per sample, 16 bytes in all; any extension is skipped.
                    int format = readShortLE(in);
                    channels = readShortLE(in);
                    readIntLE(in);
                    readIntLE(in);
                    readShortLE(in);
                    bits = readShortLE(in);
                    in.skipBytes((int) size - 16);
                    // Only uncompressed PCM (format 1) at 16 bits is accepted.
                    if (format != 1 || bits != 16 || channels <= 0) {
                        throw new InvalidInputException(String.format(Locale.US, "不支持的WAV格式: %d/%d位", format, bits));
                    }
                } else if ("data".equals(tag)) {
                    // The data chunk must follow fmt, because channels set the sample layout.
                    if (channels == 0) {
                        throw new InvalidInputException("WAV缺少格式块");
                    }
                    return readSamples(in, size, channels, listener);
                } else {
                    // Chunks are padded to an even length, so an odd size skips one extra byte.
                    in.skipBytes((int) (size + (size & 1)));
                }
            }
        } catch (EOFException e) {
            throw new InvalidInputException("WAV文件不完整");
        }
    }

    private boolean readSamples(DataInputStream in, long size, int channels, ProgressListener listener) throws IOException {
        // Each sample takes 2 bytes per channel: 8192 bytes of stereo data give 2048 samples and 2
        // frames.
        long samples = size / 2 / channels;
        // Rounded up, so 2049 samples make 3 frames, the last holding one sample.
        int frames = (int) ((samples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME);
        frameGains = new int[frames];
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            int count = 0;
            // The bound on the total stops the last frame at the end of the data.
            for (int s = 0; s < SAMPLES_PER_FRAME && (long) f * SAMPLES_PER_FRAME + s < samples; s++) {
                int mixed = 0;
                for (int c = 0; c < channels; c++) {
                    // readShortLE is unsigned; the short cast restores the sign, so 0xFFFF becomes
                    // -1.
                    mixed += (short) readShortLE(in);
                }
                // Channel average: a left of 1000 and a right of -1000 mix to 0.
                mixed /= channels;
                sum += (double) mixed * mixed;
                count++;
            }
            // RMS of the frame; a constant 1000 gives 1000, and results stay within 0 to 32768.
            frameGains[f] = count == 0 ? 0 : (int) Math.sqrt(sum / count);
            // Asked at frames 0, 100, 200 and so on; false leaves frameGains partly filled and
            // makes create return null.
            if (listener != null && f % 100 == 0 && !listener.reportProgress((double) f / frames)) {
                return false;
            }
        }
        return true;
    }

    private static String readTag(DataInputStream in) throws IOException {
        byte[] tag = new byte[4];
        in.readFully(tag);
        return new String(tag, "US-ASCII");
    }

    private static int readIntLE(DataInputStream in) throws IOException {
        // DataInputStream reads big-endian, so the bytes are reversed for WAV's little-endian
        // fields.
        return Integer.reverseBytes(in.readInt());
    }

    private static int readShortLE(DataInputStream in) throws IOException {
        int low = in.readUnsignedByte();
        int high = in.readUnsignedByte();
        // Unsigned, 0 to 65535.
        return (high << 8) | low;
    }

    public interface ProgressListener {
        /** false cancels the reading. */
        boolean reportProgress(double fractionComplete);
    }

    public static class InvalidInputException extends Exception {
        public InvalidInputException(String message) {
            super(message);
        }
    }
}
