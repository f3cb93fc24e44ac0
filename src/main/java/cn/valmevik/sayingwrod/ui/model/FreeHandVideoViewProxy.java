/*
 * Drives a DrawPad preview for a freehand edit object whose media may be audio only. Rebuilding
 * the main layer removes the old background, foreground, main video layer and filter, restarts the
 * drawpad and, for non-audio media, gives the player a surface on a new main video layer's texture
 * before resuming. Ratio changes update the video object's background and ratio, then ask the view
 * state callback to resize; its result either restarts the drawpad or resizes it and re-adds
 * layers.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.view.Surface;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.FreehandEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;

import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;

public class FreeHandVideoViewProxy extends DrawpadViewProxy {

    /**
     * Typed reference to the same object passed to the superclass, kept so isAudio can be read
     * here.
     */
    FreehandEditVideoObject object;

    public FreeHandVideoViewProxy(DrawPadView drawPadView, FreehandEditVideoObject object, BaseLayerManager.ViewStateChange viewStateChange) {
        super(drawPadView, object, viewStateChange);
        this.object = object;
    }

    @Override
    protected Layer addMainVideoLayer(DrawPadView drawPadView) {
        // Layer fields are nulled as they are removed, so no later step reuses a layer that is no
        // longer on the pad.
        if (drawPadView != null) {
            if (bgLayer != null) {
                drawPadView.removeLayer(bgLayer);
                bgLayer = null;
            }
            if (fgLayer != null) {
                drawPadView.removeLayer(fgLayer);
                fgLayer = null;
            }
            if (mainVideoLayer != null) {
                drawPadView.removeLayer(mainVideoLayer);
                mainVideoLayer = null;
            }

            // The filter is destroyed and dropped only when canDestroy allows it; otherwise the
            // reference stays.
            if (filter != null && filter.canDestroy()) {
                filter.onDestroy();
                filter = null;
            }

            drawPadView.removeAllLayer();

            // If the drawpad fails to start, no layer is added, nothing resumes, and the getter's
            // current value is returned.
            if (drawPadView.startDrawPad()) {
                if (!object.isAudio()) {
                    if (videoObject != null) {
                        mainVideoLayer = drawPadView.addMainVideoLayer(videoObject.getVideoOrignalWidth(),
                                videoObject.getVideoOrignalHeight(), formatFilter(videoObject.getVideoEffect()));
                    }
                    // With no video object the layer stays null; the resulting exception, like a
                    // surface error, is swallowed so resume and startMedia still run.
                    try {
                        mainVideoLayer.setVisibility(0);
                        if (mainVideoManager != null && mainVideoManager.getVideoPlayer() != null) {
                            // The player renders into the layer's video texture through a new
                            // Surface.
                            mainVideoManager.getVideoPlayer().setSurface(new Surface(mainVideoLayer.getVideoTexture()));
                        }
                    } catch (IllegalStateException | NullPointerException ignored) {
                    }
                }
                drawPadView.resumeDrawPad();
                startMedia();
            }
        }
        return getMainVideoLayer();

    }

    /**
     * 切换视频窗口尺寸
     * @param screenRatioEnum 视频窗口尺寸
     * */
    @Override
    public void onRatioChange(ScreenRatioEnum screenRatioEnum) {
        if ((screenRatioEnum != null) && (videoObject != null)) {
            // Reselecting the current ratio changes nothing and does not request a recrop.
            if (screenRatioEnum == videoObject.getScreenRatioEnum()) {
                return;
            }
            needRecropMainVideo = true;
            float screenWidth = screenRatioEnum.getWidth();
            float screenHeight = screenRatioEnum.getHeight();
            // A clear ratio sizes the window to the source, e.g. a 720x1280 video switches to
            // 720x1280 rather than the ratio's own width and height; audio gets a default white
            // drawable background, video none.
            if (screenRatioEnum.isClear()) {
                if (object.isAudio()) {
                    videoObject.setBlurVideoBackground(new BlurVideoBackground(R.mipmap.bg_free_hand_default_white, BackgroundType.drawable));
                    videoObject.setForceGround(null);
                    screenWidth = videoObject.getVideoOrignalWidth();
                    screenHeight = videoObject.getVideoOrignalHeight();
                } else {
                    videoObject.setBlurVideoBackground(null);
                    videoObject.setForceGround(null);
                    screenWidth = videoObject.getVideoOrignalWidth();
                    screenHeight = videoObject.getVideoOrignalHeight();
                }
            } else {
                // An existing background or foreground is kept; the default pure background is set
                // only when both are missing.
                if (videoObject.getBlurVideoBackground() == null && videoObject.getForceGround() == null) {
                    videoObject.setBlurVideoBackground(new BlurVideoBackground(PureBackgroundEnum.background_52));
                }
            }
            videoObject.setScreenRatioEnum(screenRatioEnum);
            if (viewStateChange != null) {
                viewStateChange.switch2Ratio(screenWidth, screenHeight, (width, height) -> {
                    viewStateChange.resetSubView();
                    // Stopped media needs a full drawpad start; otherwise the pad is resized to
                    // the callback's size and layers are re-added once that completes.
                    if (isMediaStoped()) {
                        startDrawpad();
                    } else {
                        setDrawpadSize(width, height, new TaskListener<String>() {
                            @Override
                            public void onComplete(String result) {
                                startAddLayer();
                            }
                        });
                    }
                });
            }
        }
    }

}
