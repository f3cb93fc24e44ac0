/*
 * One-method callback; saveCrash passes no data, so implementers keep their own.
 */
package cn.nt.lib.analytics;

public interface CrashCallback {
    void saveCrash();
}
