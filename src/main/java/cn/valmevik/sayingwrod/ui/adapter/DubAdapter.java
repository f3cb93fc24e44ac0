/*
 * Lists dubbing voices, each with a circular avatar, a description and an optional nickname, and
 * keeps a single selection. Two indices are held: lastSelectId is the row that select unselects
 * next, and currentSelectIndex is the row that getSelectedItem returns. Both indices are set by
 * select and by binding a row whose item is already selected.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.util.GlideUtils;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DubAdapter extends BaseQuickAdapter<DubBean, BaseViewHolder> {
    int lastSelectId = 0;
    int currentSelectIndex = 0;//当前选中的元素

    public DubAdapter(List<DubBean> data) {
        super(R.layout.adapte_dub, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DubBean item) {
        // The clear entry shows the fixed default icon, center-cropped.
        if (item.isClear()) {
            Glide.with(App.instance).load(R.mipmap.icon_preview_config_default)
                    .apply(RequestOptions.centerCropTransform())
                    .into((ImageView) helper.getView(R.id.iv));
        } else {
            // Center crop and 60dp rounded corners are applied, then circleCrop, so the final
            // avatar is circular. Results are cached on disk, with a default placeholder.
            RequestOptions circleCro = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                    new RoundedCorners(ScreenUtils.dp2px(60)))).circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.icon_img_default);
            // While the avatar loads, the default image with rounded corners is shown as its
            // thumbnail.
            Glide.with(App.instance)
                    .load(item.getRes())
                    .apply(circleCro)
                    .thumbnail(GlideUtils.loadCornerTransform(mContext, R.mipmap.icon_img_default, ScreenUtils.dp2px(60)))
                    .into((ImageView) helper.getView(R.id.iv));
        }
        helper.setText(R.id.tv, item.getDesc());
        // An empty nickname hides the label; a non-empty one sets the text and shows the label
        // again, which matters for recycled rows.
        if (TextUtils.isEmpty(item.getNick())) {
            helper.setVisible(R.id.nick, false);
        } else {
            helper.setText(R.id.nick, item.getNick());
            helper.setVisible(R.id.nick, true);
        }
        if (item.isSelected()) {
            // Binding a selected row moves currentSelectIndex and lastSelectId to that row's adapter position.
            currentSelectIndex = helper.getAdapterPosition();
            lastSelectId = currentSelectIndex;
            helper.getView(R.id.iv).setSelected(true);
        } else {
            helper.getView(R.id.iv).setSelected(false);
        }
    }

    /**
     * 获取当前选中的元素
     *
     * @return
     */
    public DubBean getSelectedItem() {
        // Any exception from an out-of-range index makes this return null.
        try {
            return getItem(currentSelectIndex);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 选择当前item
     *
     * @param pos
     */
    public void select(int pos) {
        // An out-of-range position is ignored and leaves both indices unchanged.
        if (pos >= getData().size() || pos < 0)
            return;
        if (lastSelectId < getData().size() && lastSelectId >= 0) {
            getData().get(lastSelectId).setSelected(false);
            // currentSelectIndex is -1 only briefly here; it is set to pos a few lines later.
            currentSelectIndex = -1;
            notifyItemChanged(lastSelectId);
        }
        getData().get(pos).setSelected(true);
        currentSelectIndex = pos;
        notifyItemChanged(pos);
        lastSelectId = pos;
    }
}
