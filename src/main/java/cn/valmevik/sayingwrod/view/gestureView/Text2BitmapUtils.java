/*
 * Renders text into Android bitmaps in several styles. One method wraps text into equal-width
 * cells and centres each row. One draws newline-separated lines with per-line alignment and a
 * vertical gradient. One draws a single line and overdraws a second gradient inside a clip
 * covering a fraction of its width. getTitleBitmap inflates a layout holding a StrokeTextView,
 * sizes it from font metrics or from a background bitmap, and hands it to createBitmap, which
 * measures, lays out and draws it. Each call builds its own Paint or view, so calls share no
 * state; divideLinesWithConstraintWidth relies on splitStr to cut over-wide lines.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.autoTextView.StrokeTextView;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.TemplateExtraBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Text2BitmapUtils {

    /**
     * 长文字 自动换行
     */
    public static Bitmap getBitmap(Typeface typeface, String text, int sWidth, int maxLenEveryLine, int minLenEveryLine, int fontColor, int backColor) {

        // Callers must handle null: a zero width or zero maximum per line produces no bitmap.
        if (sWidth == 0 || maxLenEveryLine == 0) {
            return null;
        }
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        //这一段文字的总长度
        int textLen = text.length();
        int maxLines = 0;//行数
        int eachLinelines = 0;//每行的文字数量
        // Picks the line count and the number of character cells per line. With min 4 and max 10:
        // 3 characters give 1 line of 4 cells, 7 characters give 1 line of 7 cells, and 25
        // characters give 3 lines of 10 cells.
        if (textLen <= minLenEveryLine) {
            maxLines = 1;
            eachLinelines = minLenEveryLine;
        } else if (textLen >= maxLenEveryLine) {
            // Integer ceiling division: (25 - 1) / 10 + 1 = 3 lines, while exactly 20 characters
            // give 19 / 10 + 1 = 2.
            maxLines = (textLen - 1) / maxLenEveryLine + 1;
            eachLinelines = maxLenEveryLine;
        } else {
            maxLines = 1;
            eachLinelines = textLen;
        }
        //格式好的每个字的长度
        int cutLineW = sWidth * 9 / 10 / eachLinelines;
        Typeface mSubFont;
        if (typeface != null) {
            mSubFont = typeface;
        } else {
            // Used only when no typeface is passed; the family is looked up by name in bold.
            mSubFont = Typeface.create("宋体",Typeface.BOLD);
        }
        //颜色和样式等
        Paint paint = new Paint();
        paint.setColor(fontColor);
        paint.setTypeface(mSubFont);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Text size equals the cell width, so each row takes cutLineW pixels of height. The bitmap
        // is rows * cutLineW plus a third of a cell below the last baseline: 3 rows of 90 px give
        // 300 px.
        paint.setTextSize((float) cutLineW);
        //这串字最终占据的高度
        int paintH = maxLines * cutLineW + cutLineW / 3;
        //最终输出的bitmap 长度就是绘制控件的 宽度
        Bitmap bitmap = Bitmap.createBitmap(sWidth, paintH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // totalY is never advanced; each row's baseline comes from (i + 1) * cutLineW alone.
        int totalY = 0;
        for (int i = 0; i < maxLines; i++) {

            // The end index is clamped so the last row takes only what is left. For 25 characters
            // in rows of 10, the third row runs from 20 to 25.
            int endIndex = (i + 1) * eachLinelines;
            if (endIndex >= textLen) {
                endIndex = textLen;
            }

            // Centres a full row of cells, for example (1000 - 10 * 90) / 2 = 50. A shorter last
            // row starts at the same x, so it lines up at the left with the rows above.
            int startX = (sWidth - eachLinelines * cutLineW) / 2;
            // Only true in the short-text case, where there are more cells than characters; then
            // the actual characters are centred. With width 1000 and 4 cells, each cell is 225 px,
            // so 3 characters start at (1000 - 675) / 2 = 162.
            if (textLen < eachLinelines) {
                startX = (sWidth - textLen * cutLineW) / 2;
            }

            // The start and end indices draw just this row's slice of the text, with its baseline
            // at the bottom of row i.
            canvas.drawText(text, i * eachLinelines, endIndex, startX, totalY + (i + 1) * cutLineW, paint);
        }


        return bitmap;

    }
    /**
     * Cuts str into consecutive pieces of the given length, with the remainder in the last piece:
     * "abcdefg" with 3 gives "abc", "def", "g". A length of zero throws ArithmeticException from
     * the division.
     */
    public static String[] splitStr(String str,int length){
        String sp = str;
        // Ceiling of length / piece size without floating point; 7 characters in pieces of 3 gives
        // 2 + 1 = 3 slots.
        int count = sp.length()/length+(sp.length()%length==0?0:1);
        String[] split = new String[count];
        for(int i=0;i<count;i++){
            // Once no more than one piece remains, the rest fills the slot. The count computed
            // above makes this the final iteration.
            if(sp.length()<=length){
                split[i] = sp;
            }else {
                split[i] = sp.substring(0,length);
                sp = sp.substring(length);
            }
        }
        return split;
    }
    /**
     * Returns the lines with every entry wider than constraintWidth replaced in place by pieces
     * that fit, keeping order. The piece length is constraintWidth divided by the entry's average
     * character width, rounded down. For example, 10 characters measuring 300 px give 30 px each,
     * so a 200 px limit makes pieces of 6 and 4.
     */
    public static String[] divideLinesWithConstraintWidth(float constraintWidth,String[] arr,TextPaint paint ) {
        List<String> lines = new ArrayList<>(Arrays.asList(arr));
        for (int i = 0; i < lines.size(); i++) {
            float measureText = paint.measureText(lines.get(i));
            float ave = measureText / lines.get(i).length();
            // An empty entry gives 0/0 here. It is never split, because its measured width of 0 is
            // not over the limit.
            int length = Double.valueOf(Math.floor(constraintWidth / ave)).intValue();
            if(measureText>constraintWidth){

            // The original entry is removed and its pieces are inserted from index i. The loop
            // then moves past the first piece, so any later pieces are measured again on following
            // passes.
            String[] split = splitStr(lines.get(i),length);
            lines.remove(i);
            int j=i;
            for(int k=0;k<split.length;k++){
                lines.add(j,split[k]);
                j++;
            }
            }
        }
        // Copies the working list back into an array of the final size.
        String[] split = new String[lines.size()];
        for(int i=0;i < lines.size();i++){
            split[i] = lines.get(i);
        }
        return split;
    }

    /**
     * 画多行文本
     *
     * @param Align        文字对齐方式 1 左对齐 2 右对齐 3 居中
     * @param mSubFont     字体，为空时使用默认字体
     * @param mSub         样式和文本等数据
     * @param eachLineText 为0时不绘制
     * @return 绘制失败时返回null
     */
    public static Bitmap getMultiLineTextBitmap(int Align, Typeface mSubFont, SentenceText mSub, int maxLines, int eachLineText) {
        try {
            // mSub.getWidth() only gates the call; the bitmap width is measured from the text
            // itself.
            if (mSub.getWidth() == 0 || eachLineText == 0 || TextUtils.isEmpty(mSub.getContent())) {
                return null;
            }
            // Lines come only from explicit newlines; no width-based wrapping happens here.
            String[] strings = mSub.getContent().split("\\n");

            Typeface typeface ;
            if (mSubFont != null) {
                typeface = mSubFont;
            } else {
                typeface = Typeface.DEFAULT;
            }
            // 画笔
            TextPaint textPaint = new TextPaint();
            textPaint.setTypeface(typeface);
            // Fake bold is applied to every typeface, including a passed one.
            textPaint.setFakeBoldText(true);
            textPaint.setAntiAlias(true);
            textPaint.setFilterBitmap(false);
            textPaint.setTextSize((float) mSub.getTextSize());

            float width = 0;
            int height = 0;

            // 找出最宽的一行
            for (int i = 0; i < strings.length; i++) {
                if (textPaint.measureText(strings[i]) > width) {
                    width = Math.max(width, textPaint.measureText(strings[i]));
                    height = i;
                }

            }
            Rect lruRect = new Rect();
            int[] mColor = mSub.getTextColors();
            textPaint.getTextBounds(strings[height], 0, strings[height].length(), lruRect);
            // Bitmap height is lines * font spacing * height spacing plus 10% of the widest line's
            // glyph height. For example, 3 lines with spacing 40 and factor 1.2 plus 30 px bounds
            // give 144 + 3 = 147.
            float lineHeight = (float) strings.length * textPaint.getFontSpacing() *mSub.getHeightSpacing() + lruRect.height()*0.1f;
            float measureText = width;

            // 画布
            if (!(measureText <= (float) 0) && !(lineHeight <= (float) 0)) {
                // Uses 16 bits per pixel instead of the 32 of ARGB_8888.
                Bitmap bitmap = Bitmap.createBitmap((int) measureText, (int) lineHeight, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                // Vertical advance between baselines: font spacing scaled by the sentence's height
                // spacing.
                float lenth = mSub.getHeightSpacing() * textPaint.getFontSpacing();
                float textSize = textPaint.getTextSize();
                float m = 0f;
                for (int i = 0; strings != null && i < strings.length; i++) {
                    float lineWidth = textPaint.measureText(strings[i]);
                    // The gradient for each line spans 1.25 text sizes from the line's top.
                    float currentTop = textSize + textSize / 4f;
                    float left = 0f;

                    // 1 is left, 3 is centred within the widest line, and 2 is right aligned; any
                    // other value stays at 0. With a 300 px bitmap and a 200 px line, centred
                    // starts at 50 and right at 100.
                    if(Align == 1 ){
                        left =  0f;
                    }else if(Align == 3){
                        left =  (measureText / 2f - lineWidth / 2f);
                    }else if(Align == 2){
                        left =  measureText  - lineWidth;
                    }
                    // A new shader is built per line so the colour run restarts at each line's
                    // top. CLAMP holds the end colours past the span. LinearGradient needs at
                    // least two colours, otherwise it throws and null is returned.
                    LinearGradient mShader = new LinearGradient(0f,m,0f,m+currentTop, mColor, null, Shader.TileMode.CLAMP);
                    textPaint.setShader(mShader);
                    // Maps a 0–100 percentage onto 0–255: 50 gives 127. Anything outside 0–255
                    // falls back to fully opaque.
                    int alpha = new Float(mSub.getAlpha() * 1.0f * 2.55).intValue();
                    if(alpha > 255 || alpha < 0){
                        alpha = 255;
                    }
                    textPaint.setAlpha(alpha);
                    // The first baseline sits one text size below the top, and each following line
                    // is lenth further down.
                    canvas.drawText(strings[i], left, textSize + m, textPaint);
                    m +=lenth;

                }

                return bitmap;
            }

        } catch (Exception ignored) {
        }
        return null;
    }


    /**
     * 返回带透明背景的——带渐变效果
     */
    public static Bitmap getTextBitmap(String text, Typeface typeface, int textsize, int[] textcolor, int[] textKarColor, float karglo) {
        // A non-positive size falls back to 50.
        if (textsize <= 0) {
            textsize = 50;
        }
        //边距
        int marginH = textsize / 20;
        //获取字体
        Typeface mSubFont;
        if (typeface != null) {
            mSubFont = typeface;
        } else {
            mSubFont = Typeface.DEFAULT;
        }

        Paint toptxt = new Paint();
        toptxt.setTypeface(mSubFont);
        toptxt.setAntiAlias(true);
        toptxt.setFilterBitmap(true);
        toptxt.setTextSize((float) textsize);

        Rect rect = new Rect();
        // text must be non-null. These glyph bounds are used only for the width of the highlight
        // clip.
        toptxt.getTextBounds(text, 0, text.length(), rect);
        //中间字体的高
        int txtH =textsize;
        Paint mKarpaint;
        //卡拉ok变色的字
        mKarpaint = new Paint();
        mKarpaint.setTypeface(mSubFont);
        mKarpaint.setAntiAlias(true);
        mKarpaint.setFilterBitmap(true);
        mKarpaint.setTextSize((float) textsize);

        // Width is the text advance plus a margin on each side.
        int width = (int) (toptxt.measureText(text) + 2 * marginH);

        // Height is one text size for the baseline plus a third below it: 50 gives 66.
        int outHeight = (int) (txtH + textsize/3f);

        Bitmap colorbitmap = Bitmap.createBitmap(width, outHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(colorbitmap);
        // The save is paired with the restore below so the clip applies only to the highlight
        // pass.
        mCanvas.save();

        // The gradient runs from textsize minus getTextHeight down to the baseline at txtH.
        Shader mShader = new LinearGradient(marginH, textsize - getTextHeight(toptxt), marginH, txtH, textcolor, null, Shader.TileMode.CLAMP);
        toptxt.setShader(mShader);
        float widthShape = (float) marginH;
        mCanvas.drawText(text, widthShape, txtH, toptxt);

        //卡拉ok开始变色
        if (textKarColor != null) {
            // Clips to the fraction karglo of the glyph width, starting at the margin. The second
            // draw then recolours only that part. With karglo 0.5 and a 200 px width, x runs from
            // 2 to 102; 0 recolours nothing.
            mCanvas.clipRect(widthShape, 0f, widthShape + rect.width() * karglo, (float) outHeight);
            Shader mMainShader = new LinearGradient(marginH, textsize - getTextHeight(mKarpaint), marginH, txtH, textKarColor, null, Shader.TileMode.CLAMP);
            mKarpaint.setShader(mMainShader);
            mCanvas.drawText(text, widthShape, txtH, mKarpaint);
        }

        mCanvas.restore();

        return colorbitmap;
    }


    /**
     * @param gradientColor 渐变颜色数组
     */
    public static Bitmap getTitleBitmap(String text, Typeface typeface, int textsize,
                                        int fontColor, int[] gradientColor, int strokeWidth, int strokeColor, int shadowColor, Bitmap bg, TemplateExtraBean bean) {
        // The stroke width in pixels also serves as extra room on each side of the text.
        int k = ScreenUtils.dp2px(strokeWidth);
        Typeface mSubFont;
        if (typeface != null) {
            mSubFont = typeface;
        } else {
            mSubFont = Typeface.DEFAULT;
        }
        StrokeTextView mTv;
        // The layout is inflated with no parent. Its size comes only from the exact measure in
        // createBitmap.
        View mTmpLayout = LayoutInflater.from(App.instance).inflate(R.layout.text_touchview_inflate, null, false);
        mTv = mTmpLayout.findViewById(R.id.tv_text_stroke);
        mTv.setIncludeFontPadding(false);
        mTv.setText(text);
        mTv.setTextColor(fontColor);
        mTv.setText(text);
        //设置字的大小，最好不要乱动
        mTv.setTextSize(20f);
        mTv.setStrokeTextSize(20);
        //设置字的描边
        if (strokeWidth > 0) {
            mTv.setStyle(Paint.Style.STROKE);
            mTv.setStrokeWidth(k);
        } else {
            mTv.setStyle(Paint.Style.FILL);

        }
        //设置字的投影
        if (shadowColor != -1) {
            mTv.setShadowLayer(5f, 1f, 1f, shadowColor);
        }
        //设置字描边的颜色
        if (strokeColor != -1) {
            mTv.setStrokeColor(strokeColor);
        }
        mTv.setStrokeFont(mSubFont);
        mTv.setTypeface(mSubFont);
        //根据字号计算出来的字体的高宽，这也是图片的大小
        int realHeight = (int) (mTv.getPaint().getFontMetrics().descent - mTv.getPaint().getFontMetrics().ascent);
        realHeight += 2 * k;
        //首先拿到字的长度再加上字两侧的宽度（主要是为了给描边预留点空间）
        int markWidth = (int) mTv.getPaint().measureText(text) + 2 * k;
        // Without both a background and a bean, the metric-based size stands. With both, the
        // branches below can replace it.
        if (bg == null || bean == null) {
            mTmpLayout.setBackground(null);
        } else {
            mTmpLayout.setBackground(new BitmapDrawable(bg));
            // Output size, line limit, text size range and extra padding are chosen from the
            // background's pixel height, in one of three screen-width groups. Heights not listed
            // keep the metric-based size but still get the background and the bean's padding.
            int newW = bg.getWidth();
            int newH = bg.getHeight();
            mTv.setIncludeFontPadding(false);
            // Insets from the bean are converted from dp. Some cases below then add further pixels
            // to them.
            int left =  ScreenUtils.dp2px(bean.getLeft());
            int right =  ScreenUtils.dp2px(bean.getRight());
            int top =  ScreenUtils.dp2px(bean.getTop());
            int bottom =  ScreenUtils.dp2px(bean.getBottom());
            int screenWidth = App.instance.getResources().getDisplayMetrics().widthPixels;

                // 按屏幕宽度和背景图高度决定输出图片大小、行数、字号和内边距
                if(screenWidth <= 720) {
                    // For screens up to 720 px wide, most sizes are a fifth or a third of the
                    // background. For example, a 398 px high background gives a 79 px high output.
                    switch (newH){

                        case 398:
                            markWidth = newW / 5;
                            realHeight = newH / 5;
                            mTv.setMaxLines(1);
                            mTv.setMaxTextSize(18);
                            mTv.setMinTextSize(8);
                            left +=5;
                            right += 5;
                            break;
                        case 708:
                            markWidth = newW / 3;
                            realHeight = newH / 3;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);
                            left +=15;
                            break;

                        case 768:
                            markWidth = newW / 5;
                            realHeight = newH / 5;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);
                            break;

                        case 789:
                            markWidth = newW / 3;
                            realHeight = newH / 3;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);
                            left += 30;
                            right += 30;
                            top += 30;
                            bottom += 30;
                            break;

                        case 219:
                            markWidth = newW / 3;
                            realHeight = newH / 3;
                            mTv.setMaxLines(1);
                            mTv.setMaxTextSize(18);
                            mTv.setMinTextSize(8);
                            left += 9;
                            right += 5;
                            break;

                        case 431:
                            markWidth = newW / 5;
                            realHeight = newH / 5;
                            mTv.setMaxLines(1);
                            mTv.setMaxTextSize(18);
                            mTv.setMinTextSize(8);


                            left += 7;
                            right +=10;
                            top += 2;
                            break;
                        case 664:
                            markWidth = newW / 3;
                            realHeight = newH / 3;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(19);
                            mTv.setMinTextSize(8);

                            left += 5;
                            right += 5;
                            break;


                        case 380:
                            markWidth = newW / 5;
                            realHeight = newH / 5;
                            mTv.setMaxLines(1);
                            mTv.setMaxTextSize(18);
                            mTv.setMinTextSize(8);


                            break;

                        case 555:
                            markWidth = newW / 3;
                            realHeight = newH / 3;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);
                            break;

                        case 454:
                            markWidth = newW / 3;
                            realHeight = newH / 3;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);
                            left += 15;
                            right += 15;
                            break;

                        case 902:
                            markWidth = newW / 5;
                            realHeight = newH / 5;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(15);
                            mTv.setMinTextSize(10);
                            break;
                        default:
                            break;
                    }
                }else if(screenWidth >= 1440) {
                    switch (newH){
                        case 398:
                            markWidth = newW / 3;
                            realHeight = newH / 3;
                            mTv.setMaxLines(1);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);

                            left +=5;
                            right += 5;
                            break;
                        case 708:
                            markWidth = newW / 2;
                            realHeight = newH / 2;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);
                            left +=15;
                            break;

                        case 768:
                            markWidth = newW / 3;
                            realHeight = newH / 3;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(19);
                            mTv.setMinTextSize(10);
                            break;

                        case 789:
                            markWidth = newW / 2;
                            realHeight = newH / 2;
                            markWidth += 50;
                            realHeight += 50;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);
                            left += 30;
                            right += 30;
                            top += 30;
                            bottom += 30;
                            break;

                        case 219:
                            markWidth = newW / 2;
                            realHeight = newH / 2;
                            mTv.setMaxLines(1);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(9);
                            left += 9;
                            right += 5;
                            break;

                        case 431:
                            markWidth = newW / 3;
                            realHeight = newH / 3;
                            mTv.setMaxLines(1);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(8);


                            left += 7;
                            right +=10;
                            top += 2;
                            break;
                        case 664:
                            markWidth = newW / 2;
                            realHeight = newH / 2;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);


                            left += 5;
                            right += 5;
                            break;


                        case 380:
                            markWidth = newW / 3;
                            realHeight = newH / 3;
                            mTv.setMaxLines(1);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);


                            break;

                        case 555:
                            markWidth = newW / 2;
                            realHeight = newH / 2;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);
                            break;

                        case 454:
                            markWidth = newW / 2;
                            realHeight = newH / 2;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);
                            left += 15;
                            right += 15;
                            break;

                        case 902:
                            markWidth = newW / 3;
                            realHeight = newH / 3;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(18);
                            mTv.setMinTextSize(10);
                            break;
                        default:
                            break;
                    }
                }
                else {
                    // Widths between 721 and 1439 px use a quarter, a third or a half of the
                    // background.
                    switch (newH){
                        case 398:
                            mTv.setMaxLines(1);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);

                            markWidth = newW / 3;
                            realHeight = newH / 3;
                            left +=5;
                            right += 5;
                            break;
                        case 708:
                            markWidth = newW / 2;
                            realHeight = newH / 2;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);
                            left +=15;
                            break;

                        case 768:
                            markWidth = newW / 4;
                            realHeight = newH / 4;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(19);
                            mTv.setMinTextSize(10);
                            break;

                        case 789:
                            markWidth = newW / 2;
                            realHeight = newH / 2;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);
                            left += 30;
                            right += 30;
                            top += 30;
                            bottom += 30;
                            break;

                        case 219:
                            markWidth = newW / 2;
                            realHeight = newH / 2;
                            mTv.setMaxLines(1);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);
                            left += 9;
                            right += 5;
                            break;

                        case 431:
                            markWidth = newW / 3;
                            realHeight = newH / 3;
                            mTv.setMaxLines(1);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);


                            left += 7;
                            right +=10;
                            top += 2;
                            break;
                        case 664:
                            markWidth = newW / 2;
                            realHeight = newH / 2;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);


                            left += 5;
                            right += 5;
                            break;


                        case 380:
                            markWidth = newW / 4;
                            realHeight = newH / 4;
                            realHeight += 30;
                            mTv.setMaxLines(1);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);


                            break;

                        case 555:
                            markWidth = newW / 2;
                            realHeight = newH / 2;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);
                            break;

                        case 454:
                            markWidth = newW / 2;
                            realHeight = newH / 2;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(20);
                            mTv.setMinTextSize(10);
                            left += 15;
                            right += 15;
                            break;

                        case 902:
                            markWidth = newW / 4;
                            realHeight = newH / 4;
                            mTv.setMaxLines(2);
                            mTv.setMaxTextSize(16);
                            mTv.setMinTextSize(10);
                            break;
                        default:
                            break;
                    }
                }

            // The same padding goes to the view and to its stroke layer, so both draw the text at
            // the same place.
            mTv.setPadding(left,top,right,bottom);
            mTv.setStrokeTextPadding(left,top,right,bottom);

        }

        // No array or an empty one leaves the plain font colour. REPEAT restarts the gradient every
        // text-size pixels down the view.
        if (gradientColor != null && gradientColor.length != 0) {
            Shader shader = new LinearGradient(0, 0, 0, mTv.getPaint().getTextSize(), gradientColor, null, Shader.TileMode.REPEAT);
            mTv.getPaint().setShader(shader);
        }
        // The whole inflated layout, background included, is drawn at exactly markWidth by
        // realHeight.
        Bitmap txtBitmap = createBitmap(mTmpLayout, markWidth, realHeight);

        return txtBitmap;
    }


    /**
     * Returns -(ascent + descent), which is the ascent's magnitude minus the descent: ascent -40
     * and descent 10 give 30.
     */
    public static int getTextHeight(Paint toptxt) {
        Paint.FontMetrics metrics = toptxt.getFontMetrics();
        int metricsHeight = (int) -(metrics.ascent + metrics.descent);
        return metricsHeight;
    }

    /**
     * Returns descent - ascent - leading: ascent -40, descent 10 and leading 0 give 50.
     */
    public static int getRealTextHeight(Paint toptxt) {
        Paint.FontMetrics metrics = toptxt.getFontMetrics();
        int metricsHeight = (int) (-metrics.leading - metrics.ascent + metrics.descent);
        return metricsHeight;
    }

    /**
     * Returns bottom - top, the full extent the font's glyphs can reach.
     */
    public static int getMaxTextHeight(Paint toptxt) {
        Paint.FontMetrics metrics = toptxt.getFontMetrics();
        int metricsHeight = (int) (metrics.bottom - metrics.top);
        return metricsHeight;
    }

    /**
     * Converts 15 sp to pixels with the app's display metrics. The result depends only on the
     * display's density and font scale.
     */
    public static int getTextSize(String content, int textSize, int width) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, App.instance.getResources().getDisplayMetrics());
    }




    /**
     * 把一个view转换成bitmap
     * 同时设置view长宽
     */
    private static Bitmap createBitmap(View view, int width, int height) {
        // EXACTLY specs force the given size, whatever the layout asks for. layout must run before
        // getWidth and getHeight return it. A zero width or height makes Bitmap.createBitmap throw
        // IllegalArgumentException.
        view.measure(View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        return bmp;
    }

}
