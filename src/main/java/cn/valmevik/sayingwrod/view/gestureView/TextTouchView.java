/*
 * Shows one bitmap that the user can drag, pinch, rotate and scale inside its parent, and while
 * editing draws a dashed frame with control, delete and extra buttons at chosen corners.
 * transformDraw turns the current scale and degree into a drawing matrix and, through computeRect,
 * into rotated frame corners and button points. onDraw calls adjustLayout, which lays the view out
 * around mCenterPoint in parent coordinates. onTouchEvent picks a status with JudgeStatus on the
 * first touch and then changes the center, scale or degree as the fingers move, snapping near
 * 0°/90° and near the parent's center. It listens to PreviewTouchSubject to show or hide the frame
 * or to tear down, a GestureHandler hides the frame two seconds after a lift, and the behavior
 * object supplies new bitmaps in onProgress and is handed to every listener callback.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.CancelPreviewEvent;
import cn.valmevik.sayingwrod.bean.event.NotifyPreviewFrameEvent;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.observer.PreviewTouchSubject;
import cn.valmevik.sayingwrod.util.observer.SayWordObservable;
import cn.valmevik.sayingwrod.util.observer.SayWordObserver;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.BgRect;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TextTouchView<B extends TextTouchBehavior> extends View implements SayWordObserver {
    /**
     * Pixel tolerance of 30. adjustCenter uses it to snap the center to the parent's middle, and
     * onDraw uses it to pick frameCenterColor.
     */
    private static final float adjustCenterRange = 30;
    /**
     * Built in the constructor with the no-argument Handler constructor, so it runs on the looper
     * of the thread that created the view. It carries the delayed DISMISS_FRAME message that hides
     * the frame after a lift.
     */
    private final GestureHandler handler;


    /**
     * Limits that clamp the scale in both the control-point gesture and the pinch gesture.
     * initScale raises MAX_SCALE to 5 and initTitleScale sets it to 3, while setImageScale ignores
     * both limits.
     */
    public float MAX_SCALE = 3f;
    public float MIN_SCALE = 0.1f;
    /**
     * Message code for GestureHandler that shows the frame and buttons.
     */
    private static final int SHOW_FRAME = 1;

    /**
     * Message code that hides the frame. It is posted with AUTO_FADE_FRAME_TIMEOUT after every
     * lift or cancel.
     */
    private static final int DISMISS_FRAME = 2;
    /**
     * Delay in milliseconds before the frame hides after the finger leaves.
     */
    private static final long AUTO_FADE_FRAME_TIMEOUT = 2000L;

    /**
     * Handed unchanged to every listener callback, and asked for the next bitmap in onProgress.
     */
    private B behavior;
    /**
     * Parent size seen at the previous onMeasure, or seeded by initSize. Zero means no earlier
     * size, and then onMeasure does no proportional rescale.
     */
    int lastParentWidth;
    int lastParentHeight;


    /**
     * Width and height of the box around the rotated, padded frame, as computed in computeRect.
     * adjustLayout adds the button margin on top of these.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Shift that moves the rotated box so its top-left lands at the view origin. transformDraw
     * adds it to the matrix so the bitmap lines up with the corners.
     */
    private int offsetX;
    private int offsetY;
    /**
     * The left and top that adjustLayout gave the view inside its parent. Adding them to
     * view-local touch coordinates turns those into parent coordinates.
     */
    private int mViewPaddingLeft;
    private int mViewPaddingTop;


    private OnSelectShowListener onSelectShowListener;

    public void setOnSelectShowListener(OnSelectShowListener onSelectShowListener) {
        this.onSelectShowListener = onSelectShowListener;
    }

    private Bitmap mBitmap;


    // 当前的操作类型
    public static final int STATUS_INIT = 0;
    /**
     * Status values kept in mStatus during a gesture. STATUS_ZOOM (4) is the two-finger pinch, and
     * STATUS_ROTATE_ZOOM is the one-finger drag of the control button.
     */
    public static final int STATUS_DRAG = 1;
    public static final int STATUS_ROTATE_ZOOM = 2;
    public static final int STATUS_DELETE = 3;
    public static final int STATUS_EXTRA_CLICK = 5;

    public static final int STATUS_ZOOM = 4;

    /*
     * 用于定制点的摆放位置
     */
    public static final int VALUE_DISABLE = -1;
    /**
     * Corner codes. The tens digit gives the side (1 = right) and the units digit gives top or
     * bottom (1 = bottom). adjustLayout adds up these digits across the three buttons.
     */
    public static final int RIGHT_TOP = 10;
    public static final int RIGHT_BOTTOM = 11;
    public static final int LEFT_TOP = 0;
    public static final int LEFT_BOTTOM = 1;

    public static final int DEFAULT_CONTROL_LOCATION = RIGHT_TOP;
    public static final int DEFAULT_DELETE_LOCATION = LEFT_TOP;
    public static final int DEFAULT_EXTRA_LOCATION = LEFT_BOTTOM;
    public static final int DEFAULT_FRAME_PADDING = 0; // 线框和原得距离
    public static final int DEFAULT_FRAME_COLOR = Color.WHITE;
    public static final int DEFAULT_FRAME_WIDTH = 1;
    public static final float DEFAULT_SCALE = 1f;
    public static final float DEFAULT_DEGREE = 0f;
    public static final boolean DEFAULT_EDITABLE = true;

    private int color = Color.BLACK;


    /**
     * 原始中心点
     */
    private PointF mCenterPoint = new PointF();
    /**
     * Copy of the center taken before each drag step and set by initCenter.
     */
    private PointF mLastCenterPoint = new PointF();
    /**
     * 左上角
     */
    private Point mLTPoint;
    /**
     * 右上角
     */
    private Point mRTPoint;
    /**
     * 右下角
     */
    private Point mRBPoint;
    /**
     * 左下角
     */
    private Point mLBPoint;
    /**
     * 旋转角度
     */
    private float mDegree = DEFAULT_DEGREE;
    /**
     * 缩放比例
     */
    private float mScale = DEFAULT_SCALE;


    /**
     * 缩放控制点
     */
    private Point mControlPoint = new Point();
    /**
     * 删除点
     */
    private Point mDeletePoint = new Point();
    /**
     * Like mControlPoint and mDeletePoint, computeRect replaces this with one of the corner Point
     * objects itself, so a button point and its corner are the same object.
     */
    private Point mextraPoint = new Point();
    /**
     * 画边框的路径
     */
    private Path mPath;

    /**
     * Holds one of the STATUS_* values. It is set on the first touch or a second finger and reset
     * to STATUS_INIT on pointer up, lift and cancel.
     */
    private int mStatus = 0;

    public int getStatus() {
        return mStatus;
    }

    /**
     * Turns snapping on or off, both for the angle in adjustDegree and for the center in
     * adjustCenter during a drag.
     */
    public void setEnableAutoAdjust(boolean enableAutoAdjust) {
        this.enableAutoAdjust = enableAutoAdjust;
    }


    /**
     * 控制点的图片
     */
    private Drawable controlDrawable;
    private Drawable deleteDrawable;
    private Drawable extraDrawable;
    /**
     * 控制图片的长宽
     */
    private int mDrawableWidth;
    /**
     * Intrinsic sizes of the button drawables. The extra sizes stay 0 when no extra drawable is
     * set, which makes its hit radius in JudgeStatus zero, so it can never be hit.
     */
    private int mDrawableHeight;
    private int mDeleteDrawableWidth;
    private int mDeleteDrawableHeight;
    private int mExtraDrawableWidth;
    private int mExtraDrawableHeight;

    /**
     * Stroke paint for the dashed frame. onDraw sets its color to frameColor or frameCenterColor
     * on every frame.
     */
    private Paint mPaint;

    private int framePadding = DEFAULT_FRAME_PADDING;
    private int frameColor = DEFAULT_FRAME_COLOR;
    private int frameCenterColor = DEFAULT_FRAME_COLOR;
    private int frameWidth = DEFAULT_FRAME_WIDTH;

    /**
     * Scales the bitmap by mScale, rotates it about the center of the scaled image, then moves it
     * into view coordinates (see transformDraw).
     */
    private Matrix matrix;

    private OnDeleteListener onDeleteListener;


    private OnExtraListener onExtraListener;

    private OnScaleListener onScaleListener;
    /*
      判断是否可以编辑
     */
    private boolean isEditable = DEFAULT_EDITABLE;

    private boolean isEditableShow = true; // 边框 + 按钮 是否显示
    private boolean enableRotate = true; // 是否允许旋转

    /**
     * Display metrics captured in obtainStyledAttributes. The padding and width setters use them
     * to turn dp values into pixels.
     */
    private DisplayMetrics metrics;

    public TextTouchView(Context context) {
        this(context, null);
    }


    /**
     * XML attributes must be read before init, because init loads the default control and delete
     * icons only when the attributes supplied none. The matrix and path must exist before init,
     * because init ends in transformDraw.
     */
    public TextTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        matrix = new Matrix();
        mPath = new Path();

        obtainStyledAttributes(attrs);
        handler = new GestureHandler();

        init();
    }


    public TextTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Starts from the dp defaults converted to pixels, then lets the TextTouchView styleable
     * attributes override each value. The image attribute is used only when it is a
     * BitmapDrawable; any other drawable leaves mBitmap unset.
     */
    private void obtainStyledAttributes(AttributeSet attrs) {
        framePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FRAME_PADDING, metrics = getContext().getResources().getDisplayMetrics());
        frameWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FRAME_WIDTH, metrics);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextTouchView);
        Drawable drawable = typedArray.getDrawable(R.styleable.TextTouchView_image);
        if (drawable instanceof BitmapDrawable) {
            mBitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        framePadding = typedArray.getDimensionPixelSize(R.styleable.TextTouchView_framePadding, framePadding);
        enableRotate = typedArray.getBoolean(R.styleable.TextTouchView_enableRotate, true);
        frameWidth = typedArray.getDimensionPixelSize(R.styleable.TextTouchView_frameWidth, frameWidth);
        frameColor = typedArray.getColor(R.styleable.TextTouchView_frameColor, frameColor);
        frameCenterColor = typedArray.getColor(R.styleable.TextTouchView_frameCenterColor, frameCenterColor);
        mScale = typedArray.getFloat(R.styleable.TextTouchView_scale, DEFAULT_SCALE);
        mDegree = typedArray.getFloat(R.styleable.TextTouchView_degree, DEFAULT_DEGREE);
        controlDrawable = typedArray.getDrawable(R.styleable.TextTouchView_controlDrawable);
        extraDrawable = typedArray.getDrawable(R.styleable.TextTouchView_extraDrawable);
        extraLocation = typedArray.getInt(R.styleable.TextTouchView_extraLocation, DEFAULT_EXTRA_LOCATION);
        deleteDrawable = typedArray.getDrawable(R.styleable.TextTouchView_deleteDrawable);
        controlLocation = typedArray.getInt(R.styleable.TextTouchView_controlLocation, DEFAULT_CONTROL_LOCATION);
        deleteLocation = typedArray.getInt(R.styleable.TextTouchView_deleteLocation, DEFAULT_DELETE_LOCATION);
        isEditable = typedArray.getBoolean(R.styleable.TextTouchView_editable, DEFAULT_EDITABLE);
        typedArray.recycle();
    }

    /**
     * Vibrator system service used for the short pulse when the angle or center snaps.
     */
    Vibrator vibrator;

    /**
     * 初始化
     */
    private void init() {

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);


        // 订阅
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

        // controlDrawable is never null here, because a default was loaded just above if none was
        // given.
        mDrawableWidth = controlDrawable.getIntrinsicWidth();
        mDrawableHeight = controlDrawable.getIntrinsicHeight();
        if (deleteDrawable != null) {
            mDeleteDrawableHeight = deleteDrawable.getIntrinsicHeight();
            mDeleteDrawableWidth = deleteDrawable.getIntrinsicWidth();
        }
        if (extraDrawable != null) {
            mExtraDrawableWidth = extraDrawable.getIntrinsicWidth();
            mExtraDrawableHeight = extraDrawable.getIntrinsicHeight();
        }
        transformDraw();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * After the normal measure, reads the parent's measured size. When the width and the height
     * both differ from the previous non-zero values, it multiplies the scale and view size by the
     * width ratio and moves the center to the same fractions of the new parent. Example: parent
     * 1080x1920 to 540x960 gives a ratio of 0.5, and center (540,1344) keeps xr 0.5 and yr 0.7,
     * becoming (270,672).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup parent = (ViewGroup) getParent();

        if (parent != null) {
            int parentWidth = parent.getMeasuredWidth();
            int parentHeight = parent.getMeasuredHeight();


            // The parent is not measured yet. It returns before storing, so the last known size
            // stays in place.
            if (parentWidth <= 0 || parentHeight <= 0) {
                return;
            }
            // 不等于上次
            if (parentWidth != lastParentWidth && parentHeight != lastParentHeight) {
                // 不是第一次
                if (lastParentHeight > 0 && lastParentWidth > 0) {

                    // 参考模板等比修改如下
                    float scale = parentWidth * 1.0f / lastParentWidth;
                    mScale *= scale;
                    mViewHeight *= scale;
                    mViewWidth *= scale;
                    float xr = mCenterPoint.x * 1.0f / lastParentWidth;
                    float yr = mCenterPoint.y * 1.0f / lastParentHeight;
                    mCenterPoint.set(parentWidth * xr, parentHeight * yr);
                    transformDraw();
                }
            }
            // Stored on every pass with a valid parent size, including the first pass and passes
            // with no change.
            lastParentHeight = parentHeight;
            lastParentWidth = parentWidth;
        }
    }

    public boolean isEditableShow() {
        return isEditableShow;
    }

    /*
     * 是否显示边框按钮
     * */
    public void setEditableShow(boolean editableShow) {
        // Redraws at once so the frame appears or disappears. The GestureHandler and the preview
        // events call this.
        this.isEditableShow = editableShow;
        invalidate();
    }

    public boolean isEnableRotate() {
        return enableRotate;
    }

    /**
     * Takes effect only at the next transformDraw, because nothing is recomputed here.
     */
    public void setEnableRotate(boolean enableRotate) {
        this.enableRotate = enableRotate;
    }

    /**
     * Grows the rotated box by a margin for the buttons, then lays the view out centered on
     * mCenterPoint. The margin is based on the largest button: half of it when all three buttons
     * sit on the same side (sum 0 or 3), and all of it when they are split. With the defaults (0,
     * 10, 1), wType is 1 and hType is 1, so both directions get the full size.
     */
    private void adjustLayout() {
        int width = mViewWidth;
        int height = mViewHeight;
        if (isEditable) {
            int wType = deleteLocation / 10 + controlLocation / 10 + extraLocation / 10;
            int hType = deleteLocation % 10 + controlLocation % 10 + extraLocation % 10;
            if (wType == 0) {
                int addW = Math.max(Math.max(mDeleteDrawableWidth, mExtraDrawableWidth), mDrawableWidth);
                width += addW / 2;
            } else if (wType == 1) {
                int addW = Math.max(Math.max(mDeleteDrawableWidth, mExtraDrawableWidth), mDrawableWidth);
                width += addW;
            } else if (wType == 2) {
                int addW = Math.max(Math.max(mDeleteDrawableWidth, mExtraDrawableWidth), mDrawableWidth);
                width += addW;
            } else if (wType == 3) {
                int addW = Math.max(Math.max(mDeleteDrawableWidth, mExtraDrawableWidth), mDrawableWidth);
                width += addW / 2;
            }
            if (hType == 0) {
                int addH = Math.max(Math.max(mDeleteDrawableHeight, mExtraDrawableHeight), mDrawableHeight);
                height += addH / 2;
            } else if (hType == 1) {
                int addH = Math.max(Math.max(mDeleteDrawableHeight, mExtraDrawableHeight), mDrawableHeight);
                height += addH;
            } else if (hType == 2) {
                int addH = Math.max(Math.max(mDeleteDrawableHeight, mExtraDrawableHeight), mDrawableHeight);
                height += addH;
            } else if (hType == 3) {
                int addH = Math.max(Math.max(mDeleteDrawableHeight, mExtraDrawableHeight), mDrawableHeight);
                height += addH / 2;
            }
        }
        // Integer halving, so an odd width puts the extra pixel on the right.
        int left = (int) (mCenterPoint.x - width / 2);
        int top = (int) (mCenterPoint.y - height / 2);
        // Kept so onTouchEvent can turn view-local touches into parent coordinates.
        mViewPaddingLeft = left;
        mViewPaddingTop = top;
        layout(left, top, left + width, top + height);
    }

    /**
     * Replaces the bitmap and recomputes the geometry. The new size reaches the layout at the next
     * onDraw.
     */
    public void setImageBitamp(Bitmap bitmap) {
        this.mBitmap = bitmap;
        transformDraw();
    }

    /**
     * 设置贴纸图片
     *
     * @param drawable 图片
     */
    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            this.mBitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            throw new NotSupportedException("TextTouch not support this Drawable " + drawable);
        }
        transformDraw();
    }

    /**
     * 设置贴纸图片
     *
     * @param resId 资源id
     */
    public void setImageResource(int resId) {
        setImageDrawable(getContext().getResources().getDrawable(resId));
    }


    /**
     * On API 26 and newer, this plays a one-shot effect with amplitude 50 on the 1–255 scale.
     * Older releases use the duration-only call.
     */
    private void vibrator(long time) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(time, 50));
        } else {
            vibrator.vibrate(time);
        }
    }


    /**
     * Alpha from 0 to 255 applied to bitmapPaint when drawing. The setter does not invalidate, so
     * a change shows on the next redraw.
     */
    int bitmapAlpha = 255;

    Paint bitmapPaint = new Paint();

    public void setBitmapAlpha(int bitmapAlpha) {
        this.bitmapAlpha = bitmapAlpha;

    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    /**
     * Runs adjustLayout on every draw, so the view's bounds follow the center and the rotated
     * size. The frame uses frameCenterColor when the degree is exactly 0, or when the center lies
     * within 30 px of the parent's vertical or horizontal midline. Example: in a 1080-wide parent,
     * center x 530 falls inside 510..570, so the frame uses the center color.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        adjustLayout();
        super.onDraw(canvas);
        mPaint.setColor(frameColor);
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null && (mCenterPoint.x > viewGroup.getWidth() / 2f - adjustCenterRange && mCenterPoint.x < viewGroup.getWidth() / 2f + adjustCenterRange || mCenterPoint.y > viewGroup.getHeight() / 2f - adjustCenterRange && mCenterPoint.y < viewGroup.getHeight() / 2f + adjustCenterRange||mDegree==0)) {

            mPaint.setColor(frameCenterColor);
        }
        // Without a bitmap nothing is drawn at all, not even the frame or the buttons.
        if (mBitmap != null) {
            bitmapPaint.setAlpha(bitmapAlpha);
            canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
            if (isEditableShow && isEditable && mLTPoint != null && mRTPoint != null && mRBPoint != null && mLBPoint != null && mPaint != null) {
                // The path goes LT, RT, RB, LB, back to LT and on to RT again, so the top edge is
                // stroked twice.
                mPath.reset();
                mPath.moveTo(mLTPoint.x, mLTPoint.y);
                mPath.lineTo(mRTPoint.x, mRTPoint.y);
                mPath.lineTo(mRBPoint.x, mRBPoint.y);
                mPath.lineTo(mLBPoint.x, mLBPoint.y);
                mPath.lineTo(mLTPoint.x, mLTPoint.y);
                mPath.lineTo(mRTPoint.x, mRTPoint.y);
                // Dash pattern of 10 px on and 10 px off, created again on each draw.
                mPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
                canvas.drawPath(mPath, mPaint);
                if (controlDrawable != null) {
                    // Each button is centered on the corner point that computeRect chose for its
                    // location.
                    controlDrawable.setBounds(mControlPoint.x - mDrawableWidth / 2, mControlPoint.y - mDrawableHeight / 2, mControlPoint.x + mDrawableWidth / 2, mControlPoint.y + mDrawableHeight / 2);
                    controlDrawable.draw(canvas);
                }
                if (extraDrawable != null) {
                    extraDrawable.setBounds(mextraPoint.x - mExtraDrawableWidth / 2, mextraPoint.y - mExtraDrawableHeight / 2, mextraPoint.x + mExtraDrawableWidth / 2, mextraPoint.y + mExtraDrawableHeight / 2);
                    extraDrawable.draw(canvas);
                }
                if (deleteDrawable != null && enableDelete) {
                    deleteDrawable.setBounds(mDeletePoint.x - mDeleteDrawableWidth / 2, mDeletePoint.y - mDeleteDrawableHeight / 2, mDeletePoint.x + mDeleteDrawableWidth / 2, mDeletePoint.y + mDeleteDrawableHeight / 2);
                    deleteDrawable.draw(canvas);
                }
            }
        }
    }

    /**
     * Cleared by disableDelete. onDraw then stops drawing the delete button.
     */
    boolean enableDelete = true;

    public void disableDelete() {
        this.enableDelete = false;
    }

    /**
     * 核心变换矩阵，通过坐标变换，实现放大、缩小、旋转效果
     */
    public void transformDraw() {
        int w = getBGWidth();
        int h = getBGHeight();
        w *= mScale;
        h *= mScale;
        computeRect(-framePadding, -framePadding, w + framePadding, h + framePadding, enableRotate ? mDegree : 0f);
        matrix.setScale(mScale, mScale);
        matrix.postRotate(enableRotate ? mDegree % 360 : 0, w / 2, h / 2);
        matrix.postTranslate(offsetX + (isEditable() ? mDrawableWidth / 2 : 0), offsetY + (isEditable() ? mDrawableHeight / 2 : 0));
        invalidate();
    }

    /**
     * Previous and current touch positions in parent coordinates. The drag and rotate steps use
     * their difference.
     */
    private PointF mPreMovePointF = new PointF();
    private PointF mCurMovePointF = new PointF();

    /**
     * 触摸事件
     * 1.移动 -> DRAG
     * 2.缩放-旋转 -> ZOOM/ROTATE
     * 3.删除 -> DELETE
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // When not editable, the event goes to normal View handling and no gesture state changes.
        if (!isEditable) {
            return super.onTouchEvent(event);
        }
        // Any touch while editable shows the frame.
        setEditableShow(true);
        switch (action & MotionEvent.ACTION_MASK) {
            //手指触屏事件 DOWN
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                // Adds the view's left and top so the point is in the same parent coordinates as
                // mCenterPoint.
                mPreMovePointF.set(event.getX() + mViewPaddingLeft, event.getY() + mViewPaddingTop);
                // Hit testing uses view-local coordinates, because the button points are in view
                // coordinates.
                mStatus = JudgeStatus(event.getX(), event.getY());
                if (!isEditableShow) {
                    setEditableShow(true);
                }
                // Cancels a pending hide so the frame stays visible during the gesture.
                handler.removeMessages(DISMISS_FRAME);

                break;
            // Lifting one of several fingers ends the gesture. The remaining finger moves nothing
            // until the next first touch.
            case MotionEvent.ACTION_POINTER_UP:
                mStatus = STATUS_INIT;
                break;
            //多指触屏事件 DISTANCE
            case MotionEvent.ACTION_POINTER_DOWN:
                // Saves the starting finger spacing and scale for the pinch. It counts as a pinch
                // only when the two fingers are at least 30 px apart.
                oldDist = spacing(event);
                oldScale = mScale;
                if (oldDist >= 30f && event.getPointerCount() > 1) {
                    mStatus = STATUS_ZOOM;
                } else {
                    mStatus = JudgeStatus(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mCurMovePointF.set(event.getX() + mViewPaddingLeft, event.getY() + mViewPaddingTop);
                // 旋转 或者 缩放
                if (mStatus == STATUS_ROTATE_ZOOM) {
                    // Half of the unscaled bitmap size. r is the half-diagonal, so the new scale
                    // is the finger's distance from the center divided by r. Example: a 200x100
                    // bitmap gives r ≈ 111.8, and a finger 223.6 px from the center gives scale
                    // 2.0.
                    int w = getBGWidth() / 2; // 图片宽度
                    int h = getBGHeight() / 2; // 图片高度
                    float r = (float) Math.sqrt(w * w + h * h);

                    // 按照移动距离
                    float f = distance4PointF(mCenterPoint, mCurMovePointF) / r;
                    if (f <= MIN_SCALE) {
                        f = MIN_SCALE;
                    } else if (f >= MAX_SCALE) {
                        f = MAX_SCALE;
                    }
                    mScale = f;
                    //根据初末点坐标和图片中心点坐标获取旋转角度
                    double a = distance4PointF(mCenterPoint, mPreMovePointF);
                    double b = distance4PointF(mPreMovePointF, mCurMovePointF);
                    double c = distance4PointF(mCenterPoint, mCurMovePointF);
                    double cosb = (a * a + c * c - b * b) / (2 * a * c);
                    if (cosb >= 1) {
                        cosb = 1f;
                    }
                    float newDegree = (float) radianToDegree(Math.acos(cosb));
                    PointF centerToProMove = new PointF(mPreMovePointF.x - mCenterPoint.x, mPreMovePointF.y - mCenterPoint.y);
                    PointF centerToCurMove = new PointF(mCurMovePointF.x - mCenterPoint.x, mCurMovePointF.y - mCenterPoint.y);
                    // 向量叉乘结果， 顺时针大于0
                    // Ax*By-Ay*Bx
                    double result = centerToProMove.x * centerToCurMove.y - centerToProMove.y * centerToCurMove.x;
                    if (result < 0) {
                        // 逆时针
                        newDegree = -newDegree;
                    }
                    // The snapping in adjustDegree may hold the angle at 0° or 90°. With rotation
                    // disabled, the degree is kept but the scale still changes.
                    mDegree = enableRotate ? adjustDegree(mDegree, newDegree) : mDegree;
                    transformDraw();
                    if (onScaleListener != null) {
                        onScaleListener.OnScale(this, behavior, mScale);
                    }
                } else if (mStatus == STATUS_DRAG) {
                    // Saves the center before this step, then moves it by the finger's change
                    // since the last event.
                    mLastCenterPoint.set(mCenterPoint);
                    float curX = mCenterPoint.x + mCurMovePointF.x - mPreMovePointF.x;
                    float curY = mCenterPoint.y + mCurMovePointF.y - mPreMovePointF.y;

                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        float width = parent.getWidth();
                        float height = parent.getHeight();
                        // 中心点越出父视图时复位
                        if (curX < 0 || curX > width || curY < 0 || curY > height) {
                            // If the new center would leave the parent, it jumps to half the
                            // parent's width and 70% of its height. Example: a 1080x1920 parent
                            // gives (540,1344).
                            mCenterPoint.x = parent.getWidth() / 2;
                            mCenterPoint.y = parent.getHeight() * 0.7f;
                            if (enableAutoAdjust) {
                                // adjustCenter changes and returns the same PointF object, so the
                                // assignment keeps mCenterPoint as that object.
                                mCenterPoint = adjustCenter(mCurMovePointF, mPreMovePointF, mCenterPoint);
                            }
                            adjustLayout();
                        } else {
                            mCenterPoint.x = curX;
                            mCenterPoint.y = curY;
                            if (enableAutoAdjust) {
                                mCenterPoint = adjustCenter(mCurMovePointF, mPreMovePointF, mCenterPoint);
                            }
                            adjustLayout();
                        }
                    } else {
                        // Without a parent there is no bounds check and no snapping.
                        mCenterPoint.x = curX;
                        mCenterPoint.y = curY;
                        adjustLayout();
                    }


                } else if (mStatus == STATUS_ZOOM) {
                    // The pinch scale is the ratio of the current spacing to the starting spacing,
                    // times the scale at the second touch, then clamped. Example: 200 px to 300 px
                    // at scale 1 gives 1.5. The pinch does not call OnScale.
                    float newDist = spacing(event);

                    float f = newDist / oldDist * oldScale;
                    if (f <= MIN_SCALE) {
                        f = MIN_SCALE;
                    } else if (f >= MAX_SCALE) {
                        f = MAX_SCALE;
                    }
                    mScale = f;
                    transformDraw();
                }
                // Updated after every move, whatever the status, so the next step measures only
                // the new change.
                mPreMovePointF.set(mCurMovePointF);
                break;
            case MotionEvent.ACTION_UP:
                // Replaces any pending hide with a new one two seconds from now.
                handler.removeMessages(DISMISS_FRAME);
                handler.sendEmptyMessageDelayed(DISMISS_FRAME, AUTO_FADE_FRAME_TIMEOUT);
                isPressed = false;
                // Delete and extra fire on lift, based on the status chosen at the first touch.
                // Where the finger is at lift time is not checked.
                if (mStatus == STATUS_DELETE && onDeleteListener != null) {
                    onDeleteListener.onDelete(this, behavior);
                } else if (mStatus == STATUS_EXTRA_CLICK && onExtraListener != null) {
                    onExtraListener.onExtra(this, behavior);
                }
                // Called on every lift with the final scale, degree and a BgPoint built from the
                // center, whatever the status.
                if (onScaleListener != null) {
                    onScaleListener.onActionUp(this, behavior, mScale, mDegree, getCenter());
                }
                mStatus = STATUS_INIT;
                // Called on a normal lift only, not on cancel.
                if (onSelectShowListener != null) {
                    onSelectShowListener.onSelect();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends like a lift, without the delete or extra click: the
                // hide is scheduled and the listener receives the end callback.
                handler.removeMessages(DISMISS_FRAME);
                handler.sendEmptyMessageDelayed(DISMISS_FRAME, AUTO_FADE_FRAME_TIMEOUT);
                isPressed = false;
                if (onScaleListener != null) {
                    onScaleListener.onActionUp(this, behavior, mScale, mDegree, getCenter());
                }
                mStatus = STATUS_INIT;
                break;
            default:
                break;
        }


        // Every event is consumed while editable, so the parent never receives these touches.
        return true;
    }

    /**
     * True from the first touch until lift or cancel.
     */
    boolean isPressed = false;

    /**
     * Rotates the four corners about the rectangle center, then takes the box around them to get
     * mViewWidth, mViewHeight and the offsets that move the box to the origin. Example:
     * 0,0..300,150 turned 90° about (150,75) spans x 75..225 and y -75..225. That gives a 150x300
     * box with offsetX -75 and offsetY 75, so x becomes 0..150 and y becomes 0..300.
     */
    private void computeRect(int left, int top, int right, int bottom, float degree) {
        Point lt = new Point(left, top);
        Point rt = new Point(right, top);
        Point rb = new Point(right, bottom);
        Point lb = new Point(left, bottom);
        // Integer halving, so odd sizes round the center down.
        Point c = new Point((left + right) / 2, (top + bottom) / 2);
        // 左上角
        mLTPoint = obtainRoationPoint(c, lt, degree);
        // 右上角
        mRTPoint = obtainRoationPoint(c, rt, degree);
        // 右下角
        mRBPoint = obtainRoationPoint(c, rb, degree);
        // 左下角
        mLBPoint = obtainRoationPoint(c, lb, degree);


        //开始计算View的真实的中心店和边长
        int maxw = getMaxValue(mLTPoint.x, mRTPoint.x, mRBPoint.x, mLBPoint.x);
        int minw = getMinValue(mLTPoint.x, mRTPoint.x, mRBPoint.x, mLBPoint.x);
        mViewWidth = maxw - minw;
        int maxh = getMaxValue(mLTPoint.y, mRTPoint.y, mRBPoint.y, mLBPoint.y);
        int minh = getMinValue(mLTPoint.y, mRTPoint.y, mRBPoint.y, mLBPoint.y);
        mViewHeight = maxh - minh;

        Point newc = new Point((maxw + minw) / 2, (maxh + minh) / 2);
        offsetX = mViewWidth / 2 - newc.x;
        offsetY = mViewHeight / 2 - newc.y;

        // The button margin uses only the control drawable's half size. The delete and extra sizes
        // do not shift the corners.
        if (isEditable()) {
            int ox = mDrawableWidth / 2;
            int oy = mDrawableHeight / 2;
            mLTPoint.x += offsetX + ox;
            mRTPoint.x += offsetX + ox;
            mRBPoint.x += offsetX + ox;
            mLBPoint.x += offsetX + ox;

            mLTPoint.y += offsetY + oy;
            mRTPoint.y += offsetY + oy;
            mRBPoint.y += offsetY + oy;
            mLBPoint.y += offsetY + oy;
        }


        // Each button point becomes the corner object itself, not a copy.
        mControlPoint = LocationToPoint(controlLocation);
        mDeletePoint = LocationToPoint(deleteLocation);
        mextraPoint = LocationToPoint(extraLocation);
    }

    /**
     * Codes outside the four corners, including VALUE_DISABLE, fall back to the top-left corner.
     */
    private Point LocationToPoint(int location) {
        switch (location) {
            case LEFT_TOP:
                return mLTPoint;
            case LEFT_BOTTOM:
                return mLBPoint;
            case RIGHT_BOTTOM:
                return mRBPoint;
            case RIGHT_TOP:
                return mRTPoint;
        }
        return mLTPoint;
    }

    /**
     * Sorts a list view backed by the varargs array and returns the last element. An empty call
     * throws IndexOutOfBoundsException.
     */
    public int getMaxValue(Integer... array) {
        List<Integer> s = Arrays.asList(array);
        Collections.sort(s);
        return s.get(s.size() - 1);
    }

    /**
     * Same sort as getMaxValue, returning the first element.
     */
    public int getMinValue(Integer... array) {
        List<Integer> s = Arrays.asList(array);
        Collections.sort(s);
        return s.get(0);
    }

    /**
     * 点a绕点c旋转degree度后的点
     *
     * @param c      旋转中心点
     * @param a      待旋转的点坐标
     * @param degree 旋转角度
     * @return 返回旋转后的坐标
     */
    public static Point obtainRoationPoint(Point c, Point a, float degree) {
        //平移的点的坐标为当前点距离旋转中心的坐标，坐标x=一个点的x坐标-圆心x
        Point p = new Point();
        p.x = a.x - c.x;
        p.y = a.y - c.y;

        Point rp = new Point();
        //求出该点到旋转中心的距离
        double distance = Math.sqrt(p.x * p.x + p.y * p.y);
        if (p.x == 0 && p.y == 0) {
            return c;
        }
        // 该点相对旋转中心的初始弧度
        double radian;
        if (p.x >= 0 && p.y >= 0) {
            //第一象限
            radian = Math.asin(p.y / distance);
        } else if (p.x < 0 && p.y >= 0) {
            radian = Math.asin(Math.abs(p.x) / distance) + Math.PI / 2;
        } else if (p.x < 0 && p.y < 0) {
            radian = Math.asin(Math.abs(p.y) / distance) + Math.PI;
        } else if (p.x < 0 || p.y >= 0) {
            radian = 0;
        } else {
            radian = Math.asin(p.x / distance) + Math.PI * 3 / 2;
        }
        double three = degreeToRadian(radianToDegree(radian) + degree);
        rp.x = (int) Math.round(Math.cos(three) * distance);
        rp.y = (int) Math.round(distance * Math.sin(three));
        rp.x = rp.x + c.x;
        rp.y = rp.y + c.y;
        return rp;
    }

    /**
     * Checks in order: control, then delete, then extra, and otherwise drag, so a touch near
     * overlapping buttons picks the control. The control radius is twice the larger half-size of
     * its drawable. The delete radius is the smaller half-size of the control drawable. The extra
     * radius is the smaller half-size of the extra drawable. Example: a 60x60 control icon gives
     * radius 60 for control and 30 for delete.
     */
    private int JudgeStatus(float x, float y) {
        PointF pointF = new PointF(x, y);
        PointF controlPoint = new PointF(mControlPoint);
        PointF deletePoint = new PointF(mDeletePoint);
        PointF extraPoint = new PointF(mextraPoint);
        // 移动编辑中心点距离
        float ccs = distance4PointF(pointF, controlPoint);
        float dis = distance4PointF(pointF, deletePoint);
        float exd = distance4PointF(pointF, extraPoint);

        if (ccs < Math.max(mDrawableWidth / 2, mDrawableHeight / 2) * 2) {
            // 缩放与旋转
            return STATUS_ROTATE_ZOOM;
        } else if (dis < Math.min(mDrawableWidth / 2, mDrawableHeight / 2)) {
            // 删除
            return STATUS_DELETE;
        } else if (exd < Math.min(mExtraDrawableWidth / 2, mExtraDrawableHeight / 2)) {
            // 额外控制点
            return STATUS_EXTRA_CLICK;
        } else {
            // 移动
            return STATUS_DRAG;
        }

    }

    /**
     * 获取Sticker图片的旋转角度
     *
     * @return 旋转角度
     */
    public float getImageDegree() {
        return mDegree;
    }

    /**
     * 图片的角度
     *
     * @param degree
     */
    public void setImageDegree(float degree) {
        // Ignored when the degree is unchanged or rotation is disabled. No snapping or normalizing
        // is applied.
        if (this.mDegree != degree && enableRotate) {
            this.mDegree = degree;
            transformDraw();
        }
    }

    /**
     * 获取当前Sticker的缩放比例
     *
     * @return 缩放比例
     */
    public float getImageScale() {
        return mScale;
    }

    /**
     * Applies the scale without clamping it to MIN_SCALE or MAX_SCALE.
     */
    public void setImageScale(float scale) {
        if (this.mScale != scale) {
            this.mScale = scale;
            transformDraw();
        }
    }

    public Drawable getControlDrawable() {
        return controlDrawable;
    }

    public Drawable getDeleteDrawable() {
        return deleteDrawable;
    }

    public Drawable getExtraDrawable() {
        return extraDrawable;
    }

    /**
     * The argument must not be null, because its size is read right away. Its size also sets the
     * image offset and the frame margin in transformDraw.
     */
    public void setControlDrawable(Drawable controlDrawable) {
        this.controlDrawable = controlDrawable;
        this.mDrawableWidth = controlDrawable.getIntrinsicWidth();
        this.mDrawableHeight = controlDrawable.getIntrinsicHeight();
        transformDraw();
    }

    /**
     * The argument must not be null, because its size is read. A non-zero size turns on hit
     * testing for the extra button.
     */
    public void setExtraDrawable(Drawable extraDrawable) {
        this.extraDrawable = extraDrawable;
        this.mExtraDrawableWidth = extraDrawable.getIntrinsicWidth();
        this.mExtraDrawableHeight = extraDrawable.getIntrinsicHeight();
        transformDraw();
    }

    /**
     * A null drawable is ignored and the current one stays.
     */
    public void setDeleteDrawable(Drawable deleteDrawable) {
        if (deleteDrawable == null) {
            return;
        }
        this.deleteDrawable = deleteDrawable;
        this.mDeleteDrawableWidth = deleteDrawable.getIntrinsicWidth();
        this.mDeleteDrawableHeight = deleteDrawable.getIntrinsicHeight();
        transformDraw();
    }

    public int getFramePadding() {
        return framePadding;
    }

    /**
     * The argument is in dp and is stored as pixels through the display metrics before the
     * geometry is recomputed.
     */
    public void setFramePadding(int framePadding) {
        if (this.framePadding == framePadding) {
            return;
        }
        this.framePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, framePadding, metrics);
        transformDraw();
    }

    public int getFrameColor() {
        return frameColor;
    }

    /**
     * Also sets the paint, although onDraw resets the paint color on every frame anyway.
     */
    public void setFrameColor(int frameColor) {
        if (this.frameColor == frameColor) {
            return;
        }
        this.frameColor = frameColor;
        mPaint.setColor(frameColor);
        invalidate();
    }

    /**
     * Takes effect only on the next redraw, because nothing is invalidated here.
     */
    public void setFrameCenterColor(int color) {
        this.frameCenterColor = color;
    }

    public int getFrameWidth() {
        return frameWidth;
    }


    /**
     * The argument is in dp and is converted to pixels before it is applied to the stroke.
     */
    public void setFrameWidth(int frameWidth) {
        if (this.frameWidth == frameWidth) {
            return;
        }
        this.frameWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frameWidth, metrics);
        mPaint.setStrokeWidth(this.frameWidth);
        invalidate();
    }

    /**
     * Corner codes for the three buttons, read in computeRect and adjustLayout.
     */
    private int controlLocation = DEFAULT_CONTROL_LOCATION;
    private int deleteLocation = DEFAULT_DELETE_LOCATION;
    private int extraLocation = DEFAULT_EXTRA_LOCATION;
    private boolean enableAutoAdjust = true;

    /**
     * 设置 控制点位置
     *
     * @param location
     */
    public void setControlLocation(int location) {
        if (controlLocation == location) {
            return;
        }
        controlLocation = location;
        transformDraw();
    }

    /**
     * 设置 额外点位置
     *
     * @param location
     */
    public void setExtraLocation(int location) {
        if (extraLocation == location) {
            return;
        }
        extraLocation = location;
        transformDraw();
    }

    /**
     * 设置 删除点位置
     *
     * @param deleteLocation
     */
    public void setDeleteLocation(int deleteLocation) {
        if (this.deleteLocation == deleteLocation) {
            return;
        }
        this.deleteLocation = deleteLocation;
        transformDraw();
    }

    /**
     * 获取 控制点位置
     */
    public int getControlLocation() {
        return controlLocation;
    }

    public int getExtraLocation() {
        return extraLocation;
    }

    /**
     * Returns the live object. Changing it moves the view at the next layout.
     */
    public PointF getCenterPoint() {
        return mCenterPoint;
    }

    /**
     * The center as fractions of the parent's width and height. They stay -1 until setCenterPoint
     * runs with a parent and a point inside it.
     */
    public float centerXRatio = -1;
    public float centerYRatio = -1;

    /**
     * 中心点
     *
     * @param point
     */
    public void setCenterPoint(PointF point) {
        this.mCenterPoint = point;
        if (getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) getParent();
            int parentWidth = viewGroup.getWidth();
            int parentHeight = viewGroup.getHeight();
            if (mCenterPoint.x <= parentWidth && mCenterPoint.x >= 0 && mCenterPoint.y <= parentHeight && mCenterPoint.y >= 0) {
                this.centerXRatio = mCenterPoint.x * 1.0f / parentWidth;
                this.centerYRatio = mCenterPoint.y * 1.0f / parentHeight;
            }
        }
        adjustLayout();
    }

    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Only redraws. The corner and matrix offsets, which depend on isEditable, change at the next
     * transformDraw.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
        invalidate();
    }

    /**
     * Starting spacing and scale saved at the second touch for the pinch ratio.
     */
    float oldDist = 0f;
    float oldScale = 0f;

    /**
     * Straight-line distance between two points.
     */
    private float distance4PointF(PointF pf1, PointF pf2) {
        float disX = pf2.x - pf1.x;
        float disY = pf2.y - pf1.y;
        return (float) Math.sqrt(disX * disX + disY * disY);
    }

    /*
     *多指触屏时两指间的距离
     * */
    private float spacing(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    /**
     * CancelPreviewEvent tears the view down. NotifyPreviewFrameEvent shows or hides the frame
     * according to its show flag.
     */
    @Override
    public void update(SayWordObservable observable, Object arg) {
        if (arg instanceof CancelPreviewEvent) {
            destory();
        } else if (arg instanceof NotifyPreviewFrameEvent) {
            setEditableShow(((NotifyPreviewFrameEvent) arg).show);
        }
    }

    /**
     * Clears pending frame messages first, so no show or hide runs after teardown. It then
     * unsubscribes and recycles the bitmap through BitmapUtil.
     */
    public void destory() {
        handler.removeMessages(SHOW_FRAME);
        handler.removeMessages(DISMISS_FRAME);
        handler.removeCallbacksAndMessages(null);
        PreviewTouchSubject.getInstance().deleteObserver(this);
        BitmapUtil.recycleBitmap(mBitmap);
    }

    public void setBehavior(B behavior) {
        this.behavior = behavior;
    }

    public B getBehavior() {
        return behavior;
    }

    /**
     * Static, so onProgress calls are serialized across every TextTouchView instance.
     */
    static Object lock = new Object();

    /**
     * Asks the behavior for the bitmap at this progress and duration, recycles the old bitmap and
     * stores the new one. A null result or a missing behavior leaves no bitmap, so nothing is
     * drawn. Afterwards the geometry is rebuilt and the view is laid out again around the same
     * center.
     */
    public void onProgress(long progress, long duration) {
        synchronized (lock) {
            if (behavior != null) {
                Bitmap temp = behavior.onProgress(progress, duration);
                if (temp != null) {
                    BitmapUtil.recycleBitmap(mBitmap);
                    mBitmap = temp;
                } else {
                    BitmapUtil.recycleBitmap(mBitmap);
                    mBitmap = null;
                }
            } else {
                BitmapUtil.recycleBitmap(mBitmap);
                mBitmap = null;
            }

            transformDraw();
            // 由于尺寸可能会变化 重新校准位置
            setCenterPoint(mCenterPoint);
        }
    }

    public void setOnDeleteListener(OnDeleteListener onDelete) {
        this.onDeleteListener = onDelete;
    }

    public OnDeleteListener getOnDeleteListener() {
        return onDeleteListener;
    }

    public void setOnExtraListener(OnExtraListener onExtraListener) {
        this.onExtraListener = onExtraListener;
    }

    public void setOnScaleListener(OnScaleListener onScaleListener) {
        this.onScaleListener = onScaleListener;
    }

    // ----- interface -------

    private class GestureHandler extends Handler {
        GestureHandler() {
        }

        /**
         * Uses the looper of another handler instead of the current thread's.
         */
        GestureHandler(Handler other) {
            super(other.getLooper());
        }


        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case SHOW_FRAME:
                    setEditableShow(true);
                    break;
                case DISMISS_FRAME:
                    setEditableShow(false);
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }


    /**
     * Called on lift when the touch began on the delete button.
     */
    public interface OnDeleteListener<B extends TextTouchBehavior> {
        void onDelete(TextTouchView textTouchView, B behavior);
    }

    /**
     * Called on lift when the touch began on the extra button.
     */
    public interface OnExtraListener<B extends TextTouchBehavior> {
        void onExtra(TextTouchView textTouchView, B behavior);
    }

    /**
     * 缩放旋转时及手指抬起时触发
     */
    public interface OnScaleListener<B extends TextTouchBehavior> {
        /**
         * Called for each move of the control-point gesture, but not for the pinch.
         */
        void OnScale(TextTouchView textTouchView, B behavior, float scale);

        /**
         * @param textTouchView
         * @param behavior
         * @param scale
         * @param degree
         * @param point         实际上为bitmap的中心点坐标（该点可以跟随旋转缩放移动而发生相应的变化）
         */
        void onActionUp(TextTouchView textTouchView, B behavior, float scale, float degree, BgPoint point);
    }

    public interface OnSelectShowListener {
        void onSelect();

    }

    /**
     * Resets scale and degree and allows scales up to 5. Nothing is redrawn until the next
     * transformDraw.
     */
    public void initScale() {
        this.MAX_SCALE = 5f;
        this.MIN_SCALE = 0.1f;
        this.mScale = 1f;
        this.mDegree = 0f;
    }

    /**
     * Like initScale, but with the given starting scale and degree.
     */
    public void initScale(float scale, float degree) {
        this.MAX_SCALE = 5f;
        this.MIN_SCALE = 0.1f;
        this.mScale = scale;
        this.mDegree = degree;

    }

    /**
     * Sets the scale to 1 without recomputing the geometry.
     */
    public void setScale() {
        this.mScale = 1f;
    }

    /**
     * Same as initScale, but with a maximum scale of 3.
     */
    public void initTitleScale() {
        this.MAX_SCALE = 3f;
        this.MIN_SCALE = 0.1f;
        this.mScale = 1f;
        this.mDegree = 0f;
    }

    /**
     * Seeds the previous parent size, so the next onMeasure with a different size rescales
     * relative to it.
     */
    public void initSize(int width, int height) {
        this.lastParentWidth = width;
        this.lastParentHeight = height;

    }

    /**
     * Sets the current and last centers without a layout. The position applies at the next
     * adjustLayout.
     */
    public void initCenter(float centerX, float centerY) {

        this.mCenterPoint.set(centerX, centerY);
        this.mLastCenterPoint.set(centerX, centerY);

    }


    /**
     * 靠近 0° / 90° 时吸附角度
     *
     * @param curDegree 当期角度
     * @param adjust    需要增加的度数
     * @return 自动调整后的角度
     */
    private float adjustDegree(float curDegree, float adjust) {
        if (!enableAutoAdjust) {
            return curDegree + adjust;
        }
        tempDegree += adjust;
        int temp = Math.round(curDegree % 360f);
        if (temp < 0) {
            temp += 360;
        }
        if (!degreeTurned) {
            if (adjust > 0) {
                if (temp > 85 && temp < 90) {
                    degreeTurned = true;
                    tempDegree = 0;
                    temp = 90;
                }

                if (temp > 355 && temp < 360) {
                    degreeTurned = true;
                    tempDegree = 0;
                    temp = 0;
                }
            } else {
                if (temp < 95 && temp > 90) {
                    degreeTurned = true;
                    tempDegree = 0;
                    temp = 90;
                }
                if (temp > 0 && temp < 5) {
                    degreeTurned = true;
                    tempDegree = 0;
                    temp = 0;
                }
            }
        }

        if (degreeTurned) {
            if (!hasVibed) {
                hasVibed = true;
                vibrator(50);
            }
            if (Math.abs(tempDegree) <= 10) {
                return temp;
            } else {
                tempDegree = 0;
                hasVibed = false;
                degreeTurned = false;
                return temp + 0 + 0;
            }
        }
        // No snap applies. It normalizes the current angle into [0,360) and adds the step.
        // Example: -30 with +2 gives 332.
        return (curDegree % 360f + 360f) % 360f + adjust;
    }

    /**
     * Snapping state for adjustDegree: hasVibed limits the pulse to one per snap, tempDegree adds
     * up the turns since the snap, and degreeTurned is true while the angle is held.
     */
    boolean hasVibed = false;
    float tempDegree = 0;
    boolean degreeTurned = false;

    /**
     * Snapping state for adjustCenter: turnedX and turnedY are true while an axis is held at the
     * parent's center, and cTempP is the finger position when the hold began, with 0 meaning none.
     */
    boolean turnedX = false;
    boolean turnedY = false;
    PointF cTempP = new PointF(0, 0);


    /**
     * 靠近父视图中心时吸附中心点
     *
     * @return 自动调整后的中心点
     */
    private PointF adjustCenter(PointF curTouches, PointF proTouches, PointF current) {
        ViewGroup viewGroup = (ViewGroup) getParent();
        int width = 0;
        int height = 0;
        if (viewGroup != null) {
            width = viewGroup.getWidth();
            height = viewGroup.getHeight();
        }
        // Without a measured parent the center is returned unchanged.
        if (width == 0 || height == 0) {
            return current;
        }

        PointF center = new PointF(width / 2, height / 2);
        // This local flag is separate from the field used by adjustDegree. It is set when a held
        // axis has the center more than 30 px from the finger.
        boolean hasVibed = false;
        if (curTouches.x - proTouches.x > 0) {
            if (center.x > current.x && center.x - current.x <= adjustCenterRange) {
                turnedX = true;
                if (cTempP.x == 0) {
                    cTempP.x = curTouches.x;
                }
                if (Math.abs(current.x - curTouches.x) > adjustCenterRange) {
                    hasVibed = true;
                }
            }
        } else {
            if (center.x < current.x && current.x - center.x <= adjustCenterRange) {
                turnedX = true;
                if (cTempP.x == 0) {
                    cTempP.x = curTouches.x;
                }
                if (Math.abs(current.x - curTouches.x) > adjustCenterRange) {
                    hasVibed = true;
                }

            }
        }


        if (curTouches.y - proTouches.y > 0) {
            if (center.y > current.y && center.y - current.y <= adjustCenterRange) {
                turnedY = true;
                if (cTempP.y == 0) {
                    cTempP.y = curTouches.y;
                }

                if (Math.abs(current.y - curTouches.y) > adjustCenterRange) {
                    hasVibed = true;
                }
            }
        } else {
            if (center.y < current.y && current.y - center.y <= adjustCenterRange) {
                turnedY = true;
                if (cTempP.y == 0) {
                    cTempP.y = curTouches.y;
                }
                if (Math.abs(current.y - curTouches.y) > adjustCenterRange) {
                    hasVibed = true;
                }
            }

        }

        if (turnedX || turnedY) {
            if (hasVibed) {
                vibrator(50);
            }
        }
        if (turnedX) {
            if (Math.abs(curTouches.x - cTempP.x) <= adjustCenterRange) {
                current.x = center.x;
            } else {
                if (curTouches.x > proTouches.x) {
                    current.x += Math.abs(curTouches.x - cTempP.x);
                } else {
                    current.x -= Math.abs(curTouches.x - cTempP.x);
                }
                turnedX = false;
                cTempP.x = 0;
            }
        }

        if (turnedY) {
            if (Math.abs(curTouches.y - cTempP.y) <= adjustCenterRange) {
                current.y = center.y;
            } else {
                if (curTouches.y > proTouches.y) {
                    current.y += Math.abs(curTouches.y - cTempP.y);
                } else {
                    current.y -= Math.abs(curTouches.y - cTempP.y);
                }
                turnedY = false;
                cTempP.y = 0;
            }
        }

        return current;
    }

    /**
     * Without a bitmap the size is 0, so transformDraw builds a frame of zero size.
     */
    private int getBGWidth() {
        if (mBitmap != null) {
            return mBitmap.getWidth();
        }
        return 0;
    }

    private int getBGHeight() {
        if (mBitmap != null) {
            return mBitmap.getHeight();
        }
        return 0;
    }

    /**
     * 获取当前图片在父视图中的区域
     *
     * @return 返回一个四个边的顶点坐标例如 0，0，100，200
     */
    public BgRect getRect() {
        int w = (int) (getBGWidth() * getImageScale());
        int h = (int) (getBGHeight() * getImageScale());
        float left = getCenterPoint().x - w / 2f;
        float top = getCenterPoint().y - h / 2f;
        float right = getCenterPoint().x + w / 2f;
        float bottom = getCenterPoint().y + h / 2f;
        return new BgRect((int) left, (int) top, (int) right, (int) bottom);
    }

    /**
     * Wraps the current center, in parent coordinates, in a BgPoint for listeners.
     */
    public BgPoint getCenter() {
        return new BgPoint(getCenterPoint());
    }

    /**
     * The parent's bounds at the origin. Without a parent it returns a BgRect from the no-argument
     * constructor.
     */
    public BgRect getCanvasRect() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        BgRect bgRect = new BgRect();
        if (viewGroup != null) {
            bgRect.set(0, 0, viewGroup.getWidth(), viewGroup.getHeight());
        }
        return bgRect;
    }


    /**
     * 弧度转角度
     */
    public static double radianToDegree(double radian) {
        return radian * 180 / Math.PI;
    }

    /**
     * 角度转弧度
     */
    public static double degreeToRadian(double degree) {
        return degree * Math.PI / 180;
    }


}
