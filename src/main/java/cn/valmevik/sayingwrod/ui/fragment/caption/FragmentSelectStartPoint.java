/*
 * Lets the user pick a start time in a video by scrolling a horizontal strip of thumbnails, and
 * keeps that time in step with the host activity. initView takes the video object and current
 * start from the host. It then waits for the first layout pass to size the thumbnails from the
 * strip height, work out milliseconds per pixel and the half-screen padding, and have the
 * presenter fill the adapter. From then on, scrolling turns the strip's horizontal offset into
 * startPoint and reports it to the host when scrolling ends. Becoming visible, resuming and
 * UpdateStartEvent go the other way and scroll the strip to the stored start after a 300 ms delay.
 * perPxMs and viewPadding stay 0 until that layout pass has run.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.SelectStartPointContract;
import cn.valmevik.sayingwrod.mvp.presenter.SelectStartPointPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.SelectStartFrameAdapter;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.ObserveRecycler;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.itemdecoration.TrimSpaceItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as a view in the presenter contract; the presenter's only job shown here is to produce
 * thumbnails into the adapter.
 */
public class FragmentSelectStartPoint extends BaseFragment<SelectStartPointPresenter> implements SelectStartPointContract.View {

    @BindView(R.id.select_startpoint_totalduration)
    AppCompatTextView duration;

    @BindView(R.id.select_startpoint_currentstart)
    AppCompatTextView selectStart;

    @BindView(R.id.select_startpoint_recycler)
    ObserveRecycler recyclerView;

    @BindView(R.id.mask2)
    AppCompatTextView mask;

    SelectStartFrameAdapter adapter;
    ObserveRecycler.CustomLinearLayoutManager layoutManager;
    TrimSpaceItemDecoration itemDecoration;

    //单张图片占用的像素点代表的毫秒数
    float perPxMs = 0.0f;

    //距离recyclerView两边的间距
    float viewPadding = 0.0f;

    //每多少毫秒生成一张缩略图
    long perPicMs = 1000;

    /**
     * Chosen start in milliseconds; written by initView, onScrolled, onUpdateChange and
     * changeStartFromOut.
     */
    long startPoint = 0;

    VideoObject videoObject;

    OnSelectStartPointChange onChange;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback interface fails at attach, so every later
        // use of onChange sees the host.
        if (context instanceof OnSelectStartPointChange) {
            onChange = (OnSelectStartPointChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnSelectStartPointChange接口");
        }
    }

    @Override
    protected void inject() {
        presenter = new SelectStartPointPresenter();
    }

    @OnClick(R.id.title)
    public void onclick(View view) {
        // Nudges the strip 10 px to the right; this goes through onScrolled, so the start text
        // updates as well.
        recyclerView.scrollBy(10, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here is paired with unregistration in onDestroyView, so events are only
        // delivered while the bound views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            changeStartFromOut();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        changeStartFromOut();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateChange(UpdateStartEvent event) {
        try {
            // The event's value is stored first, but changeStartFromOut replaces it with the
            // host's value when the video has sentences; any exception is swallowed.
            startPoint = event.currentStart;
            changeStartFromOut();
        } catch (Exception e) {
        }
    }

    private void changeStartFromOut() {
        // The block runs 300 ms later on the calling thread's looper, by which time the views may
        // have been unbound; that is why every view is null-checked.
        new Handler().postDelayed(() -> {
            try {
                if (videoObject != null) {
                    if (videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                        startPoint = onChange.getCurrentStart();
                        if (mask != null) {
                            mask.setText(videoObject.getSentenceList().get(0).getContent());
                        }
                    }
                }
                if (recyclerView != null) {
                    // Inverts the formula in onScrolled: the target offset is startPoint / perPxMs
                    // and the current one is viewPadding plus the scrolled distance. Example:
                    // perPxMs 11.11, startPoint 5000 gives 450; with viewPadding 540 and a current
                    // distance of -540 the delta is 450 - 0 = 450 px.
                    int scrollX = (int) (startPoint / perPxMs) - (int) (viewPadding + calcScrollXDistance(recyclerView));
                    recyclerView.smoothScrollBy(scrollX, 0,interpolator);
                    if (selectStart != null) {
                        selectStart.setText(TimeUtil.formatDate(startPoint, "mm:ss.S"));
                    }
                }
            } catch (Exception e) {
            }
        }, 300);
    }

    /**
     * Shared by every programmatic smooth scroll, so a jump to a new start eases out instead of
     * moving at constant speed.
     */
    Interpolator interpolator = new DecelerateInterpolator();

    @Override
    protected void initView() {
        // onChange was set in onAttach, so the video and the start both come from the host before
        // any view is filled.
        if (onChange != null) {
            videoObject = onChange.selStaPoiGetVO();
            startPoint = onChange.getCurrentStart();
        }

        if (videoObject != null && recyclerView != null) {
            // With sentences, the first sentence and the host's start are shown; without them the
            // start is forced to 0 and placeholder text is shown.
            if (videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                mask.setText(videoObject.getSentenceList().get(0).getContent());
                duration.setText(String.format("歌曲时长:%s", TimeUtil.formatDate(videoObject.getDuration(), "mm:ss.S")));
                selectStart.setText(TimeUtil.formatDate(startPoint, "mm:ss.S"));
            } else {
                startPoint = 0;
                mask.setText("无内容");
                duration.setText(String.format("歌曲时长:%s", TimeUtil.formatDate(videoObject.getDuration(), "mm:ss.S")));
                selectStart.setText("00:00.0");
            }

            // Setup waits for layout because the thumbnail width depends on the strip height. The
            // listener removes itself on its first call, so this block runs once per initView.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (recyclerView == null) {
                        return;
                    }
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    //每一个缩略图的尺寸
                    int picWidth = (int) (recyclerView.getHeight() * 9.0f / 16.0f);
                    //总共需要生产多少张缩略图
                    int picCount = (int) ((videoObject.getDuration() * 1.0f / perPicMs) + (videoObject.getDuration() % perPicMs != 0 ? 1 : 0));
                    //每个像素代表多少毫秒
                    perPxMs = (perPicMs * 1.0f / picWidth);
                    boolean isWhole = (videoObject.getDuration() % perPicMs) == 0;
                    //最后一张缩略图的宽度
                    int lastItemW = isWhole ? picWidth : (int) (videoObject.getDuration() % perPicMs / perPxMs);

                    //两端间距为屏幕宽度的一半，这样可以保证最左和最右都能停留到指定的点
                    viewPadding = ScreenUtils.getScreenWidth() / 2.0f;
                    adapter = new SelectStartFrameAdapter(getContext());

                    // The decoration and layout manager are created only once, so a second setup
                    // pass does not stack a second decoration; the adapter is replaced every time.
                    if (itemDecoration == null) {
                        itemDecoration = new TrimSpaceItemDecoration((int) viewPadding, picCount);
                        recyclerView.addItemDecoration(itemDecoration);
                    }

                    if (layoutManager == null) {
                        layoutManager = new ObserveRecycler.CustomLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                    }
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setScrollListener(new ObserveRecycler.OnScrollListener() {
                        @Override
                        public void onScrollEnd() {
                            if (onChange != null) {
                                // Only the final position is reported to the host; intermediate
                                // values stay local.
                                onChange.selStaPoiUpdate(startPoint);
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy, boolean byHand) {
                            int totalX = calcScrollXDistance(recyclerView);
                            // When the first tile's left edge sits at viewPadding (540), totalX is
                            // -540 and the start is 0. After 90 px of scrolling, totalX is -450
                            // and the start is about 1000 ms.
                            startPoint = (long) (perPxMs * (viewPadding + totalX));
                            // Only scrolling by hand pauses playback; the smoothScrollBy from
                            // changeStartFromOut does not.
                            if (byHand && onChange != null) {
                                onChange.pauseVideo();
                            }
                            if (selectStart != null) {
                                selectStart.setText(TimeUtil.formatDate(startPoint, "mm:ss.S"));
                            }
                        }
                    });

                    // The presenter receives all the sizes worked out above plus the adapter it
                    // should fill with thumbnails.
                    getPresenter().fetchThumbnail(videoObject.getFilePath(), perPicMs, picCount, picWidth, videoObject.getDuration(), adapter, lastItemW, isWhole);
                }
            });
        }
    }

    /**
     * Returns the pixels scrolled, assuming every tile has the first visible tile's width.
     * Example: position 3, width 90, left -20 gives 290. The result is 0 when that view is not
     * laid out.
     */
    private int calcScrollXDistance(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        if (firstVisibleChildView != null) {
            int itemWidth = firstVisibleChildView.getWidth();
            return (position) * itemWidth - firstVisibleChildView.getLeft();
        }
        return 0;
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_select_startpoint;
    }


    /**
     * Posted on the event bus to move the strip; currentStart is read directly by onUpdateChange.
     */
    public static class UpdateStartEvent {
        long currentStart;

        public UpdateStartEvent(long start) {
            currentStart = start;
        }
    }

    /**
     * Contract the host activity must meet; pauseVideo does nothing unless the host overrides it.
     */
    public interface OnSelectStartPointChange {
        default void pauseVideo() {
        }

        VideoObject selStaPoiGetVO();

        void selStaPoiUpdate(long newPoint);

        long getCurrentStart();
    }

}
