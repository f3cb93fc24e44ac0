/*
 * Binds a list of config beans to a RecyclerView and picks a row layout from each bean's item
 * type. Each row is painted from the bean's concrete type: a three-swatch style template, a
 * vertical or horizontal gradient, a five-stripe colorful set, a cropped picture, or a generic
 * icon or image. A row falls back to the generic branch whenever its view type and its bean's
 * class do not match. The selected row's index lives in lastSelectId, which the generic branch,
 * both select methods and clearSelect read and write. Each change flips the beans' selected flags
 * and calls notifyItemChanged, so convert redraws both the old and the new row.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.DazzlingSubtitleBean;
import cn.valmevik.sayingwrod.bean.FluorBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SubColorAdapter extends BaseMultiItemQuickAdapter<CommonConfigAdapterBean, BaseViewHolder> {
    private int gradualOritation = 1;

    public SubColorAdapter(List<CommonConfigAdapterBean> data) {
        super(data);
        // Maps view-type numbers to layouts, and each bean's item type chooses among them. Types 3
        // and 5 share the gradient layout and types 6 and 7 share the picture layout, so the
        // branches in convert tell them apart by view type plus instanceof.
        addItemType(1, R.layout.adapter_commom_config_horiz);
        addItemType(2, R.layout.adapter_sub_tempcolor);
        addItemType(3, R.layout.adapter_sub_gradual);
        addItemType(5, R.layout.adapter_sub_gradual);
        addItemType(4, R.layout.adapter_sub_duocai);
        addItemType(7, R.layout.adapter_commom_pic);
        addItemType(6, R.layout.adapter_commom_pic);
    }

    public void setGradualOritation(int oritation) {
        this.gradualOritation = oritation;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommonConfigAdapterBean item) {

        // A branch runs only when both the view type and the bean's class match. Any other
        // pairing, type 1 included, falls through to the generic branch at the end.
        if (helper.getItemViewType() == 2 && item instanceof StyleEnum) {
            //模版
            helper.setBackgroundRes(R.id.adapter_template_container, R.drawable.selector_accent_corner_border8dp_bg);
            // Identity comparison with the enum constant. The clear template hides all three
            // swatch rows and shows its getBg image instead.
            if (item == StyleEnum.StyleEnum_clear) {
                helper.setBackgroundRes(R.id.adapter_template_container, 0);
                helper.setGone(R.id.adapter_template_line1_ll, false);
                helper.setGone(R.id.adapter_template_line2_ll, false);
                helper.setGone(R.id.adapter_template_line3_ll, false);
                Glide.with(App.instance).load(((StyleEnum) item).getBg()).into((ImageView) helper.getView(R.id.adapter_template_bg));

            } else {
                helper.setGone(R.id.adapter_template_line1_ll, true);
                helper.setGone(R.id.adapter_template_line2_ll, true);
                helper.setGone(R.id.adapter_template_line3_ll, true);
                // A separate drawable is built for each swatch because one drawable holds one
                // color. Sharing a single instance across the three views would paint all of them
                // with the last color set.
                GradientDrawable shapeDrawable = new GradientDrawable();
                shapeDrawable.setCornerRadius(ScreenUtils.dip2px(mContext, 4));
                shapeDrawable.setColor(((StyleEnum) item).getPrimary());
                helper.getView(R.id.adapter_template_line1).setBackground(shapeDrawable);
                shapeDrawable = new GradientDrawable();
                shapeDrawable.setCornerRadius(ScreenUtils.dip2px(mContext, 4));
                shapeDrawable.setColor(((StyleEnum) item).getSecondary());
                helper.getView(R.id.adapter_template_line2).setBackground(shapeDrawable);
                shapeDrawable = new GradientDrawable();
                shapeDrawable.setCornerRadius(ScreenUtils.dip2px(mContext, 4));
                shapeDrawable.setColor(((StyleEnum) item).getThird());
                helper.getView(R.id.adapter_template_line3).setBackground(shapeDrawable);
                // Removes any image left by a recycled holder that last showed the clear template.
                helper.setImageDrawable(R.id.adapter_template_bg, null);

            }
            // The selected state drives the selector background, which draws the border around the
            // chosen row.
            helper.getView(R.id.adapter_template_container).setSelected(item.isSelected());
            // The badge is visible only when the bean is VIP and the signed-in user is not. In
            // every other case it is set to gone.
            helper.setGone(R.id.adapter_template_vip, item.isVip() && !LoginLogic.isVip());
        } else if (helper.getItemViewType() == 3 && item instanceof GradualEnum) {
            //渐变
            helper.setBackgroundRes(R.id.adapter_gradual_container, R.drawable.selector_accent_corner_border8dp_trans_bg);
            // Clear and more entries show fixed icons with no background. Every other constant
            // gets a top-to-bottom gradient of its getColors with 8dp corners.
            if (item == GradualEnum.Color_clear) {
                helper.setBackgroundRes(R.id.adapter_gradual_container, 0);
                Glide.with(App.instance).load(R.mipmap.icon_preview_config_default).into((ImageView) helper.getView(R.id.adapter_gradual_bg));
                helper.getView(R.id.adapter_gradual_bg).setBackground(null);
            } else if (item == GradualEnum.Color_more) {
                Glide.with(App.instance).load(R.mipmap.icon_preview_config_more).into((ImageView) helper.getView(R.id.adapter_gradual_bg));
                helper.getView(R.id.adapter_gradual_bg).setBackground(null);
            } else {
                GradientDrawable shapeDrawable = new GradientDrawable();
                shapeDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                shapeDrawable.setColors(((GradualEnum) item).getColors());
                shapeDrawable.setCornerRadius(ScreenUtils.dip2px(mContext, 8));
                helper.getView(R.id.adapter_gradual_bg).setBackground(shapeDrawable);
                // Cancels any pending Glide load into this recycled view before nulling the image.
                // A late clear or more icon could otherwise land on top of the gradient.
                Glide.with(App.instance).clear((ImageView) helper.getView(R.id.adapter_gradual_bg));
                helper.setImageDrawable(R.id.adapter_gradual_bg, null);
            }
            helper.getView(R.id.adapter_gradual_container).setSelected(item.isSelected());
            helper.setGone(R.id.adapter_gradual_vip, item.isVip() && !LoginLogic.isVip());
        } else if (helper.getItemViewType() == 5 && item instanceof GradualHoriEnum) {
            //横向渐变
            helper.setBackgroundRes(R.id.adapter_gradual_container, R.drawable.selector_accent_corner_border8dp_trans_bg);
            // Same steps as the vertical gradient branch, but matching GradualHoriEnum constants
            // and drawing left to right.
            if (item == GradualHoriEnum.Color_clear) {
                helper.setBackgroundRes(R.id.adapter_gradual_container, 0);
                Glide.with(App.instance).load(R.mipmap.icon_preview_config_default).into((ImageView) helper.getView(R.id.adapter_gradual_bg));
                helper.getView(R.id.adapter_gradual_bg).setBackground(null);
            } else if (item == GradualHoriEnum.Color_more) {
                Glide.with(App.instance).load(R.mipmap.icon_preview_config_more).into((ImageView) helper.getView(R.id.adapter_gradual_bg));
                helper.getView(R.id.adapter_gradual_bg).setBackground(null);
            } else {
                GradientDrawable shapeDrawable = new GradientDrawable();
                shapeDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                shapeDrawable.setColors(((GradualHoriEnum) item).getColors());
                shapeDrawable.setCornerRadius(ScreenUtils.dip2px(mContext, 8));
                helper.getView(R.id.adapter_gradual_bg).setBackground(shapeDrawable);
                Glide.with(App.instance).clear((ImageView) helper.getView(R.id.adapter_gradual_bg));
                helper.setImageDrawable(R.id.adapter_gradual_bg, null);
            }
            helper.getView(R.id.adapter_gradual_container).setSelected(item.isSelected());
            helper.setGone(R.id.adapter_gradual_vip, item.isVip() && !LoginLogic.isVip());
        } else if (helper.getItemViewType() == 4 && item instanceof ColorfulBean) {
            //多彩
            helper.setBackgroundRes(R.id.adapter_duocai_container, R.drawable.selector_accent_corner_border8dp_bg);
            // The clear entry hides the five stripes and shows the default icon. Any other entry
            // shows the stripes, each colored from getColorInt of its color field, and hides the
            // icon.
            if (item.isClear()) {
                helper.setBackgroundRes(R.id.adapter_duocai_container, 0);
                helper.setGone(R.id.adapter_duocai1, false);
                helper.setGone(R.id.adapter_duocai2, false);
                helper.setGone(R.id.adapter_duocai3, false);
                helper.setGone(R.id.adapter_duocai4, false);
                helper.setGone(R.id.adapter_duocai5, false);
                helper.setGone(R.id.adapter_duocai_img, true);
                Glide.with(App.instance).load(R.mipmap.icon_preview_config_default).into((ImageView) helper.getView(R.id.adapter_duocai_img));
            } else {

                helper.setGone(R.id.adapter_duocai1, true);
                helper.setGone(R.id.adapter_duocai2, true);
                helper.setGone(R.id.adapter_duocai3, true);
                helper.setGone(R.id.adapter_duocai4, true);
                helper.setGone(R.id.adapter_duocai5, true);
                ColorfulBean colorfulBean = (ColorfulBean) item;
                helper.setBackgroundColor(R.id.adapter_duocai1, colorfulBean.getColorInt(colorfulBean.getColor1()));
                helper.setBackgroundColor(R.id.adapter_duocai2, colorfulBean.getColorInt(colorfulBean.getColor2()));
                helper.setBackgroundColor(R.id.adapter_duocai3, colorfulBean.getColorInt(colorfulBean.getColor3()));
                helper.setBackgroundColor(R.id.adapter_duocai4, colorfulBean.getColorInt(colorfulBean.getColor4()));
                helper.setBackgroundColor(R.id.adapter_duocai5, colorfulBean.getColorInt(colorfulBean.getColor5()));
                helper.setGone(R.id.adapter_duocai_img, false);
            }

            helper.getView(R.id.adapter_duocai_container).setSelected(item.isSelected());
            helper.setGone(R.id.adapter_duocai_vip, item.isVip() && !LoginLogic.isVip());
        } else if (helper.getItemViewType() == 7 && item instanceof DazzlingSubtitleBean) {
            if (item.isClear()) {

                helper.setBackgroundRes(R.id.adapter_common_config_container, 0);
            } else {
                helper.setBackgroundRes(R.id.adapter_common_config_container, R.drawable.selector_accent_corner_border8dp_bg);
            }
            // CenterCrop runs before RoundedCorners, so the 8dp corners are cut on the cropped
            // bitmap. The disk cache is skipped for these loads.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(8))))
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(App.instance).load(((DazzlingSubtitleBean) item).getResName()).apply(requestOptions).into((ImageView) helper.getView(R.id.adapter_common_config_logo));
            helper.getView(R.id.adapter_common_config_container).setSelected(item.isSelected());

        } else if (helper.getItemViewType() == 6 && item instanceof FluorBean) {
            if (item.isClear()) {

                helper.setBackgroundRes(R.id.adapter_common_config_container, 0);
            } else {
                helper.setBackgroundRes(R.id.adapter_common_config_container, R.drawable.selector_accent_corner_border8dp_bg);
            }
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(8))))
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(App.instance).load(((FluorBean) item).getResName()).apply(requestOptions).into((ImageView) helper.getView(R.id.adapter_common_config_logo));
            helper.getView(R.id.adapter_common_config_container).setSelected(item.isSelected());
        } else {
            //通用
            if (item == null) return;
            // Returns early if the inflated layout has no logo view, leaving the row unbound.
            ImageView img = helper.getView(R.id.adapter_common_config_logo);
            if (img == null) return;
            // Padding is reset on every bind because a selected bean later gets a 5dp inset, and a
            // recycled view would otherwise keep it.
            img.setPadding(0, 0, 0, 0);
            helper.setBackgroundRes(R.id.adapter_common_config_container, R.drawable.selector_accent_corner_border8dp_trans_bg);
            if (item.isClear()) {
                helper.setBackgroundRes(R.id.adapter_common_config_container, 0);
                Glide.with(App.instance).load(R.mipmap.icon_preview_config_default).into((ImageView) helper.getView(R.id.adapter_common_config_logo));

            } else if (item.isMore()) {
                Glide.with(App.instance).load(R.mipmap.icon_preview_config_more).into((ImageView) helper.getView(R.id.adapter_common_config_logo));
            } else if (item.isExtra()) {
                Glide.with(App.instance).load(R.mipmap.icon_preview_config_img_extra).into((ImageView) helper.getView(R.id.adapter_common_config_logo));
            } else {
                if (item.isSelected()) {
                    img.setPadding(ScreenUtils.dp2px(5), ScreenUtils.dp2px(5), ScreenUtils.dp2px(5), ScreenUtils.dp2px(5));
                }
                // A Drawable from imgRes is set directly. Anything else is handed to Glide with
                // crop and rounded corners. Exceptions from either path are caught and ignored.
                try {
                    Object imgRes = item.imgRes();
                    if (imgRes instanceof Drawable) {
                        ((ImageView) helper.getView(R.id.adapter_common_config_logo)).setImageDrawable((Drawable) imgRes);
                    } else {
                        RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(8))))
                                .diskCacheStrategy(DiskCacheStrategy.NONE);
                        Glide.with(App.instance).load(item.imgRes()).apply(requestOptions).into((ImageView) helper.getView(R.id.adapter_common_config_logo));
                    }
                } catch (Exception e) {
                }
            }
            // The badge shows only when the bean is VIP and the user is not.
            helper.setGone(R.id.adapter_common_config_vip, item.isVip() && !LoginLogic.isVip());
            if (item.isSelected()) {
                // Only this generic branch records the selection while binding. A bean that was
                // already selected in the data becomes the one a later select call will clear.
                lastSelectId = helper.getLayoutPosition();
            }
            helper.getView(R.id.adapter_common_config_container).setSelected(item.isSelected());
        }
    }

    /**
     * Ignores positions outside the list. It clears the previous selection if that index is still
     * in range, then selects the new one and notifies both rows. Example: lastSelectId 2 and
     * select(5) clear item 2, set item 5 and store 5. With position equal to lastSelectId, the
     * item is cleared and then set again.
     */
    public void select(int position) {
        if (position >= getData().size() || position < 0) return;
        if ((lastSelectId < getData().size() && lastSelectId >= 0)) {
            getData().get(lastSelectId).setSelected(false);
            notifyItemChanged(lastSelectId);
        }
        getData().get(position).setSelected(true);
        notifyItemChanged(position);
        lastSelectId = position;
    }

    /**
     * Finds the bean by equals, so a copy that compares equal also counts. It does nothing if the
     * bean is already the last selection and selected, or is not in the list.
     */
    public void select(CommonConfigAdapterBean bean) {
        // Returns early on a null bean or an empty list.
        if (bean == null || getData().size() <= 0) return;
        int position = getData().indexOf(bean);
        if (position == -1 || (lastSelectId == position && getData().get(position).isSelected())) return;

        // The new item is marked before the old one is cleared. The old one is cleared only when
        // it sits at a different index. Example: lastSelectId 0 and a bean found at 3 set item 3,
        // clear item 0 and store 3.
        getData().get(position).setSelected(true);
        if (lastSelectId < getData().size() && lastSelectId >= 0 && lastSelectId != position) {
            getData().get(lastSelectId).setSelected(false);
            notifyItemChanged(lastSelectId);
        }
        notifyItemChanged(position);
        lastSelectId = position;
    }

    /**
     * Index of the selected row. It starts at 0, so the first select call clears item 0 even if it
     * was never chosen. A value of -1 means nothing is selected.
     */
    int lastSelectId = 0;

    public void clearSelect() {
        // Setting -1 makes the range checks in both select methods skip clearing. The old row is
        // unselected and redrawn only if its index is still inside the list.
        int last = lastSelectId;
        lastSelectId = -1;
        if (last < getData().size() && last >= 0) {
            getData().get(last).setSelected(false);
            notifyItemChanged(last);
        }

    }
}
