/*
 * Overlay view drawn on top of a photo that records and renders finger-drawn edit data, one
 * GestureMode at a time. onTouchEvent passes every event to editData, which routes it by mode to a
 * builder for shade strokes, particle-shade strokes, animation arrows, anchor points or a
 * horizontal mirror line, and then to a GestureDetector whose confirmed single taps delete the
 * item whose close icon was hit. onDraw paints contentBitmap, which FlowPhotoPresenter derives
 * from oldContentBitmap in resetBitmap, and then the overlay for the current mode. init must be
 * given a FlowPhotoBean before touch input or setmGestureMode, because the path lists and mirror
 * state edited here come from that bean. setFlowPhotoPresenter must come before any call that
 * reaches resetBitmap while both the bean and oldContentBitmap are set.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.PointFSerializable;
import cn.valmevik.sayingwrod.bean.enu.GestureMode;
import cn.valmevik.sayingwrod.mvp.presenter.FlowPhotoPresenter;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;
import cn.valmevik.sayingwrod.view.surface.SurfaceFlowPhotoView;

import java.util.ArrayList;
import java.util.List;

public class FlowGestureView extends View {
    private Paint mainPaint, clearPaint, cutPaint, anchorPaint;
    /**
     * Starts at 10 but initView overwrites it with closeBitmapWidth; isValidPoint rejects an
     * animation point only when it is closer than this on both axes.
     */
    public int MIN_MOVE = 10;
    private FlowPhotoBean photoBean;
    /**
     * Taken from the bean's getters in init; strokes are added to and removed from these list
     * references, and drawing reads them on every frame.
     */
    private List<PathData> animPathData, shadePathData, anchorPathData;
    /**
     * Ordered particle-shade strokes. Only entries below lastParticalShadePosition are active, so
     * the tail beyond that index holds undone strokes that forwardParticalShadeDo can restore.
     */
    private List<PathData> particalPath;
    /**
     * Region made by folding every shadePathData stroke in order (SHADE unions, any other mode
     * subtracts); addShadeData extends it stroke by stroke, while init and removeLastShade rebuild
     * it from the list.
     */
    private Path shadeTotalPath;
    private float arrowHeight;
    private float arrowWidth;
    /**
     * Initial stroke width given to clearPaint and anchorPaint in initView; getShadePath later
     * sets clearPaint's width from each stroke's own size.
     */
    private float clearWidth = 50;
    private int anthorWidth;
    /**
     * Stroke being drawn by the current gesture, previewed by onDraw. In ANCHOR mode it is instead
     * the entry created by addAnchorData, which stays in anchorPathData and gains a point on each
     * press.
     */
    private PathData curPathData;
    private float circleRadius;
    private Bitmap closeBitmap;
    private float closeBitmapWidth;
    private GestureMode mGestureMode = GestureMode.NORMAL;
    private GestureDetectorCompat mDetector; // 手势解析类
    /**
     * One-shot flag: set by changeAnchorData during ACTION_DOWN so that event skips the gesture
     * detector, and cleared after every touch event.
     */
    private boolean isSkipDetecor;
    /**
     * oldContentBitmap is the source image; contentBitmap is the presenter-derived image that is
     * drawn, and resetBitmap recycles it on each regeneration.
     */
    private Bitmap oldContentBitmap, contentBitmap;
    private FlowPhotoPresenter flowPhotoPresenter;
    private SurfaceFlowPhotoView surfaceFlowPhotoView;
    private int particalSize;
    /**
     * Undo cursor into particalPath, ranging from 0 to particalPath.size(); the first this-many
     * entries are replayed when drawing and exporting.
     */
    private int lastParticalShadePosition;
    private EditMode editMode = EditMode.EDIT;
    private float scaleValue;

    public enum EditMode {
        DEL,
        EDIT,
        SHOW
    }

    /**
     * The other two constructors delegate here, so initView runs exactly once per instance.
     */
    public FlowGestureView(Context context,
                           @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public FlowGestureView(Context context) {
        this(context, null);
    }

    public FlowGestureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores the bitmap as the source and regenerates the derived one; that step is skipped until
     * init has supplied a bean.
     */
    public void setContentBitmap(Bitmap contentBitmap) {
        oldContentBitmap = contentBitmap;
        resetBitmap();
        invalidate();
    }

    /**
     * Builds the paints, reads the size dimensions, loads the close icon and wires the tap
     * detector; everything that reads mainPaint or closeBitmap relies on this having run.
     */
    private void initView() {
        mainPaint = new Paint();
        mainPaint.setAntiAlias(true);
        mainPaint.setColor(Color.WHITE);
        mainPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_1));
        // Dashed outline for animation arrow paths: 8 px drawn, 8 px gap.
        mainPaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0)); //设置虚线宽度

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(Color.parseColor("#9bff5d5d"));
        clearPaint.setStrokeWidth(clearWidth);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setStyle(Paint.Style.FILL);

        anchorPaint = new Paint();
        anchorPaint.setAntiAlias(true);
        anchorPaint.setColor(Color.parseColor("#ffffff"));
        anchorPaint.setStrokeWidth(clearWidth);
        anchorPaint.setStrokeCap(Paint.Cap.ROUND);
        anchorPaint.setStyle(Paint.Style.FILL);

        cutPaint = new Paint();
        cutPaint.setAntiAlias(true);
        cutPaint.setColor(Color.parseColor("#7fb80e"));
        cutPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_1));
        cutPaint.setStrokeCap(Paint.Cap.ROUND);
        cutPaint.setStyle(Paint.Style.FILL);

        arrowHeight = getResources().getDimension(R.dimen.dp_8);
        arrowWidth = getResources().getDimension(R.dimen.dp_4);
        circleRadius = getResources().getDimension(R.dimen.dp_4);
        // Side length of the square drawn at each anchor vertex, stored as an int.
        anthorWidth = (int) getResources().getDimension(R.dimen.dp_9);
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_flow_arrow_close);
        closeBitmapWidth = getResources().getDimension(R.dimen.dp_15);
        // The tap radius and the minimum arrow-point spacing both equal the close icon's half
        // size, so arrow vertices cannot be packed tighter than the icon.
        MIN_MOVE = (int) closeBitmapWidth;
        shadeTotalPath = new Path();
        // Only confirmed single taps are handled, so a tap that turns into a drag or a double tap
        // never deletes anything.
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mGestureMode == GestureMode.ANIM) {
                    deleteData(e);
                } else if (mGestureMode == GestureMode.ANCHOR) {
                    deleteAnchorData(e);
                } else if (mGestureMode == GestureMode.CAMERA) {
                    deleteCameraData(e);
                }
                // The result is discarded by onTouchEvent, which always returns true on its own.
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    /**
     * Hit-tests the mirror-line close icon. drawCutLine draws that icon as a square of side
     * 2·closeBitmapWidth at the left edge, so its centre is (closeBitmapWidth, py). For example,
     * with closeBitmapWidth 45, a view height of 1000 and mirrorY 0.5, py is 500; a tap at (40,
     * 520) gives 25 + 400 = 425 < 2025, which removes the line.
     */
    private void deleteCameraData(MotionEvent e) {
        float touchX = e.getX();
        float touchY = e.getY();
        float py = photoBean.getMirrorY() * getHeight();
        float closeX = closeBitmapWidth;
        double distance = Math.pow(touchX - closeX, 2) + Math.pow(touchY - py, 2);
        boolean isContainCloseIcon = distance < Math.pow(closeBitmapWidth, 2);
        if (isContainCloseIcon) {
            // Zeroing the fraction and clearing the flag makes drawCutLine draw nothing, before
            // the image is regenerated without the mirror.
            photoBean.setMirrorY(0);
            photoBean.setMirrorOperation(false);
            if (getContext() instanceof OnFlowGestureListener) {
                ((OnFlowGestureListener) getContext()).onChangeCameraMoveLine();
            }
            resetBitmap();
            invalidate();
        }
    }

    /**
     * Loads a bean's edit state: list references, mode, stroke width and the combined shade
     * region. It then caches a filled outline for any particle stroke that has none and puts the
     * undo cursor at the end, so every stored particle stroke starts out active. A null bean is
     * ignored and leaves the previous state in place.
     */
    public void init(FlowPhotoBean photoBean) {
        if (photoBean == null) return;
        this.photoBean = photoBean;
        animPathData = photoBean.getAnimPathData();
        shadePathData = photoBean.getShadePathData();
        anchorPathData = photoBean.getAnchorPathData();
        mGestureMode = photoBean.getCurMode();
        changeSize(photoBean);
        shadeTotalPath = getShadePath(shadePathData);
        particalPath = photoBean.getParticalPath();
        lastParticalShadePosition = 0;
        if (!Utils.isEmptyList(particalPath)) {
            for (int i = 0; i < particalPath.size(); i++) {
                PathData pathData = particalPath.get(i);
                if (pathData.getPath() == null) {
                    pathData.setPath(getShadePath(pathData, 1.0f));
                }
            }
            lastParticalShadePosition = particalPath.size();
        }
        particalSize = photoBean.getParticalSize();
        resetBitmap();
        invalidate();
    }

    /**
     * Dereferences photoBean, so init must have run with a non-null bean first.
     */
    public void setmGestureMode(GestureMode mGestureMode) {
        this.mGestureMode = mGestureMode;
        photoBean.setCurMode(mGestureMode);
        invalidate();
    }

    public void changeColor(FlowPhotoBean photoBean) {
        this.photoBean = photoBean;
        resetBitmap();
        invalidate();
    }

    /**
     * Only stores the grid setting read later by getParticalShadeBitmap; it neither redraws nor
     * regenerates the image.
     */
    public void changeParticalSize(FlowPhotoBean photoBean) {
        this.photoBean = photoBean;
        particalSize = photoBean.getParticalSize();
    }

    /**
     * A bean without a shade size falls back to SIZE1.
     */
    public void changeSize(FlowPhotoBean photoBean) {
        this.photoBean = photoBean;
        if (photoBean.getShadeSize() == null) {
            clearWidth = FlowGestureSize.SIZE1.getValue(getContext());
        } else {
            clearWidth = photoBean.getShadeSize().getValue(getContext());
        }
        invalidate();
    }

    /**
     * Does nothing until both a bean and a source bitmap exist. The previous derived bitmap is
     * recycled before its replacement is requested, so a bitmap obtained earlier from
     * getContentBitmap must not be drawn after this runs. The source dimensions are passed with a
     * scale of 1.
     */
    private void resetBitmap() {
        if (photoBean == null) {
            return;
        }
        if (oldContentBitmap == null) {
            return;
        }
        if (contentBitmap != null) {
            contentBitmap.recycle();
        }
        contentBitmap = flowPhotoPresenter.changeImage(surfaceFlowPhotoView, this, photoBean, oldContentBitmap.getWidth(), oldContentBitmap.getHeight(), 1.f);
    }

    /**
     * Content first, so the edit overlay is painted over the image.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
        drawEditData(canvas);
        super.onDraw(canvas);
    }

    private void drawContent(Canvas canvas) {
        if (contentBitmap == null) {
            return;
        }
        // Stretches the whole derived bitmap to the view bounds, whatever their aspect ratios.
        Rect rect = new Rect(0, 0, contentBitmap.getWidth(), contentBitmap.getHeight());
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(contentBitmap, rect, rectF, new Paint());
    }

    private void drawEditData(Canvas canvas) {
        switch (mGestureMode) {
            case SHADE:
            case CLEAR:
                // A fresh Path is used so the preview of the stroke in progress does not change
                // the committed shadeTotalPath.
                Path path = new Path();
                path.op(shadeTotalPath, Path.Op.UNION);
                if (curPathData != null) {
                    Path curPath = getShadePath(curPathData, 1);
                    path.op(curPath, curPathData.getMode() == GestureMode.SHADE ? Path.Op.UNION : Path.Op.DIFFERENCE);
                }
                canvas.drawPath(path, clearPaint);
                break;
            case PARTICAL_SHADE:
            case PARTICAL_SHADE_CLEAR:
                Path resPath = new Path();
                // Replays only the active entries, in order; a DIFFERENCE entry removes area only
                // from what earlier entries added, so the order changes the result.
                for (int i = 0; i < lastParticalShadePosition; i++) {
                    PathData pathData = particalPath.get(i);
                    resPath.op(pathData.getPath(), pathData.getMode() == GestureMode.PARTICAL_SHADE ? Path.Op.UNION : Path.Op.DIFFERENCE);
                }
                if (curPathData != null) {
                    Path curPath = getShadePath(curPathData, 1);
                    resPath.op(curPath, curPathData.getMode() == GestureMode.PARTICAL_SHADE ? Path.Op.UNION : Path.Op.DIFFERENCE);
                }
                canvas.drawPath(resPath, clearPaint);
                break;
            // The mode being edited is drawn white with close icons, while the other layers are
            // drawn red as read-only context.
            case ANIM:
                drawAnchor(canvas, false);
                drawAnim(canvas, true);
                drawCutLine(canvas, false);
                break;
            case ANCHOR:
                drawAnim(canvas, false);
                drawAnchor(canvas, true);
                break;
            case CAMERA:
                drawAnim(canvas, false);
                drawCutLine(canvas, true);
                break;
        }
    }

    /**
     * The line sits at mirrorY × view height. In edit mode its close icon is a square of side
     * 2·closeBitmapWidth, flush with the left edge and centred on the line, which is the spot
     * deleteCameraData tests.
     */
    private void drawCutLine(Canvas canvas, boolean isCanEdit) {
        if (photoBean.isMirrorOperation()) {
            if (isCanEdit) {
                cutPaint.setColor(Color.WHITE);
            } else {
                cutPaint.setColor(Color.RED);
            }
            float py = photoBean.getMirrorY() * getHeight();
            canvas.drawLine(0, py, getWidth(), py, cutPaint);
            if (isCanEdit) {
                if (closeBitmap != null) {
                    Rect rect = new Rect(0, 0, closeBitmap.getWidth(), closeBitmap.getHeight());
                    float left = 0;
                    float top = py - closeBitmapWidth;
                    float right = left + closeBitmapWidth * 2;
                    float bottom = top + closeBitmapWidth * 2;
                    RectF rectF = new RectF(left, top, right, bottom);
                    canvas.drawBitmap(closeBitmap, rect, rectF, anchorPaint);
                }
            }
        }
    }

    private void drawAnchor(Canvas canvas, boolean isCanEdit) {
        if (anchorPathData != null) {
            for (PathData anchorPathDatum : anchorPathData) {
                drawAnchorArrow(anchorPathDatum, canvas, isCanEdit);
            }
        }
    }

    /**
     * Draws the committed arrows, then the arrow still being dragged if there is one.
     */
    private void drawAnim(Canvas canvas, boolean isCanEdit) {
        if (animPathData != null) {
            for (PathData animPathDatum : animPathData) {
                drawAnimArrow(animPathDatum, canvas, isCanEdit);
            }
        }
        if (curPathData != null && curPathData.getMode() == GestureMode.ANIM) {
            drawAnimArrow(curPathData, canvas, isCanEdit);
        }
    }

    /**
     * Folds the strokes in list order into one region; a stroke in SHADE mode is unioned and any
     * other mode is subtracted.
     */
    private Path getShadePath(List<PathData> pathDataList) {
        Path resPath = new Path();
        if (pathDataList != null) {
            for (PathData pathData : pathDataList) {
                Path path = getShadePath(pathData, 1);
                resPath.op(path, pathData.getMode() == GestureMode.SHADE ? Path.Op.UNION : Path.Op.DIFFERENCE);
            }
        }
        return resPath;
    }

    /**
     * Turns a polyline stroke into a filled region of width pathData.getSize(). For each segment
     * it unions a circle at both ends with a rectangle offset half the width along the segment's
     * perpendicular, giving round joins and caps; sc scales both the coordinates and the width.
     * Fewer than two points yields an empty path, so a tap without movement covers no area. As a
     * side effect it sets clearPaint's stroke width to this stroke's size.
     */
    private Path getShadePath(PathData pathData, float sc) {
        Path path = new Path();
        List<PointFSerializable> points = pathData.getPoints();
        if (points.size() < 2 || mainPaint == null || Utils.isEmptyList(points)) {
            return path;
        }
        clearPaint.setStrokeWidth(pathData.getSize());
        for (int i = 0; i < points.size() - 1; i++) {
            PointFSerializable sp = points.get(i);
            PointFSerializable ep = points.get(i + 1);
            // For example, a size of 30 with sc 1 gives a half-width of 15.
            float widthValue = pathData.getSize() / 2 * sc;
            float startX = sp.x * sc;
            float startY = sp.y * sc;
            float endX = ep.x * sc;
            float endY = ep.y * sc;
            /**
             * 开始画圆
             */
            Path startCirclePath = new Path();
            startCirclePath.addCircle(startX, startY, widthValue, Path.Direction.CCW);
            path.op(startCirclePath, Path.Op.UNION);
            // For a segment from (0,0) to (10,0) the perpendicular is (0,−1), so the rectangle
            // corners are (0,15), (0,−15), (10,−15) and (10,15).
            PointFSerializable unitVectorData = verticalUnit(sp, ep);
            PointFSerializable startPointA = new PointFSerializable(startX + unitVectorData.x * widthValue, startY + unitVectorData.y * widthValue);
            PointFSerializable startPointB = new PointFSerializable(startX - unitVectorData.x * widthValue, startY - unitVectorData.y * widthValue);
            PointFSerializable endPointA = new PointFSerializable(endX + unitVectorData.x * widthValue, endY + unitVectorData.y * widthValue);
            PointFSerializable endPointB = new PointFSerializable(endX - unitVectorData.x * widthValue, endY - unitVectorData.y * widthValue);
            Path rectPath = new Path();
            rectPath.moveTo(startPointB.x, startPointB.y);
            rectPath.lineTo(startPointA.x, startPointA.y);
            rectPath.lineTo(endPointA.x, endPointA.y);
            rectPath.lineTo(endPointB.x, endPointB.y);
            rectPath.close();
            path.op(rectPath, Path.Op.UNION);
            Path endCirclePath = new Path();
            endCirclePath.addCircle(endX, endY, widthValue, Path.Direction.CCW);
            path.op(endCirclePath, Path.Op.UNION);
        }
        return path;
    }

    /**
     * Rotates the segment direction a quarter turn, (dx, dy) → (dy, −dx), and normalises it. Two
     * equal points give (0,0); the rectangle then collapses to a line, and the circles still cover
     * the point.
     */
    private PointFSerializable verticalUnit(PointFSerializable sp, PointFSerializable ep) {
        PointFSerializable vector = new PointFSerializable(ep.x - sp.x, ep.y - sp.y);
        double length = Math.sqrt(vector.x * vector.x + vector.y * vector.y);
        if (length == 0) {
            return new PointFSerializable(0f, 0f);
        }
        return new PointFSerializable((float) (vector.y / length), (float) (-vector.x / length));
    }

    /**
     * Draws a square at every vertex after the first, the connecting polyline, and in edit mode a
     * close icon centred on the first vertex. Style and stroke width are set again on each call
     * because the previous call leaves the shared anchorPaint in STROKE with a 1 dp width.
     */
    private void drawAnchorArrow(PathData anchorPathDatum, Canvas canvas, boolean isCanEdit) {
        List<PointFSerializable> points = anchorPathDatum.getPoints();
        if (isCanEdit) {
            anchorPaint.setColor(Color.WHITE);
        } else {
            anchorPaint.setColor(Color.RED);
        }
        if (Utils.isEmptyList(points)) {
            return;
        }
        PointFSerializable firstPointData = points.get(0);
        Path path = new Path();
        path.moveTo(firstPointData.x, firstPointData.y);
        anchorPaint.setStyle(Paint.Style.FILL);
        for (int i = 1; i < points.size(); i++) {
            PointFSerializable curPoint = points.get(i);
            path.lineTo(curPoint.x, curPoint.y);
            // anthorWidth / 2 is integer division: a width of 27 gives a 13 px offset and a 26 px
            // square.
            RectF rectF = new RectF(curPoint.x - anthorWidth / 2, curPoint.y - anthorWidth / 2, curPoint.x + anthorWidth / 2, curPoint.y + anthorWidth / 2);
            canvas.drawRect(rectF, anchorPaint);
        }
        anchorPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.dp_1));
        anchorPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, anchorPaint);
        if (isCanEdit) {
            if (closeBitmap != null) {
                Rect rect = new Rect(0, 0, closeBitmap.getWidth(), closeBitmap.getHeight());
                float left = firstPointData.x - closeBitmapWidth;
                float top = firstPointData.y - closeBitmapWidth;
                float right = firstPointData.x + closeBitmapWidth;
                float bottom = firstPointData.y + closeBitmapWidth;
                RectF rectF = new RectF(left, top, right, bottom);
                canvas.drawBitmap(closeBitmap, rect, rectF, anchorPaint);
            }
        }
    }

    /**
     * Needs at least two points, because the arrowhead direction comes from the second-to-last
     * point to the last one.
     */
    private void drawAnimArrow(PathData animPathData, Canvas canvas, boolean isCanEdit) {
        List<PointFSerializable> points = animPathData.getPoints();
        if (points.size() < 2 || mainPaint == null) return;
        if (isCanEdit) {
            mainPaint.setColor(Color.WHITE);
        } else {
            mainPaint.setColor(Color.RED);
        }
        if (Utils.isEmptyList(points)) {
            return;
        }
        PointFSerializable firstPointData = points.get(0);
        mainPaint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        path.moveTo(firstPointData.x, firstPointData.y);
        for (int i = 1; i < points.size(); i++) {
            PointFSerializable curPoint = points.get(i);
            path.lineTo(curPoint.x, curPoint.y);
        }
        canvas.drawPath(path, mainPaint);
        /**
         * 画剪头
         */
        PointFSerializable lastPointData = points.get(points.size() - 1);
        PointFSerializable priPointData = points.get(points.size() - 2);
        drawArrow(priPointData.x, priPointData.y, lastPointData.x, lastPointData.y, canvas);
        if (isCanEdit) {
            if (closeBitmap != null) {
                Rect rect = new Rect(0, 0, closeBitmap.getWidth(), closeBitmap.getHeight());
                float left = firstPointData.x - closeBitmapWidth;
                float top = firstPointData.y - closeBitmapWidth;
                float right = firstPointData.x + closeBitmapWidth;
                float bottom = firstPointData.y + closeBitmapWidth;
                RectF rectF = new RectF(left, top, right, bottom);
                canvas.drawBitmap(closeBitmap, rect, rectF, mainPaint);
            }
        }
    }

    /**
     * Draws the segment and a filled triangular head at (ex, ey). For example, with arrowHeight 16
     * and arrowWidth 8, awrad = atan(0.5) ≈ 26.6° and the side length is √320 ≈ 17.9. The segment
     * direction is rotated by ±awrad, scaled to that length and subtracted from the tip, which
     * gives the two base corners. mainPaint is left in FILL style; drawAnimArrow resets it to
     * STROKE on its next call.
     */
    public void drawArrow(float sx, float sy, float ex, float ey, Canvas canvas) {
        if (mainPaint == null) {
            return;
        }
        double H = arrowHeight; // 箭头高度
        double L = arrowWidth; // 底边的一半
        float x3 = 0;
        float y3 = 0;
        float x4 = 0;
        float y4 = 0;
        double awrad = Math.atan(L / H); // 箭头角度
        double arraow_len = Math.sqrt(L * L + H * H); // 箭头的长度
        double[] arrXY_1 = rotateVec(ex - sx, ey - sy, awrad, true, arraow_len);
        double[] arrXY_2 = rotateVec(ex - sx, ey - sy, -awrad, true, arraow_len);
        double x_3 = ex - arrXY_1[0]; // (x3,y3)是第一端点
        double y_3 = ey - arrXY_1[1];

        double x_4 = ex - arrXY_2[0]; // (x4,y4)是第二端点
        double y_4 = ey - arrXY_2[1];

        Double X3 = x_3;
        x3 = X3.floatValue();
        Double Y3 = y_3;
        y3 = Y3.floatValue();

        Double X4 = x_4;
        x4 = X4.floatValue();
        Double Y4 = y_4;
        y4 = Y4.floatValue();
        //画线
        canvas.drawLine(sx, sy, ex, ey, mainPaint);
        //画箭头
        Path triangle = new Path();
        triangle.moveTo(ex, ey);
        triangle.lineTo(x3, y3);
        triangle.lineTo(x4, y4);
        triangle.close();
        mainPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(triangle, mainPaint);
    }

    //计算
    public double[] rotateVec(float px, float py, double ang, boolean isChLen, double newLen) {
        double mathstr[] = new double[2];
        //矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            mathstr[0] = vx;
            mathstr[1] = vy;
        }
        return mathstr;
    }

    /**
     * Each event first edits data for the current mode and then reaches the tap detector, unless
     * the anchor logic flagged it. Returning true claims the whole gesture, so this view keeps
     * receiving MOVE and UP events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        editData(event);
        if (!isSkipDetecor) {
            mDetector.onTouchEvent(event);
        }
        isSkipDetecor = false;
        return true;
    }

    /**
     * Removes the first animation arrow whose start point lies within closeBitmapWidth of the tap,
     * which matches the close icon drawn there. The listener is notified on every confirmed tap in
     * this mode, whether or not an arrow was removed.
     */
    private void deleteData(MotionEvent e) {
        float touchX = e.getX();
        float touchY = e.getY();
        List<PathData> pathDatas = animPathData;
        int findIndex = -1;
        if (!Utils.isEmptyList(pathDatas)) {
            for (int i = 0; i < pathDatas.size(); i++) {
                PathData pathData = pathDatas.get(i);
                if (Utils.isEmptyList(pathData.getPoints())) {
                    continue;
                }
                PointFSerializable headPoint = pathData.getPoints().get(0);
                double distance = Math.pow(touchX - headPoint.x, 2) + Math.pow(touchY - headPoint.y, 2);
                boolean isContainCloseIcon = distance < Math.pow(closeBitmapWidth, 2);
                if (isContainCloseIcon) {
                    findIndex = i;
                    break;
                }
            }
        }
        if (findIndex != -1) {
            pathDatas.remove(findIndex);
            invalidate();
        }
        if (getContext() instanceof OnFlowGestureListener) {
            ((OnFlowGestureListener) getContext()).onDeleteData();
        }
    }

    /**
     * After a removal, addAnchorData appends a fresh empty entry and makes it current, so the next
     * press starts a new anchor path and does not extend one that is gone.
     */
    private void deleteAnchorData(MotionEvent e) {
        float touchX = e.getX();
        float touchY = e.getY();
        List<PathData> pathDatas = anchorPathData;
        int findIndex = -1;
        if (!Utils.isEmptyList(pathDatas)) {
            for (int i = 0; i < pathDatas.size(); i++) {
                PathData pathData = pathDatas.get(i);
                if (Utils.isEmptyList(pathData.getPoints()) || pathData.getPoints().size() < 1) {
                    continue;
                }
                PointFSerializable headPoint = pathData.getPoints().get(0);
                double distance = Math.pow(touchX - headPoint.x, 2) + Math.pow(touchY - headPoint.y, 2);
                boolean isContainCloseIcon = distance < Math.pow(closeBitmapWidth, 2);
                if (isContainCloseIcon) {
                    findIndex = i;
                    break;
                }
            }
        }
        if (findIndex != -1) {
            pathDatas.remove(findIndex);
            addAnchorData();
            invalidate();
        }
        if (getContext() instanceof OnFlowGestureListener) {
            ((OnFlowGestureListener) getContext()).onDeleteData();
        }
    }

    /**
     * Decides whether a move point starts a new vertex (true) or just slides the last one (false).
     * Each angle is measured from vertical using absolute differences, so mirror-image directions
     * count as equal. For example, with prev (0,0), end (10,100) and cur (20,200), both angles are
     * atan(0.1) ≈ 5.7°; the difference is 0 < 10°, so the last point moves. With fewer than two
     * points the result is always true.
     */
    private boolean isChangeDir(List<PointFSerializable> pointFSerializables, PointFSerializable curPoint) {
        PointFSerializable prePoint = pointFSerializables.size() >= 2 ? pointFSerializables.get(pointFSerializables.size() - 2) : null;
        PointFSerializable endPoint = pointFSerializables.size() >= 1 ? pointFSerializables.get(pointFSerializables.size() - 1) : null;
        if (prePoint == null || endPoint == null || curPoint == null) {
            return true;
        }
        if (curPoint.y != endPoint.y && curPoint.y != prePoint.y) {
            double curRadian = Math.atan(Math.abs(curPoint.x - endPoint.x) / Math.abs(curPoint.y - endPoint.y));
            double preRadian = Math.atan(Math.abs(curPoint.x - prePoint.x) / Math.abs(curPoint.y - prePoint.y));
            double radianDValue = Math.toDegrees(Math.abs(curRadian - preRadian));
            if (radianDValue < 10) {
                return false;
            }
        } else if (curPoint.y == endPoint.y && curPoint.y == prePoint.y) {
            return false;
        } else if (Math.abs(endPoint.y - prePoint.y) < 5) {
            return false;
        }
        return true;
    }

    /**
     * NORMAL mode and any mode not listed leave the data unchanged.
     */
    private void editData(MotionEvent event) {
        switch (mGestureMode) {
            case SHADE:
            case CLEAR:
                addShadeData(event);
                break;
            case PARTICAL_SHADE:
            case PARTICAL_SHADE_CLEAR:
                addParticalShadeData(event);
                break;
            case ANIM:
                addAnimData(event);
                break;
            case ANCHOR:
                changeAnchorData(event);
                break;
            case CAMERA:
                changeCameraMove(event);
                break;
        }
    }

    /**
     * Same press-drag-release cycle as addShadeData, but it defaults to SIZE3, and on release it
     * caches the filled outline and writes at the undo cursor. At the end of the list it appends;
     * otherwise it overwrites only the slot at the cursor, and later undone entries stay in the
     * list until clearNoUseParticalPath drops them.
     */
    private void addParticalShadeData(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (photoBean != null) {
                    FlowGestureSize shadeSize = photoBean.getShadeSize();
                    if (shadeSize == null) {
                        shadeSize = FlowGestureSize.SIZE3;
                    }
                    curPathData = new PathData(mGestureMode, shadeSize.getValue(getContext()));
                    curPathData.addPoint(getPoint(event));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (curPathData != null) {
                    PointFSerializable curPoint = getPoint(event);
                    curPathData.addPoint(curPoint);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (particalPath != null && curPathData != null) {
                    Path path = getShadePath(curPathData, 1);
                    curPathData.setPath(path);
                    if (lastParticalShadePosition == particalPath.size()) {
                        particalPath.add(curPathData);
                    } else {
                        particalPath.set(lastParticalShadePosition, curPathData);
                    }
                    lastParticalShadePosition++;
                    if (getContext() instanceof OnFlowGestureListener) {
                        ((OnFlowGestureListener) getContext()).onChangeParticalShadeOver();
                    }
                }
                curPathData = null;
                break;
        }
        invalidate();
    }

    /**
     * Re-enables the next stored stroke; the cursor stops at particalPath.size().
     */
    public void forwardParticalShadeDo() {
        if ((lastParticalShadePosition + 1) <= particalPath.size()) {
            lastParticalShadePosition++;
        }
        invalidate();
    }

    /**
     * Disables the last active stroke; the cursor stops at 0, and the stroke stays in the list for
     * redo.
     */
    public void backParticalShadeDo() {
        if ((lastParticalShadePosition - 1) >= 0) {
            lastParticalShadePosition--;
        }
        invalidate();
    }

    public boolean isHaveBackParticalShadeDo() {
        return (lastParticalShadePosition - 1) >= 0;
    }

    /**
     * Dereferences particalPath, so init must have supplied a bean with a non-null particle list.
     */
    public boolean isHaveForwardParticalShadeDo() {
        return (lastParticalShadePosition + 1) <= particalPath.size();
    }

    /**
     * Every touch event moves the mirror line to the finger as a fraction of the view height; getY
     * is not clamped, so the fraction can leave 0..1 during a drag that goes past the view. The
     * image is regenerated only on ACTION_UP, so a drag costs one regeneration.
     */
    private void changeCameraMove(MotionEvent event) {
        photoBean.setMirrorOperation(true);
        photoBean.setMirrorY(event.getY() * 1.0f / getHeight());
        if (getContext() instanceof OnFlowGestureListener) {
            ((OnFlowGestureListener) getContext()).onChangeCameraMoveLine();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            resetBitmap();
        }
        invalidate();
    }

    /**
     * 获取需要原始大小的图片
     */
    public Bitmap getShadeBitmap() {
        // Paints the source image scaled to view size, clipped to the committed shade region, then
        // passes the result to BitmapUtil.resizeImage with the source width when the widths
        // differ. oldContentBitmap must be set before calling.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipPath(shadeTotalPath);
        Rect src = new Rect(0, 0, oldContentBitmap.getWidth(), oldContentBitmap.getHeight());
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(oldContentBitmap, src, dst, mainPaint);
        if (bitmap.getWidth() != oldContentBitmap.getWidth()) {
            bitmap = BitmapUtil.resizeImage(bitmap, oldContentBitmap.getWidth());
        }
        return bitmap;
    }

    /**
     * Rebuilds from the remaining strokes because a subtracted stroke cannot be undone by applying
     * a single path operation to the combined region.
     */
    public void removeLastShade() {
        if (Utils.isEmptyList(shadePathData)) {
            return;
        }
        shadePathData.remove(shadePathData.size() - 1);
        shadeTotalPath = getShadePath(shadePathData);
        invalidate();
    }

    /**
     * On release the stroke is added to the list and folded into shadeTotalPath with the same
     * union or difference rule as getShadePath, so a later rebuild gives the same region. Without
     * a bean, ACTION_DOWN starts no stroke and the gesture records nothing.
     */
    private void addShadeData(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (photoBean != null) {
                    FlowGestureSize shadeSize = photoBean.getShadeSize();
                    if (shadeSize == null) {
                        shadeSize = FlowGestureSize.SIZE1;
                    }
                    curPathData = new PathData(mGestureMode, shadeSize.getValue(getContext()));
                    curPathData.addPoint(getPoint(event));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (curPathData != null) {
                    PointFSerializable curPoint = getPoint(event);
                    curPathData.addPoint(curPoint);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (shadePathData != null && curPathData != null) {
                    shadePathData.add(curPathData);
                    Path path = getShadePath(curPathData, 1);
                    shadeTotalPath.op(path, curPathData.getMode() == GestureMode.SHADE ? Path.Op.UNION : Path.Op.DIFFERENCE);
                }
                curPathData = null;
                break;
        }
        invalidate();
    }

    /**
     * 添加固定点数据
     */
    public void addAnchorData() {
        if (anchorPathData == null) {
            return;
        }
        PathData pathData = new PathData(GestureMode.ANCHOR, 1.f);
        curPathData = pathData;
        anchorPathData.add(pathData);
    }

    /**
     * 清除所有的固定点数据
     */
    public void clearAllAnchorData() {
        if (anchorPathData == null) {
            return;
        }
        anchorPathData.clear();
        invalidate();
    }

    /**
     * 判断该点是否按压在创建的数据上面
     */
    private boolean isVailAnchorData(float x, float y) {
        boolean isValid = true;
        if (!Utils.isEmptyList(anchorPathData)) {
            for (int i = 0; i < anchorPathData.size(); i++) {
                PathData pathData = anchorPathData.get(i);
                if (pathData == null || Utils.isEmptyList(pathData.getPoints())) {
                    continue;
                }
                PointFSerializable headPoint = pathData.getPoints().get(0);
                float closeX = headPoint.x;
                double distance = Math.pow(x - closeX, 2) + Math.pow(y - headPoint.y, 2);
                boolean isContainCloseIcon = distance < Math.pow(closeBitmapWidth, 2);
                if (isContainCloseIcon) {
                    isValid = false;
                    break;
                }
            }
        }
        return isValid;
    }

    /**
     * ACTION_DOWN appends a vertex to the current anchor entry, and later events drag that last
     * vertex to follow the finger, so each press-drag places one vertex.
     */
    private void changeAnchorData(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                if (!isVailAnchorData(x, y)) {
                    return;
                }
                if (curPathData != null) {
                    curPathData.addPoint(getPoint(event));
                }
                // Keeps the ACTION_DOWN of a press that placed an anchor vertex away from the
                // gesture detector, so that press is not also taken as a delete tap.
                if (curPathData != null && curPathData.getSize() == 1f) {
                    isSkipDetecor = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                x = event.getX();
                y = event.getY();
                if (!isVailAnchorData(x, y)) {
                    return;
                }
                if (curPathData != null && !Utils.isEmptyList(curPathData.getPoints())) {
                    PointFSerializable curPoint = getPoint(event);
                    PointFSerializable lastPoint = curPathData.getLastPoint();
                    lastPoint.x = curPoint.x;
                    lastPoint.y = curPoint.y;
                }
                break;
        }
        invalidate();
    }

    /**
     * ACTION_DOWN starts a new arrow. Moves smaller than MIN_MOVE are ignored, and moves in
     * roughly the same direction slide the last point instead of adding one. On release the arrow
     * is kept only if it has at least two points, so a plain tap is discarded.
     */
    private void addAnimData(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                curPathData = new PathData(GestureMode.ANIM, 1.f);
                curPathData.addPoint(getPoint(event));
                break;
            case MotionEvent.ACTION_MOVE:
                if (curPathData != null) {
                    PointFSerializable curPoint = getPoint(event);
                    if (isValidPoint(curPathData.getLastPoint(), curPoint)) {
                        if (isChangeDir(curPathData.getPoints(), curPoint)) {
                            curPathData.addPoint(curPoint);
                        } else {
                            PointFSerializable lastPoint = curPathData.getLastPoint();
                            lastPoint.x = curPoint.x;
                            lastPoint.y = curPoint.y;
                        }
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (animPathData != null && curPathData != null && curPathData.getPoints().size() >= 2) {
                    animPathData.add(curPathData);
                }
                curPathData = null;
                break;
        }
        invalidate();
    }

    /**
     * Rejects a point only when it is within MIN_MOVE on both axes. For example, with MIN_MOVE 45
     * and last point (100,100), (130,140) is rejected, while (150,100) is accepted because dx is
     * 50.
     */
    private boolean isValidPoint(PointFSerializable lastPoint, PointFSerializable newPoint) {
        if (curPathData == null || newPoint == null) {
            return false;
        }
        if (lastPoint == null) {
            return true;
        }
        if (Math.abs(lastPoint.x - newPoint.x) < MIN_MOVE && Math.abs(lastPoint.y - newPoint.y) < MIN_MOVE) {
            return false;
        }
        return true;
    }

    /**
     * Clamps the touch to the view bounds, for example x −12 becomes 0 and y 1200 becomes the
     * height, so stored strokes never leave the view.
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

    public void setClearWidth(float clearWidth) {
        this.clearWidth = clearWidth;
    }

    public GestureMode getmGestureMode() {
        return mGestureMode;
    }

    public Bitmap getContentBitmap() {
        return contentBitmap;
    }

    public Bitmap getOldContentBitmap() {
        return oldContentBitmap;
    }

    /**
     * Five stroke widths taken from the dp_7, dp_11, dp_15, dp_19 and dp_23 dimensions. The switch
     * covers every constant, so the initial dp_7 value is always replaced.
     */
    public enum FlowGestureSize {
        SIZE1,
        SIZE2,
        SIZE3,
        SIZE4,
        SIZE5;

        public float getValue(Context context) {
            float value = context.getResources().getDimension(R.dimen.dp_7);
            switch (this) {
                case SIZE1:
                    value = context.getResources().getDimension(R.dimen.dp_7);
                    break;
                case SIZE2:
                    value = context.getResources().getDimension(R.dimen.dp_11);
                    break;
                case SIZE3:
                    value = context.getResources().getDimension(R.dimen.dp_15);
                    break;
                case SIZE4:
                    value = context.getResources().getDimension(R.dimen.dp_19);
                    break;
                case SIZE5:
                    value = context.getResources().getDimension(R.dimen.dp_23);
                    break;
            }
            return value;
        }


    }

    public void setFlowPhotoPresenter(FlowPhotoPresenter flowPhotoPresenter) {
        this.flowPhotoPresenter = flowPhotoPresenter;
    }

    public void setSurfaceFlowPhotoView(SurfaceFlowPhotoView surfaceFlowPhotoView) {
        this.surfaceFlowPhotoView = surfaceFlowPhotoView;
    }

    public void setOldContentBitmap(Bitmap oldContentBitmap) {
        this.oldContentBitmap = oldContentBitmap;
    }

    /**
     * 获取碎屑阴影
     */
    public Bitmap getParticalShadeBitmap() {
        // Builds a square dot grid with an integer step of 15 − particalSize/10: particalSize 50
        // gives a 10 px step, and the step stays positive only while particalSize is below 150.
        int randomX = 1 * getWidth();
        int randomY = 1 * getHeight();
        Bitmap bitmap = Bitmap.createBitmap(randomX, randomY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int antherDp = 15 - particalSize / 10;
        float layerDp = (float) antherDp;
        // Coordinates are stored as interleaved x, y pairs, the layout Canvas.drawPoints expects.
        List<Integer> posList = new ArrayList<>();
        for (int y = 0; y < randomY; y += layerDp) {
            for (int x = 0; x < randomX; x += layerDp) {
                posList.add(x);
                posList.add(y);
            }
        }

        float[] pointPos = new float[posList.size()];
        for (int i = 0; i < posList.size(); i++) {
            pointPos[i] = posList.get(i);
        }
        Path resPath = new Path();
        for (int i = 0; i < lastParticalShadePosition; i++) {
            PathData pathData = particalPath.get(i);
            resPath.op(pathData.getPath(), pathData.getMode() == GestureMode.PARTICAL_SHADE ? Path.Op.UNION : Path.Op.DIFFERENCE);
        }
        // White background first, then the clip, so the black dots appear only inside the active
        // particle region and the area outside stays white.
        canvas.drawColor(Color.WHITE);
        canvas.clipPath(resPath);
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setColor(Color.BLACK);
        canvas.drawPoints(pointPos, paint);
        return bitmap;
    }

    /**
     * Mask of the active particle region: white inside and black elsewhere, at view size.
     */
    public Bitmap getParticalShadeEdge() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path resPath = new Path();
        for (int i = 0; i < lastParticalShadePosition; i++) {
            PathData pathData = particalPath.get(i);
            resPath.op(pathData.getPath(), pathData.getMode() == GestureMode.PARTICAL_SHADE ? Path.Op.UNION : Path.Op.DIFFERENCE);
        }
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPath(resPath, paint);
        return bitmap;
    }

    /**
     * Drops the undone strokes beyond the cursor, so the list again ends at
     * lastParticalShadePosition and the next stroke is appended.
     */
    public void clearNoUseParticalPath() {
        if (!Utils.isEmptyList(particalPath)) {
            int size = particalPath.size();
            try {
                // remove from the end so the indices of the remaining entries stay valid
                for (int i = size - 1; i >= lastParticalShadePosition; i--) {
                    particalPath.remove(i);
                }
            } catch (Exception e) {

            }
        }
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /**
     * Callbacks reach the host only when the view's Context implements this interface; otherwise
     * the events are dropped.
     */
    public interface OnFlowGestureListener {
        void onDeleteData();

        void onChangeCameraMoveLine();

        void onChangeParticalShadeOver();
    }
}
