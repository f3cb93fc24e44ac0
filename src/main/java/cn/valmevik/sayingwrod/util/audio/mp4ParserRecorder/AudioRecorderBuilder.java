/*
 * Collects the context, recorder settings, target file name and logging flag, then builds an
 * AudioRecorder from them. The config defaults to MediaRecorderConfig.DEFAULT and logging is off
 * unless loggable is called; only the file name is required.
 */
package cn.valmevik.sayingwrod.util.audio.mp4ParserRecorder;

import android.content.Context;

/**
 * Sets up an AudioRecorder: AudioRecorderBuilder.with(context).config(...).fileName(...).build().
 */
public class AudioRecorderBuilder {
    private final Context context;
    private AudioRecorder.MediaRecorderConfig config = AudioRecorder.MediaRecorderConfig.DEFAULT;
    private String fileName;
    private boolean loggable;

    private AudioRecorderBuilder(Context context) {
        this.context = context;
    }

    public static AudioRecorderBuilder with(Context context) {
        return new AudioRecorderBuilder(context);
    }

    public AudioRecorderBuilder config(AudioRecorder.MediaRecorderConfig config) {
        this.config = config;
        return this;
    }

    public AudioRecorderBuilder fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** Logs the recorder's steps. */
    public AudioRecorderBuilder loggable() {
        this.loggable = true;
        return this;
    }

    public AudioRecorder build() {
        if (fileName == null) {
            // The name is where every segment is appended, so there is no default.
            throw new IllegalArgumentException("fileName");
        }
        return new AudioRecorder(context, config, fileName, loggable);
    }
}
