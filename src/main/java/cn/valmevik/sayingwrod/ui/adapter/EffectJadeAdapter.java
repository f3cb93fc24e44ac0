/*
 * Shows jade subtitle effects as image tiles. The clear and extra tiles show fixed icons and every
 * other tile loads getResName through Glide. The row holder is stored as a tag on each icon for
 * click handling. A single selection is tracked in lastSelectId, which both binding and select
 * update and which getLastSelectId exposes.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EffectJadeAdapter extends BaseQuickAdapter<JadeSubtitleBean, BaseViewHolder> {
    int lastSelectId = 0;

    public EffectJadeAdapter(List<JadeSubtitleBean> data) {
        super(R.layout.adapter_effectjade, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JadeSubtitleBean item) {
        // The bordered background is reset on every bind because views are recycled; the clear and
        // extra tiles then set it to none.
        helper.setBackgroundRes(R.id.adapter_subfont_container, R.drawable.selector_accent_corner_border8dp_bg);
        if (item.isClear()) {
            helper.setBackgroundRes(R.id.adapter_subfont_container,0);
            Glide.with(mContext)
                    .load(R.mipmap.icon_preview_config_default)
                    .into((ImageView) helper.getView(R.id.adapter_subfont_iv));
        } else if (item.isExtra()) {
            helper.setBackgroundRes(R.id.adapter_subfont_container,0);
            Glide.with(mContext)
                    .load(R.mipmap.icon_preview_config_img_extra)
                    .into((ImageView) helper.getView(R.id.adapter_subfont_iv));
        }else {
            // For ordinary effects, the value of getResName is passed to Glide as the image to
            // load.
            Glide.with(mContext)
                    .load(item.getResName())
                    .into((ImageView) helper.getView(R.id.adapter_subfont_iv));
        }
        helper.getView(R.id.adapter_subfont_container).setSelected(item.isSelected());
        // The holder is stored on the icon view under a layout resource id as the tag key, so a
        // click handler can get the row's holder back from the clicked view.
        helper.setTag(R.id.adapter_subfont_iv, R.layout.adapter_subfont_item, helper);
        helper.addOnClickListener(R.id.adapter_subfont_iv);
        // Binding a selected row records its position, so select later unselects that row.
        if (item.isSelected()) {
            lastSelectId = helper.getLayoutPosition();
        }

    }

    /**
     * 当前选中的item索引
     *
     * @param pos
     */
    public void select(int pos) {
        // An out-of-range position is ignored and leaves the selection unchanged.
        if (pos >= getData().size() || pos < 0)
            return;
        if (lastSelectId < getData().size() && lastSelectId >= 0) {
            getData().get(lastSelectId).setSelected(false);
            notifyItemChanged(lastSelectId);
        }
        getData().get(pos).setSelected(true);
        notifyItemChanged(pos);
        lastSelectId = pos;
    }

    /**
     * Returns the position from the latest select call or from the last selected row that was
     * bound, whichever happened later.
     */
    public int getLastSelectId() {
        return lastSelectId;
    }
}
