/*
 * Renders the current lyric sentence as a karaoke bitmap: the plain layout is drawn, the sung part
 * is painted over it with the sentence's gradient, the character being sung is redrawn shrinking
 * in the note's preset color, and a note icon hops along a chain of curves through the character
 * positions. drawHorizontal (and drawVertical, which delegates to it) turns the playback time into
 * a sung distance along the text laid end to end and builds one anchor row per visible character.
 * It then hands both to drawNote, which places the icon and, when phantomSwitch is on, four fading
 * trailing copies through calBezirtPrePoints2. drawTextAnimationOnCanvas is a separate path that
 * draws a given string character by character onto a caller's canvas, with its own anchor array,
 * its own phantom flag and calBezirtPrePoints. The two reused TextPaint fields and noteEnum, which
 * supplies the icon and the preset color, are the state shared between calls.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.MathUtils;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.NoteEnum;

import java.util.ArrayList;
import java.util.List;

public class MusicNoteTextTouchView extends BaseSubTextTouchBehavior<SentenceText> {

    /**
     * Supplies the icon resource decoded for the note and the preset color used for the
     * note-colored character; it can be replaced through setNoteEnum between draws.
     */
    private NoteEnum noteEnum;

    //虚影开关
    private boolean phantomSwitch = true;

    /**
     * Side length of the square note icon in drawHorizontal: one twentieth of the screen width,
     * fixed when the object is created, e.g. 1080 px gives 54.
     */
    final int noteWidth = (int)(ScreenUtils.getScreenWidth()/20f);
    public MusicNoteTextTouchView(NoteEnum noteEnum) {
        this.noteEnum = noteEnum;
    }



    /**
     * Read only by drawNote; drawTextAnimationOnCanvas uses its own phantomSwitch argument
     * instead.
     */
    public void setPhantomSwitch(boolean phantomSwitch) {
        this.phantomSwitch = phantomSwitch;
    }

    public boolean isPhantomSwitch() {
        return phantomSwitch;
    }

    public void setNoteEnum(NoteEnum noteEnum) {
        this.noteEnum = noteEnum;
    }

    public NoteEnum getNoteEnum() {
        return noteEnum;
    }

    @Override
    protected TextPaint getSubPaint(SentenceText subText, float scale) {
        // Created once and then returned on every call, so the gradient shader drawHorizontal sets
        // on it stays attached until the next call replaces it.
        if (subPaint == null){
            subPaint = new TextPaint();
            subPaint.setFilterBitmap(true);
            subPaint.setAntiAlias(true);
        }
        // With a null sentence the paint is returned with its previous typeface and size.
        if (subText != null){
            subPaint.setTypeface(getTypeface(subText.getTextTypeFace()));
            subPaint.setTextSize(getTextSize(subText, scale));
        }
        return subPaint;
    }

    @Override
    protected TextPaint getShadowPaint(SentenceText subText, float scale) {
        // Reused the same way as subPaint; drawHorizontal never gives it a shader, so the layout
        // built from it is the base text under the sung overlay.
        if (shadowPaint == null){
            shadowPaint = new TextPaint();
            shadowPaint.setFilterBitmap(true);
            shadowPaint.setAntiAlias(true);
        }
        if (subText != null){
            shadowPaint.setTypeface(getTypeface(subText.getTextTypeFace()));
            shadowPaint.setTextSize(getTextSize(subText, scale));
        }
        return shadowPaint;
    }

    @Override
    protected int getVerticalPadding() {
        // Six times the base padding; drawHorizontal adds it above and below the text, and the
        // note's arc, whose control point sits a line height above the glyph tops, is drawn in
        // that band.
        return super.getVerticalPadding() * 6;
    }

    @Override
    protected void beforDraw(Canvas canvas, long progress, SentenceText liricSub, TextPaint subPaint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }

    @Override
    protected void afterDraw(Canvas canvas, long progress, SentenceText liricSub, TextPaint subPaint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }

    @Override
    public Bitmap drawVertical(long progress, long duringTime, float scale) {
        // Vertical mode renders exactly as horizontal.
        return drawHorizontal(progress, duringTime, scale);
    }

    /**
     * Hyphens gain a leading space and the ASCII comma and period become their full-width forms,
     * e.g. "a-b,c." becomes "a -b，c。". The period pattern is escaped because replaceAll takes a
     * regular expression; a lone hyphen needs no escape.
     */
    private String replaceLetter(String lyric) {
        if (!TextUtils.isEmpty(lyric)){
            if (lyric.contains("-")){
                lyric = lyric.replaceAll("-", " -");
            }
            if (lyric.contains(",")){
                lyric = lyric.replaceAll(",", "，");
            }
            //正则表达式
            String regex = "\\.";
            if (lyric.contains(".")){
                lyric = lyric.replaceAll(regex, "。");
            }
        }
        return lyric;
    }

    /**
     * Index of the first word card whose half-open span [startTime, endTime) holds progress, or -1
     * when none does or the sentence is null; with cards 0–500 and 500–900, progress 500 gives 1.
     */
    private int getChildCurrentPos(long progress, SentenceText sentenceText) {
        int childCurrentPos = -1;
        for (int index = 0; sentenceText != null && index < sentenceText.getRowWordCardArray().size(); index++){
            ChildLyricText child = sentenceText.getRowWordCardArray().get(index);
            if (child.startTime <= progress && child.endTime > progress){
                childCurrentPos = index;
                break;
            }
        }
        return childCurrentPos;
    }

    @Override
    public Bitmap drawHorizontal(long progress, long duringTime, float scale) {
        SentenceText currentSenText = getCurrentSub(progress, duringTime);
        // Nothing is drawn, and null is returned, when no sentence covers progress or its content
        // is empty.
        if (currentSenText != null && !TextUtils.isEmpty(currentSenText.getContent())){
            String text = currentSenText.getContent().trim();
            // Trimmed before the substitutions, so a leading hyphen still gets its added space.
            text = replaceLetter(text);

            // Whitespace-only content trims to empty and yields null.
            if (!TextUtils.isEmpty(text)){
                TextPaint subPaint = getSubPaint(currentSenText, scale);
                TextPaint shadowPaint = getShadowPaint(currentSenText, scale);
                //色块句子
                StaticLayout subsl = getStaticLayout(text, subPaint, (int) (drawWidth * scale));
                StaticLayout shadowsl = getStaticLayout(text, shadowPaint, (int) (drawWidth * scale));

                // x0 equals x1, so the gradient runs top to bottom across the text block, clamped
                // to the first and last colors outside the padding.
                LinearGradient gradient = new LinearGradient(getHorizantolPadding(), getVerticalPadding(),
                        getHorizantolPadding(), shadowsl.getHeight() - getVerticalPadding(), currentSenText.getTextColors(), null,
                        Shader.TileMode.CLAMP);
                subPaint.setShader(gradient);

                // Defaults kept only if no line has positive width: full layout width, and layout
                // height plus padding above and below.
                float showretWidth = shadowsl.getWidth();
                float showretHeight = shadowsl.getHeight() + getVerticalPadding() * 2;
                float offsetX = getHorizantolPadding();
                float offsetY = getVerticalPadding();
                float cuntLineWidth = 0;
                float maxTextLine = 0;

                float lineleft = 0;
                float lineWidth;

                // cuntLineWidth is the length of the text as if all lines stood end to end, the
                // axis on which progress is measured. The widest line sets the bitmap width and
                // offsetX, which moves its left edge to the padding; for lines of 300 and 200 with
                // left edges 20 and 70, the bitmap is 300 plus two paddings wide and offsetX is
                // padding minus 20.
                for (int index = 0; index < shadowsl.getLineCount(); index++){
                    lineWidth = shadowsl.getLineWidth(index);
                    cuntLineWidth += lineWidth;

                    if (lineWidth > maxTextLine){
                        maxTextLine = lineWidth;
                        lineleft = shadowsl.getLineLeft(index);
                        showretWidth = shadowsl.getLineRight(index) - lineleft + getHorizantolPadding() * 2;
                        offsetX = getHorizantolPadding() - lineleft;
                    }
                }

                //当前进度占整句的比例
                float offsetRatio;

                // Word cards, when present, drive the ratio; otherwise the sentence's own times
                // do.
                if (currentSenText.getRowWordCardArray() != null && currentSenText.getRowWordCardArray().size() > 0){
                    int childCurrentPos = getChildCurrentPos(progress, currentSenText);
                    // Progress between cards, or before the first, leaves no current card and no
                    // bitmap is returned for this frame.
                    if (0 > childCurrentPos || childCurrentPos >= currentSenText.getRowWordCardArray().size()){
                        return null;
                    }
                    // Each card gets an equal share of cuntLineWidth whatever its character count:
                    // with 4 cards over 400 px, card 2 starts at 200 and spans 100, so halfway
                    // through its time the sung distance is 250, a ratio of 0.625.
                    int hx_s = (int) ((childCurrentPos * 1.0f / currentSenText.getRowWordCardArray().size() * cuntLineWidth));
                    int hx_e = (int) (cuntLineWidth / currentSenText.getRowWordCardArray().size());
                    long startTime = currentSenText.getRowWordCardArray().get(childCurrentPos).startTime;
                    long endTime = currentSenText.getRowWordCardArray().get(childCurrentPos).endTime;

                    // The divisor is positive because the chosen card has endTime greater than
                    // progress, which is at least startTime.
                    float sr = 1f * (progress - startTime) / (endTime - startTime);
                    float hy_s =  hx_s + hx_e * sr;
                    offsetRatio = hy_s / cuntLineWidth;
                } else {
                    //计算前遮罩颜色偏离比
                    offsetRatio = (progress * 1f - currentSenText.getStartTime()) / (currentSenText.getEndTime() - currentSenText.getStartTime());
                }

                Bitmap bitmap = Bitmap.createBitmap((int) (showretWidth), (int) (showretHeight), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                //实现遮罩效果-1
                RectF rect_f = new RectF();
                // Sung distance along the end-to-end axis, compared below with the running sum of
                // character widths.
                float textRight = cuntLineWidth * offsetRatio;

                // One row per character plus a lead-in and a trailing row. Column 0 is the
                // character center on the end-to-end axis, column 1 its center in the wrapped
                // bitmap, column 2 the top of its line and column 3 a point one line height above
                // that, used as the curve's control height. Whitespace gets no row, so rows past
                // the last filled one stay zero.
                float[][] notePoints = new float[text.length() + 2][4];
                // Lead-in row left of the first character at the first line's height, so the note
                // has a segment to travel before the first character.
                notePoints[0][0] = -50;
                notePoints[0][1] = -50;
                // Ascent is negative, so baseline plus ascent plus padding is the top of the first
                // line's glyphs in bitmap coordinates.
                notePoints[0][2] = shadowsl.getLineBaseline(0) + shadowsl.getPaint().getFontMetrics().ascent + getVerticalPadding();
                notePoints[0][3] = notePoints[0][2] - (shadowsl.getLineBottom(0) - shadowsl.getLineTop(0));

                float width = 0;
                float offsetText = 0;
                int lastlineindex = 0;
                float tempTotalLineWidth = 0;
                int index = 1;
                String wordSelect = "";

                float baseLineOffset_h = 0;
                float highest_line = 0;
                float cW = 0;
                for (int j = 0; j < text.length(); j++){
                    char c = text.charAt(j);
                    String char_str = String.valueOf(c);
                    float baseLine_width = subPaint.measureText(char_str);

                    width += baseLine_width;
                    // Layout offsets count characters, so j maps straight to the line holding this
                    // character.
                    int currentLine = shadowsl.getLineForOffset(j);
                    // 换行时累加上一行的宽度
                    if (lastlineindex != currentLine){
                        tempTotalLineWidth += subsl.getLineWidth(lastlineindex);
                    }
                    // cR is the character's right edge within its own line, shifted by how far
                    // that line's left edge sits from the widest line's; e.g. line left 70 against
                    // widest 20 adds 50.
                    float cR = (width - tempTotalLineWidth) + (shadowsl.getLineLeft(currentLine) - lineleft);

                    if (TextUtils.isEmpty(char_str.trim())){
                        // 此处拒绝了空白符进行转换
                    }
                    else {
                        float halfWidth = baseLine_width / 2;
                        float centerX = width - halfWidth;
                        // Column 0 stays on the end-to-end axis so it can be matched against the
                        // note's sung distance; column 1 is the x actually drawn.
                        notePoints[index][0] = centerX + getHorizantolPadding();
                        notePoints[index][1] = (cR) - halfWidth + getHorizantolPadding();

                        float linetop = shadowsl.getPaint().getFontMetrics().ascent + shadowsl.getLineBaseline(currentLine) + getVerticalPadding();

                        float linebottom = shadowsl.getLineBottom(currentLine) - shadowsl.getLineTop(currentLine);

                        notePoints[index][2] = linetop;
                        notePoints[index][3] = linetop - linebottom;
                        index++;

                        // The first non-whitespace character whose right edge passes textRight is
                        // the one being sung; offsetText marks it as captured so later characters
                        // are ignored.
                        if (width > textRight){
                            if(0 == offsetText) {
                                rect_f.left = (cR) - (baseLine_width) + getHorizantolPadding();
                                rect_f.right = cR + getHorizantolPadding();
                                rect_f.top = linetop;
                                rect_f.bottom = shadowsl.getPaint().getFontMetrics().descent + shadowsl.getLineBaseline(currentLine) + getVerticalPadding();

                                // Height factor for that character: full until textRight reaches
                                // its center, then shrinking toward 0 at its right edge. A 20 px
                                // character ending at 100 has center 90; textRight 95 gives 0.5,
                                // textRight 80 gives 1.
                                if (textRight >= centerX){
                                    baseLineOffset_h = (textRight - centerX) * 1f / halfWidth;
                                } else {
                                    baseLineOffset_h = 1f;
                                }
                                highest_line = rect_f.height();
                                cW = baseLine_width;
                                wordSelect = char_str;
                                offsetText = 1;
                            }
                        }
                    }
                    lastlineindex = currentLine;
                }
                // Trailing row 50 px plus a padding beyond the last filled row, at the last line's
                // height, so the note has a target past the final character.
                notePoints[index][0] = notePoints[index - 1][0] + getHorizantolPadding() + 50;
                notePoints[index][1] = notePoints[index - 1][1] + getHorizantolPadding() + 50;
                notePoints[index][2] = shadowsl.getPaint().getFontMetrics().ascent +
                        shadowsl.getLineBaseline(shadowsl.getLineCount() - 1) + getVerticalPadding();
                notePoints[index][3] = notePoints[index][2] - (shadowsl.getLineBottom(shadowsl.getLineCount() - 1) - shadowsl.getLineTop(shadowsl.getLineCount() - 1));

                // Skipped when no character passed textRight, e.g. once the whole sentence is
                // sung.
                if (rect_f.width() > 0 && rect_f.height() > 0 && !TextUtils.isEmpty(wordSelect)){
                    // Cell exactly the character's advance wide and its line's ascent-to-descent
                    // tall.
                    Bitmap bitmap_select = Bitmap.createBitmap((int) (cW), (int) (highest_line), Bitmap.Config.ARGB_4444);

                    Canvas canvas_clip = new Canvas(bitmap_select);
                    // Scaling about the cell's bottom center squashes the glyph down onto that
                    // edge as the factor falls.
                    canvas_clip.scale(1, baseLineOffset_h, cW / 2, highest_line);

                    TextPaint notePaint = new TextPaint(subPaint);
                    // Solid preset color: the copied paint would otherwise carry the gradient
                    // shader.
                    notePaint.setColor(noteEnum.getPresetColor());
                    notePaint.setShader(null);

                    // The glyph is drawn with its baseline one text size below the cell top.
                    canvas_clip.drawText(wordSelect, 0, shadowPaint.getTextSize(), notePaint);
                    canvas_clip.drawText(wordSelect, 0, notePaint.getTextSize(), notePaint);

                    canvas.drawBitmap(bitmap_select, rect_f.left, rect_f.top, null);
                    // The temporary cell is recycled right after compositing.
                    BitmapUtil.recycleBitmap(bitmap_select);

                    // Excluding the cell keeps both layouts from drawing over the squashed glyph.
                    // The clip is set outside the later save/restore, so it also cuts the note
                    // drawn afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        canvas.clipOutRect(rect_f);
                    } else {
                        canvas.clipRect(rect_f, Region.Op.DIFFERENCE);
                    }
                }

                // The translation puts the widest line's left edge at the horizontal padding. The
                // plain layout is drawn first and the gradient layout over it, clipped to the sung
                // part: lines before the one holding textRight whole, that one cut at it.
                canvas.save();
                canvas.translate(offsetX, offsetY);
                shadowsl.draw(canvas);

                Path sungPath = new Path();
                float lineStart = 0;
                for (int i = 0; i < subsl.getLineCount() && lineStart < textRight; i++) {
                    float right = textRight - lineStart < subsl.getLineWidth(i) ? subsl.getLineLeft(i) + textRight - lineStart : subsl.getWidth();
                    sungPath.addRect(0, subsl.getLineTop(i), right, subsl.getLineBottom(i), Path.Direction.CW);
                    lineStart += subsl.getLineWidth(i);
                }
                canvas.clipPath(sungPath);
                subsl.draw(canvas);
                canvas.restore();

                // The note's distance adds the horizontal padding because column 0 of notePoints
                // includes it.
                drawNote(canvas,offsetRatio * cuntLineWidth + getHorizantolPadding(), notePoints, noteWidth);
                return bitmap;
            }
        }
        return null;
    }


    /**
     * Places the note icon, scaled to a nodeWidth square, at the curve point for distance baoOff,
     * then up to four translucent copies behind it. The icon is recycled at the end, so it lives
     * only for this call.
     */
    private void drawNote(Canvas canvas, float baoOff, float[][] notePoint, int nodeWidth){
        //get bitmap
        Bitmap bitmap = decodeNote(noteEnum.getIcon(), nodeWidth);

        //draw main note
        PointF prePot = calBezirtPrePoints2(notePoint, baoOff);
        // The icon's bottom center sits on the curve point.
        float x = prePot.x - bitmap.getWidth() / 2f;
        float y = prePot.y - bitmap.getHeight();
        // Rotation in degrees equals the distance modulo 360, so the icon turns one degree per
        // pixel it travels.
        float rotation = baoOff % 360f;

        Matrix matrix = new Matrix();
        matrix.postTranslate(x, y);
        // The pivot uses the width for both axes, which is the center because decodeNote scales to
        // a square.
        matrix.postRotate(rotation, x + bitmap.getWidth() / 2, y + bitmap.getWidth() / 2);
        canvas.drawBitmap(bitmap, matrix, null);

        //draw phantom note
        if (isPhantomSwitch()){
            Paint paint = new Paint();
            // Each copy trails one fifth of the icon width further back along the distance axis.
            float d1 = baoOff - bitmap.getWidth() / 5f;
            float d2 = d1 - bitmap.getWidth() / 5f;
            float d3 = d2 - bitmap.getWidth() / 5f;
            float d4 = d3 - bitmap.getWidth() / 5f;

            PointF prePHPoint1 = calBezirtPrePoints2(notePoint, d1);
            float x1 = prePHPoint1.x - bitmap.getWidth() / 2f;
            float y1 = prePHPoint1.y - bitmap.getHeight();
            PointF prePHPoint2 = calBezirtPrePoints2(notePoint, d2);
            float x2 = prePHPoint2.x - bitmap.getWidth() / 2f;
            float y2 = prePHPoint2.y - bitmap.getHeight();
            PointF prePHPoint3 = calBezirtPrePoints2(notePoint, d3);
            float x3 = prePHPoint3.x - bitmap.getWidth() / 2f;
            float y3 = prePHPoint3.y - bitmap.getHeight();
            PointF prePHPoint4 = calBezirtPrePoints2(notePoint, d4);
            float x4 = prePHPoint4.x - bitmap.getWidth() / 2f;
            float y4 = prePHPoint4.y - bitmap.getHeight();
            // Opacity falls 130, 90, 60, 40 from the nearest copy to the farthest; all copies
            // share the main note's rotation.
            paint.setAlpha(130);

            Matrix matrix1 = new Matrix();
            matrix1.postTranslate(x1, y1);
            matrix1.postRotate(rotation, x1 + bitmap.getWidth() / 2, y1 + bitmap.getWidth() / 2);
            canvas.drawBitmap(bitmap, matrix1, paint);
            paint.setAlpha(90);
            matrix1.reset();
            matrix1.postTranslate(x2, y2);
            matrix1.postRotate(rotation, x2 + bitmap.getWidth() / 2, y2 + bitmap.getWidth() / 2);
            canvas.drawBitmap(bitmap, matrix1, paint);
            paint.setAlpha(60);
            matrix1.reset();
            matrix1.postTranslate(x3, y3);
            matrix1.postRotate(rotation, x3 + bitmap.getWidth() / 2, y3 + bitmap.getWidth() / 2);
            canvas.drawBitmap(bitmap, matrix1, paint);
            paint.setAlpha(40);
            matrix1.reset();
            matrix1.postTranslate(x4, y4);
            matrix1.postRotate(rotation, x4 + bitmap.getWidth() / 2, y4 + bitmap.getWidth() / 2);
            canvas.drawBitmap(bitmap, matrix1, paint);

        }

        BitmapUtil.recycleBitmap(bitmap);
    }





    /**
     * Draws newText onto the caller's canvas at currentLeft, currentTop, one character fragment at
     * a time, with offset as the sung fraction of the text's bounds width. Each fragment is drawn
     * gray and then over it in nomalColors, or, where the sung point falls inside it, in the
     * preset color scaled vertically; with animateColors a second pass repaints the sung span. A
     * note icon and optional phantoms then follow calBezirtPrePoints.
     */
    public void drawTextAnimationOnCanvas(Canvas canvas, String newText, int size, int[] nomalColors, int[] animateColors,
                                          float offset, int currentLeft, int currentTop, NoteEnum noteWords, boolean phantomSwitch, Paint normalPaint, TextPaint grayPaint, int WordGap) {
        if (TextUtils.isEmpty(newText) == true)
            return;
        canvas.save();
        Rect bounds = new Rect();
        normalPaint.getTextBounds(newText, 0, newText.length(), bounds);
        // Fragment height is the text size plus a fifth, e.g. 40 gives 48; the note icon is a
        // square of half that.
        int bitmapLength = (int) (size + size / 5f);
        Bitmap noteBitmap = decodeNote(noteWords.getIcon(), bitmapLength / 2);
        // topY positions only the preset-color gradient and the animate clip, not the fragments.
        int topY = canvas.getHeight() / 2 + size;
        List<Character> fragleTextList = new ArrayList<Character>();
        for (int i = 0; i < newText.length(); i++) {
            fragleTextList.add(newText.charAt(i));
        }
        // Holds each fragment's center x plus one point a fragment gap past the last center, the
        // anchors for calBezirtPrePoints.
        float[] notePointxy = new float[fragleTextList.size() + 1];
        // Sung x position: currentLeft plus offset times the text's bounds width.
        float baoOff = currentLeft + bounds.width() * offset;

        Matrix matrix = new Matrix();
        //实现遮罩效果
        LinearGradient gradient_mk = new LinearGradient(0, size - Text2BitmapUtils.getTextHeight(normalPaint), 0, size, nomalColors, null,
                Shader.TileMode.CLAMP);
        // Both stops are the preset color, so this gradient is a solid fill.
        LinearGradient gradient_ms = new LinearGradient(currentLeft, topY - Text2BitmapUtils.getTextHeight(normalPaint), currentLeft, topY,
                new int[]{noteWords.getPresetColor(), noteWords.getPresetColor()}, null, Shader.TileMode.CLAMP);
        // wL is the running right edge of the placed fragments, truncated to int on each step.
        int wL = currentLeft;
        Bitmap fragmentBitmap = null;
        for (int i = 0; i < fragleTextList.size(); i++) {
            float fragmentGap = normalPaint.measureText(fragleTextList.get(i).toString());
            // Fragment width is the character's advance plus WordGap; a negative gap can make it
            // zero or less, and then the character is skipped.
            fragmentGap += WordGap;
            if (fragmentGap <= 0)
                continue;
            // The previous fragment is freed before a new one is made, so one fragment bitmap is
            // alive at a time.
            BitmapUtil.recycleBitmap(fragmentBitmap);
            matrix.reset();
            fragmentBitmap = Bitmap.createBitmap(Math.round(fragmentGap), bitmapLength, Bitmap.Config.ARGB_8888);
            Canvas fragmentCanvas = new Canvas(fragmentBitmap);
            //起始点X
            float h = wL;
            float halfGap = fragmentGap / 2f;
            float tX = h + halfGap;
            notePointxy[i] = tX;
            if (i == fragleTextList.size() - 1) {
                notePointxy[i + 1] = notePointxy[i] + fragmentGap;
            }
            wL = (int) (h + fragmentGap);
            // The gray pass is the underlay; normalPaint draws over it in the same bitmap.
            fragmentCanvas.drawText(fragleTextList.get(i).toString(), 0, size, grayPaint);
            float alphaView = (float) wL;
            if (baoOff < alphaView && baoOff > alphaView - fragmentGap) {
                // ac is how far baoOff is through this fragment. Below half it becomes 1 (full
                // height); from half on the fraction itself is the height factor: 10 of 40 gives
                // 1, 30 of 40 gives 0.75.
                float ac = (baoOff - (alphaView - fragmentGap)) / fragmentGap;
                if (ac < 0.5f) {
                    ac = 1f;
                }
                else {
                    if (NumberUtil.formatNum(ac, 1) == 0.5f) {
                        ac = 0.5f;
                    }
                }

                // normalPaint belongs to the caller and keeps whichever shader was set last after
                // this method returns.
                normalPaint.setShader(gradient_ms);
                // Scaled about the fragment's bottom center before the translation, so the squash
                // happens in fragment coordinates.
                matrix.postScale(1f, ac, halfGap, bitmapLength);
            }
            else {
                normalPaint.setShader(gradient_mk);
            }
            fragmentCanvas.drawText(fragleTextList.get(i).toString(), 0, size, normalPaint);
            matrix.postTranslate(wL - fragmentGap, currentTop);
            canvas.drawBitmap(fragmentBitmap, matrix, null);
        }
        // Second pass repaints the fragments clipped to the sung width; currentLeft is advanced
        // inside it as the running right edge, after baoOff was already computed from its starting
        // value.
        if (animateColors != null) {
            float width = bounds.width() * offset;
            canvas.save();
            // The clip spans the sung width horizontally and one real text height either side of
            // topY vertically.
            canvas.clipRect(currentLeft, topY - Text2BitmapUtils.getRealTextHeight(normalPaint), currentLeft + width, topY + Text2BitmapUtils.getRealTextHeight(normalPaint));
            LinearGradient gradient = new LinearGradient(0, size - Text2BitmapUtils.getTextHeight(normalPaint), 0, size, animateColors, null,
                    Shader.TileMode.CLAMP);
            for (int i = 0; i < fragleTextList.size(); i++) {
                float fragmentGap = normalPaint.measureText(fragleTextList.get(i).toString());
                fragmentGap += WordGap;
                if (fragmentGap <= 0)
                    continue;
                BitmapUtil.recycleBitmap(fragmentBitmap);
                matrix.reset();
                fragmentBitmap = Bitmap.createBitmap(Math.round(fragmentGap), bitmapLength, Bitmap.Config.ARGB_8888);
                Canvas fragmentCanvas = new Canvas(fragmentBitmap);
                currentLeft += fragmentGap;
                fragmentCanvas.drawText(fragleTextList.get(i).toString(), 0, size, grayPaint);
                int alW = currentLeft;
                if (baoOff < alW && baoOff > currentLeft - fragmentGap) {
                    float ac = (baoOff - (alW - fragmentGap)) / fragmentGap;
                    if (ac < 0.5f) {
                        ac = 1f;
                    }
                    else {
                        if (NumberUtil.formatNum(ac, 1) == 0.5f) {
                            ac = 0.5f;
                        }
                    }

                    normalPaint.setShader(gradient_ms);
                    matrix.postScale(1f, ac, fragmentGap / 2f, bitmapLength);
                }
                else {
                    normalPaint.setShader(gradient);
                }
                fragmentCanvas.drawText(fragleTextList.get(i).toString(), 0, size, normalPaint);
                matrix.postTranslate(alW - fragmentGap, currentTop);
                // Here normalPaint also serves as the bitmap paint for compositing.
                canvas.drawBitmap(fragmentBitmap, matrix, normalPaint);
            }
            canvas.restore();
        }
        Paint paintNote = new Paint();
        paintNote.setFilterBitmap(true);
        paintNote.setAntiAlias(true);
        // The note's center is placed on the curve point, unlike drawNote, which places the bottom
        // center; rotation again follows the distance.
        PointF prePot = calBezirtPrePoints(currentTop, notePointxy, baoOff);
        float x = prePot.x - (noteBitmap.getWidth() / 2);
        float y = prePot.y - (noteBitmap.getHeight() / 2);
        float rotation = baoOff % 360;
        Matrix maxtix = new Matrix();
        maxtix.postTranslate(x, y);
        maxtix.postRotate(rotation, x + noteBitmap.getWidth() / 2, y + noteBitmap.getWidth() / 2);
        canvas.drawBitmap(noteBitmap, maxtix, paintNote);
        // Phantoms are spaced a third of the icon width apart, with the same opacities as
        // drawNote.
        if (phantomSwitch) {
            float d1 = baoOff - noteBitmap.getWidth() / 3f;
            float d2 = d1 - noteBitmap.getWidth() / 3f;
            float d3 = d2 - noteBitmap.getWidth() / 3f;
            float d4 = d3 - noteBitmap.getWidth() / 3f;

            PointF prePHPoint1 = calBezirtPrePoints(currentTop, notePointxy, d1);
            float x1 = prePHPoint1.x - (noteBitmap.getWidth() / 2);
            float y1 = prePHPoint1.y - (noteBitmap.getHeight() / 2);
            PointF prePHPoint2 = calBezirtPrePoints(currentTop, notePointxy, d2);
            float x2 = prePHPoint2.x - (noteBitmap.getWidth() / 2);
            float y2 = prePHPoint2.y - (noteBitmap.getHeight() / 2);
            PointF prePHPoint3 = calBezirtPrePoints(currentTop, notePointxy, d3);
            float x3 = prePHPoint3.x - (noteBitmap.getWidth() / 2);
            float y3 = prePHPoint3.y - (noteBitmap.getHeight() / 2);
            PointF prePHPoint4 = calBezirtPrePoints(currentTop, notePointxy, d4);
            float x4 = prePHPoint4.x - (noteBitmap.getWidth() / 2);
            float y4 = prePHPoint4.y - (noteBitmap.getHeight() / 2);
            paintNote.setAlpha(130);
            Matrix maxtix1 = new Matrix();
            maxtix1.postTranslate(x1, y1);
            maxtix1.postRotate(rotation, x1 + noteBitmap.getWidth() / 2, y1 + noteBitmap.getWidth() / 2);
            canvas.drawBitmap(noteBitmap, maxtix1, paintNote);
            paintNote.setAlpha(90);
            Matrix maxtix2 = new Matrix();
            maxtix2.postTranslate(x2, y2);
            maxtix2.postRotate(rotation, x2 + noteBitmap.getWidth() / 2, y2 + noteBitmap.getWidth() / 2);
            canvas.drawBitmap(noteBitmap, maxtix2, paintNote);
            paintNote.setAlpha(60);
            Matrix maxtix3 = new Matrix();
            maxtix3.postTranslate(x3, y3);
            maxtix3.postRotate(rotation, x3 + noteBitmap.getWidth() / 2, y3 + noteBitmap.getWidth() / 2);
            canvas.drawBitmap(noteBitmap, maxtix3, paintNote);
            paintNote.setAlpha(40);
            Matrix maxtix4 = new Matrix();
            maxtix4.postTranslate(x4, y4);
            maxtix4.postRotate(rotation, x4 + noteBitmap.getWidth() / 2, y4 + noteBitmap.getWidth() / 2);
            canvas.drawBitmap(noteBitmap, maxtix4, paintNote);
        }
        fragleTextList.clear();
        // Matches the save at the start; the animate pass restores its own save.
        canvas.restore();
    }

    /**
     * Decodes a drawable resource through the application instance and, for a positive width,
     * scales it to a width-by-width square with filtering. Returns null if decoding fails; a
     * non-positive width keeps the decoded size.
     */
    private Bitmap decodeNote(int id, int width) {
        Bitmap bitmap = BitmapFactory.decodeResource(App.instance.getResources(), id);
        if (bitmap != null) {
            if (width > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, width, true);
            }
        }
        return bitmap;
    }

    /**
     * Point on a curve over the one-row anchor array: the first anchor greater than x ends the
     * segment and the one before starts it, both at height y, with the control midway between
     * them. The control height comes from TouchTextUtil.getRandomCacheY for that anchor, less half
     * of y. Before the first anchor the segment starts 100 px left, with the control 50 px left.
     */
    private PointF calBezirtPrePoints(float y, float[] points, float x) {
        float progress = 0;
        PointF pointF = null;
        PointF start = null;
        PointF controlTop = null;
        PointF end = null;
        start = new PointF();
        end = new PointF();
        controlTop = new PointF();
        for (int i = 0; i < points.length; i++) {
            if (x < points[i]) {
                float cY = TouchTextUtil.getRandomCacheY(points[i], (int) y);
                float controlTopY = cY - (y / 2);
                int previous = i - 1;
                if (previous >= 0) {
                    start.set(points[previous], y);
                    controlTop.set(points[previous] + (points[i] - points[previous]) / 2, controlTopY);
                }
                else {
                    start.set(points[i] - 100, y);
                    controlTop.set(points[i] - 50, controlTopY);
                }
                end.set(points[i], y);
                // Fraction of the segment covered; anchors 20 and 60 with x 40 give 0.5.
                progress = (x - start.x) * 1.0f / (end.x - start.x);
                break;
            }
        }

        // If no anchor exceeds x, progress stays 0 and the three points keep their default
        // coordinates.
        pointF = MathUtils.calBezier(progress, start, controlTop, end);
        return pointF;
    }

    /**
     * Same idea over notePoints rows: the first row whose column 0 exceeds x closes the segment.
     * Column 0 gives the segment fraction on the end-to-end axis while column 1 gives the drawn x,
     * so the note follows the wrapped characters from one line to the next.
     */
    private PointF calBezirtPrePoints2(float[][] points, float x) {
        float progress = 0;
        PointF pointF = null;
        PointF start = null;
        PointF controlTop = null;
        PointF end = null;
        start = new PointF();
        end = new PointF();
        controlTop = new PointF();
        for (int i = 0; i < points.length; i++) {
            float toX = points[i][0];
            float toY = points[i][1];
            int front = i - 1;
            // front > 0 gives rows 0 and 1 a synthetic predecessor 50 px left at the same height,
            // so the lead-in row 0 never starts a segment.
            float froY = front > 0 ? points[front][1] : toY - 50;
            float froX = front > 0 ? points[front][0] : toX - 50;
            float height_top = points[i][2];
            float height_low = front > 0 ? points[front][2] : height_top;
            float height_interval = points[i][3];
            if (x < toX) {
                // Start and end take their x from column 1 and their y from column 2, the line
                // tops.
                start.set(froY, height_low);
                end.set(toY, height_top);
                float dstY = Math.max(toY, froY);
                float dstSly = Math.min(toY, froY);
                // Control sits midway in x between the two ends, at the target row's column 3, a
                // line height above its top.
                controlTop.set(dstSly + (dstY - dstSly)/2, height_interval);
                // Example: previous column 0 at 70, this one at 90, x 80 gives 0.5.
                progress = (x - froX) / (toX - froX);
                break;
            }

        }

        // If no row exceeds x, the points keep their default coordinates and progress stays 0.
        pointF = MathUtils.calBezier(progress, start, controlTop, end);
        return pointF;
    }

}
