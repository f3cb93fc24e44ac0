/*
 * Lists format names as text rows and marks the row equal to chooseFormat as selected.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.TextView;

import cn.valmevik.sayingwrod.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FileFormatAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String chooseFormat;

    public FileFormatAdapter() {
        super(R.layout.adapte_file_format);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView view = helper.getView(R.id.file_format_tv);
        view.setText(item);
        // While chooseFormat is null no row matches. setChooseFormat does not rebind rows, so the
        // mark changes only when rows are next bound.
        view.setSelected(item.equals(chooseFormat));
    }

    public String getChooseFormat() {
        return chooseFormat;
    }

    public void setChooseFormat(String chooseFormat) {
        this.chooseFormat = chooseFormat;
    }
}
