/*
 * Shows picture backgrounds for a book list as rows and keeps one selected. An item with id -1
 * shows a default icon centered, without a border. Any other item loads its link center-cropped
 * inside the bordered container. select moves the selected flag between items, and convert
 * reflects it on the container.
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

public class BookListAnimAdapter extends BaseQuickAdapter<BookResPicBean, BaseViewHolder> {

    int last = 0;

    public BookListAnimAdapter(int resID, List<BookResPicBean> data) {
        super(resID, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BookResPicBean item) {

        // Resets the border first so that recycled rows which showed the id -1 item regain it.
        helper.setBackgroundRes(R.id.adapter_pic_bg_container, R.drawable.selector_accent_corner_border8dp_bg);

        if (item.getId() == -1) {

            helper.setBackgroundRes(R.id.adapter_pic_bg_container, 0);
            ((ImageView) helper.getView(R.id.adapter_pic_bg_iv)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_default).into((ImageView) helper.getView(R.id.adapter_pic_bg_iv));
        } else {

            ((ImageView) helper.getView(R.id.adapter_pic_bg_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The scale type is set in both branches because a recycled view keeps whatever the
            // previous item set.
            Glide.with(mContext).load(item.getLink()).into((ImageView) helper.getView(R.id.adapter_pic_bg_iv));
        }

        helper.setGone(R.id.adapter_pic_bg_vip, (item.isVip() && !LoginLogic.isVip()));
        // Taps on the image and on the VIP badge both go to the adapter's item-child click
        // listener, which can tell them apart by view id.
        helper.addOnClickListener(R.id.adapter_pic_bg_iv);
        helper.addOnClickListener(R.id.adapter_pic_bg_vip);
        helper.getView(R.id.adapter_pic_bg_container).setSelected(item.isSelected());
    }

    /**
     * For example, with last = 2, select(0) unmarks item 2, marks item 0, refreshes both rows and
     * sets last to 0. If pos equals last the item stays selected.
     */
    public void select(final int pos) {
        getData().get(last).setSelected(false);
        getData().get(pos).setSelected(true);
        this.notifyItemChanged(pos);
        this.notifyItemChanged(last);
        last = pos;
    }
}
