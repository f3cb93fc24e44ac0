/*
 * Draws a text sticker whose content comes from a pluggable behavior object, and turns touch
 * gestures into changes of the sticker's center, scale and rotation. On each draw, drawContent
 * asks the behavior to render at the current center, scale and angle, passing the listener's
 * playback time and duration. The bounds it returns become mHelpBoxRect, and while the frame is
 * shown a dashed rotated border and corner icons are laid around that box. onTouchEvent hit-tests
 * the icons and the box to pick a mode, then drags the center with snapping and edge limits,
 * pinch-zooms, or rotates and scales from the corner named by rotateLocation. A Handler hides the
 * frame a fixed delay after each gesture, and guide lines with one short vibration appear while
 * the center sits near the view's middle.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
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
import android.view.View;
import android.view.ViewGroup;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import java.util.List;

/**
 * 自定义贴纸View，触摸手势旋转、缩放、拖动
 */

public class MattingTextStickerView<T extends TextTouchBehaviorNew> extends View {
    //没选中时的状态
    public static final int IDLE_MODE = 2;
    //移动选中时的状态
    public static final int MOVE_MODE = 3;
    //文本位置
    public int layoutX = 0;
    /**
     * Shifted by each drag step together with center and set to half the measured size by
     * resetView; int compound assignment truncates each float delta, so these can differ from
     * center.
     */
    public int layoutY = 0;
    //中心点控制
    private PointF center = new PointF(0, 0);
    // 在屏幕上的角度
    public float mRotateAngle = 0;
    // 缩放比例
    public float mScale = 1;
    /**
     * Paint for the guide lines; drawGuideLine reloads its stroke width and color from the
     * guide-line fields on every call.
     */
    private Paint debugPaint = new Paint();
    private TextPaint textPaint = new TextPaint();
    private TextPaint shadowPaint = new TextPaint();
    //边框画笔
    private Paint mHelpPaint = new Paint();
    /**
     * Content bounds from the last draw, shifted so their middle is center unless the behavior
     * asks for top centering; hit-testing, the rotate/scale math and the parent-edge limit all
     * read this box.
     */
    private RectF mHelpBoxRect = new RectF();
    //左上角按钮的位置
    private Rect leftTopRect = new Rect();
    //左下角按钮的位置
    private Rect leftBottomRect = new Rect();
    //右下角按钮的位置
    private Rect rightBottomRect = new Rect();
    //右上角按钮的位置
    private Rect rightTopRect = new Rect();
    //左上角按钮绘制位置
    private RectF leftTopDstRect = new RectF();
    //右下角按钮绘制位置
    private RectF rightBottomDstRect = new RectF();
    //右上角按钮绘制位置
    private RectF rightTopDstRect = new RectF();
    //左下角按钮绘制位置
    private RectF leftBottomDstRect = new RectF();

    /**
     * Message that hides the frame; it is posted AUTO_FADE_FRAME_TIMEOUT ms after a gesture ends.
     */
    protected static final int DISMISS_FRAME = 2;

    /**
     * Mode value whose corner icon rotates and scales on drag; the default 9 equals
     * RIGHT_BOTTOM_MODE, the same corner whose rect updateRotateAndScale measures from.
     */
    private int rotateLocation = 9;
    //左上角图标
    private Drawable leftTopBitmap;
    //左下角图标
    private Drawable leftBottomBitmap;
    //右下角图标
    private Drawable rightBottomBitmap;
    //右上角图标
    private Drawable rightTopBitmap;

    //当前手势触摸模式
    private int mCurrentMode = IDLE_MODE;

    //按钮半宽
    public static final int STICKER_BTN_HALF_SIZE = 30;

    /**
     * When false, adjustDegree adds each angle step with no snapping.
     */
    private boolean enableAutoAdjustDegree = true;//自动微调旋转角度
    /**
     * When false, adjustCenter moves the center by the raw drag delta.
     */
    private boolean enableAutoAdjustCenter = true;//自动微调位置
    /**
     * Together with the behavior's needLimiteCenter, lets a drag that pushes the box mostly past a
     * parent edge recenter that axis.
     */
    private boolean enableLimitCenter = true;//限制位置
    //保存上次触摸的位置，之后用于移动、旋转和放大的计算
    private float lastX = 0;
    /**
     * Refreshed after every move and rotate step, so each ACTION_MOVE applies only the delta since
     * the previous event.
     */
    private float lastY = 0;

    private int guideLineColor = 0xFFFFFFFF;//辅助线颜色
    private float guideLineWidth = 5f;
    /**
     * Guide lines are drawn only while this and guideLineShowOntouch are both true.
     */
    private boolean guideLineShow = true;
    /**
     * Set when a touch lands on the sticker and cleared when the gesture ends, so guide lines show
     * only during a gesture.
     */
    private boolean guideLineShowOntouch = false;
    /**
     * Controls drawing of the border and icons; adjustMode does not read it, so the icon rects
     * keep their last drawn positions for hit-testing even while the frame is hidden.
     */
    private boolean frameShow = false;

    /**
     * When false, onTouchEvent still passes each event to the super class but then returns false.
     */
    private boolean canTouch = true;

    /**
     * Latches after one vibration so staying inside a guide zone buzzes only once; cleared when a
     * draw finds the center outside both zones.
     */
    boolean hasVibrated = false;

    //两指开始距离放大绽收
    float oldDist = 0f;
    /**
     * Captured at ACTION_POINTER_DOWN; zoom scale is oldScale times the current finger distance
     * over oldDist.
     */
    float oldScale = 0f;
    /**
     * Pinch zoom and rotate-and-scale both clamp mScale to MIN_SCALE..MAX_SCALE.
     */
    float MAX_SCALE = 4f;
    float MIN_SCALE = 0.25f;
    /**
     * When true, ending a gesture schedules no DISMISS_FRAME, so the frame stays until hidden some
     * other way.
     */
    boolean isPersistentShowFrame = false;

    public boolean isCanTouch() {
        return canTouch;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * Redraws only when the color actually changes and guide lines are enabled.
     */
    public void setGuideLineColor(int guideLineColor) {
        if (this.guideLineColor != guideLineColor) {
            this.guideLineColor = guideLineColor;
            if (isGuideLineShow()) {
                invalidate();
            }
        }
    }

    public float getGuideLineWidth() {
        return guideLineWidth;
    }

    public int getGuideLineColor() {
        return guideLineColor;
    }

    public void setGuideLineWidth(float guideLineWidth) {
        if (this.guideLineWidth != guideLineWidth) {
            this.guideLineWidth = guideLineWidth;
            if (isGuideLineShow()) {
                invalidate();
            }
        }
    }

    /**
     * Only redraws; the new limit takes effect on the next drag step through adjustCenter.
     */
    public void setEnableLimitCenter(boolean enableLimitCenter) {
        this.enableLimitCenter = enableLimitCenter;
        update();
    }

    public boolean isEnableLimitCenter() {
        return enableLimitCenter;
    }

    public boolean isGuideLineShow() {
        return guideLineShow;
    }

    public void setGuideLineShow(boolean guideLineShow) {
        if (guideLineShow != this.guideLineShow) {
            this.guideLineShow = guideLineShow;
            invalidate();
        }
    }

    /**
     * Expects one of the corner mode values; a drag rotates and scales only when it starts on the
     * icon whose mode equals this value.
     */
    public void setRotateLocation(int rotateLocation) {
        this.rotateLocation = rotateLocation;
    }

    /**
     * Null is ignored; the draw rect is replaced by a fresh 60 by 60 rect at the origin, and
     * drawContent moves it to its corner on the next framed draw.
     */
    public void setRightBottomBitmap(Drawable drawable) {
        if (drawable != null) {
            this.rightBottomBitmap = drawable;

            rightBottomRect.set(0, 0, rightBottomBitmap.getIntrinsicWidth(), rightBottomBitmap.getIntrinsicHeight());
            rightBottomDstRect = new RectF(0, 0, 60, 60);
        }
    }

    /**
     * Null is ignored; ends with a 60 by 60 draw rect at the origin, which drawContent
     * repositions.
     */
    public void setLeftTopBitmap(Drawable drawable) {
        if (drawable != null) {
            this.leftTopBitmap = drawable;
            leftTopDstRect.set(0, 0, leftTopBitmap.getIntrinsicWidth(), leftTopBitmap.getIntrinsicHeight());
            leftTopDstRect = new RectF(0, 0, 60, 60);
        }

    }

    public void setLeftBottomBitmap(Drawable drawable) {
        if (drawable != null) {
            this.leftBottomBitmap = drawable;
            leftBottomDstRect.set(0, 0, leftBottomBitmap.getIntrinsicWidth(), leftBottomBitmap.getIntrinsicHeight());
            leftBottomDstRect = new RectF(0, 0, 60, 60);
        }
    }

    public void setRightTopBitmap(Drawable drawable) {
        if (drawable != null) {
            this.rightTopBitmap = drawable;
            rightTopDstRect.set(0, 0, rightTopBitmap.getIntrinsicWidth(), rightTopBitmap.getIntrinsicHeight());
            rightTopDstRect = new RectF(0, 0, 60, 60);
        }
    }

    public boolean isFrameShow() {
        return frameShow;
    }

    public void setFrameShow(boolean frameShow) {
        this.frameShow = frameShow;
    }

    /**
     * Euclidean distance between the first two pointers, or 0 with a single pointer; e.g. pointers
     * at (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    private Vibrator vibrator;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, normally
     * the UI thread, so frame messages run where frameShow and invalidate are safe to use.
     */
    protected final GestureHandler handler = new GestureHandler();


    /**
     * The shorter constructors chain here, so every instance goes through initView.
     */
    public MattingTextStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public MattingTextStickerView(Context context) {
        this(context, null);
    }

    public MattingTextStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }


    /**
     * Reads the styleable attributes by index into the icons, rotate mode, guide-line style and
     * adjust flags, using each call's default when an attribute is absent, and recycles the array.
     * It then sizes the rects of each present icon, sets up the dashed border paint and fetches
     * the vibrator service.
     */
    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextStickerView);
        leftTopBitmap = typedArray.getDrawable(7);
        leftBottomBitmap = typedArray.getDrawable(6);
        rightTopBitmap = typedArray.getDrawable(10);
        rightBottomBitmap = typedArray.getDrawable(9);
        rotateLocation = typedArray.getInteger(2, 9);
        guideLineColor = typedArray.getColor(3, 0xFFFFFFFF);
        guideLineWidth = typedArray.getDimension(5, 5f);
        enableAutoAdjustDegree = typedArray.getBoolean(1, true);
        enableAutoAdjustCenter = typedArray.getBoolean(0, true);
        enableLimitCenter = typedArray.getBoolean(8, true);
        typedArray.recycle();

        debugPaint.setColor(Color.parseColor("#000000"));
        debugPaint.setStrokeWidth(20);
        debugPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(40);
        textPaint.setColor(Color.RED);
        shadowPaint.setTextSize(40);
        shadowPaint.setColor(Color.BLUE);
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
        // Dashes of 10 px drawn and 10 px gap for the selection border.
        mHelpPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        mHelpPaint.setColor(getResources().getColor(R.color.colorAccent));
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setStrokeWidth(ScreenUtils.dp2px(1));
        // Held for drawGuideLine's one-shot buzz when the center enters a guide zone.
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setEnableAutoAdjustDegree(boolean enableAutoAdjustDegree) {
        this.enableAutoAdjustDegree = enableAutoAdjustDegree;
    }

    public boolean isEnableAutoAdjustDegree() {
        return enableAutoAdjustDegree;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    /**
     * Clears every pending frame message so a delayed DISMISS_FRAME cannot run after the view is
     * discarded; removeCallbacksAndMessages with null alone already covers both named messages.
     */
    public void destory() {
        if (handler != null) {
            handler.removeMessages(MattingTextStickerView.SHOW_FRAME);
            handler.removeMessages(MattingTextStickerView.DISMISS_FRAME);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Per axis, draws two short lines from the edges through the view's middle while the center
     * lies within 25 px of that middle. Each line is 20% of the shorter canvas side, e.g. 216 px
     * on a 1080 by 1920 canvas. Entering either zone vibrates once.
     */
    private void drawGuideLine(Canvas canvas) {
        if (isGuideLineShow() && center != null && canvas != null && guideLineShowOntouch) {
            debugPaint.setStrokeWidth(guideLineWidth);
            debugPaint.setColor(guideLineColor);
            float width = canvas.getWidth();
            float height = canvas.getHeight();
            float length = Math.min(width, height) * 0.2f;
            boolean showEffect = false;

            // Strict bounds: on a 1080 wide canvas center.x must lie strictly between 515 and 565;
            // exactly 25 px away does not count.
            if (center.x < width / 2.0f + 25 && center.x > width / 2.0f - 25) {
                //画竖辅助线。
                showEffect = true;
                canvas.drawLine(width / 2, 0, width / 2, length, debugPaint);
                canvas.drawLine(width / 2, height, width / 2, height - length, debugPaint);
            }

            if (center.y < height / 2.0f + 25 && center.y > height / 2.0f - 25) {
                //画横向辅助线
                showEffect = true;
                canvas.drawLine(0, height / 2, length, height / 2, debugPaint);
                canvas.drawLine(width, height / 2, width - length, height / 2, debugPaint);
            }
            // hasVibrated resets only when neither zone matches, so moving straight from one zone
            // into the other does not buzz again.
            if (showEffect) {
                if (!hasVibrated) {
                    vibrate();
                    hasVibrated = true;
                }
            } else {
                hasVibrated = false;
            }
        }
    }

    /**
     * 50 ms buzz; API 26 and up use a one-shot effect at amplitude 50 out of 255, older releases
     * the duration-only call.
     */
    private synchronized void vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
        } else {
            vibrator.vibrate(50);
        }
    }


    //创建居中对齐的StaticLayout
    protected StaticLayout getStaticLayout(String str, TextPaint paint, int width) {
        // Both branches give centered text, no extra line spacing and included font padding; API
        // 23 and up also set the simple line-break strategy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(str, 0, str.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
                    .setLineSpacing(0, 1)
                    .setIncludePad(true)
                    .build();
        } else {
            return new StaticLayout(str, paint, width, Layout.Alignment.ALIGN_CENTER, 1,
                    0, true);
        }

    }


    /**
     * Draws nothing unless both behavior and listener are set. behavior.onProgress renders the
     * content and returns its bounds; a null or empty result ends the draw before guide lines or
     * frame, so nothing is hit-testable beyond the last stored box.
     */
    private void drawContent(Canvas canvas) {

        if (behavior != null && listener != null) {
            RectF rcf = behavior.onProgress(canvas, center, mScale, 1, mRotateAngle, listener.getTextCurrent(), listener.getTextDuration(), false);
            if (rcf == null || rcf.isEmpty()) {
                return;
            }
            drawGuideLine(canvas);
            mHelpBoxRect.set(rcf);
            // Recenters the box on center; e.g. a box centered at (100,100) with center (300,200)
            // is offset by (200,100).
            if (!behavior.needCenterTop()) {
                mHelpBoxRect.offset(center.x - rcf.centerX(), center.y - rcf.centerY());
            }

            if (frameShow) {
                // Half the width of the first present icon, so each icon's middle lands on a box
                // corner; with the 60 px icons this is 30.
                float offset = 0f;
                if (leftTopBitmap != null) {
                    offset = leftTopDstRect.width() / 2.0f;
                } else if (rightTopBitmap != null) {
                    offset = rightTopDstRect.width() / 2.0f;
                } else if (leftBottomBitmap != null) {
                    offset = leftBottomDstRect.width() / 2.0f;
                } else if (rightBottomBitmap != null) {
                    offset = rightBottomDstRect.width() / 2.0f;
                }
                // All four rects are moved even for absent icons, so their hit areas follow the
                // box.
                leftTopDstRect.offsetTo(mHelpBoxRect.left - offset, mHelpBoxRect.top - offset);
                rightBottomDstRect.offsetTo(mHelpBoxRect.right - offset, mHelpBoxRect.bottom - offset);
                leftBottomDstRect.offsetTo(mHelpBoxRect.left - offset, mHelpBoxRect.bottom - offset);
                rightTopDstRect.offsetTo(mHelpBoxRect.right - offset, mHelpBoxRect.top - offset);
                // Icons are first placed around the unrotated box, then each is passed to
                // RectUtil.rotateRect with center and mRotateAngle, the same pivot and angle the
                // border uses.
                RectUtil.rotateRect(leftTopDstRect, center.x, center.y, mRotateAngle);
                RectUtil.rotateRect(rightBottomDstRect, center.x, center.y, mRotateAngle);
                RectUtil.rotateRect(leftBottomDstRect, center.x, center.y, mRotateAngle);
                RectUtil.rotateRect(rightTopDstRect, center.x, center.y, mRotateAngle);

                // The canvas is rotated only for the border and restored before the icons, whose
                // rects already hold their rotated positions.
                canvas.save();
                canvas.rotate(mRotateAngle, center.x, center.y);
                canvas.drawRoundRect(mHelpBoxRect, 10, 10, mHelpPaint);
                canvas.restore();//画边框

                if (leftTopBitmap != null) {
                    // Drawable bounds are ints, so the float rect edges are truncated.
                    leftTopBitmap.setBounds((int) leftTopDstRect.left, (int) leftTopDstRect.top, (int) leftTopDstRect.right, (int) leftTopDstRect.bottom);
                    leftTopBitmap.draw(canvas);
                }
                if (rightBottomBitmap != null) {
                    rightBottomBitmap.setBounds((int) rightBottomDstRect.left, (int) rightBottomDstRect.top, (int) rightBottomDstRect.right, (int) rightBottomDstRect.bottom);
                    rightBottomBitmap.draw(canvas);
                }
                if (leftBottomBitmap != null) {
                    leftBottomBitmap.setBounds((int) leftBottomDstRect.left, (int) leftBottomDstRect.top, (int) leftBottomDstRect.right, (int) leftBottomDstRect.bottom);
                    leftBottomBitmap.draw(canvas);
                }
                if (rightTopBitmap != null) {
                    rightTopBitmap.setBounds((int) rightTopDstRect.left, (int) rightTopDstRect.top, (int) rightTopDstRect.right, (int) rightTopDstRect.bottom);
                    rightTopBitmap.draw(canvas);
                }
            }
        }
    }

    public void update() {
        invalidate();
    }

    /**
     * Both must be set for anything to draw; behavior is also handed back in every listener
     * callback.
     */
    T behavior;
    TextSubListener<T> listener;

    private static final int SHOW_FRAME = 1;

    /**
     * Applies frame show and hide messages on its looper; each case redraws only when frameShow
     * actually changes.
     */
    protected class GestureHandler extends Handler {
        GestureHandler() {
            super();
        }

        /**
         * Runs on the looper of the given handler instead of the current thread's.
         */
        GestureHandler(Handler orig) {
            super(orig.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_FRAME:
                    if (!frameShow) {
                        frameShow = true;
                        invalidate();
                    }
                    break;
                case DISMISS_FRAME:
                    if (frameShow) {
                        frameShow = false;
                        invalidate();
                    }
                    break;
                default:
                    break;
            }
        }
    }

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
     * Order settles overlaps: left-top, left-bottom, right-top, then right-bottom icon, then the
     * rotated content box, else IDLE_MODE.
     */
    private int adjustMode(float x, float y) {
        if (leftTopDstRect != null && leftTopDstRect.contains(x, y)) {
            return LEFT_TOP_MODE;
        }
        if (leftBottomDstRect != null && leftBottomDstRect.contains(x, y)) {
            return LEFT_BOTTOM_MODE;
        }
        if (rightTopDstRect != null && rightTopDstRect.contains(x, y)) {
            return RIGHT_TOP_MODE;
        }
        if (rightBottomDstRect != null && rightBottomDstRect.contains(x, y)) {
            return RIGHT_BOTTOM_MODE;
        }
        if (isIn(mHelpBoxRect, x, y, mRotateAngle)) {
            return MOVE_MODE;
        }
        return IDLE_MODE;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Interception stays allowed, so a parent view can still take over the gesture.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        super.onTouchEvent(event);
        if (canTouch) {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            switch (action & MotionEvent.ACTION_MASK) {
                // A second finger at least 30 px from the first starts pinch zoom; otherwise the
                // mode is chosen again from the first pointer's position.
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event);
                    oldScale = mScale;
                    if (oldDist >= 30f && event.getPointerCount() > 1) {
                        mCurrentMode = MODE_ZOOM;
                    } else {
                        mCurrentMode = adjustMode(event.getX(), event.getY());
                    }
                    break;
                // A touch that misses the sticker returns false, so the view gets no further
                // events from that gesture.
                case MotionEvent.ACTION_DOWN:
                    mCurrentMode = adjustMode(x, y);
                    if (mCurrentMode == IDLE_MODE) {
                        return false;
                    }
                    lastX = x;
                    lastY = y;
                    guideLineShowOntouch = true;
                    if (listener != null) {
                        listener.onActionStart(this, behavior, mCurrentMode, mScale, mRotateAngle, center);
                    }
                    if (!frameShow) {
                        frameShow = true;
                        invalidate();
                    }
                    // Cancels a pending hide from an earlier gesture so the frame cannot vanish
                    // mid-drag.
                    handler.removeMessages(DISMISS_FRAME);
                    break;
                // Lifting a second finger also ends the gesture: the mode resets to IDLE_MODE, so
                // moves of the remaining finger are ignored until the next touch down.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mCurrentMode == IDLE_MODE) {
                        return false;
                    }
                    // Replaces any earlier pending hide so the frame disappears exactly
                    // AUTO_FADE_FRAME_TIMEOUT ms after this release.
                    if (!isPersistentShowFrame) {
                        handler.removeMessages(DISMISS_FRAME);
                        handler.sendEmptyMessageDelayed(DISMISS_FRAME, MattingTextStickerView.AUTO_FADE_FRAME_TIMEOUT);
                    }
                    guideLineShowOntouch = false;
                    invalidate();
                    if (listener != null) {
                        listener.onActionEnd(this, behavior, mCurrentMode, mScale, mRotateAngle, center);
                    }
                    mCurrentMode = IDLE_MODE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mCurrentMode == IDLE_MODE) {
                        return false;
                    } else if (mCurrentMode == MOVE_MODE) {
                        mCurrentMode = MOVE_MODE;
                        x = event.getX();
                        y = event.getY();
                        float transX = x - lastX;
                        float transY = y - lastY;

                        //位置采用整型
                        layoutX += transX;
                        layoutY += transY;
                        adjustCenter(transX, transY);
                        invalidate();
                        lastX = x;
                        lastY = y;
                    } else if (mCurrentMode == MODE_ZOOM) {
                        float newDist = spacing(event);
                        // Scale is relative to the pinch start rather than the last event, so
                        // steps do not compound; e.g. fingers 200 px apart at scale 2 moved to 100
                        // px give 1.0. oldDist is at least 30 here, since zoom mode needs that.
                        float newscale = newDist / oldDist * oldScale;
                        if (newscale <= MIN_SCALE) {
                            newscale = MIN_SCALE;
                        } else if (newscale >= MAX_SCALE) {
                            newscale = MAX_SCALE;
                        }
                        mScale = newscale;
                        invalidate();
                    } else if (mCurrentMode == rotateLocation) {
                        mCurrentMode = rotateLocation;
                        x = event.getX();
                        y = event.getY();
                        float tempx = x - lastX;
                        float tempy = y - lastY;
                        updateRotateAndScale(tempx, tempy);
                        invalidate();
                        lastX = x;
                        lastY = y;
                    }
                    break;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * @param isPersistentShowFrame 设置贴纸边框一直显示
     */
    public void setPersistentShowFrame(boolean isPersistentShowFrame) {
        this.isPersistentShowFrame = isPersistentShowFrame;
    }

    /**
     * Rotates a copy of the box about its own middle and tests the axis-aligned bounds of the
     * result, which exceed the rotated box away from multiples of 90 degrees; e.g. a 100 px square
     * at 45 degrees tests a square about 141 px wide.
     */
    public boolean isIn(RectF staticRect, float x, float y, float degree) {
        RectF tempRect = new RectF(staticRect);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degree, tempRect.centerX(), tempRect.centerY());
            matrix.mapRect(tempRect);
        }
        boolean isContain = tempRect.contains(x, y);
        if (isContain) {
            return true;
        }
        return false;
    }

    /**
     * 消失边框
     **/
    public void disappearIconBorder() {
        // Hides the frame at once; a pending DISMISS_FRAME stays queued and then finds nothing to
        // change.
        frameShow = false;
        invalidate();
    }

    /**
     * 更新旋转角度和缩放
     *
     * @param dx
     * @param dy
     */
    public void updateRotateAndScale(final float dx, final float dy) {
        // 更新角度
        float centerX = mHelpBoxRect.centerX();
        float centerY = mHelpBoxRect.centerY();
        // The drag moves the right-bottom icon's middle relative to the box middle; scale is new
        // distance over old, and the angle between the two vectors is signed by their cross
        // product. E.g. icon at (100,0) from the middle dragged by (0,100) gives lengths 100 and
        // 141.4, scale 1.414, cos 0.707, so 45 degrees, positive cross product, +45.
        float x = rightBottomDstRect.centerX();
        float y = rightBottomDstRect.centerY();
        float nx = x + dx;
        float ny = y + dy;

        float xa = x - centerX;
        float ya = y - centerY;
        float xb = nx - centerX;
        float yb = ny - centerY;
        float srcLen = (float) Math.sqrt(xa * xa + ya * ya);
        float curLen = (float) Math.sqrt(xb * xb + yb * yb);
        float scale = curLen / srcLen;
        mScale = mScale * scale;
        if (mScale < MIN_SCALE) {
            mScale = MIN_SCALE;
        } else if (mScale > MAX_SCALE) {
            mScale = MAX_SCALE;
        }

        // Out-of-range cosines return early after the scale is already applied, so such a step
        // changes scale but not angle.
        float cos = (xa * xb + ya * yb) / (srcLen * curLen);
        if (cos > 1 || cos < -1) return;
        float angle = (float) Math.toDegrees(Math.acos(cos));
        float calMatrix = xa * yb - xb * ya;// 行列式计算 确定转动方向
        int flag = calMatrix > 0 ? 1 : -1;
        angle = flag * angle;
        // Snaps only toward 0 and 90 degrees. While not snapped, bringing the old angle into
        // [0, 360) and then adding transDegree keeps the result in about [0, 360) plus one step.
        // When adjustment is disabled, the plain sum is returned and can grow past 360.
        mRotateAngle = adjustDegree(mRotateAngle, angle);
    }

    /**
     * Sum of raw steps since the last snap; when its magnitude exceeds 10 degrees the hold is
     * released.
     */
    float tempDegree = 0f;

    //角度靠近0度或90度时进行吸附
    private float adjustDegree(float oldDegree, float transDegree) {
        // The snap test uses the old angle, before this step is added, so a step only snaps on the
        // call after it lands in a window. E.g. 87 with step +1 returns 90; further +1 steps keep
        // returning 90 until tempDegree passes 10, and the next step then gives 91.
        if (!enableAutoAdjustDegree) {
            return oldDegree + transDegree;
        }
        tempDegree += transDegree;
        // Java's remainder keeps the sign, so -30 stays -30 here and becomes 330 below.
        oldDegree = oldDegree % 360.0f;
        float degree = oldDegree;
        if (degree < 0) {
            degree += 360;
        }
        // A snap fires only when the angle lies strictly inside the 5 degree window on the
        // side it is approached from: rising into (85,90) or (355,360), or falling into (90,95) or
        // (0,5). Snapping resets tempDegree so the hold below counts from the snap.
        if (!degreeTurned) {
            if (transDegree > 0) {
                if (degree > 85 && degree < 90) {
                    degreeTurned = true;
                    tempDegree = 0;
                    degree = 90;
                }
                if (degree > 355 && degree < 360) {
                    degreeTurned = true;
                    tempDegree = 0;
                    degree = 0;
                }
            } else {
                if (degree < 95 && degree > 90) {
                    degreeTurned = true;
                    tempDegree = 0;
                    degree = 90;
                }
                if (degree > 0 && degree < 5) {
                    degreeTurned = true;
                    tempDegree = 0;
                    degree = 0;
                }
            }
        }
        // While held, each call returns the snapped or stored angle and discards this step; the
        // release call also discards its step.
        if (degreeTurned) {
            if (Math.abs(tempDegree) > 10) {
                tempDegree = 0;
                degreeTurned = false;
                return degree + 0;
            } else {
                return degree + 0;
            }
        }
        return degree + transDegree;
    }

    /**
     * True while an angle is held at 0 or 90 after a snap.
     */
    boolean degreeTurned = false;

    /**
     * Radius in px used both to snap the center to the middle and as the drag needed to leave it.
     */
    float autoCenterRange = 30;
    /**
     * Drag stored per axis while the center is held at the middle; applied in one jump once its
     * magnitude reaches autoCenterRange.
     */
    float autoCenterMoveX = 0;
    float autoCenterMoveY = 0;

    /**
     * 更新位置，靠近中部进行吸附
     *
     * @param dx
     * @param dy
     */
    private void adjustCenter(float dx, float dy) {
        // Per axis: if the center is already within 30 px of the view's middle, deltas are stored
        // instead of applied; a move that would land within 30 px jumps exactly to the middle;
        // otherwise it moves freely. E.g. x at 500 in a 1080 view with dx +20 snaps to 540; three
        // +10 steps store 30, and the fourth applies it, giving 570 and dropping its own delta.
        if (!enableAutoAdjustCenter) {
            center.offset(dx, dy);
        } else {
            if (isInCenterX(center)) {
                if (Math.abs(autoCenterMoveX) >= autoCenterRange) {
                    center.offset(autoCenterMoveX, 0);
                    autoCenterMoveX = 0;
                } else {
                    autoCenterMoveX += dx;
                }
            } else if (Math.abs(center.x + dx - getWidth() / 2.0f) < autoCenterRange) {
                autoCenterMoveX = 0;
                center.set(getWidth() / 2.0f, center.y);
            } else {
                center.offset(dx, 0);
            }
            if (isInCenterY(center)) {
                if (Math.abs(autoCenterMoveY) >= autoCenterRange) {
                    center.offset(0, autoCenterMoveY);
                    autoCenterMoveY = 0;
                } else {
                    autoCenterMoveY += dy;
                }
            } else if (Math.abs(center.y + dy - getHeight() / 2.0f) < autoCenterRange) {
                autoCenterMoveY = 0;
                center.set(center.x, getHeight() / 2.0f);
            } else {
                center.offset(0, dy);
            }
        }
        // With no behavior the limit applies. The check reads mHelpBoxRect from the last draw, not
        // the just-moved center: if 80% or more of its width lies past the left or right parent
        // edge, center.x jumps to the parent's middle, and likewise by height for top and bottom,
        // where top needs strictly more than 80%. E.g. a 200 px box with left at -170 is 85% out.
        boolean needLimitCenter = behavior == null || behavior.needLimiteCenter();
        if (needLimitCenter && enableLimitCenter && getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) getParent();
            //1.左出界
            if (mHelpBoxRect.left < 0 && Math.abs(mHelpBoxRect.left) / mHelpBoxRect.width() >= 0.8f) {
                center.x = container.getWidth() / 2.0f;
            }
            //2.右出界
            if (mHelpBoxRect.right > container.getWidth() && Math.abs(mHelpBoxRect.right - container.getWidth()) / mHelpBoxRect.width() >= 0.8f) {
                center.x = container.getWidth() / 2.0f;
            }
            //3.上出界
            if (mHelpBoxRect.top < 0 && Math.abs(mHelpBoxRect.top) / mHelpBoxRect.height() > 0.8f) {
                center.y = container.getHeight() / 2.0f;
            }
            //4.下出界
            if (mHelpBoxRect.bottom > container.getHeight() && Math.abs(mHelpBoxRect.bottom - container.getHeight()) / mHelpBoxRect.height() >= 0.8f) {
                center.y = container.getHeight() / 2.0f;
            }
        }

    }

    private boolean isInCenterX(PointF pointF) {
        // Compared with this view's own width, while the edge limit uses the parent's size.
        return pointF != null && Math.abs(pointF.x - getWidth() / 2.0f) < autoCenterRange;
    }

    private boolean isInCenterY(PointF pointF) {
        return pointF != null && Math.abs(pointF.y - getHeight() / 2.0f) < autoCenterRange;
    }

    /**
     * 重置贴纸初始位置
     *
     */
    public void resetView() {
        // Uses the measured size, so before the first measure the center becomes (0,0); angle and
        // scale reset without a redraw.
        layoutX = getMeasuredWidth() / 2;
        layoutY = getMeasuredHeight() / 2;
        center.set(layoutX, layoutY);
        mRotateAngle = 0;
        mScale = 1;
    }

    /**
     * Updates the existing PointF in place when present, so holders of the object from getCenter
     * or the listener see the change.
     */
    public void setCenter(float centerx, float centery) {
        if (center == null) {
            center = new PointF(centerx, centery);
        } else {
            center.set(centerx, centery);
        }
    }

    /**
     * Returns the live point; changing it moves the sticker on the next draw.
     */
    public PointF getCenter() {
        return center;
    }

    /**
     * Not clamped to MIN_SCALE..MAX_SCALE and not redrawn; call update afterwards.
     */
    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * Not normalized or snapped; adjustDegree takes the value as is on the next rotate step.
     */
    public void setDegree(float degree) {
        mRotateAngle = degree;
    }

    public float getScale() {
        return mScale;
    }

    public float getRotateAngle() {
        return mRotateAngle;
    }

    public boolean isHasAnim() {
        return hasAnim;
    }

    public void setHasAnim(boolean hasAnim) {
        this.hasAnim = hasAnim;
    }

    public boolean isHasEffect() {
        return hasEffect;
    }

    public void setHasEffect(boolean hasEffect) {
        this.hasEffect = hasEffect;
    }

    public boolean isHasHandWritingPath() {
        return hasHandWritingPath;
    }

    public void setHasHandWritingPath(boolean hasHandWritingPath) {
        this.hasHandWritingPath = hasHandWritingPath;
    }

    public boolean isHasHandWritingEffect() {
        return hasHandWritingEffect;
    }

    public void setHasHandWritingEffect(boolean hasHandWritingEffect) {
        this.hasHandWritingEffect = hasHandWritingEffect;
    }

    public boolean isHasKaroke() {
        return hasKaroke;
    }

    public void setHasKaroke(boolean hasKaroke) {
        this.hasKaroke = hasKaroke;
    }

    public boolean isHasNote() {
        return hasNote;
    }

    public void setHasNote(boolean hasNote) {
        this.hasNote = hasNote;
    }

    /**
     * True when any of the six content flags is set; the flags are only stored and read here, and
     * drawing and touch handling ignore them.
     */
    public boolean isTextGif(){
        return isHasAnim() || isHasEffect() || isHasHandWritingPath() || isHasHandWritingEffect() || isHasKaroke() || isHasNote();
    }

    private boolean hasAnim,hasEffect,hasHandWritingPath, hasHandWritingEffect,hasKaroke, hasNote;

    /**
     * Delay in ms between a gesture ending and the frame hiding.
     */
    protected static final long AUTO_FADE_FRAME_TIMEOUT = 2000;

    /**
     * Supplies the playback time and duration handed to the behavior on every draw, and is told
     * when each sticker gesture starts and ends.
     */
    public interface TextSubListener<T extends TextTouchBehaviorNew> {
        /**
         * Fires only when the first touch lands on the sticker; center is the live point, not a
         * copy.
         */
        void onActionStart(MattingTextStickerView<T> textStickerView, T behavior, int currentMode, float mScale, float mRotateAngle, PointF center);

        /**
         * Fires on finger lift or cancel before the mode resets, so currentMode still names the
         * gesture that ended.
         */
        void onActionEnd(MattingTextStickerView<T> textStickerView, T behavior, int currentMode, float mScale, float mRotateAngle, PointF center);

        long getTextCurrent();

        long getTextDuration();

        boolean isRunning();
    }


    /**
     * Corner hit modes share one number space with IDLE_MODE, MOVE_MODE and MODE_ZOOM, and
     * rotateLocation is compared against them.
     */
    public static final int LEFT_BOTTOM_MODE = 7;
    public static final int LEFT_TOP_MODE = 6;
    public static final int RIGHT_TOP_MODE = 8;
    public static final int RIGHT_BOTTOM_MODE = 9;
    /**
     * Set only when a second finger lands at least 30 px from the first.
     */
    public static final int MODE_ZOOM = 10;

}
