/*
 * Stand-in for the LanSo video SDK's LSOLayer (the LanSo video SDK is not served here): a layer of
 * an edit player (a clip of the main track, or a picture, GIF, video or effect over it). The
 * renderer is not rebuilt: the layer keeps every setting for the app to read back and for the
 * export, which draws its colour values with ffmpeg's filters (colourFilters). Thumbnails and
 * reversing are made from the file with the machine's ffmpeg on a background thread, reported on
 * the main thread.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LSOLayer {
    static final int TYPE_VIDEO = 1;
    static final int TYPE_BITMAP = 3;
    static final int TYPE_GIF = 4;

    private final int type;
    protected String path;
    private Bitmap bitmap;
    private int layerWidth;
    private int layerHeight;
    private long originalDurationUs;
    private boolean concat;
    private boolean mvEffect;
    LSOEditPlayerState owner;
    private float positionX;
    private float positionY;
    private float scaleWidth;
    private float scaleHeight;
    private float rotation;
    private float opacity = 1f;
    private boolean mirrorX;
    private boolean mirrorY;
    private long startTimeOfComp;
    private long displayDurationUs;
    private long cutStartUs;
    private long cutEndUs;
    private float audioVolume = 1f;
    private boolean looping;
    private float beautyLevel;
    private float brightness = 1f;
    private float contrast = 1f;
    private float exposure = 1f;
    private float hue = 1f;
    private float saturation = 1f;
    private float sharp = 1f;
    private float whiteBalance = 1f;
    private LSOGreenMattingType greenMatting = LSOGreenMattingType.NONE;
    private LSOScaleType scaleType;
    private final RectF cropRect = new RectF(0f, 0f, 1f, 1f);
    private Bitmap backGroundBitmap;
    private int backGroundColor;
    private float backGroundBlurLevel;
    private String tag;
    private Object userObject;
    private String description;
    private boolean selected;
    private boolean touchEnable = true;
    private String transitionMaskPath;
    private long transitionDurationUs;
    private long transitionStartTimeOfComp;
    private float videoSpeed = 1f;
    private boolean transitionPlaying;
    private boolean videoReverse;
    private String reversedPath;
    private final List<LSOEffect> effects = new ArrayList<>();

    /** A layer of the SDK's own kinds (type), filled by setSource. */
    protected LSOLayer(int type, Context context) {
        this.type = type;
    }

    LSOLayer(LSOAsset asset, boolean concat) {
        this.type = asset.isVideo() ? TYPE_VIDEO : asset.getPath() != null && asset.getPath().toLowerCase().endsWith(".gif")
                ? TYPE_GIF : TYPE_BITMAP;
        this.bitmap = asset.getPath() == null ? asset.getBitmap() : null;
        this.concat = concat;
        setSource(asset.getPath(), asset.getWidth(), asset.getHeight(), asset.getDurationUs());
    }

    protected void setSource(String path, int width, int height, long durationUs) {
        this.path = path;
        this.layerWidth = width;
        this.layerHeight = height;
        this.scaleWidth = width;
        this.scaleHeight = height;
        this.originalDurationUs = durationUs;
        this.displayDurationUs = durationUs;
        this.cutEndUs = durationUs;
    }

    protected int initLayer() {
        return 0;
    }

    protected void setActive(boolean enable) {
    }

    public void stopLayer() {
    }

    /**
     * This draws nothing in this stub, unlike the SDK's layer, which renders its picture into the
     * composition. Position, scale, rotation, mirroring, crop and background settings kept here
     * only reach an output through LSOEditPlayerLayers.toDrawPad, and that export does not read
     * rotation, mirroring, crop or background.
     */
    protected void drawLayer() {
    }

    protected boolean ownsTexture() {
        return false;
    }

    protected void releaseLayer() {
    }

    /**
     * The texture id is ignored in this stub, and ownsTexture always answers false, so no GL
     * texture is ever held or freed by a layer here.
     */
    protected void setTextureId(int textureId) {
    }

    public void setScaleType(LSOScaleType scaleType) {
        this.scaleType = scaleType;
    }

    LSOScaleType getScaleType() {
        return scaleType;
    }

    public int getType() {
        return type;
    }

    public String getOriginalPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    /** The file the export reads: the reversed copy while reversed. */
    String getSourcePath() {
        return videoReverse && reversedPath != null ? reversedPath : path;
    }

    public boolean isConcatVideoLayer() {
        return concat && type == TYPE_VIDEO;
    }

    public boolean isConcatBitmapLayer() {
        return concat && type != TYPE_VIDEO;
    }

    public boolean isMvEffect() {
        return mvEffect;
    }

    void setMvEffect(boolean mvEffect) {
        this.mvEffect = mvEffect;
    }

    public int getLayerWidth() {
        return layerWidth;
    }

    public int getLayerHeight() {
        return layerHeight;
    }

    public long getOriginalDurationUs() {
        return originalDurationUs;
    }

    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    public void setPosition(LSOLayerPosition position) {
        if (owner != null && position == LSOLayerPosition.CENTER) {
            setPosition(owner.compWidth() / 2f, owner.compHeight() / 2f);
        }
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public PointF getCenterPositionInView() {
        return new PointF(positionX, positionY);
    }

    public void setCenterPositionInView(float x, float y) {
        setPosition(x, y);
    }

    public void setScaledValue(float width, float height) {
        scaleWidth = width;
        scaleHeight = height;
    }

    public void setScaleSizeInView(float width, float height) {
        setScaledValue(width, height);
    }

    public void resetScaleSize() {
        setScaledValue(layerWidth, layerHeight);
    }

    public float getScaleWidth() {
        return scaleWidth;
    }

    public float getScaleHeight() {
        return scaleHeight;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public void setTouchRotateAngle(float angle) {
        rotation = angle;
    }

    public void setOpacityPercent(float percent) {
        opacity = percent;
    }

    public float getOpacityPercent() {
        return opacity;
    }

    public void setLayerMirror(boolean mirrorX, boolean mirrorY) {
        this.mirrorX = mirrorX;
        this.mirrorY = mirrorY;
    }

    public boolean isMirrorX() {
        return mirrorX;
    }

    public boolean isMirrorY() {
        return mirrorY;
    }

    public void setStartTimeOfComp(long timeUs) {
        startTimeOfComp = timeUs;
    }

    public long getStartTimeOfComp() {
        return startTimeOfComp;
    }

    public void setDisplayDurationUs(long durationUs) {
        displayDurationUs = durationUs;
        if (owner != null) {
            owner.durationChanged();
        }
    }

    /** The time the layer is shown; a clip's blend into the next one is the next clip's time. */
    public long getDisplayDurationUs() {
        return displayDurationUs - getTransitionUs();
    }

    /** Keeps the part of the file from start to end. */
    public void setCutDurationUs(long startUs, long endUs) {
        cutStartUs = Math.max(0, startUs);
        cutEndUs = endUs > cutStartUs ? Math.min(endUs, originalDurationUs) : originalDurationUs;
        setDisplayDurationUs(cutEndUs - cutStartUs);
    }

    public long getCutStartTimeUs() {
        return cutStartUs;
    }

    public long getCutEndTimeUs() {
        return cutEndUs;
    }

    public long getThumbnailDurationUs() {
        return originalDurationUs;
    }

    public void setVideoSpeed(float speed) {
        videoSpeed = speed;
    }

    public float getVideoSpeed() {
        return videoSpeed;
    }

    public void setAudioVolume(float volume) {
        audioVolume = volume;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public void setBrightnessPercent2X(float value) {
        brightness = value;
    }

    public float getBrightnessPercent2X() {
        return brightness;
    }

    public void setContrastFilterPercent2X(float value) {
        contrast = value;
    }

    public float getContrastFilterPercent2X() {
        return contrast;
    }

    public void setExposurePercent2X(float value) {
        exposure = value;
    }

    public float getExposurePercent2X() {
        return exposure;
    }

    public void setHueFilterPercent2X(float value) {
        hue = value;
    }

    public float getHueFilterPercent2X() {
        return hue;
    }

    public void setSaturationFilterPercent2X(float value) {
        saturation = value;
    }

    public float getSaturationFilterPercent2X() {
        return saturation;
    }

    public void setSharpFilterPercent2X(float value) {
        sharp = value;
    }

    public float getSharpFilterPercent2X() {
        return sharp;
    }

    public void setWhiteBalanceFilterPercent2X(float value) {
        whiteBalance = value;
    }

    public float getWhiteBalanceFilterPercent2X() {
        return whiteBalance;
    }

    /**
     * ffmpeg's filters for the colour values set (each from 0 to 2, 1 leaving the picture as
     * it is): brightness (up to half the range either way), contrast and saturation (eq), hue
     * (turned by up to 180 degrees), exposure (up to 3 stops), white balance (warmer above 1: a
     * lower colour temperature) and sharpness (unsharp); each followed by a comma, "" when all are 1.
     */
    String colourFilters() {
        StringBuilder f = new StringBuilder();
        // Unlike the SDK, which applies these values in its own renderer, this stub turns them
        // into ffmpeg filter text for the export. For example, brightness 1.5 and contrast 1.5
        // with saturation 1 give "eq=brightness=0.250:contrast=2.500:saturation=1.000,", since
        // contrast above 1 is stretched threefold. Hue 1.5 gives "hue=h=90.0,", and white balance
        // 1.2 gives "colortemperature=temperature=5600,".
        if (brightness != 1f || contrast != 1f || saturation != 1f) {
            f.append(String.format(Locale.US, "eq=brightness=%.3f:contrast=%.3f:saturation=%.3f,", (brightness - 1f) / 2f,
                    contrast <= 1f ? contrast : 1f + (contrast - 1f) * 3f, saturation));
        }
        if (hue != 1f) {
            f.append(String.format(Locale.US, "hue=h=%.1f,", (hue - 1f) * 180f));
        }
        if (exposure != 1f) {
            f.append(String.format(Locale.US, "exposure=exposure=%.3f,", (exposure - 1f) * 3f));
        }
        if (whiteBalance != 1f) {
            f.append(String.format(Locale.US, "colortemperature=temperature=%.0f,", 6500f - (whiteBalance - 1f) * 4500f));
        }
        if (sharp != 1f) {
            f.append(String.format(Locale.US, "unsharp=5:5:%.3f,", (sharp - 1f) * 2f));
        }
        return f.toString();
    }

    public void setGreenMattingType(LSOGreenMattingType type) {
        greenMatting = type;
    }

    public boolean isGreenMatting() {
        return greenMatting != LSOGreenMattingType.NONE;
    }

    /** The shown part of the picture, as fractions. */
    public void setCropRectPercent(float left, float top, float right, float bottom) {
        cropRect.set(left, top, right, bottom);
    }

    /** A picture file behind the clip; null for none. */
    public void setBackGroundBitmap(String path) {
        backGroundBitmap = path == null ? null : BitmapFactory.decodeFile(path);
    }

    public void setBackGroundColor(int color) {
        backGroundColor = color;
    }

    public void setBackGroundBlurLevel(float level) {
        backGroundBlurLevel = level;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setUserObject(Object object) {
        userObject = object;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    public void setTransitionMaskPath(String path) {
        transitionMaskPath = path;
    }

    public void setTransitionDurationUs(long durationUs) {
        transitionDurationUs = durationUs;
    }

    /** The transition into the next clip starts this long before this clip's end. */
    public void playTransition() {
        transitionPlaying = true;
        transitionStartTimeOfComp = startTimeOfComp + Math.max(0, displayDurationUs - transitionDurationUs);
        if (owner != null) {
            owner.durationChanged();
        }
    }

    /** How long this clip's end blends into the next clip's start; 0 without a transition. */
    long getTransitionUs() {
        return transitionPlaying ? Math.min(transitionDurationUs, displayDurationUs) : 0;
    }

    public long getTransitionStartTimeOfComp() {
        return transitionPlaying ? transitionStartTimeOfComp : 0;
    }

    public void cancelTransition() {
        boolean was = transitionPlaying;
        transitionPlaying = false;
        transitionMaskPath = null;
        transitionStartTimeOfComp = 0;
        if (was && owner != null) {
            owner.durationChanged();
        }
    }

    /** Removes the in, out and group animations. */
    public void removeAllAnimationList() {
    }

    /** Adds an effect (an MV or a picture over this layer) from the composition time on. */
    public LSOEffect addEffectAtCompTimeUs(LSOAsset asset, long timeUs) {
        LSOEffect effect = new LSOEffect(asset);
        effect.setStartTimeOfComp(timeUs);
        effects.add(effect);
        return effect;
    }

    public LSOEffect addEffectAtCompTimeUs(String path, long timeUs) {
        try {
            return addEffectAtCompTimeUs(new LSOAsset(path), timeUs);
        } catch (Exception e) {
            return null;
        }
    }

    public void playEffect(LSOEffect effect) {
        if (effect != null && !effects.contains(effect)) {
            effects.add(effect);
        }
    }

    public void removeEffect(LSOEffect effect) {
        effects.remove(effect);
    }

    public void removeEffect() {
        effects.clear();
    }

    public boolean isVideoReverse() {
        return videoReverse;
    }

    /** Turns reversing on (making the reversed copy once) or off; reports on the main thread. */
    public void setVideoReverseAsync(boolean reverse, OnVideoReverseListener listener) {
        if (!reverse || reversedPath != null || type != TYPE_VIDEO) {
            videoReverse = reverse && reversedPath != null;
            if (listener != null) {
                MainThread.post(() -> listener.onCompleted(true));
            }
            return;
        }
        // Unlike the SDK, this stub makes the reversed copy by running ffmpeg's reverse and
        // areverse filters over the whole file into a temporary MP4. That copy is reused by later
        // calls through reversedPath. A failed run leaves videoReverse unchanged and reports
        // false.
        new Thread(() -> {
            String out = FileUtils.createTempMp4Path();
            int code = new BoxVideoEditor() {
                @Override
                protected void onProgress(int percent) {
                    if (listener != null) {
                        MainThread.post(() -> listener.reverseProgress(percent));
                    }
                }
            }.executeVideoEditor(new String[]{"-i", path, "-vf", "reverse", "-af", "areverse", "-c:v", "libx264",
                    "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-y", out});
            if (code == 0) {
                reversedPath = out;
                videoReverse = true;
            }
            if (listener != null) {
                MainThread.post(() -> listener.onCompleted(code == 0));
            }
        }).start();
    }

    public void getThumbnailAsync(OnLanSongSDKThumbnailBitmapListener listener) {
        thumbnails(listener, false);
    }

    /** The first thumbnail alone. */
    public void getThumbnailAsync(onGetLayerThumbNailListener listener) {
        thumbnails(first(listener), false);
    }

    /** The last frame's thumbnail. */
    public void getLastThumbnailAsync(onGetLayerThumbNailListener listener) {
        thumbnails(first(listener), true);
    }

    private static OnLanSongSDKThumbnailBitmapListener first(onGetLayerThumbNailListener listener) {
        return new OnLanSongSDKThumbnailBitmapListener() {
            private boolean given;

            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                if (!given) {
                    given = true;
                    listener.onThumbnail(bitmap);
                }
            }

            @Override
            public void onCompleted(boolean success) {
            }
        };
    }

    /** One thumbnail a second of a video (or its last one), or the picture itself. */
    private void thumbnails(OnLanSongSDKThumbnailBitmapListener listener, boolean lastOnly) {
        // Unlike the SDK's decoder, this stub has ffmpeg write 160-pixel-wide PNGs into a
        // temporary folder. It decodes them in name order, deletes them, and delivers every bitmap
        // on the main thread only after all are made. A picture layer yields its bitmap, or the
        // decoded file, as its single thumbnail.
        new Thread(() -> {
            List<Bitmap> result = new ArrayList<>();
            if (type == TYPE_VIDEO && path != null) {
                File dir = new File(FileUtils.createTempPath("_thumbs"));
                dir.mkdirs();
                String[] cmd = lastOnly
                        ? new String[]{"-sseof", "-0.5", "-i", path, "-frames:v", "1", "-vf", "scale=160:-2", "-y",
                        new File(dir, "1.png").getAbsolutePath()}
                        : new String[]{"-i", path, "-vf", "fps=1,scale=160:-2", "-y",
                        new File(dir, "%05d.png").getAbsolutePath()};
                new BoxVideoEditor().executeVideoEditor(cmd);
                File[] files = dir.listFiles();
                if (files != null) {
                    Arrays.sort(files);
                    for (File f : files) {
                        Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
                        if (b != null) {
                            result.add(b);
                        }
                        f.delete();
                    }
                }
                dir.delete();
            } else {
                Bitmap b = bitmap != null ? bitmap : path != null ? BitmapFactory.decodeFile(path) : null;
                if (b != null) {
                    result.add(b);
                }
            }
            MainThread.post(() -> {
                for (Bitmap b : result) {
                    listener.onThumbnailBitmap(b);
                }
                listener.onCompleted(!result.isEmpty());
            });
        }).start();
    }

    public interface onGetLayerThumbNailListener {
        void onThumbnail(Bitmap bitmap);
    }
}
