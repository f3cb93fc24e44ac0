/*
 * Draws an editable rectangle that places itself inside a parent area and lets the user drag it by
 * a handle, resize it from any of its four corners, or pinch to compute a zoom scale. The
 * rectangle is kept in parent coordinates in rectF, with its midpoint in center. adjustLayout
 * turns these into this view's own layout bounds and into local corner and handle points, which
 * onDraw and judgeState use. A gesture starts in onTouchEvent, where judgeState picks a status
 * from where the finger lands; each move then shifts the rectangle, runs one of the zoomXX corner
 * methods, or reports the raw point to an OnVideoMotionAction listener. init or initNoDrag must
 * run first, because they set the parent bounds and the corner, handle and minimum sizes derived
 * from the parent width.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;

import java.util.Observable;
import java.util.Observer;

public class VideoRectView extends View implements Observer {
    /**
     * Gesture statuses kept in mState and passed to listener callbacks as the action argument:
     * INIT means no action, DRAG moves the whole rectangle, the four ZOOM_xx values resize from
     * one corner, SCROLL is any touch away from the handle and corners, and ZOOM is a two-finger
     * pinch.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_DRAG = 1;
    public static final int STATUS_ZOOM_LT = 2;
    public static final int STATUS_ZOOM_LB = 3;
    public static final int STATUS_ZOOM_RT = 4;
    public static final int STATUS_ZOOM_RB = 5;
    public static final int STATUS_SCROLL = 6;
    public static final int STATUS_ZOOM = 7;
    /**
     * Caption drawn centred over the grey fill while placeHolder is true; its pixel bounds are
     * measured once in initView.
     */
    private static final String PLACE_HOLDER_TEXT = "请长按以添加/替换图片或视频";
    /**
     * Threshold in pixels, checked per axis against the down point.
     */
    private static final int TOUCH_SLOP = 10;
    /**
     * Handle image drawn centred on dragPoint. Only init or setDragBitmap assign it; while it
     * stays null, onDraw skips the handle, but judgeState can still report a drag there.
     */
    public Bitmap dragBitma;
    /**
     * Current left and top of this view in parent coordinates, written by adjustLayout. Touch
     * points add these offsets so move deltas stay in parent space, even though the view itself
     * shifts under the finger during a drag.
     */
    private int mViewPaddingLeft;
    private int mViewPaddingTop;
    /**
     * Status chosen at touch down or pointer down. Every ACTION_MOVE dispatches on it until the
     * next down, and a secondary pointer going up resets it to STATUS_INIT.
     */
    private int mState = STATUS_INIT;
    /**
     * When false, judgeState returns STATUS_INIT for corner hits instead of a zoom status. The
     * corner still claims the touch, so moves do nothing rather than being reported as a scroll.
     */
    private boolean allowCornerAction = true;
    private boolean placeHolder = false;
    private Rect textRect = new Rect();
    private Paint greyPaint;
    private TextPaint textPaint;
    private boolean allowLongClick = false;
    private boolean needDoubleZoom = false;
    private Runnable mLongPressRunnable;
    private boolean disableAllAction = false;
    /**
     * Corner points in this view's local coordinates, always (0,0) to (width,height) after
     * adjustLayout. judgeState compares raw MotionEvent coordinates against them.
     */
    PointF leftTop = new PointF();
    PointF leftBottom = new PointF();
    PointF rightTop = new PointF();
    PointF rightBottom = new PointF();
    PointF center = new PointF();
    /**
     * Move tracking in parent coordinates. The previous point advances after every ACTION_MOVE,
     * while the down point stays fixed for the long-press slop test.
     */
    PointF mCurMovePointF = new PointF();
    PointF mPreMovePointF = new PointF();
    PointF mDownPointF = new PointF();
    /**
     * Local centre of the drag handle, placed by adjustLayout at 90% of the width and 10% of the
     * height.
     */
    PointF dragPoint = new PointF();
    /**
     * The rectangle in parent coordinates, which is the source of size and position. parentRect is
     * the area that the drag clamps and the right or bottom corner clamps keep it inside.
     */
    RectF rectF = new RectF();
    RectF parentRect = new RectF();
    private int DEFAULT_CORNER = Color.RED;
    private Drawable dragDrawable;
    /**
     * Smallest width and height the corner resizes allow; init sets it to twice cornerWidth. It is
     * zero until then, so no minimum applies.
     */
    private float minWidth = 0;
    /**
     * Radius within which a touch counts as hitting a corner; init replaces the default 50 with
     * cornerWidth.
     */
    private float distanceOffset = 50;
    /**
     * Length of each drawn corner bracket, one eighth of the parent width after init and -1
     * before. Example: an 800 px parent gives 100 px brackets, a 100 px corner hit radius, a 200
     * px minimum side and a 50 px handle.
     */
    private float cornerWidth = -1;
    private Paint linePaint;
    private Paint linkLinePaint;
    private boolean showFrame = true;
    private int lineWidth = 20;
    private int linkLineWidth = 10;
    /**
     * Starts at 200 because it uses the field default of lineWidth before initStyle runs. init
     * resets it to half of cornerWidth, and it serves as both the handle bitmap size and the
     * handle hit radius.
     */
    private int dragPointWidth = lineWidth * 10;
    private Paint dragPaint;
    private Path linePath = new Path();
    private Path linkLinePath = new Path();
    /**
     * When true, a finished touch schedules DISMISS_FRAME after AUTO_FADE_FRAME_TIMEOUT
     * milliseconds, and a new touch cancels that message.
     */
    private boolean isAutoFade = true;
    private static final long AUTO_FADE_FRAME_TIMEOUT = 2000;
    private static final int SHOW_FRAME = 1;
    private static final int DISMISS_FRAME = 2;
    private int lineColor = DEFAULT_CORNER;
    private int linkLineColor = DEFAULT_CORNER;
    private boolean hasLinkLine = false;
    private boolean hasCorner = true;
    /**
     * Enables the drag handle both for hit testing in judgeState and for drawing in onDraw.
     */
    private boolean isDragGlobal = true;
    private boolean showGrid = false;
    /**
     * Style-level switch for corner hit testing. When false, corners are ignored entirely and such
     * touches fall through to STATUS_SCROLL, unlike with allowCornerAction.
     */
    private boolean cornerAction = true;
    public VideoRectView(Context context) {
        this(context, null);
    }

    public boolean isAllowCornerAction() {
        return allowCornerAction;
    }

    public void setAllowCornerAction(boolean allowCornerAction) {
        this.allowCornerAction = allowCornerAction;
    }

    public boolean hasPlaceHolder() {
        return placeHolder;
    }

    /**
     * postInvalidate lets this setter be called from a thread other than the UI thread.
     */
    public void setPlaceHolder(boolean placeHolder) {
        this.placeHolder = placeHolder;
        postInvalidate();
    }

    /**
     * Creates the runnable only while long click is allowed. onTouchEvent posts it at touch down
     * and removes it on up, on cancel, or on movement past TOUCH_SLOP, so performLongClick fires
     * when a finger is held still long enough.
     */
    public void setAllowLongClick(boolean allowOrNot) {
        allowLongClick = allowOrNot;

        if (allowOrNot) {
            mLongPressRunnable = () -> performLongClick();
        } else {
            mLongPressRunnable = null;
        }

        invalidate();
    }

    public VideoRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(context, attrs);
        initView();
    }

    /**
     * Reads the XML attributes. It must run before initView, because the paints copy lineWidth,
     * linkLineWidth and the colours when they are created; later changes to these fields do not
     * reach the existing paints.
     */
    private void initStyle(Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.VideoRectView);
        isAutoFade = array.getBoolean(R.styleable.VideoRectView_autoFade, true);
        lineWidth = array.getInteger(R.styleable.VideoRectView_lineWidth, 20);
        linkLineWidth = array.getInteger(R.styleable.VideoRectView_linkLineWidth, 5);
        lineColor = array.getColor(R.styleable.VideoRectView_lineColor, DEFAULT_CORNER);
        isDragGlobal = array.getBoolean(R.styleable.VideoRectView_dragGlobal, true);
        cornerAction = array.getBoolean(R.styleable.VideoRectView_cornerAction, true);
        dragDrawable = array.getDrawable(R.styleable.VideoRectView_dragDrawable);
        hasCorner = array.getBoolean(R.styleable.VideoRectView_hasCorner, true);
        hasLinkLine = array.getBoolean(R.styleable.VideoRectView_hasLinkLine, false);
        needDoubleZoom = array.getBoolean(R.styleable.VideoRectView_needDoubleZoom, false);
        linkLineColor = array.getColor(R.styleable.VideoRectView_linkLineColor, DEFAULT_CORNER);
        disableAllAction = array.getBoolean(R.styleable.VideoRectView_disableAllAction, false);
        showGrid = array.getBoolean(R.styleable.VideoRectView_showGrid, showGrid);
        array.recycle();
    }

    private void initView() {
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linkLinePaint = new Paint();
        linkLinePaint.setColor(linkLineColor);
        linkLinePaint.setStrokeWidth(linkLineWidth);
        linkLinePaint.setStyle(Paint.Style.STROKE);
        dragPaint = new Paint();
        dragPaint.setColor(Color.GREEN);
        dragPaint.setStrokeWidth(lineWidth);
        dragPaint.setStyle(Paint.Style.STROKE);
        dragPaint.setFilterBitmap(true); // 设置位图过滤
        dragPaint.setAntiAlias(true);// 使用抗锯齿
        greyPaint = new Paint();
        greyPaint.setColor(Color.parseColor("#D3D3D3"));
        greyPaint.setStyle(Paint.Style.FILL);
        textPaint = new TextPaint();
        textPaint.setTextSize(32);
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(Typeface.DEFAULT);
        // Measures the whole 14-character caption at the 32 px size, so onDraw can centre it
        // without measuring on every frame.
        textPaint.getTextBounds(PLACE_HOLDER_TEXT, 0, 14, textRect);
    }

    public void setDragGlobal(boolean dragGlobal) {
        isDragGlobal = dragGlobal;
    }

    /**
     * Loads the handle icon and rescales it to a square of dragPointWidth, so init must set
     * dragPointWidth first. The unscaled decode is replaced by the scaled copy.
     */
    private void decodeDragBitmap() {
        dragBitma = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_rect_drag);
        int w = dragPointWidth;
        dragBitma = Bitmap.createScaledBitmap(dragBitma, w, w, true);
    }

    public void setVideoMotionAction(OnVideoMotionAction videoMotionAction) {
        this.videoMotionAction = videoMotionAction;
    }

    /**
     * Runs the whole gesture state machine and returns true for every event, so this view keeps
     * receiving the moves of a gesture. When disableAllAction is set, it falls back to the default
     * View handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disableAllAction) {
            return super.onTouchEvent(event);
        }
        // A second finger: if pinch zoom is enabled and the fingers are at least 30 px apart, the
        // gesture becomes STATUS_ZOOM, with oldDist and oldScale as the reference. Otherwise the
        // state is picked again from the first pointer's position.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            oldDist = spacing(event);
            oldScale = mScale;

            if (oldDist >= 30f && event.getPointerCount() > 1 && needDoubleZoom) {
                mState = STATUS_ZOOM;
            } else {
                mState = judgeState(event.getX(), event.getY());
            }
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
            // Lifting one of several fingers ends any action, so later moves do nothing until a
            // new touch down.
            mState = STATUS_INIT;
        } else if ((event.getAction() & event.getAction()) == MotionEvent.ACTION_DOWN) {
            // Converts to parent coordinates using the view's current offset. This point becomes
            // both the slop origin and the first previous point.
            mPreMovePointF.set(event.getX() + mViewPaddingLeft, event.getY() + mViewPaddingTop);
            mDownPointF.set(mPreMovePointF);

            if (allowLongClick) {
                if (mLongPressRunnable != null) {
                    postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
            }

            // The hit test uses local coordinates because the corner and handle points are local.
            mState = judgeState(event.getX(), event.getY());
            if (videoMotionAction != null) {
                videoMotionAction.onActionStart(this, mState, new PointF(event.getX(), event.getY()));
            }

            // Any touch brings a hidden frame back and cancels a pending fade, so the frame stays
            // visible for the whole gesture.
            if (!showFrame) {
                setIfDrawFrame(true);
            }

            if (isAutoFade) {
                handler.removeMessages(DISMISS_FRAME);
            }

        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
            // Restarts the fade timer. Clearing first means repeated taps leave only one dismissal
            // pending, two seconds after the last release.
            if (isAutoFade) {
                handler.removeMessages(DISMISS_FRAME);
                handler.sendEmptyMessageDelayed(DISMISS_FRAME, AUTO_FADE_FRAME_TIMEOUT);
            }

            if (allowLongClick) {
                if (mLongPressRunnable != null) {
                    removeCallbacks(mLongPressRunnable);
                }
            }

            // The listener sees the status decided at touch down, or the one left by a pointer
            // change.
            if (videoMotionAction != null) {
                videoMotionAction.onActionEnd(this, mState, new PointF(event.getX(), event.getY()));
            }
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
            mCurMovePointF.set(event.getX() + mViewPaddingLeft, event.getY() + mViewPaddingTop);

            // Cancels the pending long press once the finger strays more than TOUCH_SLOP on either
            // axis from the down point. For example, a move of 8 px right and 11 px down cancels
            // it.
            if (allowLongClick && mLongPressRunnable != null && (Math.abs(mCurMovePointF.x - mDownPointF.x) > TOUCH_SLOP || Math.abs(mCurMovePointF.y - mDownPointF.y) > TOUCH_SLOP)) {
                removeCallbacks(mLongPressRunnable);
            }

            // Pinch: the new scale is the ratio of finger spacings applied to the scale at pointer
            // down, clamped to MIN_SCALE..MAX_SCALE. Example: oldDist 100, oldScale 1 and a new
            // spacing of 150 give 1.5, while a spacing of 300 gives 3, clamped to 2. Only mScale
            // and the listener see the change; rectF is untouched here.
            if (mState == STATUS_ZOOM) {
                float newDist = spacing(event);
                float scale = newDist / oldDist * oldScale;
                if (scale <= MIN_SCALE) {
                    scale = MIN_SCALE;
                } else if (scale >= MAX_SCALE) {
                    scale = MAX_SCALE;
                }

                mScale = scale;
                if (videoMotionAction != null) {
                    videoMotionAction.onZoomAction(this, mState, scale);
                }
            } else if (mState == STATUS_DRAG) {
                // Drag: the raw delta is trimmed edge by edge so the moved rectangle stays inside
                // parentRect, and the centre shifts by the same amounts. Example: with
                // parentRect.left 0, rectF.left 10 and dx -30, rectLeft is -20, so dd is 20,
                // rectDx becomes -10, and the rectangle stops flush at 0.
                float dx = mCurMovePointF.x - mPreMovePointF.x;
                float dy = mCurMovePointF.y - mPreMovePointF.y;

                float rectDx = dx;
                float rectDy = dy;
                float centDx = dx;
                float centDy = dy;
                float centX = center.x + centDx;
                float centY = center.y + centDy;
                float rectLeft = rectF.left + rectDx;

                if (rectLeft < parentRect.left) {
                    float dd = parentRect.left - rectLeft;
                    rectDx += dd;
                    centX += dd;
                }

                float rectTop = rectF.top + rectDy;
                if (rectTop < parentRect.top) {
                    float dd = parentRect.top - rectTop;
                    rectDy += dd;
                    centY += dd;
                }

                float rectRight = rectF.right + rectDx;
                if (rectRight > parentRect.right) {
                    float dd = rectRight - parentRect.right;
                    rectDx -= dd;
                    centX -= dd;
                }

                float rectBottom = rectF.bottom + rectDy;
                if (rectBottom > parentRect.bottom) {
                    float dd = rectBottom - parentRect.bottom;
                    rectDy -= dd;
                    centY -= dd;
                }
                // Nothing is applied or reported when the clamps cancel the whole move, for
                // example when pushing against an edge it already touches. The listener receives
                // the clamped delta, not the finger delta.
                if (centX != center.x || centY != center.y) {
                    if (videoMotionAction != null) {
                        videoMotionAction.onAction(this, mState, new PointF(rectDx, rectDy));
                    }
                    rectF.left += rectDx;
                    rectF.right += rectDx;
                    rectF.top += rectDy;
                    rectF.bottom += rectDy;
                    center.x = centX;
                    center.y = centY;
                    // Moves the view's layout bounds to the new rectangle so the view follows the
                    // finger.
                    adjustLayout();
                }
            } else {
                // Corner resizes get the finger delta in parent coordinates. Any other status,
                // including SCROLL and INIT, passes the raw local event position to onAction
                // instead.
                float dx = mCurMovePointF.x - mPreMovePointF.x;
                float dy = mCurMovePointF.y - mPreMovePointF.y;
                if (mState == STATUS_ZOOM_LT) {
                    zoomLT(dx, dy);
                } else if (mState == STATUS_ZOOM_LB) {
                    zoomLB(dx, dy);
                } else if (mState == STATUS_ZOOM_RB) {
                    zoomRB(dx, dy);
                } else if (mState == STATUS_ZOOM_RT) {
                    zoomRT(dx, dy);
                } else {
                    if (videoMotionAction != null) {
                        videoMotionAction.onAction(this, mState, new PointF(event.getX(), event.getY()));
                    }
                }
            }
            // Advancing the previous point after every move makes each delta incremental rather
            // than measured from the down point.
            mPreMovePointF.set(mCurMovePointF);
        }
        return true;
    }

    /**
     * Moves the right and top edges by the finger delta on a copy of rectF, shifting the centre by
     * half of each change. It then pushes back any edge that would make a side shorter than
     * minWidth or leave the allowed area: the right edge is capped at parentRect.right and the top
     * at 0. A move that changes neither edge returns early. Otherwise the listener's
     * onCornerAction gets the adjusted dx and dy; positive returned values pull the right edge
     * left and the top edge down, shrinking the rectangle.
     */
    protected void zoomRT(float dx, float dy) {
        RectF desRect = new RectF(rectF);
        desRect.right = desRect.right + dx;
        desRect.top = desRect.top + dy;
        float centerX = center.x + dx / 2;
        float centerY = center.y + dy / 2;

        if (desRect.width() < minWidth) {
            float dif = minWidth - desRect.width();
            desRect.right += dif;
            centerX += dif / 2;
            dx += dif;
        }

        if (desRect.right > parentRect.right) {
            float dif = desRect.right - parentRect.right;
            desRect.right -= dif;
            centerX -= dif / 2;
            dx -= dif;
        }

        if (desRect.height() < minWidth) {
            float dif = minWidth - desRect.height();
            desRect.top -= dif;
            centerY -= dif / 2;
            dy -= dif;
        }

        if (desRect.top < 0) {
            float dif = 0 - desRect.top;
            desRect.top += dif;
            centerY += dif / 2;
            dy += dif;
        }

        if (desRect.right == rectF.right && desRect.top == rectF.top) {
            return;
        }

        if (videoMotionAction != null) {
            float[] delta = videoMotionAction.onCornerAction(this, mState, dx, dy);
            rectF.right = desRect.right - delta[0];
            rectF.top = desRect.top + delta[1];
            center.x = centerX - delta[0] / 2;
            center.y = centerY + delta[1] / 2;
            adjustLayout();
        } else {
            rectF.right = desRect.right;
            rectF.top = desRect.top;
            center.x = centerX;
            center.y = centerY;
            adjustLayout();
        }
    }

    /**
     * Same scheme as zoomRT, applied to the right and bottom edges, both capped by parentRect.
     * Example: rect 0,0,400,300 with centre 200,150, minWidth 200 and dx -250 gives right 150 and
     * width 150, so 50 is added back: right 200, dx -200, and centre x 200 - 125 + 25 = 100, the
     * middle of the new 200 px width. Positive correction values from onCornerAction shrink the
     * rectangle from the right and bottom.
     */
    protected void zoomRB(float dx, float dy) {
        RectF desRect = new RectF(rectF);
        desRect.right = desRect.right + dx;
        desRect.bottom = desRect.bottom + dy;
        float centerX = center.x + dx / 2;
        float centerY = center.y + dy / 2;

        if (desRect.width() < minWidth) {
            float dif = minWidth - desRect.width();
            desRect.right += dif;
            centerX += dif / 2;
            dx += dif;
        }

        if (desRect.right > parentRect.right) {
            float dif = desRect.right - parentRect.right;
            desRect.right -= dif;
            centerX -= dif / 2;
            dx -= dif;
        }

        if (desRect.height() < minWidth) {
            float dif = minWidth - desRect.height();
            desRect.bottom += dif;
            centerY += dif / 2;
            dy += dif;
        }

        if (desRect.bottom > parentRect.bottom) {
            float dif = desRect.bottom - parentRect.bottom;
            desRect.bottom -= dif;
            centerY -= dif / 2;
            dy -= dif;
        }

        if (desRect.right == rectF.right && desRect.bottom == rectF.bottom) {
            return;
        }

        if (videoMotionAction != null) {
            float[] delta = videoMotionAction.onCornerAction(this, mState, dx, dy);
            rectF.right = desRect.right - delta[0];
            rectF.bottom = desRect.bottom - delta[1];
            center.x = centerX - delta[0] / 2;
            center.y = centerY - delta[1] / 2;
            adjustLayout();
        } else {
            rectF.right = desRect.right;
            rectF.bottom = desRect.bottom;
            center.x = centerX;
            center.y = centerY;
            adjustLayout();
        }
    }

    /**
     * Same scheme, applied to the left and bottom edges. The left edge is pushed back to keep
     * minWidth and then held at 0 or more, and the bottom is kept within parentRect.bottom.
     * Positive correction values from onCornerAction move the left edge right and the bottom edge
     * up.
     */
    protected void zoomLB(float dx, float dy) {
        RectF desRect = new RectF(rectF);
        desRect.left = desRect.left + dx;
        desRect.bottom = desRect.bottom + dy;
        float centerX = center.x + dx / 2;
        float centerY = center.y + dy / 2;

        if (desRect.width() < minWidth) {
            float dif = minWidth - desRect.width();
            desRect.left -= dif;
            centerX -= dif / 2;
            dx -= dif;
        }

        if (desRect.left < 0) {
            float dif = 0 - desRect.left;
            desRect.left += dif;
            centerX += dif / 2;
            dx += dif;
        }

        if (desRect.height() < minWidth) {
            float dif = minWidth - desRect.height();
            desRect.bottom += dif;
            centerY += dif / 2;
            dy += dif;
        }

        if (desRect.bottom > parentRect.bottom) {
            float dif = desRect.bottom - parentRect.bottom;
            desRect.bottom -= dif;
            centerY -= dif / 2;
            dy -= dif;
        }

        if (desRect.left == rectF.left && desRect.bottom == rectF.bottom) {
            return;
        }

        if (videoMotionAction != null) {
            float[] delta = videoMotionAction.onCornerAction(this, mState, dx, dy);
            rectF.left = desRect.left + delta[0];
            rectF.bottom = desRect.bottom - delta[1];
            center.x = centerX + delta[0] / 2;
            center.y = centerY - delta[1] / 2;
            adjustLayout();
        } else {
            rectF.left = desRect.left;
            rectF.bottom = desRect.bottom;
            center.x = centerX;
            center.y = centerY;
            adjustLayout();
        }
    }

    /**
     * Same scheme, applied to the left and top edges, both held at 0 or more. delta starts as
     * zeros, so its use in the left clamp adds nothing. It is then replaced by the listener's
     * correction, whose positive values move the left and top edges inward.
     */
    protected void zoomLT(float dx, float dy) {
        RectF desRect = new RectF(rectF);
        desRect.left = desRect.left + dx;
        desRect.top = desRect.top + dy;
        float centerX = center.x + dx / 2;
        float centerY = center.y + dy / 2;
        float delta[] = new float[]{0.0f, 0.0f};

        if (desRect.width() < minWidth) {
            float dif = minWidth - desRect.width();
            desRect.left -= dif;
            centerX -= dif / 2;
            dx -= dif;
        }

        if (desRect.left < 0) {
            float dif = 0 - desRect.left + delta[1];
            desRect.left += dif;
            centerX += dif / 2;
            dx += dif;
        }

        if (desRect.height() < minWidth) {
            float dif = minWidth - desRect.height();
            desRect.top -= dif;
            centerY -= dif / 2;
            dy -= dif;
        }

        if (desRect.top < 0) {
            float dif = 0 - desRect.top;
            desRect.top += dif;
            centerY += dif / 2;
            dy += dif;
        }

        if (desRect.left == rectF.left && desRect.top == rectF.top) {
            return;
        }

        if (videoMotionAction != null) {
            delta = videoMotionAction.onCornerAction(this, mState, dx, dy);
            rectF.left = desRect.left + delta[0];
            rectF.top = desRect.top + delta[1];
            center.x = centerX + delta[0] / 2;
            center.y = centerY + delta[1] / 2;
            adjustLayout();
        } else {
            rectF.left = desRect.left;
            rectF.top = desRect.top;
            center.x = centerX;
            center.y = centerY;
            adjustLayout();
        }
    }

    /**
     * Distance between the first two pointers, or 0 when only one is down. The caller enters
     * STATUS_ZOOM only when this is at least 30, so the later division by oldDist in that state
     * never divides by zero.
     */
    private float spacing(MotionEvent event) {
        float x;
        float y;
        if (event.getPointerCount() > 1) {
            float x0 = event.getX(0);
            float x1 = event.getX(1);
            x = x0 - x1;
            float y0 = event.getY(0);
            float y1 = event.getY(1);
            y = y0 - y1;
            return (float) Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    /**
     * Maps a local touch point to a status. It checks the drag handle first, then the corners in
     * the order left-top, left-bottom, right-top, right-bottom, and takes the first match;
     * anything else is STATUS_SCROLL. Example, a 400x300 view after init on an 800 px parent: the
     * handle is at 360,30 with a 50 px radius and the corners use a 100 px radius, so a touch at
     * 390,10 is 36 px from the handle and returns STATUS_DRAG, even though it is also near the
     * right-top corner.
     */
    private int judgeState(float rawX, float rawY) {
        //当前点击事件产生的点
        PointF clickPoint = new PointF(rawX, rawY);

        //左上角的点
        PointF lt = new PointF(leftTop.x, leftTop.y);
        //左下角的点
        PointF lb = new PointF(leftBottom.x, leftBottom.y);
        //右上角的点
        PointF rt = new PointF(rightTop.x, rightTop.y);
        //右下角的点
        PointF rb = new PointF(rightBottom.x, rightBottom.y);

        //拖动点
        PointF dragPointF = new PointF(dragPoint.x, dragPoint.y);

        //到左上角的距离
        float leftTopDist = distance4PointF(clickPoint, lt);
        //到左下角的距离
        float leftBottomDist = distance4PointF(clickPoint, lb);
        //到右上角的距离
        float rightTopDist = distance4PointF(clickPoint, rt);
        //到右下角的距离
        float rightBottomDist = distance4PointF(clickPoint, rb);

        float dragPointDist = distance4PointF(clickPoint, dragPointF);
        if (dragPointDist < dragPointWidth && isDragGlobal) {
            return STATUS_DRAG;
        } else if (leftTopDist < distanceOffset && cornerAction) {
            if (!allowCornerAction) {
                return STATUS_INIT;
            }
            return STATUS_ZOOM_LT;
        } else if (leftBottomDist < distanceOffset && cornerAction) {
            if (!allowCornerAction) {
                return STATUS_INIT;
            }
            return STATUS_ZOOM_LB;
        } else if (rightTopDist < distanceOffset && cornerAction) {
            if (!allowCornerAction) {
                return STATUS_INIT;
            }
            return STATUS_ZOOM_RT;
        } else if (rightBottomDist < distanceOffset && cornerAction) {
            if (!allowCornerAction) {
                return STATUS_INIT;
            }
            return STATUS_ZOOM_RB;
        } else {
            return STATUS_SCROLL;
        }
    }

    /**
     * Euclidean distance between the two points.
     */
    private float distance4PointF(PointF pointF, PointF pointF2) {
        float disX = pointF2.x - pointF.x;
        float disY = pointF2.y - pointF.y;
        return (float) Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * Cached mask source for decodeMask; each call replaces it with a copy scaled to the requested
     * size.
     */
    private Bitmap bitmap = null;

    /**
     * Builds a width x height layer filled white, then draws the resource bitmap over it, scaled
     * to the same size with XOR blending, so opaque pixels of the image clear the white. The
     * result is drawn at the canvas origin. The resource is decoded only when BitmapUtil reports
     * the cached bitmap as unusable, so a different resID is ignored while the cache is valid.
     */
    private void decodeMask(Canvas canvas, int resID, int width, int height) {
        if (!BitmapUtil.isBitmapEnable(bitmap)) {
            bitmap = BitmapFactory.decodeResource(getResources(), resID);
        }
        //1. 获得蒙版的位图
        if (BitmapUtil.isBitmapEnable(bitmap)) {
            //生成蒙版Bitmap
            Bitmap bmpMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(bmpMask);

            //2. 设置画笔的图形混合模式
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            maskCanvas.drawColor(Color.WHITE);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            maskCanvas.drawBitmap(bitmap, 0, 0, paint);
            //3. 生成蒙版后，绘制蒙版
            canvas.drawBitmap(bmpMask, 0, 0, null);
        }
    }

    /**
     * Only the corner brackets depend on this flag; the edge lines, grid, handle and frame bitmap
     * are drawn regardless.
     */
    public void setIfDrawFrame(boolean ifDraw) {
        this.showFrame = ifDraw;
        invalidate();
    }

    /**
     * Scales the given bitmap to a square of the given width without filtering. Drawing offsets
     * still use dragPointWidth, so the image is centred on dragPoint only when width equals
     * dragPointWidth.
     */
    public void setDragBitmap(Bitmap bitmap, int width) {
        this.dragBitma = Bitmap.createScaledBitmap(bitmap, width, width, false);
        invalidate();
    }

    /**
     * Optional overlay stretched over the whole view in onDraw; addFrameBitmap controls how it is
     * replaced.
     */
    Bitmap frameBitmap;

    /**
     * Lays out again from rectF and center first, so all local points match the current rectangle.
     * It then paints in this order: placeholder fill and caption, edge lines and optional thirds
     * grid, corner brackets, drag handle, and finally the frame bitmap on top of everything.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        adjustLayout();

        super.onDraw(canvas);

        if (hasPlaceHolder()) {
            canvas.drawRect(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y, greyPaint);
            // Centres the caption. x is half the view width minus half the text width; because
            // drawText takes the baseline, y is the vertical middle plus half the text height.
            canvas.drawText(PLACE_HOLDER_TEXT, rectF.width() * 0.5f - textRect.width() * 0.5f, rectF.height() * 0.5f + textRect.height() * 0.5f, textPaint);
        }

        if (hasLinkLine) {
            // The path is reset once, so each drawPath call strokes all edges added so far, not
            // only the new one.
            linePath.reset();

            // 上边缘线
            linePath.moveTo(leftTop.x, leftTop.y);
            linePath.lineTo(rightTop.x, leftTop.y);
            canvas.drawPath(linePath, linkLinePaint);

            //右边缘线
            linePath.moveTo(rightTop.x, rightTop.y);
            linePath.lineTo(rightTop.x, rightBottom.y);
            canvas.drawPath(linePath, linkLinePaint);

            //下边缘线
            linePath.moveTo(rightBottom.x, rightBottom.y);
            linePath.lineTo(leftBottom.x, rightBottom.y);
            canvas.drawPath(linePath, linkLinePaint);

            //左边缘线
            linePath.moveTo(leftBottom.x, leftBottom.y);
            linePath.lineTo(leftBottom.x, leftTop.y);
            canvas.drawPath(linePath, linkLinePaint);

            // Thirds grid: two lines across at one and two thirds of the height, and two lines
            // down at one and two thirds of the width, each running between the opposite edges.
            if (showGrid) {
                float hd = (leftBottom.y - leftTop.y) / 3;
                float rhd = (rightBottom.y - rightTop.y) / 3;
                canvas.drawLine(leftTop.x, leftTop.y + hd, rightTop.x, rightTop.y + rhd, linkLinePaint);
                hd = (leftBottom.y - leftTop.y) * 2 / 3;
                rhd = (rightBottom.y - rightTop.y) * 2 / 3;
                canvas.drawLine(leftTop.x, leftTop.y + hd, rightTop.x, rightTop.y + rhd, linkLinePaint);
                float wd = (rightTop.x - leftTop.x) / 3;
                float bwd = (rightBottom.x - leftBottom.x) / 3;
                canvas.drawLine(leftTop.x + wd, leftTop.y, leftBottom.x + bwd, leftBottom.y, linkLinePaint);
                wd = (rightTop.x - leftTop.x) * 2 / 3;
                bwd = (rightBottom.x - leftBottom.x) * 2 / 3;
                canvas.drawLine(leftTop.x + wd, rightTop.y, leftBottom.x + bwd, rightBottom.y, linkLinePaint);
            }
        }

        if (showFrame && hasCorner) {
            if (leftTop != null && leftBottom != null && rightBottom != null && rightTop != null) {
                // Each bracket is an L shape extending cornerWidth along both sides from its
                // corner point.
                linePath.reset();

                // 左上角
                linePath.moveTo(leftTop.x, leftTop.y + cornerWidth);
                linePath.lineTo(leftTop.x, leftTop.y);
                linePath.lineTo(leftTop.x + cornerWidth, leftTop.y);
                canvas.drawPath(linePath, linePaint);

                // 右上角
                linePath.moveTo(rightTop.x - cornerWidth, rightTop.y);
                linePath.lineTo(rightTop.x, rightTop.y);
                linePath.lineTo(rightTop.x, rightTop.y + cornerWidth);
                canvas.drawPath(linePath, linePaint);

                // 右下角
                linePath.moveTo(rightBottom.x, rightBottom.y - cornerWidth);
                linePath.lineTo(rightBottom.x, rightBottom.y);
                linePath.lineTo(rightBottom.x - cornerWidth, rightBottom.y);
                canvas.drawPath(linePath, linePaint);

                // 左下角
                linePath.moveTo(leftBottom.x + cornerWidth, leftBottom.y);
                linePath.lineTo(leftBottom.x, leftBottom.y);
                linePath.lineTo(leftBottom.x, leftBottom.y - cornerWidth);
                canvas.drawPath(linePath, linePaint);
            }
        }

        if (dragPoint != null) {
            if (dragBitma != null && isDragGlobal) {
                // Centres the handle image on dragPoint by offsetting half of dragPointWidth on
                // each axis.
                canvas.drawBitmap(dragBitma, dragPoint.x - dragPointWidth / 2, dragPoint.y - dragPointWidth / 2, dragPaint);
            }
        }

        if (frameBitmap != null) {
            RectF dstRect = new RectF(leftTop.x, leftTop.y, rightTop.x, rightBottom.y);
            // A null source rectangle draws the whole bitmap, scaled to fill the view.
            canvas.drawBitmap(frameBitmap, null, dstRect, null);
        }

    }

    /**
     * Derives the view's integer layout bounds from rectF's size and center, records the left and
     * top for touch conversion, and resets the local corner and handle points. Example: rectF
     * 100,50,500,350 with center 300,200 gives width 400 and height 300, a layout of
     * 100,50,500,350, corners from 0,0 to 400,300, and the handle at 360,30. The int casts drop
     * fractional positions.
     */
    private void adjustLayout() {
        float width = rectF.width();
        float height = rectF.height();
        int left = (int) (center.x - width / 2);
        int top = (int) (center.y - height / 2);

        mViewPaddingLeft = left;
        mViewPaddingTop = top;

        float dragPointX = width * 0.9f;
        float dragPointY = height * 0.1f;
        leftTop.set(0, 0);
        rightTop.set(width, 0);
        rightBottom.set(width, height);
        leftBottom.set(0, height);
        dragPoint.set(dragPointX, dragPointY);

        layout(left, top, (int) (left + width), (int) (top + height));
    }

    /**
     * Clamps the given rectangle in place, so the caller's object changes: left and top to at
     * least 0, right and bottom to at most the parent's width and height. It uses the parent's
     * size, not its left and top.
     */
    private void checkRect(RectF rect) {
        if (rect != null && parentRect != null) {
            if (rect.left < 0) {
                rect.left = 0;
            }

            if (rect.top < 0) {
                rect.top = 0;
            }

            if (rect.right > parentRect.width()) {
                rect.right = parentRect.width();
            }

            if (rect.bottom > parentRect.height()) {
                rect.bottom = parentRect.height();
            }
        }
    }

    /**
     * Must run before touch handling. It copies parentRect, clamps and copies the initial
     * rectangle, and derives cornerWidth as parent width / 8; from that come the handle size, the
     * corner hit radius and the minimum side. It then decodes the handle image at that size and
     * lays out. The order matters because decodeDragBitmap reads dragPointWidth.
     */
    public void init(RectF rectF, RectF parentRect) {
        this.parentRect.set(parentRect.left, parentRect.top, parentRect.right, parentRect.bottom);
        checkRect(rectF);
        center.set(rectF.width() / 2 + rectF.left, rectF.height() / 2 + rectF.top);
        cornerWidth = parentRect.width() / 8;
        dragPointWidth = (int) (cornerWidth / 2);
        distanceOffset = cornerWidth;
        minWidth = cornerWidth * 2;
        decodeDragBitmap();
        this.rectF.set(rectF.left, rectF.top, rectF.right, rectF.bottom);
        adjustLayout();
    }

    public float getMinWidth() {
        return minWidth;
    }

    /**
     * Same setup as init but without decoding the handle image, so no handle is drawn unless
     * setDragBitmap was called. With isDragGlobal true, the handle area still starts a drag.
     */
    public void initNoDrag(RectF rectF, RectF parentRect) {
        this.parentRect.set(parentRect.left, parentRect.top, parentRect.right, parentRect.bottom);
        checkRect(rectF);
        center.set(rectF.width() / 2 + rectF.left, rectF.height() / 2 + rectF.top);
        cornerWidth = parentRect.width() / 8;
        dragPointWidth = (int) (cornerWidth / 2);
        distanceOffset = cornerWidth;
        minWidth = cornerWidth * 2;
        this.rectF.set(rectF.left, rectF.top, rectF.right, rectF.bottom);
        adjustLayout();
    }

    /**
     * Resets only the stored pinch scale; the rectangle is not resized.
     */
    public void setDefaultZoomScale() {
        mScale = 1.0f;
        invalidate();
    }

    /**
     * Returns the live centre object, so changing it moves the rectangle at the next adjustLayout,
     * which onDraw also runs.
     */
    public PointF getCenter() {
        return center;
    }

    /**
     * Adopts the caller's object as the centre instead of copying it, and lays out at once.
     */
    public void setCenter(PointF center) {
        this.center = center;
        adjustLayout();
    }

    /**
     * Live rectangle in parent coordinates; edits by the caller take effect at the next layout.
     */
    public RectF getRectF() {
        return rectF;
    }

    public RectF getParentRect() {
        return parentRect;
    }

    /**
     * Adopts the caller's rectangle without clamping or copying and recentres on it. The else
     * branch applies only when center has been set to null.
     */
    public void setRectF(RectF rectT) {
        this.rectF = rectT;
        if (getCenter() != null) {
            getCenter().set(rectT.centerX(), rectT.centerY());
        } else {
            setCenter(new PointF(rectT.centerX(), rectT.centerY()));
        }
        adjustLayout();
    }

    /**
     * Stretches the rectangle over parentRect. The centre comes from the parent's width and height
     * alone, so it matches the rectangle's middle when parentRect starts at 0,0.
     */
    public void full() {
        if (rectF == null) {
            rectF = new RectF();
        }
        rectF.set(parentRect.left, parentRect.top, parentRect.right, parentRect.bottom);
        center.set(parentRect.width() / 2, parentRect.height() / 2);
        adjustLayout();
    }

    /**
     * Recycles the handle and frame bitmaps, detaches from ConfigSubject, and drops pending
     * messages. removeCallbacksAndMessages(null) also clears any other queued work on this
     * handler.
     */
    public void destory() {
        BitmapUtil.recycleBitmap(dragBitma);
        ConfigSubject.getInstance().deleteObserver(this);
        if (handler != null) {
            handler.removeMessages(SHOW_FRAME);
            handler.removeMessages(DISMISS_FRAME);
            handler.removeCallbacksAndMessages(null);
        }

        if (frameBitmap != null && BitmapUtil.isBitmapEnable(frameBitmap)) {
            BitmapUtil.recycleBitmap(frameBitmap);
        }
    }

    /**
     * Passing null recycles and clears the current overlay. Passing a bitmap replaces the
     * reference without recycling the previous overlay. Both cases redraw.
     */
    public void addFrameBitmap(Bitmap frameBit) {
        if (frameBitmap != null && frameBit == null) {
            BitmapUtil.recycleBitmap(frameBitmap);
            frameBitmap = null;
        } else {
            frameBitmap = frameBit;
        }
        invalidate();
    }

    public Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    /**
     * Any notification from an observed Observable hides the corner brackets, whatever the
     * argument.
     */
    @Override
    public void update(Observable o, Object arg) {
        setIfDrawFrame(false);
    }

    /**
     * Carries the delayed frame show and hide messages. The no-argument constructor binds it to
     * the looper of the thread that creates this view; unknown message codes throw.
     */
    private class GestureHandler extends Handler {
        GestureHandler() {
        }

        GestureHandler(Handler handler) {
            super(handler.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case SHOW_FRAME:
                    setIfDrawFrame(true);
                    break;
                case DISMISS_FRAME:
                    setIfDrawFrame(false);
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

    /**
     * Callbacks for gesture progress, where action is one of the STATUS_ values. onCornerAction
     * must return an array of at least two values, read as x and y corrections that shrink the
     * rectangle when positive; onZoomAction has an empty default.
     */
    public interface OnVideoMotionAction {
        void onAction(VideoRectView videoRectView, int action, PointF pointF);

        void onActionStart(VideoRectView videoRectView, int action, PointF pointF);

        void onActionEnd(VideoRectView videoRectView, int action, PointF pointF);

        float[] onCornerAction(VideoRectView videoRectView, int action, float dx, float dy);

        default void onZoomAction(VideoRectView videoRectView, int action, float scale) {

        }
    }

    private final GestureHandler handler = new GestureHandler();
    /**
     * Bounds for the pinch scale; the clamp in onTouchEvent tests MIN_SCALE first, so a scale at
     * or below it wins when both bounds match.
     */
    public float MAX_SCALE = 2f;
    public float MIN_SCALE = 1f;
    /**
     * Pinch state: the spacing and scale captured at pointer down, and the latest clamped scale.
     */
    float oldDist = 0f;
    float mScale = 1f;
    float oldScale = 1f;
    private OnVideoMotionAction videoMotionAction;
}
