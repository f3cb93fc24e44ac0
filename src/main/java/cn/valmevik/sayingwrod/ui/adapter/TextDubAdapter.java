/*
 * Lists voice options with a round avatar, a description and an optional nickname. The selected
 * choice is kept both as a flag on each DubBean and as a position in this adapter. select() moves
 * the flag and redraws both rows, and getSelectedItem returns the item at the recorded position.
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

/**
 * 字幕 --配音选择
 */
public class TextDubAdapter extends BaseQuickAdapter<DubBean, BaseViewHolder> {
    /**
     * lastSelectId and currentSelectIndex are both set by select() and during binding for any row
     * marked selected.
     */
    private int lastSelectId = 0;
    /**
     * Position of the selected item; -1 means none is recorded.
     */
    private int currentSelectIndex = -1;

    public TextDubAdapter(List<DubBean> data) {
        super(R.layout.adapter_text_dub, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, DubBean item) {
        //将图片设置为圆形
        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<>(new CenterCrop(),new RoundedCorners(ScreenUtils.dp2px(54f))))
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_img_default);
        // The avatar is cropped, given 54dp corners and then cut to a circle. Glide caches both
        // the original and the transformed image on disk. The placeholder and the rounded
        // default-icon thumbnail are shown until the image loads.
        Glide.with(App.instance)
                .load(item.getRes())
                .apply(options)
                .thumbnail(GlideUtils.loadCornerTransform(mContext,R.mipmap.icon_img_default,ScreenUtils.dp2px(54f)))
                .into((ImageView) helper.getView(R.id.text_dub_iv));
        helper.setText(R.id.text_dub_des_tv, item.getDesc());
        // This TextUtils is the app's own utility class, not the Android one.
        if (TextUtils.isEmpty(item.getNick())) {
            // setVisible(false) hides the nickname but keeps its space.
            helper.setVisible(R.id.text_dub_nick_tv, false);
        } else {
            helper.setText(R.id.text_dub_nick_tv, item.getNick());
            helper.setVisible(R.id.text_dub_nick_tv, true);
        }
        if (item.isSelected()) {
            // A selection already flagged in the data is only recorded once its row is bound;
            // until then getSelectedItem cannot find it.
            currentSelectIndex = helper.getAdapterPosition();
            lastSelectId = currentSelectIndex;
            helper.getView(R.id.text_dub_iv).setSelected(true);
        } else {
            helper.getView(R.id.text_dub_iv).setSelected(false);
        }
    }

    /**
     * 获取当前选中的item
     */
    public DubBean getSelectedItem() {
        // An invalid position, such as -1, is caught here and null is returned.
        try {
            return getItem(currentSelectIndex);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Out-of-range positions are ignored. For example, with lastSelectId 1, select(3) unflags row
     * 1, flags row 3 and redraws both. Because lastSelectId starts at 0, the first call also
     * unflags row 0 even if it was never selected.
     */
    public void select(int position) {
        if (position < getData().size() && position >= 0) {
            if (lastSelectId < getData().size() && lastSelectId >= 0) {
                getData().get(lastSelectId).setSelected(false);
                currentSelectIndex = -1;
                notifyItemChanged(lastSelectId);
            }
            getData().get(position).setSelected(true);
            currentSelectIndex = position;
            notifyItemChanged(position);
            lastSelectId = position;
        }
    }
}
