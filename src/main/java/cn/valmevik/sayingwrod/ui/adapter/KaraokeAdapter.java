/*
 * Binds a strip of karaoke styles, each registered with the download task manager on bind so its
 * TaskItemViewHolder can track the task by id and position. Clear and extra items show fixed
 * mipmaps without the bordered background; others load their thumb. A sector progress view stays
 * visible until the item is downloaded. lastSelectId holds the single selected row, set by convert
 * when it binds a selected bean and by select().
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.KarokeBean;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.download.DownloadItemTaskManager;
import cn.valmevik.sayingwrod.view.SectorProgressView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class KaraokeAdapter extends BaseQuickAdapter<KarokeBean, TaskItemViewHolder<KarokeBean>>{

    /**
     * The default of 0 means the first select() deselects row 0 if it exists.
     */
    int lastSelectId = 0;
    public KaraokeAdapter(List<KarokeBean> data) {
        super(R.layout.adapter_karaoke, data);
    }

    @Override
    protected void convert(TaskItemViewHolder<KarokeBean> helper, KarokeBean item) {
        // addTask runs on every bind; when it returns null, the holder receives -1 as the task id.
        TasksManagerModel model = DownloadItemTaskManager.getImpl().addTask(item);
        helper.update(model!=null?model.getId():-1, helper.getLayoutPosition(), item);
        // Applied before the branch so ordinary items regain the border after clear or extra items
        // were bound in the same view.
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
        // The holder is tagged onto the image view, keyed by a layout id, for the click handler to
        // read back.
        helper.setTag(R.id.adapter_subfont_iv, R.layout.adapter_subfont_item, helper);
        helper.addOnClickListener(R.id.adapter_subfont_iv);
        // Keeps the tracker in step with selection flags set directly on the data.
        if(item.isSelected()){
            lastSelectId = helper.getLayoutPosition();
        }
    }

    /**
     * Does nothing for positions outside the data. Otherwise it clears and redraws the old row if
     * in range, then selects and redraws the new one; e.g. lastSelectId 0, select(3) leaves row 3
     * selected and stores 3.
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
