/*
 * Binds auto-renewal orders to rows that show the title, amount, payment type, end time and a
 * fixed renewal note, with a cancel button on each row.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.AutochargeOrderBean;
import cn.valmevik.sayingwrod.util.TimeUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AutochargeManagerAdapter extends BaseQuickAdapter<AutochargeOrderBean, BaseViewHolder> {

    public AutochargeManagerAdapter(List<AutochargeOrderBean> comboGroupBeanList) {
        super(R.layout.item_autocharge_manager, comboGroupBeanList);
    }

    @Override
    protected void convert(BaseViewHolder helper, AutochargeOrderBean comboGroupBean) {
        // Taps on the cancel button are delivered to the adapter's item-child click listener along
        // with the row position.
        helper.addOnClickListener(R.id.cancel);

        helper.setText(R.id.combo_title, comboGroupBean.getTitle());

        helper.setText(R.id.combo_price, comboGroupBean.getTotal_amount());

        helper.setText(R.id.combo_paytype, comboGroupBean.getPayType());

        // The end time is multiplied by 1000L, which treats it as seconds and gives milliseconds
        // in a long; for example, 90 becomes 90000. The result is then formatted as year-month-day
        // hour:minute.
        helper.setText(R.id.combo_expiretime, TimeUtil.formatDate(comboGroupBean.getEndtime() * 1000L, "yyyy-MM-dd HH:mm"));

        helper.setText(R.id.combo_payway, "到期自动扣费");
    }
}
