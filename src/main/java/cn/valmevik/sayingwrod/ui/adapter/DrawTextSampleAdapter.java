/*
 * Shows text-drawing samples as tiles. The clear, more and extra tiles show fixed icons, and every
 * other sample renders a live DrawTextSampleView preview. Each tile gets a VIP badge and a
 * selected state. A single selection is tracked in lastSelectId, which both binding and select
 * update.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.view.DrawTextSampleView;
import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DrawTextSampleAdapter extends BaseQuickAdapter<DrawTextSampleBean, BaseViewHolder> {
    int lastSelectId = 0;

    public DrawTextSampleAdapter(List<DrawTextSampleBean> data) {
        super(R.layout.adapter_drawtext_sample, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DrawTextSampleBean item) {
        // The bordered background is reset on every bind because views are recycled; the clear and
        // extra tiles then remove it, while the more tile keeps it.
        helper.setBackgroundRes(R.id.adapter_drawsample_container, R.drawable.selector_accent_corner_border8dp_bg);
        if (item.isClear()) {
            helper.setBackgroundRes(R.id.adapter_drawsample_container, 0);
            // Icon tiles hide the preview view and show the plain image view instead.
            helper.setGone(R.id.adapter_drawsample_img, false);
            helper.setGone(R.id.adapter_drawsample_bg, true);
            Glide.with(App.instance).load(R.mipmap.icon_preview_config_default).into((ImageView) helper.getView(R.id.adapter_drawsample_bg));
        } else if (item.isMore()) {
            helper.setGone(R.id.adapter_drawsample_img, false);
            helper.setGone(R.id.adapter_drawsample_bg, true);
            Glide.with(App.instance).load(R.mipmap.icon_preview_config_more).into((ImageView) helper.getView(R.id.adapter_drawsample_bg));
        } else if (item.isExtra()) {
            helper.setBackgroundRes(R.id.adapter_drawsample_container, 0);
            helper.setGone(R.id.adapter_drawsample_img, false);
            helper.setGone(R.id.adapter_drawsample_bg, true);
            Glide.with(App.instance).load(R.mipmap.icon_star).into((ImageView) helper.getView(R.id.adapter_drawsample_bg));
        } else {
            // Sample tiles do the reverse, and the preview is explicitly made visible again after
            // being hidden for an icon tile.
            helper.setGone(R.id.adapter_drawsample_bg, false);
            DrawTextSampleView drawSampleView = helper.getView(R.id.adapter_drawsample_img);
            drawSampleView.setVisibility(View.VISIBLE);
            drawSampleView.setBean(item);
        }
        helper.setGone(R.id.adapter_drawsample_vip, item.isVip() && !LoginLogic.isVip());
        // Binding a row whose item is already selected records its position, so the next select
        // unselects that row.
        if (item.isSelected())
            lastSelectId = helper.getLayoutPosition();
        helper.getView(R.id.adapter_drawsample_container).setSelected(item.isSelected());
    }

    /**
     * 选择当前item
     *
     * @param pos
     */
    public void select(int pos) {
        // An out-of-range position is ignored and leaves the selection unchanged.
        if (pos >= getData().size() || pos < 0)
            return;
        // The previous row is cleared only if its index is still inside the list, for example
        // after the data has shrunk.
        if (lastSelectId < getData().size() && lastSelectId >= 0) {
            getData().get(lastSelectId).setSelected(false);
            notifyItemChanged(lastSelectId);
        }
        getData().get(pos).setSelected(true);
        notifyItemChanged(pos);
        lastSelectId = pos;
    }
}
