/*
 * Shows a row of photo slots, each either filled (non-empty origin path, showing a thumbnail and a
 * delete button) or empty (showing a letter label). Slots alternate between two text colors and
 * two foreground selectors by position parity. The selection flag in each bean is shared state:
 * refreshSelectPosition clears every flag, marks the first empty slot and scrolls it toward the
 * screen center, and convert reflects the flag through the container's selected state.
 * getInsertPosition finds that same slot without changing anything, while getSelectData and
 * getSelectSize collect the filled slots.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MultiFaceImgAssetBean;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectedAdapter extends BaseQuickAdapter<MultiFaceImgAssetBean, BaseViewHolder> {

    /**
     * Labels for the first six positions; convert sets no label text for positions from six on.
     */
    private String[] letter = new String[]{"A", "B", "C", "D", "E", "F"};
    /**
     * Both arrays are indexed by position % 2, so even positions take the first entry and odd
     * positions the second; for example position 3 gives 3 % 2 = 1, the blue color and blue
     * selector.
     */
    private int[] colorRes = new int[]{R.color.colorAccent, R.color.blue_a2dfff};
    private int[] bgRes = new int[]{R.drawable.selector_pick_photo_bg, R.drawable.selector_pick_photo_bg_blue};

    public ImageSelectedAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, MultiFaceImgAssetBean item) {
        // The layout position, not any bean field, picks both the letter and the alternating
        // style, so labels follow on-screen order.
        int position = helper.getLayoutPosition();
        if (position < letter.length) {
            helper.setText(R.id.tv_duration, letter[position]);
            helper.setText(R.id.tv_photo_index, letter[position]);
        }
        Resources resources = mContext.getResources();
        helper.setTextColor(R.id.tv_duration, resources.getColor(colorRes[position % 2]));
        ((FrameLayout) helper.getView(R.id.fl_photo_container)).setForeground(mContext.getResources().getDrawable(bgRes[position % 2]));
        // An empty origin path marks an unfilled slot that shows only its letter; once a path is
        // set, the thumbnail and delete button appear instead.
        helper.setVisible(R.id.tv_duration, TextUtils.isEmpty(item.getOriginPath()));
        helper.setVisible(R.id.iv_select_photo, !TextUtils.isEmpty(item.getOriginPath()));
        helper.setVisible(R.id.btn_delete, !TextUtils.isEmpty(item.getOriginPath()));
        ((FrameLayout) helper.getView(R.id.fl_photo_container)).setSelected(item.isSelect());
        if (!TextUtils.isEmpty(item.getOriginPath())) {
            // The disk cache is skipped for these paths, and the placeholder shows while the image
            // loads.
            RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.icon_img_default);
            Glide.with(mContext).load(item.getOriginPath()).apply(options).into((ImageView) helper.getView(R.id.iv_select_photo));
        }
        // Delete taps reach the child-click listener that the caller registers on this adapter.
        helper.addOnClickListener(R.id.btn_delete);
    }

    /**
     * Returns the index of the first empty slot after making it the only selected item, or -1 when
     * no slot is empty, in which case nothing stays selected; e.g. paths [a, "", ""] select and
     * return 1. Both exits redraw the list because the clearing loop may have deselected any row.
     */
    public int refreshSelectPosition() {
        for (MultiFaceImgAssetBean item : getData()) {
            item.setSelect(false);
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
     * The same search as refreshSelectPosition, but it changes no selection and does not scroll.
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
     * If the item view is laid out, it scrolls by the gap between its left edge and the left edge
     * that would center it; e.g. screen 1080, item 200 wide at left 900 gives dx = 900 − (540 −
     * 100) = 460. Otherwise it falls back to scrolling the position into view, without centering.
     */
    private void scrollToCenter(int position) {
        View view = getViewByPosition(position, R.id.cl_container);
        int widthPixels = ScreenUtils.getScreenWidth();
        if (view != null) {
            int width = view.getWidth();
            int dx = view.getLeft() - (widthPixels / 2 - width / 2);
            getRecyclerView().smoothScrollBy(dx, 0);
        } else {
            getRecyclerView().smoothScrollToPosition(position);
        }
    }

    /**
     * Builds a new list of the filled slots, in adapter order.
     */
    public List<MultiFaceImgAssetBean> getSelectData() {
        List<MultiFaceImgAssetBean> selectList = new ArrayList<>();
        for (MultiFaceImgAssetBean item : getData()) {
            if (!TextUtils.isEmpty(item.getOriginPath())) {
                selectList.add(item);
            }
        }

        return selectList;
    }

    /**
     * Counts by building that list, so each call walks all items.
     */
    public int getSelectSize(){
        return getSelectData().size();
    }
}
