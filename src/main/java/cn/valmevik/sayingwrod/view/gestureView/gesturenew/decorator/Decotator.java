package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 所有文字效果的基类
 */
public abstract class Decotator<T extends SentenceText> {
    /**
     * @param canvas        画布
     * @param debugPain     画笔
     * @param rectF         绘制该行歌词的矩形
     * @param currentWord   当前歌词
     */
    public void onDraw(Canvas canvas, Paint debugPain, RectF rectF, T currentWord, TextStyleBean textStyle, MeasureInfo measureInfo, long currentTime,float currentSize,float fontScale,float degrees,PointF pointF,boolean btext) {
    }
    /**
     * 将 Decorator 装饰到新的 Decorator 中（装饰器模式）
     */
    public abstract void  setDecorator(Decotator<T> myDecotator);


}
