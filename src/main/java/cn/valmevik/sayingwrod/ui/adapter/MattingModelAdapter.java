/*
 * Shows MattingModelBean thumbnails with single selection. convert marks each icon from its item's
 * selected flag, and select moves the flag between positions and refreshes the affected rows.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MattingModelBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MattingModelAdapter extends BaseQuickAdapter<MattingModelBean, BaseViewHolder> {

    public MattingModelAdapter(List<MattingModelBean> data) {
        super(R.layout.adapte_matting_model, data);
    }

    /**
     * Only select changes this, since convert here does not record selected positions. A selection
     * already present in the data is therefore not tracked, and the first select starts by
     * clearing item 0.
     */
    int lastSelectId = 0;

    @Override
    protected void convert(BaseViewHolder helper, MattingModelBean item) {
        // The default image covers both loading and failure. DiskCacheStrategy.ALL keeps both the
        // original and the cropped result on disk.
        RequestOptions options = RequestOptions
                .placeholderOf(R.mipmap.icon_img_default)
                .error(R.mipmap.icon_img_default)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(mContext).load(item.getThumb()).apply(options).into((ImageView) helper.getView(R.id.adapter_matting_model_icon));

        helper.getView(R.id.adapter_matting_model_icon).setSelected(item.isSelected());

    }

    public void select(int id){

        if (id < getData().size() && id >= 0){
            if(lastSelectId < getData().size() && lastSelectId >= 0){
                getData().get(lastSelectId).setSelected(false);
                notifyItemChanged(lastSelectId);
            }

            getData().get(id).setSelected(true);

            notifyItemChanged(id);

            lastSelectId = id;
        }

    }

}
