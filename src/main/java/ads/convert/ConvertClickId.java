/*
 * Reports as "1" or "0" whether the BDConvert SDK returns a non-empty click id, logging each
 * outcome.
 */
package ads.convert;

import android.content.Context;

import cn.nt.lib.analytics.Logger2;

import com.bytedance.ads.convert.BDConvert;

public final class ConvertClickId {
    public static Boolean bdConvertInited = false;
    /**
     * 检查clickId
     */
    public static String checkClickId(Context context) {
        // Callers must set bdConvertInited to true first; until then the SDK is never queried and
        // the result is "0".
        if (!bdConvertInited) {
            Logger2.log("巨量引擎未初始化");
            return "0";
        }
        // Any exception from getClickId is logged and yields "0" rather than propagating.
        try {
            String clickId = BDConvert.getClickId(context);
            Logger2.log("巨量引擎clickId:" + clickId);
            return clickId != null && !clickId.isEmpty() ? "1" : "0";
        } catch (Exception e) {
            Logger2.log("未接入巨量引擎sdk，因为获取clickId崩溃：" + e.getMessage());
            return "0";
        }
    }
}
