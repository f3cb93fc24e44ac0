/*
 * Builds the layers of a DrawPadAllExecute2 export pad for one freehand-edited video: the main
 * video or audio track, an optional background music track, a background and a foreground chosen
 * by their BackgroundType, looping 3D sticker layers, and one canvas layer on which subBehavior,
 * tranBehavior, text stickers and outline stickers are drawn each frame. The overridden hooks read
 * their settings from the shared FreehandEditVideoObject and keep the created layers in fields,
 * which the settle and positioning methods later resize, mask and stack. Screen coordinates from
 * the edit views are multiplied by the object's export scale to reach pad coordinates. The view
 * lists and behaviors must be set before addSubLayer, settleSub and setFreehand run, because those
 * methods only read the fields.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SobelUtil;
import cn.valmevik.sayingwrod.view.StickerOutLineTextView;
import cn.valmevik.sayingwrod.view.StickerOutLineView;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.FreehandEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseSubTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.FreeHandImgTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.FreeHandTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerVideoView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextTouchBehaviorNew;

import com.lansosdk.LanSongFilter.LanSongBlurFilter;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MVCacheLayer;
import com.lansosdk.box.MVLayerENDMode;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic over the pad type and the edit object; videoObject is the inherited object every method
 * reads, and addDisposable, used to keep the per-frame Rx subscriptions of settleSub, comes from
 * the base class.
 */
public class FreehandVideoExecuteProxy extends BaseLayerManager<DrawPadAllExecute2, FreehandEditVideoObject> {
    /**
     * Sub-layer of the main video, created only for a blur background; once set, getMainVideoLayer
     * returns it instead of mainVideoLayer, so positioning and dissolve masks apply to it while
     * the parent layer stays as the blurred, pad-filling backdrop.
     */
    Layer mainSubVideoLayer;
    VideoFrameLayer mainVideoLayer;// 主GL中主视频的layer
    /**
     * Dissolve mask area in edit-view coordinates; settleDissovle multiplies its size by the
     * export scale and does nothing while it is null.
     */
    RectF maskRect;
    CanvasLayer subLayer;// 主GL中字幕的layer
    List<Layer> mv3dLayers;// 主GL中动态贴纸的layer

    Layer bgLayer;//主GL中背景layer
    Layer fgLayer;//主GL中前景layer

    /**
     * Behavior drawn each frame in settleSub at the object's tran center, scale and degree.
     */
    private TextTouchBehaviorNew tranBehavior;
    /**
     * Behavior drawn each frame in settleSub at the object's sub center, scale and degree;
     * settleSub adds its canvas runnable only when this or tranBehavior is set.
     */
    private TextTouchBehaviorNew subBehavior;
    private List<TextStickerView<BaseSubTextTouchBehaviorNew>> textTouchViews;//绘制文字用
    /**
     * Image stickers drawn on subLayer by setFreehand; a non-empty list also makes addSubLayer
     * create the canvas layer.
     */
    private List<StickerOutLineView> stickerOutLineViewArray;
    /**
     * Background music layer; addSubAudioLayer stores it here and returns null.
     */
    AudioLayer subAudioLayrt;//音频轨道


    /**
     * Selects how text and image stickers are drawn: the value 9 uses the gray-bitmap point-array
     * drawing built with SobelUtil before falling back to the behavior, while any other value
     * calls the behavior directly.
     */
    private int freehandAnimationId;



    /**
     * Must be called before addSubLayer and settleSub, which only read this list; only its
     * StickerOutLineTextView elements are drawn.
     */
    public void setTextTouchViews(List<TextStickerView<BaseSubTextTouchBehaviorNew>> textTouchViews) {
        this.textTouchViews = textTouchViews;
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

    public FreehandVideoExecuteProxy(DrawPadAllExecute2 drawPadView, FreehandEditVideoObject videoObject, int freehandAnimationId) {
        super(drawPadView, videoObject);

        this.freehandAnimationId = freehandAnimationId;
    }

    /**
     * Path for the main video option; an empty string when there is no video object.
     */
    protected String getFilePath() {
        return videoObject != null?videoObject.getFilePath():"";
    }

    @Override
    protected Layer addMainVideoLayer(DrawPadAllExecute2 drawPadView) {
        // An audio-only object gets an audio layer that is not stored, so the method then returns
        // getMainVideoLayer, which stays null unless a video layer was added earlier.
        if (drawPadView != null) {
            if (videoObject.isAudio()) {
                drawPadView.addAudioLayer(videoObject.getFilePath());
            } else {
                try {
                    // The main video plays once, without looping, at the object's volume; if the
                    // option or layer cannot be created the exception is printed and
                    // mainVideoLayer keeps its previous value.
                    LSOVideoOption videoOption = new LSOVideoOption(getFilePath());
                    videoOption.setLooping(false);
                    videoOption.setAudioVolume(videoObject.getVideoVolume());
                    mainVideoLayer = drawPadView.addVideoLayer(videoOption);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return getMainVideoLayer();
    }

    /**
     * Turns the main video layer into a blurred, pad-covering backdrop and adds a sub-layer for
     * the sharp video. The parameter shadows the mainVideoLayer field; addBgLayer passes
     * getMainVideoLayer(). Nothing happens unless the layer is a VideoFrameLayer, the background
     * is a BlurVideoBackground of type blur and bgRectF is non-null; the result is the sub-layer
     * field, possibly left from an earlier call.
     */
    public Layer addBlurBg(DrawPadAllExecute2 drawPad, Layer mainVideoLayer, VideoBackground videoBackground, BgRectF bgRectF) {
        if (bgRectF != null && mainVideoLayer != null && mainVideoLayer instanceof VideoFrameLayer) {
            if (videoBackground != null && videoBackground instanceof BlurVideoBackground) {
                if (videoBackground.getBackgroundType() == BackgroundType.blur) {
                    mainSubVideoLayer = ((VideoFrameLayer) mainVideoLayer).addSubLayer();
                    if (mainSubVideoLayer != null) {
                        float scaleW = mainVideoLayer.getScaleWidth();
                        float scaleH = mainVideoLayer.getScaleHeight();

                        // Cover scale: the larger of the two pad-to-layer ratios, so the layer
                        // fills the pad and overflows on one axis. For a 720x1280 pad and a
                        // 1080x1080 layer the ratios are 0.667 and 1.185, so the layer becomes
                        // 1280x1280, centered, with its sides cut off.
                        float scale = Math.max(drawPad.getPadWidth() * 1f / scaleW, drawPad.getPadHeight() * 1f / scaleH);
                        mainVideoLayer.setScaledValue(scaleW * scale, scaleH * scale);
                        mainVideoLayer.setPosition(drawPad.getPadWidth() / 2f, drawPad.getPadHeight() / 2f);

                        // Shows the whole source frame, replacing any visible-rect crop, before
                        // the blur filter is switched in with the factor mapped from the
                        // background's blur level.
                        mainVideoLayer.setVisibleRect(0f, 1f, 0f, 1f);
                        LanSongBlurFilter blurFilter = new LanSongBlurFilter();
                        blurFilter.setBlurFactor(BlurVideoBackground.getLanSoBlurLevel(((BlurVideoBackground)videoBackground).getBlurLevel()));
                        mainVideoLayer.switchFilterTo(blurFilter);
                    }
                }
            }
        }
        return mainSubVideoLayer;
    }
    /**
     * Adds one looping MV layer per 3D event, placed from the sticker view at the same index. The
     * size check runs in every iteration, so when the two lists differ in length no layer is
     * added; a failing item is printed and skipped. Each call replaces mv3dLayers with a new list.
     */
    public void add3D(DrawPadAllExecute2 padBack, List<StickerVideoView> fgMvTextViews) {
        if (videoObject != null && videoObject.getMv3DEvents() != null && padBack != null && fgMvTextViews != null) {
            mv3dLayers = new ArrayList<>();
            for (int i = 0; i < videoObject.getMv3DEvents().size(); i++) {
                if (fgMvTextViews.size() == videoObject.getMv3DEvents().size()) {
                    try {
                        // View scale times export scale gives the layer size; for example content
                        // 200x100 at view scale 1.5 and export scale 2 yields 600x300. The
                        // rotation is taken unscaled.
                        float scale = fgMvTextViews.get(i).getScale() * videoObject.getExportScale();
                        float w = fgMvTextViews.get(i).getContentWidth() * scale;
                        float h = fgMvTextViews.get(i).getContentHeight() * scale;
                        float posx = fgMvTextViews.get(i).getCenter().x * videoObject.getExportScale();
                        float posy = fgMvTextViews.get(i).getCenter().y * videoObject.getExportScale();
                        float rotate = fgMvTextViews.get(i).getRotateAngle();

                        Layer layer = padBack.addMVLayer(fgMvTextViews.get(i).getColorPath(), fgMvTextViews.get(i).getMaskPath());
                        layer.setPosition(posx, posy);
                        layer.setScaledValue(w, h);
                        layer.setRotate(rotate);
                        ((MVCacheLayer)layer).setLooping(true);
                        ((MVCacheLayer)layer).setEndMode(MVLayerENDMode.LOOP);
                        mv3dLayers.add(layer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Adds the background music as a looping audio layer at the object's music volume when it has
     * one; the layer goes to subAudioLayrt and the return value is always null.
     */
    @Override
    protected Layer addSubAudioLayer(DrawPadAllExecute2 padBack) {

        if (padBack != null && videoObject.hasBgMusic()) {
            subAudioLayrt = padBack.addAudioLayer(videoObject.getScreenSongBaen().getLocalPath(), true, videoObject.getBgMusicVolume());
        }
        return null;
    }

    /**
     * Creates the background layer from the type of the object's background. Most cases assign
     * bgLayer; the blur case instead reshapes the main video via addBlurBg, so bgLayer keeps its
     * previous value (null on a first call) and settleBg skips it. Failures are printed, or
     * ignored in the gifdrawable and drawable cases.
     */
    @Override
    protected Layer addBgLayer(DrawPadAllExecute2 padBack) {

        LSOVideoOption option;
        if (padBack != null && videoObject != null && videoObject.getBlurVideoBackground() != null) {
            if (videoObject != null && videoObject.getBlurVideoBackground() != null) {
                BackgroundType backgroundType = videoObject.getBlurVideoBackground().getBackgroundType();
                switch (backgroundType) {
                    case video:
                        try {
                            option = new LSOVideoOption(videoObject.getBlurVideoBackground().getPath());
                            option.setLooping(true);
                            option.setAudioMute();
                            // Muted, looping video added with a range of 0 to Long.MAX_VALUE.
                            bgLayer = padBack.addVideoLayer(option, 0, Long.MAX_VALUE, true, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case bitmap://图片
                    case custom_bitmap:
                        try {
                            bgLayer = padBack.addBitmapLayer(new LSOAsset(videoObject.getBlurVideoBackground().getPath()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case gif://gif
                        bgLayer = padBack.addGifLayer(videoObject.getBlurVideoBackground().getPath(), 0, Long.MAX_VALUE);
                        break;
                    case color://颜色
                        try {
                            // A solid color bitmap sized to the video width and height; settleBg
                            // later scales it to cover the pad.
                            Bitmap bitmap = BitmapUtil.drawAutoSizeBitmap(videoObject.getBlurVideoBackground().getColor(), videoObject.getVideoWidth(), videoObject.getVideoHeight());
                            bgLayer = padBack.addBitmapLayer(new LSOAsset(bitmap));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case blur:
                        addBlurBg(padBack, this.getMainVideoLayer(), videoObject.getBlurVideoBackground(), videoObject.getVideoVisibleRect());
                        break;
                    case gifdrawable:
                        try {
                            // For gifdrawable the background's color value is passed to
                            // addGifLayer; for drawable it is decoded as an Android resource id.
                            bgLayer = padBack.addGifLayer(videoObject.getBlurVideoBackground().getColor());
                        } catch (Exception e) {
                        }
                        break;
                    case drawable:
                        try {
                            // decodeResource returns null for a resource it cannot decode, and
                            // then no layer is added.
                            Bitmap bitmap = BitmapFactory.decodeResource(App.instance.getResources(), videoObject.getBlurVideoBackground().getColor());
                            if (bitmap != null) {
                                bgLayer = padBack.addBitmapLayer(bitmap);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    default:
                }
            }
        }
        return bgLayer;
    }

    /**
     * Mirrors addBgLayer for the foreground, with two differences: the color bitmap is recycled
     * after being passed to the layer, and blur and mv both add a looping MV layer from the color
     * and mask paths.
     */
    @Override
    protected Layer addFgLayer(DrawPadAllExecute2 padBack) {
        LSOVideoOption option;
        if (padBack != null && videoObject != null && videoObject.getForceGround() != null) {
            BackgroundType backgroundType = videoObject.getForceGround().getBackgroundType();
            switch (backgroundType) {
                case video:
                    try {
                        option = new LSOVideoOption(videoObject.getForceGround().getPath());
                        option.setLooping(true);
                        option.setAudioMute();
                        fgLayer = padBack.addVideoLayer(option, 0, Long.MAX_VALUE, true, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case bitmap:
                case custom_bitmap:
                    try {
                        fgLayer = padBack.addBitmapLayer(new LSOAsset(videoObject.getForceGround().getPath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case gif://gif
                    fgLayer = padBack.addGifLayer(videoObject.getForceGround().getPath(), 0, Long.MAX_VALUE);
                    break;
                case color://颜色
                    try {
                        Bitmap bitmap = BitmapUtil.drawAutoSizeBitmap(videoObject.getForceGround().getColor(), videoObject.getVideoWidth(), videoObject.getVideoHeight());
                        fgLayer = padBack.addBitmapLayer(new LSOAsset(bitmap));
                        BitmapUtil.recycleBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case blur:
                case mv:
                    // The MV layer is added only when both the color file and the mask file exist;
                    // otherwise fgLayer keeps its previous value.
                    if (FileUtil.isFileExists(videoObject.getForceGround().getPath()) &&
                            FileUtil.isFileExists(videoObject.getForceGround().getMaskPath())) {
                        fgLayer = padBack.addMVLayer(videoObject.getForceGround().getPath(),
                                videoObject.getForceGround().getMaskPath(), 0, Long.MAX_VALUE, true);
                        ((MVCacheLayer)fgLayer).setLooping(true);
                        ((MVCacheLayer)fgLayer).setEndMode(MVLayerENDMode.LOOP);
                    }
                    break;
                default:
                    break;
            }
        }
        return fgLayer;
    }

    /**
     * Creates one shared canvas layer when there are sentences, text sticker views or outline
     * sticker views; with none of them subLayer stays as it was and the canvas drawing in
     * settleSub does not run.
     */
    @Override
    protected Layer addSubLayer(DrawPadAllExecute2 padBack) {
        if (padBack != null) {
            if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                subLayer = padBack.addCanvasLayer();
            } else if (textTouchViews != null && textTouchViews.size() > 0) {
                subLayer = padBack.addCanvasLayer();
            } else if (stickerOutLineViewArray != null && stickerOutLineViewArray.size() > 0) {
                subLayer = padBack.addCanvasLayer();
            }
        }
        return subLayer;
    }

    /*
     * 是否为导出原视频
     * */
    private boolean isExportOriginVideo() {
        // True only when the object has neither a background nor a foreground; false for a null
        // object.
        return videoObject != null &&
                videoObject.getBlurVideoBackground() == null &&
                videoObject.getForceGround() == null;
    }

    /**
     * Places whichever layer getMainVideoLayer returns (the sharp sub-layer under a blur
     * background) at the object's size and center times the export scale, so a width of 540 at
     * scale 2 gives 1080. The visible-rect fractions are passed in left, right, top, bottom order.
     */
    @Override
    protected void settleMainVideo(DrawPadAllExecute2 padBack) {
        if (getMainVideoLayer() != null && padBack != null && videoObject != null) {
            getMainVideoLayer().setScaledValue(videoObject.getWidth() * videoObject.getExportScale(), videoObject.getHeight() * videoObject.getExportScale());
            getMainVideoLayer().setPosition(videoObject.getVideoCenter().x * videoObject.getExportScale(), videoObject.getVideoCenter().y * videoObject.getExportScale());
            getMainVideoLayer().setRotate(videoObject.getVideoDegree());
            getMainVideoLayer().setVisibleRect(videoObject.getVideoVisibleRect().left, videoObject.getVideoVisibleRect().right, videoObject.getVideoVisibleRect().top, videoObject.getVideoVisibleRect().bottom);
        }
    }

    /**
     * Scales the background to cover the pad with the same max-ratio rule as addBlurBg, centers it
     * and shows the whole source frame.
     */
    @Override
    protected void settleBg(DrawPadAllExecute2 padBack) {
        if (padBack != null && videoObject != null) {
            if (bgLayer != null) {
                float scaleW = bgLayer.getScaleWidth();
                float scaleH = bgLayer.getScaleHeight();

                float scale = Math.max(padBack.getPadWidth() * 1f / scaleW, padBack.getPadHeight() * 1f / scaleH);
                bgLayer.setScaledValue(scaleW * scale, scaleH * scale);
                bgLayer.setPosition(padBack.getPadWidth() / 2f, padBack.getPadHeight() / 2f);

                bgLayer.setVisibleRect(0f, 1f, 0f, 1f);
            }
        }
    }

    /**
     * Same cover-and-center step as settleBg, applied to the foreground layer.
     */
    @Override
    protected void settleFg(DrawPadAllExecute2 padBack) {
        if (padBack != null && videoObject != null) {
            if (fgLayer != null) {
                float scaleW = fgLayer.getScaleWidth();
                float scaleH = fgLayer.getScaleHeight();

                float scale = Math.max(padBack.getPadWidth() * 1f / scaleW, padBack.getPadHeight() * 1f / scaleH);
                fgLayer.setScaledValue(scaleW * scale, scaleH * scale);
                fgLayer.setPosition(padBack.getPadWidth() / 2f, padBack.getPadHeight() / 2f);

                fgLayer.setVisibleRect(0f, 1f, 0f, 1f);
            }
        }
    }
    /**
     * Must be set before addSubLayer and setFreehand; both only read the field.
     */
    public void setStickerOutLineView(List<StickerOutLineView> stickerOutLineViewArray) {
        this.stickerOutLineViewArray = stickerOutLineViewArray;
    }

    /**
     * Draws outline image stickers on subLayer each frame. Each view is reset once here, then one
     * canvas runnable is added; subLayer must already exist, which addSubLayer ensures when this
     * list is non-empty at that time.
     */
    @Override
    protected void setFreehand(DrawPadAllExecute2 padBack) {

        if (padBack != null ) {

            if (stickerOutLineViewArray != null && !stickerOutLineViewArray.isEmpty() ) {
                for (int i = 0; i < stickerOutLineViewArray.size(); i++) {
                    stickerOutLineViewArray.get(i).reset();
                }
                subLayer.addCanvasRunnable((layer1, canvas, millCurrent) -> {
                    for (int i = 0; i < stickerOutLineViewArray.size(); i++) {
                        StickerOutLineView tsv = stickerOutLineViewArray.get(i);
                        float scale = tsv.getScale() * videoObject.getExportScale();
                        float degree = tsv.getRotateAngle();
                        // The frame time divided by 1000 and wrapped by the duration, so
                        // animations repeat; for example 12,500,000 with a duration of 10,000
                        // gives 2,500. The duration must be non-zero, as a long remainder by zero
                        // throws ArithmeticException.
                        long mills = (long)(millCurrent / 1000f) % videoObject.getDuration();
                        FreeHandImgTouchBehaviorNew behavior = tsv.getBehavior();
                        // The animation id and original bitmap are pushed into the behavior on
                        // every frame before it draws.
                        behavior.setAnimId(freehandAnimationId);
                        behavior.setOriginalBitmap(tsv.getOriginalBitmap());
                        PointF pointF = new PointF(tsv.getCenter().x * videoObject.getExportScale(), tsv.getCenter().y * videoObject.getExportScale());
                        if (freehandAnimationId == 9) {
                            Bitmap srcBitmap = tsv.getOriginalBitmap();
                            Bitmap grayBitmap = tsv.getGrayBitmap();
                            boolean[][] pointArray = tsv.getPointArray();
                            // Without an original bitmap the whole runnable returns, so stickers
                            // after this one are not drawn in this frame.
                            if (srcBitmap == null) {
                                return;
                            }
                            // The gray bitmap and its point array are computed once and cached on
                            // the view; the gray bitmap is rebuilt when missing or recycled, the
                            // point array only when absent.
                            if (grayBitmap == null || grayBitmap.isRecycled()) {
                                grayBitmap = SobelUtil.obtainSobel(srcBitmap, true);
                                tsv.setGrayBitmap(grayBitmap);
                            }
                            if (grayBitmap != null && pointArray == null) {
                                pointArray = SobelUtil.obtainPointArray(grayBitmap);
                                tsv.setPointArray(pointArray, SobelUtil.canDrawPoint);
                            }
                            long startDrawTime = (long)(millCurrent / 1000f);
                            // Scale and rotation are applied around the scaled sticker center
                            // inside save and restore so they do not carry over to the next
                            // sticker; the behavior then draws only when startDrawing returns
                            // false.
                            canvas.save();
                            canvas.scale(scale, scale,
                                    tsv.getCenter().x * videoObject.getExportScale(),
                                    tsv.getCenter().y * videoObject.getExportScale());
                            canvas.rotate(degree, tsv.getCenter().x * videoObject.getExportScale(),
                                    tsv.getCenter().y * videoObject.getExportScale());
                            long currentTime = (startDrawTime) % videoObject.getDuration();
                            boolean startDrawing = tsv.startDrawing(freehandAnimationId, canvas, currentTime);
                            canvas.restore();
                            if (!startDrawing) {
                                behavior.onProgress(canvas, pointF, scale, videoObject.getExportScale(), degree, mills, videoObject.getDuration(), true);
                            }
                        } else {

                            behavior.onProgress(canvas, pointF, scale, videoObject.getExportScale(), degree, mills, videoObject.getDuration(), true);
                        }

                    }
                });
            }
        }
    }
    /**
     * Sets a dissolve mask bitmap on the main layer when the object's dissolve option is enabled
     * and maskRect is set. The mask is the smaller of the scaled mask rect and the layer size,
     * offset by the visible-rect fractions: maskRect 300x400 at export scale 2 is 600x800, within
     * a 720x1280 layer stays 600x800, and a visible top of 0.1 gives an offset of 128.
     */
    @Override
    protected void settleDissovle(DrawPadAllExecute2 padBack) {
        if (getMainVideoLayer() != null && videoObject.getDissovleEnum() != null && videoObject.getDissovleEnum().isEnable() && maskRect != null) {
            int w = (int)(maskRect.width() * videoObject.getExportScale());
            int h = (int)(maskRect.height() * videoObject.getExportScale());
            int mw = (int)(getMainVideoLayer().getScaleWidth());
            int mh = (int)(getMainVideoLayer().getScaleHeight());
            int minW = Math.min(w, mw);
            int minH = Math.min(h, mh);
            float offsetTop = videoObject.getVideoVisibleRect().top * mh;
            float offsetLeft = videoObject.getVideoVisibleRect().left * mw;
            Bitmap bit = BitmapUtil.getCurrentMaskBitmap(minW, minH, mw, mh, offsetLeft, offsetTop, videoObject.getDissovleEnum().getResId());
            getMainVideoLayer().setMaskBitmapWithRecycle(bit, true);
        }
    }

    /**
     * Adds one canvas runnable that draws subBehavior, tranBehavior and the text stickers each
     * frame. It runs only when subLayer exists and at least one of subBehavior and tranBehavior is
     * set; text sticker views alone do not add it.
     */
    @Override
    protected void settleSub(DrawPadAllExecute2 padBack) {
        if (padBack != null && subLayer != null && (subBehavior != null || tranBehavior != null) && videoObject != null ) {
            // Only StickerOutLineTextView elements of textTouchViews are reset; a null list is
            // skipped.
            for (int i = 0; textTouchViews != null && i < textTouchViews.size(); i++) {
                if (textTouchViews.get(i) instanceof StickerOutLineTextView) {
                    StickerOutLineTextView tsv = (StickerOutLineTextView)textTouchViews.get(i);
                    tsv.reset();
                }
            }
            subLayer.addCanvasRunnable((layer1, canvas, millCurrent) -> {
                // subBehavior gets the time wrapped by the duration, while tranBehavior receives
                // the unwrapped mills; a zero duration throws at the remainder.
                long mills = (long)(millCurrent / 1000f);

                long currentTime = mills % videoObject.getDuration();


                if (subBehavior != null) {
                    PointF pointF = new PointF(videoObject.getSubCenter().x * videoObject.getExportScale(), videoObject.getSubCenter().y * videoObject.getExportScale());
                    subBehavior.onProgress(canvas, pointF, videoObject.getSubScale(), videoObject.getExportScale(), videoObject.getSubDegree(), currentTime, videoObject.getDuration(), true);
                }
                if (tranBehavior != null) {
                    PointF pointF = new PointF(videoObject.getTranCenter().x * videoObject.getExportScale(), videoObject.getTranCenter().y * videoObject.getExportScale());
                    tranBehavior.onProgress(canvas, pointF, videoObject.getTranScale(), videoObject.getExportScale(), videoObject.getTranDegree(), mills, videoObject.getDuration(), true);
                }
                if (textTouchViews != null && !textTouchViews.isEmpty()) {
                    for (int i = 0; textTouchViews != null && i < textTouchViews.size(); i++) {
                        if (textTouchViews.get(i) instanceof StickerOutLineTextView) {
                            StickerOutLineTextView tsv = (StickerOutLineTextView) textTouchViews.get(i);
                            float scale = tsv.getScale() * videoObject.getExportScale();
                            float degree = tsv.getRotateAngle();
                            // The behavior is cast to the freehand text type; scale1 and degree1
                            // are the plain view values handed to the behavior, while scale
                            // includes the export scale for the canvas transform.
                            FreeHandTextTouchBehaviorNew behavior = (FreeHandTextTouchBehaviorNew) tsv.getBehavior();
                            PointF pointF = new PointF(tsv.getCenter().x * videoObject.getExportScale(), tsv.getCenter().y * videoObject.getExportScale());
                            float scale1 = tsv.getScale();
                            float degree1 = tsv.getRotateAngle();
                            if (freehandAnimationId == 9) {
                                Bitmap originalBitmap = tsv.getOriginalBitmap();
                                Bitmap grayBitmap = tsv.getGrayBitmap();
                                boolean[][] pointArray = tsv.getPointArray();
                                // A null original bitmap ends the runnable for this frame,
                                // skipping all later text views; a recycled one is recreated by
                                // the view before the gray bitmap is derived from it.
                                if (originalBitmap == null) {
                                    return;
                                }
                                if (originalBitmap.isRecycled()) {
                                    originalBitmap = tsv.createOriginalBitmap();
                                }
                                if (grayBitmap == null) {
                                    grayBitmap = SobelUtil.obtainSobel(originalBitmap, false);
                                    tsv.setGrayBitmap(grayBitmap);
                                }
                                if (grayBitmap != null && pointArray == null) {
                                    pointArray = SobelUtil.obtainPointArray(grayBitmap);
                                    tsv.setPointArray(pointArray, SobelUtil.canDrawPoint);
                                }

                                // Observable.create with no scheduler runs the drawing
                                // synchronously on subscribe, on the canvas callback's thread.
                                // When startDrawing returns false, one true value is emitted and
                                // onTextProgress draws the behavior; each frame's subscription is
                                // handed to addDisposable.
                                addDisposable(
                                        Observable.create((ObservableOnSubscribe<Boolean>)emitter -> {
                                            canvas.save();
                                            canvas.scale(scale, scale,
                                                    tsv.getCenter().x * videoObject.getExportScale(),
                                                    tsv.getCenter().y * videoObject.getExportScale());
                                            canvas.rotate(degree, tsv.getCenter().x * videoObject.getExportScale(),
                                                    tsv.getCenter().y * videoObject.getExportScale());
                                            boolean startDrawing = tsv.startDrawing(canvas, currentTime);
                                            canvas.restore();
                                            if (!startDrawing) {
                                                emitter.onNext(true);
                                                emitter.onComplete();
                                            }
                                        }).subscribe(aBoolean -> onTextProgress(behavior, canvas, pointF, scale1, videoObject.getExportScale(), degree1, mills, videoObject.getDuration(), aBoolean)));
                            } else {
                                // Other animation ids draw the behavior directly with the wrapped
                                // time; a view whose behavior is null is skipped.
                                if (behavior != null) {
                                    behavior.onProgress(canvas, pointF, scale1, videoObject.getExportScale(), degree1, currentTime, videoObject.getDuration(), true);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Subscriber target for the id-9 path; draws the behavior with the flag fixed to true whatever
     * aBoolean holds, and does nothing for a null behavior.
     */
    static void onTextProgress(final FreeHandTextTouchBehaviorNew freehandTextBehavior, final Canvas canvas, final PointF pointF, final float scale1, final float exportScale, final float degrees, final long millCurrent, final long duration, Object aBoolean) throws Exception {
        if (freehandTextBehavior != null) {
            freehandTextBehavior.onProgress(canvas, pointF, scale1, exportScale, degrees, millCurrent, duration, true);
        }
    }


    /**
     * Stacks the layers: the background is sent to the back, then the main video, foreground,
     * every 3D layer and the subtitle canvas are brought to the front in that order, so each later
     * call lifts its layer above those handled before.
     */
    @Override
    protected void setLayerPos(DrawPadAllExecute2 padBack) {
        if (padBack != null) {
            if (bgLayer != null) {
                padBack.bringToBack(bgLayer);
            }
            if (getMainVideoLayer() != null) {
                padBack.bringToFront(getMainVideoLayer());
            }
            if (fgLayer != null) {
                padBack.bringToFront(fgLayer);
            }
            set3DLayerPos(padBack);
            if (subLayer != null) {
                padBack.bringToFront(subLayer);
            }
        }
    }
    /**
     * Brings the 3D layers forward in list order; nothing happens before add3D has run.
     */
    protected void set3DLayerPos(DrawPadAllExecute2 padBack) {
        for (int i = 0; mv3dLayers != null && i < mv3dLayers.size(); i++) {
            padBack.bringToFront(mv3dLayers.get(i));
        }
    }

    /**
     * The sharp sub-layer created for a blur background takes precedence over the main video
     * layer.
     */
    private Layer getMainVideoLayer(){
        return mainSubVideoLayer == null ? mainVideoLayer : mainSubVideoLayer;
    }

    /**
     * Does no pad setup: it reports "done" to the listener and returns true, or returns false when
     * no listener is given.
     */
    @Override
    protected boolean initDrawpad(DrawPadAllExecute2 padBack, TaskListener<String> listener) {
        if(listener != null){
            listener.onComplete("done");
            return true;
        }
        return false;
    }
}
