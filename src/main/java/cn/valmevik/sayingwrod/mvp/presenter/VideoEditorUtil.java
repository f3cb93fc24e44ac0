/*
 * Keeps the picked clips as shared static state, derives total and selected durations from them,
 * and wraps FFmpeg rescale commands and a metadata size read. initMediaBean must run first: it
 * refills the shared list and caps each long clip to a 300000 ms crop, and the duration getters
 * then read that list. A clip with destination 6 is treated as a single transcoded video, and the
 * first entry alone then decides the totals. The rescale helpers return the output path only when
 * the command succeeds, and null otherwise.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.media.MediaMetadataRetriever;

import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;

import com.lansosdk.videoeditor.VideoEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoEditorUtil {


    // 素材列表
    static List<UploadMediaBean> mediaBeans;


    public static void initMediaBean(List<UploadMediaBean> beans) {
        if (mediaBeans != null)
            mediaBeans.clear();
        else
            mediaBeans = new ArrayList<>();

        // addAll copies references, so the crop times set below also change the caller's bean
        // objects.
        if (beans != null)
            mediaBeans.addAll(beans);

        // A null or empty input leaves the shared list empty.
        if (beans == null || beans.isEmpty())
            return;

        // 6: single gallery video that is transcoded
        if (beans.get(0).getDestination() == 6) {

            // Only the first clip is capped: a 420000 ms clip becomes crop 0..300000, while a clip
            // at or under the limit keeps its existing crop values.
            long currentLimide = getCurrentLimiteMill();
            if (mediaBeans.get(0).getFileDuration() > currentLimide) {
                mediaBeans.get(0).setCropStartTime(0);
                mediaBeans.get(0).setCropEndTime(currentLimide);
            }

        } else {

            if (mediaBeans != null) {
                // Each clip is capped on its own against the same limit.
                for (int i = 0; i < mediaBeans.size(); i++) {
                    long currentLimide = getCurrentLimiteMill();
                    if (mediaBeans.get(i).getFileDuration() > currentLimide) {
                        mediaBeans.get(i).setCropStartTime(0);
                        mediaBeans.get(i).setCropEndTime(currentLimide);
                    }

                }
            }
        }
    }

    /**
     * 当前可以选择的时长
     *
     * @return
     */
    private static long getCurrentLimiteMill() {
        // 300000 ms is five minutes.
        return 300000L;

    }

    /**
     * 获取视频total时长-毫秒
     *
     * @return
     */
    public static long getTotalMill() {

        long total = 0;
        if (mediaBeans != null) {

            // The destination check reads the first clip on every pass. When it is 6, the first
            // clip's full duration is returned on the first iteration; otherwise all file
            // durations are summed.
            for (int i = 0; i < mediaBeans.size(); i++) {
                //单独处理一下单视频转码问题
                if (mediaBeans.get(0).getDestination() == 6) {
                    total = mediaBeans.get(0).getFileDuration();
                    return total;
                } else {
                    total = total + mediaBeans.get(i).getFileDuration();
                }

            }
        }
        return total;
    }

    /**
     * 获取视频已选择时长
     *
     * @return
     */
    public static long getTotalSelectMill() {

        long total = 0;
        if (mediaBeans != null) {
            for (int i = 0; i < mediaBeans.size(); i++) {
                //单独处理一下单视频转码问题
                if (mediaBeans.get(i).getDestination() == 6) {
                    if ((mediaBeans.get(0).getCropEndTime() - mediaBeans.get(0).getCropStartTime()) > 0) {
                        total = mediaBeans.get(0).getCropEndTime() - mediaBeans.get(0).getCropStartTime();
                    }
                    return total;
                } else {
                    total += mediaBeans.get(i).getCropEndTime() - mediaBeans.get(i).getCropStartTime() > 0 ?
                            mediaBeans.get(i).getCropEndTime() - mediaBeans.get(i).getCropStartTime()
                            : 0;
                }

            }
        }
        return total;
    }

    /**
     * 获取视频数量
     *
     * @return
     */
    public static int mediaCount() {
        return mediaBeans != null ? mediaBeans.size() : 0;
    }


    public static long getTotalShowMill() {

        // With several clips the selected crop total is shown; with one clip or none, the full
        // file duration is shown.
        if (mediaCount() > 1) {
            return VideoEditorUtil.getTotalSelectMill();
        } else {
            return VideoEditorUtil.getTotalMill();
        }

    }

    /**
     * 调节至 指定分辨率
     *
     * @param path
     * @param newW
     * @param newH
     * @param fps
     * @return
     */
    public static String changeVideoResolution(String path, int newW, int newH, float fps) {
        // The default output goes to the temp folder, named "temp" plus the source file name.
        String dest = FileUtil.getTempPath() + File.separator + "temp" + FileUtil.getFileName(path);
        return changeVideoResolution(path, newW, newH, fps, dest);
    }

    /**
     * 调节至 指定分辨率
     *
     * @param path
     * @param newW
     * @param newH
     * @param fps
     * @param destPath
     * @return destPath;
     */
    public static String changeVideoResolution(String path, int newW, int newH, float fps, String destPath) {

        VideoEditor videoEditor = new VideoEditor();
        // Odd sizes are rounded down to even (721 becomes 720), and fps is truncated (29.97
        // becomes 29).
        int result = videoEditor.executeCmd(
                FFmpegUtil.changeVideoResolution(path, destPath, newW % 2 == 1 ? newW - 1 : newW, newH % 2 == 1 ? newH - 1 : newH, (int) fps));
        // Success needs both a zero result and an existing output file; otherwise null is
        // returned.
        if (result == 0 && FileUtil.isFileExists(destPath))
            return destPath;
        return null;

    }

    /**
     * 调节至 指定分辨率
     *
     * @param path
     * @param newW
     * @param newH
     * @param fps
     * @param destPath
     * @return destPath;
     */
    public static String changeVideoResolutionLoop(String path, int newW, int newH, float fps, String destPath, int margin, int frameCount, int offset) {

        VideoEditor videoEditor = new VideoEditor();
        // Uses the same even rounding and fps truncation; false is passed as FFmpegUtil's first
        // loop argument, and margin, frameCount and offset pass through unchanged.
        int result = videoEditor.executeCmd(
                FFmpegUtil.changeVideoResolutionLoop(false, path, destPath, newW % 2 == 1 ? newW - 1 : newW, newH % 2 == 1 ? newH - 1 : newH, (int) fps, margin, frameCount, offset));
        if (result == 0 && FileUtil.isFileExists(destPath))
            return destPath;
        return null;
    }

    /**
     * 获取视频高宽度
     *
     * @param path
     * @return int[]
     */
    public static int[] getVideoHeightAndWidth(String path) {
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            String widths = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heights = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            // Missing or non-numeric metadata gives 0 for that side.
            int width = Utils.isNumber(widths) ? Integer.parseInt(widths) : 0;
            int height = Utils.isNumber(heights) ? Integer.parseInt(heights) : 0;
            // The order is height first, then width.
            return new int[]{height, width};
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release runs on both success and failure, and its own exceptions are only printed.
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, such as a path the retriever cannot open.
        return new int[]{0, 0};
    }
}
