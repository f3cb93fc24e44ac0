/*
 * Shows caption-style choices and tracks one selected entry; each enum entry sets a background
 * image, an icon and a VIP badge. The clear entry shows a default preview without a border. The
 * more entry uses its own image as the background. Every other entry shows its image as an icon on
 * white. select moves the selection from the last index to a new one and refreshes just those two
 * rows.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.view.bean.template.CaptionStyleEnum;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CaptionStyleAdapter extends BaseQuickAdapter<CaptionStyleEnum, BaseViewHolder> {

    public CaptionStyleAdapter(int layoutResId, List<CaptionStyleEnum> data) {
        super(layoutResId, data);
    }

    /**
     * Index of the currently selected item; it starts at 0, and select clears this index before
     * marking the new one.
     */
    int last = 0;

    @Override
    protected void convert(BaseViewHolder helper, CaptionStyleEnum item) {
        // The bordered selector is reset on every bind because the clear entry removes it and rows
        // are recycled.
        helper.setBackgroundRes(R.id.adapter_captionstyle_bg_container,R.drawable.selector_accent_corner_border8dp_bg);
        if (item==CaptionStyleEnum.Caption_clear){
            helper.setBackgroundRes(R.id.adapter_captionstyle_bg_container, 0);
            // Loading a transparent drawable through Glide replaces whatever image an earlier
            // request put in this view.
            Glide.with(App.instance)
                    .load(new ColorDrawable(Color.TRANSPARENT))
                    .into((ImageView) helper.getView(R.id.adapter_captionstyle_icon_iv));
            Glide.with(App.instance)
                    .load(R.mipmap.icon_preview_config_default)
                    .into((ImageView) helper.getView(R.id.adapter_captionstyle_bg_iv));
        } else if (item==CaptionStyleEnum.Caption_more){
            Glide.with(App.instance)
                    .load(new ColorDrawable(Color.TRANSPARENT))
                    .into((ImageView) helper.getView(R.id.adapter_captionstyle_icon_iv));
            Glide.with(App.instance)
                    .load(item.getBgRes())
                    .into((ImageView) helper.getView(R.id.adapter_captionstyle_bg_iv));
        }else{
            Glide.with(App.instance)
                    .load(new ColorDrawable(Color.WHITE))
                    .into((ImageView) helper.getView(R.id.adapter_captionstyle_bg_iv));
            Glide.with(App.instance)
                    .load(item.getBgRes())
                    .into((ImageView) helper.getView(R.id.adapter_captionstyle_icon_iv));
        }
        // The VIP badge is visible only for VIP styles when the user is not a VIP; setGone with
        // true shows the view and false hides it.
        helper.setGone(R.id.adapter_captionstyle_bg_vip, item.isVip()&&!LoginLogic.isVip());

        helper.addOnClickListener(R.id.adapter_captionstyle_bg_iv);
        helper.addOnClickListener(R.id.adapter_captionstyle_icon_iv);
        helper.addOnClickListener(R.id.adapter_captionstyle_bg_vip);
        // The container's selected state drives its selector background, so the chosen row appears
        // highlighted.
        helper.getView(R.id.adapter_captionstyle_bg_container).setSelected(item.isSelected());
    }

    public void select(int pos) {
        // Because the old row is cleared before the new one is set, pos == last still ends up
        // selected. Both rows are refreshed, and last then follows pos. Precondition: pos and last
        // are valid indices.
        getData().get(last).setSelected(false);
        getData().get(pos).setSelected(true);
        notifyItemChanged(pos);
        notifyItemChanged(last);
        last = pos;
    }
}
