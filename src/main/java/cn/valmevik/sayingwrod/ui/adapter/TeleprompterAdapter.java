/*
 * Binds teleprompter scripts to cards showing the title, the content in the item's own colour and
 * size, and the last update time. It also registers child clicks on the four action buttons, which
 * the host handles through the adapter's item-child click listener.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.util.TypedValue;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TeleprompterBean;
import cn.valmevik.sayingwrod.util.TimeUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TeleprompterAdapter extends BaseQuickAdapter<TeleprompterBean, BaseViewHolder> {
    public TeleprompterAdapter(List<TeleprompterBean> data) {
        super(R.layout.adapter_teleprompter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeleprompterBean item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.content, item.getContent());
        helper.setTextColor(R.id.content, item.getTextColor());
        TextView contentTv = helper.getView(R.id.content);
        // The item's text size is applied as raw pixels, not scaled sp.
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTextSize());
        // The update date is formatted as year-month-day hours:minutes.
        helper.setText(R.id.date, TimeUtil.formatDate(item.getUpdateDate(), "yyyy-MM-dd HH:mm"));
        helper.addOnClickListener(R.id.menu_more, R.id.floatingwidnow,R.id.teleboard,R.id.tele_shoot);
    }
}
