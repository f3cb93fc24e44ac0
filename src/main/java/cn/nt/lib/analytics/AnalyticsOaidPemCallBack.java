/*
 * One-method callback whose onGetOaidPemSucess takes no arguments and returns nothing.
 */
package cn.nt.lib.analytics;

public interface AnalyticsOaidPemCallBack {
    void onGetOaidPemSucess();
}
