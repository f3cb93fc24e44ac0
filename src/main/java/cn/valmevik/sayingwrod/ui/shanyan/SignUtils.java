package cn.valmevik.sayingwrod.ui.shanyan;

import android.content.Context;
import android.content.pm.Signature;

import cn.valmevik.sayingwrod.util.AppInfoUtils;

/**
 * The app's own signing certificate, as the MD5 hex string of AppInfoUtils ("" when the package
 * carries none).
 */
public class SignUtils {

    public static String getPackageSign(Context context) {
        Signature[] signatures = AppInfoUtils.getSignatures(context, context.getPackageName());
        if (signatures == null) {
            return "";
        }
        String sign = AppInfoUtils.getSingInfo(context, context.getPackageName(), AppInfoUtils.MD5);
        return sign == null ? "" : sign;
    }
}
