/*
 * Stand-in for the LanSo video SDK's VideoInfo2 (the LanSo video SDK is not served here): a media
 * file's real values, read with the machine's ffprobe. A picture file has its size read, but counts
 * as having no video.
 */
package com.lansosdk.box;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class VideoInfo2 {
    public final String filePath;
    public String fileName;
    public String fileSuffix;
    public int vWidth;
    public int vHeight;
    public float vRotateAngle;
    public float vDuration;
    public float vFrameRate;
    public int vBitRate;
    public int vTotalFrames;
    public String vPixelFmt;
    public float aDuration;
    private boolean hasVideo;
    private boolean hasAudio;
    private float formatDuration;

    public VideoInfo2(String path) {
        this.filePath = path;
    }

    /** Reads the file; false when it is missing or no media. */
    public boolean prepare() {
        if (filePath == null || !new File(filePath).isFile()) {
            return false;
        }
        File file = new File(filePath);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        fileName = dot > 0 ? name.substring(0, dot) : name;
        fileSuffix = dot > 0 ? name.substring(dot + 1) : "";
        try {
            JSONObject probe = new JSONObject(probe(filePath));
            JSONObject format = probe.optJSONObject("format");
            String formatName = format == null ? "" : format.optString("format_name");
            formatDuration = format == null ? 0 : (float) format.optDouble("duration", 0);
            boolean picture = formatName.contains("image2") || formatName.contains("_pipe");
            boolean videoRead = false;
            JSONArray streams = probe.optJSONArray("streams");
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject s = streams.getJSONObject(i);
                String type = s.optString("codec_type");
                boolean attached = s.optJSONObject("disposition") != null
                        && s.getJSONObject("disposition").optInt("attached_pic") == 1;
                if ("video".equals(type) && !videoRead && !attached) {
                    videoRead = true;
                    hasVideo = !picture;
                    readVideo(s);
                } else if ("audio".equals(type) && !hasAudio) {
                    hasAudio = true;
                    aDuration = (float) s.optDouble("duration", formatDuration);
                }
            }
        } catch (Exception e) {
            LSOLog.e("probe error: " + filePath, e);
            return false;
        }
        return vWidth > 0 || hasAudio;
    }

    private void readVideo(JSONObject s) {
        vWidth = s.optInt("width");
        vHeight = s.optInt("height");
        vPixelFmt = s.optString("pix_fmt", null);
        vDuration = (float) s.optDouble("duration", formatDuration);
        vFrameRate = rate(s.optString("avg_frame_rate"));
        if (vFrameRate <= 0) {
            vFrameRate = rate(s.optString("r_frame_rate"));
        }
        vBitRate = s.optInt("bit_rate");
        vTotalFrames = s.optInt("nb_frames", (int) (vDuration * vFrameRate));
        JSONObject tags = s.optJSONObject("tags");
        if (tags != null && tags.has("rotate")) {
            vRotateAngle = tags.optInt("rotate");
        }
        JSONArray sideData = s.optJSONArray("side_data_list");
        for (int i = 0; sideData != null && i < sideData.length(); i++) {
            JSONObject d = sideData.optJSONObject(i);
            if (d != null && d.has("rotation")) {
                vRotateAngle = ((-d.optInt("rotation")) % 360 + 360) % 360;
            }
        }
    }

    private static float rate(String fraction) {
        String[] parts = fraction.split("/");
        try {
            float den = parts.length > 1 ? Float.parseFloat(parts[1]) : 1f;
            return den == 0 ? 0 : Float.parseFloat(parts[0]) / den;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String probe(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-print_format", "json", "-show_format",
                "-show_streams", path).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        p.waitFor();
        return out.toString("UTF-8");
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    /** The shown width, after the rotation. */
    public int getWidth() {
        return vRotateAngle == 90 || vRotateAngle == 270 ? vHeight : vWidth;
    }

    /** The shown height, after the rotation. */
    public int getHeight() {
        return vRotateAngle == 90 || vRotateAngle == 270 ? vWidth : vHeight;
    }

    /** The video's length, or the audio's when there is no video, in microseconds. */
    public long getDurationUs() {
        return (long) ((hasVideo ? vDuration : hasAudio ? aDuration : formatDuration) * 1000000L);
    }

    public long getFrameIntervalUs() {
        return vFrameRate > 0 ? (long) (1000000 / vFrameRate) : 40000L;
    }

    @Override
    public String toString() {
        return "file:" + filePath + " video:" + hasVideo + " " + vWidth + "x" + vHeight + " rotate:" + vRotateAngle
                + " duration:" + vDuration + " fps:" + vFrameRate + " pixfmt:" + vPixelFmt + " audio:" + hasAudio
                + " duration:" + aDuration;
    }
}
