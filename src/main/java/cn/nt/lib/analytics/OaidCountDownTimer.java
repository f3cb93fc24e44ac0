/*
 * Limits the wait for the OAID SDK callback. For five seconds it polls every half second and
 * prefers a synchronously read OAID over the cached CN value. It stops once it has saved either
 * one as supported. If time runs out with no callback and either no saved support state or no
 * stored OAID, support is saved as 0.
 */
package cn.nt.lib.analytics;

import android.os.CountDownTimer;
import android.text.TextUtils;

public final class OaidCountDownTimer extends CountDownTimer {

    public OaidCountDownTimer() {
        // Five seconds in total with a tick every 500 ms, so about ten ticks before onFinish.
        super(5 * 1000, 500);
    }

    @Override
    public final void onFinish() {
        Logger2.log("oaid获取onFinish，isOaidInit: " + DeviceIds.oaidInitialized);
        //OAID回调未触发，且未保存支持状态或oaid
        if (!DeviceIds.oaidInitialized && (AnalyticsPrefs.getInstance().prefs.getInt("NT_ANALYTICS_DEVICE_SUPPORT_OAID", -1) == -1 || AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_OAID", "").isEmpty())) {
            Logger2.logError("无回调，该设备不支持获取oaid", null);
            //保存不支持Oaid
            OaidStore.saveOaid(0, "");
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        Logger2.log("oaid获取CountDownTimer.onTick， millisUntilFinished：" + millisUntilFinished + ", isOaidInit: " + DeviceIds.oaidInitialized);
        //应用内收到回调
        if (DeviceIds.oaidInitialized) {
            // cancel only stops later ticks; the rest of this tick still runs.
            cancel();
        }

        //先取sp的
        String cachedOaid = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_OAID_CN", "");

        //取同步获取的
        String syncOaid = DeviceIds.getSyncOaid();

        if (!TextUtils.isEmpty(syncOaid)) {
            Logger2.log("oaid获取CountDownTimer.onTick， 获取到oaid");

            OaidStore.saveOaid(1, syncOaid);
            cancel();
        } else if(!TextUtils.isEmpty(cachedOaid)) {
            //保存OAID支持状态
            OaidStore.saveOaid(1, cachedOaid);
            cancel();
        }
    }
}
