/*
 * Binds MattingThemeBean items into a layout chosen by the caller. A clear item shows the built-in
 * default preview fitted inside the view, any other item shows its linked image cropped to fill,
 * and both kinds mark the container selected from the item.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MattingThemeBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MattingThemeAdapter extends BaseQuickAdapter<MattingThemeBean, BaseViewHolder> {

    public MattingThemeAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder helper, MattingThemeBean item) {
        ImageView iv = helper.getView(R.id.adapter_pic_bg_iv);

        RequestOptions options = new RequestOptions();
        // The clear item never shows the download mark, because setGone with false hides it.
        if(item.isClear()){
            options.fitCenter();
            Glide.with(mContext).asBitmap().load(R.mipmap.icon_preview_config_default).apply(options).into(iv);
            helper.setGone(R.id.adapter_common_downloaded, false);
            helper.getView(R.id.adapter_pic_theme_container).setSelected(item.isSelect());
        }else {
            // Loading as a bitmap means an animated link shows a single still frame rather than an
            // animation.
            options.centerCrop();
            Glide.with(mContext).asBitmap().load(item.getLink()).apply(options).into(iv);

            // The download mark shows only while the theme is not yet downloaded.
            helper.setGone(R.id.adapter_common_downloaded, !item.isDownloaded());

            helper.getView(R.id.adapter_pic_theme_container).setSelected(item.isSelect());

        }

    }

}
