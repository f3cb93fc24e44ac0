/*
 * Binds a list of UserBean entries to item_member_back_user rows, where each row shows only the
 * user's photo, loaded by Glide from its URL into the iv_head image.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.UserBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MemberBackUserAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    public MemberBackUserAdapter(List<UserBean> data) {
        super(R.layout.item_member_back_user,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean item) {
           // Glide is tied to the application instance here rather than to the row's context.
           Glide.with(App.instance).load(item.getPhotourl()).into(((ImageView) helper.getView(R.id.iv_head)));
    }
}
