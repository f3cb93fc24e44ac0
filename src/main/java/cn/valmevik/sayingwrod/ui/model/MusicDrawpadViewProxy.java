/*
 * Drives the music-editing preview on a DrawPadView, building on DrawpadViewProxy and adding a
 * user picture-in-picture (pip) layer made from an image, GIF or video. startAddLayer adds and
 * places every layer, rebuilds the pip from the custom pip event saved in musicSubEditVideoObject,
 * then fixes the stacking order. Placement, gesture ends and frame or dissolve choices write back
 * into that event and save a draft. A second MediaManager plays the pip video and follows the main
 * media's start, pause, stop and seek. On each frame callback it moves chartlets, the pip
 * animation's progress and a surround left/right volume sweep of the main video.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Surface;
import android.view.ViewGroup;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.fragment.caption.Suround3DFragment;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.pipeffect.LayerPipAnim;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SegjniUtil;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.ControlableEvent;
import cn.valmevik.sayingwrod.view.bean.MusicSubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerPipView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

import com.lansosdk.box.DrawPad;
import com.lansosdk.box.Layer;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * The proxy owns the pip layer, its player, its animation and its on-screen gesture sticker.
 * clearCustomPip undoes all four, and startAddLayer rebuilds the layer and sticker from the saved
 * event.
 */
public class MusicDrawpadViewProxy extends DrawpadViewProxy {
    /**
     * 界面状态回调
     */
    public interface MusicViewState extends BaseLayerManager.ViewStateChange {
        void updatePipFgCenter(float c_x, float c_y);

        /**
         * Receives the lazily created background controller once settleBg has attached the current
         * bgLayer and background event to it.
         */
        void bgControlViewBind(SubMusicBGLayerRectActionController subMusicBGLayerRectActionController);

        void settleControlView(RectF bounds, RectF currentRect);

        /**
         * settleBg passes the full pad rectangle as both the bounds and the current rect.
         */
        void settleBgControlView(RectF bounds, RectF currentRect);
    }


    /**
     * The same object the superclass receives as its event, kept here under its concrete type so
     * pip, surround, frame and dissolve state can be read.
     */
    private MusicSubEditVideoObject musicSubEditVideoObject;
    /**
     * The same callback passed to the superclass, kept under the MusicViewState type. Every use is
     * null-checked, so it may be null.
     */
    private MusicViewState stateChange;
    /**
     * Null until createAnimInternal builds it. startAddLayer and clearCustomPip set it back to
     * null, so an animation must be created again after a rebuild.
     */
    private LayerPipAnim pipAnim;
    private Layer picInPicLayer;//用户选择的画中画图片或视频
    /**
     * Created on first use and kept after clearCustomPip, so a later pip reuses the same manager
     * and only prepares a new source.
     */
    private MediaManager picVideoManage;//用户选择的画中画视频

    public MusicDrawpadViewProxy(DrawPadView layerView, MusicSubEditVideoObject bgProxyEvent, MusicViewState proxyLite) {
        super(layerView, bgProxyEvent, proxyLite);
        // Replaces whatever the superclass set, so each proxy starts with its own main video
        // manager.
        mainVideoManager = new MediaManager();
        this.musicSubEditVideoObject = bgProxyEvent;
        stateChange = proxyLite;
    }

    @Override
    public void startAddLayer() {
        // Every layer is added before any is settled, and the pip is added after the dissolve
        // step. setLayerPos runs last, once all layers, including chartlets, exist, because it
        // only reorders layers that are already present.
        addMainVideoLayer(drawpad);
        addSubAudioLayer(drawpad);
        addBgLayer(drawpad);
        addFgLayer(drawpad);
        addSubLayer(drawpad);

        settleMainVideo(drawpad);
        settleBg(drawpad);
        settleFg(drawpad);
        setFreehand(drawpad);
        settleSub(drawpad);
        settleDissovle(drawpad);

        // Any earlier animation is dropped so the rebuilt pip layer starts without one.
        // addCustomPip then rebuilds the layer from the saved event, and placement reuses the
        // saved values because the restore flag was set on the first placement.
        pipAnim = null;
        addCustomPip(musicSubEditVideoObject.getCustomPipEvent());

        resumeAddChartlets();
        setLayerPos(drawpad);
    }

    @Override
    protected void setLayerPos(DrawPadView padView) {
        // Each bringLayerToFront puts a layer above everything placed before it, so the final
        // order from bottom to top is background, main video, pip, chartlets in list order, the
        // background animation canvas, and the foreground. Moving a line changes what covers what.
        if (padView != null) {
            if (bgLayer != null) {
                padView.bringLayerToBack(bgLayer);
            }
            if (getMainVideoLayer() != null) {
                padView.bringLayerToFront(getMainVideoLayer());
            }
            if (picInPicLayer != null) {
                padView.bringLayerToFront(picInPicLayer);
            }
            for (int x = 0; chartletLayers != null && x < chartletLayers.size(); x++) {
                if (chartletLayers.get(x) != null) {
                    padView.bringLayerToFront(chartletLayers.get(x));
                }
            }
            if (bgAnimCanvasLayer != null) {
                padView.bringLayerToFront(bgAnimCanvasLayer);
            }
            if (fgLayer != null) {
                padView.bringLayerToFront(fgLayer);
            }
        }
        Runtime.getRuntime().gc();
    }

    @Override
    protected void updatePlayState(DrawPad v, long currentTimeUs) {
        // Chartlets are updated on every callback, even while paused. Everything below runs only
        // while the main video is playing.
        updateChartlet(getCurrent());
        if (mainVideoManager != null && mainVideoManager.videoIsPlaying()) {
            if (viewStateChange != null) {
                viewStateChange.onProgressTimeLine(true);
            }
            if (pipAnim != null) {
                // The animation uses custom progress (see createAnimInternal), so this call is the
                // only thing that moves it during playback, and it uses the main video's position.
                pipAnim.updateProgress(mainVideoManager.getVideoCurrent());
            }
            if (musicSubEditVideoObject != null && musicSubEditVideoObject.getSuround() != null && musicSubEditVideoObject.getSuround().isSwitchOn()) {
                // The position is divided by 1000, which treats it as milliseconds and gives
                // seconds.
                float timeS = mainVideoManager.getVideoCurrent() / 1000.0f;
                float cycle = musicSubEditVideoObject.getSuround().getSuroundCycle();
                float rra = musicSubEditVideoObject.getSuround().getSuroundRadius();
                if (rra != 0) {
                    // The two channels are half a cycle apart. Example with radius 0.5: at phase 0
                    // the gains are 0.5+0.5=1.0 and -0.5+0.5=0.0, and at phase π/2 both are 0.5.
                    // Each channel therefore swings between 1-2·radius and 1.
                    double tor = Math.cos(cycle * timeS) * rra;
                    double dor = Math.cos(cycle * timeS + Math.PI) * rra;
                    mainVideoManager.setVideoVolume((float) (tor + 1 - rra), (float) (dor + 1 - rra));
                } else {
                    // A zero radius turns the sweep off and gives both channels full volume.
                    mainVideoManager.setVideoVolume(1f);
                }
            }
        }
    }

    @Override
    public boolean seekTo(int milli, boolean seekMedia) {
        // The main media is seeked first, then the pip player is moved to the same position so the
        // two stay aligned.
        boolean value = super.seekTo(milli, seekMedia);
        updatePipLayer(milli);
        return value;
    }

    @Override
    protected Layer addBgLayer(DrawPadView layerView) {
        return super.addBgLayer(layerView);
    }

    /**
     * 根据当前的播放进度刷新画中画素材
     *
     * @param milli 移动进度条
     */
    private void updatePipLayer(long milli) {
        // The pip player is seeked for the video layer and for the cutout bitmap layer, whose
        // player carries the pip sound.
        if (picInPicLayer != null && picVideoManage != null) {
            // The long position is narrowed to int milliseconds for the player.
            picVideoManage.videoSeekTo((int) milli);
        }
    }

    /**
     * 根据当前的图片或者视频生成画中画素材
     */
    private void addPicInPicLayer(final ControlableEvent data) {
        if (drawpad != null) {
            // Without this removal, a second pip would stay on the pad under the new one.
            if (picInPicLayer != null) {//防止有旧的存在
                drawpad.removeLayer(picInPicLayer);
                picInPicLayer = null;
            }
            if (musicSubEditVideoObject.getCustomPipEvent() != null) {
                boolean exist = FileUtil.isFileExists(musicSubEditVideoObject.getCustomPipEvent().getPath());
                if (exist) {
                    if (FileUtil.isGifDocument(musicSubEditVideoObject.getCustomPipEvent().getPath())) {
                        picInPicLayer = drawpad.addGifLayer(musicSubEditVideoObject.getCustomPipEvent().getPath());
                        settleCustomPip(picInPicLayer, data);
                    } else if (FileUtil.isImgDocument(musicSubEditVideoObject.getCustomPipEvent().getPath())) {
                        Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(musicSubEditVideoObject.getCustomPipEvent().getPath());
                        picInPicLayer = drawpad.addBitmapLayer(bitmap);
                        BitmapUtil.recycleBitmap(bitmap);
                        settleCustomPip(picInPicLayer, data);
                    } else if (FileUtil.isVideoDocument(musicSubEditVideoObject.getCustomPipEvent().getPath())) {
                        // Used only when pip cutting is enabled on the edit object and the cutout
                        // PNG written by videoCuttingCover exists. The layer shows that still
                        // image, and the player gets no surface, so only the pip sound plays.
                        if (musicSubEditVideoObject.isPipCuttingAble() && FileUtil.isFileExists(musicSubEditVideoObject.getCustomPipEvent().getVideoCoverPath())) {
                            try {
                                Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(musicSubEditVideoObject.getCustomPipEvent().getVideoCoverPath());
                                picInPicLayer = drawpad.addBitmapLayer(bitmap);
                                BitmapUtil.recycleBitmap(bitmap);
                                settleCustomPip(picInPicLayer, data);
                                if (picInPicLayer != null) {
                                    if (picVideoManage == null) {
                                        picVideoManage = new MediaManager();
                                    }
                                    // Preparing finishes later. The callback sets the pip volume,
                                    // seeks both players to 0 and starts playback, so adding a pip
                                    // restarts the preview from the beginning.
                                    picVideoManage.prepare(musicSubEditVideoObject.getCustomPipEvent().getPath(), new TaskListener<MediaPlayer>() {
                                        @Override
                                        public void onComplete(MediaPlayer mediaPlayer) {
                                            picVideoManage.setVideoVolume(musicSubEditVideoObject.getPipVolume());
                                            seekTo(0, true);
                                            startMedia();
                                        }

                                        @Override
                                        public void onError(MediaPlayer mediaPlayer) {
                                            if (stateChange != null) {
                                                stateChange.showProxyError("画中画视频加载失败");
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                if (stateChange != null) {
                                    stateChange.showProxyError("画中画素材加载失败");
                                }
                            }
                        } else {//补充使用
                            // Probes the video for support and size so the video layer can match
                            // the source's dimensions.
                            MediaInfo mediaInfo = new MediaInfo(musicSubEditVideoObject.getCustomPipEvent().getPath());
                            mediaInfo.prepare();
                            boolean prepare = mediaInfo.prepare() && mediaInfo.isSupport();
                            int width = mediaInfo.getWidth();
                            int height = mediaInfo.getHeight();
                            mediaInfo.release();
                            if (prepare) {
                                try {
                                    // The layer's texture gets no producer until the player is
                                    // ready and bound to it in the callback.
                                    picInPicLayer = drawpad.addVideoLayer(width, height, null);
                                    if (picInPicLayer != null) {

                                        if (picVideoManage == null) {
                                            picVideoManage = new MediaManager();
                                        }
                                        picVideoManage.prepare(musicSubEditVideoObject.getCustomPipEvent().getPath(), new TaskListener<MediaPlayer>() {
                                            @Override
                                            public void onComplete(MediaPlayer mediaPlayer) {
                                                // Wraps the layer's texture in a Surface so the pip
                                                // player's decoded frames are drawn into the pip
                                                // layer.
                                                mediaPlayer.setSurface(new Surface(((VideoLayer) picInPicLayer).getVideoTexture()));
                                                picVideoManage.setVideoVolume(musicSubEditVideoObject.getPipVolume());
                                                seekTo(0, true);
                                                startMedia();
                                                // For the video layer, placement waits until the
                                                // player is ready. The bitmap branches place the
                                                // layer right away.
                                                settleCustomPip(picInPicLayer, data);
                                            }

                                            @Override
                                            public void onError(MediaPlayer mediaPlayer) {
                                                if (stateChange != null) {
                                                    stateChange.showProxyError("画中画视频加载失败");
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    if (stateChange != null) {
                                        stateChange.showProxyError("画中画素材加载失败");
                                    }
                                }
                            } else {
                                //不支持的视频素材
                                if (stateChange != null) {
                                    stateChange.showProxyError("不支持的视频素材");
                                }
                            }
                        }
                    } else {
                        //不支持的素材类型
                        if (stateChange != null) {
                            stateChange.showProxyError("不支持的素材类型");
                        }
                    }
                }
            }
        }
    }

    /**
     * 改变画中画位置以及大小
     */
    private void settleCustomPip(Layer layer, final ControlableEvent data) {
        // Reordering happens first so the new pip sits above the main video. The placement itself
        // creates and changes views, so it must run on the main thread and is posted there when
        // this is called from another thread. Errors on that path are ignored.
        setLayerPos(drawpad);
        if (Looper.myLooper() == Looper.getMainLooper()) {//主线程判断
            settleCustomPipInternal(layer, data);
        } else {//子线程判断
            addDisposable(Observable.just(layer)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            videoLayer -> settleCustomPipInternal(layer, data),
                            throwable -> {
                            }));
        }
    }

    /**
     * 改变画中画位置以及大小-设置参数
     */
    private void settleCustomPipInternal(Layer layer, final ControlableEvent data) {
        if (layer == null || data == null || drawpad == null) {
            return;
        }
        // The defaults put the pip at the pad's center and scale it to fit half of each pad side.
        // Example: on a 1080×1920 pad, a 1920×1080 layer gives min(540/1920, 960/1080) = 0.28125,
        // which is 540×303.75.
        float c_x = 0.5f * layer.getPadWidth();
        float c_y = 0.5f * layer.getPadHeight();
        float r = 0;//恢复的弧度
        float s = Math.min(0.5f * layer.getPadWidth() / layer.getLayerWidth(), 0.5f * layer.getPadHeight() / layer.getLayerHeight());
        // Once restore is set, the saved scale, rotation and center are used in place of the
        // defaults, so rebuilding the pad keeps where the user left the pip.
        if (data.isRestore()) {
            s = data.getScale();
            r = data.getDegree();
            if (data.getCenter() != null) {
                c_x = data.getCenter().x;
                c_y = data.getCenter().y;
            }
        }
        // Setting restore here means every later placement of this event reuses the values stored
        // just below. The draft is saved so they persist.
        data.setRestore(true);
        saveDraftManual(TargetType.TARGET_SUBMUSIC.getValue(), true);

        float ss_w = layer.getLayerWidth() * s;
        float ss_h = layer.getLayerHeight() * s;
        layer.setScaledValue(layer.getLayerWidth() * s, layer.getLayerHeight() * s);
        layer.setPosition(c_x, c_y);
        layer.setRotate(r);
        layer.setVisibility(0);
        layer.setAlphaPercent(1f);

        // The event stores both the unscaled layer size and the scaled size, so the scale can be
        // derived again from them.
        data.setScale(s);
        data.setOriginalWidth(layer.getLayerWidth());
        data.setOriginalHeight(layer.getLayerHeight());
        data.setWidth(ss_w);
        data.setHeight(ss_h);
        data.getCenter().set(c_x, c_y);
        data.setDegree(r);

        // Creates the gesture sticker on first use. It is bound to the layer, the event and the
        // current animation, which may be null.
        StickerPipView stickerView = addImg(s, r, c_x, c_y);
        stickerView.setLayer(layer, data, pipAnim);
        // A saved frame takes precedence over a dissolve mask. A clear dissolve, or neither,
        // leaves the sticker's mask and frame unchanged.
        if (musicSubEditVideoObject.getMainFrameBean() != null) {
            stickerView.setMaskIcon(musicSubEditVideoObject.getMainFrameBean().getLocalThumbPath(), musicSubEditVideoObject.getMainFrameBean().getLocalPath());
            stickerView.setFrameIcon(musicSubEditVideoObject.getMainFrameBean().getLocalPath());
        } else if (musicSubEditVideoObject.getMainMaskDissovle() != null && musicSubEditVideoObject.getMainMaskDissovle() != DissovleEnum.dissovle_clear) {
            stickerView.setMaskIcon(musicSubEditVideoObject.getMainMaskDissovle().getResId(), null);
            stickerView.setFrameIcon(null);
        }
    }
    /**
     * 添加画中画素材-指定layer
     * 生成了新的layer
     */
    public void updateCustomPip(final ControlableEvent data) {
        if (data != null && data.isCuttingAble()) {
            videoCuttingCover(data);
        } else {
            addCustomPip(data);
        }
    }

    /**
     * 添加画中画素材
     * 删除原有layer再生成新的layer
     */
    private void addCustomPip(final ControlableEvent data) {
        // The event is stored before the layer is built, because addPicInPicLayer reads it back
        // from the edit object. Passing null removes the pip layer and adds nothing.
        if (musicSubEditVideoObject != null) {
            musicSubEditVideoObject.setCustomPipEvent(data);
            addPicInPicLayer(data);
        } else {
            if (stateChange != null) {
                stateChange.showProxyError("数据不存在");
            }
        }
    }

    public ControlableEvent getCustomPip() {
        // A missing edit object surfaces through the catch and returns null.
        try {
            return musicSubEditVideoObject.getCustomPipEvent();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设置画中画视频的声音大小
     */
    public void setPipVolume(float value) {
        // Changes only the pip player's volume. It does nothing until a pip video has been
        // prepared.
        try {
            if (picVideoManage != null) {
                picVideoManage.setVideoVolume(value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据当前视频获取视频首帧的抠像视频
     */
    public void videoCuttingCover(final ControlableEvent data) {
        if (stateChange != null) {
            stateChange.showProxyLoading();
        }
        addDisposable(Observable.create(emitter -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmap = null;
            try {
                // The retriever is released in finally, so a bad path or a missing frame still
                // frees it. The exception is routed to the error handler, which hides loading and
                // reports the failure.
                retriever.setDataSource(data.getPath());
                Bitmap temp = retriever.getFrameAtTime(0);
                // An RGB_565 frame is converted to ARGB_8888. Any other config is copied as a
                // mutable bitmap of the same config.
                if (temp.getConfig() == Bitmap.Config.RGB_565) {
                    bitmap = BitmapUtil.changeConfig(temp, Bitmap.Config.ARGB_8888);
                } else {
                    bitmap = temp.copy(temp.getConfig(), true);
                }
            } finally {
                retriever.release();
            }
            if (BitmapUtil.isBitmapEnable(bitmap)) {
                Bitmap coverBitmap = SegjniUtil.mattingImg(bitmap);
                String path = FileUtil.getPicCachePath() + File.separator + String.valueOf(System.currentTimeMillis()) + ".png";
                FileUtil.saveBitmapToPath(coverBitmap, Bitmap.CompressFormat.PNG, path);
                BitmapUtil.recycleBitmap(coverBitmap);
                data.setVideoCoverPath(path);
                emitter.onNext(data);
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable("读取视频失败!"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            if (stateChange != null) {
                stateChange.loadProxyComplete();
                stateChange.showProxyError("抠像视频在预览时处于静止状态");
            }
            // addPicInPicLayer takes the still-cutout branch only when the edit object's
            // pip-cutting flag is on and the PNG saved above exists.
            addCustomPip((ControlableEvent) event);
        }, throwable -> {
            throwable.printStackTrace();
            if (stateChange != null) {
                stateChange.loadProxyComplete();
                stateChange.showProxyError("智能抠像失败!");
            }
        }, () -> {
        }));
    }

    /**
     * 删除画中画素材
     */
    public void clearCustomPip() {
        // Clears, in order, the saved event, the animation's sublayers, the pip layer, the sticker
        // view and the pip playback. An exception is logged and stops the remaining steps.
        try {
            if (musicSubEditVideoObject != null) {
                musicSubEditVideoObject.setCustomPipEvent(null);
            }
            if (pipAnim != null) {
                pipAnim.clearSublayers(picInPicLayer);
                pipAnim = null;
            }
            if (drawpad != null) {
                if (picInPicLayer != null) {
                    drawpad.removeLayer(picInPicLayer);
                    picInPicLayer = null;
                }
                if (pipLayerSticker != null) {
                    // The sticker may be a child of the pad or of the pad's parent, depending on
                    // where addImg put it, so both places are checked.
                    if (drawpad.indexOfChild(pipLayerSticker) >= 0) {
                        drawpad.removeView(pipLayerSticker);
                    }
                    if (drawpad.getParent() instanceof ViewGroup && ((ViewGroup) drawpad.getParent()).indexOfChild(pipLayerSticker) >= 0) {
                        ((ViewGroup) drawpad.getParent()).removeView(pipLayerSticker);
                    }
                    pipLayerSticker = null;
                }
            }
            if (picVideoManage != null) {
                // The player is stopped but kept for reuse by the next pip.
                picVideoManage.videoStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.wtf("移除自定义画中画失败:%s", e.getMessage());
        }
    }

    /**
     * 获取画中画动画
     */
    public LayerPipAnim providePipAnim() {
        return pipAnim;
    }

    /**
     * 创建动画效果
     */
    public void createAnimAction(final Type type, final AnimAction actionType) {
        // On the main thread the work moves to an io thread. Loading is shown on subscribe and
        // hidden on completion or error. On any other thread it runs inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {//主线程判断
            addDisposable(Observable.create(emitter -> {
                boolean value = createAnimInternal(type, actionType);
                emitter.onNext(value);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Object value) -> {
                                // A frame and an animation cannot be used together. If an
                                // animation other than def was created while the pip has a
                                // non-clear frame, the frame is removed and the user is told.
                                if (((boolean) value) && musicSubEditVideoObject.getCustomPipEvent().getMainFrameBean() != null && !musicSubEditVideoObject.getCustomPipEvent().getMainFrameBean().isClear() && actionType != AnimAction.def) {
                                    musicSubEditVideoObject.getCustomPipEvent().setMainFrameBean(null);
                                    onFrameChange(null);
                                    if (stateChange != null) {
                                        stateChange.showProxyError("画中画边框与动画不兼容，已去除画中画边框效果");
                                    }
                                }
                            },
                            throwable -> {
                                if (stateChange != null) {
                                    stateChange.loadProxyComplete();
                                }
                            },
                            () -> {
                                if (stateChange != null) {
                                    stateChange.loadProxyComplete();
                                }
                            },
                            disposable -> {
                                if (stateChange != null) {
                                    stateChange.showProxyLoading();
                                }
                            }));
        } else {//子线程判断
            if (createAnimInternal(type, actionType) && musicSubEditVideoObject.getCustomPipEvent().getMainFrameBean() != null && !musicSubEditVideoObject.getCustomPipEvent().getMainFrameBean().isClear() && actionType != AnimAction.def) {
                musicSubEditVideoObject.getCustomPipEvent().setMainFrameBean(null);
                onFrameChange(null);
                if (stateChange != null) {
                    stateChange.showProxyError("画中画边框与动画不兼容，已去除画中画边框效果");
                }
            }
        }
    }

    /**
     * 创建动画效果
     */
    private boolean createAnimInternal(final Type type, final AnimAction actionType) {
        // Needs a saved pip event, a pip layer and a pad that implements LayerAnimDrawpadAction.
        // Otherwise it returns false and the caller leaves the frame alone.
        if (musicSubEditVideoObject == null || musicSubEditVideoObject.getCustomPipEvent() == null || picInPicLayer == null || !(drawpad instanceof LayerAnimDrawpadAction)) {
            return false;
        }
        // The first animation is bound to the gesture sticker so gestures can follow it. Later
        // calls reset the existing animation against the current layer.
        if (pipAnim == null) {
            pipAnim = new LayerPipAnim();
            if (pipLayerSticker != null) {
                pipLayerSticker.bindAnim(pipAnim);
            }
        } else {
            pipAnim.reset((LayerAnimDrawpadAction) drawpad, picInPicLayer);
        }
        // With custom progress, the animation is moved by updatePlayState and starts at the
        // current preview time, not at zero.
        pipAnim.setUseCustomProgress(true);
        pipAnim.updateProgress(getCurrent());//立即使用当前时间的时间戳

        pipAnim.setAction(type, actionType);
        // The animation spans the whole video, from 0 to the edit's duration.
        pipAnim.setStart(0);
        pipAnim.setEnd(videoObject.getDuration());
        pipAnim.setLayer((LayerAnimDrawpadAction) drawpad, picInPicLayer, 1.0f, false);
        // Removing the layer's old animations first means only this one runs on the pip layer.
        picInPicLayer.removeAllAnimationOLD();
        picInPicLayer.addAnimationOLD(pipAnim);
        return true;
    }

    /**
     * 获取动画image范围
     */
    public long getAnimDuration(final Type type) {
        // Returns the default range for the type until an animation exists.
        if (pipAnim != null) {
            return pipAnim.getActionDuration(type);
        }
        return AnimAction.getDefaultAnimRange(type);
    }

    /**
     * 设置动画范围
     * 修改动画范围,可先使用{@link #getAnimDuration(Type)}获取当前动画范围,接着在该范围的基础上调整
     */
    public void setAnimDuration(final Type type, final long dur) {
        // Has no effect until createAnimAction has built an animation.
        if (pipAnim != null) {
            pipAnim.setActionDuration(type, dur);
        }
    }

    /**
     * 获取画中画对应的动画效果
     */
    public AnimAction getAnimAction(final Type type) {
        // Returns def when there is no animation.
        if (pipAnim != null) {
            return pipAnim.getAction(type);
        }
        return AnimAction.def;
    }

    /**
     * Created lazily by getBgLayerRectActionController. settleBg attaches the current bgLayer and
     * event to it each time, because the background layer can be rebuilt.
     */
    private SubMusicBGLayerRectActionController bgLayerRectActionController;


    protected SubMusicBGLayerRectActionController getBgLayerRectActionController() {
        if (bgLayerRectActionController == null) {
            bgLayerRectActionController = new SubMusicBGLayerRectActionController(bgLayer, videoObject.getSubMusicBGEvent(), drawpad);
        }
        return bgLayerRectActionController;
    }

    @Override
    protected void settleBg(DrawPadView layerView) {
        super.settleBg(layerView);
        if (videoObject == null || videoObject.getSubMusicBGEvent() == null || bgLayer == null) {
            return;
        }
        float layerWidth = bgLayer.getScaleWidth();
        float layerHeight = bgLayer.getScaleHeight();

        float scale = Math.max(1.0f * layerView.getDrawPadWidth() / layerWidth, 1.0f * layerView.getDrawPadHeight() / layerHeight);
        videoObject.getSubMusicBGEvent().setCenter(new BgPoint(layerView.getDrawPadWidth() / 2.0f, layerView.getDrawPadHeight() / 2.0f));

        videoObject.getSubMusicBGEvent().setOriginalWidth(layerWidth * scale);
        videoObject.getSubMusicBGEvent().setOriginalHeight(layerHeight * scale);

        videoObject.getSubMusicBGEvent().setWidth(layerWidth * scale);
        videoObject.getSubMusicBGEvent().setHeight(layerHeight * scale);

        RectF rectF = new RectF(0, 0, layerView.getDrawPadWidth(), layerView.getDrawPadHeight());
        // The control view is only set up and bound when a callback exists.
        if (stateChange != null) {
            stateChange.settleBgControlView(rectF, rectF);
            getBgLayerRectActionController().attachLayer(bgLayer);
            getBgLayerRectActionController().attachEvent(videoObject.getSubMusicBGEvent());
            stateChange.bgControlViewBind(getBgLayerRectActionController());
        }
    }

    @Override
    public void onClearBg() {
        // Clearing means a solid black color background, stored on the edit object. If media is
        // stopped the whole pad is started again. Otherwise only the background layer is rebuilt
        // and placed, and the order is fixed so it stays at the back.
        if (musicSubEditVideoObject != null && drawpad != null) {
            BlurVideoBackground blurVideoBackground = musicSubEditVideoObject.getBlurVideoBackground();
            if (blurVideoBackground == null) {
                blurVideoBackground = new BlurVideoBackground(Color.BLACK);
            } else {
                blurVideoBackground.setColor(Color.BLACK);
            }
            blurVideoBackground.setBackgroundType(BackgroundType.color);
            musicSubEditVideoObject.setBlurVideoBackground(blurVideoBackground);
            if (isMediaStoped()) {
                startDrawpad();
            } else {
                addBgLayer(drawpad);
                settleBg(drawpad);
                setLayerPos(drawpad);
            }
        }
    }

    @Override
    public boolean pauseMedia() {
        // The pip player and the animation's playing flag are paused before the superclass pauses
        // the main media.
        if (picVideoManage != null) {
            picVideoManage.videoPause();
        }
        if (pipAnim != null) {
            pipAnim.setPlaying(false);
        }
        return super.pauseMedia();
    }

    @Override
    public boolean stopMedia() {
        // Stops the pip player and the animation's playing flag along with the main media.
        if (picVideoManage != null) {
            picVideoManage.videoStop();
        }
        if (pipAnim != null) {
            pipAnim.setPlaying(false);
        }
        return super.stopMedia();
    }

    @Override
    public boolean startMedia() {
        // The pip player starts before the main media. The animation is marked playing so its
        // progress runs again.
        if (picVideoManage != null) {
            picVideoManage.videoStart();
        }
        if (pipAnim != null) {
            pipAnim.setPlaying(true);
        }
        return super.startMedia();
    }

    public Suround3DFragment.Suround getCurrentSuround() {
        if (musicSubEditVideoObject != null) {
            return musicSubEditVideoObject.getSuround();
        }
        return null;
    }

    public void onSuroundChange(Suround3DFragment.Suround suround) {
        // A new surround object is stored only when none is saved yet. Otherwise only the passed
        // object's switch is read.
        if (musicSubEditVideoObject != null && suround != null) {
            if (musicSubEditVideoObject.getSuround() == null) {
                musicSubEditVideoObject.setSuround(suround);
            }
            // Turning surround off restores the saved video volume, because updatePlayState stops
            // overriding the left/right balance.
            if (!suround.isSwitchOn()) {
                if (mainVideoManager != null) {
                    mainVideoManager.setVideoVolume(musicSubEditVideoObject.getVideoVolume());
                }
            }
        }
    }

    /**
     * 图片作为mask，所以图片无需要播放
     */
    public void onChange(PicInPicBean frame) {
    }

    /**
     * 图片作为mask，所以图片无需要播放
     */
    public void onFrameChange(PicInPicBean frame) {
        // Works only when a pip event and a pip layer exist. A frame and a dissolve mask are kept
        // apart: setting one clears the other.
        if (musicSubEditVideoObject != null && musicSubEditVideoObject.getCustomPipEvent() != null && picInPicLayer != null) {
            String localPath = null;
            String thumbPath = null;
            if (frame != null && !frame.isClear()) {
                if (frame == null || frame.isClear()) {
                    thumbPath = null;
                    localPath = null;
                } else {
                    // If the in, out, repeat or repeat_clone animations are anything other than
                    // def, the animation is reset and its clone sublayers are cleared, because a
                    // frame and an animation cannot both be used.
                    boolean inIsChange = pipAnim != null && pipAnim.getAction(Type.in) != null && pipAnim.getAction(Type.in) != AnimAction.def;
                    boolean outIsChange = pipAnim != null && pipAnim.getAction(Type.out) != null && pipAnim.getAction(Type.out) != AnimAction.def;
                    boolean repeatIsChange = pipAnim != null && pipAnim.getAction(Type.repeat) != null && pipAnim.getAction(Type.repeat) != AnimAction.def;
                    boolean repeatCloneIsChange = pipAnim != null && pipAnim.getAction(Type.repeat_clone) != null && pipAnim.getAction(Type.repeat_clone) != AnimAction.def;
                    if (inIsChange || outIsChange || repeatIsChange || repeatCloneIsChange) {
                        if (drawpad instanceof LayerAnimDrawpadAction) {
                            pipAnim.reset((LayerAnimDrawpadAction) drawpad, picInPicLayer);
                        }
                        pipAnim.setAction(Type.repeat_clone, AnimAction.def);
                        pipAnim.clearSublayers(picInPicLayer);
                        if (stateChange != null) {
                            stateChange.showProxyError("画中画边框与动画不兼容，已去除动画效果");
                        }
                    }
                    localPath = frame.getLocalPath();
                    thumbPath = frame.getLocalThumbPath();
                }
                // The frame is stored on the edit object, and settleCustomPipInternal reads it
                // there on later rebuilds.
                musicSubEditVideoObject.setMainFrameBean(frame);
                musicSubEditVideoObject.setMainMaskDissovle(null);
                if (pipLayerSticker != null) {
                    pipLayerSticker.setFrameIcon(localPath);
                    pipLayerSticker.setMaskIcon(thumbPath, localPath);
                }
            } else {
                // A null or clear frame removes both the frame and the mask from the data and from
                // the sticker.
                musicSubEditVideoObject.setMainFrameBean(null);
                musicSubEditVideoObject.setMainMaskDissovle(null);
                if (pipLayerSticker != null) {
                    pipLayerSticker.setFrameIcon(null);
                    pipLayerSticker.setMaskIcon(null, null);
                }
            }
        }
    }

    public void onDissovleChange(DissovleEnum dissovleEnum) {
        // -1 is the mask value passed for a clear dissolve. The sticker is updated even when there
        // is no edit object, and then it gets -1.
        int maskRes = -1;
        if (musicSubEditVideoObject != null) {
            if (dissovleEnum != DissovleEnum.dissovle_clear) {
                maskRes = dissovleEnum.getResId();
            }
            // A dissolve replaces any frame. The enum is stored so settleCustomPipInternal can
            // restore the mask.
            musicSubEditVideoObject.setMainFrameBean(null);
            musicSubEditVideoObject.setMainMaskDissovle(dissovleEnum);
        }
        if (pipLayerSticker != null) {
            pipLayerSticker.setFrameIcon(null);
            pipLayerSticker.setMaskIcon(maskRes, null);
        }
    }

    @Override
    public void onChange(DissovleEnum dissovleEnum) {
    }

    //以下是手势管理--------------------------------------------------------------------------------------------
    private StickerPipView pipLayerSticker;
    /**
     * Only the end of a gesture is saved. Scale, rotation and center go into the pip event and a
     * draft is written, so in-progress gestures are not persisted.
     */
    private StickerView.StickerListener stickerListener = new StickerView.StickerListener() {
        @Override
        public void onActionStart(StickerView stickerView, int action, float scale, float degrees, PointF center) {

        }

        @Override
        public void onActionEnd(StickerView stickerView, int action, float scale, float degrees, PointF center) {
            if (musicSubEditVideoObject != null && musicSubEditVideoObject.getCustomPipEvent() != null) {
                musicSubEditVideoObject.getCustomPipEvent().setScale(scale);
                musicSubEditVideoObject.getCustomPipEvent().setDegree(degrees);
                if (center != null) {
                    musicSubEditVideoObject.getCustomPipEvent().getCenter().set(center.x,center.y);
                }
                saveDraftManual(TargetType.TARGET_SUBMUSIC.getValue(), true);
            }
        }
    };

    /**
     * The sticker is built once. Later calls return the existing one without applying the new
     * scale, rotation or center. It is added to the pad's parent when that parent is a ViewGroup,
     * so it draws over the pad, and inside the pad otherwise. It returns null only when the pad is
     * null and no sticker exists yet.
     */
    private StickerPipView addImg(float scale, float degrees,
                                  float c_x_f, float c_y_f) {
        if (drawpad != null) {
            if (pipLayerSticker == null) {
                pipLayerSticker = new StickerPipView(drawpad.getContext());
                pipLayerSticker.setRightBottomBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_red_controller_draw));
                pipLayerSticker.setRotateLocation(StickerView.RIGHT_BOTTOM_MODE);
                pipLayerSticker.setGuideLineColor(drawpad.getResources().getColor(R.color.video_guideline_color));
                pipLayerSticker.setGuideLineShow(true);
                pipLayerSticker.setScale(scale);
                pipLayerSticker.setDegree(degrees);
                pipLayerSticker.setCenter(c_x_f, c_y_f);
                pipLayerSticker.setTickerListener(stickerListener);
                if (drawpad.getParent() instanceof ViewGroup) {
                    ((ViewGroup) drawpad.getParent()).addView(pipLayerSticker);
                } else {
                    drawpad.addView(pipLayerSticker);
                }
                pipLayerSticker.bringToFront();
            }
        }
        return pipLayerSticker;
    }
}
