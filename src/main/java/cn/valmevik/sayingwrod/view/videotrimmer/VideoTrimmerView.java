/*
 * Implements a video trimming widget: an ExoPlayer preview, a scrolling strip of thumbnails, a
 * range seek bar over that strip and a row of quick-range buttons. initVideoByURI prepares the
 * player, and its first READY state starts playback and builds the range and buttons. The next
 * layout pass derives the ms-per-px scale that sizes the thumbnails and starts frame extraction on
 * an io thread. Drags and scrolls both rewrite the absolute bounds by adding the strip's scroll
 * time to the bar's relative values, while a 50 ms timer loops playback inside them and moves the
 * red marker. onDestroy tears everything down.
 */
package cn.valmevik.sayingwrod.view.videotrimmer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.QuickSelectBean;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.mvp.presenter.VideoEditorUtil;
import cn.valmevik.sayingwrod.ui.adapter.VideoTrimmerFrameAdapter;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.ObserveRecycler;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;
import cn.valmevik.sayingwrod.view.itemdecoration.TrimSpaceItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Also acts as the child-click listener of the quick-range adapter, registered in initQuickSelect.
 */
public class VideoTrimmerView extends FrameLayout implements IVideoTrimmerView, BaseQuickAdapter.OnItemChildClickListener {


    private static final String TAG = "VideoTrimmerView";
    private Context mContext;
    private PlayerView mVideoView;
    private ImageView mRedProgressIcon;
    Disposable dispTimer;
    Disposable dispFrame;
    /**
     * Upper bound in ms for the selected window: 5 × 60 × 1000 = 300000 ms, five minutes. The
     * per-instance copy below can be changed through setCurrentMaxShootDuration.
     */
    public final static long MAX_SHOOT_DURATION = 5 * 60 * 1000L;//最多可选择长度 毫秒

    private long currentMaxShootDuration = MAX_SHOOT_DURATION;
    /**
     * 3000 ms lower bound, handed to the seek bar as its minimum gap through setMinShootTime.
     */
    public final static long MIN_SHOOT_DURATION = 3 * 1000L;//最少可选择长度 毫秒

    private long currentMinShootDuration = MIN_SHOOT_DURATION;
    public final static long MAX_BOOKTEMPLATE_DURATION = 15 * 1000L;//最多可选择长度 毫秒

    /**
     * Preset window lengths of 10, 20 and 30 seconds in ms. initQuickSelect enables a preset only
     * when the initial window is longer than it, and onItemChildClick maps each preset to a stat
     * event.
     */
    private static final long[] STATIC_QUICK_SELECT_RANGE = {10 * 1000L, 20 * 1000L, 30 * 1000L};//快选范围

    /**
     * Default inset of 35 dp beside the strip. The first layout pass replaces both the padding and
     * the frame width with values measured from the seek bar thumb and the frame container.
     */
    private static final int FRAME_TRIM_WIDTH = ScreenUtils.dp2px(35);
    private int RECYCLER_VIEW_PADDING = FRAME_TRIM_WIDTH;
    private int VIDEO_FRAMES_WIDTH = ScreenUtils.getScreenWidth() - RECYCLER_VIEW_PADDING * 2;

    private TextView durationTv;
    private ImageView stateIv;//播放暂停按钮

    private RecyclerView mQuickSelectRangeRecycler;
    private QuickSelectRangeAdapter quickSelectRangeAdapter;
    private List<QuickSelectBean> quickSelectBeans;

    private FrameLayout frameContiner;//视频帧容器
    private RangeSeekBarView mRangeSeekBarView;

    /**
     * Absolute start and end of the selection in ms of the video timeline, not relative to the
     * visible part of the strip.
     */
    private long mLeftProgressPos;
    private long mRightProgressPos;
    /**
     * Time in ms that matches the strip's current scroll offset. It is added to the seek bar's
     * relative values to get absolute positions.
     */
    private long scrollPos = 0;
    private int lastScrollX;
    /**
     * mAverageMsPx and averagePxMs are reciprocals computed once after layout. For example, a
     * 60000 ms window over 600 px gives 100 ms per px and 0.01 px per ms.
     */
    private float mAverageMsPx;//每个px所占用的时间(毫秒)
    private float averagePxMs;//每毫秒所占的px
    private String videoPath;
    private int mThumbsTotalCount;

    /**
     * Thumbnail layout filled in by onGlobalLayout: perSingleWidth is a full thumb's width in px
     * and perSingleStep the ms one thumb covers. perReviseCount and perReviseWidth describe the
     * trailing narrower thumb that holds the leftover time.
     */
    private int perReviseCount = 0;
    private int perReviseWidth = 0;
    private int perSingleWidth = 0;
    private long perSingleStep = 0;


    private ObserveRecycler mVideoThumbRecyclerView;
    private List<VideoTrimmerFrameBean> datas;
    private VideoTrimmerFrameAdapter mVideoThumbAdapter;
    private boolean isSeeking;

    /**
     * isVideoInit makes the first READY state the only one that builds the range. isRangeInit
     * makes the layout listener compute the scale once per initRangeSeekBarView call.
     */
    boolean isVideoInit = false;
    boolean isRangeInit = false;

    TrimSpaceItemDecoration trimSpaceItemDecoration;
    /**
     * 视频播放需要
     */
    private ExoPlayer exoPlayer;
    /**
     * On the first READY state this starts playback and builds the selection UI. On reaching the
     * end it seeks back to the window start.
     */
    Player.EventListener exolistener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_IDLE:
                    //状态空闲
                    break;
                case Player.STATE_BUFFERING:
                    //正在缓冲
                    break;
                case Player.STATE_READY:
                    //准备播放
                    if (!isVideoInit) {
                        videoPlay();
                        initRangeSeekBarView();
                        isVideoInit = true;
                    }
                    break;
                case Player.STATE_ENDED:
                    //播放结束
                    seekTo(mLeftProgressPos);//seek to初始位置
                    break;
            }
        }
    };


    /**
     * Only attribute-based constructors exist, so the view is created from XML. Both inflate the
     * layout and wire the listeners through init.
     */
    public VideoTrimmerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Read only by initRangeSeekBarView, so it takes effect only when set before the player's
     * first READY state.
     */
    public void setCurrentMaxShootDuration(long currentMaxShootDuration) {
        this.currentMaxShootDuration = currentMaxShootDuration;
    }

    /**
     * Like the max setter, this is read only when the range is built on the first READY state.
     */
    public void setCurrentMinShootDuration(long currentMinShootDuration) {
        this.currentMinShootDuration = currentMinShootDuration;
    }


    /**
     * Inflates the layout into this view, finds the child views and gives both recyclers
     * horizontal linear managers. initQuickSelect later replaces the quick-select manager with a
     * grid.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.video_trimmer_view, this, true);
        mQuickSelectRangeRecycler = findViewById(R.id.quick_select_range);
        mVideoView = findViewById(R.id.video_loader);
        mRangeSeekBarView = findViewById(R.id.video_editor_rangebar);
        mRedProgressIcon = findViewById(R.id.positionIcon);
        durationTv = findViewById(R.id.video_editor_duration);
        stateIv = findViewById(R.id.video_editor_state);

        mVideoThumbRecyclerView = findViewById(R.id.video_frames_recyclerView);
        frameContiner = findViewById(R.id.video_frames_layout);
        mVideoThumbRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));


        datas = new ArrayList<>();
        mVideoThumbAdapter = new VideoTrimmerFrameAdapter(getContext());
        mVideoThumbRecyclerView.setAdapter(mVideoThumbAdapter);
        mVideoThumbRecyclerView.setScrollListener(mOnScrollListener);

        mQuickSelectRangeRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        setUpListeners();
    }

    /**
     * Resets the selection to start at 0 and end at the smaller of the video duration and the max
     * duration. A 400000 ms video with the 300000 ms default gives 0..300000, while a 12000 ms
     * video gives 0..12000.
     */
    private void initRangeSeekBarView() {
        // Clears the thumbnails and decoration of any earlier build, so a rebuild starts from an
        // empty strip.
        if (mVideoThumbAdapter != null) {
            mVideoThumbAdapter.clear();
            isRangeInit = false;
            if (trimSpaceItemDecoration != null) {
                mVideoThumbRecyclerView.removeItemDecoration(trimSpaceItemDecoration);
            }
        }
        mLeftProgressPos = 0;
        if (getDuration() <= currentMaxShootDuration) {
            mRightProgressPos = getDuration();
        } else {
            mRightProgressPos = currentMaxShootDuration;
        }
        mRangeSeekBarView.setPrim(mLeftProgressPos, mRightProgressPos);
        mRangeSeekBarView.setSelectedMinValue(mLeftProgressPos);
        mRangeSeekBarView.setSelectedMaxValue(mRightProgressPos);

        setShowTime();

        mRangeSeekBarView.setMinShootTime(currentMinShootDuration);
        mRangeSeekBarView.setNotifyWhileDragging(true);
        mRangeSeekBarView.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);

        initQuickSelect();

        // The sizes depend on measured widths, so the scale is computed on the first layout pass
        // after this call, and the listener then removes itself.
        mRangeSeekBarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isRangeInit) {
                    isRangeInit = true;
                    RECYCLER_VIEW_PADDING = mRangeSeekBarView.getThumbWidth();
                    VIDEO_FRAMES_WIDTH = frameContiner.getWidth() - RECYCLER_VIEW_PADDING * 2;

                    // The initial window spans the whole frame width, so the ms-per-px scale
                    // follows from it. A longer video then extends the strip past the frame and is
                    // reached by scrolling.
                    mAverageMsPx = (mRightProgressPos - mLeftProgressPos) * 1.0f / VIDEO_FRAMES_WIDTH;
                    averagePxMs = (VIDEO_FRAMES_WIDTH * 1.0f / (mRightProgressPos - mLeftProgressPos));

                    //每张缩略图的宽度(px)，按 9:16 计算
                    long perSingleDuration = (int) ((9f * mRangeSeekBarView.getHeight()) / 16f);
                    // Number of whole thumbs: the duration divided by the ms per thumb, truncated.
                    // With 100 ms/px and 90 px thumbs the step is 9000 ms, so a 100000 ms video
                    // gives 11 whole thumbs and a 1000 ms remainder.
                    long totalWidth = (int) (getDuration() * 1f / (mAverageMsPx * perSingleDuration));
                    long lastWidth = (long) (getDuration() - (mAverageMsPx * perSingleDuration * totalWidth));

                    // Continuing the example, 1000/9000 truncates to 0, plus 1 because the ratio
                    // is above zero, giving one extra thumb. It is 1000 % 9000 / 100 = 10 px wide,
                    // for a total count of 12. With no remainder, no extra thumb is added.
                    perReviseCount = (int) (lastWidth / (mAverageMsPx * perSingleDuration)) + ((1f * lastWidth / (mAverageMsPx * perSingleDuration)) > 0 ? 1 : 0);
                    perSingleStep = (long) (mAverageMsPx * perSingleDuration);
                    mThumbsTotalCount = (int) (totalWidth + perReviseCount);
                    perReviseWidth = (int) ((lastWidth % (perSingleDuration * mAverageMsPx)) / mAverageMsPx);
                    perSingleWidth = (int) perSingleDuration;


                    // initFramed is set in initFrame and never cleared, so frames are extracted at
                    // most once for this view.
                    if (!initFramed) {
                        initFrame();
                    }
                    // The decoration gets the measured padding and the item count. It is created
                    // only while the field is null.
                    if (trimSpaceItemDecoration == null) {
                        trimSpaceItemDecoration = new TrimSpaceItemDecoration(RECYCLER_VIEW_PADDING, mThumbsTotalCount);
                        mVideoThumbRecyclerView.addItemDecoration(trimSpaceItemDecoration);
                    }

                    mRangeSeekBarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Rebuilds the quick-range list: one entry per preset, plus a final select-all entry whose
     * range is the current window end and which starts selected.
     */
    private void initQuickSelect() {
        if (quickSelectBeans == null) {
            quickSelectBeans = new ArrayList<>();
        }
        quickSelectBeans.clear();

        for (int i = 0; i < STATIC_QUICK_SELECT_RANGE.length; i++) {
            QuickSelectBean quickSelectBean = new QuickSelectBean();

            // A preset is enabled only when the window end exceeds it. A 25000 ms window enables
            // 10 s and 20 s but not 30 s, and an equal length disables the preset.
            if (mRightProgressPos <= STATIC_QUICK_SELECT_RANGE[i]) {
                quickSelectBean.setEnable(false);
            } else {
                if (STATIC_QUICK_SELECT_RANGE[i] <= mRightProgressPos) {
                    quickSelectBean.setEnable(true);
                }
            }

            quickSelectBean.setSelected(false);
            quickSelectBean.setRange(STATIC_QUICK_SELECT_RANGE[i]);
            quickSelectBean.setShowName(TimeUtil.secToTime(STATIC_QUICK_SELECT_RANGE[i], "ss") + "s");
            quickSelectBeans.add(quickSelectBean);
        }

        // The select-all entry is always enabled and uses the current end as its range, so
        // choosing it restores the initial window.
        QuickSelectBean quickSelectBean = new QuickSelectBean();
        quickSelectBean.setEnable(true);
        quickSelectBean.setSelected(true);
        quickSelectBean.setShowName("全选");
        quickSelectBean.setRange(mRightProgressPos);
        quickSelectBeans.add(quickSelectBean);

        if (quickSelectBeans != null && quickSelectBeans.size() > 0) {
            quickSelectRangeAdapter = new QuickSelectRangeAdapter(quickSelectBeans);
            mQuickSelectRangeRecycler.setAdapter(quickSelectRangeAdapter);
            mQuickSelectRangeRecycler.addItemDecoration(new BlankItemDecorator(mContext, 0));
            // The span count equals the entry count, so all buttons sit in one row of equal cells.
            mQuickSelectRangeRecycler.setLayoutManager(new GridLayoutManager(mContext, quickSelectBeans.size()));
            quickSelectRangeAdapter.setOnItemChildClickListener(this);
            quickSelectRangeAdapter.notifyDataSetChanged();
            // Highlights the select-all entry, the last index, to match the initial window.
            quickSelectRangeAdapter.select(quickSelectBeans.indexOf(quickSelectBean));
        }
    }

    /**
     * Stores the path even when the file is missing, so reInit checks it again. With a valid file
     * it creates a player bound to the preview without controls and prepares it from the local
     * file.
     */
    public void initVideoByURI(String videoPath) {
        this.videoPath = videoPath;
        if (!TextUtils.isEmpty(videoPath) && FileUtil.isFileExists(videoPath)) {

            //创建播放器
            this.exoPlayer = ExoPlayerFactory.newSimpleInstance(getContext(), new DefaultRenderersFactory(getContext()), new DefaultTrackSelector(), new DefaultLoadControl());

            mVideoView.setPlayer(exoPlayer);
            mVideoView.setUseController(false);

            //不循环播放
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
            //设置监听
            exoPlayer.addListener(exolistener);

            //准备播放
            // This is the MediaSource representing the media to be played.
            MediaSource audioSource = new ExtractorMediaSource.Factory(
                    new DefaultDataSourceFactory(getContext(), "exoplayer-codelab")).
                    createMediaSource(Uri.fromFile(new File(videoPath)));

            // Prepare the player with the source.
            exoPlayer.prepare(audioSource, true, false);

            // Play-when-ready is set after prepare, so the listener's first READY branch calls
            // videoPlay and initRangeSeekBarView.
            exoPlayer.setPlayWhenReady(true);

        } else {
            ToastUtil.showToast("视频不存在", Gravity.CENTER);
        }
    }

    /**
     * 见绑定视频在某个宫格位置展示的总时长，及用户所选择的时长
     */
    public void setShowTotalTime() {
        // Shows the selected span against the total show time from VideoEditorUtil, both formatted
        // as mm:ss by TimeUtil.
        VideoEditorUtil.getTotalMill();
        long currentShowMill = VideoEditorUtil.getTotalShowMill();
        String showCurrentTime = TimeUtil.secToTime(mRightProgressPos - mLeftProgressPos, "mm:ss");
        String showCurrentTotalTime = TimeUtil.secToTime(currentShowMill, "mm:ss");
        this.durationTv.setText(String.format("视频时长  %s/%s", showCurrentTime, showCurrentTotalTime));
    }

    private void setShowTime() {
        setShowTotalTime();
    }


    /**
     * Resumes playback, starting the 50 ms loop timer if none exists, and hides the play icon. It
     * snaps the position to the window start when that position is at or past the end or before
     * the start: with a 5000..15000 window, position 16000 seeks to 5000.
     */
    private void videoPlay() {
        if (dispTimer == null) {
            initTimer(50);
        }

        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            stateIv.setSelected(false);
            stateIv.setVisibility(View.GONE);

            if (getCurrentPos() >= mRightProgressPos) {
                exoPlayer.seekTo(mLeftProgressPos);
            } else {
                if (getCurrentPos() < mLeftProgressPos) {
                    exoPlayer.seekTo(mLeftProgressPos);
                }
            }
        }
    }

    /**
     * Pauses and shows the selected play icon, so the user can tap to resume.
     */
    private void videoPause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            stateIv.setSelected(true);
            stateIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Final teardown called from onDestroy. It detaches the listener first, so stop and release
     * send no state callbacks into this view; runtime errors from the player are only logged.
     */
    private void videoStop() {
        try {
            if (exoPlayer != null) {
                if (exolistener != null) {
                    exoPlayer.removeListener(exolistener);
                }
                exoPlayer.stop();
                exoPlayer.release();
            }
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void seekTo(long msec) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(msec);
        }
    }

    private long getCurrentPos() {
        return exoPlayer != null ? exoPlayer.getCurrentPosition() : 0L;
    }

    public long getDuration() {
        return exoPlayer != null ? exoPlayer.getDuration() : 0L;
    }

    /**
     * Counts as playing only when ready and set to play, so buffering or a pause both return
     * false. The click toggles rely on this.
     */
    private boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY && exoPlayer.getPlayWhenReady();
    }

    /**
     * The preview and the play icon share the same play/pause toggle.
     */
    private void setUpListeners() {
        mVideoView.setOnClickListener(v -> {
            if (isPlaying()) {
                videoPause();
            } else {
                videoPlay();
            }
        });

        stateIv.setOnClickListener(v -> {
            if (isPlaying()) {
                videoPause();
            } else {
                videoPlay();
            }
        });
    }


    /**
     * Absolute selection bounds in ms, scroll offset included.
     */
    public long getRangeStart() {
        return mLeftProgressPos;
    }

    public long getRangeEnd() {
        return mRightProgressPos;
    }

    /**
     * Highlights a quick-range entry only when the window starts at 0 and its end equals that
     * entry's range, taking the first match; any other window clears the highlight. For example,
     * 0..20000 picks the 20 s entry, while 1000..21000 selects none.
     */
    private void updateQuickSelector(long startPosition, long endPosition) {

        for (int i = 0; quickSelectBeans != null && i < quickSelectBeans.size(); i++) {
            if (startPosition == 0 && endPosition == quickSelectBeans.get(i).getRange()) {
                quickSelectRangeAdapter.select(i);
                return;
            }
        }
        quickSelectRangeAdapter.selectNone();
    }

    /**
     * The seek bar reports values relative to the visible strip; adding scrollPos converts them to
     * video time.
     */
    private RangeSeekBarView.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBarView.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBarView.Thumb pressedThumb) {
            mLeftProgressPos = scrollPos + minValue;
            mRightProgressPos = scrollPos + maxValue;
            switch (action) {
                // Pausing on touch keeps the timer, which acts only while playing, from looping
                // the position during the drag.
                case MotionEvent.ACTION_DOWN:
                    isSeeking = true;
                    videoPause();
                    break;
                // While dragging, previews the frame under the moving thumb and moves the marker
                // there.
                case MotionEvent.ACTION_MOVE:
                    isSeeking = true;
                    if (pressedThumb == RangeSeekBarView.Thumb.MAX) {
                        seekTo(mRightProgressPos);
                        updateProgress(mLeftProgressPos, mRightProgressPos, mRightProgressPos, getDuration());
                    } else {
                        seekTo(mLeftProgressPos);
                        updateProgress(mLeftProgressPos, mRightProgressPos, mLeftProgressPos, getDuration());
                    }
                    break;
                // On release, resumes inside the new window and reports it to the host listener.
                case MotionEvent.ACTION_UP:
                    isSeeking = false;
                    videoPlay();
                    kSongDurationListener.duration(mLeftProgressPos, mRightProgressPos);
                    break;
            }

            // The label and the quick-range highlight both follow every drag event.
            setShowTime();
            updateQuickSelector(mLeftProgressPos, mRightProgressPos);
        }
    };


    /**
     * Scrolling shifts the whole window: the bar's relative values stay the same, scrollPos
     * changes, and both absolute bounds move by the same amount.
     */
    private ObserveRecycler.OnScrollListener mOnScrollListener = new ObserveRecycler.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy,boolean byuser) {
            int scrollX = calcScrollXDistance();
            isSeeking = true;
            // Adding the padding makes scrollPos 0 at rest, because the first item's left edge
            // sits at the padding and calcScrollXDistance then returns minus the padding. For
            // example, padding 35 px and scrollX 265 at 100 ms/px give 30000 ms.
            scrollPos = (long) (mAverageMsPx * (RECYCLER_VIEW_PADDING + scrollX));
            mLeftProgressPos = mRangeSeekBarView.getSelectedMinValue() + scrollPos;
            mRightProgressPos = mRangeSeekBarView.getSelectedMaxValue() + scrollPos;
            // Only user scrolls pause playback; programmatic scrolls such as the one in
            // selectRange keep playing.
            if (byuser) {
                videoPause();
            }
            setShowTime();
            mRangeSeekBarView.invalidate();
            lastScrollX = scrollX;
            long now = mLeftProgressPos;
            // Previews the leading edge in the scroll direction: the start when moving back or not
            // moving horizontally, the end when moving forward.
            if (dx <= 0) {
                seekTo(mLeftProgressPos);
                now = mLeftProgressPos;
            } else {
                seekTo(mRightProgressPos);
                now = mRightProgressPos;
            }

            updateProgress(mLeftProgressPos, mRightProgressPos, now, getDuration());
        }
    };

    /**
     * 计算滚动的距离
     */
    private int calcScrollXDistance() {

        LinearLayoutManager mVideoThumbRecyclerViewLayoutManager;
        mVideoThumbRecyclerViewLayoutManager = (LinearLayoutManager) mVideoThumbRecyclerView.getLayoutManager();

        // Scroll offset in px from the first visible item: its index times its width, minus its
        // left edge. This treats all items as having the first visible item's width, so index 3,
        // width 90 and left −20 give 290. Returns 0 when that item has no view.
        int firstVisibleItemPosition = mVideoThumbRecyclerViewLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleItemView = mVideoThumbRecyclerViewLayoutManager.findViewByPosition(firstVisibleItemPosition);
        if (firstVisibleItemView == null) {
            return 0;
        }
        int itemWidth = firstVisibleItemView.getWidth();
        return (firstVisibleItemPosition) * itemWidth - firstVisibleItemView.getLeft();
    }

    /**
     * Disposes the timer and frame extraction first, so no callbacks reach views during teardown.
     * It then detaches adapters and listeners and releases the player last.
     */
    @Override
    public void onDestroy() {
        destoryTimer();
        destoryFrame();
        if (mVideoThumbAdapter != null)
            mVideoThumbAdapter.destory();
        if (mVideoThumbRecyclerView != null) {
            mVideoThumbRecyclerView.setAdapter(null);
            mVideoThumbRecyclerView.setScrollListener(null);
            if (trimSpaceItemDecoration != null) {
                mVideoThumbRecyclerView.removeItemDecoration(trimSpaceItemDecoration);
            }
        }
        if (mRangeSeekBarView != null) {
            mRangeSeekBarView.setOnRangeSeekBarChangeListener(null);
        }

        if (quickSelectRangeAdapter != null) {
            quickSelectRangeAdapter.setOnItemChildClickListener(null);
        }

        mOnRangeSeekBarChangeListener = null;
        durationListener = null;
        kSongDurationListener = null;
        mOnScrollListener = null;
        trimSpaceItemDecoration = null;
        videoStop();
    }

    /**
     * Host lifecycle hook that goes through the same pause path as the toggle.
     */
    @Override
    public void onPause() {
        videoPause();
    }

    /**
     * Resuming uses videoPlay, so it also snaps the position back into the window.
     */
    @Override
    public void onResume() {
        videoPlay();
    }

    /**
     * Rebuilds the player for the stored path, for example after stopMedia. isVideoInit stays
     * true, so READY does not rebuild the range and the previous selection is kept. The timer
     * reads the exoPlayer field on each tick and so follows the new instance.
     */
    public void reInit() {

        if (!TextUtils.isEmpty(videoPath) && FileUtil.isFileExists(videoPath)) {

            //创建播放器
            this.exoPlayer = ExoPlayerFactory.newSimpleInstance(getContext(), new DefaultRenderersFactory(getContext()), new DefaultTrackSelector(), new DefaultLoadControl());

            //不循环播放
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
            //设置监听
            exoPlayer.addListener(exolistener);

            //准备播放
            // This is the MediaSource representing the media to be played.
            MediaSource audioSource = new ExtractorMediaSource.Factory(
                    new DefaultDataSourceFactory(getContext(), "exoplayer-codelab")).
                    createMediaSource(Uri.fromFile(new File(videoPath)));

            // Prepare the player with the source.
            exoPlayer.prepare(audioSource, true, false);
            mVideoView.setPlayer(exoPlayer);
            mVideoView.setUseController(false);
            exoPlayer.setPlayWhenReady(true);

        } else {
            ToastUtil.showToast("视频不存在", Gravity.CENTER);
        }
    }

    /**
     * Detaches the preview, then stops and releases the player. The path, timer and selection
     * state stay in place for reInit, and the listener is removed after release here.
     */
    public void stopMedia() {

        mVideoView.setPlayer(null);

        try {
            if (exoPlayer != null) {
                exoPlayer.stop();
                exoPlayer.release();
                if (exolistener != null) {
                    exoPlayer.removeListener(exolistener);
                }
            }
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }


    AddDurationListener durationListener;
    KSongDurationListener kSongDurationListener;


    public void setAddDurationListener(AddDurationListener addDurationListener) {
        durationListener = addDurationListener;
    }

    public void setKSongDurationListener(KSongDurationListener kSongDurationListener) {
        this.kSongDurationListener = kSongDurationListener;
    }


    /**
     * Only the position argument and lastScrollX decide the marker offset: (position − lastScrollX
     * × ms per px) / ms per px. For example, 100 ms/px, lastScrollX 200 and position 35000 give
     * (35000 − 20000) / 100 = 150 px.
     */
    private void updateProgress(long leftProgress, long rightProgress, long scrollPos, long duration) {
        float timeX = (lastScrollX * mAverageMsPx);
        float scrollXDistance = (long) (scrollPos - timeX) / mAverageMsPx;
        mRedProgressIcon.setTranslationX(scrollXDistance);
    }

    private void destoryTimer() {
        if (dispTimer != null && !dispTimer.isDisposed()) {
            dispTimer.dispose();
            dispTimer = null;
        }
    }

    private void destoryFrame() {
        if (dispFrame != null && !dispFrame.isDisposed()) {
            dispFrame.dispose();
            dispFrame = null;
        }
    }

    /**
     * Replaces any running timer with one that ticks every interval ms on an io scheduler and is
     * handled on the main thread. While playing, it loops back to the window start at the end and
     * moves the marker. Errors are dropped.
     */
    private void initTimer(long interval) {
        destoryTimer();
        dispTimer = Observable.interval(interval, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        aLong -> {
                            if (isPlaying()) {
                                if (getCurrentPos() >= mRightProgressPos) {
                                    exoPlayer.seekTo(mLeftProgressPos);
                                } else {
                                    if (getCurrentPos() < mLeftProgressPos) {
                                        exoPlayer.seekTo(mLeftProgressPos);
                                    }
                                }
                                updateProgress(mLeftProgressPos, mRightProgressPos, getCurrentPos(), getDuration());
                            }
                        },
                        throwable -> {
                        }

                );
    }


    private boolean initFramed = false;

    /**
     * Fills the adapter with placeholder entries that have empty paths, so the strip has its full
     * width before any frame is decoded. Entries from index count − perReviseCount onward get the
     * narrower width, so in the 12-thumb example index 11 gets 10 px.
     */
    private void initFrameDefault() {
        datas = new ArrayList<>();
        datas.clear();
        for (int i = 0; i < mThumbsTotalCount; i++) {
            VideoTrimmerFrameBean videoTrimmerFrameBean = new VideoTrimmerFrameBean();
            videoTrimmerFrameBean.setFramePath("");
            videoTrimmerFrameBean.setIndex(i);
            videoTrimmerFrameBean.setFrameWidth(i >= (mThumbsTotalCount - perReviseCount) ? perReviseWidth : perSingleWidth);
            datas.add(videoTrimmerFrameBean);
            mVideoThumbAdapter.addBitmaps(videoTrimmerFrameBean);
        }
    }

    /**
     * Extracts one frame per thumb on an io thread and emits each one to the main thread for the
     * adapter.
     */
    private void initFrame() {
        initFramed = true;
        destoryFrame();
        initFrameDefault();

        dispFrame = Observable.create(
                (ObservableOnSubscribe<VideoTrimmerFrameBean>) emitter -> {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                    mediaMetadataRetriever.setDataSource(videoPath);

                    Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                    String dir = FileUtil.getFrameTempPath();
                    // Clears the temp directory, so files from earlier runs are gone before new
                    // frames are written.
                    FileUtil.deleteAllInDir(dir);

                    // The loop stops early once the subscription is disposed, for example by
                    // destoryFrame in onDestroy.
                    for (int i = 0; i < mThumbsTotalCount && !emitter.isDisposed(); i++) {
                        // getFrameAtTime takes microseconds, hence the × 1000. Thumb i is sampled
                        // at its start time: i = 3 with 9000 ms steps is 27000 ms, or 27000000 µs.
                        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(i * perSingleStep * 1000);
                        // Frames that fail this check are skipped and their placeholder stays in
                        // place.
                        if (BitmapUtil.isBitmapEnable(bitmap)) {
                            File file2 = new File(dir, String.format("frame_%s", i));
                            // Writes a JPEG at quality 50 as frame_<i>; the finally block recycles
                            // the bitmap whether or not the write succeeds.
                            try (FileOutputStream out = new FileOutputStream(file2)) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                            } finally {
                                BitmapUtil.recycleBitmap(bitmap);
                            }
                            VideoTrimmerFrameBean videoTrimmerFrameBean = new VideoTrimmerFrameBean();
                            videoTrimmerFrameBean.setIndex(i);
                            videoTrimmerFrameBean.setFramePath(file2.getAbsolutePath());
                            videoTrimmerFrameBean.setFrameWidth(i >= (mThumbsTotalCount - perReviseCount) ? perReviseWidth : perSingleWidth);
                            emitter.onNext(videoTrimmerFrameBean);
                        }
                    }
                    } finally {
                        // 释放
                        mediaMetadataRetriever.release();
                    }
                    // onComplete runs after the retriever is released. An exception skips it and
                    // reaches the error handler, with the retriever still released.
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        videoTrimmerFrameBean -> {
                            if (videoTrimmerFrameBean != null) {
                                mVideoThumbAdapter.addBitmaps(videoTrimmerFrameBean);
                            }
                        },
                        throwable -> {
                            throwable.printStackTrace();
                        },
                        () -> {
                        },
                        disposable -> {
                        }

                );
    }


    /**
     * 选中一定范围
     *
     * @param range
     */
    private void selectRange(long range) {
        // Sets the window to 0..range, restarts from 0 and updates the bar, marker and label. It
        // then scrolls the strip back toward its start by range × mAverageMsPx px and reports the
        // window. Nothing happens if the seek bar is missing.
        if (mRangeSeekBarView != null) {
            mLeftProgressPos = 0;
            mRightProgressPos = range;
            seekTo(0);
            mRangeSeekBarView.setSelectedMinZero();
            mRangeSeekBarView.setSelectedMaxValue2(mRightProgressPos);
            mRangeSeekBarView.invalidate();
            updateProgress(mLeftProgressPos, mRightProgressPos, mLeftProgressPos, getDuration());
            setShowTime();

            mVideoThumbRecyclerView.smoothScrollBy((int) (0 - mRightProgressPos * mAverageMsPx), 0, new DecelerateInterpolator(1000f));
            if (kSongDurationListener != null) {
                kSongDurationListener.duration(mLeftProgressPos, mRightProgressPos);
            }
        }


    }

    /**
     * On a quick-range click, highlights the entry and records a stat event named after the
     * preset, or cut_all for the select-all entry. It then applies the entry's range.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        quickSelectRangeAdapter.select(position);

        if (quickSelectBeans != null && position < quickSelectBeans.size()) {
            if (quickSelectBeans.get(position).getRange() == STATIC_QUICK_SELECT_RANGE[0]) {
                StatUtil.onStat("cut_10");
            } else if (quickSelectBeans.get(position).getRange() == STATIC_QUICK_SELECT_RANGE[1]) {
                StatUtil.onStat("cut_20");
            } else if (quickSelectBeans.get(position).getRange() == STATIC_QUICK_SELECT_RANGE[2]) {
                StatUtil.onStat("cut_30");
            } else {
                StatUtil.onStat("cut_all");
            }

            // The guard keeps position below the size, so the modulo leaves it unchanged.
            selectRange(quickSelectBeans.get(position % quickSelectBeans.size()).getRange());
        }
    }

    /**
     * Error callback, stored by setAddDurationListener and cleared in onDestroy.
     */
    public interface AddDurationListener {
        void onError(String tip);
    }

    /**
     * Receives the absolute start and end in ms after a drag is released or a quick range is
     * chosen.
     */
    public interface KSongDurationListener {
        void duration(long start, long end);
    }
}
