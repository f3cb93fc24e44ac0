/*
 * Shows a row of photo slots for a video template. Each slot is filled when its asset has an
 * origin path and empty otherwise. convert() draws a slot's number, duration and image, and
 * registers the delete button so the host gets click callbacks. refreshSelectPosition() and
 * getInsertPosition() both find the first empty slot, but only the first one changes the data.
 * refreshSelectPosition() marks that slot selected, redraws the list and scrolls the slot into
 * view through scrollToCenter().
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.BaseAssetBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoTemplatePickPhotoAdapter extends BaseQuickAdapter<BaseAssetBean, BaseViewHolder> {


    public VideoTemplatePickPhotoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseAssetBean item) {
        // The layout position is zero-based, so slot 0 is labelled "1".
        int position = helper.getLayoutPosition();
        helper.setText(R.id.tv_duration, item.getDurationStr());
        helper.setText(R.id.tv_photo_index, (position + 1) + "");
        // The image and the delete button appear only for filled slots, so an empty slot has
        // nothing to delete.
        helper.setVisible(R.id.iv_select_photo, !TextUtils.isEmpty(item.getOriginPath()));
        helper.setVisible(R.id.btn_delete, !TextUtils.isEmpty(item.getOriginPath()));

        FrameLayout fl_photo_container = helper.getView(R.id.fl_photo_container);
        fl_photo_container.setSelected(item.isSelect());

        if (!TextUtils.isEmpty(item.getOriginPath())) {
            // Disk caching is off, so the picked local file is read again on each bind.
            RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).placeholder(R.mipmap.icon_img_default);
            Glide.with(mContext).load(item.getOriginPath()).apply(options).into((ImageView) helper.getView(R.id.iv_select_photo));
        }
        helper.addOnClickListener(R.id.btn_delete);
    }


    /**
     * Clears every selection flag, then selects the first empty slot and returns its index. If
     * every slot is filled it returns -1 and selects nothing. Example: paths [a, "", ""] select
     * and return 1. The list is redrawn on both paths.
     */
    public int refreshSelectPosition() {
        for (BaseAssetBean assetBean : getData()) {
            assetBean.setSelect(false);
        }
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.isEmpty(getData().get(i).getOriginPath())) {
                getData().get(i).setSelect(true);
                scrollToCenter(i);
                notifyDataSetChanged();
                return i;
            }
        }
        notifyDataSetChanged();
        return -1;
    }


    /**
     * Runs the same first-empty-slot search as refreshSelectPosition, but changes no flags, does
     * not scroll and does not redraw.
     */
    public int getInsertPosition() {
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.isEmpty(getData().get(i).getOriginPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scrolls by the distance between the item's left edge and the left edge it would have if
     * centred in the screen width. Example: a screen 1080 wide and an item 200 wide give a target
     * of 440. An item at left 700 then scrolls by 260. If the item has no view yet, it only
     * scrolls that position into view.
     */
    private void scrollToCenter(int index) {
        View view = getViewByPosition(index, R.id.cl_container);
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        if (view != null) {
            final int itemWidth = view.getWidth();
            int itemLeft = view.getLeft();
            int left = screenWidth / 2 - itemWidth / 2;
            int offset = itemLeft - left;
            getRecyclerView().smoothScrollBy(offset, 0);
        } else {
            getRecyclerView().smoothScrollToPosition(index);
        }
    }

    /**
     * Builds a new list of the filled slots, in slot order, on each call.
     */
    public List<BaseAssetBean> getSelectData() {
        List<BaseAssetBean> assetBeanList = new ArrayList<>();
        for (BaseAssetBean assetBean : getData()) {
            if (!TextUtils.isEmpty(assetBean.getOriginPath())) {
                assetBeanList.add(assetBean);
            }
        }
        return assetBeanList;
    }


    public int getSelectSize() {
        return getSelectData().size();
    }

}
