/*
 * Supplies images to a banner widget. For each page, createImageView gives a plain ImageView, and
 * displayImage fills it by loading a TopicBean.Banner's image through Glide with 5dp rounded
 * corners and a default mipmap as placeholder and error image.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TopicBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Any other path type is ignored, so the view is left unchanged.
        if (path instanceof TopicBean.Banner) {
            Glide.with(context).load(((TopicBean.Banner) path).getImage())
                    .apply(
                        RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(5.0F)))
                        .placeholder(R.mipmap.icon_img_default)
                        .error(R.mipmap.icon_img_default))
                    .into(imageView);
        }
    }

    @Override
    public ImageView createImageView(Context context, Object path) {
        ImageView imgView = new ImageView(context);
        return imgView;
    }
}
