/*
 * Shows a video's first frame in a preview box fitted to the video's aspect ratio, and builds a
 * horizontally scrolling strip of frame thumbnails from which the user picks a cover frame. The
 * work waits until the preview is measured. It then reads the video's size and duration, fits the
 * preview, lays out placeholder thumbnails sized at 15 ms per pixel and passes those sizes to the
 * presenter, whose addFrame callbacks fill in real frames and the path cache. Dragging the strip
 * turns the scroll offset into a frame index, shows that cached frame in the preview and reports
 * its path to the host activity. The host activity must implement SelectedVideoFrameCallback.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.mvp.contract.SelectedFrameCoverContract;
import cn.valmevik.sayingwrod.mvp.presenter.SelectedFrameCoverPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.ObserveHorizontalScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lansosdk.videoeditor.MediaInfo;

import java.util.ArrayList;
import java.util.List;

import net.soulwolf.widget.ratiolayout.RatioDatumMode;
import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout;

public class SelectedVideoFrameFragment extends BaseFragment<SelectedFrameCoverPresenter> implements SelectedFrameCoverContract.View {
    /**
     * Time-to-pixel scale of the strip: one horizontal pixel stands for 15 ms of video. It is used
     * both to size thumbnails and to convert a scroll offset back into a time.
     */
    public static final long PER_MS_IN_PX = 15L;


    /**
     * Size of the first thumbnail, recorded while the strip is built. It sizes the selection
     * marker and shortens the right padding.
     */
    int selectFrameWidth;
    int selectFrameHeight;

    @BindView(R.id.im_video_frame)
    ImageView imVideoFrame;
    @BindView(R.id.rl_frame_video)
    RatioRelativeLayout rlVideo;
    @BindView(R.id.frames_loader)
    LinearLayout framesLoader;
    @BindView(R.id.frame_scroller)
    ObserveHorizontalScrollView frameScroller;
    @BindView(R.id.im_select_frame)
    ImageView imSelectFrame;
    @BindView(R.id.frame_Container)
    RelativeLayout frameContainer;

    String videoPath;
    MediaInfo mediaInfo;
    long duration;
    /**
     * Number of strip tiles, including a narrower trailing tile when there is one; the scroll
     * handler divides the duration by it.
     */
    int frameCount;//切割了多少帧组成

    /**
     * Extracted frame paths, replaced wholesale on every addFrame call; the scroll handler indexes
     * into this list.
     */
    List<String> framePaths = new ArrayList<>();

    SelectedVideoFrameCallback videoFrameCallback;

    public static SelectedVideoFrameFragment instance(String videoPath) {
        SelectedVideoFrameFragment fragment = new SelectedVideoFrameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", videoPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attachment fails at once if the host does not implement the callback, so the scroll
        // handler can call it without a null check.
        if (context instanceof SelectedVideoFrameCallback) {
            videoFrameCallback = (SelectedVideoFrameCallback) context;
        } else {
            throw new NullPointerException("activity 需要实现SelectedVideoFrameCallback接口");
        }
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new SelectedFrameCoverPresenter();
        }
    }

    @Override
    protected void initView() {
        videoPath = getArguments().getString("videoPath");
        if (!TextUtils.isEmpty(videoPath)) {
            // The fit computation needs rlVideo's measured size, so it waits for layout; the
            // listener removes itself so the setup runs only once.
            rlVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rlVideo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mediaInfo = new MediaInfo(videoPath);
                    mediaInfo.prepare();
                    // Scaled by 1000 into the millisecond units that PER_MS_IN_PX works with.
                    duration = (long) (mediaInfo.vDuration * 1000);
                    // Compares how much each side must scale; the smaller factor is the limiting
                    // side. For example, a 1080x1000 box and a 1920x1080 video give 0.5625 against
                    // 0.926, so width is the datum and height is derived from the ratio.
                    float width2height = rlVideo.getMeasuredWidth() * 1.0f / mediaInfo.getWidth();
                    float height2width = rlVideo.getMeasuredHeight() * 1.0f / mediaInfo.getHeight();
                    if (width2height < height2width) {
                        rlVideo.setRatio(RatioDatumMode.DATUM_WIDTH, mediaInfo.getWidth(), mediaInfo.getHeight());
                    } else {
                        rlVideo.setRatio(RatioDatumMode.DATUM_HEIGHT, mediaInfo.getWidth(), mediaInfo.getHeight());
                    }
                    getFrame1();
                    videoFrame();
                }
            });
        }
    }

    /**
     * 获取第一帧画面
     */
    private void getFrame1() {
        // Decodes the frame at time 0 as the initial preview. Any failure leaves the ImageView as
        // it was, and release is still attempted.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap bitmap = retriever.getFrameAtTime(0);
            imVideoFrame.setImageBitmap(bitmap);
        } catch (Exception e) {

        } finally {
            try {
                retriever.release();
            } catch (Exception e) {

            }
        }
    }

    private void videoFrame() {
        // Builds the strip only while the container is empty, so a repeated call adds no second
        // set of tiles.
        if (framesLoader.getChildCount() == 0) {
            framesLoader.removeAllViews();
            //截取内容
            int screenWidth = getLifecycleActivity().getWindowManager().getDefaultDisplay().getWidth();
            int dip2px = ScreenUtils.dip2px(getContext(), 60);

            long videoDuration = (long) (mediaInfo.vDuration * 1000);
            int  optimalBitmapWidth = 720;
            int optimalBitmapHeight = 1280;

            int contentWidth = screenWidth;

            // Half a screen of blank space at each end lets the first and last thumbnails scroll
            // to the screen centre, where the selection marker sits.
            int paddingLeft = contentWidth / 2;
            int paddingRight = paddingLeft;

            int singleHeight = dip2px;
            // Thumbnail width keeps a 720:1280 aspect at a 60 dp height. For example, a 180 px
            // height gives 720*180/1280 = 101 px.
            int singleWidth = (int) (optimalBitmapWidth * singleHeight * 1.0f / optimalBitmapHeight);//每帧的宽度

            // Milliseconds covered by one full tile, e.g. 101 px * 15 = 1515 ms.
            long singleDuration = PER_MS_IN_PX * singleWidth;

            // Full tiles plus the leftover time in pixels. For example, a 10000 ms video gives
            // count 6, and 10000 - 9090 = 910 ms gives reviseWidth 60 px.
            int count = (int) (videoDuration * 1.0F / singleDuration);
            int reviseWidth = (int) ((videoDuration - singleDuration * count) / PER_MS_IN_PX);//剩余画面转化成像素

            if (reviseWidth > singleWidth) {
                count -= reviseWidth / singleWidth;
                reviseWidth %= singleWidth;
            }

            // A partial trailing tile is added only when at least one whole pixel of time is left
            // over.
            boolean hasRevise = reviseWidth > 0;//是否有修正的
            int reviseCount = hasRevise ? 1 : 0;

            frameScroller.setOnScrollChangeListener(setOnScrollChangeListener);
            // In the example above, frameCount is 6 + 1 = 7.
            frameCount = count + reviseCount;//分组成的数量
            //分成，每一帧的像素，每一帧的宽度（最后一帧的位置）组装成集合
            SelectedFrameCoverPresenter.FrameParams frameParams = new SelectedFrameCoverPresenter.FrameParams(videoPath, frameCount, reviseCount, singleWidth, reviseWidth, singleHeight, singleHeight, paddingLeft, paddingRight);

            //-----ui start----
            {
                //-----填充单帧 start------
                //填充左侧空白
                ImageView imgLeft = new ImageView(getContext());
                // Left spacer, the first child of framesLoader, so thumbnail tiles start at child
                // index 1.
                imgLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
                framesLoader.addView(imgLeft);
                LinearLayout.LayoutParams layoutParamsLeft = (LinearLayout.LayoutParams) imgLeft.getLayoutParams();
                layoutParamsLeft.width = frameParams.paddingLeft;
                layoutParamsLeft.height = frameParams.singleHeight;
                imgLeft.setLayoutParams(layoutParamsLeft);
                //填充图片frame
                for (int i = 0; i < frameParams.count; i++) {
                    // The last reviseCount tiles take the leftover width; all the others take the
                    // full width.
                    int w = i >= frameParams.count - frameParams.reviseCount ? frameParams.reviseWidth : frameParams.singleWidth;
                    ImageView imgFrame = new ImageView(getContext());
                    imgFrame.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    framesLoader.addView(imgFrame);
                    LinearLayout.LayoutParams layoutParamsFrame = (LinearLayout.LayoutParams) imgFrame.getLayoutParams();
                    layoutParamsFrame.width = w;
                    layoutParamsFrame.height = frameParams.singleHeight;
                    imgFrame.setLayoutParams(layoutParamsFrame);
                    // A placeholder image stays in each tile until the presenter delivers the real
                    // frame; disk and memory caching are turned off.
                    Glide.with(this)
                            .load(R.mipmap.icon_img_default)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                            ).into(imgFrame);
                    //record the size of the first frame
                    if (i == 0) {
                        selectFrameWidth = w;
                        selectFrameHeight = frameParams.singleHeight;
                    }
                }
                //填充右侧空白
                ImageView imgRight = new ImageView(getContext());
                imgRight.setScaleType(ImageView.ScaleType.CENTER_CROP);
                framesLoader.addView(imgRight);
                LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) imgRight.getLayoutParams();
                // Reduced by the first tile's width, which assumes the marker is placed at the
                // centre with that same width.
                layoutParamsRight.width = paddingRight - selectFrameWidth;
                layoutParamsRight.height = dip2px;
                imgRight.setLayoutParams(layoutParamsRight);
                //-----填充单帧 end------
            }
            //-----ui end----

            //all loader frames
            getPresenter().initFrame(frameParams);
            // After the presenter is started, waits for the container's measurement and then
            // places the marker at its horizontal centre, sized like the first thumbnail.
            frameContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    frameContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imSelectFrame.getLayoutParams();
                    lp.width = selectFrameWidth;
                    lp.height = selectFrameHeight;
                    lp.setMargins(frameContainer.getMeasuredWidth() / 2, 0, 0, 0);
                    imSelectFrame.setLayoutParams(lp);
                }
            });
        }
    }

    @Override
    public void addFrame(VideoTrimmerFrameBean frameBean, List<String> frameCache) {
        framePaths.clear();
        framePaths.addAll(frameCache);
        // The bean's index is used directly as a child position in framesLoader, whose child 0 is
        // the left spacer. A null bean or an out-of-range index still refreshes the path cache but
        // loads no image.
        if (frameBean != null && framesLoader.getChildCount() > frameBean.getIndex()) {
            View view = framesLoader.getChildAt(frameBean.getIndex());
            if (view != null && view instanceof ImageView) {
                Glide.with(this)
                        .load(frameBean.getFramePath())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                        ).into((ImageView) view);
            }
        }
    }

    ObserveHorizontalScrollView.OnScrollChangeListener setOnScrollChangeListener = new ObserveHorizontalScrollView.OnScrollChangeListener() {
        @Override
        public void onTouchEnd() {
            // Runs onStatis with "save_cover_frame" when the finger lifts.
            onStatis("save_cover_frame");
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, boolean isDragging) {
            // Only user drags pick a frame; other scroll changes are ignored.
            if (isDragging) {
                //获取当前帧数据
                int index = (int) (l * PER_MS_IN_PX / (long) (1.0f * duration / frameCount));
                // An index equal to the list size is clamped to the last path. A larger index, or
                // an empty cache, changes nothing.
                if (index <= framePaths.size()) {
                    if (framePaths.size() > 0) {
                        Glide.with(SelectedVideoFrameFragment.this).load(framePaths.get(index == framePaths.size() ? framePaths.size() - 1 : index)).apply(
                                RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                        ).into(imVideoFrame);
                        // Reports the same path that was just loaded into the preview.
                        videoFrameCallback.framePath(framePaths.get(index == framePaths.size() ? framePaths.size() - 1 : index));
                    }
                }
            }
        }

        @Override
        public void onTouchStart() {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mediaInfo is created only after the first layout, so it may still be null here.
        if (mediaInfo != null) {
            mediaInfo.release();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_selectrd_video_frame;
    }

    /**
     * Implemented by the host activity; it receives the path of the frame chosen by dragging the
     * strip.
     */
    public interface SelectedVideoFrameCallback {
        void framePath(String path);
    }
}
