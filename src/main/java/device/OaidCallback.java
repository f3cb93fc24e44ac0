/*
 * Receives the asynchronous OAID result requested by OaidHolder.getOaid. It stores the result in
 * OaidHolder.oaid and persists meaningful values for OaidCache.readCachedOaid.
 */
package device;

import cn.nt.lib.analytics.AnalyticsPrefs;
import cn.nt.lib.analytics.Logger2;

import com.github.gzuliyujiang.oaid.IGetter;

public final class OaidCallback implements IGetter {
    @Override // com.github.gzuliyujiang.oaid.IGetter
    public final void onOAIDGetComplete(String oaid) {
        // Empty values, or values made only of zeros and hyphens, become "", so getOaid will
        // request again.
        OaidHolder.oaid = StringChecker.hasMeaningfulValue(oaid) ? oaid : "";
        Logger2.log("onOAIDGetComplete: cn_oaid获取成功");
        if (StringChecker.hasMeaningfulValue(oaid)) {
            AnalyticsPrefs analyticsPrefs = AnalyticsPrefs.getInstance();
            if (StringChecker.hasMeaningfulValue(oaid)) {
                analyticsPrefs.editor.putString("NT_ANALYTICS_DEVICE_OAID_CN", oaid);
                // commit writes synchronously, so the value is stored before the callback returns.
                analyticsPrefs.editor.commit();
            }
        }
    }

    @Override // com.github.gzuliyujiang.oaid.IGetter
    public final void onOAIDGetError(Exception e) {
        // Resetting to empty makes the next getOaid call retry the request.
        OaidHolder.oaid = "";
        Logger2.logError("onOAIDGetComplete: cn_oaid获取失败", e);
    }
}
