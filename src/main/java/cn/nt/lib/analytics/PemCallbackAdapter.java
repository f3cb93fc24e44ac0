/*
 * Passes OAID initialization success to the callback held by a PemLoadTask. The callback is read
 * when success happens, and a null callback is skipped.
 */
package cn.nt.lib.analytics;

/**
 * PEM 初始化回调适配器
 *
 * OAID 初始化成功后，通知任务中保存的外部回调 {@link AnalyticsOaidPemCallBack}。
 */
public final class PemCallbackAdapter implements OaidInitListener {
    public final NTAnalytics.PemLoadTask cb;

    public PemCallbackAdapter(NTAnalytics.PemLoadTask cb) {
        this.cb = cb;
    }

    @Override
    public void onSuccess() {
        AnalyticsOaidPemCallBack back = this.cb.callback;
        if (back != null) {
            back.onGetOaidPemSucess();
        }
    }
}
