/*
 * A TextTouchView that keeps redrawing itself from a background thread while a timeline listener
 * reports playback as running, and that can be asked for one extra redraw. start launches the
 * worker, which loops on enableRunning and posts invalidations. Each resulting onDraw pushes the
 * listener's position and duration into the behavior before the inherited drawing. Callers set the
 * listener, call start, and finish with destory.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 具备连续渲染的TextTouchView
 * 带有个线程的更新
 */
public class RunnableTextTouchView<B extends TextTouchBehavior> extends TextTouchView<B> implements Runnable{

    public RunnableTextTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunnableTextTouchView(Context context) {
        super(context);
    }

    public RunnableTextTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    Thread thread = null;
    /**
     * Written by start and destory and read by the worker's loop; volatile makes a change visible
     * to that loop.
     */
    volatile boolean enableRunning = false;
    boolean runOnce = false;
    private GetTimeLineListener lineListener;

    public interface GetTimeLineListener{
        //当前播放进度
        public long getTextCurrent();
        //语音总时长
        public long getTextDuration();
        //是否播放中
        public boolean isRunning();
    }

    @Override
    public void run() {
        while (enableRunning) {
            if(lineListener!=null ){
                if(lineListener.isRunning()||runOnce) {
                    // Cleared before the redraw, so one drawOnce call yields one invalidate. This
                    // thread is not the UI thread, so the redraw is posted to the next frame.
                    runOnce=false;
                    long timeLine = lineListener.getTextCurrent();
                    long duration = lineListener.getTextDuration();
                    postInvalidateOnAnimation();
                }
            }
        }
    }

    public void start() {
        // Only the first call creates a thread, and destory leaves this field set, so start does
        // nothing after destory.
        if(this.thread==null){
            thread = new Thread(this);
            enableRunning = true;
            thread.start();
        }
    }

    /**
     * The worker picks this flag up on its next pass, giving one redraw even while playback is
     * paused. It has no effect before start.
     */
    public void drawOnce(){
        runOnce = true;
    }

    public void setLineListener(GetTimeLineListener listener){
        lineListener = listener;
    }


    @Override
    public void destory() {
        super.destory();
        enableRunning = false;
        if (thread != null) thread.interrupt();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When playback is not running, onProgress is skipped and the behavior draws with the last
        // progress it received.
        if(getBehavior()!=null && lineListener !=null && lineListener.isRunning())
            getBehavior().onProgress(lineListener.getTextCurrent(),lineListener.getTextDuration());
        super.onDraw(canvas);
    }
}
