/*
 * Shows each ActionItem as an icon and label. The caller supplies the layout, which must contain
 * action_icon and action_name views.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.multitrack.menu.ActionItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ActionMenuAdapter extends BaseQuickAdapter<ActionItem, BaseViewHolder> {
    /**
     * No list is passed, so the adapter starts empty until data is supplied.
     */
    public ActionMenuAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActionItem item) {
        helper.setImageResource(R.id.action_icon, item.iconResId);
        helper.setText(R.id.action_name, item.actionName);
    }
}
