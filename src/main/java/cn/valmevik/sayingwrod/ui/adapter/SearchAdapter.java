/*
 * Shows song search results by name and author, coloring the first match of the search key inside
 * the name. When there is no key, or the key is not found in the name, the plain name is shown.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.SongBean;
import cn.valmevik.sayingwrod.util.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<SongBean, BaseViewHolder> {

    public SearchAdapter(int layoutResId, List<SongBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SongBean item) {
        if (!TextUtils.isEmpty(item.getKey())) {
            String text = item.getName();
            // indexOf finds only the first match; for name "hello world" and key "wor", star is 6
            // and end is 9, so characters 6 to 8 are colored.
            int star = text.indexOf(item.getKey());
            int end = star + item.getKey().length();
            // A missing key gives star -1, so the row falls back to the uncolored name.
            if (star < 0 || end > text.length()) {
                helper.setText(R.id.adapter_search_text, item.getName());
                helper.setText(R.id.adapter_search_author, item.getAuthor());
            } else {
                ((TextView) helper.getView(R.id.adapter_search_text)).setText(TextUtils.spanColor(text, star, end, Color.parseColor("#FF5D5D")));
                helper.setText(R.id.adapter_search_author, item.getAuthor());
            }
        } else {
            helper.setText(R.id.adapter_search_text, item.getName());
            helper.setText(R.id.adapter_search_author, item.getAuthor());
        }
    }
}
