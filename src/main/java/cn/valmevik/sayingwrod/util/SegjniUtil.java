/*
 * Keeps a process-wide handler flag and offers matting calls for single bitmaps. In this code the
 * matting steps return their argument unchanged, so both public matting calls hand back the same
 * object they received. createHandler sets the flag on first use and releaseHandler clears it.
 */
package cn.valmevik.sayingwrod.util;

import android.graphics.Bitmap;

public class SegjniUtil {

    /**
     * Static, so it is shared by all callers; only releaseHandler resets it.
     */
    private static boolean isCreateHandler = false;


    public static boolean isIsCreateHandler() {
        return isCreateHandler;
    }

    /**
     * 单张图片抠抠图，返回透明背景图
     * @param mOriginBitmap origin bitmap
     * @return 透明背景图
     **/
    public static final Bitmap mattingImg(Bitmap mOriginBitmap){
        // The bitmap check runs first, so createHandler is reached only for bitmaps that
        // BitmapUtil accepts. Either branch returns mOriginBitmap itself.
        if (BitmapUtil.isBitmapEnable(mOriginBitmap) && createHandler()) {
            return mattingSingleImg(mOriginBitmap);
        }
        return mOriginBitmap;
    }

    /**
     * 单张图片抠图，返回黑白背景图
     * @param mOriginBitmap origin bitmap
     * @return 黑白背景图
     **/
    public static final Bitmap mattingBlackAndWhiteImg(Bitmap mOriginBitmap){
        if (BitmapUtil.isBitmapEnable(mOriginBitmap) && createHandler()) {
            return mattingSingleBlackAndWhiteImg(mOriginBitmap);
        }
        return mOriginBitmap;
    }

    // 直接返回原图
    public static final Bitmap mattingSingleBlackAndWhiteImg(Bitmap originalBitmap) {
        return originalBitmap;
    }

    // 直接返回原图
    public static final Bitmap mattingSingleImg(Bitmap originalBitmap) {
        return originalBitmap;
    }

    /**
     * 标记抠图句柄已创建
     * @return true创建 false未创建
     */
    public static boolean createHandler() {
        // Always returns true: either the flag was already set, or it is set now.
        boolean result = isCreateHandler;
        if(!result){
            // 创建handler
            result = true;
            isCreateHandler = result;
        }
        return result;
    }

    /**
     * 释放抠图句柄
     */
    public static void releaseHandler() {
        // Clearing the flag sends the next createHandler call through its creation branch again.
        if (isCreateHandler) {
            isCreateHandler = false;
        }
    }


}
