/*
 * Holds the editable state of one template asset as plain fields with getters and setters: text,
 * paths, size, position, duration, type code and several display flags. The type field feeds both
 * the adapter item type and the isVideoUI, isImageUI and isTextUI tests. isVideoAsset and
 * isImageAsset instead inspect the file named by originPath. The check state keeps the current and
 * the previous value, so callers can tell a repeated check from a new one.
 */
package cn.valmevik.sayingwrod.bean.video;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.util.FileUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.text.DecimalFormat;

public class BaseAssetBean implements Serializable , MultiItemEntity {
    private boolean isSelect;
    protected String text;
    protected float duration;
    protected String path;
    protected String originPath;
    /**
     * Holds one of TYPE_VIDEO, TYPE_IMAGE or TYPE_TEXT, and is returned unchanged as the adapter
     * item type.
     */
    protected int type;
    protected boolean isChecked;
    /**
     * True only after setChecked(true) on an item that was already checked, or after
     * setPreChecked(true).
     */
    protected boolean isPreChecked = false;
    protected int index;
    protected boolean mIsVideo;
    protected int w;
    protected int h;
    protected float x;
    protected float y;
    protected String maskImage;
    protected String backgroundPath;
    protected String foregroundPath;
    protected boolean isBkj;
    public String mattingPath;
    public String maskPath;

    public String getNetAssetId() {
        return netAssetId;
    }

    public void setNetAssetId(String netAssetId) {
        this.netAssetId = netAssetId;
    }

    public String netAssetId;

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public String getMattingPath() {
        return mattingPath;
    }

    public void setMattingPath(String mattingPath) {
        this.mattingPath = mattingPath;
    }

    protected boolean isBg;
    public boolean isBg() {
        return isBg;
    }

    public void setBg(boolean bg) {
        isBg = bg;
    }
    protected boolean isHideUi;
    public boolean isHideUi() {
        return isHideUi;
    }

    public void setHideUi(boolean hideUi) {
        isHideUi = hideUi;
    }
    protected boolean isSegUi;
    public boolean isSegUi() {
        return isSegUi;
    }

    public void setSegUi(boolean segUi) {
        isSegUi = segUi;
    }
    protected int hideUiIndex;

    public int getHideUiIndex() {
        return hideUiIndex;
    }

    public void setHideUiIndex(int hideUiIndex) {
        this.hideUiIndex = hideUiIndex;
    }

    protected int segUiIndex;
    public int getSegUiIndex() {
        return segUiIndex;
    }

    public void setSegUiIndex(int segUiIndex) {
        this.segUiIndex = segUiIndex;
    }

    public boolean isBkj() {
        return isBkj;
    }

    public void setBkj(boolean bkj) {
        isBkj = bkj;
    }

    public String getForegroundPath() {
        return foregroundPath;
    }

    public void setForegroundPath(String foregroundPath) {
        this.foregroundPath = foregroundPath;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Performs the same test as isVideoUI.
     */
    public boolean isVideo(){
        return type == TYPE_VIDEO;
    }

    public void setPreChecked(boolean isChecked) {
        this.isPreChecked = isChecked;
    }

    public void setChecked(boolean isChecked) {
        // Computed before isChecked is overwritten, so it still combines with the old value. Old
        // true and new true give true; any false gives false.
        this.isPreChecked = isChecked && this.isChecked;
        this.isChecked = isChecked;
    }

    public boolean isPreChecked() {
        return isPreChecked;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public float getDuration() {
        return duration;
    }

    public String getDurationStr() {
        // Keeps one decimal place and a trailing zero: a duration of 2 gives "2.0s", and 12.34
        // gives "12.3s".
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0
        String filesize = df.format(getDuration()) + "s";
        return filesize;
    }

    public String getDurationUsStr(){
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0
        // Treats the duration as microseconds: 2,500,000 gives "2.5s".
        String filesize = df.format(getDuration() / 1000000f) + "s";
        return filesize;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    /**
     * Stores the path directly, without going through setPath(path, isAdjust).
     */
    public void changePath(String path) {
        this.path = path;
    }

    public void setPath(String path) {
        // Defaults isAdjust to true; in this class isAdjust has no effect and the path is simply
        // stored.
        setPath(path, true);
    }

    public void setPath(String path, boolean isAdjust) {
        this.path = path;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    /**
     * Codes for the type field. Text is 3 here, whereas AssetsModel.TYPE_TEXT is 2.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_TEXT = 3;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getMaskImage() {
        return maskImage;
    }

    public void setMaskImage(String maskImage) {
        this.maskImage = maskImage;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public boolean isVideoAsset(){
        // Classified by the file at originPath rather than by the type field; false when
        // originPath is null or empty.
        return !TextUtils.isEmpty(getOriginPath()) && FileUtil.isVideoDocument(getOriginPath());
    }
    public boolean isImageAsset(){
        return !TextUtils.isEmpty(getOriginPath()) && FileUtil.isImgDocument(getOriginPath());
    }

    public boolean isTextUI(){
        return type == TYPE_TEXT;
    }
    public boolean isVideoUI(){
        return type == TYPE_VIDEO;
    }
    public boolean isImageUI(){
        return type == TYPE_IMAGE;
    }
}
