/*
 * Binds font beans to thumbnail rows and registers each font with DownloadItemTaskManager on every
 * bind. The task id goes to the TaskItemViewHolder, which can then follow that font's download. A
 * sector progress view is shown for fonts not yet downloaded and hidden once they are. Thumbnail
 * clicks are reported through the adapter's child-click listener, and the selected row is tracked
 * in lastSelectId.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.download.DownloadItemTaskManager;
import cn.valmevik.sayingwrod.view.SectorProgressView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class SubFontAdapter extends BaseQuickAdapter<FontBean, TaskItemViewHolder<FontBean>> {

    public SubFontAdapter(List<FontBean> data) {
        super(R.layout.adapter_subfont_item, data);
    }

    @Override
    protected void convert(TaskItemViewHolder helper, final FontBean item) {

        // addTask runs for every bind. When it returns null, the holder gets -1 as the task id.
        TasksManagerModel model = DownloadItemTaskManager.getImpl().addTask(item);
        helper.update(model != null ? model.getId() : -1, helper.getLayoutPosition(), item);

        // Clear and extra entries drop the bordered background and show fixed icons. Other fonts
        // show their getThumb image.
        helper.setBackgroundRes(R.id.adapter_subfont_container, R.drawable.selector_accent_corner_border8dp_bg);

        if (item.isClear()) {
            helper.setBackgroundRes(R.id.adapter_subfont_container, 0);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_default).into((ImageView) helper.getView(R.id.adapter_subfont_iv));

        } else if (item.isExtra()) {
            helper.setBackgroundRes(R.id.adapter_subfont_container, 0);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_img_extra).into((ImageView) helper.getView(R.id.adapter_subfont_iv));

        } else {
            Glide.with(mContext).load(item.getThumb()).into((ImageView) helper.getView(R.id.adapter_subfont_iv));
        }

        SectorProgressView sectorProgressView = (SectorProgressView) helper.getView(R.id.adapter_subfont_progress);

        // Downloaded fonts set state 3 and hide the progress view. All others set state 1 and keep
        // it visible.
        if (item.isDownloaded()) {
            sectorProgressView.updateState(3);
            sectorProgressView.setVisibility(View.GONE);

        } else {
            sectorProgressView.updateState(1);
            sectorProgressView.setVisibility(View.VISIBLE);
        }

        helper.getView(R.id.adapter_subfont_container).setSelected(item.isSelected());


        // Stores the holder on the thumbnail under the layout id as key, so a click handler can
        // get the holder back from the clicked view.
        helper.setTag(R.id.adapter_subfont_iv, R.layout.adapter_subfont_item, helper);
        helper.addOnClickListener(R.id.adapter_subfont_iv);

        // Remembers the bound selected row so that the next select call clears it.
        if (item.isSelected()) lastSelectId = helper.getLayoutPosition();
    }

    int lastSelectId = 0;

    /**
     * Ignores positions outside the list. It clears the previous row if that index is in range,
     * then selects and redraws the new one.
     */
    public void select(int position) {
        if (position >= getData().size() || position < 0) return;
        if ((lastSelectId < getData().size() && lastSelectId >= 0)) {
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
