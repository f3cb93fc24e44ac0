/*
 * Paints one comment row under a moment post onto a Canvas, using one of two layouts chosen by the
 * item's praise mode. In NICKNAME mode the row is a grey band holding wrapped "nickname:content"
 * text, with the nickname and colon coloured. In the other mode the row shows a comment icon on
 * the first comment, a rounded avatar and the nickname above the content, with a divider unless it
 * is the last row. initComment sets commentLeft and commentRight from the mode and the screen
 * width; every height or draw call runs it first, because getMaxContentWidth and the background
 * read those fields. getContentHeight supplies both the reported height and the background height,
 * so measuring and drawing stay in step.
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
import android.text.style.ForegroundColorSpan;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.view.bean.ChatBaseItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatBaseObject;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatMomentObject;

public class ChatMomentCommentSufaceHolder extends BaseSurfaceHolder {

    public static final String TAG = "ChatMoment";
    private Paint bgPaint;
    private TextPaint commentTextPaint;
    /**
     * Horizontal bounds of the grey band in canvas pixels; initComment resets them on every call
     * because they depend on the item's mode.
     */
    private float commentLeft;
    private float commentRight;
    private float commentBgRadius;
    private Bitmap commentIconBitmap;
    /**
     * Right edge of the comment icon, measured from commentLeft; headLeft starts 4 dp after it, so
     * the avatar sits just right of the icon column.
     */
    private float iconRight;
    private Paint linePaint;
    private float headLeft;
    private float headWidth;
    private float headTop;
    private Bitmap defaultHeadBitmap;

    private ChatMomentObject momentObject;
    private TextPaint nicknameTextPaint;

    public ChatMomentCommentSufaceHolder(Context context, ChatBaseObject baseObject) {
        super(context, baseObject);
        // The cast requires baseObject to be a ChatMomentObject; any other type throws
        // ClassCastException here.
        momentObject = (ChatMomentObject) baseObject;
    }

    @Override
    protected void initDimension() {
        iconRight = getDimension(R.dimen.dp_26);
        headLeft = iconRight + getDimension(R.dimen.dp_4);
        headWidth = getDimension(R.dimen.dp_40);
        headTop = getDimension(R.dimen.dp_12);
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

        // Both text paints use 12 dp fake-bold text and differ only in colour; the nickname colour
        // matches the span colour in getComment.
        commentTextPaint = new TextPaint();
        commentTextPaint.setFakeBoldText(true);
        commentTextPaint.setTextSize(getDimension(R.dimen.dp_12));
        commentTextPaint.setColor(Color.parseColor("#1E1E1E"));
        commentTextPaint.setAntiAlias(true);

        nicknameTextPaint = new TextPaint();
        nicknameTextPaint.setFakeBoldText(true);
        nicknameTextPaint.setTextSize(getDimension(R.dimen.dp_12));
        nicknameTextPaint.setColor(Color.parseColor("#576B95"));
        nicknameTextPaint.setAntiAlias(true);

        // The icon and default avatar are decoded once at the current scale, so a new scale takes
        // effect only after another init call.
        commentBgRadius = getDimension(R.dimen.dp_6);
        commentIconBitmap = getBitmap(R.mipmap.icon_moment_comment);

        defaultHeadBitmap = getBitmap(R.mipmap.icon_redpack_get_peopel);
    }


    @Override
    public float getItemHeight(Canvas canvas, ChatBaseItemBean itemBean, long timestamp) {
        // A comment row reports the same value for its item height and its real height.
        return getRealityHeight(canvas, itemBean, timestamp);
    }

    @Override
    public float getRealityHeight(Canvas canvas, ChatBaseItemBean itemBean, long timestamp) {
        // initComment must run first, because getContentHeight reaches commentLeft and
        // commentRight through getMaxContentWidth.
        initComment(itemBean);
        return getContentHeight(itemBean);
    }

    /**
     * Text width inside the band: in NICKNAME mode the band minus 10 dp on each side; otherwise
     * the band minus the 80 dp icon and avatar column and 6 dp on the right. For example, a 300 px
     * band with 10 px padding gives 280, and the int cast drops fractions.
     */
    private int getMaxContentWidth(ChatBaseItemBean chatBaseItemBean){
        ChatMomentItemBean momentItemBean = (ChatMomentItemBean) chatBaseItemBean;
        int maxLayoutWidth;
        if (momentItemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            maxLayoutWidth = (int) (commentRight - commentLeft - getDimension(R.dimen.dp_10) * 2);
        } else {
            maxLayoutWidth = (int) (commentRight - commentLeft - getDimension(R.dimen.dp_80) - getDimension(R.dimen.dp_6));
        }
        return maxLayoutWidth;
    }



    /**
     * NICKNAME mode indents the band by 16 + 36 + 10 dp and leaves 20 dp on the right; the other
     * mode spans the screen with 16 dp margins. The screen width is multiplied by scale so it
     * matches the scaled dimensions.
     */
    private void initComment(ChatBaseItemBean itemBean) {
        ChatMomentItemBean moment = (ChatMomentItemBean) itemBean;
        if (moment.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            commentLeft = getDimension(R.dimen.dp_16) + getDimension(R.dimen.dp_36) + getDimension(R.dimen.dp_10);
            commentRight = ScreenUtil.getScreenWidth(context) * scale - getDimension(R.dimen.dp_20);
        } else {
            commentLeft = getDimension(R.dimen.dp_16);
            commentRight = ScreenUtil.getScreenWidth(context) * scale - getDimension(R.dimen.dp_16);
        }
    }


    @Override
    public void drawSurface(Canvas canvas, ChatBaseItemBean itemBean, long timestamp, long totalTime, float startHeight, boolean isExport) {
        // Everything is drawn from y = 0 of the current canvas transform.
        boolean lastItem = itemBean.isLastItem();
        boolean firstItem = itemBean.isFirst();
        // The bounds are set before drawBg so the band matches this item's mode, and the
        // background goes down before the content so the text and images paint over it.
        initComment(itemBean);
        drawBg(canvas, itemBean, lastItem, firstItem);
        drawContent(canvas, itemBean, firstItem, lastItem);
    }

    private void drawContent(Canvas canvas, ChatBaseItemBean itemBean, boolean isFirst, boolean isLast) {
        ChatMomentItemBean moment = (ChatMomentItemBean) itemBean;
        if (moment.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            SpannableStringBuilder comment = getComment(itemBean);
            canvas.save();
            StaticLayout layout = getStaticLayout(getMaxContentWidth(itemBean), comment, commentTextPaint);
            if (isFirst) {
                // Text starts 10 dp inside the band and 5 dp down; with getContentHeight's 10 dp
                // margin, this leaves 5 dp below the text.
                canvas.translate(commentLeft + getDimension(R.dimen.dp_10), getDimension(R.dimen.dp_5));
            } else {
                canvas.translate(commentLeft + getDimension(R.dimen.dp_10), getDimension(R.dimen.dp_5));
            }
            layout.draw(canvas);
            canvas.restore();
        } else {
            //绘制评论内容
            canvas.save();
            // From here on, coordinates are relative to the band's left edge.
            canvas.translate(commentLeft, 0);
            // Only the first comment gets the icon, placed between iconLeft and iconRight and from
            // 22 to 42 dp down.
            if (itemBean.isFirstComment()){
                float iconLeft = getDimension(R.dimen.dp_6);
                float iconTop = getDimension(R.dimen.dp_22);
                float iconBottom = getDimension(R.dimen.dp_42);
                RectF rectF = new RectF(iconLeft, iconTop, iconRight, iconBottom);
                Rect src = new Rect(0, 0, commentIconBitmap.getWidth(), commentIconBitmap.getHeight());
                canvas.drawBitmap(commentIconBitmap, src, rectF, imagePaint);
            }
            //绘制头像
            Bitmap headBitmap = baseObject.getImageMap().get(itemBean.getHeadThumb());
            if (headBitmap == null){
                headBitmap = defaultHeadBitmap;
            }
            RectF headRectF = new RectF(headLeft, headTop, headLeft + headWidth, headTop + headWidth);
            drawSquareRoundImage(canvas, headBitmap, headRectF, getDimension(R.dimen.dp_4));
            //绘制昵称和评论
            int maxWidth = getMaxContentWidth(itemBean);
            StaticLayout namayoutStatic = getStaticLayout(maxWidth, itemBean.getNickName(), nicknameTextPaint);
            // The text column starts 80 dp into the band and 13 dp down; the content is drawn 5 dp
            // below the nickname's wrapped height.
            canvas.translate(getDimension(R.dimen.dp_80), getDimension(R.dimen.dp_13));
            namayoutStatic.draw(canvas);
            StaticLayout contentLayoutStatic = getStaticLayout(maxWidth, itemBean.getChatContent(), commentTextPaint);
            canvas.translate(0, getDimension(R.dimen.dp_5) + namayoutStatic.getHeight());
            contentLayoutStatic.draw(canvas);
            canvas.restore();

            //绘制分割线
            canvas.save();
            // The last comment gets no divider. The translate comes after the earlier restore, so
            // commentLeft has to be added again.
            if (!isLast) {
                // Repeats getContentHeight's arithmetic: the text block or the 40 dp avatar,
                // whichever is taller, plus 23 dp, which puts the line on the band's bottom edge.
                // It runs from 30 dp (80 − 50) into the band to the end of the text width.
                float contentHeight = Math.max(getDimension(R.dimen.dp_5) + namayoutStatic.getHeight() + contentLayoutStatic.getHeight(), headWidth);
                float margin = getDimension(R.dimen.dp_11) + getDimension(R.dimen.dp_12);
                canvas.translate(commentLeft + getDimension(R.dimen.dp_80), contentHeight + margin);
                canvas.drawLine(-getDimension(R.dimen.dp_50), 0, maxWidth, 0, linePaint);
            }
            canvas.restore();

        }
    }

    /**
     * NICKNAME mode gives the wrapped comment height plus 10 dp. The other mode gives nickname
     * height + content height + 5 dp, at least the avatar size, plus 23 dp; e.g. 17 px + 34 px + 5
     * px = 56 px, raised to the avatar size if that is larger.
     */
    private float getContentHeight(ChatBaseItemBean itemBean) {
        float commentHeight = 0;
        float margin = 0;
        float maxlayoutWidth;
        ChatMomentItemBean momentItemBean = (ChatMomentItemBean) itemBean;
        if (momentItemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            SpannableStringBuilder comment = getComment(itemBean);
            maxlayoutWidth = getMaxContentWidth(itemBean);
            StaticLayout commentStatic = getStaticLayout((int) maxlayoutWidth, comment, commentTextPaint);
            commentHeight = commentStatic.getHeight();
            if (itemBean.isFirstComment()) {
                margin = getDimension(R.dimen.dp_10);
            } else {
                margin = getDimension(R.dimen.dp_10);
            }
        } else {
            int maxWidth = getMaxContentWidth(itemBean);
            StaticLayout namayoutStatic = getStaticLayout(maxWidth, itemBean.getNickName(), nicknameTextPaint);
            StaticLayout contentLayoutStatic = getStaticLayout(maxWidth, itemBean.getChatContent(), commentTextPaint);
            commentHeight = namayoutStatic.getHeight() + contentLayoutStatic.getHeight() + getDimension(R.dimen.dp_5);
            commentHeight = Math.max(commentHeight, getDimension(R.dimen.dp_40));
            margin = getDimension(R.dimen.dp_12) + getDimension(R.dimen.dp_11);
        }
        return commentHeight + margin;
    }

    /**
     * Fills a rectangle the full band width and the row's content height, so the grey band meets
     * the next row with no gap.
     */
    private float drawBg(Canvas canvas, ChatBaseItemBean itemBean, boolean isLast, boolean isFirst) {
        canvas.save();
        canvas.translate(commentLeft, 0);
        float contentHeight = getContentHeight(itemBean);
        //绘制背景
        canvas.drawRect(new RectF(0, 0, commentRight - commentLeft, contentHeight), bgPaint);
        canvas.restore();
        return contentHeight;
    }

    private SpannableStringBuilder getComment(ChatBaseItemBean itemBean) {
        SpannableStringBuilder str = new SpannableStringBuilder();
        //设置昵称蓝色
        str.append(itemBean.getNickName());
        str.append(":");
        // The span covers the nickname and colon only; SPAN_EXCLUSIVE_EXCLUSIVE keeps the content
        // appended afterwards from taking the span's colour.
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#576B95")), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.append(itemBean.getChatContent());
        return str;
    }
}
