/*
 * Wraps one template asset read from its JSON description. The constructor loads the asset bitmap,
 * or creates a blank one, then builds a text or media AssetUi. The ui class depends on the ui type
 * and the template's major UI version, and most other methods forward to that ui. Scroll, scale
 * and rotate change the ui's transform and then invalidate the attached view, so a TemplateView or
 * TextTemplateView must be set before edits appear on screen. Many methods accept a null ui, which
 * occurs when the ui type is neither text nor media.
 */
package cn.valmevik.sayingwrod.bean.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.TemplateView;
import cn.valmevik.sayingwrod.view.TextTemplateView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetsModel implements MultiItemEntity, OnGestureListener, Serializable {
    /**
     * Views that notifyRedraw invalidates; which one is used depends on whether the ui is a text
     * ui.
     */
    TemplateView templateView;
    TextTemplateView textTemplateView;
    /**
     * Codes compared with the asset's ui.type to choose the ui implementation.
     */
    public static final int TYPE_MEDIA = 1;
    public static final int TYPE_TEXT = 2;
    /**
     * Null when ui.type is neither TYPE_MEDIA nor TYPE_TEXT.
     */
    public final AssetUi ui;
    public final Size size;
    /**
     * Decoded once in the constructor and passed to the ui; it is a white bitmap of the declared
     * size when the asset file is absent.
     */
    private final Bitmap mBitmap;
    public final int type;
    /**
     * Values above 1 select TextUiModel2 or MediaUiModel2 and read the ui size from editSize; 1
     * uses the older models and the asset size.
     */
    public int uiVersionMajor;
    public double fps;
    private boolean isVideoTransform;

    public boolean isVideoTransform() {
        return isVideoTransform;
    }

    public void setVideoTransform(boolean videoTransform) {
        isVideoTransform = videoTransform;
    }
    public TemplateView getTemplateView() {
        return templateView;
    }

    public void setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
    }

    public void setTextTemplateView(TextTemplateView textTemplateView) {
        this.textTemplateView = textTemplateView;
    }

    public TextTemplateView getTextTemplateView() {
        return textTemplateView;
    }

    /**
     * Chooses the view by ui kind: a text ui invalidates textTemplateView, and any other case,
     * including a null ui, invalidates templateView. With no view set, nothing happens.
     */
    public void notifyRedraw() {
        if (isTextUI()){
            if (textTemplateView != null) {
                textTemplateView.invalidate();
            }
        }else {
            if (templateView != null) {
                templateView.invalidate();
            }
        }
    }

    public AssetsModel(String folder, JSONObject asset, int uiVersionMajor, double fps)
            throws JSONException {
        this.uiVersionMajor = uiVersionMajor;
        this.fps = fps;
        //--------assets-----------

        JSONArray sizeArray = asset.getJSONArray("size");
        // getJSONArray and getInt throw JSONException if size is missing or has fewer than two
        // entries, which aborts construction.
        size = new Size(sizeArray.getInt(0), sizeArray.getInt(1));
        // The file is looked up in the template folder's assets subdirectory, e.g. folder "/t1"
        // and name "a.png" give "/t1/assets/a.png".
        String assetNameAbsPath = folder + "/assets/" + asset.getString("name");
        if (FileUtil.isFileExists(assetNameAbsPath)) {
            mBitmap = BitmapUtil.decodeAbsSizeBitmap(
                    assetNameAbsPath, size.getWidth(), size.getHeight());
        } else {
            // With no file on disk, an opaque white ARGB_8888 bitmap of the declared size is used,
            // so the ui always receives a bitmap.
            mBitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
            mBitmap.eraseColor(Color.WHITE);
        }
        //--------ui-----------
        JSONObject uiObject = asset.getJSONObject("ui");
        type = uiObject.getInt("type");
        // Text models receive the whole asset object, while media models receive only its ui
        // object.
        if (type == TYPE_TEXT) {
            if (uiVersionMajor > 1){
                ui = new TextUiModel2(folder, asset, mBitmap, size, this);
            }else {
                ui = new TextUiModel(folder, asset, mBitmap, size, this);
            }
        } else if (type == TYPE_MEDIA) {
            if (uiVersionMajor > 1){
                ui = new MediaUiModel2(folder, uiObject, mBitmap, size, this);
            }else {
                ui = new MediaUiModel1(folder, uiObject, mBitmap, size, this);
            }
        } else {
            ui = null;
        }
        // Version 1 sizes the ui from the asset's size. Any other version reads editSize from the
        // ui object, e.g. editSize [720, 1280] gives w 720 and h 1280.
        if (ui != null && uiVersionMajor == 1) {
            ui.setW(size.getWidth());
            ui.setH(size.getHeight());
        } else if (ui != null) {
            int[] editSize = ui.getIntArray(uiObject.getJSONArray("editSize"));
            ui.setW(editSize[0]);
            ui.setH(editSize[1]);
        }
    }

    /**
     * The path and matrix accessors forward without a null check, so they require a text or media
     * ui.
     */
    public void setPath(String path) {
        ui.setPath(path);
    }

    public void setPath(String path, boolean isAdjust) {
        ui.setPath(path, isAdjust);
    }

    public void changePath(String path) {
        ui.changePath(path);
    }

    public String getPath() {
        return ui.getPath();
    }

    public String getOriginPath() {
        return ui.getOriginPath();
    }
    public void setMattingPath(String mattingPath){
        if (ui != null) {
            ui.setMattingPath(mattingPath);
        }
    }

    public Matrix getMatrix(){
        return ui.getMatrix();
    }
    public void setMatrix(Matrix matrix){
        ui.setMatrix(matrix);
    }

    public Matrix getInverseMatrix(){
        return ui.getInverseMatrix();
    }
    public void setInverseMatrix(Matrix matrix){
        ui.setInverseMatrix(matrix);
    }

    public void setType(int type){
        if (ui != null) {
            ui.setType(type);
        }
    }
    public void setBkj(boolean isBkj){
        if (ui != null) {
            ui.setBkj(isBkj);
        }
    }
    /**
     * Width and height are 0 when there is no ui.
     */
    public int getW(){
        return ui != null ? ui.getW() : 0;
    }
    public int getH(){
        return ui != null ? ui.getH() : 0;
    }

    public void setDuration(float duration){
        if (ui != null) {
            ui.setDuration(duration);
        }
    }
    public void setBg(boolean isBg){
        if (ui != null) {
            ui.setBg(isBg);
        }
    }
    public void setHideUi(boolean isHideUi){
        if (ui != null) {
            ui.setHideUi(isHideUi);
        }
    }
    public void setSegUi(boolean isSegUi){
        if (ui != null) {
            ui.setSegUi(isSegUi);
        }
    }
    /**
     * Returns an empty string rather than null when there is no ui.
     */
    public String getMattingPath(){
        return ui != null ? ui.getMattingPath() : "";
    }
    public String getMaskPath(){
        return ui != null ? ui.getMaskPath() : "";
    }
    public void setMaskPath(String path){
        if (ui != null) {
            ui.setMaskPath(path);
        }
    }
    public void setSegUiIndex(int segUiIndex){
        if (ui != null) {
            ui.setSegUiIndex(segUiIndex);
        }
    }
    public void setHideUiIndex(int hideUiIndex){
        if (ui != null) {
            ui.setHideUiIndex(hideUiIndex);
        }
    }

    /**
     * Returns the ui's own Size object, so changes made through it reach the ui. Without a ui, a
     * new 0x0 Size is returned.
     */
    public Size getSize(){
        Size mSize =  new Size(0, 0);
        if (ui != null){
            mSize = ui.size;
        }
        return mSize ;
    }

    /**
     * Releasing all fingers commits nothing; the view is only redrawn.
     */
    public void allFingerUp() {
        notifyRedraw();
    }

    @Override
    public void draw(Canvas canvas) {
        if (ui != null) {
            ui.draw(canvas);
        }
    }

    /**
     * Each gesture updates the ui transform first and then redraws so the change shows. With no ui
     * the gesture is ignored.
     */
    @Override
    public void scroll(float dx, float dy) {
        if (ui != null) {
            ui.scroll(dx, dy);
            notifyRedraw();
        }
    }
    @Override
    public void scale(float sx, float sy, float px, float py) {
        if (ui != null) {
            ui.scale(sx, sy, px, py);
            notifyRedraw();
        }
    }

    @Override
    public void rotate(float angle, float centerX, float centerY) {
        if (ui != null) {
            ui.rotate(angle, centerX, centerY);
            notifyRedraw();
        }
    }

    @Override
    public int getItemType() {
        // The adapter item type comes from the ui; without a ui the asset is treated as media.
        return ui != null ? ui.getItemType() : TYPE_MEDIA;
    }

    public boolean isTextUI(){
        return ui != null && ui.isTextUI();
    }
    public boolean isVideoUI(){
        return ui != null && ui.isVideoUI();
    }
    public boolean isImageUI(){
        return ui != null && ui.isImageUI();
    }
}
