/*
 * Mutable record for one analytics event: device ids, OAID variants, app and system details, user
 * and timing data. Each setter assigns one field with no checks, and only a few fields have
 * getters. useSdkVersion and markTagged store fixed values instead of arguments. toString prints
 * only part of the fields.
 */
package cn.nt.lib.analytics;

/**
 * 单条统计日志实体，字段序列化为 JSON 上报。
 */
public final class LogEntity {
    private String appid; //应用标识
    private String system; //系统名称
    private String imei; //设备ID
    private String idfa; //苹果广告标识
    private String channel; //渠道标识
    private String device; //设备型号
    private String app_version; //应用版本号
    private String system_version; //系统版本号
    private String behavior; //行为
    private String uid; //用户标识
    private String time_before;
    private String time_happen; //发生时间
    private String sdk_version; //sdk版本号
    private String imei_o;
    private String android_id; //android_id
    private String oaid;
    private String oaid_md5;
    private String idFrom; //设备号来源
    private String device_id_step; //设备原始id步骤
    private String zt;
    private String ztid;
    /**
     * The default is 0 until setVip is called.
     */
    private int is_vip;
    /**
     * The default is 0; markTagged sets it to 1, and nothing in this class sets it back.
     */
    private int tag;

    public final void setZt(String zt) {
        this.zt = zt;
    }

    public final void setZtid(String ztid) {
        this.ztid = ztid;
    }

    public final String getAppid() {
        return appid;
    }

    public final String getImei() {
        return imei;
    }

    public final void setAppVersion(String appVersion) {
        this.app_version = appVersion;
    }

    public final void setAppid(String appid) {
        this.appid = appid;
    }

    public final void useSdkVersion() {
        // Stores the SDK version string fixed in this class; there is no setter that takes a
        // value.
        this.sdk_version = "1.8.2";
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final void setClickIdType(String clickIdType) {
        // clickIdType is declared further down, which Java allows for fields used inside methods.
        this.clickIdType = clickIdType;
    }

    public final void setDevice(String device) {
        this.device = device;
    }

    public final void setDeviceIdStep(String deviceIdStep) {
        this.device_id_step = deviceIdStep;
    }

    public final void setIdFrom(String idFrom) {
        this.idFrom = idFrom;
    }

    public final void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public final void setImei(String imei) {
        this.imei = imei;
    }

    public final void setImeiO(String imeiO) {
        this.imei_o = imeiO;
    }

    private String ipv6;

    public final void setIpv6(String ipv6){
        this.ipv6 = ipv6;
    }

    private String clickIdType; //广告id类型

    /** 本地获取到的OAID */
    private String local_oaid;
    public final void setLocalOaid(String localOaid) {
        this.local_oaid = localOaid;
    }

    /** 同步获取的OAID */
    private String local_sync_oaid;
    public final void setLocalSyncOaid(String localSyncOaid) {
        this.local_sync_oaid = localSyncOaid;
    }

    /** OAID校验标识 */
    private String local_equality;
    public final void setLocalEquality(String localEquality) {
        this.local_equality = localEquality;
    }

    private String local_sync_equality;
    public final void setLocalSyncEquality(String localSyncEquality) {
        this.local_sync_equality = localSyncEquality;
    }

    public final void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public final void setOaidMd5(String oaid_md5) {
        this.oaid_md5 = oaid_md5;
    }

    @Override
    public final String toString() {
        // Labelled EntityLog for logs. It leaves out oaid_md5, idFrom, device_id_step, zt, ipv6,
        // clickIdType, aaid and the local OAID fields, so a logged line is not the whole entity.
        return "EntityLog{" +
                "appid='" + appid + '\'' +
                ", system='" + system + '\'' +
                ", imei='" + imei + '\'' +
                ", idfa='" + idfa + '\'' +
                ", channel='" + channel + '\'' +
                ", device='" + device + '\'' +
                ", app_version='" + app_version + '\'' +
                ", system_version='" + system_version + '\'' +
                ", behavior='" + behavior + '\'' +
                ", uid='" + uid + '\'' +
                ", time_before='" + time_before + '\'' +
                ", time_happen='" + time_happen + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                ", imei_o='" + imei_o + '\'' +
                ", android_id='" + android_id + '\'' +
                ", oaid='" + oaid + '\'' +
                ", ua='" + ua + '\'' +
                ", is_vip=" + is_vip +
                ", ztid='" + ztid + '\'' +
                ", tag=" + tag +
                '}';
    }

    public final void setSystem(String system) {
        this.system = system;
    }

    public final void setSystemVersion(String systemVersion) {
        this.system_version = systemVersion;
    }

    public final void setTimeBefore(String time_before) {
        this.time_before = time_before;
    }

    public final void setTimeHappen(String time_happen) {
        this.time_happen = time_happen;
    }

    private String ua;
    private String aaid;

    public final void setUa(String ua) {
        this.ua = ua;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final void setVip(int is_vip) {
        this.is_vip = is_vip;
    }

    public final void setAndroidId(String android_id) {
        this.android_id = android_id;
    }

    public final void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public final String getOaid() {
        return oaid;
    }

    public final String getTimeHappen() {
        return time_happen;
    }

    public final void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    public final void markTagged() {
        this.tag = 1;
    }
}
