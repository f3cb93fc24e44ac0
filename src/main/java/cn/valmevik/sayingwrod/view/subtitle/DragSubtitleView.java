/*
 * Builds a horizontal row made of a left handle, a one-line text label and a right handle, and
 * turns touches on each child into distances reported to a TouchDragListener, tagged with
 * identityID so one listener can serve many views. The handles report every MOVE at once. The
 * label reports drags only after the finger has been held still for 500 ms, which sets a flag from
 * a Timer thread and vibrates. A release within 100 ms of the press counts as a click. During a
 * drag, the parent is told not to intercept the gesture. isShowArrow shows or hides both handles
 * and the label's selected background.
 */
package cn.valmevik.sayingwrod.view.subtitle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：用于编辑字幕调整时间的View
 *
 */
public class DragSubtitleView extends LinearLayout implements View.OnTouchListener {

    ImageView leftView;
    ImageView rightView;
    TextView textView;


    /**
     * X of the last ACTION_DOWN on each child, in that child's own coordinates; each MOVE distance
     * is measured from it rather than from the previous MOVE, so the listener gets the total
     * offset since the press.
     */
    float leftDownX = 0;
    float rightDownX = 0;
    float textViewDownX = 0;
    public TouchDragListener dragListener;
    /**
     * Passed unchanged to the listener callbacks that take an id; stays 0 unless setIdentityID is
     * called.
     */
    int identityID = 0;

    Vibrator vibrator;
    /**
     * Written by the Timer thread and read on the touch thread, hence volatile; true only while a
     * label press has passed the 500 ms hold.
     */
    volatile boolean isLongClickModule = false;
    /**
     * Time of the last label ACTION_DOWN, used by ACTION_UP to tell a click from a longer press.
     */
    long lastTime = 0;


    public DragSubtitleView(Context context) {
        super(context);
        initView();
    }

    public DragSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DragSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        leftView = new ImageView(getContext());
        leftView.setBackgroundResource(R.mipmap.icon_sliding_block_left);
        addView(leftView);
        // addView has already given the child default LinearLayout params, which is why this cast
        // and the field writes work; before addView, getLayoutParams would return null.
        LayoutParams leftParams = (LayoutParams) leftView.getLayoutParams();
        leftParams.height = LayoutParams.MATCH_PARENT;
        // Handles are fixed at 50 px wide; the label's size comes only from setWidthAndHeight.
        leftParams.width = 50;
        leftView.setLayoutParams(leftParams);


        textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(10);
        textView.setLines(1);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The selector reacts to the label's selected state, which isShowArrow switches.
        textView.setBackgroundDrawable(getResources().
                getDrawable(R.drawable.selector_dragsubtitleview_bg));
        addView(textView);

        rightView = new ImageView(getContext());
        rightView.setBackgroundResource(R.mipmap.icon_sliding_block_right);
        addView(rightView);
        LayoutParams rightParams = (LayoutParams) rightView.getLayoutParams();
        rightParams.height = LayoutParams.MATCH_PARENT;
        rightParams.width = 50;
        rightView.setLayoutParams(rightParams);

        // This view is the single touch handler for all three children and tells them apart by
        // identity in onTouch.
        leftView.setOnTouchListener(this);
        rightView.setOnTouchListener(this);
        textView.setOnTouchListener(this);
        // 获取震动服务
        vibrator = (Vibrator) App.instance.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Returns true for the three children so they keep receiving the rest of each gesture, and
     * false for any other view.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == leftView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    leftDownX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    if (null != dragListener) {
                        dragListener.onDragSubViewTouchEnd(this, identityID);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // isDir is true when the finger is left of where it went down, and dis is
                    // always non-negative; e.g. down at 40 and move to 25 gives leftTouch(true,
                    // 15, id), while an equal x gives (false, 0).
                    if (leftDownX > event.getX()) {
                        if (null != dragListener) {
                            dragListener.leftTouch(true, leftDownX - event.getX(), identityID);
                        }
                    } else {
                        if (null != dragListener) {
                            dragListener.leftTouch(false, event.getX() - leftDownX, identityID);
                        }
                    }
                    // Keeps a scrolling parent from taking over the gesture once the handle is
                    // being dragged.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
            }
            return true;
        } else if (view == rightView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    rightDownX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    if (null != dragListener) {
                        dragListener.onDragSubViewTouchEnd(this, identityID);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Same meaning as the left handle, with the comparison reversed: down at 10
                    // and move to 30 gives rightTouch(false, 20, id), and an equal x gives (true,
                    // 0).
                    if (rightDownX < event.getX()) {
                        if (null != dragListener) {
                            dragListener.rightTouch(false, event.getX() - rightDownX, identityID);
                        }
                    } else {
                        if (null != dragListener) {
                            dragListener.rightTouch(true, rightDownX - event.getX(), identityID);
                        }
                    }
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
            }
            return true;
        } else if (view == textView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Long press: if the finger is held for 500 ms with no MOVE, drag mode turns
                    // on and the device vibrates for 50 ms. Each press starts out of drag mode.
                    isLongClickModule = false;
                    // A new Timer is created for every press, and isLongClickModule is reset just
                    // before, so each press must wait its own 500 ms.
                    timer = new Timer();
                    textViewDownX = event.getX();
                    lastTime = System.currentTimeMillis();
                    // The task runs on the Timer's background thread, not the UI thread, and both
                    // sets the drag flag and vibrates there.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isLongClickModule = true;
                            vibrator(50);
                        }
                    }, 500);
                    break;
                // The end callback fires on every release, including the short ones that are then
                // also reported as clicks.
                case MotionEvent.ACTION_UP:
                    if (null != dragListener) {
                        dragListener.onDragSubViewTouchEnd(this, identityID);
                    }
                    // e.g. pressed at 1000 ms and released at 1080 ms gives 80 ≤ 100, so
                    // onClickTextView follows onDragSubViewTouchEnd.
                    if (System.currentTimeMillis() - lastTime <= 100) {
                        if (null != dragListener) {
                            dragListener.onClickTextView(this);
                        }
                    }
                    isLongClickModule = false;
                    if (null != timer) {
                        timer.cancel();
                        timer = null;
                    }
                    // Hands interception back to the parent, undoing the request made during a
                    // drag.
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A press that the parent takes over (a scroll) ends its pending long press.
                    if (null != timer) {
                        timer.cancel();
                        timer = null;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Any MOVE, however small, cancels a pending long press, so the finger must
                    // stay still for the full 500 ms to enter drag mode.
                    if (null != timer) {
                        timer.cancel();
                        timer = null;
                    }
                    if (isLongClickModule) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        // Same sign rule as the handles: down at 100 and move to 60 gives
                        // touchTextView(this, true, 40, id).
                        if (textViewDownX < event.getX()) {
                            if (null != dragListener) {
                                dragListener.touchTextView(this, false, event.getX() - textViewDownX, identityID);
                            }
                        } else {
                            if (null != dragListener) {
                                dragListener.touchTextView(this, true, textViewDownX - event.getX(), identityID);
                            }
                        }
                        timer = null;
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Pending long-press timer for the label; it is null when no press is waiting.
     */
    Timer timer = null;

    /**
     * On API 26 and later this uses a one-shot effect with amplitude 50 (of 1–255); earlier
     * versions take only a duration.
     */
    private void vibrator(long mill) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(mill, 50));
        } else {
            vibrator.vibrate(mill);
        }
    }

    /**
     * 设置View左右的风向标箭头显示和隐藏
     *
     * @param isShow 是否显示
     */
    public void isShowArrow(boolean isShow) {
        // INVISIBLE rather than GONE keeps the handles' space, so the label does not shift when
        // they are hidden.
        if (isShow) {
            leftView.setVisibility(VISIBLE);
            rightView.setVisibility(VISIBLE);
            textView.setSelected(true);
        } else {
            leftView.setVisibility(INVISIBLE);
            rightView.setVisibility(INVISIBLE);
            textView.setSelected(false);
        }
    }

    /**
     * True only when both handles are visible, which is the state isShowArrow(true) leaves.
     */
    public boolean getVisibleStatus() {
        return leftView.getVisibility() == VISIBLE && rightView.getVisibility() == VISIBLE;
    }

    /**
     * 设置中间需要显示的文本信息
     */
    public void setText(String text) {
        textView.setText(text);
        // The 15 px left inset is reapplied on every text change.
        textView.setPadding(15, 0, 0, 0);
    }


    public void setDragListener(TouchDragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Only the label is sized; the whole row is this width plus the two 50 px handles.
     */
    public void setWidthAndHeight(int width, int height) {
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        textView.setLayoutParams(layoutParams);
    }

    public void setIdentityID(int identityID) {
        this.identityID = identityID;
    }

    public int getIdentityID() {
        return identityID;
    }

    /**
     * In each callback with isDir, true means the finger moved left of its down point and dis is
     * the non-negative distance in pixels since that press.
     */
    public interface TouchDragListener {
        /**
         * 修改字体左侧的start值
         */
        void leftTouch(boolean isDir, float dis, int id);

        /**
         * 修改字体右侧的end值
         */
        void rightTouch(boolean isDir, float dis, int id);

        /**
         * 修改滑动值
         */
        void touchTextView(DragSubtitleView drag, boolean isDir, float dis, int id);

        /**
         * 手指离开的时候
         */
        default void onDragSubViewTouchEnd(DragSubtitleView dragSubtitleView, int id) {

        }


        /**
         * 点击了中间文本
         */
        void onClickTextView(DragSubtitleView view);
    }


}
