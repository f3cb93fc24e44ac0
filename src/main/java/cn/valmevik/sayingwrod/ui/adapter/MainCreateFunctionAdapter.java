/*
 * Shows a fixed grid of eleven functions, each with a title, an icon and an optional corner badge.
 * The constructor builds the entries once and hands them to the base adapter, and convert draws
 * each row from its MainActionBean. Each entry also carries a TargetType value, which convert does
 * not read.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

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

public class MainCreateFunctionAdapter extends BaseQuickAdapter<MainActionBean, BaseViewHolder> {


    public MainCreateFunctionAdapter(){
        super(R.layout.item_main_create_function, null);
        setNewData(initBaseFunctionData());

    }
    /**
     * Ids run from 0 to 10 in list order, so each id equals the entry's position. Entries 1 and 2
     * share the same icon name, and every entry leaves its badge field empty.
     */
    private List<MainActionBean> initBaseFunctionData() {
        List<MainActionBean> mBaseFuction = new ArrayList<>();
        mBaseFuction.add(new MainActionBean(0,"人物抠像","icon_matting_image","", "", TargetType.TARGET_MATTING_IMAGE.getValue()));
        mBaseFuction.add(new MainActionBean(1,"绿布抠像","icon_matting_greenscense","", "", TargetType.TARGET_MATTING_GREENSCENSE.getValue()));
        mBaseFuction.add(new MainActionBean(2,"名星同台","icon_matting_greenscense","", "", TargetType.TARGET_VIDEP_INSERT.getValue()));
        mBaseFuction.add(new MainActionBean(3,"分屏视频","icon_split_screen","", "", TargetType.TARGET_MULTISCREEN.getValue()));
        mBaseFuction.add(new MainActionBean(4,"手绘视频","icon_video_hand","", "", TargetType.TARGET_FREEHAND_VIDEO.getValue()));
        mBaseFuction.add(new MainActionBean(5,"文字动画","icon_word_anim","", "", TargetType.TARGET_ANIM.getValue()));
        mBaseFuction.add(new MainActionBean(6,"溶图K歌","icon_video_cartography","", "", TargetType.TARGET_KSONG.getValue()));
        mBaseFuction.add(new MainActionBean(7,"合拍视频","icon_video_in_time","", "", TargetType.TARGET_INSTEP.getValue()));
        mBaseFuction.add(new MainActionBean(8,"书单视频","icon_video_book","", "", TargetType.TARGET_BOOK.getValue()));
        mBaseFuction.add(new MainActionBean(9,"广场","icon_video_square","", "", TargetType.TARGET_SQURE.getValue()));
        mBaseFuction.add(new MainActionBean(10,"台词搜","icon_linesearch","", "", TargetType.TARGET_LINESEARCH.getValue()));

        return mBaseFuction;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainActionBean item) {
        helper.setText(R.id.tv_title, item.getName());
        // Unlike the big-tile adapter, these requests go through mContext, the context held by the
        // base adapter. The icon name is passed through FileUtil.formatImageRes first, and the
        // default image replaces a failed load.
        Glide.with(mContext)
                .load(FileUtil.formatImageRes(item.getThumbimages()))
                .apply((RequestOptions.errorOf(R.mipmap.icon_img_default)))
                .into((ImageView) helper.getView(R.id.iv_icon));
        if (!TextUtils.isEmpty(item.getAngleimage())) {
            Glide.with(mContext)
                    .load(FileUtil.formatImageRes(item.getAngleimage()))
                    .into((ImageView) helper.getView(R.id.angleimage));
        } else {
            // Clearing both the request and the drawable stops a recycled row from showing a
            // previous badge or receiving a late load.
            Glide.with(mContext).clear((ImageView) helper.getView(R.id.angleimage));
            ((ImageView) helper.getView(R.id.angleimage)).setImageDrawable(null);
        }
    }



}
