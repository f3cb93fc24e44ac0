/*
 * Shows NoteBean entries as selectable thumbnails, each with a download task. Every bind registers
 * the item with NoteDownloadItemTaskManager and passes the task id, position and item to the
 * TaskItemViewHolder. It then draws a fixed image for clear and extra entries or the item's
 * thumbnail otherwise, plus a sector progress view that is hidden once the item is downloaded.
 * Selection is kept as a flag on the beans and tracked through lastSelectId by both convert and
 * select.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.download.NoteDownloadItemTaskManager;
import cn.valmevik.sayingwrod.view.SectorProgressView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class NoteAdapter extends BaseQuickAdapter<NoteBean, TaskItemViewHolder<NoteBean>> {


    int lastSelectId = 0;

    public NoteAdapter(List<NoteBean> data) {
        super(R.layout.adapter_karaoke, data);
    }

    @Override
    protected void convert(TaskItemViewHolder<NoteBean> helper, NoteBean item) {
        // addTask can return null, in which case the holder receives -1 as its task id.
        TasksManagerModel model = NoteDownloadItemTaskManager.getImpl().addTask(item);

        helper.update(model != null ? model.getId() : -1, helper.getLayoutPosition(), item);
        // The bordered background is set first and then removed for clear and extra entries, so
        // every recycled row starts from the bordered state.
        helper.setBackgroundRes(R.id.adapter_subfont_container, R.drawable.selector_accent_corner_border8dp_bg);
        if (item.isClear()) {
            helper.setBackgroundRes(R.id.adapter_subfont_container, 0);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_default).into(((ImageView) helper.getView(R.id.adapter_subfont_iv)));
        } else if (item.isExtra()) {
            helper.setBackgroundRes(R.id.adapter_subfont_container, 0);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_img_extra).into(((ImageView) helper.getView(R.id.adapter_subfont_iv)));
        } else {
            Glide.with(mContext).load(item.getThumb()).into(((ImageView) helper.getView(R.id.adapter_subfont_iv)));
        }
        SectorProgressView progressView = helper.getView(R.id.adapter_subfont_progress);
        // Downloaded items pass state 3 to the progress view and hide it; all others pass state 1
        // and show it.
        if (item.isDownloaded()) {
            progressView.updateState(3);
            progressView.setVisibility(View.GONE);
        } else {
            progressView.updateState(1);
            progressView.setVisibility(View.VISIBLE);
        }
        helper.getView(R.id.adapter_subfont_container).setSelected(item.isSelected());
        // The holder is stored as a tag on the image, keyed by a layout id, so a click handler on
        // that view can reach the holder.
        helper.setTag(R.id.adapter_subfont_iv, R.layout.adapter_subfont_item, helper);
        helper.addOnClickListener(R.id.adapter_subfont_iv);
        // Binding a selected item records its position. A later select call therefore unsets that
        // item rather than item 0.
        if (item.isSelected()) {
            lastSelectId = helper.getLayoutPosition();
        }

    }

    public void select(int position) {
        // Example: with three items and lastSelectId 1, select(2) unsets item 1, sets item 2,
        // redraws both rows and stores 2. select(5) does nothing.
        if (position >= getData().size() || position < 0) {
            return;
        }
        if (lastSelectId < getData().size() && lastSelectId >= 0) {
            getData().get(lastSelectId).setSelected(false);
            notifyItemChanged(lastSelectId);
        }
        getData().get(position).setSelected(true);
        notifyItemChanged(position);
        lastSelectId = position;
    }

    public int getLastSelectId() {
        return lastSelectId;
    }
}
