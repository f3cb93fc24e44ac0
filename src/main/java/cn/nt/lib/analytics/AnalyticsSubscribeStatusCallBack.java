/*
 * One-method callback receiving a single boolean status through onReceive.
 */
package cn.nt.lib.analytics;

public interface AnalyticsSubscribeStatusCallBack {
    void onReceive(boolean status);
}
