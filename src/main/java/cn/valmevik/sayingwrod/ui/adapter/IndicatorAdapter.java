/*
 * Binds a strip of indicator styles. On each bind it registers the item with the download task
 * manager and hands the task id, position and item to the TaskItemViewHolder for progress
 * tracking. Clear and extra items show fixed mipmaps without the border; other items load their
 * thumb. The sector progress view is hidden once an item is downloaded. Single selection is
 * tracked in lastSelectId, which both convert (when it binds a selected item) and select() update.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.IndicatorBean;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.download.DownloadItemTaskManager;
import cn.valmevik.sayingwrod.view.SectorProgressView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class IndicatorAdapter extends BaseQuickAdapter<IndicatorBean, TaskItemViewHolder<IndicatorBean>>{

    /**
     * Starts at 0, so the first select() clears row 0 when that row exists.
     */
    int lastSelectId = 0;
    public IndicatorAdapter(List<IndicatorBean> data) {
        super(R.layout.adapter_indicator, data);
    }

    @Override
    protected void convert(TaskItemViewHolder<IndicatorBean> helper, IndicatorBean item) {
        // The task is registered on every bind; a null model passes -1 as the id.
        TasksManagerModel model = DownloadItemTaskManager.getImpl().addTask(item);
        helper.update(model!=null?model.getId():-1, helper.getLayoutPosition(), item);
        // The border is set first and then cleared for clear and extra items, so recycled views
        // get it back for ordinary items.
        helper.setBackgroundRes(R.id.adapter_subfont_container, R.drawable.selector_accent_corner_border8dp_bg);
        if(item.isClear()){
            helper.setBackgroundRes(R.id.adapter_subfont_container, 0);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_default).into((ImageView) helper.getView(R.id.adapter_subfont_iv));
        }else if(item.isExtra()){
            helper.setBackgroundRes(R.id.adapter_subfont_container, 0);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_img_extra).into((ImageView) helper.getView(R.id.adapter_subfont_iv));
        }else {
            Glide.with(mContext).load(item.getThumb()).into((ImageView) helper.getView(R.id.adapter_subfont_iv));
        }
        SectorProgressView chrysanthemum = helper.getView(R.id.adapter_subfont_progress);
        if(item.isDownloaded()){
            chrysanthemum.updateState(3);
            chrysanthemum.setVisibility(View.GONE);
        }else {
            chrysanthemum.updateState(1);
            chrysanthemum.setVisibility(View.VISIBLE);
        }
        helper.getView(R.id.adapter_subfont_container).setSelected(item.isSelected());
        // Stores the holder on the image view under the layout id key, so click handling can
        // recover it from the tapped view.
        helper.setTag(R.id.adapter_subfont_iv, R.layout.adapter_subfont_item, helper);
        helper.addOnClickListener(R.id.adapter_subfont_iv);
        // Binding a selected item moves the tracker to it, so selection flags set outside select()
        // are still followed.
        if(item.isSelected()){
            lastSelectId = helper.getLayoutPosition();
        }
    }

    /**
     * Ignores out-of-range positions. E.g. with lastSelectId 2, select(5) clears and redraws row
     * 2, then sets and redraws row 5 and stores 5.
     */
    public void select(int position){
        if(position < getData().size() && position >= 0){
            if(lastSelectId < getData().size() && lastSelectId >= 0 ){
                getData().get(lastSelectId).setSelected(false);
                notifyItemChanged(lastSelectId);
            }
            getData().get(position).setSelected(true);
            notifyItemChanged(position);
            lastSelectId = position;
        }
    }

    public int getLastSelectId() {
        return lastSelectId;
    }
}
