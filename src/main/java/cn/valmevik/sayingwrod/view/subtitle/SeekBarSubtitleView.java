/*
 * Lays out a horizontal timeline for a clip: a strip of thumbnail frames sized to the clip's
 * length, with draggable blocks on top for subtitles or for one sticker, each placed from its
 * start and end times at 15 ms per pixel. initFrame builds the strip, fills it on video input from
 * a background RxJava extraction, and then draws the subtitle blocks. Scrolling the strip maps the
 * scroll offset back to a time, highlights the block under it and reports through
 * SeekBarProgresListener. Drag callbacks from the blocks edit the shared subtitles list or
 * chartletEvents in place, checking neighbours and the clip duration, then reposition the block.
 * subtitles and subtitleViews are kept index-parallel, each view's identity ID equal to its index,
 * and setShowStickerView picks which of the two layers is live.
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

import androidx.appcompat.widget.AppCompatImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.ObserveHorizontalScrollView;
import cn.valmevik.sayingwrod.view.bean.ChartletControlableEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * T is the subtitle type held in subtitles. The class acts as the TouchDragListener of every block
 * it creates, and as the OnTouchListener of the scroller and both overlay layers.
 */
public class SeekBarSubtitleView<T extends DragSubtitleAttributes> extends RelativeLayout implements DragSubtitleView.TouchDragListener, View.OnTouchListener {

    RelativeLayout frameContainer;
    ObserveHorizontalScrollView framescroller;
    LinearLayout framesLoader;
    AppCompatImageView dragPositon;

    /**
     * Overlay layers: dragFramesLoader holds one block per subtitle and dragStickerLoader holds at
     * most one sticker block; each is brought to front when it is refilled.
     */
    RelativeLayout dragFramesLoader, dragStickerLoader;

    //帧画面的高宽
    int frameContainerWidth;
    /**
     * Both sizes are set in onMeasure; frameContainerHeight is also the height of every thumbnail
     * and every block.
     */
    int frameContainerHeight;
    /**
     * Half the container width, set in initFrame and used as blank space at both ends of the
     * strip. In a scroller as wide as the container, this lets time 0 and the clip's end each be
     * scrolled to the middle.
     */
    int frameListPadding;
    //视频总时长
    long videoDuration;
    //默认的视频ratio,在没有视频文件进来时，可以作为截取文件的宽高比
    public static final float NOVIDEO_STAGE_WIDTH = 720f;
    /**
     * initFrame always sizes thumbnails at this 720:1280 ratio of the strip height, with or
     * without video; a strip 160 px high gives 90 px frames.
     */
    public static final float NOVIDEO_STAGE_HEIGHT = 1280f;
    //箭头的宽
    public static final int ARROW_WIDTH = 50;

    /**
     * Tracks the running frame extraction; frameHandle disposes the previous one before starting
     * another, and dettachView clears it.
     */
    private CompositeDisposable compositeDisposable;

    public SeekBarSubtitleView(Context context) {
        this(context, null);
    }

    public SeekBarSubtitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Child views are inflated and wired here, before any other call, since every other method
        // reads them.
        initView();
    }


    private void initView() {
        // With a null root, the layout's own root layout attributes are ignored, and addView then
        // gives it default parameters.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_drag_subtitle, null);
        frameContainer = (RelativeLayout) contentView.findViewById(R.id.drag_frameContainer);
        framescroller = contentView.findViewById(R.id.drag_framescroller_subtitle);
        framesLoader = contentView.findViewById(R.id.drag_framescroller);
        dragPositon = contentView.findViewById(R.id.drag_positon);
        dragFramesLoader = contentView.findViewById(R.id.drag_frames_loader);
        dragStickerLoader = contentView.findViewById(R.id.drag_sticker_loader);
        addView(contentView);
        // All three report touches to onTouch, which sets the drag flags that decide how scroll
        // changes are reported.
        dragFramesLoader.setOnTouchListener(this);
        dragStickerLoader.setOnTouchListener(this);
        framescroller.setOnTouchListener(this);
    }


    //每像素对应的毫秒数
    public static final long PER_MS_IN_PX = 15L;

    /**
     * Shared with the caller: initFrame stores the passed list itself, and the drag handlers
     * change its entries in place.
     */
    List<T> subtitles = null;
    /**
     * The single sticker being edited; null until refreshStickers accepts one, and reset by
     * delSticker.
     */
    ChartletControlableEvent chartletEvents = null;

    /**
     * One block per entry of subtitles at the same index; onScrollChanged highlights only when
     * both lists have the same size.
     */
    List<DragSubtitleView> subtitleViews = new ArrayList<>();
    /**
     * The only sticker block, replaced on each refreshStickers call; delSticker removes it from
     * the layer but leaves this reference set.
     */
    DragSubtitleView stickerViews = null;

    /**
     * 初始化图片视频的帧数据
     *
     * @param outPath
     */
    public void initFrame(String outPath, long videoDuration, List<T> subList, boolean isAudioOnly) {
        // Clears the thumbnails of a previous call. The left spacer, the frames and the right
        // spacer are re-added in that order, so child i + 1 is always frame i.
        framesLoader.removeAllViews();
        this.subtitles = subList;
        this.videoDuration = videoDuration;
        //将seek...半屏遮住
        frameListPadding = frameContainerWidth / 2;
        //frame bitmap尺寸
        int singleWidth = (int) (NOVIDEO_STAGE_WIDTH * (float) frameContainerHeight / NOVIDEO_STAGE_HEIGHT);
        // Counts whole frames of singleWidth, each spanning 15 × singleWidth ms. For a strip 160
        // px high (90 px frames, 1350 ms each) and a 10000 ms clip, 10000 / 1350 floors to 7.
        int totalTiem = (int) (1.0f * videoDuration / (PER_MS_IN_PX * singleWidth));
        //需要修正的宽高
        int rightToStopTime = (int) ((videoDuration - (PER_MS_IN_PX * singleWidth * totalTiem)) / PER_MS_IN_PX);

        //圆整帧数
        if (rightToStopTime > singleWidth && singleWidth > 0) {
            // Runs only when the leftover exceeds a whole frame: its whole-frame part is
            // subtracted from totalTiem and the leftover is cut below singleWidth. The singleWidth
            // > 0 test guards the division and modulo.
            totalTiem -= (rightToStopTime / singleWidth);
            rightToStopTime = rightToStopTime % singleWidth;
        }

        //修正帧数
        int reviseTime = 0;

        //生成论帧数据
        if (rightToStopTime > 0) {
            // A leftover of pixels adds one narrower frame. In the example, (10000 − 9450) / 15 =
            // 36 px, giving 8 frames whose widths 7 × 90 + 36 = 666 px match 10000 / 15.
            reviseTime = 1;
        }


        // Reattached on every call; the listener reads the current fields, so it always sees the
        // latest subtitles, sticker and duration.
        framescroller.setOnScrollChangeListener(setOnScrollChangeListener);
        //需要加载的frame信息
        FrameParams fixInfo = new FrameParams(outPath, (totalTiem + reviseTime), reviseTime, singleWidth, rightToStopTime, frameContainerHeight, frameContainerHeight, frameListPadding, frameListPadding);
        //左侧留边
        ImageView leftPadding = new ImageView(getContext());
        leftPadding.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A blank spacer as wide as frameListPadding, so the first frame starts half a container
        // width in.
        framesLoader.addView(leftPadding);
        // Params exist only after addView, which is why each view is added before being sized; the
        // cast holds because framesLoader is a LinearLayout.
        LinearLayout.LayoutParams lllayoutParams = (LinearLayout.LayoutParams) leftPadding.getLayoutParams();
        lllayoutParams.width = fixInfo.paddingLeft;
        lllayoutParams.height = fixInfo.singleHeight;
        leftPadding.setLayoutParams(lllayoutParams);
        // Placeholders give the strip its full width at once. Only the last reviseCount frames,
        // zero or one, use reviseWidth. frameHandle later swaps in real thumbnails for video
        // input, while audio-only input keeps the audio icon.
        for (int i = 0; i < fixInfo.count; i++) {
            //最后一帧就先修
            int curWidth = i < (fixInfo.count - fixInfo.reviseCount) ? fixInfo.singleWidth : fixInfo.reviseWidth;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            framesLoader.addView(image);
            lllayoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
            lllayoutParams.width = curWidth;
            lllayoutParams.height = fixInfo.singleHeight;
            image.setLayoutParams(lllayoutParams);
            if (isAudioOnly) {
                image.setImageResource(R.mipmap.icon_audio_thumbnial_red);
            }else {
                image.setImageResource(R.mipmap.icon_img_default);
            }
        }
        //右侧留边
        ImageView rightPadding = new ImageView(getContext());
        rightPadding.setScaleType(ImageView.ScaleType.CENTER_CROP);
        framesLoader.addView(rightPadding);
        lllayoutParams = (LinearLayout.LayoutParams) rightPadding.getLayoutParams();
        // The right spacer mirrors the left one, so the clip's end can be scrolled to the centre.
        lllayoutParams.width = frameListPadding;
        lllayoutParams.height = frameContainerHeight;
        rightPadding.setLayoutParams(lllayoutParams);
        // Audio-only input starts no extraction, so compositeDisposable is left as it was.
        if (!isAudioOnly){
            frameHandle(fixInfo);
        }
        // Blocks are rebuilt last, after videoDuration and frameListPadding have been updated,
        // because both their positions and their clipping depend on these.
        refreshSubtitles();
    }

    /**
     * Uses MediaMetadataRetriever on an io thread to write one JPEG per frame into the frame temp
     * directory and emit its path; on the main thread each path is loaded into the ImageView at
     * child index i + 1. Disposing the previous CompositeDisposable first stops an older
     * extraction at its next isDisposed check.
     */
    private void frameHandle(FrameParams frameParams) {
        //切割frame图片;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();

        // Work is emitted on Schedulers.io and delivered on the Android main thread, where the
        // ImageViews can be changed.
        compositeDisposable.add(Observable.create(new ObservableOnSubscribe<VideoTrimmerFrameBean>() {
            @Override
            public void subscribe(ObservableEmitter<VideoTrimmerFrameBean> e) throws Exception {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                retriever.setDataSource(frameParams.outPath);
                String sumTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Milliseconds between samples, taken from the file's own duration metadata rather
                // than videoDuration: 10000 ms over 8 frames gives 1250 ms, and getFrameAtTime
                // takes microseconds, so frame 3 is read at 3,750,000. Missing duration metadata
                // makes parseLong throw, which ends the stream through the error consumer.
                long needBytesTotalSize = (long) (Long.parseLong(sumTime) * 1.0f / frameParams.count);
                String frameTempPath = FileUtil.getFrameTempPath();
                // Old frame files are deleted first; every run reuses the names frame_0, frame_1
                // and so on.
                FileUtil.deleteAllInDir(frameTempPath);
                for (int i = 0; i < frameParams.count; i++) {
                    // Stops early once the subscription is disposed, as when a new initFrame
                    // starts or dettachView clears it.
                    if (e.isDisposed()) {
                        break;
                    }
                    // A failure on a single frame is swallowed here, so that frame keeps its
                    // placeholder while extraction goes on with the next one.
                    try {
                        //最后一帧就先修
                        int curWidth = i < (frameParams.count - frameParams.reviseCount) ? frameParams.singleWidth : frameParams.reviseWidth;
                        Bitmap frameBitmap = retriever.getFrameAtTime(needBytesTotalSize * i * 1000L);
                        File savePath = new File(frameTempPath, String.format("frame_%s", i));
                        try (FileOutputStream stream = new FileOutputStream(savePath)) {
                            // Low JPEG quality keeps the temporary files small; the finally block
                            // recycles the bitmap whether or not the write succeeds.
                            frameBitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream);
                        } finally {
                            BitmapUtil.recycleBitmap(frameBitmap);
                        }
                        VideoTrimmerFrameBean videoTrimmerFrameBean = new VideoTrimmerFrameBean();
                        videoTrimmerFrameBean.setFramePath(savePath.getAbsolutePath());
                        videoTrimmerFrameBean.setFrameWidth(curWidth);
                        videoTrimmerFrameBean.setFrameHeight(frameParams.singleHeight);
                        // Index is i + 1 because child 0 of framesLoader is the left spacer.
                        videoTrimmerFrameBean.setIndex(i + 1);
                        e.onNext(videoTrimmerFrameBean);
                    } catch (Exception e1) {
                    }
                }
                } finally {
                    // Released in finally, so the retriever is freed even when setDataSource or
                    // the duration parsing throws.
                    retriever.release();
                }
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VideoTrimmerFrameBean>() {
                    @Override
                    public void accept(VideoTrimmerFrameBean videoTrimmerFrameBean) throws Exception {
                        if (videoTrimmerFrameBean != null) {
                            // Skips indexes beyond the current children, so a late frame never
                            // indexes past the strip.
                            if (framesLoader.getChildCount() > videoTrimmerFrameBean.getIndex()) {
                                View view = framesLoader.getChildAt(videoTrimmerFrameBean.getIndex());
                                if (view instanceof ImageView) {
                                    // Caching is off because the same file paths are rewritten on
                                    // every run, so a cached image could belong to an earlier
                                    // clip.
                                    Glide.with(SeekBarSubtitleView.this)
                                            .load(videoTrimmerFrameBean.getFramePath())
                                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                            .into((ImageView) view);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error ends the whole extraction; frames already loaded stay, and the
                        // rest keep their placeholders.
                        Logger.wtf("初始化frame错误:%s", throwable.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }));
    }


    /**
     * 添加subtitle
     *
     * @param subtitle
     */

    public void addItemView(T subtitle) {
        // Takes only the text from the argument. Size, position and identity ID all come from the
        // last entry in subtitles, so the subtitle is expected to be appended to the list already.
        // Does nothing before initFrame has set the list.
        if (subtitles != null) {
            DragSubtitleView view = new DragSubtitleView(getContext());
            //默认显示
            view.isShowArrow(true);
            view.setText(subtitle.getContent());
            view.setWidthAndHeight((int) ((subtitles.get(subtitles.size() - 1).getEndTime() - subtitles.get(subtitles.size() - 1).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
            dragFramesLoader.addView(view);
            RelativeLayout.LayoutParams fllayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // A last entry of 3000–4500 ms gives a 100 px block; with 540 px padding, its left
            // margin is 540 + 200 − 50 = 690.
            fllayoutParams.setMargins((int) (frameListPadding + (subtitles.get(subtitles.size() - 1).getStartTime()) / PER_MS_IN_PX - ARROW_WIDTH), 0, 0, 0);
            view.setLayoutParams(fllayoutParams);
            view.setIdentityID(subtitles.size() - 1);
            view.setDragListener(this);
            //保存当前txtview
            subtitleViews.add(view);
        }
    }

    /**
     * Appends a block of height h for every subtitle, with arrows hidden, on top of any blocks and
     * subtitleViews entries already there. Unlike refreshSubtitles, it neither clears first nor
     * clips to videoDuration.
     */
    private void addSubtitle(int h) {
        dragFramesLoader.bringToFront();
        for (int i = 0; subtitles != null && i < subtitles.size(); i++) {
            // Left margin is padding plus start in pixels minus ARROW_WIDTH; integer division
            // drops partial pixels, so 3010 ms and 3000 ms both land at 200 px.
            long marginLeft = frameListPadding + (subtitles.get(i).getStartTime()) / PER_MS_IN_PX - ARROW_WIDTH;
            DragSubtitleView view = new DragSubtitleView(getContext());
            view.setText(subtitles.get(i).getContent());
            view.setWidthAndHeight((int) ((subtitles.get(i).getEndTime() - subtitles.get(i).getStartTime()) / PER_MS_IN_PX), h);
            dragFramesLoader.addView(view);
            RelativeLayout.LayoutParams fllayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            fllayoutParams.setMargins((int) marginLeft, 0, 0, 0);
            view.setIdentityID(i);
            view.setLayoutParams(fllayoutParams);
            view.setDragListener(this);
            view.isShowArrow(false);
            //保存当前txtview
            subtitleViews.add(view);
        }
    }

    /**
     * 刷新数据
     *
     * @param datas
     */
    public void refreshSubtitles(List<T> datas) {
        // The argument is not read; blocks are rebuilt from the list given to initFrame.
        refreshSubtitles();
    }

    /**
     * 刷新数据
     *
     */
    public void refreshSubtitles() {
        // Rebuilds every block from scratch and resets subtitleViews, so view index, identity ID
        // and list index are equal again afterwards.
        dragFramesLoader.removeAllViews();
        dragFramesLoader.bringToFront();
        subtitleViews.clear();

        for (int i = 0; subtitles != null && i < subtitles.size(); i++) {
            long marginLeft = frameListPadding + (subtitles.get(i).getStartTime()) / PER_MS_IN_PX - ARROW_WIDTH;
            DragSubtitleView view = new DragSubtitleView(getContext());
            view.setText(subtitles.get(i).getContent());

            //超出视频时长的部分不显示
            if (subtitles.get(i).getEndTime() > videoDuration && subtitles.get(i).getStartTime() < videoDuration) {
                // A subtitle that crosses the clip end is cut at videoDuration: 9000–12000 ms in a
                // 10000 ms clip gives (10000 − 9000) / 15 = 66 px.
                view.setWidthAndHeight((int) ((videoDuration - subtitles.get(i).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
                //进行缩短处理
            } else if (subtitles.get(i).getEndTime() > videoDuration && subtitles.get(i).getStartTime() >= videoDuration) {
                //进行整体的删除处理
                view.setWidthAndHeight(0, 0);
                // A subtitle starting at or after the clip end gets zero size and is parked at the
                // scroller's measured width minus half the container. It is still added, so the
                // index pairing with subtitles holds.
                marginLeft = framescroller.getMeasuredWidth() - frameContainerWidth / 2;
            } else {
                // Entries ending within the clip are drawn at full length.
                view.setWidthAndHeight((int) ((subtitles.get(i).getEndTime() - subtitles.get(i).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
            }
            dragFramesLoader.addView(view);
            RelativeLayout.LayoutParams fllayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            fllayoutParams.setMargins((int) marginLeft, 0, 0, 0);
            view.setIdentityID(i);
            view.setLayoutParams(fllayoutParams);
            view.setDragListener(this);
            view.isShowArrow(false);
            //保存当前txtview
            subtitleViews.add(view);
        }
    }

    /**
     * 增加字幕
     */
    public void addSubtitle(T subtitle, int pos) {
        // If the list already holds an equal subtitle, only the text of the block at its index is
        // updated. Otherwise the subtitle is inserted at pos in both the list and the layer, and
        // every identity ID is rewritten. Any exception, including a null list or an out-of-range
        // pos, is swallowed.
        try {
            if (subtitles != null && subtitles.contains(subtitle)) {
                subtitleViews.get(subtitles.indexOf(subtitle)).setText(subtitle.getContent());
                return;
            }
            subtitles.add(pos, subtitle);
            DragSubtitleView view = new DragSubtitleView(getContext());
            view.isShowArrow(false);
            view.setText(subtitle.getContent());
            view.setWidthAndHeight((int) ((subtitles.get(pos).getEndTime() - subtitles.get(pos).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
            // Inserted at child position pos, so layer order follows list order.
            dragFramesLoader.addView(view, pos);
            RelativeLayout.LayoutParams fllayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            fllayoutParams.setMargins((int) (frameListPadding + (subtitles.get(pos).getStartTime()) / PER_MS_IN_PX - ARROW_WIDTH), 0, 0, 0);
            view.setLayoutParams(fllayoutParams);
            view.setDragListener(this);
            //保存当前txtview
            subtitleViews.add(pos, view);
            // Renumbers every block after the insert, so the blocks after pos shift their ID by
            // one: inserting at 1 into three subtitles turns old block 1 into ID 2.
            for (int i = 0; i < subtitles.size(); i++) {
                if (i == pos) {
                    subtitleViews.get(i).setIdentityID(i);
                } else {
                    subtitleViews.get(i).setIdentityID(i);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * 修改增加类型字幕,可以改
     */
    public void addSubtitle(T subtitle) {
        // Appends the subtitle to the shared list and adds its block at the end with its arrow
        // shown; does nothing before initFrame has set a list.
        if (subtitles != null) {
            subtitles.add(subtitle);
            DragSubtitleView view = new DragSubtitleView(getContext());
            //默认显示
            view.isShowArrow(true);
            view.setText(subtitle.getContent());
            view.setWidthAndHeight((int) ((subtitles.get(subtitles.size() - 1).getEndTime() - subtitles.get(subtitles.size() - 1).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
            dragFramesLoader.addView(view);
            RelativeLayout.LayoutParams fllayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            fllayoutParams.setMargins((int) (frameListPadding + (subtitles.get(subtitles.size() - 1).getStartTime()) / PER_MS_IN_PX - ARROW_WIDTH), 0, 0, 0);
            view.setLayoutParams(fllayoutParams);
            view.setIdentityID(subtitles.size() - 1);
            view.setDragListener(this);
            //保存当前txtview
            subtitleViews.add(view);
        }
    }

    /**
     * 去除字幕,可以改
     *
     * @param pos
     */
    public void removeSubtitle(int pos) {
        // Removes only the block at pos and renumbers the rest; the subtitles entry is untouched.
        // The caller therefore also removes it, keeping both lists the same size, which
        // onScrollChanged needs before it highlights anything. A bad pos is swallowed.
        try {
            dragFramesLoader.removeView(subtitleViews.get(pos));
            //保存当前txtview
            subtitleViews.remove(pos);
            for (int i = 0; i < subtitleViews.size(); i++) {
                subtitleViews.get(i).setIdentityID(i);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Forgets the sticker and empties its layer; stickerViews still refers to the removed view.
     */
    public void delSticker() {
        chartletEvents = null;
        dragStickerLoader.removeAllViews();
    }

    /**
     * 渲染贴图
     *
     * @param data
     */
    public boolean refreshStickers(ChartletControlableEvent data) {
        // Draws only in sticker mode. It returns false and changes nothing otherwise, or when data
        // is null; when it does draw, the previous sticker block is replaced.
        if (data != null && isStickerViewShow) {
            this.chartletEvents = data;
            dragStickerLoader.removeAllViews();
            dragStickerLoader.bringToFront();
            // The margin uses the raw start time while the width uses the clamped one, so the
            // block is always placed by its stored start.
            long marginLeft = frameListPadding + (chartletEvents.getStartTime()) / PER_MS_IN_PX - ARROW_WIDTH;
            stickerViews = new DragSubtitleView(getContext());
            stickerViews.setText("");
            //宽度限制在视频时长以内
            long startTime = chartletEvents.getStartTime();
            // Start 9000, end 12000 and duration 10000 give end 10000 and a 66 px width; a start
            // above the end is pulled down to it, which gives width 0.
            long endTime = Math.min(chartletEvents.getEndTime(), videoDuration);
            startTime = Math.min(startTime, endTime);
            startTime = Math.max(startTime, 0);
            int width = (int) ((endTime - startTime) / PER_MS_IN_PX);
            stickerViews.setWidthAndHeight(width, frameContainerHeight);
            dragStickerLoader.addView(stickerViews);
            RelativeLayout.LayoutParams fllayoutParams = (RelativeLayout.LayoutParams) stickerViews.getLayoutParams();
            fllayoutParams.setMargins((int) marginLeft, 0, 0, 0);
            stickerViews.setLayoutParams(fllayoutParams);
            stickerViews.setDragListener(this);
            stickerViews.isShowArrow(true);
            return true;
        }
        return false;
    }

    //外部视频播放进度控制修改选中的时间轴
    public void scrollToPosition(long aimsPosition) {
        // Used for programmatic scrolls such as playback; isTextClick is passed as false.
        scrollToPosition(aimsPosition, false);
    }

    /**
     * Set by scrollToPosition; onScrollChanged reports one scroll as user-driven because of it and
     * then resets it.
     */
    public boolean isTextClick;

    //外部视频播放进度控制修改选中的时间轴
    public void scrollToPosition(long aimsPosition, boolean isTextClick) {
        this.isTextClick = isTextClick;
        // Converts milliseconds to scroll pixels, rounding up: 1000 ms gives ceil(66.7) = 67 px,
        // which onScrollChanged reads back as 1005 ms. Because of the half-width left spacer, that
        // time lands at the centre.
        int widthTo = (int) (Math.ceil(aimsPosition / (float) PER_MS_IN_PX));
        framescroller.scrollTo(widthTo, 0);
        isTouchTetxView = false;
        dragScrollView = false;
    }

    /**
     * Shows or hides only the subtitle layer; unlike setShowStickerView, it leaves
     * isStickerViewShow and the sticker layer alone.
     */
    public void setShowSubtitleView(boolean show) {
        if (show) {
            dragFramesLoader.setVisibility(VISIBLE);
        } else {
            dragFramesLoader.setVisibility(GONE);
        }
    }


    /**
     * Switches between the two layers, one visible at a time. isStickerViewShow also decides which
     * data the drag handlers and the scroll listener edit, and refreshStickers draws nothing while
     * it is false.
     */
    public void setShowStickerView(boolean show) {
        isStickerViewShow = show;
        if (show) {
            dragStickerLoader.setVisibility(VISIBLE);
            dragFramesLoader.setVisibility(GONE);
        } else {
            dragFramesLoader.setVisibility(VISIBLE);
            dragStickerLoader.setVisibility(GONE);
        }
    }


    /**
     * Maps each scroll offset l to a time of 15 × l ms, highlights the block covering it, and
     * reports the time with the last covering subtitle to progresListener. Exceptions are
     * swallowed.
     */
    ObserveHorizontalScrollView.OnScrollChangeListener setOnScrollChangeListener = new ObserveHorizontalScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, boolean fromuser) {
            long curPoint = PER_MS_IN_PX * l;
            DragSubtitleAttributes selectedSubtitle = null;
            try {
                // During a block touch or strip drag, the sticker arrow shows only while the time
                // is inside the sticker's window; otherwise the sticker arrow is always shown and
                // brought to front.
                if (isTouchTetxView || dragScrollView) {
                    if (isStickerViewShow) {
                        if (chartletEvents != null && stickerViews != null) {
                            if (curPoint >= chartletEvents.getStartTime() && curPoint < chartletEvents.getEndTime()) {
                                stickerViews.isShowArrow(true);
                            } else {
                                stickerViews.isShowArrow(false);
                            }
                        }
                    } else {
                        // Highlighting needs both lists the same size and each view's ID equal to
                        // its index. A subtitle covers the time when start ≤ time < end, so at
                        // 1005 ms a 1000–2000 block is chosen and a 0–1000 block is not. With
                        // overlaps, every covering block is highlighted and the last one is
                        // reported.
                        if (subtitles != null && subtitleViews != null && subtitles.size() == subtitleViews.size()) {
                            for (int i = 0; subtitleViews != null && i < subtitleViews.size(); i++) {
                                DragSubtitleView drawSubtitleView = subtitleViews.get(i);
                                if ( i < subtitles.size() &&curPoint >= subtitles.get(i).getStartTime() && curPoint < subtitles.get(i).getEndTime() && i == drawSubtitleView.getIdentityID()) {
                                    drawSubtitleView.isShowArrow(true);
                                    drawSubtitleView.bringToFront();
                                    selectedSubtitle = subtitles.get(i);
                                } else {
                                    drawSubtitleView.isShowArrow(false);
                                }
                            }
                        }
                    }
                } else {
                    if (isStickerViewShow) {
                        if (stickerViews != null) {
                            stickerViews.isShowArrow(true);
                            stickerViews.bringToFront();
                        }
                    } else {
                        if (subtitles != null && subtitleViews != null && subtitles.size() == subtitleViews.size()) {
                            for (int i = 0; subtitleViews != null && i < subtitleViews.size(); i++) {
                                DragSubtitleView drawSubtitleView = subtitleViews.get(i);
                                if (curPoint >= subtitles.get(i).getStartTime() && curPoint < subtitles.get(i).getEndTime() && i == drawSubtitleView.getIdentityID()) {
                                    drawSubtitleView.isShowArrow(true);
                                    drawSubtitleView.bringToFront();
                                    selectedSubtitle = subtitles.get(i);
                                } else {
                                    drawSubtitleView.isShowArrow(false);
                                }
                            }
                        }
                    }
                }

                if (progresListener != null) {
                    // Counts as user-driven when a block touch, a strip drag or a text click led
                    // to this scroll; isTextClick is reset after one report, and only when a
                    // listener is set.
                    progresListener.progress(selectedSubtitle, curPoint, isTouchTetxView || dragScrollView || isTextClick);
                    isTextClick=false;
                }
            } catch (Exception e) {

            }

        }

        @Override
        public void onTouchStart() {
            // Forwards the touch start only while a block touch or strip drag is active.
            if (isTouchTetxView || dragScrollView) {
                progresListener.onTouchStart();
            }
        }

        // Ends the gesture: both flags are cleared after forwarding, so later scrolls count as
        // programmatic until onTouch or touchTextView sets them again.
        @Override
        public void onTouchEnd() {
            //取消选中文本框
            if (isTouchTetxView || dragScrollView) {
                progresListener.onTouchEnd();
            }
            isTouchTetxView = false;
            dragScrollView = false;
        }
    };


    /**
     * 更新文字
     *
     * @param subtitle
     * @param pos
     */
    public void modifySubtitleContent(String subtitle, int pos) {
        // Updates the block text and the shared list entry at pos; an invalid pos throws here, as
        // it is not caught. The set call writes back the same object, which was already changed in
        // place.
        subtitleViews.get(pos).setText(subtitle);
        DragSubtitleAttributes currentSubtitle = subtitles.get(pos);
        currentSubtitle.setContent(subtitle);
        subtitles.set(pos, (T) currentSubtitle);
    }

    /**
     * True while the sticker layer is shown. It is set by setShowStickerView and read by every
     * drag and scroll handler.
     */
    boolean isStickerViewShow = false;

    public ArrayList<DragSubtitleAttributes> getAllSubtitles() {
        // Returns the shared list itself, cast to ArrayList. The cast throws if initFrame was
        // given another List type, and null is returned before initFrame.
        return (ArrayList) subtitles;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first. The container size is then kept in
        // frameContainerWidth and frameContainerHeight, which initFrame and all block sizing read,
        // so initFrame relies on a measure pass having run.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        frameContainerWidth = measureDimension(widthMeasureSpec);
        frameContainerHeight = measureDimension(heightMeasureSpec);
        setMeasuredDimension(frameContainerWidth, frameContainerHeight);
    }

    /**
     * Takes the spec's size for EXACTLY and AT_MOST and gives 0 for UNSPECIFIED, so a wrap_content
     * size resolves to the parent's bound.
     */
    public int measureDimension(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            return MeasureSpec.getSize(measureSpec);
        }
        return 0;
    }

    //左侧拖动
    @Override
    public void leftTouch(boolean isAdd, float timeDragGap, int identityID) {
        // Moves the start edge by timeDragGap pixels, 15 ms each: isAdd moves it earlier,
        // otherwise later, and the block is then redrawn from the stored times. A sticker start
        // stays at or above 0 and at least 100 ms before its end; start 1000 with gap 4 becomes
        // 940 earlier or 1060 later.
        try {
            if (isStickerViewShow) {
                if (stickerViews != null) {
                    if (progresListener != null) {
                        progresListener.touchDragSubtitleView();
                    }
                    if (chartletEvents == null)
                        return;
                    long startTime;
                    if (isAdd) {
                        startTime = Math.max((long) (chartletEvents.getStartTime() -
                                PER_MS_IN_PX * timeDragGap), 0);
                        chartletEvents.setStartTime(startTime);
                    } else {
                        startTime = Math.min((long) (chartletEvents.getStartTime() +
                                        PER_MS_IN_PX * timeDragGap),
                                chartletEvents.getEndTime() - 100);
                        chartletEvents.setStartTime(startTime);
                    }
                    RelativeLayout.LayoutParams fllayoutParams = (RelativeLayout.LayoutParams) stickerViews.getLayoutParams();
                    stickerViews.setWidthAndHeight((int) ((chartletEvents.getEndTime() - chartletEvents.getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
                    fllayoutParams.setMargins((int) (frameListPadding + (chartletEvents.getStartTime()) / PER_MS_IN_PX - ARROW_WIDTH), 0, 0, 0);
                    stickerViews.setLayoutParams(fllayoutParams);
                }
            } else {
                if (subtitleViews != null) {
                    //根据水印id设置字幕区间
                    if (subtitleViews.size() > 0) {
                        //左侧拖动耳朵的时候需要修改开始时间
                        DragSubtitleView view = subtitleViews.get(identityID);
                        if (progresListener != null) {
                            progresListener.touchDragSubtitleView();
                        }
                        RelativeLayout.LayoutParams fllayoutParams;
                        if (subtitles == null) {
                            return;
                        }
                        // identityID selects the view by index. Times change only when that view's
                        // own ID matches, and the block is redrawn either way.
                        fllayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (identityID == view.getIdentityID()) {
                            // Moving earlier is refused below 0 or, for any subtitle but the
                            // first, before the previous subtitle's end. A 2 px gap moves 30 ms,
                            // so start 1020 after a previous end of 1000 is refused.
                            if (isAdd) {
                                if (subtitles.size() > 1) {
                                    if (identityID > subtitles.size() - 1) {
                                        return;
                                    }
                                    //不可减少到0
                                    if ((long) (subtitles.get(identityID).getStartTime() - PER_MS_IN_PX * timeDragGap) < 0) {
                                        return;
                                    }

                                    if (identityID > 0) {
                                        //不能小于前一个字幕的endtime
                                        if ((long) (subtitles.get(identityID).getStartTime() - PER_MS_IN_PX * timeDragGap) < subtitles.get(identityID - 1).getEndTime()) {
                                            return;
                                        }
                                        subtitles.get(identityID).clearRowWord();
                                        subtitles.get(identityID).setStartTime((long) (subtitles.get(identityID).getStartTime() - PER_MS_IN_PX * timeDragGap));
                                    } else {
                                        //不能小于0
                                        subtitles.get(identityID).clearRowWord();
                                        subtitles.get(identityID).setStartTime((long) (subtitles.get(identityID).getStartTime() - PER_MS_IN_PX * timeDragGap));
                                    }
                                } else {
                                    if ((long) (subtitles.get(identityID).getStartTime() - PER_MS_IN_PX * timeDragGap) < 0) {
                                        return;
                                    }
                                    subtitles.get(identityID).clearRowWord();
                                    subtitles.get(identityID).setStartTime((long) (subtitles.get(identityID).getStartTime() - PER_MS_IN_PX * timeDragGap));
                                }
                            } else {
                                // Moving later is refused past videoDuration, past the next
                                // subtitle's start, or when under 500 ms would remain; start 2000,
                                // end 2600 and a 10 px (150 ms) drag leave 450 ms and are refused.
                                if (subtitles.size() > 1) {
                                    if (identityID > subtitles.size() - 1) {
                                        return;
                                    }
                                    //不可大于视频时长
                                    if ((long) (subtitles.get(identityID).getStartTime() + PER_MS_IN_PX * timeDragGap) > videoDuration) {
                                        return;
                                    }


                                    //不能大于后一个字幕的startTime
                                    if (identityID < subtitles.size() - 1) {
                                        if ((long) (subtitles.get(identityID).getStartTime() + PER_MS_IN_PX * timeDragGap) > subtitles.get(identityID + 1).getStartTime()) {
                                            return;
                                        }
                                        //不可小于500毫秒
                                        if (subtitles.get(identityID).getEndTime() - (long) (subtitles.get(identityID).getStartTime() + PER_MS_IN_PX * timeDragGap) < 500) {
                                            return;
                                        }

                                        subtitles.get(identityID).clearRowWord();
                                        subtitles.get(identityID).setStartTime((long) (subtitles.get(identityID).getStartTime() + PER_MS_IN_PX * timeDragGap));
                                    } else {
                                        //不能大于视频时长
                                        if ((long) (subtitles.get(identityID).getStartTime() + PER_MS_IN_PX * timeDragGap) > videoDuration) {
                                            return;
                                        }
                                        //不可小于500毫秒
                                        if (subtitles.get(identityID).getEndTime() - (long) (subtitles.get(identityID).getStartTime() + PER_MS_IN_PX * timeDragGap) < 500) {
                                            return;
                                        }

                                        subtitles.get(identityID).clearRowWord();
                                        subtitles.get(identityID).setStartTime((long) (subtitles.get(identityID).getStartTime() + PER_MS_IN_PX * timeDragGap));
                                    }
                                } else {
                                    if ((long) (subtitles.get(identityID).getStartTime() + PER_MS_IN_PX * timeDragGap) > videoDuration) {
                                        return;
                                    }
                                    //不可小于500毫秒
                                    if (subtitles.get(identityID).getEndTime() - (long) (subtitles.get(identityID).getStartTime() + PER_MS_IN_PX * timeDragGap) < 500) {
                                        return;
                                    }
                                    subtitles.get(identityID).clearRowWord();
                                    subtitles.get(identityID).setStartTime((long) (subtitles.get(identityID).getStartTime() + PER_MS_IN_PX * timeDragGap));
                                }
                            }
                        }
                        // Reached after an accepted change or when the ID did not match; refused
                        // drags return earlier and leave the block as it was.
                        view.setWidthAndHeight((int) ((subtitles.get(identityID).getEndTime() - subtitles.get(identityID).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
                        fllayoutParams.setMargins((int) (frameListPadding + (subtitles.get(identityID).getStartTime()) / PER_MS_IN_PX - ARROW_WIDTH), 0, 0, 0);
                        view.setLayoutParams(fllayoutParams);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDragSubViewTouchEnd(DragSubtitleView dragSubtitleView, int identityID) {
        // Only forwards the end of a block drag; no times change here.
        if (progresListener != null) {
            progresListener.touchDragSubtitleViewEnd();
        }
    }

    @Override
    public void rightTouch(boolean isAdd, float timeDragGap, int identityID) {
        // Mirrors leftTouch for the end edge: isAdd moves the end earlier, otherwise later, by 15
        // ms per pixel of timeDragGap, and the block is redrawn from the stored times.
        try {
            if (isStickerViewShow) {
                if (stickerViews != null) {
                    if (progresListener != null) {
                        progresListener.touchDragSubtitleView();
                    }
                    if (chartletEvents == null)
                        return;
                    RelativeLayout.LayoutParams fllayoutParams = (RelativeLayout.LayoutParams) stickerViews.getLayoutParams();
                    long endTime;
                    if (isAdd) {
                        // Sticker end is kept at least 100 ms after its start when moved earlier
                        // and ≤ videoDuration when moved later.
                        endTime = Math.max(chartletEvents.getStartTime() + 100, (long) (chartletEvents.getEndTime() - PER_MS_IN_PX * timeDragGap));
                        chartletEvents.setEndTime(endTime);
                    } else {
                        endTime = Math.min((long) (chartletEvents.getEndTime() + PER_MS_IN_PX * timeDragGap), videoDuration);
                        chartletEvents.setEndTime(endTime);
                    }
                    stickerViews.setWidthAndHeight((int) ((chartletEvents.getEndTime() - chartletEvents.getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
                    fllayoutParams.setMargins((int) (frameListPadding + (chartletEvents.getStartTime()) / PER_MS_IN_PX - ARROW_WIDTH), 0, 0, 0);
                    stickerViews.setLayoutParams(fllayoutParams);
                }
            } else {
                if (subtitleViews != null) {
                    if (subtitleViews.size() > 0) {
                        //右侧拖动耳朵的时候需要修改结束时间
                        final DragSubtitleView view = subtitleViews.get(identityID);
                        if (progresListener != null) {
                            progresListener.touchDragSubtitleView();
                        }
                        RelativeLayout.LayoutParams fllayoutParams;
                        if (subtitles == null) {
                            return;
                        }
                        fllayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (identityID == view.getIdentityID()) {
                            // Moving earlier: a subtitle after the first in a list of several is
                            // refused below 0, before the previous end, under 500 ms of length, or
                            // when it is already shorter than 1000 ms. The first subtitle, or a
                            // lone one, checks only 0 and 500 ms, so a 1000–1900 block can shrink
                            // only if it is first.
                            if (isAdd) {
                                //右侧拖动最少保持500毫秒
                                if (subtitles.size() > 1) {
                                    if (identityID > subtitles.size() - 1) {
                                        return;
                                    }
                                    //不可减少到0以下
                                    if ((long) (subtitles.get(identityID).getEndTime() - PER_MS_IN_PX * timeDragGap) < 0) {
                                        return;
                                    }
                                    long currentLongth = (long) (subtitles.get(identityID).getEndTime() - PER_MS_IN_PX * timeDragGap);

                                    //不能小于最小500毫秒
                                    if (identityID > 0) {
                                        //不能小于前一个字幕的endTime
                                        if (currentLongth < subtitles.get(identityID - 1).getEndTime()) {
                                            return;
                                        }
                                        //不可小于500毫秒
                                        if (currentLongth - subtitles.get(identityID).getStartTime() < 500) {
                                            return;
                                        }
                                        if (subtitles.get(identityID).getEndTime() - subtitles.get(identityID).getStartTime() < 1000) {
                                            return;
                                        }
                                        subtitles.get(identityID).clearRowWord();
                                        subtitles.get(identityID).setEndTime((long) (subtitles.get(identityID).getEndTime() - PER_MS_IN_PX * timeDragGap));
                                    } else {//本身第一个字幕不能小于500毫秒
                                        if (currentLongth - subtitles.get(identityID).getStartTime() < 500) {
                                            return;
                                        }
                                        subtitles.get(identityID).clearRowWord();
                                        subtitles.get(identityID).setEndTime((long) (subtitles.get(identityID).getEndTime() - PER_MS_IN_PX * timeDragGap));
                                    }
                                } else {
                                    long currentLongth = (long) (subtitles.get(identityID).getEndTime() - PER_MS_IN_PX * timeDragGap);
                                    if (currentLongth < 0) {
                                        return;
                                    }
                                    //不可小于500毫秒
                                    if (currentLongth - subtitles.get(identityID).getStartTime() < 500) {
                                        return;
                                    }
                                    subtitles.get(identityID).clearRowWord();
                                    subtitles.get(identityID).setEndTime(currentLongth);
                                }
                            } else {
                                //右侧拖动不可超过后一个字幕的startTime
                                if (subtitles.size() > 1) {
                                    if (identityID > subtitles.size() - 1) {
                                        return;
                                    }
                                    //不可大于视频时长
                                    if ((long) (subtitles.get(identityID).getEndTime() + PER_MS_IN_PX * timeDragGap) > videoDuration) {
                                        return;
                                    }

                                    // Moving later is refused past videoDuration or, when a next
                                    // subtitle exists, past its start; there is no minimum-length
                                    // check because the block only grows.
                                    long currentLongth = (long) (subtitles.get(identityID).getEndTime() + PER_MS_IN_PX * timeDragGap);
                                    //不能大于后一个字幕的startTime
                                    if (identityID < subtitles.size() - 1) {
                                        if (currentLongth > subtitles.get(identityID + 1).getStartTime()) {
                                            return;
                                        }
                                        subtitles.get(identityID).clearRowWord();
                                        subtitles.get(identityID).setEndTime((long) (subtitles.get(identityID).getEndTime() + PER_MS_IN_PX * timeDragGap));
                                    } else {
                                        //不能大于视频时长
                                        if ((long) (subtitles.get(identityID).getEndTime() + PER_MS_IN_PX * timeDragGap) > videoDuration) {
                                            return;
                                        }
                                        subtitles.get(identityID).clearRowWord();
                                        subtitles.get(identityID).setEndTime((long) (subtitles.get(identityID).getEndTime() + PER_MS_IN_PX * timeDragGap));
                                    }
                                } else {
                                    if ((long) (subtitles.get(identityID).getEndTime() + PER_MS_IN_PX * timeDragGap) > videoDuration) {
                                        return;
                                    }
                                    subtitles.get(identityID).clearRowWord();
                                    subtitles.get(identityID).setEndTime((long) (subtitles.get(identityID).getEndTime() + PER_MS_IN_PX * timeDragGap));
                                }
                            }
                        }
                        view.setWidthAndHeight((int) ((subtitles.get(identityID).getEndTime() - subtitles.get(identityID).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
                        fllayoutParams.setMargins((int) (frameListPadding + (subtitles.get(identityID).getStartTime()) / PER_MS_IN_PX - ARROW_WIDTH), 0, 0, 0);
                        view.setLayoutParams(fllayoutParams);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Gesture flags: touchTextView sets isTouchTetxView and a touch on the scroller sets
     * dragScrollView, while onTouchEnd and scrollToPosition clear both. Either one makes
     * onScrollChanged treat scrolls as user-driven.
     */
    public boolean isTouchTetxView, dragScrollView;

    //底部拖动条
    //修改startLeftMargin
    @Override
    public void touchTextView(DragSubtitleView view, boolean add, float timeDragGap, int identity) {
        // Moves a whole block by timeDragGap pixels, 15 ms each, keeping its length, with add
        // moving it earlier. It marks a block touch first, so scrolls in the meantime count as
        // user-driven.
        try {
            isTouchTetxView = true;
            dragScrollView = false;
            if (progresListener != null) {
                progresListener.touchDragSubtitleView();
            }
            if (isStickerViewShow) {
                if (chartletEvents == null)
                    return;
                if (stickerViews == null) {
                    return;
                }
                stickerViews.isShowArrow(true);
                stickerViews.bringToFront();
                //参数进行单位换算
                long when = (long) (PER_MS_IN_PX * timeDragGap);
                RelativeLayout.LayoutParams fllayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // A sticker's start and end are clamped separately, so the span shrinks at an
                // edge, to no less than 100 ms, and the block is redrawn at its new width. Start
                // 100 and end 2100 moved 300 ms earlier become 0–1800.
                if (add) {
                    long start = chartletEvents.getStartTime() - when;
                    long end = chartletEvents.getEndTime() - when;
                    start = Math.max(start, 0);
                    end = Math.min(end, videoDuration);
                    end = Math.max(end, start + 100);
                    chartletEvents.setStartTime(start);
                    chartletEvents.setEndTime(end);
                } else {
                    long start = chartletEvents.getStartTime() + when;
                    long end = chartletEvents.getEndTime() + when;
                    start = Math.max(start, 0);
                    end = Math.min(end, videoDuration);
                    start = Math.min(start, end - 100);
                    chartletEvents.setStartTime(start);
                    chartletEvents.setEndTime(end);
                }
                view.setWidthAndHeight((int) ((chartletEvents.getEndTime() - chartletEvents.getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
                fllayoutParams.setMargins((int) (frameListPadding + (chartletEvents.getStartTime()) / PER_MS_IN_PX - ARROW_WIDTH), 0, 0, 0);
                view.setLayoutParams(fllayoutParams);


            } else {
                // Unlike the sticker, subtitle blocks are not clamped at an edge; the move is
                // refused outright.
                if (subtitles == null) {
                    return;
                }

                //只有当前显示的控制条显示，其他的全部隐藏
                for (int i = 0; i < subtitleViews.size(); i++) {
                    DragSubtitleView drawSubtitleView = subtitleViews.get(i);
                    if (view.getIdentityID() == drawSubtitleView.getIdentityID()) {
                        drawSubtitleView.isShowArrow(true);
                        drawSubtitleView.bringToFront();
                    } else {
                        drawSubtitleView.isShowArrow(false);
                    }
                }

                RelativeLayout.LayoutParams fllayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Moving earlier is refused when the first block would start below 0, or a later
                // one would start before the previous end. Moving later is refused when the last
                // block would end past videoDuration, or another would end past the next start.
                // 3000–4000 moved 2 px earlier becomes 2970–3970.
                if (identity == view.getIdentityID()) {
                    if (add) {
                        //获取上一个索引的endTime
                        if (identity == 0) {
                            if (subtitles.get(identity).getStartTime() - PER_MS_IN_PX * timeDragGap < 0.0f) {
                                return;
                            }
                            subtitles.get(identity).clearRowWord();
                            subtitles.get(identity).setStartTime((long) (subtitles.get(identity).getStartTime() - PER_MS_IN_PX * timeDragGap));
                            subtitles.get(identity).setEndTime((long) (subtitles.get(identity).getEndTime() - PER_MS_IN_PX * timeDragGap));
                        } else {
                            if (subtitles.get(identity).getStartTime() - PER_MS_IN_PX * timeDragGap < subtitles.get(identity - 1).getEndTime()) {
                                return;
                            }
                            subtitles.get(identity).clearRowWord();
                            subtitles.get(identity).setStartTime((long) (subtitles.get(identity).getStartTime() - PER_MS_IN_PX * timeDragGap));
                            subtitles.get(identity).setEndTime((long) (subtitles.get(identity).getEndTime() - PER_MS_IN_PX * timeDragGap));
                        }

                    } else {
                        if (identity == subtitles.size() - 1) {
                            if (subtitles.get(identity).getEndTime() + PER_MS_IN_PX * timeDragGap > videoDuration) {
                                return;
                            }
                            subtitles.get(identity).clearRowWord();
                            subtitles.get(identity).setStartTime((long) (subtitles.get(identity).getStartTime() + PER_MS_IN_PX * timeDragGap));
                            subtitles.get(identity).setEndTime((long) (subtitles.get(identity).getEndTime() + PER_MS_IN_PX * timeDragGap));
                        } else {
                            //获取下一个索引的startTime
                            if (subtitles.get(identity).getEndTime() + PER_MS_IN_PX * timeDragGap > subtitles.get(identity + 1).getStartTime()) {
                                return;
                            }
                            subtitles.get(identity).clearRowWord();
                            subtitles.get(identity).setStartTime((long) (subtitles.get(identity).getStartTime() + PER_MS_IN_PX * timeDragGap));
                            subtitles.get(identity).setEndTime((long) (subtitles.get(identity).getEndTime() + PER_MS_IN_PX * timeDragGap));
                        }
                    }
                }
                // Only the margin changes, since a moved block keeps its width.
                fllayoutParams.setMargins((int) (frameListPadding + (subtitles.get(identity).getStartTime()) / PER_MS_IN_PX - ARROW_WIDTH), 0, 0, 0);
                view.setLayoutParams(fllayoutParams);
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onClickTextView(DragSubtitleView view) {
        //选中点击的文本框并滚动到其开始时间
        try {
            // Highlights the clicked block and scrolls to its start with isTextClick set, so that
            // scroll is reported as user-driven. In sticker mode, it only scrolls to the sticker's
            // start, without the text-click flag.
            if (!isStickerViewShow) {
                if (subtitleViews != null) {
                    if (subtitleViews.size() > 0) {
                        for (int i = 0; i < subtitleViews.size(); i++) {
                            DragSubtitleView drawSubtitleView = subtitleViews.get(i);
                            if (view.getIdentityID() == drawSubtitleView.getIdentityID()) {
                                drawSubtitleView.isShowArrow(true);
                                drawSubtitleView.bringToFront();
                                scrollToPosition(subtitles.get(i).getStartTime(),true);
                            } else {
                                drawSubtitleView.isShowArrow(false);
                            }
                        }
                        if (progresListener != null) {
                            progresListener.touchDragSubtitleView();
                        }
                    }
                }
            } else {
                if (chartletEvents != null) {
                    scrollToPosition(chartletEvents.getStartTime());
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on the strip marks a drag, so scroll changes count as user-driven until
        // onTouchEnd.
        if (v == framescroller) {
            isTouchTetxView = false;
            dragScrollView = true;
        }
        // A touch on either layer calls requestDisallowInterceptTouchEvent(false) on every
        // subtitle block, which lets their parent views intercept the gesture again.
        if (v == dragFramesLoader) {
            for (int i = 0; i < subtitleViews.size(); i++) {
                subtitleViews.get(i).requestDisallowInterceptTouchEvent(false);
            }
        }
        if (v == dragStickerLoader) {
            for (int i = 0; i < subtitleViews.size(); i++) {
                subtitleViews.get(i).requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves each event to the views' normal handling, so scrolling and block
        // drags go on as usual.
        return false;
    }

    /**
     * Stops frame extraction and drops all blocks. The whole body is skipped when no extraction
     * was ever started, as with audio-only input.
     */
    public void dettachView() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            subtitleViews.clear();
            dragFramesLoader.removeAllViews();
            dragStickerLoader.removeAllViews();
        }
    }

    /**
     * Set through setSeekBarProgresListener; the scroll, touch, drag and click handlers report to
     * it.
     */
    SeekBarProgresListener progresListener;

    public void setSeekBarProgresListener(SeekBarProgresListener seekBarProgresListener) {
        this.progresListener = seekBarProgresListener;
    }

    /**
     * Strip layout computed by initFrame: count frames, the last reviseCount of them reviseWidth
     * wide and the rest singleWidth, with a spacer on each side. frameHandle reads it on an io
     * thread.
     */
    public static class FrameParams implements Serializable {
        public FrameParams(String outPath, int count, int reviseCount, int singleWidth, int reviseWidth, int singleHeight, int reviseHeight, int paddingLeft, int paddingRigth) {
            this.outPath = outPath;
            this.count = count;
            this.reviseCount = reviseCount;
            this.singleWidth = singleWidth;
            this.reviseWidth = reviseWidth;
            this.singleHeight = singleHeight;
            this.reviseHeight = reviseHeight;
            this.paddingLeft = paddingLeft;
            this.paddingRigth = paddingRigth;
        }

        //视频路径
        public String outPath;

        /**
         * Total frames including the narrower last one; also the number of samples frameHandle
         * extracts.
         */
        public int count;
        //修正的帧数
        public int reviseCount;
        //帧尺寸
        public int singleWidth;
        //修正的尺寸
        public int reviseWidth;
        //帧height
        public int singleHeight;
        //修正的height
        int reviseHeight;

        /**
         * paddingLeft sizes the left spacer; the right spacer is sized from frameListPadding
         * directly.
         */
        public int paddingLeft;

        public int paddingRigth;
    }


    /**
     * progress gets the covering subtitle or null, the time in ms, and whether a block touch,
     * strip drag or text click caused it. touchDragSubtitleView fires when a block is touched,
     * dragged or clicked. touchDragSubtitleViewEnd fires when a block drag ends and does nothing
     * by default.
     */
    public interface SeekBarProgresListener<T extends DragSubtitleAttributes> {
        //视频播放器控制状态改变
        void progress(T matchSubtitle, long progress, boolean isDragByUser);

        void onTouchStart();

        void onTouchEnd();

        void touchDragSubtitleView();

        default void touchDragSubtitleViewEnd(){

        }
    }
}
