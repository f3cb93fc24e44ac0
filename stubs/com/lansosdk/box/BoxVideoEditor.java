/*
 * Stand-in for the LanSo video SDK's internal ffmpeg runner BoxVideoEditor (the LanSo video SDK is
 * not served here): each command goes to the machine's ffmpeg program (a leading "ffmpeg" is
 * allowed); its log gives the progress ("Duration:" and "time="), and a subclass may feed its
 * standard input. Also the SDK's own uses of it
 * (the video track of a file).
 */
package com.lansosdk.box;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoxVideoEditor {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private volatile Process process;

    /** Runs the command and waits; returns ffmpeg's exit code (-1 if it could not run). */
    public int executeVideoEditor(String[] command) {
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner"));
        List<String> given = Arrays.asList(command);
        if (!given.isEmpty() && "ffmpeg".equals(given.get(0))) {
            given = given.subList(1, given.size());
        }
        args.addAll(given);
        try {
            Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
            process = p;
            onStart(p);
            readLog(p.getInputStream());
            return p.waitFor();
        } catch (IOException | InterruptedException e) {
            LSOLog.e("ffmpeg error", e);
            return -1;
        } finally {
            process = null;
        }
    }

    /** Called once the command has started, before its log is read (e.g. to feed its standard input). */
    protected void onStart(Process process) {
    }

    /** Called with the time written and the first input's length while a command runs. */
    protected void onTime(long timeUs, long inputDurationUs) {
        if (inputDurationUs > 0) {
            onProgress((int) Math.min(100, timeUs * 100 / inputDurationUs));
        }
    }

    /** Called with the percent done while a command runs. */
    protected void onProgress(int percent) {
    }

    /** Stops the running command. */
    public void cancel() {
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    private void readLog(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        double duration = 0;
        int c;
        while ((c = in.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            Matcher d = DURATION.matcher(line);
            if (duration == 0 && d.find()) {
                duration = seconds(d);
            }
            Matcher t = TIME.matcher(line);
            if (t.find()) {
                onTime((long) (seconds(t) * 1000000), (long) (duration * 1000000));
            }
            line.setLength(0);
        }
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }

    /** Copies the video track alone into a new file; null on failure. */
    static String getVideoTrack(String path) {
        String out = FileUtils.createTempMp4Path();
        int code = new BoxVideoEditor().executeVideoEditor(new String[]{"-i", path, "-an", "-c:v", "copy", "-y", out});
        return code == 0 ? out : null;
    }
}
