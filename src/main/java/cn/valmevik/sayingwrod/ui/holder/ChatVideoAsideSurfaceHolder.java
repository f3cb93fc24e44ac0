/*
 * Draws an aside (narration) item directly onto a Canvas, scaled by a factor given to init. It
 * also computes the height the item takes, so items can be stacked. init must run before
 * drawSurface or the height methods, because it creates the paints and scaled dimensions they
 * read. The text is measured on one line, capped at maxWidth and wrapped with a StaticLayout, then
 * centred horizontally over a rounded background. drawSurface and getItemRealityHeight build the
 * same layout, so the drawn height and the reported height agree.
 */
package cn.valmevik.sayingwrod.ui.holder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ColorUtils;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;

public class ChatVideoAsideSurfaceHolder {
    private float scale;
    private Context context;

    private Paint paint;
    private TextPaint contentTextPaint;

    private float maxWidth;
    private float imageRadius;

    /**
     * 对话框内容的字号
     */
    private float contentTextTextSize;
    /**
     * view中文字绘制区域内的Padding
     */
    private float contentPadding;


    /**
     * item上下间距
     */
    private float itemBottomMargin;

    public ChatVideoAsideSurfaceHolder(Context context) {
        this.context = context;
    }

    /**
     * Dimensions are resolved before the paints because the text paint reads the scaled text size.
     */
    public void init(float scale) {
        this.scale = scale;
        initDimension();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);


        contentTextPaint = new TextPaint();
        contentTextPaint.setTextSize(contentTextTextSize);
        contentTextPaint.setColor(Color.parseColor("#9b9b9b"));
        contentTextPaint.setAntiAlias(true);
    }

    private void initDimension() {

        contentTextTextSize = getDimension(R.dimen.dp_12);
        contentPadding = getDimension(R.dimen.dp_3);
        imageRadius = getDimension(R.dimen.dp_4);
        itemBottomMargin = getDimension(R.dimen.chat_video_item_margin);
        // Scaled screen width minus twice the scaled avatar margin, avatar width, content gap,
        // arrow width and padding, with the sum truncated to int before doubling. This leaves the
        // centre band between two avatar columns.
        maxWidth = ScreenUtil.getScreenWidth(context) * scale - 2 * (int) (
                getDimension(R.dimen.chat_video_item_head_left_margin) + getDimension(R.dimen.chat_video_item_head_width) + getDimension(R.dimen.chat_video_item_content_with_head_margin) + getDimension(R.dimen.chat_video_item_content_arrow_width) + contentPadding);
    }

    public void reset() {
    }

    /**
     * Draws at the canvas's current origin, so the caller translates to the item's top beforehand.
     * The box spans from y 0 to the layout height plus padding on both sides.
     */
    public void drawSurface(Canvas canvas, ChatVideoItemBean item) {
        // A single-line measurement narrower than maxWidth keeps short text tight. Longer text is
        // capped and wraps inside the layout.
        float contentWidth = contentTextPaint.measureText(getChatContent(item));
        if (contentWidth > maxWidth) {
            contentWidth = maxWidth;
        }
        StaticLayout contentStaticLayout = getContentStaticLayout(canvas, item, contentWidth);
        // Centres on the scaled screen width, not the canvas width.
        float viewCenterX = ScreenUtil.getScreenWidth(context)*scale / 2;
        float left = viewCenterX - contentStaticLayout.getWidth() / 2 - contentPadding;
        float right = viewCenterX + contentStaticLayout.getWidth() / 2 + contentPadding;
        float bottom = contentStaticLayout.getHeight() + 2 * contentPadding;

        RectF backgroundRectF = new RectF(left, 0, right, bottom);
        RectF contentRectF = new RectF(left + contentPadding, contentPadding, right - contentPadding, bottom - contentPadding);

        // A coloured item draws its background at half alpha through ColorUtils.setAlphaComponent.
        // A transparent item resets the shared paint, so the previous item's colour does not carry
        // over.
        if (item.getBgColor()!=Color.TRANSPARENT){
            paint.setColor(ColorUtils.setAlphaComponent(item.getBgColor(),0.5f));
        }else {
            paint.setColor(Color.TRANSPARENT);
        }
        canvas.drawRoundRect(backgroundRectF, imageRadius, imageRadius, paint);
        // The translate is confined between save and restore so later items draw from an untouched
        // canvas origin.
        canvas.save();
        canvas.translate(contentRectF.left, contentRectF.top);
        contentStaticLayout.draw(canvas);
        canvas.restore();
    }


    /**
     * The width is rounded up so the layout is never narrower than the measured text. For example,
     * 120.3 becomes 121 and the text stays on one line.
     */
    private StaticLayout getContentStaticLayout(Canvas canvas, ChatVideoItemBean item, float itemWidth) {
        return new StaticLayout(getChatContent(item), contentTextPaint, (int) Math.ceil(itemWidth), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }


    private String getChatContent(ChatVideoItemBean item) {
        return Utils.isBlank(item.getChatContent()) ? context.getResources().getString(R.string.chat_video_default_aside) : item.getChatContent();
    }


    /**
     * Every dimension passes through here, so all sizes scale with the render factor.
     */
    private float getDimension(int illustrateHead) {
        return context.getResources().getDimension(illustrateHead) * scale;
    }


    public float getItemHeight(Canvas canvas, ChatVideoItemBean item) {
        return getItemRealityHeight(canvas, item);
    }

    /**
     * Text layout height plus top and bottom padding gives the drawn box, and itemBottomMargin
     * adds the gap before the next item.
     */
    public float getItemRealityHeight(Canvas canvas, ChatVideoItemBean item) {

        float contentWidth = contentTextPaint.measureText(getChatContent(item));
        if (contentWidth > maxWidth) {
            contentWidth = maxWidth;
        }
        StaticLayout contentStaticLayout = getContentStaticLayout(canvas, item, contentWidth);

        float itemHeight = contentStaticLayout.getHeight();
        itemHeight += 2 * contentPadding;
        itemHeight += itemBottomMargin;
        return itemHeight;
    }

}
