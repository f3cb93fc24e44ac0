/*
 * Binds each media-picker entry to a grid cell by loading its path into the cell's image with
 * Glide. The image is center-cropped and rounded, and a default icon shows while it loads or if
 * the load fails.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PhotoAlbumImageAdapter extends BaseQuickAdapter<CursorData, BaseViewHolder> {
    public PhotoAlbumImageAdapter(List<CursorData> data) {
        super(R.layout.adapter_photo_album_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CursorData item) {
        // Cropping runs before rounding, so the 8dp corners are cut into the final cropped bitmap;
        // in the reverse order the crop would trim the rounded corners away. DiskCacheStrategy.ALL
        // keeps both the source and the transformed result on disk.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation( new CenterCrop(),new RoundedCorners(ScreenUtil.dp2px(8))))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_img_default)
                .error(R.mipmap.icon_img_default);
        //将本地路径或网络路径交给Glide加载
        Glide.with(App.instance).load(item.getPath()).apply(requestOptions) .into((ImageView) helper.getView(R.id.photo_album_iv));
    }
}
