// Stand-in for Umeng U-Share (not served here): the share platforms, with the package of the app
// that receives each one (MORE: the system share sheet).
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo"),
    MORE(null);

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String getAppPackage() {
        return appPackage;
    }
}
