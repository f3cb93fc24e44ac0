/*
 * Binds a compact horizontal list of configuration tiles with a fixed 4dp-bordered selectable
 * background, 1dp padding and the same clear, more and extra icons, loading images through the
 * application context. Selection lives in each item's flag plus lastSelectId. convert updates
 * lastSelectId when it binds a selected item, and the select and clearSelect methods move it,
 * refreshing only the affected rows.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 横向滑动公用小配置的adapter
 *
 * @param <T> 继承CommonConfigAdapterBean，定义图片资源，和暂存是否选中态
 */
public class CommonConfigHorizSmallAdapter<T extends CommonConfigAdapterBean> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Position of the last selected row. It starts at 0 and only clearSelect sets it to -1, as
     * this class does not reset it when the data is replaced.
     */
    int lastSelectId = 0;

    public CommonConfigHorizSmallAdapter(List<T> data) {
        super(R.layout.adapter_commom_config_horiz_small, data);
    }

    /**
     * 这里的资源可以是普通的图片资源，也可以是自定义的配置类型，需要做判断，然后选择对应的图标显示到list中
     */
    @Override
    protected void convert(BaseViewHolder helper, final T item) {
        // Set on every bind because a recycled view may still carry the removed background of a
        // clear entry.
        helper.setBackgroundRes(R.id.adapter_common_config_container, R.drawable.selector_accent_corner_border4dp_bg);
        if (item.isClear()) {
            //清除配置
            helper.setBackgroundRes(R.id.adapter_common_config_container, 0);
            Glide.with(App.instance)
                    .load(R.mipmap.icon_preview_config_default)
                    .into(((ImageView) helper.getView(R.id.adapter_common_config_logo)));
        } else if (item.isMore()) {
            Glide.with(App.instance)
                    .load(R.mipmap.icon_preview_config_more)
                    .into(((ImageView) helper.getView(R.id.adapter_common_config_logo)));
        } else if (item.isExtra()) {
            Glide.with(App.instance)
                    .load(R.mipmap.icon_preview_config_img_extra)
                    .into(((ImageView) helper.getView(R.id.adapter_common_config_logo)));
        } else {
            // Only rounds 4dp corners, with no crop step, unlike the larger custom tiles.
            Glide.with(App.instance)
                    .load(item.imgRes())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(4))))
                    .into(((ImageView) helper.getView(R.id.adapter_common_config_logo)));
        }
        final int padding = ScreenUtils.dp2px(1);
        helper.getView(R.id.adapter_common_config_logo).setPadding(padding, padding, padding, padding);
        // Records selections already present in the data when the row binds.
        if (item.isSelected())
            lastSelectId = helper.getLayoutPosition();
        helper.getView(R.id.adapter_common_config_container).setSelected(item.isSelected());
    }

    /**
     * Out-of-range positions deselect the previous row but leave lastSelectId unchanged, so it
     * still points at that row.
     */
    public void select(int position) {
        //超出可选择范围，取消上一个选择
        if (position >= getData().size() || position < 0) {
            //取消上一个选择
            if (lastSelectId < getData().size() && lastSelectId >= 0) {
                getData().get(lastSelectId).setSelected(false);
                notifyItemChanged(lastSelectId);
            }
            return;
        }

        //取消上一个选择
        if (lastSelectId < getData().size() && lastSelectId >= 0) {
            getData().get(lastSelectId).setSelected(false);
            notifyItemChanged(lastSelectId);
        }
        //开始选择这一个
        getData().get(position).setSelected(true);
        notifyItemChanged(position);
        //记录当前的选择
        lastSelectId = position;
    }

    public void select(T data) {
        if (null == data || null == getData() || getData().size() <= 0) return;
        int pos = getData().indexOf(data);
        // Ignores items not in the list and a repeat select of the row that is already selected.
        if (pos == -1 || (lastSelectId == pos && data.isSelected())) return;
        data.setSelected(true);
        // The upper bound check keeps a stored position from indexing past a list that has since
        // become shorter.
        if (lastSelectId > -1 && lastSelectId < getData().size() && lastSelectId != pos) {
            getData().get(lastSelectId).setSelected(false);
            notifyItemChanged(lastSelectId);
        }
        notifyItemChanged(pos);
        lastSelectId = pos;
    }

    /**
     * Clears only the tracked row and leaves lastSelectId at -1.
     */
    public void clearSelect() {
        int last = lastSelectId;
        lastSelectId = -1;
        if (last < getData().size() && last >= 0) {
            getData().get(last).setSelected(false);
            notifyItemChanged(last);
        }
    }
}
