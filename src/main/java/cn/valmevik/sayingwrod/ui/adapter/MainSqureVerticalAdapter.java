/*
 * Shows SqureBean entries as vertical cards that pair a title with an image from the entry's URL.
 * The image is center-cropped, rounded to 12dp, and preceded by a rounded default thumbnail.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import androidx.appcompat.widget.AppCompatImageView;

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

public class MainSqureVerticalAdapter extends BaseQuickAdapter<SqureBean, BaseViewHolder> {

    public MainSqureVerticalAdapter(List<SqureBean> data) {
        super(R.layout.adapter_main_squre_vertical, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SqureBean item) {

        // Fetched once and reused below as the load target.
        AppCompatImageView iv = helper.getView(R.id.squre_iv);
        helper.setText(R.id.squre_tv,item.getTitle());

        // mContext, the base adapter's context, scopes the request. The thumbnail radius matches
        // the 12dp of the full image, so the corners stay the same when the full image replaces
        // the thumbnail.
        Glide.with(mContext)
                .load(item.getImg_url())
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(12))))
                        )
                .thumbnail(GlideUtils.loadCornerTransform(mContext, R.mipmap.icon_img_default, ScreenUtils.dp2px(12)))
                .into(iv);

    }
}
