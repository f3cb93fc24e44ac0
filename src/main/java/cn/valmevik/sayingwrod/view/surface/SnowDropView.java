/*
 * Animates a fixed set of 50 image flakes drifting over a canvas. The constructor decodes the
 * picture and builds the flakes through init. Each showOnCanvas call moves every flake by its own
 * per-frame speed, turns it a little, and respawns any flake that leaves the area. It then draws
 * the shared bitmap through one reused Matrix, scaled by the caller's factor. Flake positions are
 * kept in unscaled units against the width and height given at construction or through setSize.
 */
package cn.valmevik.sayingwrod.view.surface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.valmevik.sayingwrod.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SnowDropView {

    private static final int MAX_SNOW_COUNT = 50;
    private List<Snow> snowList;
    private Bitmap bitmap;
    private Paint paint;
    private Matrix mtx;
    private String currentPicPath;

    private float xWidth;
    private float yHeight;

    private float xSpeed;
    private float ySpeed;
    private Random xRandom = new Random();
    private Random yRandom = new Random();
    private int initToTop;
    private int initToLeft;

    public SnowDropView(int width, int height, String currentPicPath) {
        xWidth = width;
        yHeight = height;
        this.currentPicPath = currentPicPath;
        decodePic(currentPicPath);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(false);
        snowList = new ArrayList<>(MAX_SNOW_COUNT);
        // init needs the bitmap decoded just above, because each new Snow reads its width and
        // height from that bitmap.
        init();
    }

    public void setSize(int width, int height) {
        xWidth = width;
        yHeight = height;
    }

    /**
     * Swaps only the picture: flakes already in snowList keep the sizes read from the earlier
     * bitmap until init rebuilds the list.
     */
    public void reInit(String path) {
        currentPicPath = path;
        decodePic(path);
    }

    private void decodePic(String path) {
        // Asks for a 50 by 50 decode; a null result makes init and showOnCanvas return without
        // doing anything.
        bitmap = BitmapUtil.decodeAbsSizeBitmap(path, 50, 50);
    }

    public String getCurrentPicPath() {
        return currentPicPath;
    }

    /**
     * Resets speeds and margins, then replaces the list with 50 new flakes; the list is left as it
     * was when no bitmap is decoded, since Snow reads the bitmap size on creation.
     */
    public void init() {
        initToTop = 0;
        initToLeft = 15;
        xSpeed = 300f;
        ySpeed = 500f;

        if (bitmap == null) return;

        snowList.clear();
        for (int i = 0; i < MAX_SNOW_COUNT; i++) {
            Snow snow = new Snow(xSpeed, ySpeed);
            snowList.add(snow);
        }
    }

    public void showOnCanvas(Canvas canvas, float scale) {
        // The matrix is created once and then reused for every flake in every frame.
        if (null == mtx) mtx = new Matrix();
        else mtx.reset();
        if (bitmap == null) return;

        // Random factor in (-1, 1], shared by all flakes in this frame; the third branch below
        // flips its sign for the flakes after it.
        float xSlice = 1.0f - (float) (Math.random() * 2.0);
        for (int i = 0; i < snowList.size(); i++) {
            Snow snow = snowList.get(i);
            // -10086 marks a flake not yet placed, so its first frame picks a random start.
            if (snow.x == -10086) snow.x = randomX(snow.bpWidth);
            if (snow.y == -10086) snow.y = randomY(snow.bpHeight);
            // Speeds are per-frame steps in unscaled units, so a ySpeed of 3.0 moves a flake 3
            // units down on each call.
            snow.x = snow.x + snow.xSpeed;
            snow.y = snow.y + snow.ySpeed;
            snow.degree = snow.degree + 2;

            // A flake that leaves sideways respawns anywhere via randomX and randomY; one that
            // falls past the bottom respawns just above the top edge at y = -bpHeight.
            if (snow.x < -snow.bpWidth || snow.x > xWidth) {
                snow.x = randomX(snow.bpWidth);
                snow.y = randomY(snow.bpHeight);
            } else if (snow.y > yHeight) {
                snow.x = randomX(snow.bpWidth);
                snow.y = 0 - snow.bpHeight;
            }

            if (snow.xInterpolator == 0) {
                snow.xInterpolator = snow.xInterpolator * 1.1f * xSlice;
            } else if (Math.abs(snow.xInterpolator) > 0 && Math.abs(snow.xInterpolator) < snow.bpWidth) {
                snow.xInterpolator = snow.xInterpolator * (1.1f * xSlice);
            } else if (Math.abs(snow.xInterpolator) > snow.bpWidth) {
                xSlice = xSlice * -1;
            }

            // 绘制图像
            // 通过矩阵方式控制
            float bpWidth = snow.bpWidth * scale;
            float bpHeight = snow.bpHeight * scale;
            // Offsets include half the flake size and are then scaled: with bpWidth 50, x 100 and
            // scale 2, xOffset is (25 + 100) * 2 = 250 and the pivot x is 250 + 50 = 300.
            float xOffset = (snow.bpWidth * 0.5f + snow.x + snow.xInterpolator) * scale;
            float yOffset = (snow.bpHeight * 0.5f + snow.y) * scale;
            // Scale comes first so the already scaled offset is not scaled again; rotation comes
            // last so it turns about the centre of the drawn image.
            mtx.setTranslate(0, 0);
            mtx.postScale(scale, scale);
            mtx.postTranslate(xOffset, yOffset);
            mtx.postRotate(snow.degree, xOffset + bpWidth * 0.5f, yOffset + bpHeight * 0.5f);
            canvas.drawBitmap(bitmap, mtx, paint);
        }
    }

    private float randomX(int bpWidth) {
        // The range is [initToLeft, initToLeft + xWidth - bpWidth); for width 1080 and a flake 50
        // wide that is 15 up to 1045.
        return initToLeft + xRandom.nextFloat() * (xWidth - bpWidth);
    }

    private float randomY(int bpHeight) {
        // Measured up from the bottom: for height 1920, bpHeight 50 and initToTop 0 the result
        // falls in (50, 1920].
        return yHeight - (initToTop + yRandom.nextFloat() * (yHeight - bpHeight));
    }

    /**
     * One flake; its size fields are read from the outer bitmap at construction, so it can only be
     * created while bitmap is non-null.
     */
    class Snow {
        private float x = -10086;
        private float y = -10086;
        private float xSpeed;
        private float ySpeed;
        private float BASESPEED = 200f;
        private int bpWidth = bitmap.getWidth();
        private int bpHeight = bitmap.getHeight();
        private int degree = Double.valueOf(Math.random() * 360).intValue();

        private float xInterpolator = 0;

        Snow(float xSpeed, float ySpeed) {
            float xSlice = 1.0f - (float) (Math.random() * 2.0);
            // With the defaults from init (300 and 500 over 200), xSpeed lands in (-1.5, 1.5] and
            // ySpeed in [2.5, 5), so every flake falls while drifting either way.
            this.xSpeed = (xSlice * xSpeed) / BASESPEED;
            this.ySpeed = (ySpeed + (float) Math.random() * ySpeed) / BASESPEED;
        }

        @Override
        public String toString() {
            return "Snow{" +
                    "x=" + x +
                    ", y=" + y +
                    ", xSpeed=" + xSpeed +
                    ", ySpeed=" + ySpeed +
                    ", bpHeight=" + bpHeight +
                    ", bpWidth=" + bpWidth +
                    ", degree=" + degree +
                    ", xInterpolator=" + xInterpolator +
                    ", BASESPEED=" + BASESPEED +
                    '}';
        }
    }

}
