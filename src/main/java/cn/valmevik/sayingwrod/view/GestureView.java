/*
 * Lets the user paint or erase a shaded region by touch over an optional background bitmap,
 * storing each stroke as a point list with a mode and a width. Touch events build the current
 * stroke. On finger up or cancel the stroke is appended to the list shared with the bean and
 * merged into the accumulated path. onDraw shows the bitmap, then the accumulated path with the
 * in-progress stroke merged into a copy of it. getShadeBitmap exports the region as a dot grid.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.valmevik.sayingwrod.bean.GesturePathBean;
import cn.valmevik.sayingwrod.bean.PointFSerializable;
import cn.valmevik.sayingwrod.bean.enu.GestureMode;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GestureView extends View {
    /**
     * Stretched to the view bounds when drawn; its width is also the target width for the exported
     * shade bitmap.
     */
    private Bitmap contentBitmap;
    private Paint clearPaint;
    /**
     * Union of every finished stroke. init rebuilds it from the stored data, and each finished
     * stroke extends it in place.
     */
    private Path shadeTotalPath;
    /**
     * Same list object the bean holds, so strokes added here are visible through the bean.
     */
    private List<PathData> shadePathData;
    /**
     * Stroke in progress between ACTION_DOWN and ACTION_UP/CANCEL; null otherwise.
     */
    private PathData curPathData;
    private GesturePathBean gesturePathBean;
    private GestureMode mGestureMode = GestureMode.SHADE;

    private FlowGestureView.FlowGestureSize gestureSize = FlowGestureView.FlowGestureSize.SIZE3;

    /**
     * Only the constructor applies this to the paint; drawShade later sets the paint width from
     * each stroke's own size.
     */
    private float clearWidth = 50;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(Color.parseColor("#9bff5d5d"));
        clearPaint.setStrokeWidth(clearWidth);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        // Every shape added is a closed circle or quad, so FILL paints the covered area and the
        // round cap has no visible effect.
        clearPaint.setStyle(Paint.Style.FILL);
        shadeTotalPath = new Path();
    }

    /**
     * Stroke order matters, because each erase stroke removes only what was shaded before it.
     * Example: shade then erase leaves a hole, while erase then shade leaves none.
     */
    public void init(GesturePathBean bean) {
        gesturePathBean = bean;
        if (bean.getShadePathData() != null) {
            shadePathData = bean.getShadePathData();
        } else {
            shadePathData = new ArrayList<>();
            bean.setShadePathData(shadePathData);
        }
        shadeTotalPath = getShadePath(bean.getShadePathData());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
        // Copying into a fresh path lets the live stroke be previewed without touching
        // shadeTotalPath until the finger lifts.
        Path path = new Path();
        path.op(shadeTotalPath, Path.Op.UNION);
        if (curPathData != null) {
            drawShade(curPathData, path);
        }
        canvas.drawPath(path, clearPaint);
        super.onDraw(canvas);
    }


    /**
     * 在传进来的{@link Path}上根据传进来的{@link PathData}来计算绘制路径
     * 绘制出来的路径是由三部分组成：顶点处的两个圆和中间的一个矩形
     * 宽度由{@link PathData#getSize()}定义，
     * 合并还是擦除由{@link PathData#getMode()}定义
     *
     * @param pathData  绘制相关的数据
     * @param totalPath 绘制路径
     */
    private void drawShade(PathData pathData, Path totalPath) {
        List<PointFSerializable> points = pathData.getPoints();
        // A tap gives one point and no segment, so it contributes nothing even after it is stored.
        if (points.size() < 2) {
            return;
        }
        if (!(Utils.isEmptyList(points))) {
            clearPaint.setStrokeWidth(pathData.getSize());
            float[] pointList = new float[points.size() * 4];
            // Example: points (0,0)→(10,0) with size 20 give halfWidth 10 and unit (0,-1). The
            // quad corners are (0,10), (0,-10), (10,-10), (10,10), so the band covers y -10 to 10
            // between the two end circles.
            for (int i = 0; i < points.size() - 1; i++) {
                PointFSerializable start = points.get(i);
                PointFSerializable end = points.get(i + 1);
                float halfWidth = pathData.getSize() / 2f;
                Path startPath = new Path();
                startPath.addCircle(start.x, start.y, halfWidth, Path.Direction.CCW);
                totalPath.op(startPath, pathData.getMode() == GestureMode.SHADE ? Path.Op.UNION : Path.Op.DIFFERENCE);
                // Consecutive equal points have zero length and give a zero vector, so their
                // segment adds only the circles.
                PointFSerializable vertical = verticalUnit(start, end);
                PointFSerializable vs = new PointFSerializable(start.x + vertical.x * halfWidth, start.y + vertical.y * halfWidth);
                PointFSerializable vse = new PointFSerializable(start.x - vertical.x * halfWidth, start.y - vertical.y * halfWidth);
                PointFSerializable ve = new PointFSerializable(end.x + vertical.x * halfWidth, end.y + vertical.y * halfWidth);
                PointFSerializable ves = new PointFSerializable(end.x - vertical.x * halfWidth, end.y - vertical.y * halfWidth);
                Path vPath = new Path();
                vPath.moveTo(vse.x, vse.y);
                vPath.lineTo(vs.x, vs.y);
                vPath.lineTo(ve.x, ve.y);
                vPath.lineTo(ves.x, ves.y);
                vPath.close();
                totalPath.op(vPath, pathData.getMode() == GestureMode.SHADE ? Path.Op.UNION : Path.Op.DIFFERENCE);

                Path endPath = new Path();
                endPath.addCircle(end.x, end.y, halfWidth, Path.Direction.CCW);
                totalPath.op(endPath, pathData.getMode() == GestureMode.SHADE ? Path.Op.UNION : Path.Op.DIFFERENCE);
            }
        }
    }

    /**
     * 根据两个{@link PointFSerializable}来计算绘制矩形所需要点（计算为原点[0,0]时垂直单位向量：y/sqrt(x2+y2),-x/sqrt(x2+y2)）
     */
    private PointFSerializable verticalUnit(PointFSerializable start, PointFSerializable end) {
        // Rotates the direction (x,y) to (y,-x) and divides by its length. Example: (3,4) has
        // length 5 and gives (0.8,-0.6).
        PointFSerializable vector = new PointFSerializable(end.x - start.x, end.y - start.y);
        double sqrt = Math.sqrt(vector.x * vector.x + vector.y * vector.y);
        if (sqrt == 0) {
            return new PointFSerializable(0f, 0f);
        }
        return new PointFSerializable((float) (vector.y / sqrt), (float) (-vector.x / sqrt));
    }

    /**
     * Needs a laid-out view, because Bitmap.createBitmap rejects a zero width or height. Only grid
     * dots inside shadeTotalPath are drawn black; everything else stays white.
     */
    public Bitmap getShadeBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<Integer> temp = new ArrayList<>();
        // Stores interleaved x,y pairs every 20 px, as drawPoints expects. Example: a 40×40 view
        // yields (0,0), (20,0), (0,20), (20,20), which is 8 floats.
        for (int i = 0; i < getHeight(); i += 20) {
            for (int j = 0; j < getWidth(); j += 20) {
                temp.add(j);
                temp.add(i);
            }
        }

        float[] pointList = new float[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            pointList[i] = temp.get(i);
        }

        canvas.drawColor(Color.WHITE);
        canvas.clipPath(shadeTotalPath);
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setColor(Color.BLACK);
        canvas.drawPoints(pointList, paint);
        // When widths differ, the drawn bitmap is passed to BitmapUtil.resizeImage with the
        // content width; otherwise it is returned as drawn.
        Bitmap resultBitmap = (contentBitmap != null && bitmap.getWidth() != contentBitmap.getWidth()) ? BitmapUtil.resizeImage(bitmap, contentBitmap.getWidth()) : bitmap;
        return resultBitmap;
    }

    /**
     * Replays the strokes in stored order into a new path; a null list gives an empty path.
     */
    private Path getShadePath(List<PathData> pathData) {
        Path result = new Path();
        if (pathData != null) {
            for (PathData shadeDatum : pathData) {
                drawShade(shadeDatum, result);
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the MOVE and UP events of the gesture.
        addShadeData(event);
        return true;
    }

    private void addShadeData(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Mode and width are fixed when the finger goes down, so a size or mode change
                // mid-stroke applies to the next stroke.
                curPathData = new PathData(mGestureMode, gestureSize.getValue(getContext()));
                curPathData.addPoint(getPoint(event));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If init was never called, the list is null and the finished stroke is dropped
                // rather than stored.
                if (shadePathData != null && curPathData != null) {
                    shadePathData.add(curPathData);
                    drawShade(curPathData, shadeTotalPath);
                }
                curPathData = null;
                break;
            // Unmasked actions such as secondary-pointer events match no case and only cause a
            // redraw.
            case MotionEvent.ACTION_MOVE:
                if (curPathData != null) {
                    PointFSerializable point = getPoint(event);
                    curPathData.addPoint(point);
                }
                break;
        }
        invalidate();
    }

    /**
     * Clamps to [0,width]×[0,height], so dragging outside the view keeps drawing along the edge.
     * Example: x = -5 becomes 0.
     */
    private PointFSerializable getPoint(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (x < 0) {
            x = 0;
        }
        if (x > getWidth()) {
            x = getWidth();
        }
        if (y < 0) {
            y = 0;
        }
        if (y > getHeight()) {
            y = getHeight();
        }
        return new PointFSerializable(x, y);
    }

    public void changeSize(FlowGestureView.FlowGestureSize size) {
        // Null falls back to SIZE1, whereas the field's initial default is SIZE3.
        gestureSize = size == null ? FlowGestureView.FlowGestureSize.SIZE1 : size;
        if (size == null) {
            clearWidth = FlowGestureView.FlowGestureSize.SIZE1.getValue(getContext());
        } else {
            clearWidth = size.getValue(getContext());
        }
        invalidate();
    }

    public void setContentBitmap(Bitmap bitmap) {
        contentBitmap = bitmap;
        invalidate();
    }

    /**
     * Scales the whole bitmap to the view rectangle without keeping its aspect ratio.
     */
    private void drawContent(Canvas canvas) {
        if (contentBitmap == null)
            return;
        Rect src = new Rect(0, 0, contentBitmap.getWidth(), contentBitmap.getHeight());
        RectF dest = new RectF(0, 0, getWidth(), getHeight());
        Paint p = new Paint();
        canvas.drawBitmap(contentBitmap, src, dest, p);
    }
}
