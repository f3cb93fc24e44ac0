/*
 * Binds resource library entries to cells that show each entry's cover image and name.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ResLibFileData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ResLibAdapter extends BaseQuickAdapter<ResLibFileData, BaseViewHolder> {
    public ResLibAdapter( List<ResLibFileData> data) {
        super(R.layout.adapter_reslib, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResLibFileData item) {
        // Covers are center-cropped and cached on disk in both source and transformed form. The
        // same placeholder fills the cell during loading and after a failed load, so a recycled
        // cell does not keep showing the previous cover.
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.mipmap.book_adapter_placeholder)
                .error(R.mipmap.book_adapter_placeholder);
        Glide.with(mContext).load(item.getCover()).apply(options).into((ImageView) helper.getView(R.id.mCoverRiv));
        helper.setText(R.id.mTemplateNameTv,item.getName());
    }
}
