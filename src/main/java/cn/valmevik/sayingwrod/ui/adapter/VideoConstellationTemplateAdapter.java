/*
 * Shows a grid of template cards, each with a rounded, fit-centred thumbnail and the template
 * name. GIF thumbnails load as animations, and all others load as plain images.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConstellationVideoBean;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VideoConstellationTemplateAdapter extends BaseQuickAdapter<ConstellationVideoBean, BaseViewHolder> {

    public VideoConstellationTemplateAdapter(List<ConstellationVideoBean> data) {
        super(R.layout.item_video_constellation_template, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConstellationVideoBean item) {
        // Fits the image in the view first, then rounds the corners by 5dp, and caches both the
        // source and the transformed result on disk.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation(new FitCenter(), new RoundedCorners(ScreenUtil.dp2px(5))))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.book_adapter_placeholder).error(R.mipmap.book_adapter_placeholder);
        if (FileUtil.isGifDocument(item.getThumbimage())) {
            Glide.with(App.instance).asGif().load(item.getThumbimage()).apply(requestOptions).into((ImageView) helper.getView(R.id.mCoverRiv));
        } else {
            Glide.with(App.instance).load(item.getThumbimage()).apply(requestOptions).into((ImageView) helper.getView(R.id.mCoverRiv));
        }
        // The item name, not a duration, is written into this text view.
        helper.setText(R.id.mTemplateDurationTv, item.getName());
        View cl_container = helper.getView(R.id.cl_container);
        // The value stored in imageHeight becomes the card width: half of what is left of the
        // screen width after 30dp. For example, with 1080px and 30dp = 90px, the width is
        // (1080-90)/2 = 495px.
        int imageHeight = (ScreenUtil.getScreenWidth(cl_container.getContext()) - (int) cl_container.getContext().getResources().getDimension(R.dimen.dp_30)) / 2;
        ViewGroup.LayoutParams layoutParams = cl_container.getLayoutParams();
        layoutParams.width = imageHeight;
        cl_container.setLayoutParams(layoutParams);
    }
}
