/*
 * Binds each face-template item to a row by loading its thumbnail through Glide and showing its
 * name. The image is center-cropped, then given 8 dp rounded corners, with one placeholder used
 * both while loading and on error. convert reads the text color set through setTextColor on every
 * bind, so rows already on screen keep their old color until they are bound again.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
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

public class AIFaceSwappingAdapter extends BaseQuickAdapter<AIFaceTemplateBean, BaseViewHolder> {
    /**
     * Holds a color resource id, not an ARGB value, because convert resolves it with
     * getResources().getColor. The default of -1, and any value of 0 or below, leaves the layout's
     * own text color in place.
     */
    private int textColor = -1;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public AIFaceSwappingAdapter(List<AIFaceTemplateBean> data) {
        super(R.layout.adapter_ai_face_template, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AIFaceTemplateBean item) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap and
        // show at the edges of the view.
        MultiTransformation transformation = new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(8.0F)));
        RequestOptions options = RequestOptions.bitmapTransform(transformation)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.book_adapter_placeholder)
                .error(R.mipmap.book_adapter_placeholder);
        // Glide is given the application instance rather than the view, so the request is not
        // scoped to the hosting screen's lifecycle.
        Glide.with(App.instance).load(item.getThumbimage()).apply(options).into((ImageView) helper.getView(R.id.template_cover_iv));
        helper.setText(R.id.template_name_tv, item.getName());
        // Only positive values are applied, which is why the -1 default acts as "no override".
        if (textColor > 0) {
            helper.setTextColor(R.id.template_name_tv, mContext.getResources().getColor(textColor));
        }
    }
}
