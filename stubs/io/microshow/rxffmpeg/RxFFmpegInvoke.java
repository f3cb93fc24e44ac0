/*
 * Replacement for RxFFmpeg's RxFFmpegInvoke (io.microshow.rxffmpeg, not served here): instead of
 * the bundled native ffmpeg, each command is handed to the machine's ffmpeg program. Progress is
 * read from its log ("Duration:" and "time="), and the listener hears onProgress, then onFinish,
 * onError or onCancel. runCommand blocks and returns ffmpeg's exit code.
 */
package io.microshow.rxffmpeg;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class RxFFmpegInvoke {

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    private volatile Process process;
    private volatile boolean cancelled;
    private boolean debug;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Runs the command (with or without a leading "ffmpeg") and waits for its end. */
    public int runCommand(String[] command, IFFmpegListener listener) {
        List<String> args = new ArrayList<>();
        // The library's commands start with "ffmpeg" for its built-in code, so that word is
        // dropped from the input here because the machine's program is named first; -nostdin keeps
        // ffmpeg from reading standard input.
        args.add("ffmpeg");
        args.add("-nostdin");
        List<String> given = Arrays.asList(command);
        if (!given.isEmpty() && "ffmpeg".equals(given.get(0))) {
            given = given.subList(1, given.size());
        }
        args.addAll(given);
        cancelled = false;
        int code;
        try {
            Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
            process = p;
            readLog(p.getInputStream(), listener);
            code = p.waitFor();
        } catch (IOException | InterruptedException e) {
            code = -1;
        } finally {
            process = null;
        }
        if (listener != null) {
            if (cancelled) {
                listener.onCancel();
            } else if (code == 0) {
                listener.onFinish();
            } else {
                listener.onError("ffmpeg exit code " + code);
            }
        }
        return code;
    }

    /** The same run on subscription; progress goes to onNext, the end to onComplete or onError. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.create(emitter -> {
            runCommand(command, new IFFmpegListener() {
                @Override
                public void onFinish() {
                    emitter.onComplete();
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_PROGRESS, progress, progressTime));
                }

                @Override
                public void onCancel() {
                    emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_CANCEL, 0, 0));
                    emitter.onComplete();
                }

                @Override
                public void onError(String message) {
                    emitter.tryOnError(new RuntimeException(message));
                }
            });
        }, BackpressureStrategy.BUFFER);
    }

    /** Stops the running command; its listener hears onCancel. */
    public void exit() {
        Process p = process;
        if (p != null) {
            cancelled = true;
            p.destroy();
        }
    }

    private void readLog(InputStream in, IFFmpegListener listener) throws IOException {
        StringBuilder line = new StringBuilder();
        long durationUs = 0;
        int c;
        while ((c = in.read()) != -1) {
            // ffmpeg ends each progress update with '\r', so either '\r' or '\n' closes a line;
            // with "Duration: 00:03:01.00" and "time=00:01:30.50", that is 90.5 s of 181 s, which
            // gives 50.
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            String text = line.toString();
            line.setLength(0);
            if (debug) {
                System.out.println(text);
            }
            Matcher d = DURATION.matcher(text);
            if (durationUs == 0 && d.find()) {
                durationUs = toUs(d);
            }
            Matcher t = TIME.matcher(text);
            if (listener != null && t.find()) {
                long timeUs = toUs(t);
                int percent = durationUs > 0 ? (int) Math.min(100, timeUs * 100 / durationUs) : 0;
                listener.onProgress(percent, timeUs);
            }
        }
    }

    private static long toUs(Matcher m) {
        double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3));
        return (long) (seconds * 1000000);
    }

    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }
}
