/*
 * Lets the user choose where captions start by scrolling a horizontal strip of video frame
 * thumbnails, where each pixel scrolled stands for 15 ms of video. The host activity supplies the
 * video path, the first lyric and the player position through StartPointListener, and it receives
 * progress and touch start and end callbacks in return. On lazy load the fragment opens MediaInfo
 * for the video, lays out spacer and placeholder image views sized from the duration, and then
 * asks the presenter to extract frames, which arrive one at a time in addFrame. A StartPointEvent
 * on the bus can later replace the shown lyric.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.bean.event.StartPointEvent;
import cn.valmevik.sayingwrod.mvp.contract.StartPointContract;
import cn.valmevik.sayingwrod.mvp.presenter.StartPointPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.ObserveHorizontalScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lansosdk.videoeditor.MediaInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartPointFragment extends BaseLazyFragment<StartPointPresenter> implements StartPointContract.View {

    @BindView(R.id.preview_newsub_frames_loader)
    LinearLayout frameLoader;
    @BindView(R.id.preview_newsub_framescroller)
    ObserveHorizontalScrollView frameScroller;
    @BindView(R.id.tv_lyric)
    TextView tvLyric;
    @BindView(R.id.tv_card_start_time)
    TextView tvCardStartTime;
    @BindView(R.id.view_start_point)
    View viewStartPoint;
    @BindView(R.id.tv_card_end_time)
    TextView tvCardEndTime;

    /**
     * 本地视频路径
     */
    String videoPath;
    /**
     * mediainfo
     */
    MediaInfo mediaInfo;

    /**
     * 选取的视频的开头时间  单位豪秒
     */
    long slideSeleteStartTime;
    /**
     * 每像素对应的毫秒数
     */
    public static final long PER_MS_IN_PX = 15;
    /**
     * 回调的接口
     */
    StartPointListener pointListener;

    /**
     * Lyric shown in tvLyric, read from the host on lazy load; bus events change the view but not
     * this field.
     */
    String firstLyric;


    /**
     * Must be implemented by the hosting activity; onAttach rejects any other host.
     */
    public interface StartPointListener {
        /**
         * 滑动时,显示当前帧的时间点
         *
         * @param millsec
         */
        void currentProgress(long millsec);

        /**
         * 视频路径
         *
         * @return
         */
        String videoPath();

        /**
         * 第一句歌词
         *
         * @return
         */
        String firstLyric();

        /**
         * 开始触摸ScrollView
         */
        void touchStartScrollView();

        /**
         * 结束触摸ScrollView
         *
         * @param timeMs
         */
        void touchEndScrollView(long timeMs);

        /**
         * 获取MediaPlayer当前进度
         *
         * @return
         */
        long getMediaCurrent();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is the only source of the listener, so a host that doesn't implement it fails
        // here with an exception rather than later during loading.
        if (context instanceof StartPointListener) {
            pointListener = (StartPointListener) context;
        } else {
            throw new NullPointerException("activity must implements StartPointListener");
        }
    }

    @Override
    protected void lazyLoad() {
        // Reads the video path and first lyric from the host first, since MediaInfo and the lyric
        // label both depend on them.
        if (pointListener != null) {
            videoPath = pointListener.videoPath();
            firstLyric = pointListener.firstLyric();

            mediaInfo = new MediaInfo(videoPath);
            // prepare() must run before selectStartPointHandle, which reads vDuration to size the
            // strip and fill the end-time label.
            mediaInfo.prepare();

            selectStartPointHandle();
        }
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new StartPointPresenter();
        }
    }

    @Override
    protected void initView() {
        // Moves the marker to the end of its parent's child order, so it draws after, and thus
        // over, its sibling views.
        viewStartPoint.bringToFront();
    }

    /**
     * Turns scrolling into a time. Only user drags (isDrag) update the selection, so scrolls made
     * by code leave slideSeleteStartTime unchanged.
     */
    ObserveHorizontalScrollView.OnScrollChangeListener setOnScrollChangeListener = new ObserveHorizontalScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChanged(int scrollX,  int scrollY, int oldScrollX, int oldScrollY, boolean isDrag) {
            if (isDrag) {
                // The leading spacer is half the screen width, so scrollX 0 puts the start of the
                // video at that point; for example, scrollX 200 gives 200 × 15 = 3000 ms.
                long millis = scrollX * PER_MS_IN_PX;
                if (pointListener != null) {
                    pointListener.currentProgress(millis);
                    // The label shows the player position the host reports, not millis, so it
                    // reflects whatever the host did with currentProgress.
                    tvCardStartTime.setText(TimeUtil.secToTime(pointListener.getMediaCurrent(), "mm:ss"));
                }
                slideSeleteStartTime = millis;
            }
        }

        @Override
        public void onTouchStart() {
            if (pointListener != null) {
                pointListener.touchStartScrollView();
            }
        }

        @Override
        public void onTouchEnd() {
            if (pointListener != null) {
                // Hands the last dragged time to the host when the touch ends; with no drag in
                // this gesture, this is the previous selection or 0.
                pointListener.touchEndScrollView(slideSeleteStartTime);
            }
        }
    };

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void addFrame(final VideoTrimmerFrameBean frameBean) {
        // The index is a direct child index of frameLoader, whose child 0 is the leading spacer.
        // Indexes past the current child count, and children that aren't ImageViews, are ignored.
        if (frameBean != null && frameLoader.getChildCount() > frameBean.getIndex()) {
            View targetView = frameLoader.getChildAt(frameBean.getIndex());
            if (targetView != null && targetView instanceof ImageView) {
                // Memory and disk caching are both off, so each load decodes the file at
                // getFramePath() afresh.
                Glide.with(this)
                        .load(frameBean.getFramePath())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into((ImageView) targetView);
            }
        }
    }

    /**
     * 选择起始时间点的处理
     */
    private void selectStartPointHandle() {
        // The strip is built only once; later calls go straight to refreshing the lyric and
        // end-time labels.
        if (frameLoader.getChildCount() == 0) {
            frameLoader.removeAllViews();
            Display dm = getViewContext().getWindowManager().getDefaultDisplay();
            int screenWidth = dm.getWidth();
            int singleHeight = ScreenUtils.dip2px(getContext(), 100);
            //视频时长,毫秒为单位
            long duration = (long) (1000 * mediaInfo.vDuration);

            //前后预留出半个屏幕的宽度
            int paddingWidth = screenWidth / 2;

            //单帧截图的宽度,按9:16计算
            int singleWidth = (int) (9.0f * singleHeight / 16.0f);
            // Frames are sized so that the strip's pixel width times 15 equals the duration.
            // Example: a height of 320 px gives a width of 180 px, which covers 2700 ms per frame;
            // a 100 s video then gives frameCont = 37 full frames and reviseWidth = (100000 −
            // 99900) / 15 = 6 px for the leftover 100 ms.
            int frameCont = (int) ((duration * 1.0f) / (singleWidth * PER_MS_IN_PX));
            int reviseWidth = (int) ((duration - (singleWidth * PER_MS_IN_PX) * frameCont) / PER_MS_IN_PX);
            int reviseCount;
            if (reviseWidth > singleWidth) {
                frameCont = frameCont - reviseWidth / singleWidth;
                reviseWidth = reviseWidth % singleWidth;
            }
            //最后有余的part,需要在尾部加入imageView
            if (reviseWidth > 0) {
                // In the example, 6 > 0, so one 6 px tail image is added, making 38 images in all.
                reviseCount = 1;
            } else {
                reviseCount = 0;
            }

            // This is the only place the listener is attached, so scrolling reports nothing until
            // the strip has been built.
            frameScroller.setOnScrollChangeListener(setOnScrollChangeListener);

            // count includes the tail image, and reviseCount tells the loop below how many final
            // images use reviseWidth.
            StartPointPresenter.FrameParams param = new StartPointPresenter.FrameParams(videoPath,
                    frameCont + reviseCount, reviseCount, singleWidth, reviseWidth, singleHeight, singleHeight, paddingWidth, paddingWidth);

            //前置占位ImageView
            ImageView leading = new ImageView(getContext());
            leading.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The view is added before getLayoutParams because a child has no params until it has
            // a parent; LinearLayout then supplies LinearLayout.LayoutParams, which the cast
            // relies on.
            frameLoader.addView(leading);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leading.getLayoutParams();
            lp.width = param.paddingLeft;
            lp.height = param.singleHeight;
            leading.setLayoutParams(lp);
            Glide.with(this)
                    .load(new ColorDrawable(Color.parseColor("#141414")))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(leading);

            //产生解析出的imageView
            for (int i = 0; i < param.count; i++) {
                // All images except the last reviseCount are full width; in the example, images 0
                // to 36 get 180 px and image 37 gets 6 px.
                int width = i < (param.count - param.reviseCount) ? param.singleWidth : param.reviseWidth;
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frameLoader.addView(image);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
                params.width = width;
                params.height = param.singleHeight;
                image.setLayoutParams(params);
                // Each slot shows a default picture until addFrame loads the real frame into it.
                Glide.with(this)
                        //默认图
                        .load(R.mipmap.icon_img_default)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(image);
            }

            //后置占位ImageView
            ImageView trailing = new ImageView(getContext());
            trailing.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLoader.addView(trailing);
            LinearLayout.LayoutParams lpTrailing = (LinearLayout.LayoutParams) trailing.getLayoutParams();
            // The trailing spacer matches the leading one, so the end of the last frame can scroll
            // up to the same half-screen point.
            lpTrailing.width = paddingWidth;
            lpTrailing.height = singleHeight;
            trailing.setLayoutParams(lpTrailing);
            Glide.with(this)
                    .load(new ColorDrawable(Color.parseColor("#141414")))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(trailing);

            // Extraction starts only after every slot exists, because addFrame drops indexes
            // beyond the current child count.
            getPresenter().initFrame(param);
        }
        tvLyric.setText(firstLyric);
        // Uses the same millisecond duration as the strip, formatted as mm:ss after a fixed label.
        tvCardEndTime.setText("歌曲时长" + TimeUtil.secToTime((long) (1000 * mediaInfo.vDuration), "mm:ss"));
    }




    @Override
    protected int getLayout() {
        return R.layout.fragment_lyric_start_point;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered per view and unregistered in onDestroyView, so events reach tvLyric only
        // while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the shown lyric on the main thread; firstLyric is left as it was, so a later
     * selectStartPointHandle call shows it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StartPointEvent event) {
        tvLyric.setText(event.firstLyric);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mediaInfo is still null if lazyLoad never ran, hence the check.
        if (mediaInfo != null) {
            mediaInfo.release();
        }
    }
}
