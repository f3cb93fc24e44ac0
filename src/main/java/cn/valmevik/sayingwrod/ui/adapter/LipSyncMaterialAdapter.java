/*
 * Displays material thumbnails, each center-cropped with 8dp rounded corners and marked through a
 * separate selected-state view. Selection lives in the ImgBeans items themselves: setSelect clears
 * every flag, sets the one at the given index and redraws all rows, and convert then copies each
 * item's flag into that view's selected state.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LipSyncMaterialAdapter extends BaseQuickAdapter<ImgBeans, BaseViewHolder> {


    public LipSyncMaterialAdapter(@Nullable List<ImgBeans> data) {
        super(R.layout.adapter_lip_sync_material, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgBeans item) {

        // CenterCrop runs before RoundedCorners so the corners are cut on the already cropped
        // bitmap; in the other order the rounding would be cropped away. The ALL disk strategy
        // caches both the source and the transformed image.
        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<>(
                                new CenterCrop(),
                                new RoundedCorners(ScreenUtil.dp2px(8)))
                )
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_img_default)
                .error(R.mipmap.icon_img_default);

        Glide.with(App.instance)
                .load(item.getThumb())
                .apply(options)
                .into((ImageView) helper.getView(R.id.lip_sync_material_iv));

        // The flag is written on every bind, true or false, so a recycled row never shows a stale
        // selection.
        helper.getView(R.id.lip_sync_material_selected_v).setSelected(item.isSelected());
    }

    public void setSelect(int lastSelectedIndex) {
        for (ImgBeans beans : getData()) {
            beans.setSelected(false);
        }
        // An out-of-range index, for example -1, leaves every item cleared, which deselects all.
        if (lastSelectedIndex >= 0 && lastSelectedIndex < getData().size()) {
            getData().get(lastSelectedIndex).setSelected(true);
        }
        // A full refresh is needed because the previously selected position is not tracked, so any
        // row may have changed.
        notifyDataSetChanged();
    }
}
