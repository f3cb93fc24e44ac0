/*
 * Extends the keyframe layer with the settings of one clip in a concatenated sequence: source
 * path, a background (blur, image or color), a duration cut, one pending effect and a transition.
 * Each background setter resets the other two stored fields to their defaults, so at most one
 * background kind is recorded for resumeBackground to reapply. Cut times are kept locally for
 * bitmap layers and read from the layer for video layers. An effect added through setLsoEffect
 * stays removable through removeEffect until completeAddEffect drops the reference.
 */
package cn.valmevik.sayingwrod.ui.model.layer;

import android.graphics.Color;

import cn.valmevik.sayingwrod.util.FileUtil;

import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayer;

/**
 * 连接层
 *
 */
public class ConnectLayer extends CommonLayer {
    /**
     * This is the same object the superclass wraps, kept here because the superclass field is
     * private.
     */
    private LSOLayer lsoConcatVideoLayer;
    // 路径
    private String path;
    // 切割画面的开始时间戳
    private long cutStarTimeUs = 0;
    // 切割的结束时间戳
    private long cutEndTimeUs = 0;
    // 缩略图总宽度
    private float thumbnailsWidth = 0;
    // 每张图的缩略图大小
    public static int PERBITMAP_SIZE = 192;
    // 背景模糊度
    private float backgroundBlurLevel = 0.0f;
    // 背景图路径
    private String backgroundPath = "";
    // 背景颜色
    private String backgroundColor = "#000000";

    /**********************************过渡特效相关**********************************************/
    // 过渡时长
    private long transitionDurationUs = 0;
    /**
     * This is a caller-chosen index stored alongside the transition path; it is reset to 0 on
     * cancel.
     */
    private int transitionPathIndex = 0;
    private String transitionPath = "";
    
    public String getTransitionPath() {
        return transitionPath;
    }

    public int getTransitionPathIndex() {
        return transitionPathIndex;
    }

    /**
     * 构造方法
     *
     * @param concatVideoLayer concatVideoLayer
     */
    public ConnectLayer(LSOLayer concatVideoLayer, int position) {
        super(concatVideoLayer, position);
        this.lsoConcatVideoLayer = concatVideoLayer;
    }

    /**
     * 获取路径
     *
     * @return 路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 设置路径
     *
     * @param path 路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    public float getBackgroundBlurLevel() {
        return backgroundBlurLevel;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 设置背景模糊度
     */
    public void setBackgroundBlurLevel(float level) {
        // The image and color fields are cleared, but only the blur level is sent to the layer.
        backgroundPath = "";
        backgroundColor = "#000000";
        backgroundBlurLevel = level;
        lsoConcatVideoLayer.setBackGroundBlurLevel(level);
    }

    /**
     * 设置背景图
     */
    public void setBackgroundPath(String path) {
        // An empty path is ignored and keeps the previous background. If the layer call throws,
        // the exception is only printed and the fields already record the image.
        if (!"".equals(path)) {
            backgroundPath = path;
            backgroundColor = "#000000";
            backgroundBlurLevel = 0.0f;
            try {
                lsoConcatVideoLayer.setBackGroundBitmap(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置背景颜色
     */
    public void setBackgroundColor(int color) {
        // The color is stored as a hex string so that resumeBackground can turn it back into an
        // int with Color.parseColor.
        backgroundColor = FileUtil.toHexEncoding(color);
        backgroundPath = "";
        backgroundBlurLevel = 0.0f;
        lsoConcatVideoLayer.setBackGroundColor(color);
    }


    /**
     * 得到开始裁剪的时间
     *
     * @return 微秒为单位
     */
    public long getCutStarTimeUs() {
        // Bitmap layers keep the cut in this object's own fields; video layers report it
        // themselves.
        if (lsoConcatVideoLayer.isConcatBitmapLayer()) {
            return cutStarTimeUs;
        } else {
            return lsoConcatVideoLayer.getCutStartTimeUs();
        }
    }

    /**
     * 得到裁剪结束的时间
     *
     * @return 微秒为单位
     */
    public long getCutEndTimeUs() {
        if (lsoConcatVideoLayer.isConcatBitmapLayer()) {
            // With no cut recorded, the end defaults to the display duration and is cached, so a
            // later change of display duration is not picked up.
            if (cutEndTimeUs == 0) {
                cutEndTimeUs = lsoConcatVideoLayer.getDisplayDurationUs();
            }
            return cutEndTimeUs;
        } else {
            return lsoConcatVideoLayer.getCutEndTimeUs();
        }
    }

    /**
     * 裁剪原视频时长
     */
    public void cutoffDurationTimeUs(long StartTimeUs, long EndTimeUs, long durationTimeUs) {
        // 边界判断
        if (StartTimeUs < 0) {
            // Start is raised to 0, and end and duration are capped at the original length; for
            // example, start -5 and end 12 s on a 10 s clip become 0 to 10 s.
            StartTimeUs = 0;
        }
        if (EndTimeUs > lsoConcatVideoLayer.getOriginalDurationUs()) {
            EndTimeUs = lsoConcatVideoLayer.getOriginalDurationUs();
        }
        if (durationTimeUs > lsoConcatVideoLayer.getOriginalDurationUs()) {
            durationTimeUs = lsoConcatVideoLayer.getOriginalDurationUs();
        }
        // After clamping, an end of 0, an end before the start or a non-positive duration leaves
        // everything unchanged.
        if (EndTimeUs == 0){
            return;
        }
        if (EndTimeUs < StartTimeUs) {
            return;
        }
        if (durationTimeUs <= 0){
            return;
        }
        // Bitmap layers store the range and take durationTimeUs as their display length; video
        // layers get the range and ignore durationTimeUs.
        if (lsoConcatVideoLayer.isConcatBitmapLayer()) {
            cutStarTimeUs = StartTimeUs;
            cutEndTimeUs = EndTimeUs;
            lsoConcatVideoLayer.setDisplayDurationUs(durationTimeUs);
        } else {
            lsoConcatVideoLayer.setCutDurationUs(StartTimeUs, EndTimeUs);
        }if (StartTimeUs == 0 && EndTimeUs == lsoConcatVideoLayer.getOriginalDurationUs()) {
            setHasDurationClip(false);
        }else{
            setHasDurationClip(true);
        }
    }

    /**
     * 取消背景设置
     */
    public void cancelBackground() {
        // The stored choices are wiped as well, so a later resumeBackground applies nothing.
        backgroundColor = "#000000";
        backgroundPath = "";
        backgroundBlurLevel = 0.0f;
        lsoConcatVideoLayer.setBackGroundColor(Color.BLACK);
    }

    /**
     * 恢复背景设置
     */
    public void resumeBackground() {
        // Black is the default and is skipped, so only a recorded non-default color, image or blur
        // is reapplied.
        if (backgroundColor != null && backgroundColor.charAt(0) == '#' && !"#000000".equalsIgnoreCase(backgroundColor)) {
            lsoConcatVideoLayer.setBackGroundColor(Color.parseColor(backgroundColor));
        }
        if (!"".equalsIgnoreCase(backgroundPath)) {
            lsoConcatVideoLayer.setBackGroundBitmap(backgroundPath);
        }
        if (backgroundBlurLevel != 0.0f) {
            lsoConcatVideoLayer.setBackGroundBlurLevel(backgroundBlurLevel);
        }
    }


    /**
     * 得到缩略图的宽度
     *
     * @return 相对值
     */
    public float getThumbnailsWidth() {
        // Width is the duration in seconds times PERBITMAP_SIZE; for example, 2,500,000 us gives
        // 2.5 × 192 = 480. A missing layer gives -1 µs and a small negative width.
        thumbnailsWidth = 0;
        thumbnailsWidth += getDuration() * 1.0f / 1000 / 1000 * 1.0f * PERBITMAP_SIZE;
        return thumbnailsWidth;
    }

    private LSOEffect tempLsoEffect;
    private String tempEffectPath;
    private long tempEffectStartTimeUs;

    public LSOEffect getTempLsoEffect() {
        return tempLsoEffect;
    }

    public String getTempEffectPath() {
        return tempEffectPath;
    }

    /**
     * 添加或替换特效
     *
     * @param path             特效路径
     * @param startTimeUs      特效开始时间
     * @param effectDurationUs 特效持续时长(-1默认持续时长)
     * @param playEffect       直接播放
     * @return 特效添加/替换是否成功
     */
    public int setLsoEffect(String path, long startTimeUs, long effectDurationUs, boolean playEffect) {
        // An empty path or a negative start returns -1 before anything changes; otherwise the
        // previous pending effect is removed, so at most one is tracked.
        if ("".equals(path) || startTimeUs < 0) {
            return -1;
        }
        removeEffect();
        tempEffectPath = path;
        LSOEffect lsoEffect = lsoConcatVideoLayer.addEffectAtCompTimeUs(path, startTimeUs);
        tempLsoEffect = lsoEffect;
        // At this point tempEffectPath already holds the new path even though no effect was
        // created.
        if (tempLsoEffect == null){
            return -1;
        }
        // A duration of zero or below, such as -1, keeps the effect's own default length.
        if (effectDurationUs > 0) {
            tempLsoEffect.setDisplayDurationUs(effectDurationUs);
        }
        if (playEffect) {
            lsoConcatVideoLayer.playEffect(tempLsoEffect);
        }
        return 1;
    }

    /**
     * This only forgets the effect; it stays on the layer and can no longer be removed through
     * removeEffect.
     */
    public void completeAddEffect(){
        tempLsoEffect = null;
        tempEffectPath = "";
    }

    /**
     * 移除特效/当前的特效
     */
    public void removeEffect() {
        if (tempLsoEffect != null) {
            if (!"".equalsIgnoreCase(tempEffectPath)) {
                lsoConcatVideoLayer.removeEffect(tempLsoEffect);
            }
        }
    }

    public long getTransitionDurationUs() {
        return transitionDurationUs;
    }

    /**
     * 添加过渡特效
     */
    public void setTransition(int pathIndex, String path, long transitionDurationUs, boolean playTransition) {
        // An empty path leaves the current transition untouched. The mask path is set before the
        // duration, and both come before any playback.
        if (lsoConcatVideoLayer != null && !"".equalsIgnoreCase(path)) {
            this.transitionDurationUs = transitionDurationUs;
            lsoConcatVideoLayer.setTransitionMaskPath(path);
            lsoConcatVideoLayer.setTransitionDurationUs(transitionDurationUs);
            if (playTransition) {
                lsoConcatVideoLayer.playTransition();
            }
            transitionPath = path;
            transitionPathIndex = pathIndex;
        }
    }

    /**
     * 改变过渡时长
     * @param transitionDurationUs 过渡时长
     * @param playTransition 直接播放过渡效果
     */
    public void changeTransitionDuration(long transitionDurationUs, boolean playTransition) {
        // Only a transition with a nonzero stored duration can be changed.
        if (lsoConcatVideoLayer != null && this.transitionDurationUs != 0) {
            this.transitionDurationUs = transitionDurationUs;
            lsoConcatVideoLayer.setTransitionDurationUs(transitionDurationUs);
            if (playTransition) {
                lsoConcatVideoLayer.playTransition();
            }
        }
    }

    /**
     * 取消过渡特效
     */
    public void cancelTransition() {
        // All transition fields go back to their defaults, so changeTransitionDuration does
        // nothing until setTransition is called again.
        if (lsoConcatVideoLayer != null) {
            lsoConcatVideoLayer.cancelTransition();
            transitionDurationUs = 0;
            transitionPath = "";
            transitionPathIndex = 0;
        }
    }
}
