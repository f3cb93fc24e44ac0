/*
 * Shows sticker template assets as numbered, rounded thumbnails loaded from each asset's
 * replacement path. Selection is held only in lastSelectId, not in the items: convert shows the
 * mask container on the row at that position and hides it elsewhere, and select redraws the old
 * and new rows. getSelectItem returns the asset at that index, or null when the index no longer
 * fits the list.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateVEStickerParams;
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

public class Magic3dMaterialAdapter extends BaseQuickAdapter<VideoTemplateVEStickerParams.Asset, BaseViewHolder> {
    /**
     * Starts at 0, so the first row shows the mask before any select call.
     */
    int lastSelectId = 0;

    public Magic3dMaterialAdapter(@Nullable List<VideoTemplateVEStickerParams.Asset> data) {
        super(R.layout.adapter_magic3d_material, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoTemplateVEStickerParams.Asset item) {

        // The label is the row's layout position counted from 0, not a value taken from the asset.
        helper.setText(R.id.text, String.valueOf(helper.getLayoutPosition()));

        // Center crop runs before the 8dp rounded corners so the rounding applies to the cropped
        // image.
        Glide.with(App.instance)
                .load(item.getReplacePath())
                .apply(
                        RequestOptions.bitmapTransform(
                                new MultiTransformation<>(
                                        new CenterCrop(),
                                        new RoundedCornersTransformation(
                                                ScreenUtils.dp2px(8), 0, RoundedCornersTransformation.CornerType.ALL)
                                )
                        )
                )
                .thumbnail(
                        GlideUtils.loadCornerTransform(
                                mContext,
                                R.mipmap.icon_img_default,
                                ScreenUtils.dp2px(8),
                                RoundedCornersTransformation.CornerType.ALL
                        )
                )
                .into((ImageView) helper.getView(R.id.image));

        // Clicks on the mask or the image reach the host through the adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.mask_container, R.id.image);
        // In this library setGone with true makes the view visible, so only the row matching
        // lastSelectId shows its mask.
        helper.setGone(R.id.mask_container, lastSelectId == helper.getLayoutPosition());
    }

    /**
     * Items carry no flag here, so redrawing both rows is enough for convert to move the mask.
     */
    public void select(int position) {
        if (position >= getData().size() || position < 0) {
            return;
        }
        if (lastSelectId < getData().size() && lastSelectId >= 0) {
            notifyItemChanged(lastSelectId);
        }
        notifyItemChanged(position);
        lastSelectId = position;
    }

    @Nullable
    public VideoTemplateVEStickerParams.Asset getSelectItem() {
        // Null when the list is empty or has shrunk below the stored index.
        if (lastSelectId >= 0 && lastSelectId < getData().size()) {
            return getData().get(lastSelectId);
        }
        return null;
    }
}
