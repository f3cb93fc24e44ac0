/*
 * Binds solid and preset background choices to cells of a layout the caller supplies, choosing the
 * image and scale type for each enum entry. select keeps one item highlighted by flipping the
 * selected flag on the old and new items and rebinding both, and the adapter remembers the last
 * selected position. The VIP badge appears only for VIP items while the signed-in user is not VIP.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PureBackgroundAdapter extends BaseQuickAdapter<PureBackgroundEnum, BaseViewHolder> {
    public PureBackgroundAdapter(int layoutResId, List<PureBackgroundEnum> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PureBackgroundEnum item) {
        // Cells are recycled, so every bind first restores the border background; only the clear
        // entry then removes it by setting resource 0.
        helper.setBackgroundRes(R.id.adapter_pic_bg_container, R.drawable.selector_accent_corner_border8dp_bg);
        if (item == PureBackgroundEnum.background_clear) {
            // The clear entry shows the default icon uncropped with CENTER_INSIDE. Every other
            // branch sets CENTER_CROP, so a recycled cell never keeps the previous entry's scale
            // type.
            helper.setBackgroundRes(R.id.adapter_pic_bg_container, 0);
            ((ImageView)helper.getView(R.id.adapter_pic_bg_iv)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(App.instance)
                    .load(R.mipmap.icon_preview_config_default)
                    .into(((ImageView) helper.getView(R.id.adapter_pic_bg_iv)));
        } else if(item == PureBackgroundEnum.background_blur1){
            ((ImageView)helper.getView(R.id.adapter_pic_bg_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(App.instance)
                    .load(R.mipmap.icon_blur1)
                    .into(((ImageView) helper.getView(R.id.adapter_pic_bg_iv)));
        }else if(item == PureBackgroundEnum.background_blur2){
            ((ImageView)helper.getView(R.id.adapter_pic_bg_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(App.instance)
                    .load(R.mipmap.icon_blur2)
                    .into(((ImageView) helper.getView(R.id.adapter_pic_bg_iv)));
        }else if(item == PureBackgroundEnum.background_blur3){
            ((ImageView)helper.getView(R.id.adapter_pic_bg_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(App.instance)
                    .load(R.mipmap.icon_blur3)
                    .into(((ImageView) helper.getView(R.id.adapter_pic_bg_iv)));
        }else if(item == PureBackgroundEnum.background_blur4){
            ((ImageView)helper.getView(R.id.adapter_pic_bg_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(App.instance)
                    .load(R.mipmap.icon_blur4)
                    .into(((ImageView) helper.getView(R.id.adapter_pic_bg_iv)));
        }else if(item == PureBackgroundEnum.background_blur5){
            ((ImageView)helper.getView(R.id.adapter_pic_bg_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(App.instance)
                    .load(R.mipmap.icon_blur5)
                    .into(((ImageView) helper.getView(R.id.adapter_pic_bg_iv)));
        } else if (item == PureBackgroundEnum.background_extra) {
            ((ImageView)helper.getView(R.id.adapter_pic_bg_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);

            Glide.with(App.instance)
                    .load(R.mipmap.icon_preview_config_img_extra)
                    .into(((ImageView) helper.getView(R.id.adapter_pic_bg_iv)));
        } else if(item == PureBackgroundEnum.background_more){
            ((ImageView)helper.getView(R.id.adapter_pic_bg_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Here getColor() is passed as an Integer, which Glide treats as a resource id. The
            // final branch instead wraps the same kind of value as a color in a ColorDrawable.
            Glide.with(App.instance)
                    .load(item.getColor())
                    .into(((ImageView) helper.getView(R.id.adapter_pic_bg_iv)));
        }else {
            ((ImageView)helper.getView(R.id.adapter_pic_bg_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(App.instance)
                    .load(new ColorDrawable(item.getColor()))
                    .into(((ImageView) helper.getView(R.id.adapter_pic_bg_iv)));
        }
        helper.setGone(R.id.adapter_pic_bg_vip, item.isVip() && !LoginLogic.isVip());
        // Child click listeners on the image and the badge route both taps to the owner's
        // item-child click listener.
        helper.addOnClickListener(R.id.adapter_pic_bg_iv);
        helper.addOnClickListener(R.id.adapter_pic_bg_vip);
        // The container's selected state mirrors the item's flag, so the state-aware background
        // set above can show the highlight.
        helper.getView(R.id.adapter_pic_bg_container).setSelected(item.isSelected());
    }

    /**
     * Starts at 0, so the first select clears item 0's flag whatever its state.
     */
    int last=0;

    /**
     * For example, select(3) from the start unselects item 0, selects item 3, rebinds both rows
     * and sets last to 3. Both pos and last must be valid indexes in the data list. Calling with
     * pos equal to last leaves that item selected.
     */
    public void select(int pos) {
        getData().get(last).setSelected(false);
        getData().get(pos).setSelected(true);
        notifyItemChanged(pos);
        notifyItemChanged(last);
        last=pos;
    }
}
