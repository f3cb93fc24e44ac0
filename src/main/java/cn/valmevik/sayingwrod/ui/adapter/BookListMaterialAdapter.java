/*
 * Shows book list material pictures with a VIP badge and a selected state, keeping one item
 * selected through select. An item with id -2 shows a fixed extra icon. Otherwise the link loads
 * as an animated GIF when it ends in .gif and as a plain image when it does not.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BookListMaterialAdapter extends BaseQuickAdapter<BookResPicBean, BaseViewHolder> {

    int last = 0;

    public BookListMaterialAdapter(int resID, List<BookResPicBean> data) {
        super(resID, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BookResPicBean item) {
        if (item.getId() == -2) {

            Glide.with(mContext).load(R.mipmap.icon_preview_config_img_extra).into((ImageView) helper.getView(R.id.adapter_pic_bg_iv));
        } else if (item.getLink().endsWith(".gif")) {

            // The suffix check is case-sensitive, so a link ending in .GIF takes the plain-image
            // path. Every item other than id -2 needs a non-null link, or endsWith throws.
            Glide.with(mContext).asGif().load(item.getLink()).into((ImageView) helper.getView(R.id.adapter_pic_bg_iv));
        } else {

            Glide.with(mContext).load(item.getLink()).into((ImageView) helper.getView(R.id.adapter_pic_bg_iv));
        }

        // The badge shows only for a VIP item when the user is not VIP.
        helper.setGone(R.id.adapter_pic_bg_vip, (item.isVip() && !LoginLogic.isVip()));
        helper.getView(R.id.adapter_pic_bg_container).setSelected(item.isSelected());
    }

    /**
     * last starts at 0. The old item is cleared before the new one is set, so selecting the
     * current index keeps it selected, and both rows are refreshed.
     */
    public void select(final int pos) {
        getData().get(last).setSelected(false);
        getData().get(pos).setSelected(true);
        this.notifyItemChanged(pos);
        this.notifyItemChanged(last);
        last = pos;
    }
}
