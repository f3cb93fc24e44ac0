/*
 * Drives a row of numbered photo slots for video making; a slot is filled when its bean has an
 * origin path and empty otherwise. refreshSelectPosition marks the first empty slot as selected
 * and scrolls it to the screen centre. getInsertPosition finds that same slot without changing
 * anything, and the getSelect methods collect the filled slots in list order. Delete taps are
 * reported through the adapter's child click listener.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.BaseAssetBean;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频制作  图片选择器
 */
public class VideoEditPickPhotoAdapter extends BaseQuickAdapter<BaseAssetBean, BaseViewHolder> {


    public VideoEditPickPhotoAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder helper, BaseAssetBean item) {
        // Layout position gives the 1-based label below, e.g. position 0 shows "1"; it is read at
        // bind time, so labels shift only when rows are rebound.
        int position = helper.getLayoutPosition();

        // Sets the bean's duration before the label is read, so image slots always show the fixed
        // value.
        if (FileUtil.isImgDocument(item.getOriginPath())) {
            // images last 15 seconds, given in microseconds
            item.setDuration(1.5E07F);
        }
        helper.setText(R.id.tv_duration, item.getDurationUsStr());
        helper.setText(R.id.tv_photo_index, position + 1 + "");
        // setVisible hides with INVISIBLE, so empty slots keep their size.
        helper.setVisible(R.id.iv_select_photo,!TextUtils.isEmpty(item.getOriginPath()));
        helper.setVisible(R.id.btn_delete,!TextUtils.isEmpty(item.getOriginPath()));

        FrameLayout fl_photo_container = helper.getView(R.id.fl_photo_container);
        fl_photo_container.setSelected(item.isSelect());
        if (!TextUtils.isEmpty(item.getOriginPath())) {
            Glide.with(mContext).load(item.getOriginPath()).into((ImageView) helper.getView(R.id.iv_select_photo));
        }
        // Delete taps go to the OnItemChildClickListener instead of the row click listener.
        helper.addOnClickListener(R.id.btn_delete);
    }

    /**
     * 刷新选中位置
     */
    public int refreshSelectPosition() {
        //所以取消选中
        for (BaseAssetBean assetBean : getData()) {
            // Clears every flag first, so at most one slot is selected after the call.
            assetBean.setSelect(false);
        }

        //真正选中的
        for (int i = 0; i < getData().size(); i++) {
            //没填充图
            if (TextUtils.isEmpty(getData().get(i).getOriginPath())) {
                getData().get(i).setSelect(true);
                // Scrolls before the refresh, using the view as it is currently laid out.
                scrollToCenter(i);
                notifyDataSetChanged();
                // Example: paths [a, "", ""] selects and returns 1; when every slot is filled the
                // method returns -1 with none selected.
                return i;
            }
        }
        notifyDataSetChanged();
        return -1;
    }

    /**
     * 获取待插入的位置
     */
    public int getInsertPosition() {
        for (int i = 0; i < getData().size(); i++) {
            //没填充图
            if (TextUtils.isEmpty(getData().get(i).getOriginPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * recyclerView中的position的item滚动到中间位置
     * 通过计算图片的左边 即item容器距左边屏幕的距离
     */
    private void scrollToCenter(final int position) {
        // Null when the row isn't laid out, e.g. off screen; the list then only scrolls the row
        // into view, without centring it.
        View view = getViewByPosition(position, R.id.cl_container);
        int recyclerViewWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        if (view != null) {
            int length = view.getWidth();
            int viewLeft = view.getLeft();
            // Centres against the screen width. Example: width 1080 and an item 200 wide at left
            // 900 give a target left of 540 - 100 = 440, so disX is 460 and the list scrolls right
            // by 460.
            int disX = viewLeft - (recyclerViewWidth / 2 - length / 2);
            getRecyclerView().smoothScrollBy(disX, 0);
        } else {
            getRecyclerView().smoothScrollToPosition(position);
        }

    }

    /**
     * 获取已经填充到选中数据
     */
    public List<BaseAssetBean> getSelectData() {
        // New list on each call, in data order, with empty slots skipped.
        List<BaseAssetBean> selectData = new ArrayList<>();
        for (BaseAssetBean assetBean : getData()) {
            if (!TextUtils.isEmpty(assetBean.getOriginPath())) {
                selectData.add(assetBean);
            }
        }
        return selectData;
    }

    /**
     * 获取已经填充的文件
     */
    public List<String> getSelectPaths() {
        List<String> selectData = new ArrayList<>();
        for (BaseAssetBean assetBean : getData()) {
            if (!TextUtils.isEmpty(assetBean.getOriginPath())) {
                selectData.add(assetBean.getOriginPath());
            }
        }
        return selectData;
    }

    /**
     * 获取选择数量
     */
    public int getSelectSize (){
        // Builds the full filtered list just to count it.
        return getSelectData().size();
    }

}
