/*
 * Drives playback of a flower-transfer project on a DrawPadView. It keeps the main video, the
 * accompaniment audio and a VideoLayer2 background in step on seek and start, and reports its own
 * frame-counted progress. initDrawpad prepares the main video first, then any background music,
 * and only then calls initDrawListener. startAddLayer builds and settles the layers.
 * updatePlayState advances the progress counter on each frame and wraps it back to zero past the
 * project duration. settleBg fits the background so it covers the pad and binds a lazily created
 * rect controller to the screen callback.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.RectF;
import android.media.MediaPlayer;

import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.SubMusicBGEvent;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersObject;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.track2.VideoTrackView;

import com.lansosdk.box.DrawPad;
import com.lansosdk.box.VideoLayer2;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;

public class TransferFlowerDrawpadViewProxy extends DrawpadViewProxy implements VideoTrackView.VideoTrackAction {
    private TransferFlowersObject videoObject;
    /**
     * Playback position in milliseconds, counted from rendered frames rather than read from any
     * player; getCurrent returns it.
     */
    private long natureProgress = 0;
    private ViewState stateChange;
    private SubMusicBGLayerRectActionController bgLayerRectActionController;

    public TransferFlowerDrawpadViewProxy(DrawPadView drawpad, TransferFlowersObject videoObject, ViewState cb) {
        super(drawpad, videoObject, cb);

        // The main video manager is replaced with a new MediaManager after the super constructor
        // has run.
        mainVideoManager = new MediaManager();
        this.videoObject = videoObject;
        this.stateChange = cb;
    }

    /**
     * Layers are added before they are settled, and setLayerPos runs last so its stacking order is
     * applied once every layer exists.
     */
    public void startAddLayer() {
        addMainVideoLayer(drawpad);
        addSubAudioLayer(drawpad);
        addBgLayer(drawpad);
        addSubLayer(drawpad);
        settleMainVideo(drawpad);
        settleBg(drawpad);
        settleFg(drawpad);
        setFreehand(drawpad);
        settleSub(drawpad);
        settleDissovle(drawpad);
        resumeAddChartlets();
        setLayerPos(drawpad);
    }


    @Override
    public boolean startMedia() {
        isPause = false;
        // Playback rewinds when less than one second remains; for example, duration 10000 and
        // current 9500 leave 500, so it seeks to 0 before starting.
        if (mainVideoManager.getVideoDuration() - mainVideoManager.getVideoCurrent() < 1000) {
            //需要重头开始。
            seekTo(0, true);
            if (mainVideoManager != null) {
                mainVideoManager.videoStart();
            }
            if (accomAudioManager != null) {
                accomAudioManager.videoStart();
            }
            if (bgLayer != null && bgLayer instanceof VideoLayer2) {
                ((VideoLayer2) bgLayer).setPlayerPause(false);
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
            if (bgLayer != null && bgLayer instanceof VideoLayer2) {
                ((VideoLayer2) bgLayer).setPlayerPause(false);
            }
            if (viewStateChange != null) {
                viewStateChange.mediaStarted();
            }
        }
        pauseChartlet(true);
        if (currentBgEffect != null) {
            currentBgEffect.setPlaying(true);
        }
        return true;
    }


    @Override
    protected void setLayerPos(final DrawPadView drawpad) {
        if (drawpad != null) {
            // The background goes to the back, then the main video and the background animation
            // canvas go to the front in that order, which leaves the canvas above the video.
            if (bgLayer != null)
                drawpad.bringLayerToBack(bgLayer);
            if (getMainVideoLayer() != null) {
                drawpad.bringLayerToFront(getMainVideoLayer());
            }
            if (bgAnimCanvasLayer != null) {
                drawpad.bringLayerToFront(bgAnimCanvasLayer);
            }
        }
        Runtime.getRuntime().gc();
    }


    /**
     * Progress is in milliseconds. Each source seeks to progress modulo its own length, so shorter
     * sources loop: progress 25000 on a 10000 ms audio seeks the audio to 5000. A zero length
     * skips the modulo.
     */
    public boolean seekTo(int progress, boolean isStopTrack) {

        if (mainVideoManager != null && !isMediaStoped()) {
            if (mainVideoManager.getVideoDuration() > 0) {
                mainVideoManager.videoSeekTo((int) (progress % mainVideoManager.getVideoDuration()));
            } else {
                mainVideoManager.videoSeekTo(progress);
            }
        }
        if (accomAudioManager != null && !isMediaStoped()) {
            if (accomAudioManager.getVideoDuration() > 0) {
                accomAudioManager.videoSeekTo((int) (progress % accomAudioManager.getVideoDuration()));
            } else {
                accomAudioManager.videoSeekTo(progress);
            }
        }

        if (bgLayer != null && bgLayer instanceof VideoLayer2) {
            // The background duration is in microseconds, so progress is scaled by 1000 first;
            // 2500 ms against 2,000,000 µs gives 500,000 µs.
            long bt = (progress * 1000L) % ((VideoLayer2) bgLayer).getDurationUs();
            ((VideoLayer2) bgLayer).seekTo(bt);
        }

        if (pipManager != null) {
            pipManager.videoSeekTo((int) (progress % pipManager.getVideoDuration()));
        }
        if (viewStateChange != null) {
            viewStateChange.onProgressTimeLine(isStopTrack);
        }
        return true;
    }


    @Override
    protected void updatePlayState(DrawPad v, long currentTimeUs) {
        super.updatePlayState(v, currentTimeUs);
        if (isMediaPlaying()) {
            // Each frame adds 1000/fps milliseconds and then truncates the sum, so 25 fps adds 40
            // and 30 fps adds 33 rather than 33.33.
            natureProgress = (long) (natureProgress + (1000.0f / fps));
            // Past the project duration, every source is sought to 0, the counter is reset and
            // playback restarts, so the callback below reports 0.
            if (natureProgress > videoObject.getDuration()) {
                seekTo(0, false);
                natureProgress = 0;
                startMedia();
            }

            stateChange.onNatureProgress(natureProgress);
        }
    }


    /**
     * Callbacks through which the proxy pushes progress, duration and background control geometry
     * to the screen.
     */
    public interface ViewState extends BaseLayerManager.ViewStateChange {
        void onNatureProgress(long progress);

        void bgControlViewBind(SubMusicBGLayerRectActionController fgLayerRectActionController);

        void settleBgControlView(RectF rect, RectF pipRect);

        void updateMaxDuration(long duration, boolean isProgress);

        void updatePipFgCenter(float x, float y);

        void settleControlView(RectF rect, RectF androidRectF);
    }

    /**
     * Only overwrites the frame counter; no player is sought.
     */
    public void setNatureProgress(long natureProgress) {
        this.natureProgress = natureProgress;
    }

    @Override
    public long getDuration() {
        // Falls back to the base duration only when no project object exists;
        // onMainVideoTimeLineChange keeps the object's value current.
        return videoObject != null ? videoObject.getDuration() : super.getDuration();
    }


    @Override
    public long getCurrent() {
        return natureProgress;
    }


    @Override
    public void onChange(DissovleEnum dissovleEnum) {

    }

    /**
     * Created once, on the first call, with the bgLayer of that moment; settleBg re-attaches the
     * current layer and event on every call.
     */
    protected SubMusicBGLayerRectActionController getBgLayerRectActionController() {
        if (bgLayerRectActionController == null) {
            bgLayerRectActionController = new SubMusicBGLayerRectActionController(bgLayer, videoObject.getSubMusicBGEvent(), drawpad);
        }
        return bgLayerRectActionController;
    }


    @Override
    protected void settleBg(DrawPadView drawPadView) {
        super.settleBg(drawPadView);
        if (videoObject != null && videoObject.getSubMusicBGEvent() != null && bgLayer != null) {
            float layerWidth = bgLayer.getScaleWidth();
            float layerHeight = bgLayer.getScaleHeight();
            // Taking the larger ratio makes the layer cover the pad on both axes and overflow on
            // one. For a 720x1280 pad and a 1080x1080 layer, the ratios are 0.667 and 1.185,
            // giving a 1280x1280 layer centred at (360, 640).
            float scale = Math.max(drawPadView.getDrawPadWidth() * 1.0f / layerWidth, drawPadView.getDrawPadHeight() * 1.0f / layerHeight);

            videoObject.getSubMusicBGEvent().setCenter(new BgPoint(drawPadView.getDrawPadWidth() / 2.0f, drawPadView.getDrawPadHeight() / 2.0f));
            // Original and current sizes both start at the fitted size, so later resizing is
            // measured from the fit.
            videoObject.getSubMusicBGEvent().setOriginalWidth(layerWidth * scale);
            videoObject.getSubMusicBGEvent().setOriginalHeight(layerHeight * scale);
            videoObject.getSubMusicBGEvent().setWidth(layerWidth * scale);
            videoObject.getSubMusicBGEvent().setHeight(layerHeight * scale);


            // The same full-pad rectangle is passed for both control areas.
            RectF rectF = new RectF(0, 0, drawPadView.getDrawPadWidth(), drawPadView.getDrawPadHeight());
            if (stateChange != null) {
                stateChange.settleBgControlView(rectF, rectF);
                getBgLayerRectActionController().attachLayer(bgLayer);
                getBgLayerRectActionController().attachEvent(videoObject.getSubMusicBGEvent());
                stateChange.bgControlViewBind(getBgLayerRectActionController());
            }

        }
    }


    @Override
    public void onMainVideoTimeLineChange(long origStartUS, long origEndUS, long startUS, long endUS) {
        if (videoObject != null) {
            // Timeline bounds are in microseconds and the stored duration is in milliseconds:
            // start 2,000,000 and end 7,000,000 give 5000. Every text event gets this full length,
            // and updateMaxDuration gets it back in microseconds.
            long time = (endUS - startUS) / 1000;
            videoObject.setDuration(time);
            for (TransferFlowersEvent textEvent : videoObject.getTextEvents()) {
                long el = textEvent.getEndTime();
                textEvent.setDuration(time);
            }
            if (viewStateChange != null) {
                ((ViewState) viewStateChange).updateMaxDuration(time * 1000l, false);
                viewStateChange.onProgressTimeLine(true);
            }
        }
    }


    @Override
    protected boolean initDrawpad(final DrawPadView drawpad, final TaskListener<String> task) {
        // The accompaniment is prepared only after the main video is ready. Both its error and
        // success paths apply the volumes and call initDrawListener, so a failed music load still
        // finishes initialisation.
        this.mainVideoManager.prepare(videoObject.getFilePath(), new TaskListener<MediaPlayer>() {
            @Override
            public void onError(MediaPlayer baen) {
                if (task != null) {
                    task.onError("初始化初始失败");
                }
            }

            @Override
            public void onComplete(MediaPlayer baen) {
                if (baen != null) {
                    // The main player is set to loop.
                    baen.setLooping(true);
                }
                if (videoObject.hasBgMusic()) {
                    accomAudioManager.prepare(videoObject.getScreenSongBaen().getLocalPath(), new TaskListener<MediaPlayer>() {
                        @Override
                        public void onError(MediaPlayer baen) {
                            accomAudioManager.setVideoVolume(videoObject.getBgMusicVolume());
                            mainVideoManager.setVideoVolume(videoObject.getVideoVolume());
                            initDrawListener(drawpad, task);
                        }

                        @Override
                        public void onComplete(MediaPlayer baen) {
                            accomAudioManager.setVideoVolume(videoObject.getBgMusicVolume());
                            mainVideoManager.setVideoVolume(videoObject.getVideoVolume());
                            initDrawListener(drawpad, task);
                        }
                    });
                } else {
                    accomAudioManager.setVideoVolume(videoObject.getBgMusicVolume());
                    mainVideoManager.setVideoVolume(videoObject.getVideoVolume());
                    initDrawListener(drawpad, task);
                }
            }

            @Override
            public void onPlayComplete(MediaPlayer baen) {
                // When playback completes, every source is rewound and playback starts again.
                seekTo(0, true);
                startMedia();
            }
        });
        return true;
    }
}
