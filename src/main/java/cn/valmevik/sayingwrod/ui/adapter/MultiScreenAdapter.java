/*
 * Lists MultiScreenEnum entries as animated thumbnails with a tag text, a VIP badge and a single
 * selected entry. convert loads each entry's image resource as a GIF with centre-crop,
 * rounded-corner and circle-crop transforms, and copies the entry's selected flag onto the image
 * view. select moves that flag and redraws the old and new rows.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.MultiScreenEnum;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MultiScreenAdapter extends BaseQuickAdapter<MultiScreenEnum, BaseViewHolder> {

    /**
     * Position of the previously selected entry. It starts at 0, so the first select call unsets
     * entry 0.
     */
    int lastSelectId = 0;

    public MultiScreenAdapter(List<MultiScreenEnum> data) {
        super(R.layout.adapte_multi_screen, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiScreenEnum item) {
        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                        new RoundedCorners(ScreenUtils.dp2px(60))))
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(App.instance).asGif().load(item.imgRes()).apply(options)
                .into(((ImageView) helper.getView(R.id.adapter_multi_iv)));
        // The VIP badge shows only for VIP entries when the logged-in user is not a VIP; in every
        // other case it is hidden.
        helper.setGone(R.id.adapter_multi_vip, item.isVip() && !LoginLogic.isVip());
        helper.setText(R.id.adapter_multi_tv,item.getTag());
        helper.getView(R.id.adapter_multi_iv).setSelected(item.isSelected());
    }

    public void select(int position) {
        // Positions outside the list leave the selection unchanged.
        if (position >= getData().size() || position < 0) {
            return;
        }
        if (lastSelectId < getData().size() && lastSelectId >= 0) {
            getData().get(lastSelectId).setSelected(false);
            notifyItemChanged(lastSelectId);
        }
        getData().get(position).setSelected(true);
        notifyItemChanged(position);
        lastSelectId = position;
    }
}
