/*
 * Shows aspect-ratio choices four to a screen width, each with its background image and tag.
 * select moves a single selection between them.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.view.bean.template.FramesRatioEnum;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FramesRatioAdapter extends BaseQuickAdapter<FramesRatioEnum, BaseViewHolder> {

    /**
     * Starts at 0, so the first select also deselects and rebinds item 0.
     */
    int lastSelectId = 0;

    public FramesRatioAdapter(@Nullable List<FramesRatioEnum> data) {
        super(R.layout.adapte_frames_ratio, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FramesRatioEnum item) {
        LinearLayout ll = helper.getView(R.id.ratio_ll);
        // Same width split as the grid cells: screen width minus 2×12dp margins and 3×21dp gaps,
        // divided by 4 with integer division.
        int itemWidth = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dp2px(12) * 2 - ScreenUtil.dp2px(21) * 3) / 4;
        ll.getLayoutParams().width = itemWidth;
        helper.setImageResource(R.id.ratio_bg_iv, item.getBg());
        helper.getView(R.id.ratio_bg_iv).setSelected(item.isSelected());
        helper.setText(R.id.ratio_tv, item.getTag());

    }

    public void select(int position) {
        // Out-of-range positions are ignored, and the old row is cleared before the new one is
        // marked.
        if (position < getData().size() && position >= 0) {

            if (lastSelectId < getData().size() && lastSelectId >= 0) {
                getData().get(lastSelectId).setSelected(false);
                notifyItemChanged(lastSelectId);
            }

            getData().get(position).setSelected(true);
            notifyItemChanged(position);
            lastSelectId = position;

        }

    }

}
