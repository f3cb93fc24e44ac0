/*
 * Shows font choices for lyrics as tiles: clear and extra entries use fixed icons without the
 * border background, a more entry uses its own icon with the border, and ordinary fonts load their
 * image through Glide with full disk caching. Selection is one index in lastSelectId; select
 * clears the flag on that item, sets it on the new one and redraws only those two rows, and
 * convert copies each item's flag into the container's selected state.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.FontBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LyricsFontAdapter extends BaseQuickAdapter<FontBean, BaseViewHolder> {
    public LyricsFontAdapter(List<FontBean> data) {
        super(R.layout.adapter_commom_config, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FontBean item) {
        // The border background is set first on every bind and then removed for clear and extra,
        // so a recycled tile regains it for an ordinary font.
        helper.setBackgroundRes(R.id.adapter_common_config_container, R.drawable.selector_accent_corner_border8dp_bg);

        // Checks run in order, so an item flagged both clear and extra is drawn as clear.
        if (item.isClear()) {
            helper.setBackgroundRes(R.id.adapter_common_config_container, 0);
            helper.setImageResource(R.id.adapter_common_config_logo, R.mipmap.icon_preview_config_default);
        } else if (item.isExtra()) {
            helper.setBackgroundRes(R.id.adapter_common_config_container, 0);
            helper.setImageResource(R.id.adapter_common_config_logo, R.mipmap.icon_preview_config_img_extra);
        } else if (item.isMore()) {
            helper.setImageResource(R.id.adapter_common_config_logo, R.mipmap.icon_preview_config_more);
        } else {
            RequestOptions options = RequestOptions
                    .diskCacheStrategyOf(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.icon_img_default)
                    .error(R.mipmap.icon_img_default);

            Glide.with(App.instance)
                    .load(item.imgRes())
                    .apply(options)
                    .into((ImageView) helper.getView(R.id.adapter_common_config_logo));
        }

        helper.getView(R.id.adapter_common_config_container).setSelected(item.isSelected());
    }

    /**
     * Starts at 0, so the first select clears item 0's flag even if it was never set.
     */
    int lastSelectId = 0;

    public void select(int index) {
        // An out-of-range index is ignored and the current selection stays.
        if (index >= getData().size() || index < 0) {
            return;
        }
        // The stored index is range-checked on its own because the list may have shrunk since it
        // was saved.
        if (lastSelectId < getData().size() && lastSelectId >= 0) {
            getData().get(lastSelectId).setSelected(false);
            notifyItemChanged(lastSelectId);
        }
        getData().get(index).setSelected(true);
        notifyItemChanged(index);
        lastSelectId = index;
    }
}
