/*
 * Turns images into edge outlines and point grids, resizes bitmaps, and places brush-tip images.
 * obtainSobel can first make a grayscale copy, then computes a gradient magnitude for every pixel.
 * It keeps a pixel's colour only where that gradient is above 6% of the image maximum, and paints
 * every other pixel white. obtainPointArray then marks each non-white interior pixel as true and
 * records how many there were in the shared static canDrawPoint. The resize and rotate helpers
 * recycle their input unless it is the bitmap they return, so callers must use the returned bitmap
 * from then on.
 */
package cn.valmevik.sayingwrod.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

public class SobelUtil {
    /**
     * Holds the number of true cells from the most recent obtainPointArray call. It is reset to 0
     * at the start of each non-null call and is shared by all callers.
     */
    public static int canDrawPoint = 0; //可描绘点位

    /**
     * 获取Bitmap对应的点位，true为线条，false无线条
     *
     * @param bitmap
     * @return 点位数值
     */
    public static boolean[][] obtainPointArray(Bitmap bitmap) {
        // A null bitmap returns null before the counter is reset, so canDrawPoint keeps the
        // previous call's value.
        if (bitmap == null) {
            return null;
        }
        canDrawPoint = 0; //初始化可描绘点位
        int imageW = bitmap.getWidth();
        int imageH = bitmap.getHeight();
        // The array is indexed [x][y]. Cells on the outer border are never visited, so they keep
        // Java's default false.
        boolean[][] res = new boolean[imageW][imageH];
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The loops start at 1 and stop before w - 1 and h - 1. A 4x3 bitmap therefore tests only
        // (1,1) and (2,1), and a bitmap 2 pixels wide or tall yields no true cells and a count of
        // 0.
        for (int x = 1; x < w - 1; x++) {
            for (int y = 1; y < h - 1; y++) {
                // This is an exact int comparison with opaque white. Any other value counts as a
                // line, including near-white and fully transparent pixels.
                if (bitmap.getPixel(x, y) != Color.WHITE) {
                    res[x][y] = true;
                    canDrawPoint++; //可描绘点位+1
                } else {
                    res[x][y] = false;
                }
            }
        }
        return res;
    }

    /**
     * 缩放Bitmap
     *
     * @param bm
     * @param scale
     * @return
     */
    public static Bitmap saleBitmap(Bitmap bm, float scale) {
        // Returns null for a null or recycled input. On success the input is recycled unless it is
        // itself returned, so callers must switch to the returned bitmap.
        if (bm != null && !bm.isRecycled()) {
            Matrix matrix = new Matrix();
            // The same factor is used on both axes, so 200x100 at scale 0.5 becomes 100x50.
            matrix.postScale(scale, scale);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inMutable = true;
            // The last argument, filter = true, smooths the result while it is resampled. This
            // call may return the source object itself.
            Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            //回收bitmap，不再需要，释放内存
            if (resizeBmp != bm) {
                bm.recycle();
            }
            return resizeBmp;
        }
        return null;
    }

    /**
     * Rotates, then scales, and recycles the input unless it is itself returned. The output size
     * is the bounding box of the result: 100x50 rotated 90 degrees at size 2 gives 100x200.
     */
    public static Bitmap createSpecifySize(Bitmap oldBitmap, float newSize, float degrees) {
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            Matrix matrix = new Matrix();
            matrix.preRotate(degrees);
            matrix.postScale(newSize, newSize);
            Bitmap bm = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
            //回收bitmap，不再需要，释放内存
            if (bm != oldBitmap) {
                oldBitmap.recycle();
            }
            return bm;
        }
        return null;
    }

    /**
     * 提取Bitmap的边线
     *
     * @param bitmap 原始图片
     * @param isFill 是否为填充
     * @return 仅有边线的图片
     */
    public static Bitmap obtainSobel(Bitmap bitmap, boolean isFill) {
        // With isFill the input is recycled after its grayscale copy is drawn. Without isFill the
        // input is read directly and left unrecycled.
        Bitmap eleBitmap = null;
        //如果bitmap是填充形式，存为灰度图片
        if (bitmap != null) {
            if (isFill) {
                Bitmap grayBitmap = obtainGrayscale(bitmap);
                bitmap.recycle();
                eleBitmap = grayBitmap;
            } else {
                eleBitmap = bitmap;
            }
        }

        // This check also catches an already recycled input on the non-fill path.
        if (eleBitmap == null || eleBitmap.isRecycled()) {
            return null;
        }

        int width = eleBitmap.getWidth();
        int height = eleBitmap.getHeight();


        //存储原始图片像素
        int[] pixels = new int[width * height];
        // All three arrays are flattened row by row, so pixel (i, j) is at index j * width + i.
        double[] gradients = new double[width * height];//每个点梯度
        int[] endPixels = new int[width * height];//索贝尔算法得到的像素值
        eleBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        //梯度最大值
        double maxGradient = Double.MIN_VALUE;
        //像素梯度计算
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // The gradients are computed from the packed ARGB int of each neighbour, read
                // through getPixel, and not from a separate brightness value.
                double gradientX = getGx(i, j, eleBitmap);
                double gradientY = getGy(i, j, eleBitmap);
                gradients[j * width + i] = Math.sqrt(gradientX * gradientX + gradientY * gradientY);

                if (gradients[j * width + i] > maxGradient) {
                    maxGradient = gradients[j * width + i];
                }
            }
        }
        //梯度阈值取最大梯度的6%，高于阈值的点保留原像素，其余为白色
        double base = maxGradient * 0.06;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (gradients[j * width + i] > base) {
                    // A kept pixel takes its colour from pixels, which is the grayscale copy when
                    // isFill is true. It is not forced to black.
                    endPixels[j * width + i] = pixels[j * width + i];
                } else {
                    endPixels[j * width + i] = Color.WHITE;
                }
            }
        }

        // The result is a new ARGB_8888 bitmap built from endPixels, separate from both the input
        // and the grayscale copy.
        eleBitmap = Bitmap.createBitmap(endPixels, width, height, Bitmap.Config.ARGB_8888);

        return eleBitmap;
    }

    /**
     * 获取并设置比例指定大小的bitmap
     *
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public static Bitmap obtainRatioBitmap(Bitmap bitmap, int width, int height) {
        // The bitmap is encoded as PNG bytes and then recycled, so the caller's reference is no
        // longer usable. ImageUtils.getBitmap decodes the bytes at the requested width and height.
        byte[] bitmaps = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return ImageUtils.getBitmap(bitmaps, 0, width, height);
    }

    /**
     * 获取合适的inSampleSize
     *
     * @param options
     * @param width  要求的图片的宽
     * @param height 要求的图片的高
     * @return
     */
    private static int obtainSampleSize(BitmapFactory.Options options, int width, int height) {
        //原始宽高
        int ow = options.outWidth;
        int oh = options.outHeight;

        int sampleSize = 1;

        if (oh > height || ow > width) {
            int hh = height / 2;
            int hw = width / 2;
            while ((hh / sampleSize) >= height && (hw / sampleSize) >= width) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

    /**
     * 将彩色图转化为黑白图片
     *
     * @param colorBitmap 彩色图片
     * @return
     */
    private static Bitmap obtainGrayscale(Bitmap colorBitmap) {
        int width = colorBitmap.getWidth(), height = colorBitmap.getHeight();
        // RGB_565 has no alpha channel, so the grayscale copy is always opaque.
        Bitmap grayBitmap  = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(grayBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns every colour into a weighted gray. The ColorMatrixColorFilter applies
        // this while the source is drawn onto the canvas.
        colorMatrix.setSaturation(0);//饱和度，饱和度调为0变为灰度图
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(colorBitmap, 0, 0, paint);
        return grayBitmap;
    }

    /**
     * 计算X方向每一点的梯度
     *
     * @param x
     * @param y
     * @param bitmap
     * @return
     */
    private static double getGx(int x, int y, Bitmap bitmap) {
        // The right column minus the left column, weighted 1, sqrt(2), 1 from top to bottom. The
        // centre column does not contribute.
        return -1 * obtainPixel(x - 1, y - 1, bitmap) + 1 * obtainPixel(x + 1, y - 1, bitmap) +
                -Math.sqrt(2) * obtainPixel(x - 1, y, bitmap) + Math.sqrt(2) * obtainPixel(x + 1, y, bitmap) +
                -1 * obtainPixel(x - 1, y + 1, bitmap) + 1 * obtainPixel(x + 1, y + 1, bitmap);
    }

    /**
     * 计算Y方向每一点的梯度
     *
     * @param x
     * @param y
     * @param bitmap
     * @return
     */
    private static double getGy(int x, int y, Bitmap bitmap) {
        // The top row minus the bottom row, weighted 1, sqrt(2), 1 from left to right. The centre
        // row does not contribute.
        return 1 * obtainPixel(x - 1, y - 1, bitmap) + Math.sqrt(2) * obtainPixel(x, y - 1, bitmap) +
                1 * obtainPixel(x + 1, y - 1, bitmap) + -1 * obtainPixel(x - 1, y + 1, bitmap) +
                -Math.sqrt(2) * obtainPixel(x, y + 1, bitmap) + -1 * obtainPixel(x + 1, y + 1, bitmap);
    }

    /**
     * 获取x、y处位置的像素值
     *
     * @param x
     * @param y
     * @param bitmap
     * @return
     */
    private static double obtainPixel(int x, int y, Bitmap bitmap) {
        // Neighbours outside the bitmap count as 0. This lets border pixels go through the same
        // 3x3 formulas without an out-of-range read.
        if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
            return 0;
        }
        return bitmap.getPixel(x, y);
    }


    /**
     * 在笔画gx，gy的起笔处绘制笔锋
     *
     * @param canvas
     * @param gx
     * @param gy
     * @param brushworkIndex
     * @param brushworkBitmap
     * @param offset
     * @param charSize
     */
    public synchronized static void drawBrushwork(Canvas canvas, float gx, float gy, int brushworkIndex, Bitmap brushworkBitmap, Point offset, int charSize) {

        float brushL = -1; //笔锋的左上角x坐标
        float brushH = -1; //笔锋的左上角y坐标

        // Each brushwork index moves the tip's top-left corner up and left of the stroke start by
        // fractions of charSize. Any index not listed, other than -3, uses the default 0.14 and
        // 0.18. For example, index 2 with charSize 200 at (100, 50) gives brushL = 100 - 134 = -34
        // and brushH = 50 - 24 = 26.
        switch (brushworkIndex) {
            case -3: //不绘制笔锋

                break;
            default:
                brushL = gx - charSize * 0.14f;
                brushH = gy - charSize * 0.18f;
                break;
            case 0:
                brushL = gx - charSize * 0.11f;
                brushH = gy - charSize * 0.17f;
                break;
            case 1:
                brushL = gx - charSize * 0.31f;
                brushH = gy - charSize * 0.087f;
                break;
            case 2:
                brushL = gx - charSize * 0.67f;
                brushH = gy - charSize * 0.12f;
                break;
            case 3:
                brushL = gx - charSize * 0.48f;
                brushH = gy - charSize * 0.05f;
                break;
            case 4:
                brushL = gx - charSize * 0.55f;
                brushH = gy - charSize * 0.05f;
                break;
            case 5:
                brushL = gx - charSize * 0.13f;
                brushH = gy - charSize * 0.12f;
                break;
            case 6:
                brushL = gx - charSize * 0.25f;
                brushH = gy - charSize * 0.07f;
                break;
            case 7:
                brushL = gx - charSize * 0.82f;
                brushH = gy - charSize * 0.15f;
                break;
            case 8:
                brushL = gx - charSize * 0.2f;
                brushH = gy - charSize * 0.18f;
                break;
        }

        // -1 in both coordinates is the "do not draw" marker set by case -3. A computed position
        // of exactly (-1, -1) also skips drawing.
        if (brushL == -1 && brushH == -1) { //不绘制笔锋
            return;
        }

        // offset moves the character-relative position into canvas coordinates. A null Paint draws
        // with default settings.
        canvas.drawBitmap(brushworkBitmap, brushL + offset.x, brushH + offset.y, null);
    }
}
