/*
 * A single-selection tag cloud of hot Q&A entries for a FlowLayout. It keeps its own reference to
 * the data list to resolve indices. checkItem stores the new index and calls notifyDataChanged,
 * which makes the layout rebuild every tag through getView, and getView marks the tag at the
 * checked position as selected.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.QaIndexBean;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.checkable.Checkable;
import cn.valmevik.sayingwrod.util.checkable.CheckableUtil;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterQaHotTagFlow extends TagAdapter<QaIndexBean> implements Checkable<QaIndexBean> {
    private List<QaIndexBean> datas;
    private CheckableUtil<QaIndexBean> checkableUtil;
    LayoutInflater inflate;
    private Map<Integer, TextView> nameMaps = new HashMap<>();

    public AdapterQaHotTagFlow(List<QaIndexBean> data, int defaultIndex, Context context) {
        super(data);
        this.datas = data;
        checkableUtil = new CheckableUtil<>(defaultIndex, false);
        inflate = LayoutInflater.from(context);
    }

    @Override
    public QaIndexBean checkItem(int index) {
        // Returns null for an empty list or an out-of-range index, leaving the selection
        // unchanged. Picking the already-checked index returns its item without a redraw. With
        // four items and index 2 checked, checkItem(2) returns item 2 quietly, and checkItem(5)
        // returns null.
        if (!Utils.isEmptyList(datas)) {
            if (index < 0 || index >= datas.size()) {
                return null;
            }
            if (getCheckedIndex() != index) {
                checkableUtil.setCheckIndex(index);
                notifyDataChanged();
                return datas.get(index);
            } else {
                return datas.get(index);
            }
        }
        return null;
    }

    @Override
    public QaIndexBean getCheckedItem() {
        if (!Utils.isEmptyList(datas)) {
            // Guards against a checked index outside the list, such as a negative default or a
            // list that shrank, returning null instead of throwing.
            if (getCheckedIndex() < 0 || getCheckedIndex() >= datas.size()) {
                return null;
            }
            return datas.get(getCheckedIndex());
        }
        return null;
    }

    @Override
    public int getCheckedIndex() {
        return checkableUtil.getCheckedIndex();
    }


    @Override
    public View getView(FlowLayout parent, int position, QaIndexBean qaIndexBean) {
        // Each call inflates a new view with no reuse, so selection styling is always taken fresh
        // from the checked index.
        View view = inflate.inflate(R.layout.item_qa_hot, parent, false);
        TextView name = view.findViewById(R.id.name);
        name.setText(qaIndexBean.getName());
        if (checkableUtil.getCheckedIndex() == position) {
            name.setSelected(true);
        } else {
            name.setSelected(false);
        }
        return view;
    }
}
