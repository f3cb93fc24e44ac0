/*
 * Reads a template's JSON once, in the constructor, by scanning its assets array. It stores the
 * video and mask image paths, the background music path, the video size, a duration in seconds and
 * a camera area rectangle. The getters only return these stored values.
 */
package cn.valmevik.sayingwrod.bean.video;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstepModel implements Serializable {
    private final String ASSETS = "/assets/";
    private String videoPath;
    private String musicPath;
    private String imagePath;
    private int duration;
    private int videoWidth;
    private int videoHeight;
    private int cameraX;
    private int cameraY;
    private int cameraWidth;
    private int cameraHeight;

    public InstepModel(String path, JSONObject jsonObject){
        // optInt yields 0 when fps is absent. The later integer division then throws
        // ArithmeticException, which is caught below and leaves the camera area unset.
        int fps = jsonObject.optInt("fps");
        musicPath = path + "/bj.mp3";
        // optJSONArray returns null when assets is missing, and the loop then throws
        // NullPointerException.
        JSONArray assetsArray = jsonObject.optJSONArray("assets");
        for (int i = 0; i < assetsArray.length(); i++) {
            JSONObject assetsObject = assetsArray.optJSONObject(i);
            String tag = assetsObject.optString("ui_extra");
            // Assets are recognised by ui_extra: "color" supplies the video path and size, and
            // "maskimage" supplies the image path. If several assets match, the last one wins.
            if (TextUtils.equals("color", tag)){
                videoPath = path + ASSETS + assetsObject.optString("name");
                JSONArray size = assetsObject.optJSONArray("size");
                videoWidth = size.optInt(0);
                videoHeight = size.optInt(1);
            }else if(TextUtils.equals("maskimage", tag)){
                imagePath = path + ASSETS + assetsObject.optString("name");
            }

            // Every asset with a ui object overwrites duration and the camera area, so the last
            // such asset decides them.
            JSONObject uiObject = assetsObject.optJSONObject("ui");
            if (uiObject != null){
                try{
                    // Integer division that truncates to whole seconds: a ui duration of 75 frames
                    // at 30 fps gives 2.
                    duration =  uiObject.optInt("duration") / fps;
                    // area is read as x, y, width and height. A missing area yields null, and the
                    // exception is logged after duration has already been updated.
                    JSONArray optJSONArray = uiObject.optJSONArray("area");
                    cameraX = optJSONArray.optInt(0);
                    cameraY = optJSONArray.optInt(1);
                    cameraWidth = optJSONArray.optInt(2);
                    cameraHeight = optJSONArray.optInt(3);
                }catch (Exception e){
                    Logger.e("模板不属于合拍模板");
                }
            }
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getCameraX() {
        return cameraX;
    }

    public int getCameraY() {
        return cameraY;
    }

    public int getCameraWidth() {
        return cameraWidth;
    }

    public int getCameraHeight() {
        return cameraHeight;
    }
}
