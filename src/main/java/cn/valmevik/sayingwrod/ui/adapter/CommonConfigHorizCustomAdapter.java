/*
 * Binds a horizontal list of configuration tiles. Each tile loads either a fixed icon for the
 * clear, more and extra entries or the item's own image, and can have a fixed size, an aspect
 * ratio, a chosen background and a caption. Selection is held both in each item's selected flag
 * and in lastSelectId, which is the adapter position of the last selected item. convert refreshes
 * lastSelectId whenever it binds a selected item, and the select, clearSelect, clearAllSelect and
 * setDefaultSelect methods change the flags and then notify either the rows they touched or the
 * whole list. Replacing the data through setNewData resets lastSelectId to -1, so an old position
 * is not deselected in the new list.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.soulwolf.widget.ratiolayout.RatioDatumMode;
import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout;

/**
 * 横向滑动公用自定义图标配置的adapter
 *
 * @param <T> 继承CommonConfigAdapterBean，定义图片资源，和暂存是否选中态
 */
public class CommonConfigHorizCustomAdapter<T extends CommonConfigAdapterBean> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Width in pixels applied to each tile; 0 leaves the layout's own size untouched.
     */
    int itemWidth;
    /**
     * Adapter position of the currently selected item, or -1 for none. It starts at 0, so on a
     * non-empty list the first select call also clears item 0's flag.
     */
    int lastSelectId = 0;
    boolean showDesc = false;
    int itemBg = R.drawable.selector_accent_corner_border8dp_bg;
    /**
     * Height-to-width factor; with itemWidth 200 and mRatio 1.5 a tile is 300 pixels high.
     */
    float mRatio = 1;

    public CommonConfigHorizCustomAdapter(List<T> data, int itemWidth) {
        super(R.layout.adapter_commom_config_horiz_custom, data);
        this.itemWidth = itemWidth;

    }

    /**
     * Takes a float ratio, so a call such as (data, 200, 1.5f) lands here, while two int arguments
     * pick the (data, itemBg, itemWidth) overload below.
     */
    public CommonConfigHorizCustomAdapter(List<T> data, int itemWidth, float ratio) {
        super(R.layout.adapter_commom_config_horiz_custom, data);
        this.itemWidth = itemWidth;
        this.mRatio = ratio;
    }

    public CommonConfigHorizCustomAdapter(List<T> data, int itemBg, int itemWidth) {
        super(R.layout.adapter_commom_config_horiz_custom, data);
        this.itemBg = itemBg;
        this.itemWidth = itemWidth;
    }

    public CommonConfigHorizCustomAdapter(List<T> data, int itemBg, boolean showDesc, int itemWidth) {
        super(R.layout.adapter_commom_config_horiz_custom, data);
        this.itemBg = itemBg;
        this.showDesc = showDesc;
        this.itemWidth = itemWidth;
    }

    /**
     * Takes effect on the next bind; no refresh is requested here.
     */
    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }

    @Override
    public void setNewData(List<T> data) {
        super.setNewData(data);
        // Runs after the superclass swaps the list, so the old position is dropped and convert can
        // record a new one as selected items bind.
        lastSelectId = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, final T item) {
        helper.setBackgroundRes(R.id.adapter_common_config_container, itemBg);
        // Both the layout params and the RatioRelativeLayout ratio are set, so the tile keeps a
        // width to height of 1 to mRatio.
        if (itemWidth != 0) {
            RatioRelativeLayout container = helper.getView(R.id.adapter_common_config_container);
            ViewGroup.LayoutParams lp = container.getLayoutParams();


            lp.width = itemWidth;
            lp.height = (int) (itemWidth * mRatio);

            container.setRatio(RatioDatumMode.DATUM_AUTO, 1, mRatio);
            container.setLayoutParams(lp);
        }
        if (item.isClear()) {
            //清除配置
            ((ImageView) helper.getView(R.id.adapter_common_config_logo)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The clear entry drops the background set above, so it shows no selection border when
            // selected.
            helper.setBackgroundRes(R.id.adapter_common_config_container, 0);
            Glide.with(mContext)
                    .load(R.mipmap.icon_preview_config_default)
                    .into(((ImageView) helper.getView(R.id.adapter_common_config_logo)));
        } else if (item.isMore()) {
            ((ImageView) helper.getView(R.id.adapter_common_config_logo)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext)
                    .load(R.mipmap.icon_preview_config_more)
                    .into(((ImageView) helper.getView(R.id.adapter_common_config_logo)));
        } else if (item.isExtra()) {
            ((ImageView) helper.getView(R.id.adapter_common_config_logo)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext)
                    .load(R.mipmap.icon_preview_config_img_extra)
                    .into(((ImageView) helper.getView(R.id.adapter_common_config_logo)));
        } else {
            ((ImageView) helper.getView(R.id.adapter_common_config_logo)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Crops to fill the view first and then rounds 8dp corners, so the rounding falls on
            // the visible part of the image.
            Glide.with(mContext)
                    .load(item.imgRes())
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(8)))))
                    .into(((ImageView) helper.getView(R.id.adapter_common_config_logo)));
        }
        final int padding = item.contentPadding();
        helper.getView(R.id.adapter_common_config_logo).setPadding(padding, padding, padding, padding);
        //处理资源下载标识，未下载增加下载标识
        helper.setGone(R.id.adapter_common_downloaded, !item.isResDownloaded());
        // Binding is where lastSelectId learns of selections set directly on the data, such as
        // flags already set before the list is shown.
        if (item.isSelected())
            lastSelectId = helper.getLayoutPosition();
        helper.getView(R.id.adapter_common_config_container).setSelected(item.isSelected());
        // setGone(id, true) makes the caption visible; false hides it as GONE.
        if (showDesc) {
            helper.setGone(R.id.adapter_common_desc, true);
            helper.setText(R.id.adapter_common_desc, item.getDesc());
        } else {
            helper.setGone(R.id.adapter_common_desc, false);
        }
    }

    /**
     * Selects one row by position; any index outside 0 to size-1 clears the current selection
     * instead. Selecting the current row again deselects and reselects it, so it stays selected.
     */
    public void select(int position) {
        //超出可选择范围，清空所有的选中
        if (position >= getData().size() || position < 0) {
            //取消上一个选择
            if (lastSelectId < getData().size() && lastSelectId >= 0) {
                getData().get(lastSelectId).setSelected(false);
                notifyItemChanged(lastSelectId);
            }
            lastSelectId = -1;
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

    /**
     * Finds the item with indexOf, which compares by equals. Items not in the list, and an item
     * already selected at lastSelectId, are ignored; otherwise the previous row is deselected and
     * both rows are refreshed.
     */
    public void select(T entity) {
        if (null == entity || null == getData() || getData().size() <= 0) return;
        int pos = getData().indexOf(entity);
        if (pos == -1) return;
        if (lastSelectId == pos && entity.isSelected()) return;
        entity.setSelected(true);
        if (lastSelectId > -1 && lastSelectId != pos) {
            getData().get(lastSelectId).setSelected(false);
            notifyItemChanged(lastSelectId);
        }
        notifyItemChanged(pos);
        lastSelectId = pos;

    }

    /**
     * Resets lastSelectId before touching the list, so even an out-of-range stored value ends at
     * -1. Only that one row is cleared; other flags stay as they are.
     */
    public void clearSelect() {
        int last = lastSelectId;
        lastSelectId = -1;
        if (last < getData().size() && last >= 0) {
            getData().get(last).setSelected(false);
            notifyItemChanged(last);
        }
    }

    /**
     * Unlike clearSelect, clears every item's flag and redraws the whole list.
     */
    public void clearAllSelect() {
        lastSelectId = -1;
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * An invalid index returns with nothing changed; otherwise exactly one item is left selected.
     */
    public void setDefaultSelect(int defaultPosition) {
        if (defaultPosition >= getData().size() || defaultPosition < 0) {
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelected(false);
        }
        getData().get(defaultPosition).setSelected(true);
        notifyDataSetChanged();
        lastSelectId = defaultPosition;
    }
}
