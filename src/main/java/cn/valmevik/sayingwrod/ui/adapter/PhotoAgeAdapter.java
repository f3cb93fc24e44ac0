/*
 * Shows age options as name labels and highlights the one whose id matches curSelect. setCurSelect
 * stores the choice and redraws all rows, and clicks on a label go to the child click listener.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PhotoAgeAdapter extends BaseQuickAdapter<ImgBeans, BaseViewHolder> {
    private ImgBeans curSelect;

    public ImgBeans getCurSelect() {
        return curSelect;
    }

    public void setCurSelect(ImgBeans curSelect) {
        this.curSelect = curSelect;
        notifyDataSetChanged();
    }

    public PhotoAgeAdapter(List<ImgBeans> data) {
        super(R.layout.item_photo_age, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgBeans item) {
        TextView textView = helper.getView(R.id.tv_name);
        textView.setText(item.getName());

        // A null selection leaves every label unselected. Otherwise items are matched by id, not
        // by object identity, so every label whose id equals curSelect's is highlighted.
        if (curSelect == null) {
            textView.setSelected(false);
        } else {
            if (item.getId() == curSelect.getId()) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);

            }
        }
        helper.addOnClickListener(R.id.tv_name);
    }

}
