/*
 * Stand-in for the Alibaba NUI speech SDK's NativeNui (com.alibaba.idst.nui, not served here; a
 * native cloud speech engine). Text to speech: startTts hands the text to the machine's espeak-ng
 * (Mandarin voice; speed and pitch from the set levels; each served font_name, the voice the app
 * picked, speaks with an espeak-ng variant and pitch of the kind its description names: 标准女声,
 * 标准男声, 甜美女声 higher, 东北男声 lower; another name with the plain voice) and, on its own thread as
 * the SDK does, reports TTS_EVENT_START, the audio as 16-bit mono PCM at the set sample rate in
 * chunks through onTtsDataCallback, then TTS_EVENT_END (TTS_EVENT_ERROR if espeak-ng fails). Speech
 * recognition is a plain stand-in: no recogniser runs; startDialog and stopDialog only open and
 * close the audio through onNuiAudioStateChanged.
 */
package com.alibaba.idst.nui;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

public class NativeNui {
    private static final int ESPEAK_RATE = 22050;
    private static final int WAV_HEADER = 44;
    private static final int CHUNK = 3200;
    /** The served voices (fetchDublist's aid) by the kind their description names: 小云 标准女声, 小刚 标准男声, 小美 甜美女声 (higher), 老铁 东北男声 (lower). */
    private static final Map<String, String> VARIANTS = Map.of("xiaoyun", "f2", "xiaogang", "m3", "xiaomei", "f5", "laotie", "m4");
    private static final Map<String, Integer> SHIFTS = Map.of("xiaomei", 15, "laotie", -10);

    private INativeNuiCallback nuiCallback;
    private INativeTtsCallback ttsCallback;
    private int sampleRate = 16000;
    private float speedLevel = 1f;
    private float pitchLevel;
    private String fontName;
    private volatile String cancelledTask;

    public NativeNui(Constants.ModeType mode) {
    }

    public int initialize(INativeNuiCallback callback, String params, Constants.LogLevel level, boolean saveLog) {
        nuiCallback = callback;
        return 0;
    }

    public int setParams(String params) {
        return 0;
    }

    public int startDialog(Constants.VadMode vadMode, String params) {
        if (nuiCallback != null) {
            nuiCallback.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        }
        return 0;
    }

    public int stopDialog() {
        if (nuiCallback != null) {
            nuiCallback.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
        }
        return 0;
    }

    public int release() {
        nuiCallback = null;
        return 0;
    }

    public int tts_initialize(INativeTtsCallback callback, String ticket, Constants.LogLevel level, boolean saveLog) {
        ttsCallback = callback;
        return 0;
    }

    public int setparamTts(String name, String value) {
        try {
            if ("sample_rate".equals(name)) {
                sampleRate = Integer.parseInt(value);
            } else if ("speed_level".equals(name)) {
                speedLevel = Float.parseFloat(value);
            } else if ("pitch_level".equals(name)) {
                pitchLevel = Float.parseFloat(value);
            } else if ("font_name".equals(name)) {
                fontName = value;
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return 0;
    }

    public int startTts(String priority, String taskId, String text) {
        INativeTtsCallback callback = ttsCallback;
        if (callback == null || text == null) {
            return -1;
        }
        cancelledTask = null;
        new Thread(() -> speak(callback, taskId, text)).start();
        return 0;
    }

    public int cancelTts(String taskId) {
        cancelledTask = taskId;
        return 0;
    }

    public int pauseTts() {
        if (ttsCallback != null) {
            ttsCallback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE, "", 0);
        }
        return 0;
    }

    public int tts_release() {
        ttsCallback = null;
        return 0;
    }

    private void speak(INativeTtsCallback callback, String taskId, String text) {
        callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_START, taskId, 0);
        byte[] pcm;
        try {
            pcm = resample(espeak(text));
        } catch (Exception e) {
            callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR, taskId, -1);
            return;
        }
        for (int i = 0; i < pcm.length && !taskId.equals(cancelledTask); i += CHUNK) {
            callback.onTtsDataCallback(taskId, 0, Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + CHUNK)));
        }
        callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_END, taskId, 0);
    }

    /** espeak-ng's 16-bit mono PCM at 22050 Hz, without the WAV header. */
    private byte[] espeak(String text) throws Exception {
        File textFile = File.createTempFile("tts", ".txt");
        try {
            Files.write(textFile.toPath(), text.getBytes(StandardCharsets.UTF_8));
            int wordsPerMinute = Math.max(80, (int) (175 * Math.max(0.5f, speedLevel)));
            String variant = fontName == null ? null : VARIANTS.get(fontName);
            String voice = variant == null ? "cmn" : "cmn+" + variant;
            int shift = fontName == null ? 0 : SHIFTS.getOrDefault(fontName, 0);
            int pitch = Math.max(0, Math.min(99, (int) (50 + pitchLevel / 10) + shift));
            Process p = new ProcessBuilder("espeak-ng", "-v", voice, "-s", String.valueOf(wordsPerMinute),
                    "-p", String.valueOf(pitch), "-f", textFile.getAbsolutePath(), "--stdout").start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (p.waitFor() != 0 || out.size() <= WAV_HEADER) {
                throw new IllegalStateException("espeak-ng failed");
            }
            return Arrays.copyOfRange(out.toByteArray(), WAV_HEADER, out.size() & ~1);
        } finally {
            textFile.delete();
        }
    }

    /** Linear resampling of 16-bit little-endian mono PCM from 22050 Hz to the set rate. */
    private byte[] resample(byte[] in) {
        int inSamples = in.length / 2;
        int outSamples = (int) ((long) inSamples * sampleRate / ESPEAK_RATE);
        byte[] out = new byte[outSamples * 2];
        for (int i = 0; i < outSamples; i++) {
            double pos = (double) i * ESPEAK_RATE / sampleRate;
            int k = (int) pos;
            int a = sample(in, k);
            int b = sample(in, Math.min(k + 1, inSamples - 1));
            int v = (int) Math.round(a + (b - a) * (pos - k));
            out[2 * i] = (byte) v;
            out[2 * i + 1] = (byte) (v >> 8);
        }
        return out;
    }

    private static int sample(byte[] pcm, int index) {
        return (short) ((pcm[2 * index] & 0xff) | (pcm[2 * index + 1] << 8));
    }
}
