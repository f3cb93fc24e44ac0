/*
 * Produces a reversed copy of a video on its own thread. prepare probes the input, start spawns a
 * thread whose run calls runEntry, and cancel or release stop it through the shared running flag.
 * runEntry decodes frames with VideoReverseDecoder, re-times each one as total duration minus its
 * original timestamp, and feeds them to ReverseEncoder into a temporary MP4. When the input has
 * audio, an AudioMergeTask thread runs alongside. If audioPath is set by the end, that audio is
 * stream-copied onto the new video; progress, errors and the final path go out through the
 * ListenerFeedback notify methods.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LSOVideoReverseRunnable extends ListenerFeedback implements Runnable {

    VideoInfo2 mediaInfo;

    private String videoPath;

    String audioPath;
    private VideoReverseDecoder decoder;
    MediaOutput outputConfig;

    /**
     * Shared between the caller's thread and the worker: runEntry sets it, cancel clears it, and
     * the loop and the completion steps check it.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private boolean hasAudio = false;

    Thread audioThread = null;

    /**
     * 构造函数，创建视频倒放的执行对象
     *
     * @param inputFile 需要倒放的视频文件
     */
    public LSOVideoReverseRunnable(String inputFile) {
        this.videoPath = inputFile;
    }

    /**
     * 视频文件与音频文件合并功能
     *
     * @param videoDstPath 输入视频文件
     * @param audioPath    需要合并的音频文件
     * @return 合并后的文件
     */
    private String mergeAudio(String videoDstPath, String audioPath) {
        if (videoDstPath == null || audioPath == null) {
            return null;
        }
        String outPath = FileUtils.createTempMp4Path();
        List<String> commands = new ArrayList<>();
        // Takes the audio of the first input and the video of the second and copies both without
        // re-encoding. When durationUs is positive, -t trims the output to it, so 4,500,000 us
        // becomes "4.5".
        commands.add("-i");
        commands.add(audioPath);
        commands.add("-i");
        commands.add(videoDstPath);
        commands.add("-map");
        commands.add("0:a");
        commands.add("-map");
        commands.add("1:v");
        if (durationUs > 0) {
            float time = durationUs / 1e6f;
            commands.add("-t");
            commands.add(String.valueOf(time));
        }
        commands.add("-acodec");
        commands.add("copy");
        commands.add("-vcodec");
        commands.add("copy");
        commands.add("-absf");
        commands.add("aac_adtstoasc");
        commands.add("-y");
        commands.add(outPath);

        // 将参数列表转化为数组，执行合并指令
        String[] commandsStr = new String[commands.size()];
        for (int i = 0; i < commands.size(); i++) {
            commandsStr[i] = commands.get(i);
        }
        int result = new BoxVideoEditor().executeVideoEditor(commandsStr);
        // On failure the partial output is deleted, and null tells runEntry to keep the video-only
        // file.
        if (result != 0) {
            LSOLog.e("AeCompositionRunnable merge audio Error.");
            FileUtils.deleteFile(outPath);
            return null;
        }
        return outPath;
    }

    /**
     * 设备是否支持此视频倒播功能
     *
     * @return true支持，false不支持
     */
    public static boolean isSupport() {
        return DeviceInfo.isSupportNV12();
    }

    /**
     * 中断视频倒播，可以在中间取消生成。
     */
    public void cancel() {
        // Only acts while running. Stopping the decoder lets the loop in runEntry exit, and with
        // running false no file is finished or reported.
        if (running.get()) {
            running.set(false);
            VideoReverseDecoder decoder = this.decoder;
            if (decoder != null) {
                decoder.stop();
            }
        }
    }

    /**
     * 根据传入的文件判断是否能对文件进行倒放处理
     *
     * @return true支持，false不支持
     */
    public boolean prepare() {
        // Must be called before start, since runEntry reads mediaInfo and hasAudio set here.
        mediaInfo = new VideoInfo2(videoPath);
        if (mediaInfo.prepare()) {
            hasAudio = mediaInfo.hasAudio();
            return mediaInfo.hasVideo();
        }
        LSOLog.e("prepare ERROR info :" + mediaInfo.toString());
        return false;
    }

    /**
     * 外部设置的资源进行释放回收，建议在不使用此功能后调用此方法。
     */
    @Override
    public void release() {
        cancel();
    }

    @Override
    public void run() {
        try {
            runEntry();
        } catch (Exception e) {
            // The flag is cleared first, so the cancel inside release does nothing more and no
            // completion is reported.
            running.set(false);
            e.printStackTrace();
            LSOLog.e("Reverse run is error:", e);
            notifyError(1201);
            release();
        }
    }

    /**
     * 线程的主功能函数。
     */
    public void runEntry() throws Exception {
        running.set(true);

        decoder = new VideoReverseDecoder(mediaInfo);
        if (!decoder.open()) {
            throw new Exception("video reverse decoder is error. ");
        }

        String videoDstPath = FileUtils.createTempMp4Path();
        ReverseEncoder encoder = new ReverseEncoder();
        int bitRate = MediaUtils.suggestBitRate(mediaInfo.vWidth * mediaInfo.vHeight, 0);
        encoder.setup(mediaInfo.vWidth, mediaInfo.vHeight, (int) mediaInfo.vFrameRate, bitRate, videoDstPath);
        encoder.setRotateAngle((int) mediaInfo.vRotateAngle);

        // Holds one 4:2:0 frame of width * height * 3 / 2 bytes; for example, 1280 x 720 needs
        // 1,382,400 bytes.
        byte[] videoBuffer = new byte[mediaInfo.vWidth * mediaInfo.vHeight * 3 / 2];
        boolean lastPacket = false;
        long ptsUs = 0;
        long lastPtsUs = -1;
        if (hasAudio) {
            audioThread = new Thread(new AudioMergeTask(this));
            audioThread.start();
        }
        while ((!decoder.isEnd()) && running.get()) {
            if (decoder.hasFrame()) {
                // lastPacket marks that videoBuffer holds a frame not yet encoded. The loop sleeps
                // 10 ms whenever there is no such frame or the encoder is not ready.
                lastPacket = true;
                ptsUs = decoder.readFrame(videoBuffer);
            }
            if (lastPacket && encoder.isReady() && running.get()) {
                encoder.drain();
                durationUs = decoder.getDurationUs();
                // 倒放后的时间戳 = 总时长 - 原时间戳
                long reversePtsUs = durationUs - ptsUs;

                // Only strictly increasing reversed timestamps are encoded. With duration
                // 10,000,000 us, original pts 9,960,000 gives 40,000, and a later frame mapping to
                // 40,000 or less is skipped.
                if (reversePtsUs > lastPtsUs) {
                    notifyProgress(reversePtsUs);
                    encoder.encodeFrame(videoBuffer, reversePtsUs);
                    lastPtsUs = reversePtsUs;
                }
                lastPacket = false;
            } else {
                MediaUtils.sleepMs(10);
            }
        }

        // After a cancel the encoder is released without finish.
        if (running.get()) {
            encoder.finish();
        }

        encoder.release();
        decoder.release();
        decoder.clear();

        Thread thread = audioThread;
        if (thread != null) {
            try {
                // Waits at most 30 seconds for the audio task before deciding whether to merge.
                thread.join(30 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            audioThread = null;
        }
        if (running.get()) {
            String outPath = videoDstPath;
            // A merge happens only when audioPath is non-null at this point; if it fails, the
            // video-only file is reported.
            if (audioPath != null) {
                String path = mergeAudio(videoDstPath, audioPath);
                if (path != null) {
                    FileUtils.deleteFile(videoDstPath);
                    outPath = path;
                }
            }
            notifyCompleted(outPath);
        }
        finishFeedback();
    }

    /**
     * 开始对文件进行倒放操作，需要注意的是使用此功能后，需要进行文件的释放操作。
     *
     * @return 是否正在运行
     */
    public boolean start() {
        // running is set inside runEntry on the new thread, so the returned value reflects only
        // how far that thread has got.
        if (!running.get()) {
            Thread thread = new Thread(this);
            thread.start();
        }
        return running.get();
    }
}
