/*
 * Adapter for quick duration choices that builds each row's TextView in code instead of inflating
 * a layout, and restyles it on every bind from the item's enable and selected flags. Taps reach
 * the host through BaseQuickAdapter's child-click mechanism on ITEM_ID, and only enabled rows
 * register one. select leaves at most one item flagged.
 */
package cn.valmevik.sayingwrod.view.videotrimmer;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.bean.QuickSelectBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 快选时长（10s、20s、30s、全选）：每项是一个文字按钮，不可用的项置灰且不可点，选中项高亮。
 */
public class QuickSelectRangeAdapter extends BaseQuickAdapter<QuickSelectBean, BaseViewHolder> {

    /**
     * Generated once per process, so that helper.getView and addOnClickListener can find the view
     * built in code.
     */
    private static final int ITEM_ID = View.generateViewId();
    private static final int COLOR_SELECTED = Color.parseColor("#FF3F6B");

    public QuickSelectRangeAdapter(List<QuickSelectBean> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(parent.getContext());
        textView.setId(ITEM_ID);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) (6 * density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Takes the place of inflation: the constructor passes no layout id, so every row comes
        // from here.
        return createBaseViewHolder(textView);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickSelectBean item) {
        TextView textView = helper.getView(ITEM_ID);
        textView.setText(item.getShowName());
        textView.setEnabled(item.isEnable());
        textView.setAlpha(item.isEnable() ? 1f : 0.4f);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(4 * textView.getResources().getDisplayMetrics().density);
        background.setColor(item.isSelected() ? COLOR_SELECTED : Color.parseColor("#33FFFFFF"));
        textView.setBackground(background);
        textView.setTextColor(Color.WHITE);
        if (item.isEnable()) {
            helper.addOnClickListener(ITEM_ID);
        } else {
            // Rows are recycled, so a view that once held an enabled item may still carry its
            // click listener; clearing it here keeps disabled rows from reacting.
            textView.setOnClickListener(null);
            textView.setClickable(false);
        }
    }

    public void select(int position) {
        for (int i = 0; i < getData().size(); i++) {
            // Every item is rewritten: position -1, or any index outside the list, leaves none
            // selected.
            getData().get(i).setSelected(i == position);
        }
        // Rebinds all rows so that the old highlight goes away as well.
        notifyDataSetChanged();
    }

    public void selectNone() {
        select(-1);
    }
}
