/*
 * Shows each enum entry as an animated image in the cell's hairstyle view, loading the entry's
 * path with Glide.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.bean.template.PicBackgroundEnum;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PhotoHairstyleAdapter extends BaseQuickAdapter<PicBackgroundEnum, BaseViewHolder> {
    public PhotoHairstyleAdapter(List<PicBackgroundEnum> data) {
        super(R.layout.adapter_photo_hairstyle, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PicBackgroundEnum item) {
        ImageView imageView = helper.getView(R.id.iv_hairstyle);
        // asGif forces GIF decoding, so the path has to point to GIF data or the load fails.
        Glide.with(imageView.getContext()).asGif().load(item.getPath()).into(imageView);

    }
}
