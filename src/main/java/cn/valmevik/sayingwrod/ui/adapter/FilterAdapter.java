/*
 * Shows each FilterResource as a cover image loaded by Glide from thumbPath, with its ch value as
 * the label text.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.FilterResource;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<FilterResource, BaseViewHolder> {

    public FilterAdapter(@Nullable List<FilterResource> data) {
        super(R.layout.item_filter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterResource item) {
        // With a null or empty thumbPath no load starts, so the cover view keeps whatever it
        // showed before; string concatenation below turns a null ch into "null".
        if (!TextUtils.isEmpty(item.thumbPath)) {
            Glide.with(App.instance).load(item.thumbPath).into((ImageView) helper.getView(R.id.filter_cover_iv));
        }

        ((TextView) helper.getView(R.id.filter_name_tv)).setText("" + item.ch);
    }
}
