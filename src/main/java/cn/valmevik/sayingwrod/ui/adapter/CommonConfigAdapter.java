/*
 * Grid of config options (CommonConfigAdapterBean) with single selection tracked through
 * lastSelectId. convert draws one of four images: a default icon for a clear item, which also
 * loses its background, fixed icons for more and extra items, or the item's own image,
 * center-cropped with 8dp corners. It also sets the padding, a marker for resources that are not
 * downloaded, and an optional description. select, clearSelect, clearAllSelect and
 * setDefaultSelect change the beans' selected flags and lastSelectId, then notify the affected
 * rows so that convert redraws them.
 */
package cn.valmevik.sayingwrod.ui.adapter;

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

public class CommonConfigAdapter<T extends CommonConfigAdapterBean> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Position of the selected row: 0 at the start and -1 after a clear. convert also overwrites
     * it whenever a selected item is bound, so it follows the last selected row drawn.
     */
    int lastSelectId = 0;
    boolean showDesc=false;
    /**
     * Background drawable for every item container; the two- and three-argument constructors
     * replace it.
     */
    int itemBg =R.drawable.selector_accent_corner_border8dp_bg;

    public CommonConfigAdapter(List<T> data) {
        super(R.layout.adapter_commom_config, data);
    }

    public CommonConfigAdapter(List<T> data,int itembg) {
        super(R.layout.adapter_commom_config, data);
        this.itemBg=itembg;
    }
    public CommonConfigAdapter(List<T> data,int itembg,boolean showDesc) {
        super(R.layout.adapter_commom_config, data);
        this.itemBg=itembg;
        this.showDesc=showDesc;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Set on every bind because a recycled holder may come from a clear row, whose background
        // was set to 0.
        helper.setBackgroundRes(R.id.adapter_common_config_container,itemBg);
        if (item.isClear()) {
            ((ImageView)helper.getView(R.id.adapter_common_config_logo)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            helper.setBackgroundRes(R.id.adapter_common_config_container,0);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_default).into((ImageView) helper.getView(R.id.adapter_common_config_logo));
        } else if (item.isMore()) {
            ((ImageView)helper.getView(R.id.adapter_common_config_logo)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_more).into((ImageView) helper.getView(R.id.adapter_common_config_logo));
        }else  if (item.isExtra()) {
            ((ImageView)helper.getView(R.id.adapter_common_config_logo)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_img_extra).into((ImageView) helper.getView(R.id.adapter_common_config_logo));
        } else {
            ((ImageView)helper.getView(R.id.adapter_common_config_logo)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(item.imgRes())
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(8)))))
                    .into((ImageView) helper.getView(R.id.adapter_common_config_logo));
        }
        // The bean's padding is applied equally to all four sides of the image.
        int itemPadding = item.contentPadding();
        helper.getView(R.id.adapter_common_config_logo).setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        // setGone(true) shows the view, so the marker appears only when the item's resource is not
        // downloaded.
        helper.setGone(R.id.adapter_common_downloaded,!item.isResDownloaded());
        if (item.isSelected()) {
            lastSelectId = helper.getLayoutPosition();
        }
        helper.getView(R.id.adapter_common_config_container).setSelected(item.isSelected());
        if (showDesc) {
            helper.setGone(R.id.adapter_common_desc,true);
            helper.setText(R.id.adapter_common_desc, item.getDesc());
        }else  {
            helper.setGone(R.id.adapter_common_desc,false);
        }
    }

    /**
     * Example: with lastSelectId 2, select(5) clears item 2 and redraws it, marks item 5 and
     * redraws it, and sets lastSelectId to 5. An out-of-range i does nothing, and a lastSelectId
     * of -1 skips the deselect step.
     */
    public void select(int i) {
        if (i >= getData().size() || i < 0)
            return;
        if (lastSelectId < getData().size() && lastSelectId >= 0) {
            getData().get(lastSelectId).setSelected(false);
            notifyItemChanged(lastSelectId);
        }
        getData().get(i).setSelected(true);
        notifyItemChanged(i);
        lastSelectId = i;
    }

    /**
     * The item is found with indexOf, which uses equals; nothing happens if it is absent or
     * already sits at lastSelectId.
     */
    public void select(T item) {
        if (item == null || getData() == null || getData().size() <= 0)
            return;
        int i = getData().indexOf(item);
        if (i != -1 && lastSelectId != i) {
            item.setSelected(true);
            if (lastSelectId < getData().size() && lastSelectId >= 0) {
                getData().get(lastSelectId).setSelected(false);
                notifyItemChanged(lastSelectId);
            }
            notifyItemChanged(i);
            lastSelectId = i;
        }
    }

    /**
     * Only the tracked row is deselected, and rows flagged selected elsewhere stay flagged.
     * lastSelectId becomes -1 even when the old index was out of range.
     */
    public void clearSelect() {
        int lastId = lastSelectId;
        lastSelectId = -1;
        if (lastId < getData().size() && lastId >= 0) {
            getData().get(lastId).setSelected(false);
            notifyItemChanged(lastId);
        }
    }

    /**
     * Clears every flag and redraws all rows, instead of just the tracked one.
     */
    public void clearAllSelect() {
        lastSelectId = -1;
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Works like clearAllSelect followed by marking one row; an out-of-range position leaves every
     * flag unchanged.
     */
    public void setDefaultSelect(int position) {
        if (position >= getData().size() || position < 0)
            return;
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelected(false);
        }
        getData().get(position).setSelected(true);
        notifyDataSetChanged();
        lastSelectId = position;
    }
}
