/*
 * Renders a picture book on a drawpad, extending the base proxy with a per-page background layer,
 * its own playback clock and one user-added picture-in-picture layer. startAddLayer rebuilds every
 * layer and then calls setLayerPos, which fixes the final stacking order. updatePlayState advances
 * the book clock natureProgress on each frame while media plays, and loops it back to zero at the
 * book duration; the page background canvas and the pip animation both read this clock. The custom
 * pip is a gif, image or video layer paired with a draggable StickerPipView whose gestures write
 * back into the config's pip event and save a draft. A pip frame and a pip animation exclude each
 * other: onFrameChange removes the animation and createAnimAction removes the frame.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.pipeffect.LayerPipAnim;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.audio.mix.Audio;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.BookVideoObject;
import cn.valmevik.sayingwrod.view.bean.ControlableEvent;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.bean.template.DubMusicConcat;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BookPageBgCanvasRunnable;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerPipView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.Layer;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.VideoLayer2;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 绘本渲染
 */
public class BookDrawpadViewProxy extends DrawpadViewProxy {
    /**
     * The same object passed to super as videoObject, kept with its book type so that page, dub
     * and pip accessors need no cast.
     */
    private BookVideoObject config;
    private BookViewAction viewAction;
    /**
     * Player for a custom pip that is a video file; it renders into picInPicLayer's texture. It is
     * null when there is no pip or the pip is a gif or image.
     */
    private MediaManager picVideoManage;
    /**
     * Created lazily by createAnimInternal and set to null by startAddLayer and clearCustomPip;
     * the getters below fall back to defaults while it is null.
     */
    private LayerPipAnim pipAnim;
    /**
     * Created once by addImg and reused until clearCustomPip removes it from its parent view.
     */
    private StickerPipView pipLayerSticker;//激活自定义画中画
    private Layer picInPicLayer;//自定义画中画渲染图层

    /**
     * Draws the current page's background each frame; addPageBgLayer clears it whenever the layer
     * is rebuilt.
     */
    protected BookPageBgCanvasRunnable pageBgCanvas;
    private CanvasLayer pageBgLayer;

    public BookDrawpadViewProxy(DrawPadView drawpad, BookVideoObject videoObject, BookViewAction viewAction) {
        super(drawpad, videoObject, viewAction);
        this.config = videoObject;
        this.viewAction = viewAction;
        pageBgCanvas = new BookPageBgCanvasRunnable(false, true);
    }

    /**
     * 设置画布图层渲染顺序
     */
    @Override
    protected void setLayerPos(DrawPadView drawpad) {
        // Each bringLayerToFront moves a layer to the top, so the call order runs bottom to top:
        // fill, page background, main video, effect background, foreground, chartlets in list
        // order, template pip, and the custom pip topmost. Null layers are skipped.
        if (drawpad != null) {
            if (bgLayer != null) {
                drawpad.bringLayerToBack(bgLayer);//最底部 填充图
            }

            if (pageBgLayer != null) {
                drawpad.bringLayerToFront(pageBgLayer);//页面背景图层
            }
            if (getMainVideoLayer() != null) {
                drawpad.bringLayerToFront(getMainVideoLayer());//利用mainVideo来兼容图片视频
            }
            if (bgAnimCanvasLayer != null) {
                drawpad.bringLayerToFront(bgAnimCanvasLayer);//特效背景 图层
            }
            if (fgLayer != null) {
                drawpad.bringLayerToFront(fgLayer);//应用全局前景图层
            }

            if (chartletLayers != null) {
                for (int i = 0; i < chartletLayers.size(); i++) {
                    if (chartletLayers.get(i) != null) {
                        drawpad.bringLayerToFront(chartletLayers.get(i));//插图图层
                    }
                }
            }
            if (pipLayer != null) {
                drawpad.bringLayerToFront(pipLayer);//后台模板类画中画
            }
        }
        if (picInPicLayer != null) {
            drawpad.bringLayerToFront(picInPicLayer);//自定义画中画
        }
        Runtime.getRuntime().gc();

    }

    /**
     * No-op; calling it changes nothing.
     */
    public void updateAllViewTime() {

    }

    /**
     * No-op; the page shown is taken from config.getCurPageNo() by the page background callback
     * instead.
     */
    public void changePage(int pageNo) {

    }

    /**
     * 绘本特殊
     * 添加图层
     */
    @Override
    public void startAddLayer() {
        // Layers are added first and then configured. Because setLayerPos runs at the end, the
        // final stacking does not depend on the order in which layers are added here.
        addMainVideoLayer(drawpad);
        addSubAudioLayer(drawpad);

        addPageBgLayer(drawpad);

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
        resumeAddChartlets();

        // The custom pip layer is rebuilt below, so an animation bound to the old layer is
        // dropped; a later createAnimAction builds a fresh one.
        pipAnim = null;//把之前的画中画置空 重置pipAnim
        addCustomPip(config.getCustomPipEvent());

        setLayerPos(drawpad);
    }

    /**
     * Removes any earlier page background layer before adding a new one, so repeated calls do not
     * stack duplicates. Exceptions are caught and ignored.
     */
    private void addPageBgLayer(DrawPadView drawpad) {
        if (drawpad != null) {
            try {
                if (this.pageBgLayer != null) {
                    drawpad.removeLayer(this.pageBgLayer);
                    this.pageBgLayer = null;
                }
                if (config != null) {
                    this.pageBgLayer = drawpad.addCanvasLayer();
                    pageBgCanvas.clear();
                    if (pageBgLayer != null) {
                        // The callback reads config on every frame, so a page change or a new page
                        // background shows up without rebuilding the layer. It passes the page
                        // number, that page's background, its duration and start, and the book
                        // clock.
                        this.pageBgLayer.addCanvasRunnable((layer, canvas, currentPositionMs) -> {
                            if (config != null && pageBgCanvas != null) {
                                pageBgCanvas.onDrawCanvas(layer, canvas, config.getCurPageNo(), config.getCurPageBg(), config.getOnePageTime(config.getCurPageNo()), config.getOnePageStart(config.getCurPageNo()), natureProgress);
                            }
                        });
                    }
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Stores bg for the page only when it differs from the stored one. With no stored background
     * it always stores. For example, an old bitmap with path "a" and a new bitmap with path "a"
     * are equal, so nothing is stored, while a new color background is stored.
     */
    public void onPageBgChange(BlurVideoBackground bg, int page) {

        if (bg != null && drawpad != null && config != null) {
            boolean needAdd = true;
            BlurVideoBackground oldBg = config.getPageBg(page);
            if (oldBg != null) {
                switch (oldBg.getBackgroundType()) {
                    case gif:
                    case bitmap:
                    case custom_bitmap:
                    case video:
                        if (TextUtils.equals(bg.getPath(), oldBg.getPath()) && oldBg.getBackgroundType() == bg.getBackgroundType()) {
                            needAdd = false;
                        }
                        break;
                    // For mv only the paths and mask paths are compared, not the background type.
                    case mv:
                        if (TextUtils.equals(bg.getPath(), oldBg.getPath()) && TextUtils.equals(oldBg.getMaskPath(), bg.getMaskPath())) {
                            needAdd = false;
                        }
                        break;
                    case blur:
                        if (oldBg.getBlurLevel() == bg.getBlurLevel() && oldBg.getBackgroundType() == bg.getBackgroundType()) {
                            needAdd = false;
                        }
                        break;
                    case color:
                        if (oldBg.getColor() == bg.getColor() && oldBg.getBackgroundType() == bg.getBackgroundType()) {
                            needAdd = false;
                        }
                        break;
                    // Any other stored type never matches, so the new background is always stored.
                    default:
                        break;
                }
            }
            if (needAdd) {
                config.addPageBg(bg, page);
            }

        }

    }

    @Override
    public boolean startMedia() {
        // If less than 1000 ms of the main video remain, everything is rewound to 0 before
        // starting; otherwise playback resumes in place. For example, duration 30000 and current
        // 29500 leave 500, so it rewinds.
        isPause = false;
        if (mainVideoManager.getVideoDuration() - mainVideoManager.getVideoCurrent() < 1000L) {
            seekTo(0, true);
            if (mainVideoManager != null) {
                mainVideoManager.videoStart();
            }
            if (accomAudioManager != null) {
                accomAudioManager.videoStart();
            }
            if (dubAudioManager != null) {
                startDubAudio();
            }

            if (bgLayer != null && bgLayer instanceof VideoLayer2) {
                ((VideoLayer2) bgLayer).setPlayerPause(false);
            }
            if (pipManager != null) {
                pipManager.videoStart();
            }
            if (viewStateChange != null) {
                viewStateChange.mediaStarted();
            }
        } else {
            if (mainVideoManager != null) {
                mainVideoManager.videoStart();
            }
            if (accomAudioManager != null) {
                accomAudioManager.videoStart();
            }
            if (dubAudioManager != null) {
                startDubAudio();
            }
            if (bgLayer != null && bgLayer instanceof VideoLayer2) {
                ((VideoLayer2) bgLayer).setPlayerPause(false);
            }
            if (pipManager != null) {
                pipManager.videoStart();
            }
            if (viewStateChange != null) {
                viewStateChange.mediaStarted();
            }
        }
        // After either branch, the book-specific parts also resume: chartlets, the effect
        // background, the custom pip video and its animation.
        pauseChartlet(true);
        if (currentBgEffect != null) {
            currentBgEffect.setPlaying(true);
        }
        if (picVideoManage != null) {
            picVideoManage.videoStart();
        }
        if (pipAnim != null) {
            pipAnim.setPlaying(true);
        }

        return true;
    }

    @Override
    public boolean pauseMedia() {
        // Runs the base pause first, then pauses the custom pip video and its animation, which the
        // base class does not manage. It returns the base result.
        boolean isPause = super.pauseMedia();
        if (picVideoManage != null) {
            picVideoManage.videoPause();
        }
        if (pipAnim != null) {
            pipAnim.setPlaying(false);
        }
        return isPause;
    }

    @Override
    public boolean stopMedia() {
        // Same order as pauseMedia, stopping the pip player instead of pausing it.
        boolean isStop = super.stopMedia();
        if (picVideoManage != null) {
            picVideoManage.videoStop();
        }
        if (pipAnim != null) {
            pipAnim.setPlaying(false);
        }
        return isStop;
    }
    /**
     * Book clock in ms, separate from the main video position. It is advanced only in
     * updatePlayState, returned by getCurrent and passed to the page background canvas. seekTo
     * does not change it; callers use setNatureProgress for that.
     */
    private long natureProgress = 0L;
    public long getNatureProgress() {
        return natureProgress;
    }

    @Override
    protected void updatePlayState(DrawPad v, long currentTimeUs) {
        super.updatePlayState(v, currentTimeUs);
        // Nothing advances while media is not playing, so pausing freezes the clock.
        if (isMediaPlaying() ) {
            if (pipAnim != null) {
                pipAnim.updateProgress(getCurrent());
            }
            // 每帧按帧间隔推进进度，超过总时长后从头播放
            natureProgress = (long) (natureProgress + 1000.0F / fps);
            boolean isComplete = false;
            // Passing the book duration loops playback: every part is rewound without a range bar
            // update, the dub is stopped, the clock returns to 0 and startMedia restarts
            // everything. isComplete is true only for this one frame.
            if (natureProgress > config.getDuration()) {
                isComplete = true;
                seekTo(0, false);
                if (dubAudioManager != null) {
                    dubAudioManager.videoStop();
                }
                natureProgress = 0L;
                startMedia();
            }
            // Called on every playing frame with the clock, so the UI progress follows the book
            // clock rather than the main video.
            viewAction.onNatureProgress(natureProgress, isComplete);
        }
    }

    public void setNatureProgress(long progress) {
        natureProgress = progress;
    }

    @Override
    public void removeDub() {
        try {
            // Stops the dub player and removes the current page's dub from config. Any exception,
            // including one from a missing player, is caught and ignored.
            dubAudioManager.videoStop();
            config.removeDubMusicConcat(config.getCurPageNo());
        } catch (Exception e) {
        }
    }

    @Override
    public void setDubVolume(float percent) {
        // The volume is stored in config only when a dub player exists.
        if (dubAudioManager != null) {
            dubAudioManager.setVideoVolume(percent);
            config.setDubVideoVolume(percent);
        }
    }

    @Override
    public void addDub(DubMusicConcat dubMusicConcat) {
        // The dubMusicConcat argument is not used; the dub comes from videoObject. When media is
        // stopped the drawpad is started; otherwise the current page's dub is prepared directly.
        if (videoObject != null) {
            if (isMediaStoped()) {
                startDrawpad();//开始画布
            } else {
                playCurPageDub();//开始配音
            }
        }
    }


    public void startDubAudio() {
        // Starts only when the book actually holds dub audio.
        if (dubAudioManager != null && videoObject.hasDunAudio()) {
            dubAudioManager.videoStart();
        }
    }

    /**
     * Prepares the dub file asynchronously. When ready it turns off looping, applies the audio's
     * stored volume, rewinds the media and starts the dub only if media is still playing. When the
     * book has no dub, the player is stopped instead.
     */
    public void playCurPageDub() {
        if (dubAudioManager == null) {
            return;
        }
        if (videoObject.hasDunAudio()) {
            Audio audio = videoObject.getDubMusicConcat().getAudio();
            dubAudioManager.prepare(audio.getPath(), new TaskListener<MediaPlayer>() {
                @Override
                public void onComplete(MediaPlayer data) {
                    data.setLooping(false);
                    dubAudioManager.setVideoVolume(audio.getVolume());
                    seekTo(0, true);
                    if (isMediaPlaying()) {
                        startDubAudio();
                    }
                }

                @Override
                public void onError(MediaPlayer data) {
                    if (viewStateChange != null) {
                        viewStateChange.showProxyError("应用配音失败,请稍候重试");
                    }
                }
            });
        } else {
            dubAudioManager.videoStop();
        }


    }

    @Override
    public boolean seekTo(int time, boolean needUpdateRangerBar) {
        // time is in ms. The main video and accompaniment seek only when media is not stopped. The
        // background video wraps by its own length: 7000 ms becomes 7,000,000 us, and with a
        // 5,000,000 us background it seeks to 2,000,000 us.
        if (mainVideoManager != null && !isMediaStoped()) {
            mainVideoManager.videoSeekTo(time);
        }
        if (accomAudioManager != null && !isMediaStoped()) {
            accomAudioManager.videoSeekTo(time);
        }

        if (bgLayer != null && bgLayer instanceof VideoLayer2) {//进来的单位是ms
            long timeUs = time * 1000L;
            long videoDurationUs = ((VideoLayer2) bgLayer).getDurationUs();
            timeUs = timeUs % videoDurationUs;
            ((VideoLayer2) bgLayer).seekTo(timeUs);
        }
        if (pipManager != null) {
            // The template pip wraps the same way in ms: 7000 % 3000 gives 2000.
            pipManager.videoSeekTo((int) (time % pipManager.getVideoDuration()));
        }

        if (viewStateChange != null) {
            viewStateChange.onProgressTimeLine(needUpdateRangerBar);
        }
        // Always returns true; the book clock is left unchanged.
        return true;
    }

    @Override
    public long getDuration() {
        // Falls back to the base duration only when config is null.
        return config != null ? config.getDuration() : super.getDuration();
    }

    @Override
    public long getCurrent() {
        // Returns the book clock, so the pip animation and the progress UI follow it rather than
        // the main video position.
        return natureProgress;
    }

    public LayerPipAnim providePipAnim() {
        return pipAnim;
    }

    public void onFrameChange(PicInPicBean mainFrameBean) {
        // Works only when a custom pip event and its layer exist. A non-clear frame is applied,
        // and any pip animation is removed first. A null or clear bean removes both the frame and
        // the mask from config and from the sticker.
        if (config != null && config.getCustomPipEvent() != null && picInPicLayer != null) {
            boolean clearSticker = false;
            String framePath = null;
            String maskPath = null;
            if (mainFrameBean != null && !mainFrameBean.isClear()) {
                // pip 动画和画中画边框相互冲突 此处检测到画中画边框的添加就移除动画
                boolean needReset = false;

                if (!mainFrameBean.isClear()) {
                    // Each flag is true when that slot holds an action other than AnimAction.def;
                    // any one of them forces the reset.
                    boolean animInDefault = pipAnim != null && pipAnim.getAction(Type.in) != null && pipAnim.getAction(Type.in) != AnimAction.def;
                    boolean animOutDefault = pipAnim != null && pipAnim.getAction(Type.out) != null && pipAnim.getAction(Type.out) != AnimAction.def;
                    boolean animRepeatDefault = pipAnim != null && pipAnim.getAction(Type.repeat) != null && pipAnim.getAction(Type.repeat) != AnimAction.def;
                    boolean animRepeatCloneDefault = pipAnim != null && pipAnim.getAction(Type.repeat_clone) != null && pipAnim.getAction(Type.repeat_clone) != AnimAction.def;
                    needReset = animInDefault || animOutDefault || animRepeatDefault || animRepeatCloneDefault;
                    if (needReset) {
                        if (drawpad instanceof LayerAnimDrawpadAction) {
                            pipAnim.reset((LayerAnimDrawpadAction) drawpad, picInPicLayer);
                        }
                        // repeat_clone is set back to def and its sublayers are cleared, so no
                        // animated copies stay drawn under the frame.
                        pipAnim.setAction(Type.repeat_clone, AnimAction.def);
                        pipAnim.clearSublayers(picInPicLayer);
                        if (viewAction != null) {
                            viewAction.showProxyError("画中画边框与动画不兼容，已去除动画效果");
                        }
                    }
                    clearSticker = true;
                    framePath = mainFrameBean.getLocalPath();
                    // The frame image comes from the local path and the mask from the local thumb
                    // path; the sticker receives them in that order below.
                    maskPath = mainFrameBean.getLocalThumbPath();
                }
                config.setMainFrameBean(mainFrameBean);
                // Config keeps a frame and a dissolve mask mutually exclusive; onDissovleChange
                // clears the frame in the same way.
                config.setMainMaskDissovle(null);

            } else {
                clearSticker = true;
                config.setMainFrameBean(null);
                config.setMainMaskDissovle(null);
            }
            if (clearSticker && pipLayerSticker != null) {
                pipLayerSticker.setFrameIcon(framePath);
                pipLayerSticker.setMaskIcon(maskPath, framePath);
            }
        }

    }

    public void createAnimAction(Type type, AnimAction action) {
        // On the main thread the animation is built on an io thread, with loading shown on
        // subscribe and hidden on completion or error. Off the main thread it runs synchronously.
        // In both paths a built, non-def animation removes an existing pip frame and warns the
        // user.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            addDisposable(Observable.create((ObservableOnSubscribe<Boolean>) e -> {
                boolean needClear = createAnimInternal(type, action);
                e.onNext(needClear);
                e.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                if (aBoolean && config.getCustomPipEvent().getMainFrameBean() != null && !config.getCustomPipEvent().getMainFrameBean().isClear() && action != AnimAction.def) {
                    config.getCustomPipEvent().setMainFrameBean(null);
                    onFrameChange(null);
                    if (viewAction != null) {
                        viewAction.showProxyError("画中画边框与动画不兼容，已去除画中画边框效果");
                    }
                }
            }, throwable -> {
                if (viewAction != null) {
                    viewAction.loadProxyComplete();
                }
            }, () -> {
                if (viewAction != null) {
                    viewAction.loadProxyComplete();
                }
            }, disposable -> {
                if (viewAction != null) {
                    viewAction.showProxyLoading();
                }
            }));
        } else {
            boolean needClear = createAnimInternal(type, action);
            if (needClear && config.getCustomPipEvent().getMainFrameBean() != null && !config.getCustomPipEvent().getMainFrameBean().isClear() && action != AnimAction.def) {
                config.getCustomPipEvent().setMainFrameBean(null);
                onFrameChange(null);
                if (viewAction != null) {
                    viewAction.showProxyError("画中画边框与动画不兼容，已去除画中画边框效果");
                }
            }
        }

    }

    private boolean createAnimInternal(Type type, AnimAction action) {
        // Needs config, a pip event, picInPicLayer and a drawpad that implements
        // LayerAnimDrawpadAction; otherwise it returns false and changes nothing.
        if (config != null && config.getCustomPipEvent() != null && picInPicLayer != null && drawpad instanceof LayerAnimDrawpadAction) {
            // The first call creates the animation and binds it to the sticker; later calls reset
            // the existing one on the layer and keep the same instance.
            if (pipAnim == null) {
                pipAnim = new LayerPipAnim();
                if (pipLayerSticker != null) {
                    pipLayerSticker.bindAnim(pipAnim);
                }
            } else {
                pipAnim.reset((LayerAnimDrawpadAction) drawpad, picInPicLayer);
            }
            // The animation is driven by the book clock: it is seeded here, and updatePlayState
            // feeds it getCurrent on every playing frame.
            pipAnim.setUseCustomProgress(true);
            pipAnim.updateProgress(getCurrent());
            pipAnim.setAction(type, action);
            pipAnim.setStart(0);
            // The animation spans the whole book, from 0 to the video duration.
            pipAnim.setEnd(videoObject.getDuration());
            pipAnim.setLayer((LayerAnimDrawpadAction) drawpad, picInPicLayer, 1, false);
            // Any earlier animation on the layer is removed, so the layer carries only this one.
            picInPicLayer.removeAllAnimationOLD();
            picInPicLayer.addAnimationOLD(pipAnim);
            return true;
        }
        return false;
    }

    public void setAnimDuration(Type type, long duration) {
        if (pipAnim != null) {
            pipAnim.setActionDuration(type, duration);
        }
    }

    public AnimAction getAnimAction(Type type) {
        // With no animation every type reports def, and its duration reports the default range for
        // that type.
        return pipAnim == null ? AnimAction.def : pipAnim.getAction(type);
    }

    public long getAnimDuration(Type type) {
        return pipAnim == null ? AnimAction.getDefaultAnimRange(type) : pipAnim.getActionDuration(type);
    }

    public void clearCustomPip() {
        // Tears down in this order: the config event, the animation's sublayers, the pip player,
        // the layer, then the sticker. Any exception is logged and not rethrown.
        try {
            if (config != null) {
                config.setCustomPipEvent(null);
            }
            if (pipAnim != null) {
                pipAnim.clearSublayers(picInPicLayer);
                pipAnim = null;
            }
            if (picVideoManage != null) {
                picVideoManage.videoStop();
                picVideoManage = null;
            }
            if (drawpad != null) {
                if (picInPicLayer != null) {
                    drawpad.removeLayer(picInPicLayer);
                    picInPicLayer = null;
                }
                if (pipLayerSticker != null) {
                    // addImg may put the sticker either in the drawpad or in its parent, so both
                    // are checked before removal.
                    if (drawpad.indexOfChild(pipLayerSticker) >= 0) {
                        drawpad.removeView(pipLayerSticker);
                    }
                    if (drawpad.getParent() instanceof ViewGroup) {
                        if (((ViewGroup) drawpad.getParent()).indexOfChild(pipLayerSticker) >= 0) {
                            ((ViewGroup) drawpad.getParent()).removeView(pipLayerSticker);
                        }
                    }

                    pipLayerSticker = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.wtf("移除自定义画中画失败:%s", e.getMessage());
        }
    }

    public void addCustomPip(ControlableEvent event) {
        // Stores the event even when it is null. addPicInPicLayer then always removes the old
        // layer and player, and builds a new layer only for an existing file.
        if (config != null) {
            config.setCustomPipEvent(event);
            addPicInPicLayer(event);
        } else {
            if (viewAction != null) {
                viewAction.showProxyError("数据不存在");
            }
        }

    }

    /**
     * The layer type follows the file type: a gif layer, a decoded bitmap layer, or a video layer
     * sized from MediaInfo and fed by a new MediaManager. A video that MediaInfo reports as
     * unsupported, or a file of any other type, shows an error instead of adding a layer.
     */
    private void addPicInPicLayer(ControlableEvent event) {
        if (drawpad != null) {
            if (picInPicLayer != null) {
                drawpad.removeLayer(picInPicLayer);
                picInPicLayer = null;
            }
            if (picVideoManage != null) {
                picVideoManage.videoStop();
                picVideoManage = null;
            }
            if (config.getCustomPipEvent() != null && FileUtil.isFileExists(config.getCustomPipEvent().getPath())) {
                if (FileUtil.isGifDocument(config.getCustomPipEvent().getPath())) {
                    picInPicLayer = drawpad.addGifLayer(config.getCustomPipEvent().getPath());
                    settleCustomPip(picInPicLayer, event);
                } else if (FileUtil.isImgDocument(config.getCustomPipEvent().getPath())) {
                    Bitmap temp = BitmapUtil.decodeAutoSizeBitmap(config.getCustomPipEvent().getPath());
                    picInPicLayer = drawpad.addBitmapLayer(temp);
                    BitmapUtil.recycleBitmap(temp);
                    settleCustomPip(picInPicLayer, event);
                } else if (FileUtil.isVideoDocument(config.getCustomPipEvent().getPath())) {
                    MediaInfo info = new MediaInfo(config.getCustomPipEvent().getPath());
                    info.prepare();
                    boolean isSupport = info.prepare() && info.isSupport();
                    int w = info.getWidth();
                    int h = info.getHeight();
                    info.release();
                    if (isSupport) {
                        try {
                            picInPicLayer = drawpad.addVideoLayer(w, h, null);
                            if (picInPicLayer != null) {
                                picVideoManage = new MediaManager();
                                picVideoManage.prepare(config.getCustomPipEvent().getPath(), new TaskListener<MediaPlayer>() {
                                    @Override
                                    public void onComplete(MediaPlayer data) {
                                        // The player outputs into a surface built on the layer's
                                        // texture and is muted. seekTo and startMedia then rewind
                                        // and start all media, including this player, before the
                                        // layer is positioned.
                                        data.setSurface(new Surface(((VideoLayer) picInPicLayer).getVideoTexture()));
                                        picVideoManage.setVideoVolume(0f);
                                        seekTo(0, true);
                                        startMedia();//开始播放
                                        settleCustomPip(picInPicLayer, event);
                                    }

                                    @Override
                                    public void onError(MediaPlayer data) {
                                        // On failure the half-built layer is removed so that no
                                        // empty pip stays on the pad.
                                        if (drawpad != null && picInPicLayer != null) {
                                            drawpad.removeLayer(picInPicLayer);
                                            picInPicLayer = null;
                                        }
                                        if (viewAction != null) {
                                            viewAction.showProxyError("应用画中画失败,请稍候重试");
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        if (viewAction != null) {
                            viewAction.showProxyError("不支持的视频素材");
                        }
                    }
                } else {
                    if (viewAction != null) {
                        viewAction.showProxyError("不支持的素材类型");
                    }
                }

            }
        }

    }

    private void settleCustomPip(Layer layer, ControlableEvent event) {
        // The stacking is fixed first so the new layer sits on top. Positioning also creates the
        // sticker view, so it is posted to the main thread when called from another thread.
        setLayerPos(drawpad);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            addDisposable(io.reactivex.Observable.just(layer).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        settleCustomPipInternal(layer, event);
                    }, throwable -> {

                    }));
        } else {
            settleCustomPipInternal(layer, event);
        }

    }

    private void settleCustomPipInternal(Layer layer, ControlableEvent event) {
        // On first placement the layer is centered, unrotated and scaled to fit half the pad. For
        // a 1080x1920 pad and a 1000x500 layer, the scale is min(540/1000, 960/500) = 0.54, giving
        // 540x270 at (540, 960). When the event is flagged for restore, the saved center, degree
        // and scale are used instead.
        if (layer != null && event != null && drawpad != null) {
            float centerX = layer.getPadWidth() * 0.5f;
            float centerY = layer.getPadHeight() * 0.5f;
            float degree = 0;
            float scaleXY = Math.min(layer.getPadWidth() * 0.5f / layer.getLayerWidth(), layer.getPadHeight() * 0.5f / layer.getLayerHeight());//1/2 of the pad
            if (event.isRestore()) {
                if (event.getCenter() != null) {
                    centerX = event.getCenter().x;
                    centerY = event.getCenter().y;
                }
                degree = event.getDegree();
                scaleXY = event.getScale();
            }
            // Marks the event for restore and saves the draft, so later rebuilds from
            // startAddLayer reuse this transform.
            event.setRestore(true);
            saveDraftManual(TargetType.TARGET_BOOK.getValue(), true);

            float showW = layer.getLayerWidth() * scaleXY;
            float showH = layer.getLayerHeight() * scaleXY;
            layer.setScaledValue(showW, showH);
            layer.setPosition(centerX, centerY);
            layer.setRotate(degree);
            layer.setVisibility(View.VISIBLE);
            layer.setAlphaPercent(1f);

            //尺寸坐标信息
            event.setScale(scaleXY);
            event.setOriginalWidth(layer.getLayerWidth());
            event.setOriginalHeight(layer.getLayerHeight());
            event.setWidth(showW);
            event.setHeight(showH);
            event.getCenter().set(centerX, centerY);
            event.setDegree(degree);

            // When a sticker already exists it is reused as is; addImg applies the initial
            // transform only to a new sticker.
            StickerPipView sticker = addImg(scaleXY, degree, centerX, centerY);
            sticker.setLayer(layer, event, pipAnim);
            // A frame takes precedence over a dissolve mask. With neither, or with dissovle_clear,
            // the sticker's icons are left unchanged.
            if (config.getMainFrameBean() != null) {
                sticker.setMaskIcon(config.getMainFrameBean().getLocalThumbPath(), config.getMainFrameBean().getLocalPath());
                sticker.setFrameIcon(config.getMainFrameBean().getLocalPath());
            } else if (config.getMainMaskDissovle() != null && config.getMainMaskDissovle() != DissovleEnum.dissovle_clear) {
                sticker.setMaskIcon(config.getMainMaskDissovle().getResId(), null);
                sticker.setFrameIcon(null);
            }

        }
    }

    /**
     * Copies the transform at the end of each gesture into the pip event and saves the draft;
     * gesture starts are ignored.
     */
    private StickerView.StickerListener stickerListener = new StickerView.StickerListener() {
        @Override
        public void onActionStart(StickerView stickerView, int eventType, float scale, float degree, PointF center) {

        }


        @Override
        public void onActionEnd(StickerView stickerView, int eventType, float scale, float degree, PointF center) {
            if (config != null && config.getCustomPipEvent() != null) {
                config.getCustomPipEvent().setScale(scale);
                config.getCustomPipEvent().setDegree(degree);
                if (center != null) {
                    config.getCustomPipEvent().getCenter().set(center.x, center.y);
                }

                saveDraftManual(TargetType.TARGET_BOOK.getValue(), true);
            }
        }

    };

    private StickerPipView addImg(float scaleXY, float degree, float cX, float cY) {
        // Builds the sticker only once; while pipLayerSticker is set, its current instance is
        // returned unchanged.
        if (drawpad != null && pipLayerSticker == null) {
            pipLayerSticker = new StickerPipView(drawpad.getContext());
            pipLayerSticker.setRightBottomBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_red_controller_draw));
            pipLayerSticker.setRotateLocation(StickerView.RIGHT_BOTTOM_MODE);
            pipLayerSticker.setGuideLineColor(drawpad.getResources().getColor(R.color.video_guideline_color));
            pipLayerSticker.setGuideLineShow(true);
            pipLayerSticker.setScale(scaleXY);
            pipLayerSticker.setDegree(degree);
            pipLayerSticker.setCenter(cX, cY);
            pipLayerSticker.setTickerListener(stickerListener);
            // Prefers the drawpad's parent when it is a ViewGroup and falls back to the drawpad
            // itself; clearCustomPip checks both places.
            if (drawpad.getParent() instanceof ViewGroup) {
                ((ViewGroup) drawpad.getParent()).addView(pipLayerSticker);//直接添加可行
            } else {
                drawpad.addView(pipLayerSticker);
            }
            if (pipLayerSticker != null && viewAction != null) {
                viewAction.onPipAdded(pipLayerSticker);
            }
            return pipLayerSticker;
        }
        return pipLayerSticker;
    }

    public ControlableEvent getCustomPip() {
        // Returns null when config is missing, because the exception is caught.
        try {
            return config.getCustomPipEvent();
        } catch (Exception e) {
        }
        return null;
    }

    public void onDissovleChange(DissovleEnum dissovleEnum) {
        // dissovle_clear maps to -1 and clears the sticker mask; any other value uses its resource
        // id. The frame is always cleared. When config is null, maskRes stays -1, so the sticker's
        // mask is cleared as well.
        int maskRes = -1;
        if (config != null) {
            maskRes = dissovleEnum == DissovleEnum.dissovle_clear ? -1 : dissovleEnum.getResId();
            config.setMainFrameBean(null);
            config.setMainMaskDissovle(dissovleEnum);
        }
        if (pipLayerSticker != null) {
            pipLayerSticker.setFrameIcon(null);
            pipLayerSticker.setMaskIcon(maskRes, null);
        }
    }


    public Bitmap getBgLayerBitmap(int curPage) {
        // Only bitmap types, center-cropped to the drawpad view size, and color, filled at the
        // video output size, produce a bitmap; every other case returns null.
        if (config != null && drawpad != null) {
            BlurVideoBackground page = config.getPageBg(curPage);

            if (page == null) {
                return null;
            } else {
                if (page.getBackgroundType() == BackgroundType.bitmap || page.getBackgroundType() == BackgroundType.custom_bitmap) {
                    return BitmapUtil.decodeCenterCropBitmap(page.getPath(), drawpad.getWidth(), drawpad.getHeight());
                } else if (page.getBackgroundType() == BackgroundType.color) {
                    return BitmapUtil.drawAutoSizeBitmap(page.getColor(), videoObject.getVideoWidth(), videoObject.getVideoHeight());
                }
            }
        }
        return null;
    }

    /**
     * Callbacks from the proxy to the book screen, in addition to the base view-state callbacks.
     */
    public static interface BookViewAction extends BaseLayerManager.ViewStateChange {

        /**
         * Called on every playing frame with the book clock; complete is true on the frame where
         * the clock loops back to zero.
         */
        void onNatureProgress(long natureProgress, boolean complete);

        void onBookPipAdded();

        void onBookPipRemoved();

        /**
         * Receives the pip sticker view when addImg first creates it.
         */
        void onPipAdded(View view);
    }
}
