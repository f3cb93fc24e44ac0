/*
 * Binds hand-writing beans to cells. Each bind registers the bean with the download task manager
 * and hands the task id to the view holder, picks a thumbnail by item kind, and shows a sector
 * progress view only for items still to download. It also records the selected position so that
 * select can move the selection.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.download.DownloadItemTaskManager;
import cn.valmevik.sayingwrod.view.SectorProgressView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Same binding as KaraokeAdapter, over hand-writing paths and effects with the adapter_karaoke
 * layout.
 */
public class HandWritingAdapter extends BaseQuickAdapter<HandWritingBean, TaskItemViewHolder<HandWritingBean>> {

    /**
     * Position of the last selected item; convert sets it whenever a selected row is bound, and
     * select sets it after changing the flags.
     */
    int lastSelectId = 0;

    public HandWritingAdapter(List<HandWritingBean> data) {
        super(R.layout.adapter_karaoke, data);
    }

    @Override
    protected void convert(TaskItemViewHolder<HandWritingBean> helper, HandWritingBean item) {
        TasksManagerModel model = DownloadItemTaskManager.getImpl().addTask(item);
        // -1 is passed when no task model comes back, so the holder gets no real task id.
        helper.update(model != null ? model.getId() : -1, helper.getLayoutPosition(), item);
        // The bordered background is reset on each bind because holders are recycled; clear and
        // extra items then remove it.
        helper.setBackgroundRes(R.id.adapter_subfont_container, R.drawable.selector_accent_corner_border8dp_bg);
        ImageView imageView = helper.getView(R.id.adapter_subfont_iv);
        if (item.isClear()) {
            helper.setBackgroundRes(R.id.adapter_subfont_container, 0);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_default).into(imageView);
        } else if (item.isExtra()) {
            helper.setBackgroundRes(R.id.adapter_subfont_container, 0);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_img_extra).into(imageView);
        } else if (item.isMore()) {
            Glide.with(mContext).load(R.mipmap.icon_preview_config_more).into(imageView);
        } else {
            Glide.with(mContext).load(item.getThumb()).into(imageView);
        }
        SectorProgressView progressView = helper.getView(R.id.adapter_subfont_progress);
        // Clear, extra and more entries have nothing to download, so they are treated like
        // downloaded items and the progress view is hidden.
        if (item.isDownloaded() || item.isClear() || item.isExtra() || item.isMore()) {
            progressView.updateState(3);
            progressView.setVisibility(View.GONE);
        } else {
            progressView.updateState(1);
            progressView.setVisibility(View.VISIBLE);
        }
        helper.getView(R.id.adapter_subfont_container).setSelected(item.isSelected());
        // Stores the holder itself on the image view, keyed by a layout id, so click handling can
        // get the holder back from the view.
        helper.setTag(R.id.adapter_subfont_iv, R.layout.adapter_subfont_item, helper);
        helper.addOnClickListener(R.id.adapter_subfont_iv);
        if (item.isSelected()) {
            lastSelectId = helper.getLayoutPosition();
        }
    }

    public void select(int position) {
        // Out-of-range positions are ignored, and a stale lastSelectId outside the list is
        // skipped.
        if (position < getData().size() && position >= 0) {
            if (lastSelectId < getData().size() && lastSelectId >= 0) {
                getData().get(lastSelectId).setSelected(false);
                notifyItemChanged(lastSelectId);
            }
            getData().get(position).setSelected(true);
            notifyItemChanged(position);
            lastSelectId = position;
        }
    }
}
