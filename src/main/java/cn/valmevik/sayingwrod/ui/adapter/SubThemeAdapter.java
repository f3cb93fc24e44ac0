/*
 * Binds subtitle theme entries to thumbnail cells with Glide. An entry flagged as clear shows the
 * default config icon scaled to fit, with no name, no download marker and no selected state. Other
 * entries load their thumbnail centre-cropped and show their title, their selection and a marker
 * while not downloaded.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.SubThemeBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 字幕主题adapter
 */
public class SubThemeAdapter extends BaseQuickAdapter<SubThemeBean, BaseViewHolder> {

    public SubThemeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubThemeBean item) {
        ImageView bgIv = helper.getView(R.id.adapter_pic_bg_iv);
        RequestOptions options = new RequestOptions();
        if (item.isClear()) {
            options.fitCenter();
            Glide.with(mContext).asBitmap().
                    load(R.mipmap.icon_preview_config_default).apply(options).into(bgIv);
            helper.setGone(R.id.adapter_common_downloaded, false);
            // A clear entry is never shown as selected.
            helper.getView(R.id.adapter_pic_theme_container).setSelected(false);
            helper.setText(R.id.tv_sub_theme_name, "");
        } else {
            options.centerCrop();
            Glide.with(mContext).asBitmap().load(item.getThumb()).apply(options).into(bgIv);
            // The download marker is visible only while the theme has not been downloaded.
            helper.setGone(R.id.adapter_common_downloaded, !item.isDownloaded());
            helper.getView(R.id.adapter_pic_theme_container).setSelected(item.isSelect());
            helper.setText(R.id.tv_sub_theme_name, item.getTitle());
        }

    }
}
