/*
 * Starts a new OAID countdown when run, so the timer can be posted to the main looper.
 */
package cn.nt.lib.analytics;

public final class OaidTimerStarter implements Runnable {
    @Override
    public final void run() {
        new OaidCountDownTimer().start();
    }

}
