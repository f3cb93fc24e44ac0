/*
 * Declares a multi-line text container that is given a list of items. At each playback position
 * within a duration, it reports the current sentence and its index and returns the bitmap for that
 * moment, in either vertical or horizontal layout. Default methods make draw width, measured
 * height and text style optional for implementers.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;

import java.util.List;

//多行容器类 单行个字的控制应该归他管  对外就一个bitmap
public interface TextTouchBehavior<T> {

    void setDatas(List<T> datas);

    //获取当前执行的进度项进度
    SentenceText getCurrentSub(long position, long duration);

    //获取当前执行的进度位置
    int getCurrentSubPos(long position, long duration);

    //用来实时更新 字控件的内容 这里返回bit 用于之后的粘贴到 画布上
    Bitmap onProgress(long position, long duration);

    Bitmap onProgress(long position, long duration, float offset);

    //竖屏
    Bitmap drawVertical(long position, long duration, float textHeight);

    //横屏
    Bitmap drawHorizontal(long position, long duration, float textHeight);


    default void setDrawWidth(int width) {
    }

    default int getMeasureHeight() {
        return 0;
    }

    default TextStyleBean getTextStyle() {
        return null;
    }

    default void setTextStyle(TextStyleBean bean) {
    }
}
