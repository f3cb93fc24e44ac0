/*
 * Binds a list of call-show templates, loading each thumbnail with Glide and showing the
 * template's name. Images are center-cropped with 8dp rounded corners and cached on disk in all
 * forms. A placeholder is shown while an image loads and when it fails.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CallShowTemplate;
import cn.valmevik.sayingwrod.util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CallShowTemplateAdapter extends BaseQuickAdapter<CallShowTemplate, BaseViewHolder> {
    public CallShowTemplateAdapter(List<CallShowTemplate> data) {
        super(R.layout.adapter_ai_face_template, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallShowTemplate item) {

        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image;
        // the 8dp radius is converted to pixels.
        MultiTransformation multiTransformation = new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(8)));

        RequestOptions options = RequestOptions.bitmapTransform(multiTransformation)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.book_adapter_placeholder)
                .error(R.mipmap.book_adapter_placeholder);

        // Glide is bound to the application instance, so these loads are not tied to an activity's
        // lifecycle.
        Glide.with(App.instance)
                .load(item.getThumbimage())
                .apply(options)
                .into((ImageView) helper.getView(R.id.template_cover_iv));
        helper.setText(R.id.template_name_tv, item.getName());
    }
}
