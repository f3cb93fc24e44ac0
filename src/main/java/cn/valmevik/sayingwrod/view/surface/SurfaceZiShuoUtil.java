/*
 * Finds the integer text size at which a string's measured bounds width fits a target width. It
 * grows the size one step at a time from zero until the text is at least as wide as the target,
 * then shrinks it until the text is no wider. One variant subtracts a fixed amount chosen by
 * string length, plus a random 0–9; another returns the fitted size as is; a third jitters a size
 * already stored on a sentence. Each call builds its own Paint, so calls share no state.
 */
package cn.valmevik.sayingwrod.view.surface;

import android.graphics.Paint;
import android.graphics.Rect;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.util.Random;

public class SurfaceZiShuoUtil {
    /**
     * 根据宽度获取字号   字数越少需要减去的固定值越大（10，150，320），再减去一个随机值
     */
    public static int getTextSize(String satrtString,float with) {
        Paint paint=new Paint();
        int i = 0;
        float textWith = 0;
        float textHeight;
        // An empty string would measure width 0 forever, so the isEmpty check stops the loop at
        // size 0. A target width of zero or less skips the loop entirely.
        while (with > textWith && !satrtString.isEmpty()) {  //目标宽度大于文本宽度时，增大字体大小
            i++;
            paint.setTextSize(i);
            Rect rect = new Rect();
            String str = satrtString;
            paint.getTextBounds(str,0,str.length(),rect);
            textHeight= rect.height();   //获取文本的高度值
            textWith = rect.width();
        }
        // The first loop overshoots by one step or more. For example, with target 100, if size 21
        // measures 103, this loop drops to 20, which measures at most 100.
        while (with < textWith) {  //目标宽度小于文本宽度时，减小字号
            i--;
            paint.setTextSize(i);
            Rect rect = new Rect();
            String str = satrtString;
            paint.getTextBounds(str,0,str.length(),rect);
            textHeight= rect.height();
            textWith = rect.width();
        }

        // Shorter strings lose more. For a single character fitted at 400, the result lands
        // between 71 and 80.
        if (satrtString.length() == 3) {
            return i - 10 - new Random().nextInt(10);
        } else if (satrtString.length() == 2) {
            return i - 150 - new Random().nextInt(10);
        } else if (satrtString.length() == 1) {
            return i  - 320 - new Random().nextInt(10);
        }else{
            return i - new Random().nextInt(10);
        }
    }



    /**
     * 根据宽度获取字号
     */
    public static int getTextSizeAbs(String satrtString,float with) {
        Paint paint=new Paint();
        int i = 0;
        float textWith = 0;
        float textHeight;
        while (with > textWith && !satrtString.isEmpty()) {  //目标宽度大于文本宽度时，增大字体大小
            i++;
            paint.setTextSize(i);
            Rect rect = new Rect();
            String str = satrtString;
            paint.getTextBounds(str,0,str.length(),rect);
            textHeight= rect.height();   //获取文本的高度值
            textWith = rect.width();
        }
        while (with < textWith) {  //目标宽度小于文本宽度时，减小字号
            i--;
            paint.setTextSize(i);
            Rect rect = new Rect();
            String str = satrtString;
            paint.getTextBounds(str,0,str.length(),rect);
            textHeight= rect.height();
            textWith = rect.width();
        }
        return i;
    }

    public static int getTextSizeRandom(SentenceText sentenceText){
        // nextInt(10) yields 0 to 9, so the result is the stored size minus that amount.
        return sentenceText.getTextSize() - new Random().nextInt(10);
    }
}
