/*
 * Shows a movable, resizable frame over a video area and turns touches on it into callbacks. The
 * view places itself with layout() so that it covers a rectangle held in parent coordinates. When
 * shown, it draws four corner brackets and a drag icon. Touches become drag, corner-resize,
 * pinch-zoom, click or plain move callbacks. init() must run before any touch or draw: it stores
 * the parent bounds and derives the corner size, hit radius, minimum size and icon size. rectF and
 * center are the shared state: touch handling moves or resizes them, then adjustLayout() turns
 * them into local corner points and a layout call, and a Handler message hides the frame 2000 ms
 * after a lift.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;

import java.util.Observable;
import java.util.Observer;

/**
 * 播放视频矩形框
 *
 * <p>包括框缩放，<br>
 * 整个边框包括四个角<br>
 * 一个拖动视频区域的操作按钮</p>
 */
public class KSongVideoRectView extends View implements Observer {

    /**
     * 显示整个布局框消息
     */
    private static final int SHOW_FRAME = 1;
    /**
     * 隐藏整个布局框消息
     */
    private static final int DISMISS_FRAME = 2;
    /**
     * 自动隐藏显示布局框的时间限制
     */
    private static final long AUTO_FADE_FRAME_TIMEOUT = 2000L;
    /**
     * rect view default state
     */
    public static final int STATUS_INIT = 0;
    /**
     * rect view drag logo
     */
    public static final int STATUS_DRAG = 1;
    /**
     * rect view left top point
     */
    public static final int STATUS_ZOOM_LT = 2;
    /**
     * rect view left bottom point
     */
    public static final int STATUS_ZOOM_LB = 3;
    /**
     * rect view right top point
     */
    public static final int STATUS_ZOOM_RT = 4;
    /**
     * rect view right bottom point
     */
    public static final int STATUS_ZOOM_RB = 5;
    /**
     * rect view scroll status
     */
    public static final int STATUS_SCROLL = 6;
    /**
     * rect view zoom
     */
    public static final int STATUS_ZOOM = 7;

    /**
     * rect view 默认刚进来的状态
     */
    private int mState = 0;
    // 放到最大＋5
    public float MAX_SCALE = 5;
    // 放到最小为1
    public float MIN_SCALE = 1;

    /**
     * Corner points are in view-local coordinates, from (0,0) to (width,height), and are rewritten
     * on every adjustLayout() call; judgeState() compares raw event coordinates against them,
     * which are local too.
     */
    PointF leftTop = new PointF();
    PointF leftBottom = new PointF();
    PointF rightTop = new PointF();
    PointF rightBottom = new PointF();

    /**
     * center is in parent coordinates and, with rectF's size, decides where the view is laid out;
     * the two move points hold touch positions converted to parent coordinates, so deltas stay
     * correct while the view moves under the finger.
     */
    PointF center = new PointF();
    PointF mCurMovePointF = new PointF();
    PointF mPreMovePointF = new PointF();
    /**
     * The drag icon's local position, set by adjustLayout() to 90% of the width and 10% of the
     * height, near the top-right corner.
     */
    PointF dragPoint = new PointF();

    /**
     * rectF is the frame in parent coordinates; parentRect is the bound used to clamp drags and
     * the right and bottom edges during corner resizes.
     */
    RectF rectF = new RectF();
    RectF parentRect = new RectF();

    /**
     * These hold the view's current layout left and top, so adding them to event.getX()/getY()
     * gives parent coordinates; for example, view left 100 and touch x 20 gives 120.
     */
    private int mViewPaddingLeft;
    private int mViewPaddingTop;

    private Paint linePaint;
    private Paint dragPaint;
    private OnVideoMotionAction videoMotionAction;
    private int lineColor = Color.RED;

    /**
     * 设置整个布局控件的最小宽高
     */
    private float minWidth = 0;
    private boolean enable = true;

    /**
     * 绘制框四个角的轨迹
     */
    private Path linePath = new Path();

    /**
     * 四个角和点击范围偏移距离宽高
     */
    private float distanceOffset = 50f;
    /**
     * 边框线宽
     */
    private int lineWidth = 20;
    /**
     * 拖动图标宽高
     */
    private int dragPointWidth = lineWidth * 10;
    /**
     * 四个角的边长
     */
    private float cornerWidth = -1;

    /**
     * 拖动图标
     */
    public Bitmap dragBitma;

    /**
     * 是否显示布局框
     */
    private boolean showFrame = false;
    /**
     * Created with the no-argument Handler constructor, so it posts to the Looper of the thread
     * that builds the view; it carries the delayed hide message.
     */
    private final GestureHandler handler;

    /**
     * lastTime is taken at ACTION_DOWN and currentTime at ACTION_UP; a gap of 100 ms or less
     * counts as a click.
     */
    long lastTime = 0l;
    long currentTime = 0l;
    /**
     * oldDist and oldScale are the pinch baseline captured when a second finger lands; mScale is
     * the last zoom factor, kept within MIN_SCALE..MAX_SCALE.
     */
    float oldDist = 0;
    float oldScale = 0;
    float mScale = 1;

    public KSongVideoRectView(Context context) {
        this(context, null);
    }

    public KSongVideoRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The view registers itself with the ConfigSubject singleton here, and only destory() removes
     * it, so the singleton keeps a reference to the view until then.
     */
    public KSongVideoRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ConfigSubject.getInstance().addObserver(this);
        handler = new GestureHandler();

        initView();
    }

    /**
     * linePaint strokes the corner brackets in lineColor at lineWidth; dragPaint draws the icon
     * bitmap with filtering and anti-aliasing.
     */
    private void initView() {
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        dragPaint = new Paint();
        dragPaint.setColor(Color.GREEN);
        dragPaint.setStrokeWidth(lineWidth);
        dragPaint.setStyle(Paint.Style.STROKE);
        dragPaint.setFilterBitmap(true);
        dragPaint.setAntiAlias(true);
    }

    /**
     * 解码拖动图标，设置size
     */
    private void decodeDragBitmap() {
        // The resource is decoded at full size, then replaced by a square copy of dragPointWidth
        // pixels, which init() has already set from the frame width.
        dragBitma = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_rect_drag);
        dragBitma = Bitmap.createScaledBitmap(dragBitma, dragPointWidth, dragPointWidth, true);
    }

    /**
     * 设置视频布局动作监听事件
     *
     * @param videoMotionAction
     */
    public void setVideoMotionAction(OnVideoMotionAction videoMotionAction) {
        this.videoMotionAction = videoMotionAction;
    }

    /**
     * 计算2点之间的距离
     *
     * @param event
     * @return
     */
    private float spacing(MotionEvent event) {
        // With fewer than two pointers this returns 0; ACTION_POINTER_DOWN only starts zooming at
        // 30 px or more, so a zero or tiny baseline never becomes the divisor.
        float x = 0;
        float y = 0;
        if (event.getPointerCount() > 1) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Masking strips the pointer-index bits so that ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whichever finger triggered them.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The start point is stored in parent coordinates for move deltas, but the mode is
                // judged in local coordinates because the corner points are local.
                mPreMovePointF.set(ev.getX() + mViewPaddingLeft, ev.getY() + mViewPaddingTop);
                mState = judgeState(ev.getX(), ev.getY());
                lastTime = System.currentTimeMillis();

                if (videoMotionAction != null) {
                    videoMotionAction.onActionStart(this, mState, new PointF(ev.getX(), ev.getY()));
                }

                // Any touch shows the frame and cancels a pending hide; the hide is only scheduled
                // again on lift or cancel.
                if (!showFrame) {
                    showFrame(true);
                }

                handler.removeMessages(DISMISS_FRAME);
                break;
            // Lifting one finger of several resets the mode to STATUS_INIT, so later moves fall
            // into the final branch and report raw local positions through onAction.
            case MotionEvent.ACTION_POINTER_UP:
                mState = STATUS_INIT;
                break;
            case MotionEvent.ACTION_UP:
                handler.removeMessages(DISMISS_FRAME);
                // Restarting the timer means the frame fades 2000 ms after the last lift, not the
                // first.
                handler.sendEmptyMessageDelayed(DISMISS_FRAME, AUTO_FADE_FRAME_TIMEOUT);

                // 按下到抬起的间隔很短时视为点击
                currentTime = System.currentTimeMillis();
                // Example: down at t=1000 and up at t=1080 gives 80 ms, so onClick fires,
                // onActionEnd is skipped and the event is reported as unhandled.
                long space = currentTime - lastTime;
                if (space <= 100) {
                    if (videoMotionAction != null) {
                        videoMotionAction.onClick(this);
                    }
                    return false;
                }

                if (videoMotionAction != null) {
                    videoMotionAction.onActionEnd(this, mState, new PointF(ev.getX(), ev.getY()));
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends like a lift: the hide is scheduled and the listener
                // receives the end callback.
                handler.removeMessages(DISMISS_FRAME);
                handler.sendEmptyMessageDelayed(DISMISS_FRAME, AUTO_FADE_FRAME_TIMEOUT);
                if (videoMotionAction != null) {
                    videoMotionAction.onActionEnd(this, mState, new PointF(ev.getX(), ev.getY()));
                }
                break;
            // A second finger records the baseline spacing and scale; zoom mode starts only if the
            // fingers are at least 30 px apart, otherwise the current mode continues.
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(ev);
                oldScale = mScale;
                if (oldDist >= 30f) {
                    if (ev.getPointerCount() > 1) {
                        mState = STATUS_ZOOM;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 记录当前触摸位置
                mCurMovePointF.set(ev.getX() + mViewPaddingLeft, ev.getY() + mViewPaddingTop);

                // Drag moves the whole frame by the incremental delta, clamped so rectF stays
                // inside parentRect; for example, left 10, parent left 0 and dx -25 would give
                // -15, so realOffset is 15 and dx becomes -10.
                if (mState == STATUS_DRAG) {
                    float x = mCurMovePointF.x - mPreMovePointF.x;
                    float y = mCurMovePointF.y - mPreMovePointF.y;

                    float offset_x = x;
                    float offset_y = y;

                    float centerX = center.x + offset_x;
                    float centerY = center.y + offset_y;

                    // Left and top are clamped before right and bottom, so if the frame is larger
                    // than the parent, the right or bottom clamp decides the final offset.
                    if (rectF.left + offset_x < parentRect.left) {
                        float realOffset_x = parentRect.left - (rectF.left + offset_x);
                        offset_x += realOffset_x;
                        centerX += realOffset_x;
                    }
                    if (rectF.top + offset_y < parentRect.top) {
                        float realOffset_y = parentRect.top - (rectF.top + offset_y);
                        offset_y += realOffset_y;
                        centerY += realOffset_y;
                    }

                    if (rectF.right + offset_x > parentRect.right) {
                        float realOffset_x = (rectF.right + offset_x) - parentRect.right;
                        offset_x -= realOffset_x;
                        centerX -= realOffset_x;
                    }
                    if (rectF.bottom + offset_y > parentRect.bottom) {
                        float realOffset_y = (rectF.bottom + offset_y) - parentRect.bottom;
                        offset_y -= realOffset_y;
                        centerY -= realOffset_y;
                    }

                    // Only a move that actually shifts the centre is reported; the listener gets
                    // the clamped offset, then rectF and center shift by the same amount so the
                    // size never changes during a drag.
                    if (centerX != center.x || centerY != center.y) {
                        if (videoMotionAction != null) {
                            videoMotionAction.onAction(this, mState, new PointF(offset_x, offset_y));
                        }

                        rectF.left += offset_x;
                        rectF.right += offset_x;
                        rectF.top += offset_y;
                        rectF.bottom += offset_y;
                        center.x = centerX;
                        center.y = centerY;

                        adjustLayout();
                    }
                } else if (mState == STATUS_ZOOM) {
                    // Scale is relative to the gesture's baseline: oldScale 1, oldDist 100 and
                    // newDist 250 give 2.5, and 7.0 would be clamped to 5; only the listener uses
                    // it, and rectF is not resized.
                    float newDist = spacing(ev);
                    float scale = oldScale * (newDist / oldDist);

                    if (scale <= MIN_SCALE) {
                        scale = MIN_SCALE;
                    } else if (scale >= MAX_SCALE) {
                        scale = MAX_SCALE;
                    }
                    mScale = scale;
                    if (videoMotionAction != null) {
                        videoMotionAction.onVideoLayerZoom(this, scale);
                    }
                } else {
                    // Corner modes work on a copy of rectF, so the limits can be applied before
                    // anything is committed; x and y are adjusted alongside, so the listener
                    // receives the delta that was actually applied.
                    float x = mCurMovePointF.x - mPreMovePointF.x;
                    float y = mCurMovePointF.y - mPreMovePointF.y;

                    // The top-left drag moves only the left and top edges, so the centre shifts by
                    // half the delta; for example, width 200, minWidth 200 and dx +80 give width
                    // 120, so left is pushed back 80 and x becomes 0.
                    if (mState == STATUS_ZOOM_LT) {
                        RectF tempRectF = new RectF(rectF);
                        tempRectF.left += x;
                        tempRectF.top += y;

                        float centerX = center.x + x / 2;
                        float centerY = center.y + y / 2;

                        float nodeBoundLimit = 0f;
                        float[] nodeBound = {
                                nodeBoundLimit, nodeBoundLimit
                        };

                        if (tempRectF.width() < minWidth) {
                            float temp = minWidth - tempRectF.width();
                            tempRectF.left -= temp;
                            centerX -= temp / 2;
                            x -= temp;
                        }
                        // nodeBoundLimit and nodeBound[1] are both 0 here, so the offset is just
                        // -left and the left edge stops at 0; the centre moves by half of that
                        // correction.
                        if (tempRectF.left < nodeBoundLimit) {
                            float offset = -nodeBoundLimit - tempRectF.left + nodeBound[1];
                            tempRectF.left += offset;

                            centerX += offset / 2;
                            x += offset;
                        }

                        if (tempRectF.height() < minWidth) {
                            float temp = minWidth - tempRectF.height();
                            tempRectF.top -= temp;
                            centerY -= temp / 2;
                            y -= temp;
                        }

                        if (tempRectF.top < nodeBoundLimit) {
                            float offset = (-nodeBoundLimit - tempRectF.top);
                            tempRectF.top += offset;
                            centerY += offset / 2;
                            y += offset;
                        }

                        // Nothing is committed unless an edge moved; the listener's returned pair
                        // is added to left and top, so a positive value pulls the dragged edges
                        // inward, and the centre moves by half of it to stay consistent.
                        if (tempRectF.left != rectF.left || tempRectF.top != rectF.top) {
                            if (videoMotionAction != null) {
                                float[] off = videoMotionAction.onCornerAction(this, mState, x, y);
                                rectF.left = tempRectF.left + off[0];
                                rectF.top = tempRectF.top + off[1];
                                center.x = centerX + off[0] / 2;
                                center.y = centerY + off[1] / 2;

                                adjustLayout();
                            } else {
                                rectF.left = tempRectF.left;
                                rectF.top = tempRectF.top;
                                center.x = centerX;
                                center.y = centerY;
                                adjustLayout();
                            }
                        }
                    } else if (mState == STATUS_ZOOM_LB) {
                        RectF tempRectF = new RectF(rectF);
                        tempRectF.left += x;
                        tempRectF.bottom += y;

                        float centerX = center.x + x / 2;
                        float centerY = center.y + y / 2;

                        if (tempRectF.width() < minWidth) {
                            float temp = minWidth - tempRectF.width();
                            tempRectF.left -= temp;
                            centerX -= temp / 2;
                            x -= temp;
                        }
                        if (tempRectF.left < 0) {
                            float offset = -tempRectF.left;
                            tempRectF.left += offset;
                            centerX += offset / 2;
                            x += offset;
                        }

                        if (tempRectF.height() < minWidth) {
                            float temp = minWidth - tempRectF.height();
                            tempRectF.bottom += temp;
                            centerY += temp / 2;
                            y += temp;
                        }

                        if (tempRectF.bottom > parentRect.bottom) {
                            float offset = (tempRectF.bottom - parentRect.bottom);
                            tempRectF.bottom -= offset;
                            centerY -= offset / 2;
                            y -= offset;
                        }

                        if (tempRectF.left != rectF.left || tempRectF.bottom != rectF.bottom) {
                            if (videoMotionAction != null) {
                                float[] off = videoMotionAction.onCornerAction(this, mState, x, y);
                                rectF.left = tempRectF.left + off[0];
                                // On the bottom edge the correction is subtracted, mirroring the
                                // top-left case, so a positive off[1] still pulls the dragged edge
                                // inward.
                                rectF.bottom = tempRectF.bottom - off[1];
                                center.x = centerX + off[0] / 2;
                                center.y = centerY - off[1] / 2;

                                adjustLayout();
                            } else {
                                rectF.left = tempRectF.left;
                                rectF.bottom = tempRectF.bottom;
                                center.x = centerX;
                                center.y = centerY;
                                adjustLayout();
                            }
                        }
                    } else if (mState == STATUS_ZOOM_RB) {
                        RectF tempRectF = new RectF(rectF);
                        tempRectF.right += x;
                        tempRectF.bottom += y;

                        float centerX = center.x + x / 2;
                        float centerY = center.y + y / 2;

                        if (tempRectF.width() < minWidth) {
                            float temp = minWidth - tempRectF.width();
                            tempRectF.right += temp;
                            centerX += temp / 2;
                            x += temp;
                        }
                        if (tempRectF.right > parentRect.right) {
                            float offset = (tempRectF.right - parentRect.right);
                            tempRectF.right -= offset;
                            centerX -= offset / 2;
                            x -= offset;
                        }

                        if (tempRectF.height() < minWidth) {
                            float temp = minWidth - tempRectF.height();
                            tempRectF.bottom += temp;
                            centerY += temp / 2;
                            y += temp;
                        }

                        if (tempRectF.bottom > parentRect.bottom) {
                            float offset = (tempRectF.bottom - parentRect.bottom);
                            tempRectF.bottom -= offset;
                            centerY -= offset / 2;
                            y -= offset;
                        }

                        if (tempRectF.right != rectF.right || tempRectF.bottom != rectF.bottom) {
                            if (videoMotionAction != null) {
                                float[] off = videoMotionAction.onCornerAction(this, mState, x, y);
                                // The right edge subtracts off[0], so in every corner mode a
                                // positive correction moves the dragged edge toward the opposite
                                // corner.
                                rectF.right = tempRectF.right - off[0];
                                rectF.bottom = tempRectF.bottom - off[1];
                                center.x = centerX - off[0] / 2;
                                center.y = centerY - off[1] / 2;

                                adjustLayout();
                            } else {
                                rectF.right = tempRectF.right;
                                rectF.bottom = tempRectF.bottom;
                                center.x = centerX;
                                center.y = centerY;
                                adjustLayout();
                            }
                        }
                    } else if (mState == STATUS_ZOOM_RT) {
                        RectF tempRectF = new RectF(rectF);
                        tempRectF.right += x;
                        tempRectF.top += y;

                        float centerX = center.x + x / 2;
                        float centerY = center.y + y / 2;

                        if (tempRectF.width() < minWidth) {
                            float temp = minWidth - tempRectF.width();
                            tempRectF.right += temp;
                            centerX += temp / 2;
                            x += temp;
                        }
                        if (tempRectF.right > parentRect.right) {
                            float offset = (tempRectF.right - parentRect.right);
                            tempRectF.right -= offset;
                            centerX -= offset / 2;
                            x -= offset;
                        }

                        if (tempRectF.height() < minWidth) {
                            float temp = minWidth - tempRectF.height();
                            tempRectF.top -= temp;
                            centerY -= temp / 2;
                            y -= temp;
                        }

                        if (tempRectF.top < 0) {
                            float offset = -tempRectF.top;
                            tempRectF.top += offset;
                            centerY += offset / 2;
                            y += offset;
                        }

                        if (tempRectF.right != rectF.right || tempRectF.top != rectF.top) {
                            if (videoMotionAction != null) {
                                float[] off = videoMotionAction.onCornerAction(this, mState, x, y);
                                rectF.right = tempRectF.right - off[0];
                                rectF.top = tempRectF.top + off[1];
                                center.x = centerX - off[0] / 2;
                                center.y = centerY + off[1] / 2;

                                adjustLayout();
                            } else {
                                rectF.right = tempRectF.right;
                                rectF.top = tempRectF.top;
                                center.x = centerX;
                                center.y = centerY;
                                adjustLayout();
                            }
                        }
                    } else {
                        // STATUS_SCROLL and STATUS_INIT do not change the frame; they pass raw
                        // local event coordinates on, unlike drag, which passes offsets.
                        if (videoMotionAction != null) {
                            videoMotionAction.onAction(this, mState, new PointF(ev.getX(), ev.getY()));
                        }
                    }
                }

                // Updating the previous point after every move makes each delta incremental, from
                // one event to the next, not from the initial touch.
                mPreMovePointF.set(mCurMovePointF);
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture; only the click path
        // returns false.
        return true;
    }

    /**
     * 判断当前的四个角触摸到哪个方位
     *
     * @param x
     * @param y
     * @return
     */
    private int judgeState(float x, float y) {
        // The drag icon is tested first, within dragPointWidth, then the corners in the order LT,
        // LB, RT, RB within distanceOffset; a miss on all of them gives STATUS_SCROLL, so the drag
        // icon wins where the areas overlap.
        PointF touchPoint = new PointF(x, y);
        PointF lt = new PointF(leftTop.x, leftTop.y);
        PointF lb = new PointF(leftBottom.x, leftBottom.y);
        PointF rt = new PointF(rightTop.x, rightTop.y);
        PointF rb = new PointF(rightBottom.x, rightBottom.y);
        PointF dragP = new PointF(dragPoint.x, dragPoint.y);

        float ltD = distance4PointF(touchPoint, lt);
        float lbD = distance4PointF(touchPoint, lb);
        float rtD = distance4PointF(touchPoint, rt);
        float rbD = distance4PointF(touchPoint, rb);
        float dragD = distance4PointF(touchPoint, dragP);

        // Example after init with a 400x300 frame: the radii are 50 and 100 and the icon sits at
        // (360,30); a touch at (10,10) is about 350 from the icon and 14 from leftTop, so it
        // becomes STATUS_ZOOM_LT.
        int state = STATUS_SCROLL;
        if (dragD < dragPointWidth) {
            state = STATUS_DRAG;
        } else if (ltD < distanceOffset) {
            state = STATUS_ZOOM_LT;
        } else if (lbD < distanceOffset) {
            state = STATUS_ZOOM_LB;
        } else if (rtD < distanceOffset) {
            state = STATUS_ZOOM_RT;
        } else if (rbD < distanceOffset) {
            state = STATUS_ZOOM_RB;
        }
        return state;
    }

    /**
     * 计算2点之间的距离
     *
     * @param p1
     * @param p2
     * @return
     */
    private float distance4PointF(PointF p1, PointF p2) {
        // Plain Euclidean distance, used for the hit tests in judgeState().
        float disX = p2.x - p1.x;
        float disY = p2.y - p1.y;
        return (float) Math.sqrt(disX * disX + disY * disY);
    }

    private Bitmap bitmap = null;

    /**
     * 绘制遮罩层
     *
     * @param canvas
     * @param id     drawable id
     */
    private void decodeMask(Canvas canvas, int id, int w, int h) {
        if (!BitmapUtil.isBitmapEnable(bitmap)) {
            bitmap = BitmapFactory.decodeResource(getResources(), id);
        }

        if (!BitmapUtil.isBitmapEnable(bitmap)) {
            return;
        }

        final Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        maskCanvas.drawColor(Color.WHITE);

        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        maskCanvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.drawBitmap(mask, 0, 0, null);
    }

    protected void onDraw(Canvas canvas) {
        // Layout is recomputed before drawing so the corner points match rectF and center,
        // including when setRectF() or setCenter() swapped them.
        adjustLayout();
        super.onDraw(canvas);

        // Each corner is drawn as an L-shaped path: from one arm end, through the corner point, to
        // the other arm end, with both arms cornerWidth long and pointing into the frame.
        if (showFrame) {
            if (leftTop != null && leftBottom != null && rightBottom != null && rightTop != null) {
                linePath.reset();
                linePath.moveTo(leftTop.x, leftTop.y + cornerWidth);
                linePath.lineTo(leftTop.x, leftTop.y);
                linePath.lineTo(leftTop.x + cornerWidth, leftTop.y);
                canvas.drawPath(linePath, linePaint);

                linePath.moveTo(rightTop.x - cornerWidth, rightTop.y);
                linePath.lineTo(rightTop.x, rightTop.y);
                linePath.lineTo(rightTop.x, rightTop.y + cornerWidth);
                canvas.drawPath(linePath, linePaint);

                linePath.moveTo(rightBottom.x, rightBottom.y - cornerWidth);
                linePath.lineTo(rightBottom.x, rightBottom.y);
                linePath.lineTo(rightBottom.x - cornerWidth, rightBottom.y);
                canvas.drawPath(linePath, linePaint);

                linePath.moveTo(leftBottom.x + cornerWidth, leftBottom.y);
                linePath.lineTo(leftBottom.x, leftBottom.y);
                linePath.lineTo(leftBottom.x, leftBottom.y - cornerWidth);
                canvas.drawPath(linePath, linePaint);

            }

            if (dragPoint != null && dragBitma != null) {
                // The icon is centred on dragPoint; dragPointWidth / 2 is integer division, so an
                // odd width shifts it by half a pixel.
                canvas.drawBitmap(dragBitma, dragPoint.x - dragPointWidth / 2, dragPoint.y - dragPointWidth / 2, dragPaint);
            }
        }

    }

    /**
     * 调整整个布局框的的位置
     */
    private void adjustLayout() {
        // Corner points are rebuilt from rectF's size alone, and the position comes from center,
        // not from rectF.left/top; for example, 400x300 centred at (500,400) gives
        // layout(300,250,700,550).
        float width = rectF.width();
        float height = rectF.height();

        leftTop.set(0, 0);
        rightTop.set(width, 0);
        rightBottom.set(width, height);
        leftBottom.set(0, height);
        dragPoint.set(width * 0.9f, height * 0.1f);

        // The int casts truncate, so a fractional centre can leave the view up to a pixel off
        // rectF.
        int left = (int) (center.x - width / 2);
        int top = (int) (center.y - height / 2);

        // These offsets are what onTouchEvent adds to event coordinates, so they must be updated
        // here whenever the view moves.
        mViewPaddingLeft = left;
        mViewPaddingTop = top;

        int right = (int) (left + width);
        int bottom = (int) (top + height);
        layout(left, top, right, bottom);
    }

    /**
     * 初始化布局框位置和宽高
     *
     * @param r    布局框宽高设置
     * @param rect 父布局的宽高
     */
    public void init(RectF r, RectF rect) {
        // The parent bounds are copied, then r is clamped in place, so the caller's rectangle is
        // changed, and the centre is taken from the clamped r.
        parentRect.set(rect.left, rect.top, rect.right, rect.bottom);
        checkRect(r);
        center.set(r.width() / 2 + r.left, r.height() / 2 + r.top);
        // The derived sizes are set only on the first call, from that frame's width; for example,
        // width 400 gives cornerWidth 100, icon 50, hit radius 100 and minWidth 200, and later
        // calls keep them.
        if (cornerWidth == -1) {
            cornerWidth = r.width() / 4;
            dragPointWidth = (int) (cornerWidth / 2);
            distanceOffset = cornerWidth;
            minWidth = cornerWidth * 2;

            decodeDragBitmap();
        }

        rectF.set(r.left, r.top, r.right, r.bottom);
        adjustLayout();
    }

    /**
     * 检测布局框的左和右结尾位置宽高
     *
     * @param rect
     */
    private void checkRect(RectF rect) {
        // Clamping is against 0 and the parent's width and height, so r is treated as relative to
        // the parent's origin.
        if (rect == null || parentRect == null) {
            return;
        }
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

    /**
     * 获取中心点位置
     *
     * @return
     */
    public PointF getCenter() {
        // Returns the live object; changing it moves the frame at the next adjustLayout() call.
        return center;
    }

    /**
     * 设置中心点位置
     *
     * @param center
     */
    public void setCenter(PointF center) {
        // Stores the given object itself, so later changes to it by the caller move the frame at
        // the next layout.
        this.center = center;
        adjustLayout();
    }

    /**
     * 返回布局框
     *
     * @return
     */
    public RectF getRectF() {
        return rectF;
    }

    /**
     * 设置布局框宽高
     *
     * @param rectF
     */
    public void setRectF(RectF rectF) {
        // Stores the caller's rectangle itself, not a copy; touch handling then changes that same
        // object.
        this.rectF = rectF;
        adjustLayout();
    }

    /**
     * Recycles the icon, removes the ConfigSubject registration made in the constructor, and drops
     * every pending handler message, so no delayed hide runs afterwards.
     */
    public void destory() {
        BitmapUtil.recycleBitmap(dragBitma);
        ConfigSubject.getInstance().deleteObserver(this);
        if (handler != null) {
            handler.removeMessages(SHOW_FRAME);
            handler.removeMessages(DISMISS_FRAME);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Callbacks from onTouchEvent: onAction reports drag offsets or raw positions, onCornerAction
     * receives the clamped corner delta and returns a two-value correction, onVideoLayerZoom
     * reports the clamped scale, and the others mark gesture start, end and click.
     */
    public interface OnVideoMotionAction {

        public void onAction(KSongVideoRectView rectView, int state, PointF point);

        public float[] onCornerAction(KSongVideoRectView rectView, int state, float x, float y);

        public void onVideoLayerZoom(KSongVideoRectView rectView, float scale);

        public void onActionStart(KSongVideoRectView rectView, int state, PointF point);

        public void onActionEnd(KSongVideoRectView rectView, int state, PointF point);

        void onClick(KSongVideoRectView rectView);
    }

    /**
     * Turns SHOW_FRAME and DISMISS_FRAME messages into showFrame() calls; any other message code
     * throws.
     */
    private class GestureHandler extends Handler {
        GestureHandler() {
            super();
        }

        GestureHandler(Handler handler) {
            super(handler.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_FRAME:
                    showFrame(true);
                    break;
                case DISMISS_FRAME:
                    showFrame(false);
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

    /**
     * Any notification from ConfigSubject hides the frame at once and schedules nothing; the next
     * touch shows it again.
     */
    @Override
    public void update(Observable o, Object arg) {
        showFrame(false);
    }

    /**
     * Only sets the drawing flag and requests a redraw; touch handling works the same whether the
     * frame is shown or hidden.
     */
    public void showFrame(boolean isShow) {
        this.showFrame = isShow;
        invalidate();
    }
}
