/*
 * Shows each QaSearchBean's name as a tag in a FlowLayout, with no selection state.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.QaSearchBean;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class AdapterQaSearchHotTagFlow extends TagAdapter<QaSearchBean> {
    LayoutInflater inflate;

    public AdapterQaSearchHotTagFlow(List<QaSearchBean> data) {
        super(data);
    }

    @Override
    public View getView(FlowLayout parent, int position, QaSearchBean qaIndexBean) {
        // The constructor takes no Context, so the inflater is created lazily from the parent on
        // the first getView and reused afterward.
        if (inflate == null) {
            inflate = LayoutInflater.from(parent.getContext());
        }
        View view = inflate.inflate(R.layout.adapter_qa_search_hot, parent, false);
        TextView name = view.findViewById(R.id.adapter_search_hot_content);
        name.setText(qaIndexBean.getName());
        return view;
    }
}
