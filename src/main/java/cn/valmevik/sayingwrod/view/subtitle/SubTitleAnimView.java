/*
 * Plays a list of subtitles as text items that grow into vertical columns on this FrameLayout, one
 * item at a time. setData fills the working queue mDatas, and start() resets the views and
 * launches MThread and MHandler. MThread and MHandler take turns on the shared monitor lock. Under
 * lock the thread posts ADD_ITEM and waits; the handler polls one subtitle, scales in a TextView,
 * and after that subtitle's show time notifies lock so the thread posts the next one. When the
 * newest column's count mCountItemDown drops below zero, a new column is pushed and the previous
 * one is rotated, alternating direction. The loop ends when the queue empties or isRunning is
 * cleared, and onStop then resets the thread.
 */
package cn.valmevik.sayingwrod.view.subtitle;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmevik.sayingwrod.util.AnimatorUtils;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Stack;

public class SubTitleAnimView extends FrameLayout {
    /**
     * Working queue consumed head-first by getNext(); onDraw only peeks at it.
     */
    Queue<SubTitle> mDatas = new ArrayDeque<>();
    /**
     * Columns in the order they were created; the top of the stack is the column that receives new
     * items.
     */
    Stack<LinearLayout> mContainer = new Stack<>();
    /**
     * Monitor the worker thread waits on between items; the handler's delayed runnable notifies
     * it.
     */
    Object lock = new Object();
    float mContainerWidth = 0;//消息队列容器的宽度
    private static final int ADD_ITEM = 1;
    private static final int ROTATE_ITEM = 2;
    private static final int DEFAULT_TEXTSIZE = 30;
    boolean isRunning = false;
    /**
     * Example: a new column sets this to 1 or 2 and the same call decrements it, so a value of 1
     * gives 0, then -1 after a second item, and the third item opens a new column; each column
     * holds 2 or 3 items.
     */
    int mCountItemDown = -1;//mContainer中最新元素下落的数量
    /**
     * Sign flips after each rotation, so consecutive columns turn opposite ways.
     */
    int mRotateAngel = 90;
    private Paint paint;
    private int lastY;
    private int lastX;
    List<SubTitle> outterDatas;
    MHandler mHandler;

    public SubTitleAnimView(Context context) {
        this(context, null);
    }

    public SubTitleAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubTitleAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    int containerColor = Color.GREEN;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw that finds data draws the next subtitle of mDatas and leaves it queued, so the
        // handler still shows it.
        if (hasNext()) {
            SubTitle next = mDatas.peek();
            // Text size is the usable width divided by the character count, converted from px to
            // sp; for example, 600 px and a 10-character title give 60 px per character.
            paint.setTextSize(ScreenUtils.px2sp(getContext(), mContainerWidth / next.getTitle().length()));
            // Turns the canvas by -45 degrees about the left edge's vertical midpoint before
            // drawing the centred text.
            canvas.rotate(-45, 0, getHeight() / 2);
            canvas.drawText(next.getTitle(), getWidth() / 2, getHeight() / 2, paint);

            lastY = getHeight() / 2;
            lastX = getWidth() - getPaddingLeft();

            ValueAnimator rotateAnimator = ObjectAnimator.ofInt(0, -90);
            rotateAnimator.setDuration(3 * 1000);
            rotateAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                canvas.save();
                canvas.rotate(value, lastX, lastY);
                canvas.drawText(next.getTitle(), getWidth() / 2, getHeight() / 2, paint);
                canvas.restore();
            });
            rotateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        lock.notify();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured before the padding below is applied, so it uses whatever left and right padding
        // the view had at this point.
        mContainerWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        // Sets left and right padding to 0, so later measures use the full width, and reserves the
        // lower half of the height as bottom padding.
        setPadding(0,0,0,getMeasuredHeight()/2);//文字竖向，总感觉一半是N余
    }

    Drawable mBackground;

    /**
     * Runs from the constructor and again from start(), so start() removes every child column
     * added earlier, and the next item opens a new one. Before the first measure, the measured
     * width is 0 until onMeasure overwrites mContainerWidth.
     */
    private void init() {
        removeAllViews();
        mContainer.clear();
        //default background
        mBackground = new ColorDrawable(Color.BLACK);
        setMyBackground(mBackground);
        mContainerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        paint = new Paint();
        paint.setTextSize(20.0F);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
    }

    private void setMyBackground(Drawable bg) {
        if (bg != null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) setBackground(bg);
            else
                setBackgroundDrawable(bg);
    }

    /**
     * Worker that paces items; onStop() nulls it on the worker thread when its loop exits.
     */
    MThread mThread;

    /**
     * Creates a thread only while mThread is null. onStop() nulls it when the loop ends, so a
     * later start() begins a new one. The thread posts only while mHandler is non-null. A thread
     * that stop() left waiting (stop dropped its ADD_ITEM or wake-up) is woken to go on.
     */
    public void start() {
        init();
        isRunning = true;
        boolean stopped = mHandler == null && mThread != null;
        if (mThread == null) {
            mThread = new MThread();
            mThread.start();
        }
        if (mHandler == null) {
            mHandler = new MHandler();
        }
        try {
            synchronized (lock) {
                if (stopped) lock.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike pause(), this empties both data lists and drops the handler with all its pending
     * messages, including the delayed wake-up, so the worker stays waiting until start() notifies
     * it.
     */
    public void stop() {
        try {
            isRunning = false;
            mDatas.clear();
            outterDatas.clear();
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only clears the flag; the worker finishes its current wait and then leaves the loop through
     * onStop().
     */
    public void pause() {
        isRunning = false;
    }

    private void onStop() {
        try {
            mThread = null;//复位为null ,当所有消息发送完成，复位为null
            isRunning = false;
            // Also drops any pending delayed notify left from the last item.
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the queue and keeps a separate copy in outterDatas; invalidate() makes onDraw run
     * against the new head.
     */
    public void setData(List<SubTitle> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        outterDatas = new ArrayList<>();
        outterDatas.addAll(datas);
        invalidate();
    }

    private boolean hasNext() {
        return mDatas != null && !mDatas.isEmpty();
    }

    private SubTitle getNext() {
        if (hasNext()) {
            return mDatas.poll();
        }
        return null;
    }

    private boolean hasContainer() {
        return mContainer != null && !mContainer.isEmpty();
    }

    /**
     * Peeks rather than pops, so the current column stays on the stack for the next item.
     */
    private LinearLayout getContainer() {
        if (hasContainer()) {
            return mContainer.peek();
        } else {
            return null;
        }
    }

    private class MThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Loop condition is checked again after every wake-up, so clearing isRunning or
            // emptying the queue ends the thread after the current item.
            while (!mDatas.isEmpty() && isRunning) {
                synchronized (lock) {
                    // While mHandler is null, the thread posts nothing and holds lock only briefly
                    // before looping again.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(ADD_ITEM);
                        try {
                            // Waits without a timeout; each ADD_ITEM must be answered by exactly
                            // one notify for the next item to appear.
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            onStop();
        }
    }

    private class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // ADD_ITEM arriving after the queue emptied does nothing, so no notify follows from
            // it.
            if (msg.what == ADD_ITEM && hasNext()) {
                LinearLayout layout = getContainer() != null ? getContainer() : null;
                if (layout == null || mCountItemDown < 0) {//初始化mCountItemDown
                    Random random = new Random();
                    mCountItemDown = random.nextInt(2) + 1;
                    LinearLayout newLayout = new LinearLayout(getContext());
                    newLayout.setGravity(Gravity.BOTTOM);
                    newLayout.setOrientation(LinearLayout.VERTICAL);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        newLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    } else {
                        newLayout.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    mContainer.push(newLayout);
                    addView(newLayout);
                    // Read after addView, since addView gives the child its layout params; -2
                    // below is WRAP_CONTENT for both sides.
                    LayoutParams params = (LayoutParams) newLayout.getLayoutParams();
                    params.width = -2;
                    params.height = -2;
                    newLayout.setLayoutParams(params);

                    //旋转动画
                    if (layout != null) {
                        // Rotates the column that just filled, over 500 ms from 0 to mRotateAngel;
                        // the previous column's measured width is passed as the first position
                        // argument only for a positive angle, otherwise 0.
                        AnimatorUtils.rotate(layout, mRotateAngel > 0 ? AnimatorUtils.getMeasureWidth(layout) : 0, AnimatorUtils.getMeasureHeight(layout), 0, mRotateAngel, 500).start();
                        mRotateAngel = -mRotateAngel;
                    }
                    layout = newLayout;
                }
                LinearLayout finalLayout = layout;
                TextView itemView = new TextView(getContext());
                itemView.setGravity(Gravity.CENTER);//文字
                SubTitle next = getNext();
                itemView.setText(next != null ? next.getTitle() : "");
                itemView.setTextColor(next != null ? next.getColor() : Color.WHITE);
                finalLayout.addView(itemView);
                ValueAnimator animator = AnimatorUtils.scale(itemView, 0, 1, 500);
                // Decremented once per item, after the new-column check above.
                mCountItemDown--;
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Holds the item for its show time in milliseconds, then wakes the thread
                        // so it posts the next ADD_ITEM; the UI thread is not held meanwhile.
                        MHandler.this.postDelayed(() -> {
                            synchronized (lock) {
                                lock.notify();
                            }
                        }, next.getShowTime());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator.start();
            }
        }
    }
}
