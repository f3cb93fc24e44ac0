/*
 * Lists question search results and colors the first occurrence of the current search key in each
 * result name red.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.QaSearchBean;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.util.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class QaSearchResultAdapter extends BaseQuickAdapter<QaSearchBean, BaseViewHolder> {
    public String  key;

    public QaSearchResultAdapter( List<QaSearchBean> data) {
        super(R.layout.adapter_qa_search_result, data);
    }

    /**
     * Only stores the key; rows already on screen keep their old highlighting until they are
     * rebound.
     */
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    protected void convert(BaseViewHolder helper, QaSearchBean item) {
        if (!TextUtils.isEmpty(key)){
            // indexOf finds only the first match. For example, the name "photo album" with the key
            // "album" gives at 6, so characters 6 to 11 are colored. A name without the key is
            // shown plain.
            int at = item.getName().indexOf(key);
            if (at>=0&&at<item.getName().length()){
                helper.setText(R.id.name, StringUtil.colorSpannable(item.getName(),at,at+key.length(), Color.parseColor("#FF5D5D")));
            }else {
                helper.setText(R.id.name,item.getName());
            }
        }else {
            helper.setText(R.id.name, item.getName());
        }
    }
}
