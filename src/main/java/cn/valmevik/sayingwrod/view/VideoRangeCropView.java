/*
 * Builds a video trimming screen that plays a local file in a VideoView, lets the user pick a time
 * range on a RangeSeekBarView laid over a horizontally scrolling strip of thumbnails, and pick a
 * spatial crop through VideoRectView and ZoomView. initVideoByURI checks the path and times. On
 * the first prepare it lays out the crop area and the range bar. The range bar's first layout
 * computes the milliseconds-per-pixel scale and the thumbnail count, then initFrame extracts
 * frames on an io thread and feeds them to the adapter. Range-bar drags and strip scrolling both
 * set the left and right positions to scrollPos plus the bar's selected values, while a 50 ms
 * timer loops playback inside that range. Cancel and done report through VideoRangeCropCallback.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SizeF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.ui.adapter.VideoTrimmerFrameAdapter;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.TrimSpaceItemDecoration;
import cn.valmevik.sayingwrod.view.videotrimmer.IVideoTrimmerView;
import cn.valmevik.sayingwrod.view.videotrimmer.RangeSeekBarView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Custom RelativeLayout that inflates its own layout and serves as the IVideoTrimmerView with
 * onPause, onResume and onDestroy hooks.
 */
public class VideoRangeCropView extends RelativeLayout implements IVideoTrimmerView {

    private static final String TAG = "VideoTrimmerView";
    /**
     * 35dp converted to pixels once, when the class loads; it only seeds the starting padding
     * below.
     */
    private static final int FRAME_TRIM_WIDTH = ScreenUtils.dp2px(35);

    private Context mContext;

    private int mThumbsTotalCount;
    /**
     * Starting padding and frame-strip width assume the full screen width; both are recomputed
     * from the real container on the range bar's first layout.
     */
    private int RECYCLER_VIEW_PADDING = FRAME_TRIM_WIDTH;
    private int VIDEO_FRAMES_WIDTH = ScreenUtils.getScreenWidth() - 2 * RECYCLER_VIEW_PADDING;
    @BindView(R.id.video_crop_frames_recyclerView)
    ObserveRecycler mVideoThumbRecyclerView;
    @BindView(R.id.video_crop_rangebar)
    RangeSeekBarView mRangeSeekBarView;

    @BindView(R.id.video_crop_positionIcon)
    ImageView mRedProgressIcon;
    @BindView(R.id.video_crop_videoview)
    VideoView mVideoView;

    /**
     * Absolute end of the selected range in milliseconds; it also bounds the range bar and
     * triggers the loop back in the timer.
     */
    private long mRightProgressPos;
    /**
     * Absolute start of the selected range in milliseconds; done and the timer both read it.
     */
    private long mLeftProgressPos;
    /**
     * Pixels per millisecond, the reciprocal of mAverageMsPx; both are set together once the frame
     * strip width is known.
     */
    private float averagePxMs;
    /**
     * Milliseconds per pixel of the frame strip; it converts scroll distance and thumbnail width
     * into time.
     */
    private float mAverageMsPx;
    private String videoPath;
    /**
     * Time offset in milliseconds produced by scrolling the strip; it is added to the bar's
     * selected values to turn them into absolute positions.
     */
    private long scrollPos = 0;
    private int lastScrollX;
    /**
     * Number of trailing thumbnails that get perReviseWidth instead of perSingleWidth.
     */
    private int perReviseCount=0;//修正次数
    private int perReviseWidth=0;//修正宽度
    private int perSingleWidth=0;//保持宽度
    /**
     * Milliseconds of video covered by one full-width thumbnail; frame i is taken at i times this
     * step.
     */
    private long perSingleStep=0;//单帧步进
    /**
     * Holds the 50 ms playback polling subscription.
     */
    Disposable dispTimer;
    /**
     * Holds the background frame extraction subscription, so a new extraction or onDestroy can
     * cancel it.
     */
    Disposable dispFrame;
    private boolean isSeeking;//是否正在拖动
    boolean isRangeInit=false;//范围初始化
    @BindView(R.id.video_crop_selected_hint)
    AppCompatTextView tvDuration;
    @BindView(R.id.video_crop_state)
    ImageView stateIv;
    @BindView(R.id.video_crop_cancel)
    AppCompatTextView btnCancel;
    @BindView(R.id.video_crop_done)
    AppCompatTextView btnCrop;
    @BindView(R.id.video_crop_layout)
    FrameLayout videoLayout;
    @BindView(R.id.video_crop_rectview)
    VideoRectView rectView;
    @BindView(R.id.video_crop_shadow)
    RectTintView rectTintView;
    @BindView(R.id.video_frames_layout)
    FrameLayout frameContiner;

    @BindView(R.id.video_crop_frames_tintview)
    RectTintView framesTintView;
    private MediaPlayer mediaPlayer;
    @BindView(R.id.zoom_view)
    ZoomView zoomView;
    @BindView(R.id.menu_pannel)
    LinearLayout menuPanel;
    @BindView(R.id.bg)
    LinearLayout bg;
    @BindView(R.id.layout)
    LinearLayout thumbLayout;
    /**
     * Guards the layout and range-bar setup so it runs on the first prepare only, even if the
     * prepared listener fires again.
     */
    boolean prepared=false;


    private Unbinder unbinder;
    private VideoTrimmerFrameAdapter mVideoThumbAdapter;
    private List<VideoTrimmerFrameBean> datas;
    TrimSpaceItemDecoration trimSpaceItemDecoration;


    public VideoRangeCropView(Context context) {
        this(context, null);
    }

    public VideoRangeCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRangeCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and binds the annotated fields, then sets up a horizontal
     * thumbnail list that reports scrolls to mOnScrollListener.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.video_range_trimmer_view, this, true);
        // Binding must follow inflation, because the bound views come from the inflated layout.
        unbinder = ButterKnife.bind(this);
        mVideoThumbRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mVideoThumbAdapter = new VideoTrimmerFrameAdapter(getContext());
        mVideoThumbRecyclerView.setAdapter(mVideoThumbAdapter);
        mVideoThumbRecyclerView.setScrollListener(mOnScrollListener);
        mRedProgressIcon.setVisibility(GONE);
    }

    /**
     * Defers sizing until videoLayout has been measured, since its width and height are zero
     * before the first layout pass.
     */
    private void initVideoLayout(SizeF videoSize,int videoWidth,int videoHeigth) {
        videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removes itself first so the sizing runs only once.
                        videoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // The crop rectangle view fills the layout, with a 20dp margin on every
                        // side.
                        int margin = ScreenUtils.dp2px(20);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rectView.getLayoutParams();
                        params.width = videoLayout.getWidth();
                        params.height = videoLayout.getHeight();
                        params.gravity = Gravity.CENTER;
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        params.bottomMargin = margin;
                        params.topMargin = margin;
                        rectView.setLayoutParams(params);


                        float videoLayoutWidth = 1f*videoLayout.getWidth();
                        float videoLayoutHeigth = 1f*videoLayout.getHeight();
                        //设置视频布局区域居中
                        float scale = Math.min(videoLayoutWidth/videoSize.getWidth(),videoLayoutHeigth/videoSize.getHeight());
                        // The scale fits the video inside the layout; e.g. a 1080x1200 layout with
                        // a 1920x1080 video gives scale min(0.5625, 1.11) = 0.5625 and an outer
                        // size of 1080x607.5, shrunk by the margins to 1040x567.5.
                        float outViewWidth = videoSize.getWidth()*scale;
                        float outViewHeigth = videoSize.getHeight()*scale;
                        float width = outViewWidth-margin*2f;
                        float height = outViewHeigth-margin*2f;
                        // The starting crop rectangle is centred; with the numbers above it is
                        // (20, 316.25, 1060, 883.75).
                        final RectF dst = new RectF(
                                videoLayoutWidth/2f-width/2f,
                                videoLayoutHeigth/2f-height/2f,
                                videoLayoutWidth/2f+width/2f,
                                videoLayoutHeigth/2f+height/2f
                        );
                        // The crop rectangle starts at dst and is bounded by the whole layout.
                        rectView.init(dst,new RectF(0,0,videoLayout.getWidth(),videoLayout.getHeight()));
                        // While the rectangle or its corners are dragged, the shadow view is
                        // redrawn around the new rectangle.
                        rectView.setVideoMotionAction(new VideoRectView.OnVideoMotionAction() {
                            @Override
                            public void onActionStart(VideoRectView view,int action, PointF current) {

                            }

                            @Override
                            public void onAction(VideoRectView view,int action, PointF current) {
                                rectTintView.setRect(view.getRectF());
                            }

                            @Override
                            public void onActionEnd(VideoRectView view,int action, PointF current) {

                            }

                            @Override
                            public float[] onCornerAction(VideoRectView view,int action, float dx, float dy) {
                                rectTintView.setRect(view.getRectF());
                                return new float[]{0,0};
                            }
                        });

                        // Draws the shadow once for the starting rectangle, before any drag
                        // happens.
                        rectTintView.setRect(rectView.getRectF());

                        // Reads mediaPlayer, so it relies on the prepared listener having stored
                        // it. Taking the smaller quotient makes the scaled video cover dst in both
                        // directions; e.g. 1920x1080 against 1040x567.5 gives ratio 1.846 and a
                        // 1040x585 zoom view.
                        float ratio = setRatio(mediaPlayer.getVideoWidth(),mediaPlayer.getVideoHeight(),dst.width(),dst.height());//设置缩放比例
                        int videoWidthS = (int)(mediaPlayer.getVideoWidth()/ratio);
                        int videoHeigthS = (int)(mediaPlayer.getVideoHeight()/ratio);
                        FrameLayout.LayoutParams zoomParams = (FrameLayout.LayoutParams)zoomView.getLayoutParams();
                        zoomParams.width = videoWidthS;
                        zoomParams.height = videoHeigthS;
                        zoomParams.gravity = Gravity.CENTER;
                        zoomView.setLayoutParams(zoomParams);
                        // Keeps zooming and panning limited to the current crop rectangle.
                        zoomView.setLimitRect(rectView.getRectF());
                    }
                });

    }

    /**
     * Returns the smaller of the two width and height quotients; it sets nothing.
     */
    private float setRatio(float width, float heigth,float width1, float heigth1) {
        return Math.min(1f*width / width1, 1f*heigth / heigth1);
    }

    public ZoomView getZoomView() {
        return zoomView;
    }

    /**
     * The null checks here and in the next two setters keep them harmless once onDestroy has
     * unbound the views.
     */
    public void setBgColor(int color) {
        if(bg!=null) {
            bg.setBackgroundColor(color);
        }
    }

    public void showMenuPanelVisible(int visible) {
        if(menuPanel!=null) {
            menuPanel.setVisibility(visible);
        }
    }

    public void showThumbPanel(int visible) {
        if(thumbLayout!=null) {
            thumbLayout.setVisibility(visible);
        }
    }


    /**
     * Resets the thumbnail strip and the range bar for a new range. Clearing isRangeInit lets the
     * layout listener below recompute the scale, and removing the old decoration stops it from
     * being applied twice.
     */
    private void initRangeSeekBarView() {
        if (mVideoThumbAdapter!=null) {
            mVideoThumbAdapter.clear();
            isRangeInit = false;
            if (trimSpaceItemDecoration != null) {
                mVideoThumbRecyclerView.removeItemDecoration(trimSpaceItemDecoration);
            }
        }
        // The left edge is reset to 0 here, whatever start time was passed to initVideoByURI.
        mLeftProgressPos = 0;
        // The bar's full span runs from 0 to the right end, in milliseconds.
        mRangeSeekBarView.setPrim(0,mRightProgressPos);//设置范围
        mRangeSeekBarView.setSelectedMinValue(mLeftProgressPos);
        mRangeSeekBarView.setSelectedMaxValue(mRightProgressPos);

        setShowTime();


        mRangeSeekBarView.setMinShootTime(0);
        mRangeSeekBarView.setNotifyWhileDragging(true);
        mRangeSeekBarView.setTouchDown(true);
        mRangeSeekBarView.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);

        // Waits for layout, because the bar's height and the container's width drive all the scale
        // values.
        mRangeSeekBarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(!isRangeInit){
                    isRangeInit=true;
                    // Example: a 30 px thumb plus 60dp at density 3 (180 px) gives 210 px of
                    // padding. A 1080 px container then leaves 660 px for frames.
                    RECYCLER_VIEW_PADDING=mRangeSeekBarView.getThumbWidth()+ ScreenUtils.dp2px(60);
                    VIDEO_FRAMES_WIDTH = frameContiner.getWidth()- 2 * RECYCLER_VIEW_PADDING;
                    // With a 0 to 10000 ms range over 660 px, this gives about 15.15 ms per pixel.
                    mAverageMsPx = (mRightProgressPos - mLeftProgressPos)*1f / VIDEO_FRAMES_WIDTH;//每像素代表的ms
                    averagePxMs = (VIDEO_FRAMES_WIDTH *1f/ (mRightProgressPos - mLeftProgressPos));//每ms代表的像素
                    // Thumbnails use a 9:16 width-to-height ratio, so a 160 px tall bar gives 90
                    // px wide frames.
                    long frameWidth=(int)((long) mRangeSeekBarView.getHeight()*9f/16f);//单帧宽度
                    // Whole thumbnails across the video: 10000 / (15.15 × 90 ≈ 1363.6) = 7.33,
                    // truncated to 7.
                    long frameCount=(int)(getDuration()*1f/(mAverageMsPx*frameWidth));
                    // Leftover time after the whole thumbnails: 10000 − 7 × 1363.6 ≈ 454 ms.
                    long remain= (long) (getDuration()-(mAverageMsPx*frameWidth*frameCount));//余分计算
                    float remainValue=1f*remain/(mAverageMsPx*frameWidth);
                    // The integer quotient is 0 in the example; any leftover adds one partial
                    // thumbnail, so perReviseCount becomes 1.
                    perReviseCount=(int)(remain/(mAverageMsPx*frameWidth))+((remainValue >0)?1:0);

                    perSingleStep=(long)(mAverageMsPx*frameWidth);
                    // Total thumbnails: 7 full plus 1 partial = 8.
                    mThumbsTotalCount=(int)(frameCount+perReviseCount);
                    // Width of the partial thumbnail in pixels: 454 ms / 15.15 ≈ 29 px.
                    perReviseWidth=(int)(remain%(frameWidth*mAverageMsPx)/mAverageMsPx);
                    perSingleWidth=(int)frameWidth;
                    // Needs every value computed above, because it builds placeholders and
                    // extraction times from them.
                    initFrame();

                    // The decoration gets the padding and thumbnail count so it can add space
                    // around the strip's items.
                    if(trimSpaceItemDecoration==null){
                        trimSpaceItemDecoration=new TrimSpaceItemDecoration(RECYCLER_VIEW_PADDING,mThumbsTotalCount);
                    }
                    mVideoThumbRecyclerView.addItemDecoration(trimSpaceItemDecoration);
                    mRangeSeekBarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // The strip's shadow covers the range bar's bounds in the parent's
                    // coordinates.
                    RectF r=new RectF();
                    r.left=mRangeSeekBarView.getLeft();
                    r.top=mRangeSeekBarView.getTop();
                    r.right=mRangeSeekBarView.getRight();
                    r.bottom=mRangeSeekBarView.getBottom();
                    framesTintView.setRect(r);
                }

            }
        });
    }


    /**
     * 初始化时候显示时间
     */
    public void setShowTotalTime() {
        // Shows the selected length in seconds with one decimal place; e.g. 12345 ms is shown as
        // "12.3".
        long duration = mRightProgressPos - mLeftProgressPos;
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数
        String time = df.format(duration/ 1000f);

        tvDuration.setText(String.format(getContext().getResources().getString(R.string.video_temp_crop_selected),
                time));
    }

    /**
     * 设置显示的时候
     */
    private void setShowTime(){
        // Updates the duration hint by recomputing the whole selected length.
        setShowTotalTime();
    }

    /**
     * 加载视频并设置裁剪范围
     */
    public void initVideoByURI(SizeF videoSize, String videoPath,long startTime,long endTime) {
        // A missing or empty path shows a toast and cancels through the callback. A range needs
        // end > start ≥ 0.
        if (!TextUtils.isEmpty(videoPath) && FileUtil.isFileExists(videoPath)) {
            if (endTime > startTime && startTime >= 0) {
                this.videoPath = videoPath;

                mLeftProgressPos=startTime;
                mRightProgressPos=endTime;
                // Runs when the VideoView has prepared the file. It keeps the player for exact
                // seeks, loops it, starts playback at the left edge, and does the one-time layout.
                mVideoView.setOnPreparedListener(mp -> {
                    mediaPlayer = mp;
                    mediaPlayer.setLooping(true);
                    videoPlay();
                    seekTo(mLeftProgressPos);
                    if(!prepared) {
                        prepared=true;
                        // This must follow the store of mp, because initVideoLayout reads the
                        // video size from mediaPlayer.
                        initVideoLayout(videoSize,mp.getVideoWidth(),mp.getVideoHeight());//初始化视频布局
                        initRangeSeekBarView();
                    }
                });
                // Setting the path starts the asynchronous prepare, so the listener has to be
                // registered before this call.
                mVideoView.setVideoPath(videoPath);
            }
            else{
                ToastUtil.showToast("时长过短", Gravity.CENTER);
                if(callback!=null){
                    callback.cancel();
                }
            }
        }
        else{
            ToastUtil.showToast("视频不存在", Gravity.CENTER);
            if(callback!=null){
                callback.cancel();
            }
        }
    }

    /**
     * 视频播放
     */
    private void videoPlay() {
        // The 50 ms polling timer is created on the first play only.
        if (dispTimer == null) {
            initTimer(50);
        }
        // State errors from the player are swallowed, so play, pause, stop and seek do nothing on
        // an unready or released player.
        try {
            stateIv.setSelected(false);
            if(mVideoView!=null)
                mVideoView.start();
        }catch (NullPointerException e){

        }catch (IllegalStateException e){

        }
    }

    /**
     * 视频暂停
     */
    private void videoPause() {
        try {
            // A selected state icon marks the paused state; playing clears it.
            stateIv.setSelected(true);
            if(mVideoView!=null)
                mVideoView.pause();
        }catch (NullPointerException e){

        }catch (IllegalStateException e){

        }
    }

    /**
     * 视频stop
     */
    private void videoStop() {
        try {
            stateIv.setSelected(true);
            if(mVideoView!=null)
                mVideoView.stopPlayback();
        }catch (NullPointerException e){

        }catch (IllegalStateException e){

        }
    }

    /**
     * 视频跳转
     */
    private void seekTo(long pos){
        try {
            // From API 26 the MediaPlayer seeks to the closest frame rather than a sync frame.
            // Before prepare, mediaPlayer is null and the caught exception makes this a no-op.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                mediaPlayer.seekTo(pos, MediaPlayer.SEEK_CLOSEST);
            else{
                if(mVideoView!=null)
                    mVideoView.seekTo((int) pos);
            }
        }catch (NullPointerException e){

        }catch (IllegalStateException e){

        }
    }

    /**
     * 获取当前进度
     */
    private long getCurrentPos(){
        // Returns 0 when the view is gone or the player is in a bad state.
        try {
            if(mVideoView!=null)
                return mVideoView.getCurrentPosition();
        }catch (NullPointerException e){

        }catch (IllegalStateException e){

        }
        return 0;
    }

    /**
     * 获取视频总时长
     */
    public long getDuration(){
        // Returns 0 on a missing view or a player error. The range bar's scale is derived from
        // this value.
        try {
            if(mVideoView!=null)
                return mVideoView.getDuration();
        }catch (NullPointerException e){
            return 0;
        }catch (IllegalStateException e){
            return 0;
        }
        return 0;
    }

    /**
     * 当前状态判断
     */
    private boolean isPlaying(){
        try {
            if(mVideoView!=null)
                return mVideoView.isPlaying();
        }catch (NullPointerException e){
            return false;
        }catch (IllegalStateException e){
            return false;
        }
        return false;
    }

    /**
     * 事件
     */
    @OnClick({R.id.video_crop_state,R.id.video_crop_cancel,R.id.video_crop_done})
    public void setUpListeners(View view) {
        // One handler serves the play/pause, cancel and done buttons, told apart by view id.
        switch (view.getId()) {
            case R.id.video_crop_state:
                if(isPlaying())
                    videoPause();
                else videoPlay();
                break;
            case R.id.video_crop_cancel:
                if(callback!=null){
                    callback.cancel();
                }
                break;
            case R.id.video_crop_done:
                // Goes ahead only when CheckUtil.isFastClick() returns true; otherwise it shows a
                // toast and stops.
                if(!CheckUtil.isFastClick()){
                    ToastUtil.showToast("点的太快了",Gravity.CENTER);
                    return;
                }
                // Pauses playback, then hands over the path, the absolute range in ms and the zoom
                // view's crop rectangle.
                if(callback!=null&&rectView!=null&&rectView.getRectF()!=null) {
                    videoPause();
                    callback.done(this.videoPath,mLeftProgressPos,mRightProgressPos,zoomView.getCropRect());
                }
                break;
        }
    }




    /**
     * The bar reports values relative to the visible strip. Adding scrollPos turns them into
     * absolute video times.
     */
    private RangeSeekBarView.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBarView.OnRangeSeekBarChangeListener() {

        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBarView.Thumb pressedThumb) {
            mLeftProgressPos = scrollPos + minValue;
            mRightProgressPos = scrollPos + maxValue;
            switch (action) {
                // Touch down pauses playback; nothing here resumes it on release.
                case MotionEvent.ACTION_DOWN:
                    isSeeking = true;
                    videoPause();
                    break;
                case MotionEvent.ACTION_MOVE:
                    isSeeking = true;
                    // While dragging, the player previews the edge being moved.
                    if (pressedThumb == RangeSeekBarView.Thumb.MAX) {
                        seekTo(mRightProgressPos);
                        updateProgress(mLeftProgressPos, mRightProgressPos, mRightProgressPos, getDuration());
                    } else {
                        seekTo(mLeftProgressPos);
                        updateProgress(mLeftProgressPos, mRightProgressPos, mLeftProgressPos, getDuration());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isSeeking = false;
                    break;
                default:
                    break;
            }
            setShowTime();
        }
    };

    public long getRangeStart(){
        return mLeftProgressPos;
    }

    public long getRangeEnd(){
        return mRightProgressPos;
    }

    /**
     * Keeps the absolute range in step with the strip's scroll position; both user scrolls and
     * programmatic scrolls are handled.
     */
    private ObserveRecycler.OnScrollListener mOnScrollListener = new ObserveRecycler.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy, boolean byUser) {
            int scrollX = calcScrollXDistance();
            isSeeking = true;
            // Example: at 15.15 ms/px with 210 px of padding, scrollX 0 gives about 3181 ms and
            // scrollX 100 gives about 4697 ms.
            scrollPos = (long) (mAverageMsPx * (RECYCLER_VIEW_PADDING + scrollX));
            mLeftProgressPos = mRangeSeekBarView.getSelectedMinValue() + scrollPos;
            mRightProgressPos = mRangeSeekBarView.getSelectedMaxValue() + scrollPos;
            // Only a user-driven scroll pauses playback.
            if (byUser) videoPause();
            setShowTime();
            mRangeSeekBarView.invalidate();
            lastScrollX = scrollX;
            long seekPos = mLeftProgressPos;
            // Scrolling left or not moving previews the left edge; scrolling right previews the
            // right edge.
            if (dx <= 0) {
                seekTo(mLeftProgressPos);
                seekPos=mLeftProgressPos;
            } else {
                seekTo(mRightProgressPos);
                seekPos=mRightProgressPos;
            }
            updateProgress(mLeftProgressPos, mRightProgressPos, seekPos, getDuration());
        }
    };

    /**
     * Estimates the horizontal scroll as if every item had the first visible item's width. E.g.
     * position 3, width 90, left −20 gives 270 + 20 = 290 px. It returns 0 when no child view is
     * found.
     */
    private int calcScrollXDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mVideoThumbRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        if (firstVisibleChildView == null) {
            return 0;
        }
        int itemWidth = firstVisibleChildView.getWidth();
        return (position) * itemWidth - firstVisibleChildView.getLeft();
    }

    @Override
    public void onDestroy() {
        destoryTimer();
        destoryFrame();
        videoStop();
        if (unbinder != null)
            unbinder.unbind();
        if(mVideoThumbAdapter!=null)
            mVideoThumbAdapter.destory();
        if(mVideoThumbRecyclerView!=null) {
            mVideoThumbRecyclerView.setAdapter(null);
            mVideoThumbRecyclerView.setScrollListener(null);
            if (trimSpaceItemDecoration != null)
                mVideoThumbRecyclerView.removeItemDecoration(trimSpaceItemDecoration);
        }
        if(mRangeSeekBarView!=null){
            mRangeSeekBarView.setOnRangeSeekBarChangeListener(null);
        }
        // Drops the listener and callback references held by this view.
        mOnRangeSeekBarChangeListener=null;
        mOnScrollListener=null;
        trimSpaceItemDecoration=null;
        callback=null;
    }

    @Override
    public void onPause() {
        videoPause();
    }

    @Override
    public void onResume() {
        videoPlay();
    }


    /**
     * Hides the position icon, whatever arguments are passed.
     */
    private void updateProgress(long minValue, long maxValue, long current, long total) {
        mRedProgressIcon.setVisibility(GONE);
    }

    private void destoryTimer() {
        if (dispTimer != null && !dispTimer.isDisposed()) {
            dispTimer.dispose();
        }
    }

    private void destoryFrame() {
        if (dispFrame != null && !dispFrame.isDisposed()) {
            dispFrame.dispose();
        }
    }

    /**
     * Ticks every peroid ms and handles each tick on the main thread. While playing, a position at
     * or past the right edge seeks back to the left edge, which loops the selected range. Errors
     * are ignored.
     */
    private void initTimer(long peroid){
        // Disposing first means a repeated call never leaves two timers running.
        destoryTimer();
        dispTimer = Observable.interval(peroid, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if(isPlaying()){
                            if (getCurrentPos() >= mRightProgressPos) {
                                seekTo(mLeftProgressPos);
                            }
                            updateProgress(mLeftProgressPos, mRightProgressPos, getCurrentPos(), getDuration());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }


    /**
     * Fills the adapter with placeholders that have an empty path but their final widths, so the
     * strip has its full length before any frame is extracted.
     */
    private void initFrameDefault(){
        datas=new ArrayList<>();
        datas.clear();
        for (int i = 0; i < mThumbsTotalCount; ++i) {
            VideoTrimmerFrameBean bitmap=new VideoTrimmerFrameBean();
            bitmap.setFramePath("");
            bitmap.setIndex(i);
            // The last perReviseCount items take the partial width. With 8 items and 1 partial,
            // index 7 is 29 px wide and the others 90 px.
            int width=(i>=mThumbsTotalCount-perReviseCount)?perReviseWidth:perSingleWidth;
            bitmap.setFrameWidth(width);
            datas.add(bitmap);
            mVideoThumbAdapter.addBitmaps(bitmap);
        }
    }

    /**
     * Cancels any earlier extraction, lays out placeholders, then extracts frames on an io thread
     * and delivers them on the main thread.
     */
    private void initFrame() {
        destoryFrame();

        initFrameDefault();


        dispFrame=Observable.create(new ObservableOnSubscribe<VideoTrimmerFrameBean>() {
            @Override
            public void subscribe(ObservableEmitter<VideoTrimmerFrameBean> emitter) throws Exception {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                mediaMetadataRetriever.setDataSource(videoPath);
                // 读取视频时长(ms)
                long videoLengthInMs = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                String frameTempPath =FileUtil.getFrameTempPath();
                // The temp directory is emptied before the new frame files are written.
                FileUtil.deleteAllInDir(frameTempPath);
                for (int i = 0; i < mThumbsTotalCount; ++i) {
                    // Stops early once the subscription is disposed, e.g. by destoryFrame.
                    if (emitter.isDisposed()) {
                        break;
                    }
                    // getFrameAtTime takes microseconds, hence × 1000. E.g. i = 3 with a 1363 ms
                    // step asks for 4089000 µs.
                    long frameTime = perSingleStep*i*1000;
                    Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(frameTime);
                    // A frame that cannot be decoded is skipped, and its placeholder stays.
                    if (bitmap == null) {
                        continue;
                    }
                    File file=new File(frameTempPath, String.format("frame_%s", i));
                    try (
                            FileOutputStream out = new FileOutputStream(file)
                    ){
                        // Each frame is saved as a JPEG at quality 50, named frame_ plus its
                        // index.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    }
                    catch(Throwable e){
                        // Frees the bitmap before rethrowing; the error ends the stream through
                        // onError.
                        bitmap.recycle();
                        throw e;
                    }
                    bitmap.recycle();
                    VideoTrimmerFrameBean element=new VideoTrimmerFrameBean();
                    element.setIndex(i);
                    element.setFramePath(file.getAbsolutePath());
                    int width=(i>=mThumbsTotalCount-perReviseCount)?perReviseWidth:perSingleWidth;
                    element.setFrameWidth(width);

                    emitter.onNext(element);
                }
                } finally {
                    // The retriever is released on every exit path, including errors and early
                    // disposal.
                    mediaMetadataRetriever.release();
                }
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VideoTrimmerFrameBean>() {
                    @Override
                    public void accept(VideoTrimmerFrameBean bitmap) {
                        if(bitmap!=null) {
                            // Each extracted frame goes to the adapter with the same index and
                            // width as its placeholder.
                            mVideoThumbAdapter.addBitmaps(bitmap);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {

                    }
                });
    }


    /**
     * Receives cancel and done; onDestroy clears it.
     */
    private VideoRangeCropCallback callback;

    public void setCallback(VideoRangeCropCallback callback) {
        this.callback = callback;
    }

    public VideoRangeCropCallback getCallback(){
        return callback;
    }

    /**
     * cancel fires on a bad path, a bad range or the cancel button. done carries the path, the
     * start and end in ms, and the crop rectangle.
     */
    public interface VideoRangeCropCallback {
        void cancel();

        void done(String path,long startTime,long endTime, RectF dst);//修剪完成
    }

}
