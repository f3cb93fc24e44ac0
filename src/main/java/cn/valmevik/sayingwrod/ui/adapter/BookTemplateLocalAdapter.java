/*
 * Binds each book-template bean to a grid cell with a Glide-loaded thumbnail, a title and a VIP
 * badge. MLoadMoreView supplies the footer layout and the view ids that the quick-adapter library
 * switches between while more templates load.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.BookTemplateBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.List;

/**
 * 书单模板列表：封面、标题和VIP角标；下载与打开由页面处理
 */
public class BookTemplateLocalAdapter extends BaseQuickAdapter<BookTemplateBean, BaseViewHolder> {

    public BookTemplateLocalAdapter(List<BookTemplateBean> data) {
        super(R.layout.adapter_book_template_local, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookTemplateBean item) {
        ImageView thumb = helper.getView(R.id.adapter_book_template_local_iv);
        Glide.with(thumb.getContext()).load(item.getThumb()).into(thumb);
        helper.setText(R.id.adapter_book_template_local_title, item.getTitle());
        // setGone hides the badge when its flag is false, so the badge shows only on VIP templates
        // and only while the current user is not VIP.
        helper.setGone(R.id.adapter_book_template_local_vip, item.isVip() && !LoginLogic.isVip());
    }

    /**
     * Load-more row of the template grid.
     */
    public static class MLoadMoreView extends LoadMoreView {

        /**
         * The three ids below must exist inside this layout, because the footer shows one of those
         * views for each of the loading, failed and ended states.
         */
        @Override
        public int getLayoutId() {
            return R.layout.view_book_template_load_more;
        }

        @Override
        protected int getLoadingViewId() {
            return R.id.load_more_loading_view;
        }

        @Override
        protected int getLoadFailViewId() {
            return R.id.load_more_load_fail_view;
        }

        @Override
        protected int getLoadEndViewId() {
            return R.id.load_more_load_end_view;
        }
    }
}
