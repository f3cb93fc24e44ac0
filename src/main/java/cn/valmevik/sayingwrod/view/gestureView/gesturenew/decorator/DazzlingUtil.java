/*
 * Builds animated gradient shaders for text whose colour orientation is 4, and moves them a little
 * on every call so that repeated redraws make the colours flow. getDazzlingShader checks the
 * word's colours and orientation, then passes the word's dazzling type to getDazzlingEnternal.
 * That method builds a linear or sweep gradient and offsets it through one shared Matrix. The
 * offset comes from a single counter, which all types and all callers of the lazily created shared
 * instance move forward or back.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

/**
 * 渐变流光公用类
 */
public class DazzlingUtil {


    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static DazzlingUtil instance;


    /**
     * Created once on first use and reused, with a new translate or rotate written to it on each
     * call.
     */
    private Matrix shaderMatrx=null;
    /**
     * Running animation offset shared by every type: types 1, 2, 3 and 6 add to it and types 4, 5
     * and 7 subtract from it, so changing type continues from the current value.
     */
    private int dazzlingCacheTranslate=0;

    public static DazzlingUtil getInstance() {
        if (instance==null){
            instance=new DazzlingUtil();
        }
        return instance;
    }

    /**
     * 获取渐变流光色值
     */

    public  <T extends SentenceText> Shader getDazzlingShader(T currentWord, float dazzlingWidth, float mTranslateXOrY, float displayWidth, float mTextSize){

        // Returns null when the word is null, has no colours, or its orientation is not 4, so
        // callers must handle a missing shader.
        if (currentWord != null && currentWord.getTextColors() != null && currentWord.getTextColors().length > 0 && currentWord.getTextColorOriration() == 4) {
            return  getDazzlingEnternal(currentWord.getDazzlingType(), currentWord.getTextColors(), dazzlingWidth, mTranslateXOrY, displayWidth, mTextSize);
        } else {
            return null;
        }
    }


    /**
     * 获取不同方向，不同样式的渐变
     *
     * @param type         渐变方向和样式
     * @param displayWidth 绘制宽度
     * @param mTextSize    绘制高度
     */
    public <T extends SentenceText> Shader getDazzlingEnternal(int type, int[] colors, float dazzlingWidth, float mTranslateXOrY, float displayWidth, float mTextSize) {
        // Any type outside 1 to 7 reaches the end unchanged and returns null, and the counter does
        // not move.
        Shader shader = null;
        //从左到右
        if (type == 1) {
            // The horizontal band is displayWidth wide and centred on dazzlingWidth; REPEAT tiling
            // keeps the text covered after the band is shifted.
            shader = new LinearGradient(dazzlingWidth - displayWidth / 2, mTranslateXOrY, dazzlingWidth + displayWidth / 2, mTranslateXOrY, colors, null, Shader.TileMode.REPEAT);
            if (shaderMatrx==null){
                shaderMatrx=new Matrix();
            }
            dazzlingCacheTranslate+=5;
            // Wraps the shift to within displayWidth, e.g. a counter of 305 with displayWidth 300
            // gives a 5-pixel shift.
            shaderMatrx.setTranslate(dazzlingCacheTranslate % displayWidth, 0);
            shader.setLocalMatrix(shaderMatrx);
        } else if (type == 4) {
            shader = new LinearGradient(dazzlingWidth - displayWidth / 2, mTranslateXOrY, dazzlingWidth + displayWidth / 2, mTranslateXOrY, colors, null, Shader.TileMode.REPEAT);
            if (shaderMatrx==null){
                shaderMatrx=new Matrix();
            }
            // Steps the other way; Java's remainder keeps the counter's sign, so -305 % 300 gives
            // -5 and the colours move left.
            dazzlingCacheTranslate-=5;
            shaderMatrx.setTranslate(dazzlingCacheTranslate % displayWidth, 0);
            shader.setLocalMatrix(shaderMatrx);
        } else if (type == 2) {
            // Vertical band spanning mTextSize, centred on mTranslateXOrY.
            shader = new LinearGradient(dazzlingWidth , mTranslateXOrY-mTextSize/2,dazzlingWidth , mTranslateXOrY +mTextSize/2, colors, null, Shader.TileMode.REPEAT);
            if (shaderMatrx==null){
                shaderMatrx=new Matrix();
            }
            // Moves 2 per call and wraps at the text size, e.g. size 40 and counter 42 give a
            // 2-pixel downward shift.
            dazzlingCacheTranslate+=2;
            shaderMatrx.setTranslate(0, dazzlingCacheTranslate % mTextSize);
            shader.setLocalMatrix(shaderMatrx);
        } else if (type == 5) {
            shader = new LinearGradient(dazzlingWidth, mTranslateXOrY - mTextSize / 2, dazzlingWidth, mTranslateXOrY + mTextSize / 2, colors, null, Shader.TileMode.REPEAT);
            if (shaderMatrx==null){
                shaderMatrx=new Matrix();
            }
            // Same vertical band, moving upward.
            dazzlingCacheTranslate-=2;
            shaderMatrx.setTranslate(0, dazzlingCacheTranslate % mTextSize);
            shader.setLocalMatrix(shaderMatrx);
        }
        //从右上到左下
        else if (type == 3) {
            // Diagonal band over the full width and text height, but it is only shifted along x.
            shader = new LinearGradient(dazzlingWidth - displayWidth / 2, mTranslateXOrY - mTextSize / 2, dazzlingWidth + displayWidth / 2, mTranslateXOrY + mTextSize / 2, colors, null, Shader.TileMode.REPEAT);
            if (shaderMatrx==null){
                shaderMatrx=new Matrix();
            }
            dazzlingCacheTranslate+=5;
            shaderMatrx.setTranslate(dazzlingCacheTranslate % displayWidth, 0);
            shader.setLocalMatrix(shaderMatrx);
        }
        //中心点顺时针
        else if (type == 6) {
            // Sweeps around the point (dazzlingWidth, mTranslateXOrY); a sweep gradient takes no
            // tile mode.
            shader = new SweepGradient(dazzlingWidth , mTranslateXOrY , colors, null);
            if (shaderMatrx==null){
                shaderMatrx=new Matrix();
            }
            dazzlingCacheTranslate+=5;
            // The counter is used as degrees, e.g. 365 becomes a 5-degree clockwise turn about the
            // centre.
            shaderMatrx.setRotate(dazzlingCacheTranslate % 360, dazzlingWidth , mTranslateXOrY );
            shader.setLocalMatrix(shaderMatrx);
        }
        //中心点逆时针
        else if (type == 7) {
            shader = new SweepGradient(dazzlingWidth, mTranslateXOrY, colors, null);
            if (shaderMatrx==null){
                shaderMatrx=new Matrix();
            }
            dazzlingCacheTranslate-=5;
            // The counter falls by 5, so the result turns the other way about the same centre.
            shaderMatrx.setRotate(dazzlingCacheTranslate % 360, dazzlingWidth, mTranslateXOrY );
            shader.setLocalMatrix(shaderMatrx);
        }
        return shader;
    }


}
