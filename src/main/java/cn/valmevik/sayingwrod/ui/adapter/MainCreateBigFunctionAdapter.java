/*
 * Lists MainActionBean entries as large image tiles with an optional corner badge, and can lock
 * each tile's image view to a width/height ratio. The constructor stores the ratio settings and,
 * when isDefault is true, fills the list with two built-in entries; otherwise the caller supplies
 * the data later. convert applies the ratio, loads the main image, and then either loads the badge
 * or clears it.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.http.bean.MainActionBean;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.soulwolf.widget.ratiolayout.RatioDatumMode;
import net.soulwolf.widget.ratiolayout.widget.RatioImageView;

public class MainCreateBigFunctionAdapter extends BaseQuickAdapter<MainActionBean, BaseViewHolder> {


    /**
     * The constructor overwrites all three fields, so passing a null mode turns off the ratio call
     * in convert.
     */
    private RatioDatumMode ratioDatumMode = RatioDatumMode.DATUM_WIDTH;
    private float ratioWidth = 1;
    private float ratioHeight = 1;

    public MainCreateBigFunctionAdapter(boolean isDefault, RatioDatumMode ratioDatumMode, float ratioWidth, float ratioHeight) {
        super(R.layout.item_main_create_big_function, null);
        this.ratioDatumMode = ratioDatumMode;
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        if (isDefault) {
            setNewData(initBaseFunctionData());
        }
    }

    private List<MainActionBean> initBaseFunctionData() {
        List<MainActionBean> mBaseFuction = new ArrayList<>();

        mBaseFuction.add(new MainActionBean(0, "一键字幕", "icon_onshottitle", "", "", TargetType.TARGET_SUBEDIT.getValue()));
        mBaseFuction.add(new MainActionBean(1, "音乐视频", "icon_submusic", "", "", TargetType.TARGET_SUBMUSIC.getValue()));

        return mBaseFuction;
    }


    @Override
    protected void convert(BaseViewHolder helper, MainActionBean item) {
        if (ratioDatumMode != null) {
            ((RatioImageView) helper.getView(R.id.iv_content)).setRatio(ratioDatumMode, ratioWidth, ratioHeight);
        }

        // App.instance ties the request to the application context rather than to a screen. A
        // failed load shows the default image.
        Glide.with(App.instance)
                .load(FileUtil.formatImageRes(item.getThumbimages()))
                .apply((RequestOptions.errorOf(R.mipmap.icon_img_default)))
                .into((ImageView) helper.getView(R.id.iv_content));
        if (!TextUtils.isEmpty(item.getAngleimage())) {
            Glide.with(App.instance)
                    .load(FileUtil.formatImageRes(item.getAngleimage()))
                    .into((ImageView) helper.getView(R.id.angleimage));
        } else {
            // Both the pending request and the drawable are cleared, so a recycled row does not
            // keep showing the badge of the item it held before.
            Glide.with(App.instance).clear((ImageView) helper.getView(R.id.angleimage));
            ((ImageView) helper.getView(R.id.angleimage)).setImageDrawable(null);
        }
    }


}
