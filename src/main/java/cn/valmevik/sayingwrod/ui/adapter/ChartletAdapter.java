/*
 * Shows a row of picture choices and keeps a single selected item. convert loads each picture into
 * the background image through Glide, with a default image as placeholder and error image and with
 * disk caching turned off. It then marks the container selected from the item's own flag. select
 * moves that flag from the remembered last position to the new one, refreshes both rows, and
 * remembers the new position.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChartletAdapter extends BaseQuickAdapter<BookResPicBean, BaseViewHolder> {

    /**
     * Position last passed to select. It starts at 0, so the first select call clears row 0's flag
     * before setting the new one.
     */
    int last = 0;

    public ChartletAdapter(int layoutResId, List<BookResPicBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookResPicBean item) {

        RequestOptions options = RequestOptions.placeholderOf(R.mipmap.icon_img_default)
                .error(R.mipmap.icon_img_default).
                diskCacheStrategy(DiskCacheStrategy.NONE);

        // Items with id -2 show the bundled extra-preview image instead of loading their link.
        if (item.getId() == -2) {

            Glide.with(mContext)
                    .load(R.mipmap.icon_preview_config_img_extra)
                    .apply(options)
                    .into((ImageView) helper.getView(R.id.adapter_pic_bg_iv));
        } else {

            Glide.with(mContext)
                    .load(item.getLink())
                    .apply(options)
                    .into((ImageView) helper.getView(R.id.adapter_pic_bg_iv));
        }

        // The selected state is read from the item on every bind, so a recycled row always matches
        // its data.
        helper.getView(R.id.adapter_pic_bg_container).setSelected(item.isSelected());

    }

    public void select(int pos) {


        // Clearing comes before setting, so when pos equals last the item still ends up selected.
        // Both indexes must be in range for getData().
        getData().get(last).setSelected(false);
        getData().get(pos).setSelected(true);

        notifyItemChanged(pos);
        notifyItemChanged(last);

        // Recorded only after both rows are notified, so the next call clears this row.
        last = pos;

    }
}
