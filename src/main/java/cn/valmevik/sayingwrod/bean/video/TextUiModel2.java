package cn.valmevik.sayingwrod.bean.video;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text layer of a template of ui version 2 and above. It reads the same keys as TextUiModel.
 */
public class TextUiModel2 extends TextUiModel {

    public TextUiModel2(String dirPath, JSONObject asset, Bitmap bitmap, Size size, AssetsModel assetsModel) throws JSONException {
        super(dirPath, asset, bitmap, size, assetsModel);
    }
}
