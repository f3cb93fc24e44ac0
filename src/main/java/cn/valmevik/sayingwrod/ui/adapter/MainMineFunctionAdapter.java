/*
 * Shows three built-in function cells, each with an icon and a title. Cells named xiaoManAd or
 * xiaoManAd2 get a blank title, and xiaoManAd cells also hide their icon and name containers.
 * getAdPosition reports where the xiaoManAd cell sits in the current data.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.FunctionBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MainMineFunctionAdapter extends BaseQuickAdapter<FunctionBean, BaseViewHolder> {

    /**
     * Filled by a separate call to initBaseFunctionData, so it is a different list from the
     * adapter's data, and edits to one do not show in the other.
     */
    List<FunctionBean> mBaseFuction;

    public MainMineFunctionAdapter() {
        super(R.layout.item_mine_function, null);
        mBaseFuction = initBaseFunctionData();
        setNewData(initBaseFunctionData());

    }

    private List<FunctionBean> initBaseFunctionData() {

        List<FunctionBean> mBaseFuction = new ArrayList<>();

        mBaseFuction.add(new FunctionBean(R.mipmap.icon_vip_exchange, "会员兑换", "vipExchange"));
        mBaseFuction.add(new FunctionBean(R.mipmap.icon_service, "微信客服", "wxService"));
        mBaseFuction.add(new FunctionBean(R.mipmap.icon_feedback, "问题反馈", "feedback"));


        return mBaseFuction;
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionBean item) {

        // Both containers are hidden first and shown again for every cell except xiaoManAd, so a
        // recycled cell never keeps the visibility of its previous item.
        helper.setVisible(R.id.ll_icon, false);
        helper.setVisible(R.id.ll_function_name, false);
        if (!"xiaoManAd".equals(item.getFunctionName().trim())) {
            helper.setVisible(R.id.ll_icon, true);
            helper.setVisible(R.id.ll_function_name, true);
        }
        helper.setText(R.id.tv_function, item.getTitle());

        if (item.getIconRes() != 0) {
            helper.setImageResource(R.id.iv_icon, item.getIconRes());
        } else {
            Glide.with(App.instance)
                    .load(item.getThumbImage())
                    .into((ImageView) helper.getView(R.id.iv_icon));
        }

        // Unlike the check above, this match is not trimmed: a name of " xiaoManAd " hides the
        // containers but keeps its title.
        if (TextUtils.equals(item.getFunctionName(), "xiaoManAd") || TextUtils.equals(item.getFunctionName(), "xiaoManAd2")) {
            helper.setText(R.id.tv_function, "");
        }
    }

    /**
     * Returns the index of the first non-null item whose trimmed name is xiaoManAd, or -1; with
     * only the three built-in cells it returns -1.
     */
    public int getAdPosition() {

        for (int i = 0; i < this.getData().size(); i++) {
            FunctionBean item = this.getData().get(i);
            if (item != null && "xiaoManAd".equals(item.getFunctionName().trim())) {
                return i;
            }
        }

        return -1;
    }
}
