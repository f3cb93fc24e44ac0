package cn.valmevik.sayingwrod.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class AutoTimer {

    /**
     * Elapsed time in millis passed to the next onTick.
     */
    private long currentTick = 0;

    private boolean mCancelled = false;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    /**
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public AutoTimer(long countDownInterval) {
        // Intervals under 10 ms become 100 ms. For example, 5 becomes 100, while 10 stays 10.
        if (countDownInterval < 10) {
            countDownInterval = 100;
        }
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the timer.
     */
    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the timer.
     */
    public synchronized final AutoTimer start() {
        mCancelled = false;
        currentTick = 0;
        mHandler.removeMessages(MSG);
        // The first tick is posted at once, with an elapsed value of 0.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param elapsedMillis The time in millis elapsed since start.
     */
    public abstract void onTick(long elapsedMillis);

    /**
     * Callback fired when a pending tick finds the timer cancelled.
     */
    public void onFinish() {
    }


    private static final int MSG = 1;


    // handles the ticks
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (AutoTimer.this) {
                if (mCancelled) {
                    onFinish();
                    return;
                }

                final long start = SystemClock.elapsedRealtime();
                onTick(currentTick);
                // Subtracting onTick's own run time keeps a fixed cadence. On overrun, the delay
                // moves to the next interval boundary. For example, with an interval of 100 and an
                // onTick taking 250, the delay is -150, which becomes 50.
                final long delayMillis = mCountdownInterval - (SystemClock.elapsedRealtime() - start);
                long delay = delayMillis;
                while (delay < 0) delay += mCountdownInterval;
                // currentTick advances by one interval per tick, not by real time, so it equals
                // ticks times the interval.
                currentTick += mCountdownInterval;
                sendMessageDelayed(obtainMessage(MSG), delay);

            }
        }
    };
}
