/*
 * Loads a sticker folder's config.json and finds out what kind of sticker it describes, building a
 * TextAssetModel when an asset is a text asset. The constructor checks that the folder and file
 * are readable, reads the file through FileUtil and then runs parseConfig. Read or JSON errors are
 * rethrown as IllegalStateException, so a caller gets either a parsed model or an exception.
 */
package cn.valmevik.sayingwrod.view.ve;

import cn.valmevik.sayingwrod.util.FileUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerEditModel {


    public static final int TYPE_MEDIA = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_POWER_TEXT = 3;

    private int type = 0;
    private TextAssetModel textAssetModel;

    public StickerEditModel(String folder){
        File dir = new File(folder);
        if (!dir.canRead()) {
            throw new IllegalArgumentException("check folder: " + folder);
        }
        File config = new File(dir, "config.json");
        if (!config.canRead()) {
            throw new IllegalArgumentException("check file: " + config.getAbsolutePath());
        }
        try {
            String json = FileUtil.readJsonFromFile(config);
            parseConfig(json);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getType() {
        return type;
    }

    public TextAssetModel getTextAssetModel() {
        return textAssetModel;
    }

    private void parseConfig(String config) throws JSONException {
        JSONObject configModel = new JSONObject(config);
        JSONArray assets = configModel.getJSONArray("assets");
        // Each asset that has a "ui" object overwrites type, so the last such asset decides it.
        // textAssetModel keeps the last text asset even if a later asset has another type; assets
        // without "ui" are skipped.
        for (int i = 0;i < assets.length();i ++) {
            JSONObject asset = assets.getJSONObject(i);
            if (asset.has("ui")) {
                JSONObject uiConfig = asset.getJSONObject("ui");
                int type = uiConfig.getInt("type");
                this.type = type;
                if (type == TYPE_TEXT) {
                    this.textAssetModel = new TextAssetModel(asset);
                }
            }
        }
    }
}
