/*
 * Lays out and paints one social-feed post onto a Canvas: avatar, nickname, body text, a single
 * image or video or an image grid, optional location, time line, and a "praise" block that is
 * either a comma-joined name list or a grid of small avatars. getRealityHeight measures the same
 * sequence of blocks that drawSurface paints, so the two must stay in step whenever a block,
 * margin or width changes. Both first call initContentParam, which resets the mode-dependent
 * margins and praise-area width that later helpers read from fields. Video posts either draw a
 * decoded frame during export or report the video rectangle to a Context that implements
 * ChatVideoSurfaceHolder.OnViewShowListener.
 */
package cn.valmevik.sayingwrod.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VideoInfo;
import cn.valmevik.sayingwrod.http.bean.ChatUserBean;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.SpaceSpan;
import cn.valmevik.sayingwrod.view.bean.ChatBaseItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatMomentObject;

import com.bumptech.glide.Glide;

import java.util.List;

public class ChatMomentSurfaceHolder extends BaseSurfaceHolder {
    public static final String TAG = "ChatMomentSurfaceHolder";
    private float headWidth;
    private float headRoundRadius;
    private float contentTopMargin;
    private float contentLeftMargin;
    private float contentRightMargin;
    /**
     * Horizontal offset of the praise content inside the praise background; set per item by
     * initContentParam.
     */
    private float contentLeft;
    /**
     * Vertical offset of the praise content inside its background; fixed to margin in
     * initDimension.
     */
    private float contentTop;
    private float margin;
    private float contentPadding;
    private float imageRadius;
    private float imageMargin;
    private Paint linePaint;
    private Paint bgPaint;
    private Bitmap praiseIcon;
    private TextPaint timeTextPaint;
    private TextPaint nickNameTextPaint;
    private TextPaint contentTextPaint;
    private TextPaint locationTextPaint;
    private TextPaint praiseTextPaint;
    private float contentTextBottomMargin;
    private float nickNameBottomMargin;
    private float imageBottomMargin;
    private float commentPadding;
    private float commentBgRadius;
    private float locationBottomMargin;
    private Bitmap defaultHeadBitmap;
    /**
     * Top offset of the praise icon inside the praise background, chosen per praise mode.
     */
    private float praiseTop;
    private float headRight;
    /**
     * Width of the praise background, from the scaled screen width minus commentBgLeft and
     * contentRightMargin; recomputed for every item before any praise measuring or drawing.
     */
    private float maxPraiseContentWidth;
    private float commentBgLeft;
    private float praiseLeftMargin;
    /**
     * Total height handed to drawSurface, stored so it can be passed on to the view-show listener.
     */
    private float totalHeight;
    /**
     * Kept as the concrete moment type because the praise avatars, cached video thumbnails and
     * frame lists are looked up in its maps.
     */
    private ChatMomentObject videoObject;

    public ChatMomentSurfaceHolder(Context context, ChatMomentObject videoBaseObject) {
        super(context, videoBaseObject);
        // Assigned only after the super constructor returns, so anything the base class runs
        // during construction still sees this field as null.
        videoObject = videoBaseObject;

    }


    @Override
    protected void initPaint() {
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#F6F7F8"));
        bgPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setStrokeWidth(getDimension(R.dimen.dp_1));
        linePaint.setColor(Color.parseColor("#E9E9E9"));
        linePaint.setAntiAlias(true);

        nickNameTextPaint = new TextPaint();
        nickNameTextPaint.setFakeBoldText(true);
        nickNameTextPaint.setTextSize(getDimension(R.dimen.dp_16));
        nickNameTextPaint.setColor(Color.parseColor("#576B95"));
        nickNameTextPaint.setAntiAlias(true);

        contentTextPaint = new TextPaint();
        contentTextPaint.setTextSize(getDimension(R.dimen.dp_14));
        contentTextPaint.setColor(Color.parseColor("#333333"));
        contentTextPaint.setAntiAlias(true);

        locationTextPaint = new TextPaint();
        locationTextPaint.setFakeBoldText(true);
        locationTextPaint.setTextSize(getDimension(R.dimen.dp_12));
        locationTextPaint.setColor(Color.parseColor("#FF576B95"));
        locationTextPaint.setAntiAlias(true);

        timeTextPaint = new TextPaint();
        timeTextPaint.setFakeBoldText(true);
        timeTextPaint.setTextSize(getDimension(R.dimen.dp_12));
        timeTextPaint.setColor(Color.parseColor("#B2B2B2"));
        timeTextPaint.setAntiAlias(true);

        praiseTextPaint = new TextPaint();
        praiseTextPaint.setFakeBoldText(true);
        praiseTextPaint.setTextSize(getDimension(R.dimen.dp_12));
        praiseTextPaint.setColor(Color.parseColor("#576B95"));
        praiseTextPaint.setAntiAlias(true);
    }

    @Override
    protected void initDimension() {
        // Icon and default avatar bitmaps are loaded once here and reused for every item.
        praiseIcon = getBitmap(R.mipmap.icon_praise);
        headRoundRadius = getDimension(R.dimen.dp_3);
        headWidth = getDimension(R.dimen.chat_video_item_head_width);
        imageRadius = getDimension(R.dimen.chat_video_image_round_radius);
        defaultHeadBitmap = getBitmap(R.mipmap.icon_moment_default_head);
        contentLeftMargin = getDimension(R.dimen.dp_10);
        contentRightMargin = getDimension(R.dimen.dp_20);
        contentPadding = getDimension(R.dimen.dp_10);
        imageMargin = getDimension(R.dimen.dp_2);
        nickNameBottomMargin = getDimension(R.dimen.dp_10);
        contentTextBottomMargin = getDimension(R.dimen.dp_12);
        imageBottomMargin = getDimension(R.dimen.dp_8);
        locationBottomMargin = getDimension(R.dimen.dp_10);
        commentPadding = getDimension(R.dimen.dp_10);
        margin = getDimension(R.dimen.dp_10);
        commentBgRadius = getDimension(R.dimen.dp_6);
        contentTopMargin = getDimension(R.dimen.chat_video_item_content_with_head_margin);
        headRight = getDimension(R.dimen.dp_52);
        praiseLeftMargin = getDimension(R.dimen.dp_6);
        // The praise content always starts one margin below the top of its background.
        contentTop = margin;
    }

    @Override
    public float getRealityHeight(Canvas canvas, ChatBaseItemBean itemBean, long timpstamp) {
        // The cast assumes this holder only receives moment items; any other bean type throws
        // ClassCastException.
        ChatMomentItemBean momentItemBean = (ChatMomentItemBean) itemBean;
        // Must run before maxTextWidth and the praise height are computed, because it resets
        // contentLeftMargin, contentRightMargin and maxPraiseContentWidth for the current praise
        // mode.
        initContentParam(momentItemBean);
        float nickNameHeight;
        float contentHeight = 0;
        float iamgeHeight = 0;
        float locationHeight = 0;
        float timeHeight = 0;
        float praiseHeight = 0;
        float top = contentTopMargin;
        RectF headDstRectF = getHeadDstRectF();
        // Text width is the scaled screen width minus the avatar's right edge and both content
        // margins, truncated to whole pixels.
        float maxTextWidth = (int) (ScreenUtil.getScreenWidth(context) * scale - headDstRectF.right - contentLeftMargin - contentRightMargin);
        // nickNameHeight is the running total for the whole item; it starts at the nickname's top
        // offset plus the laid-out nickname height.
        nickNameHeight = top + getStaticLayout(((int) maxTextWidth), getNickName(momentItemBean), nickNameTextPaint).getHeight();
        logi(TAG, timpstamp + "getItemHeight:  nicknameHeight " + nickNameHeight);
        nickNameHeight += margin;
        logi(TAG, timpstamp + "getItemHeight:  nicknameHeight  margin" + nickNameHeight);
        if (!Utils.isBlank(momentItemBean.getChatContent())) {
            contentHeight = getStaticLayout(((int) maxTextWidth), momentItemBean.getChatContent(), contentTextPaint).getHeight();
            logi(TAG, timpstamp + "getItemHeight:  ChatContent " + contentHeight);
            contentHeight += margin;
            logi(TAG, timpstamp + "getItemHeight:  ChatContent margin" + contentHeight);
        }
        if (!Utils.isEmptyList(momentItemBean.getImageList())) {
            // The first path decides the case: if it is not a video the list is treated as an
            // image grid; a video uses the bean's own scaled height.
            if (!FileUtil.isVideoDocument(momentItemBean.getImageList().get(0))) {
                int maxColumn = 3;
                int colum = 1;
                //先计算一共有几列
                int imageCount = momentItemBean.getImageList().size();
                float imageLineHeight = getDimension(R.dimen.dp_84);
                if (imageCount == 1) {
                    imageLineHeight = getDimension(R.dimen.chat_moment_big_image_width);
                } else {
                    // Rows hold three images, so (n - 1) / 3 + 1 rows are needed; for 5 images
                    // that is 4 / 3 + 1 = 2 rows.
                    colum = (imageCount - 1) / maxColumn + 1;
                }
                // Each row adds its height plus one gap, then the trailing gap is removed and the
                // block margin added; for 2 rows of dp_84 with dp_2 gaps and dp_10 margin: 2 * 86
                // + 10 - 2 = 180.
                iamgeHeight = colum * (imageLineHeight + imageMargin) + margin - imageMargin;
                logi(TAG, timpstamp + "getItemHeight:  iamgeList margin" + iamgeHeight);
            } else {
                // Unlike the drawing path, this branch does not check the list size, so any list
                // whose first entry is a video is measured as a single video.
                iamgeHeight = momentItemBean.getImageHeight() * scale + margin;
            }
        }
        nickNameHeight = nickNameHeight + contentHeight + iamgeHeight;
        // Location counts only when the bean asks for it and the text is not blank, matching the
        // same test in drawContent.
        if (momentItemBean.isNeedLocation() && !Utils.isBlank(momentItemBean.getLocation())) {
            locationHeight = getStaticLayout(((int) maxTextWidth), momentItemBean.getLocation(), locationTextPaint).getHeight();
            logi(TAG, timpstamp + "getItemHeight:  location " + locationHeight);
            locationHeight += margin;
            logi(TAG, timpstamp + "getItemHeight:  location margin" + locationHeight);
        }
        nickNameHeight += locationHeight;
        // Time is always measured because getTime supplies a placeholder when the bean's time is
        // blank.
        timeHeight = getStaticLayout(((int) maxTextWidth), getTime(momentItemBean), timeTextPaint).getHeight();
        logi(TAG, timpstamp + "getItemHeight:  time " + timeHeight);
        timeHeight += margin;
        logi(TAG, timpstamp + "getItemHeight:  time margin" + timeHeight);
        nickNameHeight += timeHeight;
        List<ChatUserBean> praisePerson;
        // The praise mode picks which list counts: names for NICKNAME, avatars otherwise.
        if (momentItemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            praisePerson = momentItemBean.getPraiseList();
        } else {
            praisePerson = momentItemBean.getHeadPraiseList();
        }
        if (!Utils.isEmptyList(praisePerson)) {
            // Called with draw set to false, so it only measures and does not paint on the canvas.
            praiseHeight = drawPraiseContent(canvas, momentItemBean, false);
            // Two margins cover the background's inner padding above and below the praise content,
            // matching drawPraise.
            praiseHeight += margin * 2;
            logi(TAG, timpstamp + "getItemHeight:  praise margin" + praiseHeight);
        }
        nickNameHeight += praiseHeight;
        // An item is never shorter than the avatar's bottom plus one margin, even when it has
        // little text.
        if (nickNameHeight < headDstRectF.bottom + margin) {
            nickNameHeight = headDstRectF.bottom + margin;
        }
        return nickNameHeight;
    }

    /**
     * Delegates to getRealityHeight, so both report the same value.
     */
    @Override
    public float getItemHeight(Canvas canvas, ChatBaseItemBean itemBean, long timpstamp) {
        return getRealityHeight(canvas, itemBean, timpstamp);
    }

    /**
     * Sets the fields that differ between the two praise layouts; every measuring or drawing pass
     * calls it first, since the last item's mode would otherwise carry over.
     */
    private void initContentParam(ChatMomentItemBean momentItemBean) {
        if (momentItemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            contentLeftMargin = getDimension(R.dimen.dp_10);
            contentRightMargin = getDimension(R.dimen.dp_20);
            // In NICKNAME mode the praise background starts one margin right of the fixed
            // headRight column; in the other mode it starts at the widened left margin.
            commentBgLeft = headRight + margin;
            maxPraiseContentWidth = (int) (ScreenUtil.getScreenWidth(context) * scale - commentBgLeft - contentRightMargin);
            praiseTop = getDimension(R.dimen.dp_8);
            contentLeft = commentPadding;
        } else {
            contentLeftMargin = getDimension(R.dimen.dp_16);
            contentRightMargin = getDimension(R.dimen.dp_16);
            commentBgLeft = contentLeftMargin;
            maxPraiseContentWidth = ScreenUtil.getScreenWidth(context) * scale - commentBgLeft - contentRightMargin;
            praiseTop = getDimension(R.dimen.dp_16);
            contentLeft = getDimension(R.dimen.dp_30);
        }
    }

    private String getTime(ChatMomentItemBean itemBean) {
        // A blank time is replaced by a fixed placeholder, so the time line is never empty.
        return Utils.isBlank(itemBean.getTime()) ? "1小时前" : itemBean.getTime();
    }

    private String getNickName(ChatMomentItemBean itemBean) {
        // A blank nickname is replaced by a fixed placeholder, so the nickname line always has
        // height.
        return Utils.isBlank(itemBean.getNickName()) ? "设置昵称" : itemBean.getNickName();
    }

    /**
     * Builds the NICKNAME-mode praise text; the leading "." gets a SpaceSpan of dp_20 width so the
     * first line leaves room for the praise icon drawn over it.
     */
    private StaticLayout getPraiseStaticLayout(ChatMomentItemBean itemBean, float praiseContentWidth) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        SpaceSpan spaceSpan = new SpaceSpan((int) getDimension(R.dimen.dp_20));
        stringBuilder.append(".");
        for (int i = 0; i < itemBean.getPraiseList().size(); i++) {
            // Blank names are skipped, as in the list. Names are comma-joined with no trailing
            // comma.
            if (Utils.isBlank(itemBean.getPraiseList().get(i).getName())) {
                continue;
            }
            // Length greater than one means a name already follows the placeholder character, so a
            // comma goes before every name after the first kept one.
            if (stringBuilder.length() > 1) {
                stringBuilder.append(",");
            }
            stringBuilder.append(itemBean.getPraiseList().get(i).getName());
        }
        stringBuilder.setSpan(spaceSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Lines wrap at the given width, so the returned layout's height grows with the number of
        // names.
        return getStaticLayout(((int) praiseContentWidth), stringBuilder, praiseTextPaint);

    }

    @Override
    public void drawSurface(Canvas canvas, ChatBaseItemBean itemBean, long timpstamp, long totalTime, float totalHeight, boolean export) {
        // The timestamp and total height are kept in fields because drawContent and the video
        // helpers read them instead of taking parameters.
        timestamp = timpstamp;
        this.totalHeight = totalHeight;
        ChatMomentItemBean momentItemBean = (ChatMomentItemBean) itemBean;
        float nickNameHeight;
        float contentHeight = 0;
        float praiseHeight = 0;
        initContentParam(momentItemBean);
        //绘制头像
        RectF headRectF = drawHead(canvas, momentItemBean);
        nickNameHeight = contentTopMargin;
        // Same width formula as getRealityHeight, so wrapped text heights in drawing and measuring
        // agree.
        int maxTextWidth = (int) (ScreenUtil.getScreenWidth(context) * scale - headRectF.right - contentLeftMargin - contentRightMargin);
        //昵称
        nickNameHeight = drawText(canvas, headRectF.right + getDimension(R.dimen.dp_10), nickNameHeight, maxTextWidth, getNickName(momentItemBean), nickNameTextPaint);
        // drawText returns 0 only for blank text, so the margin is added only when a nickname was
        // actually drawn.
        if (nickNameHeight != 0) {
            nickNameHeight += margin;
        }
        logi(TAG, timestamp + "drawSurface:  nicknameHeight  margin" + nickNameHeight);
        contentHeight = drawContent(canvas, momentItemBean, headRectF, nickNameHeight, maxTextWidth, export);
        logi(TAG, timestamp + "drawSurface:  contentBgBottom  margin" + contentHeight);
        // The praise block is drawn in its own translated coordinate space; the left offset
        // depends on the praise mode and the top is the bottom of the time line.
        canvas.save();
        if (momentItemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            canvas.translate(headRight + margin, contentHeight);
        } else {
            canvas.translate(contentLeftMargin, contentHeight);
        }
        //赞
        praiseHeight += drawPraise(canvas, momentItemBean, timpstamp);
        canvas.restore();
        contentHeight += praiseHeight;
        logi(TAG, timestamp + "drawSurface:  Praise  margin" + contentHeight);
        if (contentHeight < headRectF.bottom) {
            contentHeight = headRectF.bottom;
        }
    }

    /**
     * Returns true once any comment in the list for the current mode has a start time at or before
     * the given timestamp; an empty or null list gives false.
     */
    private boolean isHaveCommentCurrent(ChatMomentItemBean bean, long timpstamp) {
        List<ChatMomentItemBean> commentList = null;
        if (bean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            commentList = bean.getCommentList();
        } else {
            commentList = bean.getHeadCommentList();
        }
        if (!Utils.isEmptyList(commentList)) {
            for (ChatBaseItemBean itemBean : commentList) {
                if (itemBean.getStartTime() <= timpstamp) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws, at the translated origin, the grey background, the praise content and icon, and in
     * HEAD mode a divider when a comment is already visible; returns the background height.
     */
    private float drawPraise(Canvas canvas, ChatMomentItemBean itemBean, long timestamp) {
        List<ChatUserBean> praisePerson;
        if (itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            praisePerson = itemBean.getPraiseList();
        } else {
            praisePerson = itemBean.getHeadPraiseList();
        }
        if (Utils.isEmptyList(praisePerson)) {
            return 0;
        }
        // Measures first without drawing so the background rectangle can be painted before the
        // content that sits on it.
        float commentBgBottom = drawPraiseContent(canvas, itemBean, false);
        commentBgBottom += margin * 2;

        canvas.save();
        // The background spans the full praise width and the measured content height plus two
        // margins.
        RectF socialRectF = new RectF(0, 0, maxPraiseContentWidth, commentBgBottom);
        canvas.drawRect(socialRectF, bgPaint);
        boolean haveComment = isHaveCommentCurrent(itemBean, timestamp);
        canvas.restore();

        canvas.save();
        // Content is offset by the mode's left inset and by contentTop, which equals the margin
        // added above.
        canvas.translate(contentLeft, contentTop);
        drawPraiseContent(canvas, itemBean, true);
        canvas.restore();

        // The icon is drawn after the content and at its own offset, inside the space left by the
        // SpaceSpan or by the avatar grid's left inset.
        drawPraiseIcon(canvas, praiseLeftMargin, praiseTop);
        if (haveComment && itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.HEAD) {
            canvas.save();
            // The divider sits one dp above the background's bottom edge and is inset by one
            // margin on each side.
            canvas.translate(margin, (commentBgBottom - getDimension(R.dimen.dp_1)));
            canvas.drawLine(0, 0, maxPraiseContentWidth - margin * 2, 0, linePaint);
            canvas.restore();
        }
        return commentBgBottom;
    }

    /**
     * 绘制赞的图标
     */
    private void drawPraiseIcon(Canvas canvas, float left, float top) {
        canvas.save();
        canvas.translate(left, top);
        Rect srcRect = new Rect(0, 0, praiseIcon.getWidth(), praiseIcon.getHeight());
        RectF dstRectF = new RectF(0, 0, getDimension(R.dimen.dp_20), getDimension(R.dimen.dp_20));
        canvas.drawBitmap(praiseIcon, srcRect, dstRectF, imagePaint);
        canvas.restore();
    }

    /**
     * Returns the height of the praise content and, when draw is true, paints it at the current
     * origin; with draw false nothing is painted, which is how the height passes use it.
     */
    private float drawPraiseContent(Canvas canvas, ChatMomentItemBean itemBean, boolean draw) {
        float praiseBottom = 0;
        float praiseContentWidth;
        if (itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            // NICKNAME text is inset by contentPadding on both sides; the avatar grid instead
            // loses dp_30 on the left for the icon column and dp_9 on the right.
            praiseContentWidth = maxPraiseContentWidth - contentPadding * 2;
        } else {
            praiseContentWidth = maxPraiseContentWidth - getDimension(R.dimen.dp_30) - getDimension(R.dimen.dp_9);
        }
        if (itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            StaticLayout staticLayout = getPraiseStaticLayout(itemBean, praiseContentWidth);
            if (draw) {
                staticLayout.draw(canvas);
            }
            praiseBottom = staticLayout.getHeight();

        } else {
            // Avatar images come from videoObject's image map, so without it the grid is neither
            // drawn nor measured.
            if (videoObject == null) {
                return 0;
            }
            float commentItemWidth = getDimension(R.dimen.dp_40);
            float commentItemMargin = getDimension(R.dimen.dp_4);
            float posX = 0;
            float posY = 0;

            for (int i = 0; i < itemBean.getHeadPraiseList().size(); i++) {
                // Every avatar after the first in a row is preceded by one gap.
                if (posX != 0) {
                    posX += commentItemMargin;
                }
                // Wraps to a new row when the next avatar would cross the width; with width 200,
                // 40-pixel avatars and 4-pixel gaps, four fit at x = 0, 44, 88, 132 and the fifth
                // moves to x = 0 one row down at y = 44.
                if (posX + commentItemWidth > praiseContentWidth) {
                    posX = 0;
                    posY += commentItemWidth + commentItemMargin;
                }
                if (draw) {
                    RectF dstRectF = new RectF(posX, posY, posX + commentItemWidth, posY + commentItemWidth);
                    ChatUserBean userBean = itemBean.getHeadPraiseList().get(i);
                    // The avatar bitmap is looked up by the user's head URL in the cached image
                    // map.
                    drawSquareRoundImage(canvas, videoObject.getImageMap().get(userBean.getHeadUrl()), dstRectF);
                }
                float length = posX + commentItemWidth;
                // posX advances only while the avatar just placed fits, so a row's right edge is
                // kept within the width.
                if (length <= praiseContentWidth) {
                    posX = length;
                }
            }
            // The height is the last row's top plus one avatar; the five-avatar example gives 44 +
            // 40 = 84.
            praiseBottom += posY + commentItemWidth;
        }

        return praiseBottom;
    }

    /**
     * Draws body text, media, location and time in a column starting at the avatar's right edge
     * plus contentLeftMargin, and returns the bottom of the time line plus one margin.
     */
    private float drawContent(Canvas canvas, ChatMomentItemBean itemBean, RectF headRectF, float top, int maxContentWidth, boolean export) {
        float contentBgLeft = headRectF.right + contentLeftMargin;
        float bottom = top;
        if (!Utils.isBlank(itemBean.getChatContent())) {
            // drawText returns the absolute bottom edge, so the margin is added to that rather
            // than to the text height.
            bottom = drawText(canvas, contentBgLeft, bottom, maxContentWidth, itemBean.getChatContent(), contentTextPaint) + margin;
        }
        logi(TAG, timestamp + "drawSurface:  text  margin" + bottom);
        if (!Utils.isEmptyList(itemBean.getImageList())) {
            if (itemBean.getImageList().size() == 1) {
                float imageWidth = getDimension(R.dimen.chat_moment_big_image_width);
                float imageHeight = getDimension(R.dimen.chat_moment_big_image_width);
                String path = itemBean.getImageList().get(0);
                // A single video uses the bean's own scaled width and height instead of the fixed
                // big-image square.
                if (FileUtil.isVideoDocument(path)) {
                    imageWidth = itemBean.getImageWidth() * scale;
                    imageHeight = itemBean.getImageHeight() * scale;
                    RectF dstRectF = new RectF(contentBgLeft, bottom, contentBgLeft + imageWidth, bottom + imageHeight);
                    // Playback is shown only inside a window that starts 80 timestamp units after
                    // the video's start and ends 120 before the item's duration; outside it a
                    // still thumbnail is drawn.
                    if (timestamp > itemBean.getVideoStartTime() + 80 && timestamp < itemBean.getDuration() - 120) {
                        if (export) {
                            drawExportVideo(canvas, timestamp - itemBean.getVideoStartTime(), dstRectF, path, itemBean.getVideoTotalTime());
                        } else {
                            // In preview the Context, if it implements the listener, is told to
                            // show the video over this rectangle; nothing is drawn on the canvas
                            // here.
                            if (context != null && context instanceof ChatVideoSurfaceHolder.OnViewShowListener) {
                                ((ChatVideoSurfaceHolder.OnViewShowListener) context).onViewShow(0, path, dstRectF, true, totalHeight);
                            }
                        }
                    } else {
                        Bitmap bitmap = videoObject.getImageMap().get(path);
                        if (bitmap != null) {
                            // Center-crops the cached thumbnail to the destination's aspect ratio
                            // so it fills the rectangle without stretching.
                            int imageInfo[] = adjustImage(bitmap.getHeight(), bitmap.getWidth(), ((int) imageHeight), ((int) imageWidth));
                            Rect srcRect = new Rect(imageInfo[2], imageInfo[3], bitmap.getWidth() - imageInfo[2], bitmap.getHeight() - imageInfo[3]);
                            drawRoundImage(canvas, srcRect, dstRectF, bitmap, imageRadius);
                        }
                        // In the last 120 units before the duration the listener is told to hide
                        // the video, leaving the thumbnail in place.
                        if (timestamp < itemBean.getDuration() && timestamp > itemBean.getDuration() - 120) {
                            if (context != null && context instanceof ChatVideoSurfaceHolder.OnViewShowListener) {
                                ((ChatVideoSurfaceHolder.OnViewShowListener) context).onViewShow(0, path, dstRectF, false, totalHeight);
                            }
                        }
                    }
                } else {
                    RectF dstRectF = new RectF(contentBgLeft, bottom, contentBgLeft + imageWidth, bottom + imageHeight);
                    // A single non-video image is drawn as a square of chat_moment_big_image_width
                    // on each side.
                    drawSquareRoundImage(canvas, getBitmap(path), dstRectF);
                }
                bottom += imageHeight;
            } else {
                // Four images use a 2 x 2 grid; every other count above one uses up to 3 x 3.
                if (itemBean.getImageList().size() == 4) {
                    bottom = drawMutiImage(canvas, itemBean, contentBgLeft, bottom, 2, 2);
                } else {
                    bottom = drawMutiImage(canvas, itemBean, contentBgLeft, bottom, 3, 3);
                }
            }
            bottom += margin;
        }
        logi(TAG, timestamp + "drawSurface:  image  margin" + bottom);
        if (itemBean.isNeedLocation() && !Utils.isBlank(itemBean.getLocation())) {
            float locationHeight = drawText(canvas, contentBgLeft, bottom, maxContentWidth, itemBean.getLocation(), locationTextPaint);
            logi(TAG, timestamp + "drawSurface:  location  " + locationHeight);
            // Like the other drawText results, locationHeight is already the absolute bottom, so
            // it replaces bottom instead of being added to it.
            bottom = locationHeight + margin;
        }
        logi(TAG, timestamp + "drawSurface:  location  margin" + bottom);
        // The time line is always drawn and always ends the column.
        float timeHeight = drawText(canvas, contentBgLeft, bottom, maxContentWidth, getTime(itemBean), timeTextPaint);
        bottom = timeHeight;
        bottom += margin;
        logi(TAG, timestamp + "drawSurface:  time  margin" + bottom);
        return bottom;
    }

    /**
     * Draws the video frame matching timeUs from the pre-extracted frame list for this path;
     * returns without drawing when no frame list is found.
     */
    private void drawExportVideo(Canvas canvas, long timeUs, RectF dstRectF, String path, long videoTotalTime) {
        float imageWidth = getDimension(R.dimen.chat_moment_big_image_width);
        float imageHeight = getDimension(R.dimen.chat_moment_big_image_height);
        VideoInfo videoInfo = null;
        Bitmap resource = null;
        if (videoObject.getVideoMap() != null) {
            videoInfo = videoObject.getVideoMap().get(path);
        }
        if (videoInfo == null || Utils.isEmptyList(videoInfo.getFrameList())) {
            return;
        }
        //计算截取某一帧
        float scale = videoInfo.getFrameList().size() * 1.0F / ((int) (videoTotalTime / 40));
        int actual = (int) (scale * (int) (timeUs / 40));
        // Clamps to the last frame when the computed index runs past the list.
        if (actual >= videoInfo.getFrameList().size()) {
            actual = videoInfo.getFrameList().size() - 1;
        }

        String framePath = videoInfo.getFrameList().get(actual);
        try {
            // Glide's submit().get() blocks until the frame is decoded, which ties this to a
            // background thread; any failure is caught and the frame is skipped.
            resource = Glide.with(context)
                    .asBitmap()
                    .load(framePath)
                    .submit()
                    .get();

            if (resource != null) {
                Rect srcRect = new Rect(0, 0, resource.getWidth(), resource.getHeight());
                drawRoundImage(canvas, srcRect, dstRectF, resource, imageRadius);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Computes a center crop of the bitmap with the destination's aspect ratio and returns crop
     * width, crop height, x offset and y offset in that order.
     */
    private int[] adjustImage(int bitmapHeight, int bitmapWidth, int imageHeight, int imageWidth) {
        int adjustWidth;
        int adjustHeight;
        // When the bitmap is relatively taller than the destination, full width is kept and the
        // height cut; otherwise full height is kept and the width cut. A 1000 x 500 bitmap into a
        // square gives a 500 x 500 crop at x offset 250, y offset 0.
        if (bitmapHeight * 1.0f / bitmapWidth > (imageHeight * 1.0f) / imageWidth) {
            adjustHeight = (int) (bitmapWidth * ((imageHeight * 1.0f) / imageWidth));
            adjustWidth = bitmapWidth;
        } else {
            adjustWidth = (int) (bitmapHeight * ((imageWidth * 1.0f) / imageHeight));
            adjustHeight = bitmapHeight;
        }
        int[] ints = new int[4];
        ints[0] = adjustWidth;
        ints[1] = adjustHeight;
        ints[2] = Math.max((bitmapWidth / 2 - adjustWidth / 2), 0);
        ints[3] = Math.max((bitmapHeight / 2 - adjustHeight / 2), 0);
        return ints;
    }

    /**
     * Draws text wrapped at maxWidth with its top-left at (left, top) and returns top plus the
     * layout height; null or blank text draws nothing and returns 0.
     */
    private float drawText(Canvas canvas, float left, float top, float maxWidth, CharSequence text, TextPaint textPaint) {
        float height = 0;
        if (text != null) {
            if (Utils.isBlank(text.toString())) {
                return 0;
            }
            StaticLayout staticLayout = getStaticLayout((int) maxWidth, text, textPaint);
            height = staticLayout.getHeight();
            canvas.save();
            canvas.translate(left, top);
            staticLayout.draw(canvas);
            canvas.restore();
            height += top;
        }
        return height;
    }

    /**
     * Here row is the column count and line is the row count; the grid starts dp_3 left of the
     * content column and steps by image size plus imageMargin.
     */
    private float drawMutiImage(Canvas canvas, ChatMomentItemBean itemBean, float contentBgLeft, float contentBgBottom, int row, int line) {
        Bitmap bitmap;
        float imageWidth = getDimension(R.dimen.dp_84);
        float imageHeight = getDimension(R.dimen.dp_84);
        contentBgLeft -= getDimension(R.dimen.dp_3);
        for (int i = 0; i < line; i++) {
            for (int j = 0; j < row; j++) {
                // Index uses line as the stride, which matches the row width only because every
                // caller passes equal values.
                int index = i * line + j;
                // Stops the current row at the end of the list; later rows stop at once too
                // because their indexes are larger.
                if (index >= itemBean.getImageList().size()) {
                    break;
                }
                bitmap = getBitmap(itemBean.getImageList().get(index));
                float dstLeft = contentBgLeft + j * (imageWidth + imageMargin);
                float dstTop = contentBgBottom + i * (imageHeight + imageMargin);
                RectF dstRectF = new RectF(dstLeft, dstTop, dstLeft + imageWidth, dstTop + imageHeight);
                drawSquareRoundImage(canvas, bitmap, dstRectF);
            }
        }
        // Height always assumes three images per row; for four images (4 - 1) / 3 + 1 = 2 rows,
        // which still equals the 2 x 2 grid's height.
        int colum = (itemBean.getImageList().size() - 1) / 3 + 1;
        float height = colum * (imageHeight + imageMargin) - imageMargin;
        height += contentBgBottom;
        return height;
    }

    private RectF drawHead(Canvas canvas, ChatMomentItemBean itemBean) {
        RectF dstRectF = getHeadDstRectF();
        // Falls back to the bundled default avatar when the head thumbnail cannot be loaded.
        Bitmap bitmap = getBitmap(itemBean.getHeadThumb());
        if (bitmap == null) {
            bitmap = defaultHeadBitmap;
        }
        drawSquareRoundImage(canvas, bitmap, dstRectF);
        return dstRectF;
    }

    protected void drawSquareRoundImage(Canvas canvas, Bitmap resource, RectF drawRectF) {
        // Every square image in this holder, avatars and grid images alike, uses the avatar's
        // corner radius.
        drawSquareRoundImage(canvas, resource, drawRectF, headRoundRadius);
    }

    /**
     * The avatar is a square of headWidth placed dp_16 from the left and dp_2 below
     * contentTopMargin; measuring and drawing both use this rectangle for the minimum item height.
     */
    public RectF getHeadDstRectF() {
        float dstLeft = getDimension(R.dimen.dp_16);
        float dstRight = dstLeft + headWidth;
        float dstTop = contentTopMargin + getDimension(R.dimen.dp_2);
        float dstBottom = dstTop + headWidth;
        return new RectF(dstLeft, dstTop, dstRight, dstBottom);
    }

    /**
     * Its body is empty, so every logging call in this holder produces no output.
     */
    private void logi(String tag, String msg) {
    }
}
