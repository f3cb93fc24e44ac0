/*
 * Keeps the state of one editing session on top of an LSOEditPlayer: an ordered list of joined
 * video clips (ConnectLayer) and a list of overlays (TotalLayer) such as stickers,
 * picture-in-picture, subtitles, audio and effects. Methods that add, insert or replace clips ask
 * the player to do the work asynchronously; their completion callbacks then mirror the result into
 * connectLayers, renumber positions, notify listeners and call updateInfo to recompute totals.
 * currentPosition picks the clip that per-clip operations act on, and it is moved by taps
 * (checkLayer) or by playback time (autoChangeCurrentPosition). recordAllOperation turns the whole
 * state into JSON, and loadVideoCache replays such a record onto clips already present:
 * synchronous steps first, then a chain of asynchronous reverse, PiP and MV-effect steps that ends
 * in onLoadCacheEnd.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;

import cn.valmevik.sayingwrod.ui.model.layer.CommonLayer;
import cn.valmevik.sayingwrod.ui.model.layer.ConnectLayer;
import cn.valmevik.sayingwrod.ui.model.layer.LSCoordinatePointLine;
import cn.valmevik.sayingwrod.ui.model.layer.RecordKeyFrameOperation;
import cn.valmevik.sayingwrod.ui.model.layer.RecordLayerOperation;
import cn.valmevik.sayingwrod.ui.model.layer.RecordPlayerOperation;
import cn.valmevik.sayingwrod.ui.model.layer.TotalLayer;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.alibaba.fastjson.JSON;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOGreenMattingType;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSORatioType;
import com.lansosdk.box.OnAddAssetProgressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnVideoReverseListener;
import com.lansosdk.videoeditor.LSOEditPlayer;

import java.util.ArrayList;
import java.util.List;

public class BaseCompositionManager {
    /**
     * Taken from the player in the constructor; used to decode drawable resources and to copy
     * bundled audio assets when a record is restored.
     */
    private Context context;
    private LSOEditPlayer editPlayer;
    /**
     * Index into connectLayers. The getters treat any value out of range, including -1, as
     * "nothing selected" and return null.
     */
    private int currentPosition = 0;                                           //当前的VideoLayer位置
    /**
     * Kept in playback order; the insert and delete paths renumber every ConnectLayer so its
     * stored position equals its list index.
     */
    private List<ConnectLayer> connectLayers = new ArrayList<>();       //已连接视频视频Layer列表
    /**
     * Each TotalLayer gets the list size at creation time as its index; deletions do not renumber
     * the remaining entries.
     */
    private List<TotalLayer> addedLayers = new ArrayList<>();           //可添加的Layers,有图片贴纸层，画中画层，MV特效层，音频层,字体层
    /**
     * Sum of getDuration over all clips, rebuilt by updateInfo. Default start times for stickers,
     * GIFs and subtitles are measured back from this value.
     */
    private long mTotalDurationUs = 0;
    /**
     * Set to true by the first cut and never cleared within this class.
     */
    private boolean isCutoffVideo = false;                                     //判断是否为裁剪合成

    /**
     * Remembers the last ratio handed to setVideoSizeRatio; the player itself is rebuilt through
     * onCreateAsync.
     */
    private LSORatioType lsoRatioType = LSORatioType.RATIO_NONE;

    /**
     * 3,000,000 µs is 3 s; calculateInsertIndex ignores a transition overlap larger than this.
     */
    public static final long TRANSITION_MAX_DURATION = 3000000;                //转场最大时长

    private OnCurrentLayerChangeListener onCurrentLayerChangeListener;        //切换当前选中video layer监听
    private OnAddedLayerListener onAddedLayerListener;                      //视频Layer上的效果添加监听
    private OnConnectVideoEventListener onConnectVideoEventListener;          //连接视频时监听


    /**
     * Handed to each ConnectLayer when it is created, so clips created before the setter runs keep
     * whatever value this field held at that time.
     */
    private CommonLayer.OnPassKeyFrameListener onPassKeyFrameListener;         //经过关键帧时触发此方法
    private CommonLayer.OnKeyFrameListener onKeyFrameListener;                 //当前在哪一帧时触发此方法

    /**
     * An MV effect that is being previewed but not yet committed; null when nothing is pending.
     * Preview sets it, and complete or cancel clears it.
     */
    private LSOLayer mvEffect;
    /**
     * Asset paths of the pending mvEffect, kept so addLSOMvEffectComplete can store them on the
     * TotalLayer and recordAllOperation can save them.
     */
    private String mvColorPath = "";
    private String mvMaskPath = "";

    private int mVideoThumbnailsCount;
    private float mVideoThumbnailsWidth;

    /**
     * True on API level 29 or higher; fixed once in the constructor.
     */
    public boolean isQ;
    public boolean loadingVideoCache = false;

    /**
     * Stored by loadVideoCache so that the asynchronous restore steps, which run in callbacks
     * after loadVideoCache has returned, can still report progress.
     */
    private OnLoadVideoCacheListener onLoadVideoCacheListener;                 //加载视频操作

    /**
     * Cursor into asyncPlayerOperationIndexes; each completed PiP or effect step increments it
     * before starting the next step.
     */
    private int asyncPlayerOperationIndex = 0;                                 //加载异步播放器操作
    /**
     * Indexes into the record's element layers for "pip" and "effect" entries, collected by
     * loadVideoPlayerOperation because those need asynchronous loading.
     */
    private List<Integer> asyncPlayerOperationIndexes = new ArrayList<>();     //异步播放器操作Index集合

    /**
     * Cursor into asyncOperationIndexes; each completed reverse step increments it before the next
     * step starts.
     */
    private int asyncOperationIndex = 0;                                       //加载异步操作（倒放）
    /**
     * Clip indexes whose saved state says they were reversed, collected by loadVideoOperation.
     */
    private List<Integer> asyncOperationIndexes = new ArrayList<>();           //异步操作Index集合


    public LSOEditPlayer getEditPlayer() {
        return editPlayer;
    }

    public List<ConnectLayer> getConnectLayers() {
        return connectLayers;
    }

    public List<TotalLayer> getAddedLayers() {
        return addedLayers;
    }


    /**
     * Returns the player layer of the selected clip, or null when currentPosition is out of range
     * or the list is empty.
     */
    public LSOLayer getCurrentLayer() {
        if (currentPosition >= 0 && currentPosition < connectLayers.size()) {
            return connectLayers.get(currentPosition).getLsoConcatVideoLayer();
        }
        return null;
    }

    /**
     * Bounds-checked lookup returning null for a bad index. Many callers chain a call straight
     * onto the result, so they rely on the index being valid.
     */
    public LSOLayer getLayerByIndex(int index) {
        if (index >= 0 && index < connectLayers.size()) {
            return connectLayers.get(index).getLsoConcatVideoLayer();
        }
        return null;
    }

    public ConnectLayer getConnectLayer(int position) {
        if (position >= 0 && position < connectLayers.size()) {
            return connectLayers.get(position);
        }
        return null;
    }

    /**
     * Like getCurrentLayer but returns the wrapper, which holds the path, background, crop,
     * keyframe and effect state.
     */
    public ConnectLayer getCurrentConnectLayer() {
        if (currentPosition >= 0 && currentPosition < connectLayers.size()) {
            return connectLayers.get(currentPosition);
        }
        return null;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * The player must be non-null, because its context is read at once.
     */
    public BaseCompositionManager(LSOEditPlayer editPlayer) {
        this.editPlayer = editPlayer;
        this.context = editPlayer.getContext();
        // Build.VERSION_CODES.Q is API level 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //判断sdk版本是否是10
            isQ = true;
        } else {
            isQ = false;
        }
    }

    //根据点击的区域，确定currentPosition值
    public void checkLayer(int position) {
        unselectedAllLayer();
        if (position != -1 && position < connectLayers.size()) {
            getLayerByIndex(position).setSelected(true);
            if (currentPosition != position && onCurrentLayerChangeListener != null) {
                // Arguments here are (previous, new).
                onCurrentLayerChangeListener.onCurrentLayerChange(currentPosition, position, true);
            }
            currentPosition = position;
        }
    }

    //动态改变currentPosition
    public void autoChangeCurrentPosition(long timeUs) {
        // With one clip the position is forced to 0 and no listener is told.
        if (connectLayers.size() == 1) {
            currentPosition = 0;
            return;
        }
        for (int i = 0; i < connectLayers.size(); i++) {
            timeUs -= getLayerByIndex(i).getThumbnailDurationUs();
            if (timeUs <= 0) {
                if (currentPosition != i) {
                    // If the new clip has a transition and the time lies within its last
                    // transitionDuration, the loop stops without switching. Example: clips 5 s and
                    // 4 s, clip 1 transition 1 s, time 8.5 s gives a remainder of -0.5 s, and -0.5
                    // + 1 > 0, so currentPosition stays.
                    if (getConnectLayer(i).getTransitionDurationUs() != 0) {
                        if (timeUs + getConnectLayer(i).getTransitionDurationUs() > 0) {
                            break;
                        }
                    }
                    if (onCurrentLayerChangeListener != null) {
                        // Arguments here are (previous, new), the same order checkLayer uses.
                        onCurrentLayerChangeListener.onCurrentLayerChange(currentPosition, i, false);
                    }
                    currentPosition = i;
                }
                break;
            }

        }
    }

    /**
     * Rebuilds both sums from scratch. Every method that changes the clip list calls it last, so
     * listeners that read totals during their callbacks still see the old values.
     */
    public void updateInfo() {
        mTotalDurationUs = 0;
        mVideoThumbnailsWidth = 0;
        for (int i = 0; i < connectLayers.size(); i++) {
            mTotalDurationUs += connectLayers.get(i).getDuration();
            mVideoThumbnailsWidth += connectLayers.get(i).getThumbnailsWidth();
        }
    }

    //获取所有连接视频的所需的视频缩略图显示的开始时间
    public List<Integer> getAllVideoStartTime() {
        if (connectLayers == null || connectLayers.size() == 0) {
            return null;
        }
        List<Integer> durationList = new ArrayList<>();
        for (int i = 0; i < connectLayers.size(); i++) {
            int duration = (int) (connectLayers.get(i).getStartTimeUs() / 1000 / 1000);
            durationList.add(duration);
        }
        return durationList;
    }

    //获取相对总时长（片段总时长）
    public long getTotalDurationUs() {
        return mTotalDurationUs;
    }

    //获取裁剪的时长
    public long getCutDurationUs() {
        if (currentPosition != -1) {
            long timeUs = 0;
            for (int i = 0; i < connectLayers.size(); i++) {
                timeUs += connectLayers.get(i).getLsoConcatVideoLayer().getCutEndTimeUs() - connectLayers.get(i).getLsoConcatVideoLayer().getCutStartTimeUs();
            }
            return timeUs;
        }
        return -1;
    }

    //计算相对时间
    public long calculateRelativeTime(long atTimeUs) {
        if (currentPosition >= 1) {  //相对总时长精准
            long time = atTimeUs;
            for (int i = 0; i < currentPosition; i++) {
                time = time - getLayerByIndex(i).getThumbnailDurationUs();
                if (time < 0) {
                    return atTimeUs;
                }
                atTimeUs = atTimeUs - getLayerByIndex(i).getThumbnailDurationUs();
            }
        }
        return atTimeUs;

    }

    //计算视频片段插入index
    private int calculateInsertIndex(long timeUs) {
        long tmp = 0;//定义一个临时变量，用来存储相邻片段需要转场的时间

        if (timeUs != 0 || currentPosition != 0) {
            if (currentPosition >= 1) {  //如果转场nowTime - 前一个视频本身的durationCurrent > 0 转场起点为前一个片段的原始时长，否则 前一个片段prevLayer转场时长
                long durationCurrent = getLayerByIndex(currentPosition - 1).getThumbnailDurationUs();
                if (getLayerByIndex(currentPosition - 1).getTransitionStartTimeOfComp() != 0) {
                    if (Math.abs(durationCurrent - getLayerByIndex(currentPosition - 1).getTransitionStartTimeOfComp()) <= TRANSITION_MAX_DURATION) {
                        tmp = Math.abs(durationCurrent - getLayerByIndex(currentPosition - 1).getTransitionStartTimeOfComp());
                    }
                }
                // Makes timeUs relative to the selected clip, adding tmp just before the previous
                // clip is subtracted. Example: clips 6 s and 4 s, selected clip 1, previous
                // transition starting at 5 s gives tmp = 1 s. A playhead at 7 s gives 7 + 1 − 6 =
                // 2 s, which is at most (4 + 1) / 2 = 2.5 s, so the insert goes at 1; a playhead
                // at 9 s gives 4 s, so it goes at 2.
                int i = 0;
                while (i < currentPosition) {
                    if (i == currentPosition - 1) {
                        timeUs += tmp;
                    }
                    timeUs = timeUs - getLayerByIndex(i).getThumbnailDurationUs();
                    i++;
                }
                if (timeUs <= (getLayerByIndex(currentPosition).getThumbnailDurationUs() + tmp) / 2) {
                    return currentPosition;
                } else {
                    return currentPosition + 1;
                }
            } else {
                // For the first clip the playhead is already relative, so it is compared directly
                // with half that clip's length.
                if (timeUs <= getLayerByIndex(currentPosition).getThumbnailDurationUs() / 2) {
                    return currentPosition;
                } else {
                    return currentPosition + 1;
                }
            }
        }
        return currentPosition;
    }


    //根据传入的时间戳，计算出视频位置
    private int calculatePositionByTime(long timeUs) {
        for (int i = 0; i < connectLayers.size(); i++) {
            if (timeUs - connectLayers.get(i).getDuration() > 0) {
                timeUs = timeUs - connectLayers.get(i).getDuration();
            } else {
                return i;
            }
        }
        return connectLayers.size() - 1;
    }

    //合成功能代码
    private void addToConnectLayers(List<LSOLayer> layers, List<String> path) {
        int[] startTimes = new int[layers.size()];
        for (int i = 0; i < layers.size(); i++) {
            ConnectLayer connectLayer = new ConnectLayer(layers.get(i), connectLayers.size());
            connectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
            connectLayer.setOnKeyFrameListener(onKeyFrameListener);
            connectLayer.setPath(path.get(i));
            connectLayers.add(connectLayer);

            // The index the clip just received; the array collects these indexes, not times, for
            // onAddVideo.
            startTimes[i] = connectLayers.size() - 1;
        }
        // Fired only once the whole batch is in the list, so the listener sees every new index as
        // valid.
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onAddVideo(startTimes);
        }
        updateInfo();
    }

    //a/b视频替换
    private void replaceConnectLayer(LSOLayer layer, int replaceIndex, String path) {
        ConnectLayer prevConnectLayer = connectLayers.get(replaceIndex);
        ConnectLayer afterConnectLayer = new ConnectLayer(layer, replaceIndex);
        afterConnectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
        afterConnectLayer.setOnKeyFrameListener(onKeyFrameListener);
        afterConnectLayer.setPath(path);
        if (prevConnectLayer.getBackgroundBlurLevel() != 0) {
            afterConnectLayer.setBackgroundBlurLevel(prevConnectLayer.getBackgroundBlurLevel());
        }
        // The color is kept as a string. It is carried over only when it is non-empty, begins with
        // '#' and is not black ("#000000", any case); the empty check first keeps charAt(0) from
        // failing.
        if (!"".equals(prevConnectLayer.getBackgroundColor())) {
            if (prevConnectLayer.getBackgroundColor().charAt(0) == '#') {  //判断是否是正确格式
                if (!"#000000".equalsIgnoreCase(prevConnectLayer.getBackgroundColor()))
                    afterConnectLayer.setBackgroundColor(Color.parseColor(prevConnectLayer.getBackgroundColor()));
            }
        }
        if (!"".equalsIgnoreCase(prevConnectLayer.getBackgroundPath())) {
            afterConnectLayer.setBackgroundPath(prevConnectLayer.getBackgroundPath());
        }
        connectLayers.set(replaceIndex, afterConnectLayer);
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onReplaceVideo(replaceIndex);
        }
        updateInfo();
    }

    //插入视频时链接
    private void addToConnectLayers(List<LSOLayer> layers, int insertIndex, List<String> path) {
        int[] startTimes = new int[layers.size()];
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onInsertVideo(insertIndex);
        }
        for (int i = 0; i < layers.size(); i++) {
            ConnectLayer connectLayer = new ConnectLayer(layers.get(i), connectLayers.size());
            connectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
            connectLayer.setOnKeyFrameListener(onKeyFrameListener);
            connectLayer.setPath(path.get(i));
            connectLayers.add(insertIndex + i, connectLayer);
            startTimes[i] = insertIndex + i;
        }
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).setPosition(i);
        }
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onAddVideo(startTimes);
        }
        updateInfo();

    }

    /** 删除视频 **/
    public int deleteCurrentLayer() {
        return deleteConnectLayer(currentPosition);
    }

    /**
     * The parameter hides the field of the same name, and the field keeps its value, so afterwards
     * it may point at the next clip or past the end. The transition leading into the removed clip,
     * which sits on the previous clip, is cancelled; for the first clip its own transition is
     * cancelled. The index must be valid, since cancelTransition is called on the lookup result
     * with no null check.
     */
    public int deleteConnectLayer(int currentPosition) {
        if ((currentPosition - 1) >= 0) {
            getLayerByIndex(currentPosition - 1).cancelTransition();
        } else {
            getLayerByIndex(currentPosition).cancelTransition();
        }
        editPlayer.removeLayerAsync(connectLayers.get(currentPosition).getLsoConcatVideoLayer());
        connectLayers.remove(currentPosition);
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onDeleteVideo(currentPosition);
        }
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).setPosition(i);
        }
        updateInfo();
        int removeVideoPosition = currentPosition;
        return removeVideoPosition;
    }

    /** 视频添加 **/
    public void connectLayer(List<String> path, final OnConnectVideoListener connectVideoListener) throws Exception {
        if (path == null || path.size() == 0) {
            throw new Exception("resource path is null");
        }
        final List<String> addedPath = new ArrayList<>();
        for (String s : path) {
            addedPath.add(s);
        }
        if (connectLayers.size() == 0) {
            editPlayer.prepareConcatAssets(new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int percent, int duration, int currentTime) {
                    if (connectVideoListener != null) {
                        connectVideoListener.onProgress(percent, duration, currentTime);
                    }
                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer>lsoLayerList, boolean compressSuccess) {
                    addToConnectLayers(lsoLayerList, addedPath);
                    if (connectVideoListener != null) {
                        connectVideoListener.onComplete(lsoLayerList);
                    }
                }
            });
        } else {
            List<LSOAsset> assets = new ArrayList<>();
            for (String s : path) {
                assets.add(new LSOAsset(s));
            }
            // The clip list index is worked out only in the completion, from the playhead at that
            // moment. A result at or past the list end appends; anything else inserts and
            // renumbers.
            editPlayer.insertConcatAssetWithTime(assets, editPlayer.getCurrentTimeUs(), new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int percent, int duration, int currentTime) {
                    if (connectVideoListener != null) {
                        connectVideoListener.onProgress(percent, duration, currentTime);
                    }
                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer>lsoLayerList, boolean compressSuccess) {
                    int insertIndex = calculateInsertIndex(editPlayer.getCurrentTimeUs());
                    if (insertIndex < 0) {
                        return;
                    }
                    if (insertIndex >= connectLayers.size()) {
                        addToConnectLayers(lsoLayerList, addedPath);
                    } else {
                        addToConnectLayers(lsoLayerList, insertIndex, addedPath);
                    }
                    if (connectVideoListener != null) {
                        connectVideoListener.onComplete(lsoLayerList);
                    }
                }
            });
        }
    }

    /** 视频替换 **/
    public void replaceVideoLayer(final String path, final OnConnectVideoListener connectVideoListener) throws Exception {
        if (path == null) {
            throw new Exception(" resource path is null ");
        }
        LSOAsset prevAsset = new LSOAsset(path);
        editPlayer.replaceConcatLayerAsync(prevAsset, getCurrentLayer(), new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int percent, int duration, int currentTime) {
                if (connectVideoListener != null) {
                    connectVideoListener.onProgress(percent, duration, currentTime);
                }
            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer>lsoLayerList, boolean compressSuccess) {
                if (lsoLayerList != null && !lsoLayerList.isEmpty()) {
                    replaceConnectLayer(lsoLayerList.get(0), currentPosition, path);
                }
                if (connectVideoListener != null) {
                    connectVideoListener.onComplete(lsoLayerList);
                }
            }
        });
    }

    /** 裁剪 **/
    public void cutoffLayerDuration(long startTimeUs, long adjustTimeUs, long cutoffTimeUs) {
        cutoffLayerDuration(getCurrentConnectLayer(), startTimeUs, adjustTimeUs, cutoffTimeUs);
    }

    /**
     * Marks that a cut took place, applies it to the wrapper, then clears all of that clip's
     * keyframes every time.
     */
    public void cutoffLayerDuration(ConnectLayer connectLayer, long startTimeUs, long adjustTimeUs, long cutoffTimeUs) {
        if (!isCutoffVideo) {
            isCutoffVideo = true;
        }
        connectLayer.cutoffDurationTimeUs(startTimeUs, adjustTimeUs, cutoffTimeUs);
        connectLayer.deleteAllKeyFrame();
    }

    //针对slice层, 判断lsoLayer在是哪个下标视频层上
    public int findConnectLSOLayer(LSOLayer layer) {
        for (int i = 0; i < connectLayers.size(); i++) {
            if (getLayerByIndex(i) == layer) {
                return i;
            }
        }
        return -1;
    }

    //多媒体播放器关闭
    public void clean() {
        if (connectLayers != null) {
            connectLayers.clear();
            connectLayers = null;
        }
        if (addedLayers != null) {
            addedLayers.clear();
            addedLayers = null;
        }
        if (editPlayer != null) {
            editPlayer.cancel();
            editPlayer = null;
        }
    }

    /** PIP **/
    public void addVideoLayerAsync(final String path, long timeUs, final OnAddedLayerAsyncListener addedLayerAsyncListener) throws Exception {
        if (path.isEmpty()) {
            throw new Exception(" resource path is null ");
        }
        LSOAsset asset = new LSOAsset(path);
        editPlayer.addAssetAsync(asset, timeUs, new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int percent, int duration, int currentTime) {
                if (addedLayerAsyncListener != null) {
                    addedLayerAsyncListener.onProgress(percent, duration, currentTime);
                }
            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer> lsoLayerList, boolean compressSuccess) {
                // This local list hides the field; the field is reached through
                // BaseCompositionManager.this. The local list carries only the new layer to the
                // callback.
                List<TotalLayer> addedLayers = new ArrayList<TotalLayer>();
                LSOLayer layer = lsoLayerList.get(0);
                // The video is scaled so its limiting side is 80% of the canvas (see
                // pipScaleSize).
                LSOSize comSize = new LSOSize(editPlayer.getCompWidth(), editPlayer.getCompHeight());
                LSOSize resSize = new LSOSize(layer.getLayerWidth(), layer.getLayerHeight());
                LSOSize lsoSize = pipScaleSize(comSize, resSize);
                layer.setScaledValue(lsoSize.width, lsoSize.height);
                // Trims the layer so it does not run past the end of the composition, measured
                // from the playhead at completion time. Example: a 10 s composition, playhead at 7
                // s and a 5 s clip give 3 s.
                layer.setCutDurationUs(0, Math.min(editPlayer.getDurationUs() - editPlayer.getCurrentTimeUs(), layer.getDisplayDurationUs()));

                layer.setTag("pip");
                TotalLayer addedLayer = new TotalLayer(layer, 1004, path, BaseCompositionManager.this.addedLayers.size());
                addedLayer.setDescription("画中画");
                addedLayer.setPath(path);
                addedLayers.add(addedLayer);
                BaseCompositionManager.this.addedLayers.add(addedLayer);
                if (addedLayerAsyncListener != null) {
                    addedLayerAsyncListener.onAddComplete(addedLayers);
                }
            }
        });
    }


    /** 贴纸 **/
    public TotalLayer addBitmapLayer(int resId, String tag, String description) {
        if (resId == -1) return null;
        long startTime = editPlayer.getCurrentTimeUs();
        long duration;
        if (mTotalDurationUs - startTime > 3000000L) {
            duration = 3000000L;
        } else if ((mTotalDurationUs - startTime <= 3000000L) && (mTotalDurationUs - startTime > 100000.0f)) {
            duration = mTotalDurationUs - startTime;
        } else {
            startTime = mTotalDurationUs - 100000L;
            duration = 100000L;
        }
        return addBitmapLayer(resId, startTime, duration, tag, description);
    }

    /**
     * Decodes the drawable and places it at startTime. Every tag except "subtitle" gets scaled to
     * half the canvas width with its aspect kept; a 200×100 bitmap on a 720-wide canvas becomes
     * 360×180. Stored as type 1001.
     */
    public TotalLayer addBitmapLayer(int resId, long startTime, long duration, String tag, String description) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        LSOLayer layer = editPlayer.addBitmapLayer(bitmap, startTime);
        if (layer == null) {
            return null;
        }
        layer.setDisplayDurationUs(duration);
        layer.setTag(tag);

        if (!"subtitle".equals(tag)) {
            LSOSize lsoSize = new LSOSize(bitmap.getWidth(), bitmap.getHeight());
            LSOSize scaleSize = stickerScaleSize(lsoSize, editPlayer.getCompWidth() / 2);
            layer.setScaledValue(scaleSize.width, scaleSize.height);
        }

        TotalLayer addedLayer = new TotalLayer(layer, 1001, BaseCompositionManager.this.addedLayers.size());
        addedLayer.setDescription(description);
        addedLayer.setResId(resId);
        BaseCompositionManager.this.addedLayers.add(addedLayer);

        if (onAddedLayerListener != null) {
            onAddedLayerListener.onAddLayer(addedLayer, tag);
        }
        return addedLayer;
    }


    /**
     * Same default window as the resource version; an empty path returns null.
     */
    public TotalLayer addBitmapLayer(String path, String tag, String description) {
        if ("".equalsIgnoreCase(path)) {
            return null;
        }
        long startTime = editPlayer.getCurrentTimeUs();
        long duration;
        if (mTotalDurationUs - startTime > 3000000L) {
            duration = 3000000L;
        } else if ((mTotalDurationUs - startTime <= 3000000L) && (mTotalDurationUs - startTime > 100000.0f)) {
            duration = mTotalDurationUs - startTime;
        } else {
            startTime = mTotalDurationUs - 100000L;
            duration = 100000L;
        }
        return addBitmapLayer(path, startTime, duration, tag, description);
    }

    /**
     * Any exception from the player is printed and leads to a null return. Unlike the resource
     * version, the image is scaled with pipScaleSize, so its limiting side fills 80% of the
     * canvas.
     */
    public TotalLayer addBitmapLayer(String path, long startTime, long duration, String tag, String description) {
        LSOLayer layer = null;
        try {
            layer = editPlayer.addBitmapLayer(path, startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (layer == null) {
            return null;
        }
        LSOSize comSize = new LSOSize(editPlayer.getCompWidth(), editPlayer.getCompHeight());
        LSOSize resSize = new LSOSize(layer.getLayerWidth(), layer.getLayerHeight());
        LSOSize lsoSize = pipScaleSize(comSize, resSize);
        layer.setScaledValue(lsoSize.width, lsoSize.height);
        layer.setDisplayDurationUs(duration);
        layer.setTag(tag);
        TotalLayer addedLayer = new TotalLayer(layer, 1001, BaseCompositionManager.this.addedLayers.size());
        addedLayer.setDescription(description);
        addedLayer.setPath(path);
        BaseCompositionManager.this.addedLayers.add(addedLayer);
        if (onAddedLayerListener != null) {
            onAddedLayerListener.onAddLayer(addedLayer, tag);
        }
        return addedLayer;

    }


    /**
     * Same window rule, except the middle case needs more than 0.2 s remaining. With 0.15 s left,
     * for example, the layer moves to the last 0.1 s of the timeline.
     */
    public TotalLayer addGIFLayer(String path, String tag, String description) {
        long startTime = editPlayer.getCurrentTimeUs();
        long duration;
        if (mTotalDurationUs - startTime > 3000000L) {
            duration = 3000000L;
        } else if ((mTotalDurationUs - startTime <= 3000000L) && (mTotalDurationUs - startTime > 200000.0f)) {
            duration = mTotalDurationUs - startTime;
        } else {
            startTime = mTotalDurationUs - 100000L;
            duration = 100000L;
        }
        return addGifLayer(path, startTime, duration, tag, description);
    }

    /**
     * An exception while building the asset or layer is printed and gives null. The GIF's own size
     * is fitted into a box half the canvas width and height (see scaleSizeToReferenceSize), except
     * for the "subtitle" tag.
     */
    public TotalLayer addGifLayer(String path, long startTime, long duration, String tag, String description) {
        LSOAsset asset = null;
        LSOLayer layer = null;
        try {
            asset = new LSOAsset(path);
            layer = editPlayer.addGifLayer(asset, startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (layer == null) {
            return null;
        }
        layer.setDisplayDurationUs(duration);
        layer.setTag(tag);
        if (!"subtitle".equals(tag)) {
            // asset cannot be null here, because a non-null layer means the asset was built first.
            LSOSize originalSize = new LSOSize(asset.getWidth(), asset.getHeight());
            LSOSize refSize = new LSOSize(editPlayer.getCompWidth() / 2, editPlayer.getCompHeight() / 2);
            LSOSize gifSize = scaleSizeToReferenceSize(originalSize, refSize);
            layer.setScaledValue(gifSize.width, gifSize.height);
        }
        TotalLayer addedLayer = new TotalLayer(layer, 1001, BaseCompositionManager.this.addedLayers.size());
        addedLayer.setDescription(description);
        addedLayer.setPath(path);
        BaseCompositionManager.this.addedLayers.add(addedLayer);
        if (onAddedLayerListener != null) {
            onAddedLayerListener.onAddLayer(addedLayer, tag);
        }
        return addedLayer;
    }

    /** 添加字幕 **/
    public TotalLayer addTextLayer(Bitmap bitmap, String text, boolean isInit) {
        if (bitmap == null) return null;

        long startTime = editPlayer.getCurrentTimeUs();
        long duration;
        if (mTotalDurationUs - startTime > 3000000L) {
            duration = 3000000L;
        } else if ((mTotalDurationUs - startTime <= 3000000L) && (mTotalDurationUs - startTime > 200000.0f)) {
            duration = mTotalDurationUs - startTime;
        } else {
            startTime = mTotalDurationUs - 100000L;
            duration = 100000L;
        }
        return addTextLayer(bitmap, startTime, duration, text, isInit);
    }

    /**
     * The text is stored both as the layer's user object and as the description, and the tag is
     * always "subtitle" (type 1005). The entry joins addedLayers and is announced only when isInit
     * is true and a listener is set. Otherwise the caller gets a TotalLayer that the manager does
     * not track, although the player still holds the layer.
     */
    public TotalLayer addTextLayer(Bitmap bitmap, long startTime, long duration, String text, boolean isInit) {
        LSOLayer layer = null;
        layer = editPlayer.addBitmapLayer(bitmap, startTime);
        if (layer == null) {
            return null;
        }
        layer.setDisplayDurationUs(duration);
        layer.setTag("subtitle");
        layer.setUserObject(text);
        TotalLayer addedLayer = new TotalLayer(layer, 1005, BaseCompositionManager.this.addedLayers.size());
        addedLayer.setDescription(text);
        if (onAddedLayerListener != null) {
            if (isInit) {
                BaseCompositionManager.this.addedLayers.add(addedLayer);
                onAddedLayerListener.onAddLayer(addedLayer, "subtitle");
            }
        }
        return addedLayer;
    }


    /** 背景音乐 **/
    public TotalLayer addAudioLayer(String audio_path, String name) {
        return addAudioLayer(audio_path, editPlayer.getCurrentTimeUs(), name);
    }

    /**
     * The third parameter is used only as the description, while the layer's tag is always
     * "audio". The audio is trimmed so it does not play past the composition end: a 10 s
     * composition, start 8 s and a 30 s track give 2 s. The listener is told before the entry is
     * added to addedLayers.
     */
    public TotalLayer addAudioLayer(String musicPath, long startTime, String tag) {
        LSOAudioLayer audioLayer = editPlayer.addAudioLayer(musicPath, startTime);
        if (audioLayer == null) {
            return null;
        }
        audioLayer.setCutDurationUs(0, Math.min(editPlayer.getDurationUs() - startTime, audioLayer.getDisplayDurationUs()));
        audioLayer.setTag("audio");
        TotalLayer addedLayer = new TotalLayer(audioLayer, musicPath);
        addedLayer.setDescription(tag);
        if (onAddedLayerListener != null) {
            onAddedLayerListener.onAddLayer(addedLayer, "audio");
        }
        addedLayers.add(addedLayer);
        return addedLayer;
    }


    /** 实时预览特效处理 **/
    public int addLSOEffectPreview(String path, boolean isPreview) {
        return addLSOEffectPreview(currentPosition, path, editPlayer.getCurrentTimeUs(), 0, isPreview);
    }

    /**
     * An empty path returns -2 without touching anything. Otherwise a pending MV preview is
     * cancelled first, so only one preview exists, and the clip wrapper's result is returned.
     * position must be valid, because getConnectLayer may return null.
     */
    private int addLSOEffectPreview(int position, String path, long startTime, long duration, boolean isPreview) {
        if (!"".equals(path)) {
            cancelLSOMvEffect();
            return getConnectLayer(position).setLsoEffect(path, startTime, duration, isPreview);
        }
        return -2; //特效路径为空
    }

    //特效渲染代码(可添加特效)
    public void addLSOEffectComplete() {
        this.addLSOEffectComplete(currentPosition);
    }

    /**
     * Commits the clip's temporary effect: wraps it as an effect entry tied to the clip's layer,
     * announces it and stores it, then tells the wrapper the add is complete. Does nothing when
     * there is no temporary effect.
     */
    public void addLSOEffectComplete(int position) {
        if (getConnectLayer(position).getTempLsoEffect() != null) {
            LSOEffect lsoEffect = getConnectLayer(position).getTempLsoEffect();
            lsoEffect.setTag("effect");
            TotalLayer layer = new TotalLayer(lsoEffect, getConnectLayer(position).getLsoConcatVideoLayer());
            layer.setDescription("特效");
            layer.setPath(getConnectLayer(position).getTempEffectPath());
            if (onAddedLayerListener != null) {
                onAddedLayerListener.onAddLayer(layer, "effect");
            }
            addedLayers.add(layer);
            getConnectLayer(position).completeAddEffect();
        }
    }

    //取消特效处理
    public void cancelLSOEffect() {
        if (getCurrentConnectLayer().getTempLsoEffect() != null) {
            getCurrentConnectLayer().removeEffect();
        }
    }

    /** MV特效处理 **/
    //MV特效实时预览处理
    public void addLSOMvEffectPreview(final String colorPath, final String maskPath, final long playerCurrentTimeUs, final OnAddedMvLayerProgressListener addedMvLayerListener) {
        if (!"".equalsIgnoreCase(colorPath) && !"".equalsIgnoreCase(maskPath)) {
            cancelLSOEffect();
            cancelLSOMvEffect();
            try {
                LSOAsset asset = new LSOAsset(colorPath, maskPath);
                editPlayer.addVideoEffectAsync(asset, playerCurrentTimeUs, true, new OnAddAssetProgressListener() {
                    @Override
                    public void onAddAssetProgress(int percent, int duration, int currentTime) {
                        if (addedMvLayerListener != null) {
                            addedMvLayerListener.onProgress(percent, duration, currentTime);
                        }
                    }

                    @Override
                    public void onAddAssetCompleted(List<LSOLayer> lsoLayerList, boolean compressSuccess) {
                        mvEffect = lsoLayerList.get(0);
                        mvEffect.setDisplayDurationUs(3000000L); //预设mv特效的时长为3000000微秒
                        mvColorPath = colorPath;
                        mvMaskPath = maskPath;
                        if (addedMvLayerListener != null) {
                            addedMvLayerListener.onComplete(lsoLayerList);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //渲染MV特效代码（可添加MV特效）
    public void addLSOMvEffectComplete() {
        if (mvEffect != null) {
            mvEffect.setTag("effect");
            mvEffect.setTouchEnable(false);
            TotalLayer addMvLayer = new TotalLayer(mvEffect);
            addMvLayer.setDescription("特效");
            addMvLayer.setColorPath(mvColorPath);
            addMvLayer.setMaskPath(mvMaskPath);
            if (onAddedLayerListener != null) {
                onAddedLayerListener.onAddLayer(addMvLayer, "effect");
            }
            addedLayers.add(addMvLayer);
            mvColorPath = "";
            mvMaskPath = "";
            mvEffect = null;
        }
    }

    //取消MV特效
    public void cancelLSOMvEffect() {
        if (mvEffect != null) {
            editPlayer.removeLayerAsync(mvEffect);
            mvEffect = null;
            mvColorPath = "";
            mvMaskPath = "";
        }
    }

    /** 组件时长设置与删除（包括特效和媒体层） **/
    public void setDuration(TotalLayer addedLayer, long durationStartTime, long durationUs, long cutStartTimeUs, long cutEndTime, boolean isVideo) {
        if (addedLayer == null) {
            return;
        }
        addedLayer.setCutDuration(durationStartTime < 0 ? addedLayer.getStartTime() : durationStartTime, durationUs <= 0 ? addedLayer.getDuration() : durationUs, cutStartTimeUs, cutEndTime, isVideo);
    }

    public void setOffsetStartTime(TotalLayer addedLayer, long startTime) {
        if (addedLayer == null) {
            return;
        }
        addedLayer.setStartTime(startTime);
    }

    /**
     * Resolves the entry through findAddedLSOLayer, so only sticker, subtitle and PiP layers can
     * be deleted this way.
     */
    public boolean deleteAddedLayer(LSOLayer layer) {
        TotalLayer resultLayer = findAddedLSOLayer(layer);
        if (resultLayer != null) {
            return deleteAddedLayer(resultLayer);
        }
        return false;
    }

    /**
     * Scans for an entry of the same type and then matches on the identity of the underlying
     * object. Each match removes one entry from the player and the list, tells the listener and
     * returns true. A non-match breaks out of the switch and the scan continues. An entry of an
     * unlisted type returns false at the first entry with the same type.
     */
    public boolean deleteAddedLayer(TotalLayer layer) {
        if (layer == null) return false;
        TotalLayer resultLayer = null;
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == layer.getType()) {
                //1001:贴纸 1004:画中画 1005:字幕 1002:音频 1003:特效
                switch (layer.getType()) {
                    case 1001:
                    case 1004:
                    case 1005:
                        if (addedLayers.get(i).getLsoLayer() == layer.getLsoLayer()) {
                            editPlayer.removeLayerAsync(addedLayers.get(i).getLsoLayer());
                            resultLayer = addedLayers.remove(i);
                            if (onAddedLayerListener != null) {
                                onAddedLayerListener.onDeleteAddedLayer(resultLayer);
                            }
                            return true;
                        }
                        break;
                    case 1002:
                        if (addedLayers.get(i).getLsoAudioLayer() == layer.getLsoAudioLayer()) {
                            editPlayer.removeAudioLayerAsync(addedLayers.get(i).getLsoAudioLayer());
                            resultLayer = addedLayers.remove(i);
                            if (onAddedLayerListener != null) {
                                onAddedLayerListener.onDeleteAddedLayer(resultLayer);
                            }
                            return true;
                        }
                        break;
                    case 1003:
                        // MV effects are separate layers and are removed from the player; clip
                        // effects are removed from the clip layer they were applied to.
                        if (addedLayers.get(i).isMvEffect() && layer.isMvEffect() && addedLayers.get(i).getInfluenceLayer() == layer.getInfluenceLayer()) {
                            editPlayer.removeLayerAsync(addedLayers.get(i).getInfluenceLayer());
                        } else if (addedLayers.get(i).getLsoEffect() == layer.getLsoEffect()) {
                            addedLayers.get(i).getInfluenceLayer().removeEffect(addedLayers.get(i).getLsoEffect());
                        } else {
                            break;
                        }
                        resultLayer = addedLayers.remove(i);
                        if (onAddedLayerListener != null) {
                            onAddedLayerListener.onDeleteAddedLayer(resultLayer);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        }
        return false;
    }

    /**
     * Only visual types (1001, 1005, 1004) are checked, and the match is by identity.
     */
    public TotalLayer findAddedLSOLayer(LSOLayer layer) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1001 || addedLayers.get(i).getType() == 1005 || addedLayers.get(i).getType() == 1004) {
                if (addedLayers.get(i).getLsoLayer() == layer) {
                    return addedLayers.get(i);
                }
            }
        }
        return null;
    }

    public TotalLayer findAddedLSOEffect(LSOEffect lsoEffect) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1003) {
                if (addedLayers.get(i).getLsoEffect() == lsoEffect) {
                    return addedLayers.get(i);
                }
            }
        }
        return null;
    }

    //根据点击区域，获取音频对象
    public TotalLayer findAddedLSOAudio(LSOAudioLayer audio) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1002) {
                if (addedLayers.get(i).getLsoAudioLayer() == audio) {
                    return addedLayers.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Finds the entry through findAddedLSOLayer on every pass, then returns its list index, or -1.
     */
    public int findAddedLSOLayerPosition(LSOLayer layer) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i) == findAddedLSOLayer(layer)) {
                return i;
            }
        }
        return -1;
    }

    public int findTotalLayerPosition(TotalLayer addLayer) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i) == addLayer) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Clears the selection highlight on visual overlays and on every clip. Audio and effect
     * entries have no selectable layer and are skipped.
     */
    public void unselectedAllLayer() {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1001
                    || addedLayers.get(i).getType() == 1005
                    || addedLayers.get(i).getType() == 1004) {
                addedLayers.get(i).getLsoLayer().setSelected(false);
            }
        }
        for (int i = 0; i < connectLayers.size(); i++) {
            getLayerByIndex(i).setSelected(false);
        }
    }

    /**
     * Makes clips and visual overlays ignore touches; unLockAllLayer reverses this for the same
     * set.
     */
    public void lockAllLayer() {
        for (int i = 0; i < connectLayers.size(); i++) {
            getLayerByIndex(i).setTouchEnable(false);
        }
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1001
                    || addedLayers.get(i).getType() == 1005
                    || addedLayers.get(i).getType() == 1004) {
                addedLayers.get(i).getLsoLayer().setTouchEnable(false);
            }
        }
    }

    public void unLockAllLayer() {
        for (int i = 0; i < connectLayers.size(); i++) {
            getLayerByIndex(i).setTouchEnable(true);
        }
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1001
                    || addedLayers.get(i).getType() == 1005
                    || addedLayers.get(i).getType() == 1004) {
                addedLayers.get(i).getLsoLayer().setTouchEnable(true);
            }
        }
    }


    /** 删除/重置所有入场动画 **/
    public int getConnectLayerAnimationCount() {
        if (connectLayers == null) {
            return 0;
        }
        int animationCount = 0;
        for (int i = 0; i < connectLayers.size(); i++) {
            animationCount += connectLayers.get(i).getLsoAnimationGroup().size();
        }
        return animationCount;
    }

    /**
     * Removes the animations from each player layer and also empties the wrapper's group, so
     * getConnectLayerAnimationCount returns 0 afterwards.
     */
    public void removeAllLayerAnimationGroup() {
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).getLsoConcatVideoLayer().removeAllAnimationList();//删除所有入场动画
            if (connectLayers.get(i).getLsoAnimationGroup() != null) {
                connectLayers.get(i).getLsoAnimationGroup().clear();
            }
        }
    }


    /** 视频转场 **/
    public void removeTransition(int position) {
        // An out-of-range position is ignored.
        if (position >= 0 && position < connectLayers.size()) {
            connectLayers.get(position).getLsoConcatVideoLayer().cancelTransition();
        }
    }


    /** 视频静音 **/
    float[] volume;

    /**
     * Saves every clip and audio volume before setting it to 0. layerVolume is indexed by position
     * in addedLayers, and slots for non-audio entries stay 0.
     */
    public void setMute() {
        this.volume = new float[connectLayers.size()];
        for (int i = 0; i < connectLayers.size(); i++) {
            this.volume[i] = connectLayers.get(i).getLsoConcatVideoLayer().getAudioVolume();
            connectLayers.get(i).getLsoConcatVideoLayer().setAudioVolume(0.0f);
        }
        this.layerVolume = new float[addedLayers.size()];
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1002) {
                this.layerVolume[i] = addedLayers.get(i).getLsoAudioLayer().getAudioVolume();
                addedLayers.get(i).getLsoAudioLayer().setAudioVolume(0.0f);
            }
        }
    }

    /**
     * Saved audio-overlay volumes, indexed by position in addedLayers.
     */
    float[] layerVolume;

    /**
     * Restores volumes by index, so it expects setMute to have run first with the same clips and
     * overlays in the same order.
     */
    public void cancelMute() {
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).getLsoConcatVideoLayer().setAudioVolume(volume[i]);
        }
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1002) {
                addedLayers.get(i).getLsoAudioLayer().setAudioVolume(layerVolume[i]);
            }
        }
    }

    /** 切换画幅 **/
    public void setVideoSizeRatio(LSORatioType lsoRatioType, OnCreateListener onCreateListener) {
        // The ratio is stored before the player is rebuilt; onCreateListener receives the result.
        this.lsoRatioType = lsoRatioType;
        editPlayer.onCreateAsync(lsoRatioType, onCreateListener);
    }


    /** 视频画布处理 **/
    //设置背景图
    public void setBitmapBackground(String path, boolean applyAll) {
        if (!"".equals(path)) {
            if (applyAll) {
                for (int i = 0; i < connectLayers.size(); i++) {
                    connectLayers.get(i).setBackgroundPath(path);
                }
            } else {
                getCurrentConnectLayer().setBackgroundPath(path);
            }
        }
    }

    //设置背景颜色
    public void setColorBackground(int color, boolean applyAll) {
        if (applyAll) {
            for (int i = 0; i < connectLayers.size(); i++) {
                connectLayers.get(i).setBackgroundColor(color);
            }
        } else {
            getCurrentConnectLayer().setBackgroundColor(color);
        }
    }

    //设置虚化
    public void setVirtualBackground(float level, boolean applyAll) {
        if (applyAll) {
            for (int i = 0; i < connectLayers.size(); i++) {
                connectLayers.get(i).setBackgroundBlurLevel(level);
            }
        } else {
            getCurrentConnectLayer().setBackgroundBlurLevel(level);
        }
    }

    //设置背景应用到所有视频
    public void setVideoBackgroundApplyAll() {
        if (!"#000000".equalsIgnoreCase(getCurrentConnectLayer().getBackgroundColor())) {
            setColorBackground(Color.parseColor(getCurrentConnectLayer().getBackgroundColor()), true);
        }
        if (!"".equals(getCurrentConnectLayer().getBackgroundPath())) {
            setBitmapBackground(getCurrentConnectLayer().getBackgroundPath(), true);
        }
        if (getCurrentConnectLayer().getBackgroundBlurLevel() != 0) {
            setVirtualBackground(getCurrentConnectLayer().getBackgroundBlurLevel(), true);
        }
    }

    //取消背景操作
    public void cancelOtherVideoBackground() {
        // Resets every clip except the selected one to a black background, no image and no blur,
        // then lets the wrapper cancel its own background state.
        for (int i = 0; i < connectLayers.size(); i++) {
            if (i != currentPosition) {
                connectLayers.get(i).getLsoConcatVideoLayer().setBackGroundColor(Color.BLACK);
                connectLayers.get(i).getLsoConcatVideoLayer().setBackGroundBitmap(null);
                connectLayers.get(i).setBackgroundBlurLevel(0);
                connectLayers.get(i).cancelBackground();
            }
        }
    }

    //取消所有视频设置的背景
    public void cancelVideoBackground() {
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).getLsoConcatVideoLayer().setBackGroundColor(Color.BLACK);
            connectLayers.get(i).getLsoConcatVideoLayer().setBackGroundBitmap(null);
            connectLayers.get(i).setBackgroundBlurLevel(0);
            connectLayers.get(i).cancelBackground();
        }
    }

    //应用到所有视频时，恢复其它视频背景设置
    public void resumeVideoBackground() {
        // Each wrapper restores its own saved background; what is restored depends on
        // ConnectLayer.
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).resumeBackground();
        }
    }


    /** 视频变速 **/
    public void setVideoSpeed(int firstPosition, float speed) {
        // Speeds below 0.1 are ignored. If the clip already has a cut, it is marked as cut before
        // the speed change; loadVideoCache uses that flag to replay the two in the same order. The
        // clip's keyframes are cleared, and the listener receives the clip index through
        // onReplaceVideo.
        if (speed < 0.1f) {
            return;
        }
        getConnectLayer(firstPosition).getLsoConcatVideoLayer().setVideoSpeed(speed);
        if (getConnectLayer(firstPosition).isHasDurationClip()) {
            getConnectLayer(firstPosition).setFirstDurationClip(true);
        }
        removeVideoAllKeyFrame(firstPosition);
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onReplaceVideo(firstPosition);
        }
    }

    /**
     * 视频变速处理
     */
    public void setVideoSpeed(float speed) {
        // Ignores -1 and non-positive speeds.
        if (currentPosition != -1 && speed > 0) {
            setVideoSpeed(currentPosition, speed);
        }
    }

    /** 恢复会撤销/重做功能 **/
    //视频缓存加载
    public synchronized void loadVideoCache(RecordPlayerOperation recordPlayerOperation, OnLoadVideoCacheListener onLoadVideoListener) {
        // Replays a saved record onto clips that already exist, matched by index. The record must
        // not have more layer entries than there are clips. A record that is null or empty, or a
        // player that has been cleaned, makes this a no-op.
        if (recordPlayerOperation == null || editPlayer == null || recordPlayerOperation.getLayerOperations().size() == 0) {
            return;
        }
        RecordLayerOperation recordLayerOperation;
        ConnectLayer connectLayer;
        this.onLoadVideoCacheListener = onLoadVideoListener;

        for (int i = 0; i < recordPlayerOperation.getLayerOperations().size(); i++) {
            recordLayerOperation = recordPlayerOperation.getLayerOperations().get(i);
            connectLayer = connectLayers.get(i);
            // The speed is compared with 1.0. When both a speed change and a cut were recorded,
            // isFirstDurationClip decides their order: cut then speed if set, speed then cut
            // otherwise. onCutoffVideo receives the cut start and the cut end minus the clip's
            // original duration.
            if (recordLayerOperation.getVariableSpeed() != 1.0) {
                if (recordLayerOperation.isFirstDurationClip()) {
                    if (recordLayerOperation.isHasDurationClip()) {
                        cutoffLayerDuration(connectLayer, recordLayerOperation.getCutStartTimeUs(), recordLayerOperation.getCutEndTimeUs(), recordLayerOperation.getDurationUs()); //裁剪
                        if (onLoadVideoListener != null) {
                            onLoadVideoListener.onCutoffVideo(i, recordLayerOperation.getCutStartTimeUs(), recordLayerOperation.getCutEndTimeUs() - getConnectLayer(i).getLsoConcatVideoLayer().getOriginalDurationUs());
                        }
                        connectLayer.setFirstDurationClip(true);
                    }
                    setVideoSpeed(i, recordLayerOperation.getVariableSpeed());
                } else {
                    setVideoSpeed(i, recordLayerOperation.getVariableSpeed());
                    if (recordLayerOperation.isHasDurationClip()) {
                        cutoffLayerDuration(connectLayer, recordLayerOperation.getCutStartTimeUs(), recordLayerOperation.getCutEndTimeUs(), recordLayerOperation.getDurationUs()); //裁剪
                        if (onLoadVideoListener != null) {
                            onLoadVideoListener.onCutoffVideo(i, recordLayerOperation.getCutStartTimeUs(), recordLayerOperation.getCutEndTimeUs() - getConnectLayer(i).getLsoConcatVideoLayer().getOriginalDurationUs());
                        }
                    }
                }
            } else {
                if (recordLayerOperation.isHasDurationClip()) {
                    cutoffLayerDuration(connectLayer, recordLayerOperation.getCutStartTimeUs(), recordLayerOperation.getCutEndTimeUs(), recordLayerOperation.getDurationUs());
                    if (onLoadVideoListener != null) {
                        onLoadVideoListener.onCutoffVideo(i, recordLayerOperation.getCutStartTimeUs(), recordLayerOperation.getCutEndTimeUs() - getConnectLayer(i).getLsoConcatVideoLayer().getOriginalDurationUs());
                    }
                    connectLayer.setFirstDurationClip(true);
                }
            }
        }
        // Order matters. Clip settings are applied first, and reversed clips are queued; overlays
        // that can be added at once follow, and PiP and MV entries are queued. The asynchronous
        // chain then runs reverses first and PiP and effects after, ending with onLoadCacheEnd.
        loadVideoOperation(recordPlayerOperation);
        loadVideoPlayerOperation(recordPlayerOperation);
        loadAsyncOperation(recordPlayerOperation, asyncOperationIndex);
    }


    /**
     * Walks every clip and reads the record entry at the same index, so with loadVideoCache's loop
     * the clip and record counts must be equal. Restores crop, green matting, color filters,
     * opacity, beauty, volume, transform, mirror, filter index, background, keyframes, and queues
     * reverse work.
     */
    private void loadVideoOperation(RecordPlayerOperation recordPlayerOperation) {

        RecordLayerOperation recordLayerOperation;
        ConnectLayer connectLayer;
        LSOLayer layer;
        for (int i = 0; i < connectLayers.size(); i++) {
            recordLayerOperation = recordPlayerOperation.getLayerOperations().get(i);
            connectLayer = connectLayers.get(i);
            layer = connectLayer.getLsoConcatVideoLayer();
            if (recordLayerOperation.isHasCropped()) {
                layer.setCropRectPercent(recordLayerOperation.getCropLeft(), recordLayerOperation.getCropTop(), recordLayerOperation.getCropWidth(), recordLayerOperation.getCropHeight());
                connectLayer.setHasCropped(true);
                connectLayer.setCropLeft(recordLayerOperation.getCropLeft());
                connectLayer.setCropTop(recordLayerOperation.getCropTop());
                connectLayer.setCropWidth(recordLayerOperation.getCropWidth());
                connectLayer.setCropHeight(recordLayerOperation.getCropHeight());
            }

            if (recordLayerOperation.isHasGreenMatting()) {
                layer.setGreenMattingType(LSOGreenMattingType.GREEN_MATTING);
            }
            layer.setBrightnessPercent2X(recordLayerOperation.getBrightnessPercent2X());
            layer.setContrastFilterPercent2X(recordLayerOperation.getContrastFilterPercent2X());
            layer.setSaturationFilterPercent2X(recordLayerOperation.getSaturationFilterPercent2X());
            layer.setSharpFilterPercent2X(recordLayerOperation.getSharpFilterPercent2X());
            layer.setWhiteBalanceFilterPercent2X(recordLayerOperation.getWhiteBalanceFilterPercent2X());
            layer.setHueFilterPercent2X(recordLayerOperation.getHueFilterPercent2X());
            layer.setExposurePercent2X(recordLayerOperation.getExposurePercent2X());
            layer.setOpacityPercent(recordLayerOperation.getOpacityPercent());
            layer.setBeautyLevel(recordLayerOperation.getBeauty());
            layer.setAudioVolume(recordLayerOperation.getVolume());

            layer.setRotation(recordLayerOperation.getRotate());
            layer.setScaledValue(recordLayerOperation.getWidth(), recordLayerOperation.getHeight());
            layer.setCenterPositionInView(recordLayerOperation.getCenterPosition().x, recordLayerOperation.getCenterPosition().y);
            layer.setLayerMirror(recordLayerOperation.isHasHorizontalFlip(), recordLayerOperation.isHasVerticalFlip());
            connectLayer.setFilterPosition(recordLayerOperation.getFilterPosition());

            if (!recordLayerOperation.getBackgroundBitmapPath().isEmpty()) {
                connectLayer.setBackgroundPath(recordLayerOperation.getBackgroundBitmapPath());
            }
            if (recordLayerOperation.getBackgroundVirtual() != 0) {
                connectLayer.setBackgroundBlurLevel(recordLayerOperation.getBackgroundVirtual());
            }

            String backgroundColor = recordLayerOperation.getBackgroundColor();
            // Only a non-empty value beginning with '#' and not exactly "#000000" is applied; the
            // check here is case-sensitive.
            if (backgroundColor != null && !backgroundColor.isEmpty() && backgroundColor.charAt(0) == '#') {
                if (!"#000000".equals(backgroundColor)) {
                    if (!"".equals(recordLayerOperation.getBackgroundColor())) {
                        connectLayer.setBackgroundColor(Color.parseColor(recordLayerOperation.getBackgroundColor()));
                    }
                }
            }
            if (recordLayerOperation.isHasReverseOrder()) {
                asyncOperationIndexes.add(i);
            }
            if (recordLayerOperation.getKeyFrameOperations() != null && recordLayerOperation.getKeyFrameOperations().size() != 0) {
                final List<RecordKeyFrameOperation> keyFrameOperations = recordLayerOperation.getKeyFrameOperations();
                for (int k = 0; k < keyFrameOperations.size(); k++) {
                    RecordKeyFrameOperation keyFrameOperation = keyFrameOperations.get(k);
                    // Each saved keyframe is re-created on the wrapper with its final flag false.
                    connectLayer.setKeyFrame(keyFrameOperation.atTimeUs, keyFrameOperation.x, keyFrameOperation.y, keyFrameOperation.opacity, keyFrameOperation.rotation, keyFrameOperation.scaleWidth, keyFrameOperation.scaleHeight, false);
                }
            }
        }
    }

    /**
     * Rebuilds the overlays that can be added at once. For a sticker, a resource id other than -1
     * means a drawable; otherwise its path becomes a GIF layer, and the saved transform is applied
     * to either. "effect" and "pip" entries with a path are only queued. Element types that no
     * case lists produce no layer.
     */
    private void loadVideoPlayerOperation(RecordPlayerOperation recordPlayerOperation) {
        if (recordPlayerOperation.getElementLayers().size() == 0) {
            return;
        }
        for (int i = 0; i < recordPlayerOperation.getElementLayers().size(); i++) {
            final RecordPlayerOperation.ElementLayer elementLayer = recordPlayerOperation.getElementLayers().get(i);
            if (elementLayer.elementType != null) {
                if (!"".equalsIgnoreCase(elementLayer.elementType)) {
                    LSOLayer layer = null;
                    LSOAudioLayer audioLayer = null;
                    switch (elementLayer.elementType) {
                        case "sticker":
                            if (elementLayer.getId() != -1) {
                                TotalLayer addLayer = addBitmapLayer(elementLayer.getId(), elementLayer.getStartTimeUs(), elementLayer.getDurationUs(), "sticker", FileUtil.stringTranscode(elementLayer.getTextContent()));
                                if (addLayer != null) {
                                    layer = addLayer.getLsoLayer();
                                }
                            } else if (!"".equalsIgnoreCase(elementLayer.getPath())) {
                                TotalLayer addLayer = addGifLayer(elementLayer.getPath(), elementLayer.getStartTimeUs(), elementLayer.getDurationUs(), "sticker", "贴图");
                                if (addLayer != null) {
                                    layer = addLayer.getLsoLayer();
                                }
                            }
                            if (layer == null) {
                                break;
                            }
                            layer.setCenterPositionInView(elementLayer.getCenterPosition().x, elementLayer.getCenterPosition().y);
                            layer.setScaledValue(elementLayer.getWidth(), elementLayer.getHeight());
                            layer.setRotation(elementLayer.getRotate());
                            layer.setLayerMirror(elementLayer.isHasHorizontalFlip(), elementLayer.isHasVerticalFlip());
                            layer.setOpacityPercent(elementLayer.getOpacityPercent());
                            break;
                        case "effect":
                            asyncPlayerOperationIndexes.add(i);
                            break;
                        case "pip":
                            if (!"".equalsIgnoreCase(elementLayer.getPath())) {
                                asyncPlayerOperationIndexes.add(i);
                            }
                            break;
                        case "audio":
                            if (!"".equalsIgnoreCase(elementLayer.getPath())) {
                                String path = elementLayer.getPath();
                                // Audio inside the music or sound-effect cache folders is copied
                                // again from the app's assets, and the saved path only supplies
                                // the file name. Other paths are used directly when
                                // FileUtil.dirIfNotExist returns true for them.
                                if (path.contains("/cache/lansongBox/music")) {
                                    // Takes the text between the first and second "music" in the
                                    // path: ".../cache/lansongBox/music/a.mp3" gives "/a.mp3".
                                    String name = elementLayer.getPath().split("music")[1];
                                    TotalLayer totalLayer = addAudioLayer(FileUtil.copyAssets(context, "music", name), elementLayer.getStartTimeUs(), FileUtil.stringTranscode(elementLayer.getTextContent()));
                                    if (totalLayer != null) {
                                        audioLayer = totalLayer.getLsoAudioLayer();
                                    }
                                } else if (path.contains("/cache/lansongBox/sound")) {
                                    String name = "";
                                    String path2 = "";
                                    if (path.contains("/cache/lansongBox/sound_effect_cartoon")) {
                                        name = elementLayer.getPath().split("/cache/lansongBox/sound_effect_cartoon")[1];
                                        path2 = "sound_effect_cartoon";
                                    } else if (path.contains("/cache/lansongBox/sound_effect_musical")) {
                                        name = elementLayer.getPath().split("/cache/lansongBox/sound_effect_musical")[1];
                                        path2 = "sound_effect_musical";
                                    } else if (path.contains("/cache/lansongBox/sound_effect_spoof")) {
                                        name = elementLayer.getPath().split("/cache/lansongBox/sound_effect_spoof")[1];
                                        path2 = "sound_effect_spoof";
                                    } else if (path.contains("/cache/lansongBox/sound_effect_voice")) {
                                        name = elementLayer.getPath().split("/cache/lansongBox/sound_effect_voice")[1];
                                        path2 = "sound_effect_voice";
                                    }
                                    TotalLayer addLayer = addAudioLayer(FileUtil.copyAssets(context, path2, name), elementLayer.getStartTimeUs(), FileUtil.stringTranscode(elementLayer.getTextContent()));
                                    if (addLayer != null) {
                                        audioLayer = addLayer.getLsoAudioLayer();
                                    }
                                } else {
                                    if (path.contains(".wav")) {
                                        if (FileUtil.dirIfNotExist(path)) {
                                            TotalLayer totalLayer = addAudioLayer(path, elementLayer.getStartTimeUs(), FileUtil.stringTranscode(elementLayer.getTextContent()));
                                            if (totalLayer != null) {
                                                audioLayer = totalLayer.getLsoAudioLayer();
                                            }
                                        }
                                    } else {
                                        if (FileUtil.dirIfNotExist(path)) {
                                            TotalLayer totalLayer = addAudioLayer(path, elementLayer.getStartTimeUs(), FileUtil.stringTranscode(elementLayer.getTextContent()));
                                            if (totalLayer != null) {
                                                audioLayer = totalLayer.getLsoAudioLayer();
                                            }
                                        }
                                    }
                                }
                                if (audioLayer != null) {
                                    // The saved cut range and volume replace the defaults set by
                                    // addAudioLayer.
                                    audioLayer.setCutDurationUs(elementLayer.getCutStartTimeUs(), elementLayer.getCutEndTimeUs());
                                    audioLayer.setAudioVolume(elementLayer.getVolume());
                                }
                            }
                            break;
                        case "water_mark":
                            if (!elementLayer.getPath().isEmpty()) {
                                TotalLayer addLayer = addBitmapLayer(elementLayer.getPath(), elementLayer.getStartTimeUs(), elementLayer.getDurationUs(), "water_mark", FileUtil.stringTranscode(elementLayer.getTextContent()));
                                if (addLayer == null) {
                                    break;
                                }
                                layer = addLayer.getLsoLayer();
                                layer.setCenterPositionInView(elementLayer.getCenterPosition().x, elementLayer.getCenterPosition().y);
                                layer.setScaledValue(elementLayer.getWidth(), elementLayer.getHeight());
                                layer.setRotation(elementLayer.getRotate());
                                layer.setLayerMirror(elementLayer.isHasHorizontalFlip(), elementLayer.isHasVerticalFlip());
                                layer.setOpacityPercent(elementLayer.getOpacityPercent());
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * One step of the reverse chain. When the cursor reaches the end of the queue, or the queue is
     * empty, it hands over to the PiP/effect chain. Otherwise it reverses the queued clip, and its
     * completion increments the cursor and calls this method again; the completion's success flag
     * is not checked.
     */
    private void loadAsyncOperation(final RecordPlayerOperation recordPlayerOperation, int position) {
        if (asyncOperationIndexes.size() == 0 || position == asyncOperationIndexes.size()) {
            loadAsyncPlayerOperation(recordPlayerOperation, asyncPlayerOperationIndex);
        } else if (position < asyncOperationIndexes.size()) {
            final int videoIndex = asyncOperationIndexes.get(position);
            RecordLayerOperation recordLayerOperation = recordPlayerOperation.getLayerOperations().get(videoIndex);
            if (recordLayerOperation.isHasReverseOrder()) {
                reverseVideo(videoIndex, true, new OnReverseVideoProgressListener() {
                    @Override
                    public void onProgress(int percent) {
                    }

                    @Override
                    public void onCompleted(boolean success) {
                        if (onLoadVideoCacheListener != null) {
                            onLoadVideoCacheListener.onVideoReverse(videoIndex);
                        }
                        asyncOperationIndex++;
                        loadAsyncOperation(recordPlayerOperation, asyncOperationIndex);
                    }
                });
            }
        }

    }

    /**
     * One step of the PiP/effect chain; an exhausted or empty queue reports onLoadCacheEnd. Each
     * step starts an asynchronous add whose completion increments the cursor and calls this method
     * for the next step.
     */
    private void loadAsyncPlayerOperation(final RecordPlayerOperation recordPlayerOperation, int index) {
        if (asyncPlayerOperationIndexes.size() == 0 || index == asyncPlayerOperationIndexes.size()) {
            if (onLoadVideoCacheListener != null) {
                onLoadVideoCacheListener.onLoadCacheEnd();
            }
        } else if (index < asyncPlayerOperationIndexes.size()) {
            final int playerIndex = asyncPlayerOperationIndexes.get(index);
            final RecordPlayerOperation.ElementLayer elementLayer = recordPlayerOperation.getElementLayers().get(playerIndex);
            switch (elementLayer.getElementType()) {
                case "pip":
                    if (!elementLayer.getPath().isEmpty()) {
                        try {
                            // A PiP is added at its saved start time, and in the callback crop,
                            // cut, filters, transform and volume are restored. If starting the add
                            // throws, the exception is printed and the chain moves on to the next
                            // entry.
                            addVideoLayerAsync(elementLayer.getPath(), elementLayer.getStartTimeUs(), new OnAddedLayerAsyncListener() {
                                @Override
                                public void onProgress(int percent, int duration, int currentTime) {
                                }

                                @Override
                                public void onAddComplete(List<TotalLayer> addedLayers) {
                                    TotalLayer addLayer = addedLayers.get(0);
                                    LSOLayer layer = addLayer.getLsoLayer();
                                    if (elementLayer.isHasCropped()) {
                                        addLayer.setHasCropped(true);
                                        layer.setCropRectPercent(elementLayer.getCropLeft(), elementLayer.getCropTop(), elementLayer.getCropWidth(), elementLayer.getCropHeight());
                                        addLayer.setCropLeft(elementLayer.getCropLeft());
                                        addLayer.setCropTop(elementLayer.getCropTop());
                                        addLayer.setCropWidth(elementLayer.getCropWidth());
                                        addLayer.setCropHeight(elementLayer.getCropHeight());
                                    }

                                    // Arguments: saved start, cut length (end minus start), cut
                                    // start, and the cut end minus the new layer's duration.
                                    addLayer.setCutDuration(elementLayer.getStartTimeUs(), elementLayer.getCutEndTimeUs() - elementLayer.getCutStartTimeUs(), elementLayer.getCutStartTimeUs(), elementLayer.getCutEndTimeUs() - addLayer.getDuration(), false);

                                    addLayer.setFilterPosition(elementLayer.getFilterPosition());
                                    layer.setBrightnessPercent2X(elementLayer.getBrightnessPercent2X());
                                    layer.setContrastFilterPercent2X(elementLayer.getContrastFilterPercent2X());
                                    layer.setSaturationFilterPercent2X(elementLayer.getSaturationFilterPercent2X());
                                    layer.setSharpFilterPercent2X(elementLayer.getSharpFilterPercent2X());
                                    layer.setWhiteBalanceFilterPercent2X(elementLayer.getWhiteBalanceFilterPercent2X());
                                    layer.setHueFilterPercent2X(elementLayer.getHueFilterPercent2X());
                                    layer.setExposurePercent2X(elementLayer.getExposurePercent2X());
                                    layer.setOpacityPercent(elementLayer.getOpacityPercent());
                                    layer.setBeautyLevel(elementLayer.getBeauty());
                                    layer.setAudioVolume(elementLayer.getVolume());

                                    layer.setLayerMirror(elementLayer.isHasHorizontalFlip(), elementLayer.isHasVerticalFlip());
                                    layer.setRotation(elementLayer.getRotate());
                                    layer.setScaledValue(elementLayer.getWidth(), elementLayer.getHeight());
                                    layer.setCenterPositionInView(elementLayer.getCenterPosition().x, elementLayer.getCenterPosition().y);
                                    if (onLoadVideoCacheListener != null) {
                                        onLoadVideoCacheListener.onAddedPIP(addLayer);
                                    }
                                    asyncPlayerOperationIndex++;
                                    loadAsyncPlayerOperation(recordPlayerOperation, asyncPlayerOperationIndex);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            asyncPlayerOperationIndex++;
                            loadAsyncPlayerOperation(recordPlayerOperation, asyncPlayerOperationIndex);
                        }
                    }
                    break;

                case "effect":
                    try {
                        LSOAsset asset = new LSOAsset(elementLayer.getMvEffectColorPath(), elementLayer.getMvEffectMaskPath());
                        // Added with preview false. The pending MV fields are filled from the
                        // record and committed through addLSOMvEffectComplete, which also clears
                        // them again.
                        editPlayer.addVideoEffectAsync(asset, elementLayer.getStartTimeUs(), false, new OnAddAssetProgressListener() {
                            @Override
                            public void onAddAssetProgress(int percent, int duration, int currentTime) {
                            }

                            @Override
                            public void onAddAssetCompleted(List<LSOLayer> lsoLayerList, boolean compressSuccess) {
                                if (lsoLayerList == null) {
                                    return;
                                }
                                mvEffect = lsoLayerList.get(0);
                                if (mvEffect == null) {
                                    return;
                                }
                                mvEffect.setStartTimeOfComp(elementLayer.getStartTimeUs());
                                mvEffect.setDisplayDurationUs(elementLayer.getDurationUs());
                                mvColorPath = elementLayer.getMvEffectColorPath();
                                mvMaskPath = elementLayer.getMvEffectMaskPath();
                                addLSOMvEffectComplete();
                                asyncPlayerOperationIndex++;
                                loadAsyncPlayerOperation(recordPlayerOperation, asyncPlayerOperationIndex);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Builds a snapshot: canvas size, one entry per clip in list order, and one element per
     * overlay in addedLayers order, each carrying its index as order. The result is serialized to
     * a string with fastjson.
     */
    public String recordAllOperation() {
        RecordPlayerOperation recordPlayerOperation = new RecordPlayerOperation();
        recordPlayerOperation.setWidth(editPlayer.getCompWidth());
        recordPlayerOperation.setHeight(editPlayer.getCompHeight());

        RecordLayerOperation recordLayerOperation = null;
        List<RecordLayerOperation> recordLayerOperations = new ArrayList<>();
        List<RecordPlayerOperation.ElementLayer> elementLayers = new ArrayList<>();
        if (connectLayers.size() != 0) {
            for (int i = 0; i < connectLayers.size(); i++) {
                recordLayerOperation = saveOperation(connectLayers.get(i));
                recordLayerOperation.setOrder(i);
                recordLayerOperations.add(recordLayerOperation);
            }
        }

        RecordPlayerOperation.ElementLayer elementLayer;
        if (addedLayers.size() != 0) {
            for (int j = 0; j < addedLayers.size(); j++) {
                elementLayer = savePlayerOperation(recordPlayerOperation, addedLayers.get(j));
                if (elementLayer != null) {
                    elementLayer.setOrder(j);
                    elementLayers.add(elementLayer);
                }
            }
        }
        recordPlayerOperation.setLayerOperations(recordLayerOperations);
        recordPlayerOperation.setElementLayers(elementLayers);
        return JSON.toJSONString(recordPlayerOperation);
    }

    /**
     * Copies the fields that the matching loader needs for each type. 1001 covers stickers and
     * water marks, told apart by the tag saved as elementType. Audio saves its cut range and
     * volume; PiP saves filters, transform, cut and crop. For MV effects the type comes from the
     * effect layer's tag and the asset paths are kept.
     */
    private RecordPlayerOperation.ElementLayer savePlayerOperation(RecordPlayerOperation recordPlayerOperation, TotalLayer addLayer) {
        RecordPlayerOperation.ElementLayer elementLayer = recordPlayerOperation.new ElementLayer();
        LSOAudioLayer audioLayer;
        LSOEffect lsoEffect;
        LSOLayer layer;
        if (addLayer != null) {
            switch (addLayer.getType()) {
                case 1001:
                    layer = addLayer.getLsoLayer();
                    elementLayer.setElementType((String) layer.getTag());

                    elementLayer.setId(addLayer.getResId());
                    elementLayer.setTextContent(addLayer.getDescription());
                    elementLayer.setPath(addLayer.getPath());
                    elementLayer.setOpacityPercent(layer.getOpacityPercent());
                    elementLayer.setCenterPosition(new PointF(layer.getCenterPositionInView().x, layer.getCenterPositionInView().y));
                    elementLayer.setWidth(layer.getLayerWidth());
                    elementLayer.setHeight(layer.getLayerHeight());
                    elementLayer.setRotate(layer.getRotation());
                    elementLayer.setStartTimeUs(layer.getStartTimeOfComp());
                    elementLayer.setDurationUs(layer.getDisplayDurationUs());
                    elementLayer.setHasHorizontalFlip(layer.isMirrorX());
                    elementLayer.setHasVerticalFlip(layer.isMirrorY());
                    break;
                case 1005:
                    layer = addLayer.getLsoLayer();
                    elementLayer.setElementType(layer.getTag());

                    elementLayer.setId(addLayer.getResId());
                    elementLayer.setOpacityPercent(layer.getOpacityPercent());
                    elementLayer.setCenterPosition(new PointF(layer.getCenterPositionInView().x, layer.getCenterPositionInView().y));
                    elementLayer.setWidth(layer.getLayerWidth());
                    elementLayer.setHeight(layer.getLayerHeight());
                    elementLayer.setRotate(layer.getRotation());
                    elementLayer.setStartTimeUs(layer.getStartTimeOfComp());
                    elementLayer.setDurationUs(layer.getDisplayDurationUs());
                    break;
                case 1003:
                    if (addLayer.isMvEffect()) {
                        LSOLayer influenceLayer = addLayer.getInfluenceLayer();
                        elementLayer.setTextContent(addLayer.getDescription());
                        elementLayer.setElementType(influenceLayer.getTag());
                        elementLayer.setMvEffectColorPath(addLayer.getColorPath());
                        elementLayer.setMvEffectMaskPath(addLayer.getMaskPath());
                        elementLayer.setStartTimeUs(addLayer.getStartTime());
                        elementLayer.setDurationUs(addLayer.getDuration());
                    } else {
                        lsoEffect = addLayer.getLsoEffect();

                        elementLayer.setTextContent(addLayer.getDescription());
                        elementLayer.setElementType((String) lsoEffect.getTag());
                        elementLayer.setPath(addLayer.getPath());
                        elementLayer.setStartTimeUs(addLayer.getStartTime());
                        elementLayer.setDurationUs(addLayer.getDuration());
                    }
                    break;
                case 1002:
                    audioLayer = addLayer.getLsoAudioLayer();
                    elementLayer.setElementType((String) audioLayer.getTag());

                    elementLayer.setPath(addLayer.getPath());
                    elementLayer.setTextContent(addLayer.getDescription());
                    elementLayer.setVolume(audioLayer.getAudioVolume());
                    elementLayer.setStartTimeUs(audioLayer.getStartTimeOfComp());
                    elementLayer.setDurationUs(audioLayer.getDisplayDurationUs());

                    elementLayer.setCutStartTimeUs(audioLayer.getCutStartTimeUs());
                    elementLayer.setCutEndTimeUs(audioLayer.getCutEndTimeUs());
                    break;
                case 1004:
                    layer = addLayer.getLsoLayer();
                    elementLayer.setElementType(layer.getTag());

                    elementLayer.setPath(addLayer.getPath());
                    elementLayer.setTextContent(addLayer.getDescription());
                    elementLayer.setFilterPosition(addLayer.getFilterPosition());

                    elementLayer.setBrightnessPercent2X(layer.getBrightnessPercent2X());
                    elementLayer.setContrastFilterPercent2X(layer.getContrastFilterPercent2X());
                    elementLayer.setSaturationFilterPercent2X(layer.getSaturationFilterPercent2X());
                    elementLayer.setSharpFilterPercent2X(layer.getSharpFilterPercent2X());
                    elementLayer.setWhiteBalanceFilterPercent2X(layer.getWhiteBalanceFilterPercent2X());
                    elementLayer.setHueFilterPercent2X(layer.getHueFilterPercent2X());
                    elementLayer.setExposurePercent2X(layer.getExposurePercent2X());
                    elementLayer.setOpacityPercent(layer.getOpacityPercent());
                    elementLayer.setBeauty(layer.getBeautyLevel());
                    elementLayer.setVolume(layer.getAudioVolume());

                    elementLayer.setHasHorizontalFlip(layer.isMirrorX());
                    elementLayer.setHasVerticalFlip(layer.isMirrorY());
                    elementLayer.setOpacityPercent(layer.getOpacityPercent());
                    elementLayer.setCenterPosition(new PointF(layer.getCenterPositionInView().x, layer.getCenterPositionInView().y));
                    elementLayer.setWidth(layer.getLayerWidth());
                    elementLayer.setHeight(layer.getLayerHeight());
                    elementLayer.setRotate(layer.getRotation());
                    elementLayer.setStartTimeUs(layer.getStartTimeOfComp());
                    elementLayer.setDurationUs(layer.getDisplayDurationUs());

                    elementLayer.setCutStartTimeUs(layer.getCutStartTimeUs());
                    elementLayer.setCutEndTimeUs(layer.getCutEndTimeUs());
                    if (addLayer.isHasCropped()) {
                        elementLayer.setHasCropped(true);
                        elementLayer.setCropLeft(addLayer.getCropLeft());
                        elementLayer.setCropTop(addLayer.getCropTop());
                        elementLayer.setCropWidth(addLayer.getCropWidth());
                        elementLayer.setCropHeight(addLayer.getCropHeight());
                    }
                    break;
            }
        } else {
            return null;
        }
        return elementLayer;
    }


    /**
     * Captures a clip's state for loadVideoOperation, plus speed, reverse, cut and transition
     * data. A null wrapper gives null.
     */
    private RecordLayerOperation saveOperation(ConnectLayer connectLayer) {
        RecordLayerOperation recordLayerOperation = new RecordLayerOperation();
        LSOLayer layer;
        if (connectLayer != null) {
            layer = connectLayer.getLsoConcatVideoLayer();
            recordLayerOperation.setHasGreenMatting(layer.isGreenMatting());
            recordLayerOperation.setPath(connectLayer.getPath());
            recordLayerOperation.setFilterPosition(connectLayer.getFilterPosition());
            recordLayerOperation.setBrightnessPercent2X(layer.getBrightnessPercent2X());
            recordLayerOperation.setContrastFilterPercent2X(layer.getContrastFilterPercent2X());
            recordLayerOperation.setSaturationFilterPercent2X(layer.getSaturationFilterPercent2X());
            recordLayerOperation.setSharpFilterPercent2X(layer.getSharpFilterPercent2X());
            recordLayerOperation.setWhiteBalanceFilterPercent2X(layer.getWhiteBalanceFilterPercent2X());
            recordLayerOperation.setHueFilterPercent2X(layer.getHueFilterPercent2X());
            recordLayerOperation.setExposurePercent2X(layer.getExposurePercent2X());

            recordLayerOperation.setOpacityPercent(layer.getOpacityPercent());
            recordLayerOperation.setBeauty(layer.getBeautyLevel());
            recordLayerOperation.setVolume(layer.getAudioVolume());
            recordLayerOperation.setRotate(layer.getRotation());
            recordLayerOperation.setWidth(layer.getLayerWidth());
            recordLayerOperation.setHeight(layer.getLayerHeight());
            recordLayerOperation.setCenterPosition(new PointF(layer.getCenterPositionInView().x, layer.getCenterPositionInView().y));
            recordLayerOperation.setHasHorizontalFlip(layer.isMirrorX());
            recordLayerOperation.setHasVerticalFlip(layer.isMirrorY());

            recordLayerOperation.setCutStartTimeUs(connectLayer.getCutStarTimeUs());
            recordLayerOperation.setCutEndTimeUs(connectLayer.getCutEndTimeUs());

            recordLayerOperation.setStartTimeUs(layer.getStartTimeOfComp());
            recordLayerOperation.setDurationUs(layer.getDisplayDurationUs());
            recordLayerOperation.setVariableSpeed(layer.getVideoSpeed());
            recordLayerOperation.setHasReverseOrder(layer.isVideoReverse());

            recordLayerOperation.setBackgroundBitmapPath(connectLayer.getBackgroundPath());
            recordLayerOperation.setBackgroundColor(connectLayer.getBackgroundColor());
            recordLayerOperation.setBackgroundVirtual(connectLayer.getBackgroundBlurLevel());
            recordLayerOperation.setHasDurationClip(connectLayer.isHasDurationClip());
            recordLayerOperation.setFirstDurationClip(connectLayer.isFirstDurationClip());

            // A transition is saved only when its path index is not 0. Its duration is the clip
            // duration minus the transition start: a 6 s clip whose transition starts at 5 s gives
            // 1 s.
            if (connectLayer.getTransitionPathIndex() != 0) {
                recordLayerOperation.setTransitionIndex(connectLayer.getTransitionPathIndex());
                recordLayerOperation.setTransitionPath(connectLayer.getTransitionPath());
                long duration = connectLayer.getDuration() - connectLayer.getLsoConcatVideoLayer().getTransitionStartTimeOfComp();
                recordLayerOperation.setTransitionDuration(duration);
                recordLayerOperation.setHasTransition(true);
            }

            List<RecordKeyFrameOperation> recordKeyFrameOperations = new ArrayList<>();
            RecordKeyFrameOperation keyFrameOperation;
            // Keyframes are driven by the coordinate list. Rotation and opacity are read by the
            // same index, and scale by the keyframe's time, so the property lists are expected to
            // line up with the coordinate points.
            List<LSCoordinatePointLine.CoordinatePoint> coordinatePointList = connectLayer.lsCoordinatePointLine.getCoordinatePointList();
            if (coordinatePointList.size() != 0) {
                for (int i = 0; i < coordinatePointList.size(); i++) {
                    keyFrameOperation = new RecordKeyFrameOperation();
                    keyFrameOperation.setX(coordinatePointList.get(i).x);
                    keyFrameOperation.setY(coordinatePointList.get(i).y);
                    keyFrameOperation.setAtTimeUs(coordinatePointList.get(i).atTimeUs);
                    keyFrameOperation.setScaleWidth(connectLayer.lsScaleValueLine.getScaleWidth(coordinatePointList.get(i).atTimeUs));
                    keyFrameOperation.setScaleHeight(connectLayer.lsScaleValueLine.getScaleHeight(coordinatePointList.get(i).atTimeUs));
                    keyFrameOperation.setRotation(connectLayer.lsRotationLine.getRotationValueList().get(i).rotation);
                    keyFrameOperation.setOpacity(connectLayer.lsOpacityLine.getOpacityValueList().get(i).opacity);
                    recordKeyFrameOperations.add(keyFrameOperation);
                }
            }
            if (connectLayer.isHasCropped()) {
                recordLayerOperation.setHasCropped(true);
                recordLayerOperation.setCropLeft(connectLayer.getCropLeft());
                recordLayerOperation.setCropTop(connectLayer.getCropTop());
                recordLayerOperation.setCropWidth(connectLayer.getCropWidth());
                recordLayerOperation.setCropHeight(connectLayer.getCropHeight());
            }
            recordLayerOperation.setKeyFrameOperations(recordKeyFrameOperations);
        } else {
            return null;
        }
        return recordLayerOperation;
    }

    /** 设置当前视频倒放 **/
    public void reverseVideo(boolean isReverse, final OnReverseVideoProgressListener reverseVideoProgressListener) {
        reverseVideo(currentPosition, isReverse, reverseVideoProgressListener);
    }

    /**
     * The position must be valid; progress and the final flag are passed straight through to the
     * listener.
     */
    public void reverseVideo(int firstPosition, boolean reverse, final OnReverseVideoProgressListener reverseVideoProgressListener) {
        getConnectLayer(firstPosition).getLsoConcatVideoLayer().setVideoReverseAsync(reverse, new OnVideoReverseListener() {
            @Override
            public void reverseProgress(int percent) {
                if (reverseVideoProgressListener != null) {
                    reverseVideoProgressListener.onProgress(percent);
                }
            }

            @Override
            public void onCompleted(boolean success) {
                if (reverseVideoProgressListener != null) {
                    reverseVideoProgressListener.onCompleted(success);
                }
            }
        });
    }

    /***
     * 关键帧相关操作
     */

    public void setOnPassKeyFrameListener(CommonLayer.OnPassKeyFrameListener onPassKeyFrameListener) {
        this.onPassKeyFrameListener = onPassKeyFrameListener;
    }

    public void setOnKeyFrameListener(CommonLayer.OnKeyFrameListener onKeyFrameListener) {
        this.onKeyFrameListener = onKeyFrameListener;
    }

    /**
     * Adds a keyframe at the time within the selected clip, but only when the playhead is not
     * already on a keyframe.
     */
    public void setKeyFrameManual(long timeUs) {
        if (getCurrentConnectLayer() != null) {
            if (!getCurrentConnectLayer().isInKeyFrame()) {
                long relativeTimeUs = calculateRelativeTime(timeUs);
                getCurrentConnectLayer().setKeyFrame(relativeTimeUs);
            }
        }
    }

    //设置关键帧
    public void setKeyFrameAuto(long timeUs) {
        // Unlike setKeyFrameManual, this only updates a clip that already has keyframes, whether
        // or not the playhead sits on one.
        if (getCurrentConnectLayer() != null) {
            if (getCurrentConnectLayer().isHasKeyFrame()) {
                long relativeTimeUs = calculateRelativeTime(timeUs);
                getCurrentConnectLayer().setKeyFrame(relativeTimeUs);
            }
        }
    }

    /**
     * Applies the interpolated keyframe values at the playhead, converted to clip-relative time;
     * clips without keyframes are left alone.
     */
    public void setValueAtTimeUs(long timeUs) {
        if (getCurrentConnectLayer() != null) {
            if (getCurrentConnectLayer().isHasKeyFrame()) {
                long relativeTimeUs = calculateRelativeTime(timeUs);
                getCurrentConnectLayer().getValueAtTimeUs(relativeTimeUs);
            }
        }
    }

    //查找关键帧
    public void findKeyFrame(long timeUs) {
        if (getCurrentConnectLayer() != null) {
            if (getCurrentConnectLayer().isHasKeyFrame()) {
                long relativeTimeUs = calculateRelativeTime(timeUs);
                getCurrentConnectLayer().findKeyFrame(relativeTimeUs);
            }
        }
    }

    //删除关键帧
    public void removeKeyFrame(int id) {
        // Removes a keyframe only when the clip has keyframes and the playhead is on one.
        if (getCurrentConnectLayer() != null) {
            if (getCurrentConnectLayer().isHasKeyFrame()) {
                if (getCurrentConnectLayer().isInKeyFrame()) {
                    getCurrentConnectLayer().removeKeyFrame(id);
                }
            }
        }
    }

    //删除当前动画组内所有视频关键帧
    public void removeVideoAllKeyFrame(int position) {
        // Clears keyframes only on the clip at position, and only if it has any.
        for (int i = 0; i < connectLayers.size(); i++) {
            if (connectLayers.get(i).isHasKeyFrame() && i == position) {
                connectLayers.get(i).deleteAllKeyFrame();
            }
        }
    }

    //删除当前组内所有关键帧
    public void removeAllKeyFrame() {
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).deleteAllKeyFrame();
        }
    }

    //处理关键帧动画后的效果
    public void updateKeyFrame() {
        if (getCurrentConnectLayer() != null) {
            getCurrentConnectLayer().updateKeyFrame();
        }
    }

    public void setOnCurrentLayerChangeListener(OnCurrentLayerChangeListener onCurrentLayerChangeListener) {
        this.onCurrentLayerChangeListener = onCurrentLayerChangeListener;
    }

    public void setOnAddedLayerListener(OnAddedLayerListener onAddedLayerListener) {
        this.onAddedLayerListener = onAddedLayerListener;
    }


    public void setOnConnectVideoEventListener(OnConnectVideoEventListener onConnectVideoEventListener) {
        this.onConnectVideoEventListener = onConnectVideoEventListener;
    }

    /** 计算尺寸 **/
    public class LSOSize {
        public float width;
        public float height;
        public float ratio;

        public LSOSize(float width, float height) {
            this.width = width;
            this.height = height;
            this.ratio = width / height;
        }
    }

    /**
     * Fits the source aspect into the reference box. Near-equal ratios (within 0.01) take the box
     * as is. A portrait source keeps the box height, a landscape source keeps the box width, and a
     * square takes the shorter side. Example: 400×200 into 360×640 gives 360×180, and 200×400 into
     * the same box gives 320×640.
     */
    public LSOSize scaleSizeToReferenceSize(LSOSize submitSize, LSOSize referenceSize) {
        int width = (int) submitSize.width;
        int height = (int) submitSize.height;
        int referWidth = (int) referenceSize.width;
        int referHeight = (int) referenceSize.height;
        float ratio = width * 1.0f / height;
        float referRatio = referWidth * 1.0f / referHeight;
        if (Math.abs(ratio - referRatio) <= 0.010000f) {
            return new LSOSize(referWidth, referHeight);
        } else if (ratio < 1) {
            referWidth = (int) (width * referHeight / (float) height);
        } else if (ratio == 1) {
            if (referWidth > referHeight) {
                referWidth = referHeight;
            } else {
                referHeight = referWidth;
            }
        } else {
            referHeight = (int) (height * referWidth / (float) width);
        }
        return new LSOSize(referWidth, referHeight);
    }


    /*
    获取缩放贴纸(Layer层、特效层)的的尺寸大小 参数分别为原始bitmap尺寸、最大显示宽度
     */
    public LSOSize stickerScaleSize(LSOSize originSize, int maxDisplay) {
        LSOSize imageSize = new LSOSize(maxDisplay, 0);
        if (maxDisplay > 0) {
            float scale = 1.0f * imageSize.width / originSize.width;
            imageSize.height = originSize.height * scale;
        }
        return imageSize;
    }


    /**
     * Makes the limiting side 80% of the canvas and keeps the source aspect. Example: a 720×1280
     * canvas (ratio 0.56) and a 1920×1080 source (ratio 1.78) give width 576, scale 0.3, height
     * 324. Equal ratios take 80% of both canvas sides.
     */
    public LSOSize pipScaleSize(LSOSize comSize, LSOSize resSize) {
        LSOSize newResSize = new LSOSize(0, 0);
        if (comSize.ratio > resSize.ratio) {
            newResSize.height = comSize.height * 0.8f;
            float ratio = newResSize.height / resSize.height;
            newResSize.width = resSize.width * ratio;
        } else if (comSize.ratio < resSize.ratio) {
            newResSize.width = comSize.width * 0.8f;
            float ratio = newResSize.width / resSize.width;
            newResSize.height = resSize.height * ratio;
        } else {
            newResSize.width = comSize.width * 0.8f;
            newResSize.height = comSize.height * 0.8f;
        }
        return newResSize;
    }

    /**
     * The first argument is the old index and the second the new one. isLayer is true when the
     * change comes from checkLayer and false when it comes from autoChangeCurrentPosition.
     */
    public interface OnCurrentLayerChangeListener {
        void onCurrentLayerChange(int currentPosition, int targetPosition, boolean isLayer);
    }

    /**
     * onAddVideo receives the list indexes of the new clips. onInsertVideo fires before an insert
     * changes the list, while the others fire after the list has changed.
     */
    public interface OnConnectVideoEventListener {
        void onAddVideo(int[] targetPositions);

        void onDeleteVideo(int currentPosition);

        void onReplaceVideo(int replacePosition);

        void onInsertVideo(int insertPosition);
    }

    public interface OnAddedLayerListener {
        void onAddLayer(TotalLayer layer, String addType);

        void onDeleteAddedLayer(TotalLayer layer);
    }


    public interface OnAddedMvLayerProgressListener {
        void onProgress(int percent, int duration, int currentTime);

        void onComplete(List<LSOLayer> layerList);
    }


    /**
     * onCutoffVideo gets the clip index, the cut start and the cut end minus the clip's original
     * duration. onLoadCacheEnd marks the end of the whole asynchronous restore chain.
     */
    public interface OnLoadVideoCacheListener {
        void onCutoffVideo(int position, long cutoffTimeUs, long totalDurationUs);

        void onSetTransition(int position, int index, long durationUs);

        void onVideoReverse(int position);

        void onAddedPIP(TotalLayer layer);

        void onLoadCacheEnd();
    }


    public interface OnConnectVideoListener {
        void onProgress(int percent, int duration, int currentTime);

        void onComplete(List<LSOLayer> layerList);
    }

    /**
     * onAddComplete receives a list holding only the newly added PiP entry.
     */
    public interface OnAddedLayerAsyncListener {
        void onProgress(int percent, int duration, int currentTime);

        void onAddComplete(List<TotalLayer> layers);
    }

    public interface OnReverseVideoProgressListener {
        void onProgress(int percent);

        void onCompleted(boolean success);
    }

}
