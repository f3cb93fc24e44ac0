/*
 * Shows grid-layout choices four to a screen width, each cell with the entry's background image
 * and tag. select keeps one entry selected at a time.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.view.bean.template.FramesGongGeEnum;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FramesGongGeAdapter extends BaseQuickAdapter<FramesGongGeEnum, BaseViewHolder> {

    /**
     * Starts at 0, so the first select call also clears and rebinds item 0.
     */
    int lastSelectId = 0;

    public FramesGongGeAdapter(@Nullable List<FramesGongGeEnum> data) {
        super(R.layout.adapte_frames_gong_ge, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FramesGongGeEnum item) {
        LinearLayout ll = helper.getView(R.id.gong_ge_ll);
        // Leaves 12dp side margins and three 21dp gaps between four cells. For example, on a
        // 1080px screen where dp2px gives 36 and 63, (1080-72-189)/4 = 204px.
        int itemWidth = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dp2px(12) * 2 - ScreenUtil.dp2px(21) * 3) / 4;
        ll.getLayoutParams().width = itemWidth;
        helper.setImageResource(R.id.gong_ge_bg_iv, item.getBg());
        helper.getView(R.id.gong_ge_bg_iv).setSelected(item.isSelected());
        helper.setText(R.id.gong_ge_tv, item.getTag());

    }

    public void select(int position) {
        // A position out of range leaves the current selection unchanged.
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
