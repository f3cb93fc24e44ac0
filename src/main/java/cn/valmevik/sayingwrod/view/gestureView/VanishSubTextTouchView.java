/*
 * Draws the current subtitle and makes it vanish as the sentence plays. The already elapsed part
 * of the rendered bitmap is erased, and particles sampled from it are drawn in its place.
 * drawHorizontal erases from the left by the elapsed width fraction; drawVertical stacks one
 * character per row and erases from the top. Both build the particle grid once per text, caching
 * it in particles keyed by tempStr, and rebuild it when the text changes. Only particles whose
 * column or row the erase edge has passed are moved and drawn, each via Particle using
 * refreshInterval and the shared interpolator.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.partical.Particle;

import java.util.ArrayList;
import java.util.List;

/**
 * 消失字
 */
public class VanishSubTextTouchView extends BaseSubTextTouchBehavior {

    /**
     * Text the cached particles were sampled from; comparing against it decides when to rebuild
     * the grid.
     */
    private String tempStr = "";
    private int refreshInterval = 0;
    private List<Particle> particles = new ArrayList<>();
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Frame interval in milliseconds, e.g. 25 fps gives 40.
     */
    public VanishSubTextTouchView(float fps) {
        this.refreshInterval = (int) (1000f / fps);
    }

    @Override
    public Bitmap drawHorizontal(long currentPosition, long allTimeLong,float shadowThinkNess) {

        SentenceText sentenceText = getCurrentSub(currentPosition, allTimeLong);
        if (sentenceText != null && !TextUtils.isEmpty(sentenceText.getContent())) {
            String txt = sentenceText.getContent().trim();
            if (!TextUtils.isEmpty(txt)) {
                TextPaint fontPaint = getSubPaint(sentenceText,shadowThinkNess);
                TextPaint sdPaint = getShadowPaint(sentenceText,shadowThinkNess);

                StaticLayout fsl = getStaticLayout(txt, fontPaint, (int) (drawWidth * shadowThinkNess));
                StaticLayout ssl = getStaticLayout(txt, sdPaint, (int) (drawWidth * shadowThinkNess));
                LinearGradient lg = new LinearGradient(getHorizantolPadding(), getVerticalPadding(), getHorizantolPadding(), ssl.getHeight() - getVerticalPadding(), sentenceText.getTextColors(), null, Shader.TileMode.CLAMP); //设置文本渐变
                fontPaint.setShader(lg);

                float orignalwidth = sdPaint.measureText(txt);//原字符宽度
                boolean isSingleLine = orignalwidth <= ssl.getWidth();
                //最终输出bitmap的宽度，高度，与阴影画笔偏移量x，y
                int bitmap_w = isSingleLine ? (int) (getHorizantolPadding() * 2 + orignalwidth) : ssl.getWidth() + getHorizantolPadding() * 2;
                int bitmap_h = ssl.getHeight() + getVerticalPadding() * 2;
                int offset_x = isSingleLine ? (int) (orignalwidth / 2 - ssl.getWidth() / 2 + getHorizantolPadding()) : getHorizantolPadding();
                int offset_y = getVerticalPadding();

                Bitmap bitmap = Bitmap.createBitmap(bitmap_w, bitmap_h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(offset_x, offset_y);
                canvas.save();
                // These hooks are empty in this class, so nothing is added around the layout
                // drawing.
                beforDraw(canvas, currentPosition, sentenceText, fontPaint, sdPaint, fsl, ssl);
                ssl.draw(canvas);
                fsl.draw(canvas);
                afterDraw(canvas, currentPosition, sentenceText, fontPaint, sdPaint, fsl, ssl);
                canvas.restore();
                if (BitmapUtil.isBitmapEnable(bitmap)) {
                    float percent = (currentPosition * 1.0f - sentenceText.getStartTime()) / (sentenceText.getEndTime() - sentenceText.getStartTime());
                    Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas tempCanvas = new Canvas(tempBitmap);
                    //画上原视图
                    Rect srcRect = new Rect((int) (bitmap.getWidth() * 1.0f * percent), 0, bitmap.getWidth(), bitmap.getHeight());
                    Rect dstRect = new Rect((int) (bitmap.getWidth() * 1.0f * percent), 0, bitmap.getWidth(), bitmap.getHeight());
                    tempCanvas.drawBitmap(bitmap, srcRect, dstRect, null);
                    //画上原视图的点阵
                    if (!android.text.TextUtils.equals(tempStr, txt) && particles != null) {
                        particles.clear();
                        particles = null;
                    }
                    if (particles == null || particles.size() == 0) {
                        // Particles are sampled before the source bitmap is recycled; each stores
                        // its pixel colour, so it is not needed afterwards.
                        particles = spitToPoint(bitmap, 0, 0);
                    }
                    tempStr = txt;
                    Paint p = new Paint();
                    p.setStrokeWidth(2);
                    for (Particle point : particles) {
                        // A particle appears once the cut has passed its column: x = 80 in a 400
                        // px bitmap has widthPercent 0.2 and shows once percent exceeds 0.2.
                        if (percent > point.widthPercent) {
                            p.setColor(point.color);
                            // Particle.calcPosition moves the point from the current percent, the
                            // two fractions, the frame interval and the interpolator; the returned
                            // x and y are drawn as a 2 px point.
                            point.calcPosition(percent, 1f / 2f, 1f / 4f, refreshInterval, interpolator);
                            tempCanvas.drawPoint(point.getX(), point.getY(), p);
                        }
                    }
                    // The full-text bitmap is released; only the composed tempBitmap is returned.
                    BitmapUtil.recycleBitmap(bitmap);
                    return tempBitmap;
                }
            }
        }
        return null;
    }

    @Override
    public Bitmap drawVertical(long currentPosition, long allTimeLong,float shadowThinkNess) {
        SentenceText sentenceText = getCurrentSub(currentPosition, allTimeLong);//获取当前字幕

        if (sentenceText != null && !android.text.TextUtils.isEmpty(sentenceText.getContent())) {//只对有效字幕进行处理
            String txt = sentenceText.getContent();
            int charCount = txt.length();
            char[] c = new char[txt.length()];
            txt.getChars(0, txt.length(), c, 0);
            if (c.length > 0) {
                float percent = (currentPosition * 1.0f - sentenceText.getStartTime()) / (sentenceText.getEndTime() - sentenceText.getStartTime());

                TextPaint tp = getSubPaint(sentenceText,shadowThinkNess);
                TextPaint sdtp = getShadowPaint(sentenceText,shadowThinkNess);
                // Cells are textsize × 1.2 square with a quarter-size padding: textsize 50 gives
                // padding 12 and cell 60, so three characters need an 84 × 204 bitmap.
                int textsize = getTextSize(sentenceText,shadowThinkNess);
                int padding = textsize / 4;
                int width = (int) (textsize + textsize / 5.0f);

                Bitmap bitmap = Bitmap.createBitmap(width + padding * 2, charCount * width + padding * 2, Bitmap.Config.ARGB_8888);


                Canvas canvas = new Canvas(bitmap);
                int top = padding;
                for (int i = 0, len = c.length; i < len; i++) {
                    float chWidth = tp.measureText(String.valueOf(c[i]));
                    // Each character is centred horizontally and placed on a baseline one text
                    // size below its cell top.
                    int xPosition = (int) (bitmap.getWidth() / 2 - chWidth / 2);
                    float baseline = top + textsize;
                    canvas.drawText(String.valueOf(c[i]), xPosition, baseline, sdtp);
                    // The gradient spans from this cell's top to the next, and top += width inside
                    // the call advances top to the next cell for the following character.
                    LinearGradient lg = new LinearGradient(xPosition, top, xPosition + bitmap.getWidth(), top += width, sentenceText.getTextColors(), null, Shader.TileMode.CLAMP); //设置文本渐变
                    tp.setShader(lg);
                    canvas.drawText(String.valueOf(c[i]), xPosition, baseline, tp);
                }
                if (bitmap != null) {

                    // The output bitmap adds another padding on every side around the stacked
                    // characters.
                    Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth() + padding * 2, bitmap.getHeight() + padding * 2, Bitmap.Config.ARGB_8888);
                    Canvas tempCanvas = new Canvas(tempBitmap);

                    // Cut row for the erase: with padding 12, height 204 and 50% elapsed, location
                    // = 12 + 102 = 114.
                    int location = (int) (padding + bitmap.getHeight() * percent);

                    //画上原视图
                    Rect srcRect = new Rect(0, location, bitmap.getWidth(), bitmap.getHeight());
                    // The destination is the source rows shifted by padding in x and y with equal
                    // height, so the rows below the cut are copied unscaled and the area above
                    // stays empty.
                    Rect dstRect = new Rect(padding, location + padding, tempBitmap.getWidth() - padding, tempBitmap.getHeight() - padding);
                    tempCanvas.drawBitmap(bitmap, srcRect, dstRect, null);

                    //画上原视图的点阵
                    if (!android.text.TextUtils.equals(tempStr, txt) && particles != null) {
                        particles.clear();
                        particles = null;
                    }
                    if (particles == null || particles.size() == 0) {
                        // The vertical grid stores each particle's row fraction, so particles
                        // appear top to bottom as percent grows.
                        particles = spitToVerPoint(bitmap, 0, 0);
                    }
                    tempStr = txt;
                    Paint p = new Paint();
                    p.setStrokeWidth(2);
                    for (Particle point : particles) {
                        if (percent > point.widthPercent) {
                            p.setColor(point.color);
                            // Same motion step as the horizontal path but with the two fractions
                            // swapped.
                            point.calcVerticalPosition(percent, 1f / 4f, 1f / 2f, refreshInterval, interpolator);
                            tempCanvas.drawPoint(point.getX(), point.getY(), p);
                        }
                    }
                    BitmapUtil.recycleBitmap(bitmap);
                    return tempBitmap;
                }
            }
        } else {
            // With no subtitle the stored text is cleared, so the next non-empty text differs from
            // it and the particle grid is rebuilt.
            tempStr = "";
        }
        return null;
    }

    /**
     * Draws txt on one line in a bitmap of the given size: shadow first, then text, both on a
     * baseline of text size plus padding.
     */
    private Bitmap drawJustText(String txt, final int width, int height, int padding, Paint tp, Paint sdtp) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(txt, padding, tp.getTextSize() + padding, sdtp);
        canvas.drawText(txt, padding, tp.getTextSize() + padding, tp);
        return bitmap;
    }

    /**
     * Samples every 4th pixel in both directions, column by column; each particle keeps its
     * position, colour and x / width fraction. A 400 × 80 bitmap gives 100 × 20 = 2000 particles,
     * and x = 200 gets 0.5.
     */
    private List<Particle> spitToPoint(Bitmap bitmap, float xOffset, float yOffset) {
        List<Particle> points = new ArrayList<>();
        for (int x = 0; x < bitmap.getWidth(); x += 4) {
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                points.add(new Particle(xOffset + x, yOffset + y, bitmap.getPixel(x, y), x * 1f / bitmap.getWidth()));
            }
        }
        return points;
    }

    /**
     * Same 4-pixel sampling done row by row, storing y / height as the fraction that decides when
     * the particle appears.
     */
    private List<Particle> spitToVerPoint(Bitmap bitmap, float xoffset, float yoffset) {
        List<Particle> points = new ArrayList<>();
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                points.add(new Particle(x + xoffset, yoffset + y, bitmap.getPixel(x, y), y * 1f / bitmap.getHeight()));
            }
        }
        return points;
    }

    @Override
    protected void beforDraw(Canvas canvas, long currentPosition, SentenceText sub, TextPaint fontPaint, TextPaint sdPaint, StaticLayout fsl, StaticLayout ssl) {

    }

    @Override
    protected void afterDraw(Canvas canvas, long currentPosition, SentenceText sub, TextPaint fontPaint, TextPaint sdPaint, StaticLayout fsl, StaticLayout ssl) {

    }
}
