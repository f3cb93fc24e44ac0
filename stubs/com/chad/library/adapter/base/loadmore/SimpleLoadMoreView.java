// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): the load-more row used when a
// screen sets none, one line of text built in code (no layout resource).
package com.chad.library.adapter.base.loadmore;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

public class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public View createView(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        TextView text = (TextView) holder.itemView;
        switch (getLoadMoreStatus()) {
            case STATUS_FAIL:
                text.setText("加载失败，点击重试");
                break;
            case STATUS_END:
                text.setText("没有更多了");
                break;
            default:
                text.setText("正在加载...");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        // Gives 0, unlike the library's SimpleLoadMoreView, which returns its own load-more
        // layout; createView above builds the row in code instead.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return 0;
    }

    @Override
    protected int getLoadFailViewId() {
        return 0;
    }

    @Override
    protected int getLoadEndViewId() {
        return 0;
    }
}
