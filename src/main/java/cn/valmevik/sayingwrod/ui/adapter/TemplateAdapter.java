/*
 * Binds subtitle style templates to selectable cells. The clear entry shows only its background
 * image; the other entries show three rounded colour swatches from the primary, secondary and
 * third colours. select() moves the selected flag from the position stored in `last` to a new one
 * and redraws both cells. A VIP badge appears on VIP templates while the user is not VIP.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 字幕 --主题模板
 */
public class TemplateAdapter extends BaseQuickAdapter<StyleEnum, BaseViewHolder> {
    /**
     * Position whose selected flag select() clears next; it starts at 0, so the first call always
     * clears row 0.
     */
    int last = 0;

    public TemplateAdapter(int layoutResId, List<StyleEnum> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleEnum item) {
        // The bordered background is set again on every bind, so a reused cell loses the empty
        // background left by the clear entry.
        helper.setBackgroundRes(R.id.adapter_template_container, R.drawable.selector_accent_corner_border8dp_bg);
        if (item == StyleEnum.StyleEnum_clear) {
            helper.setBackgroundRes(R.id.adapter_template_container, 0);
            helper.setGone(R.id.adapter_template_line1_ll, false);
            helper.setGone(R.id.adapter_template_line2_ll, false);
            helper.setGone(R.id.adapter_template_line3_ll, false);
            Glide.with(mContext).load(item.getBg()).into((ImageView) helper.getView(R.id.adapter_template_bg));
        } else {
            helper.setGone(R.id.adapter_template_line1_ll, true);
            helper.setGone(R.id.adapter_template_line2_ll, true);
            helper.setGone(R.id.adapter_template_line3_ll, true);
            //带紧凑圆角的矩形
            GradientDrawable gd1 = new GradientDrawable();
            // Each swatch gets its own rounded drawable with a 4dp radius converted to pixels.
            gd1.setCornerRadius(ScreenUtils.dip2px(mContext, 4f));
            //设置颜色
            gd1.setColor(item.getPrimary());
            helper.getView(R.id.adapter_template_line1).setBackground(gd1);
            //带紧凑圆角的矩形
            GradientDrawable gd2 = new GradientDrawable();
            gd2.setCornerRadius(ScreenUtils.dip2px(mContext, 4f));
            //设置颜色
            gd2.setColor(item.getSecondary());
            helper.getView(R.id.adapter_template_line2).setBackground(gd2);
            //带紧凑圆角的矩形
            GradientDrawable gd3 = new GradientDrawable();
            gd3.setCornerRadius(ScreenUtils.dip2px(mContext, 4f));
            //设置颜色
            gd3.setColor(item.getThird());
            helper.getView(R.id.adapter_template_line3).setBackground(gd3);
            // Removes any background image left in a reused cell by the clear entry.
            helper.setImageDrawable(R.id.adapter_template_bg, null);
        }
        helper.getView(R.id.adapter_template_container).setSelected(item.isSelected());
        // The badge shows only for a VIP template while the user is not VIP.
        helper.setGone(R.id.adapter_template_vip, item.isVip() && !LoginLogic.isVip());
        helper.addOnClickListener(R.id.adapter_template_content);
    }

    /**
     * There is no range check, so both positions must be valid. For example, with `last` 2,
     * select(5) unflags row 2, flags row 5 and redraws both. Selecting the same position again
     * leaves it selected.
     */
    public void select(int position) {
        getData().get(last).setSelected(false);
        getData().get(position).setSelected(true);
        notifyItemChanged(position);
        notifyItemChanged(last);
        last = position;
    }
}
