// Stand-in for ByteDance AppLog (not served here): the settings AppLog is started with.
package com.bytedance.applog;

public class InitConfig {

    final String appId;
    final String channel;
    private int uriConfig;
    private boolean imeiEnable;
    private boolean autoTrackEnabled;
    private boolean logEnable;
    private boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    /**
     * Only this string reads these settings, for the AppLog stub's log. The real SDK acts on them.
     */
    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " uriConfig=" + uriConfig + " imei=" + imeiEnable
                + " autoTrack=" + autoTrackEnabled + " log=" + logEnable + " play=" + enablePlay;
    }
}
