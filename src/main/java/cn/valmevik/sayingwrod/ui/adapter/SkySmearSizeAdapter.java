/*
 * Shows the smear brush sizes as a grid of square cells, four to a row, each drawing a mark scaled
 * by its size option. Selecting a position clears every other item's selected flag and redraws all
 * cells.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.SkySmearSizeBean;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class SkySmearSizeAdapter extends BaseQuickAdapter<SkySmearSizeBean, SongTaskItemViewHolder> {

    public SkySmearSizeAdapter(List<SkySmearSizeBean> data) {
        super(R.layout.adapter_sky_smear_size, data);
    }

    @Override
    protected void convert(SongTaskItemViewHolder helper, SkySmearSizeBean item) {
        // Cell side is screen width less 54dp of margins, split four ways; on a 1080-pixel screen
        // at density 3 that is (1080 - 132 - 30) / 4 = 229 pixels.
        int size = (ScreenUtil.getScreenWidth(mContext) - SystemUtil.dp2px(44) - SystemUtil.dp2px(10)) / 4;
        RelativeLayout itemRl = helper.getView(R.id.item_rl);
        ViewGroup.LayoutParams params = itemRl.getLayoutParams();
        params.width = size;
        params.height = size;
        itemRl.setLayoutParams(params);
        View smearV = helper.getView(R.id.item_sky_smear_v);
        // The four sizes scale the mark to a quarter, about two thirds, four fifths or full size;
        // any other value keeps the view's previous scale.
        switch (item.getRadius()) {
            case SIZE1:
                smearV.setScaleX(0.25f);
                smearV.setScaleY(0.25f);
                break;
            case SIZE2:
                smearV.setScaleX(0.66f);
                smearV.setScaleY(0.66f);
                break;
            case SIZE3:
                smearV.setScaleX(0.8f);
                smearV.setScaleY(0.8f);
                break;
            case SIZE4:
                smearV.setScaleX(1.0f);
                smearV.setScaleY(1.0f);
                break;
        }
        helper.getView(R.id.item_sky_smear_v).setSelected(item.isSelected());
    }

    /**
     * The position must be within the list, and every row is redrawn, not only the old and new
     * selections.
     */
    public void setSelected(int position) {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setSelected(false);
        }
        mData.get(position).setSelected(true);
        notifyDataSetChanged();
    }
}
