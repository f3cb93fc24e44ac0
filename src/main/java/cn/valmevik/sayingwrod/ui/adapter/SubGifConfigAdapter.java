/*
 * Binds resource beans to config rows. Clear, more and extra entries show fixed icons, and a
 * switch entry shows an on or off icon from isSwitchOn. Every other entry loads imgRes through
 * Glide. The VIP badge appears only for VIP beans when the user is not VIP. select marks one row
 * as chosen and also flips that row's switch flag.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class SubGifConfigAdapter extends BaseQuickAdapter<ResourceBean, BaseViewHolder> {

    public SubGifConfigAdapter(ArrayList<ResourceBean> data) {
        super(R.layout.adapter_commom_config, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ResourceBean item) {
        if (item.isClear()) {
            helper.setImageResource(R.id.adapter_common_config_logo, R.mipmap.icon_preview_config_default);

        } else if (item.isMore()) {
            helper.setImageResource(R.id.adapter_common_config_logo, R.mipmap.icon_preview_config_more);
        } else if (item.isExtra()) {
            helper.setImageResource(R.id.adapter_common_config_logo, R.mipmap.icon_preview_config_img_extra);
        } else if (item.isSwitch()) {
            if (item.isSwitchOn())
                helper.setImageResource(R.id.adapter_common_config_logo, R.mipmap.icon_preview_config_img_videoswitch_on);
            else
                helper.setImageResource(R.id.adapter_common_config_logo, R.mipmap.icon_preview_config_img_videoswitch_off);

        } else {

            // Caches all Glide results on disk and shows the default image while loading and when
            // a load fails.
            RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.icon_img_default)
                    .error(R.mipmap.icon_img_default);

            Glide.with(mContext).load(item.imgRes()).apply(options).into((ImageView) helper.getView(R.id.adapter_common_config_logo));
        }

        helper.setGone(R.id.adapter_common_config_vip, item.isVip() && !LoginLogic.isVip());


        helper.getView(R.id.adapter_common_config_container).setSelected(item.isSelected());
    }


    /**
     * Only select writes this index, because convert here never records a selected row.
     */
    int lastSelectId = 0;

    public void select(int position) {
        // Only the upper bound is checked before the previous row in range is unselected and
        // redrawn.
        if (position >= getData().size()) return;
        if ((lastSelectId < getData().size() && lastSelectId >= 0)) {
            getData().get(lastSelectId).setSelected(false);
            notifyItemChanged(lastSelectId);
        }
        getData().get(position).setSelected(true);
        // Flips the switch flag on every select, whether or not the bean is a switch. Example:
        // selecting a switch that is off turns it on, and selecting it again turns it off.
        getData().get(position).setSwitchOn(!getData().get(position).isSwitchOn());
        notifyItemChanged(position);
        lastSelectId = position;
    }



}
