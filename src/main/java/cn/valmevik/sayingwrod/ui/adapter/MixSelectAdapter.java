/*
 * Shows CursorData media entries as thumbnails. A duration label appears for timed items, and a
 * GIF badge appears when the type ends in gif. Thumbnails load through Glide with full disk
 * caching and a default image as both placeholder and error image. The checkbox holds the item's
 * checked state and reports clicks to the adapter's child click listener.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MixSelectAdapter extends BaseQuickAdapter<CursorData, BaseViewHolder> {

    public MixSelectAdapter(List<CursorData> data) {
        super(R.layout.adapter_mix_select_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CursorData item) {
        // A non-zero duration marks a timed item, whose length is formatted by TimeUtil.secToTime;
        // a duration of zero hides the label.
        if (item.getDuration() != 0) {
            helper.setGone(R.id.adapter_mix_select_duration, true);
            helper.setText(R.id.adapter_mix_select_duration, TimeUtil.secToTime(item.getDuration()));
        } else {
            helper.setGone(R.id.adapter_mix_select_duration, false);
        }

        helper.setChecked(R.id.adapter_mix_select_checkbox, item.isChecked());
        helper.addOnClickListener(R.id.adapter_mix_select_checkbox);
        // The checkbox is bound and given a click listener, but is then set gone, so it does not
        // show in the row.
        helper.setGone(R.id.adapter_mix_select_checkbox, false);
        helper.setVisible(R.id.adapter_image_gif_iv, item.getType().endsWith("gif"));
        TextView tvNumber = helper.getView(R.id.tv_number);
        RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_img_default) // 站位图
                .error(R.mipmap.icon_img_default); // 异常处理
        Glide.with(mContext).load(item.getPath()).apply(requestOptions)
                .into(((ImageView) helper.getView(R.id.adapter_mix_select_iv)));
    }
}
