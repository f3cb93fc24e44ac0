/*
 * Draws a title event as styled text into a bitmap, either fitted over a decoded background image
 * or alone on a transparent canvas sized to the text. getCurrentSub copies the event's content,
 * colours, size, alpha, typeface, time range and scale into one reused SentenceText and sets up
 * the inherited text style. Both drawing paths call it first, then build StaticLayouts for the
 * shadow and foreground paints and draw the shadow before the foreground. drawHorizontal picks the
 * background path only when the event's image file exists and decodes, which also fills the
 * tempBitmap cache that drawWithBg reads.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.template.TemplateExtraBean;

import java.util.List;

public class TitleTouchView2 extends BaseSubTextTouchBehavior<SentenceText> {
    /**
     * Read on every frame, so an event set through setAddTitleEvent takes effect on the next
     * getCurrentSub call. getCurrentSub dereferences it without a check, so it must not be null
     * there.
     */
    AddTitleEvent addTitleEvent;

    public TitleTouchView2(AddTitleEvent addTitleEvent) {
        this.addTitleEvent = addTitleEvent;
    }

    public AddTitleEvent getEvent() {
        return addTitleEvent;
    }

    public void setAddTitleEvent(AddTitleEvent addTitleEvent) {
        this.addTitleEvent = addTitleEvent;
    }

    /**
     * sentenceText is built once and then changed in place. extraBean remembers the last template
     * extra bean seen, so its default colour is applied only when that bean changes identity.
     */
    SentenceText sentenceText;
    TemplateExtraBean extraBean;

    /**
     * Ignores the list, because the content comes from the title event instead.
     */
    @Override
    public void setDatas(List<SentenceText> datas) {

    }

    @Override
    public SentenceText getCurrentSub(long progress, long durationTime) {
        // The first call builds the SentenceText, and later calls update the same instance.
        // Gradient colours replace the single colour when the array is non-empty. The typeface
        // falls back to one built from the event's font path.
        if (sentenceText == null) {
            String content = TextUtils.isEmpty(addTitleEvent.getTitle()) ? addTitleEvent.getHint() : addTitleEvent.getTitle();
            sentenceText = new SentenceText(content, addTitleEvent.getStart(), addTitleEvent.getEnd());
            if (addTitleEvent.getGradientColors() != null && addTitleEvent.getGradientColors().length > 0) {
                sentenceText.setTextColors(addTitleEvent.getGradientColors());
            } else {
                sentenceText.setTextColor(addTitleEvent.getColor());
            }
            sentenceText.setKarColors(addTitleEvent.getGradientColors());
            sentenceText.setTextSize(addTitleEvent.getSize());
            sentenceText.setAlpha(addTitleEvent.getAlpha());

            // The range runs from 0 to the event duration and is kept apart from the start and end
            // times.
            sentenceText.setRangeStart(0);
            if (addTitleEvent.getTextTypeFace() != null) {
                sentenceText.setTextTypeFace(addTitleEvent.getTextTypeFace());
            } else {
                sentenceText.setTextTypeFace(new TextTypeFace(addTitleEvent.getFontPath()));

            }
            sentenceText.setRangeEnd(addTitleEvent.getDuration());
            sentenceText.setScale(addTitleEvent.getmScael());
        } else {
            String content = TextUtils.isEmpty(addTitleEvent.getTitle()) ? addTitleEvent.getHint() : addTitleEvent.getTitle();
            sentenceText.setStartTime(addTitleEvent.getStart());
            sentenceText.setEndTime(addTitleEvent.getEnd());
            sentenceText.setContent(content);
            if (addTitleEvent.getGradientColors() != null && addTitleEvent.getGradientColors().length > 0) {
                sentenceText.setTextColors(addTitleEvent.getGradientColors());
            } else {
                sentenceText.setTextColor(addTitleEvent.getColor());
            }
            sentenceText.setKarColors(addTitleEvent.getGradientColors());
            sentenceText.setTextSize(addTitleEvent.getSize());
            sentenceText.setAlpha(addTitleEvent.getAlpha());

            sentenceText.setRangeStart(0);
            if (addTitleEvent.getTextTypeFace() != null) {
                sentenceText.setTextTypeFace(addTitleEvent.getTextTypeFace());
            } else {
                sentenceText.setTextTypeFace(new TextTypeFace(addTitleEvent.getFontPath()));
            }
            sentenceText.setRangeEnd(addTitleEvent.getDuration());
            sentenceText.setScale(addTitleEvent.getmScael());
        }

        try {
            // The template's default colour is applied when an extra bean appears or is replaced
            // by a different object (compared by identity, not equals). It is also written back
            // into the event, so later calls without gradient colours keep it through getColor.
            if ((extraBean == null && addTitleEvent.getExtraBean() != null) || (addTitleEvent.getExtraBean() != null && extraBean != addTitleEvent.getExtraBean())) {
                // Color.parseColor throws on a string it cannot parse. The catch drops it, which
                // on this call also skips the font-size override below.
                addTitleEvent.setColor(Color.parseColor(addTitleEvent.getExtraBean().getDefautColor()));
                sentenceText.setTextColor(Color.parseColor(addTitleEvent.getExtraBean().getDefautColor()));
            }
            if (addTitleEvent != null && addTitleEvent.getExtraBean() != null) {
                // While a template bean is present, its maximum font size replaces the event size
                // on every call.
                sentenceText.setTextSize(addTitleEvent.getExtraBean().getMaxFontSize());
            }
        } catch (Exception e) {

        } finally {
            // Recorded even when parsing failed, so a bad colour string is not retried until the
            // bean changes.
            extraBean = addTitleEvent.getExtraBean();
        }

        // Title text is always horizontal, with no underline, italic or hollow style.
        getTextStyle().setVertical(false);
        getTextStyle().setAlpha(addTitleEvent.getAlpha());

        getTextStyle().setUnderline(false);
        getTextStyle().setItalic(false);
        getTextStyle().setHollow(false);


        // The outline is enabled only for a positive stroke width. Separately, a projection colour
        // of -1 turns the shadow off.
        if (addTitleEvent.getStrokeWidth() > 0) {
            getTextStyle().setStrokeColor(addTitleEvent.getStrokeColor());
            getTextStyle().setStrokeWidth(addTitleEvent.getStrokeWidth());
            getTextStyle().setContour(true);
        } else {
            getTextStyle().setContour(false);
        }

        if (addTitleEvent.getProjectionColor() != -1) {
            getTextStyle().setShadow(true);
            getTextStyle().setProjectionColor(addTitleEvent.getProjectionColor());
        } else {
            getTextStyle().setShadow(false);
        }


        return sentenceText;
    }

    /**
     * Cache of the last decoded background and its path, filled by decodeBitmap and read directly
     * by drawWithBg.
     */
    private String tempBitmapPath = null;
    private Bitmap tempBitmap = null;

    @Override
    public Bitmap drawHorizontal(long progress, long durationTime, float scale) {
        // drawWithBg reads tempBitmap without a check, so the decode must succeed before that path
        // is chosen. A missing file or a failed decode falls back to text only.
        if (addTitleEvent != null && FileUtil.isFileExists(addTitleEvent.getBitmap())) {
            if (decodeBitmap(addTitleEvent.getBitmap()) != null) {
                return drawWithBg(progress, durationTime, scale);
            } else {
                return drawWithOutBg(progress, durationTime, scale);
            }
        } else {
            return drawWithOutBg(progress, durationTime, scale);
        }
    }

    @Override
    protected void beforDraw(Canvas canvas, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
    }

    @Override
    protected void afterDraw(Canvas canvas, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }

    /**
     * Scales the background to the output width and keeps its aspect ratio, then fits the text
     * into the area left inside the template insets. Example: drawWidth 500 and scale 1 with a
     * 1000x200 background give floatB 0.5, height 100 and floatH 5, so one text line. A 1000x400
     * background gives height 200, floatH 2.5 and up to two lines.
     */
    private Bitmap drawWithBg(long progress, long durationTime, float scale) {
        SentenceText mCurrentSub = getCurrentSub(progress, durationTime);
        if (mCurrentSub == null || cn.valmevik.sayingwrod.util.TextUtils.isEmpty(mCurrentSub.getContent())) {
            return null;
        }
        String str = mCurrentSub.getContent().trim();
        if (cn.valmevik.sayingwrod.util.TextUtils.isEmpty(str)) {
            return null;
        }
        //初始化画笔,
        TextPaint textPaint = getSubPaint(mCurrentSub, scale);
        TextPaint shadowPaint = getShadowPaint(mCurrentSub, scale);

        //获取可输出的bitmap，
        int BgwidthTemp = (int) (drawWidth * scale);
        float widthTempFloat = BgwidthTemp * 1.0f;

        //bg的宽高比
        float floatB = widthTempFloat / tempBitmap.getWidth();

        int BgheightTemp = (int) (tempBitmap.getHeight() * floatB);
        float floatH = widthTempFloat / BgheightTemp;

        Bitmap bgBitmap = Bitmap.createScaledBitmap(tempBitmap, BgwidthTemp, BgheightTemp, true);

        float leftPadding = 0 * 0,
                topPadding = 0 * 0,
                rightPadding = 0,
                bottomPadding = 0;
        // Template insets are in background pixels, so they are scaled by floatB. Each also gets
        // the stroke padding from getStrokeWidthByLevel(12, scale).
        if (addTitleEvent.getExtraBean() != null) {
            float textStrokePadding = getStrokeWidthByLevel(12, scale);

            leftPadding = addTitleEvent.getExtraBean().left * floatB + textStrokePadding;
            topPadding = addTitleEvent.getExtraBean().top * floatB + textStrokePadding;
            rightPadding = addTitleEvent.getExtraBean().right * floatB + textStrokePadding;
            bottomPadding = addTitleEvent.getExtraBean().bottom * floatB + textStrokePadding;

        }
        // Width left for the text. With no extra bean, every padding is zero and the text may span
        // the whole scaled width.
        int width = (int) (drawWidth * scale - leftPadding - rightPadding);

        int maxLineCount = floatH < 3 ? 2 : 1;
        //获取字体高度
        float maxHeight = BgheightTemp - topPadding - bottomPadding;
        // Starts at a text size equal to the whole free height, and calTextSize then steps it down
        // until the lines fit.
        textPaint.setTextSize(maxHeight);
        shadowPaint.setTextSize(maxHeight);
        //测量好这个字的位置
        StaticLayout sl = getStaticLayout(str, textPaint, width, maxLineCount);
        StaticLayout shadowsl = getStaticLayout(str, shadowPaint, width, maxLineCount);
        // The first layouts only supply the line count. They are rebuilt afterwards so that any
        // size change calTextSize makes to the paints is reflected.
        calTextSize(maxHeight, width, str, maxLineCount, shadowsl.getLineCount());
        sl = getStaticLayout(str, textPaint, width, maxLineCount);
        shadowsl = getStaticLayout(str, shadowPaint, width, maxLineCount);
        // 创建bitmap
        final int bitmapHeight = shadowsl.getHeight();

        //前景字的渐变
        textPaint.setShader(new LinearGradient(getHorizantolPadding(), getVerticalPadding(),
                getHorizantolPadding(),
                shadowsl.getHeight() - getVerticalPadding(),
                mCurrentSub.getTextColors(),
                null
                , Shader.TileMode.CLAMP));
        //最后的图片bitmap.
        Bitmap bitmap = Bitmap.createBitmap(BgwidthTemp, BgheightTemp, Bitmap.Config.ARGB_8888);

        //准备画布，将画布准备好。
        Canvas canvas = new Canvas(bitmap);
        // The output bitmap has exactly the scaled background's size, and the background is
        // painted first so the text lands on top.
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        // 移动到字起始的绘制的位置
        canvas.save();
        float left = leftPadding;
        // Both branches give topPadding plus (maxHeight - bitmapHeight) / 2. For example, a free
        // height of 80 and a layout of 60 move the text down 10, and a taller layout gives a
        // negative shift.
        float top =  topPadding;
        // 文字在可用高度内垂直居中
        if (maxHeight > bitmapHeight) {
            top += (maxHeight - bitmapHeight) / 2.0f;
        } else {
            top = top+maxHeight / 2.0f   - bitmapHeight/2.0f;
        }

        canvas.translate(left, top);
        // The hooks in this class are empty, so the shadow layer is drawn and then the foreground
        // over it, at the translated origin.
        beforDraw(canvas, progress, mCurrentSub, textPaint, shadowPaint, sl, shadowsl);
        //绘制
        shadowsl.draw(canvas);
        sl.draw(canvas);
        afterDraw(canvas, progress, mCurrentSub, textPaint, shadowPaint, sl, shadowsl);

        //恢复画布.
        canvas.restore();
        // The scaled copy is recycled unless createScaledBitmap returned the cached source itself,
        // which must survive for the next frame.
        if (bgBitmap != tempBitmap) {
            BitmapUtil.recycleBitmap(bgBitmap);
        }
        return bitmap;
    }

    /**
     * Draws red guide lines across the full canvas width, one at padding2 from the top and one at
     * padding4 up from the bottom edge.
     */
    private void drawHorLine(Canvas canvas, float padding1, float padding2, float padding3, float padding4) {
        Paint p = new Paint();
        p.setColor(Color.RED);
        p.setStrokeWidth(2);
        p.setStyle(Paint.Style.FILL);

        canvas.drawLine(
                0, padding2,
                canvas.getWidth(), padding2,
                p
        );
        canvas.drawLine(
                0, canvas.getHeight() - padding4,
                canvas.getWidth(), canvas.getHeight() - padding4,
                p
        );

    }

    /**
     * Recursively lowers the text size of subPaint and shadowPaint by 2 while (|ascent| + descent)
     * times lineCountReal is above defaultHeigh, and stops once the size is 2 or less.
     * lineCountReal is the count measured before any shrinking. Example: with lineCountReal 2 and
     * defaultHeigh 100, it keeps stepping down until ascent plus descent is at most 50. Any
     * exception ends the shrinking without notice.
     */
    private void calTextSize(float defaultHeigh, float drawWidth, String str, int linecount, int lineCountReal) {
        try {
            subPaint.measureText(str);
            Paint.FontMetrics fm = subPaint.getFontMetrics();
            float textheight = (Math.abs(fm.ascent) + Math.abs(fm.descent)) * lineCountReal;
            if (textheight > defaultHeigh) {
                float toSize = subPaint.getTextSize() - 2;
                shadowPaint.setTextSize(toSize);
                subPaint.setTextSize(toSize);
                if (toSize > 2) {
                    calTextSize(defaultHeigh, drawWidth, str, linecount, lineCountReal);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * On API 23 and above, the builder caps the text at linecount lines with a trailing ellipsis,
     * centred, with simple line breaking and getLineSpace() added between lines. The older
     * constructor takes no line limit or ellipsis, so linecount has an effect only on M and above.
     */
    protected StaticLayout getStaticLayout(String str, TextPaint paint, int width, int linecount) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout staticLayout = StaticLayout.Builder.obtain(str, 0, str.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setMaxLines(linecount)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
                    .setLineSpacing(getLineSpace(), 1.0f)// 设置行间距
                    .setIncludePad(true) // 设置是否包含顶部和底部间距
                    .build();
            return staticLayout;
        } else {
            StaticLayout staticLayout = new StaticLayout(
                    str,// 文本数据源
                    paint,
                    width,
                    Layout.Alignment.ALIGN_CENTER,//文本对齐方式
                    1.0f,
                    getLineSpace(),// 额外间距
                    true  // 默认值，是否包含行顶部和行距
            );
            return staticLayout;
        }
    }

    /**
     * 不带背景的 内容居中。
     *
     * @param progress
     * @param durationTime
     * @param scale
     * @return
     */
    private Bitmap drawWithOutBg(long progress, long durationTime, float scale) {
        // Sizes the bitmap to the text plus padding on every side. When the unwrapped text fits
        // the layout width, the bitmap is only as wide as that text, and the canvas shifts left so
        // the centred line lands inside it. Example: a measured width of 200, a layout of 600 and
        // padding 10 give width 220 and bitmapX 100 - 300 + 10 = -190, which puts the line at 10
        // to 210. Otherwise the full layout width is used.
        SentenceText mCurrentSub = getCurrentSub(progress, durationTime);
        if (mCurrentSub == null || cn.valmevik.sayingwrod.util.TextUtils.isEmpty(mCurrentSub.getContent())) {
            return null;
        }
        String str = mCurrentSub.getContent().trim();
        if (cn.valmevik.sayingwrod.util.TextUtils.isEmpty(str)) {
            return null;
        }
        //初始化画笔,
        TextPaint paint = getSubPaint(mCurrentSub, scale);
        TextPaint shadowPaint = getShadowPaint(mCurrentSub, scale);

        //测量好这个字的位置
        StaticLayout sl = getStaticLayout(str, paint, (int) (drawWidth * scale));
        StaticLayout shadowsl = getStaticLayout(str, shadowPaint, (int) (drawWidth * scale));

        // 创建bitmap
        //前景字的渐变
        paint.setShader(new LinearGradient(getHorizantolPadding(), getVerticalPadding(),
                getHorizantolPadding(),
                shadowsl.getHeight() - getVerticalPadding(),
                mCurrentSub.getTextColors(),
                null
                , Shader.TileMode.CLAMP));


        int width = 0, height = 0;
        float bitmapBoundsWidth = shadowPaint.measureText(str);
        // True when the unwrapped text is no wider than the layout, meaning it fits on a single
        // line.
        boolean isMultiLine = bitmapBoundsWidth <= shadowsl.getWidth() ? true : false;

        if (isMultiLine) {
            width = (int) (getHorizantolPadding() * 2 + bitmapBoundsWidth);
        } else {
            width = shadowsl.getWidth()
                    + getHorizantolPadding() * 2;// 绑定的文字宽度 + 两边空白*2
        }

        // Height is the shadow layout's height plus the vertical padding above and below.
        height = shadowsl.getHeight() + getVerticalPadding() * 2; // 绑定的文字高度 + 上下空白*2
        //起始位置的X和Y
        int bitmapX = isMultiLine ? (int) (bitmapBoundsWidth / 2f - shadowsl.getWidth() / 2 + getHorizantolPadding()) : getHorizantolPadding();// 文字的x坐标
        int bitmapY = getVerticalPadding(); //文字的Y坐标

        //最后的图片bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        //准备画布
        Canvas canvas = new Canvas(bitmap);
        // The translate comes before save, so restore does not undo it. Nothing is drawn after
        // restore.
        canvas.translate(bitmapX, bitmapY);
        canvas.save();

        beforDraw(canvas, progress, mCurrentSub, paint, shadowPaint, sl, shadowsl);
        //绘制
        shadowsl.draw(canvas);
        sl.draw(canvas);
        afterDraw(canvas, progress, mCurrentSub, paint, shadowPaint, sl, shadowsl);
        //恢复画布.
        canvas.restore();
        return bitmap;
    }

    /**
     * Decodes again only when the path changed or nothing is cached, and recycles the previous
     * image first. A swallowed NullPointerException leaves the cached value, which may be null.
     */
    private Bitmap decodeBitmap(String path) {
        try {
            if (TextUtils.isEmpty(tempBitmapPath) || tempBitmap == null || !TextUtils.equals(tempBitmapPath, path)) {
                tempBitmapPath = path;
                BitmapUtil.recycleBitmap(tempBitmap);
                tempBitmap = null;
                tempBitmap = BitmapFactory.decodeFile(path);
            }
        } catch (NullPointerException e) {
        }
        return tempBitmap;
    }
}
