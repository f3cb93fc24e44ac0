/*
 * Wraps an SXTextCanvas built from one asset's JSON and implements TextAsset by forwarding each
 * edit to that canvas. After every change saveSnapshot runs: when a delegate is set, it asks the
 * delegate for a path, renders the canvas there and reports that path back through onTextChanged.
 */
package cn.valmevik.sayingwrod.view.ve;

import android.graphics.Typeface;

import com.shixing.sxvideoengine.SXTextCanvas;

import org.json.JSONException;
import org.json.JSONObject;

public class TextAssetModel implements TextAsset {

    /**
     * Taken from the asset's "ui.max" and only returned by getMax; setText does not limit the text
     * to it.
     */
    private final int max;
    private final SXTextCanvas sxTextCanvas;

    public interface TextAssetDelegate {
        String getTextImageSavePath();

        void onTextChanged(String textImagePath);
    }

    private TextAssetDelegate textAssetDelegate;

    public TextAssetModel(JSONObject asset) throws JSONException {
        this.max = asset.getJSONObject("ui").getInt("max");
        this.sxTextCanvas = new SXTextCanvas(asset.toString(), 2);
        // No delegate can be set during construction, so this call writes nothing; the first image
        // appears on the first edit after setTextAssetDelegate.
        saveSnapshot();
    }

    @Override
    public String getText() {
        return sxTextCanvas.getContent();
    }

    @Override
    public void setText(String text) {
        sxTextCanvas.setContent(text);
        saveSnapshot();
    }

    @Override
    public int getMax() {
        return max;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        sxTextCanvas.setFont(typeface);
        saveSnapshot();
    }

    @Override
    public void setTextColor(int textColor) {
        sxTextCanvas.setFillColor(textColor);
        saveSnapshot();
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        sxTextCanvas.setStrokeColor(strokeColor);
        saveSnapshot();
    }

    @Override
    public void setStrokeWidth(int strokeWidth) {
        sxTextCanvas.setStrokeWidth(strokeWidth);
        saveSnapshot();
    }

    /**
     * The delegate is asked for the path on every call, so it decides whether each snapshot
     * overwrites the last one or goes to a new file.
     */
    private void saveSnapshot() {
        if (textAssetDelegate != null) {
            String textImagePath = textAssetDelegate.getTextImageSavePath();
            sxTextCanvas.saveToPath(textImagePath);
            textAssetDelegate.onTextChanged(textImagePath);
        }
    }

    public void setTextAssetDelegate(TextAssetDelegate textAssetDelegate) {
        this.textAssetDelegate = textAssetDelegate;
    }
}
