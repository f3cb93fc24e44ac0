/*
 * Binds background choices to cells of a layout the caller supplies, and sets a VIP badge for each
 * item. The clear entry shows plain black; every other entry loads its path over a rounded black
 * placeholder. Taps on the image and the badge are registered as child clicks, so they reach the
 * owner's item-child click listener.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.PicBackgroundEnum;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PicBackgroundAdapter extends BaseQuickAdapter<PicBackgroundEnum, BaseViewHolder> {
    /**
     * The layout must contain the views adapter_pic_bg_iv and adapter_pic_bg_vip, because every
     * bind looks them up.
     */
    public PicBackgroundAdapter(int layoutResId, List<PicBackgroundEnum> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PicBackgroundEnum item) {
        if (item== PicBackgroundEnum.background_clear){
            Glide.with(mContext)
                    .load(new ColorDrawable(Color.BLACK))
                    .into((ImageView) helper.getView(R.id.adapter_pic_bg_iv));
        }else if (item==PicBackgroundEnum.background_extra){
            GradientDrawable drawable = new GradientDrawable();
            // The same rounded black drawable serves as placeholder and as error image, so a slow
            // or failed load still shows a 4dp-rounded black tile.
            drawable.setCornerRadius(ScreenUtils.dip2px(mContext,4));
            drawable.setColor(Color.BLACK);
            RequestOptions options = new RequestOptions();
            options.error(drawable);
            options.placeholder(drawable);
            Glide.with(mContext).load(item.getPath()).apply(options).into((ImageView) helper.getView(R.id.adapter_pic_bg_iv));
        }else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(ScreenUtils.dip2px(mContext,4));
            drawable.setColor(Color.BLACK);
            RequestOptions options = new RequestOptions();
            options.error(drawable);
            options.placeholder(drawable);
            Glide.with(mContext).load(item.getPath()).apply(options).into((ImageView) helper.getView(R.id.adapter_pic_bg_iv));
        }
        // setGone shows the badge when isVip() is true and removes it from the layout otherwise.
        helper.setGone(R.id.adapter_pic_bg_vip,item.isVip());
        helper.addOnClickListener(R.id.adapter_pic_bg_iv);
        helper.addOnClickListener(R.id.adapter_pic_bg_vip);
    }
}
