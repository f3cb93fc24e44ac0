/*
 * Turns a RecyclerView into a vertical pager: the constructor pairs a vertical LinearLayoutManager
 * with a PagerSnapHelper, and selectCurrentPage asks the snap helper which child has settled and
 * reports it once. It runs when scrolling goes idle, and it is posted after setAdapter and
 * scrollToPosition so that it reads the new layout. selectedPosition is shared by these paths so
 * the same page is not reported twice. Callbacks fire only when the adapter is a VideoPlayAdapter.
 */
package cn.valmevik.sayingwrod.view.scrollvideoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 上下翻页播放视频的列表：每次停在一整页上，页面停稳后通知 VideoPlayAdapter.onPageSelected；
 * 翻到最后一页时（开启加载更多的情况下）回调 OnLoadMoreListener。
 */
public class VideoPlayRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Load-more is on by default; setLoadMore(false) stops the callback while the listener stays
     * set.
     */
    private boolean loadMore = true;
    /**
     * Adapter position of the last reported page, header rows included; NO_POSITION makes the next
     * settled page count as new.
     */
    private int selectedPosition = NO_POSITION;

    public VideoPlayRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LinearLayoutManager(context, VERTICAL, false);
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Reset before the new adapter is attached, so its first page is reported even if it sits
        // at the same position as the old one.
        selectedPosition = NO_POSITION;
        super.setAdapter(adapter);
        post(this::selectCurrentPage);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // The page shown after a jump counts as selected once it is laid out.
        selectedPosition = NO_POSITION;
        post(this::selectCurrentPage);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            selectCurrentPage();
        }
    }

    private void selectCurrentPage() {
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int position = getChildAdapterPosition(snapView);
        // NO_POSITION shows up while a child is being laid out or removed; the equality check
        // skips idle events that land on the page already reported.
        if (position == NO_POSITION || position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        if (getAdapter() instanceof VideoPlayAdapter) {
            VideoPlayAdapter adapter = (VideoPlayAdapter) getAdapter();
            // The position counts header rows but the callback gets a data index: with one header,
            // adapter position 3 becomes 2.
            adapter.onPageSelected(position - adapter.getHeaderLayoutCount(), snapView);
            // Checked only when a new page settles, so staying on the last page does not fire it
            // again; getItemCount counts the header rows as well, so with 10 rows in all the
            // trigger is position 9.
            if (loadMore && onLoadMoreListener != null && position >= adapter.getItemCount() - 1) {
                onLoadMoreListener.onLoadMore();
            }
        }
    }
}
