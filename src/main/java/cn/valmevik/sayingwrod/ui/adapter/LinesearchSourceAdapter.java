/*
 * Shows the icon of each play-list source in the row's thumb image, loading it through Glide with
 * fit-center scaling and a fixed unknown-source image shown while it loads.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.LineSearchBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LinesearchSourceAdapter extends BaseQuickAdapter<LineSearchBean.PlayList, BaseViewHolder> {
    public LinesearchSourceAdapter(@Nullable List<LineSearchBean.PlayList> data) {
        super(R.layout.adapter_linesearch_source, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LineSearchBean.PlayList item) {
        // Glide is bound to the application instance rather than the adapter's context, so the
        // load follows the application lifecycle instead of the screen's.
        Glide.with(App.instance)
                .load(item.getVideoSourceIcon())
                .apply(RequestOptions.fitCenterTransform()
                        .placeholder(R.mipmap.icon_video_source_unknown))
                .into((ImageView) helper.getView(R.id.thumb));
    }
}
