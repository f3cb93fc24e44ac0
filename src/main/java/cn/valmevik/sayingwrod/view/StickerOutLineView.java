/*
 * Shows a draggable picture sticker between its start and end time and, during export, animates a
 * hand-drawn outline of it. onSizeObserveDone decodes the picture at its on-screen size; a caller
 * then supplies a gray bitmap and a boolean point array through the setters, and initEvent or
 * reset prepares a blank outline bitmap. On each export frame startDrawing takes arrayCount points
 * in nearest-neighbour order, clearing each one from the array, paints them onto the outline
 * bitmap and draws that bitmap centred on the sticker, with the brush image at the last point. The
 * brush settings go to the touch behavior whenever either of them changes.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import cn.valmevik.sayingwrod.ui.fragment.caption.AddSubFragment;
import cn.valmevik.sayingwrod.ui.model.FreehandManager;
import cn.valmevik.sayingwrod.ui.model.StickOutLineListener;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.SobelUtil;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.FreehandEditVideoObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.FreeHandImgTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

/**
 * 图片手绘效果视图：可拖动缩放的图片贴纸，只在自己的起止时间内显示；导出时手绘动画
 * （动画 9）按描边点阵逐帧画出图片轮廓，并在笔尖处画出画笔。与 StickerOutLineTextView 对应。
 */
public class StickerOutLineView extends StickerView<BitmapDrawable> implements StickOutLineListener {

    // 画笔每秒执行次数 一般情况下 30次/s
    private static final int PER_SECOND = 30;

    private FreeHandImgTouchBehaviorNew behavior;
    private FreehandEditVideoObject subVideoObject;
    private AddSubFragment.OnAddSubChange onAddSubChange;
    private FreehandManager.FreehandAction freehandAction;
    private long startTime;
    private long endTime;
    private int freehandId;
    private int animationId;
    /**
     * -1 means no brush; drawGraphic then draws the outline alone.
     */
    private int brushDrawable = -1;
    private int brushworkId;

    private Bitmap originalBitmap;
    private Bitmap grayBitmap;
    /**
     * Consumed while drawing: each point that obtainNextPoint hands out is set to false, so one
     * array serves one run of the animation.
     */
    private boolean[][] pointArray;
    private int srcBitmapWidth;
    private int srcBitmapHeight;
    // 每次绘制的点数
    private int arrayCount = 200;
    private Paint outLinePaint;
    private Bitmap outLineBitmap;
    private Canvas outLineCanvas;
    /**
     * Where the nearest-point search starts; null once every point is used, after which
     * obtainNextPoint returns null until initEvent sets it back to (0, 0).
     */
    private Point lastPoint;
    /**
     * The last point drawn in a step, where the brush is placed.
     */
    private Point point;

    public StickerOutLineView(Context context) {
        this(context, null);
    }

    public StickerOutLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerOutLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pushes the current brush and animation id into the new behavior, so setBehavior may come
     * before or after the brush and animation setters.
     */
    public void setBehavior(FreeHandImgTouchBehaviorNew behavior) {
        this.behavior = behavior;
        applyBrush();
        if (behavior != null) {
            behavior.setAnimId(animationId);
        }
    }

    public FreeHandImgTouchBehaviorNew getBehavior() {
        return behavior;
    }

    public void setSubVideoObject(FreehandEditVideoObject subVideoObject) {
        this.subVideoObject = subVideoObject;
    }

    /**
     * Its current time decides whether the picture shows on screen.
     */
    public void setOnAddSubChange(AddSubFragment.OnAddSubChange onAddSubChange) {
        this.onAddSubChange = onAddSubChange;
    }

    public void setFreehandAction(FreehandManager.FreehandAction freehandAction) {
        this.freehandAction = freehandAction;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getFreehandId() {
        return freehandId;
    }

    public void setFreehandId(int freehandId) {
        this.freehandId = freehandId;
    }

    public void setAnimationId(int animationId) {
        this.animationId = animationId;
        if (behavior != null) {
            behavior.setAnimId(animationId);
        }
        invalidate();
    }

    public void setBrushDrawable(int brushworkId, int brushDrawable) {
        this.brushworkId = brushworkId;
        this.brushDrawable = brushDrawable;
        applyBrush();
        invalidate();
    }

    private void applyBrush() {
        if (behavior != null) {
            behavior.setCurrentBitmap(brushDrawable);
            behavior.setBrushworkId(brushworkId);
        }
    }

    /**
     * Decodes the picture at its shown size as the source of the hand-drawing animation.
     */
    @Override
    protected void onSizeObserveDone(String path, boolean autoRun, BgRectF bgRectF) {
        super.onSizeObserveDone(path, autoRun, bgRectF);
        if (bgRectF == null || bgRectF.isEmpty()) {
            return;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path);
        if (BitmapUtil.isBitmapEnable(decoded)) {
            // Scaled to the frame's width and height, each at least 1 pixel; the old gray bitmap
            // and point array are dropped, so startDrawing returns false until a new point array
            // is set.
            originalBitmap = Bitmap.createScaledBitmap(decoded, Math.max(1, (int) bgRectF.width()), Math.max(1, (int) bgRectF.height()), true);
            grayBitmap = null;
            pointArray = null;
        } else if (freehandAction != null) {
            freehandAction.showToast("图片加载失败");
        }
    }

    /**
     * Prepares a blank outline for the hand-drawing animation.
     */
    public void initEvent() {
        outLinePaint = new Paint();
        outLinePaint.setDither(true);
        outLinePaint.setStyle(Paint.Style.STROKE);
        outLinePaint.setColor(Color.BLACK);
        lastPoint = new Point(0, 0);
        point = null;
        // The outline bitmap takes the decoded picture's size, or the content size when no picture
        // has been decoded yet; setPointArray replaces it if the point array's size differs.
        int width = originalBitmap != null ? originalBitmap.getWidth() : Math.max(1, (int) getContentWidth());
        int height = originalBitmap != null ? originalBitmap.getHeight() : Math.max(1, (int) getContentHeight());
        outLineBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        outLineCanvas = new Canvas(outLineBitmap);
    }

    /**
     * Restarts the animation from a blank outline; a new point array is then needed.
     */
    public void reset() {
        // Unlike initEvent alone, this also drops the point array, so startDrawing returns false
        // until setPointArray is called again.
        grayBitmap = null;
        pointArray = null;
        initEvent();
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public Bitmap getGrayBitmap() {
        return grayBitmap;
    }

    public void setGrayBitmap(Bitmap grayBitmap) {
        this.grayBitmap = grayBitmap;
    }

    public boolean[][] getPointArray() {
        return pointArray;
    }

    /**
     * The outline points to draw, indexed [x][y]; canDrawPoint of them are spread over
     * PER_SECOND steps.
     */
    public void setPointArray(boolean[][] pointArray, int canDrawPoint) {
        this.pointArray = pointArray;
        this.srcBitmapWidth = pointArray.length;
        this.srcBitmapHeight = pointArray.length > 0 ? pointArray[0].length : 0;
        // Example: 6000 drawable points give 6000 / 30 = 200 points per step, so the outline fills
        // in about 30 steps; fewer than 30 points give 0 and the previous count is kept.
        int count = canDrawPoint / PER_SECOND;
        this.arrayCount = count > 0 ? count : this.arrayCount;
        // The outline bitmap must match the array's size, because obtainNextPoint's array
        // coordinates are drawn on it as pixel coordinates; an empty array leaves the old bitmap
        // in place.
        if (outLineBitmap == null || outLineBitmap.getWidth() != srcBitmapWidth || outLineBitmap.getHeight() != srcBitmapHeight) {
            if (srcBitmapWidth > 0 && srcBitmapHeight > 0) {
                outLineBitmap = Bitmap.createBitmap(srcBitmapWidth, srcBitmapHeight, Bitmap.Config.ARGB_8888);
                outLineCanvas = new Canvas(outLineBitmap);
            }
        }
    }

    /**
     * Draws the next step of the outline onto canvas (export coordinates). Returns true while the
     * outline is still being drawn or the picture's time has not come; false once every point is
     * drawn, so the caller then draws the finished picture.
     */
    public boolean startDrawing(int animationId, Canvas canvas, long currentTimeMillis) {
        // Before the start time it reports "still drawing" without drawing anything, so the caller
        // does not draw the finished picture early.
        if (currentTimeMillis < startTime) {
            return true;
        }
        // Any missing input ends the animation at once, so the caller falls back to the finished
        // picture.
        if (pointArray == null || outLineCanvas == null || originalBitmap == null || subVideoObject == null) {
            return false;
        }
        return drawGraphic(canvas);
    }

    /**
     * Synchronized on this view because each call changes pointArray, lastPoint and the outline
     * bitmap.
     */
    private synchronized boolean drawGraphic(Canvas canvas) {
        // Prepares the paint and the outline bitmap here when initEvent has not been called yet.
        if (outLinePaint == null) {
            initEvent();
        }
        // When the points run out partway through a step, the ones found so far go onto the
        // outline bitmap, but that bitmap is not drawn on this call; false then tells the caller
        // to draw the finished picture.
        for (int i = arrayCount; i > 0; i--) {
            point = obtainNextPoint();
            if (point == null) {
                return false;
            }
            outLineCanvas.drawPoint(point.x, point.y, outLinePaint);
        }
        // Centres the outline on the sticker in export coordinates. Example: centre (300, 400),
        // export scale 2 and a 400×300 picture give x = 600 − 200 = 400 and y = 800 − 150 = 650.
        int x = (int) (getCenter().x * subVideoObject.getExportScale() - originalBitmap.getWidth() / 2f);
        int y = (int) (getCenter().y * subVideoObject.getExportScale() - originalBitmap.getHeight() / 2f);
        canvas.drawBitmap(outLineBitmap, x, y, outLinePaint);
        // 有笔画时绘制笔锋
        if (brushDrawable != -1 && behavior != null) {
            // The brush is 200 pixels scaled to export size, e.g. 300 at scale 1.5, and is placed
            // at point, the last point drawn in this step.
            int finalSize = (int) (200 * subVideoObject.getExportScale());
            Bitmap bitmap = behavior.decodeNote(brushDrawable, finalSize);
            if (BitmapUtil.isBitmapEnable(bitmap)) {
                SobelUtil.drawBrushwork(canvas, x, y, brushworkId, bitmap, point, finalSize);
            }
        }
        return true;
    }

    /**
     * The nearest point not yet drawn, searched in growing rings around the last one.
     */
    private Point obtainNextPoint() {
        if (lastPoint == null) {
            return null;
        }
        // Ring search. Range r checks the square of side 2r + 1 around the last point, clamped to
        // the array: first its top and bottom rows, column by column, then its left and right
        // columns without the corners. The first set cell found is cleared and becomes the new
        // last point, so the outline is drawn as a chain of near neighbours. The last point itself
        // is never checked, because range starts at 1.
        Point from = lastPoint;
        int range = 1;
        // The ring grows until range reaches the longer array side; by then the square covers the
        // whole array, so finding nothing means every point is used.
        while (range < srcBitmapWidth || range < srcBitmapHeight) {
            int left = Math.max(from.x - range, 0);
            int right = Math.min(from.x + range, srcBitmapWidth - 1);
            int top = Math.max(from.y - range, 0);
            int bottom = Math.min(from.y + range, srcBitmapHeight - 1);
            for (int i = left; i <= right; i++) {
                if (pointArray[i][top]) {
                    pointArray[i][top] = false;
                    return lastPoint = new Point(i, top);
                } else if (pointArray[i][bottom]) {
                    pointArray[i][bottom] = false;
                    return lastPoint = new Point(i, bottom);
                }
            }
            for (int j = top + 1; j <= bottom - 1; j++) {
                if (pointArray[left][j]) {
                    pointArray[left][j] = false;
                    return lastPoint = new Point(left, j);
                } else if (pointArray[right][j]) {
                    pointArray[right][j] = false;
                    return lastPoint = new Point(right, j);
                }
            }
            range++;
        }
        // Marks the search as finished; later calls return null at once.
        return lastPoint = null;
    }

    /**
     * Redraws while the time lies within the picture's start and end, both inclusive.
     */
    public void updateView(long currentTimeMillis) {
        if (currentTimeMillis >= startTime && currentTimeMillis <= endTime) {
            invalidate();
        }
    }

    /**
     * The picture shows only between its start and end time.
     */
    @Override
    public void updateStaticPicture(long time) {
        int visibility = time >= startTime && time <= endTime ? VISIBLE : INVISIBLE;
        // Visibility is set only when it changes, so repeated time updates make no redundant
        // calls.
        if (getVisibility() != visibility) {
            setVisibility(visibility);
        }
    }

    public void hideAuxiliaryFrame() {
        setPersistentShowFrame(false);
        dismissFrame();
    }

    public void delayHideAuxiliaryFrame() {
        setPersistentShowFrame(false);
        delayDismissFrame();
    }

    public void showAuxiliaryFrame() {
        setPersistentShowFrame(true);
        setFrameShow(true);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Without a time source the picture always draws; with one, it is skipped outside
        // start..end, both inclusive, the same window as updateStaticPicture.
        if (onAddSubChange != null) {
            long now = onAddSubChange.getCurrentTime();
            if (now < startTime || now > endTime) {
                return;
            }
        }
        super.drawContent(canvas);
    }
}
