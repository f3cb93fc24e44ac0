/*
 * Binds line-search results: title, content, start time, and a center-cropped thumbnail with 6 dp
 * rounded corners shown over a default image of the same shape. Screenshot and source buttons
 * appear depending on the result's data. Taps on four child views go to the adapter's child-click
 * listener.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.LineSearchBean;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LineSearchAdapter extends BaseQuickAdapter<LineSearchBean, BaseViewHolder> {

    public LineSearchAdapter(List<LineSearchBean> data) {
        super(R.layout.adapter_linesearch_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LineSearchBean item) {
        helper.setText(R.id.item_title, item.getTitle());
        helper.setText(R.id.item_content, item.getContent());
        helper.setText(R.id.item_duration, item.getStart_time());
        // The screenshot button is toggled by whether is_imgs_ready equals "1"; TextUtils.equals
        // accepts null, so a null value takes the else branch.
        if (TextUtils.equals(item.getIs_imgs_ready(), "1")) {
            helper.setGone(R.id.item_screencut, true);
        } else {
            helper.setGone(R.id.item_screencut, false);
        }
        // The source button is toggled by whether the play list has entries.
        if (!Utils.isEmptyList(item.getPlay_list())) {
            helper.setGone(R.id.item_source, true);
        } else {
            helper.setGone(R.id.item_source, false);
        }
        // The default image gets the same crop and corners, so the placeholder matches the final
        // shape while the real thumb loads.
        RequestBuilder<Drawable> defalutRequest = Glide.with(App.instance).load(R.mipmap.icon_defalut_linesearch).apply(RequestOptions
                .bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(6)))));
        // Loading through App.instance ties the request to the application rather than the hosting
        // screen.
        Glide.with(App.instance).load(item.getThumb()).apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(6)))))
                .thumbnail(defalutRequest).into((ImageView) helper.getView(R.id.item_bg));

        helper.addOnClickListener(R.id.item_context, R.id.item_screencut, R.id.item_more, R.id.item_source);
    }

}
