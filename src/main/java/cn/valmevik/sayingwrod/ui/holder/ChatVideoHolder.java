/*
 * Binds one chat message row in a RecyclerView. The constructor picks a left or right layout, and
 * bindView then fills in the avatar, nickname, bubble background, corner decorations and one kind
 * of content: text, audio, image, transfer, red packet or gathering. Left rows read their styling
 * from the item, while right rows read shared settings from ChatVideoObject. Bubble images come
 * through Glide as files, which are decoded, resized, mirrored for right rows and wrapped as
 * nine-patch backgrounds. The only state kept between binds is imageTarget, which lets a rebind
 * cancel the previous image load before a new one starts.
 */
package cn.valmevik.sayingwrod.ui.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.BubbleBean;
import cn.valmevik.sayingwrod.ui.NinePatchHelper;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.RichTextRuleUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.CenterImageSpan;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean.ChatContentType;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean.ChatPostionType;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;
import cn.valmevik.sayingwrod.view.surface.theme.BaseThemeHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

/**
 * Extends the adapter library's BaseViewHolder, which supplies getView lookups by id and
 * addOnClickListener registration for child views.
 */
@SuppressLint("SetTextI18n")
public class ChatVideoHolder extends BaseViewHolder {

    /**
     * These four constants tell initDecorate which pair of margins to write: a left or right
     * margin plus a top or bottom margin.
     */
    public static final int POSITION_TOP_LEFT = 0;
    public static final int POSITION_TOP_RIGHT = 1;
    public static final int POSITION_BOTTOM_LEFT = 2;
    public static final int POSITION_BOTTOM_RIGHT = 3;

    /**
     * Holds the last Glide target started for image content. A SimpleTarget is not bound to a
     * view, so clearing this stored target is the only way initImage cancels a stale load when the
     * holder is reused.
     */
    private SimpleTarget<?> imageTarget;

    /**
     * LEFT inflates the left layout and any other type inflates the right one. Inflating with a
     * null parent leaves the root without XML layout params, and bindView later gives clRoot
     * match-parent and wrap-content params.
     */
    public ChatVideoHolder(ChatVideoItemBean.ChatPostionType itemType, Context context) {
        super(LayoutInflater.from(context).inflate(itemType == ChatPostionType.LEFT ?
                R.layout.item_chat_video_left : R.layout.item_chat_video_right, null));
    }

    /**
     * Runs in this order: row padding, root params, edit and warning flags, text styling, avatar
     * radius, corner decorations, side-specific styling, then resetView and the content-type
     * switch. The margin held in layoutParams is applied last, and the click ids are registered at
     * the end. Every visibility, typeface, colour and background is set on each call, so a
     * recycled holder never keeps values from the item it showed before.
     */
    public void bindView(ChatVideoItemBean item, ChatVideoObject mVideoObject) {
        View clRoot = getView(R.id.clRoot);
        int position = getAdapterPosition();
        // The first row gets 14dp above and 10dp below, the last row gets 14dp below, and every
        // other row gets 10dp below. In a one-item list, position 0 takes the first branch, so the
        // last-row bottom padding is not used.
        if (position == 0) {
            clRoot.setPadding(0, (int) clRoot.getResources().getDimension(R.dimen.dp_14), 0,
                    (int) clRoot.getResources().getDimension(R.dimen.dp_10));
        } else {
            if (position == mVideoObject.getChatList().size() - 1) {
                clRoot.setPadding(0, 0, 0,
                        (int) clRoot.getResources().getDimension(R.dimen.dp_14));
            } else {
                clRoot.setPadding(0, 0, 0,
                        (int) clRoot.getResources().getDimension(R.dimen.dp_10));
            }
        }

        // Replaces whatever params the root had with RecyclerView params, so the row fills the
        // list width and wraps its height.
        clRoot.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        final ImageView ivContent = getView(R.id.iv_content);
        final TextView tvContent = getView(R.id.tv_content);
        RoundedImageView rivHeadThumb = getView(R.id.riv_headThumb);
        TextView tvNickName = getView(R.id.tv_nickName);
        View ivEdit = getView(R.id.iv_edit);
        View btnDelete = getView(R.id.btn_delete);
        View rlCarry = getView(R.id.rl_carry);
        View rlRedpacket = getView(R.id.rl_redpacket);
        TextView tvRedpackDes = getView(R.id.tv_redpack_des);
        TextView tvCarryMoney = getView(R.id.tv_carry_money);
        TextView tvCarryDes = getView(R.id.tv_carry_des);
        TextView tvCarryHasGetDes = getView(R.id.tv_carry_has_get_des);
        ImageView ivCarry = getView(R.id.iv_carry);
        final ImageView ivDecorate = getView(R.id.iv_decorate);
        final ImageView ivDecorateTopLeft = getView(R.id.iv_decorate_top_left);
        final ImageView ivDecorateTopRight = getView(R.id.iv_decorate_top_right);
        final ImageView ivDecorateBottomLeft = getView(R.id.iv_decorate_bottom_left);
        final ImageView ivDecorateBottomRight = getView(R.id.iv_decorate_bottom_right);
        View rlWarning = getView(R.id.rl_warning);
        ImageView ivRedpackBg = getView(R.id.iv_redpack_bg);
        RelativeLayout rlItemContent = getView(R.id.rl_item_content);

        // This object is changed in place by the left or right branch below and is only handed
        // back to rlItemContent near the end of the method.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlItemContent.getLayoutParams();

        //是否是编辑模式
        ivEdit.setVisibility(item.isEdit() ? View.VISIBLE : View.GONE);
        // Edit and delete controls follow the same flag. The bubble's maximum width is the screen
        // width minus the arrow width minus twice the head column (head left margin,
        // head-to-content margin and head width). For example, a 1080px screen with a 20px arrow
        // and a 30+20+120px head column gives 1080-20-170*2 = 720. The int cast applies to the
        // head-column sum before it is doubled. The warning view uses INVISIBLE so its space stays
        // reserved.
        btnDelete.setVisibility(item.isEdit() ? View.VISIBLE : View.GONE);
        //气泡字体大小
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mVideoObject.getContentTextSize());
        //气泡最大宽度
        tvContent.setMaxWidth(ScreenUtil.getScreenWidth(clRoot.getContext()) - (int) clRoot.getResources().getDimension(R.dimen.chat_video_item_content_arrow_width) -
                (int) (clRoot.getResources().getDimension(R.dimen.chat_video_item_head_left_margin) + clRoot.getResources().getDimension(R.dimen.chat_video_item_content_with_head_margin) + clRoot.getResources().getDimension(R.dimen.chat_video_item_head_width)) * 2);
        //是否是敏感人群
        rlWarning.setVisibility(item.isBlack() ? View.VISIBLE : View.INVISIBLE);
        //头像圆角
        rivHeadThumb.setCornerRadiusDimen(getHeadRadio(mVideoObject.getThemeMode()));
        //气泡装饰品
        BubbleBean bubble = item.getType() == ChatPostionType.LEFT ? item.getChatBubble() : mVideoObject.getRightBubbleUrl();
        // Corner decorations are drawn only on text bubbles. Left rows take the bubble from the
        // item and right rows take it from the shared right-side bubble, and when either is
        // missing all four decorations are hidden.
        if (bubble == null || item.getContentType() != ChatContentType.TEXT) {
            ivDecorateTopLeft.setVisibility(View.GONE);
            ivDecorateTopRight.setVisibility(View.GONE);
            ivDecorateBottomLeft.setVisibility(View.GONE);
            ivDecorateBottomRight.setVisibility(View.GONE);
        } else {
            initDecorate(ivDecorateTopLeft, bubble.getLeft_topimage(), bubble.getLeft_top_ck(), bubble.getLeft_top_site(), POSITION_TOP_LEFT);
            initDecorate(ivDecorateTopRight, bubble.getRight_topimage(), bubble.getRight_top_ck(), bubble.getRight_top_site(), POSITION_TOP_RIGHT);
            initDecorate(ivDecorateBottomLeft, bubble.getLeft_bottomimage(), bubble.getLeft_bottom_ck(), bubble.getLeft_bottom_site(), POSITION_BOTTOM_LEFT);
            initDecorate(ivDecorateBottomRight, bubble.getRight_bottomimage(), bubble.getRight_bottom_ck(), bubble.getRight_bottom_site(), POSITION_BOTTOM_RIGHT);
        }

        // Left rows are styled from the item's own fields. The gap between head and bubble comes
        // from the theme and is written as a left margin here, while the right branch writes it as
        // a right margin.
        if (item.getType() == ChatPostionType.LEFT) {
            layoutParams.leftMargin = (int) ivContent.getResources().getDimension(BaseThemeHolder.getHeadAndContentDistance(mVideoObject.getThemeMode()));

            // A custom content font is applied only to text content whose font file exists. If
            // Typeface.createFromFile throws, the view falls back to the default typeface, and
            // setting null also clears any font left from a previous bind.
            if (!Utils.isBlank(item.getFontPath()) &&
                    item.getContentType() == ChatContentType.TEXT &&
                    FileUtil.isFileExists(item.getFontPath())) {
                try {
                    tvContent.setTypeface(Typeface.createFromFile(item.getFontPath()));
                } catch (Exception e) {
                    tvContent.setTypeface(null);
                }
            } else {
                tvContent.setTypeface(null);
            }
            // The try covers both the existence check and the font load, so any failure leaves the
            // nickname in the default typeface.
            try {
                if (!Utils.isBlank(item.getNicknameFont()) &&
                        FileUtil.isFileExists(item.getNicknameFont())) {
                    tvNickName.setTypeface(Typeface.createFromFile(item.getNicknameFont()));
                } else {
                    tvNickName.setTypeface(null);
                }
            } catch (Exception e) {
                tvNickName.setTypeface(null);
            }
            // INVISIBLE rather than GONE keeps the head-decoration slot in the layout when there
            // is nothing to show.
            if (Utils.isBlank(item.getHeadDecorate())) {
                ivDecorate.setVisibility(View.INVISIBLE);
            } else {
                ivDecorate.setVisibility(View.VISIBLE);
                Glide.with(clRoot.getContext()).load(item.getHeadDecorate()).into(ivDecorate);
            }
            if (item.isNicknameEdit()) {
                tvNickName.setBackgroundResource(R.drawable.bg_d8d8d8_round2);
            } else {
                tvNickName.setBackgroundColor(Color.TRANSPARENT);
            }
            // A colour of 0 is treated as unset and falls back to the theme's default left colour,
            // so fully transparent black cannot be chosen on purpose.
            if (item.getContentColor() != 0) {
                tvContent.setTextColor(item.getContentColor());
            } else {
                tvContent.setTextColor(BaseThemeHolder.getDefaultLeftColor(mVideoObject.getThemeMode()));
            }
            if (item.getNicknameColor() != 0) {
                tvNickName.setTextColor(item.getNicknameColor());
            } else {
                tvNickName.setTextColor(tvNickName.getResources().getColor(R.color.default_chat_nickname_color));
            }
            //气泡昵称
            resetWidth(tvNickName, item.getNickName(), R.string.chat_video_default_nickname);
            // When the nickname is blank, resetWidth has already set the default nickname string
            // as a hint, so the empty text still shows a label.
            tvNickName.setText(item.getNickName());
            //头像
            RequestBuilder<Drawable> requestBuilder = Glide.with(clRoot.getContext())
                    .load(item.getHeadThumb());
            RequestOptions options = new RequestOptions();
            // The default left avatar serves as both placeholder and error image, so a failed or
            // missing head URL still shows an avatar.
            requestBuilder.apply(RequestOptions.placeholderOf(R.mipmap.icon_chat_user_left_default)
                    .error(R.mipmap.icon_chat_user_left_default)).into(rivHeadThumb);
            //气泡内边距
            tvContent.setPadding(
                    (int) ivContent.getResources().getDimension(R.dimen.dp_10),
                    (int) ivContent.getResources().getDimension(R.dimen.dp_8),
                    (int) ivContent.getResources().getDimension(R.dimen.dp_16),
                    (int) ivContent.getResources().getDimension(R.dimen.dp_8));
            //气泡背景
            int placeholderBubbleRes = BaseThemeHolder.getDefaultLeftBubble(mVideoObject.getThemeMode());
            // With no bubble file, any pending Glide request on tvContent is cleared first, so a
            // late bubble from a previous item cannot replace the theme default set next.
            if (item.getChatBubble() == null || Utils.isBlank(item.getChatBubble().getLinkfile())) {
                Glide.with(clRoot.getContext()).clear(tvContent);
                tvContent.setBackgroundResource(placeholderBubbleRes);
            } else {
                // The bubble is loaded as a raw file at its original size because it is decoded by
                // hand and turned into a nine-patch instead of being shown directly.
                RequestBuilder<File> req = Glide.with(clRoot.getContext()).asFile().load(item.getChatBubble().getLinkfile());
                RequestOptions reqOptions = new RequestOptions();
                // A ViewTarget on tvContent ties this request to the view, so a later load or
                // clear on the same view replaces it.
                req.apply(reqOptions.placeholderOf(placeholderBubbleRes).error(placeholderBubbleRes).override(Target.SIZE_ORIGINAL)).into(new ViewTarget<TextView, File>(tvContent) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // Placeholder and error drawables go into the background, not an image,
                        // because the bubble is the TextView's background.
                        tvContent.setBackground(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        tvContent.setBackground(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // The decoded file is resized through BitmapUtil.resizeImage with 36, then
                        // NinePatchHelper builds the stretchable drawable from the item and that
                        // bitmap. If it returns null, the placeholder background set in
                        // onLoadStarted stays.
                        Bitmap originBitmap = BitmapFactory.decodeFile(resource.getAbsolutePath());
                        Bitmap bitmap = BitmapUtil.resizeImage(originBitmap, 36);
                        NinePatchDrawable patchDrawable = NinePatchHelper.getNinePatchDrawable(clRoot.getContext(), item, bitmap, 1.0f);
                        if (patchDrawable != null) {
                            tvContent.setBackground(patchDrawable);
                        }
                    }
                });
            }
        } else {
            // Right rows mirror the left layout, so the theme's head-to-content distance goes into
            // the right margin, and every style value comes from the shared ChatVideoObject
            // instead of the item.
            layoutParams.rightMargin = (int) ivContent.getResources().getDimension(BaseThemeHolder.getHeadAndContentDistance(mVideoObject.getThemeMode()));
            try {
                if (!Utils.isBlank(mVideoObject.getRightFontUrl()) &&
                        item.getContentType() == ChatContentType.TEXT &&
                        FileUtil.isFileExists(mVideoObject.getRightFontUrl())) {
                    tvContent.setTypeface(Typeface.createFromFile(mVideoObject.getRightFontUrl()));
                } else {
                    tvContent.setTypeface(null);
                }
            } catch (Exception e) {
                tvContent.setTypeface(null);
            }

            // Same rule as the left side: a blank decoration URL hides the slot but keeps its
            // space.
            if (Utils.isBlank(mVideoObject.getRightHeadDecorate())) {
                ivDecorate.setVisibility(View.INVISIBLE);
            } else {
                ivDecorate.setVisibility(View.VISIBLE);
                Glide.with(clRoot.getContext()).load(mVideoObject.getRightHeadDecorate()).into(ivDecorate);
            }

            try {
                if (!Utils.isBlank(mVideoObject.getRightNicknameFontUrl()) &&
                        FileUtil.isFileExists(mVideoObject.getRightNicknameFontUrl())) {
                    tvNickName.setTypeface(Typeface.createFromFile(mVideoObject.getRightNicknameFontUrl()));
                } else {
                    tvNickName.setTypeface(null);
                }
            } catch (Exception e) {
                tvNickName.setTypeface(null);
            }

            // The grey rounded background is shown when right-side nickname editing is on,
            // otherwise it is transparent.
            if (mVideoObject.isRightNicknameEdit()) {
                tvNickName.setBackgroundResource(R.drawable.bg_d8d8d8_round2);
            } else {
                tvNickName.setBackgroundColor(Color.TRANSPARENT);
            }

            // As on the left, 0 means unset and falls back to the theme's default right colour.
            if (mVideoObject.getRightFontColor() != 0) {
                tvContent.setTextColor(mVideoObject.getRightFontColor());
            } else {
                tvContent.setTextColor(BaseThemeHolder.getdefaultRightColor(mVideoObject.getThemeMode()));
            }
            if (mVideoObject.getRightNicknameFontColor() != 0) {
                tvNickName.setTextColor(mVideoObject.getRightNicknameFontColor());
            } else {
                tvNickName.setTextColor(tvNickName.getResources().getColor(R.color.default_chat_nickname_color));
            }

            //气泡昵称
            resetWidth(tvNickName, mVideoObject.getRightNickname(), R.string.chat_video_default_nickname);
            // The default nickname hint appears when the shared right nickname is blank.
            tvNickName.setText(mVideoObject.getRightNickname());
            //头像
            RequestBuilder<Drawable> requestBuilder = Glide.with(clRoot.getContext())
                    .load(mVideoObject.getRightHeadthumbUrl());
            RequestOptions options = new RequestOptions();
            requestBuilder.apply(RequestOptions.placeholderOf(R.mipmap.icon_chat_user_right_default)
                    .error(R.mipmap.icon_chat_user_right_default)).into(rivHeadThumb);
            //气泡内边距
            tvContent.setPadding(
                    (int) ivContent.getResources().getDimension(R.dimen.dp_10),
                    (int) ivContent.getResources().getDimension(R.dimen.dp_8),
                    (int) ivContent.getResources().getDimension(R.dimen.dp_16),
                    (int) ivContent.getResources().getDimension(R.dimen.dp_8));
            //气泡背景
            int placeholderBubbleRes = BaseThemeHolder.getDefaultRightBubble(mVideoObject.getThemeMode());
            // Clearing here stops a bubble still loading for an earlier bind from landing after
            // the default right bubble is set.
            if (mVideoObject.getRightBubbleUrl() == null || Utils.isBlank(mVideoObject.getRightBubbleUrl().getLinkfile())) {
                Glide.with(clRoot.getContext()).clear(tvContent);
                tvContent.setBackgroundResource(placeholderBubbleRes);
            } else {
                RequestBuilder<File> req = Glide.with(clRoot.getContext()).asFile().load(mVideoObject.getRightBubbleUrl().getLinkfile());
                RequestOptions reqOptions = new RequestOptions();
                // Same target pattern as the left bubble, but the decoded image is flipped before
                // the nine-patch is built.
                req.apply(reqOptions.placeholderOf(placeholderBubbleRes).error(placeholderBubbleRes).override(Target.SIZE_ORIGINAL)).into(new ViewTarget<TextView, File>(tvContent) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        tvContent.setBackground(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        tvContent.setBackground(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        Bitmap originBitmap = BitmapFactory.decodeFile(resource.getAbsolutePath());
                        Bitmap resizeBitmap = BitmapUtil.resizeImage(originBitmap, 36);
                        // Right bubbles reuse the same bubble asset flipped horizontally.
                        // mirrorBitmap recycles resizeBitmap and returns null for null input, in
                        // which case the placeholder background stays.
                        Bitmap bitmap = mirrorBitmap(resizeBitmap);
                        if (bitmap != null) {
                            NinePatchDrawable patchDrawable = NinePatchHelper.getNinePatchDrawable(clRoot.getContext(), item, bitmap, 1.0f);
                            if (patchDrawable != null) {
                                tvContent.setBackground(patchDrawable);
                            }
                        }
                    }
                });
            }
        }

        // Hides all four content views so that only the view chosen by the switch below is shown.
        // Without this, a recycled holder would still show the previous message's content view.
        resetView(tvContent, ivContent, rlCarry, rlRedpacket);

        // A null content type, or the default case, leaves every content view hidden.
        if (item != null && item.getContentType() != null) {
            switch (item.getContentType()) {
                case TEXT:
                    initText(item, ivContent, tvContent);
                    break;
                case AUDIO:
                    initAudio(item, ivContent, tvContent);
                    break;
                case IMAGE:
                    initImage(item, clRoot, ivContent, tvContent);
                    break;
                case CARRY:
                    initCarry(item, rlCarry, tvCarryDes, tvCarryHasGetDes, tvCarryMoney, ivCarry);
                    break;
                case REDPACK:
                    initReadPack(item, rlRedpacket, tvRedpackDes, ivRedpackBg);
                    break;
                case CARRY_GATHERING:
                    initCarryGathering(item, rlCarry, tvCarryDes, tvCarryHasGetDes, tvCarryMoney, ivCarry);
                    break;
                default:
                    break;
            }
        }

        // Applies the margin changed in the side branch. setLayoutParams is needed so the parent
        // lays the view out again with the new value.
        rlItemContent.setLayoutParams(layoutParams);

        // These ids are reported through the adapter's child-click callback, so the avatar,
        // bubble, nickname and delete button can be handled outside the holder.
        addOnClickListener(R.id.riv_headThumb);
        addOnClickListener(R.id.rl_item_content);
        addOnClickListener(R.id.tv_nickName);
        addOnClickListener(R.id.btn_delete);
    }

    /**
     * Returns a dimen resource id, not pixels, for setCornerRadiusDimen. Most themes get dp_6, and
     * the four named modes get dp_18. themeMode must not be null, because a switch on a null enum
     * throws NullPointerException.
     */
    private int getHeadRadio(FlowPhotoBean.ThemeMode themeMode) {
        int radioRes = R.dimen.dp_6;
        switch (themeMode) {
            case TAOBAO:
                radioRes = R.dimen.dp_18;
                break;
            case DOUYING:
                radioRes = R.dimen.dp_18;
                break;
            case WEIBO:
                radioRes = R.dimen.dp_18;
                break;
            case QQ:
                radioRes = R.dimen.dp_18;
                break;
            default:
                break;
        }
        return radioRes;
    }

    /**
     * Hides the view when the image URL is blank. Otherwise decorateCK is read as "width,height"
     * in dp, each numeric part is multiplied by screen density, and any non-numeric part becomes
     * WRAP_CONTENT. For example, "30,20" at density 3 gives 90 by 60 px, and a string without
     * exactly two parts makes both sizes wrap. siteCK adds a "x,y" dp offset to the default
     * distance for this corner's two margins.
     */
    private void initDecorate(ImageView ivContentTopLeftDecorate, String imageUrl, String decorateCK, String siteCK, int position) {
        if (!Utils.isBlank(imageUrl)) {
            ivContentTopLeftDecorate.setVisibility(View.VISIBLE);
            Glide.with(ivContentTopLeftDecorate.getContext()).load(imageUrl).into(ivContentTopLeftDecorate);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivContentTopLeftDecorate.getLayoutParams();
            if (!Utils.isBlank(decorateCK)) {
                String[] ckSizes = decorateCK.split(",");
                if (ckSizes != null && ckSizes.length == 2) {
                    // Each dimension is checked separately, so "30,a" gives a fixed width with a
                    // wrapped height.
                    layoutParams.width = Utils.isNumber(ckSizes[0]) ? (int) (Integer.parseInt(ckSizes[0]) * ScreenUtil.getDensity()) : ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = Utils.isNumber(ckSizes[1]) ? (int) (Integer.parseInt(ckSizes[1]) * ScreenUtil.getDensity()) : ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // The starting offset for every corner margin. Offsets from siteCK are added to it
            // rather than replacing it.
            int defaultDis = (int) ivContentTopLeftDecorate.getResources().getDimension(R.dimen._dp_10);
            if (!Utils.isBlank(siteCK)) {
                String[] siteSizes = siteCK.split(",");
                if (siteSizes != null && siteSizes.length == 2) {
                    switch (position) {
                        case POSITION_TOP_LEFT:
                            // For example, with density 2 and siteCK "4,2", the left margin
                            // becomes defaultDis+8 and the top margin defaultDis+4. A non-numeric
                            // part adds 0 to that margin.
                            layoutParams.leftMargin = defaultDis + (Utils.isNumber(siteSizes[0]) ? (int) (Integer.parseInt(siteSizes[0]) * ScreenUtil.getDensity()) : 0);
                            layoutParams.topMargin = defaultDis + (Utils.isNumber(siteSizes[1]) ? (int) (Integer.parseInt(siteSizes[1]) * ScreenUtil.getDensity()) : 0);
                            break;
                        case POSITION_TOP_RIGHT:
                            layoutParams.rightMargin = defaultDis + (Utils.isNumber(siteSizes[0]) ? (int) (Integer.parseInt(siteSizes[0]) * ScreenUtil.getDensity()) : 0);
                            layoutParams.topMargin = defaultDis + (Utils.isNumber(siteSizes[1]) ? (int) (Integer.parseInt(siteSizes[1]) * ScreenUtil.getDensity()) : 0);
                            break;
                        case POSITION_BOTTOM_LEFT:
                            layoutParams.leftMargin = defaultDis + (Utils.isNumber(siteSizes[0]) ? (int) (Integer.parseInt(siteSizes[0]) * ScreenUtil.getDensity()) : 0);
                            layoutParams.bottomMargin = defaultDis + (Utils.isNumber(siteSizes[1]) ? (int) (Integer.parseInt(siteSizes[1]) * ScreenUtil.getDensity()) : 0);
                            break;
                        case POSITION_BOTTOM_RIGHT:
                            layoutParams.rightMargin = defaultDis + (Utils.isNumber(siteSizes[0]) ? (int) (Integer.parseInt(siteSizes[0]) * ScreenUtil.getDensity()) : 0);
                            layoutParams.bottomMargin = defaultDis + (Utils.isNumber(siteSizes[1]) ? (int) (Integer.parseInt(siteSizes[1]) * ScreenUtil.getDensity()) : 0);
                            break;
                        default:
                            break;
                    }
                    // Returning here keeps the default-only switch below from overwriting the
                    // margins just set from siteCK.
                    return;
                }
            }
            // Reached when siteCK is blank or does not split into two parts. Only the two margins
            // for this corner are set, and the other two keep their layout values.
            switch (position) {
                case POSITION_TOP_LEFT:
                    layoutParams.leftMargin = defaultDis;
                    layoutParams.topMargin = defaultDis;
                    break;
                case POSITION_TOP_RIGHT:
                    layoutParams.rightMargin = defaultDis;
                    layoutParams.topMargin = defaultDis;
                    break;
                case POSITION_BOTTOM_LEFT:
                    layoutParams.leftMargin = defaultDis;
                    layoutParams.bottomMargin = defaultDis;
                    break;
                case POSITION_BOTTOM_RIGHT:
                    layoutParams.rightMargin = defaultDis;
                    layoutParams.bottomMargin = defaultDis;
                    break;
                default:
                    break;
            }
        } else {
            ivContentTopLeftDecorate.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every content view before each bind, so the content-type handlers only need to show
     * their own view.
     */
    private void resetView(TextView tvContent, ImageView ivContent, View vCarry, View vRedpacket) {
        tvContent.setVisibility(View.GONE);
        ivContent.setVisibility(View.GONE);
        vCarry.setVisibility(View.GONE);
        vRedpacket.setVisibility(View.GONE);
    }

    /**
     * Shows the red-packet card with a per-side background. The cover image is drawn into a 225dp
     * by 75dp bitmap with 5dp corners, and the description falls back to the default money text
     * when blank.
     */
    private void initReadPack(ChatVideoItemBean item, View rlRedpacket, TextView tvRedpackDes, ImageView ivRedpackBg) {
        rlRedpacket.setVisibility(View.VISIBLE);
        if (item.getType() == ChatPostionType.LEFT) {
            rlRedpacket.setBackgroundResource(R.mipmap.bg_video_redpacket_left);
        } else {
            rlRedpacket.setBackgroundResource(R.mipmap.bg_video_redpacket_right);
        }

        // A null result from initRedpackBitmap simply clears the image, because setImageBitmap
        // accepts null.
        Bitmap bitmap = initRedpackBitmap((int) rlRedpacket.getResources().getDimension(R.dimen.dp_225),
                (int) rlRedpacket.getResources().getDimension(R.dimen.dp_75),
                rlRedpacket.getResources().getDimension(R.dimen.dp_5),
                item.getRedpackCover(), item.getType());
        ivRedpackBg.setImageBitmap(bitmap);
        if (!Utils.isBlank(item.getRedpacketDes())) {
            tvRedpackDes.setText(item.getRedpacketDes());
        } else {
            tvRedpackDes.setText(rlRedpacket.getResources().getText(R.string.chat_money_des));
        }
    }

    /**
     * Decodes the cover and resizes it to the target width through BitmapUtil.resizeImage. A
     * horizontal gradient runs from transparent to opaque white for left rows and the reverse for
     * right rows, and it is MULTIPLY-composed with the cover. The result is a rounded rectangle
     * drawn at alpha 127 (about half), so the cover fades out toward one edge. Any exception is
     * printed and the method returns null.
     */
    public Bitmap initRedpackBitmap(int width, int height, float radio, String filePath, ChatPostionType type) {
        try {
            Bitmap originBitmap = BitmapFactory.decodeFile(filePath);
            Bitmap bitmap = BitmapUtil.resizeImage(originBitmap, width);

            // With MULTIPLY, the gradient's alpha scales the cover's alpha. The transparent end
            // makes the cover vanish at that edge: x=0 for left rows and x=width for right rows.
            LinearGradient mLinearGradient = new LinearGradient(0, 0, width, 0,
                    type == ChatPostionType.LEFT ?
                            new int[]{0x00000000, 0xffffffff} : new int[]{0xffffffff, 0x00000000},
                    null, Shader.TileMode.MIRROR);

            //用bitmap对象构造一个BitmapShader
            BitmapShader mBitmapShader = new BitmapShader(bitmap,
                    Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
            //用于混合多个Shader
            ComposeShader mComposeShader = new ComposeShader(mBitmapShader, mLinearGradient, PorterDuff.Mode.MULTIPLY);

            //创建一个新的Bitmap对象
            Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);

            //使用ComposeShader做画笔
            Paint paint = new Paint();
            paint.setShader(mComposeShader);
            //画笔透明度
            paint.setAlpha(127);
            canvas.save();
            // The whole bitmap is one rounded rectangle, so the corners outside the radius stay
            // transparent in the ARGB_8888 bitmap.
            canvas.drawRoundRect(new RectF(0, 0, width, height), radio, radio, paint);
            canvas.restore();
            return newBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A receiveCarryId above 0 marks the transfer as received. This shows the "already received"
     * label, the gathering icon with an 8dp top margin and the opened background. Otherwise the
     * label is hidden, and the plain icon with a 10dp margin and the closed background are used.
     */
    private void initCarry(ChatVideoItemBean item, View rlCarry, TextView tvCarryDes, TextView tvCarryHasGetDes, TextView tvCarryMoney, ImageView ivCarry) {
        rlCarry.setVisibility(View.VISIBLE);
        tvCarryHasGetDes.setText(R.string.chat_video_carry_already_received);
        tvCarryHasGetDes.setVisibility(item.getReceiveCarryId() <= 0 ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams ivCarryLayoutParams = (RelativeLayout.LayoutParams) ivCarry.getLayoutParams();
        ivCarryLayoutParams.topMargin = ScreenUtil.dp2px(item.getReceiveCarryId() > 0 ? 8 : 10);
        ivCarry.setLayoutParams(ivCarryLayoutParams);
        ivCarry.setImageResource(item.getReceiveCarryId() > 0 ? R.mipmap.icon_carry_gathering_bg : R.mipmap.icon_carry);
        if (item.getType() == ChatPostionType.LEFT) {
            rlCarry.setBackgroundResource(item.getReceiveCarryId() > 0 ? R.mipmap.bg_video_open_redpacket_left : R.mipmap.bg_video_redpacket_left);
        } else {
            rlCarry.setBackgroundResource(item.getReceiveCarryId() > 0 ? R.mipmap.bg_video_open_redpacket_right : R.mipmap.bg_video_redpacket_right);
        }
        if (!Utils.isBlank(item.getCarryDes())) {
            tvCarryDes.setText(item.getCarryDes());
        } else {
            tvCarryDes.setText(rlCarry.getResources().getText(R.string.chat_money_des));
        }
        // The amount is the currency prefix string plus the item's value, or "0" when the value is
        // blank, so the money line is never just the prefix.
        if (Utils.isBlank(item.getCarryMoney())) {
            tvCarryMoney.setText(tvCarryDes.getResources().getText(R.string.chat_money) + "0");
        } else {
            tvCarryMoney.setText(tvCarryDes.getResources().getText(R.string.chat_money) + item.getCarryMoney());
        }
    }

    /**
     * Always shows the opened state. The description and amount come from the linked transfer
     * returned by getReceiveCarryBean, and when that is null both fall back to the default
     * description and a zero amount.
     */
    private void initCarryGathering(ChatVideoItemBean item, View rlCarry, TextView tvCarryDes, TextView tvCarryHasGetDes, TextView tvCarryMoney, ImageView ivCarry) {
        rlCarry.setVisibility(View.VISIBLE);
        tvCarryHasGetDes.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams ivCarryLayoutParams = (RelativeLayout.LayoutParams) ivCarry.getLayoutParams();
        ivCarryLayoutParams.topMargin = ScreenUtil.dp2px(8);
        ivCarry.setLayoutParams(ivCarryLayoutParams);
        ivCarry.setImageResource(R.mipmap.icon_carry_gathering_bg);
        if (item.getType() == ChatPostionType.LEFT) {
            rlCarry.setBackgroundResource(R.mipmap.bg_video_open_redpacket_left);
        } else {
            rlCarry.setBackgroundResource(R.mipmap.bg_video_open_redpacket_right);
        }
        tvCarryHasGetDes.setText(R.string.chat_video_carry_has_get);
        ChatVideoItemBean firstBean = item.getReceiveCarryBean();
        if (firstBean != null) {
            if (!Utils.isBlank(firstBean.getCarryDes())) {
                tvCarryDes.setText(firstBean.getCarryDes());
            } else {
                tvCarryDes.setText(rlCarry.getResources().getText(R.string.chat_money_des));
            }
            if (Utils.isBlank(firstBean.getCarryMoney())) {
                tvCarryMoney.setText(tvCarryDes.getResources().getText(R.string.chat_money) + "0");
            } else {
                tvCarryMoney.setText(tvCarryDes.getResources().getText(R.string.chat_money) + firstBean.getCarryMoney());
            }
        } else {
            tvCarryDes.setText(rlCarry.getResources().getText(R.string.chat_money_des));
            tvCarryMoney.setText(tvCarryDes.getResources().getText(R.string.chat_money) + "0");
        }
    }

    /**
     * Clears the old text, sets the hint when the content is blank, and then sets the text through
     * RichTextRuleUtil, which turns the raw chat content into a spannable string.
     */
    private void initText(ChatVideoItemBean item, ImageView ivContent, TextView tvContent) {
        tvContent.setText("");
        ivContent.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        resetWidth(tvContent, item.getChatContent(), R.string.chat_video_default_content);
        //内容
        tvContent.setText(RichTextRuleUtil.
                getRichSpannableString(ivContent.getContext(), item.getChatContent()));

    }

    /**
     * Chooses a GIF or bitmap Glide load based on FileUtil.isGifDocument. Both use full disk
     * caching and share one placeholder and error image. Once a resource arrives, the view is
     * sized to fit its max bounds before the image is set.
     */
    private void initImage(ChatVideoItemBean item, View clRoot, ImageView ivContent, TextView tvContent) {
        ivContent.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.GONE);
        tvContent.setText("");
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).
                placeholder(R.mipmap.icon_img_default)
                .error(R.mipmap.icon_img_default);
        // Clearing the old target stops a load started for a previous item from drawing into this
        // view after the holder is reused.
        if (imageTarget != null) {
            Glide.with(clRoot.getContext()).clear(imageTarget);
        }
        //内容
        if (FileUtil.isGifDocument(item.getChatImageUrl())) {
            imageTarget = Glide.with(clRoot.getContext()).asGif().
                    apply(options).load(item.getChatImageUrl()).into(new SimpleTarget<GifDrawable>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    // Because a SimpleTarget is not bound to the view, the placeholder has to be
                    // set on the ImageView by hand.
                    ivContent.setImageDrawable(placeholder);
                }

                @Override
                public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                    // The GIF's own size is scaled into the view's max bounds, and only the layout
                    // size changes because the drawable is not rescaled.
                    int[] imageSize = adjustImage(resource.getIntrinsicWidth(),
                            resource.getIntrinsicHeight(), ivContent);
                    ViewGroup.LayoutParams layoutParams = ivContent.getLayoutParams();
                    layoutParams.width = imageSize[0];
                    layoutParams.height = imageSize[1];
                    ivContent.setLayoutParams(layoutParams);
                    ivContent.setImageDrawable(resource);

                }
            });
        } else {
            imageTarget = Glide.with(clRoot.getContext()).asBitmap().
                    apply(options).load(item.getChatImageUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    ivContent.setImageDrawable(placeholder);
                }

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    int[] imageSize = adjustImage(bitmap.getWidth(), bitmap.getHeight(), ivContent);
                    // The bitmap is scaled to the displayed size without filtering (filter=false),
                    // which uses nearest-neighbour sampling.
                    Bitmap imageBitmap = Bitmap.createScaledBitmap(bitmap,
                            imageSize[0], imageSize[1], false);
                    ViewGroup.LayoutParams layoutParams = ivContent.getLayoutParams();
                    layoutParams.width = imageSize[0];
                    layoutParams.height = imageSize[1];
                    ivContent.setLayoutParams(layoutParams);
                    ivContent.setImageBitmap(imageBitmap);
                }
            });
        }
    }

    /**
     * Flips a bitmap horizontally by scaling x by -1 through a Matrix, and returns null for null
     * input. The source bitmap is recycled, so callers must use only the returned bitmap
     * afterwards.
     */
    private Bitmap mirrorBitmap(Bitmap originBitmap) {
        if (originBitmap == null) {
            return null;
        }
        Matrix m = new Matrix();
        m.postScale(-1, 1);   //镜像水平翻转
        Bitmap bitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), m, true);
        originBitmap.recycle();
        return bitmap;
    }

    /**
     * Builds an audio bubble from a 20dp icon plus the audio text. Left rows put the icon at the
     * start through a span over a leading ".", and right rows append a mirrored icon over a
     * trailing ".". The text size is fixed at 14sp here, and bindView restores the configured size
     * on the next bind.
     */
    private void initAudio(ChatVideoItemBean item, ImageView ivContent, TextView tvContent) {
        ivContent.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setHint("");
        tvContent.setTextSize(14);
        int audioSize = (int) tvContent.getResources().getDimension(R.dimen.dp_20);
        Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                tvContent.getResources(), R.mipmap.icon_audio), audioSize, audioSize, false);
        if (item.getType() == ChatPostionType.LEFT) {
            CenterImageSpan imageSpan = new CenterImageSpan(tvContent.getContext(), bitmap);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder("."
                    + item.getAudioContentText());
            // The span covers only index 0, the "." placeholder, so the image replaces it and the
            // audio text follows.
            spanBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //重置对齐一
            tvContent.setGravity(Gravity.LEFT);
            //重置内容二
            tvContent.setText(spanBuilder);
        } else {
            Bitmap decorateBitmap = mirrorBitmap(bitmap);
            if (decorateBitmap != null) {
                CenterImageSpan imageSpan = new CenterImageSpan(tvContent.getContext(), decorateBitmap);
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(item.getAudioContentText() + ".");
                // The span covers the "." placed right after the text. For example, with an audio
                // text of length 3, it covers index 3 to 4.
                spanBuilder.setSpan(imageSpan, item.getAudioContentText().length(),
                        item.getAudioContentText().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //重置对齐一
                tvContent.setGravity(Gravity.RIGHT);
                //重置内容二
                tvContent.setText(spanBuilder);
            } else {
                //重置内容二
                tvContent.setText(item.getAudioContentText());
            }

        }
    }

    /**
     * Sets only the hint: the given default string when content is blank, and an empty hint
     * otherwise, so stale default hints do not survive a rebind.
     */
    private void resetWidth(TextView tvContent, String content, int defaultContent) {
        if (Utils.isBlank(content)) {
            tvContent.setHint(tvContent.getContext().getResources().getString(defaultContent));
        } else {
            tvContent.setHint("");

        }
    }


    /**
     * Fits w by h inside the view's max width and height while keeping the aspect ratio, and
     * images already within bounds are returned unchanged. For example, with max 400x300, an
     * 800x400 image has ratio 2 > 1.33, so it is width-bound and becomes 400x200. A 300x600 image
     * has ratio 0.5, so it is height-bound and becomes 150x300.
     */
    private int[] adjustImage(int w, int h, ImageView iv) {
        float maxWidth = iv.getMaxWidth(), maxHeight = iv.getMaxHeight();

        if (!(w <= maxWidth && h <= maxHeight)) {
            if ((w * 1f / h) > (maxWidth * 1f / maxHeight)) {//比即将显示的图片宽，用宽来算高
                h = (int) (maxWidth * h * 1f / w);
                w = (int) maxWidth;
            } else {
                w = (int) (maxHeight * w * 1f / h);
                h = (int) maxHeight;
            }
        }

        return new int[]{w, h};
    }


}
