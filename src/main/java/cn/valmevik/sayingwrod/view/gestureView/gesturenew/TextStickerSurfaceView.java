/*
 * Draws one text sticker on a transparent surface stacked above the window, with a dashed frame
 * and four corner icons, and lets a touch drag it, pinch-zoom it, or rotate and scale it by a
 * corner handle. Every redraw goes through update(), which clears the surface and calls
 * drawContent; drawContent asks the behavior for the text bounds and positions the frame and icon
 * rects. Touch handling hit-tests against those same rects and writes center, mScale and
 * mRotateAngle for the next redraw. Dragging snaps the center to the view's middle axes, rotation
 * snaps near 0 and 90 degrees, and a Handler hides the frame two seconds after a gesture ends.
 * Nothing is drawn until both a behavior and a listener are set.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import java.util.List;

public class TextStickerSurfaceView<T extends TextTouchBehaviorNew> extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Half of the 60 px size given to every icon rect; drawContent works out the same 30 px from
     * the rect widths instead of reading this constant.
     */
    public static final int STICKER_BTN_HALF_SIZE = 30;

    private static final int SHOW_FRAME = 1;
    protected static final int DISMISS_FRAME = 2;

    /**
     * Touch modes kept in mCurrentMode. The four corner values double as the allowed
     * rotateLocation values, so a corner hit is compared straight against rotateLocation.
     */
    public static final int IDLE_MODE = 2;
    public static final int MOVE_MODE = 3;
    public static final int LEFT_TOP_MODE = 6;
    public static final int LEFT_BOTTOM_MODE = 7;
    public static final int RIGHT_TOP_MODE = 8;
    public static final int RIGHT_BOTTOM_MODE = 9;
    public static final int MODE_ZOOM = 10;

    /**
     * Delay in milliseconds between a gesture ending and the DISMISS_FRAME message hiding the
     * frame.
     */
    protected static final long AUTO_FADE_FRAME_TIMEOUT = 2000;
    /**
     * Running total of the raw drag deltas, truncated to int on each add. It ignores axis snapping
     * and is not read when drawing; resetView sets it to the view's middle.
     */
    public int layoutX = 0;
    public int layoutY = 0;
    /**
     * Point the text is drawn and rotated around. The touch code, the setters and the listener
     * callbacks all share this one instance.
     */
    private PointF center = new PointF(0, 0);
    public float mRotateAngle = 0;
    public float mScale = 1;

    /**
     * True for a null list as well as for an empty one.
     */
    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    private Drawable leftTopBitmap;
    private Drawable leftBottomBitmap;
    private Drawable rightTopBitmap;
    private Drawable rightBottomBitmap;
    private Paint debugPaint = new Paint();
    private TextPaint textPaint = new TextPaint();
    private TextPaint shadowPaint = new TextPaint();
    private Paint mHelpPaint = new Paint();
    private RectF mHelpBoxRect = new RectF();
    private Rect leftTopRect = new Rect();
    private Rect leftBottomRect = new Rect();
    private Rect rightBottomRect = new Rect();
    private Rect rightTopRect = new Rect();

    private RectF leftTopDstRect = new RectF();
    private RectF rightBottomDstRect = new RectF();
    private RectF rightTopDstRect = new RectF();
    private RectF leftBottomDstRect = new RectF();

    /**
     * Corner whose icon acts as the rotate and scale handle; set from the styleable attributes or
     * from setRotateLocation.
     */
    private int rotateLocation = RIGHT_BOTTOM_MODE;
    private int mCurrentMode = IDLE_MODE;
    private boolean enableAutoAdjustDegree = true;
    private boolean enableAutoAdjustCenter = true;

    /**
     * When on, adjustCenter moves a center coordinate that leaves the parent's bounds back to the
     * parent's middle.
     */
    private boolean enableLimitCenter = true;
    private float lastX = 0;
    private float lastY = 0;
    private int guideLineColor = Color.WHITE;
    private float guideLineWidth = 5;

    private boolean guideLineShow = true;
    /**
     * Set on a hit in ACTION_DOWN and cleared when the gesture ends, so guide lines show only
     * while the sticker is being touched.
     */
    private boolean guideLineShowOntouch = false;

    private boolean frameShow = false;

    /**
     * Makes the vibration fire once each time the center enters a guide zone; it is reset only
     * after the center leaves both zones.
     */
    boolean hasVibrated = false;

    /**
     * 设置引导线的颜色
     * <p>
     * isGuideLineShow 为true时立刻生效
     *
     * @param guideLineColor 引导线的颜色
     */
    public void setGuideLineColor(int guideLineColor) {
        // Redraws only when the colour actually changes and guide lines are enabled; otherwise the
        // new colour is used on the next redraw.
        if (this.guideLineColor != guideLineColor) {
            this.guideLineColor = guideLineColor;
            if (isGuideLineShow()) {
                update();
            }
        }
    }

    /**
     * 获取引导线的宽度
     *
     * @return
     */
    public float getGuideLineWidth() {
        return guideLineWidth;
    }

    /**
     * 获取引导线的颜色
     *
     * @return
     */
    public int getGuideLineColor() {
        return guideLineColor;
    }

    /**
     * 设置引导线的宽度
     * <p>
     * isGuideLineShow 为true时立刻生效
     *
     * @param guideLineWidth 引导线的宽度 默认5
     */
    public void setGuideLineWidth(float guideLineWidth) {
        if (this.guideLineWidth != guideLineWidth) {
            this.guideLineWidth = guideLineWidth;
            if (isGuideLineShow()) {
                update();
            }
        }
    }

    /**
     * 是否限制中心点在父控件以内，默认开启
     *
     * @param enableLimitCenter
     */
    public void setEnableLimitCenter(boolean enableLimitCenter) {
        // Redraws at once, but the limit itself is applied only in adjustCenter, so it takes
        // effect on the next drag.
        this.enableLimitCenter = enableLimitCenter;
        update();
    }

    /**
     * 获取是否限制中心点在父控件以内
     *
     * @return true 限制中心点，false 不限制中心点
     */
    public boolean isEnableLimitCenter() {
        return enableLimitCenter;
    }

    /**
     * 引导线是否显示
     *
     * @return 默认为true
     */
    public boolean isGuideLineShow() {
        return guideLineShow;
    }

    /**
     * 是否显示引导线，默认显示
     *
     * @param guideLineShow true 显示引导线，false 不显示引导线
     */
    public void setGuideLineShow(boolean guideLineShow) {
        if (guideLineShow != this.guideLineShow) {
            this.guideLineShow = guideLineShow;
            update();
        }
    }

    /**
     * 设置旋转图标的位置只能设置为以下值：
     * <p>
     * {@link #LEFT_TOP_MODE}左上角
     * <p>
     * {@link #LEFT_BOTTOM_MODE}左下角
     * <p>
     * {@link #RIGHT_TOP_MODE}右上角
     * <p>
     * {@link #RIGHT_BOTTOM_MODE}右下角
     *
     * @param mode 位置
     */
    public void setRotateLocation(int mode) {
        // Values other than the four corner modes never match a corner hit from adjustMode, so the
        // rotate branch of onTouchEvent is never reached. Nothing is redrawn here.
        this.rotateLocation = mode;
    }

    /**
     * 设置右下角的图片
     *
     * @param rightBottomBitmap
     */
    public void setRightBottomBitmap(Drawable rightBottomBitmap) {
        // A null drawable is ignored and the previous icon stays. The hit rect is reset to 60 by
        // 60 px and gets its position on the next framed redraw.
        if (rightBottomBitmap == null) return;
        this.rightBottomBitmap = rightBottomBitmap;
        this.rightBottomRect.set(0, 0, rightBottomBitmap.getIntrinsicWidth(), rightBottomBitmap.getIntrinsicHeight());
        this.rightBottomDstRect = new RectF(0, 0, 60, 60);
    }

    /**
     * 设置左上角的图片
     *
     * @param leftTopBitmap
     */
    public void setLeftTopBitmap(Drawable leftTopBitmap) {
        if (leftTopBitmap == null) return;
        this.leftTopBitmap = leftTopBitmap;
        this.leftTopDstRect.set(0, 0, leftTopBitmap.getIntrinsicWidth(), leftTopBitmap.getIntrinsicHeight());
        this.leftTopDstRect = new RectF(0, 0, 60, 60);
    }

    /**
     * 设置左下角的图片
     *
     * @param leftBottomBitmap
     */
    public void setLeftBottomBitmap(Drawable leftBottomBitmap) {
        if (leftBottomBitmap == null) return;
        this.leftBottomBitmap = leftBottomBitmap;
        this.leftBottomDstRect.set(0, 0, leftBottomBitmap.getIntrinsicWidth(), leftBottomBitmap.getIntrinsicHeight());
        this.leftBottomDstRect = new RectF(0, 0, 60, 60);
    }

    /**
     * 设置右上角的图片
     *
     * @param rightTopBitmap
     */
    public void setRightTopBitmap(Drawable rightTopBitmap) {
        if (rightTopBitmap == null) return;
        this.rightTopBitmap = rightTopBitmap;
        this.rightTopDstRect.set(0, 0, rightTopBitmap.getIntrinsicWidth(), rightTopBitmap.getIntrinsicHeight());

        this.rightTopDstRect = new RectF(0, 0, 60, 60);
    }

    /**
     * Changing this does not redraw; the frame appears or disappears on the next update().
     */
    public boolean isFrameShow() {
        return frameShow;
    }

    public void setFrameShow(boolean frameShow) {
        this.frameShow = frameShow;
    }

    public TextStickerSurfaceView(Context context) {
        this(context, null);
    }

    public TextStickerSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private SurfaceHolder mHolder;

    /**
     * The surface uses a translucent pixel format and sits on top of the window in Z order, so
     * cleared pixels show whatever is underneath.
     */
    public TextStickerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // mHolder has no initializer, so this branch runs on every construction.
        if (mHolder == null) {
            mHolder = getHolder();
            mHolder.setFormat(PixelFormat.TRANSLUCENT);
            setZOrderOnTop(true);
            mHolder.addCallback(this);
        }
        initView(context, attrs);

    }

    private void initView(Context context, AttributeSet attrs) {
        // Attributes are read by index into the TextStickerView styleable, with defaults:
        // right-bottom rotate handle, white 5 px guide lines, and all three auto features on.
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextStickerView);
        leftTopBitmap = mTypedArray.getDrawable(7);
        leftBottomBitmap = mTypedArray.getDrawable(6);
        rightTopBitmap = mTypedArray.getDrawable(10);
        rightBottomBitmap = mTypedArray.getDrawable(9);
        rotateLocation = mTypedArray.getInteger(2, RIGHT_BOTTOM_MODE);
        guideLineColor = mTypedArray.getColor(3, Color.WHITE);
        guideLineWidth = mTypedArray.getDimension(5, 5);
        enableAutoAdjustDegree = mTypedArray.getBoolean(1, true);
        enableAutoAdjustCenter = mTypedArray.getBoolean(0, true);
        enableLimitCenter = mTypedArray.getBoolean(8, true);
        mTypedArray.recycle();

        debugPaint.setColor(Color.parseColor("#000000"));
        debugPaint.setStrokeWidth(20);
        debugPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint.setTextSize(40);
        textPaint.setColor(Color.RED);

        shadowPaint.setTextSize(40);
        shadowPaint.setColor(Color.BLUE);

        // Every present icon gets a 60 by 60 px hit and draw rect. Its position is only filled in
        // by drawContent.
        if (leftTopBitmap != null) {
            leftTopRect.set(0, 0, leftTopBitmap.getIntrinsicWidth(), leftTopBitmap.getIntrinsicHeight());
            leftTopDstRect = new RectF(0, 0, 60, 60);
        }
        if (rightBottomBitmap != null) {
            rightBottomRect.set(0, 0, rightBottomBitmap.getIntrinsicWidth(), rightBottomBitmap.getIntrinsicHeight());
            rightBottomDstRect = new RectF(0, 0, 60, 60);
        }
        if (leftBottomBitmap != null) {
            leftBottomRect.set(0, 0, leftBottomBitmap.getIntrinsicWidth(), leftBottomBitmap.getIntrinsicHeight());
            leftBottomDstRect = new RectF(0, 0, 60, 60);
        }
        if (rightTopBitmap != null) {
            rightTopRect.set(0, 0, rightTopBitmap.getIntrinsicWidth(), rightTopBitmap.getIntrinsicHeight());
            rightTopDstRect = new RectF(0, 0, 60, 60);
        }
        // Frame outline: dashes 10 px long with 10 px gaps, 1 dp stroke, in the accent colour.
        mHelpPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        mHelpPaint.setColor(getResources().getColor(R.color.colorAccent));
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setStrokeWidth(ScreenUtils.dp2px(1));
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Clears every pending frame message and callback, so a scheduled fade cannot call update()
     * after the caller has finished with the view.
     */
    public void destory() {
        if (handler != null) {
            handler.removeMessages(SHOW_FRAME);
            handler.removeMessages(DISMISS_FRAME);
            handler.removeCallbacksAndMessages(null);
        }
    }

    // 展示引导线，靠近中线时只振动一次
    private void drawGuideLine(Canvas canvas) {
        // Both checks must pass: guide lines enabled overall and a gesture in progress.
        if (!isGuideLineShow()) return;
        if (center == null || canvas == null || !guideLineShowOntouch) return;

        this.debugPaint.setStrokeWidth(guideLineWidth);
        this.debugPaint.setColor(guideLineColor);
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        // Each guide segment runs in from the edge for 20% of the smaller canvas side; on a 1080
        // by 1920 canvas that is 216 px.
        float half = Math.min(width, height) * 0.2f;
        boolean guideShow = false;
        // 横向中线
        if (center.x < width / 2 + 25 && center.x > width / 2 - 25) {
            canvas.drawLine(width / 2, 0, width / 2, half, this.debugPaint);
            canvas.drawLine(width / 2, height, width / 2, height - half, this.debugPaint);
            guideShow = true;
        }
        // 竖向中线
        if (center.y < height / 2 + 25 && center.y > height / 2 - 25) {
            canvas.drawLine(0, height / 2, half, height / 2, this.debugPaint);
            canvas.drawLine(width, height / 2, width - half, height / 2, this.debugPaint);
            guideShow = true;
        }

        // The guide zone is 25 px on each side of an axis, while adjustCenter snaps within 30 px.
        // A snapped center is therefore always in the zone, and it vibrates once on arrival.
        if (guideShow) {
            if (!hasVibrated) {
                vibrate();
                hasVibrated = true;
            }
        } else {
            hasVibrated = false;
        }

    }

    private Vibrator vibrator;

    /**
     * A 50 ms pulse; on API 26 and later it also asks for amplitude 50 on the 1 to 255 scale.
     */
    private synchronized void vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
        } else {
            vibrator.vibrate(50);
        }
    }

    /**
     * Both branches give the same layout: centred lines, line spacing multiplier 1 and extra 0,
     * with font padding included. The Builder path is used from API 23.
     */
    protected StaticLayout getStaticLayout(String content, TextPaint textPaint, int drawWidth) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(content, 0, content.length(), textPaint, drawWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true);
            return builder.build();
        } else {
            return new StaticLayout(content, textPaint, drawWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        }
    }

    /**
     * Callback supplied by the host. getTextCurrent and getTextDuration are passed to
     * behavior.onProgress on every redraw; the start and end callbacks report the mode, scale,
     * angle and shared center of each gesture.
     */
    public interface TextSubListener<T extends TextTouchBehaviorNew> {

        void onActionStart(TextStickerSurfaceView<T> view, T behavior, int mode, float scale, float rotate, PointF center);

        void onActionEnd(TextStickerSurfaceView<T> view, T behavior, int mode, float scale, float rotate, PointF center);

        boolean isRunning();

        long getTextCurrent();

        long getTextDuration();
    }

    /**
     * Draw order: the text via the behavior, then guide lines, then, only while the frame is
     * shown, the rotated outline and the corner icons placed around it.
     */
    private void drawContent(Canvas canvas) {

        if (behavior == null || listener == null) return;
        // The behavior draws the text and returns its bounds. Null or empty bounds stop the frame
        // and the guide lines from drawing as well.
        RectF rect = behavior.onProgress(canvas, center, mScale, 1, mRotateAngle, listener.getTextCurrent(), listener.getTextDuration(), false);
        if (rect == null || rect.isEmpty()) return;

        drawGuideLine(canvas);

        mHelpBoxRect.set(rect);
        // Re-centres the box on center unless the behavior anchors the text differently.
        if (!behavior.needCenterTop()) {
            mHelpBoxRect.offset(center.x - rect.centerX(), center.y - rect.centerY());
        }
        if (frameShow) {
            // update Icon border
            int offset = 0;
            // Half the width of the first icon present. Every icon rect is 60 px wide, so the
            // offset is 30 and each icon is centred on its corner of the box.
            if (leftTopBitmap != null) {
                offset = (int) (leftTopDstRect.width()) >> 1;
            } else if (rightTopBitmap != null) {
                offset = (int) (rightTopDstRect.width()) >> 1;
            } else if (leftBottomBitmap != null) {
                offset = (int) (leftBottomDstRect.width()) >> 1;
            } else if (rightBottomBitmap != null) {
                offset = (int) (rightBottomDstRect.width()) >> 1;
            }
            // The icon rects are moved only here, while the frame is shown. When the frame is
            // hidden, adjustMode still hit-tests against their last drawn positions.
            leftTopDstRect.offsetTo(mHelpBoxRect.left - offset, mHelpBoxRect.top - offset);
            rightBottomDstRect.offsetTo(mHelpBoxRect.right - offset, mHelpBoxRect.bottom - offset);
            leftBottomDstRect.offsetTo(mHelpBoxRect.left - offset, mHelpBoxRect.bottom - offset);
            rightTopDstRect.offsetTo(mHelpBoxRect.right - offset, mHelpBoxRect.top - offset);

            // The icon rects are passed to RectUtil.rotateRect with the center and angle, so they
            // follow the rotated outline. updateRotateAndScale later reads the handle's position
            // from these rects.
            RectUtil.rotateRect(leftTopDstRect, center.x, center.y, mRotateAngle);
            RectUtil.rotateRect(rightBottomDstRect, center.x, center.y, mRotateAngle);
            RectUtil.rotateRect(leftBottomDstRect, center.x, center.y, mRotateAngle);
            RectUtil.rotateRect(rightTopDstRect, center.x, center.y, mRotateAngle);

            // Draw outline
            canvas.save();
            // The outline is rotated through the canvas rather than by changing mHelpBoxRect,
            // which stays axis-aligned for the hit tests and the scale maths.
            canvas.rotate(mRotateAngle, center.x, center.y);
            canvas.drawRoundRect(mHelpBoxRect, 10, 10, mHelpPaint);
            canvas.restore();

            if (this.leftTopBitmap != null) {
                this.leftTopBitmap.setBounds((int) leftTopDstRect.left, (int) leftTopDstRect.top, (int) leftTopDstRect.right, (int) leftTopDstRect.bottom);
                this.leftTopBitmap.draw(canvas);
            }
            if (this.rightBottomBitmap != null) {
                this.rightBottomBitmap.setBounds((int) rightBottomDstRect.left, (int) rightBottomDstRect.top, (int) rightBottomDstRect.right, (int) rightBottomDstRect.bottom);
                this.rightBottomBitmap.draw(canvas);
            }
            if (this.leftBottomBitmap != null) {
                this.leftBottomBitmap.setBounds((int) leftBottomDstRect.left, (int) leftBottomDstRect.top, (int) leftBottomDstRect.right, (int) leftBottomDstRect.bottom);
                this.leftBottomBitmap.draw(canvas);
            }
            if (this.rightTopBitmap != null) {
                this.rightTopBitmap.setBounds((int) rightTopDstRect.left, (int) rightTopDstRect.top, (int) rightTopDstRect.right, (int) rightTopDstRect.bottom);
                this.rightTopBitmap.draw(canvas);
            }
        }

    }

    /**
     * lockCanvas gives null when no surface exists, and then the frame is skipped. Each call
     * redraws the whole surface from scratch.
     */
    public void update() {
        Canvas canvas = mHolder.lockCanvas();
        if (canvas != null) {
            // The CLEAR mode wipes the previous frame to full transparency; a plain transparent
            // fill would leave the old pixels in place.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // 核心绘制
            drawContent(canvas);
            mHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Both must be set before anything is drawn, since drawContent returns early when either is
     * null.
     */
    TextSubListener<T> listener;
    T behavior;

    public T getBehavior() {
        return behavior;
    }

    public void setListener(TextSubListener<T> listener) {
        this.listener = listener;
    }

    public void setBehavior(T behavior) {
        this.behavior = behavior;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Hit-test order: the four corner icons first, then the box itself. A touch on an icon that
     * overlaps the box picks the corner mode.
     */
    private int adjustMode(float x, float y) {
        int desMode = IDLE_MODE;

        if (leftTopDstRect != null && leftTopDstRect.contains(x, y)) {
            desMode = LEFT_TOP_MODE;
        } else if (leftBottomDstRect != null && leftBottomDstRect.contains(x, y)) {
            desMode = LEFT_BOTTOM_MODE;
        } else if (rightTopDstRect != null && rightTopDstRect.contains(x, y)) {
            desMode = RIGHT_TOP_MODE;
        } else if (rightBottomDstRect != null && rightBottomDstRect.contains(x, y)) {
            desMode = RIGHT_BOTTOM_MODE;
        } else if (isIn(mHelpBoxRect, x, y, mRotateAngle)) {
            desMode = MOVE_MODE;
        } else {
            desMode = IDLE_MODE;
        }
        return desMode;
    }

    //计算两指尖之间的距离
    private float spacing(MotionEvent event) {
        // Uses only pointers 0 and 1 and returns 0 when one pointer is down; for example, pointers
        // at (0,0) and (30,40) are 50 px apart.
        float x = 0;
        float y = 0;
        if (event.getPointerCount() > 1) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Pinch state saved at ACTION_POINTER_DOWN. Both zoom paths clamp the scale to the range 0.25
     * to 4.
     */
    float oldDist = 0; //两指尖之间距离
    float oldScale = 0;   //旧的缩放倍率
    float MAX_SCALE = 4;  //最大放大倍率(相对于原图
    float MIN_SCALE = 0.25f;  //最大缩小倍率(相对于原图

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passing false lets the parent keep intercepting the gesture.
        getParent().requestDisallowInterceptTouchEvent(false); // 允许父容器拦截TouchEvent
        super.onTouchEvent(event);
        int action = event.getAction();
        action = action & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mCurrentMode = adjustMode(x, y);
                // Returning false on DOWN means this gesture's later events are not sent to this
                // view, so touches outside the sticker pass through.
                if (mCurrentMode == IDLE_MODE) return false;
                lastX = x;
                lastY = y;
                guideLineShowOntouch = true;
                if (listener != null) {
                    listener.onActionStart(this, behavior, mCurrentMode, mScale, mRotateAngle, center);
                }
                if (!frameShow) {
                    frameShow = true;
                    update();
                }
                // Cancels any pending fade so the frame stays visible for the whole gesture.
                handler.removeMessages(DISMISS_FRAME);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                oldScale = mScale;
                // Fingers under 30 px apart re-run the hit test with pointer 0 instead of zooming.
                // This also keeps oldDist at least 30 in zoom mode, so the division in ACTION_MOVE
                // never divides by zero.
                if (oldDist < 30f || event.getPointerCount() <= 1) {
                    mCurrentMode = adjustMode(event.getX(), event.getY());
                } else {
                    mCurrentMode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves for a gesture that ended through ACTION_POINTER_UP land here too, so the
                // finger left on screen after a pinch does nothing until a new touch starts.
                if (mCurrentMode == IDLE_MODE) return false;
                if (mCurrentMode == MOVE_MODE) {
                    // 移动
                    mCurrentMode = MOVE_MODE;
                    float dx = x - lastX;
                    float dy = y - lastY;
                    // Compound assignment truncates the float delta to int each time.
                    layoutX += dx;
                    layoutY += dy;
                    adjustCenter(dx, dy);
                    update();
                    lastX = x;
                    lastY = y;
                } else if (mCurrentMode == MODE_ZOOM) {
                    float newDist = spacing(event);
                    // The scale follows the change in finger spacing from the pinch start; for
                    // example, 200 px to 300 px at scale 1 gives 1.5.
                    float sc = newDist / oldDist * oldScale;
                    if (sc <= MIN_SCALE) {
                        sc = MIN_SCALE;
                    } else if (sc >= MAX_SCALE) {
                        sc = MAX_SCALE;
                    }
                    mScale = sc;
                    update();
                } else if (mCurrentMode == rotateLocation) {
                    // 旋转与缩放
                    mCurrentMode = rotateLocation;
                    // Only the corner chosen as rotateLocation reacts to dragging; a drag starting
                    // on any other corner icon changes nothing.
                    updateRotateAndScale(x - lastX, y - lastY);
                    update();
                    lastX = x;
                    lastY = y;
                }


                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger lifting also ends the gesture, and the mode goes back to idle.
            case MotionEvent.ACTION_POINTER_UP:
                if (mCurrentMode == IDLE_MODE) return false;
                // With persistent framing on, no fade is scheduled and the frame stays until
                // something hides it.
                if (!isPersistentShowFrame) {
                    handler.removeMessages(DISMISS_FRAME);
                    handler.sendEmptyMessageDelayed(DISMISS_FRAME, AUTO_FADE_FRAME_TIMEOUT);
                }
                guideLineShowOntouch = false;
                update();
                if (listener != null) {
                    listener.onActionEnd(this, behavior, mCurrentMode, mScale, mRotateAngle, center);
                }
                mCurrentMode = IDLE_MODE;
                break;

        }
        return true;
    }

    boolean isPersistentShowFrame = false;

    /**
     * Created in the field initializer with the no-argument constructor, so messages are handled
     * on the looper of the thread that builds the view.
     */
    protected final GestureHandler handler = new GestureHandler();

    protected class GestureHandler extends Handler {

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
                    if (!frameShow) {
                        frameShow = true;
                        update();
                    }
                    break;
                // Hides the frame and redraws only if it is currently shown; SHOW_FRAME does the
                // opposite.
                case DISMISS_FRAME:
                    if (frameShow) {
                        frameShow = false;
                        update();
                    }
                    break;
            }
        }
    }

    /**
     * 设置持久显示FrameShow为true
     * ontouch无效
     *
     * @param persistentShowFrame
     */
    public void setPersistentShowFrame(boolean persistentShowFrame) {
        // Only stops the fade after a gesture; it does not show the frame itself.
        isPersistentShowFrame = persistentShowFrame;
    }

    /**
     * Works on a copy so the caller's rect is not changed. Matrix.mapRect gives the bounding box
     * of the rotated rect; a 100 px square at 45 degrees becomes about 141 px wide.
     */
    public boolean isIn(RectF rectF, float x, float y, float rotate) {
        RectF rect = new RectF(rectF);
        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate, rect.centerX(), rect.centerY());
            matrix.mapRect(rect);
        }
        if (rect.contains(x, y)) return true;
        return false;
    }

    /**
     * Hides the frame at once but leaves any pending DISMISS_FRAME message queued.
     */
    public void disappearIconBorder() {
        frameShow = false;
        update();
    }

    /**
     * The surface lifecycle is not tracked here; update() depends on lockCanvas returning null
     * when there is no surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    /**
     * 更新旋转和缩放
     */
    public void updateRotateAndScale(final float dx, final float dy) {
        // Compares the vector from the box centre to the handle centre before and after adding the
        // finger delta: the ratio of their lengths sets the scale, and the angle between them sets
        // the rotation.
        float centerX = mHelpBoxRect.centerX();
        float centerY = mHelpBoxRect.centerY();

        // Any rotateLocation that is not left-top, left-bottom or right-top falls back to the
        // right-bottom rect.
        RectF handle = rotateLocation == LEFT_TOP_MODE ? leftTopDstRect
                : rotateLocation == LEFT_BOTTOM_MODE ? leftBottomDstRect
                : rotateLocation == RIGHT_TOP_MODE ? rightTopDstRect : rightBottomDstRect;
        float x = handle.centerX();
        float y = handle.centerY();

        // 移动前旋转按钮相对文本中心的向量
        float tempX1 = x - centerX;
        float tempY1 = y - centerY;
        // 移动前向量的长度
        float zhijiao_x1y1 = (float) Math.sqrt(tempX1 * tempX1 + tempY1 * tempY1);

        // 移动后的向量及其长度
        float tempX2 = dx + x - centerX;
        float tempY2 = dy + y - centerY;
        float zhijiao_x2y2 = (float) Math.sqrt(tempX2 * tempX2 + tempY2 * tempY2);

        // Example: the handle 100 px to the right of the centre, dragged by (10,0), changes the
        // length from 100 to 110, so the scale is multiplied by 1.1. A handle sitting exactly on
        // the centre gives length 0.
        float scalex = zhijiao_x2y2 / zhijiao_x1y1;
        mScale *= scalex;

        //放大缩小的限制代码
        if (mScale < MIN_SCALE) {
            mScale = MIN_SCALE;
        } else if (mScale > MAX_SCALE) {
            mScale = MAX_SCALE;
        }

        // dot值，通过x1,y1  x2,y2的坐标值
        float dot = tempX1 * tempX2 + tempY1 * tempY2;
        // 两向量长度的乘积
        float mold = zhijiao_x1y1 * zhijiao_x2y2;
        // cos值
        double cos = dot / mold;
        // 值越界了
        if (cos > 1.0 || cos < -1.0) {
            // Float rounding can push cos just outside the range -1 to 1. This then skips the
            // rotation for the event, after the scale has already been changed.
            return;
        }
        // 反余弦，获取弧度值
        double radian = Math.acos(cos);

        // 叉积，判断旋转方向
        float crossValue = tempX1 * tempY2 - tempX2 * tempY1;
        // 叉积为正时角度取正值
        int flag = crossValue > 0 ? 1 : -1;

        // A positive cross product in screen coordinates (y pointing down) means clockwise, which
        // matches the sign of Canvas.rotate. Example: (100,0) to (100,10) gives cos about 0.995,
        // so about +5.7 degrees.
        float newRotateAngle = (float) Math.toDegrees(radian) * flag;

        /**
         * 接近0或90度时自动吸附
         */
        mRotateAngle = adjustDegree(mRotateAngle, newRotateAngle);

    }

    /**
     * Snap state for adjustDegree: whether the angle is held at a snapped value, and how much
     * rotation has built up since the snap.
     */
    boolean degreeTurned = false;   // 是否发生角度偏移
    float tempDegree = 0;  // 角度偏移的值

    // 调整角度
    private float adjustDegree(float oldDegree, float deta) {
        // With snapping off, the raw sum is returned without wrapping it into 0 to 360.
        if (!enableAutoAdjustDegree) return oldDegree + deta;

        tempDegree += deta;
        // Wraps the old angle into the range 0 to 360 so the snap windows work for negative angles
        // and for angles beyond one turn.
        float degree = oldDegree % 360;
        if (degree < 0) degree += 360;
        // Snaps only when the angle enters a window of 5 degrees on the side it is turning from.
        // Turning clockwise, 85 to 90 snaps to 90 and 355 to 360 snaps to 0; turning the other
        // way, 90 to 95 snaps to 90 and 0 to 5 snaps to 0. A delta of zero counts as turning
        // counterclockwise.
        if (!degreeTurned) {
            if (deta > 0) {    // 顺时针旋转
                // 还原角度为90
                if (degree > 85 && degree < 90) {
                    degreeTurned = true;        // 开启角度偏移
                    tempDegree = 0;      // 角度偏移值归零
                    degree = 90;                // 角度为正方向
                }

                // 还原角度为0
                if (degree > 355 && degree < 360) {
                    degreeTurned = true;        // 开启角度偏移
                    tempDegree = 0;      // 角度偏移值归零
                    degree = 0;                 // 角度为正方向
                }
            } else {     // 逆时针旋转
                // 还原角度为90
                if (degree < 95 && degree > 90) {
                    degreeTurned = true;        // 开启角度偏移
                    tempDegree = 0;      // 角度偏移值归零
                    degree = 90;                // 角度为正方向
                }

                // 还原角度为0
                if (degree > 0 && degree < 5) {
                    degreeTurned = true;        // 开启角度偏移
                    tempDegree = 0;      // 角度偏移值归零
                    degree = 0;                 // 角度为正方向
                }
            }
        }
        // While snapped, the angle stays put until more than 10 degrees have built up. Example: at
        // 87 a delta of +1 snaps to 90; +3 and +4 keep 90; then +5 brings the total to 12, which
        // releases the snap but still returns 90, so the next delta moves on from there.
        if (degreeTurned) {
            if (Math.abs(tempDegree) > 10) {
                tempDegree = 0;
                degreeTurned = false;
            } else {
                return degree;
            }
        } else {
            return degree + deta;
        }

        return degree;
    }

    /**
     * Snap distance in px for the middle axes. Movement made while sitting on an axis is held back
     * in autoCenterMoveX and autoCenterMoveY.
     */
    float autoCenterRange = 30;
    float autoCenterMoveX = 0;
    float autoCenterMoveY = 0;

    // 调整中心点
    private void adjustCenter(float deltaX, float deltaY) {
        // With auto-centering off, the center simply follows the finger.
        if (!enableAutoAdjustCenter) {
            center.offset(deltaX, deltaY);
        } else {
            // 修正方案
            // #1、接近中轴时直接修正到中轴，已在中轴上时开始累计差值
            // #2、当差值累计达到autoCenterRange，才会偏移出中轴并重置差值为0

            // center x 方向自动调整
            if (isInCenterX(center)) {
                // 已经在中轴上
                if (Math.abs(autoCenterMoveX) >= autoCenterRange) {
                    // Example with a width of 1080 and x at 540: deltas of +10 build up 10, 20 and
                    // 30. The next move jumps by 30 to 570, and that move's own delta is dropped.
                    center.offset(autoCenterMoveX, 0);
                    autoCenterMoveX = 0;
                } else {
                    autoCenterMoveX += deltaX;
                }
            } else if (Math.abs(center.x + deltaX - getWidth() / 2f) < autoCenterRange) {
                // 满足自动修正条件
                // 重置move值，可避免再次回到中轴时由于值没有清零产生回弹的现象
                autoCenterMoveX = 0;
                // Coming within 30 px of the axis jumps onto it. For example, x at 500 plus a
                // delta of 15 gives 515, which is 25 px from 540, so x snaps to 540.
                center.set(getWidth() / 2f, center.y);
            } else {
                // 不是中轴也不满足修正条件
                center.offset(deltaX, 0);
            }

            // center y 方向自动调整
            if (isInCenterY(center)) {
                // 已经在中轴上
                if (Math.abs(autoCenterMoveY) >= autoCenterRange) {
                    center.offset(0, autoCenterMoveY);
                    autoCenterMoveY = 0;
                } else {
                    autoCenterMoveY += deltaY;
                }
            } else if (Math.abs(center.y + deltaY - getHeight() / 2f) < autoCenterRange) {
                // 满足自动修正条件
                // 重置move值，可避免再次回到中轴时由于值没有清零产生回弹的现象
                autoCenterMoveY = 0;
                center.set(center.x, getHeight() / 2f);
            } else {
                // 不是中轴也不满足修正条件
                center.offset(0, deltaY);
            }
        }

        // The axes above use this view's size, but the bounds check uses the parent's size. A
        // coordinate outside the parent jumps to the parent's middle rather than stopping at the
        // edge.
        if ((behavior == null || behavior.needLimiteCenter())
                && enableLimitCenter
                && getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            if (center.x < 0 || center.x > parent.getWidth()) {
                center.x = parent.getWidth() / 2f;
            }
            if (center.y < 0 || center.y > parent.getHeight()) {
                center.y = parent.getHeight() / 2f;
            }
        }
    }

    /**
     * 是否在view宽度中间，左右autoCenterRange以内才算是中间
     **/
    private boolean isInCenterX(PointF point) {
        // Strict comparison: a point exactly 30 px from the middle counts as off the axis.
        return point != null && Math.abs(point.x - getWidth() / 2f) < autoCenterRange;
    }

    /**
     * 是否在view高度中间，上下autoCenterRange以内才算是中间
     **/
    private boolean isInCenterY(PointF point) {
        return point != null && Math.abs(point.y - getHeight() / 2f) < autoCenterRange;
    }

    /**
     * Uses the measured size, so the view must already be measured. It does not redraw.
     */
    public void resetView() {
        layoutX = getMeasuredWidth() / 2;
        layoutY = getMeasuredHeight() / 2;
        center.set(layoutX, layoutY);
        mRotateAngle = 0;
        mScale = 1;
    }

    /**
     * Updates the shared instance in place when it exists, so anyone holding the PointF from
     * getCenter sees the change.
     */
    public void setCenter(float centerx, float centery) {
        if (center == null) {
            center = new PointF(centerx, centery);
        } else {
            center.set(centerx, centery);
        }
    }

    /**
     * Returns the live point rather than a copy; changing it moves the sticker on the next redraw.
     */
    public PointF getCenter() {
        return center;
    }

    /**
     * Unlike the touch paths, these setters do not clamp the value or redraw.
     */
    public void setScale(float scale) {
        this.mScale = scale;
    }

    public void setDegree(float degree) {
        this.mRotateAngle = degree;
    }

    public float getScale() {
        return mScale;
    }

    public float getRotateAngle() {
        return mRotateAngle;
    }


}
