/*
 * Animates text being written by hand. The text is rendered to a bitmap through an offscreen
 * TextView. A boolean grid of pixels still to draw is supplied by the caller. Each startDrawing
 * call paints the next batch of grid points onto a persistent offscreen layer, picking each point
 * as the nearest remaining one to the last, then draws that layer centred on the view centre with
 * an optional brush tip. initEvent, setPointArray, setSubVideoObject and a rendered original
 * bitmap must all be in place before drawing starts. The grid is shared state that drawing
 * consumes.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.SobelUtil;
import cn.valmevik.sayingwrod.view.bean.FreehandEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.FreeHandTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;

/**
 * 静态文字手写效果视图
 */
public class StickerOutLineTextView<D extends FreeHandTextTouchBehaviorNew> extends TextStickerView<FreeHandTextTouchBehaviorNew> {


    /**
     * Where the nearest-point search starts. initEvent resets it to (0,0); it becomes null once
     * the grid is exhausted, and every later search then returns null until the next initEvent.
     */
    private Point mLastPoint;

    private Paint outLinePaint;

    private Bitmap originalBitmap;

    private Bitmap grayBitmap;

    //画笔每秒执行次数 一般情况下 30次/s
    private final static int PER_SECOND = 30;

    //描边背景 主要用于绘制文字轮廓路径坐标点
    private Canvas outLineCanvas;

    /**
     * Accumulates every drawn point across frames, so each frame adds to the strokes of the
     * previous ones.
     */
    private Bitmap outLineBitmap;

    //动态手写动画id
    private int animationId = 0;

    /**
     * 每次绘制的点数
     */
    private int arrayCount = 200;

    /**
     * Indexed [x][y], with true meaning the pixel is still to be drawn. Entries are set to false
     * as they are drawn, so the array the caller passed in is consumed.
     */
    private boolean[][] pointArray;

    //原始Bitmap的宽高
    private int srcBitmapWidth, srcBitmapHeight;

    /**
     * Last point drawn in the current batch; it positions the brush tip.
     */
    private Point point;

    /**
     * A value of -1 means no brush tip is drawn.
     */
    private int brushDrawable;

    /**
     * Stores both ids and forwards them to the behavior when one is attached, then redraws.
     */
    public void setBrushDrawable(int brushworkId, int brushDrawable) {
        this.brushDrawable = brushDrawable;
        this.brushworkId = brushworkId;
        if (getBehavior() != null) {
            if (getBehavior() instanceof FreeHandTextTouchBehaviorNew) {
                FreeHandTextTouchBehaviorNew freeHandTextTouchBehaviors = getBehavior();
                freeHandTextTouchBehaviors.setCurrentBitmap(brushDrawable);
                freeHandTextTouchBehaviors.setBrushworkId(brushworkId);
            }
        }
        invalidate();
    }

    private int brushworkId;

    private int freehandId;

    //原始测量的宽高
    private int measureWidth, measureHeight;

    /**
     * Keeps the id locally and forwards it to the behavior, if present, before redrawing.
     */
    public void setAnimationId(int animationId) {
        this.animationId = animationId;
        FreeHandTextTouchBehaviorNew freeHandTextTouchBehaviors = getBehavior();
        if (freeHandTextTouchBehaviors != null) {
            freeHandTextTouchBehaviors.setAnimId(animationId);
        }
        invalidate();
    }

    /**
     * Makes onDraw show the auxiliary frame only on the first draw.
     */
    private boolean executeOnly = true;

    /**
     * drawGraphic reads its export scale, so it must be set before drawing starts.
     */
    private FreehandEditVideoObject subVideoObject;

    public StickerOutLineTextView(Context context) {
        super(context);
    }

    /**
     * 初始化手写动画条件
     */
    public void initEvent(final int measureWidth, final int measureHeight) {
        this.measureWidth = measureWidth;
        this.measureHeight = measureHeight;
        outLinePaint = new Paint();
        //记录开始点
        mLastPoint = new Point(0, 0);
        // 防止抖动
        outLinePaint.setDither(true);

        // A new ARGB_8888 bitmap starts fully transparent, so calling this again discards all
        // strokes drawn so far.
        outLineBitmap = Bitmap.createBitmap(measureWidth, measureHeight, Bitmap.Config.ARGB_8888);
        outLineCanvas = new Canvas(outLineBitmap);
        // 遮罩效果
        outLinePaint.setColor(Color.TRANSPARENT);
        outLinePaint.setStyle(Paint.Style.FILL);
        outLineCanvas.drawRect(0, 0, measureWidth, measureHeight, outLinePaint);
        outLineCanvas.drawBitmap(outLineBitmap, 0, 0, outLinePaint);
        // 指定手写画笔绘图样式
        outLinePaint.setStyle(Paint.Style.STROKE);
    }

    public StickerOutLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerOutLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始动画绘制
     */
    public boolean startDrawing(Canvas canvas, long currentTimeMillis) {
        // Returns true without drawing while the current time is before the event's start time,
        // and false once drawGraphic runs out of points.
        if (getBehavior() != null) {
            if (getBehavior() instanceof FreeHandTextTouchBehaviorNew) {
                FreeHandTextTouchBehaviorNew freeHandTextTouchBehavior = getBehavior();
                if (freeHandTextTouchBehavior == null) {
                    return true;
                }
                if (currentTimeMillis < freeHandTextTouchBehavior.getAddTitleEvent().getStartTime()) {
                    return true;
                }
            }
        }
        return drawGraphic(canvas);

    }

    //用于文字 画笔动画 绘制笔锋 笔画
    private synchronized boolean drawGraphic(Canvas canvas) {
        // Draws up to arrayCount points per call. If the grid runs out partway, it returns false
        // and this call's points are not drawn to the canvas.
        outLinePaint.setStyle(Paint.Style.STROKE);
        outLinePaint.setColor(Color.BLACK);
        for (int i = arrayCount; i > 0; i--) {
            point = obtainNextPoint();
            if (point != null) {
                outLineCanvas.drawPoint(point.x, point.y, outLinePaint);
            } else {
                return false;
            }
        }


        if (point != null) {
            // Centres the layer on the scaled view centre. For example, centre (300,200), scale 2
            // and a 400x100 text bitmap give x = 600 - 200 = 400 and y = 400 - 50 = 350.
            int x = (int) (getCenter().x * subVideoObject.getExportScale() - originalBitmap.getWidth() / 2);
            int y = (int) (getCenter().y * subVideoObject.getExportScale() - originalBitmap.getHeight() / 2);

            canvas.drawBitmap(outLineBitmap, x, y, outLinePaint);
            FreeHandTextTouchBehaviorNew freeHandTextTouchBehavior = getBehavior();
            //有笔画时绘制笔锋
            if (brushDrawable != -1 && freeHandTextTouchBehavior != null) {
                // The brush tip is 200 px scaled by the export scale; a scale of 1.5 gives 300.
                int finalSize = (int) (200 * subVideoObject.getExportScale());
                Bitmap bitmap = freeHandTextTouchBehavior.decodeNote(brushDrawable, finalSize);
                if (BitmapUtil.isBitmapEnable(bitmap)) {
                    SobelUtil.drawBrushwork(canvas, x, y, brushworkId, bitmap, point, finalSize);
                }
            }
        }


        return true;

    }

    /**
     * 记录的最后点开始，找最近的下一个点
     */
    private Point obtainNextPoint() {
        // Each call advances the search origin, so successive points follow the stroke instead of
        // jumping across the grid.
        mLastPoint = obtainNearestPoint(mLastPoint);
        return mLastPoint;
    }

    /**
     * 寻找最近的待绘制的点 由近及远逐圈查找
     */
    private Point obtainNearestPoint(Point point) {
        if (point == null) {
            return null;
        }
        // Grows a square ring around the point. At each range it scans the top and bottom rows,
        // then the left and right columns without their corners, with all borders clamped to the
        // grid. For example, from (10,10) range 1 checks (9..11, 9) and (9..11, 11), then (9,10)
        // and (11,10). The first match is cleared and returned, so the result is the nearest point
        // by the larger of the x and y distances.
        int range = 1;
        // The loop ends once range reaches both the width and the height, which is enough to cover
        // the whole grid from any start.
        while (range < this.srcBitmapWidth || range < this.srcBitmapHeight) {
            //左边的边界
            int leftBorder = Math.max(point.x - range, 0);
            //右边的边界
            int rightBorder = point.x + range < this.srcBitmapWidth ? point.x + range : this.srcBitmapWidth - 1;
            //上边的边界
            int topBorder = Math.max(point.y - range, 0);
            //下边的边界
            int bottomBorder = point.y + range < this.srcBitmapHeight ? point.y + range : this.srcBitmapHeight - 1;
            //先找上下两边
            for (int i = leftBorder; i <= rightBorder; i++) {
                if (pointArray[i][topBorder]) {
                    pointArray[i][topBorder] = false;
                    return new Point(i, topBorder);
                } else if (pointArray[i][bottomBorder]) {
                    pointArray[i][bottomBorder] = false;
                    return new Point(i, bottomBorder);
                }
            }
            //两边找完，找左右两边
            for (int j = topBorder + 1; j <= bottomBorder - 1; j++) {
                if (pointArray[leftBorder][j]) {
                    pointArray[leftBorder][j] = false;
                    return new Point(leftBorder, j);
                } else if (pointArray[rightBorder][j]) {
                    pointArray[rightBorder][j] = false;
                    return new Point(rightBorder, j);
                }
            }
            range++;
        }
        return null;
    }

    /**
     * 根据原始内容转换为文本图片
     */
    public void setOriginalBitmap(AddTitleEvent addTitleEvent) {
        // Falls back to the hint when the content is empty. The size is converted from px to sp
        // because TextView.setTextSize takes sp. If both content and hint are empty,
        // originalBitmap keeps its previous value.
        if (addTitleEvent != null) {
            this.addTitleEvent = addTitleEvent;
            //根据内容转化为原始的内容
            String content = TextUtils.isEmpty(addTitleEvent.getContent()) ?
                    addTitleEvent.getHint() : addTitleEvent.getContent();
            //转化为文本图片
            if (!TextUtils.isEmpty(content)) {
                text2Picture(content, ScreenUtils.px2sp(App.instance, addTitleEvent.getSize()), addTitleEvent.getTextTypeFace());
            }
        }
    }

    private AddTitleEvent addTitleEvent;

    /**
     * 创建原始bitmap
     */
    public Bitmap createOriginalBitmap() {
        // Recycles the current text bitmap before rebuilding it, so one must already exist.
        // Returns null when the event has no content or hint.
        originalBitmap.recycle();
        originalBitmap = null;
        if (addTitleEvent != null) {
            //根据内容转化为原始的内容
            String content = TextUtils.isEmpty(addTitleEvent.getContent()) ?
                    addTitleEvent.getHint() : addTitleEvent.getContent();
            //转化为文本图片
            if (!TextUtils.isEmpty(content)) {
                text2Picture(content, ScreenUtils.px2sp(App.instance, addTitleEvent.getSize()), addTitleEvent.getTextTypeFace());
            }
        }
        return originalBitmap;
    }

    public void setPointArray(boolean[][] pointArray, int canDrawPoint) {
        this.pointArray = pointArray;
        // Width comes from the outer array and height from the first column, so the array must
        // hold at least one column.
        this.srcBitmapHeight = pointArray[0].length;
        this.srcBitmapWidth = pointArray.length;
        // Spreads every drawable point over one second at 30 calls per second. For example, 6000
        // points gives 200 per call. A count below 30 gives 0, which keeps the previous value (200
        // by default).
        int arrayCount = canDrawPoint / PER_SECOND;
        this.arrayCount = arrayCount > 0 ? arrayCount : this.arrayCount;
    }

    /**
     * 将字符内容转化为文本图片
     */
    private void text2Picture(String text, int textSize, TextTypeFace textTypeFace) {
        // Uses a detached TextView to lay out the text with the chosen size and font file.
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(textSize);
        tv.setDrawingCacheEnabled(true);
        if(textTypeFace != null && !TextUtils.isEmpty(textTypeFace.getPath())){
            tv.setTypeface(Typeface.createFromFile(textTypeFace.getPath()));
        }
        // UNSPECIFIED specs let the TextView measure to its natural text size. layout is required
        // before the drawing cache can be produced.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        tv.measure(w, h);
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        // When no cache is produced, originalBitmap keeps its previous value.
        if (tv.getDrawingCache() != null) {
            originalBitmap = Bitmap.createBitmap(tv.getDrawingCache());
        }
        tv.setDrawingCacheEnabled(false);
        tv.destroyDrawingCache();
    }

    @Override
    public void update() {
        // Re-renders the text bitmap from the behavior's current event after the parent update.
        super.update();
        FreeHandTextTouchBehaviorNew behavior = getBehavior();
        if (behavior != null) {
            AddTitleEvent params = behavior.getAddTitleEvent();
            if (params != null)
                setOriginalBitmap(params);
        }
    }

    /**
     * Clears the grid and the grey bitmap and rebuilds the blank layer and start point.
     * setPointArray must be called again before drawing.
     */
    public void reset() {
        grayBitmap = null;
        pointArray = null;
        initEvent(measureWidth, measureHeight);
    }

    /**
     * Redraws only while the time lies within the event's start and end times, both inclusive.
     */
    public void updateView(long currentTimeMillis) {
        FreeHandTextTouchBehaviorNew freeHandTextTouchBehaviors = getBehavior();
        if (freeHandTextTouchBehaviors != null) {
            AddTitleEvent addTitleEvent = freeHandTextTouchBehaviors.getAddTitleEvent();
            if (addTitleEvent != null) {
                if (currentTimeMillis >= addTitleEvent.getStartTime() && currentTimeMillis <= addTitleEvent.getEndTime()) {
                    invalidate();
                }
            }
        }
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

    public int getAnimationId() {
        return animationId;
    }

    public int getFreehandId() {
        return freehandId;
    }

    public void setFreehandId(int freehandId) {
        this.freehandId = freehandId;
    }


    public void setSubVideoObject(FreehandEditVideoObject subVideoObject) {
        this.subVideoObject = subVideoObject;
    }


    public void hideAuxiliaryFrame() {
        setPersistentShowFrame(false);
        // Removing pending messages first keeps only one message 2 queued.
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
    }

    public void delayHideAuxiliaryFrame() {
        setPersistentShowFrame(false);
        handler.removeMessages(2);
        // Same as hideAuxiliaryFrame, but the message is posted after 2000 ms.
        handler.sendEmptyMessageDelayed(2, 2000);
    }

    /**
     * Keeps the frame shown and sends a tap at the centre through the normal touch path.
     */
    public void showAuxiliaryFrame() {
        setPersistentShowFrame(true);
        simulationClick();
    }

    /**
     * 在中心点模拟一次点击事件
     */
    private synchronized void simulationClick() {
        // Sends a down event and an up event at the same centre point straight to onTouchEvent.
        // Both are recycled afterwards because MotionEvent.obtain takes them from a pool.
        float x = getCenter().x;
        float y = getCenter().y;
        long currentTime = SystemClock.uptimeMillis();
        MotionEvent dowsnEvent = MotionEvent.obtain(currentTime, currentTime,
                MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent upEvent = MotionEvent.obtain(currentTime, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0);
        onTouchEvent(dowsnEvent);
        onTouchEvent(upEvent);
        dowsnEvent.recycle();
        upEvent.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shows the frame on the first draw only; the flag is then cleared.
        if (executeOnly) {
            showAuxiliaryFrame();
            executeOnly = false;
        }

    }
}
