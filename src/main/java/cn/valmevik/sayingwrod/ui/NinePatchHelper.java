/*
 * Builds stretchable nine-patch images from a chat-bubble bitmap by choosing one stretch column
 * and one stretch row from the bitmap's own size. Each method creates a NinePatchBuilder over the
 * bitmap and gives it a column offset and a row offset, each with the value 1. Two methods return
 * a NinePatch, through buildNinePatch, and two return a NinePatchDrawable, through build. The LEFT
 * bubble type moves the column right of centre, and any other type moves it left.
 */
package cn.valmevik.sayingwrod.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;

import cn.valmevik.sayingwrod.util.NinePatchBuilder;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;

public class NinePatchHelper {

    /**
     * Used as a divisor, not a pixel count. For a bitmap 200 px wide, the arrow offset is 200 / 10
     * = 20 px.
     */
    private static int ARROW_WIDTH = 10;//图片最左边到箭头占宽度的十分之一

    public static NinePatch getNinePatch(Context context, ChatVideoItemBean bean, Bitmap contentBg, float mScaleAbs) {

        if(contentBg==null) return null;
        // Integer division rounds down. For example, width 205 gives centre 102 and arrow offset
        // 20.
        int mCenterWidth = contentBg.getWidth() / 2;
        // The row sits two thirds of the way down. For a height of 90 it is 90 * 2 / 3 = 60,
        // because the multiply happens before the divide.
        int mCenterHeight = contentBg.getHeight() * 2 / 3;

        int arrowWidth = contentBg.getWidth() / ARROW_WIDTH;

        NinePatchBuilder builder = new NinePatchBuilder(context.getResources(), contentBg);
        if (bean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            // Worked case for a 200 x 90 bitmap: LEFT gives column 100 + 20 = 120; any other type
            // gives 100 - 20 = 80. The row is 60 in both cases.
            builder.addXRegion(mCenterWidth + arrowWidth, 1);
        } else {
            builder.addXRegion(mCenterWidth - arrowWidth, 1);
        }
        builder.addYRegion(mCenterHeight, 1);
        return builder.buildNinePatch();
    }

    /**
     * The caller supplies the offsets directly, so the result does not depend on bubble type or
     * bitmap size.
     */
    public static NinePatch getNinePatch(Context context, Bitmap contentBg, int leftWidth, int upHeight, float mScaleAbs) {

        NinePatchBuilder builder = new NinePatchBuilder(context.getResources(), contentBg);
        builder.addXRegion(leftWidth, 1);
        builder.addYRegion(upHeight, 1);
        return builder.buildNinePatch();
    }

    /**
     * 获取气泡的NinePatchDrawable，因为刚被气泡不能缩放（角是基本不动的）中间纯色的那一块，基本上计算线的位置就是中间线的位置
     */
    public static NinePatchDrawable getNinePatchDrawable(Context context, ChatVideoItemBean bean, Bitmap contentBg, float mScaleAbs) {
        if (contentBg == null) return null;
        int mCenterWidth = contentBg.getWidth() / 2;

        int arrowWidth = contentBg.getWidth() / ARROW_WIDTH;
        int mCenterHeight = contentBg.getHeight() *2/3;

        NinePatchBuilder builder = new NinePatchBuilder(context.getResources(), contentBg);
        if (bean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            builder.addXRegion(mCenterWidth + arrowWidth, 1);
        } else {
            builder.addXRegion(mCenterWidth - arrowWidth, 1);
        }
        builder.addYRegion(mCenterHeight, 1);
        return builder.build();
    }

    /**
     * 获取气泡的NinePatchDrawable，因为刚被气泡不能缩放（角是基本不动的）中间纯色的那一块，基本上计算线的位置就是中间线的位置
     */
    public static NinePatchDrawable getNinePatchDrawable(Context context,Bitmap contentBg, float mScaleAbs) {
        if (contentBg == null) return null;
        int mCenterWidth = contentBg.getWidth() / 2;

        int arrowWidth = contentBg.getWidth() / ARROW_WIDTH;
        int mCenterHeight = contentBg.getHeight() *2/3;

        NinePatchBuilder builder = new NinePatchBuilder(context.getResources(), contentBg);
        // With no bubble type, the column is always shifted right, as in the LEFT case of the
        // overload above.
        builder.addXRegion(mCenterWidth + arrowWidth, 1);
        builder.addYRegion(mCenterHeight, 1);
        return builder.build();
    }

    /**
     * 获取经过设计图转换的具体数值
     */
    private static float getDimension(Context context, int dimensionId, float mScaleAbs) {
        // Multiplies the resource dimension, already converted to pixels by getDimension, by the
        // given scale.
        return context.getResources().getDimension(dimensionId) * mScaleAbs;
    }
}
