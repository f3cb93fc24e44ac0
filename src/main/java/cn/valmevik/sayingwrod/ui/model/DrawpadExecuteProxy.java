/*
 * Builds and arranges every layer of an export drawpad from one SubEditVideoObject: the main
 * video, background music and dub audio, a background, a foreground, a picture-in-picture clip
 * with its optional frame and mask, sticker and MV layers, and one canvas layer that redraws text,
 * progress, timing and snow effects on every frame. Callers hand over the on-screen views,
 * behaviours and mask rectangle through the setters and add methods before startAddLayer, because
 * the add and settle steps read those fields. The created layers are kept in fields shared by the
 * add*, settle* and setLayerPos steps, so each add step must run before its settle step and
 * setLayerPos must run last.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.bgeffect.LayerShakeAnimation;
import cn.valmevik.sayingwrod.ui.model.layeranimation.chartleteffect.LayerChartletAnim;
import cn.valmevik.sayingwrod.ui.model.layeranimation.chartleteffect.LayerChartletInAnim;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.sound.SoundFile;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.ChartletControlableEvent;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseSubTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerChartletView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerVideoView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextJadeTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.anim.AnimFactory;
import cn.valmevik.sayingwrod.view.surface.SnowDropView;

import com.lansosdk.LanSongFilter.LanSongBlurFilter;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MVCacheLayer;
import com.lansosdk.box.MVLayerENDMode;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Binds the base manager to the export drawpad type and to the edited video object; drawpad and
 * videoObject are the inherited fields every method below reads.
 */
public class DrawpadExecuteProxy extends BaseLayerManager<DrawPadAllExecute2, SubEditVideoObject> {
    /**
     * A non-null drawpad gets a black background, so any pad area not covered by a layer renders
     * black.
     */
    public DrawpadExecuteProxy(DrawPadAllExecute2 drawpad, SubEditVideoObject videoObject) {
        super(drawpad, videoObject);
        if (drawpad != null) {
            drawpad.setBackgroundColor(Color.BLACK);
        }
    }

    AudioLayer subAudioLayrt;
    AudioLayer dubAudioLayer;
    /**
     * Layer created from the main video file; it stays the visible main video unless a blur
     * background adds a sub-layer.
     */
    VideoFrameLayer mainVideoLayer;
    /**
     * Sub-layer taken from mainVideoLayer when the background is a blur; when set,
     * getMainVideoLayer returns it instead of mainVideoLayer.
     */
    Layer mainSubVideoLayer;
    CanvasLayer subLayer;
    /**
     * In the blur case this is the same object as mainVideoLayer, which then carries the blur
     * filter and is pushed to the back.
     */
    Layer bgLayer;
    Layer fgLayer;
    protected Layer pipLayer;
    protected Layer pipFgLayer;
    /**
     * Mask rectangle in view coordinates; settleDissovle multiplies it by the export scale, and
     * settleDissovleNew only checks that it is set.
     */
    RectF maskRect;
    List<Layer> mv3dLayers;
    List<StickerVideoView> mv3dviews;
    private List<StickerChartletView> newChartletViews;
    /**
     * Shared by settleCharlets, which replaces the list, and settleNewChartlets, which appends to
     * it, so the z-order pass sees both kinds of sticker.
     */
    List<Layer> chartletLayers;
    private List<StickerView> chartlets;
    /**
     * Export copies of jade text behaviours, keyed by the hashCode of the on-screen behaviour, so
     * one copy is built once and then reused on every frame.
     */
    private HashMap<Integer, TextTouchBehaviorNew> jadeBehaviorMap = new HashMap<>();
    private AnimFactory chartletAnimFactory;
    protected List<TextStickerView<BaseSubTextTouchBehaviorNew>> textTouchViews; // 记录文字behavior
    protected TextStickerView progressView; // 进度条
    protected TextStickerView timingView;
    protected TextStickerView dissovleView; // 渐显渐变
    protected SnowDropView snowDropView;
    protected TextTouchBehaviorNew subBehavior;
    protected TextTouchBehaviorNew tranBehavior;

    public void setTextTouchViews(List<TextStickerView<BaseSubTextTouchBehaviorNew>> textTouchViews) {
        this.textTouchViews = textTouchViews;
    }

    public void setProgressBean(TextStickerView progressView) {
        this.progressView = progressView;
    }

    public void setTimingView(TextStickerView timingView) {
        this.timingView = timingView;
    }

    public void setDissovleView(TextStickerView dissovleView) {
        this.dissovleView = dissovleView;
    }

    public void setSubBehavior(TextTouchBehaviorNew subBehavior) {
        this.subBehavior = subBehavior;
    }

    public void setTranBehavior(TextTouchBehaviorNew tranBehavior) {
        this.tranBehavior = tranBehavior;
    }

    public void setMaskRect(RectF maskRect) {
        this.maskRect = maskRect;
    }

    /**
     * All layers are added first, then configured, then stacked. settleMainVideo has to follow
     * addBgLayer because a blur background swaps the layer that getMainVideoLayer returns.
     * settleCharlets has to run before settleNewChartlets because it replaces chartletLayers,
     * which would drop the new chartlet layers from the stacking pass. setLayerPos comes last so
     * it can see every layer field.
     */
    @Override
    public void startAddLayer() {
        addMainVideoLayer(drawpad);
        addSubAudioLayer(drawpad);
        addBgLayer(drawpad);
        addFgLayer(drawpad);
        addPipLayer(drawpad);
        addSubLayer(drawpad);

        settleMainVideo(drawpad);
        settleBg(drawpad);
        settleFg(drawpad);
        settlePip(drawpad);
        setFreehand(drawpad);
        settleSub(drawpad);

        settleDissovle(drawpad);
        settleDissovleNew(drawpad);
        settleCharlets(drawpad);
        settleNewChartlets(drawpad);
        settle3Ds(drawpad);

        setLayerPos(drawpad);
    }


    /**
     * Brings each sticker layer to the front in list order, so later stickers end up above earlier
     * ones.
     */
    protected void setChartletLayerPos(DrawPadAllExecute2 drawpad){
        if (chartletLayers != null && chartletLayers.size() >= 0) {
            for (int i = 0; i < chartletLayers.size(); i++) {
                drawpad.bringToFront(chartletLayers.get(i));
            }
        }
    }

    /**
     * Same stacking as the sticker layers; because setLayerPos calls this after the sticker pass,
     * MV layers sit above all stickers.
     */
    protected void set3DLayerPos(DrawPadAllExecute2 drawpad){
        if (mv3dLayers != null && mv3dLayers.size() >= 0) {
            for (int i = 0; i < mv3dLayers.size(); i++) {
                drawpad.bringToFront(mv3dLayers.get(i));
            }
        }
    }

    /**
     * No setup is needed here: the callback is completed with "done" at once and true is returned.
     * Without a callback the result is false.
     */
    @Override
    protected boolean initDrawpad(DrawPadAllExecute2 drawPad, TaskListener<String> callback) {
        if (callback != null) {
            callback.onComplete("done");
            return true;
        }
        return false;
    }

    /**
     * Returns an empty path when there is no video object, so LSOVideoOption receives "" rather
     * than null.
     */
    protected String getFilePath() {
        return videoObject != null ? videoObject.getFilePath() : "";
    }

    /**
     * 添加主视频层
     */
    @Override
    protected Layer addMainVideoLayer(DrawPadAllExecute2 drawpad) {
        // Any exception from building the option or adding the layer is printed and leaves
        // mainVideoLayer unset, so later steps skip the main video.
        if (drawpad != null) {
            try {
                LSOVideoOption videoOption = new LSOVideoOption(getFilePath());
                // The main clip plays once, while background, foreground and pip videos below
                // loop; its audio volume comes from the video object.
                videoOption.setLooping(false);
                videoOption.setAudioVolume(videoObject.getVideoVolume());
                mainVideoLayer = drawpad.addVideoLayer(videoOption);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns through getMainVideoLayer, so a blur sub-layer that already exists is returned
        // in place of the new layer.
        return getMainVideoLayer();
    }

    /**
     * 添加模糊背景层
     */
    public Layer addBlurBg(DrawPadAllExecute2 drawPad, Layer videoLayer, VideoBackground mBlurVideoBackground, BgRectF bgRect) {
        // A missing visible rectangle leaves things unchanged and returns whatever sub-layer
        // already exists, possibly null.
        if (bgRect == null) {
            return mainSubVideoLayer;
        }
        // Only acts when the layer is a VideoFrameLayer and the background is a
        // BlurVideoBackground of type blur; otherwise the current sub-layer is returned untouched.
        if (videoLayer instanceof VideoFrameLayer) {
            if (mBlurVideoBackground instanceof BlurVideoBackground) {
                if (mBlurVideoBackground.getBackgroundType() == BackgroundType.blur) {
                    // The sub-layer becomes the main video for positioning and masking, while the
                    // parent layer receives the blur filter and acts as the background.
                    mainSubVideoLayer = ((VideoFrameLayer) videoLayer).addSubLayer();
                    if (mainSubVideoLayer != null) {
                        LanSongBlurFilter filter = new LanSongBlurFilter();
                        // The stored blur level is mapped to the library's blur factor through
                        // BlurVideoBackground.getLanSoBlurLevel before it is applied.
                        float blurFactory = BlurVideoBackground.getLanSoBlurLevel(((BlurVideoBackground) mBlurVideoBackground).getBlurLevel());
                        filter.setBlurFactor(blurFactory);
                        videoLayer.switchFilterTo(filter);
                    }
                }
            }
        }
        return mainSubVideoLayer;
    }


    /**
     * 添加背景音乐
     */
    @Override
    protected Layer addSubAudioLayer(DrawPadAllExecute2 drawpad) {
        // The background song and the dub track are independent: either, both or neither may be
        // added, each with its own volume from the video object.
        if (drawpad != null && videoObject.hasBgMusic()) {
            subAudioLayrt = drawpad.addAudioLayer(videoObject.getScreenSongBaen().getLocalPath(), true, videoObject.getBgMusicVolume());
        }
        if (drawpad != null && videoObject.hasDunAudio()) {
            dubAudioLayer = drawpad.addAudioLayer(videoObject.getDubMusicConcat().getAudio().getPath(), false, videoObject.getDubMusicConcat().getAudio().getVolume());
        }
        // Audio layers are kept in fields only; the method returns null whatever it adds.
        return null;
    }


    @Override
    protected Layer addBgLayer(DrawPadAllExecute2 drawpad) {
        // Returns the current bgLayer, possibly null, when the drawpad, video object or background
        // is missing.
        if (drawpad == null || videoObject == null || videoObject.getBlurVideoBackground() == null || videoObject.getBlurVideoBackground() == null) {
            return bgLayer;
        }
        switch (videoObject.getBlurVideoBackground().getBackgroundType()) {
            case blur:
                // In the blur case no new layer is created: the main video layer itself becomes
                // bgLayer once addBlurBg yields a sub-layer.
                if (addBlurBg(drawpad, getMainVideoLayer(), videoObject.getBlurVideoBackground(), videoObject.getVideoVisibleRect()) != null) {
                    bgLayer = mainVideoLayer;
                }
                break;
            case color:
                try {
                    // A solid colour is turned into a bitmap of the video's width and height,
                    // which settleBg then scales to cover the pad.
                    Bitmap bitmap = BitmapUtil.drawAutoSizeBitmap(videoObject.getBlurVideoBackground().getColor(), videoObject.getVideoWidth(), videoObject.getVideoHeight());
                    bgLayer = drawpad.addBitmapLayer(new LSOAsset(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case bitmap:
            case custom_bitmap:
                try {
                    // Bitmap and custom bitmap backgrounds both load straight from the stored
                    // path.
                    bgLayer = drawpad.addBitmapLayer(new LSOAsset(videoObject.getBlurVideoBackground().getPath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case video:
                try {
                    // Background video loops and is muted, so only the main clip and the audio
                    // layers are heard.
                    LSOVideoOption videoOption = new LSOVideoOption(videoObject.getBlurVideoBackground().getPath());
                    videoOption.setLooping(true);
                    videoOption.setAudioMute();
                    bgLayer = drawpad.addVideoLayer(videoOption);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case gif:
                // A GIF spans from 0 to Long.MAX_VALUE, so it stays visible for the whole export.
                bgLayer = drawpad.addGifLayer(videoObject.getBlurVideoBackground().getPath(), 0, Long.MAX_VALUE);
                break;
            case gifdrawable:
                try {
                    // For gifdrawable the value from getColor is passed as the GIF source, not a
                    // colour.
                    bgLayer = drawpad.addGifLayer(videoObject.getBlurVideoBackground().getColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case drawable:
                try {
                    // For drawable the value from getColor is used as an Android resource id; if
                    // decoding fails or yields null, no background is added and the exception is
                    // dropped without a trace.
                    Bitmap bitmap = BitmapFactory.decodeResource(App.instance.getResources(), videoObject.getBlurVideoBackground().getColor());
                    if (bitmap != null) {
                        bgLayer = drawpad.addBitmapLayer(bitmap);
                    }
                } catch (Exception e) {
                }
                break;
        }
        return bgLayer;
    }


    @Override
    protected Layer addFgLayer(DrawPadAllExecute2 drawpad) {
        // Mirrors addBgLayer for the foreground; a missing drawpad, video object or foreground
        // returns the current fgLayer.
        if (drawpad == null || videoObject == null || videoObject.getForceGround() == null) {
            return fgLayer;
        }
        switch (videoObject.getForceGround().getBackgroundType()) {
            case color:
                try {
                    Bitmap bitmap = BitmapUtil.drawAutoSizeBitmap(videoObject.getForceGround().getColor(), videoObject.getVideoWidth(), videoObject.getVideoHeight());
                    fgLayer = drawpad.addBitmapLayer(new LSOAsset(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case bitmap:
            case custom_bitmap:
                try {
                    Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(videoObject.getForceGround().getPath());
                    fgLayer = drawpad.addBitmapLayer(new LSOAsset(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case gif:
                fgLayer = drawpad.addGifLayer(videoObject.getForceGround().getPath(), 0, Long.MAX_VALUE);
                break;
            case video:
                try {
                    LSOVideoOption videoOption = new LSOVideoOption(videoObject.getForceGround().getPath());
                    videoOption.setLooping(true);
                    videoOption.setAudioMute();
                    fgLayer = drawpad.addVideoLayer(videoOption);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case blur:
            case mv:
                // Both blur and mv foregrounds need a colour file and a mask file on disk; if
                // either is missing the method returns without adding a layer.
                if (!FileUtil.isFileExists(videoObject.getForceGround().getPath()) || !FileUtil.isFileExists(videoObject.getForceGround().getMaskPath())) {
                    return fgLayer;
                }
                // The MV layer is told to loop twice, through setLooping and through LOOP end
                // mode, so it repeats for the whole export.
                fgLayer = drawpad.addMVLayer(videoObject.getForceGround().getPath(), videoObject.getForceGround().getMaskPath(), 0, Long.MAX_VALUE, true);
                ((MVCacheLayer) fgLayer).setLooping(true); //mv前景循环播放。
                ((MVCacheLayer) fgLayer).setEndMode(MVLayerENDMode.LOOP);
                break;
        }
        return fgLayer;
    }


    @Override
    protected void settleFg(DrawPadAllExecute2 drawPad) {
        // Nothing happens unless addFgLayer produced a layer.
        if (drawPad != null && videoObject != null && fgLayer != null) {
            float layerWidth = fgLayer.getScaleWidth();
            float layerHeight = fgLayer.getScaleHeight();

            // Takes the larger of the two pad-to-layer ratios so the layer covers the pad,
            // cropping the overflow. For a 720x1280 pad and a 1080x1080 layer the ratios are 0.667
            // and 1.185, so the layer becomes 1280x1280 and is centred, cropping 280 pixels off
            // each side.
            float scale = Math.max(1f * drawPad.getPadWidth() / layerWidth, 1f * drawPad.getPadHeight() / layerHeight);
            fgLayer.setScaledValue(layerWidth * scale, layerHeight * scale);
            fgLayer.setPosition(drawPad.getPadWidth() / 2.0f, drawPad.getPadHeight() / 2.0f);
            // Resets the visible rectangle to the whole layer, so no earlier crop remains.
            fgLayer.setVisibleRect(0f, 1.0f, 0f, 1.0f);
        }
    }

    /**
     * 添加画中画视频层
     */
    @Override
    public Layer addPipLayer(DrawPadAllExecute2 drawPad) {
        // The pip file must exist. Its type decides the layer kind: a video loops muted, a GIF
        // spans the whole timeline, and anything else is decoded as a bitmap.
        if (videoObject != null && videoObject.getPipEvent() != null
                && FileUtil.isFileExists(videoObject.getPipEvent().getPath())) {
            if (FileUtil.isVideoDocument(videoObject.getPipEvent().getPath())) {
                try {
                    LSOVideoOption videoOption = new LSOVideoOption(videoObject.getPipEvent().getPath());
                    videoOption.setLooping(true);
                    videoOption.setAudioMute();
                    pipLayer = drawPad.addVideoLayer(videoOption);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (FileUtil.isGifDocument(videoObject.getPipEvent().getPath())) {
                try {
                    pipLayer = drawPad.addGifLayer(new LSOAsset(videoObject.getPipEvent().getPath()), 0, Long.MAX_VALUE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    pipLayer = drawPad.addBitmapLayer(BitmapUtil.decodeAutoSizeBitmap(videoObject.getPipEvent().getPath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pipLayer != null) {
                // The mask rectangle is computed in pad coordinates before the layer's size is
                // set, from the same pip event fields.
                RectF maskRect = getPipMaskRect();
                // Size and centre are the pip event's values times the event scale and the export
                // scale, which maps the on-screen placement into pad pixels.
                pipLayer.setScaledValue(videoObject.getPipEvent().getWidth() * videoObject.getPipEvent().getScale() * videoObject.getExportScale(),
                        videoObject.getPipEvent().getHeight() * videoObject.getPipEvent().getScale() * videoObject.getExportScale());
                pipLayer.setPosition(videoObject.getPipEvent().getCenter().x * videoObject.getExportScale(), videoObject.getPipEvent().getCenter().y * videoObject.getExportScale());
                pipLayer.setVisibleRect(videoObject.getPipEvent().getVisibleRect().left, videoObject.getPipEvent().getVisibleRect().right, videoObject.getPipEvent().getVisibleRect().top, videoObject.getPipEvent().getVisibleRect().bottom);
                // resId stays -1 and path stays null unless a frame or a dissolve supplies a mask
                // source; both defaults mean no mask.
                int resId = -1;
                String path = null;
                // A pip frame needs both its image and its thumbnail on disk: the image becomes
                // pipFgLayer, sized to the mask rectangle, and the thumbnail becomes the mask
                // source.
                if (videoObject.getPicInPicBean() != null && FileUtil.isFileExists(videoObject.getPicInPicBean().getLocalPath()) && FileUtil.isFileExists(videoObject.getPicInPicBean().getLocalThumbPath())) {
                    if (FileUtil.isGifDocument(videoObject.getPicInPicBean().getLocalPath())) {
                        try {
                            pipFgLayer = drawPad.addGifLayer(new LSOAsset(videoObject.getPicInPicBean().getLocalPath()), 0, Long.MAX_VALUE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            pipFgLayer = drawPad.addBitmapLayer(BitmapUtil.decodeAutoSizeBitmap(videoObject.getPicInPicBean().getLocalPath()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (pipFgLayer != null) {
                        pipFgLayer.setScaledValue(maskRect.width(), maskRect.height());
                        pipFgLayer.setPosition(maskRect.centerX(), maskRect.centerY());
                    }
                    path = videoObject.getPicInPicBean().getLocalThumbPath();
                } else if (videoObject.getPipDissovele() != null) {
                    resId = videoObject.getPipDissovele().getResId();       //渐隐
                }
                // A thumbnail path takes priority over a resource id; without either, the pip
                // layer keeps no mask.
                if (!TextUtils.isEmpty(path) || resId != -1) {
                    //遮罩
                    int templateLayerWidth = (int) maskRect.width();
                    int templateLayerHeight = (int) maskRect.height();
                    int videoWidth = (int) pipLayer.getScaleWidth();
                    int videoHeight = (int) pipLayer.getScaleHeight();
                    // The mask is clamped to the smaller of the mask rectangle and the pip layer's
                    // scaled size, since the mask rectangle is the visible part of that layer.
                    int layerWidth = Math.min(templateLayerWidth, videoWidth);
                    int layerHeight = Math.min(templateLayerHeight, videoHeight);
                    // Offsets are the visible rectangle's fractions times the layer size. A
                    // 400-pixel-wide layer with visible left 0.25 gives maskLeft 100.
                    float maskTop = videoObject.getPipEvent().getVisibleRect().top * videoHeight;
                    float maskLeft = videoObject.getPipEvent().getVisibleRect().left * videoWidth;
                    // The BitmapUtil overload with the resource id is used when there is no path;
                    // otherwise the thumbnail path overload is used. The mask bitmap is then
                    // handed to the layer with recycling set to true.
                    if (TextUtils.isEmpty(path)) {
                        pipLayer.setMaskBitmapWithRecycle(BitmapUtil.getCurrentMaskBitmap(layerWidth, layerHeight, videoWidth, videoHeight, maskLeft, maskTop, resId), true);
                    } else {
                        pipLayer.setMaskBitmapWithRecycle(BitmapUtil.getCurrentMaskBitmap(layerWidth, layerHeight, videoWidth, videoHeight, maskLeft, maskTop, path), true);
                    }
                }
            }
        }
        return pipLayer;
    }

    /**
     * Derives the pip's visible area in pad pixels: centre times export scale, minus half the
     * scaled size, plus the visible fraction times that size. Width 200, scale 2, export 1 gives
     * 400; centre x 300 puts the layer edge at 100; a visible left of 0.25 and right of 0.75 give
     * maskLeft 200 and maskRight 400.
     */
    private RectF getPipMaskRect() {
        float templateLayerWidth = videoObject.getPipEvent().getWidth() * videoObject.getPipEvent().getScale() * videoObject.getExportScale();
        float templateLayerHeight = videoObject.getPipEvent().getHeight() * videoObject.getPipEvent().getScale() * videoObject.getExportScale();
        float maskLeft = videoObject.getPipEvent().getCenter().x * videoObject.getExportScale() - templateLayerWidth * 0.5f + videoObject.getPipEvent().getVisibleRect().left * templateLayerWidth;
        float maskRight = videoObject.getPipEvent().getCenter().x * videoObject.getExportScale() - templateLayerWidth * 0.5f + videoObject.getPipEvent().getVisibleRect().right * templateLayerWidth;
        float maskTop = videoObject.getPipEvent().getCenter().y * videoObject.getExportScale() - templateLayerHeight * 0.5f + videoObject.getPipEvent().getVisibleRect().top * templateLayerHeight;
        float maskBottom = videoObject.getPipEvent().getCenter().y * videoObject.getExportScale() - templateLayerHeight * 0.5f + videoObject.getPipEvent().getVisibleRect().bottom * templateLayerHeight;
        return new RectF(maskLeft, maskTop, maskRight, maskBottom);
    }

    /**
     * Does nothing: addPipLayer already sizes, places and masks the pip layers.
     */
    @Override
    protected void settlePip(DrawPadAllExecute2 drawPad) {
    }

    /**
     * Does nothing for this drawpad.
     */
    @Override
    protected void setFreehand(DrawPadAllExecute2 drawPad) {
    }


    @Override
    protected Layer addSubLayer(DrawPadAllExecute2 drawpad) {
        // Returns the current subLayer when the drawpad or video object is missing.
        if (drawpad == null || videoObject == null) {
            return subLayer;
        }
        // A canvas layer is needed if sentences exist, or if there is any text view, a progress
        // view with a style, a timing view with a style, or a snow view with an animation path.
        // Otherwise no layer is added and settleSub returns early.
        if (videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
            subLayer = drawpad.addCanvasLayer();
        } else if ((textTouchViews == null || textTouchViews.size() <= 0) && (progressView == null || videoObject.getProgressStyleBean() == null)
                && (timingView == null || videoObject.getTimingStyleBean() == null) && (snowDropView == null || TextUtils.isEmpty(videoObject.getBgAnimationPath()))) {
            //不处理
        } else {
            subLayer = drawpad.addCanvasLayer();
        }
        return subLayer;
    }

    @Override
    protected void settleSub(DrawPadAllExecute2 drawPad) {
        // Without a canvas layer there is nothing to draw on, so no per-frame runnable is
        // registered.
        if (drawPad == null || subLayer == null || videoObject == null) {
            return;
        }
        // Runs on every rendered frame and draws the overlays onto the canvas in call order, so
        // later items paint over earlier ones: snow, progress, timing, transition, text views,
        // subtitle.
        subLayer.addCanvasRunnable((canvasLayer, canvas, presentationTimeUs) -> {
            long diTime = 1000;
            // Converts the frame time from microseconds to milliseconds by dividing by 1000;
            // 2,500,000 becomes 2500.
            long timeUs = (long) (presentationTimeUs * 1.0f / diTime);
            // Wraps the time into the video's duration for the subtitle only. With a duration of
            // 2000 and a time of 2500 it gives 500.
            long relativeTime = timeUs % videoObject.getDuration();
            // Snow needs both a view and a background animation path and is scaled by the export
            // scale.
            if (snowDropView != null && !TextUtils.isEmpty(videoObject.getBgAnimationPath())) {
                snowDropView.showOnCanvas(canvas, videoObject.getExportScale());
            }

            // Progress and timing overlays draw only when their style bean, view and behaviour all
            // exist. They use the view's current centre, scale and rotation, and the absolute
            // time.
            if (videoObject.getProgressStyleBean() != null && progressView != null && progressView.getBehavior() != null) {
                float scale = progressView.getScale();
                float degree = progressView.getRotateAngle();
                PointF centerPT = new PointF(progressView.getCenter().x * videoObject.getExportScale(), progressView.getCenter().y * videoObject.getExportScale());
                if (progressView.getBehavior() != null) {
                    progressView.getBehavior().onProgress(canvas, centerPT, scale, videoObject.getExportScale(), degree, timeUs, videoObject.getDuration(), true);
                }
            }

            if (videoObject.getTimingStyleBean() != null && timingView != null && timingView.getBehavior() != null) {
                float scale = timingView.getScale();
                float degree = timingView.getRotateAngle();
                PointF centerPT = new PointF(timingView.getCenter().x * videoObject.getExportScale(), timingView.getCenter().y * videoObject.getExportScale());
                if (timingView.getBehavior() != null) {
                    timingView.getBehavior().onProgress(canvas, centerPT, scale, videoObject.getExportScale(), degree, timeUs, videoObject.getDuration(), true);
                }
            }

            if (tranBehavior != null) {
                // Transition text is placed from the video object's stored centre, scale and
                // degree rather than a view, with the centre multiplied by the export scale.
                PointF centerPT = new PointF(videoObject.getTranCenter().x * videoObject.getExportScale(), videoObject.getTranCenter().y * videoObject.getExportScale());
                tranBehavior.onProgress(canvas, centerPT, videoObject.getTranScale(), videoObject.getExportScale(), videoObject.getTranDegree(), timeUs, videoObject.getDuration(), true);
            }

            // The list is null-checked on every iteration, so a missing list simply draws no text.
            for (int i = 0; textTouchViews != null && i < textTouchViews.size(); i++) {
                TextTouchBehaviorNew behavior = (TextTouchBehaviorNew) textTouchViews.get(i).getBehavior();
                //使用缓存的behavior
                if (behavior instanceof TextJadeTouchBehaviorNew) {
                    // A jade behaviour is swapped for a cached copy built from the same text
                    // event, so this frame loop drives the copy and leaves the on-screen behaviour
                    // untouched. Behaviours with equal hashCode share one copy.
                    if (!jadeBehaviorMap.containsKey(behavior.hashCode())) {
                        jadeBehaviorMap.put(behavior.hashCode(), new TextJadeTouchBehaviorNew(((TextJadeTouchBehaviorNew) behavior).getTextEvent()));
                    }
                    behavior = jadeBehaviorMap.get(behavior.hashCode());
                }

                // Maps the view's centre into pad pixels with the export scale. A centre of (360,
                // 640) at scale 1.5 becomes (540, 960).
                PointF centerPT = new PointF(textTouchViews.get(i).getCenter().x * videoObject.getExportScale(), textTouchViews.get(i).getCenter().y * videoObject.getExportScale());
                float scale = textTouchViews.get(i).getScale();
                float degree = textTouchViews.get(i).getRotateAngle();
                if (behavior != null) {
                    behavior.onProgress(canvas, centerPT, scale, videoObject.getExportScale(), degree, timeUs, videoObject.getDuration(), true);
                }
            }

            if (subBehavior != null) {
                PointF centerPT = new PointF(videoObject.getSubCenter().x * videoObject.getExportScale(), videoObject.getSubCenter().y * videoObject.getExportScale());
                // Only the subtitle uses relativeTime, so subtitles repeat once the time passes
                // the duration while the other overlays keep using the absolute time.
                subBehavior.onProgress(canvas, centerPT, videoObject.getSubScale(), videoObject.getExportScale(), videoObject.getSubDegree(), relativeTime, videoObject.getDuration(), true);
            }
        });
    }

    /**
     * 添加特效贴纸
     */
    public void addNewChartlets(List<StickerChartletView> newChartletViews) {
        // Only stores the views; settleNewChartlets turns them into layers when startAddLayer
        // runs.
        this.newChartletViews = newChartletViews;
    }

    public void settleNewChartlets(DrawPadAllExecute2 drawpad) {
        // An empty or missing list adds nothing.
        if (videoObject == null || drawpad == null || newChartletViews == null || newChartletViews.size() <= 0) {
            return;
        }
        // Appends to any list settleCharlets already filled rather than replacing it, so both
        // kinds of sticker are stacked by setLayerPos.
        if (chartletLayers == null) {
            chartletLayers = new ArrayList<>();
        }
        for (int i = 0; i < newChartletViews.size(); i++) {
            try {
                float scale = newChartletViews.get(i).getScale() * videoObject.getExportScale();
                float width = newChartletViews.get(i).getContentWidth() * scale;
                float height = newChartletViews.get(i).getContentHeight() * scale;
                float x = newChartletViews.get(i).getCenter().x * videoObject.getExportScale();
                float y = newChartletViews.get(i).getCenter().y * videoObject.getExportScale();
                float angle = newChartletViews.get(i).getRotateAngle();
                ChartletControlableEvent event = newChartletViews.get(i).getEvent();
                LayerChartletAnim anim = newChartletViews.get(i).getLayerChartletAnim();
                String path = event != null ? event.getPath() : null;
                long start = 0;
                // With no event the sticker spans the whole video, from 0 to the duration times
                // 1000. Event start and end times are multiplied by 1000 the same way to reach the
                // layer's time unit.
                long end = videoObject.getDuration() * 1000L;
                if (event != null) {
                    start = event.getStartTime() * 1000L;
                    end = event.getEndTime() * 1000L;
                }

                if (FileUtil.isGifDocument(path)) {
                    GifLayer gifLayer = drawpad.addGifLayer(new LSOAsset(path), start, end);
                    if (gifLayer != null) {
                        gifLayer.setPosition(x, y);
                        gifLayer.setScaledValue(width, height);
                        gifLayer.setRotate(angle);
                        // Animation needs a drawpad that implements LayerAnimDrawpadAction. A
                        // fresh LayerChartletAnim is initialised from the view's animation, so the
                        // export layer never shares the view's animation object.
                        if (anim != null && drawpad instanceof LayerAnimDrawpadAction) {
                            LayerChartletAnim layerChartletAnim = new LayerChartletAnim();
                            layerChartletAnim.init(anim);
                            layerChartletAnim.setUseCustomProgress(false);
                            layerChartletAnim.setLayer((LayerAnimDrawpadAction) drawpad, gifLayer, 1.0f, true);
                            gifLayer.addAnimationOLD(layerChartletAnim);
                        }
                        // Only layers that were actually created are recorded for stacking. A file
                        // that is neither GIF nor image adds nothing, and any exception is printed
                        // before moving on to the next view.
                        chartletLayers.add(gifLayer);
                    }
                } else if (FileUtil.isImgDocument(path)) {
                    Layer bitmapLayer = drawpad.addBitmapLayer(BitmapUtil.decodeAutoSizeBitmap(path), start, end);
                    if (bitmapLayer != null) {
                        bitmapLayer.setPosition(x, y);
                        bitmapLayer.setScaledValue(width, height);
                        bitmapLayer.setRotate(angle);
                        if (anim != null && drawpad instanceof LayerAnimDrawpadAction) {
                            LayerChartletAnim layerChartletAnim = new LayerChartletAnim();
                            layerChartletAnim.init(anim);
                            layerChartletAnim.setUseCustomProgress(false);
                            layerChartletAnim.setLayer((LayerAnimDrawpadAction) drawpad, bitmapLayer, 1.0f, true);
                            bitmapLayer.addAnimationOLD(layerChartletAnim);
                        }
                        chartletLayers.add(bitmapLayer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the sticker views and the optional entry-animation factory for settleCharlets.
     */
    public void addChartlets(List<StickerView> stickerTouchView, AnimFactory anim) {
        chartlets = stickerTouchView;
        this.chartletAnimFactory = anim;
    }

    public void settleCharlets(DrawPadAllExecute2 drawPad) {
        // Views and chartlet events are paired by index, so the two lists must be the same
        // non-zero size; otherwise nothing is added.
        if (videoObject == null || videoObject.getChartletEvents() == null || drawPad == null || chartlets == null || chartlets.size() <= 0 || chartlets.size() != videoObject.getChartletEvents().size()) {
            return;
        }
        // Starts a new list, dropping any earlier contents; this is why settleNewChartlets has to
        // run afterwards.
        chartletLayers = new ArrayList<>();
        for (int i = 0; i < videoObject.getChartletEvents().size() && chartlets.size() == videoObject.getChartletEvents().size(); i++) {
            try {
                float scale = chartlets.get(i).getScale() * videoObject.getExportScale();
                float width = chartlets.get(i).getContentWidth() * scale;
                float height = chartlets.get(i).getContentHeight() * scale;
                float x = chartlets.get(i).getCenter().x * videoObject.getExportScale();
                float y = chartlets.get(i).getCenter().y * videoObject.getExportScale();
                float angle = chartlets.get(i).getRotateAngle();
                String path = chartlets.get(i).getResPath();
                if (FileUtil.isGifDocument(path)) {
                    // The sticker's visible window comes from the paired event, with start and end
                    // multiplied by 1000 for the layer.
                    GifLayer gifLayer = drawPad.addGifLayer(path, videoObject.getChartletEvents().get(i).getStartTime() * 1000L, videoObject.getChartletEvents().get(i).getEndTime() * 1000L);
                    if (gifLayer != null) {
                        gifLayer.setPosition(x, y);
                        gifLayer.setScaledValue(width, height);
                        gifLayer.setRotate(angle);
                        if (chartletAnimFactory != null && drawPad instanceof LayerAnimDrawpadAction) {
                            LayerChartletInAnim chartletInAnim = new LayerChartletInAnim();
                            chartletInAnim.init(chartletAnimFactory);
                            // The entry animation takes the event's raw start and end, not the
                            // values multiplied by 1000 that were given to the layer.
                            chartletInAnim.setStart(videoObject.getChartletEvents().get(i).getStartTime());
                            chartletInAnim.setEnd(videoObject.getChartletEvents().get(i).getEndTime());
                            chartletInAnim.setLayer((LayerAnimDrawpadAction) drawPad, gifLayer, 1.0f, true);
                            gifLayer.addAnimationOLD(chartletInAnim);
                        }
                        chartletLayers.add(gifLayer);
                    }
                } else if (FileUtil.isImgDocument(path)) {
                    Layer bitmapLayer = drawPad.addBitmapLayer(new LSOAsset(BitmapUtil.decodeAutoSizeBitmap(path)), videoObject.getChartletEvents().get(i).getStartTime() * 1000L, videoObject.getChartletEvents().get(i).getEndTime() * 1000L);
                    if (bitmapLayer != null) {
                        bitmapLayer.setPosition(x, y);
                        bitmapLayer.setScaledValue(width, height);
                        bitmapLayer.setRotate(angle);
                        if (chartletAnimFactory != null && drawPad instanceof LayerAnimDrawpadAction) {
                            LayerChartletInAnim chartletInAnim = new LayerChartletInAnim();
                            chartletInAnim.init(chartletAnimFactory);
                            chartletInAnim.setStart(videoObject.getChartletEvents().get(i).getStartTime());
                            chartletInAnim.setEnd(videoObject.getChartletEvents().get(i).getEndTime());
                            chartletInAnim.setLayer((LayerAnimDrawpadAction) drawPad, bitmapLayer, 1.0f, true);
                            bitmapLayer.addAnimationOLD(chartletInAnim);
                        }
                        chartletLayers.add(bitmapLayer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void add3Ds(List<StickerVideoView> mv3DViews) {
        this.mv3dviews = mv3DViews;
    }

    public void settle3Ds(DrawPadAllExecute2 drawPad) {
        // Like the stickers, 3D views and MV events are paired by index and must match in count;
        // otherwise no MV layers are added.
        if (videoObject == null || videoObject.getMv3DEvents() == null || drawPad == null || mv3dviews == null || mv3dviews.size() <= 0 || mv3dviews.size() != videoObject.getMv3DEvents().size()) {
            return;
        }
        // Replaced on every call, so only the layers from the latest call are stacked.
        mv3dLayers = new ArrayList<>();
        for (int i = 0; i < videoObject.getMv3DEvents().size() && mv3dviews.size() == videoObject.getMv3DEvents().size(); i++) {
            try {
                float scale = mv3dviews.get(i).getScale() * videoObject.getExportScale();
                float width = mv3dviews.get(i).getContentWidth() * scale;
                float height = mv3dviews.get(i).getContentHeight() * scale;
                float x = mv3dviews.get(i).getCenter().x * videoObject.getExportScale();
                float y = mv3dviews.get(i).getCenter().y * videoObject.getExportScale();
                float angle = mv3dviews.get(i).getRotateAngle();
                // Each view supplies a colour video and a mask video; the layer is then placed
                // like a sticker and looped. An exception for one view, including one from a null
                // layer, is printed and the loop moves on.
                MVCacheLayer mvLayer = drawPad.addMVLayer(mv3dviews.get(i).getColorPath(), mv3dviews.get(i).getMaskPath());
                mvLayer.setPosition(x, y);
                mvLayer.setScaledValue(width, height);
                mvLayer.setRotate(angle);
                mvLayer.setLooping(true);
                mvLayer.setEndMode(MVLayerENDMode.LOOP);
                mv3dLayers.add(mvLayer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * True only when a video object exists and has neither a background nor a foreground.
     */
    private boolean isExportOriginVideo() {
        if (videoObject == null || videoObject.getBlurVideoBackground() != null || videoObject.getForceGround() != null) {
            return false;
        }
        return true;
    }

    @Override
    protected void settleMainVideo(DrawPadAllExecute2 drawPad) {
        if (getMainVideoLayer() == null || drawPad == null) {
            return;
        }
        if (videoObject == null) {
            return;
        }

        // Size and centre come from the video object times the export scale; the rotation and the
        // visible-rectangle fractions are applied unscaled. In the blur case all of this goes to
        // the sub-layer.
        getMainVideoLayer().setScaledValue(videoObject.getWidth() * videoObject.getExportScale(), videoObject.getHeight() * videoObject.getExportScale());
        getMainVideoLayer().setPosition(videoObject.getVideoCenter().x * videoObject.getExportScale(), videoObject.getVideoCenter().y * videoObject.getExportScale());
        getMainVideoLayer().setRotate(videoObject.getVideoDegree());
        getMainVideoLayer().setVisibleRect(videoObject.getVideoVisibleRect().left, videoObject.getVideoVisibleRect().right, videoObject.getVideoVisibleRect().top, videoObject.getVideoVisibleRect().bottom);
    }

    @Override
    protected void settleBg(DrawPadAllExecute2 drawPad) {
        if (drawPad == null || videoObject == null) {
            return;
        }
        if (bgLayer == null) {
            return;
        }
        // Uses the layer's own size, unlike settleFg, which reads the scaled size.
        float layerWidth = bgLayer.getLayerWidth();
        float layerHeight = bgLayer.getLayerHeight();
        // Same cover-fit as the foreground: the larger ratio fills the pad and the excess is
        // cropped, with the layer centred on the pad.
        float scale = Math.max(1f * drawPad.getPadWidth() / layerWidth, 1f * drawPad.getPadHeight() / layerHeight);
        bgLayer.setScaledValue(layerWidth * scale, layerHeight * scale);
        bgLayer.setPosition(drawPad.getPadWidth() / 2.0f, drawPad.getPadHeight() / 2.0f);
        bgLayer.setVisibleRect(0f, 1.0f, 0f, 1.0f);
        // Effects are attached only after the layer has its final size and position.
        settleBgEffect();
    }

    protected void settleBgEffect() {
        // Needs a background layer and a drawpad that can host layer animations.
        if (bgLayer != null && drawpad instanceof LayerAnimDrawpadAction) {
            LayerAnimDrawpadAction layerAnimDrawpadAction = (LayerAnimDrawpadAction) drawpad;
            if (!TextUtils.isEmpty(videoObject.getBgEffect())) {
                // The effect string is a class name that formatAnimation instantiates; a null
                // result means no effect.
                LayerAnimAction action = formatAnimation(layerAnimDrawpadAction, videoObject.getBgEffect(), bgLayer);
                if (action != null) {
                    if (action instanceof LayerShakeAnimation) {
                        int[] frameGains = null;
                        // Frame gains stored on the video object are reused; otherwise they are
                        // decoded from the main video's audio with a progress callback that always
                        // returns true.
                        if (videoObject.getBgAudioFrames() != null && videoObject.getBgAudioFrames().length != 0) {
                            frameGains = videoObject.getBgAudioFrames();
                        } else {
                            SoundFile soundFile = null;
                            try {
                                soundFile = SoundFile.create(videoObject.getFilePath(), fractionComplete -> true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (SoundFile.InvalidInputException e) {
                                e.printStackTrace();
                            }
                            if (soundFile != null) {
                                frameGains = soundFile.getFrameGains();
                            }
                        }
                        if (frameGains != null && frameGains.length > 0) {
                            // Sorts a copy so the original gain order still goes to the animation.
                            // The loop finds the widest gap between neighbouring sorted values,
                            // and startMax ends as the largest of all but the last sorted value.
                            // For gains 5, 1, 9, 2 the sorted copy is 1, 2, 5, 9: the gaps 1, 3
                            // and 4 give min 5 and max 9, and startMax is 5. A single gain leaves
                            // max and startMax at 0.
                            int[] end = Arrays.copyOf(frameGains, frameGains.length);
                            Arrays.sort(end);
                            int min = 0;
                            int max = 0;
                            int startMax = 0;

                            for (int j = 0; j < end.length - 1; j++) {
                                if (end[j + 1] - end[j] > max - min) {
                                    min = end[j];
                                    max = end[j + 1];
                                }
                                if (end[j] > startMax) {
                                    startMax = end[j];
                                }
                                if (j == end.length - 1 && end[j + 1] > startMax) {
                                    startMax = end[j + 1];
                                }
                            }
                            // Caches the gains on the video object, so a later call skips decoding
                            // the audio.
                            videoObject.setBgAudioFrames(frameGains);
                            ((LayerShakeAnimation) action).setWaveData(frameGains, videoObject.getDuration(), max, startMax);
                        }
                    }
                    // The action is attached and started for every effect class, not only for the
                    // shake effect.
                    bgLayer.addAnimationOLD(action);
                    action.setPlaying(true);
                }
            }
        }
    }

    private LayerAnimAction formatAnimation(LayerAnimDrawpadAction call, String path, Layer layer) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        LayerAnimAction action = null;
        try {
            // Loads the class by its full name and creates it through the no-argument constructor.
            // Class-not-found, access and instantiation errors are swallowed and give null, so a
            // bad name just means no effect.
            action = (LayerAnimAction) Class.forName(path).newInstance();
            action.setLayer(call, layer, videoObject.getExportScale(), true);
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        }
        return action;
    }

    /**
     * 渐显渐变
     */
    @Override
    protected void settleDissovle(DrawPadAllExecute2 drawPad) {
        // Needs a main layer and a dissolve setting, but this check does not cover a null video
        // object.
        if (getMainVideoLayer() == null || videoObject.getDissovleEnum() == null) {
            return;
        }
        // The older dissolve mask applies only when it is enabled, a mask rectangle is set and
        // isDis is false; settleDissovleNew covers the case where isDis is true, so only one of
        // the two masks is applied.
        if (videoObject.getDissovleEnum().isEnable() && maskRect != null && !videoObject.isDis()) {
            // The mask rectangle is multiplied by the export scale here, then clamped to the main
            // layer's scaled size.
            int templateLayerWidth = (int) (maskRect.width() * videoObject.getExportScale());
            int templateLayerHeight = (int) (maskRect.height() * videoObject.getExportScale());
            int videoWidth = (int) getMainVideoLayer().getScaleWidth();
            int videoHeight = (int) getMainVideoLayer().getScaleHeight();
            int layerWidth = Math.min(templateLayerWidth, videoWidth);
            int layerHeight = Math.min(templateLayerHeight, videoHeight);
            // The mask starts at the visible rectangle's fractions of the layer's scaled size,
            // mirroring the pip mask.
            float maskTop = videoObject.getVideoVisibleRect().top * videoHeight;
            float maskLeft = videoObject.getVideoVisibleRect().left * videoWidth;
            Bitmap bitmap = BitmapUtil.getCurrentMaskBitmap(layerWidth, layerHeight, videoWidth, videoHeight, maskLeft, maskTop, videoObject.getDissovleEnum().getResId());
            getMainVideoLayer().setMaskBitmapWithRecycle(bitmap, true);
        }
    }

    @Override
    protected void settleDissovleNew(DrawPadAllExecute2 drawPad) {
        // Needs a main layer and a dissolve bean; the mask is only drawn when isDis is true and a
        // mask rectangle is set.
        if (getMainVideoLayer() == null || videoObject.getDissovleBean() == null) {
            return;
        }
        if (maskRect != null && videoObject.isDis()) {
            Bitmap bg = BitmapFactory.decodeResource(App.instance.getResources(), videoObject.getDissovleBean().getBg());
            if (BitmapUtil.isBitmapEnable(bg)) {
                float bw = videoObject.getDissovleBean().getW() * videoObject.getExportScale();
                float bh = videoObject.getDissovleBean().getH() * videoObject.getExportScale();
                // The dissolve image is resized to the bean's width and height times the export
                // scale.
                bg = Bitmap.createScaledBitmap(bg, (int) bw, (int) bh, true);
                // The mask bitmap is the size of the main layer's scaled size, so drawing
                // coordinates must be local to that layer.
                Bitmap bitmap = Bitmap.createBitmap((int) getMainVideoLayer().getScaleWidth(), (int) getMainVideoLayer().getScaleHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                float bitmapLeft = videoObject.getDisCenter().x * videoObject.getExportScale() - bw / 2;
                float bitmapTop = videoObject.getDisCenter().y * videoObject.getExportScale() - bh / 2;
                float videoRectLeft = videoObject.getVideoRect().left * videoObject.getExportScale();
                float videoRectTop = videoObject.getVideoRect().top * videoObject.getExportScale();
                float maskLeft = videoObject.getVideoVisibleRect().left * getMainVideoLayer().getScaleWidth();
                float maskTop = videoObject.getVideoVisibleRect().top * getMainVideoLayer().getScaleHeight();
                // Moves the dissolve centre from pad coordinates into layer coordinates: subtract
                // the scaled left and top of the video rectangle, then add the visible-rectangle
                // offset. Scaling and rotating happen around that point.
                float centerX = videoObject.getDisCenter().x * videoObject.getExportScale() - videoRectLeft + maskLeft;
                float centerY = videoObject.getDisCenter().y * videoObject.getExportScale() - videoRectTop + maskTop;
                canvas.scale(videoObject.getDisScale(), videoObject.getDisScale(), centerX, centerY);
                canvas.rotate(videoObject.getDisDegree(), centerX, centerY);
                // The image's top-left is moved by the same offset as the centre, so scaling and
                // rotation keep it centred on the dissolve point.
                canvas.drawBitmap(bg, bitmapLeft - videoRectLeft + maskLeft, bitmapTop - videoRectTop + maskTop, null);

                // Replaces any mask set earlier on the main layer, with recycling set to true.
                getMainVideoLayer().setMaskBitmapWithRecycle(bitmap, true);
            }
        }
    }

    public void setSnowDropView(SnowDropView snowDropView) {
        this.snowDropView = snowDropView;
    }

    @Override
    protected void setLayerPos(DrawPadAllExecute2 drawPad) {
        // Each bringToFront puts its layer above all layers placed so far, so the call order sets
        // the final stack from back to front.
        if (drawPad == null) {
            return;
        }
        // The background goes to the very back; in the blur case this is the blurred parent video
        // layer.
        if (bgLayer != null) {
            drawPad.bringToBack(bgLayer);
        }
        if (getMainVideoLayer() != null) {
            drawPad.bringToFront(getMainVideoLayer());
        }
        if (fgLayer != null) {
            drawPad.bringToFront(fgLayer);
        }
        if (pipLayer != null) {
            drawPad.bringToFront(pipLayer);
        }
        if (pipFgLayer != null) {
            drawPad.bringToFront(pipFgLayer);
        }
        // Stickers go above the pip frame and MV layers above the stickers.
        setChartletLayerPos(drawPad);
        set3DLayerPos(drawPad);
        // The canvas layer goes last so text, progress and timing overlays draw over every other
        // layer.
        if (subLayer != null) {
            drawPad.bringToFront(subLayer);
        }
    }


    /**
     * Prefers the blur sub-layer, so every step that sizes, masks or stacks the main video works
     * on it whenever a blur background exists.
     */
    protected Layer getMainVideoLayer() {
        return mainSubVideoLayer != null ? mainSubVideoLayer : mainVideoLayer;
    }
}
