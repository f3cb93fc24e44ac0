/*
 * Draws one image sticker, either a static drawable or a Glide GIF, around center using mScale and
 * mRotateAngle, and turns touches into edits. A drag moves the sticker, two fingers zoom or zoom
 * and rotate, and the corner handle drag scales and rotates. onTouchEvent picks a mode from where
 * the finger lands and updates center, mScale and mRotateAngle on each move. It calls the
 * actionStart, action, actionEnd and touchEnd hooks and the StickerListener, so subclasses can
 * mirror the transform elsewhere. drawFrameShow lays out the dashed frame and the handle
 * rectangles that hit testing also reads, so a handle responds only where it was last drawn. A
 * Handler hides the frame after a delay. Centering and angle snaps plus a one-pulse vibration on
 * the midline guides shape the drag, and onDraw can wrap drawContent in a chartlet animation's
 * alpha, offset, rotation and scale.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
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

import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.model.layeranimation.chartleteffect.ChartletViewAnimBehavior;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.bean.BgRectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;



/**
 * 贴纸：围绕 center 按 mScale、mRotateAngle 绘制一张图片（静态图或 GIF），带虚线边框与四角按钮，
 * 支持拖动、双指缩放旋转和角按钮缩放旋转。角按钮：左上 6、左下 7、右上 8、右下 9，手指抬起时
 * 把按下的模式交给 StickerListener.onActionEnd。
 */
public class StickerView<D> extends View implements TickerAnimated, ChartletViewAnimBehavior {
    /**
     * Told at finger down with the starting mode, and at the final finger up with the end mode.
     * Both calls receive the live center object, not a copy.
     */
    private StickerListener tickerListener;

    /**
     * Callback pair for the start and end of a gesture. The mode is one of this class's mode
     * constants.
     */
    public interface StickerListener {
        void onActionStart(StickerView stickerView, int mode, float scale, float degree, PointF center);

        void onActionEnd(StickerView stickerView, int mode, float scale, float degree, PointF center);
    }

    public StickerListener getTickerListener() {
        return tickerListener;
    }

    public void setTickerListener(StickerListener tickerListener) {
        this.tickerListener = tickerListener;
    }

    /**
     * Running drag totals. Each += of a float delta narrows back to int. resetView sets them to
     * half the measured size, and drawing does not read them.
     */
    public int layoutX = 0;
    public int layoutY = 0;
    /**
     * Sticker center in view coordinates and the pivot for scale and rotation. getCenter and the
     * listener hand out this same object, so a caller that changes it moves the sticker.
     */
    public PointF center = new PointF(0, 0);
    /**
     * Rotation in degrees, applied clockwise on the canvas about center.
     */
    public float mRotateAngle = 0.0f;
    public float mScale = 1.0f;
    private Drawable leftBottomBitmap, rightBottomBitmap, leftTopBitmap, rightTopBitmap;

    private Paint debugPaint = new Paint();
    /**
     * Handler messages that flip frameShow. DISMISS_FRAME is sent delayed by
     * AUTO_FADE_FRAME_TIMEOUT milliseconds, 2 s, after a gesture ends.
     */
    private static final int SHOW_FRAME = 1;
    protected static final int DISMISS_FRAME = 2;
    protected static final long AUTO_FADE_FRAME_TIMEOUT = 2000;
    public static final int STICKER_BTN_HALF_SIZE = 30;

    private Paint mHelpPaint = new Paint();
    /**
     * Content rectangle scaled by mScale about its own center but not rotated. drawFrameShow
     * refreshes it, and adjustMode and isInRange test touches against it with the rotation applied
     * then.
     */
    private RectF mHelpBoxRect = new RectF();

    /**
     * Source sizes of the handle drawables, taken from their intrinsic sizes.
     */
    private Rect leftTopRect = new Rect();
    private Rect leftBottomRect = new Rect();
    private Rect rightBottomRect = new Rect();
    private Rect rightTopRect = new Rect();

    /**
     * Hit and draw rectangles of the handles. Each is 60×60 once its drawable is present and is
     * moved into place by drawFrameShow. A handle without a drawable keeps an empty rectangle,
     * which never contains a touch.
     */
    private RectF leftTopDstRect = new RectF();
    private RectF rightBottomDstRect = new RectF();
    private RectF rightTopDstRect = new RectF();
    private RectF leftBottomDstRect = new RectF();

    //可以调节边框颜色
    private int frameColor = Color.WHITE;
    //可以调节边框宽度
    private float frameWidth = 1;
    //可以调节图标的显示方式
    private int rotateLocation = RIGHT_BOTTOM_MODE;

    /**
     * Corner modes share one int space with IDLE_MODE, MOVE_MODE and the two zoom modes, and
     * adjustMode returns all of them, so the values must stay distinct.
     */
    public static final int LEFT_TOP_MODE = 6;
    public static final int LEFT_BOTTOM_MODE = 7;
    public static final int RIGHT_TOP_MODE = 8;
    public static final int RIGHT_BOTTOM_MODE = 9;

    public static final int IDLE_MODE = 2;
    public static final int MOVE_MODE = 3;
    public static final int MODE_ZOOM = 10;                 //缩放
    public static final int MODE_SCALE_ZOOM = 11;             //缩放+旋转
    /**
     * Mode of the touch in progress. It is IDLE_MODE between gestures and after a pointer goes up.
     */
    private int mCurrentMode = IDLE_MODE;

    public boolean isGuideLineShow() {
        return guideLineShow;
    }

    /**
     * Snap switches read from XML. They make adjustDegree snap the angle to 0 and 90 and make
     * adjustCenter snap the center to the view's midlines.
     */
    private boolean enableAutoAdjustDegree = true;
    private boolean enableAutoAdjustCenter = true;
    /**
     * Previous touch point, used to turn each move into a delta for dragging and for the rotate
     * handle.
     */
    private float lastX = 0, lastY = 0;


    private int guideLineColor = Color.WHITE;
    private float guideLineWidth = 5;
    private boolean guideLineShow = true;
    /**
     * The midline guides are drawn only while this is true, which is from finger down until the
     * gesture ends.
     */
    private boolean guideLineShowOntouch = false;


    /**
     * Whether the frame and handles are visible now. The Handler messages and the touch handling
     * flip it, and enableFrameShow can suppress it entirely.
     */
    private boolean frameShow = false;
    private boolean enableFrameShow = true;

    /**
     * When true, a second finger starts MODE_SCALE_ZOOM, which also rotates and moves the sticker;
     * otherwise it starts MODE_ZOOM, which only scales.
     */
    private boolean enableScaleZoom = false;
    /**
     * Cached GIF run state, written by start, stop and isRunning.
     */
    private boolean isRunning = false;
    /**
     * Set after one vibration so the sticker does not buzz on every redraw while its center stays
     * on a midline.
     */
    boolean hasVibrated = false;

    /**
     * Built with the default Handler constructor, so it runs on the looper of the thread that
     * constructs the view.
     */
    protected final GestureHandler handler = new GestureHandler();

    protected class GestureHandler extends Handler {

        GestureHandler() {
            super();
        }

        GestureHandler(Handler h) {
            super(h.getLooper());
        }

        /**
         * A message redraws only when the frame state actually changes. A repeated SHOW_FRAME or
         * DISMISS_FRAME does nothing.
         */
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
            }
        }
    }

    /**
     * Finger spacing and scale captured when the second finger goes down. Zoom sets the scale to
     * oldScale times the current spacing divided by oldDist.
     */
    float oldDist = 0.0f;
    float oldScale = 0.0f;
    /**
     * Every zoom path clamps the scale to this range. setMAX_SCALE changes the upper limit.
     */
    float MAX_SCALE = 4f;
    float MIN_SCALE = 0.25f;
    //是否持久显示边框
    boolean isPersistentShowFrame = false;

    /**
     * Angle-snap state for adjustDegree: whether the angle is locked to 0 or 90, and how far the
     * turn has run since the lock.
     */
    boolean degreeTurned = false;
    float tempDegree = 0f;
    /**
     * Pixel distance from the view's midline within which the center snaps, and the held-back drag
     * for each axis while it is snapped.
     */
    float autoCenterRange = 30f;
    float autoCenterMoveX = 0f;
    float autoCenterMoveY = 0f;
    private String resPath = null;
    private long stickerId;
    /**
     * Drawn only when it is a Drawable. A GifDrawable additionally gets start, pause and stop
     * handling.
     */
    protected D currentDrawable = null;
    /**
     * centerCrop options reused for every Glide load. Each load supplies its own target size
     * through override.
     */
    final RequestOptions options = new RequestOptions().centerCrop();
    /**
     * Kept so an earlier request can be cleared before a new one starts, which stops an older load
     * from landing after the newer one.
     */
    private SimpleTarget<D> loadTarget;

    @Override
    public void pause() {
        try {
            // Stops GIF playback only. Static drawables have nothing to pause, and any exception
            // is ignored.
            if (currentDrawable != null && currentDrawable instanceof GifDrawable) {
                ((GifDrawable) currentDrawable).stop();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void start() {
        try {
            if (currentDrawable != null && currentDrawable instanceof GifDrawable) {
                // Starts from the first frame only when the GIF is not already running. Setting
                // this view as the callback routes each new GIF frame to invalidateDrawable, which
                // redraws.
                if (!isRunning()) {
                    ((Drawable) currentDrawable).setCallback(this);
                    ((GifDrawable) currentDrawable).startFromFirstFrame();
                }
                isRunning = true;
            }
        } catch (Exception e) {

        }
    }

    public D getCurrentDrawable() {
        return currentDrawable;
    }

    /**
     * Replaces the content directly, without Glide, and without changing the content size or the
     * transform.
     */
    public void setCurrentDrawable(D currentDrawable) {
        this.currentDrawable = currentDrawable;
        invalidate();
    }

    @Override
    public void stop() {
        try {
            // Clears the callback before recycling, so a recycled GIF no longer calls back into
            // this view. The drawable reference is dropped in both branches.
            if (currentDrawable != null && currentDrawable instanceof GifDrawable) {
                pause();
                ((Drawable) currentDrawable).setCallback(null);
                ((GifDrawable) currentDrawable).recycle();
                currentDrawable = null;
                isRunning = false;
            } else {
                currentDrawable = null;
                invalidate();
                isRunning = false;
            }
            Runtime.getRuntime().gc();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isRunning() {
        // True when there is nothing to animate, meaning no drawable or a drawable that is not a
        // GIF. For a GIF it reads the GIF's own state and caches it in the field.
        return currentDrawable == null || !(currentDrawable instanceof GifDrawable) || (isRunning = ((GifDrawable) currentDrawable).isRunning());
    }

    /**
     * The guide setters below redraw only when the value changes and the guides are enabled.
     */
    public void setGuideLineColor(int guideLineColor) {
        if (this.guideLineColor != guideLineColor) {
            this.guideLineColor = guideLineColor;
            if (isGuideLineShow())
                invalidate();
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
            if (isGuideLineShow())
                invalidate();
        }
    }

    public void setGuideLineShow(boolean guideLineShow) {
        if (guideLineShow != this.guideLineShow) {
            this.guideLineShow = guideLineShow;
            invalidate();
        }
    }

    /**
     * These setters change only the fields. The dashed paint took its color and width from these
     * fields during construction, and later calls do not update it.
     */
    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
    }

    public float getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(float frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameColor() {
        return frameColor;
    }

    /**
     * Chooses which corner drag scales and rotates. Touching any other corner still starts and
     * ends a gesture, reporting its own mode, but a move does nothing. StickerMirrorableView
     * relies on this for its left-bottom tap.
     */
    public void setRotateLocation(int rotateLocation) {
        this.rotateLocation = rotateLocation;
    }

    /**
     * A null drawable is ignored and the previous handle stays. The hit rectangle is set to 60×60
     * whatever the drawable's size. The three setters below follow the same rule.
     */
    public void setRightBottomBitmap(Drawable rightBottomBitmap) {
        if (rightBottomBitmap != null) {
            this.rightBottomBitmap = rightBottomBitmap;
            rightBottomRect.set(0, 0, rightBottomBitmap.getIntrinsicWidth(), rightBottomBitmap.getIntrinsicHeight());
            rightBottomDstRect = new RectF(0, 0, 60, 60);
        }
    }

    public void setLeftTopBitmap(Drawable leftTopBitmap) {
        if (leftTopBitmap != null) {
            this.leftTopBitmap = leftTopBitmap;
            leftTopDstRect.set(0, 0, leftTopBitmap.getIntrinsicWidth(), leftTopBitmap.getIntrinsicHeight());
            leftTopDstRect = new RectF(0, 0, 60, 60);
        }
    }

    public void setLeftBottomBitmap(Drawable leftBottomBitmap) {
        if (leftBottomBitmap != null) {
            this.leftBottomBitmap = leftBottomBitmap;
            leftBottomDstRect.set(0, 0, leftBottomBitmap.getIntrinsicWidth(), leftBottomBitmap.getIntrinsicHeight());
            leftBottomDstRect = new RectF(0, 0, 60, 60);
        }
    }

    public void setRightTopBitmap(Drawable rightTopBitmap) {
        if (rightTopBitmap != null) {
            this.rightTopBitmap = rightTopBitmap;
            rightTopDstRect.set(0, 0, rightTopBitmap.getIntrinsicWidth(), rightTopBitmap.getIntrinsicHeight());
            rightTopDstRect = new RectF(0, 0, 60, 60);
        }
    }


    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before anything is drawn, because initView also sets up the
        // handle rectangles and the frame paint.
        initView(context, attrs);
    }

    /**
     * Reads the handles and the behavior switches from the StickerView styleable. Each default
     * matches the field initializer except frameColor, which defaults here to the colorAccent
     * resource instead of white.
     */
    private void initView(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StickerView);
        leftTopBitmap = ta.getDrawable(R.styleable.StickerView_leftTopBitmapSVS);
        leftBottomBitmap = ta.getDrawable(R.styleable.StickerView_leftBottomBitmapSVS);
        rightTopBitmap = ta.getDrawable(R.styleable.StickerView_rightTopBitmapSVS);
        rightBottomBitmap = ta.getDrawable(R.styleable.StickerView_rightBottomBitmapSVS);
        rotateLocation = ta.getInteger(R.styleable.StickerView_rotateLocationSVS, RIGHT_BOTTOM_MODE);
        guideLineColor = ta.getColor(R.styleable.StickerView_guideLineColorSVS, Color.WHITE);
        guideLineWidth = ta.getDimension(R.styleable.StickerView_guideLineWidthSVS, 5f);
        enableAutoAdjustDegree = ta.getBoolean(R.styleable.StickerView_enableAutoAdjustDegreeSVS, true);
        enableAutoAdjustCenter = ta.getBoolean(R.styleable.StickerView_enableAutoAdjustCenterSVS, true);
        guideLineShow = ta.getBoolean(R.styleable.StickerView_guideLineShowSVS, true);
        frameColor = ta.getColor(R.styleable.StickerView_frameColorSVS, getResources().getColor(R.color.colorAccent));
        frameWidth = ta.getDimension(R.styleable.StickerView_frameWidthSVS, 1f);
        enableFrameShow = ta.getBoolean(R.styleable.StickerView_enableFrameShowSVS, true);
        enableScaleZoom = ta.getBoolean(R.styleable.StickerView_enableScaleZoomSVS, false);
        // Recycled straight after reading; the TypedArray must not be used past this point.
        ta.recycle();
        debugPaint.setColor(Color.parseColor("#000000"));
        debugPaint.setStrokeWidth(20f);
        debugPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Each handle that has a drawable gets a 60×60 hit rectangle. Handles without a drawable
        // keep an empty rectangle and can never be hit.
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

        // The frame stroke is a dash of 10 with a gap of 10. frameWidth is treated as dp and
        // converted to pixels here.
        mHelpPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        mHelpPaint.setColor(frameColor);
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setStrokeWidth(ScreenUtils.dp2px(frameWidth));
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // While a chartlet animation runs, the whole sticker, frame and guides included, is
            // drawn into a layer with the animation's alpha. The alpha is clamped to 0..1 and then
            // scaled to 0..255, so 0.5 becomes 127.
            if (animRunning) {
                // The chartlet animation's frame is drawn over the sticker's own transform.
                canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), (int) (255 * Math.max(0, Math.min(1, animAlpha))));
                // The offset is applied outermost, then the rotation about center plus the pivot,
                // then the scale about center, so the offset is neither scaled nor rotated.
                canvas.translate(animOffsetX, animOffsetY);
                canvas.rotate(animDegree, center.x + animPivotX, center.y + animPivotY);
                canvas.scale(animScale, animScale, center.x, center.y);
                drawContent(canvas);
                canvas.restore();
            } else {
                drawContent(canvas);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Chartlet animation state. It is set by the animRender calls and reset to the identity when
     * the animation is switched off.
     */
    private boolean animRunning = false;
    private float animAlpha = 1f;
    private float animScale = 1f;
    private float animOffsetX = 0f;
    private float animOffsetY = 0f;
    private float animDegree = 0f;
    private float animPivotX = 0f;
    private float animPivotY = 0f;

    /**
     * Turning the animation off puts the sticker back to its own transform.
     */
    @Override
    public void animRending(boolean runing) {
        // Resetting happens before the flag test, so switching off always restores the identity
        // transform even if the animation was already marked off.
        if (!runing) {
            animAlpha = 1f;
            animScale = 1f;
            animOffsetX = animOffsetY = 0f;
            animDegree = animPivotX = animPivotY = 0f;
        }
        if (animRunning != runing) {
            animRunning = runing;
            invalidate();
        }
    }

    @Override
    public void animRenderAlpha(float alpha) {
        // Each render call also switches animation mode on, so a single value set through any of
        // these methods takes effect on the next draw.
        animAlpha = alpha;
        animRending(true);
        invalidate();
    }

    @Override
    public void animRenderScale(float scale) {
        animScale = scale;
        animRending(true);
        invalidate();
    }

    @Override
    public void animRenderCenterOffset(float offsetx, float offsety) {
        animOffsetX = offsetx;
        animOffsetY = offsety;
        animRending(true);
        invalidate();
    }

    /**
     * Turns by degress about the point (px, py) taken from the sticker's center.
     */
    @Override
    public void animRenderRotate(float degress, float px, float py) {
        // The pivot is an offset from center, not an absolute point. For example, (0, 50) turns
        // the sticker about a point 50 px below its center.
        animDegree = degress;
        animPivotX = px;
        animPivotY = py;
        animRending(true);
        invalidate();
    }

    /**
     * The animations pass the turn first and the scale second, e.g. (p * 720, p) for a spin in.
     */
    @Override
    public void animRenderRotateAndScale(float degress, float scale, float px, float py) {
        // The scale is stored before delegating, so the one redraw queued by animRenderRotate
        // shows both values.
        animScale = scale;
        animRenderRotate(degress, px, py);
    }

    /**
     * The drawn content rect, with the sticker's scale, around its center.
     */
    @Override
    public RectF getCurrentDrawableRect() {
        // Null for content that is not a Drawable. The rectangle includes mScale but neither the
        // rotation nor any animation transform. For example, a 200×100 drawable at scale 1.5
        // around (300,400) gives (150,325)–(450,475).
        if (!(currentDrawable instanceof Drawable)) {
            return null;
        }
        Drawable drawable = (Drawable) currentDrawable;
        float w = drawable.getIntrinsicWidth() * mScale;
        float h = drawable.getIntrinsicHeight() * mScale;
        return new RectF(center.x - w / 2f, center.y - h / 2f, center.x + w / 2f, center.y + h / 2f);
    }

    public void destory() {
        // Pending frame messages are dropped first, so a delayed DISMISS_FRAME cannot redraw the
        // view after it is torn down.
        if (handler != null) {
            handler.removeMessages(SHOW_FRAME);
            handler.removeMessages(DISMISS_FRAME);
            handler.removeCallbacksAndMessages(null);
        }
        this.stop();
    }

    /**
     * Runs only during a touch. When center lies within 25 px of the vertical or horizontal
     * midline of the canvas, it draws short guides in from both edges on that axis. Guide length
     * is 20% of the shorter canvas side; a 1080×1920 canvas gives 216 px.
     */
    protected void drawGuideLine(Canvas canvas) {
        if (isGuideLineShow() && center != null && canvas != null && guideLineShowOntouch) {
            debugPaint.setStrokeWidth(guideLineWidth);
            debugPaint.setColor(guideLineColor);
            boolean vibrate = false;
            float offSet = 25;
            int canvas_width = canvas.getWidth();
            int canvas_height = canvas.getHeight();
            int early = canvas_height < canvas_width ? canvas_height : canvas_width;
            //辅助线长度
            float points = early * 0.2f;
            if ((center.x < canvas_width / 2f + offSet) && (center.x > canvas_width / 2f - offSet)) {
                canvas.drawLine(canvas_width / 2f, 0, canvas_width / 2f, points, debugPaint);
                canvas.drawLine(canvas_width / 2f, canvas_height, canvas_width / 2f, canvas_height - points, debugPaint);
                vibrate = true;
            }

            if ((center.y < canvas_height / 2f + offSet) && (center.y > canvas_height / 2f - offSet)) {
                canvas.drawLine(0, canvas_height / 2f, points, canvas_height / 2f, debugPaint);
                canvas.drawLine(canvas_width, canvas_height / 2f, canvas_width - points, canvas_height / 2f, debugPaint);
                vibrate = true;
            }

            /**
             * 添加震动效果
             */
            if (vibrate) {
                if (!hasVibrated) {
                    vibrate();
                    hasVibrated = true;
                }
            } else {
                hasVibrated = false;
            }
        }
    }

    //震动一次
    private Vibrator vibrator;
    /**
     * One 50 ms pulse. On API 26 and later the amplitude is 50 out of 255; older devices use the
     * plain duration call.
     */
    private synchronized void vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
        } else {
            vibrator.vibrate(50);
        }
    }

    /**
     * The drawable is given its intrinsic size centered on center, and the canvas applies the
     * scale and then the rotation about center. The content is therefore sized by the canvas, not
     * by changing its bounds.
     */
    protected void drawContent(Canvas canvas) {
        if (currentDrawable instanceof Drawable) {
            Drawable currentDrawable = (Drawable) this.currentDrawable;
            try {
                RectF bitmapRC = new RectF(0, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
                bitmapRC.offset(center.x - bitmapRC.centerX(), center.y - bitmapRC.centerY());
                canvas.save();
                canvas.scale(mScale, mScale, center.x, center.y);
                canvas.rotate(mRotateAngle, center.x, center.y);
                currentDrawable.setBounds((int) (bitmapRC.left), (int) (bitmapRC.top), (int) (bitmapRC.right),
                        (int) (bitmapRC.bottom));
                currentDrawable.draw(canvas);
                canvas.restore();
                // Gets the unscaled rectangle, because drawFrameShow scales it itself.
                drawFrameShow(canvas, bitmapRC);
            } catch (Exception e) {

            }
            drawGuideLine(canvas);
        }
    }

    /**
     * mHelpBoxRect is refreshed on every draw, even when the frame is hidden, because hit testing
     * reads it. The handle rectangles, though, move only while the frame is shown.
     */
    protected void drawFrameShow(Canvas canvas, RectF bitmapRC) {
        mHelpBoxRect.set(bitmapRC);
        RectUtil.scaleRect(mHelpBoxRect, mScale);
        if (frameShow && enableFrameShow) {
            // Half a handle width, so each handle is centered on its corner. With the 60 px
            // handles this is 30.
            int halfOffset = 0;
            if (leftTopBitmap != null) {
                halfOffset = (int) leftTopDstRect.width() >> 1;
            } else if (rightTopBitmap != null) {
                halfOffset = (int) rightTopDstRect.width() >> 1;
            } else if (leftBottomBitmap != null) {
                halfOffset = (int) leftBottomDstRect.width() >> 1;
            } else if (rightBottomBitmap != null) {
                halfOffset = (int) rightBottomDstRect.width() >> 1;
            }
            leftTopDstRect.offsetTo(mHelpBoxRect.left - halfOffset, mHelpBoxRect.top - halfOffset);
            rightBottomDstRect.offsetTo(mHelpBoxRect.right - halfOffset, mHelpBoxRect.bottom - halfOffset);
            leftBottomDstRect.offsetTo(mHelpBoxRect.left - halfOffset, mHelpBoxRect.bottom - halfOffset);
            rightTopDstRect.offsetTo(mHelpBoxRect.right - halfOffset, mHelpBoxRect.top - halfOffset);

            // Each handle is placed on the unrotated corner and then turned by RectUtil about the
            // box center, so it follows the rotated frame.
            RectUtil.rotateRect(leftTopDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
            RectUtil.rotateRect(rightBottomDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
            RectUtil.rotateRect(leftBottomDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
            RectUtil.rotateRect(rightTopDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);

            canvas.save();
            // The dashed box itself is rotated by the canvas rather than by moving the rectangle,
            // so mHelpBoxRect stays unrotated for hit testing.
            canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
            canvas.drawRoundRect(mHelpBoxRect, 10, 10, mHelpPaint);
            canvas.restore();
            if (leftTopBitmap != null) {
                leftTopBitmap.setBounds((int) (leftTopDstRect.left), (int) (leftTopDstRect.top), (int) (leftTopDstRect.right),
                        (int) (leftTopDstRect.bottom));
                leftTopBitmap.draw(canvas);
            }
            if (rightBottomBitmap != null) {
                rightBottomBitmap.setBounds((int) (rightBottomDstRect.left), (int) (rightBottomDstRect.top),
                        (int) (rightBottomDstRect.right),
                        (int) (rightBottomDstRect.bottom));

                rightBottomBitmap.draw(canvas);
            }
            if (leftBottomBitmap != null) {
                leftBottomBitmap.setBounds((int) (leftBottomDstRect.left), (int) (leftBottomDstRect.top),
                        (int) (leftBottomDstRect.right),
                        (int) (leftBottomDstRect.bottom));

                leftBottomBitmap.draw(canvas);
            }
            if (rightTopBitmap != null) {
                rightTopBitmap.setBounds((int) (rightTopDstRect.left), (int) (rightTopDstRect.top),
                        (int) (rightTopDstRect.right),
                        (int) (rightTopDstRect.bottom));

                rightTopBitmap.draw(canvas);
            }
        }
    }

    public void update() {
        invalidate();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Handles are tested first, in the order left-top, left-bottom, right-top, right-bottom, and
     * then the rotated content box. Anything else is IDLE, which makes ACTION_DOWN decline the
     * touch so it can reach views underneath.
     */
    private int adjustMode(float x, float y) {
        if (leftTopDstRect != null && leftTopDstRect.contains(x, y)) {
            //左上角执行旋转和缩放事件
            return LEFT_TOP_MODE;
        } else if (leftBottomDstRect != null && leftBottomDstRect.contains(x, y)) {
            //左下角执行旋转和缩放事件
            return LEFT_BOTTOM_MODE;
        } else if (rightTopDstRect != null && rightTopDstRect.contains(x, y)) {
            //右上角执行旋转和缩放事件
            return RIGHT_TOP_MODE;
        } else if (rightBottomDstRect != null && rightBottomDstRect.contains(x, y)) {
            //右下角执行旋转和缩放事件
            return RIGHT_BOTTOM_MODE;
        } else if (isIn(mHelpBoxRect, x, y, mRotateAngle)) {
            //移动内容
            return MOVE_MODE;
        } else
            return IDLE_MODE;
    }

    //判断是否在贴纸内
    protected boolean isInRange(float x, float y) {
        // True when the point is inside the content box rotated by mRotateAngle, using the same
        // test adjustMode uses for a drag.
        return isIn(mHelpBoxRect, x, y, mRotateAngle);
    }

    /**
     * 两点间的距离
     */
    private float spacing(MotionEvent event) {
        // Zero with fewer than two pointers. Only pointers 0 and 1 are measured.
        float spacing;
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            spacing = (float) Math.sqrt(x * x + y * y);
        } else {
            spacing = 0;
        }
        return spacing;
    }

    private float spacing(PointF sPoint, PointF ePoint) {
        return (float) Math.sqrt(Math.pow(sPoint.x - ePoint.x, 2) + Math.pow(sPoint.y - ePoint.y, 2));
    }

    /**
     * Previous positions of pointer 1 (f) and pointer 0 (s). MODE_SCALE_ZOOM measures how much the
     * line between the two fingers turns from one event to the next.
     */
    float fX, fY, sX, sY;
    /**
     * Last two-finger mode. It is reported as the end mode when the final finger lifts after a
     * pointer-up has already reset mCurrentMode to IDLE.
     */
    private int gestureMode = IDLE_MODE;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        final float x = event.getX();
        final float y = event.getY();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch outside the sticker and its handles returns false, so the rest of that
                // gesture is not delivered here.
                mCurrentMode = adjustMode(x, y);
                if (mCurrentMode == IDLE_MODE)
                    return false;
                lastX = x;
                lastY = y;
                guideLineShowOntouch = true;
                // The hook and the listener see the transform from before any change, together
                // with the mode chosen from where the finger landed.
                actionStart(mCurrentMode, mScale, mRotateAngle, center.x, center.y);
                if (tickerListener != null) {
                    tickerListener.onActionStart(this, mCurrentMode, mScale, mRotateAngle, center);
                }
                if (enableFrameShow) {
                    if (!frameShow) {
                        frameShow = true;
                        invalidate();
                    }
                    // A pending fade is cancelled so the frame stays up for the whole gesture.
                    handler.removeMessages(DISMISS_FRAME);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.oldDist = spacing(event);
                this.oldScale = mScale;
                if (event.getPointerCount() > 1) {
                    // The second finger switches the gesture to zoom whatever mode the first
                    // finger started. The positions recorded here are the baseline for the first
                    // rotation step.
                    mCurrentMode = enableScaleZoom ? MODE_SCALE_ZOOM : MODE_ZOOM;
                    gestureMode = mCurrentMode;
                    sX = event.getX(0);
                    sY = event.getY(0);
                    fX = event.getX(1);
                    fY = event.getY(1);
                } else {
                    // Runs only when POINTER_DOWN arrives with a single pointer, and picks a mode
                    // from where it lands, as ACTION_DOWN does.
                    mCurrentMode = adjustMode(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentMode == IDLE_MODE) {
                    return false;
                } else if (mCurrentMode == MOVE_MODE) {
                    final float dx = x - lastX;
                    final float dy = y - lastY;
                    mCurrentMode = MOVE_MODE;
                    // Center moves only through adjustCenter, which may snap it or hold it back,
                    // so center can differ from the raw finger motion.
                    layoutX += dx;
                    layoutY += dy;
                    adjustCenter(dx, dy);
                    invalidate();
                    lastX = x;
                    lastY = y;
                } else if (mCurrentMode == MODE_ZOOM) {
                    // For example, oldDist 200, current spacing 300 and oldScale 1 give 1.5. The
                    // result is clamped to MIN_SCALE..MAX_SCALE.
                    float newDistance = spacing(event) / oldDist * oldScale;
                    newDistance = newDistance <= MIN_SCALE ? MIN_SCALE : newDistance >= MAX_SCALE ? MAX_SCALE : newDistance;
                    this.mScale = newDistance;
                    invalidate();
                } else if (mCurrentMode == MODE_SCALE_ZOOM) {
                    float newDistance = spacing(event) / oldDist * oldScale;
                    newDistance = newDistance <= MIN_SCALE ? MIN_SCALE : newDistance >= MAX_SCALE ? MAX_SCALE : newDistance;
                    this.mScale = newDistance;
                    float sX = event.getX(0);
                    float sY = event.getY(0);
                    float fX = event.getX(1);
                    float fY = event.getY(1);
                    float cX = center.x;
                    float cY = center.y;
                    // Adds the turn of the finger line since the last event, which
                    // calculateAngleDelta keeps within -180..180.
                    this.mRotateAngle += calculateAngleBetweenLines(this.fX, this.fY, this.sX, this.sY, fX, fY, sX, sY);
                    // Moves center toward the midpoint of the two fingers. Fingers at (100,200)
                    // and (300,400) with center (150,250) pass a delta of (50,50).
                    adjustCenter(Math.abs(sX - fX) / 2 + Math.min(sX, fX) - cX, Math.abs(sY - fY) / 2 + Math.min(sY, fY) - cY);
                    invalidate();
                    this.fX = fX;
                    this.fY = fY;
                    this.sX = sX;
                    this.sY = sY;
                } else if (mCurrentMode == rotateLocation) {
                    float dertaX = x - lastX;
                    float dertaY = y - lastY;
                    float centerX;
                    float centerY;
                    if (rotateLocation == LEFT_TOP_MODE) {
                        centerX = leftTopDstRect.centerX();
                        centerY = leftTopDstRect.centerY();
                    } else if (rotateLocation == LEFT_BOTTOM_MODE) {
                        centerX = leftBottomDstRect.centerX();
                        centerY = leftBottomDstRect.centerY();
                    } else if (rotateLocation == RIGHT_TOP_MODE) {
                        centerX = rightTopDstRect.centerX();
                        centerY = rightTopDstRect.centerY();
                    } else {
                        centerX = rightBottomDstRect.centerX();
                        centerY = rightBottomDstRect.centerY();
                    }
                    updateRotateAndScale(dertaX, dertaY, centerX, centerY);
                    invalidate();
                    lastX = x;
                    lastY = y;
                }
                // Called for every non-IDLE move, including corner modes that change nothing, so
                // subclasses hear from every move event.
                action(this.mCurrentMode, mScale, mRotateAngle, center.x, center.y);
                return true;
            case MotionEvent.ACTION_UP:
                // 只有抬起时回调结束，之后与取消、多指抬起共用收尾逻辑
                int endMode = mCurrentMode == IDLE_MODE ? gestureMode : mCurrentMode;
                actionEnd(endMode, mScale, mRotateAngle, center.x, center.y);
                if (tickerListener != null) {
                    tickerListener.onActionEnd(this, endMode, mScale, mRotateAngle, center);
                }
                // Called with the mode from before it is reset below; for a two-finger gesture
                // that has already lost a finger this is IDLE.
                touchEnd(mCurrentMode);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // When a pointer-up has already reset the mode, a later ACTION_UP returns false
                // here, after its callbacks have run.
                if (mCurrentMode == IDLE_MODE) {
                    return false;
                } else {
                    if (!isPersistentShowFrame) {
                        handler.removeMessages(DISMISS_FRAME);
                        // The frame fades 2 s after the gesture ends unless it is set to stay. A
                        // new touch cancels the pending fade.
                        handler.sendEmptyMessageDelayed(DISMISS_FRAME, AUTO_FADE_FRAME_TIMEOUT);
                    }
                    guideLineShowOntouch = false;
                    invalidate();
                    mCurrentMode = IDLE_MODE;
                }
                break;
        }
        return true;
    }

    private float calculateAngleBetweenLines(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
        // Angles of the vector from pointer s to pointer f before and after the move, in degrees
        // from atan2.
        float angle1 = (float) Math.toDegrees((float) Math.atan2((fY - sY), (fX - sX)));
        float angle2 = (float) Math.toDegrees((float) Math.atan2((nfY - nsY), (nfX - nsX)));
        return calculateAngleDelta(angle1, angle2);
    }

    public void setPersistentShowFrame(boolean persistentShowFrame) {
        // Takes effect only at the end of the next gesture, because this flag is read only there
        // and in delayDismissFrame.
        isPersistentShowFrame = persistentShowFrame;
    }

    public void setEnableFrameShow(boolean enableFrameShow) {
        this.enableFrameShow = enableFrameShow;
        invalidate();
    }

    public void setFrameShow(boolean frameShow) {
        // The change is posted to the Handler, so frameShow flips on its next pass rather than
        // during this call.
        handler.removeMessages(DISMISS_FRAME);
        handler.sendEmptyMessage(frameShow ? SHOW_FRAME : DISMISS_FRAME);
    }

    /**
     * Hides the frame AUTO_FADE_FRAME_TIMEOUT after now, unless it is set to stay.
     */
    public void delayDismissFrame() {
        if (!isPersistentShowFrame) {
            handler.removeMessages(DISMISS_FRAME);
            handler.sendEmptyMessageDelayed(DISMISS_FRAME, AUTO_FADE_FRAME_TIMEOUT);
        }
    }

    public void dismissFrame() {
        handler.removeMessages(DISMISS_FRAME);
        handler.sendEmptyMessage(DISMISS_FRAME);
    }

    public void setMAX_SCALE(float maxScale) {
        // Only the upper limit can be changed; it applies to the next zoom step.
        MAX_SCALE = maxScale;
    }

    public long getStickerId() {
        return stickerId;
    }

    public void setStickerId(long stickerId) {
        this.stickerId = stickerId;
    }

    /**
     * 判断在不在贴纸内部
     *
     * @param rectF
     * @param x
     * @param y
     * @param rotation
     * @return
     */
    public boolean isIn(RectF rectF, float x, float y, float rotation) {
        // The box is mapped through the rotation and replaced by the bounding box of the result.
        // Near the corners of a rotated sticker, points slightly outside the content therefore
        // still count. A 100×100 box at 45° becomes about 141×141.
        final RectF r = new RectF(rectF);
        if (rotation != 0) {
            Matrix m = new Matrix();
            m.setRotate(rotation, r.centerX(),
                    r.centerY());
            m.mapRect(r);
        }
        return r.contains(x, y);
    }

    public void disappearIconBorder() {
        frameShow = false;
        invalidate();
    }

    /**
     * Treats the handle center as a point moved by (dx, dy) relative to the box center. The length
     * ratio scales the sticker, and the signed angle between the two vectors rotates it. For
     * example, a handle at (100,0) from center dragged by (0,100) gives a new vector (100,100):
     * the scale becomes ×1.414 and the turn is +45, positive because the cross product is
     * positive.
     */
    public void updateRotateAndScale(final float dx, final float dy, float currentX, float currentY) {
        float cX = mHelpBoxRect.centerX();
        float cY = mHelpBoxRect.centerY();
        float xa = currentX - cX;
        float ya = currentY - cY;
        float xb = currentX + dx - cX;
        float yb = currentY + dy - cY;
        float srcLen = (float) Math.sqrt(xa * xa + ya * ya);
        float curLen = (float) Math.sqrt(xb * xb + yb * yb);
        float scale = curLen / srcLen;
        // The scale is applied before the cosine check, so a step that returns early still changes
        // the size.
        mScale = mScale * scale;
        if (mScale < MIN_SCALE) {
            mScale = MIN_SCALE;
        } else if (mScale > MAX_SCALE) {
            mScale = MAX_SCALE;
        }
        /**
         * 求两个向量的夹角
         * a.b=|a||b|cos(ab夹角)，顺时针或逆时针，需判断正负
         */
        double x = (xa * xb + ya * yb) / (srcLen * curLen);
        // 如果点压中心点,夹角的cos值结果会大于1，出现异常，需要避免
        if (x > 1 || x < -1) {
            return;
        }
        float newDegree = (xa * yb - xb * ya > 0 ? 1 : -1) * (float) Math.toDegrees(Math.acos(x));
        mRotateAngle = adjustDegree(mRotateAngle, newDegree);
    }

    /**
     * With snapping on, turning toward 90 or 0 from within 5 degrees locks the angle there.
     * Further turns build up in tempDegree, and the lock releases once they pass 10 degrees; the
     * release step itself still returns the snapped value. For example, old 87 turning +2 locks at
     * 90. Unlocked results are normalized to 0..360 before the turn is added, and 180 and 270
     * never snap.
     */
    private float adjustDegree(float oldDegree, float newDegree) {
        if (!enableAutoAdjustDegree)
            return oldDegree + newDegree;
        tempDegree += newDegree;
        int tempOldDegree = Math.round(oldDegree % 360);
        if (tempOldDegree < 0)
            tempOldDegree += 360;
        float normalDegree = oldDegree % 360;
        if (normalDegree < 0)
            normalDegree += 360;
        float result = oldDegree;
        if (!degreeTurned) {
            if (newDegree > 0) {
                if (tempOldDegree > 85 && tempOldDegree < 90) {
                    degreeTurned = true;
                    tempDegree = 0f;
                    tempOldDegree = 90;
                }
                if (tempOldDegree > 355 && tempOldDegree < 360) {
                    degreeTurned = true;
                    tempDegree = 0f;
                    tempOldDegree = 0;
                }
            } else {
                if (tempOldDegree < 95 && tempOldDegree > 90) {
                    degreeTurned = true;
                    tempDegree = 0f;
                    tempOldDegree = 90;
                }
                if (tempOldDegree > 0 && tempOldDegree < 5) {
                    degreeTurned = true;
                    tempDegree = 0f;
                    tempOldDegree = 0;
                }
            }
        }
        if (degreeTurned) {
            if (Math.abs(tempDegree) > 10) {
                degreeTurned = false;
                tempDegree = 0f;
                result = tempOldDegree;
            } else
                result = tempOldDegree;
        } else {
            result = normalDegree + newDegree;
        }
        return result;
    }

    /**
     * With auto-centering on, each axis snaps to the view's midline when the next step would land
     * within 30 px of it. Once snapped, drag is held back until it reaches 30 px and then released
     * in one jump. For example, with a 1080 px wide view, center.x 520 plus dx 15 snaps to 540.
     * After that, three 10 px steps build up 30, and the fourth step moves center to 570.
     */
    private void adjustCenter(float dx, float dy) {
        if (!enableAutoAdjustCenter) {
            center.offset(dx, dy);
        } else {
            if (isInCenterX(center)) {
                if (Math.abs(autoCenterMoveX) >= autoCenterRange) {
                    center.offset(autoCenterMoveX, 0);
                    autoCenterMoveX = 0f;
                } else {
                    autoCenterMoveX += dx;
                }
            } else {
                if (Math.abs(center.x + dx - getWidth() / 2.0f) < autoCenterRange) {
                    autoCenterMoveX = 0f;
                    center.set(getWidth() / 2.0f, center.y);
                } else {
                    center.offset(dx, 0);
                }
            }
            if (isInCenterY(center)) {
                if (Math.abs(autoCenterMoveY) >= autoCenterRange) {
                    center.offset(0, autoCenterMoveY);
                    autoCenterMoveY = 0f;
                } else {
                    autoCenterMoveY += dy;
                }
            } else {
                if (Math.abs(center.y + dy - getHeight() / 2.0f) < autoCenterRange) {
                    autoCenterMoveY = 0f;
                    center.set(center.x, getHeight() / 2.0f);
                } else {
                    center.offset(0, dy);
                }
            }
        }
        // Whatever the snapping did, a center outside 0..1⅓ of the parent's width, or outside
        // 0..the parent's height, is put back at the parent's middle on that axis.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            if (center.x < 0 || center.x > parent.getWidth() + parent.getWidth() / 3) {
                center.x = parent.getWidth() / 2.0f;
            }
            if (center.y < 0 || center.y > parent.getHeight()) {
                center.y = parent.getHeight() / 2.0f;
            }
        }
    }

    private boolean isInCenterX(PointF point) {
        // Measured against this view's own width, not the parent's width that the clamp in
        // adjustCenter uses.
        return point != null ? Math.abs(point.x - getWidth() / 2.0f) < autoCenterRange : false;
    }

    private boolean isInCenterY(PointF point) {
        return point != null ? Math.abs(point.y - getHeight() / 2.0f) < autoCenterRange : false;
    }

    /**
     * Hooks for subclasses: the gesture starts (finger down on the sticker), moves, and ends
     * (finger up), with the mode and the transform at that moment.
     */
    protected void actionStart(int currentMode, float mCurrentScale, float mCurrentDegree, float centerX, float centerY) {

    }

    /**
     * Called on each move event with the updated transform. It also runs for modes that changed
     * nothing.
     */
    protected void action(int currentMode, float mCurrentScale, float mCurrentDegree, float centerX, float centerY) {

    }

    /**
     * Called only on ACTION_UP, with the mode the gesture started in or, after a two-finger
     * gesture, the zoom mode.
     */
    protected void actionEnd(int currentMode, float mCurrentScale, float mCurrentDegree, float centerX, float centerY) {

    }

    /**
     * Called on ACTION_UP right after actionEnd and the listener.
     */
    protected void touchEnd(int mCurrentMode) {

    }

    /**
     * Puts the sticker back at the middle of the measured view with no rotation and scale 1. It
     * does not redraw.
     */
    public void resetView() {
        layoutX = getMeasuredWidth() / 2;
        layoutY = getMeasuredHeight() / 2;
        center.set(layoutX, layoutY);
        mRotateAngle = 0.0f;
        mScale = 1.0f;
    }

    /**
     * Subclasses override this, together with setScale and setDegree, to copy the transform into
     * other objects. None of the three redraws the view.
     */
    public void setCenter(float cx, float cy) {
        if (center == null) {
            center = new PointF(cx, cy);
        } else {
            center.set(cx, cy);
        }
    }

    public PointF getCenter() {
        return center;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public void setDegree(float degree) {
        mRotateAngle = degree;
    }

    public float getScale() {
        return mScale;
    }

    public float getRotateAngle() {
        return mRotateAngle;
    }

    private float contentWidth;
    private float contentHeight;

    public float getContentHeight() {
        return contentHeight;
    }

    public float getContentWidth() {
        return contentWidth;
    }

    /**
     * Set by onSizeObserveDone to the fitted box, and used as the target size for the Glide load.
     */
    public void setContentWidthAndHeight(float w, float h) {
        this.contentWidth = w;
        this.contentHeight = h;
    }

    public String getResPath() {
        return resPath;
    }

    /**
     * Reads only the image's bounds, then fits its aspect ratio into rect, or into half of rect
     * when decodeMax is false, centered on rect. Without a usable rect it fits into the measured
     * view, or half of it, centered on the view. For example, an 800×400 image into a 300×300 rect
     * with decodeMax gives scale min(0.375, 0.75) = 0.375, a 300×150 box. A missing file or any
     * exception gives null.
     */
    protected BgRectF decodeResSize(String filePath, boolean decodeMax, BgRectF rect) {
        BgRectF bgRectF = null;
        try {
            if (FileUtil.isFileExists(filePath)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                float w = options.outWidth;
                float h = options.outHeight;
                float max_w = getMeasuredWidth() * 0.5f;
                float max_h = getMeasuredHeight() * 0.5f;
                if (rect != null && !rect.isEmpty()) {
                    float use_w = decodeMax ? rect.width() : rect.width() * 0.5f;
                    float use_h = decodeMax ? rect.height() : rect.height() * 0.5f;
                    float scale = Math.min(use_w / w, use_h / h);
                    float cX = rect.centerX();
                    float cY = rect.centerY();
                    float hW = w * scale / 2f;
                    float hH = h * scale / 2f;
                    bgRectF = new BgRectF(cX - hW, cY - hH, cX + hW, cY + hH);
                } else {
                    max_w = decodeMax ? getMeasuredWidth() : max_w;
                    max_h = decodeMax ? getMeasuredHeight() : max_h;
                    float scale = Math.min(max_w / w, max_h / h);
                    float cX = getWidth() * 0.5f;
                    float cY = getHeight() * 0.5f;
                    float hW = w * scale / 2f;
                    float hH = h * scale / 2f;
                    bgRectF = new BgRectF(cX - hW, cY - hH, cX + hW, cY + hH);
                }
            }
        } catch (Exception e) {

        }
        return bgRectF;
    }

    /**
     * Same fitting as the path version, reading the resource's bounds instead. -1 gives null.
     */
    protected BgRectF decodeResSize(int resId, boolean decodeMax, BgRectF rect) {
        BgRectF bgRectF = null;
        if (resId != -1) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), resId, options);
                float w = options.outWidth;
                float h = options.outHeight;
                float max_w = getMeasuredWidth() * 0.5f;
                float max_h = getMeasuredHeight() * 0.5f;
                if (rect != null && !rect.isEmpty()) {
                    float use_w = decodeMax ? rect.width() : rect.width() * 0.5f;
                    float use_h = decodeMax ? rect.height() : rect.height() * 0.5f;
                    float scale = Math.min(use_w / w, use_h / h);
                    float cX = rect.centerX();
                    float cY = rect.centerY();
                    float hW = w * scale / 2f;
                    float hH = h * scale / 2f;
                    bgRectF = new BgRectF(cX - hW, cY - hH, cX + hW, cY + hH);
                } else {
                    max_w = decodeMax ? getMeasuredWidth() : max_w;
                    max_h = decodeMax ? getMeasuredHeight() : max_h;
                    float scale = Math.min(max_w / w, max_h / h);
                    float cX = getWidth() * 0.5f;
                    float cY = getHeight() * 0.5f;
                    float hW = w * scale / 2f;
                    float hH = h * scale / 2f;
                    bgRectF = new BgRectF(cX - hW, cY - hH, cX + hW, cY + hH);
                }
            } catch (Exception e) {

            }
        }
        return bgRectF;
    }

    public void setImageRes(String path, boolean autoRun) {
        setImageRes(path, autoRun, false);
    }

    public void setImageRes(String path, boolean autoRun, boolean decodeMax) {
        setImageRes(path, autoRun, decodeMax, null);
    }

    /**
     * Loads the image once the view is laid out, fitted into rect (or into the view), around the
     * current center, scale and rotation.
     */
    public void setImageRes(String path, boolean autoRun, boolean decodeMax, BgRectF rect) {
        // If the view has no size yet, the load waits for the first layout pass. The listener
        // removes itself, so it runs only once. A missing file shows a toast and changes nothing.
        if (FileUtil.isFileExists(path)) {
            if (getWidth() > 0 && getHeight() > 0) {
                onSizeObserveDone(path, autoRun, decodeResSize(path, decodeMax, rect));
            } else {
                getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                onSizeObserveDone(path, autoRun, decodeResSize(path, decodeMax, rect));
                            }
                        });
            }
        } else {
            ToastUtil.showToast("文件不存在", Gravity.CENTER);
        }
    }

    /**
     * A null or empty box leaves the current content untouched. The center, scale and rotation
     * are kept; only the content size and drawable change.
     */
    protected void onSizeObserveDone(final String path, final boolean autoRun, BgRectF bgRectF) {
        if (bgRectF != null && !bgRectF.isEmpty()) {
            // stop() drops the current drawable, so the sticker draws nothing until Glide delivers
            // the new image.
            stop();
            resPath = path;
            setContentWidthAndHeight(bgRectF.width(), bgRectF.height());
            RequestManager requestManager = Glide.with(getContext());
            if (loadTarget != null) {
                requestManager.clear(loadTarget);
            }
            // GIF documents are loaded as GifDrawable, so start, pause and stop can control their
            // playback.
            RequestBuilder requestBuilder = FileUtil.isGifDocument(path) ?
                    requestManager.asGif() :
                    requestManager.asDrawable();
            loadTarget = new SimpleTarget<D>() {
                        @Override
                        public void onResourceReady(D resource, Transition<? super D> transition) {
                            // Only the content changes here; center, scale and rotation stay as
                            // they were.
                            currentDrawable = resource;
                            if (autoRun) {
                                start();
                            }
                            invalidate();
                        }
                    };
            requestBuilder.load(path)
                    .apply(options.override((int) getContentWidth(), (int) getContentHeight()))
                    .into(loadTarget);
        }
    }

    /**
     * Wraps the difference into -180..180, so crossing the atan2 seam reads as a small turn. From
     * 170 to -170 gives -340, then +20.
     */
    private float calculateAngleDelta(float fromAngle, float toAngle) {
        float deltaAngle = toAngle % 360 - fromAngle % 360;
        if (deltaAngle < -180.0f) {
            deltaAngle += 360.0f;
        } else if (deltaAngle > 180.0f) {
            deltaAngle -= 360.0f;
        }
        return deltaAngle;
    }

}
