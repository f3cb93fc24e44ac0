/*
 * Shows each Magic3DConfigBean.Animation as a name plus a center-cropped image with 8dp rounded
 * corners, and keeps one item marked selected. convert draws a row from the item's own selected
 * flag, while select moves that flag from the last chosen position to a new one and refreshes only
 * those two rows. lastSelectId links the two: binding a row whose item is already selected records
 * that row's position, so the next select clears a preset choice.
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

public class MagicAnimationAdapter extends BaseQuickAdapter<Magic3DConfigBean.Animation, BaseViewHolder> {
    public MagicAnimationAdapter(List<Magic3DConfigBean.Animation> data) {
        super(R.layout.adapter_magic3d_animation, data);
    }

    /**
     * Starts at 0, so the first select also unflags and refreshes item 0, which has no visible
     * effect when item 0 was not selected.
     */
    int lastSelectId = 0;

    @Override
    protected void convert(BaseViewHolder helper, Magic3DConfigBean.Animation item) {

        helper.setText(R.id.text,item.getName());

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

        // Out-of-range ids do nothing. Example with 5 items and lastSelectId 0: select(3) unflags
        // item 0, flags item 3, refreshes both rows and stores 3, while select(7) changes nothing.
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
