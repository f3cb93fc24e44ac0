/*
 * Binds FaceBeautyBean items into fixed-size rounded thumbnail cells and tracks which one is
 * selected. Selection is kept in two places that must agree: each bean's selected flag and
 * lastSelectId, the position of the selected row. The select, clear and default-select methods
 * change both together and then ask RecyclerView to rebind the affected rows. convert reads the
 * flag back while binding, drawing the selected background, the optional description, the download
 * mark and a dot for changed values.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.beauty.FaceBeautyBean;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.SystemUtil;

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

public class FaceBeautyAdapter extends BaseQuickAdapter<FaceBeautyBean, BaseViewHolder> {

    /**
     * Position of the selected row, or -1 for none. It starts at 0 and is reset to -1 whenever new
     * data is set, because old positions no longer apply.
     */
    int lastSelectId = 0;
    boolean showDesc = false;
    int itemBg = R.drawable.selector_accent_corner_border8dp_bg;//选中背景

    /**
     * Height-to-width ratio of each cell; the default 1.0 makes cells square.
     */
    float mRatio = 1.0f;
    int itemWidth = SystemUtil.dp2px(45);

    public FaceBeautyAdapter(@Nullable List<FaceBeautyBean> data) {
        super(R.layout.adapter_face_beauty, data);
    }

    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }

    @Override
    public void setNewData(@Nullable List<FaceBeautyBean> data) {
        super.setNewData(data);
        lastSelectId = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, FaceBeautyBean item) {
        //背景
        helper.setBackgroundRes(R.id.adapter_common_config_container, itemBg);

        // Sizes the cell to itemWidth by itemWidth*mRatio, e.g. 45dp by 45dp at ratio 1.0.
        // RatioRelativeLayout gets the same 1:mRatio ratio so its own measuring agrees with the
        // params.
        if (itemWidth != 0) {
            RatioRelativeLayout itemContainer = helper.getView(R.id.adapter_common_config_container);
            ViewGroup.LayoutParams layoutParams = itemContainer.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = (int) (itemWidth * mRatio);
            itemContainer.setRatio(RatioDatumMode.DATUM_AUTO, 1.0f, mRatio);
            itemContainer.setLayoutParams(layoutParams);

        }

        //样式
        ((ImageView) helper.getView(R.id.adapter_common_config_logo)).setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Crops to fill first and then rounds the corners by 8dp, so the corners are cut on the
        // cropped frame rather than on the source image.
        Glide.with(mContext).load(item.imgRes())
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(8)))))

                .into((ImageView)helper.getView(R.id.adapter_common_config_logo));
        int padding = item.contentPadding();
        helper.getView(R.id.adapter_common_config_logo).setPadding(padding, padding, padding, padding);

        //下载
        helper.setGone(R.id.adapter_common_downloaded, !item.isResDownloaded());

        //选中
        if (item.isSelected()) {
            // Binding a selected bean records its position, so lastSelectId follows the data even
            // when flags were set outside the select methods.
            lastSelectId = helper.getLayoutPosition();
        }
        helper.getView(R.id.adapter_common_config_container).setSelected(item.isSelected());

        // setGone(true) makes the description visible; false removes it from the layout.
        if (showDesc) {
            helper.setGone(R.id.adapter_common_desc, true);
            helper.setText(R.id.adapter_common_desc, item.getDesc());
        } else {
            helper.setGone(R.id.adapter_common_desc, false);
        }

        //调参标记
        if (item.intensity == item.initValue) {
            helper.setVisible(R.id.adapter_common_dots, false);
        } else {
            helper.setVisible(R.id.adapter_common_dots, true);
        }

    }

    /**
     * Deselects and rebinds the old row, then selects the new one. A position outside the list
     * only clears the selection: with 4 items and lastSelectId 2, select(5) deselects row 2 and
     * sets lastSelectId to -1.
     */
    public void select(int position) {
        if (position < getData().size() && position >= 0) {

            if (lastSelectId < getData().size() && lastSelectId >= 0) {
                getData().get(lastSelectId).setSelected(false);
                notifyItemChanged(lastSelectId);
            }

            getData().get(position).setSelected(true);
            notifyItemChanged(position);
            lastSelectId = position;

        } else {
            if (lastSelectId < getData().size() && lastSelectId >= 0) {
                getData().get(lastSelectId).setSelected(false);
                notifyItemChanged(lastSelectId);
            }

            lastSelectId = -1;
        }

    }

    /**
     * Finds the position with List.indexOf, so equals decides the match. Nothing happens for null,
     * an empty list, a bean not in the list, or the bean already at lastSelectId.
     */
    public void select(FaceBeautyBean faceBeautyBean) {
        if (faceBeautyBean == null || getData() == null || getData().size() <= 0)
            return;
        int position = getData().indexOf(faceBeautyBean);
        if (position != -1 && lastSelectId != position) {
            faceBeautyBean.setSelected(true);
            if (lastSelectId > -1) {
                getData().get(lastSelectId).setSelected(false);
                notifyItemChanged(lastSelectId);
            }
            notifyItemChanged(position);
            lastSelectId = position;
        }
    }

    public void clearSelect() {
        // The old value is copied before the reset so that row can still be deselected and
        // rebound.
        int temp = lastSelectId;
        lastSelectId = -1;

        if (temp < getData().size() && temp >= 0) {
            getData().get(temp).setSelected(false);
            notifyItemChanged(temp);
        }
    }

    /**
     * Clears the flag on every bean, not only the one at lastSelectId, and redraws the whole list.
     */
    public void clearAllSelect() {
        lastSelectId = -1;
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the selected row, so changes to that bean's fields show without a full refresh.
     * Does nothing when no row is selected.
     */
    public void notifySelectItemChanged() {
        if (lastSelectId < getData().size() && lastSelectId >= 0) {
            notifyItemChanged(lastSelectId);
        }
    }

    /**
     * Makes position the only selected bean by clearing all flags first, then redraws everything.
     * A position out of range changes nothing.
     */
    public void setDefaultSelect(int position) {
        if (position < getData().size() && position >= 0) {

            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setSelected(false);

            }
            getData().get(position).setSelected(true);
            notifyDataSetChanged();
            lastSelectId = position;
        }
    }
}
