/*
 * Binds each video template to a centre-cropped cover, its title in a shared text colour and its
 * length in seconds.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 视频模板Adapter
 */
public class VideoTemplateAdapter extends BaseQuickAdapter<VideoTemplateItem, BaseViewHolder> {
    /**
     * -1 is 0xFFFFFFFF, opaque white, so titles are white until setTextColor is called.
     */
    private int color = -1;

    public VideoTemplateAdapter(List<VideoTemplateItem> datas) {
        super(R.layout.adapter_video_template, datas);
    }

    /**
     * Takes a colour value, not a resource id; rows already bound keep the old colour until they
     * rebind.
     */
    public void setTextColor(int color) {
        this.color = color;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoTemplateItem item) {
        RequestOptions requestOptions = RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.book_adapter_placeholder)
                .error(R.mipmap.book_adapter_placeholder);
        Glide.with(mContext)
                .load(item.getThumb())
                .apply(requestOptions)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()))
                .into((ImageView) helper.getView(R.id.mCoverRiv));

        helper.setText(R.id.mTemplateNameTv, item.getTitle());
        helper.setTextColor(R.id.mTemplateNameTv, color);
        // Example: a timelen of 15 shows "15S".
        helper.setText(R.id.mTemplateDurationTv, item.getTimelen() + "S");
    }
}
