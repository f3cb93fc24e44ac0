/*
 * Shows caller-supplied MainActionBean entries as a menu of icons with names. Each icon is
 * center-cropped, then rounded by the dp_5 dimension, and a rounded default thumbnail shows while
 * the icon loads.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.MainActionBean;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.GlideUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MainRuleMenuAdapter extends BaseQuickAdapter<MainActionBean, BaseViewHolder> {


    public MainRuleMenuAdapter(List<MainActionBean> data) {
        super(R.layout.adapter_main_rule_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainActionBean item) {
        // getDimension returns pixels as a float and the cast drops the fraction, so 13.125
        // becomes 13. The thumbnail uses the same radius, so both images have matching corners.
        Glide.with(App.instance)
                .load(FileUtil.formatImageRes(item.getThumbimages()))
                .apply(RequestOptions.bitmapTransform(
                        new MultiTransformation<>(
                                new CenterCrop(),
                                new RoundedCorners((int) App.instance.getResources().getDimension(R.dimen.dp_5))
                        )))
                .thumbnail(GlideUtils.loadCornerTransform(App.instance, R.mipmap.icon_img_default,
                        (int) App.instance.getResources().getDimension(R.dimen.dp_5)))
                .into((ImageView) helper.getView(R.id.icon));

        helper.setText(R.id.text,item.getName());

    }
}
