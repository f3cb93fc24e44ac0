/*
 * Draws one chat message of a chat-style video onto a Canvas, frame by frame, and measures the
 * height that frame will need. getRealityHeight and drawSurface apply the same test to choose
 * between two layouts: a centered aside line for a recalled message or a red-packet receipt, or a
 * head, an optional nickname and a body chosen by content type. Measurement and drawing must
 * therefore change together. drawSurface stores the frame time, total time, height and export flag
 * in fields that the body drawers read later. Images, gifs, fonts and video frames come from
 * videoObject's maps, and some draws write acceptance state back into items of its chat list.
 */
package cn.valmevik.sayingwrod.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.BubbleBean;
import cn.valmevik.sayingwrod.bean.ChatRedpackGetBean;
import cn.valmevik.sayingwrod.bean.CustomCoverMoveBean;
import cn.valmevik.sayingwrod.bean.VideoInfo;
import cn.valmevik.sayingwrod.ui.NinePatchHelper;
import cn.valmevik.sayingwrod.util.ColorUtils;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.RichTextRuleUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.CenterImageSpan;
import cn.valmevik.sayingwrod.view.bean.ChatBaseItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.surface.theme.BaseThemeHolder;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.List;

/**
 * Every horizontal position comes from the head rectangle returned by getHeadDstRectF. Left items
 * grow rightwards from head.right + contentWithHeadMargin. Right items end contentWithHeadMargin
 * before head.left. In both cases the bubble arrow is reserved on the head side.
 */
public class ChatVideoSurfaceHolder extends BaseSurfaceHolder {

    public static final int TYPE_VIDEO = 0;

    /**
     * Measured by getBlackAsideHeight and drawn by drawBlackAside; both must keep using this same
     * string, or the reserved height and the drawn aside drift apart.
     */
    public static final String BLACK_TEXT = "消息已发出，但被对方拒收了";

    /**
     * 头像大小
     */
    private float headWidth;

    /**
     * 头像离左边距离
     */
    private float headLeftMargin;

    /**
     * 头像与内容文字之间的间距
     */
    private float contentWithHeadMargin;

    /**
     * 昵称与头像之间的距离
     */
    private float nickNameWithHeadMargin;

    /**
     * 头像顶部Margin
     */
    private float headTopMargin;

    /**
     * 昵称文字大小
     */
    private float nickNameTextSize;

    /**
     * 内容文字大小
     */
    private float contentTextTextSize;

    /**
     * 边框尖角的宽
     */
    private float contentArrowWidth;

    /**
     * 内容左侧的内边距
     */
    private float contentLeftPadding;

    /**
     * 内容右侧的内边距
     */
    private float contentRightPadding;

    /**
     * 内容文字顶部内边距
     */
    private float contentTextTopPadding;

    /**
     * 内容文字底部内边距
     */
    private float contentTextBottomPadding;

    /**
     * 昵称与内容之间的垂直间距
     */
    private float nickNameBottomMargin;

    /**
     * 内容的最大宽度
     */
    private float contentMaxWidth;

    /**
     * 两个气泡的间隔
     */
    private float itemBottomMargin;

    /**
     * 头像圆角的半径
     */
    private float headRound;

    /**
     * 昵称底部间距
     */
    private float nickNameBottmPadding;

    /**
     * 气泡图片圆角半径
     */
    private float imageRadius;

    /**
     * 辅助文字Padding
     */
    private float asideContentTopPadding;

    /**
     * Added to asideContentTopPadding and a StaticLayout height wherever an aside is measured;
     * drawAside also uses it as the right inset of the text box.
     */
    private float asideContentBottomPadding;

    /**
     * 辅助文字圆角
     */
    private float asideRadius;

    /**
     * 音频图片宽
     */
    private float audioImageWidth;

    /**
     * 音频图片高
     */
    private float audioImageHeight;

    /**
     * 音频图片上边距
     */
    private float audioImageTopPadding;

    /**
     * 默认内容
     */
    private String mDefaultContent;

    /**
     * 默认昵称
     */
    private String mDefaultNickname;

    /**
     * 默认昵称颜色
     */
    private String defaultNicknameColor;

    /**
     * 左侧默认头像
     */
    private Bitmap defaultHeadLeftBitmap;

    /**
     * 右侧默认头像
     */
    private Bitmap defaultHeadRightBitmap;

    /**
     * 左侧默认气泡
     */
    private Bitmap defaultLeftBubbleBitmap;

    /**
     * 右侧默认气泡
     */
    private Bitmap defaultRightBubbleBitmap;

    /**
     * 红包图标距离左侧距离
     */
    private float iconRedpacketLeftMargin;

    /**
     * 红包图标距离上侧距离
     */
    private float iconRedpacketTopMargin;

    /**
     * 转账描述文字大小
     */
    private float carryDesTextSize;

    /**
     * 辅助文字大小
     */
    private float asideDesTextSize;

    /**
     * 音频文字大小
     */
    private float audioTextSize;

    /**
     * 红包文字
     */
    private TextPaint redpackedDesTextPaint;

    /**
     * 已开启的红包文字
     */
    private TextPaint redpackedOpenedDesTextPaint;

    /**
     * 金额文字
     */
    private TextPaint carryDesTextPaint;

    /**
     * 辅助文字
     */
    private TextPaint asideTextPaint;

    /**
     * 金额
     */
    private TextPaint carryMoneyTextPaint;

    /**
     * 金额辅助文字
     */
    private TextPaint moneyDesTextPaint;

    /**
     * 辅助文字背景色
     */
    private Paint asideBgPaint;

    /**
     * 音频消息文字绘制
     */
    private TextPaint audioTextPaint;

    /**
     * 左侧昵称文字Paint
     */
    private TextPaint nickNameLeftTextPaint;

    /**
     * 内容左侧文字Paint
     */
    private TextPaint contentLeftTextPaint;

    /**
     * 内容右侧文字Paint
     */
    private TextPaint contentRightTextPaint;

    /**
     * 右侧昵称文字Paint
     */
    private TextPaint nickNameRightTextPaint;

    /**
     * 音频绘制Bitmap
     */
    private Bitmap audioBitmap;

    /**
     * 音频动图
     */
    private Movie audioGif;

    /**
     * 转账图标离左侧距离
     */
    private float iconCarryLeftMargin;

    /**
     * 转账图标离上侧距离
     */
    private float iconCarryTopMargin;

    /**
     * 收款图标距离上侧距离
     */
    private float iconCarryGatheringTopMargin;

    /**
     * 领取红包的人的默认头像
     */
    private Bitmap defaultGetPeopleHeadBitmap;

    /**
     * 红包关闭Bitmap
     */
    private Bitmap redpackClostBitmap;

    /**
     * 默认的左侧红包背景
     */
    private NinePatch defaultLeftMoneyBg;

    /**
     * 默认的右侧红包背景
     */
    private NinePatch defaultRightMoneyBg;

    /**
     * 打开的默认左侧红包背景
     */
    private NinePatch defaultLeftOpenedMoneyBg;

    /**
     * 打开的默认右侧红包背景
     */
    private NinePatch defaultRightOpenedMoneyBg;

    /**
     * 打开的默认右侧转账背景
     */
    private NinePatch defaultRightOpenedCarryMoneyBg;

    /**
     * Copied from drawSurface each frame and passed on as the height argument of
     * OnViewShowListener.onViewShow for video items.
     */
    private float totalHeight;

    /**
     * Copied from drawSurface; when true drawContentImage decodes video frames itself, when false
     * it asks the listener to show a live view instead.
     */
    private boolean isExport;

    /**
     * 红包顶部背景
     */
    private Bitmap defaultRedpackBgTopBitmap;

    /**
     * 红包底部背景
     */
    private Bitmap defaultRedpackBgBottomBitmap;

    /**
     * 红包默认图标
     */
    private Bitmap defaultRedpackIcon;

    /**
     * 红包默认开启图标
     */
    private Bitmap defaultOpenRedpackIcon;

    /**
     * 红包金额背景的高度
     */
    private float contentMoneyBgHeight;

    /**
     * 红包金额背景的宽度
     */
    private float contentMoneyBgWidth;

    /**
     * Source of the image, gif, font and video maps, the right-side profile and the chat list. A
     * few methods, such as initPaint and getNickName, check it for null, but most, initDimension
     * included, call it directly.
     */
    private ChatVideoObject videoObject;

    /**
     * Created at the end of initDimension; clipHead asks it for the theme-specific avatar clip
     * path, so drawing a head needs initDimension to have run.
     */
    private BaseThemeHolder themeHolder;

    /**
     * 黑名单的icon
     */
    private Bitmap blackIcon;

    /**
     * Keeps the typed ChatVideoObject, whose video-specific accessors are used by the drawers
     * throughout this holder.
     */
    public ChatVideoSurfaceHolder(Context context, ChatVideoObject videoObject) {
        super(context, videoObject);
        this.videoObject = videoObject;
    }

    /**
     * Builds the paints from sizes and the nickname color computed in initDimension
     * (contentTextTextSize, carryDesTextSize, audioTextSize, nickNameTextSize,
     * defaultNicknameColor), so the sizes are only right once initDimension has run.
     */
    @Override
    protected void initPaint() {
        redpackedDesTextPaint = new TextPaint();
        redpackedDesTextPaint.setTextSize(contentTextTextSize);
        redpackedDesTextPaint.setColor(Color.WHITE);
        redpackedDesTextPaint.setAntiAlias(true);
        redpackedDesTextPaint.setFakeBoldText(true);

        redpackedOpenedDesTextPaint = new TextPaint();
        redpackedOpenedDesTextPaint.setTextSize(contentTextTextSize);
        redpackedOpenedDesTextPaint.setColor(Color.WHITE);
        redpackedOpenedDesTextPaint.setFakeBoldText(true);
        // Alpha is set after setColor because setColor replaces the alpha as well; 127 of 255
        // gives the half-faded text used for an opened red packet.
        redpackedOpenedDesTextPaint.setAlpha(127);
        redpackedOpenedDesTextPaint.setAntiAlias(true);

        carryDesTextPaint = new TextPaint();
        carryDesTextPaint.setTextSize(carryDesTextSize);
        carryDesTextPaint.setColor(Color.WHITE);
        carryDesTextPaint.setAntiAlias(true);

        asideTextPaint = new TextPaint();
        asideTextPaint.setTextSize(asideDesTextSize);
        asideTextPaint.setColor(Color.parseColor("#9b9b9b"));
        asideTextPaint.setAntiAlias(true);

        carryMoneyTextPaint = new TextPaint();
        carryMoneyTextPaint.setTextSize(getDimension(R.dimen.dp_18));
        carryMoneyTextPaint.setFakeBoldText(true);
        carryMoneyTextPaint.setColor(Color.WHITE);
        carryMoneyTextPaint.setAntiAlias(true);

        moneyDesTextPaint = new TextPaint();
        moneyDesTextPaint.setTextSize(carryDesTextSize);
        moneyDesTextPaint.setColor(Color.WHITE);
        moneyDesTextPaint.setAntiAlias(true);
        // FILL_AND_STROKE also strokes the glyph outlines, so these labels draw slightly heavier
        // than with plain FILL.
        moneyDesTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        asideBgPaint = new Paint();
        // ARGB value whose alpha byte is 0x0d, that is 13 of 255, so the aside background is a
        // black tint of about five percent.
        asideBgPaint.setColor(Color.parseColor("#0d000000"));
        asideBgPaint.setAntiAlias(true);

        audioTextPaint = new TextPaint();
        audioTextPaint.setTextSize(audioTextSize);
        audioTextPaint.setColor(Color.parseColor("#666666"));
        audioTextPaint.setAntiAlias(true);

        // Stays 0 when there is no videoObject. Otherwise the chosen content size goes through
        // dp2px and is multiplied by scale. Example: if dp2px gives 48 px and scale is 0.5, the
        // size is 24 px.
        float contentTextSize = 0;
        if (videoObject != null) {
            contentTextSize = scale * ScreenUtil.dp2px(videoObject.getContentTextSize());
        }
        contentLeftTextPaint = new TextPaint();
        contentLeftTextPaint.setTextSize(contentTextSize);
        contentLeftTextPaint.setAntiAlias(true);

        contentRightTextPaint = new TextPaint();
        contentRightTextPaint.setTextSize(contentTextSize);
        contentRightTextPaint.setAntiAlias(true);

        nickNameLeftTextPaint = new TextPaint();
        nickNameLeftTextPaint.setTextSize(nickNameTextSize);
        // defaultNicknameColor is a hex string set in initDimension; left nickname colors are
        // replaced per item later, in getHeadStaticLayout.
        nickNameLeftTextPaint.setColor(Color.parseColor(defaultNicknameColor));
        nickNameLeftTextPaint.setAntiAlias(true);

        nickNameRightTextPaint = new TextPaint();
        nickNameRightTextPaint.setTextSize(nickNameTextSize);
        nickNameRightTextPaint.setColor(Color.parseColor(defaultNicknameColor));
        nickNameRightTextPaint.setAntiAlias(true);
        // Only the right-side paints get video-wide overrides here; the left side is configured
        // per item when its layouts are built.
        if (videoObject != null) {
            // The right nickname font is looked up in the font map by its URL, and the paint keeps
            // its default typeface when the map or the entry is missing.
            if (videoObject.getFontMap() != null && !Utils.isBlank(videoObject.getRightNicknameFontUrl())) {
                Typeface typeFace = videoObject.getFontMap().get(videoObject.getRightNicknameFontUrl());
                if (typeFace != null) {
                    nickNameRightTextPaint.setTypeface(typeFace);
                }
            }
            // A color value of 0 means no custom color was chosen, so the default color set above
            // stays.
            if (videoObject.getRightNicknameFontColor() != 0) {
                nickNameRightTextPaint.setColor(videoObject.getRightNicknameFontColor());
            }
            // getChatContentStaticLayout sets the content color again for every right item, so
            // this value only lasts until the first text layout is built.
            if (videoObject.getRightFontColor() != 0) {
                contentRightTextPaint.setColor(videoObject.getRightFontColor());
            } else {
                contentRightTextPaint.setColor(Color.parseColor("#333333"));
            }
            contentRightTextPaint.setAntiAlias(true);
        }
    }

    @Override
    protected void initDimension() {
        // Converts dimension resources to pixels and loads the default bitmaps, nine-patches and
        // gifs that every drawer relies on. The head-to-content gap and the BaseThemeHolder both
        // depend on videoObject's theme mode, so videoObject must not be null here.
        nickNameTextSize = getDimension(R.dimen.dp_12);
        contentTextTextSize = getDimension(R.dimen.dp_14);
        carryDesTextSize = getDimension(R.dimen.dp_10);
        asideDesTextSize = getDimension(R.dimen.dp_12);
        audioTextSize = getDimension(R.dimen.dp_14);

        nickNameBottmPadding = getDimension(R.dimen.dp_4);
        nickNameWithHeadMargin = getDimension(R.dimen.chat_video_item_nickname_left_margin);
        nickNameBottomMargin = getDimension(R.dimen.dp_2);
        defaultNicknameColor = "#666666";

        headWidth = getDimension(R.dimen.chat_video_item_head_width);
        headLeftMargin = getDimension(R.dimen.chat_video_item_head_left_margin);
        headRound = getDimension(R.dimen.dp_4);
        headTopMargin = getDimension(R.dimen.dp_3);
        // Depends on the theme mode. reset sets it to 0, and bubbles are then placed right against
        // the head until initDimension computes it again.
        contentWithHeadMargin = getDimension(BaseThemeHolder.getHeadAndContentDistance(videoObject.getThemeMode()));
        contentRightPadding = getDimension(R.dimen.dp_8);
        contentLeftPadding = getDimension(R.dimen.dp_8);
        contentTextTopPadding = getDimension(R.dimen.dp_10);
        contentTextBottomPadding = getDimension(R.dimen.dp_10);
        contentArrowWidth = getDimension(R.dimen.chat_video_item_content_arrow_width);
        // Reserves room for a head, gap, padding and arrow on both sides of the scaled screen
        // width. Example: a 1080 px screen at scale 1, where headLeftMargin + headWidth +
        // contentWithHeadMargin + contentRightPadding + contentArrowWidth = 150, leaves 1080 − 2 ×
        // 150 = 780 px as the wrap width for content and aside text.
        contentMaxWidth = ScreenUtil.getScreenWidth(context) * scale - (headLeftMargin + headWidth + contentWithHeadMargin + contentRightPadding + contentArrowWidth) * 2;
        itemBottomMargin = getDimension(R.dimen.chat_video_item_margin);

        imageRadius = getDimension(R.dimen.chat_video_image_round_radius);

        asideRadius = getDimension(R.dimen.dp_4);
        asideContentBottomPadding = getDimension(R.dimen.dp_3);
        asideContentTopPadding = getDimension(R.dimen.dp_3);

        audioImageHeight = getDimension(R.dimen.dp_20);
        audioImageWidth = getDimension(R.dimen.dp_20);
        audioImageTopPadding = getDimension(R.dimen.dp_8);

        mDefaultContent = context.getResources().getString(R.string.chat_video_default_content);
        mDefaultNickname = context.getResources().getString(R.string.chat_video_default_nickname);

        iconRedpacketLeftMargin = getDimension(R.dimen.dp_10);
        iconRedpacketTopMargin = getDimension(R.dimen.dp_10);

        iconCarryLeftMargin = getDimension(R.dimen.dp_10);
        iconCarryTopMargin = getDimension(R.dimen.dp_10);
        iconCarryGatheringTopMargin = getDimension(R.dimen.dp_8);

        contentMoneyBgWidth = getDimension(R.dimen.dp_223);
        contentMoneyBgHeight = getDimension(R.dimen.dp_72);

        defaultHeadLeftBitmap = getBitmap(R.mipmap.icon_chat_user_left_default);
        defaultHeadRightBitmap = getBitmap(R.mipmap.icon_chat_user_right_default);
        defaultHeadLeftBitmap = getBitmap(R.mipmap.icon_chat_user_left_default);
        defaultHeadRightBitmap = getBitmap(R.mipmap.icon_chat_user_right_default);
        redpackClostBitmap = getBitmap(R.mipmap.icon_redpack_close);
        audioBitmap = getBitmap(R.mipmap.icon_audio);
        defaultGetPeopleHeadBitmap = getBitmap(R.mipmap.icon_redpack_get_peopel);
        Bitmap defaultLeftRedpackBg = getBitmap(R.mipmap.bg_video_redpacket_left);
        Bitmap defaultLeftOpenedRedpackBg = getBitmap(R.mipmap.bg_video_open_redpacket_left);
        defaultRedpackBgTopBitmap = getBitmap(R.mipmap.bg_redpack_open_top);
        defaultRedpackBgBottomBitmap = getBitmap(R.mipmap.bg_redpack_open_bottom);
        // Right-side money backgrounds are built from mirrorBitmap copies of the left artwork, so
        // only left-facing resources are loaded. All five nine-patches use the same scale as the
        // rest of the drawing.
        defaultLeftMoneyBg = NinePatchHelper.getNinePatch(context, defaultLeftRedpackBg, (int) getDimension(R.dimen.dp_12), (int) getDimension(R.dimen.dp_20), scale);
        defaultRightMoneyBg = NinePatchHelper.getNinePatch(context, mirrorBitmap(defaultLeftRedpackBg), (int) getDimension(R.dimen.dp_7), (int) getDimension(R.dimen.dp_20), scale);
        defaultLeftOpenedMoneyBg = NinePatchHelper.getNinePatch(context, defaultLeftOpenedRedpackBg, (int) getDimension(R.dimen.dp_12), (int) getDimension(R.dimen.dp_20), scale);
        defaultRightOpenedMoneyBg = NinePatchHelper.getNinePatch(context, mirrorBitmap(defaultLeftOpenedRedpackBg), (int) getDimension(R.dimen.dp_12), (int) getDimension(R.dimen.dp_20), scale);
        defaultRightOpenedCarryMoneyBg = NinePatchHelper.getNinePatch(context, mirrorBitmap(defaultLeftOpenedRedpackBg), (int) getDimension(R.dimen.dp_7), (int) getDimension(R.dimen.dp_20), scale);
        defaultRedpackIcon = getBitmap(R.mipmap.icon_redpacket);
        defaultOpenRedpackIcon = getBitmap(R.mipmap.icon_open_redpacket);
        blackIcon =  getBitmap(R.mipmap.icon_warning);

        // These two fields are declared further down, before drawLine; drawCarryIcon and
        // drawCarryGatheringIcon read them when drawing transfer cards.
        defaultCarryIcon = getBitmap(R.mipmap.icon_carry);
        defaultCarryGatheringIcon = getBitmap(R.mipmap.icon_carry_gathering_bg);

        try {
            // If the asset cannot be opened, the exception is only logged and audioGif keeps its
            // previous value.
            audioGif = Movie.decodeStream(context.getAssets().open("audio_gif.gif"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Same handling for the red packet opening gif; drawOpenRedpackIcon skips its animated
            // frame while this field is null.
            redpackOpenAnimGif = Movie.decodeStream(context.getAssets().open("icon_redpack_open_anim.gif"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Built last, with the same scale, to supply the theme's avatar clip path.
        themeHolder = new BaseThemeHolder(context, scale);
    }

    @Override
    public void setMaxWidth(float width) {
        super.setMaxWidth(width);
    }

    @Override
    public void setMaxHeight(float height) {
        super.setMaxHeight(height);
    }

    /**
     * Item height and real height are the same for this holder; both go through getRealityHeight.
     */
    @Override
    public float getItemHeight(Canvas canvas, ChatBaseItemBean itemBean, long timeStamp) {
        return getRealityHeight(canvas, itemBean, timeStamp);
    }

    /**
     * Must mirror drawSurface. It repeats the recall test and adds up the same pieces drawSurface
     * positions, so any layout change in either branch needs the matching change here. It also
     * stores timeStamp in the shared timestamp field.
     */
    @Override
    public float getRealityHeight(Canvas canvas, ChatBaseItemBean itemBean, long timeStamp) {
        float headAndNickNameHeight;
        float contentHeight = 0;
        float dstHeight;
        ChatVideoItemBean item = (ChatVideoItemBean) itemBean;
        this.timestamp = timeStamp;

        // True while a recalled message is still before its recall moment. Example: recallTime
        // 3000 and scrollTime 500 keep the normal message up to timeStamp 3499 and switch to the
        // aside from 3500.
        boolean isRecallDraw = item.isRecall() && item.getRecallTime() + item.getScrollTime() > timeStamp;
        // Here the flag means the item is a red-packet receipt. drawSurface computes the opposite
        // flag, so both methods pick the aside case for recalled and receipt items alike.
        boolean TheRecallDraw = item.getReceiveRedpackId() != 0;
        if (!isRecallDraw && (item.isRecall() || TheRecallDraw)) {
            float asideHeight;
            String asideText = getAsideText(item);
            // Both aside cases are measured with the recall text from getAsideText, wrapped at
            // contentMaxWidth.
            StaticLayout staticLayout = getStaticLayout((int) contentMaxWidth, asideText, asideTextPaint);
            asideHeight = asideContentBottomPadding + asideContentTopPadding + staticLayout.getHeight();
            return asideHeight + itemBottomMargin;
        } else {
            headAndNickNameHeight = 0;
            // A blank nickname adds no height, matching drawSurface, which then starts the body
            // just nickNameBottomMargin below the top.
            if (!Utils.isBlank(getNickName(item))) {
                StaticLayout nickNameStaticLayout = getHeadStaticLayout(canvas, item);
                headAndNickNameHeight = nickNameStaticLayout.getHeight();
            }
            // nickNameBottmPadding only survives into the TEXT and AUDIO sums; every other case
            // replaces dstHeight with its own fixed or image height.
            dstHeight = nickNameBottmPadding;
            // Adds the same gap that the rectangle initializers use in top = headAndNickNameHeight
            // + nickNameBottomMargin.
            headAndNickNameHeight += nickNameBottomMargin;
            switch (item.getContentType()) {
                case CARRY:
                    dstHeight = contentMoneyBgHeight;
                    contentHeight = headAndNickNameHeight + dstHeight;
                    break;
                case CARRY_GATHERING:
                    dstHeight = contentMoneyBgHeight;
                    contentHeight = headAndNickNameHeight + dstHeight;
                    break;
                // Red packets and both transfer cards use the fixed money background height,
                // matching the rectangle drawMoneyBg draws.
                case REDPACK:
                    dstHeight = contentMoneyBgHeight;
                    contentHeight = headAndNickNameHeight + dstHeight;
                    // Once an accepted red packet is past its open end time, extra room is
                    // reserved below the card: one black-aside height plus dp_20.
                    if (item.getContentType() == ChatVideoItemBean.ChatContentType.REDPACK) {
                        if (item.isAcceptRedpack()) {
                            if (timeStamp > item.getRedpackOpenEndTime()) {
                                contentHeight += getBlackAsideHeight() + getDimension(R.dimen.dp_20);
                            }
                        }
                    }
                    break;
                // Image height comes straight from the item, the same unscaled value
                // initContentImageDctRect uses.
                case IMAGE:
                    dstHeight = item.getImageHeight();
                    contentHeight = headAndNickNameHeight + dstHeight;
                    break;
                case AUDIO:
                case TEXT:
                    StaticLayout contentStaticLayout = getChatContentStaticLayout(item);
                    // Example: nickname 40 + margin 6 gives 46. Then 46 + 12 (dstHeight) + 30 top
                    // padding + 120 text + 30 bottom padding = 238, before itemBottomMargin is
                    // added.
                    contentHeight = headAndNickNameHeight + dstHeight + contentTextTopPadding + contentStaticLayout.getHeight() + contentTextBottomPadding;
                    break;
                // A type without its own case adds nothing here, leaving only itemBottomMargin,
                // plus the black aside when set.
                default:
                    break;
            }
            // Matches drawBlackAside, which draws the aside dp_16 below the bottom of the body.
            if (item.isBlack()) {
                contentHeight += getBlackAsideHeight();
            }
            // itemBottomMargin is the gap to the next item and is added in both branches.
            return contentHeight + itemBottomMargin;
        }
    }

    /**
     * Aside text height plus both paddings plus the dp_16 gap that drawBlackAside leaves between
     * the body and the aside.
     */
    private float getBlackAsideHeight() {
        float asideHeight;
        StaticLayout staticLayout = getStaticLayout((int) contentMaxWidth, BLACK_TEXT, asideTextPaint);
        asideHeight = asideContentBottomPadding + asideContentTopPadding + staticLayout.getHeight();
        asideHeight += getDimension(R.dimen.dp_16);
        return asideHeight;
    }

    /**
     * 从头开始播放清除转账的领取状态
     */
    private void clearGatheringState() {
        // Runs when totalTime is 0, so a replay starts with every transfer uncollected.
        // drawContentCarryGathering marks them collected again as playback reaches the collecting
        // items. An empty or null list is left untouched.
        List<ChatVideoItemBean> list = videoObject.getChatList();
        if (!Utils.isEmptyList(list)) {
            for (ChatVideoItemBean chatItemBean : list) {
                chatItemBean.setAcceptCarry(false);
                chatItemBean.setCarryAcceptTime(0);
            }
        }
    }

    /**
     * Stores the frame time, total time, height and export flag in fields before drawing, because
     * the body drawers read those fields instead of taking them as parameters.
     */
    @Override
    public void drawSurface(Canvas canvas, ChatBaseItemBean itemBean, long timeStamp, long totalTime, float totalHeight, boolean isExport) {
        ChatVideoItemBean item = (ChatVideoItemBean) itemBean;
        this.timestamp = timeStamp;
        this.totalTime = totalTime;
        this.totalHeight = totalHeight;
        this.isExport = isExport;

        // When totalTime is 0, the transfer state shared through the chat list is cleared before
        // anything is drawn.
        if (totalTime == 0) {
            clearGatheringState();
        }

        // Same recall window as getRealityHeight: the normal message stays up until recallTime +
        // scrollTime.
        boolean isRecallDraw = item.isRecall() && item.getRecallTime() + item.getScrollTime() > timeStamp;
        // Here true means the item is not a receipt, the opposite of the flag in getRealityHeight;
        // the combined condition on the next line selects the same items.
        boolean TheRecallDraw = item.getReceiveRedpackId() == 0;
        if (!isRecallDraw && (item.isRecall() || !TheRecallDraw)) {
            // Receipts draw the receipt sentence and recalled messages draw the recall sentence,
            // both at the item's top (y 0).
            if (item.getReceiveRedpackId() != 0) {
                drawRedpackAside(canvas, item);
            } else {
                drawAside(canvas, getAsideText(item), 0);
                // A recalled video message still notifies the listener, with isShow false, no
                // rectangle and the current totalHeight.
                if (item.getContentType() == ChatVideoItemBean.ChatContentType.IMAGE && FileUtil.isVideoDocument(item.getChatImageUrl())) {
                    // The listener is optional: it is used only when the context implements
                    // OnViewShowListener.
                    if (context != null && (context instanceof OnViewShowListener)) {
                        ((OnViewShowListener) context).onViewShow(0, item.getChatImageUrl(), null, false, totalHeight);
                    }
                }
            }
        } else {
            // The head is drawn first because every body drawer positions itself from headDst.
            RectF headDst = drawHead(canvas, item);
            float headAndNickNameHeight = 0;
            // drawNickname returns the nickname layout height, which pushes the body down by that
            // much.
            if (!Utils.isBlank(getNickName(item))) {
                headAndNickNameHeight += drawNickname(canvas, item, headDst);
            }

            RectF contentDst;
            // TEXT and any type without its own case are drawn as text. Each drawer returns its
            // body rectangle, which the black decorations below use.
            switch (item.getContentType()) {
                default:
                    contentDst = drawContentText(canvas, item, headDst, headAndNickNameHeight);
                    break;
                case IMAGE:
                    contentDst = drawContentImage(canvas, item, headDst, headAndNickNameHeight);
                    break;
                case AUDIO:
                    contentDst = drawContentAudio(canvas, item, headDst, headAndNickNameHeight, timeStamp);
                    break;
                case REDPACK:
                    contentDst = drawContentRedpacket(canvas, item, headDst, headAndNickNameHeight);
                    break;
                case CARRY:
                    contentDst = drawContentCarry(canvas, item, headDst, headAndNickNameHeight);
                    break;
                case CARRY_GATHERING:
                    contentDst = drawContentCarryGathering(canvas, item, headDst, headAndNickNameHeight);
                    break;
            }
            // Both calls read contentDst, so they are skipped when the content drawer returned none.
            if (item.isBlack() && contentDst != null) {
                drawBlackIcon(canvas, item, contentDst);
                drawBlackAside(canvas, contentDst);
            }
        }
    }

    /**
     * Places the black aside dp_16 below the body's bottom, the gap that getBlackAsideHeight
     * reserves.
     */
    private void drawBlackAside(Canvas canvas, RectF contentDst) {
        drawAside(canvas, BLACK_TEXT, (int)(contentDst.bottom + getDimension(R.dimen.dp_16)));
    }

    private void drawBlackIcon(Canvas canvas, ChatVideoItemBean item, RectF contentDst) {
        // Centers the icon vertically on the body. Example: top 100, bottom 160 and icon height 40
        // give 100 + 30 − 20 = 110.
        float iconTop = contentDst.top + (contentDst.bottom - contentDst.top) / 2 - (blackIcon.getHeight() / 2);
        RectF odst;
        // The icon sits dp_10 outside the body, on the side away from the head: right of left
        // bubbles, left of right bubbles.
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            float iconLeft = contentDst.right + getDimension(R.dimen.dp_10);
            odst = new RectF(iconLeft, iconTop, iconLeft + blackIcon.getWidth(), iconTop + blackIcon.getHeight());
        } else {
            float iconLeft = contentDst.left  - getDimension(R.dimen.dp_10)- blackIcon.getWidth();
            odst = new RectF(iconLeft, iconTop, iconLeft + blackIcon.getWidth(), iconTop + blackIcon.getHeight());
        }
        Rect rect = new Rect(0, 0, blackIcon.getWidth(), blackIcon.getHeight());
        canvas.drawBitmap(blackIcon, rect, odst, imagePaint);

    }

    /**
     * Draws one centered aside pill at y top. The text is measured, capped at contentMaxWidth and
     * wrapped at that width. The pill is centered on half the scaled screen width and widened by
     * contentLeftPadding on each side. Example: text 200 px, screen 1080 px, scale 1, padding 16
     * give a pill from 540 − 100 − 16 = 424 to 656.
     */
    public void drawAside(Canvas canvas, CharSequence des, int top) {
        float textWidth = asideTextPaint.measureText(des.toString());
        if (textWidth > contentMaxWidth) {
            textWidth = contentMaxWidth;
        }
        // Math.ceil keeps the layout width from rounding below the measured width, which would
        // wrap a line that fits.
        StaticLayout staticLayout = getStaticLayout((int) Math.ceil(textWidth), des, asideTextPaint);

        float center = ScreenUtil.getScreenWidth(context) * scale / 2;
        float left = center - staticLayout.getWidth() / 2 - contentLeftPadding;
        float right = center + staticLayout.getWidth() / 2 + contentLeftPadding;
        float bottom = top + staticLayout.getHeight() + asideContentTopPadding + asideContentBottomPadding;

        RectF asideBgDst = new RectF(left, top, right, bottom);
        // Only left and top of this rectangle are read below: the text is translated to left +
        // contentLeftPadding and to top + asideContentTopPadding.
        RectF asideDst = new RectF(left + contentLeftPadding, asideContentTopPadding, right - asideContentBottomPadding, bottom - contentLeftPadding);
        canvas.drawRoundRect(asideBgDst, asideRadius, asideRadius, asideBgPaint);
        // save and restore keep the translation from leaking into whatever is drawn after this
        // aside.
        canvas.save();
        canvas.translate(asideDst.left, asideDst.top + top);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Builds the quoted-nickname recall sentence. Left items quote the item's nickname, right
     * items the video's right nickname, and a null nickname gives empty quotes.
     */
    private String getAsideText(ChatVideoItemBean item) {
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            return "\"" + (item.getNickName() == null ? "" : item.getNickName()) + "\" 撤回了一条消息";
        } else {
            return "\"" + (videoObject.getRightNickname() == null ? "" : videoObject.getRightNickname()) + "\" 撤回了一条消息";
        }
    }

    /**
     * 转账
     */
    private RectF drawContentCarry(Canvas canvas, ChatVideoItemBean item, RectF headDst, float headAndNickNameHeight) {
        // Closed transfer card, drawn in order: background, icon, amount and description right of
        // the icon, separator, then the label at lower left. Each text drawer takes the icon's
        // right edge returned by drawCarryIcon.
        RectF rect = drawMoneyBg(canvas, item, headDst, headAndNickNameHeight, defaultLeftMoneyBg, defaultRightMoneyBg);
        float left = drawCarryIcon(canvas, item, rect);

        drawMoneyText(canvas, left, rect, item);
        drawCarrayDes(canvas, left, rect, item);
        drawLine(canvas, item, rect, 255);
        drawMoneyDes(canvas, item, rect, "转账");
        // After the transfer was collected, and once totalTime reaches the collection time
        // recorded by drawContentCarryGathering, the opened card is drawn over the closed one in
        // the same rectangle.
        if (item.isAcceptCarry()) {
            if (totalTime >= item.getCarryAcceptTime()) {
                drawContentCarryByThe(canvas, item, headDst, headAndNickNameHeight);
            }
        }
        return rect;
    }

    /**
     * 已被领取
     */
    private RectF drawContentCarryByThe(Canvas canvas, ChatVideoItemBean item, RectF headDst, float headAndNickNameHeight) {
        // Opened transfer card drawn over a collected transfer: opened background, gathering icon,
        // the original amount and description, and a status text at lower right.
        RectF rect = drawMoneyBg(canvas, item, headDst, headAndNickNameHeight, defaultLeftOpenedMoneyBg, defaultRightOpenedCarryMoneyBg);
        float left = drawCarryGatheringIcon(canvas, item, rect);
        drawMoneyText(canvas, left, rect, item);
        drawCarrayDes(canvas, left, rect, item);
        drawLine(canvas, item, rect, 255);
        drawMoneyDes(canvas, item, rect, "转账");
        drawCarryGatheringDes(canvas, item, rect, "已被领取");
        return rect;
    }

    /**
     * 转账收款，已收款
     */
    private RectF drawContentCarryGathering(Canvas canvas, ChatVideoItemBean item, RectF headDst, float headAndNickNameHeight) {
        // Card for the item that collects a transfer. Amount and description come from
        // receiveCarryBean, with "0" and the default description as fallbacks.
        RectF rect = drawMoneyBg(canvas, item, headDst, headAndNickNameHeight, defaultLeftOpenedMoneyBg, defaultRightOpenedCarryMoneyBg);
        float left = drawCarryGatheringIcon(canvas, item, rect);
        drawGatheringMoneyText(canvas, left, rect, item);
        drawGatheringDes(canvas, left, rect, item);
        drawLine(canvas, item, rect, 255);
        drawMoneyDes(canvas, item, rect, "转账");
        drawCarryGatheringDes(canvas, item, rect, "已收款");

        // 保存转账收款的状态
        List<ChatVideoItemBean> list = videoObject.getChatList();
        // Marks every list item whose id equals receiveCarryId as collected at the current
        // timestamp; items with duplicate ids are all marked. drawContentCarry then draws that
        // transfer opened once totalTime reaches this time.
        if (!Utils.isEmptyList(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (item.getReceiveCarryId() == list.get(i).getId()) {
                    list.get(i).setAcceptCarry(true);
                    list.get(i).setCarryAcceptTime(timestamp);
                }
            }
        }
        return rect;
    }

    /**
     * Right-aligns the status dp_10 inside the card. Example: right 700, dp_10 of 10 px and text
     * width 60 give x 630. Right items also move left by contentArrowWidth because their arrow is
     * on the right. The baseline is dp_5 above the bottom, as in drawMoneyDes.
     */
    private void drawCarryGatheringDes(Canvas canvas, ChatVideoItemBean item, RectF rect, String des) {
        float textWidth = moneyDesTextPaint.measureText(des);
        float dy = rect.right - getDimension(R.dimen.dp_10) - textWidth;
        float left = item.getType() == ChatVideoItemBean.ChatPostionType.RIGHT ? dy - contentArrowWidth : dy;
        canvas.drawText(des, left, rect.bottom - getDimension(R.dimen.dp_5), moneyDesTextPaint);
    }

    private Bitmap defaultCarryIcon;
    private Bitmap defaultCarryGatheringIcon;

    /**
     * Draws a 1 px separator dp_50 below the card top, inset dp_9 at both ends plus the arrow
     * width on the arrow side. Alpha is applied after setColor, since setColor resets it; red
     * packets pass 127 once opened.
     */
    private void drawLine(Canvas canvas, ChatVideoItemBean item, RectF moneyBgDst, int alpha) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffba71"));
        paint.setAntiAlias(true);
        paint.setAlpha(alpha);
        float top = moneyBgDst.top + getDimension(R.dimen.dp_50);
        float left = 0;
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            left = moneyBgDst.left + getDimension(R.dimen.dp_9) + contentArrowWidth;
        } else {
            left = moneyBgDst.left + getDimension(R.dimen.dp_9);
        }

        float right = 0;
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            right = moneyBgDst.right - getDimension(R.dimen.dp_9);
        } else {
            right = moneyBgDst.right - getDimension(R.dimen.dp_9) - contentArrowWidth;
        }

        RectF lineDst = new RectF(left, top, right, top + 1);
        canvas.drawRect(lineDst, paint);
    }

    /**
     * Small label at the card's lower left, with the baseline dp_5 above the bottom; on left cards
     * it is shifted past the arrow.
     */
    private void drawMoneyDes(Canvas canvas, ChatVideoItemBean item, RectF rect, String des) {
        float dx = 0;
        float dy = rect.bottom - getDimension(R.dimen.dp_5);
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            dx = rect.left + iconRedpacketLeftMargin + contentArrowWidth;
        } else {
            dx = rect.left + iconRedpacketLeftMargin;
        }

        canvas.drawText(des, dx, dy, moneyDesTextPaint);
    }

    /**
     * 绘制转账的描述
     */
    private void drawCarrayDes(Canvas canvas, float left, RectF desMoneyDst, ChatVideoItemBean item) {
        // Description line of a transfer card; a blank description uses the default money
        // description string. left already includes the card's left edge, so the text lands at
        // left + dp_10 and dp_26 + carryDesTextSize below the card top, ellipsized at the end
        // beyond dp_161.
        String des = item.getCarryDes();
        if (Utils.isBlank(des)) {
            des = context.getResources().getString(R.string.chat_money_des);
        }
        canvas.save();
        canvas.translate(left, desMoneyDst.top);
        des = (String) TextUtils.ellipsize(des, carryDesTextPaint, (int) getDimension(R.dimen.dp_161), TextUtils.TruncateAt.END);
        canvas.drawText(des, getDimension(R.dimen.dp_10), getDimension(R.dimen.dp_26) + carryDesTextSize, carryDesTextPaint);
        canvas.restore();
    }

    /**
     * 当收完转账后描述为
     */
    private void drawGatheringDes(Canvas canvas, float left, RectF desMoneyDst, ChatVideoItemBean item) {
        // Same placement as drawCarrayDes, but the text comes from receiveCarryBean and falls back
        // to the default description when the bean or its description is missing.
        canvas.save();
        canvas.translate(left, desMoneyDst.top);
        String text = context.getResources().getString(R.string.chat_money_des);
        String des;
        if (item.getReceiveCarryBean() != null) {
            if (!Utils.isBlank(item.getReceiveCarryBean().getCarryDes())) {
                des = item.getReceiveCarryBean().getCarryDes();
            } else {
                des = text;
            }
        } else {
            des = text;
        }
        des = (String) TextUtils.ellipsize(des, carryDesTextPaint, (int) getDimension(R.dimen.dp_161), TextUtils.TruncateAt.END);
        canvas.drawText(des, getDimension(R.dimen.dp_10), getDimension(R.dimen.dp_26) + carryDesTextSize, carryDesTextPaint);
        canvas.restore();
    }

    /**
     * Amount line: the currency prefix resource plus the amount, or "0" when blank. It is placed
     * at left + dp_10 and dp_13 + carryDesTextSize below the card top, and ellipsized past dp_161.
     */
    private void drawMoneyText(Canvas canvas, float left, RectF moneyBgDst, ChatVideoItemBean item) {
        String money = "";
        String moenyText = context.getResources().getString(R.string.chat_money);
        if (!Utils.isBlank(item.getCarryMoney())) {
            money = item.getCarryMoney();
        } else {
            money = "0";
        }
        money = moenyText + money;
        canvas.save();
        canvas.translate(left, moneyBgDst.top);
        money = (String) TextUtils.ellipsize(money, carryMoneyTextPaint, (int) getDimension(R.dimen.dp_161), TextUtils.TruncateAt.END);
        canvas.drawText(money, getDimension(R.dimen.dp_10), getDimension(R.dimen.dp_13) + carryDesTextSize, carryMoneyTextPaint);
        canvas.restore();
    }

    // 绘制收款的金额
    private void drawGatheringMoneyText(Canvas canvas, float left, RectF moneyBgDst, ChatVideoItemBean item) {
        // Same layout as drawMoneyText, with the amount taken from receiveCarryBean; a missing
        // bean or a blank amount shows "0".
        String money;
        if (item.getReceiveCarryBean() != null && !Utils.isBlank(item.getReceiveCarryBean().getCarryMoney())) {
            money = item.getReceiveCarryBean().getCarryMoney();
        } else {
            money = "0";
        }
        String moneyText = context.getResources().getString(R.string.chat_money);
        moneyText = moneyText + money;
        canvas.save();
        canvas.translate(left, moneyBgDst.top);
        moneyText = (String) TextUtils.ellipsize(moneyText, carryMoneyTextPaint, (int) getDimension(R.dimen.dp_161), TextUtils.TruncateAt.END);
        canvas.drawText(moneyText, getDimension(R.dimen.dp_10), getDimension(R.dimen.dp_13) + carryDesTextSize, carryMoneyTextPaint);
        canvas.restore();
    }

    /**
     * Draws the gathering icon at its own top margin and returns the icon's right edge in canvas
     * coordinates. Example: card left 200, margin 30 and arrow 12 on a left card, and an icon 60
     * wide give 200 + 42 + 60 = 302.
     */
    private float drawCarryGatheringIcon(Canvas canvas, ChatVideoItemBean item, RectF moneyBgDst) {
        canvas.save();
        canvas.translate(moneyBgDst.left, moneyBgDst.top);
        float dx = 0;
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            dx = iconRedpacketLeftMargin + contentArrowWidth;
        } else {
            dx = iconRedpacketLeftMargin;
        }
        canvas.drawBitmap(defaultCarryGatheringIcon, dx, iconCarryGatheringTopMargin, imagePaint);
        canvas.restore();
        float left = dx + defaultCarryGatheringIcon.getWidth() + moneyBgDst.left;
        return left;
    }

    /**
     * Like drawCarryGatheringIcon, but with the transfer icon and iconCarryTopMargin; the returned
     * right edge is where the amount and description start.
     */
    private float drawCarryIcon(Canvas canvas, ChatVideoItemBean item, RectF moneyBgDst) {
        canvas.save();
        canvas.translate(moneyBgDst.left, moneyBgDst.top);
        float dx = 0;
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            dx = iconRedpacketLeftMargin + contentArrowWidth;
        } else {
            dx = iconRedpacketLeftMargin;
        }
        canvas.drawBitmap(defaultCarryIcon, dx, iconCarryTopMargin, imagePaint);
        canvas.restore();
        float left = dx + defaultCarryIcon.getWidth() + moneyBgDst.left;
        return left;
    }

    /**
     * Red packet variant that takes the icon as an argument, closed or opened, and uses
     * iconRedpacketTopMargin.
     */
    private float drawReadPacketIcon(Canvas canvas, ChatVideoItemBean item, RectF moneyBgDst, Bitmap icon) {
        canvas.save();
        canvas.translate(moneyBgDst.left, moneyBgDst.top);
        float dx = 0;
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            dx = iconRedpacketLeftMargin + contentArrowWidth;
        } else {
            dx = iconRedpacketLeftMargin;
        }
        canvas.drawBitmap(icon, dx, iconRedpacketTopMargin, imagePaint);
        canvas.restore();
        float left = dx + icon.getWidth() + moneyBgDst.left;
        return left;
    }

    /**
     * Draws a fixed contentMoneyBgWidth × contentMoneyBgHeight nine-patch beside the head on the
     * item's side, at the same top every body drawer uses, and returns its rectangle for the
     * drawers that follow. The NinePatch parameters shadow the fields of the same name, so callers
     * choose closed or opened artwork.
     */
    private RectF drawMoneyBg(Canvas canvas, ChatVideoItemBean item, RectF headDst, float headAndNickNameHeight, NinePatch defaultLeftMoneyBg, NinePatch defaultRightMoneyBg) {
        canvas.save();
        float top = headAndNickNameHeight + nickNameBottomMargin;
        float left = 0;
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            left = headDst.right + contentWithHeadMargin;
        } else {
            left = headDst.left - contentWithHeadMargin - contentMoneyBgWidth;
        }
        float right = left + contentMoneyBgWidth;
        float bottom = top + contentMoneyBgHeight;

        RectF moneyBgDst = new RectF(left, top, right, bottom);
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            defaultLeftMoneyBg.draw(canvas, moneyBgDst);
        } else {
            defaultRightMoneyBg.draw(canvas, moneyBgDst);
        }
        canvas.restore();
        return moneyBgDst;
    }

    /**
     * 绘制红包
     */
    private RectF drawContentRedpacket(Canvas canvas, ChatVideoItemBean item, RectF headDst, float headAndNickNameHeight) {
        // Draws the red packet closed or opened depending on isAcceptRedpack. Exactly one of the
        // two blocks runs, since neither changes the flag.
        RectF rect = null;
        // Before the item's own duration, acceptance is forced off, so the card shows closed until
        // then even if a later receipt marked it. getRedpackGetAsideText sets it again when a
        // right-side receipt is drawn.
        if (timestamp < item.getDuration()) {
            item.setAcceptRedpack(false);
        }
        if (!item.isAcceptRedpack()) {
            rect = drawMoneyBg(canvas, item, headDst, headAndNickNameHeight, defaultLeftMoneyBg, defaultRightMoneyBg);

            drawRedpackCover(canvas, rect, item.getRedpackCover(), item.getType());
            float left = drawReadPacketIcon(canvas, item, rect, defaultRedpackIcon);
            drawRedpacketDes(canvas, left, rect, item, redpackedDesTextPaint);
            drawLine(canvas, item, rect, 255);
            drawMoneyDes(canvas, item, rect, "红包");
        }
        // The opened card dims the description and the separator to alpha 127.
        if (item.isAcceptRedpack()) {
            rect = drawMoneyBg(canvas, item, headDst, headAndNickNameHeight, defaultLeftOpenedMoneyBg, defaultRightOpenedMoneyBg);
            drawRedpackCover(canvas, rect, item.getRedpackCover(), item.getType());
            float left = drawReadPacketIcon(canvas, item, rect, defaultOpenRedpackIcon);
            drawRedpacketDes(canvas, left, rect, item, redpackedOpenedDesTextPaint);
            drawLine(canvas, item, rect, 127);
            // moneyDesTextPaint is shared by every money label, so its alpha is halved only for
            // this call and then put back to 255.
            moneyDesTextPaint.setAlpha(127);
            drawMoneyDes(canvas, item, rect, "红包");
            moneyDesTextPaint.setAlpha(255);
        }
        return rect;
    }

    /**
     * 拆红包动画
     */
    public void drawRedpackOpenAnim(Canvas canvas, ChatVideoItemBean item, long timeStamp, boolean isExport) {
        // Full-screen opening overlay, drawn only for an accepted red packet. Three time windows
        // on the item select the phase. From start-open to show-result, the white mask, result
        // text, envelope, open button and title are drawn. From show-result until the over-video
        // end, the cover pulls down and the result text follows it.
        if (item.isAcceptRedpack()) {
            float dstBitmapTop = getDimension(R.dimen.dp_10);
            canvas.save();
            // The whole overlay is shifted up by topShift × scale; the restore at the end undoes
            // this.
            canvas.translate(0, -(videoObject.getTopShift() * scale));

            // 红包展开
            if (timeStamp >= item.getRedpackStartOpenTime() && timeStamp < item.getRedpackShowResultAnimTime()) {

                Rect topSrc = new Rect(0, 0, defaultRedpackBgTopBitmap.getWidth(), defaultRedpackBgTopBitmap.getHeight());
                // Centers the top artwork horizontally, clamped at 0. Example: maxWidth 1080 and a
                // bitmap 870 wide give 105.
                float topBitmapLeft = Math.max(maxWidth / 2 - defaultRedpackBgTopBitmap.getWidth() / 2, 0);
                float topBitmapTop = dstBitmapTop;

                // 蒙层
                drawRedpacketMaskingOut(canvas, item, timeStamp);
                drawRedpacketResultText(item, canvas, 0, timeStamp);

                // 红包背景动画
                drawRedpackOpenBg(item, canvas, topSrc, topBitmapLeft, topBitmapTop, timeStamp);
                drawOpenRedpackIcon(canvas, item, topBitmapLeft, topBitmapTop, timeStamp);
                drawRedpackOpenText(item, canvas, topBitmapLeft, topBitmapTop, timeStamp);

                // 红包下拉
            } else if (timeStamp >= item.getRedpackShowResultAnimTime() && timeStamp < item.getRedpackPullDownAnimEndTime()) {
                // The pull-down height returned here moves the result text down along with the
                // cover.
                float retract = drawRepacketPullDown(canvas, item, timeStamp, isExport);
                drawRedpacketResultText(item, canvas, retract, timeStamp);
            } else if (timeStamp >= item.getRedpackPullDownAnimEndTime() && timeStamp <= item.getRedpackOverVideoAnimEndTime()) {
                float retract = drawRepacketPullDown(canvas, item, timeStamp, isExport);
                drawRedpacketResultText(item, canvas, retract, timeStamp);
            }
            canvas.restore();
        }
    }

    /**
     * 绘制领取的辅助文字
     */
    private void drawRedpackAside(Canvas canvas, ChatVideoItemBean item) {
        // Receipt items show only this centered sentence. Building it may also mark the packet
        // accepted; see getRedpackGetAsideText.
        canvas.save();
        CharSequence des = getRedpackGetAsideText(item);
        drawAside(canvas, des, 0);
        canvas.restore();
    }

    /**
     * Sender name for the opening overlay. Left senders use their nickname, or else the red packet
     * nickname. Right senders use the video's right nickname, or else its right red packet
     * nickname. Names longer than four characters keep four and get "...", so "abcdefg" becomes
     * "abcd..."; a null result becomes "".
     */
    private String getRedpackNickName(ChatVideoItemBean receiveBean) {
        String nickName = "";
        if (receiveBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            if (Utils.isBlank(receiveBean.getNickName())) {
                nickName = receiveBean.getRedpackNickname();
            } else {
                nickName = getNickName(receiveBean);
            }
        } else {
            if (videoObject != null) {
                if (Utils.isBlank(videoObject.getRightNickname())) {
                    nickName = videoObject.getRightRedpackNickname();
                } else {
                    nickName = getNickName(receiveBean);
                }
            }
        }
        if (Utils.isBlank(nickName)) {
            nickName = "";
        }
        if (!Utils.isBlank(nickName)) {
            if (nickName.length() > 4) {
                nickName = nickName.substring(0, 4) + "...";
            }
        }
        return nickName;
    }

    /**
     * 绘制红包封面
     */
    public void drawRedpackCover(Canvas canvas, RectF rect, String cover, ChatVideoItemBean.ChatPostionType type) {
        // Overlays the custom cover from the image map, under the key "cover" + cover, at half
        // alpha. It is inset by the arrow width on the arrow side so the arrow keeps its
        // background. Nothing is drawn without a map or a cover, and any exception while drawing
        // is logged and the cover skipped.
        try {
            if (videoObject == null || videoObject.getImageMap() == null) {
                return;
            }
            if (Utils.isBlank(cover)) {
                return;
            }
            Bitmap coverBitmap = videoObject.getImageMap().get("cover" + cover);
            canvas.save();
            RectF dst = new RectF(rect);
            Rect src = new Rect(0, 0, coverBitmap.getWidth(), coverBitmap.getHeight());
            if (type == ChatVideoItemBean.ChatPostionType.RIGHT) {
                dst.right = rect.right - contentArrowWidth;
            } else {
                dst.left = rect.left + contentArrowWidth;
            }
            Paint paint = new Paint();
            paint.setAlpha(127);
            canvas.drawBitmap(coverBitmap, src, dst, paint);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拆红包时的白色蒙层
     */
    private void drawRedpacketMaskingOut(Canvas canvas, ChatVideoItemBean item, long timeStamp) {
        // White mask behind the overlay. It is half opaque until the opened animation ends, rises
        // linearly over 800 to fully opaque, and stays fully opaque after the open-result time.
        // Example: 400 after the end gives 0.5 + 0.5 × 0.5 = 0.75.
        float alpha = 1f;
        if (timeStamp > item.getRedpackOpenedAnimEndTime()) {
            float percent = (timeStamp - item.getRedpackOpenedAnimEndTime()) * 1.0f / 800;
            if (timeStamp > item.getRedpackOpenResultAnimTime()) {
                alpha = 1f;
            } else {
                alpha = 0.5f + percent * 0.5f;
            }
        } else {
            alpha = 0.5f;
        }
        canvas.drawColor(ColorUtils.setAlphaComponent(Color.WHITE, alpha));
    }

    /**
     * 红包下拉，返回下拉的高度
     */
    private float drawRepacketPullDown(Canvas canvas, ChatVideoItemBean item, long timeStamp, boolean isExport) {
        // Progress runs over 1000 after the show-result time, capped at 1; 250 later gives 0.25.
        float percent = (timeStamp - item.getRedpackShowResultAnimTime()) * 1.0f / 1000;
        if (percent > 1) {
            percent = 1;
        }
        // Without a receive bean, or with neither a cover bitmap nor a video frame, nothing is
        // drawn and 0 is returned, so the result text is not shifted.
        if (item.getReceiveRedpackBean() == null) {
            return 0;
        }
        // This cover is read with the "redpack_cover1" key prefix, while drawRedpackOpenBg reads
        // "redpack_cover"; both lookups use the same image map.
        Bitmap coverBitmap = videoObject.getImageMap().get("redpack_cover1" + item.getReceiveRedpackBean().getRedpackCover());
        Bitmap frameBitmap = null;
        // A video frame is fetched only at full progress; earlier frames show the cover bitmap.
        if (percent == 1) {
            frameBitmap = getVideoFrame(item.getReceiveRedpackBean().getRedpackCoverVideo(), item, timeStamp, isExport);
        }
        if (frameBitmap == null) {
            frameBitmap = coverBitmap;
        }
        if (frameBitmap == null) {
            return 0;
        }
        float bitmapWidth = frameBitmap.getWidth();
        float bitmapHeight = frameBitmap.getHeight();
        float coverHeight = getDimension(R.dimen.dp_336);
        float coverWidth = getDimension(R.dimen.dp_290);
        // All sizes are scaled from the dp_290 design width to maxWidth. Example: maxWidth 1080,
        // dp_290 = 870 px and dp_336 = 1008 px give a ratio of about 1.241 and a full cover height
        // of about 1251. At progress 0.5 the cover is pulled down about 626.
        float ratio = maxWidth / coverWidth;
        float bitmapRatio = maxWidth / bitmapWidth;
        float arcHeight = getDimension(R.dimen.dp_50) * ratio;
        float dstCoverHeight = coverHeight * ratio;
        float dstBitmapHeight = bitmapRatio * bitmapHeight;
        float pullDownHeight = percent * dstCoverHeight;

        // 下拉区域加底部弧形
        Path clipPath = new Path();
        // The clip is the pulled-down rectangle plus an oval centered on its bottom edge. This
        // gives the cover a rounded lower edge reaching arcHeight / 2 below the rectangle.
        clipPath.addRect(new RectF(0, 0, maxWidth, pullDownHeight), Path.Direction.CCW);
        float halfArcHeight = arcHeight / 2;
        float arcBottom = halfArcHeight + pullDownHeight;
        clipPath.addOval(new RectF(0, pullDownHeight - halfArcHeight, maxWidth, arcBottom), Path.Direction.CCW);

        canvas.save();
        canvas.drawColor(Color.WHITE);
        Rect src = new Rect(0, 0, (int) bitmapWidth, (int) bitmapHeight);
        // The bitmap's bottom is pinned to the bottom of the arc, so the image slides down with
        // the pull instead of being revealed from the top.
        float dstTop = arcBottom - dstBitmapHeight;
        RectF dst = new RectF(0, dstTop, maxWidth, dstTop + dstBitmapHeight);
        Paint paint = new Paint();
        Rect topSrc = new Rect(0, 0, defaultRedpackBgTopBitmap.getWidth(), defaultRedpackBgTopBitmap.getHeight());
        // The top envelope artwork is drawn before clipping, over the white screen and behind the
        // cover.
        canvas.drawBitmap(defaultRedpackBgTopBitmap, topSrc, dst, paint);
        canvas.clipPath(clipPath);
        // At full progress the cover move is applied: its scale, plus offsets scaled by ratio. The
        // translation also shifts the bitmap by the difference between the bitmap and cover
        // heights.
        if (percent == 1) {
            CustomCoverMoveBean coverMoveBean = item.getReceiveRedpackBean().getCoverMoveBean();
            if (coverMoveBean != null) {
                float coverScale = coverMoveBean.getScale();
                canvas.scale(coverScale, coverScale);
                canvas.translate(coverMoveBean.getHorMove() * ratio, coverMoveBean.getVerMove() * ratio + (dstBitmapHeight - dstCoverHeight));
            }
        }
        canvas.drawBitmap(frameBitmap, src, dst, paint);
        // The cover fades out as progress grows; progress 0.25 gives alpha 191. At progress 1 it
        // is invisible and the frame shows alone.
        paint.setAlpha((int) ((1 - percent) * 255));
        if (coverBitmap != null) {
            canvas.drawBitmap(coverBitmap, src, dst, paint);
        }
        canvas.restore();
        // The returned height moves the result text below the cover.
        return pullDownHeight;
    }

    /**
     * 拿到红包封面视频当前时间的帧
     */
    private Bitmap getVideoFrame(String path, ChatVideoItemBean item, long timeStamp, boolean isExport) {
        // Takes the cover video's frame list from the video map. Frames are indexed by 40-unit
        // ticks since the pull-down ended, scaled by frames per tick of the video length. Example:
        // 100 frames for a 4000 video give 1 frame per tick, so 1200 after the end reads index 30.
        // The index is capped at the last frame.
        VideoInfo videoInfo = null;
        if (videoObject.getVideoMap() != null) {
            videoInfo = videoObject.getVideoMap().get(path);
        }
        if (videoInfo != null && !Utils.isEmptyList(videoInfo.getFrameList())) {
            int index = (int) ((videoInfo.getFrameList().size() * 1.0f / (int) (item.getReceiveRedpackBean().getRedCoverVideoTime() / 40)) * (int) ((timeStamp - item.getRedpackPullDownAnimEndTime()) / 40));
            if (index >= videoInfo.getFrameList().size()) {
                index = videoInfo.getFrameList().size() - 1;
            }
            String url = videoInfo.getFrameList().get(index);
            try {
                // Glide's submit().get() blocks this thread until the frame bitmap is loaded. A
                // failure is logged and null is returned, so the caller falls back to the cover
                // bitmap.
                return Glide.with(context).asBitmap().load(url).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 拆红包的结果文字
     */
    private void drawRedpacketResultText(ChatVideoItemBean item, Canvas canvas, float retract, long timeStamp) {
        // Result panel text, drawn from the opened-animation end onward. Its alpha fades in over
        // 800 until the open end time and is 0 from then on. retract shifts the whole panel down
        // by the pull-down height.
        if (timeStamp > item.getRedpackOpenedAnimEndTime()) {
            ChatVideoItemBean receiveBean = item.getReceiveRedpackBean();
            int alpha = 0;
            if (timeStamp < item.getRedpackOpenEndTime()) {
                float percent = (timeStamp - item.getRedpackOpenedAnimEndTime()) * 1.0f / 800;
                if (percent > 1) {
                    percent = 1;
                }
                alpha = (int) (255 * percent);
            } else {
                alpha = 0;
            }
            int width = (int) maxWidth;
            int headWidth = (int) getDimension(R.dimen.dp_24);
            String nickName = getRedpackNickName(receiveBean);

            TextPaint titleTextPaint = new TextPaint();
            titleTextPaint.setFakeBoldText(true);
            titleTextPaint.setColor(Color.parseColor("#333333"));
            titleTextPaint.setAlpha(alpha);
            titleTextPaint.setTextSize(getDimension(R.dimen.dp_16));

            TextPaint titleDesTextPaint = new TextPaint();
            titleDesTextPaint.setColor(Color.parseColor("#999999"));
            titleDesTextPaint.setAlpha(alpha);
            titleDesTextPaint.setTextSize(getDimension(R.dimen.dp_10));


            TextPaint moneyTextPaint = new TextPaint();
            moneyTextPaint.setColor(Color.parseColor("#EBCD9A"));
            moneyTextPaint.setAlpha(alpha);
            moneyTextPaint.setTextSize(getDimension(R.dimen.dp_34));

            TextPaint hintTextPaint = new TextPaint();
            hintTextPaint.setColor(Color.parseColor("#EBCD9A"));
            hintTextPaint.setAlpha(alpha);
            hintTextPaint.setTextSize(getDimension(R.dimen.dp_10));

            SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
            // The leading "." is a placeholder that the CenterImageSpan below replaces with the
            // sender's avatar.
            titleBuilder.append(".  ");
            if (nickName != null) {
                titleBuilder.append(nickName);
            }
            titleBuilder.append("发出的红包");

            Bitmap headBitmap = getHeadBitmap(receiveBean);
            // The avatar is cropped to a dp_24 square with headRound corners before it goes into
            // the span.
            Bitmap newHeadBitmap = clipHeadBitmap(headBitmap, new Rect(0, 0, headBitmap.getWidth(), headBitmap.getHeight()), headWidth, (int) headRound);
            titleBuilder.setSpan(new CenterImageSpan(context, newHeadBitmap), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            StaticLayout titleStaticLayout = getStaticLayoutCenter(width, titleBuilder, titleTextPaint);
            StaticLayout destitleStaticLayout = getStaticLayoutCenter(width, Utils.isBlank(receiveBean.getRedpacketDes()) ? "恭喜发财，大吉大利" : receiveBean.getRedpacketDes(), titleDesTextPaint);

            String money = "0";
            if (!Utils.isBlank(receiveBean.getRedpacketMoney())) {
                money = receiveBean.getRedpacketMoney();
            }
            SpannableStringBuilder moneyBuilder = new SpannableStringBuilder();
            moneyBuilder.append(money);
            moneyBuilder.append("元");
            // The second span shrinks only the trailing currency character to dp_10, leaving the
            // amount at dp_34.
            moneyBuilder.setSpan(new TextAppearanceSpan(context, 1), 0, money.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            moneyBuilder.setSpan(new AbsoluteSizeSpan((int) getDimension(R.dimen.dp_10)), moneyBuilder.length() - 1, moneyBuilder.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            StaticLayout moneyStaticLayout = getStaticLayoutCenter(width, moneyBuilder, moneyTextPaint);

            SpannableStringBuilder hintBuilder = new SpannableStringBuilder();
            hintBuilder.append("已存入零钱，可直接消费    .");
            // The trailing "." of the hint is replaced by the arrow icon span.
            hintBuilder.setSpan(new CenterImageSpan(context, R.mipmap.icon_arrow_yellow), hintBuilder.length() - 1, hintBuilder.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            StaticLayout hintStaticLayout = getStaticLayoutCenter(width, hintBuilder, hintTextPaint);

            canvas.save();
            // The translations below add up: the title sits at dp_118 + retract, then each later
            // line adds dp_33, dp_40 and dp_58, and the separator a further dp_66.
            canvas.translate(0, getDimension(R.dimen.dp_118) + retract);
            titleStaticLayout.draw(canvas);

            canvas.translate(0, getDimension(R.dimen.dp_33));
            destitleStaticLayout.draw(canvas);

            canvas.translate(0, getDimension(R.dimen.dp_40));
            moneyStaticLayout.draw(canvas);

            canvas.translate(0, getDimension(R.dimen.dp_58));
            hintStaticLayout.draw(canvas);

            canvas.translate(0, getDimension(R.dimen.dp_66));
            Paint linePaint = new Paint();
            linePaint.setStrokeWidth(getDimension(R.dimen.dp_1));
            linePaint.setColor(Color.parseColor("#FFEBEBEB"));
            // Separator across the width, inset dp_16 at each end, at the y reached by the
            // translations above.
            canvas.drawLine(getDimension(R.dimen.dp_16), 0, maxWidth - getDimension(R.dimen.dp_16), 0, linePaint);

            if (!Utils.isEmptyList(receiveBean.getGetPeoples())) {
                TextPaint getPeopleNameTextPaint = new TextPaint();
                getPeopleNameTextPaint.setFakeBoldText(true);
                getPeopleNameTextPaint.setTextSize(getDimension(R.dimen.dp_12));
                getPeopleNameTextPaint.setColor(Color.parseColor("#FF666666"));

                TextPaint getPeopleTimeTextPaint = new TextPaint();
                getPeopleTimeTextPaint.setFakeBoldText(true);
                getPeopleTimeTextPaint.setTextSize(getDimension(R.dimen.dp_12));
                getPeopleTimeTextPaint.setColor(Color.parseColor("#FF999999"));

                // Each receiver row is dp_52 tall. The canvas moves down after every row and is
                // only restored once all rows are drawn. A blank head url, or one not in the image
                // map, uses the default receiver avatar.
                for (int j = 0; j < receiveBean.getGetPeoples().size(); j++) {
                    ChatRedpackGetBean bean = receiveBean.getGetPeoples().get(j);
                    String getBeanHead = bean.getHeadUrl();
                    Bitmap newBitmap;
                    if (Utils.isBlank(getBeanHead)) {
                        newBitmap = defaultGetPeopleHeadBitmap;
                    } else {
                        newBitmap = videoObject.getImageMap().get(getBeanHead);
                    }
                    if (newBitmap == null) {
                        newBitmap = defaultGetPeopleHeadBitmap;
                    }

                    // Avatar box from dp_16 to dp_52 on both axes inside each receiver row.
                    RectF headDstRectF = new RectF(getDimension(R.dimen.dp_16), getDimension(R.dimen.dp_16), getDimension(R.dimen.dp_52), getDimension(R.dimen.dp_52));
                    drawHeadImage(canvas, headDstRectF, newBitmap);

                    String getPeopledes = Utils.isBlank(bean.getNickName()) ? "领取人昵称" : bean.getNickName();
                    StaticLayout getPeopleNameStaticLayout = getStaticLayout((int) maxWidth, getPeopledes, getPeopleNameTextPaint);
                    canvas.save();
                    canvas.translate(getDimension(R.dimen.dp_62), getDimension(R.dimen.dp_16));
                    getPeopleNameStaticLayout.draw(canvas);
                    canvas.restore();

                    getPeopledes = Utils.isBlank(bean.getTime()) ? "领取时间" : bean.getTime();
                    getPeopleNameStaticLayout = getStaticLayout((int) maxWidth, getPeopledes, getPeopleTimeTextPaint);
                    canvas.save();
                    canvas.translate(getDimension(R.dimen.dp_62), getDimension(R.dimen.dp_37));
                    getPeopleNameStaticLayout.draw(canvas);
                    canvas.restore();

                    getPeopledes = Utils.isBlank(bean.getMoney()) ? "领取金额" : bean.getMoney();
                    getPeopledes = getPeopledes + "元";
                    // The amount is right-aligned dp_16 from the right edge using its measured
                    // width. Example: maxWidth 1080, an inset of 48 and a width of 90 give x 942.
                    float textWidth = getPeopleNameTextPaint.measureText(getPeopledes);
                    getPeopleNameStaticLayout = getStaticLayout((int) maxWidth, getPeopledes, getPeopleNameTextPaint);
                    canvas.save();
                    canvas.translate(maxWidth - getDimension(R.dimen.dp_16) - textWidth, getDimension(R.dimen.dp_16));
                    getPeopleNameStaticLayout.draw(canvas);
                    canvas.restore();
                    canvas.translate(0, getDimension(R.dimen.dp_52));
                }
            }
            canvas.restore();
        }
    }

    private void drawRepacketOverVideo(Canvas canvas) {

    }

    /**
     * 红包文字
     */
    private void drawRedpackOpenText(ChatVideoItemBean item, Canvas canvas, float dstBitmapLeft, float dstBitmapTop, long timeStamp) {
        // Title and blessing on the closed envelope, drawn only before the open-result time. After
        // the opened animation ends they fade out and rise dp_200 over 800. Halfway through, alpha
        // is 127 and they have moved up dp_100.
        if (timeStamp < item.getRedpackOpenResultAnimTime()) {
            ChatVideoItemBean receiveBean = item.getReceiveRedpackBean();
            float top = dstBitmapTop + getDimension(R.dimen.dp_118);
            float heightVelocityDx = 0;
            int alpha = 255;
            if (timeStamp > item.getRedpackOpenedAnimEndTime()) {
                float percent = (timeStamp - item.getRedpackOpenedAnimEndTime()) * 1.0f / 800;
                if (percent > 1) {
                    percent = 1;
                }
                alpha = (int) (255 * (1 - percent));
                heightVelocityDx = percent * getDimension(R.dimen.dp_200);
            }
            int width = (int) getDimension(R.dimen.dp_290);
            int headWidth = (int) getDimension(R.dimen.dp_24);
            String nickName = getRedpackNickName(receiveBean);

            TextPaint titleTextPaint = new TextPaint();
            titleTextPaint.setColor(Color.parseColor("#EBCD9A"));
            titleTextPaint.setAlpha(alpha);
            titleTextPaint.setTextSize(getDimension(R.dimen.dp_16));

            TextPaint titleDesTextPaint = new TextPaint();
            titleDesTextPaint.setColor(Color.parseColor("#EBCD9A"));
            titleDesTextPaint.setAlpha(alpha);
            titleDesTextPaint.setTextSize(getDimension(R.dimen.dp_22));

            SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
            titleBuilder.append(".  ");
            if (nickName != null) {
                titleBuilder.append(nickName);
            }
            titleBuilder.append("发出的红包");

            Bitmap headBitmap = getHeadBitmap(receiveBean);
            Bitmap newHeadBitmap = clipHeadBitmap(headBitmap, new Rect(0, 0, headBitmap.getWidth(), headBitmap.getHeight()), headWidth, (int) headRound);
            titleBuilder.setSpan(new CenterImageSpan(context, newHeadBitmap), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            StaticLayout titleStaticLayout = getStaticLayoutCenter(width, titleBuilder, titleTextPaint);
            // A blank description falls back to the default blessing text, as in the result panel.
            StaticLayout destitleStaticLayout = getStaticLayoutCenter(width, Utils.isBlank(receiveBean.getRedpacketDes()) ? "恭喜发财，大吉大利" : receiveBean.getRedpacketDes(), titleDesTextPaint);

            canvas.save();
            // The title's x is headWidth + dp_6 from the overlay's left edge, and its y is dp_118
            // below the envelope top, minus the rise.
            canvas.translate(headWidth + getDimension(R.dimen.dp_6), top - heightVelocityDx);
            titleStaticLayout.draw(canvas);
            canvas.restore();

            canvas.save();
            // The blessing uses the envelope's left edge and a fixed dp_162 from the top, minus
            // the rise.
            canvas.translate(dstBitmapLeft, getDimension(R.dimen.dp_162) - heightVelocityDx);
            destitleStaticLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 红包展开动画 topSrc 红包顶部背景
     */
    private void drawRedpackOpenBg(ChatVideoItemBean item, Canvas canvas, Rect topSrc, float topBitmapLeft, float topBitmapTop, long timeStamp) {
        // Envelope artwork: a dp_290 × dp_378 top part and a dp_150 high bottom part that overlaps
        // it by dp_48. A white rounded border sits behind them and a close button below. The
        // envelope is static until the opened animation ends; over the next 800 the top widens and
        // rises, the bottom drops and the border fades. After the open-result time the top spans
        // the full width.
        float topBgHeight = getDimension(R.dimen.dp_378);
        float topBgWidth = getDimension(R.dimen.dp_290);
        float topBitmapBottom = topBitmapTop + topBgHeight;
        float bottomBitmapTop = topBitmapBottom - getDimension(R.dimen.dp_48);
        float bottomBitmapHeight = getDimension(R.dimen.dp_150);
        float topMoveDy = bottomBitmapTop - getDimension(R.dimen.dp_24);
        // Distance the bottom part travels from its resting top: maxHeight, plus the top and
        // bottom bar heights when shown, plus both scaled shifts.
        float bottomMoveDy = maxHeight + (videoObject.isShowTop() ? getDimension(R.dimen.dp_45) : 0)
                + (videoObject.isShowBottom() ? getDimension(R.dimen.dp_50) : 0) + videoObject.getTopShift() * scale + videoObject.getBottomShift() * scale - bottomBitmapTop;
        float topDstLeft = topBitmapLeft;
        float topBitmapRight = topBitmapLeft + topBgWidth;
        float topDstRight = topBitmapRight;

        ChatVideoItemBean receiveBean = item.getReceiveRedpackBean();

        float alpha;
        float widthVelocityDx;
        // Example for the opening phase: topBitmapLeft 105 and 400 after the end (percent 0.5)
        // widen the top by 52.5 on each side and move it up by half of topMoveDy. The border is
        // left at alpha 0.5.
        if (timeStamp > item.getRedpackOpenedAnimEndTime()) {
            float percent = (timeStamp - item.getRedpackOpenedAnimEndTime()) * 1.0f / 800;
            if (timeStamp <= item.getRedpackOpenResultAnimTime()) {
                widthVelocityDx = topBitmapLeft * percent;
                topMoveDy *= percent;
                alpha = 1 - percent;
                topDstLeft = topBitmapLeft - widthVelocityDx;
                topDstRight = topBitmapRight + widthVelocityDx;
                bottomMoveDy *= percent;
            } else {
                // After the open-result time the top spans 0 to maxWidth, while topMoveDy and
                // bottomMoveDy keep their full, unscaled values.
                topDstRight = maxWidth;
                widthVelocityDx = topBitmapLeft;
                alpha = 0;
                topDstLeft = 0;
            }
        } else {
            topMoveDy = 0;
            bottomMoveDy = 0;
            alpha = 1f;
            widthVelocityDx = 0;
        }
        // 顶部背景随宽度等比放大后的高度
        float topDstHeight = (topBgWidth + widthVelocityDx * 2) / topBgWidth * topBgHeight;
        // topDstHeight, computed just above, keeps the top artwork's aspect ratio while it widens.
        // Example: topBgWidth 870, topBgHeight 1134 and widthVelocityDx 105 give 1080 / 870 × 1134
        // ≈ 1408.
        canvas.save();

        float borderOffset = getDimension(R.dimen.dp_5);
        RectF borderDst = new RectF(topBitmapLeft, topBitmapTop + borderOffset, topBitmapRight, bottomBitmapTop + bottomBitmapHeight);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha((int)(alpha * 255));
        canvas.drawRoundRect(borderDst, getDimension(R.dimen.dp_8), getDimension(R.dimen.dp_8), paint);

        // The top artwork and the cover share a bottom edge and grow upward from it, so widening
        // never moves their lower edge.
        float coverBottom = topBitmapBottom - topMoveDy;
        float topDstBottom = borderOffset + coverBottom;
        RectF topDst = new RectF(topDstLeft, topDstBottom - topDstHeight, topDstRight, topDstBottom);
        canvas.drawBitmap(defaultRedpackBgTopBitmap, topSrc, topDst, imagePaint);

        // The envelope cover uses the "redpack_cover" key. It is drawn only when the map contains
        // that key, and without the borderOffset the top artwork gets.
        if (!Utils.isBlank(receiveBean.getRedpackCover()) && videoObject.getImageMap() != null && videoObject.getImageMap().containsKey("redpack_cover" + receiveBean.getRedpackCover())) {
            Bitmap coverBitmap = videoObject.getImageMap().get("redpack_cover" + receiveBean.getRedpackCover());
            RectF coverDst = new RectF(topDstLeft, coverBottom - topDstHeight, topDstRight, coverBottom);
            Rect rect = new Rect(0, 0, coverBitmap.getWidth(), coverBitmap.getHeight());
            canvas.drawBitmap(coverBitmap, rect, coverDst, imagePaint);
        }

        float bottomDstTop = bottomBitmapTop + bottomMoveDy;
        RectF bottomDst = new RectF(topBitmapLeft - widthVelocityDx, bottomDstTop, topBitmapRight + widthVelocityDx, bottomDstTop + bottomBitmapHeight);
        Rect rect = new Rect(0, 0, defaultRedpackBgBottomBitmap.getWidth(), defaultRedpackBgBottomBitmap.getHeight());
        canvas.drawBitmap(defaultRedpackBgBottomBitmap, rect, bottomDst, imagePaint);

        float closestSize = getDimension(R.dimen.dp_36);
        // bottomDst.bottom already includes bottomMoveDy, so adding it again makes the close
        // button travel twice as far as the bottom part.
        float closeBitmapTop = bottomDst.bottom + getDimension(R.dimen.dp_36) + bottomMoveDy;
        float closeBitmapBottom = closeBitmapTop + closestSize;
        float wRatio = closestSize / 2;
        RectF closeDst = new RectF(maxWidth/2 - wRatio, closeBitmapTop, maxWidth/2 + wRatio, closeBitmapBottom);
        Rect closeRect = new Rect(0, 0, redpackClostBitmap.getWidth(), redpackClostBitmap.getHeight());
        canvas.drawBitmap(redpackClostBitmap, closeRect, closeDst, imagePaint);
        canvas.restore();
    }

    /**
     * Loaded in initDimension; null when the asset failed to open.
     */
    private Movie redpackOpenAnimGif;

    /**
     * 拆红包的"开"icon
     */
    private void drawOpenRedpackIcon(Canvas canvas, ChatVideoItemBean item, float dstBitmapLeft, float dstBitmapTop, long timeStamp) {
        // The open button: a static icon before the opened-animation start, a gif frame during the
        // opened animation, and nothing afterwards. It is a dp_90 square, dp_320 below the
        // envelope top, centered on the dp_290 envelope width.
        if (timeStamp >= item.getRedpackOpenedAnimEndTime()) {
            return;
        }
        if (iconRedpackOpen == null) {
            iconRedpackOpen = getBitmap(R.mipmap.icon_redpack_open);
        }
        int top = (int)(dstBitmapTop + getDimension(R.dimen.dp_320));
        int iconOpenWidth = (int)getDimension(R.dimen.dp_290);
        int iconOpenDstWidth = (int)getDimension(R.dimen.dp_90);
        // Example: envelope left 105, envelope width 870 and button 270 give 105 + 435 − 135 =
        // 405.
        int left = (int)(dstBitmapLeft + iconOpenWidth / 2 - iconOpenDstWidth / 2);
        RectF openDst = new RectF(left, top, left + iconOpenDstWidth, top + iconOpenDstWidth);
        Rect openSrc = new Rect(0, 0, iconRedpackOpen.getWidth(), iconRedpackOpen.getHeight());

        if (timeStamp < item.getRedpackOpenedAnimStartTime()) {
            canvas.drawBitmap(iconRedpackOpen, openSrc, openDst, imagePaint);
        } else if (timeStamp < item.getRedpackOpenedAnimEndTime()) {
            if (redpackOpenAnimGif != null) {

                Rect src = new Rect(0, 0, redpackOpenAnimGif.width(), redpackOpenAnimGif.height());
                // A new bitmap is created for every frame, and the gif is set to the time since
                // the animation started, never below 0.
                Bitmap bitmap = Bitmap.createBitmap(redpackOpenAnimGif.width(), redpackOpenAnimGif.height(), Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(bitmap);
                redpackOpenAnimGif.setTime(Math.max((int)(timeStamp - item.getRedpackOpenedAnimStartTime()), 0));
                redpackOpenAnimGif.draw(tempCanvas, 0, 0);
                canvas.drawBitmap(bitmap, src, openDst, imagePaint);
            }
        }
    }

    /**
     * Loaded lazily, on first use in drawOpenRedpackIcon.
     */
    private Bitmap iconRedpackOpen;

    /**
     * Red packet description line, placed like the transfer description but dp_15 +
     * contentTextTextSize below the card top. The caller's paint selects the closed or dimmed
     * style.
     */
    private void drawRedpacketDes(Canvas canvas, float left, RectF redpacketDst, ChatVideoItemBean item, TextPaint textPaint) {
        String des = item.getRedpacketDes();
        if (Utils.isBlank(des)) {
            des = context.getResources().getString(R.string.chat_money_des);
        }
        canvas.save();
        canvas.translate(left, redpacketDst.top);
        des = (String) TextUtils.ellipsize(des, textPaint, (int) getDimension(R.dimen.dp_161), TextUtils.TruncateAt.END);
        canvas.drawText(des, getDimension(R.dimen.dp_10), getDimension(R.dimen.dp_15) + contentTextTextSize, textPaint);
        canvas.restore();
    }

    /**
     * 处理带圆角头像
     * bitmap 要截取的bitmap
     * src 要截取的bitmap的区域
     * headWidth 要剪裁的头像的宽度
     * imageRadius 要截取的bitmap的圆角
     */
    protected Bitmap clipHeadBitmap(Bitmap bitmap, Rect src, int headWidth, int imageRadius) {
        // Returns a new headWidth square bitmap. The round-rect clip is set first; then the canvas
        // is scaled so the bitmap's shorter side maps to headWidth, and src is drawn into a min ×
        // min box. Example: a 200 × 300 source with headWidth 72 gives scale 0.36, and the full
        // source is squeezed into the square. The local scale and imageRadius shadow the fields of
        // the same names.
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(headWidth, headWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Path roundRectPath = new Path();
        RectF dst = new RectF(0, 0, min, min);
        RectF rectF2 = new RectF(0, 0, headWidth, headWidth);
        roundRectPath.addRoundRect(rectF2, imageRadius, imageRadius, Path.Direction.CCW);
        canvas.clipPath(roundRectPath);
        float scale = headWidth * 1.0f / min;
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, src, dst, imagePaint);
        return output;
    }

    /**
     * 音频消息
     */
    private RectF drawContentAudio(Canvas canvas, ChatVideoItemBean item, RectF headDst, float headAndNickNameHeight, long timeStamp) {
        // 绘制内容文字
        StaticLayout contentStaticLayout = getStaticLayout((int) contentMaxWidth, item.getAudioContentText(), audioTextPaint);

        // The audio bubble reuses the text bubble's background and decorations, then draws the
        // icon and the audio text inside it.
        RectF contentBgDst = initChatAudioRect(item, headDst, headAndNickNameHeight, contentStaticLayout);

        //绘制气泡背景
        drawChatContentBg(canvas, contentBgDst, item);
        drawChatContentDecorate(canvas, contentBgDst, item);

        //绘制音频图片
        drawChatAudioImage(canvas, contentBgDst, item, timeStamp);

        drawChatAudioText(canvas, item, contentStaticLayout, contentBgDst);
        return contentBgDst;
    }

    /**
     * 初始化音频的气泡
     */
    private RectF initChatAudioRect(ChatVideoItemBean item, RectF headDst, float headAndNickNameHeight, StaticLayout contentStaticLayout) {
        // Content width is the text width plus the raw audio bitmap width, capped at
        // contentMaxWidth; padding and arrow are then added on both sides. Right bubbles end
        // contentWithHeadMargin before the head. Example: head left 930, gap 20, paddings 16,
        // arrow 12 and width 200 give 930 − 20 − 16 − 12 − 200 − 16 = 666, with the bubble
        // reaching 910.
        float right = audioTextPaint.measureText(item.getAudioContentText()) + audioBitmap.getWidth();
        if (right > contentMaxWidth) {
            right = contentMaxWidth;
        }
        float contentHeight = contentStaticLayout.getHeight();

        float left = 0;
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            left = headDst.right + contentWithHeadMargin;
        } else {
            left = headDst.left - contentWithHeadMargin - contentRightPadding - contentArrowWidth - right - contentLeftPadding;
        }
        float top = headAndNickNameHeight + nickNameBottomMargin;
        right = left + right + contentLeftPadding + contentRightPadding + contentArrowWidth;
        float bottom = top + contentTextTopPadding + contentHeight + contentTextBottomPadding;
        return new RectF(left, top, right, bottom);
    }

    /**
     * 绘制音频的文字
     */
    private void drawChatAudioText(Canvas canvas, ChatVideoItemBean item, StaticLayout contentStaticLayout, RectF contentBgDst) {
        canvas.save();
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            // Left bubbles start the text after the arrow, the padding and the icon width; right
            // bubbles put the icon at the other end of the bubble.
            canvas.translate(contentBgDst.left + contentRightPadding + contentArrowWidth + audioBitmap.getWidth(), contentBgDst.top + contentTextTopPadding);
        } else {
            canvas.translate(contentBgDst.left + contentLeftPadding, contentBgDst.top + contentTextTopPadding);
        }
        contentStaticLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制音频的icon
     */
    private void drawChatAudioImage(Canvas canvas, RectF contentBgDst, ChatVideoItemBean item, long timeStamp) {
        // Shows the static icon by default. While the audio plays and the video is not scrolling,
        // it shows the current audio gif frame drawn into a 60 × 60 bitmap. Playback lasts from
        // audioAnimStartTime for the audio duration divided by 1000.
        canvas.save();
        Bitmap recordBitmap = null;
        Rect src = new Rect(0, 0, audioBitmap.getWidth(), audioBitmap.getHeight());
        // 音频时长
        long recordL = item.getAudio() == null ? 0 : item.getAudio().getDuration();

        recordBitmap = audioBitmap;
        if (!videoObject.isScroll()) {
            if (timeStamp >= item.getAudioAnimStartTime() && item.getAudio() != null && timeStamp < item.getAudioAnimStartTime() + recordL / 1000) {
                recordBitmap = null;
                int height = 60;
                int width = 60;
                src = new Rect(0, 0, width, height);
                if (audioGif != null) {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas imageCanvas = new Canvas(bitmap);
                    audioGif.draw(imageCanvas, 0, 0);
                    audioGif.setTime((int) (timestamp % audioGif.duration()));
                    recordBitmap = bitmap;
                }
            }
        }
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            canvas.translate(contentBgDst.left + contentRightPadding + contentArrowWidth, contentBgDst.top + audioImageTopPadding);
        } else {
            // Right bubbles translate to the inner right edge and mirror horizontally, so the icon
            // extends leftwards and faces the other way.
            canvas.translate(contentBgDst.right - contentArrowWidth - contentRightPadding, contentBgDst.top + audioImageTopPadding);
        }
        RectF dst = new RectF(0, 0, audioImageWidth, audioImageHeight);
        if (item.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
            canvas.scale(-1, 1);
        }
        canvas.drawBitmap(recordBitmap, src, dst, imagePaint);
        canvas.restore();
    }

    /**
     * 绘制头像及其装饰
     */
    private RectF drawHead(Canvas canvas, ChatVideoItemBean item) {
        // The theme clip applies only to the avatar. It is restored before the decoration, which
        // extends dp_6 beyond the head on every side.
        RectF headDst = getHeadDstRectF(item.getType());
        canvas.save();
        clipHead(canvas, headDst);
        // 绘制头像
        drawHeadImage(canvas, headDst, getHeadBitmap(item));
        canvas.restore();

        drawHeadDecorate(canvas, item, headDst);

        return headDst;
    }

    /**
     * 绘制头像的装饰
     */
    private void drawHeadDecorate(Canvas canvas, ChatVideoItemBean item, RectF headDst) {
        // Left items use their own decoration URL and right items the video's; a blank URL draws
        // nothing.
        String url = item.getHeadDecorate();
        if (item.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
            url = videoObject.getRightHeadDecorate();
        }
        if (!Utils.isBlank(url)) {
            RectF rectF = new RectF(headDst.left - getDimension(R.dimen.dp_6), headDst.top - getDimension(R.dimen.dp_6), headDst.right + getDimension(R.dimen.dp_6), headDst.bottom + getDimension(R.dimen.dp_6));
            drawImage(canvas, rectF, url);
        }
    }

    /**
     * 绘制圖片
     */
    private void drawImage(Canvas canvas, RectF decorateDst, String url) {
        // Gifs are rendered through drawGif; anything else is looked up in the image map by URL. A
        // missing bitmap draws nothing.
        Bitmap bitmap = null;
        if (FileUtil.isGifDocument(url)) {
            bitmap = drawGif(url);
        } else {
            if (videoObject.getImageMap() != null) {
                bitmap = videoObject.getImageMap().get(url);
            }
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), decorateDst, imagePaint);
        }
    }

    /**
     * Frames are chosen from totalTime modulo the gif duration, so gifs loop over the whole video.
     * A gif without a duration (a single frame) stays at time 0.
     * No gif map, or no gif under the url, gives null.
     */
    private Bitmap drawGif(String url) {
        Bitmap bitmap = null;
        if (videoObject.getGifMap() != null) {
            Movie gif = videoObject.getGifMap().get(url);
            if (gif == null) {
                return null;
            }
            bitmap = Bitmap.createBitmap(gif.width(), gif.height(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bitmap);
            gif.draw(tempCanvas, 0, 0);
            gif.setTime(gif.duration() > 0 ? (int) (totalTime % gif.duration()) : 0);
        }
        return bitmap;
    }

    /**
     * 获取画头像的范围
     */
    public RectF getHeadDstRectF(ChatVideoItemBean.ChatPostionType type) {
        // Right heads mirror the left margin from the scaled screen width. Example: width 1080,
        // scale 1, margin 30 and head 120 give a head from 930 to 1050. Both sides share
        // headTopMargin.
        float leftMargin;
        if (type == ChatVideoItemBean.ChatPostionType.LEFT) {
            leftMargin = headLeftMargin;
        } else {
            leftMargin = ScreenUtil.getScreenWidth(context) * scale - headLeftMargin - headWidth;
        }
        return new RectF(leftMargin, headTopMargin, leftMargin + headWidth, headTopMargin + headWidth);
    }

    /**
     * 绘制普通文字消息
     */
    private RectF drawContentText(Canvas canvas, ChatVideoItemBean item, RectF headDst, float headAndNickNameHeight) {
        // Text bubble, drawn in order: layout, rectangle, nine-patch background, corner
        // decorations, then the text. The returned rectangle feeds the black decorations.
        StaticLayout contentStaticLayout = getChatContentStaticLayout(item);

        RectF contentBgDst = initChatContentRect(item, headDst, headAndNickNameHeight, contentStaticLayout);

        //绘制气泡背景
        drawChatContentBg(canvas, contentBgDst, item);

        drawChatContentDecorate(canvas, contentBgDst, item);
        //绘制文字
        drawChatContentText(canvas, item, contentStaticLayout, contentBgDst);

        return contentBgDst;
    }

    /**
     * 绘制气泡的装饰
     */
    private void drawChatContentDecorate(Canvas canvas, RectF contentBgDst, ChatVideoItemBean item) {
        // Up to four corner images, from the item's bubble or, for right items, the video's right
        // bubble. Indices 0 to 3 mean top-left, top-right, bottom-left and bottom-right.
        BubbleBean bean = item.getChatBubble();
        if (item.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
            bean = videoObject.getRightBubbleUrl();
        }
        if (bean == null) {
            return;
        }
        if (!Utils.isBlank(bean.getLeft_topimage())) {
            RectF leftTopDst = getDecorateRectF(contentBgDst, bean.getLeft_top_ck(), bean.getLeft_top_site(), 0);
            drawImage(canvas, leftTopDst, bean.getLeft_topimage());
        }
        if (!Utils.isBlank(bean.getRight_topimage())) {
            RectF rightTopDst = getDecorateRectF(contentBgDst, bean.getRight_top_ck(), bean.getRight_top_site(), 1);
            drawImage(canvas, rightTopDst, bean.getRight_topimage());
        }
        if (!Utils.isBlank(bean.getLeft_bottomimage())) {
            RectF leftBottomDst = getDecorateRectF(contentBgDst, bean.getLeft_bottom_ck(), bean.getLeft_bottom_site(), 2);
            drawImage(canvas, leftBottomDst, bean.getLeft_bottomimage());
        }
        if (!Utils.isBlank(bean.getRight_bottomimage())) {
            RectF rightBottomDst = getDecorateRectF(contentBgDst, bean.getRight_bottom_ck(), bean.getRight_bottom_site(), 3);
            drawImage(canvas, rightBottomDst, bean.getRight_bottomimage());
        }
    }

    /**
     * ck is "width,height" and bt is "x,y" in dp, each multiplied by density; a non-numeric size
     * becomes −2. Each corner box is offset from its edges by ctn and the bt offsets. Example: ck
     * "20,30", bt "4,2", density 3, corner 1 and right edge 500 give a 60 × 90 box at x 500 − 60 −
     * ctn − 12. Without two bt parts the box stays at 0,0; without two ck parts its size is 0.
     */
    private RectF getDecorateRectF(RectF contentBgDst, String ck, String bt, int index) {
        float dL = 0;
        float dT = 0;
        int ckVhr = 0;
        int ckVwr = 0;
        float ctn = (int) getDimension(R.dimen._dp_10);
        if (!Utils.isBlank(ck)) {
            String[] split = ck.split(",");
            if (split != null && split.length == 2) {
                if (Utils.isNumber(split[0])) {
                    ckVhr = (int) (Integer.parseInt(split[0]) * ScreenUtil.getDensity());
                } else {
                    ckVhr = -2;
                }
                if (Utils.isNumber(split[1])) {
                    ckVwr = (int) (Integer.parseInt(split[1]) * ScreenUtil.getDensity());
                } else {
                    ckVwr = -2;
                }
            }
        }
        if (!Utils.isBlank(bt)) {
            String[] bts = bt.split(",");
            if (bts != null && bts.length == 2) {
                int bt1 = 0;
                int bt2 = 0;
                if (Utils.isNumber(bts[0])) {
                    bt1 = (int) (Integer.parseInt(bts[0]) *  ScreenUtil.getDensity());
                }
                if (Utils.isNumber(bts[1])) {
                    bt2 = (int) (Integer.parseInt(bts[1]) * ScreenUtil.getDensity());
                }
                // 左上
                if (index == 0) {
                    dL = contentBgDst.left + ctn + bt1;
                    dT = contentBgDst.top + ctn + bt2;
                } else if (index == 1) {
                    dL = contentBgDst.right - ckVhr - ctn - bt1;
                    dT = contentBgDst.top + ctn + bt2;
                } else if (index == 2) {
                    dL = contentBgDst.left + ctn + bt1;
                    dT = contentBgDst.bottom - ckVwr - ctn - bt2;
                } else if (index == 3) {
                    dL = contentBgDst.right - ckVhr - ctn - bt1;
                    dT = contentBgDst.bottom - ckVwr - ctn - bt2;
                }
            }
        }
        return new RectF(dL, dT, dL + ckVhr, dT + ckVwr);
    }

    /**
     * 绘制气泡背景
     */
    private void drawChatContentBg(Canvas canvas, RectF contentBgDst, ChatVideoItemBean item) {
        // A NinePatch is built on every draw from the item and its bubble bitmap.
        canvas.save();
        // 绘制背景
        Bitmap bitmap = getContentBgResource(item);
        NinePatch newRipper = NinePatchHelper.getNinePatch(context, item, bitmap, scale);
        newRipper.draw(canvas, contentBgDst);
        canvas.restore();
    }

    /**
     * 拿到气泡背景
     */
    private Bitmap getContentBgResource(ChatVideoItemBean item) {
        // Right items use the video's custom bubble bitmap when it has a link file. Left items
        // look up their own bubble's link file in the image map. Otherwise the theme's default is
        // loaded once and cached until reset clears it.
        Bitmap bitmap;
        if (item.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
            if (videoObject.getRightBubbleUrl() != null && !Utils.isBlank(videoObject.getRightBubbleUrl().getLinkfile())) {
                bitmap = videoObject.getRightBubbleBitmap();
            } else {
                if (defaultRightBubbleBitmap == null) {
                    defaultRightBubbleBitmap = getBitmap(BaseThemeHolder.getDefaultRightBubble(videoObject.getThemeMode()), 32);
                }
                bitmap = defaultRightBubbleBitmap;
            }
        } else {
            if (item.getChatBubble() != null && videoObject.getImageMap() != null && !Utils.isBlank(item.getChatBubble().getLinkfile())) {
                bitmap = videoObject.getImageMap().get(item.getChatBubble().getLinkfile());
            } else {
                if (defaultLeftBubbleBitmap == null) {
                    defaultLeftBubbleBitmap = getBitmap(BaseThemeHolder.getDefaultLeftBubble(videoObject.getThemeMode()), 32);
                }
                bitmap = defaultLeftBubbleBitmap;
            }
        }
        return bitmap;
    }

    /**
     * 绘制文字
     */
    private void drawChatContentText(Canvas canvas, ChatVideoItemBean item, StaticLayout contentStaticLayout, RectF contentBgDst) {
        // Text starts past the padding, and on left bubbles past the arrow too, then below the top
        // padding.
        canvas.save();
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            canvas.translate(contentBgDst.left + contentRightPadding + contentArrowWidth, contentBgDst.top + contentTextTopPadding);
        } else {
            canvas.translate(contentBgDst.left + contentLeftPadding, contentBgDst.top + contentTextTopPadding);
        }
        contentStaticLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制图片消息
     */
    private RectF drawContentImage(Canvas canvas, ChatVideoItemBean item, RectF headDst, float headAndNickNameHeight) {
        // Returns null when there is no image path or no image map, which makes drawSurface skip
        // the black decorations. While scrolling the stored bitmap is shown. Otherwise gifs
        // animate, videos switch between thumbnail and frames, and other images draw as stored.
        Bitmap imageBitmap;
        String imagePath = item.getChatImageUrl();
        if (imagePath != null && videoObject.getImageMap() != null) {
            RectF dst = initContentImageDctRect(item, item.getImageWidth(), item.getImageHeight(), headDst, headAndNickNameHeight);
            if (!videoObject.isScroll()) {
                if (FileUtil.isGifDocument(item.getChatImageUrl())) {
                    //绘制图片
                    imageBitmap = drawGif(item.getChatImageUrl());
                    if (imageBitmap != null) {
                        drawRoundImage(canvas, dst, imageBitmap, imageRadius);
                    }
                } else if (FileUtil.isVideoDocument(item.getChatImageUrl())) {
                    // The stored thumbnail shows within 80 after the start time and from 120
                    // before the item's duration; in between, the video plays.
                    if (timestamp <= item.getAudioAnimStartTime() + 80 || timestamp >= item.getDuration() - 120) {
                        imageBitmap = videoObject.getImageMap().get(item.getChatImageUrl());
                        if (imageBitmap != null) {
                            drawRoundImage(canvas, dst, imageBitmap, imageRadius);
                        }

                        // 视频结束的时候
                        if (timestamp < item.getDuration() && timestamp > item.getDuration() - 120) {
                            // In the last 120 before the duration, the listener is told with
                            // isShow false and the image rectangle.
                            if (context != null && (context instanceof OnViewShowListener)) {
                                ((OnViewShowListener) context).onViewShow(0, item.getChatImageUrl(), dst, false, totalHeight);
                            }
                        }
                    } else {
                        // Export decodes one frame per draw, as getVideoFrame does: 40-unit ticks
                        // since the start time, scaled by frames per tick of videoTotalTime and
                        // capped at the last frame, loaded with a blocking Glide call.
                        if (isExport) {
                            long currentTimeMillis = System.currentTimeMillis();
                            VideoInfo videoInfo = null;
                            if (videoObject.getVideoMap() != null) {
                                videoInfo = videoObject.getVideoMap().get(item.getChatImageUrl());
                            }
                            if (videoInfo != null && !Utils.isEmptyList(videoInfo.getFrameList())) {
                                int index = (int) ((videoInfo.getFrameList().size() * 1.0f / (int)(item.getVideoTotalTime() / 40)) * (int)((timestamp - item.getAudioAnimStartTime()) / 40));
                                if (index >= videoInfo.getFrameList().size()) {
                                    index = videoInfo.getFrameList().size() - 1;
                                }
                                String url = videoInfo.getFrameList().get(index);
                                try {
                                    imageBitmap = Glide.with(context).asBitmap().load(url).submit().get();
                                    if (imageBitmap != null) {
                                        drawRoundImage(canvas, dst, imageBitmap, imageRadius);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            currentTimeMillis = System.currentTimeMillis();
                        } else {
                            // Preview leaves the video to the listener with isShow true. The
                            // height passed is offset by the dp_45 top bar when shown and by
                            // topShift × scale.
                            if (context != null && (context instanceof OnViewShowListener)) {
                                float top = 0;
                                if (videoObject.isShowTop()) {
                                    top = getDimension(R.dimen.dp_45);
                                }
                                ((OnViewShowListener) context).onViewShow(0, item.getChatImageUrl(), dst, true, totalHeight + top + videoObject.getTopShift() * scale);
                            }
                        }
                    }
                } else {
                    imageBitmap = videoObject.getImageMap().get(item.getChatImageUrl());
                    if (imageBitmap != null) {
                        drawRoundImage(canvas, dst, imageBitmap, imageRadius);
                    }
                }
            } else {
                imageBitmap = videoObject.getImageMap().get(item.getChatImageUrl());
                if (imageBitmap != null) {
                    drawRoundImage(canvas, dst, imageBitmap, imageRadius);
                }
            }
            return dst;
        }
        return null;
    }

    /**
     * 绘制昵称
     */
    private float drawNickname(Canvas canvas, ChatVideoItemBean item, RectF headDst) {
        // The width is only used to right-align right nicknames, whose paint is configured once in
        // initPaint. The layout call sets the left paint's font and color for this item.
        float nickNameWidth = (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT ? nickNameLeftTextPaint : nickNameRightTextPaint).measureText(getNickName(item));
        StaticLayout nickNameStaticLayout = getHeadStaticLayout(canvas, item);
        float nickNameHeight = nickNameStaticLayout.getHeight();
        drawNickname(canvas, item, headDst, nickNameWidth, nickNameStaticLayout);
        return nickNameHeight;
    }

    /**
     * Left items use their own nickname and right items the video's right nickname; without a
     * videoObject the result is "".
     */
    private String getNickName(ChatVideoItemBean item) {
        if (videoObject == null) {
            return "";
        }
        return item.getType() == ChatVideoItemBean.ChatPostionType.LEFT ? item.getNickName() : videoObject.getRightNickname();
    }

    /**
     * 拿到内容文字
     */
    private CharSequence getChatContent(ChatVideoItemBean item) {
        // Blank content shows the default content string. Otherwise the text becomes rich spans,
        // with inline images from the image map at the current scale.
        CharSequence content;
        if (Utils.isBlank(item.getChatContent())) {
            content = mDefaultContent;
        } else {
            content = RichTextRuleUtil.getRichSpannableString(context, item.getChatContent(), videoObject.getImageMap(), scale);
        }
        return content;
    }

    /**
     * 初始化内容消息的范围
     */
    private RectF initChatContentRect(ChatVideoItemBean item, RectF headDst, float headAndNickNameHeight, StaticLayout contentStaticLayout) {
        // The bubble width comes from getChatContentMaxWidth on the plain text. Right bubbles are
        // placed so they end contentWithHeadMargin before the head, as in initChatAudioRect.
        float right = getChatContentMaxWidth(item, getChatContent(item).toString());

        float contentHeight = contentStaticLayout.getHeight();
        float left = 0;
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            left = headDst.right + contentWithHeadMargin;
        } else {
            left = headDst.left - contentWithHeadMargin - contentRightPadding - contentArrowWidth - right - contentLeftPadding;
        }
        float top = headAndNickNameHeight + nickNameBottomMargin;
        right = left + right + contentLeftPadding + contentRightPadding + contentArrowWidth;
        float bottom = top + contentTextTopPadding + contentHeight + contentTextBottomPadding;
        return new RectF(left, top, right, bottom);
    }

    /**
     * 内容最大宽度（考虑换行符）
     */
    public float getChatContentMaxWidth(ChatVideoItemBean item, String chatContent) {
        // Takes the widest line of the tag-free text, adds tag widths times scale, and caps the
        // result at contentMaxWidth. A line already wider than the maximum returns the maximum
        // before tags are added. Example: lines measuring 40 and 80, with tag width 20 and scale
        // 1.5, give 80 + 30 = 110. Blank content returns 0.
        float width = 0;
        String noTagChatContent = RichTextRuleUtil.clearTag(chatContent);
        if (Utils.isBlank(chatContent)) {
            return width;
        }
        TextPaint textPaint = item.getType() == ChatVideoItemBean.ChatPostionType.LEFT ? contentLeftTextPaint : contentRightTextPaint;
        if (noTagChatContent.contains("\n")) {
            String[] split = noTagChatContent.split("\n");
            if (split != null && split.length > 0) {
                for (int i = 0; i < split.length; i++) {
                    float tempWidth = textPaint.measureText(split[i]);
                    if (tempWidth > width) {
                        width = tempWidth;
                    }
                }
            }
        } else {
            width = textPaint.measureText(noTagChatContent);
        }

        if (width > contentMaxWidth) {
            return contentMaxWidth;
        }

        width += RichTextRuleUtil.getAllTagWidth(chatContent) * scale;

        if (width > contentMaxWidth) {
            width = contentMaxWidth;
        }

        return width;
    }

    /**
     * 获取内容文字的Layout，超出最大宽度换行
     */
    private StaticLayout getChatContentStaticLayout(ChatVideoItemBean item) {
        // Sets up the side's shared paint for this item on every call, so measuring and drawing
        // both configure it. Left items get the font from the font map and the item's color. Right
        // items get the video's font or the default typeface, and the video's color. A color of 0
        // uses the theme default.
        TextPaint textPaint = item.getType() == ChatVideoItemBean.ChatPostionType.LEFT ? contentLeftTextPaint : contentRightTextPaint;
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            textPaint.setTypeface(videoObject.getFontMap().get(item.getFontPath()));
            textPaint.setColor(item.getContentColor() == 0 ? BaseThemeHolder.getDefaultLeftColor(videoObject.getThemeMode()) : item.getContentColor());
        } else {
            if (videoObject.getRightFontType() != null) {
                contentRightTextPaint.setTypeface(videoObject.getRightFontType());
            } else {
                contentRightTextPaint.setTypeface(Typeface.DEFAULT);
            }
            textPaint.setColor(videoObject.getRightFontColor() == 0 ? BaseThemeHolder.getdefaultRightColor(videoObject.getThemeMode()) : videoObject.getRightFontColor());
        }
        return getStaticLayout((int) contentMaxWidth, getChatContent(item), textPaint);
    }

    private StaticLayout getStaticLayoutEllipsize(String text, TextPaint textPaint, int textWidth) {
        return new StaticLayout(text, 0, text.length(), textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false, TextUtils.TruncateAt.MIDDLE, 0);
    }

    /**
     * Center-crops the largest square from the bitmap and draws it into headDst. Example: 200 ×
     * 300 gives a source from 0,50 to 200,250. Nothing is drawn without a videoObject.
     */
    private void drawHeadImage(Canvas canvas, RectF headDst, Bitmap headBitmap) {
        if (videoObject == null) {
            return;
        }
        int headWidth = Math.min(headBitmap.getWidth(), headBitmap.getHeight());
        int left = headBitmap.getWidth() / 2 - headWidth / 2;
        int top = headBitmap.getHeight() / 2 - headWidth / 2;
        int right = headBitmap.getWidth() / 2 + headWidth / 2;
        int bottom = headBitmap.getHeight() / 2 + headWidth / 2;
        canvas.drawBitmap(headBitmap, new Rect(left, top, right, bottom), headDst, new Paint());
    }

    /**
     * Looks the avatar up by the item's thumb URL or, on the right, by the video's; a missing map
     * or entry uses that side's default avatar.
     */
    private Bitmap getHeadBitmap(ChatVideoItemBean item) {
        Bitmap headBitmap = null;
        if (videoObject.getImageMap() != null) {
            if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                headBitmap = videoObject.getImageMap().get(item.getHeadThumb());
            } else {
                headBitmap = videoObject.getImageMap().get(videoObject.getRightHeadthumbUrl());
            }
        }

        if (headBitmap == null) {
            if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                headBitmap = defaultHeadLeftBitmap;
            } else {
                headBitmap = defaultHeadRightBitmap;
            }
        }
        return headBitmap;
    }

    /**
     * Clips to the theme's head shape; callers wrap it in save and restore so the clip ends with
     * the avatar.
     */
    private void clipHead(Canvas canvas, RectF headDst) {
        canvas.clipPath(themeHolder.getHeadClipPath(headDst, videoObject.getThemeMode()));
    }

    /**
     * 初始化内容图片的范围
     */
    private RectF initContentImageDctRect(ChatVideoItemBean item, float imageDecodeWidth, float imageDecodeHeight, RectF headDst, float headAndNickNameHeight) {
        // Uses the item's image size as is; right images end contentWithHeadMargin before the
        // head.
        float left = 0;
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            left = headDst.right + contentWithHeadMargin;
        } else {
            left = headDst.left - contentWithHeadMargin - imageDecodeWidth;
        }

        float top = headAndNickNameHeight + nickNameBottomMargin;
        return new RectF(left, top, left + imageDecodeWidth, top + imageDecodeHeight);
    }

    /**
     * 初始化昵称的Layout
     */
    private StaticLayout getHeadStaticLayout(Canvas canvas, ChatVideoItemBean item) {
        // Laid out at the full canvas width. Left items set their nickname font (when a font map
        // exists) and color on the shared left paint; a color of 0 uses defaultNicknameColor.
        TextPaint textPaint = nickNameRightTextPaint;
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            textPaint = nickNameLeftTextPaint;
            if (videoObject.getFontMap() != null) {
                textPaint.setTypeface(videoObject.getFontMap().get(item.getNicknameFont()));
            }
            textPaint.setColor(item.getNicknameColor() == 0 ? Color.parseColor(defaultNicknameColor) : item.getNicknameColor());
        }
        return new StaticLayout(getNickName(item), textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
    }

    /**
     * 绘制昵称
     */
    private void drawNickname(Canvas canvas, ChatVideoItemBean item, RectF headDst, float nickNameWidth, StaticLayout nickNameStaticLayout) {
        // Nicknames sit at the item's top, beside the head: left ones start nickNameWithHeadMargin
        // after the head and right ones end that far before it.
        canvas.save();
        float left = 0;
        if (item.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            left = headDst.right + nickNameWithHeadMargin;
        } else {
            left = headDst.left - nickNameWithHeadMargin - nickNameWidth;
        }
        canvas.translate(left, 0);
        nickNameStaticLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * 领取红包的辅助文字
     */
    public static SpannableStringBuilder getRedpackGetAsideText(ChatVideoItemBean receiveBean) {
        // Builds the receipt sentence from the receiver's name, the sender's name and fixed text.
        // A right-side receiver is named with a fixed pronoun. As a side effect it marks this
        // receipt and its red packet accepted, which drawContentRedpacket and drawRedpackOpenAnim
        // read. A right-side sender is named with a pronoun too, replaced by a reflexive word when
        // both are right. The last two characters are colored orange.
        ChatVideoItemBean receiveRedpackBean = receiveBean.getReceiveRedpackBean();
        String redpackNickName;
        if (Utils.isBlank(receiveBean.getNickName())) {
            redpackNickName = receiveBean.getRedpackNickname();
        } else {
            redpackNickName = receiveBean.getNickName();
        }
        if (receiveBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
            redpackNickName = "您";
            if (receiveRedpackBean != null) {
                receiveRedpackBean.setAcceptRedpack(true);
            }
            receiveBean.setAcceptRedpack(true);
        }
        if (Utils.isBlank(redpackNickName)) {
            redpackNickName = "";
        }
        String name = "";
        if (receiveRedpackBean != null) {
            name = Utils.isBlank(receiveRedpackBean.getNickName()) ? receiveRedpackBean.getRedpackNickname() : receiveRedpackBean.getNickName();
            if (receiveRedpackBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
                name = "您";
                if (receiveBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
                    name = "自己";
                }
            }
            if (Utils.isBlank(name)) {
                name = "";
            }
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(redpackNickName);
        sb.append("领取了");
        sb.append(name);
        sb.append("发的红包");
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#F79D3D")), sb.length() - 2, sb.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override
    public void reset() {
        defaultLeftBubbleBitmap = null;
        defaultRightBubbleBitmap = null;
        contentWithHeadMargin = 0;
    }

    /**
     * Implemented optionally by the context. The calls here pass position 0 and ignore the return
     * value. dst is the image rectangle or null, and height is a vertical offset. isShow is true
     * only from the preview branch of drawContentImage.
     */
    public interface OnViewShowListener {
        boolean onViewShow(int position, String url, RectF dst, boolean isShow, float height);
    }
}
