/*
 * Lets the user paint translucent strokes over the view with a finger, and keeps them as a list of
 * point strokes that can be read, replaced and undone. Touch events build the current stroke; on
 * release it is added to the list and merged into one cached outline, and onDraw fills that
 * outline together with the stroke in progress. Each stroke's outline is the union of a circle at
 * every point and a band between each pair of neighbouring points, extending half the stroke size
 * on each side. No new stroke can start once the list holds 50; undo and setPathData rebuild the
 * cached outline from the whole list.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.PointFSerializable;
import cn.valmevik.sayingwrod.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SkySmearView extends View {

    /**
     * Finished strokes in drawing order; getPathData hands out this same list, and setPathData
     * swaps in the caller's list without copying it.
     */
    private List<PathSkyData> mShadePathData;


    /**
     * Union of every finished stroke's outline, kept in step with the list so onDraw does not
     * rebuild it.
     */
    private Path mShadeTotalPath;

    /**
     * Stroke being drawn, or null when no finger is down or the limit was hit.
     */
    private PathSkyData mCurPathData;

    private Paint mPaint;

    private static final int MAX_NUM = 50;

    public SkySmearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SkySmearView(Context context) {
        this(context,null);
    }

    public SkySmearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#9bff5d5d"));
        mPaint.setStrokeWidth(40);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Strokes are drawn as filled outlines, so their width comes from the built geometry
        // rather than the paint's stroke width.
        mPaint.setStyle(Paint.Style.FILL);

        mShadeTotalPath = new Path();
        mShadePathData = new ArrayList<>();
        mShadeTotalPath = getShadePath(mShadePathData);

    }

    private SkySmearSize mSmearSize = SkySmearSize.SIZE2;

    @Override
    protected void onDraw(Canvas canvas) {
        // A fresh path each frame, so the unfinished stroke is merged into a copy and the cached
        // outline holds only finished strokes.
        Path resultPath = new Path();
        resultPath.op(mShadeTotalPath, Path.Op.UNION);

        if (mCurPathData != null) {
            drawShade(mCurPathData, resultPath);
        }

        canvas.drawPath(resultPath, mPaint);

        super.onDraw(canvas);
    }



    /**
     * 获取阴影的路径
     */
    private Path getShadePath(List<PathSkyData> pathDatas) {
        Path path = new Path();
        if (pathDatas != null) {
            for (PathSkyData pathData : pathDatas) {
                drawShade(pathData, path);
            }
        }
        return path;
    }

    /**
     * Adds one stroke's outline to shadePath through path unions. A stroke with fewer than two
     * points adds nothing, so a tap without movement draws nothing yet still counts toward the
     * limit.
     */
    private void drawShade(PathSkyData pathData, Path shadePath) {

        List<PointFSerializable> points = pathData.getPoints();
        if (points.size() < 2) {
            return;
        }

        if (!Utils.isEmptyList(points)) {
            mPaint.setStrokeWidth(pathData.getSize());

            for (int i = 0; i < points.size() - 1; i++) {
                PointFSerializable start = points.get(i);
                PointFSerializable end = points.get(i + 1);
                float scale = pathData.getSize() / 2f;

                Path startPath = new Path();
                startPath.addCircle(start.x, start.y, scale, Path.Direction.CCW);
                shadePath.op(startPath, Path.Op.UNION);

                // Example: segment (0,0) to (3,4) with scale 10 gives unit (0.8,-0.6) and corners
                // (8,-6), (-8,6), (11,-2) and (-5,10).
                PointFSerializable unit = verticalUnit(start, end);
                PointFSerializable point1 = new PointFSerializable(start.x + unit.x
                        * scale, start.y + unit.y * scale);
                PointFSerializable point2 = new PointFSerializable(start.x - unit.x
                        * scale, start.y - unit.y * scale);

                PointFSerializable point3 = new PointFSerializable(end.x + unit.x * scale, end.y
                        + unit.y * scale);
                PointFSerializable point4 = new PointFSerializable(end.x - unit.x * scale, end.y
                        - unit.y * scale);

                Path path = new Path();
                path.moveTo(point2.x, point2.y);
                path.lineTo(point1.x, point1.y);
                path.lineTo(point3.x, point3.y);
                path.lineTo(point4.x, point4.y);
                path.close();

                shadePath.op(path, Path.Op.UNION);

                Path endPath = new Path();
                endPath.addCircle(end.x, end.y, scale, Path.Direction.CCW);
                shadePath.op(endPath, Path.Op.UNION);

            }
        }

    }

    /**
     * Returns the unit vector perpendicular to start→end, (dy, -dx) divided by the length; a
     * zero-length segment gives (0,0), the band collapses, and the circles alone cover the point.
     */
    private PointFSerializable verticalUnit(PointFSerializable start, PointFSerializable end) {
        PointFSerializable progress = new PointFSerializable(end.x - start.x, end.y - start.y);
        double length = Math.sqrt(progress.x * progress.x + progress.y * progress.y);
        if (length == 0) {
            return new PointFSerializable(0f, 0f);
        }
        PointFSerializable unit = new PointFSerializable(((float) (progress.y / length)),
                (float) (-progress.x / length));
        return unit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // View.onTouchEvent accepts the down event only when the view is clickable, so the move
        // and up events of a stroke arrive only while the view is clickable.
        addShadeData(event);
        return super.onTouchEvent(event);
    }

    public interface OnSkySmearListener{
        void outRange(int maxCount);
        void onActionUp();
        void onRemovePath();
    }

    private OnSkySmearListener listener;

    /**
     * 回滚
     */
    public void removeLastShade(){
        // Rebuilds the outline from the remaining strokes, because a union cannot be taken apart
        // one stroke at a time.
        if(!Utils.isEmptyList(mShadePathData)){
            mShadePathData.remove(mShadePathData.size()-1);
            mShadeTotalPath = getShadePath(mShadePathData);
            invalidate();
            if(listener!=null){
                listener.onRemovePath();
            }
        }
    }

    private void addShadeData(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (isClickable()) {
                    if(mShadePathData == null || mShadePathData.size() < MAX_NUM){
                        // The size is fixed when a stroke starts, so setSize affects only later
                        // strokes.
                        mCurPathData = new PathSkyData(mSmearSize.getValue(getContext()));
                        mCurPathData.addPoint(getPoint(event));
                    } else{
                        mCurPathData = null;
                        if(listener!=null){
                            listener.outRange(MAX_NUM);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurPathData != null) {
                    PointFSerializable currentPoint = getPoint(event);
                    mCurPathData.addPoint(currentPoint);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mShadePathData != null && mCurPathData != null) {
                    // Merges only this stroke into the cached outline instead of rebuilding it;
                    // with a null list nothing is stored.
                    mShadePathData.add(mCurPathData);
                    drawShade(mCurPathData, mShadeTotalPath);
                }
                mCurPathData = null;
                if(isClickable()){
                    if(listener !=null){
                        listener.onActionUp();
                    }
                }
                break;
        }
        // Redraws after every event so the stroke in progress follows the finger.
        invalidate();
    }

    /**
     * 确保点击不出界
     */
    private PointFSerializable getPoint(MotionEvent event){
        // Clamps the point into the view: x = -5 becomes 0, and a y past the bottom becomes the
        // view height.
        float x = event.getX();
        float y = event.getY();
        x = x < 0 ? 0:x;
        x = x > getWidth() ? getWidth() :x;
        y = y < 0 ? 0 : y;
        y = y > getHeight() ? getHeight() : y;
        return new PointFSerializable(x, y);
    }

    public void setSize(SkySmearSize mSize) {
        if (mSize == null) {
            return;
        }

        this.mSmearSize = mSize;
    }

    public List<PathSkyData> getPathData(){
        return mShadePathData;
    }

    public void setPathData(List<PathSkyData> pathData){
        // Null or empty input is ignored, so this cannot remove strokes; removeLastShade does that
        // one stroke at a time.
        if(pathData == null || pathData.size() <=0){
            return;
        }
        mShadePathData = pathData;
        mShadeTotalPath = getShadePath(pathData);
        invalidate();
    }

    public enum SkySmearSize {
        SIZE1,SIZE2,SIZE3,SIZE4,;

        /**
         * Returns a pixel size from a dimension resource; SIZE2 is also the fallback case.
         */
        public float getValue(Context context) {
            switch (this) {
                case SIZE1:
                    return context.getResources().getDimension(R.dimen.dp_7);
                case SIZE3:
                    return context.getResources().getDimension(R.dimen.dp_19);

                case SIZE4:
                    return context.getResources().getDimension(R.dimen.dp_25);
                case SIZE2:
                default:
                    return context.getResources().getDimension(R.dimen.dp_13);
            }
        }

    }

    public void setListener(OnSkySmearListener listener){
        this.listener = listener;
    }
}
