/*
 * Binds a recommended topic card: its name, a subtitle built from the template count, and up to
 * four template thumbnails in four fixed image slots. Each slot is center-cropped with 5dp rounded
 * corners and shows a rounded default icon while the real image loads.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.util.GlideUtils;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecommandTopicAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {
    public RecommandTopicAdapter( List<TopicBean> data) {
        super(R.layout.adapter_recommand_topic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicBean item) {
        helper.setText(R.id.recommand_topic_title,item.getName());
        helper.setText(R.id.recommand_topic_subtitle, String.format("共%s个模板", item.getTemplate_count()));
        // A slot keeps this initial value when the topic has fewer thumbnails than its position.
        // For example, a list of two fills pic1 and pic2 and leaves pic3 and pic4 unchanged.
        String pic1="";
        String pic2="";
        String pic3="";
        String pic4="";
        // The null and size checks guard each get, so a missing or short thumbnail list never
        // indexes past its end; entries after the fourth are ignored.
        if(item.getTemplate_thumb()!=null&&item.getTemplate_thumb().size()>0){
            if (item.getTemplate_thumb().size()>=1)
                pic1=item.getTemplate_thumb().get(0).getThumb();
            if (item.getTemplate_thumb().size()>=2)
                pic2=item.getTemplate_thumb().get(1).getThumb();
            if (item.getTemplate_thumb().size()>=3)
                pic3=item.getTemplate_thumb().get(2).getThumb();
            if (item.getTemplate_thumb().size()>=4)
                pic4=item.getTemplate_thumb().get(3).getThumb();
        }
        // Cropping runs before rounding, so the corners are cut into the cropped bitmap. The
        // thumbnail request from GlideUtils loads the default icon with the same 5dp radius and is
        // displayed until the main image replaces it. The three calls below repeat this for the
        // other slots.
        Glide.with(App.instance).load(pic1).apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(5)))))
                .thumbnail(GlideUtils.loadCornerTransform(mContext, R.mipmap.icon_img_default, ScreenUtils.dp2px(5))).into((ImageView) helper.getView(R.id.recommand_topic_pic1));
        Glide.with(App.instance).load(pic2).apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(5)))))
                .thumbnail(GlideUtils.loadCornerTransform(mContext, R.mipmap.icon_img_default, ScreenUtils.dp2px(5))).into((ImageView) helper.getView(R.id.recommand_topic_pic2));
        Glide.with(App.instance).load(pic3).apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(5)))))
                .thumbnail(GlideUtils.loadCornerTransform(mContext, R.mipmap.icon_img_default, ScreenUtils.dp2px(5))).into((ImageView) helper.getView(R.id.recommand_topic_pic3));
        Glide.with(App.instance).load(pic4).apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(5)))))
                .thumbnail(GlideUtils.loadCornerTransform(mContext, R.mipmap.icon_img_default, ScreenUtils.dp2px(5))).into((ImageView) helper.getView(R.id.recommand_topic_pic4));
    }
}
