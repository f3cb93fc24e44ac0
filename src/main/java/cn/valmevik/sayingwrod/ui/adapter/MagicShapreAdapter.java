/*
 * Binds Magic3DConfigBean.Shape items to a labelled image grid with single selection, in the same
 * way as the animation list: each row's container takes its selected state from the item, and
 * select hands the flag from the stored previous position to the new one.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.Magic3DConfigBean;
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

public class MagicShapreAdapter extends BaseQuickAdapter<Magic3DConfigBean.Shape, BaseViewHolder> {

    public MagicShapreAdapter(List<Magic3DConfigBean.Shape> data) {
        super(R.layout.adapter_magic3d_shape, data);
    }

    /**
     * Shared by convert, which sets it to the layout position of any selected item it binds, and
     * select, which overwrites it after each successful move.
     */
    int lastSelectId = 0;

    @Override
    protected void convert(BaseViewHolder helper, Magic3DConfigBean.Shape item) {

        helper.setText(R.id.text,item.getName());

        // CenterCrop runs before the rounded-corner pass, so the corners are cut from the cropped
        // bitmap. The thumbnail request, built from the default image with the same 8dp corners,
        // shows until the real image arrives.
        Glide.with(App.instance)
                .load(item.getUrl())
                .apply(RequestOptions.bitmapTransform(
                        new MultiTransformation<Bitmap>(
                                new CenterCrop(),
                                new RoundedCornersTransformation(ScreenUtils.dp2px(8),0, RoundedCornersTransformation.CornerType.ALL)
                        )))
                .thumbnail(GlideUtils.loadCornerTransform(mContext, R.mipmap.icon_img_default, ScreenUtils.dp2px(8), RoundedCornersTransformation.CornerType.ALL))
                .into((ImageView) helper.getView(R.id.image));


        if (item.isSelected()){
            lastSelectId = helper.getLayoutPosition();
        }
        helper.getView(R.id.container).setSelected(item.isSelected());

    }

    public void select(int id){

        if (id < getData().size() && id >= 0){
            if(lastSelectId < getData().size() && lastSelectId >= 0){
                getData().get(lastSelectId).setSelected(false);
                notifyItemChanged(lastSelectId);
            }

            getData().get(id).setSelected(true);

            notifyItemChanged(id);

            lastSelectId = id;
        }

    }

}
