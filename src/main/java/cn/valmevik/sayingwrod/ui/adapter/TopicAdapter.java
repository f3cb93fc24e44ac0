/*
 * Shows topic cards, each with a name, a description and up to four template thumbnails. The first
 * four entries of `getTemplate_thumb()` fill image1 to image4 in order. Each image is
 * centre-cropped and has only one corner rounded by 10dp: top-left, top-right, bottom-left or
 * bottom-right in that order. The corners match each image's slot in the card. While the real
 * image loads, each slot shows a default icon with the same corner rounding.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.util.GlideUtils;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class TopicAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

    /**
     * The layout is fixed here, so callers pass only the list.
     */
    public TopicAdapter(List<TopicBean> data) {
        super(R.layout.adapter_topic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicBean item) {
        // Slots that the topic has no thumbnail for keep their initial value.
        String image1 = "", image2 = "", image3 = "", image4 = "";
        // Both null and empty lists skip extraction. For example, a list of 2 fills image1 and
        // image2 only, because each later check needs a larger size.
        if (item.getTemplate_thumb() != null && item.getTemplate_thumb().size() > 0) {
            if (item.getTemplate_thumb().size() >= 1) {
                image1 = item.getTemplate_thumb().get(0).getThumb();
            }
            if (item.getTemplate_thumb().size() >= 2) {
                image2 = item.getTemplate_thumb().get(1).getThumb();
            }
            if (item.getTemplate_thumb().size() >= 3) {
                image3 = item.getTemplate_thumb().get(2).getThumb();
            }
            if (item.getTemplate_thumb().size() >= 4) {
                image4 = item.getTemplate_thumb().get(3).getThumb();
            }
        }

        // Center crop runs before the rounding, so the 10dp corner is cut from the cropped bitmap.
        // A margin of 0 puts the corner right at the image edge.
        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                        new RoundedCornersTransformation(ScreenUtils.dp2px(10), 0, RoundedCornersTransformation.CornerType.TOP_LEFT)));
        // The thumbnail request shows the default icon with the same corner shape until image1
        // arrives. The three calls below repeat this pattern for the other corners.
        Glide.with(mContext).load(image1).apply(options).thumbnail(GlideUtils.loadCornerTransform(mContext, R.mipmap.icon_img_default, ScreenUtils.dp2px(10), RoundedCornersTransformation.CornerType.TOP_LEFT)).into((ImageView) helper.getView(R.id.image1));
        Glide.with(mContext).load(image2).apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(ScreenUtils.dp2px(10), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)))).thumbnail(GlideUtils.loadCornerTransform(mContext, R.mipmap.icon_img_default, ScreenUtils.dp2px(10), RoundedCornersTransformation.CornerType.TOP_RIGHT)).into((ImageView) helper.getView(R.id.image2));
        Glide.with(mContext).load(image3).apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(ScreenUtils.dp2px(10), 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT)))).thumbnail(GlideUtils.loadCornerTransform(mContext, R.mipmap.icon_img_default, ScreenUtils.dp2px(10), RoundedCornersTransformation.CornerType.BOTTOM_LEFT)).into((ImageView) helper.getView(R.id.image3));
        Glide.with(mContext).load(image4).apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(ScreenUtils.dp2px(10), 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT)))).thumbnail(GlideUtils.loadCornerTransform(mContext, R.mipmap.icon_img_default, ScreenUtils.dp2px(10), RoundedCornersTransformation.CornerType.BOTTOM_RIGHT)).into((ImageView) helper.getView(R.id.image4));
        // The text fields are set last; they do not depend on the thumbnails.
        helper.setText(R.id.topic_title, item.getName());
        helper.setText(R.id.topic_subtitle, item.getDescribe());
    }
}
