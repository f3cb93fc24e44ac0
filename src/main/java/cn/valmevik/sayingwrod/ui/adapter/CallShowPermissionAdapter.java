/*
 * Renders a list of permission entries, each with an optional icon, a name, a description and a
 * button whose look shows whether the permission is granted. Taps on the button are registered as
 * child clicks, so the owning screen's item-child listener receives them.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CallShowPermissionBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CallShowPermissionAdapter extends BaseQuickAdapter<CallShowPermissionBean, BaseViewHolder> {
    public CallShowPermissionAdapter(List<CallShowPermissionBean> datas) {
        super(R.layout.adapter_call_show_permission, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallShowPermissionBean item) {
        // An icon id of 0 means there is no icon to set, and the image view is left as it is.
        if (item.getIconResId() != 0) {
            helper.setImageResource( R.id.permission_image_view, item.getIconResId());
        }

        helper.setText(R.id.permission_name, item.getName());
        helper.setText(R.id.permission_desc, item.getDesc());
        helper.addOnClickListener(R.id.open_permission_tv);
        AppCompatTextView openBtn = helper.getView(R.id.open_permission_tv);
        // Granted rows get a white background with red text, and other rows get the red rounded
        // selector with white text. Both branches set all three properties, so a recycled row
        // never keeps the other state.
        if (item.isGranted()) {
            openBtn.setBackgroundResource(R.color.white);
            openBtn.setText(R.string.granted_permission);
            openBtn.setTextColor(0xFFFF5D5D);
        } else {
            openBtn.setBackgroundResource(R.drawable.selector_red_corner20_btn);
            openBtn.setText(R.string.go_open_permission);
            openBtn.setTextColor(0xFFFFFFFF);
        }
    }
}
