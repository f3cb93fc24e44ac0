/*
 * Draws a row of vertical volume bars into an offscreen bitmap and paints it through a matrix that
 * scales it, rotates it and moves it. When editable, the view also draws a rotated frame around
 * the bars, with a control icon and a delete icon on chosen corners. transformDraw turns mScale,
 * mDegree and framePadding into the rotated frame corners, the bounding box size and the matrix.
 * onDraw calls adjustLayout, which lays the view out around mCenterPoint in parent coordinates,
 * and then renders the bars. Touch handling changes mCenterPoint, mScale and mDegree by dragging,
 * by dragging a corner to rotate and zoom, or by a two-finger pinch. Bar levels in visualizerData
 * come from setCurrentData, which works on normalized soundData, or from setVisualizer, which
 * works on raw bytes.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.observer.PreviewTouchSubject;
import cn.valmevik.sayingwrod.util.observer.SayWordObservable;
import cn.valmevik.sayingwrod.util.observer.SayWordObserver;
import cn.valmevik.sayingwrod.view.bean.AudioWaveBean;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.BgRect;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Implements SayWordObserver so that notifications from PreviewTouchSubject hide the editing
 * frame. mCenterPoint and the layout origin are in parent coordinates, while the corner points are
 * in view-local coordinates.
 */
public class AudioWaveView extends View implements SayWordObserver {

    /**
     * As a colour int, -1 has every bit set, so the default bar colour is opaque white.
     */
    private static final int DEFAULT_SINGLE = -1;
    private static final int DEFAULT_BG = Color.BLACK;

    public static final float DEFAULT_SCALE = 1.0f;//DEFAULT_SCALE控件缩放比例
    public static final float DEFAULT_DEGREE = 0; //DEGREE控件旋转角度
    public static final int VALUE_DISABLE = -1;
    /**
     * Number of bar columns, and the width of the unscaled bitmap in units of bar width plus
     * padding.
     */
    public static final int DEFAULT_COLUMN_COUNT = 20;
    public static final int DEFAULT_DELETE_LOCATION = 0;
    public static final boolean DEFAULT_EDITABLE = true;
    public static final int DEFAULT_CONTROL_LOCATION = 1;
    /**
     * Number of volume steps across the bitmap height. A level v is drawn as a line (v %
     * MAX_VOLUMN_LEVEL) * offset above and below the vertical middle, so levels wrap at this
     * value.
     */
    public static final int MAX_VOLUMN_LEVEL = 40;

    // 最大与最小缩放比
    public static final float MAX_SCALE = 5f;
    /**
     * Lower bound that both the corner rotate-zoom gesture and the pinch gesture clamp mScale to.
     * MAX_SCALE is the upper bound.
     */
    public static final float MIN_SCALE = 0.1f;
    //默认边框颜色
    public static final int DEFAULT_FRAME_COLOR = Color.WHITE;
    //默认边框宽度
    public static final int DEFAULT_FRAME_WIDTH = 2;
    //默认边框padding
    public static final int DEFAULT_FRAME_PADDING = 0;

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so styled attributes are read and the geometry is computed once
     * before the first measure.
     */
    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttri(attrs);
    }
    /**
     * Reads the XML attributes, falling back to the defaults when an attribute is unset. Editable
     * falls back to false when unset. The padding and bar width fall back to 5 pixels.
     */
    private void initAttri(AttributeSet attrs) {
        TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.AudioWaveView);
        mBgColor = attrArray.getColor(R.styleable.AudioWaveView_bgColor, DEFAULT_BG);
        mPadding = attrArray.getDimensionPixelSize(R.styleable.AudioWaveView_singlePadding, 5);
        mSingleColor = attrArray.getColor(R.styleable.AudioWaveView_singleColor, DEFAULT_SINGLE);
        mSingleWidth = attrArray.getDimensionPixelSize(R.styleable.AudioWaveView_singleWidth, 5);

        frameColor = attrArray.getColor(R.styleable.AudioWaveView_frameColor, DEFAULT_FRAME_COLOR);
        isEditable = attrArray.getBoolean(R.styleable.AudioWaveView_editable, false);
        frameWidth = attrArray.getDimensionPixelSize(R.styleable.AudioWaveView_frameWidth, DEFAULT_FRAME_WIDTH);

        // Column count from XML. It drives the bitmap width, the scale in autoBottom and
        // autoCenter, and the length of every generated level array.
        columnCount = attrArray.getInteger(R.styleable.AudioWaveView_colimnCount, DEFAULT_COLUMN_COUNT);
        controlLocation = attrArray.getInteger(R.styleable.AudioWaveView_controlLocation, DEFAULT_CONTROL_LOCATION);
        deleteLocation = attrArray.getInteger(R.styleable.AudioWaveView_deleteLocation, DEFAULT_DELETE_LOCATION);

        //总高度为单条宽度乘以最大音量级别
        mSingleHeight = mSingleWidth * MAX_VOLUMN_LEVEL;
        // The TypedArray is released only after every attribute has been read. Any read placed
        // after this line would fail.
        attrArray.recycle();
        // Must run after the attributes are read, because the frame paint uses frameColor and
        // frameWidth, and transformDraw depends on the sizes and locations read above.
        init();
    }



    /**
     * Registers for preview-touch notifications, builds the frame stroke paint and loads the
     * control and delete icons. It then computes the initial geometry, so the corner points are
     * non-null before the first draw or touch.
     */
    private void init() {

        PreviewTouchSubject.getInstance().addObserver(this);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(frameColor);
        mPaint.setStrokeWidth(frameWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        if (controlDrawable == null) {
            controlDrawable = getContext().getResources().getDrawable(R.mipmap.icon_red_controller_draw);
        }
        if (deleteDrawable == null) {
            deleteDrawable = getContext().getResources().getDrawable(R.mipmap.icon_red_controller_del);
        }
        // Icon sizes become half-icon margins in the matrix, the corner offsets, the layout size
        // and the hit radii. If a drawable is null, its size stays 0 and those margins vanish.
        if (controlDrawable != null) {
            mDrawableWidth = controlDrawable.getIntrinsicWidth();
            mDrawableHeight = controlDrawable.getIntrinsicHeight();
        }
        if (deleteDrawable != null) {
            mDeleteDrawableHeight = deleteDrawable.getIntrinsicHeight();
            mDeleteDrawableWidth = deleteDrawable.getIntrinsicWidth();
        }
        transformDraw();
    }

    private float distance4PointF(PointF pf1, PointF pf2) {
        float disX = pf2.x - pf1.x;
        float disY = pf2.y - pf1.y;
        return (float) Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * Distance between the first two pointers, or 0 with a single pointer. A pinch scales by the
     * ratio of this value to its value at ACTION_POINTER_DOWN.
     */
    private float spacing(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }

    /**
     * Touch modes. onTouchEvent sets mStatus on down or pointer-down, and ACTION_MOVE reads it to
     * choose between rotate-and-zoom, drag and pinch zoom.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_DRAG = 1;
    public static final int STATUS_ROTATE_ZOOM = 2;
    public static final int STATUS_DELETE = 3;
    public static final int STATUS_ZOOM = 4;
    /**
     * Corner indices for the controlLocation and deleteLocation attributes. LocationToPoint maps
     * each index to one of the rotated corner points.
     */
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int RIGHT_BOTTOM = 2;
    public static final int LEFT_BOTTOM = 3;
    private int mBgColor;
    /**
     * Gap in pixels between neighbouring bars. Each column is mSingleWidth + mPadding wide.
     */
    private float mPadding;
    private int mSingleColor;
    private float mSingleWidth;
    /**
     * Unscaled bitmap height, always mSingleWidth * MAX_VOLUMN_LEVEL, set once in initAttri.
     */
    private float mSingleHeight;
    private Drawable controlDrawable;
    private Drawable deleteDrawable;
    private Paint mPaint;
    private int frameColor;
    private int frameWidth;
    /**
     * Extends the frame beyond the bitmap on every side before rotation. A negative value would
     * pull the frame inside the bitmap.
     */
    private  int framePadding = DEFAULT_FRAME_PADDING;

    /**
     * When false, touches go to the default View handling, and onDraw draws only the bars.
     */
    private boolean isEditable;
    /**
     * Set to true by any touch while editable, and set to false by update(). It controls only
     * whether the frame and icons are drawn.
     */
    private boolean isEditableShow = true;
    private int controlLocation;
    private int deleteLocation;


    /**
     * Size of the axis-aligned bounding box of the rotated frame, before the icon margins are
     * added in adjustLayout.
     */
    private int mViewWidth, mViewHeight;
    private int mDrawableWidth, mDrawableHeight;
    private int mDeleteDrawableWidth, mDeleteDrawableHeight;
    /**
     * Left and top of the last layout() call, in parent coordinates. Adding these to event
     * coordinates gives parent coordinates that stay stable while the view moves itself.
     */
    private int mViewPaddingLeft, mViewPaddingTop;
    /**
     * Rotated frame corners in view-local coordinates. computeRect replaces them on every
     * transformDraw.
     */
    private Point mLTPoint, mRTPoint, mRBPoint, mLBPoint;
    /**
     * Centre of the view in parent coordinates. Dragging, onMeasure, start, autoBottom, autoCenter
     * and setCenter move it, and adjustLayout lays the view out around it.
     */
    private PointF mCenterPoint = new PointF();
    private float mDegree = DEFAULT_DEGREE;
    private float mScale = DEFAULT_SCALE;
    private Matrix matrix = new Matrix();
    /**
     * After computeRect these hold the same Point objects as two of the corner fields, not copies.
     */
    private Point mControlPoint = new Point();
    private Point mDeletePoint = new Point();
    private Path mPath = new Path();
    private int mStatus = STATUS_INIT;


    float oldDist = 0;
    float oldScale = 0;
    /**
     * Previous and current touch positions in parent coordinates. ACTION_MOVE uses their
     * difference for dragging and their angle about mCenterPoint for rotation.
     */
    private PointF mPreMovePointF = new PointF();
    private PointF mCurMovePointF = new PointF();
    private int columnCount = DEFAULT_COLUMN_COUNT;


    /**
     * onDelete fires when a touch that started on the delete icon is released. onActionUp fires on
     * every final release and carries the resulting scale, degree and centre.
     */
    public interface OnDeleteListener {
        void onDelete();
        void onActionUp(float scale, float degree, BgPoint centerPoint);
    }

    private OnDeleteListener onDeleteListener;


    /**
     * 修正旋转时view在屏幕上的位置
     */
    private int offsetX, offsetY;


    boolean enable = false;
    /**
     * Level per column that computeDrawBitmap draws. A null or empty array draws no bars.
     */
    int[] visualizerData;
    /**
     * Levels normalized by compressSoundData, so the largest value becomes MAX_VOLUMN_LEVEL.
     * setCurrentData samples this array.
     */
    int[] soundData;

    /**
     * Parent size recorded by autoBottom and autoCenter. onMeasure rescales against it only after
     * it has been set to a positive width.
     */
    int lastParentWidth, lastParentHeight;


    /**
     * Recomputes the frame corners, the bounding box and the drawing matrix from mScale and
     * mDegree, then requests a redraw. With 5 px bars, 5 px padding and 20 columns, the bitmap is
     * 200x200. At scale 1 and 45 degrees, the rotated box is about 282 px wide, and offsetX comes
     * out as 41.
     */
    public void transformDraw() {

        int bgWidth = getBGWidth();
        int bgHeight = getBGHeight();
        //缩放后的宽高
        int scaleWidth = (int) (bgWidth * mScale);
        int scaleHeight = (int) (bgHeight * mScale);



        // The frame is built on the scaled but unrotated bitmap rectangle, widened by
        // framePadding. computeRect then rotates it about its centre.
        computeRect(-framePadding, -framePadding,
                scaleWidth + framePadding, scaleHeight + framePadding,
                mDegree);

        matrix.setScale(mScale, mScale);
        // Rotates about the centre of the scaled bitmap, which is the same centre computeRect
        // uses, so the bars and the frame stay aligned. The modulo only limits the angle passed
        // in, because mDegree itself grows without bound.
        matrix.postRotate(mDegree % 360, scaleWidth / 2, scaleHeight / 2);

        // Shifts the rotated bitmap so its bounding box starts at the origin. When editable, it
        // also moves it in by half the control icon, matching the shift computeRect applies to the
        // corners.
        matrix.postTranslate(offsetX + (isEditable ? mDrawableWidth / 2 : 0), offsetY + (isEditable ? mDrawableHeight / 2 : 0));

        invalidate();
    }

    /**
     * 以中心为基准点，绕其顺时针旋转到目标点位置
     *
     * @param centerPoint  基准点 point
     * @param targetPoint  目标点
     * @param targetDegree 目标degree
     * @return 顺时针目标角度结果点
     */
    public static Point obtainRoationPoint(Point centerPoint, Point targetPoint, float targetDegree) {
        // Converts the target to polar form around the centre, adds targetDegree and converts
        // back. With y pointing down, positive degrees turn clockwise on screen, so (10,0) around
        // (0,0) at 90 degrees becomes (0,10). Each quadrant branch recovers the angle, measured
        // from +x toward +y, using asin of the component that gives it directly.
        Point tempPoint = new Point();//以中心点为坐标系原点
        tempPoint.x = targetPoint.x - centerPoint.x;//新的坐标系原点x 坐标
        tempPoint.y = targetPoint.y - centerPoint.y;//新的坐标系原点y 坐标
        double radius = Math.sqrt(tempPoint.x * tempPoint.x + tempPoint.y * tempPoint.y);// pointTemp 半径
        Point resultPoint = new Point();// 计算后的结果

        double pointRadian = 0;// pointTemp 旋转后所在弧度
        // A target equal to the centre returns the same centrePoint instance, because it has no
        // angle to rotate.
        if (tempPoint.x == 0 && tempPoint.y == 0) {
            return centerPoint;
        } else if (tempPoint.x >= 0 && tempPoint.y >= 0) {//第一象限
            double val = tempPoint.y / radius;  //sin
            pointRadian = Math.asin(val);
        } else if (tempPoint.x < 0 && tempPoint.y >= 0) {//第二象限
            double val = Math.abs(tempPoint.x) / radius; //cos
            pointRadian = Math.asin(val) + Math.PI / 2;

        } else if (tempPoint.x < 0 && tempPoint.y < 0) {//第三象限
            double val = Math.abs(tempPoint.y) / radius;  //sin
            pointRadian = Math.asin(val) + Math.PI;

        } else if (tempPoint.x >= 0 && tempPoint.y < 0) {//第四象限
            double val = tempPoint.x / radius; //cos
            pointRadian = Math.asin(val) + Math.PI * 3 / 2;
        }

        double resultPointRadian = degreeToRadian(
                radianToDegree(pointRadian) + targetDegree
        );// 加上角度跳转到目标角度
        // Results are rounded to whole pixels. computeRect always rotates the original unrotated
        // rectangle, so this rounding does not build up across gestures.
        resultPoint.x = (int) Math.round(radius * Math.cos(resultPointRadian));
        resultPoint.y = (int) Math.round(radius * Math.sin(resultPointRadian));

        //还原到起始坐标系
        resultPoint.x += centerPoint.x;
        resultPoint.y += centerPoint.y;
        return resultPoint;
    }


    /**
     * Rotates the four corners of the rectangle about its centre. It stores the width and height
     * of their bounding box, then derives the offset that moves the box's top-left to the origin.
     * Finally it picks the control and delete corners.
     */
    private void computeRect(int ltX, int ltY, int rbX, int rbY, float targetDegree) {
        Point ltPoint = new Point(ltX, ltY);
        Point rtPoint = new Point(rbX, ltY);
        Point rbPoint = new Point(rbX, rbY);
        Point lbPoint = new Point(ltX, rbY);
        // Integer division means an odd-sized rectangle rotates about a centre rounded toward
        // zero.
        Point centerPoint = new Point((ltX + rbX) / 2, (ltY + rbY) / 2);

        //计算旋转的坐标
        mLTPoint = obtainRoationPoint(centerPoint, ltPoint, targetDegree);
        mRTPoint = obtainRoationPoint(centerPoint, rtPoint, targetDegree);
        mRBPoint = obtainRoationPoint(centerPoint, rbPoint, targetDegree);
        mLBPoint = obtainRoationPoint(centerPoint, lbPoint, targetDegree);


        // Any rotation can put any corner at the extreme, so all four are compared on each axis.
        int maxX = getMaxValue(mLTPoint.x, mRTPoint.x, mRBPoint.x, mLBPoint.x);
        int minX = getMinValue(mLTPoint.x, mRTPoint.x, mRBPoint.x, mLBPoint.x);
        //修正纠正的宽
        mViewWidth = maxX - minX;

        int maxY = getMaxValue(mLTPoint.y, mRTPoint.y, mRBPoint.y, mLBPoint.y);
        int minY = getMinValue(mLTPoint.y, mRTPoint.y, mRBPoint.y, mLBPoint.y);
        //修正纠正的高
        mViewHeight = maxY - minY;

        //纠正后的中心点
        Point newCenterPoint = new Point((maxX + minX) / 2, (maxY + minY) / 2);
        // Moves the box's centre to half its size, placing its top-left at (0,0). In the 45 degree
        // example, x spans -41..241, so offsetX = 141 - 100 = 41.
        offsetX = mViewWidth / 2 - newCenterPoint.x;
        offsetY = mViewHeight / 2 - newCenterPoint.y;



        // Corners are shifted into view coordinates only when editable, because the frame, the
        // icons and the hit tests that use them exist only in that mode. The shift matches the
        // matrix translation in transformDraw.
        if(isEditable) {
            // These locals shadow the offsetX and offsetY fields, which are reached through this.
            int offsetX = mDrawableWidth / 2;
            int offsetY = mDrawableHeight / 2;
            mLTPoint.x += offsetX + this.offsetX;
            mRTPoint.x += offsetX + this.offsetX;
            mRBPoint.x += offsetX + this.offsetX;
            mLBPoint.x += offsetX + this.offsetX;
            mLTPoint.y += offsetY + this.offsetY;
            mRTPoint.y += offsetY + this.offsetY;
            mRBPoint.y += offsetY + this.offsetY;
            mLBPoint.y += offsetY + this.offsetY;
        }



        // Any location value outside 0 to 3 falls back to the left-top corner.
        mControlPoint = LocationToPoint(controlLocation);
        mDeletePoint = LocationToPoint(deleteLocation);
    }

    private Point LocationToPoint(int location) {
        switch (location) {
            case LEFT_TOP:
                return mLTPoint;
            case RIGHT_TOP:
                return mRTPoint;
            case RIGHT_BOTTOM:
                return mRBPoint;
            case LEFT_BOTTOM:
                return mLBPoint;
            default:
                return mLTPoint;
        }
    }

    public static double degreeToRadian(double degree) {
        return degree * Math.PI / 180;
    }

    public static double radianToDegree(double radian) {
        return radian * 180 / Math.PI;
    }

    /**
     * Sorts the boxed values in ascending order and takes the last one. getMinValue takes the
     * first.
     */
    public int getMaxValue(Integer... values) {
        List asList = Arrays.asList(values);
        Collections.sort(asList);
        return (int) asList.get(asList.size() - 1);
    }

    public int getMinValue(Integer... values) {
        List asList = Arrays.asList(values);
        Collections.sort(asList);
        return (int) asList.get(0);
    }



    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public Bitmap computeDrawBitmap() {
        return computeDrawBitmap(1f);
    }

    /**
     * Allocates a new ARGB bitmap on each call. It is (mSingleWidth + mPadding) * columnCount *
     * scale wide and mSingleHeight * scale tall, with one vertical line per entry of
     * visualizerData. Bars are drawn only after computeRect has set the corners. The loop runs
     * over the data length, not columnCount.
     */
    public Bitmap computeDrawBitmap(float scale) {
        Paint paint = new Paint();
        paint.setColor(mSingleColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mSingleWidth * scale);

        // Half the height of one level step, truncated. For 5 px bars this is (int) 2.5 = 2, so
        // level 10 spans y 80 to 120 around the middle at 100.
        int offset = (int) (mSingleHeight / MAX_VOLUMN_LEVEL / 2);


        int singleWidth = (int) mSingleWidth;
        Bitmap bgBitmap = Bitmap.createBitmap((int) ((mSingleWidth + mPadding) * columnCount * scale)
                , (int) (mSingleHeight * scale), Bitmap.Config.ARGB_8888);
        Canvas bgCanvas = new Canvas(bgBitmap);
        if (mLTPoint != null && mRTPoint != null && mRBPoint != null && mLBPoint != null) {
            for (int i = 0; visualizerData != null && visualizerData.length > 0 && i < visualizerData.length; i++) {


                // Bar i sits at x = (mPadding + singleWidth) * i - singleWidth / 2 before scaling.
                // With 5 px bars and padding, bar 3 is at x = 28.
                bgCanvas.drawLine(
                        (int)((mPadding + singleWidth) * i - singleWidth / 2) * scale,
                        (int) (mSingleHeight / 2 - visualizerData[i] % MAX_VOLUMN_LEVEL * offset) * scale,
                        (int) ((mPadding + singleWidth) * i - singleWidth / 2) * scale,
                        (int) (mSingleHeight / 2 + visualizerData[i] % MAX_VOLUMN_LEVEL * offset) * scale, paint);
            }
        }
        return bgBitmap;
    }

    /**
     * Unscaled bitmap width, the same formula computeDrawBitmap uses at scale 1.
     */
    private int getBGWidth() {
        return (int) (mSingleWidth * columnCount + mPadding * (columnCount));
    }

    private int getBGHeight() {
        return (int) (mSingleHeight);
    }


    /**
     * Places the view so it is centred on mCenterPoint, sized to the rotated bounding box plus
     * room for the icons. On each axis, icons on the same side add half the larger icon, and icons
     * on opposite sides add half of each. Example: 200x200 box, 40 px icons, control at left-top
     * and delete at right-bottom gives 240x240. With centre (500,800), that is layout(380, 680,
     * 620, 920).
     */
    private void adjustLayout() {
        int newWidth = mViewWidth;
        int newHeight = mViewHeight;

        if (isEditable) {
            switch (controlLocation) {
                case LEFT_TOP:
                    //控制按钮在左上角
                    switch (deleteLocation) {
                        case LEFT_TOP:
                            newWidth += Math.max(mDeleteDrawableWidth, mDrawableWidth) / 2;
                            newHeight += Math.max(mDrawableHeight, mDeleteDrawableHeight) / 2;
                            break;
                        case RIGHT_TOP:
                            newWidth += (mDrawableWidth + mDeleteDrawableWidth) / 2;
                            newHeight += Math.max(mDrawableHeight, mDeleteDrawableHeight) / 2;
                            break;
                        case RIGHT_BOTTOM:
                            newWidth += (mDrawableWidth + mDeleteDrawableWidth) / 2;
                            newHeight += (mDrawableHeight + mDeleteDrawableHeight) / 2;
                            break;
                        case LEFT_BOTTOM:
                            newWidth += Math.max(mDeleteDrawableWidth, mDrawableWidth) / 2;
                            newHeight += (mDrawableHeight + mDeleteDrawableHeight) / 2;
                            break;
                    }
                    break;
                case RIGHT_TOP:
                    //控制按钮在右上角
                    switch (deleteLocation) {
                        case LEFT_TOP:
                            newWidth += (mDrawableWidth + mDeleteDrawableWidth) / 2;
                            newHeight += Math.max(mDrawableHeight, mDeleteDrawableHeight) / 2;
                            break;
                        case RIGHT_TOP:
                            newWidth += Math.max(mDeleteDrawableWidth, mDrawableWidth) / 2;
                            newHeight += Math.max(mDrawableHeight, mDeleteDrawableHeight) / 2;
                            break;
                        case RIGHT_BOTTOM:
                            newWidth += Math.max(mDeleteDrawableWidth, mDrawableWidth) / 2;
                            newHeight += (mDrawableHeight + mDeleteDrawableHeight) / 2;
                            break;
                        case LEFT_BOTTOM:
                            newWidth += (mDrawableWidth + mDeleteDrawableWidth) / 2;
                            newHeight += (mDrawableHeight + mDeleteDrawableHeight) / 2;
                            break;
                    }
                    break;
                case RIGHT_BOTTOM:
                    //控制按钮在右下角
                    switch (deleteLocation) {
                        case LEFT_TOP:
                            newWidth += (mDrawableWidth + mDeleteDrawableWidth) / 2;
                            newHeight += (mDrawableHeight + mDeleteDrawableHeight) / 2;
                            break;
                        case RIGHT_TOP:
                            newWidth += Math.max(mDeleteDrawableWidth, mDrawableWidth) / 2;
                            newHeight += (mDrawableHeight + mDeleteDrawableHeight) / 2;
                            break;
                        case RIGHT_BOTTOM:
                            newWidth += Math.max(mDeleteDrawableWidth, mDrawableWidth) / 2;
                            newHeight += Math.max(mDrawableHeight, mDeleteDrawableHeight) / 2;
                            break;
                        case LEFT_BOTTOM:
                            newWidth += (mDrawableWidth + mDeleteDrawableWidth) / 2;
                            newHeight += Math.max(mDrawableHeight, mDeleteDrawableHeight) / 2;
                            break;
                    }
                    break;
                case LEFT_BOTTOM:
                    //控制按钮在左下角
                    switch (deleteLocation) {
                        case LEFT_TOP:
                            newWidth += Math.max(mDeleteDrawableWidth, mDrawableWidth) / 2;
                            newHeight += (mDrawableHeight + mDeleteDrawableHeight) / 2;
                            break;
                        case RIGHT_TOP:
                            newWidth += (mDrawableWidth + mDeleteDrawableWidth) / 2;
                            newHeight += (mDrawableHeight + mDeleteDrawableHeight) / 2;
                            break;
                        case RIGHT_BOTTOM:
                            newWidth += (mDrawableWidth + mDeleteDrawableWidth) / 2;
                            newHeight += Math.max(mDrawableHeight, mDeleteDrawableHeight) / 2;
                            break;
                        case LEFT_BOTTOM:
                            newWidth += Math.max(mDeleteDrawableWidth, mDrawableWidth) / 2;
                            newHeight += Math.max(mDrawableHeight, mDeleteDrawableHeight) / 2;
                            break;
                    }
                    break;

            }
        }




        // Integer halves of the new size, so an odd size puts the extra pixel on the right and
        // bottom.
        int leftPadding = (int) (mCenterPoint.x - newWidth / 2);
        int topPadding = (int) (mCenterPoint.y - newHeight / 2);
        mViewPaddingLeft = leftPadding;
        mViewPaddingTop = topPadding;
        // The view positions itself here instead of through its parent's layout pass. The stored
        // left and top then convert touch coordinates to parent space.
        layout(leftPadding, topPadding, leftPadding + newWidth, topPadding + newHeight);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layout is redone on every draw, so any change to the centre, scale or rotation moves and
        // resizes the view before the bars are painted.
        adjustLayout();
        canvas.drawBitmap(computeDrawBitmap(), matrix, null);


        // The bars are always drawn. The frame and icons are drawn only when the view is editable
        // and has not been hidden by update().
        if (!isEditableShow || !isEditable) {
            return;
        }

        if (mLTPoint != null && mRTPoint != null && mRBPoint != null && mLBPoint != null
                && mPaint != null) {
            mPath.reset();
            mPath.moveTo(mLTPoint.x, mLTPoint.y);
            mPath.lineTo(mRTPoint.x, mRTPoint.y);
            mPath.lineTo(mRBPoint.x, mRBPoint.y);
            mPath.lineTo(mLBPoint.x, mLBPoint.y);
            mPath.lineTo(mLTPoint.x, mLTPoint.y);
            mPath.lineTo(mRTPoint.x, mRTPoint.y);
            canvas.drawPath(mPath, mPaint);
            if (controlDrawable != null) {
                // Each icon is centred on its corner. Bounds use integer half sizes, so an icon
                // with an odd size is drawn one pixel smaller.
                controlDrawable.setBounds(
                        mControlPoint.x - mDrawableWidth / 2, mControlPoint.y - mDrawableHeight / 2,
                        mControlPoint.x + mDrawableWidth / 2, mControlPoint.y + mDrawableHeight / 2);
                controlDrawable.draw(canvas);
            }

            if (deleteDrawable != null) {
                deleteDrawable.setBounds(
                        mDeletePoint.x - mDeleteDrawableWidth / 2, mDeletePoint.y - mDeleteDrawableHeight / 2,
                        mDeletePoint.x + mDeleteDrawableWidth / 2, mDeletePoint.y + mDeleteDrawableHeight / 2);
                deleteDrawable.draw(canvas);
            }
        }
    }

    /**
     * Returns the live centre object, so changing it moves the view on the next draw.
     */
    public PointF getCenter() {
        return mCenterPoint;
    }

    //获取旋转角度
    public float getDegress() {
        return mDegree;
    }

    //获取缩放比例
    public float getScale() {
        return mScale;
    }

    /**
     * Overrides View.getMatrix to return the matrix used to paint the bars rather than the view's
     * own transform.
     */
    @Override
    public Matrix getMatrix() {
        return matrix;
    }


    /**
     * After a parent width change against a recorded positive width, scales mScale by the width
     * ratio and moves the centre proportionally on both axes. Example: parent 1080 to 540 halves
     * the scale and maps centre x 540 to 270. The recorded size is updated only inside this
     * branch.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            int parentWidth = parent.getWidth();
            int parentHeight = parent.getHeight();
            if (parentWidth != lastParentWidth && lastParentWidth > 0) {
                mScale *= (1.0f * parentWidth / lastParentWidth);
                float newX = 1.0f * mCenterPoint.x / lastParentWidth * parentWidth;
                float newY = 1.0f * mCenterPoint.y / lastParentHeight * parentHeight;
                mCenterPoint.set(newX, newY);
                transformDraw();
                lastParentHeight = parentHeight;
                lastParentWidth = parentWidth;
            }
        }
    }


    /**
     * Hit-tests view-local coordinates against the control and delete corners. The control radius
     * is twice the larger half-size and the delete radius is the smaller half-size, so 40x40 icons
     * give 40 px and 20 px. The control is tested first and wins when both match.
     */
    private int JudgeStatus(float x, float y) {

        PointF downPointF = new PointF(x, y);
        PointF controlPointF = new PointF(mControlPoint);
        PointF deletePointF = new PointF(mDeletePoint);
        float distanceControl = distance4PointF(downPointF, controlPointF);
        float distanceDelete = distance4PointF(downPointF, deletePointF);

        if (distanceControl < (Math.max((mDrawableWidth / 2), mDrawableHeight / 2)) * 2) {
            return STATUS_ROTATE_ZOOM;
        } else if (distanceDelete < (Math.min((mDrawableWidth / 2), mDrawableHeight / 2))) {
            return STATUS_DELETE;
        } else {
            return STATUS_DRAG;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-editable view keeps the default touch behaviour, and none of the gesture state
        // below changes.
        if (!isEditable) {
            return super.onTouchEvent(event);
        }
        // Any touch makes the frame visible again after update() has hidden it.
        setEditableShow(true);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The previous point is stored in parent coordinates. The view re-lays itself
                // while moving, so raw local coordinates would shift under the finger.
                mPreMovePointF.set(event.getX() + mViewPaddingLeft, event.getY() + mViewPaddingTop);
                mStatus = JudgeStatus(event.getX(), event.getY());

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                oldScale = mScale;
                // Pinch zoom starts only when two pointers are at least 30 px apart. This also
                // keeps oldDist away from zero for the ratio in STATUS_ZOOM. Otherwise the status
                // is chosen again from the first pointer.
                if (oldDist < 30f || event.getPointerCount() <= 1) {
                    mStatus = JudgeStatus(event.getX(), event.getY());
                } else {
                    mStatus = STATUS_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mCurMovePointF.set(event.getX() + mViewPaddingLeft, event.getY() + mViewPaddingTop);
                // Scale is the finger's distance from the centre divided by the half-diagonal of
                // the unscaled bitmap. For a 200x200 bitmap, the half-diagonal is about 141.4, so
                // a finger 282.8 px away gives scale 2.
                if (mStatus == STATUS_ROTATE_ZOOM) {

                    //缩放
                    int halfWidth = getBGWidth() / 2;
                    int halfHeight = getBGHeight() / 2;
                    float dist = (float) Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);


                    float newScale = distance4PointF(mCenterPoint, mCurMovePointF) / dist;

                    if (newScale <= MIN_SCALE) {
                        newScale = MIN_SCALE;
                    } else if (newScale >= MAX_SCALE) {
                        newScale = MAX_SCALE;
                    }
                    // 余弦定理求旋转角
                    double preDistance = distance4PointF(mCenterPoint, mPreMovePointF);
                    double moveDistance = distance4PointF(mPreMovePointF, mCurMovePointF);
                    double curDistance = distance4PointF(mCenterPoint, mCurMovePointF);
                    double cosValue = (preDistance * preDistance + curDistance * curDistance - moveDistance * moveDistance)
                            /
                            (preDistance * 2 * curDistance);
                    if (cosValue > 1) {
                        cosValue = 1;
                    }

                    // 得到弧度
                    double rad = Math.acos(cosValue);
                    // 得到角度
                    float newDegree = (float) radianToDegree(rad);
                    // 当前触摸点与中心点组成的向量
                    PointF centerCurVectorPointF = new PointF(mCurMovePointF.x - mCenterPoint.x, mCurMovePointF.y - mCenterPoint.y);
                    PointF centerPreVectorPointF = new PointF(mPreMovePointF.x - mCenterPoint.x, mPreMovePointF.y - mCenterPoint.y);
                    // Sign of the cross product of the previous and current vectors from the
                    // centre. Positive means clockwise on screen, which matches
                    // obtainRoationPoint's positive degrees. Example: (1,0) to (0,1) gives +1.
                    float centerVectorMultiValue = centerPreVectorPointF.x * centerCurVectorPointF.y - centerPreVectorPointF.y * centerCurVectorPointF.x;
                    if (centerVectorMultiValue < 0) {
                        newDegree = -newDegree;
                    }
                    mDegree += newDegree;
                    mScale = newScale;

                    transformDraw();
                } else if (mStatus == STATUS_DRAG) {
                    // Dragging moves the centre by the finger's movement in parent coordinates.
                    // adjustLayout then re-lays the view around it.
                    mCenterPoint.x += mCurMovePointF.x - mPreMovePointF.x;
                    mCenterPoint.y += mCurMovePointF.y - mPreMovePointF.y;
                    transformDraw();
                } else if (mStatus == STATUS_ZOOM) {
                    float newDist = spacing(event);
                    // Scale relative to the pinch start, so a gap that grows from 100 px to 150 px
                    // multiplies the starting scale by 1.5 before clamping.
                    float newScale = (newDist / oldDist * oldScale);
                    if (newScale <= MIN_SCALE) {
                        newScale = MIN_SCALE;
                    } else if (newScale >= MAX_SCALE) {
                        newScale = MAX_SCALE;
                    }
                    mScale = newScale;
                    transformDraw();
                }
                // Every move updates the previous point, whatever the status, so the next delta
                // and angle are measured from here.
                mPreMovePointF.set(mCurMovePointF);
                break;
            case MotionEvent.ACTION_UP:
                // Delete fires only if the press started on the delete icon, because ACTION_MOVE
                // never changes STATUS_DELETE.
                if (mStatus == STATUS_DELETE) {
                    if (onDeleteListener != null) {
                        onDeleteListener.onDelete();
                    }
                }
                mStatus = STATUS_INIT;

                if (onDeleteListener != null) {
                    // Sent on every final release, after a delete as well, with the centre wrapped
                    // in a new BgPoint.
                    onDeleteListener.onActionUp(mScale, mDegree, new BgPoint(getCenter()));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger of a pinch ends the gesture, so the remaining finger does
                // nothing until a new press.
                mStatus = STATUS_INIT;
                break;
        }

        return true;
    }

    private void initTimer() {
        disposable = Observable.interval(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    visualizerData = fakeVolumn().clone();
                    invalidate();
                }, throwable -> {

                }, () -> {

                });
    }

    private Disposable disposable;

    public void pause() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Disposes any running subscription, recomputes the geometry and centres the view in its
     * parent when attached. It does not record the parent size for onMeasure.
     */
    public void start() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        transformDraw();

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            mCenterPoint.set(parent.getWidth() / 2, parent.getHeight() / 2);
            adjustLayout();
        }
    }

    public void stop() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Scales the bitmap width to 80% of the parent width and centres it horizontally. The centre
     * sits above the parent's bottom by half the unscaled bitmap height plus both icon heights.
     * Example: parent 1080 wide and 200 px base width gives scale 864 / 200 = 4.32.
     */
    public void autoBottom() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // Records the parent size so later onMeasure calls can rescale against it.
            lastParentWidth = parent.getWidth();
            lastParentHeight = parent.getHeight();

            int bgScaleHeight = getBGHeight() / 2;
            int controlViewHeight = (mDrawableHeight + mDeleteDrawableHeight);
            mCenterPoint.set(parent.getWidth() /2, parent.getHeight() - (bgScaleHeight + controlViewHeight));
            float newScale = parent.getWidth() * 0.8f;
            mScale = newScale / (mPadding * columnCount + mSingleWidth * columnCount);
            transformDraw();
            adjustLayout();
        }
    }

    /**
     * Same scaling and size recording as autoBottom, but centred on both axes of the parent.
     */
    public void autoCenter() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            lastParentWidth = parent.getWidth();
            lastParentHeight = parent.getHeight();

            mCenterPoint.set(parent.getWidth()/ 2, parent.getHeight()/ 2);
            float newScale = parent.getWidth() * 0.8f;
            mScale = newScale / (mPadding * columnCount + mSingleWidth * columnCount);
            transformDraw();
            adjustLayout();
        }
    }

    private int[] fakeVolumn() {
        int volumn[] = new int[columnCount];
        int prevLevel = MAX_VOLUMN_LEVEL;
        for (int i = 0; i < columnCount; i++) {
            prevLevel--;
            if (prevLevel <= 0) {
                prevLevel = 1;
            }
            volumn[i] = new Random().nextInt(prevLevel) + 1;
        }
        return volumn;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * setScale, setDegree and setCenter change state only. The matrix and corners follow on the
     * next transformDraw.
     */
    public void setScale(float scale) {
        this.mScale = scale;
    }

    public void setDegree(float degree) {
        this.mDegree = degree;
    }

    public void setCenter(BgPoint center) {

        if (mCenterPoint == null) {
            mCenterPoint = new PointF(center.x, center.y);
        } else {
            mCenterPoint.set(center.x, center.y);
        }
    }

    /**
     * Takes effect when computeDrawBitmap next runs. This setter does not request a redraw.
     */
    public void setWaveColor(int color) {
        mSingleColor = color;
    }


    /**
     * Scales every positive value so the largest becomes MAX_VOLUMN_LEVEL, and raises values below
     * 1 to 1. Example: max 200 gives ratio 0.2, so 150 becomes 30. If no value is positive, max
     * stays 0 and the ratio is infinite, but every entry is below 1 and becomes 1.
     */
    private void compressSoundData() {
        int max = 0;
        for (int i = 0; soundData != null & i < soundData.length; i++) {
            if (soundData[i] > max) {
                max = soundData[i];
            }
        }
        float ratio = (float) MAX_VOLUMN_LEVEL / max;
        for (int i = 0; soundData != null && i < soundData.length; i++) {
            if (soundData[i] < 1) {
                soundData[i] = 1;
            } else {
                soundData[i] = (int) (soundData[i] * ratio);
            }
        }
    }

    /**
     * Works on a copy, so normalizing never changes the caller's array. A null argument throws at
     * clone.
     */
    public void setSoundData(int[] soundData) {
        this.soundData = soundData.clone();
        compressSoundData();
    }

    /**
     * Throttles updates to one per 120 ms. transformDraw still forces a redraw even when
     * setCurrentData returns early.
     */
    public void setAutoCurrentData(float percent) {
        setCurrentData(percent, 120);
        transformDraw();
    }

    long lastSetTime = 0;

    /**
     * Fills visualizerData with a shape centred on one sampled level. Returns without change when
     * there is no sound data or when the last accepted call was intercept ms ago or less.
     */
    public void setCurrentData(float percent, long intercept) {
        if (soundData == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastSetTime <= intercept) {
            return;
        }
        lastSetTime = currentTime;
        // percent is clamped to 0..100 and then multiplied by the length and wrapped with modulo,
        // so fractions select proportionally. With 300 samples, 0.25 gives index 75, and exactly 1
        // wraps to index 0.
        if (percent > 100) {
            percent = 100f;
        }
        if (percent < 0) {
            percent = 0f;
        }
        int index = (int) (soundData.length * percent);
        index = index % soundData.length;
        int center = soundData[index];

        // The centre level is kept within 1..39, so its bar never wraps to zero length in
        // computeDrawBitmap.
        if (center >= MAX_VOLUMN_LEVEL) {
            center = MAX_VOLUMN_LEVEL - 1;
        } else if( center < 1) {
            center = 1;
        }

        int[] currentData = new int[columnCount];
        Random random = new Random();

        // Moving outward, each column pair gets independent random levels below node, raised to at
        // least 1. node drops by 4 per step, so a centre of 20 allows up to 18, then 14, and so
        // on. Once node reaches 1, the bound becomes 3 and levels are 1 or 2.
        int node = center - 1;

        int centerIndex = columnCount / 2;
        currentData[centerIndex] = center;
        // The loop stops before i reaches centerIndex. With 20 columns it fills indices 1 through
        // 19, and index 0 keeps level 0.
        for (int i = 1; i < centerIndex; i++) {
            if (node > MAX_VOLUMN_LEVEL) {
                node = MAX_VOLUMN_LEVEL;
            } else if (node <= 1) {
                node = 1;
            }
            int preNode = node;
            int nextNode = node;
            preNode = random.nextInt(preNode > 1 ? preNode : 3);
            nextNode = random.nextInt(nextNode > 1 ? nextNode : 3);
            if (preNode > MAX_VOLUMN_LEVEL) {
                preNode = MAX_VOLUMN_LEVEL;
            } else if (preNode < 1) {
                preNode = 1;
            }
            if (nextNode > MAX_VOLUMN_LEVEL) {
                nextNode = MAX_VOLUMN_LEVEL;
            } else if (nextNode < 1) {
                nextNode = 1;
            }

            int nextIndex = centerIndex + i;
            if (nextIndex >= currentData.length) {
                nextIndex = currentData.length - 1;
            } else if (nextIndex < 0) {
                nextIndex = 0;
            }
            int preIndex = centerIndex - i;
            if (preIndex >= currentData.length) {
                preIndex = currentData.length - 1;
            } else if (preIndex < 0) {
                preIndex = 0;
            }
            currentData[nextIndex] = preNode;
            currentData[preIndex] = nextNode;
            node -= 4;
        }
        visualizerData = currentData.clone();
    }

    /**
     * The left half of the columns gets random levels 1 or 2. The right half takes every
     * sampleLength-th byte, starting at byte 0, until it is full. Example: 1024 bytes and 20
     * columns give sampleLength 25, so bytes 0, 25, ..., 225 fill columns 10 to 19.
     */
    public void setVisualizer(byte[] visualizerData) {
        byte[] tempVisualizerData = visualizerData.clone();
        float zoom = 1;
        int sampleLength = 1;
        if (tempVisualizerData != null && tempVisualizerData.length > 0) {
            // With fewer than 2 * columnCount bytes this is 0, so the index never advances and
            // byte 0 fills every right-hand column. An empty array leaves sampleLength at 1 and
            // the right half at 0.
            sampleLength = tempVisualizerData.length / columnCount / 2;
        }
        int[] modifyVisualizerData = new int[columnCount];
        int centerIndex = columnCount / 2;
        for (int i = 0; i < centerIndex; i++) {
            modifyVisualizerData[i] = new Random().nextInt(2) + 1;
        }
        int visualizerIndex = 0;
        int sampleIndex = centerIndex;
        for (; tempVisualizerData != null && visualizerIndex < tempVisualizerData.length &&
                sampleIndex <= modifyVisualizerData.length - 1; visualizerIndex += sampleLength) {
            float ratio = 1;
            // zoom ends as the smallest of MAX_VOLUMN_LEVEL / value over the bytes above 40, so
            // the loudest byte maps to 40. Signed bytes cap this at 40 / 127.
            if (tempVisualizerData[visualizerIndex] > MAX_VOLUMN_LEVEL) {
                ratio = (float) MAX_VOLUMN_LEVEL / tempVisualizerData[visualizerIndex];
            }
            if (ratio < zoom) {
                zoom = ratio;
            }
            modifyVisualizerData[sampleIndex++] = tempVisualizerData[visualizerIndex];
        }
        for (int i = centerIndex; i < modifyVisualizerData.length; i++) {
            // Compound assignment multiplies as float and truncates back to int. With zoom 0.4,
            // 100 becomes 40 and 30 becomes 12. Levels that are still below 40 are then raised by
            // 1.5, so 12 becomes 18. Values that end up zero or negative, including negative
            // bytes, are replaced by 1 or 2.
            modifyVisualizerData[i] *= zoom;
            if (modifyVisualizerData[i] <= 0) {
                modifyVisualizerData[i] = new Random().nextInt(2) + 1;
            } else if (modifyVisualizerData[i] < MAX_VOLUMN_LEVEL){
                modifyVisualizerData[i] *= 1.5f;
            }
        }
        this.visualizerData = modifyVisualizerData.clone();

        invalidate();
    }

    /**
     * Captures the centre, rotation and scale, plus the unrotated scaled bitmap rectangle centred
     * on the centre. The rectangle in parent coordinates ignores the frame, the icons and the
     * rotation, which is carried separately in degree. The canvas rectangle is set only when the
     * view has a parent.
     */
    public AudioWaveBean getAudioWaveBean() {
        AudioWaveBean waveBean = new AudioWaveBean();
        waveBean.setCenter(new BgPoint(getCenter()));
        waveBean.setDegree(getDegress());
        waveBean.setScale(getScale());

        int newWidth = (int) (getBGWidth() * getScale());
        int newHeight = (int) (getBGHeight() * getScale());

        BgRect bgRect = new BgRect((int) (getCenter().x - newWidth / 2.0f)
                , (int) (getCenter().y - newHeight / 2.0f)
                , (int) (getCenter().x + newWidth / 2.0f)
                , (int) (getCenter().y + newHeight / 2.0f));
        waveBean.setBgRect(bgRect);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            waveBean.setCavansRect(new BgRect(0, 0, parent.getWidth(), parent.getHeight()));
        }
        return waveBean;
    }

    public void setEditableShow(boolean isEditableShow) {
        this.isEditableShow = isEditableShow;
        invalidate();
    }

    public boolean isEditableShow() {
        return isEditableShow;
    }

    /**
     * Any notification hides the frame and icons until the next touch, whatever its arguments.
     */
    @Override
    public void update(SayWordObservable o, Object arg) {
        setEditableShow(false);
    }

}
