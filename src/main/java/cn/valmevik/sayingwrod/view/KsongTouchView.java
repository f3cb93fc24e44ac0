/*
 * Shows one bitmap inside a parent layout and lets the user drag it, pinch it, or turn and scale
 * it by a corner handle, with a dashed frame and handle icons drawn around it. The state is a
 * center point in parent coordinates plus a scale and a degree. transformDraw turns these into the
 * bitmap matrix and, through computeRect, into the rotated frame corners; adjustLayout then sizes
 * and places the view around the center on every draw. onTouchEvent picks a mode on touch-down
 * with JudgeStatus, updates center, scale or degree on each move, snaps angles and the center
 * through adjustDegree and adjustCenter, and reports each change to an OnScaleListener. A
 * GestureHandler hides the frame two seconds after the finger lifts, and the view registers with
 * PreviewTouchSubject when built so that preview events can show or hide the frame or tear the
 * view down through destory.
 */
package cn.valmevik.sayingwrod.view;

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

public class KsongTouchView extends View implements SayWordObserver {
    /**
     * Plays a one-shot vibration lasting the given milliseconds. From API 26 it uses
     * VibrationEffect with amplitude 50 on the 1–255 scale; below that it uses the older call that
     * takes only a duration.
     */
    private void vibrator(long mill) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(mill, 50));
        } else {
            vibrator.vibrate(mill);
        }
    }

    /**
     * Message codes for GestureHandler: DISMISS_FRAME hides the frame and handles, SHOW_FRAME
     * shows them.
     */
    private static final int DISMISS_FRAME = 0x02;
    private static final int SHOW_FRAME = 0x01;
    /**
     * Delay in milliseconds between lifting the finger and hiding the frame.
     */
    private static final long AUTO_FADE_FRAME_TIMEOUT = 2000;
    /**
     * Band in pixels around the parent's center lines. Inside it, onDraw switches the frame to
     * frameCenterColor and adjustCenter snaps the dragged center.
     */
    private static final float adjustCenterRange = 30f;
    public static final int DEFAULT_FRAME_COLOR = 0xFFFFFFFF;
    public static final float DEFAULT_DEGREE = 0;
    public static final float DEFAULT_SCALE = 1.0f;
    public static final int DEFAULT_FRAME_PADDING = 0;
    public static final int DEFAULT_FRAME_WIDTH = 1;
    public static final int DEFAULT_EXTRA_LOCATION = 1;
    public static final int DEFAULT_CONTROL_LOCATION = 10;
    public static final int DEFAULT_DELETE_LOCATION = 0;
    public static final boolean DEFAULT_EDITABLE = true;
    /**
     * Handle locations use two digits. The tens digit is 1 for the right edge and 0 for the left;
     * the units digit is 1 for the bottom and 0 for the top. adjustLayout sums these digits, so
     * any new code must keep this form.
     */
    public static final int LEFT_TOP = 0;
    public static final int LEFT_BOTTOM = 1;
    public static final int RIGHT_TOP = 10;
    public static final int RIGHT_BOTTOM = 11;
    public static final int VALUE_DISABLE = -1;
    /**
     * Bounds for every scale that a gesture sets. Both are public, and initScale raises MAX_SCALE
     * to 5; setImageScale does not clamp to them.
     */
    public float MAX_SCALE = 3f;
    public float MIN_SCALE = 0.1f;
    private int color = Color.BLACK;
    /**
     * Center point
     */
    private PointF mCenterPoint = new PointF();
    /**
     * Copy of the center taken before each drag step.
     */
    private PointF mLastCenterPoint = new PointF();
    /**
     * Rotation degree
     */
    private float mDegree = 0.0f;
    /**
     * Rotation scale
     */
    private float mScale = 1.0f;
    /**
     * Matrix for drawing bitmap
     */
    private Matrix matrix = new Matrix();
    /**
     * Left top point of frame
     */
    private Point mLTPoint;
    /** Right bottom point of frame */
    private Point mRBPoint;
    /** Right top point of frame */
    private Point mRTPoint;
    /** Left bottom point of frame */
    private Point mLBPoint;
    /** Rotate and zoom point of frame */
    private Point mControlPoint = new Point();
    /** Delete point of frame */
    private Point mDeletePoint = new Point();
    /** Extra point of frame */
    private Point mextraPoint = new Point();
    /** Frame path */
    private Path mPath = new Path();
    /** View width */
    private int mViewWidth;
    /** View height */
    private int mViewHeight;
    /**
     * Intrinsic size of the control icon. It also sets the margin that shifts bitmap and frame
     * when editable, and the hit radius that JudgeStatus uses for the delete handle.
     */
    private int mDrawableWidth;
    private int mDrawableHeight;
    /**
     * Delete icon size, used for the icon bounds in onDraw and for the extra room in adjustLayout.
     */
    private int mDeleteDrawableWidth;
    private int mDeleteDrawableHeight;
    /**
     * Size of the optional extra icon. It stays 0 when none is set, which makes its hit radius in
     * JudgeStatus 0, so STATUS_EXTRA_CLICK cannot be chosen.
     */
    private int mExtraDrawableWidth;
    private int mExtraDrawableHeight;
    /**
     * Shift computed by computeRect that moves the rotated frame's bounding box so its top-left
     * lands at 0,0 before the icon margin is added. transformDraw applies the same shift to the
     * bitmap matrix.
     */
    private int offsetX, offsetY;
    /**Display mode*/
    public static final int STATUS_INIT = 0;
    /** Drag mode */
    public static final int STATUS_DRAG = 1;
    /** Zoom and rotate mode */
    public static final int STATUS_ROTATE_ZOOM = 2;
    /** Delete mode */
    public static final int STATUS_DELETE = 3;

    /**
     * Two-finger pinch mode, entered on a second pointer when the fingers are at least 30 px
     * apart.
     */
    public static final int STATUS_ZOOM = 4;

    /**
     * 额外点击事件
     */
    public static final int STATUS_EXTRA_CLICK = 5;

    /**
     * Gesture mode chosen on touch-down or on a second pointer, and read on each move. It is reset
     * to STATUS_INIT on pointer-up, on cancel and on lifts longer than a tap.
     */
    private int mStatus = STATUS_INIT;
    private Paint mPaint;

    /**
     * Padding in pixels added on every side of the scaled bitmap before the frame is rotated.
     */
    private int framePadding = DEFAULT_FRAME_PADDING;
    private int frameColor = DEFAULT_FRAME_COLOR;

    /**
     * Used instead of frameColor while the center is near a parent center line or the degree is
     * exactly 0.
     */
    private int frameCenterColor = DEFAULT_FRAME_COLOR;
    private int frameWidth = DEFAULT_FRAME_WIDTH;
    /**
     * When false, touches go to View and the frame, handles and icon margin are left out.
     */
    private boolean isEditable = DEFAULT_EDITABLE;

    public int getStatus() {
        return mStatus;
    }

    /**
     * Whether the frame and handles are drawn now. Touches turn it on; GestureHandler and preview
     * events turn it off.
     */
    private boolean isEditableShow = true;
    /**
     * When false, transformDraw draws at 0 degrees and gestures leave mDegree unchanged.
     */
    private boolean enableRotate = true;
    /** Previous and current touch points in parent coordinates */
    private PointF mPreMovePointF = new PointF();
    /**
     * Using parent coordinates keeps the move deltas stable while the view itself moves under the
     * finger during a drag.
     */
    private PointF mCurMovePointF = new PointF();

    /**
     * Default placements: control top-right, delete top-left, extra bottom-left.
     */
    private int controlLocation = RIGHT_TOP;
    private int deleteLocation = LEFT_TOP;
    private int extraLocation = LEFT_BOTTOM;
    /**
     * Turns on angle snapping in adjustDegree and center snapping in adjustCenter.
     */
    private boolean enableAutoAdjust = true;
    private OnScaleListener onScaleListener;
    Paint bitmapPaint = new Paint();
    /**
     * When false, the delete icon is not drawn; disableDelete sets it.
     */
    boolean enableDelete = true;
    /**
     * System vibrator fetched in init, used for snap feedback.
     */
    Vibrator vibrator;

    /**
     * Bitmap for drawing
     */
    private Bitmap mBitmap;
    /**
     * Left and top of the view inside its parent, stored by adjustLayout. onTouchEvent adds them
     * to touch coordinates to get parent coordinates.
     */
    private int mViewPaddingLeft;
    private int mViewPaddingTop;
    private Drawable controlDrawable;
    private Drawable deleteDrawable;
    private Drawable extraDrawable;


    /**
     * Display metrics cached while attributes are read. The padding and width setters use them to
     * convert dp to pixels.
     */
    private DisplayMetrics metrics;

    public void setEnableAutoAdjust(boolean enableAutoAdjust) {
        this.enableAutoAdjust = enableAutoAdjust;
    }

    public KsongTouchView(Context context) {
        this(context, null);
    }

    public KsongTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read first so that init builds its paint and icon sizes from them. The
     * handler is created with the looper of the thread that builds the view.
     */
    public KsongTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        obtainStyledAttributes(attrs);
        handler = new GestureHandler();
        init();
    }

    /**
     * Reads the TextTouchView styleable by index. Padding and width start from their dp defaults
     * converted to pixels (0 and 1 dp) and are replaced by the attributes when present. A source
     * drawable is used only if it is a BitmapDrawable.
     */
    private void obtainStyledAttributes(AttributeSet attrs) {
        framePadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FRAME_PADDING, metrics = getContext().getResources().getDisplayMetrics());
        frameWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_FRAME_WIDTH, metrics);
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.TextTouchView);
        Drawable drawable = a.getDrawable(14);
        if (drawable instanceof BitmapDrawable) {//推荐使用图片
            mBitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        framePadding = a.getDimensionPixelSize(
                11, framePadding);
        enableRotate = a.getBoolean(6, true);
        frameWidth = a.getDimensionPixelSize(
                12, frameWidth);
        frameColor = a.getColor(10,
                frameColor);
        frameCenterColor = a.getColor(9, frameCenterColor);
        mScale = a.getFloat(13, DEFAULT_SCALE);
        mDegree = a.getFloat(2, DEFAULT_DEGREE);
        controlDrawable = a.getDrawable(0);
        extraDrawable = a.getDrawable(7);
        extraLocation = a.getInt(8, DEFAULT_EXTRA_LOCATION);
        deleteDrawable = a.getDrawable(3);
        controlLocation = a
                .getInt(1,
                        DEFAULT_CONTROL_LOCATION);
        deleteLocation = a
                .getInt(4,
                        DEFAULT_DELETE_LOCATION);
        isEditable = a.getBoolean(5,
                DEFAULT_EDITABLE);
        // Every value has been copied into fields by this point, so the TypedArray can be returned
        // to the system.
        a.recycle();
    }

    /**
     * Initialize vibrator, frame paint and operation drawables
     */
    private void init() {
        // Registers with the shared preview subject; destory is the only place that removes this
        // observer.
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        PreviewTouchSubject.getInstance().addObserver(this);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(frameColor);
        mPaint.setStrokeWidth(frameWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        // Missing control or delete icons fall back to bundled icons, so the control size can
        // always be read. The extra icon has no fallback.
        if (controlDrawable == null) {
            controlDrawable = this.getContext().getResources().getDrawable(R.mipmap.icon_red_controller_draw);
        }
        if (deleteDrawable == null) {
            deleteDrawable = this.getContext().getResources().getDrawable(R.mipmap.icon_red_controller_del);
        }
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

        // Builds the matrix and frame from the initial bitmap, scale and degree; with no bitmap,
        // all sizes are 0.
        transformDraw();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Parent size seen at the previous measure, seeded by initSize. A value of 0 means unknown and
     * skips rescaling.
     */
    int lastParentHeight;
    int lastParentWidth;

    /**
     * Keeps the image in place relative to a resized parent. If both parent dimensions changed
     * since the last measure, scale changes by the width ratio and the center keeps its fractional
     * position. Example: a parent going from 1080x1920 to 720x1280 gives a ratio of 0.667, so
     * scale 1.0 becomes 0.667 and center 540,960 becomes 360,640.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            int currentWidth = viewGroup.getMeasuredWidth();
            int currentHeight = viewGroup.getMeasuredHeight();
            if (currentWidth > 0 && currentHeight > 0) {
                // Both dimensions must differ. A change in only one leaves scale and center alone,
                // though the stored sizes still update below.
                if ((currentWidth != lastParentWidth) && (currentHeight != lastParentHeight)
                        && lastParentHeight > 0 && lastParentWidth > 0) {
                    float x = currentWidth * 1.0f / lastParentWidth;
                    mScale *= x;
                    // transformDraw below recomputes these; the compound assignment truncates the
                    // result back to int.
                    mViewHeight *= x;
                    mViewWidth *= x;
                    float megX = mCenterPoint.x * 1.0f / lastParentWidth;
                    float megY = mCenterPoint.y * 1.0f / lastParentHeight;
                    mCenterPoint.set(currentWidth * megX, currentHeight * megY);
                    transformDraw();
                }
                lastParentHeight = currentHeight;
                lastParentWidth = currentWidth;
            }
        }


    }

    public boolean isEditableShow() {
        return isEditableShow;
    }

    /**
     * Redraws at once so the frame appears or disappears immediately.
     */
    public void setEditableShow(boolean editableShow) {
        isEditableShow = editableShow;
        invalidate();
    }

    public boolean isEnableRotate() {
        return enableRotate;
    }

    public void setEnableRotate(boolean enableRotate) {
        this.enableRotate = enableRotate;
    }

    /**
     * Sizes the view around the rotated bounding box and centers it on mCenterPoint in the parent.
     * When editable, it adds room for the largest handle icon: x counts handles on the right edge
     * and y counts handles on the bottom. Example: the defaults delete 0, control 10 and extra 1
     * give x=1 and y=1, so a full icon is added to both width and height. If all handles share one
     * side (a sum of 0 or 3), half an icon is added.
     */
    private void adjustLayout() {
        int width = mViewWidth;
        int height = mViewHeight;
        if (isEditable) {
            int x = (deleteLocation / 10 + controlLocation / 10 + extraLocation / 10);
            int y = (deleteLocation % 10 + controlLocation % 10 + extraLocation % 10);
            if (x == 0) {
                width += Math.max(Math.max(mDeleteDrawableWidth, mExtraDrawableWidth), mDrawableWidth) / 2;
            } else if (x == 1) {
                width += Math.max(Math.max(mDeleteDrawableWidth, mExtraDrawableWidth), mDrawableWidth);
            } else if (x == 2) {
                width += Math.max(Math.max(mDeleteDrawableWidth, mExtraDrawableWidth), mDrawableWidth);
            } else if (x == 3) {
                width += Math.max(Math.max(mDeleteDrawableWidth, mExtraDrawableWidth), mDrawableWidth) / 2;
            }
            if (y == 0) {
                height += Math.max(Math.max(mDeleteDrawableHeight, mExtraDrawableHeight), mDrawableHeight) / 2;
            } else if (y == 1) {
                height += Math.max(Math.max(mDeleteDrawableHeight, mExtraDrawableHeight), mDrawableHeight);
            } else if (y == 2) {
                height += Math.max(Math.max(mDeleteDrawableHeight, mExtraDrawableHeight), mDrawableHeight);
            } else if (y == 3) {
                height += Math.max(Math.max(mDeleteDrawableHeight, mExtraDrawableHeight), mDrawableHeight) / 2;
            }
        }
        // onTouchEvent reuses the stored left and top to convert view coordinates into parent
        // coordinates, so they must match this layout call.
        int l = (int) (mCenterPoint.x - width / 2);
        int t = (int) (mCenterPoint.y - height / 2);
        this.mViewPaddingLeft = l;
        this.mViewPaddingTop = t;
        layout(l, t, l + width, t + height);
    }

    /**
     * Replaces the bitmap and rebuilds the matrix and frame for its size.
     */
    public void setImageBitamp(Bitmap bitmap) {
        this.mBitmap = bitmap;
        transformDraw();
    }

    /**
     * Only BitmapDrawable is accepted because the view draws a Bitmap through its matrix. Any
     * other type, including null, throws NotSupportedException.
     */
    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {// 推荐使用图片
            mBitmap = ((BitmapDrawable) drawable).getBitmap();
            transformDraw();
        } else {
            throw new NotSupportedException("TextTouch not support this Drawable " + drawable);
        }

    }

    public void setImageResource(int res) {
        setImageDrawable(this.getContext().getResources().getDrawable(res));
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    /**
     * Lays the view out again on every draw so its bounds follow the latest center and size. It
     * then draws the bitmap through the matrix and, when the view is both editable and shown, a
     * dashed frame through the four rotated corners with each handle icon centered on its corner.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        adjustLayout();
        super.onDraw(canvas);
        mPaint.setColor(frameColor);
        ViewGroup parent = (ViewGroup) getParent();
        // Switches to the center color when the center is within 30 px of the parent's vertical or
        // horizontal center line, or when the degree is exactly 0. Example: a parent width of 1080
        // gives a band from 510 to 570 on x.
        if (parent != null && ((mCenterPoint.x > parent.getWidth() / 2f - adjustCenterRange && mCenterPoint.x < parent.getWidth() / 2f + adjustCenterRange)
                || (mCenterPoint.y > parent.getHeight() / 2f - adjustCenterRange && mCenterPoint.y < parent.getHeight() / 2f + adjustCenterRange) || mDegree == 0)) {
            mPaint.setColor(frameCenterColor);
        }
        if (mBitmap != null) {
            bitmapPaint.setAlpha(0);
            canvas.drawBitmap(mBitmap, matrix, bitmapPaint);

            if (isEditableShow) {
                if (isEditable && mLTPoint != null && mRTPoint != null
                        && mRBPoint != null && mLBPoint != null && mPaint != null) {
                    mPath.reset();
                    mPath.moveTo(mLTPoint.x, mLTPoint.y);
                    mPath.lineTo(mRTPoint.x, mRTPoint.y);
                    mPath.lineTo(mRBPoint.x, mRBPoint.y);
                    mPath.lineTo(mLBPoint.x, mLBPoint.y);
                    mPath.lineTo(mLTPoint.x, mLTPoint.y);
                    mPath.lineTo(mRTPoint.x, mRTPoint.y);
                    // Dashes of 10 px drawn, then 10 px skipped.
                    mPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
                    canvas.drawPath(mPath, mPaint);

                    if (controlDrawable != null) {
                        controlDrawable.setBounds(mControlPoint.x - mDrawableWidth / 2,
                                mControlPoint.y - mDrawableHeight / 2, mControlPoint.x + mDrawableWidth
                                        / 2, mControlPoint.y + mDrawableHeight / 2);
                        controlDrawable.draw(canvas);
                    }
                    if (extraDrawable != null) {
                        extraDrawable.setBounds(mextraPoint.x - mExtraDrawableWidth / 2,
                                mextraPoint.y - mExtraDrawableHeight / 2, mextraPoint.x + mExtraDrawableWidth
                                        / 2, mextraPoint.y + mExtraDrawableHeight / 2);
                        extraDrawable.draw(canvas);
                    }
                    // Drawing the delete icon also requires enableDelete, which disableDelete
                    // clears.
                    if (deleteDrawable != null && enableDelete) {
                        deleteDrawable.setBounds(mDeletePoint.x - mDeleteDrawableWidth / 2,
                                mDeletePoint.y - mDeleteDrawableHeight / 2, mDeletePoint.x + mDeleteDrawableWidth
                                        / 2, mDeletePoint.y + mDeleteDrawableHeight / 2);
                        deleteDrawable.draw(canvas);
                    }
                }
            }

        }
    }

    public void disableDelete() {
        enableDelete = false;
    }

    /**
     * Transform the matrix as rotation degree,frame point and so on
     */
    public void transformDraw() {
        // The scaled bitmap's size sets the frame. computeRect rotates it and fills mViewWidth,
        // mViewHeight and the offsets. The matrix then scales, rotates about the center of the
        // scaled bitmap, and shifts by the same offset plus half the control icon when editable,
        // so bitmap and frame share one coordinate system. Example: a 200x100 bitmap at scale 1.5
        // gives a 300x150 frame rotated about 150,75.
        int width = getBGWidth();
        int height = getBGHeight();
        int w = (int) (width * mScale);
        int h = (int) (height * mScale);
        computeRect(-framePadding, -framePadding, w + framePadding, h + framePadding, enableRotate ? mDegree : 0);
        matrix.setScale(mScale, mScale);
        // Rotation uses mDegree modulo 360; it draws the same as the unreduced value passed to
        // computeRect.
        matrix.postRotate(enableRotate ? mDegree % 360 : 0, w / 2, h / 2);
        matrix.postTranslate(
                offsetX + (isEditable() ? (mDrawableWidth / 2) : 0), offsetY
                        + (isEditable() ? (mDrawableHeight / 2) : 0));
        // The invalidated draw also calls adjustLayout, so the view resizes to the new frame.
        invalidate();
    }

    /**
     * Finger spacing and scale at the start of a pinch; pinch moves scale relative to these.
     */
    float oldDist = 0f;
    float oldScale = 0f;
    /**
     * True from touch-down until lift or cancel.
     */
    boolean isPressed = false;
    private final GestureHandler handler;

    /**
     * On an editable view, every event shows the frame and is consumed, except the lift of a quick
     * tap, which returns false. Down picks the mode, a second finger may start a pinch, moves
     * apply the mode, and lift or cancel schedule the frame to hide.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A view that is not editable leaves touches to the default View handling.
        if (!isEditable) {
            return super.onTouchEvent(event);
        }
        setEditableShow(true);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                // Touch point in parent coordinates. The view's own left and top are added because
                // the view moves during a drag.
                mPreMovePointF.set(event.getX() + mViewPaddingLeft, event.getY() + mViewPaddingTop);
                // The mode is chosen from view coordinates, the same space the handle points are
                // in.
                mStatus = JudgeStatus(event.getX(), event.getY());
                lastTime = System.currentTimeMillis();
                if (!isEditableShow) {
                    setEditableShow(true);
                }
                // Cancels any pending hide so the frame stays up while the finger is down.
                handler.removeMessages(DISMISS_FRAME);

                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // A pinch needs a real second finger at least 30 px away. Otherwise the mode is
                // chosen again from the first pointer's position.
                oldDist = spacing(event);
                oldScale = mScale;

                if (oldDist >= 30 && event.getPointerCount() > 1) {
                    mStatus = STATUS_ZOOM;
                } else {
                    mStatus = JudgeStatus(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mCurMovePointF.set(event.getX() + mViewPaddingLeft, event.getY() + mViewPaddingTop);
                // Rotate and zoom by the control handle. Scale is the finger's distance from the
                // center divided by the half-diagonal of the unscaled bitmap, so the handle tracks
                // the finger. Example: a 300x400 bitmap has a half-diagonal of 250, so a finger
                // 500 px from the center gives scale 2, which is then clamped to the scale limits.
                if (mStatus == STATUS_ROTATE_ZOOM) {
                    int width = getBGWidth();
                    int height = getBGHeight();
                    // The integer math evaluates as ((width/2)*width)/2, which is close to
                    // (width/2) squared.
                    float MaxDistance = (float) Math.sqrt(width / 2 * width /
                            2 + height / 2 * height / 2);
                    float ratio = distance4PointF(mCenterPoint, mCurMovePointF) / MaxDistance;
                    if (ratio <= MIN_SCALE) {
                        ratio = MIN_SCALE;
                    } else if (ratio >= MAX_SCALE) {
                        ratio = MAX_SCALE;
                    }


                    // The law of cosines gives the angle at the center between the previous and
                    // current finger points.
                    double cosB = (distance4PointF(mCenterPoint, mPreMovePointF) *
                            distance4PointF(mCenterPoint, mPreMovePointF) + distance4PointF(
                            mCenterPoint, mCurMovePointF) * distance4PointF(
                            mCenterPoint, mCurMovePointF) - distance4PointF(mPreMovePointF,
                            mCurMovePointF) * distance4PointF(mPreMovePointF, mCurMovePointF))
                            / (2 * distance4PointF(mCenterPoint, mPreMovePointF) * distance4PointF(
                            mCenterPoint, mCurMovePointF));
                    // Rounding can push the value just above 1, which would make acos return NaN.
                    cosB = (cosB >= 1) ? 1 : cosB;
                    float angle = (float) radianToDegree(Math.acos(cosB));
                    PointF centerToCur = new PointF(mCurMovePointF.x - mCenterPoint.x,
                            mCurMovePointF.y - mCenterPoint.y);
                    PointF preToCenter = new PointF(mPreMovePointF.x - mCenterPoint.x,
                            mPreMovePointF.y - mCenterPoint.y);
                    // The sign of the 2D cross product gives the turn direction. With y pointing
                    // down, a positive value is clockwise on screen, which is the direction
                    // Matrix.postRotate uses for positive degrees.
                    float direction = preToCenter.x * centerToCur.y - preToCenter.y * centerToCur.x;
                    angle = (direction < 0) ? -angle : angle;
                    // adjustDegree may hold the angle at 0 or 90 to snap it.
                    mDegree = enableRotate ? adjustDegree(mDegree, angle) : mDegree;
                    mScale = ratio;
                    transformDraw();
                    if (onScaleListener != null) {
                        onScaleListener.onScaleAndDrag(this, mScale, mDegree, getCenter());
                    }

                } else if (mStatus == STATUS_DRAG) {
                    // A drag moves the center by the finger delta in parent coordinates.
                    mLastCenterPoint.set(mCenterPoint);
                    mCenterPoint.x = mCenterPoint.x + (mCurMovePointF.x - mPreMovePointF.x);
                    mCenterPoint.y = mCenterPoint.y + (mCurMovePointF.y - mPreMovePointF.y);
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        float pw = parent.getWidth();
                        float ph = parent.getHeight();
                        // A center pushed outside the parent is put back at the horizontal center,
                        // 70% of the way down.
                        if (mCenterPoint.x < 0 || mCenterPoint.x > pw || mCenterPoint.y < 0 || mCenterPoint.y > ph) {
                            mCenterPoint.x = parent.getWidth() / 2;
                            mCenterPoint.y = parent.getHeight() * .7f;
                            if (enableAutoAdjust) {
                                mCenterPoint = adjustCenter(mCurMovePointF, mPreMovePointF, mCenterPoint);
                            }
                            adjustLayout();
                        } else {
                            if (enableAutoAdjust) {
                                mCenterPoint = adjustCenter(mCurMovePointF, mPreMovePointF, mCenterPoint);
                            }
                            adjustLayout();
                        }
                    } else {
                        adjustLayout();
                    }
                    if (onScaleListener != null) {
                        onScaleListener.onScaleAndDrag(this, mScale, mDegree, getCenter());
                    }

                } else if (mStatus == STATUS_ZOOM) {
                    // Pinch scale is relative to the start. Example: spacing going from 200 to 300
                    // px at a start scale of 1 gives 1.5, which is then clamped to the limits.
                    float newDist = spacing(event);
                    float tScale = (newDist / oldDist) * oldScale;
                    if (tScale <= MIN_SCALE) {
                        tScale = MIN_SCALE;
                    } else if (tScale >= MAX_SCALE) {
                        tScale = MAX_SCALE;
                    }
                    mScale = tScale;
                    transformDraw();
                    if (onScaleListener != null) {
                        onScaleListener.onScaleAndDrag(this, mScale, mDegree, getCenter());
                    }
                }
                // In every mode, including STATUS_INIT, the current point becomes the base for the
                // next move.
                mPreMovePointF.set(mCurMovePointF);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several fingers stops the gesture; later moves do nothing until
                // the next touch-down.
                mStatus = STATUS_INIT;
                break;
            case MotionEvent.ACTION_UP:
                handler.removeMessages(DISMISS_FRAME);
                // Restarts the two-second timer that hides the frame.
                handler.sendEmptyMessageDelayed(DISMISS_FRAME, AUTO_FADE_FRAME_TIMEOUT);
                isPressed = false;
                currentTime = System.currentTimeMillis();

                // A lift within 100 ms of touch-down counts as a click. It reports onClick and
                // returns at once, leaving mStatus unchanged until the next touch-down. Longer
                // presses report onActionEnd instead.
                if (currentTime - lastTime <= 100) {
                    if (onScaleListener != null) {
                        onScaleListener.onClick(this);
                    }
                    return false;
                } else if (onScaleListener != null) {
                    onScaleListener.onActionEnd();
                }
                mStatus = STATUS_INIT;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends like a lift, without the click.
                handler.removeMessages(DISMISS_FRAME);
                handler.sendEmptyMessageDelayed(DISMISS_FRAME, AUTO_FADE_FRAME_TIMEOUT);
                isPressed = false;
                if (onScaleListener != null) {
                    onScaleListener.onActionEnd();
                }
                mStatus = STATUS_INIT;
                break;
        }
        return true;
    }

    /**
     * Update the frame point
     */
    private void computeRect(int left, int top, int right, int bottom,
                             float degree) {
        // Rotates the four corners of the padded rectangle about its center, takes their bounding
        // box as the view's content size, and shifts the corners so the box starts at 0,0, plus
        // half the control icon when editable. Example: a 100x50 rectangle at 90 degrees gives
        // corners spanning x 25..75 and y -25..75, so width 50, height 100, offsetX -25 and
        // offsetY 25.
        Point pLT = new Point(left, top);
        Point pRT = new Point(right, top);
        Point pRB = new Point(right, bottom);
        Point pLB = new Point(left, bottom);
        Point pCenter = new Point((left + right) / 2, (top + bottom) / 2);
        mLTPoint = obtainRoationPoint(pCenter, pLT, degree);
        mRTPoint = obtainRoationPoint(pCenter, pRT, degree);
        mRBPoint = obtainRoationPoint(pCenter, pRB, degree);
        mLBPoint = obtainRoationPoint(pCenter, pLB, degree);
        int maxX = getMaxValue(mLTPoint.x, mRTPoint.x, mRBPoint.x, mLBPoint.x);
        int minX = getMinValue(mLTPoint.x, mRTPoint.x, mRBPoint.x, mLBPoint.x);
        mViewWidth = maxX - minX;
        int maxY = getMaxValue(mLTPoint.y, mRTPoint.y, mRBPoint.y, mLBPoint.y);
        int minY = getMinValue(mLTPoint.y, mRTPoint.y, mRBPoint.y, mLBPoint.y);
        mViewHeight = maxY - minY;
        Point pBoundsCenter = new Point((maxX + minX) / 2, (maxY + minY) / 2);
        offsetX = mViewWidth / 2 - pBoundsCenter.x;
        offsetY = mViewHeight / 2 - pBoundsCenter.y;
        // The half-icon margin leaves room for icons drawn half outside the frame; transformDraw
        // uses the same margin for the bitmap.
        if (isEditable()) {
            int dx = mDrawableWidth / 2;
            int dy = mDrawableHeight / 2;
            mLTPoint.x = mLTPoint.x + offsetX + dx;
            mRTPoint.x = mRTPoint.x + offsetX + dx;
            mRBPoint.x = mRBPoint.x + offsetX + dx;
            mLBPoint.x = mLBPoint.x + offsetX + dx;
            mLTPoint.y = mLTPoint.y + offsetY + dy;
            mRTPoint.y = mRTPoint.y + offsetY + dy;
            mRBPoint.y = mRBPoint.y + offsetY + dy;
            mLBPoint.y = mLBPoint.y + offsetY + dy;
        }
        // Handle points are the corner objects themselves, not copies, so they move with the
        // corners.
        mControlPoint = LocationToPoint(controlLocation);
        mDeletePoint = LocationToPoint(deleteLocation);
        mextraPoint = LocationToPoint(extraLocation);
    }

    /**
     * Maps a location code to its corner; any unknown code falls back to the top-left corner.
     */
    private Point LocationToPoint(int location) {
        switch (location) {
            case LEFT_TOP:
                return mLTPoint;
            case LEFT_BOTTOM:
                return mLBPoint;
            case RIGHT_TOP:
                return mRTPoint;
            case RIGHT_BOTTOM:
                return mRBPoint;
        }
        return mLTPoint;
    }

    /**
     * Judge the max value of the function's parameters
     */
    public int getMaxValue(Integer... ints) {
        // Sorts the boxed arguments in place through a list view of the varargs array, then takes
        // the last one. With no arguments, get is called with -1 and throws.
        List<Integer> intList = Arrays.asList(ints);
        Collections.sort(intList);
        return intList.get(intList.size() - 1);
    }

    /**
     * Judge the min value of the function's parameters
     */
    public int getMinValue(Integer... ints) {
        // Same sort, taking the first element.
        List<Integer> intList = Arrays.asList(ints);
        Collections.sort(intList);
        return intList.get(0);
    }

    /**
     * Obtain a new point coordinate by rotating source point according to center
     * point
     */
    public static Point obtainRoationPoint(Point center, Point source, float degree) {
        // Converts the source's offset from the center into a length and an angle, adds the
        // degree, and converts back, rounding to whole pixels. The quadrant tests rebuild a full 0
        // to 2π angle from asin, which alone covers only a quarter turn. Example: an offset of
        // 0,10 has angle π/2; adding 90 degrees gives π, so the result is 10 px left of the
        // center.
        Point tempPoint = new Point();
        tempPoint.x = source.x - center.x;
        tempPoint.y = source.y - center.y;

        Point point = new Point();

        double length = Math.sqrt(tempPoint.x * tempPoint.x + tempPoint.y * tempPoint.y);
        double angle = 0;
        // A point equal to the center returns the center object itself.
        if (tempPoint.x == 0 && tempPoint.y == 0) {
            return center;
        } else {
            if (tempPoint.x >= 0 && tempPoint.y >= 0)
                angle = Math.asin(tempPoint.y / length);
            else if (tempPoint.x < 0 && tempPoint.y >= 0)
                angle = Math.PI / 2 + Math.asin(Math.abs(tempPoint.x) / length);
            else if (tempPoint.x < 0 && tempPoint.y < 0)
                angle = Math.PI + Math.asin(Math.abs(tempPoint.y) / length);
            else if (tempPoint.x >= 0 && tempPoint.y < 0)
                angle = Math.PI * 3 / 2 + Math.asin(tempPoint.x / length);
        }

        angle = degreeToRadian(radianToDegree(angle) + degree);

        point.x = (int) Math.round(length * Math.cos(angle));
        point.y = (int) Math.round(length * Math.sin(angle));
        point.x += center.x;
        point.y += center.y;
        return point;
    }

    /**
     * Judge the display mode by the touch point
     */
    private int JudgeStatus(float x, float y) {
        // Tests the handles in the order control, delete, extra, so the control wins where they
        // overlap. The control's hit radius is the larger half-size doubled, about one full icon.
        // The delete test uses the control icon's size and yields STATUS_DRAG, the same as a touch
        // anywhere else, so this method never returns STATUS_DELETE.
        PointF touchPointF = new PointF(x, y);
        PointF controlPointF = new PointF(mControlPoint);
        PointF deletePointF = new PointF(mDeletePoint);
        PointF extraPointF = new PointF(mextraPoint);
        float fControl = distance4PointF(touchPointF, controlPointF);
        float fDelete = distance4PointF(touchPointF, deletePointF);
        float fExtra = distance4PointF(touchPointF, extraPointF);
        if (fControl < (Math.max(mDrawableWidth / 2, mDrawableHeight / 2) * 2)) {
            return STATUS_ROTATE_ZOOM;
        } else if (fDelete < (Math.min(mDrawableWidth / 2, mDrawableHeight / 2))) {
            return STATUS_DRAG;
        } else if (fExtra < (Math.min(mExtraDrawableWidth / 2, mExtraDrawableHeight / 2))) {
            return STATUS_EXTRA_CLICK;
        }
        return STATUS_DRAG;
    }


    public float getDegree() {
        return mDegree;
    }

    /**
     * Set rotation degree
     *
     * @param degree
     */
    public void setDegree(float degree) {
        // Does nothing while rotation is disabled or when the degree is unchanged; no clamping or
        // modulo is applied.
        if (mDegree != degree && enableRotate) {
            mDegree = degree;
            transformDraw();
        }
    }

    public float getImageScale() {
        return mScale;
    }

    /**
     * Set zoom scale
     *
     * @param scale
     */
    public void setImageScale(float scale) {
        // Not clamped to MIN_SCALE or MAX_SCALE.
        if (mScale != scale) {
            mScale = scale;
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
     * Set control drawable
     *
     * @param control
     */
    public void setControlDrawable(Drawable control) {
        // control must not be null because its size is read at once; that size also moves the
        // bitmap margin.
        this.controlDrawable = control;
        mDrawableWidth = control.getIntrinsicWidth();
        mDrawableHeight = control.getIntrinsicHeight();
        transformDraw();
    }

    /**
     * The drawable's size is read at once, so null is not accepted here either.
     */
    public void setExtraDrawable(Drawable drawable) {
        extraDrawable = drawable;
        mExtraDrawableWidth = drawable.getIntrinsicWidth();
        mExtraDrawableHeight = drawable.getIntrinsicHeight();
        transformDraw();
    }

    /**
     * Set delete drawable
     *
     * @param delete
     */
    public void setDeleteDrawable(Drawable delete) {
        // Null is ignored and the current delete icon is kept.
        if (delete == null) {
            return;
        }
        this.deleteDrawable = delete;
        mDeleteDrawableWidth = delete.getIntrinsicWidth();
        mDeleteDrawableHeight = delete.getIntrinsicHeight();
        transformDraw();
    }

    public int getFramePadding() {
        return framePadding;
    }

    /**
     * Set frame padding
     *
     * @param framePadding
     */
    public void setFramePadding(int framePadding) {
        if (this.framePadding == framePadding) {
            return;
        }
        // The argument is taken as dp and stored in pixels using the cached metrics, then the
        // frame is rebuilt.
        this.framePadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, framePadding,
                metrics);
        transformDraw();
    }

    public int getFrameColor() {
        return frameColor;
    }

    /**
     * Set frame color
     *
     * @param frameColor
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
     * Takes effect on the next draw; no invalidate is issued.
     */
    public void setFrameCenterColor(int frameColor) {
        this.frameCenterColor = frameColor;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    /**
     * Set frame width
     *
     * @param frameWidth
     */
    public void setFrameWidth(int frameWidth) {
        if (this.frameWidth == frameWidth) {
            return;
        }
        // Converted from dp to pixels. Only the stroke changes, so no new layout is needed.
        this.frameWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, frameWidth,
                metrics);
        mPaint.setStrokeWidth(this.frameWidth);
        invalidate();
    }

    /**
     * Moving a handle rebuilds the frame so that its point and the view size follow.
     */
    public void setControlLocation(int controlLocation) {
        if (this.controlLocation == controlLocation) {
            return;
        }
        this.controlLocation = controlLocation;
        transformDraw();
    }

    public void setExtraLocation(int extraLocation) {
        if (this.extraLocation == extraLocation) {
            return;
        }
        this.extraLocation = extraLocation;
        transformDraw();
    }

    public void setDeleteLocation(int deleteLocation) {
        if (this.deleteLocation == deleteLocation) {
            return;
        }
        this.deleteLocation = deleteLocation;
        transformDraw();
    }

    public int getControlLocation() {
        return controlLocation;
    }

    public int getExtraLocation() {
        return extraLocation;
    }

    /**
     * Returns the live center object; changing it moves the view on the next draw.
     */
    public PointF getCenterPoint() {
        return mCenterPoint;
    }

    /**
     * Keeps the passed object as the center, so later drags change that object. The ratios update
     * only when there is a parent and the point lies inside it; otherwise they keep their last
     * value, which starts at -1.
     */
    public void setCenterPoint(PointF mCenterPoint) {
        this.mCenterPoint = mCenterPoint;
        if (getParent() != null) {
            ViewGroup parent = (ViewGroup) getParent();
            int width = parent.getWidth();
            int height = parent.getHeight();
            if (mCenterPoint.x <= width && mCenterPoint.x >= 0 && mCenterPoint.y <= height && mCenterPoint.y >= 0) {
                centerXRatio = mCenterPoint.x * 1.0f / width;
                centerYRatio = mCenterPoint.y * 1.0f / height;
            }
        }
        // Lays out at once so the view moves without waiting for a draw.
        adjustLayout();
    }

    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Does not rebuild the frame or matrix, so the icon margin changes only at the next
     * transformDraw.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        invalidate();
    }

    /**
     * Compute the distance between point1 and point2
     */
    private float distance4PointF(PointF pointF1, PointF pointF2) {
        float disX = pointF2.x - pointF1.x;
        float disY = pointF2.y - pointF1.y;
        float distance = (float) Math.sqrt(disX * disX + disY * disY);
        return distance;
    }

    /**
     * Distance between the first two pointers. It is 0 with a single pointer, which keeps a pinch
     * from starting.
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
     * Convert angle to radian
     *
     * @param degree
     * @return
     */
    public static double degreeToRadian(double degree) {
        return degree * Math.PI / 180;
    }

    /**
     * Convert radian to angle
     *
     * @param radian
     * @return
     */
    public static double radianToDegree(double radian) {
        return radian * 180 / Math.PI;
    }

    /**
     * Touch-down and lift times in milliseconds, used to detect taps.
     */
    long lastTime = 0;
    long currentTime = 0;

    /**
     * Reacts to preview events: a cancel tears the view down, and a frame notice shows or hides
     * the frame according to its flag. Any other argument is ignored.
     */
    @Override
    public void update(SayWordObservable o, Object arg) {
        if (arg instanceof CancelPreviewEvent) {
            destory();
        } else if (arg instanceof NotifyPreviewFrameEvent) {
            setEditableShow(((NotifyPreviewFrameEvent) arg).show);
        }
    }

    /**
     * Drops every pending handler message, unregisters from the preview subject, and passes the
     * bitmap to BitmapUtil.recycleBitmap.
     */
    public void destory() {
        handler.removeMessages(SHOW_FRAME);
        handler.removeMessages(DISMISS_FRAME);
        handler.removeCallbacksAndMessages(null);
        PreviewTouchSubject.getInstance().deleteObserver(this);
        BitmapUtil.recycleBitmap(mBitmap);

    }

    /**
     * Center position as a fraction of the parent size, written by setCenterPoint; -1 until it is
     * set.
     */
    public float centerXRatio = -1;
    public float centerYRatio = -1;

    public void setOnScaleListener(OnScaleListener lis) {
        onScaleListener = lis;
    }

    /**
     * Resets limits, scale and degree without rebuilding the matrix; call transformDraw or a
     * setter to see the change.
     */
    public void initScale() {
        MAX_SCALE = 5;
        MIN_SCALE = 0.1f;
        mScale = 1.0f;
        mDegree = 0;
    }

    /**
     * Seeds the previous parent size so that onMeasure rescales when the real parent size differs
     * in both dimensions. Also stores the original image size for the getters.
     */
    public void initSize(int parentWidth, int parentHeight, int originalW, int originalH) {
        lastParentWidth = parentWidth;
        lastParentHeight = parentHeight;
        originalWidth = originalW;
        originalHeight = originalH;
    }

    /**
     * Sets the center without laying out; the next draw moves the view there.
     */
    public void initCenter(float x, float y) {
        mCenterPoint.set(x, y);
        mLastCenterPoint.set(x, y);
    }

    /**
     * Bitmap size, or 0 with no bitmap, which shrinks frame and view to the icon margins.
     */
    private int getBGWidth() {
        return mBitmap != null ? mBitmap.getWidth() : 0;
    }

    private int getBGHeight() {
        return mBitmap != null ? mBitmap.getHeight() : 0;
    }


    /**
     * Callbacks from touch handling. onScaleAndDrag fires after each move that changes scale,
     * angle or position; onClick fires for a lift within 100 ms; onActionEnd fires for a longer
     * lift or a cancel.
     */
    public interface OnScaleListener {
        void onScaleAndDrag(KsongTouchView view, float scale, float degree, BgPoint center);

        void onClick(KsongTouchView view);

        void onActionEnd();
    }


    /**
     * Runs on the looper it was created with and shows or hides the frame for the two message
     * codes; any other code throws.
     */
    private class GestureHandler extends Handler {
        GestureHandler() {
            super();
        }

        GestureHandler(Handler other) {
            super(other.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_FRAME:
                    setEditableShow(false);
                    break;
                case SHOW_FRAME:
                    setEditableShow(true);
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

    /**
     * Original image size recorded by initSize and only returned by the getters.
     */
    private int originalWidth;

    private int originalHeight;

    public int getOriginalWidth() {
        return originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    /**
     * 获取当前图片在父布局中的矩形范围
     **/
    public BgRect getRect() {
        // Axis-aligned bounds of the scaled bitmap around the center in parent coordinates,
        // ignoring rotation and frame padding. Example: a 200x100 bitmap at scale 1.5 with center
        // 540,960 gives 390,885 to 690,1035.
        int w = (int) (getBGWidth() * getImageScale());
        int h = (int) (getBGHeight() * getImageScale());
        float x = 0;
        float y = 0;
        x = getCenterPoint().x - w / 2f;
        y = getCenterPoint().y - h / 2f;

        int x2 = (int) (getCenterPoint().x + w / 2f);
        int y2 = (int) (getCenterPoint().y + h / 2f);

        return new BgRect((int) x, (int) y, x2, y2);
    }


    public BgPoint getCenter() {
        // Wraps the center in a new BgPoint for listeners.
        return new BgPoint(getCenterPoint());
    }

    public BgRect getCanvasRect() {
        // Parent bounds starting at 0,0; without a parent, the BgRect stays as its constructor
        // left it.
        ViewGroup viewGroup = (ViewGroup) (getParent());
        BgRect bgRect = new BgRect();
        if (viewGroup != null) {
            bgRect.set(0, 0, viewGroup.getWidth(), viewGroup.getHeight());
        }
        return bgRect;
    }

    /**
     * Angle turned since a snap, used to release the snap after more than 10 degrees.
     */
    float tempDegree = 0;
    boolean hasVibed = false;

    /** should turn if true */
    boolean degreeTurned = false;

    /**
     * Snaps rotation to 0 and 90 degrees. Without auto adjust it just adds the delta. Otherwise
     * the current angle is rounded to a whole degree in 0..359. If it lies within 5 degrees short
     * of 90 or 0 in the direction of travel, it locks there and vibrates once, then holds until
     * the turn since locking passes 10 degrees.
     */
    private float adjustDegree(float olddegree, float deltaAngle) {
        if (!enableAutoAdjust) {
            return olddegree + deltaAngle;
        }
        tempDegree += deltaAngle;
        // Each call rounds the stored angle to a whole degree before adding the delta, so a result
        // stays within 0..360 plus one step.
        int curDegree = Math.round(olddegree % 360);
        curDegree = curDegree < 0 ? (curDegree + 360) : curDegree;
        if (!degreeTurned) {
            if (deltaAngle > 0) {//逆运动
                if (curDegree > 85 && curDegree < 90) {
                    degreeTurned = true;
                    tempDegree = 0;
                    curDegree = 90;
                }
                if (curDegree > 355 && curDegree < 360) {
                    degreeTurned = true;
                    tempDegree = 0;
                    curDegree = 0;
                }
            } else {
                if (curDegree < 95 && curDegree > 90) {
                    degreeTurned = true;
                    tempDegree = 0;
                    curDegree = 90;
                }
                if (curDegree > 0 && curDegree < 5) {
                    degreeTurned = true;
                    tempDegree = 0;
                    curDegree = 0;
                }
            }
        }
        // Example: at 87 degrees, turning by +1 locks at 90. Further deltas of 3, 4 and 4
        // accumulate to 3, 7 and then 11; the third releases the lock and returns 90. After that,
        // 90 plus each delta is returned again.
        if (degreeTurned) {
            if (!hasVibed) {
                hasVibed = true;
                vibrator(50);
            }
            if (Math.abs(tempDegree) <= 10) {
                return curDegree;
            }
            tempDegree = 0;
            hasVibed = false;
            degreeTurned = false;
        } else {
            return curDegree + deltaAngle;//跟手旋转量
        }
        return curDegree;
    }

    /** should turn if true */
    boolean turnedX = false;
    boolean turnedY = false;
    /**
     * turnedX and turnedY mark an active lock on each axis. cTempP holds the finger position where
     * that lock began, with 0 meaning none has been recorded.
     */
    PointF cTempP = new PointF(0, 0);

    /**
     * Snaps the dragged center to the parent's center lines. On each axis, when the finger moves
     * toward the line and the center is within 30 px short of it, the axis locks and the finger
     * position is recorded. While the finger stays within 30 px of that position, the center sits
     * on the line; past that, it moves ahead by the finger's travel since the lock and the lock
     * clears. Returns currCenterP itself, changed in place.
     */
    private PointF adjustCenter(PointF curMovePointF, PointF preMovePointF, PointF currCenterP) {
        ViewGroup parent = (ViewGroup) getParent();
        int parentWidth = 0;
        int parentHeight = 0;
        if (parent != null) {
            parentWidth = parent.getWidth();
            parentHeight = parent.getHeight();
        } else {
            return currCenterP;
        }
        // Before the parent is laid out, there is no center to snap to.
        if (parentWidth == 0 || parentHeight == 0) {
            return currCenterP;
        }
        PointF centerP = new PointF(parentWidth / 2, parentHeight / 2);
        boolean isvibed = false;
        if ((curMovePointF.x - preMovePointF.x) > 0) {
            if (centerP.x > currCenterP.x && (centerP.x - currCenterP.x) <= adjustCenterRange) {
                turnedX = true;
                if (cTempP.x == 0) {
                    cTempP.x = curMovePointF.x;
                }
                // Vibration is requested only when the center and the finger are more than 30 px
                // apart on that axis.
                if (Math.abs(currCenterP.x - curMovePointF.x) > adjustCenterRange) {
                    isvibed = true;
                }

            }
        } else {
            if (centerP.x < currCenterP.x && (currCenterP.x - centerP.x) <= adjustCenterRange) {
                turnedX = true;
                if (cTempP.x == 0) {
                    cTempP.x = curMovePointF.x;
                }
                if (Math.abs(currCenterP.x - curMovePointF.x) > adjustCenterRange) {
                    isvibed = true;
                }
            }
        }
        if ((curMovePointF.y - preMovePointF.y) > 0) {
            if (centerP.y > currCenterP.y && (centerP.y - currCenterP.y) <= adjustCenterRange) {
                turnedY = true;
                if (cTempP.y == 0) {
                    cTempP.y = curMovePointF.y;
                }
                if (Math.abs(currCenterP.y - curMovePointF.y) > adjustCenterRange) {
                    isvibed = true;
                }
            }
        } else {
            if (centerP.y < currCenterP.y && (currCenterP.y - centerP.y) <= adjustCenterRange) {
                turnedY = true;
                if (cTempP.y == 0) {
                    cTempP.y = curMovePointF.y;
                }
                if (Math.abs(currCenterP.y - curMovePointF.y) > adjustCenterRange) {
                    isvibed = true;
                }
            }

        }

        // Vibrates at most once per call, whichever axis triggered it.
        if ((turnedX || turnedY) && isvibed) {
            vibrator(50);
        }
        if (turnedX) {
            if (Math.abs(curMovePointF.x - cTempP.x) <= adjustCenterRange) {
                currCenterP.x = centerP.x;
            } else {
                // Example: with the lock taken at finger x 500 and the center on the line, a
                // finger now at 540 moving right is past 30 px, so the center shifts right by 40.
                if (curMovePointF.x > preMovePointF.x) {
                    currCenterP.x += Math.abs(curMovePointF.x - cTempP.x);
                } else {
                    currCenterP.x -= Math.abs(curMovePointF.x - cTempP.x);
                }
                turnedX = false;
                cTempP.x = 0;
            }
        }
        if (turnedY) {
            if (Math.abs(curMovePointF.y - cTempP.y) <= adjustCenterRange) {
                currCenterP.y = centerP.y;
            } else {
                if (curMovePointF.y > preMovePointF.y) {
                    currCenterP.y += Math.abs(curMovePointF.y - cTempP.y);
                } else {
                    currCenterP.y -= Math.abs(curMovePointF.y - cTempP.y);
                }
                turnedY = false;
                cTempP.y = 0;
            }
        }
        return currCenterP;
    }
}
