/*
 * Horizontal variant of the config list, with the same single-selection bookkeeping in select and
 * clearSelect as CommonConfigAdapter. It differs in four ways: the background is fixed, the more
 * and extra icons are also cropped with 8dp rounded corners, a VIP badge takes the place of the
 * download marker, and there is no description. Images load through Glide with the App.instance
 * context instead of the adapter's context, so the requests follow the application's lifecycle
 * rather than a screen's.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommonConfigHorizAdapter<T extends CommonConfigAdapterBean> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Position of the selected row: 0 at the start and -1 after clearSelect. convert also
     * overwrites it whenever a selected item is bound.
     */
    int lastSelectId = 0;

    public CommonConfigHorizAdapter(List<T> data) {
        super(R.layout.adapter_commom_config_horiz, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Reset on each bind because clear items set the background to 0 and holders are recycled.
        helper.setBackgroundRes(R.id.adapter_common_config_container, R.drawable.selector_accent_corner_border8dp_bg);
        if (item.isClear()) {
            // Clear items lose the container background and show the default icon with no crop or
            // corners.
            helper.setBackgroundRes(R.id.adapter_common_config_container, 0);
            Glide.with(App.instance).load(R.mipmap.icon_preview_config_default).into((ImageView) helper.getView(R.id.adapter_common_config_logo));
        } else if (item.isMore()) {
            Glide.with(App.instance).load(R.mipmap.icon_preview_config_more)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(8)))))
                    .into((ImageView) helper.getView(R.id.adapter_common_config_logo));
        } else if (item.isExtra()) {
            Glide.with(App.instance).load(R.mipmap.icon_preview_config_img_extra)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(8)))))
                    .into((ImageView) helper.getView(R.id.adapter_common_config_logo));
        } else {
            Glide.with(App.instance).load(item.imgRes())
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(8)))))
                    .into((ImageView) helper.getView(R.id.adapter_common_config_logo));
        }
        // The bean's padding is applied equally to all four sides of the image.
        int itemPadding = item.contentPadding();
        helper.getView(R.id.adapter_common_config_logo).setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        // VIP badge only for VIP items when the user isn't VIP
        helper.setGone(R.id.adapter_common_config_vip, item.isVip() && !LoginLogic.isVip());
        // Binding keeps lastSelectId in step with selected flags set outside select, for example
        // flags already set in the data list.
        if (item.isSelected()) {
            lastSelectId = helper.getLayoutPosition();
        }
        // The container's selected state mirrors the bean's flag.
        helper.getView(R.id.adapter_common_config_container).setSelected(item.isSelected());
    }

    /**
     * Example: starting with lastSelectId 0, select(3) clears item 0 and redraws it, marks item 3
     * and redraws it, and sets lastSelectId to 3. An out-of-range i does nothing.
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
     * lastSelectId is set to -1 first, and the old row is deselected and redrawn only if its index
     * is still within the data.
     */
    public void clearSelect() {
        int lastId = lastSelectId;
        lastSelectId = -1;
        if (lastId < getData().size() && lastId >= 0) {
            getData().get(lastId).setSelected(false);
            notifyItemChanged(lastId);
        }
    }
}
