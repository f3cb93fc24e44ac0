/*
 * Wraps an LSOEditPlayer composition and keeps it in step with a SubEditVideoObject, whose
 * main-video, picture-in-picture, sticker and music MatterEvent lists hold the saved edit. A build
 * runs in stages: addMainVideoLayer loads the main clips, then 500 ms later addChildVideoLayer
 * chains the picture-in-picture clips one by one, then addTempLayer restores stickers and music on
 * an IO thread and reports onResumeSuccess. Edits work in two steps. getCurrentlayer first sets
 * currentTrack and currentLayer or currentAudioLayer. The trim, copy, delete and volume methods
 * then change that layer and write the same change into the event whose id equals the layer's tag.
 * While the player is not running, add and background changes only update videoObject and post
 * startDrawPad 500 ms later. Results go out through OnConnectVideoListener and ViewStateChange.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.ui.fragment.caption.ScreenRatioFragment;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ParcelHelper;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.DubMusicConcat;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;
import cn.valmevik.sayingwrod.view.track.MusicTrackInstance;
import cn.valmevik.sayingwrod.view.track.PipTrackInstance;
import cn.valmevik.sayingwrod.view.track.StickerTrackInstance;
import cn.valmevik.sayingwrod.view.track.VideoTrackView;

import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSORatioType;
import com.lansosdk.box.OnAddAssetProgressListener;
import com.lansosdk.box.OnLanSongSDKLayerTouchEventListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * 视频混合预览封装对象
 */
public class CompositionViewProxy extends BaseLSOLayerManager<LSOEditPlayer, SubEditVideoObject> implements StickerTrackInstance.StickerTrackAction, PipTrackInstance.PipTrackAction, MusicTrackInstance.MusicTrackAction, VideoTrackView.VideoTrackAction, ScreenRatioFragment.OnRatioChange {
    /**
     * Sum of getDisplayDurationUs over the concat (main) layers, set by updateTotalDurationUs.
     * Every length limit in this class compares microsecond times against it. For example, main
     * clips of 4,000,000 and 6,000,000 give 10,000,000.
     */
    long mTotalDurationMs = 0;
    /**
     * Start offset and gap of 3,000,000 µs. addChileVideo uses it to place picture-in-picture
     * clips that have no saved show time.
     */
    long defaultdelayUs = 3000000;
    /**
     * Wall-clock millisecond stamp taken when the main assets start loading in addMainVideoLayer.
     */
    long startTimeMs = 0;
    /**
     * Set by the play-completed listener in addMainVideoLayer and cleared in play, so the next
     * play call restarts from zero.
     */
    boolean playEnd = false;//是否播放结束
    protected ViewStateChange    viewStateChange;//view状态改变回调
    List<LSOLayer>               videoLayer;//主视频成员
    List<LSOLayer>               childVideolayer;//画中画成员
    List<LSOAudioLayer>          musicLayer;//音乐成员
    List<LSOLayer>               chartletLayer;//贴图成员
    LSOLayer                     bgLayer;
    OnConnectVideoListener       onConnectVideoListener;//资源处理进度回调
    /**
     * Set by getCurrentlayer, by touching a layer, and by the replace methods once their new layer
     * arrives. It is left null when a music track is selected.
     */
    LSOLayer                     currentLayer;//当前编辑的图层
    /**
     * Audio layer chosen by getCurrentlayer for a music track (type 4). Selecting another track
     * type does not clear it.
     */
    LSOAudioLayer                currentAudioLayer;
    private MediaManager         dubManager;//配音管理
    private TrackBean            currentTrack;//当前编辑的轨道
    /**
     * Held weakly so the decoded frame can be reclaimed. addBgLayer extracts it again when the
     * reference is empty or the bitmap is unusable.
     */
    private WeakReference<Bitmap> blurBg;//模糊图模糊原图

    /**
     * The base class receives the player and the edit object. The two callbacks are stored as
     * given, and most methods here check them for null before use.
     */
    public CompositionViewProxy(LSOEditPlayer lsoConcatCompositionView, SubEditVideoObject videoObject, OnConnectVideoListener onConnectVideoListener, ViewStateChange viewStateChange) {
        super(lsoConcatCompositionView, videoObject);
        this.onConnectVideoListener = onConnectVideoListener;
        this.viewStateChange = viewStateChange;
    }

    /**
     * 获取主视频个数
     */
    public int getMainLayerSize() {
        // Counts the layers kept from the last prepareConcatAssets completion plus those appended
        // by addVideo. Returns 0 before the first load finishes or after release.
        return videoLayer != null ? videoLayer.size() : 0;
    }

    /**
     * 设置开始时间
     */
    public void setDisplayDurationUs(long start, long duration) {
        // Used for stickers. The composition start and display length are set on currentLayer. The
        // sticker event with the same id stores the start in startTime and the length, not an end
        // point, in endTime, which is how addChartlet reads them back. Exceptions are swallowed.
        try {
            if (currentLayer != null) {
                currentLayer.setStartTimeOfComp(start);
                currentLayer.setDisplayDurationUs(duration);
                // The list null check repeats on every pass, so a missing sticker list just skips
                // the write-back.
                for (int i = 0; videoObject.getChartletPath() != null && i < videoObject.getChartletPath().size(); i++) {
                    MatterEvent matterEvent = videoObject.getChartletPath().get(i);
                    if (matterEvent.getId().equals(currentLayer.getTag())) {
                        matterEvent.setStartTime(start);
                        matterEvent.setEndTime(duration);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 截取
     */
    public void setCutDurationUs(long originStartTime, long originEndTime, long start, long end) {
        // Branches on currentTrack's type: 4 is music, 0 is main video, and any other type is
        // treated as an overlay in the picture-in-picture list. currentTrack must already be set
        // by getCurrentlayer; otherwise the exception is printed and nothing changes.
        try {
            if (currentTrack.getTrackType() == 4) {
                if (currentAudioLayer != null) {
                    // Maps a timeline drag onto the source. How far the start moved past the
                    // original start becomes the cut start; the cut end keeps the new length but
                    // is capped at the original end. For originStart 2,000,000, originEnd
                    // 8,000,000, start 5,000,000 and end 9,000,000: startCurrent is 3,000,000,
                    // endCurrent is min(7,000,000, 8,000,000) = 7,000,000, and the layer is placed
                    // at 5,000,000.
                    long startCurrent = Math.max(0, start - originStartTime);
                    long endCurrent = Math.min(end - start + startCurrent, originEndTime);
                    currentAudioLayer.setCutDurationUs(startCurrent, endCurrent);
                    currentAudioLayer.setStartTimeOfComp(start);
                    // Music events keep the source cut in startTime and endTime and the
                    // composition position in showTime, the same fields addMusic(MatterEvent)
                    // reads.
                    for (MatterEvent matterEvent : videoObject.getMusicPath()) {
                        if (matterEvent.getId().equals(currentAudioLayer.getTag())) {
                            matterEvent.setStartTime(startCurrent);
                            matterEvent.setEndTime(endCurrent);
                            matterEvent.setShowTime(start);
                        }
                    }
                }
            } else if (currentLayer != null) {
                if (currentTrack.getTrackType() == 0) {//主视频
                    // Concat video clips are trimmed in source time with start and end used as
                    // given; no offset from the original start is applied in this branch.
                    if (currentLayer.isConcatVideoLayer()) {
                        currentLayer.setCutDurationUs(start, end);
                        for (MatterEvent matterEvent : videoObject.getVideoPath()) {
                            if (matterEvent.getId().equals(currentLayer.getTag())) {
                                matterEvent.setStartTime(start);
                                matterEvent.setEndTime(end);
                            }
                        }
                    } else {
                        // Image clips have no source cut, so only the visible length end - start
                        // is kept. The event's endTime then holds that length.
                        long duration = end - start;
                        currentLayer.setDisplayDurationUs(duration);
                        for (MatterEvent matterEvent : videoObject.getVideoPath()) {
                            if (matterEvent.getId().equals(currentLayer.getTag())) {
                                matterEvent.setEndTime(duration);
                            }
                        }
                    }
                } else {
                    // Same start and end mapping as the music branch, applied to overlay layers
                    // and their picture-in-picture events.
                    long startCurrent = Math.max(0, start - originStartTime);
                    long endCurrent = Math.min(end - start + startCurrent, originEndTime);
                    currentLayer.setCutDurationUs(startCurrent, endCurrent);
                    currentLayer.setStartTimeOfComp(start);
                    for (MatterEvent matterEvent : videoObject.getVideoMatterPath()) {
                        if (matterEvent.getId().equals(currentLayer.getTag())) {
                            matterEvent.setStartTime(startCurrent);
                            matterEvent.setEndTime(endCurrent);
                            matterEvent.setShowTime(start);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制图层
     */
    public void copyLayer() {
        // Duplicates the selected item and gives the copy a fresh UUID id, so later id lookups
        // cannot confuse it with the source. Each branch returns after the first matching event,
        // and exceptions are swallowed.
        try {
            if (currentTrack != null) {
                if (currentTrack.getTrackType() == 4) {
                    if (currentAudioLayer != null) {
                        for (MatterEvent event : videoObject.getMusicPath()) {
                            if (TextUtils.equals(currentAudioLayer.getTag().toString(), event.getId())) {
                                //如果选中的图层属于音乐成员
                                long startCurrent = composition.getCurrentTimeUs();
                                // The copy is refused when less than 300,000 µs of the main
                                // timeline remain after the play position.
                                if (getmTotalDurationMs() - startCurrent < 300000) {//音乐时间必须大于300ms
                                    if (viewStateChange != null) {
                                        viewStateChange.showProxyError("时间太短无法添加，必须大于300ms");
                                    }
                                    return;
                                }
                                MatterEvent matterEvent = ParcelHelper.copy(event);
                                long endTimeUS = event.getEndTime();
                                // Shortens the cut end by as much as the copy would run past the
                                // total, plus 50,000 µs. With total 20,000,000, position
                                // 15,000,000 and a cut of 1,000,000 to 9,000,000: 8,000,000 +
                                // 15,000,000 = 23,000,000 exceeds the total by 3,000,000. The end
                                // becomes 9,000,000 - 3,000,000 - 50,000 = 5,950,000, so the copy
                                // ends at 19,950,000.
                                if (event.getEndTime() - event.getStartTime() + startCurrent > getmTotalDurationMs()) {
                                    endTimeUS = endTimeUS - ((event.getEndTime() - event.getStartTime()) + startCurrent - getmTotalDurationMs()) - 50 * 1000;
                                }
                                // Keeps the cut end from falling below the cut start, so a heavy
                                // trim leaves an empty cut rather than a reversed one.
                                endTimeUS = Math.max(endTimeUS, event.getStartTime());
                                matterEvent.setShowTime(startCurrent);
                                matterEvent.setVolume(event.getVolume());
                                matterEvent.setStartTime(event.getStartTime());
                                matterEvent.setEndTime(endTimeUS);
                                matterEvent.setId(UUID.randomUUID().toString());
                                addMusic(matterEvent);
                                return;
                            }
                        }
                    }
                } else {
                    if (currentLayer != null) {
                        if (currentTrack.getTrackType() == 2) {
                            for (MatterEvent event : videoObject.getVideoMatterPath()) {
                                if (TextUtils.equals(currentLayer.getTag(), event.getId())) {
                                    // A picture-in-picture copy must fit whole. It is refused when
                                    // the time left after the play position is shorter than the
                                    // layer's original source length.
                                    if (getmTotalDurationMs() - composition.getCurrentTimeUs() < currentLayer.getOriginalDurationUs()) {
                                        if (viewStateChange != null) {
                                            viewStateChange.showProxyError("超过主视频时长，添加失败");
                                        }
                                    } else {
                                        MatterEvent matterEvent = ParcelHelper.copy(event);
                                        matterEvent.setId(UUID.randomUUID().toString());
                                        // Passing isAdd true places the copy at the current play
                                        // position.
                                        addChileVideo(matterEvent, true, composition.getCurrentTimeUs());
                                    }
                                    return;
                                }
                            }
                        } else if (currentTrack.getTrackType() == 3) {
                            for (MatterEvent event : videoObject.getChartletPath()) {
                                if (TextUtils.equals(currentLayer.getTag(), event.getId())) {
                                    MatterEvent matterEvent = ParcelHelper.copy(event);
                                    long startCurrent = composition.getCurrentTimeUs();
                                    // The copy's display length is the source length capped by the
                                    // time left. With total 10,000,000, position 8,000,000 and
                                    // length 3,000,000, the copy gets 2,000,000.
                                    long endTimeUS = Math.min(getmTotalDurationMs() - startCurrent, event.getEndTime());
                                    matterEvent.setStartTime(startCurrent);
                                    matterEvent.setEndTime(endTimeUS);
                                    matterEvent.setId(UUID.randomUUID().toString());
                                    addChartlet(matterEvent);
                                    return;
                                }
                            }
                        } else if (currentTrack.getTrackType() == 0) {
                            for (MatterEvent event : videoObject.getVideoPath()) {
                                if (TextUtils.equals(currentLayer.getTag(), event.getId())) {
                                    MatterEvent matterEvent = ParcelHelper.copy(event);
                                    matterEvent.setId(UUID.randomUUID().toString());
                                    // A main-video copy is appended at the end of the concat track
                                    // by addVideo.
                                    addVideo(matterEvent);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 删除图层
     */
    public void deleteLayer() {
        // Removes the events whose id matches the selected layer from the list for its track type,
        // then removes the layer from the player asynchronously. Music uses currentAudioLayer. The
        // other types need currentLayer and show an error message when none is selected.
        try {
            if (currentTrack != null) {
                if (currentTrack.getTrackType() == 4) {
                    // Iterator.remove allows deleting while walking the list, and every event with
                    // that id is removed.
                    for (Iterator<MatterEvent> iterator = videoObject.getMusicPath().iterator(); iterator.hasNext(); ) {
                        MatterEvent event = iterator.next();
                        if (TextUtils.equals(event.getId(), currentAudioLayer.getTag().toString())) {
                            iterator.remove();
                        }
                    }
                    composition.removeAudioLayerAsync(currentAudioLayer);
                } else {
                    if (currentLayer == null) {
                        if (viewStateChange != null) {
                            viewStateChange.showProxyError("当前未选中图层");
                        }
                        return;
                    }
                    if (currentTrack.getTrackType() == 0) {
                        for (Iterator<MatterEvent> iterator = videoObject.getVideoPath().iterator(); iterator.hasNext(); ) {
                            MatterEvent matterEvent = iterator.next();
                            if (TextUtils.equals(matterEvent.getId(), currentLayer.getTag())) {
                                iterator.remove();
                            }
                        }
                        // The main clip's transition is cancelled before the layer itself is
                        // removed.
                        currentLayer.cancelTransition();
                        composition.removeLayerAsync(currentLayer);
                    } else if (currentTrack.getTrackType() == 2) {
                        for (Iterator<MatterEvent> iterator = videoObject.getVideoMatterPath().iterator(); iterator.hasNext(); ) {
                            MatterEvent matterEvent = iterator.next();
                            if (TextUtils.equals(matterEvent.getId(), currentLayer.getTag())) {
                                iterator.remove();
                            }
                        }
                        composition.removeLayerAsync(currentLayer);
                    } else if (currentTrack.getTrackType() == 3) {
                        for (Iterator<MatterEvent> iterator = videoObject.getChartletPath().iterator(); iterator.hasNext(); ) {
                            MatterEvent matterEvent = iterator.next();
                            if (TextUtils.equals(matterEvent.getId(), currentLayer.getTag())) {
                                iterator.remove();
                            }
                        }
                        composition.removeLayerAsync(currentLayer);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置音乐
     */
    public void setVolume(float volume) {
        // Sets the volume on the selected layer. The value is also stored on the matching event
        // for music, main-video and picture-in-picture tracks; for other overlay types only the
        // layer changes.
        try {
            if (currentTrack != null) {
                if (currentTrack.getTrackType() == 4) {
                    if (currentAudioLayer != null) {
                        currentAudioLayer.setAudioVolume(volume);
                        for (MatterEvent matterEvent : videoObject.getMusicPath()) {
                            if (TextUtils.equals(matterEvent.getId(), (CharSequence) currentAudioLayer.getTag())) {
                                matterEvent.setVolume(volume);
                            }
                        }
                    }
                } else {
                    if (currentLayer != null) {
                        currentLayer.setAudioVolume(volume);
                        if (currentTrack.getTrackType() == 0) {
                            for (MatterEvent matterEvent : videoObject.getVideoPath()) {
                                if (TextUtils.equals(matterEvent.getId(), currentLayer.getTag())) {
                                    matterEvent.setVolume(volume);
                                }
                            }
                        } else if (currentTrack.getTrackType() == 2) {
                            for (MatterEvent matterEvent : videoObject.getVideoMatterPath()) {
                                if (TextUtils.equals(matterEvent.getId(), currentLayer.getTag())) {
                                    matterEvent.setVolume(volume);
                                }
                            }
                        }
                    } else {
                        if (viewStateChange != null) {
                            viewStateChange.showProxyError("当前未选中图层");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 关闭音乐
     */
    public void closeVolume(boolean delay) {
        // With delay true every concat layer is muted. With false each layer gets back the volume
        // saved on the main-video event at the same index, so videoPath and the concat layers must
        // stay in the same order. Any exception ends the loop silently.
        try {
            for (int i = 0; i < composition.getAllConcatLayers().size(); i++) {
                MatterEvent matterEvent = videoObject.getVideoPath().get(i);
                LSOLayer lsoLayer = composition.getAllConcatLayers().get(i);
                if (delay) {
                    lsoLayer.setAudioVolume(0);
                } else {
                    lsoLayer.setAudioVolume(matterEvent.getVolume());
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 选中轨道
     */
    public void getCurrentlayer(TrackBean trackBean) {
        // Chooses the track that the edit methods act on. Matching compares layer tags with the
        // track id: concat layers for type 0, audio layers for type 4, and overlay layers for any
        // other type. When several layers share the tag, the last one found is kept.
        if (trackBean != null) {
            try {
                // Cleared first, and touch is turned off on every layer, so only the matched layer
                // ends up draggable and selected.
                currentLayer = null;
                currentTrack = trackBean;
                composition.setAllLayerTouchEnable(false);
                if (trackBean.getTrackType() == 0) {//主视频
                    for (LSOLayer lsoLayer : composition.getAllConcatLayers()) {
                        if (lsoLayer.getTag().equals(trackBean.getId())) {
                            lsoLayer.setTouchEnable(true);
                            lsoLayer.setSelected(true);
                            currentLayer = lsoLayer;
                        }
                    }
                } else if (trackBean.getTrackType() == 4) {//音乐
                    for (LSOAudioLayer lsoAudioLayer : composition.getAllAudioLayers()) {
                        if (lsoAudioLayer.getTag().equals(trackBean.getId())) {
                            currentAudioLayer = lsoAudioLayer;
                        }
                    }
                } else {
                    for (LSOLayer lsoLayer : composition.getAllOverLayLayers()) {
                        if (lsoLayer.getTag().equals(trackBean.getId())) {
                            lsoLayer.setTouchEnable(true);
                            lsoLayer.setSelected(true);
                            currentLayer = lsoLayer;
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    public long getmTotalDurationMs() {
        return mTotalDurationMs;
    }

    /**
     * 播放第一帧视频
     */
    public void playFirstFrame() {
        // Runs only when the player's layout is valid. It starts the preview and tells the view
        // playback is paused. It also starts the dub player, which addMainVideoLayer pauses again
        // through pause().
        if (composition.isLayoutValid()) {
            if (dubManager != null) {
                dubManager.videoStart();
            }
            composition.startPreview(true);
            if (viewStateChange != null) {
                viewStateChange.onCompositionViewPause();
            }
        }
    }

    /**
     * 设置播放进度
     */
    public void seekTo(long timeMs) {
        // The argument goes to the player as microseconds, and the dub player receives it divided
        // by 1000; for example 2,500,000 becomes 2500. Each side is skipped when absent.
        if (composition != null) {
            composition.seekToTimeUs(timeMs);
        }
        if (dubManager != null) {
            dubManager.videoSeekTo((int) (timeMs / 1000));
        }
    }

    /**
     * 播放
     */
    public void play() {
        // Playback restarts from zero when the completion listener flagged the end or the position
        // has reached the duration. For example, position 10,000,000 with duration 10,000,000
        // replays.
        boolean replay = playEnd || composition != null && composition.getCurrentPositionUs() >= composition.getDurationUs();
        if (replay) {//已到结尾，重新播放
            playEnd = false;
            seekTo(0);
            if (composition != null) {
                composition.start();
                if (dubManager != null) {
                    dubManager.videoStart();
                }
                if (viewStateChange != null) {
                    viewStateChange.onCompositionViewPlay();
                }
            }
        } else {
            if (composition != null) {
                composition.start();
                if (dubManager != null) {
                    dubManager.videoStart();
                }
                if (viewStateChange != null) {
                    viewStateChange.onCompositionViewPlay();
                }
            }
        }
    }

    /**
     * 页面恢复回调
     */
    public void onResume() {
        // Once the player resumes asynchronously it is paused if it is playing, so returning to
        // the page does not restart playback. An exception falls back to pause(), which also
        // pauses the dub.
        composition.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
                try {
                    if (composition.isPlaying()) {
                        composition.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pause();
                }
            }
        });
    }

    /**
     * 暂停
     */
    public void pause() {
        // The dub player is paused even when the video is not playing; the view is notified only
        // when the video actually was playing.
        if (dubManager != null) {
            dubManager.videoPause();
        }
        if (composition != null && composition.isPlaying()) {
            composition.pause();
            if (viewStateChange != null) {
                viewStateChange.onCompositionViewPause();
            }
        }
    }

    public boolean isRunning() {
        return composition.isRunning();
    }

    public boolean isPlay() {
        return composition.isPlaying();
    }

    /**
     * 释放所有资源
     */
    public void release() {
        // Stops the dub, destroys and cancels the player, and empties and drops every layer list.
        // After this call getMainLayerSize returns 0.
        if (dubManager != null) {
            dubManager.videoStop();
        }
        if (composition != null) {
            composition.onDestroy();
            composition.cancel();
        }
        if (bgLayer != null) {
            bgLayer = null;
        }

        if (videoLayer != null) {
            videoLayer.clear();
            videoLayer = null;
        }

        if (childVideolayer != null) {
            childVideolayer.clear();
            childVideolayer = null;
        }

        if (musicLayer != null) {
            musicLayer.clear();
            musicLayer = null;
        }

        if (chartletLayer != null) {
            chartletLayer.clear();
            chartletLayer = null;
        }
    }

    /**
     * 获取所有主视频图层的缩略图
     */
    public Observable<ThumbEntity> getVideoThumbnails() {
        // Emits, on the main thread, one ThumbEntity per main clip holding its first and last
        // thumbnails. A clip whose first or last bitmap is null or zero width completes without an
        // item, so consumers must handle missing tags. flatMap merges the async results, so items
        // need not come in clip order.
        return Observable.fromIterable((List<LSOLayer>) composition.getAllConcatLayers())
                .subscribeOn(Schedulers.io())
                .flatMap(lsoLayer -> Observable.<ThumbEntity>create(emitter -> {
                    ThumbEntity entity = new ThumbEntity();
                    entity.setTag(lsoLayer.getTag());
                    List<Bitmap> list = new ArrayList<>();
                    lsoLayer.getThumbnailAsync(new LSOLayer.onGetLayerThumbNailListener() {
                        @Override
                        public void onThumbnail(Bitmap bmp) {
                            if (bmp != null && bmp.getWidth() > 0) {
                                list.add(bmp);
                                // The last thumbnail is requested only after the first arrives,
                                // which keeps the list in first-then-last order.
                                if (list.size() == 1) {//加载完第一帧
                                    lsoLayer.getLastThumbnailAsync(new LSOLayer.onGetLayerThumbNailListener() {
                                        @Override
                                        public void onThumbnail(Bitmap bmp) {
                                            if (bmp != null && bmp.getWidth() > 0) {
                                                list.add(bmp);
                                                // An item is emitted only once both frames are
                                                // present.
                                                if (list.size() == 2) {
                                                    entity.setBitmaps(list);
                                                    emitter.onNext(entity);
                                                    emitter.onComplete();
                                                }
                                            } else {
                                                emitter.onComplete();
                                            }
                                        }
                                    });
                                }
                            } else {
                                emitter.onComplete();
                            }
                        }
                    });
                }))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 预设最终导出比例
     */
    @Override
    public void onRatioChange(ScreenRatioEnum screenRatioEnum) {
        // Acts only when the ratio really changes and a player exists. Each listed enum maps to
        // the LSORatioType of the same ratio, and anything else maps to original. The choice is
        // saved on videoObject before onCreateAsync resizes the canvas, and the callback gives the
        // view the new width and height.
        if (videoObject != null && screenRatioEnum != videoObject.getScreenRatioEnum() && composition != null) {
            LSORatioType displayRatioType = null;
            if (screenRatioEnum == ScreenRatioEnum.ratio_16_9) {
                displayRatioType = LSORatioType.RATIO_16_9;
            } else if (screenRatioEnum == ScreenRatioEnum.ratio_9_16) {
                displayRatioType = LSORatioType.RATIO_9_16;
            } else if (screenRatioEnum == ScreenRatioEnum.ratio_1_1) {
                displayRatioType = LSORatioType.RATIO_1_1;
            } else if (screenRatioEnum == ScreenRatioEnum.ratio_3_4) {
                displayRatioType = LSORatioType.RATIO_3_4;
            } else if (screenRatioEnum == ScreenRatioEnum.ratio_4_3) {
                displayRatioType = LSORatioType.RATIO_4_3;
            } else {
                displayRatioType = LSORatioType.RATIO_ORIGINAL;
            }
            if (displayRatioType != null) {
                videoObject.setScreenRatioEnum(screenRatioEnum);
                composition.onCreateAsync(displayRatioType, () -> {
                    if (viewStateChange != null) {
                        viewStateChange.onSwitchRatioDone(screenRatioEnum, composition.getWidth(), composition.getHeight());
                    }
                });
            } else if (viewStateChange != null) {
                viewStateChange.showProxyError("不支持此比例画幅");
            }
        }

    }

    /**
     * 获取当前比例
     */
    @Override
    public ScreenRatioEnum getRatioFromLayer() {
        // Falls back to ScreenRatioEnum.clear when no edit object is set.
        return videoObject != null ? videoObject.getScreenRatioEnum() : ScreenRatioEnum.clear;
    }

    /**
     * 获取画中画成员的缩略图
     */
    public Single<Map<String, List<Bitmap>>> getPipThumbnails() {
        // Builds a map from tag to bitmaps for the overlay layers. Each layer's source emits once
        // its thumbnail listener has delivered two bitmaps, which are added without null checks.
        // toMap emits only after every layer's source completes, and a duplicate tag keeps the
        // later entry.
        return Observable.fromIterable((List<LSOLayer>) composition.getAllOverLayLayers()).subscribeOn(Schedulers.io())
                .flatMap(lsoLayer -> Observable.create(new ObservableOnSubscribe<ThumbEntity>() {
                    @Override
                    public void subscribe(ObservableEmitter<ThumbEntity> emitter) throws Exception {
                        ThumbEntity entity = new ThumbEntity();
                        entity.setTag(lsoLayer.getTag());
                        List<Bitmap> list = new ArrayList<>();
                        lsoLayer.getThumbnailAsync(new LSOLayer.onGetLayerThumbNailListener() {
                            @Override
                            public void onThumbnail(Bitmap bmp) {
                                list.add(bmp);
                                if (list.size() == 2) {
                                    entity.setBitmaps(list);
                                    emitter.onNext(entity);
                                    emitter.onComplete();
                                }
                            }
                        });
                    }
                }))
                .toMap(s -> s.getTag(), s -> s.getBitmaps())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置转场效果
     *
     * @param mask 转场遮罩文件路径
     * @param tag  主视频图层的标识
     */
    public void setTransitionMask(String mask, String tag) {
        // Finds the main clip by tag, keeping the last match. A missing mask file means no
        // transition, so any existing one is cancelled. Otherwise the old transition is cancelled,
        // the new mask is set with a length of 1,000,000 µs, and it is played at once as a
        // preview.
        LSOLayer lsoLayer = null;
        for (LSOLayer layer : composition.getAllConcatLayers()) {
            if (TextUtils.equals(tag, layer.getTag())) {
                lsoLayer = layer;
            }
        }
        if (lsoLayer == null) {
            return;
        }
        if (!FileUtil.isFileExists(mask)) {
            lsoLayer.cancelTransition();
            return;
        }
        if (lsoLayer != null) {
            lsoLayer.cancelTransition();
        }
        try {
            lsoLayer.setTransitionMaskPath(mask);
            lsoLayer.setTransitionDurationUs(1000000);
            lsoLayer.playTransition();
        } catch (Exception e) {
        }
    }

    /**
     * 添加音乐
     */
    public void addMusic(MatterEvent matterEvent) {
        // The event is stored first, so a not-running player has it in videoObject when
        // startDrawPad is posted 500 ms later. new Handler() binds to the calling thread's looper,
        // so this must be called from a looper thread such as the main thread.
        videoObject.getMusicPath().add(matterEvent);
        if (!isRunning()) {
            new Handler().postDelayed(() -> startDrawPad(true, false), 500);
            return;
        }
        if (videoObject == null || composition == null || matterEvent == null) {
            return;
        }
        if (musicLayer == null) {
            musicLayer = new ArrayList<>();
        }
        // The audio layer is created on an IO thread. Loading is shown on subscribe and hidden on
        // completion or error, and success also reports track type 4 with delay false.
        addDisposable(Observable.create(emitter -> {
            try {
                // The layer is placed at showTime and trimmed to the event's source range. Its tag
                // holds the event id that every later lookup relies on.
                LSOAudioLayer lsoAudioLayer = composition.addAudioLayer(matterEvent.getPath(), matterEvent.getShowTime());
                lsoAudioLayer.setAudioVolume(matterEvent.getVolume());
                lsoAudioLayer.setTag(matterEvent.getId());
                lsoAudioLayer.setCutDurationUs(matterEvent.getStartTime(), matterEvent.getEndTime());
                lsoAudioLayer.setStartTimeOfComp(matterEvent.getShowTime());
                musicLayer.add(lsoAudioLayer);
                emitter.onNext(lsoAudioLayer);
                emitter.onComplete();
            } catch (Exception e) {
                Logger.e("添加音乐失败");
                Logger.e(e.getMessage());
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            onConnectVideoListener.onCompleteResult(4, matterEvent, false);
        }, throwable -> {
            if (viewStateChange != null) {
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
        }));
    }

    /***
     * 添加贴图
     * @param chartEvent 贴图资源
     */
    public void addChartlet(MatterEvent chartEvent) {
        // Unlike music, the sticker layer is created synchronously on the calling thread. A path
        // ending in gif becomes a non-looping GIF layer; any other path becomes a bitmap layer.
        // startTime is the composition start and endTime the display length. Size is width and
        // height times scale, so 200×100 at scale 1.5 gives 300×150.
        videoObject.getChartletPath().add(chartEvent);
        if (!isRunning()) {
            new Handler().postDelayed(() -> startDrawPad(true, false), 500);
            return;
        }
        if (videoObject == null || composition == null || chartEvent == null) {
            return;
        }
        if (chartletLayer == null) {
            chartletLayer = new ArrayList<>();
        }
        try {
            // Touch is turned off on every layer before the new sticker is added.
            composition.setAllLayerTouchEnable(false);
            //动画贴图
            if (!TextUtils.isEmpty(chartEvent.getPath()) && chartEvent.getPath().endsWith("gif")) {
                LSOAsset lsoAsset = new LSOAsset(chartEvent.getPath());
                LSOLayer lsoLayer = composition.addGifLayer(lsoAsset, chartEvent.getStartTime());
                lsoLayer.setLooping(false);
                lsoLayer.setTag(chartEvent.getId());
                lsoLayer.setDisplayDurationUs(chartEvent.getEndTime());
                lsoLayer.setPosition(chartEvent.getCenter().x, chartEvent.getCenter().y);
                lsoLayer.setScaledValue(chartEvent.getWidth() * chartEvent.getScale(), chartEvent.getHeight() * chartEvent.getScale());
                lsoLayer.setRotation(chartEvent.getDegree());
                chartletLayer.add(lsoLayer);
            } else {
                LSOAsset lsoAsset = new LSOAsset(chartEvent.getPath());
                LSOLayer lsoLayer = composition.addBitmapLayer(lsoAsset, chartEvent.getStartTime());
                lsoLayer.setTag(chartEvent.getId());
                lsoLayer.setDisplayDurationUs(chartEvent.getEndTime());
                lsoLayer.setPosition(chartEvent.getCenter().x, chartEvent.getCenter().y);
                lsoLayer.setScaledValue(chartEvent.getWidth() * chartEvent.getScale(), chartEvent.getHeight() * chartEvent.getScale());
                lsoLayer.setRotation(chartEvent.getDegree());
                chartletLayer.add(lsoLayer);
            }
            // Reports track type 3 with delay false. A failure is only logged.
            onConnectVideoListener.onCompleteResult(3, chartEvent, false);
        } catch (Exception e) {
            Logger.e("添加贴图失败");
        }
    }

    /**
     * Restores every saved music event as an audio layer during a build and reports each one with
     * delay true. The first failure stops the loop and sends code 48 to the view; events added
     * before it stay in place.
     */
    public void addMusic() {
        if (composition == null || videoObject == null || videoObject.getMusicPath() == null || videoObject.getMusicPath().size() <= 0) {
            return;
        }
        if (musicLayer == null) {
            musicLayer = new ArrayList<>();
        }
        try {
            for (int i = 0; i < videoObject.getMusicPath().size(); i++) {
                MatterEvent matterEvent = videoObject.getMusicPath().get(i);
                LSOAudioLayer lsoAudioLayer = composition.addAudioLayer(matterEvent.getPath(), matterEvent.getShowTime());
                lsoAudioLayer.setAudioVolume(matterEvent.getVolume());
                lsoAudioLayer.setCutDurationUs(matterEvent.getStartTime(), matterEvent.getEndTime());
                lsoAudioLayer.setTag(matterEvent.getId());
                musicLayer.add(lsoAudioLayer);
                onConnectVideoListener.onCompleteResult(4, matterEvent, true);
            }
        } catch (Exception e) {
            viewStateChange.layerChangeError(48);
        }
    }

    /**
     * Restores every saved sticker with touch and selection off, using the same placement rules as
     * the single add. The first failure stops the loop, logs the message and sends code 64.
     */
    public void addChartlet() {
        if (composition == null || videoObject == null || videoObject.getChartletPath() == null || videoObject.getChartletPath().size() <= 0) {
            return;
        }
        if (chartletLayer == null) {
            chartletLayer = new ArrayList<>();
        }
        try {
            for (int i = 0; i < videoObject.getChartletPath().size(); i++) {
                MatterEvent matterEvent = videoObject.getChartletPath().get(i);
                //动画贴图
                if (!TextUtils.isEmpty(matterEvent.getPath()) && matterEvent.getPath().endsWith("gif")) {
                    LSOAsset lsoAsset = new LSOAsset(matterEvent.getPath());
                    LSOLayer lsoLayer = composition.addGifLayer(lsoAsset, matterEvent.getStartTime());
                    lsoLayer.setLooping(false);
                    lsoLayer.setTouchEnable(false);
                    lsoLayer.setSelected(false);
                    lsoLayer.setDisplayDurationUs(matterEvent.getEndTime());
                    lsoLayer.setPosition(matterEvent.getCenter().x, matterEvent.getCenter().y);
                    lsoLayer.setScaledValue(matterEvent.getWidth() * matterEvent.getScale(), matterEvent.getHeight() * matterEvent.getScale());
                    lsoLayer.setRotation(matterEvent.getDegree());
                    lsoLayer.setTag(matterEvent.getId());
                    chartletLayer.add(lsoLayer);
                    onConnectVideoListener.onCompleteResult(3, matterEvent, true);
                } else {
                    LSOAsset lsoAsset = new LSOAsset(matterEvent.getPath());
                    LSOLayer lsoLayer = composition.addBitmapLayer(lsoAsset, matterEvent.getStartTime());
                    lsoLayer.setTouchEnable(false);
                    lsoLayer.setSelected(false);
                    lsoLayer.setDisplayDurationUs(matterEvent.getEndTime());
                    lsoLayer.setPosition(matterEvent.getCenter().x, matterEvent.getCenter().y);
                    lsoLayer.setScaledValue(matterEvent.getWidth() * matterEvent.getScale(), matterEvent.getHeight() * matterEvent.getScale());
                    lsoLayer.setRotation(matterEvent.getDegree());
                    lsoLayer.setTag(matterEvent.getId());
                    chartletLayer.add(lsoLayer);
                    onConnectVideoListener.onCompleteResult(3, matterEvent, true);
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
            viewStateChange.layerChangeError(64);
        }
    }

    /**
     * Applies videoObject's background to the player. The previous background layer is removed
     * first, so switching types never leaves two. Blur sets a blurred video frame as the player's
     * background bitmap; bitmap and custom_bitmap load the file as a layer kept in bgLayer; color
     * sets a plain color. The other background types change nothing here. The return value is
     * bgLayer, which stays null for blur and color.
     */
    @Override
    protected LSOLayer addBgLayer(LSOEditPlayer lsoConcatCompositionView) {
        try {
            if (lsoConcatCompositionView != null && videoObject != null && videoObject.getBlurVideoBackground() != null) {
                if (bgLayer != null) {
                    lsoConcatCompositionView.removeLayerAsync(bgLayer);
                    bgLayer = null;
                }
                switch (videoObject.getBlurVideoBackground().getBackgroundType()) {
                    case blur://模糊背景
                        // The frame is extracted only when the cached bitmap is gone or unusable.
                        if (blurBg == null || !BitmapUtil.isBitmapEnable(blurBg.get())) {
                            try {
                                Bitmap frame;
                                File blurFile;
                                // MediaMetadataRetriever reads a frame from the video at
                                // videoObject's file path. The finally block releases the
                                // retriever even if reading fails.
                                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                try {
                                    mmr.setDataSource(videoObject.getFilePath());
                                    frame = mmr.getFrameAtTime();
                                } finally {
                                    mmr.release();
                                }
                                // The frame is saved as a quality-50 JPEG in the picture cache and
                                // recycled, and the cached bitmap is decoded back from that file.
                                // Any failure leaves blurBg unchanged, and the check below then
                                // skips the blur.
                                blurFile = new File(FileUtil.getPicCachePath(), "blur_frame.jpeg");
                                try (FileOutputStream out = new FileOutputStream(blurFile)) {
                                    frame.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                } finally {
                                    BitmapUtil.recycleBitmap(frame);
                                }
                                blurBg = new WeakReference<>(BitmapFactory.decodeFile(blurFile.getAbsolutePath()));
                            } catch (Exception e) {
                            }
                        }
                        if (blurBg != null && blurBg.get() != null && BitmapUtil.isBitmapEnable(blurBg.get())) {
                            // The stored blur level is mapped by getStatisBlurLevel, then the
                            // frame is blurred and resized for the player. This happens on every
                            // call, even when the frame was cached.
                            lsoConcatCompositionView.setBackGroundBitmap(BitmapUtil.resizeImageForLanSo(BitmapUtil.blurBitmap(App.instance, blurBg.get(), BlurVideoBackground.getStatisBlurLevel(videoObject.getBlurVideoBackground().getBlurLevel()))));
                        }
                        break;
                    case bitmap://图片背景
                    case custom_bitmap:
                        bgLayer = lsoConcatCompositionView.setBackGroundBitmapPath(videoObject.getBlurVideoBackground().getPath());
                        break;
                    case color://颜色背景
                        lsoConcatCompositionView.setBackgroundColor(videoObject.getBlurVideoBackground().getColor());
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Background layers never take touch, so dragging cannot pick them.
        if (bgLayer != null) {
            bgLayer.setTouchEnable(false);
        }
        return bgLayer;
    }


    /**
     * 添加主视频轨道
     *
     * @param autoPlay 添加完后是否自动播放
     */
    @Override
    protected List<LSOLayer> addMainVideoLayer(LSOEditPlayer lsoConcatCompositionView, final boolean autoPlay, final boolean isExport) {
        // Starts loading the main clips asynchronously and returns at once. The returned list is
        // whatever videoLayer holds at that moment; the completion listener fills it later.
        if (lsoConcatCompositionView != null && videoObject != null && videoObject.getVideoPath() != null) {
            try {
                startTimeMs = System.currentTimeMillis();
                // When playback ends, the dub is paused, the view is told, and playEnd makes the
                // next play call start over.
                lsoConcatCompositionView.setOnPlayCompletedListener(() -> {
                    if (dubManager != null) {
                        dubManager.videoPause();
                    }
                    if (viewStateChange != null) {
                        viewStateChange.onCompositionViewPause();
                    }
                    playEnd = true;
                });
                lsoConcatCompositionView.prepareConcatAssets(new OnAddAssetProgressListener() {
                    @Override
                    public void onAddAssetProgress(int progress, int cur, int total) {
                        if (onConnectVideoListener != null) {
                            onConnectVideoListener.onProgress(progress, cur, total);
                        }
                    }

                    @Override
                    public void onAddAssetCompleted(List<LSOLayer> list, boolean success) {
                        // Layers arrive in videoPath order, and layer i is tagged with event i's
                        // id. Every later id lookup on main clips depends on this index pairing.
                        videoLayer = list;
                        for (int i = 0; i < videoLayer.size(); i++) {
                            LSOLayer lsoLayer = videoLayer.get(i);
                            lsoLayer.setTouchEnable(false);
                            lsoLayer.setSelected(false);
                            lsoLayer.setTag(videoObject.getVideoPath().get(i).getId());
                            lsoLayer.setRotation(videoObject.getVideoPath().get(i).getDegree());
                            // Scale multiplies the layer's own size; 1080×1920 at 0.5 gives
                            // 540×960.
                            lsoLayer.setScaledValue(lsoLayer.getLayerWidth() * videoObject.getVideoPath().get(i).getScale(), lsoLayer.getLayerHeight() * videoObject.getVideoPath().get(i).getScale());
                            if (videoObject.getVideoPath().get(i).getCenter() != null) {
                                lsoLayer.setPosition(videoObject.getVideoPath().get(i).getCenter().x, videoObject.getVideoPath().get(i).getCenter().y);
                            }
                            // Video clips are trimmed to startTime through endTime only when
                            // endTime is positive, so 0 keeps the whole source. For images,
                            // endTime is the display length.
                            if (FileUtil.isVideoDocument(videoObject.getVideoPath().get(i).getPath())) {
                                if (videoObject.getVideoPath().get(i).getEndTime() > 0) {
                                    lsoLayer.setCutDurationUs(videoObject.getVideoPath().get(i).getStartTime(), videoObject.getVideoPath().get(i).getEndTime());
                                }
                            } else {
                                lsoLayer.setDisplayDurationUs(videoObject.getVideoPath().get(i).getEndTime());
                            }
                        }
                        lsoConcatCompositionView.setLooping(false);
                        lsoConcatCompositionView.setAllLayerTouchEnable(false);
                        if (onConnectVideoListener != null) {
                            onConnectVideoListener.onComplete();
                        }
                        long endTimeMs = System.currentTimeMillis();
                        long dutTimes = endTimeMs - startTimeMs;
                        // With autoPlay the clips start playing. Otherwise the first frame is
                        // shown and playback is then paused.
                        if (autoPlay) {
                            play();
                        } else {
                            playFirstFrame();
                            pause();
                        }
                        // Picture-in-picture restoration is posted 500 ms later on the main
                        // looper. With no picture-in-picture events the build skips straight to
                        // stickers and music.
                        new Handler().postDelayed(() -> {
                            if (videoObject.getVideoMatterPath().size() > 0) {
                                addChildVideoLayer(lsoConcatCompositionView, isExport);
                            } else {
                                addTempLayer(isExport);
                            }
                        }, 500);
                    }
                });
            } catch (Exception e) {
                Logger.e("资源异常");
                viewStateChange.layerChangeError(16);
            }
        }
        return videoLayer;
    }


    @Override
    protected List<LSOLayer> addSubAudioLayer(LSOEditPlayer lsoConcatCompositionView) {
        return null;
    }

    @Override
    protected List<LSOLayer> addChildVideoLayer(LSOEditPlayer lsoConcatCompositionView, final boolean isExport) {
        // Starts the chained picture-in-picture load at index 0 with a fresh childVideolayer. When
        // there is no player, edit object or list, it goes straight to addTempLayer.
        if (lsoConcatCompositionView != null && videoObject != null && videoObject.getVideoMatterPath() != null) {
            childVideolayer = new ArrayList<>();
            addChileVideo(0, defaultdelayUs, videoObject.getVideoMatterPath(), isExport);
        } else {
            addTempLayer(isExport);
        }
        return childVideolayer;
    }

    /**
     * Stickers do not come through this hook; addTempLayer restores them after the
     * picture-in-picture clips.
     */
    @Override
    protected List<LSOLayer> addChartletLayer(LSOEditPlayer lsoConcatCompositionView) {
        return null;
    }


    @Override
    protected LSOLayer addSubLayer(LSOEditPlayer lsoConcatCompositionView) {
        return null;
    }

    @Override
    protected void setLayerPos(LSOEditPlayer lsoConcatCompositionView) {
    }


    /**
     * 添加新视频资源
     *
     * @param mo 资源对象
     */
    public void addVideo(MatterEvent mo) {
        // The event is stored first, then its asset is inserted at the current total duration,
        // which appends it to the end of the concat track.
        videoObject.getVideoPath().add(mo);
        if (!isRunning()) {
            new Handler().postDelayed(() -> startDrawPad(true, false), 500);
            return;
        }
        try {
            List<LSOAsset> lsoAssets = new ArrayList<>();
            lsoAssets.add(new LSOAsset(mo.getPath()));
            composition.insertConcatAssetWithTime(lsoAssets, composition.getDurationUs(), new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int progress, int cur, int total) {
                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onProgress(progress, cur, total);
                    }
                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer> list, boolean success) {
                    try {
                        LSOLayer lsoLayer = list.get(0);
                        lsoLayer.setAudioVolume(mo.getVolume());
                        lsoLayer.setTag(mo.getId());
                        // A trim is applied only when the saved span exceeds 1000 µs. For images
                        // the later call sets the display length again from endTime alone, and
                        // that later value is what remains.
                        if (mo.getEndTime() - mo.getStartTime() > 1000) {
                            if (FileUtil.isVideoDocument(mo.getPath())) {
                                lsoLayer.setCutDurationUs(mo.getStartTime(), mo.getEndTime());
                            } else {
                                lsoLayer.setDisplayDurationUs(mo.getEndTime() - mo.getStartTime());
                            }
                        }
                        lsoLayer.setRotation(mo.getDegree());
                        lsoLayer.setScaledValue(lsoLayer.getLayerWidth() * mo.getScale(), lsoLayer.getLayerHeight() * mo.getScale());
                        if (mo.getCenter() != null) {
                            lsoLayer.setPosition(mo.getCenter().x, mo.getCenter().y);
                        }
                        if (FileUtil.isVideoDocument(mo.getPath())) {
                            if (mo.getEndTime() > 0) {
                                lsoLayer.setCutDurationUs(mo.getStartTime(), mo.getEndTime());
                            }
                        } else {
                            lsoLayer.setDisplayDurationUs(mo.getEndTime());
                        }
                        // videoLayer must already hold the first load's list, so this runs after
                        // the main clips are loaded. The new layer is reported as track type 0.
                        videoLayer.add(lsoLayer);
                        if (onConnectVideoListener != null) {
                            onConnectVideoListener.onCompleteResult(0, mo, false);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("资源添加失败");
        }
    }

    /**
     * 替换视频资源
     *
     * @param mo 资源对象
     */
    public void replaceLayer(MatterEvent mo) {
        // When the player is not running, the event whose id equals the selected track id is
        // replaced in videoObject and a rebuild is posted. Otherwise the new file's type chooses
        // video or image replacement on the live player.
        if (!isRunning()) {
            try {
                for (int i = 0; i < videoObject.getVideoPath().size(); i++) {
                    if (TextUtils.equals(videoObject.getVideoPath().get(i).getId(), currentTrack.getId())) {
                        videoObject.getVideoPath().set(i, mo);
                        new Handler().postDelayed(() -> startDrawPad(true, false), 500);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        } else {
            if (FileUtil.isVideoDocument(mo.getPath())) {
                replaceVideo(mo);
            } else {
                replaceBitmap(mo);
            }
        }
    }

    /**
     * 替换视频资源
     *
     * @param mo 资源对象
     */
    public void replaceVideo(MatterEvent mo) {
        // Swaps the event at the selected layer's position in videoPath and retags the old layer
        // before the asynchronous replace, then seeks to 0. When the new layer arrives the old one
        // is removed and currentLayer points at the new layer, so later edits act on it.
        try {
            if (currentLayer == null) {
                if (viewStateChange != null) {
                    viewStateChange.showProxyError("当前未选中图层");
                }
                return;
            }
            LSOAsset lsoAsset = new LSOAsset(mo.getPath());
            for (int i = 0; i < videoObject.getVideoPath().size(); i++) {
                if (TextUtils.equals(videoObject.getVideoPath().get(i).getId(), currentLayer.getTag())) {
                    videoObject.getVideoPath().set(i, mo);
                    currentLayer.setTag(mo.getId());
                }
            }
            seekTo(0);
            composition.replaceConcatLayerAsync(lsoAsset, currentLayer, new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int progress, int cur, int total) {
                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onProgress(progress, cur, total);
                    }
                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer> list, boolean success) {
                    try {
                        composition.removeLayerAsync(currentLayer);
                        currentLayer = list.get(0);
                        currentLayer.setTag(mo.getId());
                        if (onConnectVideoListener != null) {
                            onConnectVideoListener.onComplete();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("资源替换失败");
        }
    }

    /**
     * 替换图片资源
     *
     * @param mo 资源对象
     */
    public void replaceBitmap(MatterEvent mo) {
        // Same flow as replaceVideo without the seek. The new layer's display length is also set
        // from the event's endTime.
        try {
            if (currentLayer == null) {
                if (viewStateChange != null) {
                    viewStateChange.showProxyError("当前未选中图层");
                }
                return;
            }
            LSOAsset lsoAsset = new LSOAsset(mo.getPath());
            for (int i = 0; i < videoObject.getVideoPath().size(); i++) {
                if (TextUtils.equals(videoObject.getVideoPath().get(i).getId(), currentLayer.getTag())) {
                    videoObject.getVideoPath().set(i, mo);
                    currentLayer.setTag(mo.getId());
                }
            }
            composition.replaceConcatLayerAsync(lsoAsset, currentLayer, new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int progress, int cur, int total) {
                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onProgress(progress, cur, total);
                    }
                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer> list, boolean success) {
                    try {
                        composition.removeLayerAsync(currentLayer);
                        currentLayer = list.get(0);
                        currentLayer.setTag(mo.getId());
                        currentLayer.setDisplayDurationUs(mo.getEndTime());
                        if (onConnectVideoListener != null) {
                            onConnectVideoListener.onComplete();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("资源替换失败");
        }
    }

    /**
     * 添加画中画资源
     *
     * @param position 画中画资源的下标
     */
    public void addChileVideo(final int position, final long delayUs, final List<MatterEvent> finalList, boolean isExport) {
        // Loads picture-in-picture events one at a time: each completion calls this again with
        // position + 1, and reaching the end of the list hands over to addTempLayer. A saved
        // showTime is used as the start. Otherwise the first clip starts at delayUs, and each
        // later clip starts after the previous start plus the 3,000,000 µs gap plus the previous
        // clip's length.
        try {
            if (position == finalList.size()) {
                addTempLayer(isExport);
                return;
            }
            MatterEvent mo = finalList.get(position);
            long delayTimeUs = delayUs;
            if (mo.getShowTime() > 0) {
                delayTimeUs = mo.getShowTime();
            } else if (position != 0) {
                // For example, a previous start of 3,000,000 and a previous cut of 0 to 4,000,000
                // give 3,000,000 + 3,000,000 + 4,000,000 = 10,000,000.
                delayTimeUs = delayTimeUs + defaultdelayUs + (finalList.get(position - 1).getEndTime() - finalList.get(position - 1).getStartTime());
            }
            // A clip whose end would pass the main total is not added. That clip and every later
            // one are removed from finalList, which is videoObject's own list when called from
            // addChildVideoLayer. With total 10,000,000, start 7,000,000 and endTime 4,000,000,
            // 11,000,000 exceeds the total and the clip is dropped.
            if (mo.getEndTime() + delayTimeUs > getmTotalDurationMs()) {
                Logger.e("子视频长度超过主视频长度，不再添加。position=" + position);
                for (int i = finalList.size() - 1; i >= position; i--) {//移除比当前大的素材
                    finalList.remove(i);
                }
                if (onConnectVideoListener != null) {
                    onConnectVideoListener.onChildError("画中画添加失败:画中画超过主视频长度");
                }
                addTempLayer(isExport);
                return;
            }
            Logger.e("添加起始时间：" + delayTimeUs);
            LSOAsset lsoAsset = new LSOAsset(mo.getPath());
            long finalDelayTimeUs = delayTimeUs;
            composition.addAssetAsync(lsoAsset, delayTimeUs, new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int progress, int cur, int total) {
                    if (onConnectVideoListener != null) {
                        // Progress reports the clip number and list size rather than the player's
                        // own counts.
                        onConnectVideoListener.onProgress(progress, position + 1, finalList.size());
                    }
                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer> list, boolean success) {
                    try {
                        LSOLayer lsoLayer = list.get(0);
                        lsoLayer.setTag(finalList.get(position).getId());
                        lsoLayer.setAudioVolume(mo.getVolume());
                        // The computed start is saved as showTime, so the next build uses it
                        // directly.
                        finalList.get(position).setShowTime(finalDelayTimeUs);
                        if (mo.getEndTime() - mo.getStartTime() > 1000) {
                            lsoLayer.setCutDurationUs(mo.getStartTime(), mo.getEndTime());
                        }
                        lsoLayer.setRotation(mo.getDegree());
                        lsoLayer.setScaledValue(lsoLayer.getLayerWidth() * mo.getScale(), lsoLayer.getLayerHeight() * mo.getScale());
                        if (mo.getCenter() != null) {
                            lsoLayer.setPosition(mo.getCenter().x, mo.getCenter().y);
                        }
                        childVideolayer.add(lsoLayer);
                        composition.setAllLayerTouchEnable(false);
                        // onChildComplete fires once, after the last clip's layer is set up.
                        if (onConnectVideoListener != null && position == finalList.size() - 1) {
                            onConnectVideoListener.onChildComplete(false);
                        }
                        addChileVideo(position + 1, finalDelayTimeUs, finalList, isExport);
                    } catch (Exception e) {
                        Logger.e("画中画添加异常：" + e.getMessage());
                        // A failure while setting up one layer still moves on to the next clip, so
                        // one bad clip does not stop the chain.
                        addChileVideo(position + 1, finalDelayTimeUs, finalList, isExport);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("资源异常");
            // An exception before the asset request reports code 32 to the view.
            viewStateChange.layerChangeError(32);
        }
    }

    /**
     * 添加画中画资源
     */
    public void addChileVideo(MatterEvent mo, boolean isAdd, long current) {
        // Adds or replaces one picture-in-picture item on the live player. The event is stored
        // with showTime set to current first. When the player is not running only a rebuild is
        // posted, and image files are handed to addChileBitmap.
        mo.setShowTime(current);
        videoObject.getVideoMatterPath().add(mo);
        if (!isRunning()) {
            new Handler().postDelayed(() -> startDrawPad(true, false), 500);
            return;
        }
        if (!FileUtil.isVideoDocument(mo.getPath())) {
            addChileBitmap(mo, isAdd);
            return;
        }
        try {
            long delayTimeUs = 0;
            // isAdd true places the clip at the play position. False copies the start, cut,
            // volume, position, scale and rotation from currentLayer; that layer is removed once
            // the new one is ready.
            if (isAdd) {
                delayTimeUs = composition.getCurrentTimeUs();
                mo.setShowTime(composition.getCurrentTimeUs());
            } else {
                if (currentLayer == null) {
                    if (viewStateChange != null) {
                        viewStateChange.showProxyError("当前未选中图层");
                    }
                    return;
                }
                mo.setShowTime(currentLayer.getStartTimeOfComp());
                mo.setStartTime(currentLayer.getCutStartTimeUs());
                mo.setEndTime(currentLayer.getCutEndTimeUs());
                mo.setVolume(currentLayer.getAudioVolume());
                mo.setCenter(new BgPoint(currentLayer.getPositionX(), currentLayer.getPositionY()));
                // Scale is stored as the layer's width divided by the composition width, the
                // inverse of how the new layer is sized below.
                mo.setScale(currentLayer.getLayerWidth() / composition.getCompWidth());
                mo.setDegree(currentLayer.getRotation());
                delayTimeUs = currentLayer.getStartTimeOfComp();
            }
            LSOAsset lsoAsset = new LSOAsset(mo.getPath());
            composition.addAssetAsync(lsoAsset, delayTimeUs, new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int progress, int cur, int total) {
                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onProgress(progress, cur, total);
                    }
                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer> list, boolean success) {
                    try {
                        LSOLayer lsoLayer = list.get(0);
                        lsoLayer.setAudioVolume(mo.getVolume());
                        lsoLayer.setTag(mo.getId());
                        if (mo.getEndTime() - mo.getStartTime() > 1000) {
                            lsoLayer.setCutDurationUs(mo.getStartTime(), mo.getEndTime());
                        }
                        lsoLayer.setRotation(mo.getDegree());
                        lsoLayer.setScaledValue(lsoLayer.getLayerWidth() * mo.getScale(), lsoLayer.getLayerHeight() * mo.getScale());
                        if (mo.getCenter() != null) {
                            lsoLayer.setPosition(mo.getCenter().x, mo.getCenter().y);
                        }
                        if (!isAdd && currentLayer != null) {
                            composition.removeLayerAsync(currentLayer);
                        }
                        if (childVideolayer == null) {
                            childVideolayer = new ArrayList<>();
                        }
                        childVideolayer.add(lsoLayer);
                        composition.setAllLayerTouchEnable(false);
                        if (onConnectVideoListener != null) {
                            // Reports track type 2 with delay false.
                            onConnectVideoListener.onCompleteResult(2, mo, false);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("资源异常");
        }
    }

    /**
     * 添加画中画
     */
    public void addChileBitmap(MatterEvent mo, boolean isAdd) {
        // Image overlays are added synchronously. A new one starts at the play position with a
        // default display length of 3,000,000 µs; here startTime is the composition start and
        // endTime the length. A replacement copies those values from currentLayer. The layer is
        // tracked in chartletLayer and reported as track type 2, and failures are only logged.
        try {
            if (isAdd) {
                mo.setStartTime(composition.getCurrentTimeUs());
                mo.setEndTime(3 * 1000 * 1000);//默认3秒
            } else {
                if (currentLayer == null) {
                    if (viewStateChange != null) {
                        viewStateChange.showProxyError("当前未选中图层");
                    }
                    return;
                }
                mo.setStartTime(currentLayer.getStartTimeOfComp());
                mo.setEndTime(currentLayer.getDisplayDurationUs());
                mo.setVolume(currentLayer.getAudioVolume());
                mo.setCenter(new BgPoint(currentLayer.getPositionX(), currentLayer.getPositionY()));
                mo.setScale(currentLayer.getLayerWidth() / composition.getCompWidth());
                mo.setDegree(currentLayer.getRotation());
            }
            LSOAsset lsoAsset = new LSOAsset(mo.getPath());
            LSOLayer lsoLayer = composition.addBitmapLayer(lsoAsset, mo.getStartTime());
            lsoLayer.setTag(mo.getId());
            lsoLayer.setDisplayDurationUs(mo.getEndTime());
            lsoLayer.setPosition(mo.getCenter().x, mo.getCenter().y);
            lsoLayer.setScaledValue(lsoLayer.getLayerWidth() * mo.getScale(), lsoLayer.getLayerHeight() * mo.getScale());
            lsoLayer.setRotation(mo.getDegree());
            chartletLayer.add(lsoLayer);
            onConnectVideoListener.onCompleteResult(2, mo, false);
        } catch (Exception e) {
            Logger.e("资源异常");
        }
    }

    /**
     * 初始化 LSOEditPlayer
     */
    @Override
    public boolean initComposition(LSOEditPlayer lsoConcatCompositionView) {
        // Connects the player's progress, time, error, duration and touch listeners to this proxy
        // and the view. Returns false in every case, including after a successful setup.
        if (lsoConcatCompositionView == null) {
            return false;
        }
        // These listeners call viewStateChange without a null check, so it must be set before the
        // player starts reporting.
        lsoConcatCompositionView.setOnLanSongSDKPlayProgressListener((percent, total) -> viewStateChange.playProgress(percent, total));
        lsoConcatCompositionView.setOnTimeChangedListener((layer, time) -> viewStateChange.viewTimeChange(layer, time));
        lsoConcatCompositionView.setOnErrorListener(what -> Logger.e("蓝松sdk错误信息ID=" + what));
        // Whenever the composition length changes, the total is recomputed. Any overlay or audio
        // layer that would run past the new total is removed from the player and from every saved
        // list, and the removed ids go to the view in one call.
        lsoConcatCompositionView.setOnDurationChangedListener(time -> {
            Logger.e("视频长度发生改变：" + time);
            viewStateChange.durationChange(time);
            updateTotalDurationUs();
            List<String> ids = new ArrayList<>();
            for (int i = 0; composition != null && composition.getAllOverLayLayers() != null && i < composition.getAllOverLayLayers().size(); i++) {
                LSOLayer lsoLayer = composition.getAllOverLayLayers().get(i);
                long originDuration = lsoLayer.getOriginalDurationUs();
                // Overlays are checked by their original source length. With total 10,000,000, a
                // layer at 7,000,000 lasting 4,000,000 reaches 11,000,000 and is removed.
                if (lsoLayer.getStartTimeOfComp() + originDuration > mTotalDurationMs) {//overlay层
                    composition.removeLayerAsync(lsoLayer);
                    deleteTrackBeanDatas(lsoLayer.getTag());
                    ids.add(lsoLayer.getTag());
                }
            }
            for (int i = 0; composition != null && composition.getAllAudioLayers() != null && i < composition.getAllAudioLayers().size(); i++) {
                LSOAudioLayer lsoAudioLayer = composition.getAllAudioLayers().get(i);
                // Audio layers are checked by their display length instead.
                long originDuration = lsoAudioLayer.getDisplayDurationUs();
                if (lsoAudioLayer.getStartTimeOfComp() + originDuration > mTotalDurationMs) {//音乐层
                    composition.removeAudioLayerAsync(lsoAudioLayer);
                    deleteTrackBeanDatas((String) lsoAudioLayer.getTag());
                    ids.add((String) lsoAudioLayer.getTag());
                }
            }
            if (ids.size() > 0) {
                viewStateChange.removeLayerId(ids);
            }
        });
        lsoConcatCompositionView.setOnLayerTouchEventListener(new OnLanSongSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {
                // Touching a layer makes it the current layer, whatever track is currently
                // selected.
                currentLayer = lsoLayer;
            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float scaleX, float scaleY) {
            }

            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float x, float y) {
            }

            @Override
            public void onLayerTouchUp() {
                // On release, the current layer's times are written back to the event list chosen
                // by currentTrack's type, and the view is asked to save state. Main clips store
                // the cut end for concat video and the display length otherwise; overlays store
                // the cut and show time; stickers store start and length.
                if (currentLayer != null && currentLayer.getTag() != null && currentTrack != null) {
                    if (currentTrack.getTrackType() == 0) {
                        for (int i = 0; videoObject != null && videoObject.getVideoPath() != null && i < videoObject.getVideoPath().size(); i++) {
                            if (TextUtils.equals(videoObject.getVideoPath().get(i).getId(), currentLayer.getTag())) {
                                videoObject.getVideoPath().get(i).setStartTime(currentLayer.getCutStartTimeUs());
                                if (currentLayer.isConcatVideoLayer()) {
                                    videoObject.getVideoPath().get(i).setEndTime(currentLayer.getCutEndTimeUs());
                                } else {
                                    videoObject.getVideoPath().get(i).setEndTime(currentLayer.getDisplayDurationUs());
                                }
                            }
                        }
                    } else if (currentTrack.getTrackType() == 2) {
                        for (int i = 0; videoObject != null && videoObject.getVideoMatterPath() != null && i < videoObject.getVideoMatterPath().size(); i++) {
                            if (TextUtils.equals(videoObject.getVideoMatterPath().get(i).getId(), currentLayer.getTag())) {
                                videoObject.getVideoMatterPath().get(i).setStartTime(currentLayer.getCutStartTimeUs());
                                videoObject.getVideoMatterPath().get(i).setEndTime(currentLayer.getCutEndTimeUs());
                                videoObject.getVideoMatterPath().get(i).setShowTime(currentLayer.getStartTimeOfComp());
                            }
                        }
                    } else if (currentTrack.getTrackType() == 3) {
                        for (int i = 0; videoObject != null && videoObject.getChartletPath() != null && i < videoObject.getChartletPath().size(); i++) {
                            if (TextUtils.equals(videoObject.getChartletPath().get(i).getId(), currentLayer.getTag())) {
                                videoObject.getChartletPath().get(i).setStartTime(currentLayer.getStartTimeOfComp());
                                videoObject.getChartletPath().get(i).setEndTime(currentLayer.getDisplayDurationUs());
                            }
                        }
                    }
                    viewStateChange.saveLayerStatus();
                }
            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float angle) {
            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float x, float y, float z) {

            }
        });
        return false;
    }

    /**
     * Removes every event with this id from all four lists, because callers only know the layer
     * tag, not which list the event came from.
     */
    private void deleteTrackBeanDatas(String id) {
        for (Iterator<MatterEvent> iterator = videoObject.getMusicPath().iterator(); iterator.hasNext(); ) {
            MatterEvent matterEvent = iterator.next();
            if (TextUtils.equals(matterEvent.getId(), id)) {
                iterator.remove();
            }
        }
        for (Iterator<MatterEvent> iterator = videoObject.getChartletPath().iterator(); iterator.hasNext(); ) {
            MatterEvent matterEvent = iterator.next();
            if (TextUtils.equals(matterEvent.getId(), id)) {
                iterator.remove();
            }
        }
        for (Iterator<MatterEvent> iterator = videoObject.getVideoPath().iterator(); iterator.hasNext(); ) {
            MatterEvent matterEvent = iterator.next();
            if (TextUtils.equals(matterEvent.getId(), id)) {
                iterator.remove();
            }
        }
        for (Iterator<MatterEvent> iterator = videoObject.getVideoMatterPath().iterator(); iterator.hasNext(); ) {
            MatterEvent matterEvent = iterator.next();
            if (TextUtils.equals(matterEvent.getId(), id)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onStickerTimeLineChange(long startTime, long endTime) {
        // Stickers store a length, so the end is converted: start 2,000,000 and end 5,000,000 give
        // 3,000,000.
        setDisplayDurationUs(startTime, endTime - startTime);
    }

    @Override
    public void onPipTimeLineChange(long originStartTime, long originEndTime, long startTime, long endTime) {
        // All three timeline callbacks share setCutDurationUs, which branches on the selected
        // track type.
        setCutDurationUs(originStartTime, originEndTime, startTime, endTime);
    }

    @Override
    public void onMainVideoTimeLineChange(long originStartTime, long originEndTime, long startTime, long endTime) {
        setCutDurationUs(originStartTime, originEndTime, startTime, endTime);
    }

    @Override
    public void onMusicTimeLineChange(long originStartTime, long originEndTime, long startTime, long endTime) {
        setCutDurationUs(originStartTime, originEndTime, startTime, endTime);
    }

    /**
     * 更新总长度
     */
    public void updateTotalDurationUs() {
        // Recomputed from zero each time, then saved on videoObject as its duration.
        mTotalDurationMs = 0;
        for (int i = 0; composition.getAllConcatLayers() != null && i < composition.getAllConcatLayers().size(); i++) {
            long originDuration = composition.getAllConcatLayers().get(i).getDisplayDurationUs();
            mTotalDurationMs += originDuration;
        }
        videoObject.setDuration(mTotalDurationMs);
    }

    /**
     * 去除背景
     */
    public void onClearBg() {
        // Runs only when a background or foreground is set. The background is replaced with the
        // background_52 preset, then applied live or posted as a rebuild.
        if (videoObject != null && composition != null && (videoObject.getBlurVideoBackground() != null || videoObject.getForceGround() != null)) {
            videoObject.setBlurVideoBackground(new BlurVideoBackground(PureBackgroundEnum.background_52));
            if (!isRunning()) {
                new Handler().postDelayed(() -> startDrawPad(true, false), 500);
                return;
            }
            addBgLayer(composition);
            setLayerPos(composition);
        }
    }

    /**
     * 额外背景
     */
    public void onExtraBg(BlurVideoBackground blurVideoBackground) {
        if (blurVideoBackground == null || composition == null || videoObject == null) {
            return;
        }
        // change starts true, so the new background counts as different unless the current one has
        // the same type and the same key field. The key field is the blur level for blur, the path
        // for gif, video, bitmap and custom_bitmap, and the color for color. For mv only the path
        // and mask path are compared, not the type.
        boolean change = true;
        BlurVideoBackground blur = videoObject.getBlurVideoBackground();
        if (blur != null) {
            switch (blur.getBackgroundType()) {
                case blur:
                    if (blur.getBlurLevel() == blurVideoBackground.getBlurLevel() && blur.getBackgroundType() == blurVideoBackground.getBackgroundType()) {
                        change = false;
                    }
                    break;
                case gif:
                case video:
                    if (TextUtils.equals(blurVideoBackground.getPath(), blur.getPath()) && blur.getBackgroundType() == blurVideoBackground.getBackgroundType()) {
                        change = false;
                    }
                    break;
                case color:
                    if (blur.getColor() == blurVideoBackground.getColor() && blur.getBackgroundType() == blurVideoBackground.getBackgroundType()) {
                        change = false;
                    }
                    break;
                case mv:
                    if (TextUtils.equals(blurVideoBackground.getPath(), blur.getPath()) && TextUtils.equals(blur.getMaskPath(), blurVideoBackground.getMaskPath())) {
                        change = false;
                    }
                    break;
                case bitmap:
                case custom_bitmap:
                    if (TextUtils.equals(blurVideoBackground.getPath(), blur.getPath()) && blur.getBackgroundType() == blurVideoBackground.getBackgroundType()) {
                        change = false;
                    }
                    break;
            }
        }
        if (!change) {//背景未改变
            return;
        }
        videoObject.setBlurVideoBackground(blurVideoBackground);
        if (!isRunning()) {
            new Handler().postDelayed(() -> startDrawPad(true, false), 500);
            return;
        }
        addBgLayer(composition);
        setLayerPos(composition);
    }

    /**
     * 模糊背景
     *
     * @param pureBackgroundEnum 模糊背景
     */
    public void onBlurBg(PureBackgroundEnum pureBackgroundEnum) {
        onChange(pureBackgroundEnum);
    }

    /**
     * 更换背景
     *
     * @param pureBackgroundEnum 自带纯背景颜色
     */
    public void onChange(PureBackgroundEnum pureBackgroundEnum) {
        // background_clear drops a color or blur background and keeps any other type, but counts
        // as a change either way, so the background is reapplied. background_more returns without
        // effect. Other presets create a background, or update a differing one to blur or plain
        // color.
        if (videoObject == null || pureBackgroundEnum == null) {
            return;
        }
        boolean change = false;
        if (pureBackgroundEnum == PureBackgroundEnum.background_clear) {
            BlurVideoBackground blur = videoObject.getBlurVideoBackground();
            if (blur != null && (blur.getBackgroundType() == BackgroundType.color || blur.getBackgroundType() == BackgroundType.blur)) {
                videoObject.setBlurVideoBackground(null);
                change = true;
            } else {
                change = true;
            }
        } else if (pureBackgroundEnum == PureBackgroundEnum.background_more) {
            return;
        } else {
            BlurVideoBackground backgroundEl = videoObject.getBlurVideoBackground();
            if (backgroundEl == null) {
                backgroundEl = new BlurVideoBackground(pureBackgroundEnum);
                videoObject.setBlurVideoBackground(backgroundEl);
                change = true;
            } else if (!backgroundEl.isEquals(pureBackgroundEnum)) {
                if (pureBackgroundEnum.isBlur()) {
                    backgroundEl.updateBlur(pureBackgroundEnum);
                } else {
                    backgroundEl.setBackgroundType(BackgroundType.color);
                    backgroundEl.setColor(pureBackgroundEnum.getColor());
                }
                change = true;
            }
        }
        if (!change) {//背景未改变
            return;
        }
        if (!isRunning()) {
            new Handler().postDelayed(() -> startDrawPad(true, false), 500);
            return;
        }
        // Applied on an IO thread with loading shown. A 10-second timeout ends the wait through
        // the error path, which, like completion, only hides loading.
        addDisposable(Observable.create(emitter -> {
            addBgLayer(composition);
            setLayerPos(composition);
            emitter.onNext(true);
            emitter.onComplete();
        }).timeout(10 * 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
        }, throwable -> viewStateChange.loadProxyComplete(), () -> viewStateChange.loadProxyComplete(), disposable -> viewStateChange.showProxyLoading()));
    }

    /**
     * 图片资源
     *
     * @param picBackgroundEnum 图片资源
     */
    public void onGifChange(ImgBeans picBackgroundEnum) {
        // Sets a video background from a downloaded item. Clear drops the background only when it
        // is a video. The same local path as the current one counts as no change, and any other
        // path switches the background to video. The live apply waits 500 ms and times out after
        // 10 seconds.
        if (videoObject != null) {
            boolean change = false;
            BlurVideoBackground backgroundEl = videoObject.getBlurVideoBackground();
            if (picBackgroundEnum.isMore()) {//引导更多背景
                return;
            } else if (picBackgroundEnum.isClear()) {//引导清除背景
                if (backgroundEl != null && backgroundEl.getBackgroundType() == BackgroundType.video) {
                    videoObject.setBlurVideoBackground(null);
                }
                change = true;
            } else {
                if (backgroundEl == null) {
                    backgroundEl = new BlurVideoBackground(picBackgroundEnum.getLocalSourcePath());
                    videoObject.setBlurVideoBackground(backgroundEl);
                    change = true;
                } else if (TextUtils.equals(picBackgroundEnum.getLocalSourcePath(), backgroundEl.getPath())) {
                    change = false;
                } else {
                    backgroundEl.setBackgroundType(BackgroundType.video);
                    backgroundEl.setPath(picBackgroundEnum.getLocalSourcePath());
                    change = true;
                }
            }
            if (!change) {
                return;
            }
            if (!isRunning()) {
                new Handler().postDelayed(() -> startDrawPad(true, false), 500);
                return;
            }
            addDisposable(Observable.create(emitter -> {
                addBgLayer(composition);
                setLayerPos(composition);
                emitter.onNext(true);
                emitter.onComplete();
            }).delay(500, TimeUnit.MILLISECONDS).timeout(10 * 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            }, throwable -> viewStateChange.loadProxyComplete(), () -> viewStateChange.loadProxyComplete(), disposable -> viewStateChange.showProxyLoading()));

        }
    }

    /**
     * 更换背景
     *
     * @param mv3DBean 3D资源
     */
    public void on3DChange(MV3DBean mv3DBean) {
        if (videoObject == null || mv3DBean == null) {
            return;
        }
        if (mv3DBean.isMore()) {//引导更多背景
            return;
        }
    }


    /**
     * 更换背景
     *
     * @param picBackgroundEnum 热门资源资源
     */
    public void onHotChange(ResourceBean picBackgroundEnum) {
        // Same flow as onGifChange, but for image backgrounds, using the resource's local path and
        // type bitmap. Clear drops only a bitmap background.
        if (videoObject != null) {
            boolean change = false;
            BlurVideoBackground backgroundEl = videoObject.getBlurVideoBackground();
            if (picBackgroundEnum.isMore()) {//引导更多背景
                return;
            } else if (picBackgroundEnum.isClear()) {//引导清除背景
                if (backgroundEl != null && backgroundEl.getBackgroundType() == BackgroundType.bitmap) {
                    videoObject.setBlurVideoBackground(null);
                }
                change = true;
            } else {
                if (backgroundEl == null) {
                    backgroundEl = new BlurVideoBackground(picBackgroundEnum.getLocalPath());
                    videoObject.setBlurVideoBackground(backgroundEl);
                    change = true;
                } else if (TextUtils.equals(picBackgroundEnum.getLocalPath(), backgroundEl.getPath())) {
                    change = false;
                } else {
                    backgroundEl.setBackgroundType(BackgroundType.bitmap);
                    backgroundEl.setPath(picBackgroundEnum.getLocalPath());
                    change = true;
                }
            }
            if (!change) {
                return;
            }
            if (!isRunning()) {
                new Handler().postDelayed(() -> startDrawPad(true, false), 500);
                return;
            }
            addDisposable(Observable.create(emitter -> {
                addBgLayer(composition);
                setLayerPos(composition);
                emitter.onNext(true);
                emitter.onComplete();
            }).delay(500, TimeUnit.MILLISECONDS).timeout(10 * 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            }, throwable -> viewStateChange.loadProxyComplete(), () -> viewStateChange.loadProxyComplete(), disposable -> viewStateChange.showProxyLoading()));

        }
    }

    /**
     * 更换背景
     *
     * @param picBackgroundEnum 网络图片资源
     */
    public void onChange(ImgBeans picBackgroundEnum) {
        // Image background from a picture item. Here clear is checked before more, and a null item
        // is ignored.
        if (videoObject != null && picBackgroundEnum != null) {
            boolean change = false;
            BlurVideoBackground backgroundEl = videoObject.getBlurVideoBackground();
            if (picBackgroundEnum.isClear()) {//引导清除背景
                if (backgroundEl != null && backgroundEl.getBackgroundType() == BackgroundType.bitmap) {
                    videoObject.setBlurVideoBackground(null);
                }
                change = true;
            } else if (picBackgroundEnum.isMore()) {//引导更多背景
                return;
            } else {
                if (backgroundEl == null) {
                    backgroundEl = new BlurVideoBackground(picBackgroundEnum.getLocalPath());
                    videoObject.setBlurVideoBackground(backgroundEl);
                    change = true;
                } else if (TextUtils.equals(backgroundEl.getPath(), picBackgroundEnum.getLocalPath())) {
                    change = false;
                } else {
                    backgroundEl.setBackgroundType(BackgroundType.bitmap);
                    backgroundEl.setPath(picBackgroundEnum.getLocalPath());
                    change = true;
                }
            }
            if (!change) {
                return;
            }
            if (!isRunning()) {
                new Handler().postDelayed(() -> startDrawPad(true, false), 500);
                return;
            }
            addDisposable(Observable.create(emitter -> {
                addBgLayer(composition);
                setLayerPos(composition);
                emitter.onNext(true);
                emitter.onComplete();
            }).delay(500, TimeUnit.MILLISECONDS).timeout(10 * 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            }, throwable -> viewStateChange.loadProxyComplete(), () -> viewStateChange.loadProxyComplete(), disposable -> viewStateChange.showProxyLoading()));

        }
    }

    /**
     * Last build stage. After 500 ms, stickers and then music are restored on an IO thread.
     * Completion tells the view the build finished, passing isExport through; an error hides
     * loading and shows a toast.
     */
    private void addTempLayer(final boolean isExport) {
        addDisposable(Observable.create(emitter -> {
            addChartlet();
            addMusic();
            emitter.onNext(true);
            emitter.onComplete();
        }).delay(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
        }, throwable -> {
            if (viewStateChange != null) {
                viewStateChange.loadProxyComplete();
            }
            ToastUtil.showToast("资源异常请重试", Gravity.CENTER);
        }, () -> {
            if (viewStateChange != null) {
                viewStateChange.onResumeSuccess(isExport);
            }
        }, disposable -> {
            if (viewStateChange != null) {
                viewStateChange.showProxyLoading();
            }
        }));
    }

    /**
     * 移除配音
     */
    public void removeDub() {
        // Stops the dub and drops the manager, so play, pause, seek and release stop driving it.
        try {
            if (dubManager != null) {
                dubManager.videoStop();
            }
            dubManager = null;
        } catch (Exception e) {
        }
    }

    /**
     * 设置配音音量
     *
     * @param value 配音音量
     */
    public void setDubVolume(float value) {
        try {
            if (this.dubManager != null) {
                this.dubManager.setVideoVolume(value);
            }
        } catch (Exception e) {
            viewStateChange.showProxyError("应用配音音量失败:" + e.getMessage());
        }
    }

    /**
     * 是否拥有配音管理
     */
    public boolean hasDubManager() {
        // True only when a manager exists and it reports content.
        return dubManager != null && dubManager.hasContent();
    }

    /**
     * 添加配音
     *
     * @param concat 配音资源
     */
    public void addDub(DubMusicConcat concat) {
        // Ignored unless the audio file exists, and an existing manager is reused. When the
        // MediaPlayer is ready it is set not to loop and given the saved volume. Both players are
        // then sought to 0 and started, so voice and video begin together.
        if (videoObject == null || concat == null || concat.getAudio() == null || !FileUtil.isFileExists(concat.getAudio().getPath())) {
            return;
        }
        if (dubManager == null) {
            dubManager = new MediaManager();
        }
        dubManager.prepare(concat.getAudio().getPath(), new TaskListener<MediaPlayer>() {
            @Override
            public void onComplete(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(false);
                dubManager.setVideoVolume(concat.getAudio().getVolume());
                seekTo(0);
                if (!isPlay()) {
                    play();
                }
            }

            @Override
            public void onError(MediaPlayer mediaPlayer) {
                if (viewStateChange != null) {
                    viewStateChange.showProxyError("应用配音失败,请稍候重试");
                }
            }
        });
    }

    /**
     * Reports build and edit results. The code in onCompleteResult is the track type: 0 main, 2
     * picture-in-picture, 3 sticker, 4 music. delay is true for items restored during a build and
     * false for single edits.
     */
    public interface OnConnectVideoListener {
        /**
         * Called with the player's progress values, except in addChileVideo(int...), which passes
         * the clip number and list size.
         */
        void onProgress(int code, int cur, int total);

        void onCompleteResult(int code, MatterEvent matterEvent, boolean delay);

        default void onChildError(String msg) {
        }

        void onComplete();

        void onChildComplete(boolean delay);
    }

    /**
     * Pairs a layer tag with its thumbnails; for main clips the list holds the first and last
     * frames.
     */
    public static class ThumbEntity {
        String       tag;
        List<Bitmap> bitmaps;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public List<Bitmap> getBitmaps() {
            return bitmaps;
        }

        public void setBitmaps(List<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
        }
    }
}
