/*
 * Base decorator that wraps another Decotator and forwards each draw call to it with the same
 * arguments, so decorators can be stacked and a subclass can draw before or after the inner one.
 * It also gives subclasses a per-char test that they use to treat surrogate halves as emoji.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 抽象加强类
 * 持有被装饰的Decotator对象，默认把绘制交给它。
 */
public abstract class AbstractDecorator<T extends SentenceText> extends Decotator<T> {

    /**
     * 维持一个对抽象构件类型对象的引用
     */
    protected Decotator<T> decotator;

    /**
     * 通过构造方法传入抽象构件类型对象
     * @param decotator
     */
    protected AbstractDecorator(Decotator<T> decotator) {
        // The wrapped object may be null; onDraw then draws nothing at this level.
        this.decotator = decotator;
    }

    /**
     * Swaps the inner decorator after construction; later onDraw calls forward to the new one.
     */
    @Override
    public void setDecorator(Decotator<T> decotator) {
        this.decotator = decotator;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF marginRect, T sentenceText, TextStyleBean textStyleBean, MeasureInfo measureInfo,
                       long progress, float rotationAngle, float textSize, float offsetX, PointF points, boolean isVertical) {
        // A null inner decorator turns the forward into a no-op instead of throwing.
        if (this.decotator != null) {
            this.decotator.onDraw(canvas, paint, marginRect, sentenceText, textStyleBean, measureInfo, progress, rotationAngle, textSize, offsetX, points, isVertical);
        }
    }

    /**
     * 单个字符串是否是Emoji表情
     *
     * @param codePoint 字符
     * @return boolean
     */
    protected boolean isEmojiCharacter(char codePoint) {
        // 只能判断当前char是否是emoji表情,当前的string数组中只要有一个char是emoji就需要把这组判定为emoji
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }
}
