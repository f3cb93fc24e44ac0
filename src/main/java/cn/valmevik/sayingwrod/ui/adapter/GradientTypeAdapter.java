/*
 * Lists one entry per GradientType, each wrapped in a fresh GradientColor, and highlights the
 * entry whose type equals the selected type.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.bean.template.GradientColor;
import cn.valmevik.sayingwrod.view.bean.template.GradientType;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 字幕 --渐变类型选择，每种GradientType一项，选中项按类型比较
 */
public class GradientTypeAdapter extends BaseQuickAdapter<GradientColor, BaseViewHolder> {
    private GradientType selectedType;

    public GradientTypeAdapter(GradientType selectedType) {
        super(R.layout.adapter_gradient_type, buildTypes());
        // A null starting type falls back to CLEAR, so the selection is set after construction.
        this.selectedType = selectedType == null ? GradientType.CLEAR : selectedType;
    }

    private static List<GradientColor> buildTypes() {
        List<GradientColor> list = new ArrayList<>();
        for (GradientType type : GradientType.values()) {
            list.add(new GradientColor(type));
        }
        return list;
    }

    public void setSelectedColor(GradientColor gradientColor) {
        // Null input keeps the previous selection; like the constructor, this does not redraw, so
        // the caller refreshes the list.
        if (gradientColor != null) {
            this.selectedType = gradientColor.getType();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, GradientColor item) {
        helper.setText(R.id.adapter_gradient_type_tv, item.getType().name);
        // Matches by enum identity, because the listed wrappers are built here and are distinct
        // objects from any the caller passes in.
        helper.getView(R.id.adapter_gradient_type_tv).setSelected(item.getType() == selectedType);
    }
}
