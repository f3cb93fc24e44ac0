/*
 * Base for one UI element of a video asset, built from a JSON entry that gives an index, a group
 * and optional foreground and background image names under the input directory's ui folder. The
 * constructor turns those names into paths and decodes each one present into a bitmap sized to the
 * given Size. Subclasses must supply the snapshot path; tap handling, hit testing and JSON export
 * have defaults that do nothing, return false or return null. Helpers turn JSON arrays into
 * primitive arrays and write bitmaps out as PNG files, including a blank white image, while the
 * transform matrices are only stored and returned.
 */
package cn.valmevik.sayingwrod.bean.video;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.util.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AssetUi extends BaseAssetBean implements OnGestureListener {
    protected final Bitmap backgroundBitmap, foregroundBitmap;
    public final Size size;
    private String foregroundFile, backgroundFile;
    public final int group;
    protected Matrix mMatrix;
    protected Matrix mInverseMatrix;

    /**
     * Does nothing by default.
     */
    public void singleTap(GroupModel groupModel) {

    }

    /**
     * optString gives "" for a missing name, so that image gets an empty path and a null bitmap; a
     * missing index or group throws JSONException. E.g. inputString "/a" with f "x.png" gives
     * "/a/ui/x.png".
     */
    public AssetUi(String inputString, JSONObject jsonObject, Size size) throws JSONException {
        this.index = jsonObject.getInt("index");
        this.size = size;
        this.foregroundFile = jsonObject.optString("f");
        this.backgroundFile = jsonObject.optString("b");
        group = jsonObject.getInt("group");
        this.foregroundPath = TextUtils.isEmpty(foregroundFile) ? "" : inputString + "/ui/" + foregroundFile;
        this.backgroundPath = TextUtils.isEmpty(backgroundFile) ? "" : inputString + "/ui/" + backgroundFile;

        if (!TextUtils.isEmpty(foregroundPath)) {
            foregroundBitmap = BitmapUtil.decodeAbsSizeBitmap(foregroundPath, size.getWidth(), size.getHeight());
        } else {
            foregroundBitmap = null;
        }

        if (!TextUtils.isEmpty(backgroundPath)) {
            backgroundBitmap = BitmapUtil.decodeAbsSizeBitmap(backgroundPath, size.getWidth(), size.getHeight());
        } else {
            backgroundBitmap = null;
        }
    }

    public int getGroup() {
        return group;
    }

    public boolean isPointInside(PointF point) {
        return false;
    }

    public JSONObject getJSONObj(String inputPath) throws JSONException {
        return null;
    }

    /**
     * An element that can't be read as an int throws JSONException and the whole conversion fails;
     * an empty array gives a zero-length result.
     */
    int[] getIntArray(JSONArray jsonArray) throws JSONException {
        int[] data = new int[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            data[i] = jsonArray.getInt(i);
        }

        return data;
    }

    float[] getFloatArray(JSONArray jsonArray) throws JSONException {
        float[] data = new float[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            // Values are narrowed from double to float.
            data[i] = (float) jsonArray.getDouble(i);
        }

        return data;
    }

    public abstract String getSnapPath(String outputPath);

    /**
     * Only a .png or .PNG path is accepted, and any other path throws before the file is touched.
     * Write errors are printed and swallowed, and the same bitmap comes back either way, so the
     * caller can't tell whether saving worked.
     */
    public Bitmap saveBitmapToPath(Bitmap bmp, String filePath) {
        if (filePath.endsWith(".png") || filePath.endsWith(".PNG")) {

        } else {
            throw new IllegalArgumentException();
        }

        File file = new File(filePath);

        // Any existing file is deleted before the new one is written.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also reached on success, closing the stream a second time, which FileOutputStream
            // permits.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bmp;
    }

    /**
     * Writes a white ARGB bitmap of this asset's size under a random UUID name in inputPath, then
     * frees it. The path is returned even if the write failed.
     */
    public String generateEmptyImage(String inputPath) {
        Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);

        String path = inputPath + File.separator + UUID.randomUUID() + ".png";

        saveBitmapToPath(bitmap, path);
        bitmap.recycle();

        return path;
    }

    /**
     * Null until setMatrix is called; nothing in this class builds either matrix.
     */
    public Matrix getMatrix() {
        return mMatrix;
    }

    public void setMatrix(Matrix matrix) {
        this.mMatrix = matrix;
    }

    public Matrix getInverseMatrix() {
        return mInverseMatrix;
    }

    public void setInverseMatrix(Matrix inverseMatrix) {
        this.mInverseMatrix = inverseMatrix;
    }
}
