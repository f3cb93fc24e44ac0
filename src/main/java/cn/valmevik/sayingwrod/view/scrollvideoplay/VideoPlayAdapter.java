package cn.valmevik.sayingwrod.view.scrollvideoplay;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Adapter of a VideoPlayRecyclerView: one full-screen page per item; the list tells it which page
 * has settled, so it can play that page's video.
 */
public abstract class VideoPlayAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public VideoPlayAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * The page at position has settled on screen; itemView is its view.
     */
    public abstract void onPageSelected(int position, View itemView);
}
