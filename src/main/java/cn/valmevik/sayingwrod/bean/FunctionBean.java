/*
 * Describes one function-menu entry, either built locally through the constructors or filled by
 * Gson, whose @SerializedName annotations map the JSON keys functionname, thumbimage, versioncode,
 * h5url, is_login and event_tracking onto camel-case fields. The type field chooses between a
 * native and an H5 launch, and isJumpExternalWeb and getIsNeedLogin turn raw string and int flags
 * into booleans.
 */
package cn.valmevik.sayingwrod.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class FunctionBean {
    /**
     * 动态功能启动类型
     */
    public static final int TYPE_NATIVE = 0;
    public static final int TYPE_H5 = 1;

    private int id;
    private int iconRes;
    private String title;
    private int visible;
    @SerializedName("functionname")
    private String functionName;
    /**
     * Compared against TYPE_NATIVE and TYPE_H5; when never set it stays 0, which equals
     * TYPE_NATIVE.
     */
    private int type;
    @SerializedName(value = "event_tracking")
    private String eventTracking;

    /**
     * Used for locally built entries; functionName, type, URLs and flags keep their default
     * values.
     */
    public FunctionBean(int id, int iconRes, String title, int visible) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
        this.visible = visible;
    }

    /**
     * Leaves id and visible at 0 and type at TYPE_NATIVE.
     */
    public FunctionBean(int iconRes, String title, String functionName) {
        this.iconRes = iconRes;
        this.title = title;
        this.functionName = functionName;
    }

    /**
     * Only the exact string "1" counts as an external web jump; TextUtils.equals treats null as
     * unequal, so an absent value yields false.
     */
    private String externalType;

    public boolean isJumpExternalWeb() {
        return TextUtils.equals(externalType,"1");
    }

    public String getExternalType() {
        return externalType;
    }

    public void setExternalType(String externalType) {
        this.externalType = externalType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    /**
     * Declared after their accessors; Gson matches them by the annotated names regardless of where
     * they sit in the class.
     */
    @SerializedName(value = "thumbimage")
    private String thumbImage;
    @SerializedName(value = "versioncode")
    private int versionCode;
    @SerializedName(value = "h5url")
    private String h5Url;
    @SerializedName(value = "is_login")
    private int isNeedLogin;

    /**
     * Only the value 1 means login is required; 0, 2 or -1 all give false.
     */
    public boolean getIsNeedLogin() {
        return isNeedLogin == 1;
    }

    public void setIsNeedLogin(int isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public String getEventTracking() {
        return eventTracking;
    }

    public void setEventTracking(String eventTracking) {
        this.eventTracking = eventTracking;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }
}
