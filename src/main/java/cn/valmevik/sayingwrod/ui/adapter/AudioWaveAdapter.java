/*
 * Shows wave color choices as rows and keeps one marked selected. The clear entry hides the four
 * wave bars and shows a default icon. Every other entry shows four rounded bars filled with its
 * color over black. Selection lives on the items themselves: select moves it from the index in
 * last to a new index and refreshes both rows, and convert reads it back into the container's
 * selected state.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.WaveColorEnum;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AudioWaveAdapter extends BaseQuickAdapter<WaveColorEnum, BaseViewHolder> {

    /**
     * Index of the currently selected item. It starts at 0, so the first select call clears item 0
     * whether or not it was selected.
     */
    int last = 0;

    public AudioWaveAdapter(int resID, List<WaveColorEnum> data) {
        super(resID, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final WaveColorEnum item) {
        // Sets the bordered background first so that a recycled row that last showed the clear
        // entry gets its border back; the clear branch removes it again.
        helper.setBackgroundRes(R.id.adapter_template_container, R.drawable.selector_accent_corner_border8dp_bg);

        if (item == WaveColorEnum.color_clear) {
            ((ImageView) helper.getView(R.id.adapter_template_bg)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            helper.setBackgroundRes(R.id.adapter_template_container, 0);
            // The flag passed to setGone means visible, so false hides each bar row and true in
            // the other branch shows it.
            helper.setGone(R.id.adapter_template_line1_ll, false);
            helper.setGone(R.id.adapter_template_line2_ll, false);
            helper.setGone(R.id.adapter_template_line3_ll, false);
            helper.setGone(R.id.adapter_template_line4_ll, false);

            Glide.with(mContext).load(R.mipmap.icon_preview_config_default).into((ImageView) helper.getView(R.id.adapter_template_bg));
        } else {
            ((ImageView) helper.getView(R.id.adapter_template_bg)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            helper.setGone(R.id.adapter_template_line1_ll, true);
            helper.setGone(R.id.adapter_template_line2_ll, true);
            helper.setGone(R.id.adapter_template_line3_ll, true);
            helper.setGone(R.id.adapter_template_line4_ll, true);

            // Each bar gets its own GradientDrawable with a 4 dp corner radius and the item's
            // color, rather than one instance shared by four views.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(ScreenUtils.dip2px(mContext, 4));
            gradientDrawable.setColor(item.getColor());
            helper.getView(R.id.adapter_template_line1).setBackground(gradientDrawable);

            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadius(ScreenUtils.dip2px(mContext, 4));
            gradientDrawable2.setColor(item.getColor());
            helper.getView(R.id.adapter_template_line2).setBackground(gradientDrawable2);

            GradientDrawable gradientDrawable3 = new GradientDrawable();
            gradientDrawable3.setCornerRadius(ScreenUtils.dip2px(mContext, 4));
            gradientDrawable3.setColor(item.getColor());
            helper.getView(R.id.adapter_template_line3).setBackground(gradientDrawable3);

            GradientDrawable gradientDrawable4 = new GradientDrawable();
            gradientDrawable4.setCornerRadius(ScreenUtils.dip2px(mContext, 4));
            gradientDrawable4.setColor(item.getColor());
            helper.getView(R.id.adapter_template_line4).setBackground(gradientDrawable4);

            Glide.with(mContext).load(new ColorDrawable(Color.BLACK)).into((ImageView) helper.getView(R.id.adapter_template_bg));
        }

        helper.getView(R.id.adapter_template_container).setSelected(item.isSelected());

        // The VIP badge shows only for a VIP item when LoginLogic reports that the user is not
        // VIP.
        if (item.isVip() && !LoginLogic.isVip()) {
            helper.setGone(R.id.adapter_template_vip, true);
        } else {
            helper.setGone(R.id.adapter_template_vip, false);
        }

        // Taps on the content view reach the adapter's item-child click listener, not an item
        // click listener.
        helper.addOnClickListener(R.id.adapter_template_content);
    }


    /**
     * Clears the old item, marks the new one and refreshes both rows. For example, with last = 0,
     * select(3) unmarks item 0, marks item 3 and sets last to 3. If pos equals last the item ends
     * selected, since it is cleared and then set. Both indexes must be within the data.
     */
    public void select(final int pos) {
        getData().get(last).setSelected(false);
        getData().get(pos).setSelected(true);
        this.notifyItemChanged(pos);
        this.notifyItemChanged(last);
        last = pos;
    }
}
