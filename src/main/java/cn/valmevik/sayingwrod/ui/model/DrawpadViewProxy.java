package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.bean.SubThemeConfigBean;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.http.bean.ResLibFileData;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimIconFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BgContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.DissovleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.FgEffectRemoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.GifBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.HotPicBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MV3DFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PicBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PipContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PureBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ScreenRatioFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubThemeFragment;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.bgeffect.LayerShakeAnimation;
import cn.valmevik.sayingwrod.ui.model.layeranimation.chartleteffect.LayerChartletAnim;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.sound.SoundFile;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.ChartletControlableEvent;
import cn.valmevik.sayingwrod.view.bean.ControlableEvent;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.bean.template.DubMusicConcat;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerChartletView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.anim.AnimProvider;
import cn.valmevik.sayingwrod.view.surface.SnowDropView;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.LanSongFilter.LanSongMaskBlendFilter;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.Layer;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.VideoLayer2;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * DrawPadView 的图层与播放管理代理。
 */
public class DrawpadViewProxy extends BaseLayerManager<DrawPadView, SubEditVideoObject> implements BaseLayerManager.DrawpadViewProxyAction, PureBgFragment.OnPureBgChange, PicBgFragment.OnPicBgChange2, HotPicBgFragment.OnHotPicBgChange, MV3DFragment.On3DChange, DissovleFragment.OnDissovleChange, GifBgFragment.OnGifBgChange, ScreenRatioFragment.OnRatioChange, VideoRectView.OnVideoMotionAction, PipContainerFragment.OnPipContainerChange, BgContainerFragment.OnBgContainerChange, AnimIconFragment.OnSnowAnimationChange, SubThemeFragment.OnThemeChangeListener, FgEffectRemoteFragment.FgEffectRemoteChange {

    /**
     * Frame rate handed to setUpdateMode together with AUTO_FLUSH in initDrawListener; it is the
     * only place the value is used here.
     */
    protected int fps = 25;

    /**
     * 视频画面和背景显示
     */
    protected VideoLayer mainVideoLayer;
    /**
     * Current background layer. addBgLayer replaces it wholesale with a BitmapLayer, GifLayer or
     * VideoLayer2 depending on the model's BackgroundType. hasBg() reads it, and settleMainVideo
     * switches between the cropped and the full-frame layout on that answer.
     */
    protected Layer bgLayer;
    /**
     * Animation attached to bgLayer by settleBgEffect. pauseMedia, stopMedia and startMedia toggle
     * its playing flag, and removeBgEffect resets it and sets it back to null.
     */
    LayerAnimAction currentBgEffect = null;
    /**
     * Foreground layer built by addFgLayer from the model's foreground entry and scaled by
     * settleFg to cover the pad.
     */
    protected Layer fgLayer;
    /**
     * Picture-in-picture layer. It is a GifLayer, a BitmapLayer, or a VideoLayer whose texture
     * receives frames from pipManager.
     */
    protected Layer pipLayer;
    /**
     * Canvas layer on which the falling-picture animation is painted each frame by the runnable
     * that settleSub installs.
     */
    protected CanvasLayer bgAnimCanvasLayer;
    /**
     * Monitor held by both dissolve-mask builders, so two calls never swap filter or the main
     * layer's mask at the same time.
     */
    private final Object lock = new Object();
    /**
     * Mask-blend filter shared by the two dissolve paths. It is destroyed and set to null when the
     * dissolve is cleared and when the main video layer is rebuilt.
     */
    protected LanSongFilter filter;
    /**
     * Set true by pauseMedia and stopMedia and false by startMedia. The canvas runnable in
     * settleSub draws nothing while it is true, so the particle animation freezes with the video.
     */
    protected boolean isPause;

    /**
     * UI callback for progress, loading and error states and for the main-video control box.
     */
    protected ViewStateChange viewStateChange;

    //草稿保存
    private AutoSaveVideoObjectPresenter autoSavePresenter;

    /**
     * Until a presenter is bound, saveDraftManual and autoSave do nothing.
     */
    public void bindAutoSavePresenter(AutoSaveVideoObjectPresenter presenter) {
        this.autoSavePresenter = presenter;
    }

    protected void saveDraftManual(int type, boolean screenshots) {
        if (autoSavePresenter != null)
            autoSavePresenter.saveDraftManual(type, screenshots);
    }

    protected void autoSave(int type, boolean screenshots) {
        if (autoSavePresenter != null)
            autoSavePresenter.saveDraft(type, screenshots);
    }

    /**
     * 画中画逻辑的处理
     */
    private VideoRectView videoRectView;
    /**
     * Created lazily by getLayerRectActionController. It receives the pip rect view's gestures and
     * applies frames and dissolves to the pip layer.
     */
    private LayerRectActionController layerRectActionController;

    /**
     * The pad and the edit model go to the base class. viewStateChange may be null, and most call
     * sites check it before use.
     */
    public DrawpadViewProxy(DrawPadView view, SubEditVideoObject subEditVideoObject, ViewStateChange viewStateChange) {
        super(view, subEditVideoObject);
        this.viewStateChange = viewStateChange;
    }

    //依次准备主视频、伴奏、配音，完成后再初始化画板
    @Override
    protected boolean initDrawpad(DrawPadView drawPadView, TaskListener<String> task) {
        // Starts the preparation chain and returns true at once; the real outcome reaches task.
        // Only a main-video failure reports onError. Whether the accompaniment or dub prepare
        // succeeds or fails, every branch sets the volumes and ends in initDrawListener, so a
        // broken audio track never blocks the pad.
        mainVideoManager.prepare(videoObject.getFilePath(), new TaskListener<MediaPlayer>() {
            @Override
            public void onError(MediaPlayer player) {
                if (task != null) {
                    task.onError("初始化初始失败");
                }
            }

            @Override
            public void onComplete(MediaPlayer player) {
                // Looping is turned off so the player reports onPlayComplete at the end. That
                // handler rewinds and restarts all players together instead of letting the video
                // loop on its own.
                if (player != null) {
                    player.setLooping(false);
                }
                // Accompaniment is prepared before the dub, so the dub prepare is nested inside
                // both of the accompaniment callbacks.
                if (videoObject.hasBgMusic()) {
                    accomAudioManager.prepare(videoObject.getScreenSongBaen().getLocalPath(), new TaskListener<MediaPlayer>() {
                        @Override
                        public void onComplete(MediaPlayer accoPlayer) {
                            if (videoObject.hasDunAudio()) {
                                dubAudioManager.prepare(videoObject.getDubMusicConcat().getAudio().getPath(), new TaskListener<MediaPlayer>() {
                                    @Override
                                    public void onComplete(MediaPlayer dubPlayer) {
                                        // The dub volume comes from the concat's audio entry. The
                                        // accompaniment and main volumes are applied in the same
                                        // step so all levels are set before the pad starts.
                                        if (videoObject.hasDunAudio()) {
                                            dubAudioManager.setVideoVolume(videoObject.getDubMusicConcat().getAudio().getVolume());
                                        }
                                        accomAudioManager.setVideoVolume(videoObject.getBgMusicVolume());
                                        mainVideoManager.setVideoVolume(videoObject.getVideoVolume());
                                        initDrawListener(drawPadView, task);
                                    }

                                    // A dub failure still sets the other volumes and continues to
                                    // initDrawListener; the dub player simply stays without
                                    // content.
                                    @Override
                                    public void onError(MediaPlayer dubPlayer) {
                                        accomAudioManager.setVideoVolume(videoObject.getBgMusicVolume());
                                        mainVideoManager.setVideoVolume(videoObject.getVideoVolume());
                                        initDrawListener(drawPadView, task);
                                    }
                                });
                            } else {
                                accomAudioManager.setVideoVolume(videoObject.getBgMusicVolume());
                                mainVideoManager.setVideoVolume(videoObject.getVideoVolume());
                                initDrawListener(drawPadView, task);
                            }
                        }

                        // An accompaniment failure still goes on to try the dub, mirroring the
                        // success branch.
                        @Override
                        public void onError(MediaPlayer accoPlayer) {
                            if (videoObject.hasDunAudio()) {
                                dubAudioManager.prepare(videoObject.getDubMusicConcat().getAudio().getPath(), new TaskListener<MediaPlayer>() {
                                    @Override
                                    public void onComplete(MediaPlayer dubPlayer) {
                                        if (videoObject.hasDunAudio()) {
                                            dubAudioManager.setVideoVolume(videoObject.getDubMusicConcat().getAudio().getVolume());
                                        }
                                        accomAudioManager.setVideoVolume(videoObject.getBgMusicVolume());
                                        mainVideoManager.setVideoVolume(videoObject.getVideoVolume());
                                        initDrawListener(drawPadView, task);
                                    }

                                    @Override
                                    public void onError(MediaPlayer dubPlayer) {
                                        accomAudioManager.setVideoVolume(videoObject.getBgMusicVolume());
                                        mainVideoManager.setVideoVolume(videoObject.getVideoVolume());
                                        initDrawListener(drawPadView, task);
                                    }
                                });
                            } else {
                                accomAudioManager.setVideoVolume(videoObject.getBgMusicVolume());
                                mainVideoManager.setVideoVolume(videoObject.getVideoVolume());
                                initDrawListener(drawPadView, task);
                            }
                        }
                    });
                } else if (videoObject.hasDunAudio()) {
                    // No accompaniment but a dub track: only the dub is prepared before the pad is
                    // set up.
                    dubAudioManager.prepare(videoObject.getDubMusicConcat().getAudio().getPath(), new TaskListener<MediaPlayer>() {
                        @Override
                        public void onComplete(MediaPlayer dubPlayer) {
                            if (videoObject.hasDunAudio()) {
                                dubAudioManager.setVideoVolume(videoObject.getDubMusicConcat().getAudio().getVolume());
                            }
                            accomAudioManager.setVideoVolume(videoObject.getBgMusicVolume());
                            mainVideoManager.setVideoVolume(videoObject.getVideoVolume());
                            initDrawListener(drawPadView, task);
                        }

                        @Override
                        public void onError(MediaPlayer dubPlayer) {
                            accomAudioManager.setVideoVolume(videoObject.getBgMusicVolume());
                            mainVideoManager.setVideoVolume(videoObject.getVideoVolume());
                            initDrawListener(drawPadView, task);
                        }
                    });
                } else {
                    // Neither extra track: the volumes are applied and the pad is set up right
                    // away.
                    accomAudioManager.setVideoVolume(videoObject.getBgMusicVolume());
                    mainVideoManager.setVideoVolume(videoObject.getVideoVolume());
                    initDrawListener(drawPadView, task);
                }
            }

            @Override
            public void onPlayComplete(MediaPlayer player) {
                // At the end of the main video everything returns to zero and restarts, which
                // loops the whole mix in step.
                seekTo(0, true);
                startMedia();
            }
        });
        return true;
    }

    protected void initDrawListener(DrawPadView drawpad, TaskListener<String> taskListener) {
        if (videoObject != null && drawpad != null) {
            // AUTO_FLUSH at fps makes the pad refresh on its own timer. The runtime listener then
            // calls updatePlayState on each pad tick, which keeps chartlet visibility and the
            // timeline tied to the main player's position.
            drawpad.setUpdateMode(DrawPadUpdateMode.AUTO_FLUSH, fps);
            drawpad.setOnDrawPadRunTimeListener(this::updatePlayState);
            setDrawpadSize(videoObject.getVideoWidth(), videoObject.getVideoHeight(), taskListener);
        } else if (taskListener != null) {
            // A missing model or pad is reported through the same task callback that
            // setDrawpadSize would complete.
            taskListener.onError("视频加载失败:请退出后重新进入!");
        }
    }

    protected void updatePlayState(DrawPad drawPad, long time) {
        // Chartlet visibility is refreshed from the main player's position on every tick, even
        // while paused. The timeline is only asked to advance while the main video is actually
        // playing.
        updateChartlet(getCurrent());
        if (mainVideoManager != null && mainVideoManager.videoIsPlaying()) {
            if (viewStateChange != null) {
                viewStateChange.onProgressTimeLine(true);
            }
        }
    }

    void setDrawpadSize(int width, int height, TaskListener<String> taskListener) {
        // Stops the pad, requests the new size and continues inside the size callback. The pad's
        // reported width and height are stored in the model, which is then marked configured.
        // After a 300 ms delay the IO thread runs the pre hook, completes taskListener and runs
        // the after hook. The main-thread hook follows. If the chain exceeds getDrawpadTimeOut,
        // the error path only hides the loading indicator. The inited flag makes drawpadComplete
        // fire once per proxy, on the first successful sizing.
        if (drawpad != null) {
            drawpad.stopDrawPad();
            drawpad.setDrawPadSize(width, height, (padWidth, padHeight) -> {
                // The actual pad dimensions are read back instead of reusing width and height, so
                // the model matches whatever size the pad settled on.
                videoObject.setVideoWidth(drawpad.getDrawPadWidth());
                videoObject.setVideoHeight(drawpad.getDrawPadHeight());
                videoObject.setHasConfig(true);
                // Because of timeout(getDrawpadTimeOut()), a pre hook or listener that blocks past
                // 30 seconds by default lands in the error consumer, which calls loadProxyComplete
                // without drawpadComplete.
                Disposable sizeDisposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    drawPadPreProcessIOThread();
                    if (taskListener != null) {
                        taskListener.onComplete(String.format("setDrawPadSize done:%s--%s", padWidth, padHeight));
                    }
                    drawPadAfterProcessIOThread();
                    emitter.onNext(true);
                    emitter.onComplete();
                }).delay(300, TimeUnit.MILLISECONDS).timeout(getDrawpadTimeOut(), TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> drawPadAfterProcessUIThread(), throwable -> viewStateChange.loadProxyComplete(), () -> {
                    viewStateChange.loadProxyComplete();
                    // First successful sizing only; later resizes after ratio changes only hide
                    // the loading indicator.
                    if (!inited) {
                        inited = true;
                        if (viewStateChange != null) {
                            viewStateChange.drawpadComplete();
                        }
                    }
                }, disposable -> viewStateChange.showProxyLoading());
                addDisposable(sizeDisposable);
            });
        } else if (taskListener != null) {
            // No pad means no sizing callback, so the failure goes straight to the listener.
            taskListener.onError("drawpad in null");
        }
    }

    protected VideoLayer getMainVideoLayer() {
        return mainVideoLayer;
    }

    /**
     * The layout and dissolve methods use this to skip work before addMainVideoLayer has produced
     * a layer.
     */
    protected boolean hasVideo() {
        return mainVideoLayer != null;
    }

    /**
     * Reflects the layer, not the model. Background handlers read it before rebuilding to learn
     * whether a background existed before the change.
     */
    protected boolean hasBg() {
        return bgLayer != null;
    }

    protected boolean hasFg() {
        return fgLayer != null;
    }

    /**
     * Created lazily, either by the canvas runnable from the canvas size or by
     * onChange(BookResPicBean) from the pad view size. It is re-initialised whenever the model's
     * animation path changes.
     */
    SnowDropView snowDropView = null;

    public SnowDropView getSnowDropView() {
        return snowDropView;
    }

    /**
     * Guards drawpadComplete in setDrawpadSize so it is sent only after the first sizing.
     */
    private boolean inited = false;

    //重新添加并布局全部图层
    @Override
    public void startAddLayer() {
        // addMainVideoLayer must come first because it removes every layer and starts the pad. The
        // remaining add calls rebuild the other layers from the model. The settle calls follow
        // because they read the new layers' scaled sizes; settleMainVideo also needs bgLayer to
        // know which layout to use. The dissolve masks are built after the main video has its
        // final scale, the chartlets are re-created, and setLayerPos fixes the stacking last.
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
        resumeAddChartlets();
        setLayerPos(drawpad);
    }

    protected void resumeAddChartlets() {
        // Only the layer and sticker lists are emptied. The events survive and each one yields a
        // fresh layer and sticker. settleCustomPipInternal re-centres every event at half pad
        // size, so the stored transforms are overwritten on each rebuild.
        chartletLayers.clear();
        chartletStickers.clear();
        for (int i = 0; i < chartletControlableEvents.size(); i++) {
            this.addChartletLayer(chartletControlableEvents.get(i), true);
        }
    }

    //图层层级：背景在最底，其上依次为主视频、背景动画、前景、贴图、画中画
    @Override
    protected void setLayerPos(DrawPadView drawPadView) {
        // The call order sets the stacking described in the note above, so a new layer kind must
        // be inserted at its intended point in this sequence. Chartlet layers keep their list
        // order, with later chartlets above earlier ones. Each method that adds or removes a layer
        // calls this afterwards.
        if (drawPadView != null) {
            if (bgLayer != null) {
                drawPadView.bringLayerToBack(bgLayer);
            }
            if (getMainVideoLayer() != null) {
                drawPadView.bringLayerToFront(getMainVideoLayer());
            }
            if (bgAnimCanvasLayer != null) {
                drawPadView.bringLayerToFront(bgAnimCanvasLayer);
            }
            if (fgLayer != null) {
                drawPadView.bringLayerToFront(fgLayer);
            }
            for (int i = 0; (chartletLayers != null) && (i < chartletLayers.size()); i++) {
                if (chartletLayers.get(i) != null) {
                    drawPadView.bringLayerToFront(chartletLayers.get(i));
                }
            }
            if (pipLayer != null) {
                drawPadView.bringLayerToFront(pipLayer);
            }
        }
        Runtime.getRuntime().gc();
    }

    @Override
    protected void setFreehand(DrawPadView drawpad) {

    }

    @Override
    protected void settleSub(DrawPadView drawPadView) {
        // The size check installs the runnable only once per canvas layer, so repeated settleSub
        // calls do not stack draws. The runnable reads the model's path on each frame, so a path
        // change takes effect without re-adding it.
        if ((bgAnimCanvasLayer != null) && (bgAnimCanvasLayer.getCanvasRunnableSize() <= 0)) {
            bgAnimCanvasLayer.addCanvasRunnable((layer, canvas, currentTimeUs) -> {
                //在画布图层上绘制背景飘落动画
                if (!isPause && !TextUtils.isEmpty(videoObject.getBgAnimationPath())) {
                    if (snowDropView == null) {
                        snowDropView = new SnowDropView(canvas.getWidth(), canvas.getHeight(), videoObject.getBgAnimationPath());
                    }
                    // A new path replaces the pictures in the existing view instead of creating
                    // another one.
                    if (!TextUtils.equals(snowDropView.getCurrentPicPath(), videoObject.getBgAnimationPath())) {
                        snowDropView.reInit(videoObject.getBgAnimationPath());
                    }
                    // The size is set on every frame so the animation follows the canvas after a
                    // pad resize.
                    snowDropView.setSize(canvas.getWidth(), canvas.getHeight());
                    snowDropView.showOnCanvas(canvas, 1.0f);
                }
            });
        }

    }

    @Override
    protected void settleDissovle(DrawPadView drawPadView) {
        // Builds the enum-based dissolve. A null or dissovle_clear value destroys the filter and
        // removes it from the main layer. Any other value decodes the enum's drawable, scales it
        // to the main video's visible box, paints it into a transparent mask the size of the
        // scaled layer at the box's offset, and installs a mask-blend filter. The whole body runs
        // under lock.
        synchronized (lock) {
            if ((videoObject != null) && (drawPadView != null) && (getMainVideoLayer() != null)) {
                if ((videoObject.getDissovleEnum() == null) || videoObject.getDissovleEnum() == DissovleEnum.dissovle_clear) {
                    if (filter != null && filter.canDestroy()) {
                        filter.onDestroy();
                    }
                    getMainVideoLayer().switchFilterTo(null);
                    filter = null;
                } else {
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeResource(App.instance.getResources(), videoObject.getDissovleEnum().getResId());
                        // The visible box's size in pixels is the visible fraction times the
                        // scaled layer size. For example, a layer scaled to 720 wide with left 0.2
                        // and right 0.8 gives w = 576 - 144 = 432.
                        float w = videoObject.getVideoVisibleRect().right * getMainVideoLayer().getScaleWidth() - videoObject.getVideoVisibleRect().left * getMainVideoLayer().getScaleWidth();
                        float h = videoObject.getVideoVisibleRect().bottom * getMainVideoLayer().getScaleHeight() - videoObject.getVideoVisibleRect().top * getMainVideoLayer().getScaleHeight();
                        // The top-left of the visible box in pad pixels is the centre minus half
                        // the layer plus the visible offset. For example, a centre y of 640, a
                        // scaled height of 1280 and top 0 give y = 640 - 640 = 0. Only the width
                        // and height of the resulting rect are used below.
                        float y = videoObject.getVideoCenter().y - (getMainVideoLayer().getScaleHeight() / 2.0f - videoObject.getVideoVisibleRect().top * getMainVideoLayer().getScaleHeight());
                        float x = videoObject.getVideoCenter().x - (getMainVideoLayer().getScaleWidth() / 2.0f - videoObject.getVideoVisibleRect().left * getMainVideoLayer().getScaleWidth());
                        //主视频可见区域的外框
                        RectF bgRectF = new RectF(x, y, x + w, y + h);
                        if (BitmapUtil.isBitmapEnable(bitmap)) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, (int) bgRectF.width(), (int) bgRectF.height(), true);
                            // The mask uses layer coordinates, not pad coordinates. The scaled
                            // picture is drawn at the visible offset, left times scaled width and
                            // top times scaled height, so it covers exactly the visible part of
                            // the video.
                            Bitmap maskBitmap = Bitmap.createBitmap((int) getMainVideoLayer().getScaleWidth(), (int) getMainVideoLayer().getScaleHeight(), Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(maskBitmap);
                            canvas.drawBitmap(bitmap, (videoObject.getVideoVisibleRect().left * getMainVideoLayer().getScaleWidth()), (videoObject.getVideoVisibleRect().top * getMainVideoLayer().getScaleHeight()), null);
                            if (filter == null) {
                                filter = new LanSongMaskBlendFilter();
                            }
                            ((LanSongMaskBlendFilter) filter).setBitmapWithRecycle(maskBitmap, true);
                            getMainVideoLayer().switchFilterTo(filter);
                        }
                    } catch (Exception e) {
                    } finally {
                        // The source bitmap is recycled and the stacking reapplied on every path,
                        // including when decoding throws.
                        BitmapUtil.recycleBitmap(bitmap);
                        setLayerPos(drawPadView);
                    }

                }
            }
        }
    }

    @Override
    protected void settleDissovleNew(DrawPadView drawPadView) {
        // Builds the bean-based dissolve. The bean gives the picture's size, and the model gives
        // its pad-space centre, scale and rotation. The centre is moved into mask space by
        // subtracting the video frame's on-screen rect, which onActionEnd stores, and adding the
        // visible offset inside the layer. Without a bean, a fully white mask is installed so the
        // whole video shows.
        synchronized (lock) {
            if ((videoObject != null) && (drawPadView != null) && (getMainVideoLayer() != null)) {
                if ((videoObject.getDissovleBean() != null)) {
                    Bitmap maskBitmap = null;
                    Bitmap dissovleBitmap = null;
                    try {
                        dissovleBitmap = BitmapFactory.decodeResource(App.instance.getResources(), videoObject.getDissovleBean().getBg());
                        if (BitmapUtil.isBitmapEnable(dissovleBitmap)) {
                            float w = videoObject.getDissovleBean().getW();
                            float h = videoObject.getDissovleBean().getH();
                            dissovleBitmap = Bitmap.createScaledBitmap(dissovleBitmap, (int) w, (int) h, true);

                            maskBitmap = Bitmap.createBitmap((int) getMainVideoLayer().getScaleWidth(), (int) getMainVideoLayer().getScaleHeight(), Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(maskBitmap);
                            viewStateChange.getVideoRectF();
                            // The picture's top-left in mask space. For example, with a centre at
                            // (400,500), w = h = 200, videoRect left 100 and visible offset 0.1 ×
                            // 720 = 72, x = 300 - 100 + 72 = 272.
                            float x = (videoObject.getDisCenter().x - w / 2) - videoObject.getVideoRect().left + videoObject.getVideoVisibleRect().left * getMainVideoLayer().getScaleWidth();
                            float y = (videoObject.getDisCenter().y - (h / 2)) - videoObject.getVideoRect().top + videoObject.getVideoVisibleRect().top * getMainVideoLayer().getScaleHeight();
                            // The same translation for the centre itself, which serves as the
                            // pivot for the scale and rotation applied to the canvas below.
                            float px1 = videoObject.getDisCenter().x - videoObject.getVideoRect().left;
                            float py1 = videoObject.getDisCenter().y - videoObject.getVideoRect().top;
                            px1 += videoObject.getVideoVisibleRect().left * getMainVideoLayer().getScaleWidth();
                            py1 += videoObject.getVideoVisibleRect().top * getMainVideoLayer().getScaleHeight();
                            Logger.e("溶图设置：溶图大小" + w + "  ,  " + h + "\n溶图原始坐标" + (videoObject.getDisCenter().x - (w / 2)) + "" +
                                    "  ,  " + (videoObject.getDisCenter().y - (h / 2)) + "\n视频容器坐标" + videoObject.getVideoRect().left + "  ,  " + videoObject.getVideoRect().top +
                                    "\n视频可视区域坐标" + videoObject.getVideoVisibleRect().left * getMainVideoLayer().getScaleWidth() + "  ,  " + videoObject.getVideoVisibleRect().top * getMainVideoLayer().getScaleHeight() + "\n" +
                                    "溶图计算后坐标" + videoObject.getVideoVisibleRect().left * getMainVideoLayer().getScaleWidth() + "  ,  " + videoObject.getVideoVisibleRect().top * getMainVideoLayer().getScaleHeight() + "\n溶图中心点" + px1 + "  ,  " + py1);
                            // The canvas is scaled and rotated about the dissolve centre before
                            // drawing, so the picture keeps its centre while it grows or turns.
                            canvas.scale(videoObject.getDisScale(), videoObject.getDisScale(), px1, py1);
                            canvas.rotate(videoObject.getDisDegree(), px1, py1);
                            canvas.drawBitmap(dissovleBitmap, x, y, null);
                            if (this.filter == null) {
                                this.filter = new LanSongMaskBlendFilter();
                            }
                            // Unlike the enum path, the mask goes onto the video layer itself, and
                            // the filter only switches blending on.
                            getMainVideoLayer().setMaskBitmapWithRecycle(maskBitmap, true);
                            getMainVideoLayer().switchFilterTo(filter);
                        }
                    } catch (Exception e) {
                    } finally {
                        BitmapUtil.recycleBitmap(dissovleBitmap);
                        setLayerPos(drawPadView);
                    }
                } else {
                    // The clearing path destroys the old filter, builds a new one and installs a
                    // fully white mask so no part of the video is hidden. The field is then set to
                    // null, so the next dissolve starts from a fresh filter object.
                    if (filter != null && filter.canDestroy()) {
                        filter.onDestroy();
                    }
                    filter = new LanSongMaskBlendFilter();
                    Bitmap mask = Bitmap.createBitmap((int) getMainVideoLayer().getScaleWidth(), (int) getMainVideoLayer().getScaleHeight(), Bitmap.Config.ARGB_4444);
                    mask.eraseColor(Color.parseColor("#FFFFFF"));
                    Bitmap maskBitmap = Bitmap.createBitmap((int) getMainVideoLayer().getScaleWidth(), (int) getMainVideoLayer().getScaleHeight(), Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(maskBitmap);
                    canvas.drawBitmap(mask, 0, 0, null);
                    getMainVideoLayer().setMaskBitmapWithRecycle(maskBitmap, true);
                    getMainVideoLayer().switchFilterTo(filter);
                    this.filter = null;

                }
            }
        }
    }

    /**
     * First frame of the main video, used as the source for blurred backgrounds. It is held
     * weakly, so a collected bitmap makes the blur case extract and decode the frame again.
     */
    private WeakReference<Bitmap> blurBg;

    @Override
    protected Layer addBgLayer(DrawPadView drawPadView) {
        // The existing background and its effect are always removed first, so each call rebuilds
        // bgLayer from the model's BlurVideoBackground. A null entry leaves no background layer.
        // Exceptions from any branch are caught by the outer try, and bgLayer is returned,
        // possibly null.
        if (drawPadView != null) {
            try {
                if (this.bgLayer != null) {
                    removeBgEffect();
                    drawPadView.removeLayer(this.bgLayer);
                    this.bgLayer = null;
                }
                if ((videoObject != null) && (videoObject.getBlurVideoBackground() != null)) {
                    switch (videoObject.getBlurVideoBackground().getBackgroundType()) {
                        // The colour case builds a solid bitmap at the model's video width and
                        // height, adds it as a bitmap layer and recycles the local bitmap after
                        // addBitmapLayer returns.
                        case color:
                            if ((this.bgLayer != null) && (this.bgLayer instanceof BitmapLayer)) {
                                Bitmap bitmap = BitmapUtil.drawAutoSizeBitmap(videoObject.getBlurVideoBackground().getColor(), videoObject.getVideoWidth(), videoObject.getVideoHeight());
                                ((BitmapLayer) this.bgLayer).switchBitmap(bitmap, true);
                            } else {
                                drawPadView.removeLayer(this.bgLayer);
                                Bitmap bitmap = BitmapUtil.drawAutoSizeBitmap(videoObject.getBlurVideoBackground().getColor(), videoObject.getVideoWidth(), videoObject.getVideoHeight());
                                this.bgLayer = drawPadView.addBitmapLayer(bitmap);
                                BitmapUtil.recycleBitmap(bitmap);
                            }
                            break;
                        // Image files from a path, whether built-in or user-picked, go through
                        // decodeAutoSizeBitmap and become a bitmap layer.
                        case bitmap:
                        case custom_bitmap:
                            if ((this.bgLayer != null) && (this.bgLayer instanceof BitmapLayer)) {
                                Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(videoObject.getBlurVideoBackground().getPath());
                                if (BitmapUtil.isBitmapEnable(bitmap)) {
                                    ((BitmapLayer) this.bgLayer).switchBitmap(bitmap, true);
                                    this.bgLayer.setScaledValue(bitmap.getWidth(), bitmap.getHeight());
                                }
                            } else {
                                drawPadView.removeLayer(this.bgLayer);
                                Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(videoObject.getBlurVideoBackground().getPath());
                                this.bgLayer = drawPadView.addBitmapLayer(bitmap);
                                BitmapUtil.recycleBitmap(bitmap);
                            }
                            break;
                        case blur:
                            // The frame is fetched only when there is no live cached bitmap. It is
                            // written as a quality-50 JPEG to a fixed cache file and decoded back
                            // from that file, so the cached bitmap is the compressed copy. The
                            // fixed name means each extraction overwrites the previous file.
                            if ((blurBg == null) || !BitmapUtil.isBitmapEnable(blurBg.get())) {
                                try {
                                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                    Bitmap bitmap;
                                    try {
                                        mmr.setDataSource(videoObject.getFilePath());
                                        bitmap = mmr.getFrameAtTime();
                                    } finally {
                                        // The retriever is released even when setDataSource or
                                        // getFrameAtTime throws.
                                        mmr.release();
                                    }
                                    File bf = new File(FileUtil.getPicCachePath(), "blur_frame.jpeg");
                                    try (FileOutputStream out = new FileOutputStream(bf)) {
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                    } finally {
                                        BitmapUtil.recycleBitmap(bitmap);
                                        bitmap = null;
                                    }
                                    blurBg = new WeakReference<>(BitmapFactory.decodeFile(bf.getAbsolutePath()));
                                } catch (Exception e) {
                                }
                            }
                            try {
                                // The model's blur level passes through getStatisBlurLevel before
                                // blurring, and the blurred result becomes the new bitmap layer.
                                if ((blurBg != null) && (blurBg.get() != null) && BitmapUtil.isBitmapEnable(blurBg.get())) {
                                    if ((this.bgLayer != null) && (this.bgLayer instanceof BitmapLayer)) {
                                        ((BitmapLayer) this.bgLayer).switchBitmap(BitmapUtil.blurBitmap(App.instance, blurBg.get(), BlurVideoBackground.getStatisBlurLevel(videoObject.getBlurVideoBackground().getBlurLevel())), true);
                                        this.bgLayer.setScaledValue(blurBg.get().getWidth(), blurBg.get().getHeight());
                                    } else {
                                        drawPadView.removeLayer(this.bgLayer);
                                        this.bgLayer = drawPadView.addBitmapLayer(BitmapUtil.blurBitmap(App.instance, blurBg.get(), BlurVideoBackground.getStatisBlurLevel(videoObject.getBlurVideoBackground().getBlurLevel())));
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case gif:
                            if (this.bgLayer != null) {
                                drawPadView.removeLayer(this.bgLayer);
                                this.bgLayer = null;
                            }
                            // GIF backgrounds are loaded from the stored path.
                            this.bgLayer = drawPadView.addGifLayer(videoObject.getBlurVideoBackground().getPath());
                            break;
                        case gifdrawable:
                            if (this.bgLayer != null) {
                                drawPadView.removeLayer(this.bgLayer);
                                this.bgLayer = null;
                            }
                            // This type keeps an int in the colour slot, and that int is passed to
                            // the addGifLayer overload that takes an int.
                            this.bgLayer = drawPadView.addGifLayer(videoObject.getBlurVideoBackground().getColor());
                            break;
                        case drawable:
                            if ((this.bgLayer != null) && (this.bgLayer instanceof BitmapLayer)) {
                                // Like gifdrawable, the drawable type reads its source from the
                                // colour slot and decodes it as an auto-sized bitmap.
                                Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(videoObject.getBlurVideoBackground().getColor());
                                if (BitmapUtil.isBitmapEnable(bitmap)) {
                                    ((BitmapLayer) this.bgLayer).switchBitmap(bitmap, true);
                                    this.bgLayer.setScaledValue(bitmap.getWidth(), bitmap.getHeight());
                                }
                            } else {
                                drawPadView.removeLayer(this.bgLayer);
                                Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(videoObject.getBlurVideoBackground().getColor());
                                this.bgLayer = drawPadView.addBitmapLayer(bitmap);
                                BitmapUtil.recycleBitmap(bitmap);
                            }
                            break;
                        case video:
                            try {
                                if (this.bgLayer != null) {
                                    drawPadView.removeLayer(this.bgLayer);
                                    this.bgLayer = null;
                                }
                                // A video background gets its own player inside VideoLayer2;
                                // seekTo, pauseMedia and startMedia keep it aligned with the main
                                // clock.
                                this.bgLayer = drawPadView.addVideoLayer2(videoObject.getBlurVideoBackground().getPath());
                                if ((this.bgLayer != null) && (this.bgLayer instanceof VideoLayer2)) {
                                    //背景视频跟随主视频的播放状态，静音并循环播放
                                    ((VideoLayer2) this.bgLayer).setPlayerPause(!isMediaPlaying());
                                    ((VideoLayer2) this.bgLayer).setAudioVolume(0.0f);
                                    ((VideoLayer2) this.bgLayer).setPlayerLooping(true);
                                }
                            } catch (NullPointerException | IllegalArgumentException | IllegalStateException np) {
                            }
                            break;
                    }
                } else {
                    // No background in the model: any remaining layer is removed and bgLayer
                    // becomes null.
                    if (bgLayer != null) {
                        drawPadView.removeLayer(bgLayer);
                        bgLayer = null;
                    }
                }
            } catch (Exception e) {
            }
        }
        return bgLayer;
    }

    @Override
    protected Layer addFgLayer(DrawPadView drawPadView) {
        // Builds fgLayer from the model's foreground entry using the same per-type rules as the
        // background, without an effect. Types with no case here leave fgLayer as it is, and a
        // null entry removes it.
        if (drawPadView != null) {
            if ((videoObject != null) && (videoObject.getForceGround() != null)) {
                switch (videoObject.getForceGround().getBackgroundType()) {
                    case color:
                        if ((fgLayer != null) && (fgLayer instanceof BitmapLayer)) {
                            Bitmap bitmap = BitmapUtil.drawAutoSizeBitmap(videoObject.getForceGround().getColor(), videoObject.getVideoWidth(), videoObject.getVideoHeight());
                            ((BitmapLayer) fgLayer).switchBitmap(bitmap, true);
                        } else {
                            drawPadView.removeLayer(fgLayer);
                            Bitmap bitmap = BitmapUtil.drawAutoSizeBitmap(videoObject.getForceGround().getColor(), videoObject.getVideoWidth(), videoObject.getVideoHeight());
                            this.fgLayer = drawPadView.addBitmapLayer(bitmap);
                            BitmapUtil.recycleBitmap(bitmap);
                        }
                        break;
                    case bitmap:
                    case custom_bitmap:
                        if ((fgLayer != null) && (fgLayer instanceof BitmapLayer)) {
                            Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(videoObject.getForceGround().getPath());
                            ((BitmapLayer) fgLayer).switchBitmap(bitmap, true);
                        } else {
                            drawPadView.removeLayer(fgLayer);
                            Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(videoObject.getForceGround().getPath());
                            this.fgLayer = drawPadView.addBitmapLayer(bitmap);
                            BitmapUtil.recycleBitmap(bitmap);
                        }
                        break;
                    case gif:
                        if (fgLayer != null) {
                            drawPadView.removeLayer(fgLayer);
                            fgLayer = null;
                        }
                        this.fgLayer = drawPadView.addGifLayer(videoObject.getForceGround().getPath());
                        break;
                    case mv:
                        // For the mv type all three files must exist, but only the thumbnail is
                        // shown, as a GIF or an image layer depending on its content. The mask and
                        // colour video paths are only checked here.
                        if (FileUtil.isFileExists(videoObject.getForceGround().getMaskPath()) && FileUtil.isFileExists(videoObject.getForceGround().getPath()) && FileUtil.isFileExists(videoObject.getForceGround().getThumbPath())) {
                            if (FileUtil.isGifDocument(videoObject.getForceGround().getThumbPath())) {
                                if (fgLayer != null) {
                                    drawPadView.removeLayer(fgLayer);
                                    fgLayer = null;
                                }
                                this.fgLayer = drawPadView.addGifLayer(videoObject.getForceGround().getThumbPath());
                            } else if (FileUtil.isImgDocument(videoObject.getForceGround().getThumbPath())) {
                                if ((fgLayer != null) && (fgLayer instanceof BitmapLayer)) {
                                    Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(videoObject.getForceGround().getThumbPath());
                                    ((BitmapLayer) fgLayer).switchBitmap(bitmap, true);
                                } else {
                                    drawPadView.removeLayer(fgLayer);
                                    Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(videoObject.getForceGround().getThumbPath());
                                    this.fgLayer = drawPadView.addBitmapLayer(bitmap);
                                    BitmapUtil.recycleBitmap(bitmap);
                                }
                            }
                        }
                        break;
                }
            } else {
                if (fgLayer != null) {
                    drawPadView.removeLayer(fgLayer);
                    fgLayer = null;
                }
            }
        }
        return null;
    }

    @Override
    public Layer addPipLayer(DrawPadView drawPadView) {
        // The file's content picks the layer kind: GIF, image, or anything else probed as video
        // through MediaInfo. A missing file leaves the current pipLayer untouched.
        if (drawPadView != null && (videoObject != null) && (videoObject.getPipEvent() != null)) {
            if (FileUtil.isFileExists(videoObject.getPipEvent().getPath())) {
                if (FileUtil.isGifDocument(videoObject.getPipEvent().getPath())) {
                    if (this.pipLayer != null) {
                        drawPadView.removeLayer(pipLayer);
                        this.pipLayer = null;
                    }
                    this.pipLayer = drawPadView.addGifLayer(videoObject.getPipEvent().getPath());
                } else if (FileUtil.isImgDocument(videoObject.getPipEvent().getPath())) {
                    if ((this.pipLayer != null) && (this.pipLayer instanceof BitmapLayer)) {
                        Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(videoObject.getPipEvent().getPath());
                        if (BitmapUtil.isBitmapEnable(bitmap)) {
                            ((BitmapLayer) this.pipLayer).switchBitmap(bitmap, true);
                            this.pipLayer.setScaledValue(bitmap.getWidth(), bitmap.getHeight());
                        }
                    } else {
                        drawPadView.removeLayer(this.pipLayer);
                        Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(videoObject.getPipEvent().getPath());
                        this.pipLayer = drawPadView.addBitmapLayer(bitmap);
                        BitmapUtil.recycleBitmap(bitmap);
                    }
                } else {
                    MediaInfo info = null;
                    try {
                        if (pipLayer != null) {
                            drawPadView.removeLayer(pipLayer);
                            pipLayer = null;
                        }
                        info = new MediaInfo(videoObject.getPipEvent().getPath());
                        // A video pip gets a VideoLayer with the probed dimensions and no filter.
                        // pipManager then plays the file into that layer's texture.
                        if (info.prepare() && info.isSupport()) {
                            //视频文件,加入到画中画中
                            pipLayer = drawPadView.addVideoLayer(info.getWidth(), info.getHeight(), null);
                            if (pipLayer != null) {
                                if (pipManager == null) {
                                    pipManager = new MediaManager();
                                }
                                pipManager.prepare(videoObject.getPipEvent().getPath(), new TaskListener<MediaPlayer>() {
                                    @Override
                                    public void onComplete(final MediaPlayer player) {
                                        try {
                                            if (pipLayer != null) {
                                                // The pip player renders into a Surface wrapping the
                                                // layer's texture and is muted so only the main mix
                                                // is heard. It starts right away only when the main
                                                // video is playing; otherwise startDrawpad is
                                                // called.
                                                player.setSurface(new Surface((((VideoLayer) pipLayer).getVideoTexture())));
                                                pipManager.setVideoVolume(0.0f);
                                                if (!isMediaPlaying()) {
                                                    startDrawpad();
                                                } else {
                                                    pipManager.videoStart();
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onError(MediaPlayer mp) {

                                    }
                                });
                            }
                        }
                    } catch (NullPointerException | IllegalArgumentException | IllegalStateException np) {
                    } finally {
                        // The probe is released whether or not the file was supported.
                        if (info != null) {
                            info.release();
                        }
                    }
                }
            }
        }
        return pipLayer;
    }

    public void addPipFrame(PicInPicBean event) {
        // A frame and a dissolve on the pip are mutually exclusive: setting the frame clears the
        // dissolve, and addPipDissovle does the reverse. The controller then reapplies whichever
        // remains.
        if (videoObject != null) {
            videoObject.setPicInPicBean(event);
            videoObject.setPipDissovele(null);
            getLayerRectActionController().attachEvent(videoObject.getPipEvent(), videoObject.getPicInPicBean(), videoObject.getPipDissovele());
            getLayerRectActionController().settleDissAndFrame();
        }
    }

    /**
     * The counterpart of addPipFrame: storing the dissolve clears the frame before the controller
     * re-renders.
     */
    public void addPipDissovle(DissovleEnum bean) {
        if (videoObject != null) {
            videoObject.setPipDissovele(bean);
            videoObject.setPicInPicBean(null);
            //开始添加溶图
            getLayerRectActionController().attachEvent(videoObject.getPipEvent(), videoObject.getPicInPicBean(), videoObject.getPipDissovele());
            getLayerRectActionController().settleDissAndFrame();
        }
    }

    @Override
    public ControlableEvent getCurrentPipEvent() {
        return videoObject.getPipEvent();
    }

    @Override
    public void onExtraPip(ControlableEvent event) {
        // When the pad is stopped a full restart picks up the new event. Otherwise the pip layer
        // is rebuilt, placed and stacked on the IO thread after 500 ms. Loading is shown on
        // subscribe, and it is hidden on completion, on error, or when the 10 s timeout fires.
        if (videoObject != null && drawpad != null) {
            videoObject.setPipEvent(event);
            if (isMediaStoped()) {
                startDrawpad();
            } else {
                Disposable pipDisposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    addPipLayer(drawpad);
                    settlePip(drawpad);
                    setLayerPos(drawpad);
                    emitter.onNext(true);
                    emitter.onComplete();
                }).delay(500, TimeUnit.MILLISECONDS).timeout(10000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                }, throwable -> viewStateChange.loadProxyComplete(), () -> viewStateChange.loadProxyComplete(), disposable -> viewStateChange.showProxyLoading());
                addDisposable(pipDisposable);
            }
        }
    }

    @Override
    public void onClearPip() {
        // Clears the pip frame, event and dissolve in the model, removes the layer, and detaches
        // the rect overlay if it is still a child of the pad.
        if (videoObject != null && drawpad != null) {
            videoObject.setPicInPicBean(null);
            videoObject.setPipEvent(null);
            videoObject.setPipDissovele(null);
            if (pipLayer != null) {
                drawpad.removeLayer(pipLayer);
                pipLayer = null;
            }
            if (videoRectView != null && drawpad.indexOfChild(videoRectView) != -1) {
                drawpad.removeView(videoRectView);
                videoRectView = null;
            }
        }
    }

    protected LayerRectActionController getLayerRectActionController() {
        // The controller is created once with whatever pipLayer and event exist at that moment.
        // settlePip attaches the current layer, view and event again each time, so later changes
        // reach it.
        if (layerRectActionController == null) {
            layerRectActionController = new LayerRectActionController(pipLayer, (videoObject != null) ? videoObject.getPipEvent() : null);
        }
        return layerRectActionController;
    }

    @Override
    public void settlePip(DrawPadView drawPadView) {
        // Places the pip layer from its event: size is the event's width and height times its
        // scale, and the centre is stored in pad pixels. A zero width or height marks first
        // placement, which computes a default size and a centred square crop and writes both back
        // to the event. The visible box's pad rect is then computed and handed to the on-screen
        // VideoRectView and the controller.
        if ((drawPadView != null) && (videoObject != null) && (videoObject.getPipEvent() != null) && (pipLayer != null)) {
            float scale = videoObject.getPipEvent().getScale();
            float w = videoObject.getPipEvent().getWidth() * scale;
            float h = videoObject.getPipEvent().getHeight() * scale;
            float x = videoObject.getPipEvent().getCenter().x;
            float y = videoObject.getPipEvent().getCenter().y;
            if ((h == 0) || (w == 0)) {
                // The default fit keeps the layer within 80% of the pad in both directions. For
                // example, a 720x1280 pad and a 1920x1080 video give min(0.3, 0.948) = 0.3, so w =
                // 576 and h = 324, centred at (360,640).
                float scaleWH = Math.min((drawPadView.getDrawPadWidth() / pipLayer.getScaleWidth()) * 0.8f, (drawPadView.getDrawPadHeight() * 0.8f / pipLayer.getScaleHeight()));
                w = pipLayer.getScaleWidth() * scaleWH;
                h = pipLayer.getScaleHeight() * scaleWH;
                x = drawPadView.getDrawPadWidth() / 2.0f;
                y = drawPadView.getDrawPadHeight() / 2.0f;
                videoObject.getPipEvent().setOriginalWidth(w);
                videoObject.getPipEvent().setOriginalHeight(h);
                videoObject.getPipEvent().setWidth(w);
                videoObject.getPipEvent().setHeight(h);
                videoObject.getPipEvent().setScale(1.0f);
                videoObject.getPipEvent().getCenter().set(x, y);
                // The visible window becomes a centred square whose side is the shorter edge. For
                // the 576x324 example, left = (288 - 162) / 576 = 0.21875 and right = 0.78125,
                // with the full height kept.
                if (w > h) {
                    float xscale = (w / 2.0f - h / 2.0f) / w;
                    float yscale = (w / 2.0f + h / 2.0f) / w;
                    xscale = xscale < 0 ? 0 : Math.min(xscale, 1.0f);
                    yscale = yscale < 0 ? 0 : Math.min(yscale, 1.0f);
                    videoObject.getPipEvent().getVisibleRect().set(xscale, 0.0f, yscale, 1.0f);
                } else {
                    float xscale = (h / 2.0f - w / 2.0f) / h;
                    float yscale = (h / 2.0f + w / 2.0f) / h;
                    xscale = xscale < 0 ? 0 : Math.min(xscale, 1.0f);
                    yscale = yscale < 0 ? 0 : Math.min(yscale, 1.0f);
                    videoObject.getPipEvent().getVisibleRect().set(0.0f, xscale, 1.0f, yscale);
                }
            }
            pipLayer.setScaledValue(w, h);
            pipLayer.setPosition(x, y);
            // The layer takes its visible window in left, right, top, bottom order, the same order
            // used for the main video layer throughout.
            pipLayer.setVisibleRect(videoObject.getPipEvent().getVisibleRect().left, videoObject.getPipEvent().getVisibleRect().right, videoObject.getPipEvent().getVisibleRect().top, videoObject.getPipEvent().getVisibleRect().bottom);

            float finalW = w;
            float finalH = h;
            Disposable dissoDisposable = Observable.create((ObservableOnSubscribe<RectF>) emitter -> {
                // Converts the visible window into a pad rect. For the example, x = 360 - (288 -
                // 126) = 198 and width = 0.5625 × 576 = 324, so the box spans 198..522
                // horizontally.
                float pipVideoBoxWidth = videoObject.getPipEvent().getVisibleRect().right * finalW - videoObject.getPipEvent().getVisibleRect().left * finalW;
                float pipVideoBoxHeight = videoObject.getPipEvent().getVisibleRect().bottom * finalH - videoObject.getPipEvent().getVisibleRect().top * finalH;
                float pipVideoBoxCenterY = (videoObject.getPipEvent().getCenter().y - (finalH / 2 - videoObject.getPipEvent().getVisibleRect().top * finalH));
                float pipVideoBoxCenterX = (videoObject.getPipEvent().getCenter().x - (finalW / 2 - videoObject.getPipEvent().getVisibleRect().left * finalW));
                emitter.onNext(new RectF(pipVideoBoxCenterX, pipVideoBoxCenterY, pipVideoBoxCenterX + pipVideoBoxWidth, pipVideoBoxCenterY + pipVideoBoxHeight));
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rectF -> {
                if (drawPadView != null) {
                    // The overlay view is created once and inserted at child index 1, and only
                    // when the pad already has a child. It is then re-initialised with the visible
                    // box and the full pad bounds on every settle.
                    if (videoRectView == null) {
                        videoRectView = new VideoRectView(drawPadView.getContext());
                        if (drawPadView.getChildCount() >= 1) {
                            drawPadView.addView(videoRectView, 1);
                        }
                    }
                    RectF visiableRect = new RectF(0, 0, drawPadView.getDrawPadWidth(), drawPadView.getDrawPadHeight());
                    videoRectView.init(rectF, visiableRect);
                    videoRectView.setVideoMotionAction(getLayerRectActionController());
                    getLayerRectActionController().attachLayer(pipLayer);
                    getLayerRectActionController().attachRectView(videoRectView);
                    getLayerRectActionController().attachEvent(videoObject.getPipEvent(), videoObject.getPicInPicBean(), videoObject.getPipDissovele());
                    getLayerRectActionController().settleDissAndFrame();
                }
            }, throwable -> {
                // When the rect computation fails, the controller still reapplies frame and
                // dissolve with its previous attachments.
                getLayerRectActionController().settleDissAndFrame();
            });
            addDisposable(dissoDisposable);
        }

    }


    /**
     * 管理多媒体资源，音频，视频。
     */
    protected MediaManager mainVideoManager = new MediaManager();
    protected MediaManager accomAudioManager = new MediaManager();
    protected MediaManager dubAudioManager = new MediaManager();
    protected MediaManager pipManager;

    @Override
    protected Layer addSubAudioLayer(DrawPadView drawPadView) {
        return null;
    }

    @Override
    protected Layer addSubLayer(DrawPadView drawPadView) {
        // A canvas layer is made only when the model names an animation picture, and any earlier
        // canvas layer is removed first. With no path the method returns null and leaves
        // bgAnimCanvasLayer as it was; the runnable then stops drawing because it checks the path
        // on each frame.
        if ((videoObject != null) && (!TextUtils.isEmpty(videoObject.getBgAnimationPath()))) {
            if (bgAnimCanvasLayer != null) {
                drawPadView.removeLayer(bgAnimCanvasLayer);
            }
            bgAnimCanvasLayer = drawPadView.addCanvasLayer();
            return bgAnimCanvasLayer;
        }
        return null;
    }

    @Override
    protected Layer addMainVideoLayer(DrawPadView drawPadView) {
        // Tears down the background with its effect, the foreground, the main layer and the
        // filter, then clears every layer from the pad. After this call every other layer must be
        // re-added, which startAddLayer does. The main layer is created only if startDrawPad
        // succeeds.
        if (drawPadView != null) {
            if (bgLayer != null) {
                removeBgEffect();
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
            if (filter != null && filter.canDestroy()) {
                filter.onDestroy();
                filter = null;
            }
            drawPadView.removeAllLayer();
            if (drawPadView.startDrawPad()) {
                if (videoObject != null) {
                    // The layer uses the video's original dimensions and the saved effect class.
                    // An empty or unknown class name gives a null filter.
                    mainVideoLayer = drawPadView.addMainVideoLayer(videoObject.getVideoOrignalWidth(), videoObject.getVideoOrignalHeight(), formatFilter(videoObject.getVideoEffect()));
                }
                try {
                    mainVideoLayer.setVisibility(View.VISIBLE);
                    if ((mainVideoManager != null) && (mainVideoManager.getVideoPlayer() != null)) {
                        // The main player's output is redirected to the new layer's texture,
                        // because the previous layer and its texture were just removed.
                        mainVideoManager.getVideoPlayer().setSurface(new Surface((mainVideoLayer.getVideoTexture())));
                    }
                } catch (IllegalStateException ise) {
                } catch (NullPointerException se) {
                }
                drawPadView.resumeDrawPad();
                // Resuming the pad and starting playback here is why a rebuild through
                // startAddLayer plays from the current position.
                startMedia();
            }
        }
        return getMainVideoLayer();
    }

    @Override
    public boolean setSpeed(float speed) {
        // The speed applies to the main player only; the accompaniment and dub keep their own
        // rate.
        return (mainVideoManager != null) ? mainVideoManager.setSpeed(speed) : false;
    }

    public float getSpeed() {
        return (mainVideoManager != null) ? mainVideoManager.getSpeed() : 1.0f;
    }

    public boolean speedEnable() {
        return (mainVideoManager != null) && mainVideoManager.speedEnable();
    }

    @Override
    public boolean setBgVolume(float volume) {
        if (accomAudioManager != null) {
            accomAudioManager.setVideoVolume(volume);
            return true;
        }
        return false;
    }

    @Override
    public boolean setMainVolume(float volume) {
        if (mainVideoManager != null) {
            mainVideoManager.setVideoVolume(volume);
            return true;
        }
        return false;
    }

    @Override
    public boolean pauseMedia() {
        // Pauses every player and the background video layer, sets isPause to freeze the canvas
        // animation, and stops the background effect and all chartlet animations. The pad keeps
        // running, so isMediaStoped stays false and later edits take the incremental path.
        isPause = true;
        if (mainVideoManager != null) {
            mainVideoManager.videoPause();
        }
        if (accomAudioManager != null) {
            accomAudioManager.videoPause();
        }
        if (dubAudioManager != null) {
            dubAudioManager.videoPause();
        }
        if ((bgLayer != null) && bgLayer instanceof VideoLayer2) {
            ((VideoLayer2) bgLayer).setPlayerPause(true);
        }
        if (pipManager != null) {
            pipManager.videoPause();
        }
        if (viewStateChange != null) {
            viewStateChange.mediaPaused();
        }
        if (currentBgEffect != null)
            currentBgEffect.setPlaying(false);
        pauseChartlet(false);

        return true;
    }

    @Override
    public boolean stopMedia() {
        // Like pauseMedia but stops the players and also removes all layers and stops the pad.
        // Afterwards isMediaStoped is true, so editor callbacks use startDrawpad to rebuild from
        // scratch.
        isPause = true;
        if (mainVideoManager != null) {
            mainVideoManager.videoStop();
        }
        if (accomAudioManager != null) {
            accomAudioManager.videoStop();
        }
        if (dubAudioManager != null) {
            dubAudioManager.videoStop();
        }
        if ((bgLayer != null) && bgLayer instanceof VideoLayer2) {
            ((VideoLayer2) bgLayer).setPlayerPause(true);
        }
        if (pipManager != null) {
            pipManager.videoStop();
        }
        if (drawpad != null) {
            drawpad.removeAllLayer();
            drawpad.stopDrawPad();
        }
        if (viewStateChange != null) {
            viewStateChange.mediaStoped();
        }
        if (currentBgEffect != null)
            currentBgEffect.setPlaying(false);
        pauseChartlet(false);
        return true;
    }

    @Override
    public boolean startMedia() {
        isPause = false;
        // Within one second of the end the mix is rewound first. For example, a duration of 30000
        // ms and a position of 29500 ms give 500 < 1000, so seekTo(0) runs before the players
        // start. Apart from that, both branches start the same players and send mediaStarted.
        if (mainVideoManager.getVideoDuration() - mainVideoManager.getVideoCurrent() < 1000) {
            seekTo(0, true);
            if (mainVideoManager != null) {
                mainVideoManager.videoStart();
            }
            if (accomAudioManager != null) {
                accomAudioManager.videoStart();
            }
            if (dubAudioManager != null) {
                dubAudioManager.videoStart();
            }
            if ((bgLayer != null) && bgLayer instanceof VideoLayer2) {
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
                dubAudioManager.videoStart();
            }
            if ((bgLayer != null) && bgLayer instanceof VideoLayer2) {
                ((VideoLayer2) bgLayer).setPlayerPause(false);
            }
            if (pipManager != null) {
                pipManager.videoStart();
            }
            if (viewStateChange != null) {
                viewStateChange.mediaStarted();
            }
        }
        // The argument is the playing state, so true resumes the chartlet animations along with
        // the background effect.
        pauseChartlet(true);
        if (currentBgEffect != null)
            currentBgEffect.setPlaying(true);
        return true;
    }

    @Override
    public boolean seekTo(int timeMs, boolean flushTimeLine) {
        // While the pad is stopped the three players are not sought. The background video layer,
        // the pip player and the timeline are still updated.
        if (mainVideoManager != null) {
            if (!isMediaStoped()) {
                mainVideoManager.videoSeekTo(timeMs);
            }
        }
        if (accomAudioManager != null) {
            if (!isMediaStoped()) {
                accomAudioManager.videoSeekTo(timeMs);
            }
        }
        if (dubAudioManager != null) {
            if (!isMediaStoped()) {
                dubAudioManager.videoSeekTo(timeMs);
            }
        }
        if ((bgLayer != null) && bgLayer instanceof VideoLayer2) {
            // The background video loops, so the target is wrapped into its length in
            // microseconds. For example, 45000 ms against a 20 s clip gives 45,000,000 %
            // 20,000,000 = 5,000,000 µs.
            long sTime = timeMs * 1000L;
            sTime = sTime % ((VideoLayer2) bgLayer).getDurationUs();
            ((VideoLayer2) bgLayer).seekTo(sTime);
        }
        if (pipManager != null) {
            // The pip video is wrapped the same way in milliseconds, so a shorter pip stays on its
            // own loop.
            pipManager.videoSeekTo((int) (timeMs % pipManager.getVideoDuration()));
        }
        if (viewStateChange != null) {
            viewStateChange.onProgressTimeLine(flushTimeLine);
        }
        return true;
    }

    @Override
    public long getCurrent() {
        return (mainVideoManager != null) ? mainVideoManager.getVideoCurrent() : 0;
    }

    @Override
    public long getDuration() {
        return (mainVideoManager != null) ? mainVideoManager.getVideoDuration() : 0;
    }

    @Override
    public boolean accoStop() {
        if (accomAudioManager != null) {
            accomAudioManager.videoStop();
        }
        return true;
    }

    @Override
    public boolean mainStop() {
        if (mainVideoManager != null) {
            mainVideoManager.videoStop();
        }
        return true;
    }

    @Override
    public boolean isMediaStoped() {
        return ((mainVideoManager == null) || mainVideoManager.isDisable() || (drawpad == null) || !drawpad.isRunning());
    }

    @Override
    public void addAcco(final ScreenSongBean screenSongBaen) {
        // Only the running path uses screenSongBaen. In the stopped case the restart reads the
        // accompaniment from the model as it already is.
        if (isMediaStoped()) {
            startDrawpad();
        } else {
            accomAudioManager.prepare(screenSongBaen.getLocalPath(), new TaskListener<MediaPlayer>() {
                @Override
                public void onComplete(MediaPlayer mediaPlayer) {
                    // When the new accompaniment is ready, all players are started together so it
                    // joins the current mix.
                    startMedia();
                }

                @Override
                public void onError(MediaPlayer mp) {
                }
            });
        }
    }

    public void removeDub() {
        try {
            dubAudioManager.videoStop();
        } catch (Exception e) {

        }
    }

    public void setDubVolume(float volume) {

        if (dubAudioManager != null) {
            dubAudioManager.setVideoVolume(volume);
        }
    }

    public boolean hasDubManager() {
        // True only when the dub manager has loaded content, not merely when it exists.
        return (dubAudioManager != null) && dubAudioManager.hasContent();
    }

    public void addDub(final DubMusicConcat concat) {

        if (videoObject != null) {
            // Only the running path prepares the given concat, and it requires the audio file to
            // exist on disk.
            if (isMediaStoped()) {
                startDrawpad();
            } else {
                if ((dubAudioManager != null) && (concat != null) && (concat.getAudio() != null) && FileUtil.isFileExists(concat.getAudio().getPath())) {
                    dubAudioManager.prepare(concat.getAudio().getPath(), new TaskListener<MediaPlayer>() {
                        @Override
                        public void onComplete(MediaPlayer mediaPlayer) {
                            // The dub plays once, at its own volume, and the whole mix rewinds to
                            // zero so the dub lines up with the start of the video.
                            mediaPlayer.setLooping(false);
                            dubAudioManager.setVideoVolume(concat.getAudio().getVolume());
                            seekTo(0, true);
                            startMedia();
                        }

                        @Override
                        public void onError(MediaPlayer mp) {
                            if (viewStateChange != null) {
                                viewStateChange.showProxyError("应用配音失败,请稍候重试");
                            }
                        }
                    });
                }
            }

        }
    }

    @Override
    public boolean isMediaPlaying() {
        // Only the main player is consulted; the other players follow it.
        return ((mainVideoManager != null) && mainVideoManager.videoIsPlaying());
    }

    public void switchMediaState() {
        // Three states: a stopped pad is rebuilt, playing media is paused, and paused media
        // resumes.
        if (isMediaStoped()) {
            startDrawpad();
        } else if (isMediaPlaying()) {
            pauseMedia();
        } else {
            startMedia();
        }
    }

    @Override
    public void onChange(DissovleEnum bean) {
        // The model's isDis flag picks the builder: the bean-based one when set, otherwise the
        // enum-based one.
        if ((bean != null) && (videoObject != null) && (drawpad != null)) {
            videoObject.setDissovleEnum(bean);
            if (videoObject.isDis()) {
                settleDissovleNew(drawpad);
            } else {
                settleDissovle(drawpad);
            }
        }
    }


    /**
     * Requests a fresh default crop and centring of the main video. It is set when a background
     * appears where none was, on ratio changes and by resetMainLayer. settleMainVideo reads and
     * clears it only when a background layer exists, so the request waits until one does.
     */
    boolean needRecropMainVideo = false;

    @Override
    public void onGifChange(ImgBeans event) {
        if (videoObject != null) {
            BlurVideoBackground blurVideoBackground = videoObject.getBlurVideoBackground();
            boolean needChange = true;
            if (!event.isMore()) {
                if (event.isClear()) {
                    if (blurVideoBackground != null) {
                        if (blurVideoBackground.getBackgroundType() == BackgroundType.video) {
                            videoObject.setBlurVideoBackground(null);
                            needChange = true;
                        }
                    }
                } else {
                    if (blurVideoBackground == null) {
                        blurVideoBackground = new BlurVideoBackground(event.getLocalSourcePath());
                        videoObject.setBlurVideoBackground(blurVideoBackground);
                        needChange = true;
                    } else {
                        if (TextUtils.equals(event.getLocalSourcePath(), blurVideoBackground.getPath())) {
                            needChange = false;
                        } else {
                            needChange = true;
                            blurVideoBackground.setBackgroundType(BackgroundType.video);
                            blurVideoBackground.setPath(event.getLocalSourcePath());
                        }
                    }
                }
            } else {
                return;
            }
            if (needChange) {
                // ratioCheck may switch an original-ratio project to 9:16. That path rebuilds
                // everything with the model already updated, so the local rebuild runs only when
                // it returns false.
                if (!ratioCheck()) {
                    // bgLayer still reflects the state before the change, so the recrop is
                    // requested exactly when the first background is being added.
                    needRecropMainVideo = !hasBg();
                    Logger.wtf("修改动背景:%s", videoObject.getBlurVideoBackground().getPath());
                    if (isMediaStoped()) {
                        startDrawpad();
                    } else {
                        // The layer swap runs on IO after 500 ms with a 10 s timeout. Loading
                        // shows on subscribe and hides on completion or error.
                        Disposable bgDisposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                            addBgLayer(drawpad);
                            settleBg(drawpad);
                            setLayerPos(drawpad);
                            emitter.onNext(true);
                            emitter.onComplete();
                        }).delay(500, TimeUnit.MILLISECONDS).timeout(10000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {

                        }, throwable -> viewStateChange.loadProxyComplete(), () -> viewStateChange.loadProxyComplete(), disposable -> viewStateChange.showProxyLoading());
                        addDisposable(bgDisposable);
                    }
                }
            }
        }
    }

    @Override
    public void onHotChange(ResourceBean event) {
        if (videoObject != null) {
            BlurVideoBackground blurVideoBackground = videoObject.getBlurVideoBackground();
            boolean needChange = true;
            if (!event.isMore()) {
                if (event.isClear()) {
                    if (blurVideoBackground != null) {
                        if (blurVideoBackground.getBackgroundType() == BackgroundType.bitmap) {
                            videoObject.setBlurVideoBackground(null);
                            needChange = true;
                        }
                    }
                } else {
                    if (blurVideoBackground == null) {
                        blurVideoBackground = new BlurVideoBackground(event.getLocalPath());
                        videoObject.setBlurVideoBackground(blurVideoBackground);
                        needChange = true;
                    } else {
                        if (TextUtils.equals(event.getLocalPath(), blurVideoBackground.getPath())) {
                            needChange = false;
                        } else {
                            needChange = true;
                            blurVideoBackground.setBackgroundType(BackgroundType.bitmap);
                            blurVideoBackground.setPath(event.getLocalPath());
                        }
                    }
                }
            } else {
                return;
            }
            if (needChange) {
                if (!ratioCheck()) {
                    needRecropMainVideo = !hasBg();
                    Logger.wtf("修改热背景:%s", event.getLocalPath());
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
    }

    /**
     * Remote picks may be video, GIF or image, so a new path is retyped from the file's content. A
     * clear removes any background type. The rebuild uses a shorter 200 ms delay than the other
     * handlers.
     */
    public void onImageRemoteChange(ResourceBean event) {
        if (videoObject != null) {
            BlurVideoBackground blurVideoBackground = videoObject.getBlurVideoBackground();
            boolean needChange = true;
            if (!event.isMore()) {
                if (event.isClear()) {
                    if (blurVideoBackground != null) {
                        videoObject.setBlurVideoBackground(null);
                        needChange = true;
                    }
                } else {
                    if (blurVideoBackground == null) {
                        blurVideoBackground = new BlurVideoBackground(event.getLocalPath());
                        videoObject.setBlurVideoBackground(blurVideoBackground);
                        needChange = true;
                    } else {
                        if (TextUtils.equals(event.getLocalPath(), blurVideoBackground.getPath())) {
                            needChange = false;
                        } else {
                            needChange = true;
                            if (FileUtil.isVideoDocument(event.getLocalPath())) {
                                blurVideoBackground.setBackgroundType(BackgroundType.video);
                                blurVideoBackground.setPath(event.getLocalPath());
                            } else if (FileUtil.isGifDocument(event.getLocalPath())) {
                                blurVideoBackground.setBackgroundType(BackgroundType.gif);
                                blurVideoBackground.setPath(event.getLocalPath());
                            } else {
                                blurVideoBackground.setBackgroundType(BackgroundType.bitmap);
                                blurVideoBackground.setPath(event.getLocalPath());
                            }
                        }
                    }
                }
            } else {
                return;
            }
            if (needChange) {
                if (!ratioCheck()) {
                    needRecropMainVideo = !hasBg();
                    Logger.wtf("修改动背景:%s", videoObject.getBlurVideoBackground().getPath());
                    if (isMediaStoped()) {
                        startDrawpad();
                    } else {
                        Disposable bgDisposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                            addBgLayer(drawpad);
                            settleBg(drawpad);
                            setLayerPos(drawpad);
                            emitter.onNext(true);
                            emitter.onComplete();
                        }).delay(200, TimeUnit.MILLISECONDS).timeout(10000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {

                        }, throwable -> viewStateChange.loadProxyComplete(), () -> viewStateChange.loadProxyComplete(), disposable -> viewStateChange.showProxyLoading());
                        addDisposable(bgDisposable);
                    }
                }
            }
        }
    }

    @Override
    public void onChange(ImgBeans event) {
        if ((videoObject != null) && (event != null)) {
            BlurVideoBackground blurVideoBackground = videoObject.getBlurVideoBackground();
            boolean needChange = true;
            if (event.isClear()) {
                if (blurVideoBackground != null) {
                    if (blurVideoBackground.getBackgroundType() == BackgroundType.bitmap) {
                        videoObject.setBlurVideoBackground(null);
                        needChange = true;
                    }
                }
            } else if (event.isMore()) {
                return;
            } else {
                if (blurVideoBackground == null) {
                    blurVideoBackground = new BlurVideoBackground(event.getLocalPath());
                    videoObject.setBlurVideoBackground(blurVideoBackground);
                    needChange = true;
                } else {
                    if (TextUtils.equals(blurVideoBackground.getPath(), event.getLocalPath())) {
                        needChange = false;
                    } else {
                        blurVideoBackground.setBackgroundType(BackgroundType.bitmap);
                        blurVideoBackground.setPath(event.getLocalPath());
                        needChange = true;
                    }
                }
            }
            if (needChange) {
                if (!ratioCheck()) {
                    needRecropMainVideo = !hasBg();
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
    }

    @Override
    public void onChange(PureBackgroundEnum event) {
        if ((videoObject != null) && (event != null)) {
            boolean needChange = true;
            if (event == PureBackgroundEnum.background_clear) {
                needChange = false;
                BlurVideoBackground blurVideoBackground = videoObject.getBlurVideoBackground();
                if (blurVideoBackground != null) {
                    if ((blurVideoBackground.getBackgroundType() == BackgroundType.color) || (blurVideoBackground.getBackgroundType() == BackgroundType.blur)) {
                        needChange = true;
                    }
                }
                if (needChange) {
                    videoObject.setBlurVideoBackground(null);
                }
                needChange = true;
            } else if (event == PureBackgroundEnum.background_more) {
                return;
            } else {
                BlurVideoBackground blurVideoBackground = videoObject.getBlurVideoBackground();
                if (blurVideoBackground == null) {
                    blurVideoBackground = new BlurVideoBackground(event);
                    videoObject.setBlurVideoBackground(blurVideoBackground);
                    needChange = true;
                } else {
                    if (blurVideoBackground.isEquals(event)) {
                        needChange = false;
                    } else {
                        if (event.isBlur()) {
                            blurVideoBackground.updateBlur(event);
                        } else {
                            blurVideoBackground.setBackgroundType(BackgroundType.color);
                            blurVideoBackground.setColor(event.getColor());
                        }
                        needChange = true;
                    }
                }
            }
            if (needChange) {
                if (!ratioCheck()) {
                    needRecropMainVideo = !hasBg();
                    if (isMediaStoped()) {
                        startDrawpad();
                    } else {
                        Disposable bgDisposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                            addBgLayer(drawpad);
                            settleBg(drawpad);
                            setLayerPos(drawpad);
                            emitter.onNext(true);
                            emitter.onComplete();
                        }).delay(500, TimeUnit.MILLISECONDS).timeout(10000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {

                        }, throwable -> viewStateChange.loadProxyComplete(), () -> viewStateChange.loadProxyComplete(), disposable -> viewStateChange.showProxyLoading());
                        addDisposable(bgDisposable);
                    }
                }
            }
        }
    }

    @Override
    protected void settleBg(DrawPadView drawPadView) {
        if (hasBg() && (drawPadView != null)) {
            float w = bgLayer.getScaleWidth();
            float h = bgLayer.getScaleHeight();
            float scale = Math.max(drawPadView.getDrawPadWidth() * 1.0f / w, drawPadView.getDrawPadHeight() * 1.0f / h);
            bgLayer.setScaledValue(w * scale, h * scale);
            bgLayer.setPosition(drawPadView.getDrawPadWidth() / 2.0f, drawPadView.getDrawPadHeight() / 2.0f);
            bgLayer.setVisibleRect(0.0f, 1.0f, 0.0f, 1.0f);
            settleBgEffect();
        }
    }

    /**
     * 删除背景效果动画
     */
    private void removeBgEffect() {
        if (drawpad != null && drawpad instanceof LayerAnimDrawpadAction && bgLayer != null && currentBgEffect != null) {
            try {
                LayerAnimDrawpadAction layerAnimDrawpadAction = (LayerAnimDrawpadAction) drawpad;
                if (currentBgEffect != null) {
                    currentBgEffect.reset(layerAnimDrawpadAction, bgLayer);
                    currentBgEffect = null;
                }
                bgLayer.removeAllAnimationOLD();
                bgLayer.removeAllAnimation();
            } catch (Exception exception) {
            }
        }
    }

    private void settleBgEffect() {
        // Runs on IO. The effect class named in the model is instantiated, wired to the main clock
        // and attached to bgLayer. An empty name removes any current effect. Loading is shown
        // meanwhile, and an exception reaching the error consumer also shows an error message.
        Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            if (hasBg() && drawpad != null && drawpad instanceof LayerAnimDrawpadAction) {
                LayerAnimDrawpadAction layerAnimDrawpadAction = (LayerAnimDrawpadAction) drawpad;
                if (!TextUtils.isEmpty(videoObject.getBgEffect())) {
                    LayerAnimAction layerAnimAction = formatAnimation(videoObject.getBgEffect(), bgLayer);
                    if (layerAnimAction != null) {
                        try {
                            layerAnimAction.setCall(() -> getCurrent());
                            if (layerAnimAction instanceof LayerShakeAnimation) {
                                int[] data = null;
                                // The shake effect needs one gain per audio frame. Gains cached on
                                // the model are used when present; otherwise they are computed
                                // from the main video file and stored back, so later calls skip
                                // the decode.
                                if ((videoObject.getBgAudioFrames() != null) && (videoObject.getBgAudioFrames().length != 0)) {
                                    data = videoObject.getBgAudioFrames();
                                } else {
                                    SoundFile audioFile = SoundFile.create(videoObject.getFilePath(), ratio -> true);
                                    if (audioFile != null)
                                        data = audioFile.getFrameGains();
                                }
                                if ((data != null) && (data.length > 0)) {
                                    //排序后查找相邻差值最大的一对以及最大值
                                    int[] newData = Arrays.copyOf(data, data.length);
                                    Arrays.sort(newData);
                                    int oneHeight = 0;
                                    int twoHeight = 0;
                                    int oneTmpDistance = 0;
                                    for (int i = 0; i < newData.length - 1; i++) {
                                        if ((newData[i + 1] - newData[i]) > (twoHeight - oneHeight)) {
                                            oneHeight = newData[i];
                                            twoHeight = newData[i + 1];
                                        }
                                        if (newData[i] > oneTmpDistance) {
                                            oneTmpDistance = newData[i];
                                        }
                                        if (i == (newData.length - 2)) {
                                            if (newData[i + 1] > oneTmpDistance) {
                                                oneTmpDistance = newData[i + 1];
                                            }
                                        }
                                    }
                                    videoObject.setBgAudioFrames(data);
                                    ((LayerShakeAnimation) layerAnimAction).setWaveData(data, getDuration(), twoHeight, oneTmpDistance);
                                }
                            }
                            // The previous effect is reset before the new one is attached, so at
                            // most one effect drives the background. Its playing flag mirrors
                            // current playback.
                            removeBgEffect();
                            currentBgEffect = layerAnimAction;
                            currentBgEffect.setLayer(layerAnimDrawpadAction, bgLayer, 1.0f, false);
                            bgLayer.addAnimationOLD(currentBgEffect);
                            currentBgEffect.setPlaying(isMediaPlaying());
                        } catch (Exception exception) {
                            Logger.e("切换背景特效失败");
                        }
                    }
                } else {
                    removeBgEffect();
                }
            }
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {

        }, throwable -> {
            if (viewStateChange != null) {
                viewStateChange.loadProxyComplete();
                viewStateChange.showProxyError("切换背景特效失败");
            }
        }, () -> {
            if (viewStateChange != null) {
                viewStateChange.loadProxyComplete();
            }
        }, disposable1 -> {
            if (viewStateChange != null) {
                viewStateChange.showProxyLoading();
            }
        });
        addDisposable(disposable);
    }

    /**
     * The string is a class name instantiated through its no-argument constructor. An empty name,
     * a missing class or a failed construction yields null.
     */
    private LayerAnimAction formatAnimation(String filter, Layer layer) {
        if (!TextUtils.isEmpty(filter)) {
            try {
                return ((LayerAnimAction) Class.forName(filter).newInstance());
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public void onBgEffectChange(ConfigAdapterBean configAdapterBean) {
        // Clearing an already empty effect or choosing the current one does nothing. A clear is
        // stored as an empty string, which settleBgEffect treats as "remove".
        if (configAdapterBean != null && videoObject != null) {
            if ((configAdapterBean.isClear() && TextUtils.isEmpty(videoObject.getBgEffect())) || TextUtils.equals(configAdapterBean.getExtra(), videoObject.getBgEffect())) {
                return;
            }
            if (configAdapterBean.isClear())
                videoObject.setBgEffect("");
            else
                videoObject.setBgEffect(configAdapterBean.getExtra());
            if (!ratioCheck()) {
                if (isMediaStoped()) {
                    startDrawpad();
                } else {
                    settleBgEffect();
                }
            }
        }
    }

    @Override
    protected void settleFg(DrawPadView drawPadView) {
        // Uses the same cover scaling as settleBg, so the foreground fills the pad, but no effect
        // is applied.
        if (hasFg() && (drawPadView != null)) {
            float w = fgLayer.getScaleWidth();
            float h = fgLayer.getScaleHeight();
            float scale = Math.max(drawPadView.getDrawPadWidth() * 1.0f / w, drawPadView.getDrawPadHeight() * 1.0f / h);
            fgLayer.setScaledValue(w * scale, h * scale);
            fgLayer.setPosition(drawPadView.getDrawPadWidth() / 2.0f, drawPadView.getDrawPadHeight() / 2.0f);
            fgLayer.setVisibleRect(0.0f, 1.0f, 0.0f, 1.0f);
        }

    }

    @Override
    protected void settleMainVideo(DrawPadView drawPadView) {
        // Fit scaling with the smaller ratio keeps the whole video inside the pad size stored on
        // the model. For example, 1920x1080 into 720x1280 gives min(0.375, 1.185) = 0.375, so
        // 720x405. The scaled size is also written to the model as its width and height.
        if (hasVideo()) {
            //按画板大小等比缩放主视频
            float scale = Math.min(videoObject.getVideoWidth() * 1.0f / videoObject.getVideoOrignalWidth(), videoObject.getVideoHeight() * 1.0f / videoObject.getVideoOrignalHeight());
            float w = videoObject.getVideoOrignalWidth() * scale;
            float h = scale * videoObject.getVideoOrignalHeight();
            if (hasBg()) {
                // Default crop when a recrop is pending. On a landscape pad, a landscape video
                // taller than 90% of the pad keeps its middle 60% of width. On a portrait pad, a
                // portrait video wider than 90% of the pad keeps its middle 60% of height. Any
                // other case shows the full frame. For example, 1920x1080 on a 1280x720 pad scales
                // to 1280x720, and 720 > 648, so the window becomes 0.2..0.8.
                if (needRecropMainVideo) {
                    videoObject.getVideoVisibleRect().set(0, 0, 1.0f, 1.0f);
                    if (drawPadView.getDrawPadWidth() > drawPadView.getDrawPadHeight()) {
                        if (w > h) {
                            if (h > (0.90f * drawPadView.getDrawPadHeight())) {
                                videoObject.getVideoVisibleRect().set(0.2f, 0, 0.8f, 1.0f);
                            } else {
                                videoObject.getVideoVisibleRect().set(0, 0, 1.0f, 1.0f);
                            }
                        } else {
                            videoObject.getVideoVisibleRect().set(0, 0, 1.0f, 1.0f);
                        }
                    } else {
                        if (w > h) {
                            videoObject.getVideoVisibleRect().set(0, 0, 1.0f, 1.0f);
                        } else {
                            if (w > (0.9f * drawPadView.getDrawPadWidth())) {
                                videoObject.getVideoVisibleRect().set(0, 0.2f, 1.0f, 0.8f);
                            } else {
                                videoObject.getVideoVisibleRect().set(0, 0, 1.0f, 1.0f);
                            }
                        }
                    }
                    videoObject.getVideoCenter().set(videoObject.getVideoWidth() / 2.0f, videoObject.getVideoHeight() / 2.0f);
                }
                needRecropMainVideo = false;
                getMainVideoLayer().setPosition(videoObject.getVideoCenter().x, videoObject.getVideoCenter().y);
                getMainVideoLayer().setScaledValue(w, h);
                videoObject.setWidth((int) w);
                videoObject.setHeight((int) h);
                getMainVideoLayer().setVisibleRect(videoObject.getVideoVisibleRect().left, videoObject.getVideoVisibleRect().right, videoObject.getVideoVisibleRect().top, videoObject.getVideoVisibleRect().bottom);
                if (viewStateChange != null) {

                    // The visible box in pad pixels, computed as in settlePip. It goes to
                    // addMainRectView together with the pad bounds.
                    float tmpW = videoObject.getVideoVisibleRect().right * w - videoObject.getVideoVisibleRect().left * w;
                    float tmpH = videoObject.getVideoVisibleRect().bottom * h - videoObject.getVideoVisibleRect().top * h;
                    float y = (videoObject.getVideoCenter().y - (h / 2 - videoObject.getVideoVisibleRect().top * h));
                    float x = (videoObject.getVideoCenter().x - (w / 2 - videoObject.getVideoVisibleRect().left * w));
                    //主视频可见区域的外框
                    RectF videoRectF = new RectF(x, y, x + tmpW, y + tmpH);
                    //画板大小
                    RectF webViewRectF = new RectF(0, 0, videoObject.getVideoWidth(), videoObject.getVideoHeight());
                    viewStateChange.addMainRectView(videoRectF, webViewRectF);
                }
            } else {
                // Without a background the video always shows full-frame at the pad centre, and
                // the UI's control box is removed.
                videoObject.getVideoVisibleRect().set(0, 0, 1.0f, 1.0f);
                videoObject.getVideoCenter().set(videoObject.getVideoWidth() / 2.0f, videoObject.getVideoHeight() / 2.0f);
                getMainVideoLayer().setScaledValue(w, h);
                videoObject.setWidth((int) w);
                videoObject.setHeight((int) h);
                getMainVideoLayer().setPosition(videoObject.getVideoCenter().x, videoObject.getVideoCenter().y);
                getMainVideoLayer().setVisibleRect(videoObject.getVideoVisibleRect().left, videoObject.getVideoVisibleRect().right, videoObject.getVideoVisibleRect().top, videoObject.getVideoVisibleRect().bottom);
                if (viewStateChange != null)
                    viewStateChange.removeMainRectView();
            }
            if (viewStateChange != null) {
                viewStateChange.onVideoSizeChange(videoObject.getVideoWidth(), videoObject.getVideoHeight());
            }
        }
    }

    /**
     * 标记下次布局时重新裁剪主视频
     */
    public void resetMainLayer() {
        needRecropMainVideo = true;
    }

    @Override
    public void onRatioChange(ScreenRatioEnum ratioEnum) {
        if ((ratioEnum != null) && (videoObject != null)) {
            if (ratioEnum != videoObject.getScreenRatioEnum()) {
                needRecropMainVideo = true;
                float width = ratioEnum.getWidth();
                float height = ratioEnum.getHeight();
                if (ratioEnum.isClear()) {
                    videoObject.setBlurVideoBackground(null);
                    width = videoObject.getVideoOrignalWidth();
                    height = videoObject.getVideoOrignalHeight();
                } else {
                    if ((videoObject.getBlurVideoBackground() == null) && (videoObject.getForceGround() == null)) {
                        videoObject.setBlurVideoBackground(new BlurVideoBackground(PureBackgroundEnum.background_52));
                    }
                }
                videoObject.setScreenRatioEnum(ratioEnum);
                if (viewStateChange != null) {
                    viewStateChange.switch2Ratio(width, height, (width1, height1) -> {
                        viewStateChange.resetSubView();
                        onDrawpadResize(width1, height1);
                        if (isMediaStoped()) {
                            startDrawpad();
                        } else {
                            // setDrawpadSize stopped the pad: the layers are rebuilt at the new size.
                            setDrawpadSize(width1, height1, new AddLayerListener(this));
                        }
                    });
                }
            }
        }
        // These three calls run for every call with a non-null model, including an unchanged
        // ratio.
        videoObject.setDissovleBean(null);
        videoObject.setDissovleEnum(DissovleEnum.dissovle_clear);
        settleDissovleNew(drawpad);
    }

    protected void onDrawpadResize(int width1, int height1) {
        // Sticker views may hang from the pad's parent or from the pad itself, matching where
        // addImg put them. The layer and sticker lists are emptied, but the events stay so
        // resumeAddChartlets can rebuild them at the new size.
        try {
            for (int i = 0; (this.chartletStickers != null) && (i < this.chartletStickers.size()); i++) {
                if ((drawpad.getParent() instanceof ViewGroup) && (((ViewGroup) drawpad.getParent()).indexOfChild(this.chartletStickers.get(i)) != -1)) {
                    ((ViewGroup) drawpad.getParent()).removeView(this.chartletStickers.get(i));
                } else if (drawpad.indexOfChild(this.chartletStickers.get(i)) != -1) {
                    drawpad.removeView(this.chartletStickers.get(i));
                }
            }
        } catch (Exception e) {
        }
        chartletLayers.clear();
        this.chartletStickers.clear();
    }

    @Override
    public ScreenRatioEnum getRatioFromLayer() {
        // With no model the original-ratio value is reported.
        return (videoObject != null) ? videoObject.getScreenRatioEnum() : ScreenRatioEnum.clear;

    }

    /**
     * Finger position at the start of a main-video gesture. onAction measures each scroll step
     * from it and moves it forward, and onActionEnd clears it.
     */
    protected PointF pointStart = null;

    @Override
    public void onActionStart(VideoRectView videoRectView, int action, PointF startPoint) {
        pointStart = startPoint;
    }

    //角拖动：2 左上，3 左下，4 右上，5 右下
    @Override
    public float[] onCornerAction(VideoRectView videoRectView, final int action, float x, float y) {
        // Converts a corner drag given in pixels into fractions of the scaled layer size and moves
        // the matching edges of the visible window, clamped to 0..1. Any part of the drag past an
        // edge is returned in pixels. For example, a scaled width of 720, right at 0.9 and x = 108
        // give 0.15, and 1.05 > 1, so the overflow is 0.05 × 720 = 36 px and right becomes 1.
        final float[] changeXY = new float[2];
        if (getMainVideoLayer() == null) {
            return changeXY;
        }
        if (action == VideoRectView.STATUS_ZOOM_RB) {
            float changeWidth = x;
            float changeHeight = y;
            float rightX = changeWidth / getMainVideoLayer().getScaleWidth();
            float bottomY = changeHeight / getMainVideoLayer().getScaleHeight();
            //右下调整
            if (videoObject.getVideoVisibleRect().right + rightX > 1) {
                changeXY[0] = (videoObject.getVideoVisibleRect().right + rightX - 1) * getMainVideoLayer().getScaleWidth();
                videoObject.getVideoVisibleRect().right = 1;
            } else {
                videoObject.getVideoVisibleRect().right = videoObject.getVideoVisibleRect().right + rightX;
                changeXY[1] = 0;
            }
            if (videoObject.getVideoVisibleRect().bottom + bottomY > 1) {
                changeXY[1] = (videoObject.getVideoVisibleRect().bottom + bottomY - 1) * getMainVideoLayer().getScaleHeight();
                videoObject.getVideoVisibleRect().bottom = 1;
            } else {
                videoObject.getVideoVisibleRect().bottom = videoObject.getVideoVisibleRect().bottom + bottomY;
                changeXY[1] = 0;
            }
            getMainVideoLayer().setVisibleRect(videoObject.getVideoVisibleRect().left, videoObject.getVideoVisibleRect().right, videoObject.getVideoVisibleRect().top, videoObject.getVideoVisibleRect().bottom);
        } else if (action == VideoRectView.STATUS_ZOOM_RT) {
            float changeWidth = x;
            float changeHeight = y;
            float rightX = changeWidth / getMainVideoLayer().getScaleWidth();
            float topY = changeHeight / getMainVideoLayer().getScaleHeight();
            if (videoObject.getVideoVisibleRect().right + rightX > 1) {
                changeXY[0] = (videoObject.getVideoVisibleRect().right + rightX - 1) * getMainVideoLayer().getScaleWidth();
                videoObject.getVideoVisibleRect().right = 1;
            } else {
                videoObject.getVideoVisibleRect().right = videoObject.getVideoVisibleRect().right + rightX;
                changeXY[1] = 0;
            }
            if (videoObject.getVideoVisibleRect().top + topY < 0) {
                changeXY[1] = (0 - (videoObject.getVideoVisibleRect().top + topY)) * getMainVideoLayer().getScaleHeight();
                videoObject.getVideoVisibleRect().top = 0;
            } else {
                videoObject.getVideoVisibleRect().top = videoObject.getVideoVisibleRect().top + topY;
                changeXY[1] = 0;
            }
            getMainVideoLayer().setVisibleRect(videoObject.getVideoVisibleRect().left, videoObject.getVideoVisibleRect().right, videoObject.getVideoVisibleRect().top, videoObject.getVideoVisibleRect().bottom);
        } else if (action == VideoRectView.STATUS_ZOOM_LT) {
            float changeWidth = x;
            float changeHeight = y;
            float leftX = changeWidth / getMainVideoLayer().getScaleWidth();
            float topY = changeHeight / getMainVideoLayer().getScaleHeight();
            if (videoObject.getVideoVisibleRect().left + leftX < 0) {
                changeXY[0] = (0 - (videoObject.getVideoVisibleRect().left + leftX)) * getMainVideoLayer().getScaleWidth();
                videoObject.getVideoVisibleRect().left = 0;
            } else {
                videoObject.getVideoVisibleRect().left = videoObject.getVideoVisibleRect().left + leftX;
                changeXY[0] = 0;
            }
            if (videoObject.getVideoVisibleRect().top + topY < 0) {
                changeXY[1] = (0 - (videoObject.getVideoVisibleRect().top + topY)) * getMainVideoLayer().getScaleHeight();
                videoObject.getVideoVisibleRect().top = 0;
            } else {
                videoObject.getVideoVisibleRect().top = videoObject.getVideoVisibleRect().top + topY;
                changeXY[1] = 0;
            }
            getMainVideoLayer().setVisibleRect(videoObject.getVideoVisibleRect().left, videoObject.getVideoVisibleRect().right, videoObject.getVideoVisibleRect().top, videoObject.getVideoVisibleRect().bottom);
        } else if (action == VideoRectView.STATUS_ZOOM_LB) {
            float changeWidth = x;
            float changeHeight = y;
            float leftX = changeWidth / getMainVideoLayer().getScaleWidth();
            float bottomY = changeHeight / getMainVideoLayer().getScaleHeight();
            if (videoObject.getVideoVisibleRect().left + leftX < 0) {
                changeXY[0] = (0 - (videoObject.getVideoVisibleRect().left + leftX)) * getMainVideoLayer().getScaleWidth();
                videoObject.getVideoVisibleRect().left = 0;
            } else {
                videoObject.getVideoVisibleRect().left = (videoObject.getVideoVisibleRect().left + leftX);
                changeXY[1] = 0;
            }
            if (videoObject.getVideoVisibleRect().bottom + bottomY > 1) {
                changeXY[1] = (videoObject.getVideoVisibleRect().bottom + bottomY - 1) * getMainVideoLayer().getScaleHeight();
                videoObject.getVideoVisibleRect().bottom = 1;
            } else {
                videoObject.getVideoVisibleRect().bottom = (videoObject.getVideoVisibleRect().bottom + bottomY);
                changeXY[1] = 0;
            }
            getMainVideoLayer().setVisibleRect(videoObject.getVideoVisibleRect().left, videoObject.getVideoVisibleRect().right, videoObject.getVideoVisibleRect().top, videoObject.getVideoVisibleRect().bottom);
        }
        return changeXY;
    }

    @Override
    public void onZoomAction(VideoRectView videoRectView, int action, float zoom) {
        // Scales the layer to zoom times its unscaled size, so zoom is absolute, not cumulative.
        // The visible fractions are then adjusted so the visible box keeps its pixel size where it
        // can, and the layer is moved so that box stays centred on the rect view.
        try {
            VideoLayer videoLayer = getMainVideoLayer();
            if (videoLayer == null || videoObject == null) {
                return;
            }
            int oldWidth = videoLayer.getLayerWidth();
            int oldHeight = videoLayer.getLayerHeight();
            BgRectF rectF = videoObject.getVideoVisibleRect();

            BgPoint bgPoint = videoObject.getVideoCenter();

            float currentVideoLayerWidth = oldWidth * zoom;
            float currentVideoLayerHeight = oldHeight * zoom;

            float currentPadHeight = videoLayer.getScaleHeight();
            float currentPadWidth = videoLayer.getScaleWidth();

            // controlRect is the visible box's current pixel size, and rectFOff is its size at the
            // new scale with the same fractions. Half their difference, divided by the new layer
            // size, is the fraction each edge moves. For example, 1000 → 1200 with a window of
            // 0.2..0.8 gives 600 vs 720, an offset of 60 / 1200 = 0.05, and a new window of
            // 0.25..0.75, still 600 px.
            float controlRectWidth = rectF.width() * currentPadWidth;
            float controlRectHeight = rectF.height() * currentPadHeight;

            float rectFOffWidth = rectF.width() * currentVideoLayerWidth;
            float rectFOffHeight = rectF.height() * currentVideoLayerHeight;

            float rectFOffsetY;
            float rectFOffsetX;
            if (rectFOffHeight > controlRectHeight) {//变化后高度压缩
                rectFOffsetY = ((rectFOffHeight - controlRectHeight) / 2 / currentVideoLayerHeight);
            } else {
                rectFOffsetY = ((controlRectHeight - rectFOffHeight) / 2 / currentVideoLayerHeight);
            }

            if (rectFOffWidth > controlRectWidth) {
                rectFOffsetX = ((rectFOffWidth - controlRectWidth) / 2 / currentVideoLayerWidth);
            } else {
                rectFOffsetX = ((controlRectWidth - rectFOffWidth) / 2 / currentVideoLayerWidth);
            }

            RectF changedRect = new RectF();
            if (rectFOffWidth > controlRectWidth) {
                changedRect.left = rectF.left + rectFOffsetX;
                changedRect.right = rectF.right - rectFOffsetX;
            } else {
                // When shrinking, widening the window may cross 0 or 1. The excess is shifted to
                // the other side and that side is clamped, so the window stays inside the video.
                if (rectF.left - rectFOffsetX < 0) {//缩小的时候，左方向经过调整
                    changedRect.left = 0;
                    changedRect.right = rectF.right + rectFOffsetX + ((rectFOffsetX - rectF.left));
                    if (changedRect.right > 1) {
                        changedRect.right = 1;
                    }
                } else if (rectF.right + rectFOffsetX > 1) {//缩小的时候超出调整
                    changedRect.right = 1;
                    changedRect.left = rectF.left - rectFOffsetX - ((rectF.right + rectFOffsetX - 1));
                    if (changedRect.left < 0) {
                        changedRect.left = 0;
                    }
                } else {
                    changedRect.left = rectF.left - rectFOffsetX;
                    changedRect.right = rectF.right + rectFOffsetX;
                }
            }
            if (rectFOffHeight > controlRectHeight) {
                changedRect.top = rectF.top + rectFOffsetY;
                changedRect.bottom = rectF.bottom - rectFOffsetY;
            } else {
                if (rectF.top - rectFOffsetY < 0) {
                    changedRect.top = 0;
                    changedRect.bottom = rectF.bottom + rectFOffsetY + (rectFOffsetY - rectF.top);
                    if (changedRect.bottom > 1) {
                        changedRect.bottom = 1;
                    }
                } else if ((rectF.bottom + rectFOffsetY > 1)) {
                    changedRect.bottom = 1;
                    changedRect.top = rectF.top - rectFOffsetY - ((rectF.bottom + rectFOffsetY - 1));
                    if (changedRect.top < 0) {
                        changedRect.top = 0;
                    }
                } else {
                    changedRect.top = rectF.top - rectFOffsetY;
                    changedRect.bottom = rectF.bottom + rectFOffsetY;
                }
            }
            // Pixel bounds of the new visible box inside the zoomed layer, with x1 and y1 its
            // centre measured from the layer's top-left.
            int b1 = (int) (changedRect.left * currentVideoLayerWidth);
            int b2 = (int) (changedRect.right * currentVideoLayerWidth);
            int b3 = (int) (changedRect.top * currentVideoLayerHeight);
            int b4 = (int) (changedRect.bottom * currentVideoLayerHeight);
            int x1 = b1 + (b2 - b1) / 2;
            int y1 = b3 + (b4 - b3) / 2;

            int t1 = videoRectView.getRight();
            int t2 = videoRectView.getTop();
            int t3 = videoRectView.getLeft();
            int t4 = videoRectView.getBottom();
            // x2 and y2 are the rect view's centre. canvasX and canvasY are where the visible
            // centre would land with the current layer centre, and the difference moves the centre
            // so the two points meet.
            int x2 = t3 + (t1 - t3) / 2;
            int y2 = t2 + (t4 - t2) / 2;
            int canvasX = (int) (bgPoint.x - currentVideoLayerWidth / 2.0f + x1);
            int canvasY = (int) (bgPoint.y - currentVideoLayerHeight / 2.0f + y1);


            //相对中心点的偏移,右正，下正
            if (currentPadWidth > currentVideoLayerWidth) {
                bgPoint.x += (x2 - canvasX);
            } else {
                bgPoint.x -= (canvasX - x2);
            }
            if (currentPadHeight > currentVideoLayerHeight) {
                bgPoint.y += (y2 - canvasY);
            } else {
                bgPoint.y -= (canvasY - y2);
            }


            videoLayer.setScaledValue(currentVideoLayerWidth, currentVideoLayerHeight);
            videoLayer.setVisibleRect(changedRect.left, changedRect.right, changedRect.top, changedRect.bottom);
            videoLayer.setPosition(bgPoint.x, bgPoint.y);
            rectF.set(changedRect);
            bgPoint.set(bgPoint.x, bgPoint.y);
            videoObject.setWidth((int) currentVideoLayerWidth);
            videoObject.setHeight((int) currentVideoLayerHeight);
            // When the rect view's box is larger than the new visible box, it is shrunk to the
            // visible box's pad rect so the handles do not outgrow the picture.
            if (videoRectView.getRectF().width() > changedRect.width() * currentVideoLayerWidth || videoRectView.getRectF().height() > changedRect.height() * currentVideoLayerHeight) {
                float width = (changedRect.width() * currentVideoLayerWidth);
                float height = changedRect.height() * currentVideoLayerHeight;
                float top = bgPoint.y + (changedRect.top * currentVideoLayerHeight - currentVideoLayerHeight / 2.0f);
                float left = bgPoint.x + (changedRect.left * currentVideoLayerWidth - currentVideoLayerWidth / 2.0f);
                RectF a = new RectF(left, top, left + width, top + height);
                videoRectView.setRectF(a);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //1 整体移动，6 在框内平移可见区域
    @Override
    public void onAction(VideoRectView videoRectView, int action, PointF point1) {
        // For a drag, point1 is a delta and moves the layer centre. For a scroll, point1 is an
        // absolute position, and the delta from pointStart shifts the visible window against the
        // finger while the layer centre follows the finger. The box therefore stays in place on
        // screen while the content slides inside it, clamped to the video's edges.
        if (getMainVideoLayer() == null) {
            return;
        }
        boolean needReset = false;
        //移动
        if (action == VideoRectView.STATUS_DRAG && videoObject.getVideoCenter() != null && hasVideo()) {
            float offsetX = point1.x;
            float offsetY = point1.y;
            videoObject.getVideoCenter().x += offsetX;
            videoObject.getVideoCenter().y += offsetY;
            getMainVideoLayer().setPosition(videoObject.getVideoCenter().x, videoObject.getVideoCenter().y);
        } else if (action == VideoRectView.STATUS_SCROLL) {
            if ((videoObject.getVideoVisibleRect() != null) && (pointStart != null) && (point1 != null) && hasVideo()) {
                //拖动时平移可见区域，不超出视频边界
                float offsetX = (point1.x - pointStart.x);
                float offsetY = (point1.y - pointStart.y);

                float w = getMainVideoLayer().getScaleWidth();
                float h = getMainVideoLayer().getScaleHeight();
                float bgMoveX = offsetX / w;
                float bgMoveY = offsetY / h;
                needReset = false;
                if (bgMoveX < 0) {
                    //水平移动不超过边界
                    if (videoObject.getVideoVisibleRect().right < 1) {
                        // Clamping example: a scaled width of 1000, right at 0.9 and a 150 px move
                        // left give bgMoveX = -0.15, so right would reach 1.05 and offsetToBound =
                        // 0.05. The window moves by only 0.1, and the centre moves by -150 + 50 =
                        // -100 px.
                        float offsetToBound = videoObject.getVideoVisibleRect().right - bgMoveX - 1;
                        if (offsetToBound > 0) {
                            videoObject.getVideoVisibleRect().left = videoObject.getVideoVisibleRect().left - bgMoveX - offsetToBound;
                            videoObject.getVideoVisibleRect().right = videoObject.getVideoVisibleRect().right - bgMoveX - offsetToBound;
                            videoObject.getVideoCenter().x = videoObject.getVideoCenter().x + offsetX + w * offsetToBound;
                        } else {
                            videoObject.getVideoVisibleRect().left = videoObject.getVideoVisibleRect().left - bgMoveX;
                            videoObject.getVideoVisibleRect().right = videoObject.getVideoVisibleRect().right - bgMoveX;
                            videoObject.getVideoCenter().x = videoObject.getVideoCenter().x + offsetX;
                        }
                        needReset = true;
                    }
                } else {
                    //水平移动不超过边界
                    if (videoObject.getVideoVisibleRect().left > 0) {
                        // Mirror case for a move right: the window's left edge may not drop below
                        // 0, and the centre's move is cut back by the same overshoot.
                        float offsetToBound = 0 - (videoObject.getVideoVisibleRect().left - bgMoveX);
                        if (offsetToBound > 0) {
                            videoObject.getVideoVisibleRect().left = videoObject.getVideoVisibleRect().left - bgMoveX + offsetToBound;
                            videoObject.getVideoVisibleRect().right = videoObject.getVideoVisibleRect().right - bgMoveX + offsetToBound;
                            videoObject.getVideoCenter().x = videoObject.getVideoCenter().x + offsetX - w * offsetToBound;
                        } else {
                            videoObject.getVideoVisibleRect().left = videoObject.getVideoVisibleRect().left - bgMoveX;
                            videoObject.getVideoVisibleRect().right = videoObject.getVideoVisibleRect().right - bgMoveX;
                            videoObject.getVideoCenter().x = videoObject.getVideoCenter().x + offsetX;
                        }
                        needReset = true;
                    }
                }

                if (bgMoveY < 0) {
                    // The vertical branches apply the same clamping to top and bottom, using the
                    // scaled height.
                    if (videoObject.getVideoVisibleRect().bottom < 1) {
                        float offsetToBound = videoObject.getVideoVisibleRect().bottom - bgMoveY - 1;
                        if (offsetToBound > 0) {
                            videoObject.getVideoVisibleRect().top = videoObject.getVideoVisibleRect().top - bgMoveY - offsetToBound;
                            videoObject.getVideoVisibleRect().bottom = videoObject.getVideoVisibleRect().bottom - bgMoveY - offsetToBound;
                            videoObject.getVideoCenter().y = videoObject.getVideoCenter().y + offsetY + h * offsetToBound;
                        } else {
                            videoObject.getVideoVisibleRect().top = videoObject.getVideoVisibleRect().top - bgMoveY;
                            videoObject.getVideoVisibleRect().bottom = videoObject.getVideoVisibleRect().bottom - bgMoveY;
                            videoObject.getVideoCenter().y = videoObject.getVideoCenter().y + offsetY;
                        }
                        needReset = true;
                    }
                } else {
                    //垂直移动不超过边界
                    if (videoObject.getVideoVisibleRect().top > 0) {
                        float offsetToBound = 0 - (videoObject.getVideoVisibleRect().top - bgMoveY);
                        if (offsetToBound > 0) {
                            videoObject.getVideoVisibleRect().top = videoObject.getVideoVisibleRect().top - bgMoveY + offsetToBound;
                            videoObject.getVideoVisibleRect().bottom = videoObject.getVideoVisibleRect().bottom - bgMoveY + offsetToBound;
                            videoObject.getVideoCenter().y = videoObject.getVideoCenter().y + offsetY - h * offsetToBound;
                        } else {
                            videoObject.getVideoVisibleRect().top = videoObject.getVideoVisibleRect().top - bgMoveY;
                            videoObject.getVideoVisibleRect().bottom = videoObject.getVideoVisibleRect().bottom - bgMoveY;
                            videoObject.getVideoCenter().y = videoObject.getVideoCenter().y + offsetY;
                        }
                        needReset = true;
                    }
                }

                // The layer is updated only when an axis actually had room to move.
                if (needReset) {
                    getMainVideoLayer().setVisibleRect(videoObject.getVideoVisibleRect().left, videoObject.getVideoVisibleRect().right, videoObject.getVideoVisibleRect().top, videoObject.getVideoVisibleRect().bottom);
                    getMainVideoLayer().setPosition(videoObject.getVideoCenter().x, videoObject.getVideoCenter().y);
                }
            }
            // The reference point advances on every scroll event, so each step uses only the
            // movement since the previous event.
            pointStart = point1;
        }
    }

    @Override
    public void onActionEnd(VideoRectView videoRectView, int action, PointF point1) {
        // The rect view's final frame is stored as the video's on-screen rect, which the
        // bean-based dissolve uses to map its centre. The matching dissolve mask is then rebuilt,
        // the size is reported and the gesture kind is logged to statistics.
        pointStart = null;
        videoObject.getVideoRect().set(videoRectView.getRectF());
        if (videoObject.isDis()) {
            settleDissovleNew(drawpad);
        } else {
            settleDissovle(drawpad);
        }
        if (viewStateChange != null) {
            viewStateChange.onVideoSizeChange(videoObject.getVideoWidth(), videoObject.getVideoHeight());
        }
        if (action == VideoRectView.STATUS_SCROLL) {
            StatUtil.onStat("dissolveScroll");
        } else if (action == VideoRectView.STATUS_ZOOM_RB || action == VideoRectView.STATUS_ZOOM_RT || action == VideoRectView.STATUS_ZOOM_LT || action == VideoRectView.STATUS_ZOOM_LB) {
            StatUtil.onStat("dissolveScale");
        } else if (action == VideoRectView.STATUS_DRAG) {
            StatUtil.onStat("dissolveDrag");
        }
    }

    @Override
    public void onClearBg() {
        // Instead of removing the layer, the background is replaced with the default pure
        // background. This runs only when the model has a background or a foreground, and the
        // foreground entry itself is left as it is. The rebuild runs synchronously and also
        // rebuilds the dissolve mask.
        if (videoObject != null && drawpad != null && (videoObject.getBlurVideoBackground() != null || videoObject.getForceGround() != null)) {
            videoObject.setBlurVideoBackground(new BlurVideoBackground(PureBackgroundEnum.background_52));
            if (isMediaStoped()) {
                startDrawpad();
            } else {
                addBgLayer(drawpad);
                settleBg(drawpad);
                if (videoObject.isDis()) {
                    settleDissovleNew(drawpad);
                } else {
                    settleDissovle(drawpad);
                }
                setLayerPos(drawpad);
            }
        }
    }

    @Override
    public void onExtraBg(BlurVideoBackground blurVideoBackground) {
        if (blurVideoBackground != null && drawpad != null && videoObject != null) {
            boolean needChange = true;
            BlurVideoBackground videoBackground = videoObject.getBlurVideoBackground();
            if (videoBackground != null) {
                //按背景类型比较是否与当前背景相同
                switch (videoBackground.getBackgroundType()) {
                    case color:
                        if (videoBackground.getColor() == blurVideoBackground.getColor() && videoBackground.getBackgroundType() == blurVideoBackground.getBackgroundType()) {
                            needChange = false;
                        }
                        break;
                    case blur:
                        if (videoBackground.getBlurLevel() == blurVideoBackground.getBlurLevel() && videoBackground.getBackgroundType() == blurVideoBackground.getBackgroundType()) {
                            needChange = false;
                        }
                        break;
                    case bitmap:
                    case custom_bitmap:
                    case gif:
                    case video:
                        if (TextUtils.equals(blurVideoBackground.getPath(), videoBackground.getPath()) && videoBackground.getBackgroundType() == blurVideoBackground.getBackgroundType()) {
                            needChange = false;
                        }
                        break;
                    case mv:
                        if (TextUtils.equals(blurVideoBackground.getPath(), videoBackground.getPath()) && TextUtils.equals(videoBackground.getMaskPath(), blurVideoBackground.getMaskPath())) {
                            needChange = false;
                        }
                        break;
                    default:
                        break;
                }
            }
            if (needChange) {
                videoObject.setBlurVideoBackground(blurVideoBackground);
                if (!ratioCheck()) {
                    needRecropMainVideo = !hasBg();
                    if (isMediaStoped()) {
                        startDrawpad();
                    } else {
                        Disposable bgDisposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                            addBgLayer(drawpad);
                            settleBg(drawpad);
                            setLayerPos(drawpad);
                            emitter.onNext(true);
                            emitter.onComplete();
                        }).delay(500, TimeUnit.MILLISECONDS).timeout(10000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                        }, throwable -> viewStateChange.loadProxyComplete(), () -> viewStateChange.loadProxyComplete(), disposable -> viewStateChange.showProxyLoading());
                        addDisposable(bgDisposable);
                    }
                }
            }
        }
    }


    /**
     * Only the original ratio (clear) triggers this: the project switches to 9:16 through
     * onRatioChange and true is returned. Callers then skip their own rebuild because the ratio
     * change rebuilds every layer from the already-updated model.
     */
    protected boolean ratioCheck() {

        if ((viewStateChange != null) && (videoObject.getScreenRatioEnum() == ScreenRatioEnum.clear)) {
            ScreenRatioEnum suggestRatio = ScreenRatioEnum.ratio_9_16;
            onRatioChange(suggestRatio);
            return true;
        }
        return false;
    }

    @Override
    public void onBlurBg(PureBackgroundEnum blurLevelProgress) {
        onChange(blurLevelProgress);
    }

    public void clearVideoEffect() {
        // Removes the effect from both the model and the layer, so a later rebuild also comes up
        // without a filter.
        if (videoObject != null) {
            videoObject.setVideoEffect("");
        }
        if (mainVideoLayer != null) {
            mainVideoLayer.switchFilterTo(null);
        }
    }

    /**
     * 改动视频特效
     */
    public void changeVideoEffect(String filterClass) {
        // The class name is stored even when it cannot be instantiated, so the next
        // addMainVideoLayer retries it and gets null.
        if (videoObject != null) {
            videoObject.setVideoEffect(filterClass);
        }
        if (mainVideoLayer != null) {
            LanSongFilter lanSongFilter = formatFilter(filterClass);
            if (lanSongFilter != null) {
                mainVideoLayer.switchFilterTo(lanSongFilter);
            } else {
                if (viewStateChange != null) {
                    viewStateChange.showProxyError("应用滤镜失败:滤镜不存在");
                }
            }
        } else {
            if (viewStateChange != null) {
                viewStateChange.showProxyError("应用滤镜失败:视频不存在");
            }
        }
    }

    /**
     * The string is a filter class name created through its no-argument constructor. An empty
     * name, a missing class or a failed construction gives null, which callers treat as no filter.
     */
    LanSongFilter formatFilter(String event) {
        if (!TextUtils.isEmpty(event)) {
            try {
                return ((LanSongFilter) Class.forName(event).newInstance());
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public void onLibChange(ResLibFileData event) {
        // A library pick has no clear or "more" flag, so only a same-path choice skips the
        // rebuild. A new path is retyped from the file's content, as in onImageRemoteChange.
        if (videoObject != null) {
            BlurVideoBackground blurVideoBackground = videoObject.getBlurVideoBackground();
            boolean needChange = true;
            if (blurVideoBackground == null) {
                blurVideoBackground = new BlurVideoBackground(event.getLocalPath());
                videoObject.setBlurVideoBackground(blurVideoBackground);
                needChange = true;
            } else {
                if (TextUtils.equals(event.getLocalPath(), blurVideoBackground.getPath())) {
                    needChange = false;
                } else {
                    needChange = true;
                    if (FileUtil.isVideoDocument(event.getLocalPath())) {
                        blurVideoBackground.setBackgroundType(BackgroundType.video);
                        blurVideoBackground.setPath(event.getLocalPath());
                    } else if (FileUtil.isGifDocument(event.getLocalPath())) {
                        blurVideoBackground.setBackgroundType(BackgroundType.gif);
                        blurVideoBackground.setPath(event.getLocalPath());
                    } else {
                        blurVideoBackground.setBackgroundType(BackgroundType.bitmap);
                        blurVideoBackground.setPath(event.getLocalPath());
                    }
                }
            }
            if (needChange) {
                if (!ratioCheck()) {
                    needRecropMainVideo = !hasBg();
                    Logger.wtf("修改动背景:%s", videoObject.getBlurVideoBackground().getPath());
                    if (isMediaStoped()) {
                        startDrawpad();
                    } else {
                        Disposable bgDisposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                            addBgLayer(drawpad);
                            settleBg(drawpad);
                            setLayerPos(drawpad);
                            emitter.onNext(true);
                            emitter.onComplete();
                        }).delay(500, TimeUnit.MILLISECONDS).timeout(10000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {

                        }, throwable -> viewStateChange.loadProxyComplete(), () -> viewStateChange.loadProxyComplete(), disposable -> viewStateChange.showProxyLoading());
                        addDisposable(bgDisposable);
                    }
                }
            }
        }
    }

    @Override
    public void destory() {
        // The base class is torn down first, then stopMedia stops every player, removes all layers
        // and stops the pad.
        super.destory();
        stopMedia();
    }

    @Override
    public void onThemeChange(SubThemeConfigBean bean) {
        if (videoObject != null && bean != null) {
            BlurVideoBackground blurVideoBackground = videoObject.getBlurVideoBackground();
            boolean needChange = true;
            if (blurVideoBackground == null) {
                blurVideoBackground = new BlurVideoBackground(bean.getBg());
                videoObject.setBlurVideoBackground(blurVideoBackground);
                needChange = true;
            } else {
                if (TextUtils.equals(bean.getBg(), blurVideoBackground.getPath())) {
                    needChange = false;
                } else {
                    needChange = true;
                    if (FileUtil.isVideoDocument(bean.getBg())) {
                        blurVideoBackground.setBackgroundType(BackgroundType.video);
                        blurVideoBackground.setPath(bean.getBg());
                    } else if (FileUtil.isGifDocument(bean.getBg())) {
                        blurVideoBackground.setBackgroundType(BackgroundType.gif);
                        blurVideoBackground.setPath(bean.getBg());
                    } else {
                        blurVideoBackground.setBackgroundType(BackgroundType.bitmap);
                        blurVideoBackground.setPath(bean.getBg());
                    }
                }
            }
            if (needChange) {
                if (!ratioCheck()) {
                    needRecropMainVideo = !hasBg();
                    Logger.wtf("修改动背景:%s", videoObject.getBlurVideoBackground().getPath());
                    if (isMediaStoped()) {
                        startDrawpad();
                    } else {
                        Disposable bgDisposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                            addBgLayer(drawpad);
                            settleBg(drawpad);
                            setLayerPos(drawpad);
                            emitter.onNext(true);
                            emitter.onComplete();
                        }).delay(500, TimeUnit.MILLISECONDS).timeout(10000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {

                        }, throwable -> viewStateChange.loadProxyComplete(), () -> viewStateChange.loadProxyComplete(), disposable -> viewStateChange.showProxyLoading());
                        addDisposable(bgDisposable);
                    }
                }
            }
        }
    }

    @Override
    public void onFgEffectMvChange(ResourceBean bean, MV3DBean mv3DBean) {
        // All three files of the MV set must exist, otherwise nothing changes. A clear drops the
        // foreground, a "more" entry returns, and otherwise the foreground becomes an mv entry.
        // The falling-picture path is always cleared, so the canvas runnable stops drawing.
        if (videoObject != null && mv3DBean != null) {
            if (FileUtil.isFileExists(mv3DBean.getColorVideoPath()) && FileUtil.isFileExists(mv3DBean.getMaskVideoPath()) && FileUtil.isFileExists(mv3DBean.getFgPath())) {
                VideoBackground videoBackground = videoObject.getForceGround();
                if (mv3DBean.isClear()) {
                    if (videoBackground != null) {
                        videoObject.setForceGround(null);
                    }
                } else {
                    if (!mv3DBean.isMore()) {
                        if (videoBackground == null) {
                            videoBackground = new VideoBackground(mv3DBean.getColorVideoPath());
                            videoBackground.setThumbPath(mv3DBean.getFgPath());
                            videoBackground.setMaskPath(mv3DBean.getMaskVideoPath());
                            videoBackground.setBackgroundType(BackgroundType.mv);
                            videoObject.setForceGround(videoBackground);
                        } else {
                            videoBackground.setBackgroundType(BackgroundType.mv);
                            videoBackground.setPath(mv3DBean.getColorVideoPath());
                            videoBackground.setThumbPath(mv3DBean.getFgPath());
                            videoBackground.setMaskPath(mv3DBean.getMaskVideoPath());
                        }
                    } else {
                        return;
                    }
                }
                videoObject.setBgAnimationPath(null);
                if (isMediaStoped()) {
                    startDrawpad();
                } else {
                    addFgLayer(drawpad);
                    settleFg(drawpad);
                    setLayerPos(drawpad);
                }
            }
        }
    }

    @Override
    public void onFgEffectSimpleChange(ResourceBean bean) {

    }

    @Override
    public void onClearTheme() {

    }

    @Override
    public void on3DChange(MV3DBean mv3DBean) {

    }

    @Override
    public void onChange(BookResPicBean bean) {
        if (videoObject != null) {
            if (!bean.isClear() && !TextUtils.isEmpty(bean.getLocalPath())) {
                if (!TextUtils.equals(bean.getLocalPath(), videoObject.getBgAnimationPath())) {
                    videoObject.setBgAnimationPath(bean.getLocalPath());
                    boolean needSettleFg = false;
                    if (videoObject.getForceGround() != null) {
                        needSettleFg = true;
                        videoObject.setForceGround(null);
                    }
                    if (snowDropView == null) {
                        // The view is created from the pad view's size here. The runnable resizes
                        // it to the canvas on each frame.
                        snowDropView = new SnowDropView(drawpad.getWidth(), drawpad.getHeight(), videoObject.getBgAnimationPath());
                    }
                    if (isMediaStoped()) {
                        startDrawpad();
                    } else {
                        boolean finalNeedSettleFg = needSettleFg;
                        addDisposable(Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                            addSubLayer(drawpad);
                            settleSub(drawpad);
                            if (finalNeedSettleFg) {
                                addFgLayer(drawpad);
                                settleFg(drawpad);
                            }
                            setLayerPos(drawpad);
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {

                        }, throwable -> {
                        }));
                    }
                }
            } else {
                videoObject.setBgAnimationPath(null);
                if (videoObject.getForceGround() != null) {
                    videoObject.setForceGround(null);
                    if (isMediaStoped()) {
                        startDrawpad();
                    } else {
                        addFgLayer(drawpad);
                        settleFg(drawpad);
                        setLayerPos(drawpad);
                    }
                }
            }
        } else {
            if (viewStateChange != null) {
                viewStateChange.showProxyError("应用背景动画失败");
            }
        }
    }

    /**
     * 切换贴图内部动画的播放状态
     */
    public void pauseChartlet(boolean play) {
        // Every sticker's chartlet animation takes the given playing state; stickers without an
        // animation are skipped.
        for (int i = 0; i < chartletStickers.size(); i++) {
            if (chartletStickers.get(i).getLayerChartletAnim() != null) {
                chartletStickers.get(i).getLayerChartletAnim().setPlaying(play);
            }
        }
    }

    /**
     * 贴图
     */
    private List<StickerChartletView> chartletStickers = new ArrayList<>();
    /**
     * The model for each chartlet. It outlives the layer and sticker lists across resizes and
     * ratio changes, and resumeAddChartlets rebuilds both lists from it.
     */
    private List<ChartletControlableEvent> chartletControlableEvents = new ArrayList<>();

    /**
     * Layers matched by index with chartletStickers: entry i of each list belongs to the same
     * chartlet, which the delete, animation and visibility code depends on.
     */
    protected List<Layer> chartletLayers = new ArrayList<>();
    //操作：6 删除，3/9 移动或变换，8 编辑
    private StickerView.StickerListener chartletStickerListener = new StickerView.StickerListener() {
        @Override
        public void onActionStart(StickerView stickerView, int action, float scale, float rotate, PointF offset) {

        }

        @Override
        public void onActionEnd(StickerView stickerView, int action, float scale, float rotate, PointF offset) {
            // Delete removes the layer at the sticker's index from the pad and both lists
            // together, keeping them aligned. It also drops the event so a later rebuild does not
            // bring the chartlet back, detaches the view and removes its track.
            if (action == StickerView.LEFT_TOP_MODE) {
                //移除贴图
                stickerView.stop();
                if ((chartletStickers != null) && chartletStickers.contains(stickerView)) {
                    int index = chartletStickers.indexOf(stickerView);
                    if ((index >= 0) && (index < chartletLayers.size())) {
                        //移除
                        drawpad.removeLayer(chartletLayers.get(index));
                        chartletLayers.remove(index);
                        chartletStickers.remove(stickerView);
                        if (stickerView instanceof StickerChartletView) {
                            chartletControlableEvents.remove(((StickerChartletView) stickerView).getEvent());
                        }
                        //移除图标
                        if (stickerView.getParent() != null) {
                            ((ViewGroup) stickerView.getParent()).removeView(stickerView);
                        }
                        //移除轨道
                        if ((stickerView instanceof StickerChartletView) && (((StickerChartletView) stickerView).getEvent() != null) && (viewStateChange != null)) {
                            viewStateChange.delChartletTrack(((StickerChartletView) stickerView).getEvent());
                        }
                    }
                }
            } else //移动
            {
                // A move or a corner transform writes the sticker's centre, scale and rotation
                // back to its event, so they survive in the model.
                if ((action == StickerView.MOVE_MODE) || (action == StickerView.RIGHT_BOTTOM_MODE)) {
                    //移动贴图
                    if ((chartletStickers != null) && chartletStickers.contains(stickerView) && (stickerView instanceof StickerChartletView)) {
                        if (((StickerChartletView) stickerView).getEvent() != null) {
                            //更新贴图
                            ((StickerChartletView) stickerView).getEvent().getCenter().set(offset.x, offset.y);
                            ((StickerChartletView) stickerView).getEvent().setScale(scale);
                            ((StickerChartletView) stickerView).getEvent().setDegree(rotate);
                        }
                    }
                } else if (action == StickerView.RIGHT_TOP_MODE) {
                    //编辑贴图，打开贴图轨道
                    try {
                        if ((stickerView instanceof StickerChartletView) && (((StickerChartletView) stickerView).getEvent() != null) && (viewStateChange != null)) {
                            viewStateChange.openChartletTrack(((StickerChartletView) stickerView).getEvent());
                        }
                    } catch (Exception ec) {
                    }
                }
            }
        }

    };

    /**
     * Returns the live list, so callers see and affect the same entries the proxy uses.
     */
    public List<StickerChartletView> getChartletStickers() {
        return chartletStickers;
    }

    /**
     * Only GIF and image files produce a layer; any other path returns null without touching the
     * lists. The layer is appended before its sticker is created, which keeps index i of both
     * lists on the same chartlet.
     */
    public Layer addChartletLayer(ChartletControlableEvent event, boolean needEdit) {
        Layer newLayer = null;
        if (drawpad != null && event != null) {
            if (FileUtil.isGifDocument(event.getPath())) {
                newLayer = drawpad.addGifLayer(event.getPath());
                if (newLayer != null) {
                    chartletLayers.add(newLayer);
                    settleCustomPip(newLayer, event, needEdit);
                    setLayerPos(drawpad);
                }
            } else if (FileUtil.isImgDocument(event.getPath())) {
                Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(event.getPath());
                BitmapLayer bitmapLayer = drawpad.addBitmapLayer(bitmap);
                BitmapUtil.recycleBitmap(bitmap);
                newLayer = bitmapLayer;
                if (newLayer != null) {
                    chartletLayers.add(newLayer);
                    settleCustomPip(newLayer, event, needEdit);
                    setLayerPos(drawpad);
                }
            }
        }
        return newLayer;
    }

    private void settleCustomPip(Layer videoLayer, ChartletControlableEvent event, boolean needEdit) {
        // Sticker views have to be created on the main thread, so a call from another thread is
        // moved there first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            settleCustomPipInternal(videoLayer, event, needEdit);
        } else {
            Disposable chartLetDisposable = Observable.just(videoLayer).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(tLayer -> {
                settleCustomPipInternal(videoLayer, event, needEdit);
            }, throwable -> {
            });
            addDisposable(chartLetDisposable);
        }
    }

    /**
     * Shared by createAnimInternal, which calls createAnim with each new choice, and
     * settleCustomPipInternal, which calls cloneAnimByTemplate on every new chartlet animation.
     */
    private final AnimProvider animProvider = new AnimProvider();

    private void settleCustomPipInternal(Layer layer, ChartletControlableEvent event, boolean needEdit) {
        // Fits the layer within half the pad in both directions, centred, unrotated and opaque,
        // and writes that transform into the event. For example, a 400x300 image on a 720x1280 pad
        // gives min(0.9, 2.13) = 0.9, so 360x270 at (360,640). The sticker overlay, the event
        // registration and the animation follow.
        if ((layer != null) && (event != null) && (drawpad != null)) {
            float padEventMaxWidth = 0.5f * layer.getPadWidth();
            float padEventMaxHeight = layer.getPadHeight() * 0.5f;
            float xScale = padEventMaxWidth / layer.getLayerWidth();
            float yScale = padEventMaxHeight / layer.getLayerHeight();
            float bs = Math.min(xScale, yScale);
            float width = layer.getLayerWidth() * bs;
            float height = layer.getLayerHeight() * bs;
            float x = 0.5f * layer.getPadWidth();
            float y = 0.5f * layer.getPadHeight();
            layer.setScaledValue(width, height);
            layer.setPosition(x, y);
            layer.setRotate(0.0f);
            layer.setVisibility(View.VISIBLE);
            layer.setAlphaPercent(1.0f);
            event.setScale(bs);
            event.setOriginalWidth(layer.getLayerWidth());
            event.setOriginalHeight(layer.getLayerHeight());
            event.setWidth(width);
            event.setHeight(height);
            event.getCenter().set(x, y);
            event.setDegree(0.0f);

            StickerChartletView mStickerView = addImg(bs, 0.0f, x, y, needEdit);
            if (mStickerView == null) {
                return;
            }
            chartletStickers.add(mStickerView);
            if (chartletControlableEvents == null) {
                chartletControlableEvents = new ArrayList<>();
            }
            // The event is added only once, so the resumeAddChartlets rebuild does not duplicate
            // it.
            if (chartletControlableEvents.indexOf(event) == -1)
                chartletControlableEvents.add(event);
            //动画配置
            if (Looper.getMainLooper() == Looper.myLooper()) {
                Disposable animDisposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    LayerChartletAnim animAction = new LayerChartletAnim();
                    animAction.setChartletListener(this::getCurrent);
                    mStickerView.bindAnim(animAction);
                    animAction.setUseCustomProgress(true);
                    animAction.updateProgress(getCurrent());
                    animProvider.cloneAnimByTemplate(animAction);
                    //只针对贴图事件
                    animAction.setEvent(event);
                    animAction.setLayer((LayerAnimDrawpadAction) drawpad, layer, 1.0f, false);
                    layer.removeAllAnimationOLD();
                    layer.addAnimationOLD(animAction);
                    mStickerView.getLayerChartletAnim().setPlaying(isMediaPlaying());
                    emitter.onNext(true);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                    mStickerView.setLayer(layer, event, mStickerView.getLayerChartletAnim());
                }, throwable -> {
                    if (viewStateChange != null) {
                        viewStateChange.showProxyError("应用动画失败");
                        viewStateChange.loadProxyComplete();
                        viewStateChange.switchChartletTrack(event);
                    }
                }, () -> {
                    if (viewStateChange != null) {
                        viewStateChange.loadProxyComplete();
                        viewStateChange.switchChartletTrack(event);
                    }
                }, disposable -> {
                    if (viewStateChange != null) {
                        viewStateChange.showProxyLoading();
                    }
                });
                addDisposable(animDisposable);
            } else {
                LayerChartletAnim animAction = new LayerChartletAnim();
                animAction.setChartletListener(this::getCurrent);
                mStickerView.bindAnim(animAction);
                animAction.setUseCustomProgress(true);
                animAction.updateProgress(getCurrent());
                animProvider.cloneAnimByTemplate(animAction);
                //只针对贴图事件
                animAction.setEvent(event);
                animAction.setLayer((LayerAnimDrawpadAction) drawpad, layer, 1.0f, false);
                layer.removeAllAnimationOLD();
                layer.addAnimationOLD(animAction);
                mStickerView.getLayerChartletAnim().setPlaying(isMediaPlaying());
                mStickerView.setLayer(layer, event, mStickerView.getLayerChartletAnim());
                if (viewStateChange != null) {
                    viewStateChange.switchChartletTrack(event);
                }
            }
        }
    }

    private StickerChartletView addImg(float padScale, float padRotate, float centerX, float centerY, boolean needEdit) {
        // The delete handle is always present, the edit handle only when needEdit is set, and
        // rotation is on the bottom-right handle. The view goes into the pad's parent when that is
        // a ViewGroup, otherwise into the pad, and onDrawpadResize looks in both places.
        StickerChartletView mStickerView = null;
        if (drawpad != null) {
            mStickerView = new StickerChartletView(drawpad.getContext());
            mStickerView.setRightBottomBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_red_controller_draw));
            mStickerView.setLeftTopBitmap(App.instance.getResources().getDrawable(R.mipmap.icon_red_controller_del));
            if (needEdit) {
                mStickerView.setRightTopBitmap(App.instance.getResources().getDrawable(R.mipmap.icon_red_controller_edit));
            }
            mStickerView.setRotateLocation(StickerView.RIGHT_BOTTOM_MODE);
            mStickerView.setGuideLineColor(drawpad.getResources().getColor(R.color.video_guideline_color));
            mStickerView.setGuideLineShow(true);
            mStickerView.setScale(padScale);
            mStickerView.setDegree(padRotate);
            mStickerView.setCenter(centerX, centerY);
            mStickerView.setTickerListener(chartletStickerListener);
            if (drawpad.getParent() instanceof ViewGroup) {
                ((ViewGroup) drawpad.getParent()).addView(mStickerView);
            } else {
                drawpad.addView(mStickerView);
            }
            mStickerView.bringToFront();
        }
        return mStickerView;
    }

    private boolean createAnimInternal(StickerChartletView targetStickerView, Layer targetLayer, Type changePos, AnimAction newAnimEnum) {
        // Records the choice in animProvider, then reuses the sticker's animation after a reset,
        // or creates and binds a new one. It sets the action for the given position and makes it
        // the layer's only animation, with its playing state mirroring playback. Returns false
        // when the pad has no layer-animation support or any step throws.
        if ((targetStickerView != null) && (drawpad instanceof LayerAnimDrawpadAction)) {
            try {
                animProvider.createAnim(changePos, newAnimEnum);
                if (targetStickerView.getLayerChartletAnim() == null) {
                    LayerChartletAnim animAction = new LayerChartletAnim();
                    animAction.setChartletListener(() -> getCurrent());
                    targetStickerView.bindAnim(animAction);
                } else {
                    targetStickerView.getLayerChartletAnim().reset((LayerAnimDrawpadAction) drawpad, targetLayer);
                }
                targetStickerView.getLayerChartletAnim().setUseCustomProgress(true);
                targetStickerView.getLayerChartletAnim().updateProgress(getCurrent());
                targetStickerView.getLayerChartletAnim().setAction(changePos, newAnimEnum);
                ChartletControlableEvent event = targetStickerView.getEvent();
                targetStickerView.getLayerChartletAnim().setEvent(event);
                targetStickerView.getLayerChartletAnim().setLayer((LayerAnimDrawpadAction) drawpad, targetLayer, 1.0f, false);
                targetLayer.removeAllAnimationOLD();
                targetLayer.addAnimationOLD(targetStickerView.getLayerChartletAnim());
                targetStickerView.getLayerChartletAnim().setPlaying(isMediaPlaying());
                return true;
            } catch (Exception error) {
                return false;
            }
        } else {
            return false;
        }
    }

    public void onChartletAnimChange(Type changePos, AnimAction newAnim) {
        // Applies the animation to every sticker and layer pair, stopping at the shorter list.
        // From the main thread the work moves to IO with a loading indicator; elsewhere it runs
        // inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Disposable animDisposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                for (int index = 0; (index < chartletLayers.size()) && (index < chartletStickers.size()); index++) {
                    createAnimInternal(chartletStickers.get(index), chartletLayers.get(index), changePos, newAnim);
                }
                emitter.onNext(true);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {

            }, throwable -> {
                if (viewStateChange != null) {
                    viewStateChange.showProxyError("应用动画失败:" + throwable.getMessage());
                    viewStateChange.loadProxyComplete();
                }
            }, () -> {
                if (viewStateChange != null) {
                    viewStateChange.loadProxyComplete();
                }
            }, disposable -> {
                if (viewStateChange != null) {
                    viewStateChange.showProxyLoading();
                }
            });
            addDisposable(animDisposable);
        } else {
            for (int index = 0; (index < chartletLayers.size()) && (index < chartletStickers.size()); index++) {
                createAnimInternal(chartletStickers.get(index), chartletLayers.get(index), changePos, newAnim);
            }
        }


    }

    public void onChartletAnimRangeChange(Type changePos, long range) {
        // Sets the duration for the given position on every chartlet animation that exists.
        for (int index = 0; (index < chartletLayers.size()) && (index < chartletStickers.size()); index++) {
            if (chartletStickers.get(index).getLayerChartletAnim() != null) {
                chartletStickers.get(index).getLayerChartletAnim().setActionDuration(changePos, range);
            }
        }
    }

    public AnimAction getChartletCurrentAnim(Type changePos) {
        // The first chartlet stands for all of them, which matches the change methods applying one
        // choice to every pair; with none, the default action is reported.
        if ((chartletStickers.size() > 0) && (chartletLayers.size() > 0) && (chartletStickers.get(0).getLayerChartletAnim() != null)) {
            return chartletStickers.get(0).getLayerChartletAnim().getAction(changePos);
        }
        return AnimAction.def;
    }

    public long getChartletCurrentRange(Type changePos) {
        // Same first-chartlet rule for the duration; with none, the default range for that
        // position is returned.
        if ((chartletStickers.size() > 0) && (chartletLayers.size() > 0) && (chartletStickers.get(0).getLayerChartletAnim() != null)) {
            return chartletStickers.get(0).getLayerChartletAnim().getActionDuration(changePos);
        }
        return AnimAction.getDefaultAnimRange(changePos);
    }

    //按当前时间刷新贴图的显示与隐藏
    public void updateChartlet(long current) {
        // Called on every pad tick. A chartlet shows on the half-open interval from start to end
        // time; for example, with start 1000 and end 3000 it is visible at 2999 ms and hidden at
        // 3000. The sticker view goes GONE while its layer only goes INVISIBLE, and the loop stops
        // at the first layer index without a sticker.
        for (int i = 0; (chartletLayers != null && i < chartletLayers.size()); i++) {
            if (chartletStickers != null && i < chartletStickers.size()) {
                try {
                    StickerChartletView targetStickerView = chartletStickers.get(i);
                    if (targetStickerView.getEvent() != null) {
                        if ((current >= targetStickerView.getEvent().getStartTime()) && (current < targetStickerView.getEvent().getEndTime())) {
                            targetStickerView.setVisibility(View.VISIBLE);
                            chartletLayers.get(i).setVisibility(View.VISIBLE);
                        } else {
                            targetStickerView.setVisibility(View.GONE);
                            chartletLayers.get(i).setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception error) {

                }
            } else {
                break;
            }
        }
    }

    /**
     * Empty here. It runs on the IO thread after the sizing listener has completed, inside
     * setDrawpadSize's chain.
     */
    protected void drawPadAfterProcessIOThread() {
    }

    /**
     * Empty here. It runs on the main thread when setDrawpadSize's chain emits.
     */
    protected void drawPadAfterProcessUIThread() {
    }

    /**
     * Empty here. It runs on the IO thread before the sizing listener is completed.
     */
    protected void drawPadPreProcessIOThread() {
    }

    /**
     * Timeout in ms for setDrawpadSize's chain. When it fires, loading is hidden without
     * drawpadComplete being sent.
     */
    protected long getDrawpadTimeOut() {
        return 30000L;
    }

}
