/*
 * Draws an audio track as a horizontally scrolling row of placeholder tiles, with draggable blocks
 * for subtitles or for one sticker on top; one pixel stands for PER_MS_IN_PX (15) milliseconds.
 * autoInit waits for a layout pass so onMeasure has set the container size, then initFrame builds
 * the tiles and refreshSubtitles builds one DragSubtitleView per subtitle. Scroll changes turn
 * scrollX into a time, highlight the block under it and report to SeekBarProgresListener. Drag
 * callbacks from the blocks (leftTouch, rightTouch, touchTextView) rewrite start and end times in
 * place on the subtitle objects or the ChartletControlableEvent, then move and resize the block to
 * match. subtitles and subtitleViews are index-aligned, with each view's identity ID equal to its
 * index. isStickerViewShow selects which kind of block every callback acts on.
 */
package cn.valmevik.sayingwrod.view.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ObserveHorizontalScrollView;
import cn.valmevik.sayingwrod.view.bean.ChartletControlableEvent;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频缩略图 加字幕
 * touchTime = scrollx * PER_MS_IN_PX
 */
public class SeekBarAudioThumbnialSubView<T extends DragSubtitleAttributes> extends RelativeLayout implements DragSubtitleView.TouchDragListener, View.OnTouchListener {

    /**
     * 预览图宽度
     */
    public static final float NOVIDEO_STAGE_WIDTH = 720;
    /**
     * Paired with NOVIDEO_STAGE_WIDTH to give a 720:1280 portrait ratio; initFrame applies the
     * same ratio, as literal values, to derive the tile width from the container height.
     */
    public static final float NOVIDEO_STAGE_HEIGHT = 1280;

    /**
     * 每毫s宽度，1px within 15ms
     */
    public static final long PER_MS_IN_PX = 15L;
    /**
     * Every block margin subtracts this many pixels, so a block starting at s ms sits at s /
     * PER_MS_IN_PX + frameListPadding - ARROW_WIDTH; for s = 3000 and a padding of 360 px that is
     * 200 + 360 - 50 = 510 px.
     */
    public static final int ARROW_WIDTH = 50;
    private CompositeDisposable compositeDisposable;
    /**
     * 视频总长
     */
    long videoDuration;
    /**
     * Shared with the caller: entries are added here and their times and content rewritten in
     * place, and getAllSubtitles hands back this same reference. Entry k must match subtitleViews
     * entry k and that view's identity ID for drags and highlighting to act on it.
     */
    List<T> subtitles = null;
    /**
     * The single sticker being edited; set by refreshStickers, cleared by delSticker, and its
     * times are rewritten in place by the drag callbacks.
     */
    ChartletControlableEvent chartletEvents = null;
    /**
     * Set by scrollToPosition and passed on as the isTouch flag of the next progres report, then
     * reset to false after that report.
     */
    public boolean isTextClick;
    SeekBarProgresListener progresListener;
    RelativeLayout dragStickerLoader;
    /**
     * The one block drawn for chartletEvents inside dragStickerLoader; a new view replaces it on
     * each successful refreshStickers.
     */
    DragSubtitleView stickerViews;

    /**
     * Bundles the tile layout computed in initFrame: count includes the shorter last tile when
     * reviseCount is 1, and that last tile uses reviseWidth instead of singleWidth. Both paddings
     * receive frameListPadding.
     */
    public static class FrameParams implements Serializable {
        /**
         * 帧图片路径
         */
        public String outPath;
        /**
         * 帧列表个数
         */
        public int count;
        /**
         * 矫正帧图片的个数
         */
        public int reviseCount;
        /**
         * 单个宽高
         */
        public int singleWidth, reviseWidth, singleHeight;
        int reviseHeight;
        /**
         * 左右缩略图列表的占屏幕一半宽度，出现动画的时候占满屏幕= paddingLeft + counts*singleHeight + paddingRigth
         */
        public int paddingLeft;
        public int paddingRigth;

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

    }

    /**
     * Each constructor only inflates the layout through initView; tiles and blocks are built
     * later, after autoInit's layout pass.
     */
    public SeekBarAudioThumbnialSubView(Context context) {
        super(context);
        initView();
    }

    public SeekBarAudioThumbnialSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SeekBarAudioThumbnialSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    RelativeLayout frameContainer;
    /**
     * Its scroll offset is the playback position: scrollX × PER_MS_IN_PX milliseconds.
     */
    ObserveHorizontalScrollView framescroller;
    LinearLayout framesLoader;
    AppCompatImageView dragPositon;
    /**
     * Layer holding one DragSubtitleView per subtitle; hidden while sticker mode is on.
     */
    RelativeLayout dragFramesLoader;

    private void initView() {
        // Inflated with no parent, so the XML root's layout_ attributes are not applied; addView
        // then gives it this RelativeLayout's default layout params.
        View thumbnailView = LayoutInflater.from(getContext()).inflate(R.layout.view_drag_subtitle, null);
        frameContainer = (RelativeLayout) thumbnailView.findViewById(R.id.drag_frameContainer);
        framescroller = (ObserveHorizontalScrollView) thumbnailView.findViewById(R.id.drag_framescroller_subtitle);
        framesLoader = (LinearLayout) thumbnailView.findViewById(R.id.drag_framescroller);
        dragPositon = (AppCompatImageView) thumbnailView.findViewById(R.id.drag_positon);
        dragFramesLoader = (RelativeLayout) thumbnailView.findViewById(R.id.drag_frames_loader);
        dragStickerLoader = (RelativeLayout) thumbnailView.findViewById(R.id.drag_sticker_loader);
        this.addView(thumbnailView);
        // One listener watches all three views; onTouch uses the source view to tell a scroller
        // drag from a touch on either block layer.
        dragFramesLoader.setOnTouchListener(this);
        dragStickerLoader.setOnTouchListener(this);
        framescroller.setOnTouchListener(this);
    }

    /**
     * Defers building until a global layout pass in which this view is not GONE, because initFrame
     * sizes everything from frameContainerWidth and frameContainerHeight, which onMeasure sets.
     * While the view stays GONE the listener stays registered and runs again on later layouts.
     */
    public void autoInit(String path, long duration, List<T> subtitles) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getVisibility() == GONE) {
                    return;
                }
                // Removed before building, so one autoInit call builds the row once rather than on
                // every layout.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initFrame(path, duration, subtitles);
            }
        });
    }

    /**
     * Builds the row: a leading spacer half the container wide, the duration split into tiles, a
     * trailing spacer of the same width, then the subtitle blocks. Example with height 128 and
     * duration 10000 ms: tiles are 72 px wide and cover 1080 ms each; 9 full tiles cover 9720 ms,
     * leaving 280 ms, which gives 18 px for one extra shorter tile, so count is 10. Any exception
     * is swallowed, leaving whatever was added so far.
     */
    private void initFrame(String path, long duration, List<T> subtitles) {
        try {
            // Old tiles are removed so a repeated call does not append a second row.
            framesLoader.removeAllViews();
            this.subtitles = subtitles;
            this.videoDuration = duration;
            /**
             * 音频时间轴显示
             */
            this.frameListPadding = frameContainerWidth / 2;

            /**
             * 单帧宽度
             */
            int divide = (int) (frameContainerHeight * 720.0f / 1280);
            /**
             * 单帧代表的时长
             */
            long totalPxWidth = PER_MS_IN_PX * divide;

            /**
             * 帧列表个数
             */
            int Counts = (int) (duration * 1.0f / totalPxWidth);
            /**
             * 矫正帧图片的宽度
             */
            int reviseWidth = (int) ((duration - totalPxWidth * Counts) / PER_MS_IN_PX);
            String absolutePath = path;
            /**
             * 矫正宽度超过单帧宽度时，折算到帧列表个数
             */
            if (reviseWidth > divide) {
                Counts -= reviseWidth / divide;
                reviseWidth = reviseWidth % divide;
            }
            boolean isRevise = reviseWidth > 0 ? true : false;
            // The scroll listener is attached only here, so no progress is reported before
            // initFrame has run.
            framescroller.setOnScrollChangeListener(setOnScrollChangeListener);

            // count gains one tile when there is a remainder, and reviseCount 1 marks that the
            // last tile is the short one.
            FrameParams frameParams = new FrameParams(absolutePath, Counts + (isRevise ? 1 : 0), isRevise ? 1 : 0, divide, reviseWidth, frameContainerHeight, frameContainerHeight, frameListPadding, frameListPadding);

            // Leading spacer of frameListPadding px makes scrollX 0 line time 0 up with the point
            // half the container width in from the left edge.
            ImageView iv_image1 = new ImageView(getContext());
            iv_image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            framesLoader.addView(iv_image1);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_image1.getLayoutParams();
            params.width = frameParams.paddingLeft;
            params.height = frameParams.singleHeight;
            iv_image1.setLayoutParams(params);


            for (int t = 0; t < frameParams.count; t++) {
                // Only the final tile can take reviseWidth, and only when reviseCount is 1; every
                // tile shows the same drawable.
                int width = t >= (frameParams.count - frameParams.reviseCount) ? frameParams.reviseWidth : frameParams.singleWidth;
                ImageView iv_image = new ImageView(getContext());
                iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
                framesLoader.addView(iv_image);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) iv_image.getLayoutParams();
                params1.width = width;
                params1.height = frameParams.singleHeight;
                iv_image.setLayoutParams(params1);
                iv_image.setImageResource(R.mipmap.icon_audio_thumbnial_red);
            }


            // Trailing spacer lets the end of the last tile scroll to that same half-width point,
            // so the end of the audio can be reached.
            ImageView iv_image2 = new ImageView(getContext());
            iv_image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            framesLoader.addView(iv_image2);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) iv_image2.getLayoutParams();
            params2.width = frameListPadding;
            params2.height = frameContainerHeight;
            iv_image2.setLayoutParams(params2);
            // Blocks are built after frameListPadding is set, since each block margin adds it.
            refreshSubtitles();
        } catch (Exception e) {
        }

    }


    /**
     * Half the container width, set in initFrame; each block margin adds it so blocks line up with
     * the tiles that follow the leading spacer.
     */
    int frameListPadding;

    /*****音频缩略图，可拉动结束******************/
    ObserveHorizontalScrollView.OnScrollChangeListener setOnScrollChangeListener = new ObserveHorizontalScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, boolean onDragChanged) {
            // Converts the scroll offset into milliseconds: scrollX 200 px gives 200 × 15 = 3000
            // ms.
            long progress = l * PER_MS_IN_PX;
            DragSubtitleAttributes attributes = null;
            try {

                // A user-driven scroll (a block drag or a touch on the scroller) marks the sticker
                // only while the time is inside its range; a scroll started from code always marks
                // it and brings it to front. In subtitle mode both branches highlight the same
                // way.
                if (isTouchTetxView || dragScrollView) {
                    if (isStickerViewShow) {
                        if (chartletEvents != null && stickerViews != null) {
                            // The range is half-open: a time equal to getEndTime counts as
                            // outside.
                            if (progress >= chartletEvents.getStartTime() && progress < chartletEvents.getEndTime()) {
                                stickerViews.isShowArrow(true);
                            } else {
                                stickerViews.isShowArrow(false);
                            }
                        }
                    } else {
                        // Highlighting is skipped whenever the two list sizes differ, since index
                        // k has to name the same subtitle in both.
                        if (subtitles != null && subtitleViews != null && subtitles.size() == subtitleViews.size()) {
                            for (int k = 0; subtitleViews != null && k < subtitleViews.size(); k++) {
                                DragSubtitleView dragSubtitleView = subtitleViews.get(k);
                                // If ranges overlap, every matching block is marked and attributes
                                // ends up holding the last match.
                                if (k < subtitles.size() && progress >= subtitles.get(k).getStartTime() && progress < subtitles.get(k).getEndTime() && k == dragSubtitleView.getIdentityID()) {
                                    dragSubtitleView.isShowArrow(true);
                                    dragSubtitleView.bringToFront();
                                    attributes = subtitles.get(k);
                                } else {
                                    dragSubtitleView.isShowArrow(false);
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
                            for (int k = 0; subtitleViews != null && k < subtitleViews.size(); k++) {
                                DragSubtitleView dragSubtitleView = subtitleViews.get(k);
                                if (progress >= subtitles.get(k).getStartTime() && progress < subtitles.get(k).getEndTime() && k == dragSubtitleView.getIdentityID()) {
                                    dragSubtitleView.isShowArrow(true);
                                    dragSubtitleView.bringToFront();
                                    attributes = subtitles.get(k);
                                } else {
                                    dragSubtitleView.isShowArrow(false);
                                }
                            }
                        }

                    }

                }
                // isTouch is true for user-driven scrolls and for a scroll started by a block
                // click; isTextClick is cleared only when a listener is set.
                if (progresListener != null) {
                    progresListener.progres(attributes, progress, isTouchTetxView || dragScrollView || isTextClick);
                    isTextClick = false;
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onTouchEnd() {
            // Gesture start and end are passed on only while a touch flag is set, so scrolls
            // started from code produce no start or end callbacks.
            if (isTouchTetxView || dragScrollView) {
                progresListener.onTouchEnd();
            }
        }

        @Override
        public void onTouchStart() {
            if (isTouchTetxView || dragScrollView) {
                progresListener.onTouchStart();
            }
        }
    };
    /**
     * Index-aligned with subtitles; each view's identity ID is set to its index and renumbered
     * after an insert or a remove. Drag callbacks make no edit when the given position differs
     * from the view's identity ID.
     */
    List<DragSubtitleView> subtitleViews = new ArrayList<>();
    /**
     * Sizes from the latest onMeasure; both are zero until then, which is why building waits for
     * autoInit's layout pass.
     */
    int frameContainerWidth;
    int frameContainerHeight;

    /**
     * 添加
     */
    public void addItemView(T dreg) {
        // Does not add dreg to subtitles: size, margin and identity come from the last list
        // element, so the block matches dreg only when dreg is already that last element. The new
        // block starts with its arrow shown, and nothing happens when subtitles is null.
        if (subtitles != null) {

            DragSubtitleView dragSubtitleView = new DragSubtitleView(getContext());
            dragSubtitleView.isShowArrow(true);
            dragSubtitleView.setText(dreg.getContent());

            // Width is the duration in pixels: a 4500 ms subtitle gives 4500 / 15 = 300 px.
            dragSubtitleView.setWidthAndHeight((int) ((subtitles.get(subtitles.size() - 1).getEndTime() - subtitles.get(subtitles.size() - 1).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);

            dragFramesLoader.addView(dragSubtitleView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragSubtitleView.getLayoutParams();
            params.setMargins((int) (subtitles.get(subtitles.size() - 1).getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);
            dragSubtitleView.setLayoutParams(params);
            dragSubtitleView.setIdentityID(subtitles.size() - 1);
            dragSubtitleView.setDragListener(this);
            subtitleViews.add(dragSubtitleView);
        }
    }

    /**
     * Appends a block for each subtitle; unlike refreshSubtitles it clears neither the layer nor
     * subtitleViews first and does not clip blocks to videoDuration.
     */
    private void addSubtitle(int frameContainerHeight) {
        /**
         * 将贴纸置于底层
         */
        dragFramesLoader.bringToFront();
        for (int i = 0; subtitles != null && i < subtitles.size(); i++) {
            // The frameContainerHeight used in this method is the parameter, which shadows the
            // field of the same name.
            long startime = subtitles.get(i).getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH;
            DragSubtitleView dragSubtitleView = new DragSubtitleView(getContext());
            dragSubtitleView.setText(subtitles.get(i).getContent());
            dragSubtitleView.setWidthAndHeight((int) ((subtitles.get(i).getEndTime() - subtitles.get(i).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
            dragFramesLoader.addView(dragSubtitleView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragSubtitleView.getLayoutParams();
            params.setMargins((int) (startime), 0, 0, 0);
            dragSubtitleView.setIdentityID(i);
            dragSubtitleView.setLayoutParams(params);
            dragSubtitleView.setDragListener(this);
            dragSubtitleView.isShowArrow(false);
            subtitleViews.add(dragSubtitleView);

        }
    }

    /**
     * 刷新数据
     */
    public void refreshSubtitles(List<T> subtitles) {
        // Replaces the reference, so later in-place edits and getAllSubtitles act on the new list.
        this.subtitles = subtitles;
        refreshSubtitles();
    }

    /**
     * 刷新数据
     */
    public void refreshSubtitles() {
        // Rebuilds every block from scratch; afterwards each view's list index and identity ID
        // equal its subtitle's index, and all arrows start hidden.
        dragFramesLoader.removeAllViews();
        dragFramesLoader.bringToFront();
        subtitleViews.clear();
        for (int i = 0; subtitles != null && i < subtitles.size(); i++) {
            long startime = subtitles.get(i).getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH;
            DragSubtitleView dragSubtitleView = new DragSubtitleView(getContext());
            dragSubtitleView.setText(subtitles.get(i).getContent());

            // A subtitle crossing the end of the audio is clipped only on screen: with
            // videoDuration 10000, start 9000 and end 12000 give (10000 - 9000) / 15 = 66 px,
            // while the stored times stay as they are.
            if (subtitles.get(i).getEndTime() > videoDuration && subtitles.get(i).getStartTime() < videoDuration) {
                dragSubtitleView.setWidthAndHeight((int) ((videoDuration - subtitles.get(i).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
            } else if (subtitles.get(i).getEndTime() <= videoDuration) {
                dragSubtitleView.setWidthAndHeight((int) ((subtitles.get(i).getEndTime() - subtitles.get(i).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
            } else {
                // A subtitle that starts at or past the end gets zero size and is parked at the
                // scroller's measured width minus half the container width, so it still holds its
                // slot in both lists.
                dragSubtitleView.setWidthAndHeight(0, 0);
                startime = framescroller.getMeasuredWidth() - frameContainerWidth / 2;
            }
            dragFramesLoader.addView(dragSubtitleView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragSubtitleView.getLayoutParams();
            params.setMargins((int) (startime), 0, 0, 0);
            dragSubtitleView.setIdentityID(i);
            dragSubtitleView.setLayoutParams(params);
            dragSubtitleView.setDragListener(this);
            dragSubtitleView.isShowArrow(false);
            subtitleViews.add(dragSubtitleView);

        }
    }

    /**
     * When dreg is already in the list (by equals), only the text of the view at its index is
     * updated. Otherwise dreg is inserted at index into subtitles, subtitleViews and the layer,
     * and every view's identity ID is renumbered to its new index. Exceptions are swallowed.
     */
    public void addSubtitle(T dreg, int index) {
        try {
            if (subtitles != null && subtitles.contains(dreg)) {

                try {

                    subtitleViews.get(subtitles.indexOf(dreg)).setText(dreg.getContent());
                } catch (Exception e) {

                }
            } else {
                // An index outside 0..size throws here, before any view is created, so no block is
                // half-added.
                subtitles.add(index, dreg);

                DragSubtitleView dragSubtitleView = new DragSubtitleView(getContext());
                dragSubtitleView.isShowArrow(false);
                dragSubtitleView.setText(dreg.getContent());

                dragSubtitleView.setWidthAndHeight((int) ((subtitles.get(index).getEndTime() - subtitles.get(index).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);

                // Child order in a RelativeLayout only sets drawing order; the block's position
                // comes from its margin.
                dragFramesLoader.addView(dragSubtitleView, index);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragSubtitleView.getLayoutParams();
                params.setMargins((int) (subtitles.get(index).getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);

                dragSubtitleView.setLayoutParams(params);
                dragSubtitleView.setDragListener(this);

                subtitleViews.add(index, dragSubtitleView);
                for (int i = 0; i < subtitles.size(); i++) {
                    if (i == index) {
                        subtitleViews.get(i).setIdentityID(i);

                    } else
                        subtitleViews.get(i).setIdentityID(i);

                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends to both lists with identity size - 1 and shows the new block's arrow, leaving the
     * other blocks' arrows as they are. Does nothing when subtitles is null.
     */
    public void addSubtitle(T dreg) {
        if (subtitles != null) {
            subtitles.add(dreg);
            DragSubtitleView dragSubtitleView = new DragSubtitleView(getContext());
            dragSubtitleView.isShowArrow(true);
            dragSubtitleView.setText(dreg.getContent());
            dragSubtitleView.setWidthAndHeight((int) ((subtitles.get(subtitles.size() - 1).getEndTime() - subtitles.get(subtitles.size() - 1).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
            dragFramesLoader.addView(dragSubtitleView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragSubtitleView.getLayoutParams();
            params.setMargins((int) (subtitles.get(subtitles.size() - 1).getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);
            dragSubtitleView.setLayoutParams(params);
            dragSubtitleView.setIdentityID(subtitles.size() - 1);
            dragSubtitleView.setDragListener(this);
            subtitleViews.add(dragSubtitleView);
        }
    }

    /**
     * Removes only the view; subtitles is left unchanged, so until the caller removes the same
     * index from that list the sizes differ and scroll highlighting is skipped. The remaining
     * identities are renumbered to their new indices, and an invalid index is swallowed.
     */
    public void removeSubtitle(int index) {
        try {
            dragFramesLoader.removeView(subtitleViews.get(index));
            subtitleViews.remove(index);
            for (int i = 0; i < subtitleViews.size(); i++) {
                subtitleViews.get(i).setIdentityID(i);

            }
        } catch (Exception e) {
        }
    }

    /**
     * 移除贴纸
     */
    public void delSticker() {
        // Later drag callbacks in sticker mode return early because chartletEvents is null,
        // although stickerViews still refers to the removed view.
        chartletEvents = null;
        dragStickerLoader.removeAllViews();
    }

    /**
     * Builds the sticker block only when sticker mode is on and an event is given, and returns
     * whether it did; otherwise nothing changes, chartletEvents included.
     */
    public boolean refreshStickers(ChartletControlableEvent chartletEvents) {
        if (chartletEvents != null) {
            if (isStickerViewShow) {
                this.chartletEvents = chartletEvents;
                dragStickerLoader.removeAllViews();
                dragStickerLoader.bringToFront();
                // The margin uses the raw start time, while the width below uses the clamped one.
                long startime = chartletEvents.getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH;
                stickerViews = new DragSubtitleView(getContext());
                stickerViews.setText("");

                long startTime = chartletEvents.getStartTime();
                // Width clamps the end to videoDuration and the start into 0..end: start 2000, end
                // 15000 and duration 10000 give (10000 - 2000) / 15 = 533 px, and a start past the
                // clamped end gives width 0.
                long endTime = Math.min(chartletEvents.getEndTime(), videoDuration);
                startTime = Math.min(startTime, endTime);
                startTime = Math.max(startTime, 0);

                long runTime = endTime - startTime;
                int width = (int) (runTime / PER_MS_IN_PX);

                stickerViews.setWidthAndHeight(width, frameContainerHeight);
                dragStickerLoader.addView(stickerViews);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerViews.getLayoutParams();
                params.setMargins((int) (startime), 0, 0, 0);
                stickerViews.setLayoutParams(params);
                stickerViews.setDragListener(this);
                stickerViews.isShowArrow(true);
                return true;
            }
        }

        return false;
    }

    /*****滚动到指定时间位置************/
    public void scrollToPosition(long targetPositionTime) {

        // Plain scroll with isTextClick false.
        scrollToPosition(targetPositionTime, false);
    }

    /*****滚动到指定时间位置************/
    public void scrollToPosition(long targetPositionTime, boolean isTextClick) {

        // isTextClick is set before scrolling so the progres report for this scroll can see it.
        this.isTextClick = isTextClick;
        // Time to pixels rounds up: 1000 ms gives 66.67, so 67 px, which maps back to 1005 ms.
        framescroller.scrollTo((int) Math.ceil(targetPositionTime / (PER_MS_IN_PX * 1.0f)), 0);
        // Clearing both flags makes later scroll events count as started from code until a touch
        // sets one again.
        isTouchTetxView = false;
        dragScrollView = false;
    }


    /**
     * Set when a block body is dragged, while dragScrollView is set when the scroller is touched;
     * either marks scroll events as user-driven, and scrollToPosition clears both.
     */
    boolean isTouchTetxView;
    boolean dragScrollView;

    /**
     * 设置字幕显示，或隐藏
     */
    public void setShowSubtitleView(boolean isshow) {
        // Only toggles visibility; isStickerViewShow is left unchanged, so the callbacks stay in
        // the current mode.
        if (isshow) {
            dragFramesLoader.setVisibility(VISIBLE);

        } else {
            dragFramesLoader.setVisibility(GONE);
        }
    }

    boolean isStickerViewShow = false;

    /**
     * 设置贴纸显示，或隐藏
     */
    public void setShowStickerView(boolean isshow) {
        // The two layers are exclusive; the flag picks the branch every scroll, drag and click
        // callback takes, and refreshStickers builds only while it is true.
        isStickerViewShow = isshow;
        if (isshow) {
            dragStickerLoader.setVisibility(VISIBLE);
            dragFramesLoader.setVisibility(GONE);
        } else {
            dragFramesLoader.setVisibility(VISIBLE);
            dragStickerLoader.setVisibility(GONE);

        }
    }


    /**
     * 修改字幕内容
     */
    public void modifySubtitleContent(String s, int index) {
        // Updates the view's text and the subtitle's content at the same index; an index outside
        // either list throws.
        subtitleViews.get(index).setText(s);
        DragSubtitleAttributes dreg = subtitles.get(index);
        /**允许修改**/
        dreg.setContent(s);
        ((List) subtitles).set(index, dreg);

    }

    /**
     * 获取所有字幕
     */
    public ArrayList<DragSubtitleAttributes> getAllSubtitles() {

        // Returns the live list, not a copy; the cast succeeds only when the list given to this
        // view is an ArrayList.
        return (ArrayList<DragSubtitleAttributes>) subtitles;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured by super.onMeasure first, then this view's own size is
        // replaced with the spec sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        frameContainerWidth = measureDimension(widthMeasureSpec);
        frameContainerHeight = measureDimension(heightMeasureSpec);

        setMeasuredDimension(frameContainerWidth, frameContainerHeight);
    }

    /**
     * Returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so wrap_content fills
     * the available space and an unconstrained parent gives zero width or height.
     */
    public int measureDimension(int measureSpec) {
        //        View.MeasureSpec.EXACTLY ：可以理解为xml中设置为精确的尺寸或是match_parent
        //        View.MeasureSpec.AT_MOST ：可以理解为xml中设置成了wrap_content
        //        View.MeasureSpec.UNSPECIFIED ：没有指定属性
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);

        if (mode == View.MeasureSpec.EXACTLY || mode == View.MeasureSpec.AT_MOST) {
            return size;
        }
        return 0;
    }


    /**
     * Handles drags of a block's start handle by PER_MS_IN_PX × xInterval ms (xInterval 10 gives
     * 150 ms); isLeftDirection moves the start earlier. Each accepted subtitle change clears the
     * subtitle's row words before setting the time, then the block is resized and repositioned
     * from the stored times. A refused step returns before that update, leaving the block as it
     * was.
     */
    @Override
    public void leftTouch(boolean isLeftDirection, float xInterval, int position) {
        if (isStickerViewShow) {
            if (stickerViews != null) {
                if (progresListener != null) {
                    progresListener.touchDragSubtitleView();
                }
                if (chartletEvents == null)
                    return;
                // The sticker start is floored at 0 when moving earlier and kept at least 100 ms
                // before the end when moving later.
                if (isLeftDirection) {
                    /**允许修改**/
                    long binggin = (long) (chartletEvents.getStartTime() - PER_MS_IN_PX * xInterval);
                    long startTime = Math.max(binggin, 0);
                    chartletEvents.setStartTime(startTime);
                } else {
                    long startTime = (long) (chartletEvents.getStartTime() + PER_MS_IN_PX * xInterval);
                    startTime = Math.min(startTime, chartletEvents.getEndTime() - 100);
                    /**允许修改**/
                    chartletEvents.setStartTime(startTime);
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerViews.getLayoutParams();
                stickerViews.setWidthAndHeight((int) ((chartletEvents.getEndTime() - chartletEvents.getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
                params.setMargins((int) (chartletEvents.getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);
                stickerViews.setLayoutParams(params);
            }

        } else {
            if (subtitleViews == null || subtitleViews.size() <= 0) {
                return;
            }
            DragSubtitleView dragSubtitleView = subtitleViews.get(position);
            if (progresListener != null) {
                progresListener.touchDragSubtitleView();
            }
            if (subtitles == null)
                return;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragSubtitleView.getLayoutParams();
            // Edits apply only when position matches the view's identity ID; otherwise the block
            // is just laid out again from the unchanged times.
            if (position == dragSubtitleView.getIdentityID()) {
                if (isLeftDirection) {
                    /**允许修改**/
                    if (subtitles.size() > 1) {
                        if (position <= subtitles.size() - 1) {
                            long binggin = (long) (subtitles.get(position).getStartTime() - PER_MS_IN_PX * xInterval);

                            if (binggin < 0) {
                                return;
                            }
                            if (position > 0) {
                                long longtmp = (long) (subtitles.get(position).getStartTime() - PER_MS_IN_PX * xInterval);
                                if (longtmp < subtitles.get(position - 1).getEndTime()) {
                                    return;
                                } else {
                                    subtitles.get(position).clearRowWord();
                                    subtitles.get(position).setStartTime(longtmp);
                                }
                            } else {
                                subtitles.get(position).clearRowWord();
                                subtitles.get(position).setStartTime((long) (subtitles.get(position).getStartTime() - PER_MS_IN_PX * xInterval));
                            }
                        }
                    } else {
                        long binggin = (long) (subtitles.get(position).getStartTime() - PER_MS_IN_PX * xInterval);

                        if (binggin < 0) {
                            return;
                        }
                        subtitles.get(position).clearRowWord();
                        subtitles.get(position).setStartTime((long) (subtitles.get(position).getStartTime() - PER_MS_IN_PX * xInterval));
                    }

                } else {
                    /**允许修改**/
                    if (subtitles.size() > 1) {
                        if (position <= subtitles.size() - 1) {
                            long binggin = (long) (subtitles.get(position).getStartTime() + PER_MS_IN_PX * xInterval);

                            // Moving the start later is refused past videoDuration, past the next
                            // subtitle's start, or when under 500 ms would remain: start 1000, end
                            // 1600 and a 10 px step (150 ms) leave 450 ms, so that step is
                            // refused.
                            if (binggin > videoDuration) {
                                return;
                            }
                            if (position < subtitles.size() - 1) {
                                long longtmp = (long) (subtitles.get(position).getStartTime() + PER_MS_IN_PX * xInterval);
                                if (longtmp > subtitles.get(position + 1).getStartTime()) {
                                    return;
                                } else if (subtitles.get(position).getEndTime() - longtmp < 500) {
                                    return;
                                } else {
                                    subtitles.get(position).clearRowWord();
                                    subtitles.get(position).setStartTime(longtmp);
                                }
                            } else {
                                long longtmp = (long) (subtitles.get(position).getStartTime() + PER_MS_IN_PX * xInterval);
                                if (longtmp > videoDuration) {
                                    return;
                                } else if (subtitles.get(position).getEndTime() - longtmp < 500) {
                                    return;
                                } else {
                                    subtitles.get(position).clearRowWord();
                                    subtitles.get(position).setStartTime(longtmp);
                                }
                            }
                        }

                    } else {
                        long binggin = (long) (subtitles.get(position).getStartTime() + PER_MS_IN_PX * xInterval);
                        if (binggin > videoDuration) {
                            return;
                        } else if (subtitles.get(position).getEndTime() - binggin < 500) {
                            return;
                        } else {
                            subtitles.get(position).clearRowWord();
                            subtitles.get(position).setStartTime((long) (subtitles.get(position).getStartTime() + PER_MS_IN_PX * xInterval));
                        }

                    }
                }
            }

            // Recomputing from the stored times keeps the block in step with the data after each
            // accepted step.
            dragSubtitleView.setWidthAndHeight((int) ((subtitles.get(position).getEndTime() - subtitles.get(position).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
            params.setMargins((int) (subtitles.get(position).getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);
            dragSubtitleView.setLayoutParams(params);
        }
    }


    /**
     * Only forwards the end of a block drag; no data changes here.
     */
    @Override
    public void onDragSubViewTouchEnd(DragSubtitleView dragSubtitleView, int identityId) {
        if (progresListener != null) {
            progresListener.touchDragSubtitleViewEnd();

        }

    }


    /**
     * Counterpart of leftTouch for the end handle: isLeftDirection shortens the block, otherwise
     * it grows by PER_MS_IN_PX × xInterval ms.
     */
    @Override
    public void rightTouch(boolean isLeftDirection, float xInterval, int position) {

        if (isStickerViewShow) {

            if (stickerViews != null) {
                if (progresListener != null) {
                    progresListener.touchDragSubtitleView();
                }
                if (chartletEvents == null)
                    return;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerViews.getLayoutParams();
                if (isLeftDirection) {
                    /**允许修改**/
                    long binggin = (long) (chartletEvents.getEndTime() - PER_MS_IN_PX * xInterval);
                    // The sticker end stops 100 ms after its start when shrinking. It is capped at
                    // videoDuration when growing.
                    long startTime = Math.max(chartletEvents.getStartTime() + 100, binggin);
                    chartletEvents.setEndTime(startTime);
                } else {
                    // Growing the sticker end is capped at videoDuration.
                    long endTime = (long) (chartletEvents.getEndTime() + PER_MS_IN_PX * xInterval);
                    endTime = Math.min(endTime, videoDuration);
                    chartletEvents.setEndTime(endTime);
                }

                stickerViews.setWidthAndHeight((int) ((chartletEvents.getEndTime() - chartletEvents.getStartTime()) / PER_MS_IN_PX), frameContainerHeight);

                params.setMargins((int) (chartletEvents.getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);
                stickerViews.setLayoutParams(params);
            }

        } else {

            if (subtitleViews == null || subtitleViews.size() <= 0) {
                return;
            }
            DragSubtitleView dragSubtitleView = subtitleViews.get(position);
            if (progresListener != null) {
                progresListener.touchDragSubtitleView();
            }
            if (subtitles == null)
                return;


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragSubtitleView.getLayoutParams();
            if (position == dragSubtitleView.getIdentityID()) {
                if (isLeftDirection) {
                    /**允许修改**/
                    if (subtitles.size() > 1) {
                        // Shortening is refused below 0, before the previous subtitle's end, or
                        // when under 500 ms would remain; for a subtitle after the first it is
                        // also refused once its current length is under 1000 ms.
                        if (position <= subtitles.size() - 1) {
                            long binggin = (long) (subtitles.get(position).getEndTime() - PER_MS_IN_PX * xInterval);

                            if (binggin < 0) {
                                return;
                            }
                            if (position > 0) {
                                long longtmp = (long) (subtitles.get(position).getEndTime() - PER_MS_IN_PX * xInterval);
                                if (longtmp < subtitles.get(position - 1).getEndTime()) {
                                    return;
                                } else if (longtmp - subtitles.get(position).getStartTime() < 500) {
                                    return;
                                } else if (subtitles.get(position).getEndTime() - subtitles.get(position).getStartTime() < 1000) {
                                    return;
                                } else {
                                    subtitles.get(position).clearRowWord();
                                    subtitles.get(position).setEndTime((long) (subtitles.get(position).getEndTime() - PER_MS_IN_PX * xInterval));
                                }
                            } else {
                                long longtmp = (long) (subtitles.get(position).getEndTime() - PER_MS_IN_PX * xInterval);
                                if (longtmp - subtitles.get(position).getStartTime() < 500) {
                                    return;
                                } else {
                                    subtitles.get(position).clearRowWord();
                                    subtitles.get(position).setEndTime((long) (subtitles.get(position).getEndTime() - PER_MS_IN_PX * xInterval));
                                }
                            }
                        }

                    } else {
                        // A lone subtitle uses the same floor of 0 and the same 500 ms minimum.
                        long longtmp = (long) (subtitles.get(position).getEndTime() - PER_MS_IN_PX * xInterval);
                        if (longtmp < 0) {
                            return;
                        } else if (longtmp - subtitles.get(position).getStartTime() < 500) {
                            return;
                        } else {
                            subtitles.get(position).clearRowWord();
                            subtitles.get(position).setEndTime(longtmp);
                        }
                    }
                } else {
                    /**允许修改**/
                    if (subtitles.size() > 1) {
                        // Lengthening is refused past videoDuration or past the next subtitle's
                        // start; ending exactly at that start is allowed.
                        if (position <= subtitles.size() - 1) {
                            long binggin = (long) (subtitles.get(position).getEndTime() + PER_MS_IN_PX * xInterval);

                            if (binggin > videoDuration) {
                                return;
                            }
                            if (position < subtitles.size() - 1) {

                                long longtmp = (long) (subtitles.get(position).getEndTime() + PER_MS_IN_PX * xInterval);
                                if (longtmp > subtitles.get(position + 1).getStartTime()) {
                                    return;
                                } else {
                                    subtitles.get(position).clearRowWord();
                                    subtitles.get(position).setEndTime((long) (subtitles.get(position).getEndTime() + PER_MS_IN_PX * xInterval));
                                }
                            } else {
                                long longtmp = (long) (subtitles.get(position).getEndTime() + PER_MS_IN_PX * xInterval);
                                if (longtmp > videoDuration) {
                                    return;
                                } else {
                                    subtitles.get(position).clearRowWord();
                                    subtitles.get(position).setEndTime(longtmp);
                                }
                            }
                        }

                    } else {
                        long longtmp = (long) (subtitles.get(position).getEndTime() + PER_MS_IN_PX * xInterval);
                        if (longtmp > videoDuration) {
                            return;
                        } else {
                            subtitles.get(position).clearRowWord();
                            subtitles.get(position).setEndTime((long) (subtitles.get(position).getEndTime() + PER_MS_IN_PX * xInterval));
                        }

                    }
                }
            }

            dragSubtitleView.setWidthAndHeight((int) ((subtitles.get(position).getEndTime() - subtitles.get(position).getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
            params.setMargins((int) (subtitles.get(position).getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);
            dragSubtitleView.setLayoutParams(params);
        }
    }

    @Override
    public void touchTextView(DragSubtitleView dragSubtitleView, boolean isLeftDirection, float xInterval, int position) {
        // Dragging the body shifts start and end by the same interval. The width changes only
        // when a sticker is clamped at 0 or videoDuration; otherwise only the margin moves.
        try {
            // Marks the gesture as a block drag so the scroll listener treats the following scroll
            // events as user-driven.
            isTouchTetxView = true;
            dragScrollView = false;

            if (progresListener != null) {
                progresListener.touchDragSubtitleView();
            }

            RelativeLayout.LayoutParams params;

            // The sticker offset is truncated to whole milliseconds once: xInterval 3.5 gives
            // 52.5, so 52 ms.
            long interval = (long) (PER_MS_IN_PX * xInterval);

            if (isStickerViewShow) {
                if (chartletEvents == null || stickerViews == null)
                    return;

                stickerViews.isShowArrow(true);
                stickerViews.bringToFront();
                // The layout params come from the dragged view passed in, not from stickerViews.
                params = (RelativeLayout.LayoutParams) dragSubtitleView.getLayoutParams();
                if (isLeftDirection) {
                    /**允许修改**/
                    long endTime = chartletEvents.getStartTime() - interval;
                    long endTime1 = chartletEvents.getEndTime() - interval;
                    // Start and end are clamped separately. Pushing a sticker past 0 or past
                    // videoDuration therefore shortens it instead of stopping it, to no less than
                    // 100 ms.
                    endTime = Math.max(endTime, 0);
                    endTime1 = Math.min(endTime1, videoDuration);
                    endTime1 = Math.max(endTime1, endTime + 100);
                    chartletEvents.setStartTime(endTime);
                    chartletEvents.setEndTime(endTime1);
                } else {
                    // Moving later caps the end at videoDuration first, then keeps the start at
                    // least 100 ms before it: start 8000, end 9500, duration 10000 and a 1000 ms
                    // step give start 9000 and end 10000.
                    long binggin = chartletEvents.getStartTime() + interval;
                    long binggin2 = chartletEvents.getEndTime() + interval;

                    binggin = Math.max(binggin, 0);
                    binggin2 = Math.min(binggin2, videoDuration);
                    binggin = Math.min(binggin, binggin2 - 100);
                    chartletEvents.setStartTime(binggin);
                    chartletEvents.setEndTime(binggin2);
                }
                params.setMargins((int) (chartletEvents.getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);
                dragSubtitleView.setWidthAndHeight((int) ((chartletEvents.getEndTime() - chartletEvents.getStartTime()) / PER_MS_IN_PX), frameContainerHeight);
                dragSubtitleView.setLayoutParams(params);
            } else {

                if (subtitles == null)
                    return;
                //选中框框置顶
                for (int i = 0; i < subtitleViews.size(); i++) {
                    // Only the dragged block keeps its arrow and is drawn on top; the others lose
                    // their arrows.
                    DragSubtitleView dragview = subtitleViews.get(i);
                    if (dragSubtitleView.getIdentityID() == dragview.getIdentityID()) {
                        dragview.isShowArrow(true);
                        dragview.bringToFront();
                    } else {
                        dragview.isShowArrow(false);
                    }
                }
                params = (RelativeLayout.LayoutParams) dragSubtitleView.getLayoutParams();
                if (position == dragSubtitleView.getIdentityID()) {
                    // Subtitle moves keep their length: the first may not start before 0 and a
                    // later one not before the previous end; the last may not end after
                    // videoDuration and an earlier one not after the next start. A refused step
                    // returns without moving.
                    if (isLeftDirection) {
                        /**允许修改**/
                        if (position == 0) {
                            float binggin = subtitles.get(position).getStartTime() - PER_MS_IN_PX * xInterval;
                            if (binggin < 0) {
                                return;
                            } else {
                                subtitles.get(position).clearRowWord();
                                subtitles.get(position).setStartTime((long) (subtitles.get(position).getStartTime() - PER_MS_IN_PX * xInterval));
                                subtitles.get(position).setEndTime((long) (subtitles.get(position).getEndTime() - PER_MS_IN_PX * xInterval));
                            }
                        } else {
                            float binggin = subtitles.get(position).getStartTime() - PER_MS_IN_PX * xInterval;
                            if (binggin < subtitles.get(position - 1).getEndTime()) {
                                return;
                            } else {
                                subtitles.get(position).clearRowWord();
                                subtitles.get(position).setStartTime((long) (subtitles.get(position).getStartTime() - PER_MS_IN_PX * xInterval));
                                subtitles.get(position).setEndTime((long) (subtitles.get(position).getEndTime() - PER_MS_IN_PX * xInterval));
                            }
                        }
                    } else {
                        /**允许修改**/
                        if (position == subtitles.size() - 1) {
                            float binggin = subtitles.get(position).getEndTime() + PER_MS_IN_PX * xInterval;
                            if (binggin > videoDuration) {
                                return;
                            } else {
                                subtitles.get(position).clearRowWord();
                                subtitles.get(position).setStartTime((long) (subtitles.get(position).getStartTime() + PER_MS_IN_PX * xInterval));
                                subtitles.get(position).setEndTime((long) (subtitles.get(position).getEndTime() + PER_MS_IN_PX * xInterval));
                            }

                        } else {
                            float binggin = subtitles.get(position).getEndTime() + PER_MS_IN_PX * xInterval;
                            if (binggin > subtitles.get(position + 1).getStartTime()) {
                                return;
                            } else {
                                subtitles.get(position).clearRowWord();
                                subtitles.get(position).setStartTime((long) (subtitles.get(position).getStartTime() + PER_MS_IN_PX * xInterval));
                                subtitles.get(position).setEndTime((long) (subtitles.get(position).getEndTime() + PER_MS_IN_PX * xInterval));
                            }
                        }
                    }
                }
                // Only the margin is updated, since a shift leaves the width as it was.
                params.setMargins((int) (subtitles.get(position).getStartTime() / PER_MS_IN_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);
                dragSubtitleView.setLayoutParams(params);
            }
        } catch (Exception e) {
        }


    }

    /**
     * In subtitle mode, highlights the clicked block and scrolls to its start with isTextClick
     * set, so the next progres report says isTouch; in sticker mode it scrolls to the sticker
     * start without that flag.
     */
    @Override
    public void onClickTextView(DragSubtitleView dragSubtitleView) {
        //选中框框置顶
        /**当前移动响应可选中变色*/
        if (!isStickerViewShow) {

            if (subtitleViews == null || subtitleViews.size() <= 0) {
                return;
            }

            for (int i = 0; i < subtitleViews.size(); i++) {
                DragSubtitleView dragview = subtitleViews.get(i);
                if (dragSubtitleView.getIdentityID() == dragview.getIdentityID()) {
                    dragview.isShowArrow(true);
                    dragview.bringToFront();
                    // Uses subtitles index i, which names the same subtitle because identities
                    // equal indices.
                    scrollToPosition(subtitles.get(i).getStartTime(), true);
                } else {
                    dragview.isShowArrow(false);
                }
            }

            if (progresListener != null) {
                progresListener.touchDragSubtitleView();
            }
        } else {
            if (chartletEvents != null) {
                scrollToPosition(chartletEvents.getStartTime());
            }

        }

    }

    /**
     * Returns false so each touched view still handles the event itself. Touching the scroller
     * marks the following scrolls as user-driven; touching either layer re-enables touch
     * interception by the blocks' ancestors.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == framescroller) {
            isTouchTetxView = false;
            dragScrollView = true;
        }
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
        return false;
    }


    public void dettachView() {
        // Views and layers are always cleared; compositeDisposable is cleared when non-null.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        // subtitles and chartletEvents are kept, so refreshSubtitles can rebuild the blocks
        // afterwards.
        subtitleViews.clear();
        dragFramesLoader.removeAllViews();
        dragStickerLoader.removeAllViews();
    }

    /**
     * progres receives the highlighted subtitle (null when none covers the current time), the time
     * in milliseconds, and whether the scroll came from a touch or a block click.
     */
    public interface SeekBarProgresListener<T extends DragSubtitleAttributes> {
        void progres(T dragSubtitleAttributes, long progres, boolean isTouch);

        void touchDragSubtitleView();

        /**
         * Default no-op, so only listeners that care about the end of a block drag need to
         * override it.
         */
        default void touchDragSubtitleViewEnd() {

        }


        /**
         * onTouchStart and onTouchEnd frame a scroll gesture and are called only while a touch
         * flag is set.
         */
        void onTouchStart();

        void onTouchEnd();

    }

    /**
     * Raw type, so progres receives whatever subtitle type this view holds. Without a listener,
     * scroll reports are dropped and isTextClick stays set.
     */
    public void setSeekBarProgresListener(SeekBarProgresListener progresListener) {
        this.progresListener = progresListener;
    }

}
