/*
 * Builds a text layer from an asset JSON and renders it. The constructor sets up the Paint with
 * the chosen typeface, white fill and centered alignment. draw paints the background, then the
 * text, then the foreground, in that order. getSnapPath runs the same draw into a new bitmap and
 * saves it as a PNG. setText stores the new text and asks the owning AssetsModel to redraw. The
 * scroll, scale and rotate overrides do nothing, so this layer does not respond to gestures.
 */
package cn.valmevik.sayingwrod.bean.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

/**
 * Text layer of a template. It reads "default" (the starting text), "max" (most characters, 20
 * when absent) and "font" (a font file under the template's ui folder) from the asset's ui JSON,
 * and draws the text in one centered line over the asset's background, shrunk to fit the layer
 * width.
 */
public class TextUiModel extends AssetUi {
    protected final AssetsModel mAssetsModel;
    protected final Bitmap mBitmap;
    private final int max;
    private final Typeface typeface;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextUiModel(String dirPath, JSONObject asset, Bitmap bitmap, Size size, AssetsModel assetsModel) throws JSONException {
        super(dirPath, asset.getJSONObject("ui"), size);
        JSONObject ui = asset.getJSONObject("ui");
        mAssetsModel = assetsModel;
        mBitmap = bitmap;
        text = ui.optString("default", "");
        max = ui.optInt("max", 20);
        String font = ui.optString("font");
        // fontFile is built before font is checked, so the test below needs both a non-empty name
        // and an existing regular file.
        File fontFile = new File(dirPath + "/ui/" + font);
        Typeface face = Typeface.DEFAULT;
        if (!TextUtils.isEmpty(font) && fontFile.isFile()) {
            try {
                // Any RuntimeException while loading falls back to Typeface.DEFAULT, so a bad font
                // file does not make construction fail.
                face = Typeface.createFromFile(fontFile);
            } catch (RuntimeException e) {
                face = Typeface.DEFAULT;
            }
        }
        typeface = face;
        mPaint.setTypeface(typeface);
        // Starts both inherited matrices as identity matrices.
        mMatrix = new Matrix();
        mInverseMatrix = new Matrix();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // mAssetsModel may be null. In that case the text changes but no redraw is requested.
        if (mAssetsModel != null) {
            mAssetsModel.notifyRedraw();
        }
    }

    public int getMax() {
        return max;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public void draw(Canvas canvas) {
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        }
        if (!TextUtils.isEmpty(text)) {
            // Starts the text size at half the layer height. Example: with height 100 and width
            // 300 the size is 50; if the text then measures 400 wide, the size becomes 50 * 300 /
            // 400 = 37.5, so the line exactly fills the width.
            float textSize = size.getHeight() * 0.5f;
            mPaint.setTextSize(textSize);
            float width = mPaint.measureText(text);
            // width > 0 guards the division. Text that already fits keeps the half-height size and
            // is never enlarged.
            if (width > size.getWidth() && width > 0) {
                mPaint.setTextSize(textSize * size.getWidth() / width);
            }
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Ascent is negative and descent is positive, so subtracting their mean places the
            // baseline where the glyphs' visual middle sits on the layer's vertical center.
            float y = size.getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, size.getWidth() / 2f, y, mPaint);
        }
        if (foregroundBitmap != null) {
            canvas.drawBitmap(foregroundBitmap, 0, 0, null);
        }
    }

    @Override
    public void scroll(float dx, float dy) {
    }

    @Override
    public void scale(float sx, float sy, float px, float py) {
    }

    @Override
    public void rotate(float angle, float centerX, float centerY) {
    }

    /**
     * Renders the layer at its size into a PNG under outputPath and returns its path.
     */
    @Override
    public String getSnapPath(String outputPath) {
        // The bitmap matches the layer size, so draw, which measures everything from size, fills
        // it exactly. A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        // The random UUID name makes each call write a new file rather than replace an earlier
        // snapshot.
        String path = outputPath + File.separator + UUID.randomUUID() + ".png";
        saveBitmapToPath(bitmap, path);
        // Recycled once saved, so only the file at the returned path outlives this call.
        bitmap.recycle();
        return path;
    }
}
