/*
 * Lets the user duplicate the keyed-out main video of a green-screen scene as movable stickers,
 * while also handling a default or video background. startAddLayer rebuilds the draw pad, and
 * settleMainVideo then fits the main video and creates one sub-layer per sticker. Each sub-layer
 * shares the main video's filter. The sticker views are created or rebound later on the main
 * thread in settleStickerLayer. layers and stickerViews are matched by index, and the sticker
 * listener keeps them in step when a sticker is copied or deleted. onFrameChange and
 * onDissovleChange store either a frame or a dissolve mask and push it to every sticker.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.PointF;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.GreenSenceVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerLayerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

import com.lansosdk.box.Layer;
import com.lansosdk.box.SubLayer;
import com.lansosdk.box.VideoLayer2;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MattingGreenSenceViewProxy extends GreenSenceViewProxy {
    /**
     * Sub-layers of the main video layer, index-matched to stickerViews; the first entry is
     * mainLayer.
     */
    List<Layer> layers = new ArrayList<>();
    private List<StickerLayerView> stickerViews = new ArrayList<>();
    /**
     * First sub-layer created in settleMainVideo; its sticker gets no delete button.
     */
    SubLayer mainLayer;
    /**
     * Same scene object passed to the constructor, kept with its concrete type to reach the frame
     * and dissolve settings.
     */
    GreenSenceVideoObject greenSenceVideoObject;
    private static final int MAX_STICKER_SIZE = 10;
    /**
     * Handles the end of a sticker gesture: the left-bottom handle only records a stat, the
     * right-top handle copies, and the left-top handle deletes.
     */
    private StickerView.StickerListener stickerListener = new StickerView.StickerListener() {
        @Override
        public void onActionStart(StickerView view, int type, float scale, float degree, PointF point) {
        }

        @Override
        public void onActionEnd(StickerView view, int type, float scale, float degree, PointF point) {
            if (type == StickerView.LEFT_BOTTOM_MODE) {
                StatUtil.onStat("12_image");
            } else if (type == StickerView.RIGHT_TOP_MODE) {
                StatUtil.onStat("12_copy");
                if (getMainVideoLayer() != null) {
                    // The copy is centred on the draw pad at scale 1 with a delete button; addImg
                    // returns null at the 10-sticker cap, which skips the rest.
                    StickerLayerView stickerLay = addImg(1f, 0, drawpad.getWidth() / 2f, drawpad.getHeight() / 2f, true);
                    if (stickerLay != null) {
                        // A new sub-layer sharing the main filter is appended, so the new sticker
                        // and its layer take the same index at the end of both lists.
                        SubLayer layer = getMainVideoLayer().addSubLayerUseMainFilter(true);
                        if (layer != null){
                            layers.add(layer);
                            stickerLay.setLayer(layer);
                        }
                        // A frame takes precedence over a dissolve mask; with neither, or with the
                        // clear dissolve, the copy keeps no mask or frame icon.
                        if (greenSenceVideoObject.getMainFrameBean() != null) {
                            stickerLay.setMaskIcon(greenSenceVideoObject.getMainFrameBean().getLocalThumbPath());
                            stickerLay.setFrameIcon(greenSenceVideoObject.getMainFrameBean().getLocalPath());
                        } else if (greenSenceVideoObject.getMainMaskDissovle() != null && greenSenceVideoObject.getMainMaskDissovle() != DissovleEnum.dissovle_clear) {
                            stickerLay.setMaskIcon(greenSenceVideoObject.getMainMaskDissovle().getResId());
                            stickerLay.setFrameIcon(null);
                        }
                    }
                }
            } else {
                try {
                    if (type == StickerView.LEFT_TOP_MODE && drawpad != null) {
                        if (view instanceof StickerLayerView) {
                            // Deletion removes the view from the draw pad and the list, then drops
                            // its bound layer from layers and from the main video layer so the
                            // indexes stay paired. Any exception here is swallowed.
                            view.destory();
                            if (stickerViews.contains(view)) {
                                stickerViews.remove(view);
                                if (drawpad.indexOfChild(view) != -1){
                                    drawpad.removeView(view);
                                }
                                Layer removeLayer = ((StickerLayerView) view).getLayer();
                                if (removeLayer != null && layers != null && layers.contains(removeLayer)) {
                                    layers.remove(removeLayer);
                                }
                                if (removeLayer != null && removeLayer instanceof SubLayer && getMainVideoLayer() != null) {
                                    getMainVideoLayer().removeSubLayer((SubLayer) removeLayer);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    GreenViewStateChange viewStateChange;

    public MattingGreenSenceViewProxy(DrawPadView drawpad,
                                      GreenSenceVideoObject videoObject,
                                      GreenViewStateChange viewStateChange) {
        super(drawpad, videoObject, viewStateChange);
        this.viewStateChange = viewStateChange;
        this.greenSenceVideoObject = videoObject;
    }

    /**
     * Tears down the previous layers and filter before restarting the pad. Layers are added as
     * background, main, foreground, then picture-in-picture. They are settled in the same order,
     * and positions are fixed last. Nothing is added if startDrawPad fails.
     */
    @Override
    public void startAddLayer() {
        if (bgLayer != null) {
            drawpad.removeLayer(bgLayer);
            bgLayer = null;
        }
        if (mainVideoLayer != null) {
            drawpad.removeLayer(mainVideoLayer);
            mainVideoLayer = null;
        }
        if (filter != null) {
            filter.onDestroy();
            filter = null;
        }
        drawpad.removeAllLayer();
        boolean result = drawpad.startDrawPad();
        if (result) {
            addBgLayer(drawpad);
            addMainVideoLayer(drawpad);
            addFgLayer(drawpad);
            addPipLayer(drawpad);

            settleBg(drawpad);
            settleMainVideo(drawpad);
            settleFg(drawpad);
            settlePip(drawpad);
            setLayerPos(drawpad);
        }
    }


    @Override
    protected void settleMainVideo(final DrawPadView drawpad) {
        if (hasVideo()) {
            // Fits the original size inside the target size while keeping its aspect ratio. For
            // example, a 720x720 target with a 1080x1920 original gives min(0.667, 0.375) = 0.375,
            // so the layer is 405x720.
            float pScale1 = (videoObject.getVideoWidth() * 1f) / videoObject.getVideoOrignalWidth();
            float pScale2 = (videoObject.getVideoHeight() * 1f) / videoObject.getVideoOrignalHeight();
            float mainScale = Math.min(pScale1, pScale2);
            float mainWidth = mainScale * videoObject.getVideoOrignalWidth();
            float mainHeight = mainScale * videoObject.getVideoOrignalHeight();
            // With no background or foreground, the video always fills its full visible rect at
            // the centre. Otherwise a user crop and position are kept unless needRecropMainVideo
            // asks for a reset, and the flag is cleared either way.
            if (!hasBg() && !hasFg()) {
                videoObject.getVideoVisibleRect().set(0f, 0f, 1f, 1f);
                videoObject.getVideoCenter().set(videoObject.getVideoWidth() / 2f, videoObject.getVideoHeight() / 2f);
                getMainVideoLayer().setScaledValue(mainWidth, mainHeight);
                videoObject.setWidth((int) mainWidth);
                videoObject.setHeight((int) mainHeight);
                getMainVideoLayer().setPosition(videoObject.getVideoCenter().x, videoObject.getVideoCenter().y);
                getMainVideoLayer().setVisibleRect(videoObject.getVideoVisibleRect().left,
                        videoObject.getVideoVisibleRect().right,
                        videoObject.getVideoVisibleRect().top,
                        videoObject.getVideoVisibleRect().bottom);
            } else {
                if (needRecropMainVideo) {
                    needRecropMainVideo = false;
                    videoObject.getVideoVisibleRect().set(0f, 0f, 1f, 1f);
                    videoObject.getVideoCenter().set(videoObject.getVideoWidth() / 2f, videoObject.getVideoHeight() / 2f);
                } else {
                    needRecropMainVideo = false;
                }
                getMainVideoLayer().setPosition(videoObject.getVideoCenter().x, videoObject.getVideoCenter().y);
                getMainVideoLayer().setScaledValue(mainWidth, mainHeight);
                videoObject.setWidth((int) mainWidth);
                videoObject.setHeight((int) mainHeight);
                getMainVideoLayer().setVisibleRect(videoObject.getVideoVisibleRect().left,
                        videoObject.getVideoVisibleRect().right,
                        videoObject.getVideoVisibleRect().top,
                        videoObject.getVideoVisibleRect().bottom);
            }
            // The main layer itself is hidden and its old sub-layers dropped; what shows are fresh
            // sub-layers rebuilt below, which is why layers is cleared.
            if (getMainVideoLayer() != null) {
                getMainVideoLayer().removeAllSubLayer();
                getMainVideoLayer().setVisibility(4);
            }
            layers.clear();
            mainLayer = getMainVideoLayer().addSubLayerUseMainFilter(true);
            mainLayer.setScaledValue(mainWidth, mainHeight);
            mainLayer.setPosition(videoObject.getVideoCenter().x, videoObject.getVideoCenter().y);
            mainLayer.setVisibleRect(0, 1f, 0f, 1f);
            layers.add(mainLayer);
            // Starts at 1 because mainLayer already covers the first sticker, so the layer count
            // matches the existing sticker count, with at least one layer.
            for (int i = 1; getMainVideoLayer() != null && stickerViews != null && i < stickerViews.size(); i++) {
                SubLayer layer = getMainVideoLayer().addSubLayerUseMainFilter(true);
                layer.setScaledValue(mainWidth, mainHeight);
                layer.setPosition(videoObject.getVideoCenter().x, videoObject.getVideoCenter().y);
                layer.setVisibleRect(0, 1f, 0f, 1f);
                layers.add(layer);
            }
            // settleStickerLayer touches Android views, so it is delivered on the main thread
            // after this call returns; errors are ignored.
            addDisposable(Observable.just(getMainVideoLayer()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(videoLayer -> settleStickerLayer(), throwable -> {
                    }));
            if (viewStateChange != null) {
                viewStateChange.onVideoSizeChange(videoObject.getVideoWidth(), videoObject.getVideoHeight());
            }
            return;
        }
    }

    @Override
    public void onClearBg() {
        if (videoObject != null && drawpad != null && (videoObject.getBlurVideoBackground() != null || videoObject.getForceGround() != null)) {
            if (videoObject.getBlurVideoBackground() == null || videoObject.getBlurVideoBackground().getColor() != R.mipmap.bg_matting_default || videoObject.getBlurVideoBackground().getBackgroundType() != BackgroundType.drawable) {
                videoObject.setBlurVideoBackground(new BlurVideoBackground(R.mipmap.bg_matting_default,
                        BackgroundType.drawable));
                if (isMediaStoped()) {
                    startDrawpad();
                } else {
                    addBgLayer(drawpad);
                    settleBg(drawpad);
                    setLayerPos(drawpad);
                }
            }
        }
    }

    @Override
    protected Layer addBgLayer(DrawPadView drawpad) {
        // A missing background becomes the default drawable, which the type check below routes to
        // the superclass.
        if (videoObject.getBlurVideoBackground() == null) {
            videoObject.setBlurVideoBackground(new BlurVideoBackground(R.mipmap.bg_matting_default,
                    BackgroundType.drawable));
        }
        if (videoObject != null && videoObject.getBlurVideoBackground() != null && videoObject.getBlurVideoBackground().getBackgroundType() == BackgroundType.video) {
            try {
                if (bgLayer != null) {
                    drawpad.removeLayer(bgLayer);
                    bgLayer = null;
                }
                // A video background loops, takes the stored music volume, and is paused unless
                // playback is already running, so it starts in step with the main video.
                bgLayer = drawpad.addVideoLayer2(videoObject.getBlurVideoBackground().getPath());
                if (bgLayer != null && bgLayer instanceof VideoLayer2) {
                    Logger.wtf("设置音乐音量:" + videoObject.getBgMusicVolume() + ",是否播放:" + isMediaPlaying());
                    ((VideoLayer2) bgLayer).setAudioVolume(videoObject.getBgMusicVolume());
                    ((VideoLayer2) bgLayer).setPlayerLooping(true);
                    ((VideoLayer2) bgLayer).setPlayerPause(!isMediaPlaying());
                }
            } catch (IllegalStateException | IllegalArgumentException | NullPointerException exception) {
                // On a load failure the error is shown, and the layer is returned as left by the
                // failed step.
                if (viewStateChange != null) {
                    viewStateChange.showProxyError("背景视频加载失败");
                }
            }
            return bgLayer;
        } else {
            return super.addBgLayer(drawpad);
        }
    }

    /**
     * Walks layers by index, reusing the sticker at the same index or creating one at the video
     * centre with scale 0. Each sticker is bound to its layer. The current frame or dissolve mask
     * is reapplied using the same precedence as a copy.
     */
    private void settleStickerLayer() {
        for (int i = 0; layers != null && i < layers.size(); i++) {
            StickerLayerView stickerLayerView = null;
            if (i < stickerViews.size()) {
                stickerLayerView = stickerViews.get(i);
            }
            boolean needAddDeletBtn = mainLayer != layers.get(i);
            if (stickerLayerView == null) {
                stickerLayerView = addImg(0, 0, videoObject.getVideoCenter().x, videoObject.getVideoCenter().y, needAddDeletBtn);
                stickerLayerView.setLayer(layers.get(i));
            } else {
                stickerLayerView.setLayer(layers.get(i));
            }
            if (greenSenceVideoObject.getMainFrameBean() != null) {
                stickerLayerView.setMaskIcon(greenSenceVideoObject.getMainFrameBean().getLocalThumbPath());
                stickerLayerView.setFrameIcon(greenSenceVideoObject.getMainFrameBean().getLocalPath());
            } else if (greenSenceVideoObject.getMainMaskDissovle() != null && greenSenceVideoObject.getMainMaskDissovle() != DissovleEnum.dissovle_clear) {
                stickerLayerView.setMaskIcon(greenSenceVideoObject.getMainMaskDissovle().getResId());
                stickerLayerView.setFrameIcon(null);
            }
        }
    }

    /**
     * Creates a sticker view with drag, mirror, copy and optional delete handles, rotating from
     * the right-bottom handle. It adds the view to the draw pad and appends it to stickerViews. It
     * returns null without a draw pad or once 10 stickers exist, showing an error in the latter
     * case.
     */
    private StickerLayerView addImg(float scale, float displace, float percentx, float percenty, boolean needAddDeletBtn) {
        if (drawpad != null) {
            if (stickerViews.size() < MAX_STICKER_SIZE) {
                StickerLayerView stickerLayerView = new StickerLayerView(drawpad.getContext());
                stickerLayerView.setRightBottomBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_controller_drag));
                if (needAddDeletBtn) {
                    stickerLayerView.setLeftTopBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_control_del));
                }
                stickerLayerView.setLeftBottomBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_controller_mirror));
                stickerLayerView.setRightTopBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_controller_copy));
                stickerLayerView.setRotateLocation(StickerView.RIGHT_BOTTOM_MODE);
                stickerLayerView.setGuideLineColor(drawpad.getResources().getColor(R.color.video_guideline_color));
                stickerLayerView.setGuideLineShow(true);
                stickerLayerView.setScale(scale);
                // displace is applied as the rotation degree, and percentx/percenty go straight to
                // setCenter; callers pass pixel coordinates such as half the pad size.
                stickerLayerView.setDegree(displace);
                stickerLayerView.setCenter(percentx, percenty);
                stickerLayerView.setTickerListener(stickerListener);
                //添加到视图
                drawpad.addView(stickerLayerView);
                //加入列表
                stickerViews.add(stickerLayerView);
                return stickerLayerView;
            } else {
                if (viewStateChange != null) {
                    viewStateChange.showProxyError("最多只能添加10个贴图");
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, so callers see later additions and removals.
     */
    public List<StickerLayerView> getStickerViews() {
        return stickerViews;
    }

    private ScreenSongBean screenSongBaen;

    /**
     * Reports the background video's duration in milliseconds in a reused bean, for example
     * 12,500,000 µs becomes 12500. Returns null when the background is not a video layer.
     */
    public ScreenSongBean getBgVolume() {
        if (bgLayer != null && bgLayer instanceof VideoLayer2) {
            if (screenSongBaen == null) {
                screenSongBaen = new ScreenSongBean();
            }
            screenSongBaen.setDuration(((VideoLayer2) bgLayer).getDurationUs() / 1000);
            return screenSongBaen;
        }
        return null;
    }

    @Override
    public boolean setBgVolume(float scale) {
        if (bgLayer != null && bgLayer instanceof VideoLayer2) {
            ((VideoLayer2) bgLayer).setAudioVolume(scale);
            return true;
        }
        return false;
    }

    /**
     * Stores the frame and clears any dissolve so later rebuilds pick the frame. A clear bean, or
     * a missing scene object, leaves both paths null, which removes the frame and mask from every
     * sticker.
     */
    public void onFrameChange(PicInPicBean picInPicBean) {
        String path = null;
        String maskPath = null;
        if (greenSenceVideoObject != null) {
            if (!picInPicBean.isClear()) {
                path = picInPicBean.getLocalPath();
                maskPath = picInPicBean.getLocalThumbPath();
            }
            greenSenceVideoObject.setMainFrameBean(picInPicBean);
            greenSenceVideoObject.setMainMaskDissovle(null);
        }
        for (int i = 0; stickerViews != null && i < stickerViews.size(); i++) {
            stickerViews.get(i).setFrameIcon(path);
            stickerViews.get(i).setMaskIcon(maskPath);
        }
    }

    /**
     * The inverse of onFrameChange: clears the frame, stores the dissolve, and passes its resource
     * id as the mask. -1 is passed when the dissolve is the clear one or there is no scene object.
     */
    public void onDissovleChange(DissovleEnum faceEnum) {
        int mask = -1;
        if (greenSenceVideoObject != null) {
            if (faceEnum != DissovleEnum.dissovle_clear) {
                mask = faceEnum.getResId();
            }
            greenSenceVideoObject.setMainFrameBean(null);
            greenSenceVideoObject.setMainMaskDissovle(faceEnum);
        }
        for (int i = 0; stickerViews != null && i < stickerViews.size(); i++) {
            stickerViews.get(i).setFrameIcon(null);
            stickerViews.get(i).setMaskIcon(mask);
        }
    }
}
