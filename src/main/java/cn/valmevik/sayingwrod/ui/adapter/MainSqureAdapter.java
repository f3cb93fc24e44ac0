/*
 * Shows SqureBean entries as image tiles loaded from each entry's image URL, center-cropped and
 * rounded to 12dp, with a rounded default thumbnail shown until the image arrives; no text is
 * bound.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.SqureBean;
import cn.valmevik.sayingwrod.util.GlideUtils;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MainSqureAdapter extends BaseQuickAdapter<SqureBean, BaseViewHolder> {

    public MainSqureAdapter(List<SqureBean> data) {
        super(R.layout.adapter_main_squre, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SqureBean item) {

        // Cropping comes before rounding so the corners fall on the cropped area. dp2px converts
        // 12dp to pixels for the screen density, and the thumbnail uses the same value.
        Glide.with(mContext)
                .load(item.getImg_url())
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(12))))
                )
                .thumbnail(GlideUtils.loadCornerTransform(mContext, R.mipmap.icon_img_default, ScreenUtils.dp2px(12)))
                .into((ImageView) helper.getView(R.id.squre_iv));

    }
}
