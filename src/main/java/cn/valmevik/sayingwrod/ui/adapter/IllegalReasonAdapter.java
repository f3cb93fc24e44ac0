/*
 * Lists each rejected frame with its image and reason text.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.IllegalReasonBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 违禁检测 --未通过的视频帧与原因
 */
public class IllegalReasonAdapter extends BaseQuickAdapter<IllegalReasonBean, BaseViewHolder> {

    public IllegalReasonAdapter(List<IllegalReasonBean> data) {
        super(R.layout.adapter_illegal_reason, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IllegalReasonBean item) {
        ImageView imageView = helper.getView(R.id.adapter_illegal_reason_iv);
        // Prefers the thumbnail path and falls back to the full image path when the thumbnail is
        // null or empty.
        String thumb = TextUtils.isEmpty(item.getImageThumbnailPath()) ? item.getImagePath() : item.getImageThumbnailPath();
        Glide.with(imageView.getContext()).load(thumb).into(imageView);
        // A null reason shows as an empty string, so a recycled row never keeps an earlier row's
        // text.
        helper.setText(R.id.adapter_illegal_reason_tv, item.getReason() == null ? "" : item.getReason());
    }
}
