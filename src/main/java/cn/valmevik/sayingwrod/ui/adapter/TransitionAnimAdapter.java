/*
 * Binds transition animation items to thumbnail cells with a title, a status badge and a selection
 * highlight. A clear item shows a fixed preview icon with no title and no badge. Other items load
 * their thumbnail from `getThumb()` and show the badge while they are not downloaded. All images
 * share one set of options: 8dp rounded corners, full disk caching and the default icon as
 * placeholder and error image.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.VideoMatterItem;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TransitionAnimAdapter extends BaseQuickAdapter<VideoMatterItem, BaseViewHolder> {

    /**
     * Passes only the layout to the base adapter, so the items are supplied later through the base
     * adapter's data methods.
     */
    public TransitionAnimAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, VideoMatterItem item) {
        ImageView imageview = helper.getView(R.id.adapter_pic_bg_iv);
        TextView tvTransitionName = helper.getView(R.id.tvTransitionName);
        // Options are built per bind: corners are rounded by 8dp, both source and transformed
        // results are cached on disk, and the default icon covers loading and failure.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(8)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_img_default)
                .error(R.mipmap.icon_img_default);
        // Views are recycled, so both branches set the title visibility, the badge and the
        // selection explicitly. Skipping one would leave values from the previous item.
        if (item.isClear()) {
            tvTransitionName.setVisibility(View.GONE);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_default).apply(requestOptions).into(imageview);
            // For a clear item the status view is always hidden.
            helper.setGone(R.id.adapter_common_downloaded, false);
            helper.getView(R.id.adapter_pic_theme_container).setSelected(item.isSelect());
        } else {
            tvTransitionName.setVisibility(View.VISIBLE);
            tvTransitionName.setText(item.getTitle());
            Glide.with(mContext).load(item.getThumb()).apply(requestOptions).into(imageview);
            // For other items the view is visible only while the item is not downloaded, and gone
            // once it is downloaded.
            helper.setGone(R.id.adapter_common_downloaded, !item.isDownloaded());
            helper.getView(R.id.adapter_pic_theme_container).setSelected(item.isSelect());
        }

    }
}
