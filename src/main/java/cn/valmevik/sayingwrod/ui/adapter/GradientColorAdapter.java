/*
 * Shows a palette of colour swatches built once from ColorEnum, draws each as a rounded rectangle,
 * and marks the swatch equal to the selected colour as selected.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.drawable.GradientDrawable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 字幕 --渐变起止颜色选择，色板取自ColorEnum的纯色项
 */
public class GradientColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int selectedColor;

    public GradientColorAdapter() {
        super(R.layout.adapter_gradient_color, buildColors());
    }

    private static List<Integer> buildColors() {
        List<Integer> list = new ArrayList<>();
        for (ColorEnum colorEnum : ColorEnum.values()) {
            // Skips the clear entry and every entry flagged extra, so only plain colours enter the
            // palette.
            if (colorEnum != ColorEnum.Color_clear && !colorEnum.isExtra()) {
                list.add(colorEnum.getColorValue());
            }
        }
        return list;
    }

    /**
     * Only stores the value; the caller must refresh the list for the highlight to move.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ScreenUtils.dip2px(mContext, 4f));
        drawable.setColor(item);
        helper.getView(R.id.adapter_gradient_color).setBackground(drawable);
        // item is an Integer and is unboxed against the int field, so the match is by value; for
        // example, 0xFFFF0000 matches a selected 0xFFFF0000.
        helper.getView(R.id.adapter_gradient_color_container).setSelected(item == selectedColor);
    }
}
