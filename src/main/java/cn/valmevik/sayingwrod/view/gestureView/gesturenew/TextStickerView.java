/*
 * Draws a text sticker through a pluggable behavior object and lets the user move, rotate and
 * scale it by touch. Each frame, drawContent asks the behavior to render at the shared center,
 * scale and angle, then uses the bounds it returns to place a dashed help box and up to four
 * corner icons. onTouchEvent picks a mode from where the finger lands, and each move updates
 * center, angle or scale, which the next draw reads. The listener supplies the playback time and
 * hears each gesture start and end. A Handler hides the frame two seconds after a gesture unless
 * persistent display is set.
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

public class TextStickerView<T extends TextTouchBehaviorNew> extends View {
    /**
     * Handles what 1 (show frame) and what 2 (hide frame); onTouchEvent schedules the hide after
     * each gesture and destory clears both.
     */
    protected final TextStickerView.GestureHandler handler = new TextStickerView.GestureHandler();
    /**
     * Matches the 2000 ms delay onTouchEvent uses before sending the hide message.
     */
    protected static final long AUTO_FADE_FRAME_TIMEOUT = 2000L;
    /**
     * Accumulate drag deltas, truncated to int on every move; resetView sets them to half the
     * measured size.
     */
    public int layoutX = 0;
    public int layoutY = 0;
    /**
     * Pivot for drawing, rotation, hit tests and snapping; getCenter and the listener callbacks
     * hand out this same object, so it is live shared state.
     */
    private PointF center;
    /**
     * Degrees; with angle snapping off, repeated rotation can grow past 360 or below 0.
     */
    public float mRotateAngle;
    /**
     * Gestures keep this within MIN_SCALE..MAX_SCALE, but setScale stores any value.
     */
    public float mScale;
    private Paint debugPaint;
    private TextPaint textPaint;
    private TextPaint shadowPaint;
    private Paint mHelpPaint;
    /**
     * Unrotated bounds of the content from the last drawn frame; touch handling reads it, so hit
     * tests and limits lag one frame behind the draw.
     */
    private RectF mHelpBoxRect;
    /**
     * Source rects take the icon's intrinsic size; the Dst rects below are the 60x60 on-screen
     * areas where icons are drawn and also their touch targets.
     */
    private Rect leftTopRect;
    private Rect leftBottomRect;
    private Rect rightBottomRect;
    private Rect rightTopRect;
    private RectF leftTopDstRect;
    private RectF rightBottomDstRect;
    private RectF rightTopDstRect;
    private RectF leftBottomDstRect;
    /**
     * Message codes matching cases 2 and 1 in GestureHandler.handleMessage.
     */
    protected static final int DISMISS_FRAME = 2;
    private static final int SHOW_FRAME = 1;
    private Drawable leftTopBitmap;
    private Drawable leftBottomBitmap;
    private Drawable rightTopBitmap;
    private Drawable rightBottomBitmap;
    /**
     * Half of the 60 px side used for every icon destination rect.
     */
    public static final int STICKER_BTN_HALF_SIZE = 30;
    /**
     * Mode number of the corner whose icon drives rotation and scaling; defaults to 9, the
     * right-bottom corner.
     */
    private int rotateLocation;
    /**
     * Values held by mCurrentMode; 2 means no gesture is active and touch events are declined.
     */
    public static final int IDLE_MODE = 2;
    public static final int MOVE_MODE = 3;
    public static final int LEFT_TOP_MODE = 6;
    public static final int LEFT_BOTTOM_MODE = 7;
    public static final int RIGHT_TOP_MODE = 8;
    public static final int RIGHT_BOTTOM_MODE = 9;
    public static final int MODE_ZOOM = 10;
    private int mCurrentMode;
    private boolean enableAutoAdjustDegree;
    private boolean enableAutoAdjustCenter;
    private boolean enableLimitCenter;
    /**
     * Previous touch point; move and rotate deltas are measured from it and it is updated after
     * each applied step.
     */
    private float lastX;
    private float lastY;
    private int guideLineColor;
    private float guideLineWidth;
    /**
     * Guide lines are drawn only while both this and guideLineShowOntouch are true; the latter is
     * true only between finger down and finger up.
     */
    private boolean guideLineShow;
    private boolean guideLineShowOntouch;
    private boolean frameShow;
    private boolean canTouch;
    private Vibrator vibrator;
    /**
     * Limits vibration to one pulse each time the center enters a guide zone; cleared when it
     * leaves.
     */
    boolean hasVibrated;
    /**
     * Pinch baseline: finger distance and scale captured when the second finger goes down.
     */
    float oldDist;
    float oldScale;
    float MAX_SCALE;
    float MIN_SCALE;
    /**
     * When true, no hide message is scheduled after a gesture, so the frame stays until hidden
     * another way.
     */
    boolean isPersistentShowFrame;
    /**
     * Snap state for adjustDegree: whether the angle is held at 0 or 90, and how much rotation has
     * been summed since the hold began.
     */
    boolean degreeTurned;
    float tempDegree;
    /**
     * Snap distance in pixels for the center; the move fields accumulate drag while the center is
     * held at the view middle.
     */
    float autoCenterRange;
    float autoCenterMoveX;
    float autoCenterMoveY;
    /**
     * drawContent draws nothing unless both behavior and listener are set.
     */
    T behavior;
    TextStickerView.TextSubListener<T> listener;

    public boolean isCanTouch() {
        return this.canTouch;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * Redraws only when guide lines are enabled, since otherwise the color has no visible effect.
     */
    public void setGuideLineColor(int guideLineColor) {
        if (this.guideLineColor != guideLineColor) {
            this.guideLineColor = guideLineColor;
            if (this.isGuideLineShow()) {
                this.invalidate();
            }
        }

    }

    public float getGuideLineWidth() {
        return this.guideLineWidth;
    }

    public int getGuideLineColor() {
        return this.guideLineColor;
    }

    public void setGuideLineWidth(float guideLineWidth) {
        if (this.guideLineWidth != guideLineWidth) {
            this.guideLineWidth = guideLineWidth;
            if (this.isGuideLineShow()) {
                this.invalidate();
            }
        }

    }

    /**
     * adjustCenter reads this flag on the next drag; update only redraws.
     */
    public void setEnableLimitCenter(boolean enableLimitCenter) {
        this.enableLimitCenter = enableLimitCenter;
        this.update();
    }

    public boolean isEnableLimitCenter() {
        return this.enableLimitCenter;
    }

    public boolean isGuideLineShow() {
        return this.guideLineShow;
    }

    public void setGuideLineShow(boolean guideLineShow) {
        if (guideLineShow != this.guideLineShow) {
            this.guideLineShow = guideLineShow;
            this.invalidate();
        }

    }

    public void setRotateLocation(int rotateLocation) {
        this.rotateLocation = rotateLocation;
    }

    /**
     * A null argument is ignored and the old icon kept; the destination resets to a 60x60 rect at
     * the origin, and drawContent moves it to its corner when the frame is next drawn.
     */
    public void setRightBottomBitmap(Drawable rightBottomBitmap) {
        if (rightBottomBitmap != null) {
            this.rightBottomBitmap = rightBottomBitmap;
            this.rightBottomRect.set(0, 0, rightBottomBitmap.getIntrinsicWidth(), rightBottomBitmap.getIntrinsicHeight());
            this.rightBottomDstRect = new RectF(0.0F, 0.0F, 60.0F, 60.0F);
        }

    }

    /**
     * Same contract as setRightBottomBitmap: null is ignored and the destination ends up as a
     * 60x60 rect at the origin.
     */
    public void setLeftTopBitmap(Drawable leftTopBitmap) {
        if (leftTopBitmap != null) {
            this.leftTopBitmap = leftTopBitmap;
            this.leftTopDstRect.set(0.0F, 0.0F, (float)leftTopBitmap.getIntrinsicWidth(), (float)leftTopBitmap.getIntrinsicHeight());
            this.leftTopDstRect = new RectF(0.0F, 0.0F, 60.0F, 60.0F);
        }

    }

    public void setLeftBottomBitmap(Drawable leftBottomBitmap) {
        if (leftBottomBitmap != null) {
            this.leftBottomBitmap = leftBottomBitmap;
            this.leftBottomDstRect.set(0.0F, 0.0F, (float)leftBottomBitmap.getIntrinsicWidth(), (float)leftBottomBitmap.getIntrinsicHeight());
            this.leftBottomDstRect = new RectF(0.0F, 0.0F, 60.0F, 60.0F);
        }

    }

    public void setRightTopBitmap(Drawable rightTopBitmap) {
        if (rightTopBitmap != null) {
            this.rightTopBitmap = rightTopBitmap;
            this.rightTopDstRect.set(0.0F, 0.0F, (float)rightTopBitmap.getIntrinsicWidth(), (float)rightTopBitmap.getIntrinsicHeight());
            this.rightTopDstRect = new RectF(0.0F, 0.0F, 60.0F, 60.0F);
        }

    }

    public boolean isFrameShow() {
        return this.frameShow;
    }

    public void setFrameShow(boolean frameShow) {
        this.frameShow = frameShow;
    }

    public TextStickerView(Context context) {
        this(context, (AttributeSet)null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Treats null and a zero-size list alike as empty.
     */
    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Defaults are assigned before initView, so styled attributes override them; initView also
     * needs the paints and rects allocated here.
     */
    public TextStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.center = new PointF(0.0F, 0.0F);
        this.mRotateAngle = 0.0F;
        this.mScale = 1.0F;
        this.debugPaint = new Paint();
        this.textPaint = new TextPaint();
        this.shadowPaint = new TextPaint();
        this.mHelpPaint = new Paint();
        this.mHelpBoxRect = new RectF();
        this.leftTopRect = new Rect();
        this.leftBottomRect = new Rect();
        this.rightBottomRect = new Rect();
        this.rightTopRect = new Rect();
        this.leftTopDstRect = new RectF();
        this.rightBottomDstRect = new RectF();
        this.rightTopDstRect = new RectF();
        this.leftBottomDstRect = new RectF();
        this.rotateLocation = 9;
        this.mCurrentMode = 2;
        this.enableAutoAdjustDegree = true;
        this.enableAutoAdjustCenter = true;
        this.enableLimitCenter = true;
        this.lastX = 0.0F;
        this.lastY = 0.0F;
        this.guideLineColor = -1;
        this.guideLineWidth = 5.0F;
        this.guideLineShow = true;
        this.guideLineShowOntouch = false;
        this.frameShow = false;
        this.canTouch = true;
        this.hasVibrated = false;
        this.oldDist = 0.0F;
        this.oldScale = 0.0F;
        this.MAX_SCALE = 4.0F;
        this.MIN_SCALE = 0.25F;
        this.isPersistentShowFrame = false;
        this.degreeTurned = false;
        this.tempDegree = 0.0F;
        this.autoCenterRange = 30.0F;
        this.autoCenterMoveX = 0.0F;
        this.autoCenterMoveY = 0.0F;
        this.initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        // Values are read by index into the TextStickerView styleable array; the fallbacks repeat
        // the constructor defaults, and recycle must come after the last read.
        TypedArray ta = this.getContext().obtainStyledAttributes(attributeSet, R.styleable.TextStickerView);
        this.leftTopBitmap = ta.getDrawable(7);
        this.leftBottomBitmap = ta.getDrawable(6);
        this.rightTopBitmap = ta.getDrawable(10);
        this.rightBottomBitmap = ta.getDrawable(9);
        this.rotateLocation = ta.getInteger(2, 9);
        this.guideLineColor = ta.getColor(3, -1);
        this.guideLineWidth = ta.getDimension(5, 5.0F);
        this.enableAutoAdjustDegree = ta.getBoolean(1, true);
        this.enableAutoAdjustCenter = ta.getBoolean(0, true);
        this.enableLimitCenter = ta.getBoolean(8, true);
        ta.recycle();
        this.debugPaint.setColor(Color.parseColor("#000000"));
        this.debugPaint.setStrokeWidth(20.0F);
        this.debugPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.textPaint.setTextSize(40.0F);
        this.textPaint.setColor(-65536);
        this.shadowPaint.setTextSize(40.0F);
        this.shadowPaint.setColor(-16776961);
        // Only icons that are present get a 60x60 destination; an absent icon keeps an empty
        // RectF, which contains no point, so adjustMode can never select that corner.
        if (this.leftTopBitmap != null) {
            this.leftTopRect.set(0, 0, this.leftTopBitmap.getIntrinsicWidth(), this.leftTopBitmap.getIntrinsicHeight());
            this.leftTopDstRect = new RectF(0.0F, 0.0F, 60.0F, 60.0F);
        }

        if (this.rightBottomBitmap != null) {
            this.rightBottomRect.set(0, 0, this.rightBottomBitmap.getIntrinsicWidth(), this.rightBottomBitmap.getIntrinsicHeight());
            this.rightBottomDstRect = new RectF(0.0F, 0.0F, 60.0F, 60.0F);
        }

        if (this.leftBottomBitmap != null) {
            this.leftBottomRect.set(0, 0, this.leftBottomBitmap.getIntrinsicWidth(), this.leftBottomBitmap.getIntrinsicHeight());
            this.leftBottomDstRect = new RectF(0.0F, 0.0F, 60.0F, 60.0F);
        }

        if (this.rightTopBitmap != null) {
            this.rightTopRect.set(0, 0, this.rightTopBitmap.getIntrinsicWidth(), this.rightTopBitmap.getIntrinsicHeight());
            this.rightTopDstRect = new RectF(0.0F, 0.0F, 60.0F, 60.0F);
        }

        // Dashed outline of 10 px on, 10 px off, stroked 1 dp wide, used for the help box.
        this.mHelpPaint.setPathEffect(new DashPathEffect(new float[]{10.0F, 10.0F}, 0.0F));
        this.mHelpPaint.setColor(this.getResources().getColor(R.color.colorAccent));
        this.mHelpPaint.setStyle(android.graphics.Paint.Style.STROKE);
        this.mHelpPaint.setStrokeWidth((float) ScreenUtils.dp2px(1.0F));
        // Fetched once here; vibrate relies on it.
        this.vibrator = (Vibrator)this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setEnableAutoAdjustDegree(boolean enable) {
        this.enableAutoAdjustDegree = enable;
    }

    public boolean isEnableAutoAdjustDegree() {
        return this.enableAutoAdjustDegree;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawContent(canvas);
    }

    /**
     * Stops the behavior and drops pending show and hide messages so the handler does not
     * invalidate the view after teardown; removeCallbacksAndMessages(null) clears everything
     * queued on this handler.
     */
    public void destory() {
        if (this.behavior != null) {
            this.behavior.destory();
        }

        if (this.handler != null) {
            this.handler.removeMessages(1);
            this.handler.removeMessages(2);
            this.handler.removeCallbacksAndMessages((Object)null);
        }

    }

    /**
     * The guide zone is within 25 px of the canvas middle on each axis, and lines are 20% of the
     * shorter side. Example: on a 1080x1920 canvas each line is 216 px, and vertical markers
     * appear while center.x is strictly between 515 and 565.
     */
    private void drawGuideLine(Canvas canvas) {
        if (this.isGuideLineShow() && this.center != null && canvas != null && this.guideLineShowOntouch) {
            this.debugPaint.setStrokeWidth(this.guideLineWidth);
            this.debugPaint.setColor(this.guideLineColor);
            float width = (float)canvas.getWidth();
            float height = (float)canvas.getHeight();
            float line = Math.min(width, height) * 0.2F;
            boolean hasInGuideLine = false;
            // The vertical markers sit at the top and bottom edges and the horizontal ones at the
            // left and right edges, each pointing inward.
            if (this.center.x < width / 2.0F + 25.0F && this.center.x > width / 2.0F - 25.0F) {
                canvas.drawLine(width / 2.0F, 0.0F, width / 2.0F, line, this.debugPaint);
                canvas.drawLine(width / 2.0F, height, width / 2.0F, height - line, this.debugPaint);
                hasInGuideLine = true;
            }

            if (this.center.y < height / 2.0F + 25.0F && this.center.y > height / 2.0F - 25.0F) {
                canvas.drawLine(0.0F, height / 2.0F, line, height / 2.0F, this.debugPaint);
                canvas.drawLine(width, height / 2.0F, width - line, height / 2.0F, this.debugPaint);
                hasInGuideLine = true;
            }

            // vibrate once when the center enters a guide line
            if (hasInGuideLine) {
                if (!this.hasVibrated) {
                    this.vibrate();
                    this.hasVibrated = true;
                }
            } else {
                this.hasVibrated = false;
            }

        }
    }

    /**
     * A 50 ms pulse; from API 26 it is a VibrationEffect with amplitude 50 on the 1 to 255 scale,
     * and older versions use the plain duration call.
     */
    private synchronized void vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.vibrator.vibrate(VibrationEffect.createOneShot(50L, 50));
        } else {
            this.vibrator.vibrate(50L);
        }

    }

    /**
     * Builds a center-aligned layout wrapping at drawWidth, with no extra spacing and font padding
     * included; before API 23 the constructor is given the same settings.
     */
    protected StaticLayout getStaticLayout(String text, TextPaint textPaint, int drawWidth) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, drawWidth).setAlignment(Layout.Alignment.ALIGN_CENTER).setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE).setLineSpacing(0.0F, 1.0F).setIncludePad(true).build();
        } else {
            return new StaticLayout(text, textPaint, drawWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        }
    }

    /**
     * The behavior draws the content and returns its bounds; null or empty bounds skip guide lines
     * and the frame. The time arguments come from the listener on every frame.
     */
    private void drawContent(Canvas canvas) {
        if (this.behavior != null) {
            if (this.listener != null) {
                this.behavior.bindFrameShow(this.frameShow);
                RectF progress = this.behavior.onProgress(canvas, this.center, this.mScale, 1.0F, this.mRotateAngle, this.listener.getTextCurrent(), this.listener.getTextDuration(), false);
                float offsetLeft;
                if (progress != null && !progress.isEmpty()) {
                    this.drawGuideLine(canvas);
                    // Stored for touch handling; unless the behavior anchors content at the top,
                    // the box is recentered on center.
                    this.mHelpBoxRect.set(progress);
                    if (!this.behavior.needCenterTop()) {
                        this.mHelpBoxRect.offset(this.center.x - progress.centerX(), this.center.y - progress.centerY());
                    }

                    if (this.frameShow) {
                        // Half the width of the first icon present, 30 for the 60 px rects, so
                        // each icon is centered on its corner.
                        offsetLeft = 0.0F;
                        if (this.leftTopBitmap != null) {
                            offsetLeft = this.leftTopDstRect.width() / 2.0F;
                        } else if (this.rightTopBitmap != null) {
                            offsetLeft = this.rightTopDstRect.width() / 2.0F;
                        } else if (this.leftBottomBitmap != null) {
                            offsetLeft = this.leftBottomDstRect.width() / 2.0F;
                        } else if (this.rightBottomBitmap != null) {
                            offsetLeft = this.rightBottomDstRect.width() / 2.0F;
                        }

                        // Example: with a help box whose left is 100 and top is 200, the left-top
                        // icon spans x 70..130 and y 170..230 before RectUtil.rotateRect is
                        // applied with center and angle.
                        this.leftTopDstRect.offsetTo(this.mHelpBoxRect.left - offsetLeft, this.mHelpBoxRect.top - offsetLeft);
                        this.rightBottomDstRect.offsetTo(this.mHelpBoxRect.right - offsetLeft, this.mHelpBoxRect.bottom - offsetLeft);
                        this.leftBottomDstRect.offsetTo(this.mHelpBoxRect.left - offsetLeft, this.mHelpBoxRect.bottom - offsetLeft);
                        this.rightTopDstRect.offsetTo(this.mHelpBoxRect.right - offsetLeft, this.mHelpBoxRect.top - offsetLeft);
                        RectUtil.rotateRect(this.leftTopDstRect, this.center.x, this.center.y, this.mRotateAngle);
                        RectUtil.rotateRect(this.rightBottomDstRect, this.center.x, this.center.y, this.mRotateAngle);
                        RectUtil.rotateRect(this.leftBottomDstRect, this.center.x, this.center.y, this.mRotateAngle);
                        RectUtil.rotateRect(this.rightTopDstRect, this.center.x, this.center.y, this.mRotateAngle);
                        // save and restore keep the rotation to the box outline; the icons are
                        // drawn without canvas rotation at their computed bounds.
                        canvas.save();
                        canvas.rotate(this.mRotateAngle, this.center.x, this.center.y);
                        canvas.drawRoundRect(this.mHelpBoxRect, 10.0F, 10.0F, this.mHelpPaint);
                        canvas.restore();
                        if (this.leftTopBitmap != null) {
                            this.leftTopBitmap.setBounds((int)this.leftTopDstRect.left, (int)this.leftTopDstRect.top, (int)this.leftTopDstRect.right, (int)this.leftTopDstRect.bottom);
                            this.leftTopBitmap.draw(canvas);
                        }

                        if (this.rightBottomBitmap != null) {
                            this.rightBottomBitmap.setBounds((int)this.rightBottomDstRect.left, (int)this.rightBottomDstRect.top, (int)this.rightBottomDstRect.right, (int)this.rightBottomDstRect.bottom);
                            this.rightBottomBitmap.draw(canvas);
                        }

                        if (this.leftBottomBitmap != null) {
                            this.leftBottomBitmap.setBounds((int)this.leftBottomDstRect.left, (int)this.leftBottomDstRect.top, (int)this.leftBottomDstRect.right, (int)this.leftBottomDstRect.bottom);
                            this.leftBottomBitmap.draw(canvas);
                        }

                        if (this.rightTopBitmap != null) {
                            this.rightTopBitmap.setBounds((int)this.rightTopDstRect.left, (int)this.rightTopDstRect.top, (int)this.rightTopDstRect.right, (int)this.rightTopDstRect.bottom);
                            this.rightTopBitmap.draw(canvas);
                        }
                    }
                }

            }
        }
    }

    public void update() {
        this.invalidate();
    }

    public T getBehavior() {
        return this.behavior;
    }


    public void setListener(TextStickerView.TextSubListener<T> listener) {
        this.listener = listener;
    }

    public void setBehavior(T behavior) {
        this.behavior = behavior;
    }

    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Corner icons are tested before the box, in the order left-top, left-bottom, right-top,
     * right-bottom. A corner other than rotateLocation still starts a gesture, but no move branch
     * matches its mode, so dragging it changes nothing.
     */
    private int adjustMode(float x, float y) {
        if (this.leftTopDstRect != null && this.leftTopDstRect.contains(x, y)) {
            return 6;
        } else if (this.leftBottomDstRect != null && this.leftBottomDstRect.contains(x, y)) {
            return 7;
        } else if (this.rightTopDstRect != null && this.rightTopDstRect.contains(x, y)) {
            return 8;
        } else if (this.rightBottomDstRect != null && this.rightBottomDstRect.contains(x, y)) {
            return 9;
        } else if (this.isIn(this.mHelpBoxRect, x, y, this.mRotateAngle)) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Distance between the first two pointers, or 0 with a single pointer; example: pointers at
     * (0,0) and (30,40) give 50.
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
     * Lets the parent intercept again on every event, and calls super for the default click
     * handling. Returning false when touch is disabled, or on a down outside the sticker, means
     * the view receives nothing further from that gesture, so such touches pass to views below.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (this.getParent() != null) {
            this.getParent().requestDisallowInterceptTouchEvent(false);
        }

        super.onTouchEvent(event);
        if (!this.canTouch) {
            return false;
        } else {
            int action = event.getAction();
            // Masking with 255 equals ACTION_MASK and strips the pointer index, so secondary
            // pointer events are recognized.
            int maskedAction = action & 255;
            float x = event.getX();
            float y = event.getY();
            switch (maskedAction) {
                case MotionEvent.ACTION_DOWN:
                    // The frame is shown at once and any pending hide is cancelled, so the frame
                    // stays visible for the whole gesture.
                    this.mCurrentMode = this.adjustMode(x, y);
                    if (this.mCurrentMode == 2) {
                        return false;
                    }

                    this.lastX = x;
                    this.lastY = y;
                    this.guideLineShowOntouch = true;
                    if (this.listener != null) {
                        this.listener.onActionStart(this, this.behavior, this.mCurrentMode, this.mScale, this.mRotateAngle, this.center);
                    }

                    if (!this.frameShow) {
                        this.frameShow = true;
                        this.invalidate();
                    }

                    this.handler.removeMessages(2);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.mCurrentMode == 2) {
                        return false;
                    }

                    if (this.mCurrentMode == 3) {
                        this.mCurrentMode = 3;
                        // The offset from the last point drives the center through adjustCenter,
                        // which may snap or recenter it.
                        float offsetX = x - this.lastX;
                        float offsetY = y - this.lastY;
                        this.layoutX = (int)((float)this.layoutX + offsetX);
                        this.layoutY = (int)((float)this.layoutY + offsetY);
                        this.adjustCenter(offsetX, offsetY);
                        this.invalidate();
                        this.lastX = x;
                        this.lastY = y;
                    } else if (this.mCurrentMode == MODE_ZOOM) {
                        float newDist = spacing(event);
                        // The scale is relative to the pinch baseline; example: oldDist 200,
                        // oldScale 1, newDist 300 gives 1.5, then it is clamped to 0.25..4.
                        float scale = newDist / this.oldDist * this.oldScale;
                        if (scale <= MIN_SCALE) {
                            scale = MIN_SCALE;
                        } else if (scale >= MAX_SCALE) {
                            scale = MAX_SCALE;
                        }
                        this.mScale = scale;
                        invalidate();
                    } else if (this.mCurrentMode == this.rotateLocation) {
                        this.mCurrentMode = this.rotateLocation;
                        // The delta is measured against the handle position from the last drawn
                        // frame.
                        this.updateRotateAndScale(x - this.lastX, y - this.lastY);
                        this.invalidate();
                        this.lastX = x;
                        this.lastY = y;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger at least 30 px from the first starts a pinch; otherwise the
                    // mode is recomputed from the first pointer's position.
                    this.oldDist = spacing(event);
                    oldScale = this.mScale;
                    if (this.oldDist >= 30F && event.getPointerCount() > 1) {
                        this.mCurrentMode = MODE_ZOOM;
                        break;
                    }
                    this.mCurrentMode = this.adjustMode(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    // Up, cancel and a secondary finger up all end the gesture, so lifting one
                    // finger of a pinch sets the mode to idle and later moves of the remaining
                    // finger are declined.
                    if (this.mCurrentMode == 2) {
                        return false;
                    }

                    if (!this.isPersistentShowFrame) {
                        this.handler.removeMessages(2);
                        this.handler.sendEmptyMessageDelayed(2, 2000L);
                    }

                    this.guideLineShowOntouch = false;
                    this.invalidate();
                    if (this.listener != null) {
                        // The listener receives the mode before it is reset to idle.
                        this.listener.onActionEnd(this, this.behavior, this.mCurrentMode, this.mScale, this.mRotateAngle, this.center);
                    }

                    this.mCurrentMode = 2;
                    break;
                default:
                    // Other actions are consumed without changing state.
                    return true;
            }
            return true;
        }
    }

    public void setPersistentShowFrame(boolean isPersistentShowFrame) {
        this.isPersistentShowFrame = isPersistentShowFrame;
    }

    /**
     * The rect is rotated about its own center and mapRect returns the axis-aligned bounds of the
     * result, so the hit area is that bounding box, not the tilted box itself. Example: a 100x100
     * box at 45 degrees accepts touches in about a 141x141 square. The copy leaves the caller's
     * rect unchanged.
     */
    public boolean isIn(RectF rect, float x, float y, float rotateAngle) {
        RectF cRect = new RectF(rect);
        Matrix matrix = new Matrix();
        if (rotateAngle != 0.0F) {
            matrix.setRotate(rotateAngle, cRect.centerX(), cRect.centerY());
            matrix.mapRect(cRect);
        }

        if (cRect.contains(x, y)) {
            return true;
        }

        return false;
    }

    /**
     * Hides the frame immediately; already queued show or hide messages still run.
     */
    public void disappearIconBorder() {
        this.frameShow = false;
        this.invalidate();
    }

    /**
     * the handle is the center of the icon at the corner rotateLocation picks. The
     * vector from the help box center to the handle is compared before and after the drag: scale
     * is multiplied by the length ratio and the angle between the vectors is added. Example:
     * handle 100 px right of center, drag dx 0, dy 100: lengths 100 and about 141.4, so scale
     * grows by about 1.414 and the angle rises by 45 degrees.
     */
    public void updateRotateAndScale(float dx, float dy) {
        float cx = this.mHelpBoxRect.centerX();
        float cy = this.mHelpBoxRect.centerY();
        // Any rotateLocation value other than the three corners named falls back to the
        // right-bottom icon.
        RectF handle = this.rotateLocation == LEFT_TOP_MODE ? this.leftTopDstRect
                : this.rotateLocation == LEFT_BOTTOM_MODE ? this.leftBottomDstRect
                : this.rotateLocation == RIGHT_TOP_MODE ? this.rightTopDstRect : this.rightBottomDstRect;
        float ax = handle.centerX();
        float ay = handle.centerY();
        float bx = ax - cx;
        float by = ay - cy;
        float cx2 = ax + dx - cx;
        float cy2 = ay + dy - cy;
        float len1 = (float)Math.sqrt((double)(bx * bx + by * by));
        float len2 = (float)Math.sqrt((double)(cx2 * cx2 + cy2 * cy2));
        this.mScale *= len2 / len1;
        // The scale is clamped before the angle is worked out, so a pinned scale still lets
        // rotation continue.
        if (this.mScale < this.MIN_SCALE) {
            this.mScale = this.MIN_SCALE;
        } else if (this.mScale > this.MAX_SCALE) {
            this.mScale = this.MAX_SCALE;
        }

        double cosb = (bx * cx2 + by * cy2) / (len1 * len2);
        // Rounding can push the cosine just past plus or minus 1, where acos would yield NaN; such
        // a step changes only the scale.
        if (!(cosb > 1.0D) && !(cosb < -1.0D)) {
            // the sign of the cross product gives the rotation direction
            float degree = (float)(bx * cy2 - cx2 * by > 0.0F ? 1 : -1) * (float)Math.toDegrees(Math.acos(cosb));
            this.mRotateAngle = this.adjustDegree(this.mRotateAngle, degree);
        }
    }

    // snaps the angle to 0 or 90 degrees until the accumulated rotation exceeds 10 degrees
    private float adjustDegree(float oldDegrees, float addDegrees) {
        // with snapping on, the result is the old angle brought into 0..360 plus the delta. Snaps
        // happen only toward 0 or 90: rising inside 85..90 or 355..360, falling inside 90..95 or
        // 0..5. While snapped the angle holds until the deltas summed in
        // tempDegree pass 10 degrees, and the release returns the snapped angle without those
        // deltas.
        if (!this.enableAutoAdjustDegree) {
            return oldDegrees + addDegrees;
        } else {
            // The delta is summed before any snap resets the sum, so the step that triggers a snap
            // does not count toward the release.
            this.tempDegree += addDegrees;
            // Java's remainder keeps the sign, so -30 % 360 is -30, which the next step turns into
            // 330.
            float oldDegree = oldDegrees % 360.0F;
            float degree = oldDegree;
            if (degree < 0) {
                degree += 360;
            }

            if (!this.degreeTurned) {
                // Example: old 87, add 2 snaps to 90; further adds of 4 give sums of 4 and 8 and
                // return 90; the next add of 4 makes 12, releasing at 90, and the following call
                // rotates freely because 90 itself lies outside the rising window.
                if (addDegrees > 0.0F) {
                    if (degree > 85 && degree < 90) {
                        this.degreeTurned = true;
                        this.tempDegree = 0.0F;
                        degree = 90;
                    }

                    if (degree > 355 && degree < 360) {
                        this.degreeTurned = true;
                        this.tempDegree = 0.0F;
                        degree = 0;
                    }
                } else {
                    if (degree < 95 && degree > 90) {
                        this.degreeTurned = true;
                        this.tempDegree = 0.0F;
                        degree = 90;
                    }

                    if (degree > 0 && degree < 5) {
                        this.degreeTurned = true;
                        this.tempDegree = 0.0F;
                        degree = 0;
                    }
                }
            }

            if (this.degreeTurned) {
                if (Math.abs(this.tempDegree) <= 10.0F) {
                    return degree;
                } else {
                    this.tempDegree = 0.0F;
                    this.degreeTurned = false;
                    return degree + 0.0F;
                }
            } else {
                // Without a snap, the result is the normalized old angle plus the delta.
                return degree + addDegrees;
            }
        }
    }

    /**
     * Each axis is handled on its own. Near the view middle the center is held while drag
     * accumulates; once the absolute total reaches autoCenterRange it is applied in one jump, and
     * that call's own offset is dropped. Example: width 1080, center.x 500, offset 15 lands at
     * 515, within 30 of 540, so it snaps to 540; then offsets of 10 accumulate to 30, and the next
     * call jumps to 570.
     */
    private void adjustCenter(float offsetX, float offsetY) {
        if (!this.enableAutoAdjustCenter) {
            this.center.offset(offsetX, offsetY);
        } else {
            if (this.isInCenterX(this.center)) {
                if (Math.abs(this.autoCenterMoveX) >= this.autoCenterRange) {
                    this.center.offset(this.autoCenterMoveX, 0.0F);
                    this.autoCenterMoveX = 0.0F;
                } else {
                    this.autoCenterMoveX += offsetX;
                }
            } else if (Math.abs(this.center.x + offsetX - (float)this.getWidth() / 2.0F) < this.autoCenterRange) {
                this.autoCenterMoveX = 0.0F;
                this.center.set((float)this.getWidth() / 2.0F, this.center.y);
            } else {
                this.center.offset(offsetX, 0.0F);
            }

            if (this.isInCenterY(this.center)) {
                if (Math.abs(this.autoCenterMoveY) >= this.autoCenterRange) {
                    this.center.offset(0.0F, this.autoCenterMoveY);
                    this.autoCenterMoveY = 0.0F;
                } else {
                    this.autoCenterMoveY += offsetY;
                }
            } else if (Math.abs(this.center.y + offsetY - (float)this.getHeight() / 2.0F) < this.autoCenterRange) {
                this.autoCenterMoveY = 0.0F;
                this.center.set(this.center.x, (float)this.getHeight() / 2.0F);
            } else {
                this.center.offset(0.0F, offsetY);
            }
        }

        // recenter when most of the box has left the parent
        if ((this.behavior == null || this.behavior.needLimiteCenter()) && this.enableLimitCenter && this.getParent() != null && this.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)this.getParent();
            // Uses last frame's box and the parent's size. Example: box width 200 with left at
            // -170 is 85% off the left edge, so the center jumps to the parent's horizontal
            // middle.
            if (this.mHelpBoxRect.left < 0.0F && Math.abs(this.mHelpBoxRect.left) / this.mHelpBoxRect.width() >= 0.8F) {
                this.center.x = (float)parent.getWidth() / 2.0F;
            }

            if (this.mHelpBoxRect.right > (float)parent.getWidth() && Math.abs(this.mHelpBoxRect.right - (float)parent.getWidth()) / this.mHelpBoxRect.width() >= 0.8F) {
                this.center.x = (float)parent.getWidth() / 2.0F;
            }

            if (this.mHelpBoxRect.top < 0.0F && Math.abs(this.mHelpBoxRect.top) / this.mHelpBoxRect.height() > 0.8F) {
                this.center.y = (float)parent.getHeight() / 2.0F;
            }

            if (this.mHelpBoxRect.bottom > (float)parent.getHeight() && Math.abs(this.mHelpBoxRect.bottom - (float)parent.getHeight()) / this.mHelpBoxRect.height() >= 0.8F) {
                this.center.y = (float)parent.getHeight() / 2.0F;
            }
        }

    }

    /**
     * Within autoCenterRange of this view's horizontal middle; a null point counts as outside.
     */
    private boolean isInCenterX(PointF point) {
        return point != null && Math.abs(point.x - (float)this.getWidth() / 2.0F) < this.autoCenterRange;
    }

    private boolean isInCenterY(PointF point) {
        return point != null && Math.abs(point.y - (float)this.getHeight() / 2.0F) < this.autoCenterRange;
    }

    /**
     * Centers the sticker on the measured size with no rotation and scale 1; it does not redraw,
     * so the caller must invalidate.
     */
    public void resetView() {
        this.layoutX = this.getMeasuredWidth() / 2;
        this.layoutY = this.getMeasuredHeight() / 2;
        this.center.set((float)this.layoutX, (float)this.layoutY);
        this.mRotateAngle = 0.0F;
        this.mScale = 1.0F;
    }

    /**
     * Writes into the existing PointF when there is one, so references already handed to listeners
     * keep tracking the live center; no redraw is triggered.
     */
    public void setCenter(float centerx, float centery) {
        if (this.center == null) {
            this.center = new PointF(centerx, centery);
        } else {
            this.center.set(centerx, centery);
        }

    }

    /**
     * Returns the live object; changing it moves the sticker at the next draw.
     */
    public PointF getCenter() {
        return this.center;
    }

    /**
     * Stored as given, without the 0.25..4 clamp gestures apply.
     */
    public void setScale(float scale) {
        this.mScale = scale;
    }

    public void setDegree(float degree) {
        this.mRotateAngle = degree;
    }



    public float getScale() {
        return this.mScale;
    }

    public float getRotateAngle() {
        return this.mRotateAngle;
    }

    /**
     * Callbacks get the mode and the live center; getTextCurrent and getTextDuration are read on
     * every draw and passed to the behavior.
     */
    public interface TextSubListener<T extends TextTouchBehaviorNew> {
        void onActionStart(TextStickerView<T> view, T behavior, int mode, float scale, float rotateAngle, PointF center);

        void onActionEnd(TextStickerView<T> view, T behavior, int mode, float scale, float rotateAngle, PointF center);

        long getTextCurrent();

        long getTextDuration();

        boolean isRunning();
    }

    /**
     * The no-argument constructor binds to the Looper of the thread that creates the view; the
     * other takes the Looper of the given handler.
     */
    public class GestureHandler extends Handler {
        GestureHandler() {
        }

        GestureHandler(Handler handler) {
            super(handler.getLooper());
        }

        /**
         * Each message only invalidates when frameShow actually changes, so a duplicate show or
         * hide causes no redraw.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!TextStickerView.this.frameShow) {
                        TextStickerView.this.frameShow = true;
                        TextStickerView.this.invalidate();
                    }
                    break;
                case 2:
                    if (TextStickerView.this.frameShow) {
                        TextStickerView.this.frameShow = false;
                        TextStickerView.this.invalidate();
                    }
            }

        }
    }
}
