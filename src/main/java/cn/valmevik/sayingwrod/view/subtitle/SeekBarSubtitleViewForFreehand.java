/*
 * Builds a horizontally scrollable video timeline: a row of thumbnail frames with blank padding of
 * half the view's width at each end, and draggable subtitle bars laid over it, where one pixel of
 * scroll stands for 15 ms. initFrame must run after measurement; it sizes placeholder frames,
 * starts background thumbnail extraction for video, and rebuilds the bars from the subtitle list.
 * The subtitle list and the bar list are kept index-aligned, and each bar's identity ID equals its
 * index, which the drag callbacks check before editing times. Edits go straight into the shared
 * SentenceText objects and are reported to the SeekUpdateListener. Scroll offsets are turned into
 * millisecond progress for the SeekBarProgressListener, and other public methods show, hide and
 * select bars in step with freehand sticker views.
 */
package cn.valmevik.sayingwrod.view.subtitle;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.ui.model.SeekUpdateListener;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.ObserveHorizontalScrollView;
import cn.valmevik.sayingwrod.view.StickerOutLineTextView;
import cn.valmevik.sayingwrod.view.StickerOutLineView;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频剪辑长条布局(含字幕编辑条展示)
 */
public class SeekBarSubtitleViewForFreehand<T extends DragSubtitleAttributes> extends RelativeLayout implements DragSubtitleView.TouchDragListener, View.OnTouchListener {

    //最大显示屏宽高
    private static final float NOT_VIDEO_STAGE_WIDTH = 720;
    /**
     * Together with the width above, this only supplies a 720:1280 aspect ratio, so each thumbnail
     * is 0.5625 times the container height wide; a 160 px tall container gives 90 px wide frames.
     */
    private static final float NOT_VIDEO_STAGE_HEIGHT = 1280;

    //frameLoader父布局
    private RelativeLayout dragFramesLoader;

    //frameView所在可滚动布局
    private ObserveHorizontalScrollView frameScroller;

    /**
     * Holds, in order, a left blank spacer, one ImageView per thumbnail, and a right blank spacer;
     * frameHandle relies on this order when it places bitmaps by child index.
     */
    private LinearLayout framesLoader;

    //frameView容器的实际宽高
    private int frameContainerWidth, frameContainerHeight;

    //frame开始位置空白padding 和视频时长
    private int frameListPadding;
    /**
     * Subtracted from every bar's left margin, so a bar sits this many pixels left of the pixel
     * that matches its start time.
     */
    private final static int ARROW_WIDTH = 50;
    /**
     * Milliseconds per pixel: time is divided by 15 to get pixels and scroll pixels are multiplied
     * by 15 to get time, so 3000 ms maps to 200 px.
     */
    private final static long PER_MS_IN_PX = 15;
    /**
     * Upper bound in milliseconds for every drag that moves an end or start to the right, and the
     * cut-off used when sizing bars.
     */
    private long videoDuration;

    //进度监听
    private SeekBarProgressListener<SentenceText> progressListener;

    /**
     * Holds the running thumbnail extraction; it is replaced on each frameHandle call and only
     * cleared by detachView.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Refers to the caller's list itself, not a copy, so drag edits, content changes and removals
     * made here are seen by the caller.
     */
    private List<SentenceText> subtitles = null;
    /**
     * Must stay the same length and order as subtitles; the scroll listener skips all highlighting
     * whenever the two sizes differ.
     */
    private final List<DragSubtitleView> subtitleViews = new ArrayList<>();

    /**
     * Set when a bar body is dragged and cleared by scrollToPosition or a touch on the frame
     * scroller; while it or dragScrollView is set, scroll progress is reported as dragging.
     */
    private boolean isTouchTextView;

    /**
     * Set when the user touches the frame scroller, so the resulting scroll is treated as user
     * dragging rather than a programmatic scroll.
     */
    private boolean dragScrollView;
    /**
     * Makes the next progress report count as dragging even for a programmatic scroll; the scroll
     * listener resets it to false right after that one report.
     */
    public boolean isTextClick;
    /**
     * Last sticker view whose bar pitchOnSeekBar showed; it decides which sticker frames to skip
     * on later selections and whether switchTabChange hides the bars.
     */
    private View lastPitchView;

    /**
     * Receives timeline events: progress gets the subtitle under the playhead, or null when none
     * covers it, the time in milliseconds, and whether the change came from user interaction.
     */
    public interface SeekBarProgressListener<T extends DragSubtitleAttributes> {
        /**
         * progress is in milliseconds, computed as scroll X times 15.
         */
        void progress(T o, long progress, boolean isDragging);
        void touchDragSubtitleView();
        void onTouchStart();
        void onTouchEnd();
    }

    /**
     * Each constructor defers to initView, so the inflated layout and touch listeners exist
     * whichever way the view is created.
     */
    public SeekBarSubtitleViewForFreehand(Context context) {
        super(context);
        initView();
    }

    public SeekBarSubtitleViewForFreehand(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SeekBarSubtitleViewForFreehand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Receives every start or end time that a drag accepts, by subtitle index, and is told when
     * thumbnail loading finishes or is skipped for audio.
     */
    private SeekUpdateListener seekUpdateListener;

    public void setSeekUpdateListener(SeekUpdateListener seekUpdateListener) {
        this.seekUpdateListener = seekUpdateListener;
    }

    /**
     * Finds the scroller, the frame row and the bar overlay in the inflated layout and registers
     * this view as touch listener on the overlay and the scroller.
     */
    private void initView() {
        // Inflating with a null parent drops the root's layout_ attributes, so addView below gives
        // it this RelativeLayout's default layout params.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_drag_subtitle, null);
        frameScroller = (ObserveHorizontalScrollView) root.findViewById(R.id.drag_framescroller_subtitle);
        framesLoader = (LinearLayout) root.findViewById(R.id.drag_framescroller);
        dragFramesLoader = (RelativeLayout) root.findViewById(R.id.drag_frames_loader);
        addView(root);
        // onTouch uses these two registrations to tell a frame scroll from a touch on the bar
        // layer.
        dragFramesLoader.setOnTouchListener(this);
        frameScroller.setOnTouchListener(this);
    }

    /**
     * 初始化帧
     *
     * @param path
     * @param videoDuration
     */
    public void initFrame(String path, long videoDuration, List<SentenceText> subtitles, boolean isAudio) {
        // Clears old thumbnails and spacers first, so calling this again rebuilds the row instead
        // of appending to it.
        framesLoader.removeAllViews();
        this.subtitles = subtitles;
        this.videoDuration = videoDuration;
        // Half the measured width, so with scroll X at 0 the first frame starts at the view's
        // horizontal center; scroll X then equals the elapsed time divided by 15.
        frameListPadding = frameContainerWidth / 2;

        int singleHeight = frameContainerHeight;
        // Relies on onMeasure having stored the container size; before measurement both sizes are
        // zero.
        int singleWidth = (int) (NOT_VIDEO_STAGE_WIDTH * singleHeight / NOT_VIDEO_STAGE_HEIGHT);
        // Milliseconds covered by one full thumbnail; for a 90 px frame that is 90 * 15 = 1350 ms.
        long free = singleWidth * PER_MS_IN_PX;
        // Example for 10000 ms and 90 px frames: 10000 / 1350 = 7.41, so 7 full frames, and the
        // leftover 10000 - 9450 = 550 ms becomes 550 / 15 = 36 px for the last frame.
        float frameCountFloat = videoDuration * 1.0f / free;
        int frameCount = (int) frameCountFloat;
        int lastFrameCount = (int) ((videoDuration - free * frameCount) / PER_MS_IN_PX);
        if (lastFrameCount > singleWidth) {
            int extraFrameCount = lastFrameCount / singleWidth;
            frameCount = frameCount - extraFrameCount;
            lastFrameCount = lastFrameCount % singleWidth;
        }

        // A leftover width adds one narrower frame at the end; in the example count becomes 8 and
        // the row of frames is 7 * 90 + 36 = 666 px, close to 10000 / 15.
        int reviseCount = 0;
        if (lastFrameCount > 0) {
            reviseCount = 1;
        }

        // The listener is attached on every call; it reads the current subtitles and flags, so a
        // rebuild needs no new listener.
        frameScroller.setOnScrollChangeListener(setOnScrollChangeListener);
        //执行渲染
        FrameParams frameParams = new FrameParams(path, frameCount + reviseCount, reviseCount, singleWidth, lastFrameCount, singleHeight, frameListPadding);

        //左侧空白占位
        ImageView frameImage = new ImageView(getContext());
        // The left spacer is an empty ImageView whose width is paddingLeft, so it shifts all
        // frames by half the view width.
        frameImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        framesLoader.addView(frameImage);
        LinearLayout.LayoutParams frameImageParams = (LinearLayout.LayoutParams) frameImage.getLayoutParams();
        frameImageParams.width = frameParams.paddingLeft;
        frameImageParams.height = frameParams.singleHeight;
        frameImage.setLayoutParams(frameImageParams);

        //初始化帧容器
        for (int i = 0, count = frameParams.count; i < count; i++) {
            // Only the last reviseCount slots take the narrower reviseWidth; when reviseCount is 0
            // every frame is singleWidth wide.
            int frameWidth = i >= (count - frameParams.reviseCount) ? frameParams.reviseWidth : frameParams.singleWidth;
            ImageView frame = new ImageView(getContext());
            if(isAudio){
                frame.setImageResource(R.mipmap.icon_audio_thumbnial_red);
            }else {
                frame.setImageResource(R.mipmap.icon_img_default);
            }
                frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
                framesLoader.addView(frame);
                LinearLayout.LayoutParams frameImageParams1 = (LinearLayout.LayoutParams) frame.getLayoutParams();
                frameImageParams1.width = frameWidth;
                frameImageParams1.height = frameParams.singleHeight;
                frame.setLayoutParams(frameImageParams1);
        }
        // The right spacer mirrors the left one, so the end of the video can also be scrolled to
        // the center.
        ImageView frameImageEnd = new ImageView(getContext());
        frameImageEnd.setScaleType(ImageView.ScaleType.CENTER_CROP);
        framesLoader.addView(frameImageEnd);
        LinearLayout.LayoutParams frameImageParamsEnd = (LinearLayout.LayoutParams) frameImageEnd.getLayoutParams();
        frameImageParamsEnd.width = frameListPadding;
        frameImageParamsEnd.height = frameContainerHeight;
        frameImageEnd.setLayoutParams(frameImageParamsEnd);
        //执行帧图像加载
        if(!isAudio){
            // Only video paths get extracted thumbnails; audio keeps its icon placeholders, and
            // the listener is told at once because no loading follows.
            frameHandle(frameParams);
        }else{
            if (seekUpdateListener != null) {
                seekUpdateListener.notifyOtherSeekUpdate();
            }
        }
        //刷新字幕视图
        refreshSubtitles();
    }

    /**
     * 帧处理
     *
     * @param frameParams
     */
    private void frameHandle(final FrameParams frameParams) {
        // Disposing the previous batch makes its emitter see isDisposed and stop, so an earlier
        // call cannot keep writing files into the same temp folder.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
        // The emitter runs on the io scheduler and each frame is handed to the main thread, where
        // it is loaded into the matching ImageView.
        Disposable disposable = Observable.create((ObservableEmitter<VideoTrimmerFrameBean> e) -> {
            //初始化mediaMetadataRetriever
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
            // The duration used for sampling is read from the file itself, not from videoDuration,
            // so the thumbnails spread over the file's actual length.
            retriever.setDataSource(frameParams.outPath);
            String totalDurationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long totalDuration = Long.parseLong(totalDurationString);
            //对帧进行处理
            int count = frameParams.count;
            // Sampling step in milliseconds; for a 10000 ms file and 8 frames it is 1250 ms, so
            // frames are taken at 0, 1250, up to 8750 ms.
            long free = (long) (totalDuration * 1.0f / count);
            String frameTmpPath = FileUtil.getFrameTempPath();
            // Empties the temp folder before writing, so frames from a previous video do not
            // remain under the same names.
            FileUtil.deleteAllInDir(frameTmpPath); // 清空文件
            for (int i = 0; i < count; i++) {
                // Checked before each frame so disposal stops the loop between frames.
                if (e.isDisposed()) {
                    break;
                }
                int frameWidth = i >= (count - frameParams.reviseCount) ? frameParams.reviseWidth : frameParams.singleWidth;
                // getFrameAtTime takes microseconds, hence the multiplication by 1000; frame 3 in
                // the example is requested at 3,750,000 us.
                Bitmap bitmap = retriever.getFrameAtTime(i * free * 1000);
                // Names are frame_0, frame_1 and so on, so each call overwrites the previous run's
                // files.
                File file = new File(frameTmpPath, String.format("frame_%s", i));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // JPEG at quality 30 keeps the temp files small; the stream is closed by
                    // try-with-resources.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                } catch (Exception ex) {
                    //写入失败则跳过该帧
                    continue;
                } finally {
                    // The finally runs even when the catch skips the frame, so the bitmap is
                    // handed to recycleBitmap in every case after compress.
                    BitmapUtil.recycleBitmap(bitmap);
                }
                VideoTrimmerFrameBean videoTrimmerFrameBean = new VideoTrimmerFrameBean();
                videoTrimmerFrameBean.setFramePath(file.getAbsolutePath());
                videoTrimmerFrameBean.setFrameWidth(frameWidth);
                videoTrimmerFrameBean.setFrameHeight(frameParams.singleHeight);
                //跳过左侧空白占位
                videoTrimmerFrameBean.setIndex(i + 1);
                // Index is i + 1 because child 0 of framesLoader is the left spacer; frame 0
                // therefore lands in child 1.
                e.onNext(videoTrimmerFrameBean);
            }
            } finally {
                // The retriever is released even if reading metadata or a frame throws, before
                // onComplete or the error reaches the subscriber.
                retriever.release();
            }
            // Completion goes out only after the loop ends, whether all frames were written or the
            // loop stopped on disposal.
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(videoTrimmerFrameBean -> {
            // Ignores items whose index is past the current child count, for example after the row
            // was rebuilt with fewer frames.
            if (videoTrimmerFrameBean == null) {
                return;
            }
            // The row has count + 2 children, so a valid index runs from 1 to count.
            if (framesLoader.getChildCount() <= videoTrimmerFrameBean.getIndex()) {
                return;
            }
            // Only an ImageView child receives the picture; anything else at that index is left
            // untouched.
            View ll = framesLoader.getChildAt(videoTrimmerFrameBean.getIndex());
            if ((ll instanceof ImageView)) {
                // Memory and disk caching are turned off because the same file paths are rewritten
                // on every run, so a cached entry could show a previous video's frame.
                Glide.with(this)
                        .load(videoTrimmerFrameBean.getFramePath())
                        .apply(RequestOptions
                                .diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                        )
                        .into(((ImageView) ll));
            }
        }, throwable -> {
            // Any error, such as a missing duration making parseLong throw, is only logged; frames
            // already loaded stay shown.
            Logger.wtf("初始化frame错误:%s", throwable.getMessage());
        }, () -> {
            // Runs after the last frame is emitted, so other seek bars are notified once
            // extraction ends.
            if (seekUpdateListener != null) {
                seekUpdateListener.notifyOtherSeekUpdate();
            }
        }, disposable1 -> {
        });
        // Kept so the next frameHandle call or detachView can cancel this batch.
        compositeDisposable.add(disposable);
    }


    /**
     * 添加字幕视图
     */
    private void refreshSubtitles() {
        // Rebuilds every bar from scratch and brings the overlay above the frame row so the bars
        // receive touches first.
        dragFramesLoader.removeAllViews();
        dragFramesLoader.bringToFront();
        subtitleViews.clear();
        // Bar i is built from subtitles.get(i) and given identity ID i, which keeps the two lists
        // index-aligned.
        for (int i = 0; subtitles != null && i < subtitles.size(); i++) {
            long subEndTime = subtitles.get(i).getEndTime();//结束时间
            long subStartTime = subtitles.get(i).getStartTime();//开始时间
            // Start time in pixels; a subtitle starting at 3000 ms sits at 200 px plus padding
            // minus ARROW_WIDTH.
            long accurateMiliPx = subtitles.get(i).getStartTime() / PER_MS_IN_PX;//转px数值；
            long leftMargin = accurateMiliPx + (frameListPadding - ARROW_WIDTH);

            DragSubtitleView subtitleView = new DragSubtitleView(getContext());
            subtitleView.setText(subtitles.get(i).getContent());//字幕文本

            // A subtitle that straddles the video end is drawn only up to videoDuration; for start
            // 9000, end 12000 and duration 10000 the bar is 1000 / 15 = 66 px wide.
            if (subEndTime > videoDuration && subStartTime < videoDuration) {
                int accurateSubDuration = (int) ((videoDuration - subStartTime) / PER_MS_IN_PX);
                subtitleView.setWidthAndHeight(accurateSubDuration, frameContainerHeight);//字幕控件的宽度=时长转px数值
            } else if (subEndTime <= videoDuration) {
                // A subtitle fully inside the video gets width (end - start) / 15; 3000 to 4500 ms
                // gives 100 px.
                int accurateSubDuration = (int) ((subEndTime - subStartTime) / PER_MS_IN_PX);
                subtitleView.setWidthAndHeight(accurateSubDuration, frameContainerHeight);//字幕控件的宽度=时长转px数值
            } else {
                // A subtitle starting at or after the video end gets zero size and is pushed to a
                // margin of the scroller's width minus half the container width, so it does not
                // show.
                subtitleView.setWidthAndHeight(0, 0);  //字幕控件的宽度=时长转px数值
                leftMargin = (frameScroller.getMeasuredWidth() - frameContainerWidth / 2);//设置字幕条在界面外物理位置不可见
            }
            dragFramesLoader.addView(subtitleView);
            RelativeLayout.LayoutParams frameImageParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            // Only the left margin carries the time position; top stays 0 so all bars share one
            // row.
            frameImageParams.setMargins((int) leftMargin, 0, 0, 0);//字幕条 位置=时间转px数值
            // Touch callbacks compare this ID with the position they receive and skip edits when
            // they differ.
            subtitleView.setIdentityID(i);       //加索引，方便查找
            subtitleView.setLayoutParams(frameImageParams);
            // This view receives the bar's left handle, right handle, body drag and click
            // callbacks.
            subtitleView.setDragListener(this);      //添加监听（拖动；点击；滑动等操作）
            // Every bar starts without arrows; touchTextView and onClickTextView turn them on for
            // one bar.
            subtitleView.isShowArrow(false);
            subtitleViews.add(subtitleView);
        }
    }

    /**
     * 根据ID，删除某个文字条。
     */
    public void removeSubtitle(int id){
        // Any exception, such as a bar list shorter than the subtitle list, is swallowed and
        // leaves the lists as they were at that point.
        try {
            if (subtitles!=null&&!subtitles.isEmpty()){
                int pitchOnIndex=-1;
                // The loop has no break, so when several subtitles share the ID the last one is
                // removed.
                for (int k=0;k<subtitles.size();k++){
                    if (subtitles.get(k).getFreehandId()==id){
                        pitchOnIndex=k;
                    }
                }
                if (pitchOnIndex==-1){
                    return;
                }
                // The view, the bar entry and the subtitle are removed at the same index so the
                // two lists stay aligned.
                dragFramesLoader.removeView(subtitleViews.get(pitchOnIndex));
                subtitleViews.remove(pitchOnIndex);
                subtitles.remove(pitchOnIndex);
                // IDs are renumbered to match the shifted indices; without this the touch
                // callbacks would compare against stale IDs and skip their edits.
                for (int k=0;k<subtitleViews.size();k++){//根据“下标”重新设置identityId，
                    subtitleViews.get(k).setIdentityID(k);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A plain scroll that is not counted as a text click in the next progress report.
     */
    public void scrollToPosition(long progress) {
        scrollToPosition(progress, false);
    }

    /**
     * 滚动到指定位置
     */
    public void scrollToPosition(long progress, boolean clicktext) {
        // Setting this before scrolling lets the scroll callback report the move as a user action
        // when clicktext is true.
        isTextClick = clicktext;
        // Converts milliseconds to pixels rounding up, so 1000 ms scrolls to ceil(66.67) = 67 px.
        frameScroller.scrollTo((int) Math.ceil(progress / (float) PER_MS_IN_PX), 0);
        //初始progress进度问题,主动滚动进度滚动后不触发当前滚动状态
        isTouchTextView = false;
        // Clearing both drag flags after the scroll marks any later scroll event as programmatic
        // unless a new touch sets them again.
        dragScrollView = false;
    }

    /**
     * 设置隐藏字幕长条view
     */
    public void setShowSubtitleView(boolean show) {
        // GONE removes the bar layer from layout, so no bar can be touched while hidden.
        if (show) {
            dragFramesLoader.setVisibility(VISIBLE);
        } else {
            dragFramesLoader.setVisibility(GONE);
        }
    }

    // 帧图像视频 onMeasure
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is stored for initFrame and the bar sizing code, which all read
        // frameContainerWidth and frameContainerHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With an UNSPECIFIED spec the size becomes 0, so a parent must give an exact or maximum
        // size for frames and bars to get a height.
        frameContainerWidth = measureDimension(widthMeasureSpec);
        frameContainerHeight = measureDimension(heightMeasureSpec);
        setMeasuredDimension(frameContainerWidth, frameContainerHeight);
    }


    /**
     * Determines a dimension of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The dimension of the view, honoring constraints from measureSpec
     */
    private int measureDimension(int measureSpec) {
        // Returns the spec size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED.
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // AT_MOST is treated like EXACTLY, so the view fills all space its parent allows.
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Called while the left handle of bar position is dragged by length pixels; direction true
     * means leftward and moves the start earlier, false moves it later.
     */
    @Override
    public void leftTouch(boolean direction, float length, int position) {
        // With no bars there is nothing to move; the bar is read by position, so position must be
        // a valid index.
        if (subtitleViews.size()<=0) return;
        DragSubtitleView dragSubtitleView = subtitleViews.get(position);
        // The listener hears about the touch even when the move is rejected below.
        if (null != progressListener) {
            progressListener.touchDragSubtitleView();
        }

        // Without subtitle data the bar cannot be resized, so the handler stops after the
        // notification.
        if (null == subtitles) return;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragSubtitleView.getLayoutParams();
        // Pixels dragged become milliseconds; a 10 px drag moves the start by 150 ms.
        float offTime = length * PER_MS_IN_PX;

        SentenceText sentenceText = subtitles.get(position);
        int side = subtitles.size();
        // Edits happen only when the bar's identity matches its index; otherwise the code falls
        // through and just relays out the bar from current data.
        if (position == dragSubtitleView.getIdentityID()) {
            // Leftward: the new start may not go below 0, and, when there is an earlier subtitle,
            // not before that subtitle's start plus its animation time.
            if (direction) {//向左滑动
                if (side > 1) {
                    if (position <= (side-1)){
                        // Example: start 100 ms and a 10 px drag gives -50, so the drag is
                        // ignored.
                        if ((long) (sentenceText.getStartTime() - offTime) <0){
                            return;
                        }
                    }
                }else {
                    if ((long) (sentenceText.getStartTime() - offTime) <0){
                        return;
                    }
                }

                if (side > 1) {
                    if (position <= subtitles.size() - 1) {
                        if (position > 0) {//不是第一句
                            SentenceText lastSentenceText = subtitles.get(position - 1);
                            // With a previous subtitle at 2000 ms and 1500 ms animation time, the
                            // start cannot be dragged before 3500 ms.
                            if ((long) (sentenceText.getStartTime() - offTime) < (lastSentenceText.getStartTime() + lastSentenceText.getAnimationTime())) {
                                return;
                            } else {
                                // The row words are cleared before the new start is stored, then
                                // the listener receives the same value by index.
                                long startTime = (long) (sentenceText.getStartTime() - offTime);
                                sentenceText.clearRowWord();
                                sentenceText.setStartTime(startTime);
                                if (null != seekUpdateListener) {
                                    seekUpdateListener.updateStartTime(position, startTime);
                                }
                            }
                        } else { //第一句
                            // The first subtitle has no predecessor, so only the zero check above
                            // limits it.
                            long startTime = (long) (sentenceText.getStartTime() - offTime);
                            sentenceText.clearRowWord();
                            sentenceText.setStartTime(startTime);
                            if (null != seekUpdateListener) {
                                seekUpdateListener.updateStartTime(position, startTime);
                            }
                        }
                    }
                }else {
                    // With a single subtitle only the zero check applies.
                    long startTime = (long) (sentenceText.getStartTime() - offTime);
                    sentenceText.clearRowWord();
                    sentenceText.setStartTime(startTime);
                    if (null != seekUpdateListener) {
                        seekUpdateListener.updateStartTime(position, startTime);
                    }
                }
            } else {
                // Rightward: the new start may not pass videoDuration.
                if (side > 1) {
                    if (position <= subtitles.size() - 1) {
                        if ((long) (sentenceText.getStartTime() + offTime) > videoDuration) {
                            return;
                        }
                    }
                }else {
                    if ((long) (sentenceText.getStartTime() + offTime) > videoDuration) { //超过右边结尾 不动
                        return;
                    }
                }
                if (side > 1) {
                    if (position <= subtitles.size() - 1) {
                        if (position < subtitles.size() - 1) {
                            // Before a following subtitle the start must stay at least 1000 ms
                            // ahead of the next start; with the next at 6000 ms the limit is 5000
                            // ms.
                            if ((long) (sentenceText.getStartTime() + offTime) > subtitles.get(position + 1).getStartTime() - 1000) {//不能拉到下句的点-1000
                                return;
                            } else {
                                // The 500 ms minimum length is checked on the length before this
                                // step, so one large step can still bring the length under 500 ms.
                                if ((sentenceText.getEndTime() - sentenceText.getStartTime()) < 500) {
                                    return;
                                } else {
                                    long startTime = (long) (sentenceText.getStartTime() + offTime);
                                    sentenceText.clearRowWord();
                                    sentenceText.setStartTime(startTime);
                                    if (null != seekUpdateListener) {
                                        seekUpdateListener.updateStartTime(position, startTime);
                                    }
                                }
                            }
                        } else {
                            // The last subtitle has no follower, so only the videoDuration bound
                            // limits it.
                            if ((long) (sentenceText.getStartTime() + offTime) > videoDuration) {
                                return;
                            } else {
                                if ((sentenceText.getEndTime() - sentenceText.getStartTime()) < 500) {
                                    return;
                                } else {
                                    long startTime = (long) (sentenceText.getStartTime() + offTime);
                                    sentenceText.clearRowWord();
                                    sentenceText.setStartTime(startTime);
                                    if (null != seekUpdateListener) {
                                        seekUpdateListener.updateStartTime(position, startTime);
                                    }
                                }
                            }
                        }
                    }
                }else {
                    // The single-subtitle case uses the same end-of-video and 500 ms rules as the
                    // last subtitle.
                    if ((long) (sentenceText.getStartTime() + offTime) > videoDuration) {
                        return;
                    } else {
                        if ((sentenceText.getEndTime() - sentenceText.getStartTime()) < 500) {
                            return;
                        } else {
                            long startTime = (long) (sentenceText.getStartTime() + offTime);
                            sentenceText.clearRowWord();
                            sentenceText.setStartTime(startTime);
                            if (null != seekUpdateListener) {
                                seekUpdateListener.updateStartTime(position, startTime);
                            }
                        }
                    }
                }
            }
        }
        // Width and margin are always rebuilt from the stored times, so the view matches the data
        // whether or not the move was accepted.
        dragSubtitleView.setWidthAndHeight((int) ((sentenceText.getEndTime() - sentenceText.getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
        // Same mapping as refreshSubtitles: start / 15 plus the padding minus ARROW_WIDTH.
        layoutParams.setMargins((int) (sentenceText.getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);
        dragSubtitleView.setLayoutParams(layoutParams);
    }

    /**
     * Called while the right handle is dragged; direction true moves the end earlier by length *
     * 15 ms and false moves it later.
     */
    @Override
    public void rightTouch(boolean direction, float length, int position) {
        // Shares leftTouch's preconditions: a non-empty bar list, a valid position, and an early
        // return without subtitle data after the touch notification.
        if (subtitleViews.size()<=0) return;
        DragSubtitleView dragSubtitleView = subtitleViews.get(position);
        if (null != progressListener) {
            progressListener.touchDragSubtitleView();
        }
        if (null == subtitles) return;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragSubtitleView.getLayoutParams();
        float offTime = length * PER_MS_IN_PX;

        SentenceText sentenceText = subtitles.get(position);
        int side = subtitles.size();
        if (position == dragSubtitleView.getIdentityID()) {
            // Leftward: the end may not go below 0, and no move is made once the subtitle is
            // already shorter than 500 ms.
            if (direction) {
                // 向左滑动
                if (side > 1){
                    if (position <= subtitles.size() - 1) {
                        // Example: end 100 ms with a 10 px drag gives -50, so the drag is ignored.
                        if ((long) (sentenceText.getEndTime() - offTime) < 0) { //超过左边起点 不动
                            return;
                        }
                    }
                }else {
                    if ((long) (sentenceText.getEndTime() - offTime) < 0) { //超过左边起点 不动
                        return;
                    }
                }

                // The first and later subtitles follow the same rules; the end is not checked
                // against the following subtitle.
                if (side > 1) {
                    if (position <= subtitles.size() - 1) {
                        if (position > 0) {
                            //不是第一句
                            if ((sentenceText.getEndTime() - sentenceText.getStartTime()) < 500) {
                                return;
                            } else {
                                // Shortening stores the new end, clears row words and forwards the
                                // end by index.
                                long endTime = (long) (sentenceText.getEndTime() - offTime);
                                sentenceText.clearRowWord();
                                sentenceText.setEndTime(endTime);
                                if (null != seekUpdateListener) {
                                    seekUpdateListener.updateEndTime(position, endTime);
                                }
                            }
                        } else {
                            //第一句
                            if ((sentenceText.getEndTime() - sentenceText.getStartTime()) < 500) {
                                return;
                            } else {
                                // The first subtitle uses the same 500 ms rule as any other.
                                long endTime = (long) (sentenceText.getEndTime() - offTime);
                                sentenceText.clearRowWord();
                                sentenceText.setEndTime(endTime);
                                if (null != seekUpdateListener) {
                                    seekUpdateListener.updateEndTime(position, endTime);
                                }
                            }
                        }
                    }
                }else {
                    // With one subtitle the same 500 ms rule applies.
                    if ((sentenceText.getEndTime() - sentenceText.getStartTime()) < 500) {
                        return;
                    } else {
                        long endTime = (long) (sentenceText.getEndTime() - offTime);
                        sentenceText.clearRowWord();
                        sentenceText.setEndTime(endTime);
                        if (null != seekUpdateListener) {
                            seekUpdateListener.updateEndTime(position, endTime);
                        }
                    }
                }

            } else {
                //向右滑动
                if (side > 1){
                    if (position <= subtitles.size() - 1) {
                        // Rightward: the new end may not pass videoDuration; with 10000 ms and end
                        // 9950, a 10 px drag to 10100 is refused.
                        if ((long) (sentenceText.getEndTime() + offTime) > videoDuration) { //超过右边结尾 不动
                            return;
                        }
                    }
                }else {
                    if ((long) (sentenceText.getEndTime() + offTime) > videoDuration) { //超过右边结尾 不动
                        return;
                    }
                }
                // The end may run past the next subtitle's start; only the video end limits it.
                if (side > 1) {
                    if (position <= subtitles.size() - 1) {

                        // A non-last subtitle is lengthened without further checks.
                        if (position < subtitles.size() - 1) {
                            long endTime = (long) (sentenceText.getEndTime() + offTime);
                            sentenceText.clearRowWord();
                            sentenceText.setEndTime(endTime);
                            if (null != seekUpdateListener) {
                                seekUpdateListener.updateEndTime(position, endTime);
                            }
                        } else {
                            // Repeats the video end check for the last subtitle before lengthening
                            // it.
                            if ((long) (sentenceText.getEndTime() + offTime) > videoDuration) { //超过右边结尾 不动
                                return;
                            }
                            long endTime = (long) (sentenceText.getEndTime() + offTime);
                            sentenceText.clearRowWord();
                            sentenceText.setEndTime(endTime);
                            if (null != seekUpdateListener) {
                                seekUpdateListener.updateEndTime(position, endTime);
                            }
                        }
                    }
                }else {
                    // With one subtitle only the video end limits the end.
                    if ((long) (sentenceText.getEndTime() + offTime) > videoDuration) { //超过右边结尾 不动
                        return;
                    }
                    long endTime = (long) (sentenceText.getEndTime() + offTime);
                    sentenceText.clearRowWord();
                    sentenceText.setEndTime(endTime);
                    if (null != seekUpdateListener) {
                        seekUpdateListener.updateEndTime(position, endTime);
                    }
                }
            }
        }
        // Rebuilds the bar from the stored times, as leftTouch does, even when the move was
        // refused.
        dragSubtitleView.setWidthAndHeight((int) ((sentenceText.getEndTime() - sentenceText.getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
        layoutParams.setMargins((int) (sentenceText.getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);
        dragSubtitleView.setLayoutParams(layoutParams);
    }

    /**
     * Called while a bar's body is dragged; it shifts start and end together by length * 15 ms,
     * left when status is true and right otherwise.
     */
    @Override
    public void touchTextView(DragSubtitleView dragSubtitleView, boolean status, float length, int position) {
        // Marks the following scroll events as caused by the user so progress reports them as
        // dragging.
        isTouchTextView = true;
        dragScrollView = false;
        if (null != progressListener) {
            progressListener.touchDragSubtitleView();
        }
        if (null == subtitles) return;

        // Shows arrows only on the touched bar and brings it to the front; the others keep their
        // visibility but lose arrows.
        for (int i = 0; i < subtitleViews.size(); i++) {
            DragSubtitleView subtitleView = subtitleViews.get(i);
            if (dragSubtitleView.getIdentityID() == subtitleView.getIdentityID()) {
                subtitleView.isShowArrow(true);
                subtitleView.bringToFront();
            } else {
                subtitleView.isShowArrow(false);
            }
        }

        // Only the margin changes later, because shifting both ends keeps the width the same.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragSubtitleView.getLayoutParams();
        SentenceText sentenceText = subtitles.get(position);
        // A 20 px drag shifts the subtitle by 300 ms.
        float offTime = length * PER_MS_IN_PX;

        // The move and relayout happen only when the bar's identity matches its index.
        if (position == dragSubtitleView.getIdentityID()) {
            if (status) {
                //向左
                if (position == 0) { //第一句
                    // The first subtitle may not start before 0 ms.
                    if (sentenceText.getStartTime() - offTime < 0){
                        return;
                    }
                    // Start and end are shifted by the same amount, so a 1000 to 2500 ms subtitle
                    // moved 300 ms left becomes 700 to 2200 ms.
                    sentenceText.clearRowWord();
                    sentenceText.setStartTime((long) (sentenceText.getStartTime() - offTime));
                    sentenceText.setEndTime((long) (sentenceText.getEndTime() - offTime));
                    if (null != seekUpdateListener) {
                        seekUpdateListener.updateStartTime(position, sentenceText.getStartTime());
                        seekUpdateListener.updateEndTime(position, sentenceText.getEndTime());
                    }
                }else {
                    // A later subtitle may not start before the previous start plus its animation
                    // time.
                    SentenceText lastSentenceText = subtitles.get(position -1 );//上一句
                    if (sentenceText.getStartTime() - offTime < (lastSentenceText.getStartTime()+lastSentenceText.getAnimationTime())){
                        //不能拉动到上一句
                        return;
                    }else {
                        sentenceText.clearRowWord();
                        sentenceText.setStartTime((long) (sentenceText.getStartTime() - offTime));
                        sentenceText.setEndTime((long) (sentenceText.getEndTime() - offTime));
                        if (null != seekUpdateListener) {
                            seekUpdateListener.updateStartTime(position, sentenceText.getStartTime());
                            seekUpdateListener.updateEndTime(position, sentenceText.getEndTime());
                        }
                    }
                }
            } else {
                //向右
                if (position == subtitles.size() - 1) { //最后一句
                    // The last subtitle may not end after videoDuration.
                    if (sentenceText.getEndTime() + offTime > videoDuration) {
                        return;
                    }
                    sentenceText.clearRowWord();
                    sentenceText.setStartTime((long) (sentenceText.getStartTime() + offTime));
                    sentenceText.setEndTime((long) (sentenceText.getEndTime() + offTime));
                    if (null != seekUpdateListener) {
                        seekUpdateListener.updateStartTime(position, sentenceText.getStartTime());
                        seekUpdateListener.updateEndTime(position, sentenceText.getEndTime());
                    }
                }else {
                    // A subtitle with a follower may not start later than the follower's start
                    // minus this subtitle's own animation time.
                    SentenceText nextSentenceText = subtitles.get(position + 1);//下一句
                    // Example: next start 8000 ms and animation time 1000 ms give a limit of 7000
                    // ms for the new start.
                    if (sentenceText.getStartTime() + offTime > nextSentenceText.getStartTime() - subtitles.get(position).getAnimationTime() ){//不能拉动到下一句
                        return;
                    }else {
                        sentenceText.clearRowWord();
                        sentenceText.setStartTime((long) (sentenceText.getStartTime() + offTime));
                        sentenceText.setEndTime((long) (sentenceText.getEndTime() + offTime));
                        if (null != seekUpdateListener) {
                            seekUpdateListener.updateStartTime(position, sentenceText.getStartTime());
                            seekUpdateListener.updateEndTime(position, sentenceText.getEndTime());
                        }
                    }
                }
            }
            // A refused move returns before this line, so the bar is only repositioned after an
            // accepted shift.
            layoutParams.setMargins((int) (sentenceText.getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);
            dragSubtitleView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A click shows only the clicked bar with arrows, hides every other bar with GONE and scrolls
     * the timeline to the clicked subtitle's start.
     */
    @Override
    public void onClickTextView(DragSubtitleView dragSubtitleView) {
        if (subtitleViews.size()>0){
            for (int i = 0; i < subtitleViews.size(); i++) {
                DragSubtitleView subtitleView = subtitleViews.get(i);
                // Bars are matched by identity ID, while the subtitle is read by loop index i,
                // which relies on the two lists being aligned.
                if (dragSubtitleView.getIdentityID() == subtitleView.getIdentityID()) {
                    subtitleView.isShowArrow(true);
                    subtitleView.setVisibility(VISIBLE);
                    subtitleView.bringToFront();
                    if (subtitles != null && !subtitles.isEmpty()) {
                        // Passing true makes the next progress report count as a user action.
                        scrollToPosition(subtitles.get(i).getStartTime(), true);
                    }
                } else {
                    subtitleView.isShowArrow(false);
                    subtitleView.setVisibility(GONE);
                }
            }
            // Notified only when there are bars.
            if (null != progressListener) {
                progressListener.touchDragSubtitleView();
            }
        }
    }

    /**
     * Turns each scroll change into progress and highlights the subtitle under the playhead.
     */
    private final ObserveHorizontalScrollView.OnScrollChangeListener setOnScrollChangeListener = new ObserveHorizontalScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, boolean dragChanged) {

            // Scroll X in pixels times 15 gives milliseconds; 200 px means 3000 ms.
            long currentProgress = l * PER_MS_IN_PX;
            SentenceText sentenceText = null;
            // Both branches pick the same subtitle; the second only adds a bounds check on i.
            if (!isTouchTextView && !dragScrollView) {
                // When the list sizes differ no subtitle is chosen and progress is reported with
                // null.
                if (null != subtitles && subtitles.size() == subtitleViews.size()) {
                    for (int i = 0; i < subtitleViews.size(); i++) {
                        DragSubtitleView subtitleView = subtitleViews.get(i);
                        // The range is start inclusive and end exclusive; with overlapping
                        // subtitles the last matching index is reported.
                        if (currentProgress >= subtitles.get(i).getStartTime() && currentProgress < subtitles.get(i).getEndTime()
                                && i == subtitleView.getIdentityID()) { //顯示当前帧的字幕框
                            // The bar covering the current time is brought above the others.
                            subtitleView.bringToFront();
                            sentenceText = subtitles.get(i);
                        }
                    }
                }
            }else {
                // Used while the user drags a bar or the scroller.
                if (null != subtitles && subtitles.size() == subtitleViews.size()) {
                    for (int i = 0; i < subtitleViews.size(); i++) {
                        DragSubtitleView subtitleView = subtitleViews.get(i);
                        if (i < subtitles.size() && currentProgress >= subtitles.get(i).getStartTime() && currentProgress < subtitles.get(i).getEndTime()
                                && i == subtitleView.getIdentityID()) {
                            subtitleView.bringToFront();
                            sentenceText = subtitles.get(i);
                        }
                    }
                }
            }

            if (null != progressListener) {
                // Reported as dragging when a bar body or the scroller is being touched, or when
                // the scroll came from a text click.
                progressListener.progress(sentenceText, currentProgress,isTouchTextView || dragScrollView || isTextClick);
                // Clears the click flag after one report, so only the scroll directly after a
                // click is marked that way.
                isTextClick = false;
            }
        }

        // Passed on only during a user drag; progressListener is called without a null check, so
        // it must be set whenever either flag can be true.
        @Override
        public void onTouchEnd() {
            if (isTouchTextView || dragScrollView) {
                progressListener.onTouchEnd();
            }
        }

        @Override
        public void onTouchStart() {
            // Same rule as onTouchEnd: only user drags are forwarded.
            if (isTouchTextView || dragScrollView) {
                progressListener.onTouchStart();
            }
        }
    };

    /**
     * Records which area was touched and always returns false, so the views still handle the touch
     * themselves.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A touch on the scroller means the coming scrolls are user drags, not bar moves.
        if (view == frameScroller) {
            isTouchTextView = false;
            dragScrollView = true;
        }
        // A touch on the bar layer lets each bar's parents intercept touches again, so the
        // scroller can take over a gesture.
        if (view == dragFramesLoader) {
            for (int i = 0; i < subtitleViews.size(); i++) {
                DragSubtitleView subtitleView = subtitleViews.get(i);
                subtitleView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Does nothing when no frame extraction was ever started, because it returns while
     * compositeDisposable is null.
     */
    public void detachView() {
        if (null == compositeDisposable) return;
        // clear disposes the running extraction but keeps the container usable for a later
        // frameHandle call.
        compositeDisposable.clear();
        subtitleViews.clear();
        dragFramesLoader.removeAllViews();
    }

    /**
     * Must be set before a user drag reaches onTouchStart or onTouchEnd of the scroll listener.
     */
    public void setSeekBarProgressListener(SeekBarProgressListener<SentenceText> progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Only stores the list; bars are rebuilt by a later initFrame or refreshSubtitlesForFreehand
     * call.
     */
    public void setSubtitles(List<SentenceText> subtitles) {
        this.subtitles = subtitles;
    }

    /**
     * 自由文字一次性添加。
     */
    public void refreshSubtitlesForFreehand() {
        // Rebuilds all bars like refreshSubtitles, but decides each bar's visibility by freehand
        // ID instead of leaving all visible.
        dragFramesLoader.removeAllViews();
        dragFramesLoader.bringToFront();
        subtitleViews.clear();
        for (int i = 0; subtitles != null && i < subtitles.size(); i++) {
            long subEndTime = subtitles.get(i).getEndTime();
            long subStartTime = subtitles.get(i).getStartTime();
            long accurateMiliPx = subtitles.get(i).getStartTime() / PER_MS_IN_PX;
            // Same margin rule as refreshSubtitles: start / 15 plus padding minus ARROW_WIDTH.
            long leftMargin = accurateMiliPx + (frameListPadding - ARROW_WIDTH);
            DragSubtitleView subtitleView = new DragSubtitleView(getContext());
            subtitleView.setText(subtitles.get(i).getContent());
            // Straddling and in-range subtitles are sized as in refreshSubtitles; a subtitle past
            // the video end gets zero size but keeps its time-based margin.
            if (subEndTime > videoDuration && subStartTime < videoDuration) {
                int accurateSubDuration = (int) ((videoDuration - subStartTime) / PER_MS_IN_PX);
                subtitleView.setWidthAndHeight(accurateSubDuration, frameContainerHeight);
            } else if (subEndTime <= videoDuration) {
                int accurateSubDuration = (int) ((subEndTime - subStartTime) / PER_MS_IN_PX);
                subtitleView.setWidthAndHeight(accurateSubDuration, frameContainerHeight);
            } else {
                // Unlike refreshSubtitles, the margin here is not moved out of view.
                subtitleView.setWidthAndHeight(0, 0);
            }
            dragFramesLoader.addView(subtitleView);
            RelativeLayout.LayoutParams frameImageParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            frameImageParams.setMargins((int) leftMargin, 0, 0, 0);
            subtitleView.setIdentityID(i);
            subtitleView.setLayoutParams(frameImageParams);
            subtitleView.setDragListener(this);
            // Only the subtitle whose freehand ID equals the list size minus one is shown with
            // arrows and brought to the front; with 3 subtitles that is ID 2.
            if (subtitles.get(i).getFreehandId()==subtitles.size()-1){
                //显示移动条
                subtitleView.isShowArrow(true);
                subtitleView.setVisibility(VISIBLE);
                subtitleView.bringToFront();
            }else {
                // All other bars are hidden with GONE.
                subtitleView.isShowArrow(false);
                subtitleView.setVisibility(GONE);
            }
            subtitleViews.add(subtitleView);
        }
    }

    /**
     * 修改文字条的内容。
     * @param content
     * @param freehandId
     */
    public void modifySubtitleContentForFreehand(String content, int freehandId){
        // Returns without changes when there are no subtitles.
        if (subtitles==null||subtitles.isEmpty()){
            return;
        }
        // Takes the first subtitle with the given freehand ID, unlike removeSubtitle which takes
        // the last.
        int index=-1;
        for (int i=0;i<subtitles.size();i++){
            if (freehandId==subtitles.get(i).getFreehandId()){
                index=i;
                break;
            }
        }
        // Stops when the ID is missing or no bar exists at that index, so data and view are
        // changed together or not at all.
        if (index==-1||index>=subtitleViews.size()){
            return;
        }
        SentenceText sentenceText = subtitles.get(index);
        sentenceText.setContent(content);
        // Stores the same object back; the content change is already in the object set above.
        subtitles.set(index,sentenceText);
        if (!subtitleViews.isEmpty()){
            // Updates the bar text so it matches the stored content.
            subtitleViews.get(index).setText(content);
        }
    }

    /**
     * 功能，根据涂鸦组的点击状态，去除所有字幕拉动条的显示和拉动功能，上层手动控制。
     * 操作：外部拉动就不更新界面，同类型涂鸦组的切换，就更新界面，不同类型涂鸦组之间的切换，就不更新界面。
     * @param freehandArray
     * @param pitchOnView
     * @param type  当前选中的view 类型。
     */
    public void pitchOnSeekBar(List<View> freehandArray,View pitchOnView,int type){
        // Needs both bars and sticker views; with either missing nothing changes, including
        // lastPitchView.
        if (subtitleViews.isEmpty() || freehandArray == null || freehandArray.isEmpty()){
            return;
        }

        // Sets the auxiliary frame of each sticker view according to type, skipping certain views;
        // views of other classes are ignored.
        for (View v:freehandArray){
            if (v instanceof StickerOutLineTextView){
                StickerOutLineTextView outLineTextView = (StickerOutLineTextView) v;
                // For StickerOutLineTextView: type 0 hides every other frame at once, type 1 hides
                // others unless lastPitchView or pitchOnView tests skip them, type 2 hides all
                // with a delay.
                switch (type){
                    case 0:
                        // The chosen view keeps its frame.
                        if (v==pitchOnView){
                            continue;
                        }
                        // Each hidden frame is also marked persistent with
                        // setPersistentShowFrame(true).
                        outLineTextView.hideAuxiliaryFrame();
                        outLineTextView.setPersistentShowFrame(true);
                        break;
                    case 1:
                        // Skipped when v is the chosen view, when the last chosen view is a
                        // StickerOutLineView, when the previous text view is chosen again while a
                        // StickerOutLineView is picked, or when nothing was chosen before and a
                        // StickerOutLineView is picked.
                        if (v==pitchOnView||lastPitchView instanceof StickerOutLineView||(lastPitchView!=null&&lastPitchView instanceof StickerOutLineTextView&&lastPitchView==v&&pitchOnView instanceof StickerOutLineView)||(lastPitchView ==null&& pitchOnView instanceof StickerOutLineView)){
                            continue;
                        }
                        outLineTextView.hideAuxiliaryFrame();
                        outLineTextView.setPersistentShowFrame(true);
                        break;
                    case 2:
                        // Type 2 uses the delayed hide for every text view, including the chosen
                        // one.
                        outLineTextView.delayHideAuxiliaryFrame();
                        outLineTextView.setPersistentShowFrame(true);
                        break;
                }
            }else if (v instanceof StickerOutLineView){
                // StickerOutLineView mirrors the text view rules with types 1 and 2 swapped.
                StickerOutLineView outLineTextView = (StickerOutLineView) v;
                switch (type){
                    case 0:
                        if (v==pitchOnView){
                            continue;
                        }
                        outLineTextView.hideAuxiliaryFrame();
                        outLineTextView.setPersistentShowFrame(true);
                        break;
                    // Type 1 uses the delayed hide for every outline view, including the chosen
                    // one.
                    case 1:
                        outLineTextView.delayHideAuxiliaryFrame();
                        outLineTextView.setPersistentShowFrame(true);
                        break;
                    case 2:
                        // Mirror of the type 1 text rule with the two view classes swapped.
                        if (v==pitchOnView||lastPitchView instanceof StickerOutLineTextView||(lastPitchView!=null&&lastPitchView instanceof StickerOutLineView&&lastPitchView==v&&pitchOnView instanceof StickerOutLineTextView)||(lastPitchView ==null&& pitchOnView instanceof StickerOutLineTextView)){
                            continue;
                        }
                        outLineTextView.hideAuxiliaryFrame();
                        outLineTextView.setPersistentShowFrame(true);
                        break;
                }
            }
        }




        //处理搜索选中的。
        int id =-1;
        // Only the two sticker classes carry a freehand ID; any other chosen view ends the method
        // here.
        if (pitchOnView instanceof StickerOutLineTextView){
            id = ((StickerOutLineTextView)pitchOnView).getFreehandId();
        }else if (pitchOnView instanceof StickerOutLineView){
            id = ((StickerOutLineView)pitchOnView).getFreehandId();
        }else {
            return;
        }
        // A chosen view with ID -1 has no bar to show.
        if (id==-1){
            return;
        }
        // Scans all subtitles, so every subtitle with the chosen ID gets the same handling.
        for (int i=0;i<subtitles.size();i++){
            SentenceText sentenceText = subtitles.get(i);
            // A match whose type differs from a non-zero type only clears lastPitchView; type 0
            // accepts any subtitle type.
            if (sentenceText.getFreehandId()==id){
                //找到了
                if (sentenceText.getFreehandType()!=type&&type!=0){
                    // Clearing it changes which frames the next pitchOnSeekBar call skips and lets
                    // switchTabChange hide the bars.
                    lastPitchView = null;
                }else {
                    //将所有的字幕条隐藏，然后，将符合当前类型的显示出来。
                    resetSubtitle();
                    // After hiding all bars only the matching one is shown with arrows; this needs
                    // the bar list aligned with subtitles.
                    DragSubtitleView dragSubtitleView = subtitleViews.get(i);
                    dragSubtitleView.setVisibility(VISIBLE);
                    dragSubtitleView.isShowArrow(true);
                    dragSubtitleView.bringToFront();
                    // Remembered for the skip rules above and for switchTabChange.
                    lastPitchView = pitchOnView;
                }
            }
        }
    }

    /**
     * 跳转到指定位置。
     * 操作：将当前正在拉动的更新到指定时间点。
     */
    public void jumpToDesignatedSpot(long currentTime){
        // Stretches or trims the end of each bar whose getVisibleStatus() is true to currentTime.
        for (int i=0;i<subtitleViews.size();i++){
            DragSubtitleView subtitleView = subtitleViews.get(i);
            // Bars for which getVisibleStatus() is false are left unchanged.
            if (subtitleView.getVisibleStatus()){
                //去拖动
                if (currentTime<subtitles.get(i).getStartTime()){
                    //不能拉动
                    return;
                }else {
                    // Reached only when currentTime is not before the start; a currentTime before
                    // a shown bar's start ends the whole method, so later bars are not processed.
                    SentenceText sentenceText = subtitles.get(i);
                    sentenceText.clearRowWord();
                    // The end is set without checking videoDuration or the next subtitle; row
                    // words are cleared first and the listener gets the same end.
                    sentenceText.setEndTime(currentTime);
                    if (null != seekUpdateListener) {
                        seekUpdateListener.updateEndTime(i, currentTime);
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
                    // Start 2000 ms and currentTime 3500 ms give a 100 px wide bar.
                    subtitleView.setWidthAndHeight((int) ((sentenceText.getEndTime() - sentenceText.getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
                    layoutParams.setMargins((int) (sentenceText.getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);
                    subtitleView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * 根据进度选择拉动的字幕。
     * 更新拉动的字幕条
     * @param currentTime
     * @param type  当前涂鸦类型。
     * return 有找到相应的字幕。（ -1位没有找到。）
     */
    public int progressSelectDragSubtitle(long currentTime,int type){
        // Returns -1 for a missing or empty list, the same value used for no match.
        if (subtitles==null||subtitles.isEmpty())return -1;
        // The first subtitle of the given type whose window holds currentTime decides the result.
        for (int i=0;i<subtitles.size();i++){
            SentenceText sentenceText = subtitles.get(i);
            // Subtitles of any other type are never selected here.
            if (sentenceText.getFreehandType()!=type){
                continue;
            }else {
                long startTime = sentenceText.getStartTime();
                // The window runs from start to start plus animation time, both ends inclusive;
                // start 1000 and animation 2000 match 1000 to 3000 ms.
                long endTime = startTime+sentenceText.getAnimationTime();
                if (currentTime>=startTime&&currentTime<=endTime){
                    //找到了那条字幕。 文字的开始结束时间也是时间滚轴的进度。
                    if (subtitleViews.size()==subtitles.size()){
                        // An already shown bar returns -1, so repeated calls during playback do
                        // not redo the selection.
                        if (subtitleViews.get(i).isShown()){
                            return -1;
                        }
                        // All bars are hidden before the match is shown, so at most one bar is
                        // visible afterwards.
                        resetSubtitle();
                        subtitleViews.get(i).setVisibility(VISIBLE);
                        subtitleViews.get(i).isShowArrow(true);
                        subtitleViews.get(i).bringToFront();
                        // Returns the freehand ID, not the list index.
                        return sentenceText.getFreehandId();
                    }
                }
            }
        }
        // No subtitle of this type covers currentTime, or the two lists have different sizes.
        return -1;
    }


    /**
     * tab的切换
     * @param freehandArray
     * @param type
     */
    public void switchTabChange(List<View> freehandArray,int type){
        // Type 2 with a StickerOutLineView as the last chosen view changes nothing.
        if (type==2&&lastPitchView!=null&&lastPitchView instanceof StickerOutLineView){
            return;
        }
        // All sticker frames are hidden and marked persistent, whatever view was chosen before.
        resetFreehandView(freehandArray);

        // Bars are hidden only when nothing was chosen or the last choice was a text sticker.
        if (lastPitchView==null||lastPitchView instanceof StickerOutLineTextView){
            resetSubtitle();
        }
    }

    /**
     * Hides the auxiliary frame and sets the persistent frame flag on each sticker view of the two
     * known classes; other views and a null or empty list are ignored.
     */
    private void resetFreehandView(List<View> freehandArray){
        if (freehandArray==null||freehandArray.isEmpty())return;
        for (View v:freehandArray){
            if (v instanceof StickerOutLineTextView){
                StickerOutLineTextView outLineTextView = (StickerOutLineTextView) v;
                outLineTextView.hideAuxiliaryFrame();
                outLineTextView.setPersistentShowFrame(true);
            }else if (v instanceof StickerOutLineView){
                StickerOutLineView outLineTextView = (StickerOutLineView) v;
                outLineTextView.hideAuxiliaryFrame();
                outLineTextView.setPersistentShowFrame(true);
            }
        }
    }

    /**
     * Hides every bar and its arrows; callers show the one bar they want afterwards.
     */
    private void resetSubtitle(){
        for (DragSubtitleView view:subtitleViews){
            view.setVisibility(GONE);
            view.isShowArrow(false);
        }
    }

    /**
     * 帧图像视频参数
     */
    static class FrameParams implements Serializable {

        /**
         * Path of the video from which thumbnails are extracted.
         */
        final String outPath;
        /**
         * Total number of thumbnails, including the narrower last one when reviseCount is 1.
         */
        final int count;
        /**
         * 1 when the duration leaves a partial frame at the end, otherwise 0; that many trailing
         * slots use reviseWidth.
         */
        final int reviseCount;
        /**
         * Full thumbnail width in pixels, derived from the container height and the 720:1280
         * ratio.
         */
        final int singleWidth; //默认帧图像宽度
        /**
         * Width of the partial last thumbnail in pixels, the leftover milliseconds divided by 15.
         */
        final int reviseWidth; //最后一个帧图像宽度
        /**
         * Equals the container height for every thumbnail.
         */
        final int singleHeight; //帧图像高度
        /**
         * Width of the left blank spacer, half the container width.
         */
        final int paddingLeft;

        /**
         * Stores the layout values once so initFrame and the background extraction use the same
         * counts and widths.
         */
        FrameParams(String outPath, int count, int reviseCount, int singleWidth, int reviseWidth, int singleHeight, int paddingLeft) {
            this.outPath = outPath;
            this.count = count;
            this.reviseCount = reviseCount;
            this.singleWidth = singleWidth;
            this.reviseWidth = reviseWidth;
            this.singleHeight = singleHeight;
            this.paddingLeft = paddingLeft;
        }
    }





}
