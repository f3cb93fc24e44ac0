/*
 * Abstract base for media asset UIs. It reads the transform values (position, anchor, scale,
 * rotation, transparency) from the ui JSON and prepares the paints used for drawing. It also keeps
 * a reference to its AssetsModel so that changes can trigger a redraw of the owning view.
 */
package cn.valmevik.sayingwrod.bean.video;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MediaUiModel extends AssetUi {
    protected RectF mRect;
    protected Paint mInitPaint;
    protected Paint mPaint;
    protected Paint mTransparentPaint;
    protected AssetsModel mAssetsModel;
    protected int[] position;
    protected int[] anchor;
    protected float[] scale;
    protected double rotation;
    protected double transparent;
    protected Bitmap mBitmap;

    /**
     * Each of the keys p, a, s, r and t is required; a missing one makes the constructor throw
     * JSONException.
     */
    MediaUiModel(String path, JSONObject object, Size aSize, AssetsModel assetsModel) throws JSONException {
        super(path, object, aSize);
        mAssetsModel = assetsModel;
        position = getIntArray(object.getJSONArray("p"));
        anchor = getIntArray(object.getJSONArray("a"));
        scale = getFloatArray(object.getJSONArray("s"));
        rotation = object.getDouble("r");
        transparent = object.getDouble("t");
        mInitPaint = new Paint();
        mInitPaint.setAntiAlias(true);
        mInitPaint.setFilterBitmap(true);
        mInitPaint.setAlpha(255);
        // mPaint starts as the same object as mInitPaint, so changing mPaint in place also changes
        // mInitPaint until mPaint is reassigned.
        mPaint = mInitPaint;
        mTransparentPaint = new Paint();
        // Alpha 102 out of 255 is about 40% opacity.
        mTransparentPaint.setAlpha(102);
    }

    @Override
    public void setMattingPath(String mattingPath) {
        super.setMattingPath(mattingPath);
    }

    /**
     * Does nothing when no owning AssetsModel was given.
     */
    public void notifyRedraw() {
        if (mAssetsModel != null) {
            mAssetsModel.notifyRedraw();
        }
    }
}
