/*
 * A single-selection list of hot Q&A entries. The checked index lives in CheckableUtil, and
 * convert marks the name view selected when the row's position matches it, so the highlight comes
 * from the view's selected state. Changing the selection goes through checkItem, which hands the
 * work to the util.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.QaIndexBean;
import cn.valmevik.sayingwrod.util.checkable.Checkable;
import cn.valmevik.sayingwrod.util.checkable.CheckableUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AdapterQaHot extends BaseQuickAdapter<QaIndexBean, BaseViewHolder> implements Checkable<QaIndexBean> {
    /**
     * Holds the checked index that convert compares against on each bind.
     */
    private CheckableUtil<QaIndexBean> checkableUtil;

    public AdapterQaHot(List<QaIndexBean> data, int defaultIndex) {
        super(R.layout.item_qa_hot, data);
        // defaultIndex becomes the initially checked row.
        checkableUtil = new CheckableUtil<>(defaultIndex, false);
    }


    @Override
    protected void convert(BaseViewHolder helper, QaIndexBean item) {
        helper.setText(R.id.name, item.getName());
        // The comparison uses the layout position, which counts any header rows, not the index
        // into the data list.
        if (checkableUtil.getCheckedIndex() == helper.getLayoutPosition()) {
            helper.getView(R.id.name).setSelected(true);
        } else {
            helper.getView(R.id.name).setSelected(false);
        }
    }

    @Override
    public QaIndexBean checkItem(int index) {
        // Delegates with this adapter passed in so the util can work against its items.
        return checkableUtil.checkItem(this, index);
    }

    @Override
    public QaIndexBean getCheckedItem() {
        return checkableUtil.getCheckedItem(this);
    }

    @Override
    public int getCheckedIndex() {
        return checkableUtil.getCheckedIndex();
    }
}
