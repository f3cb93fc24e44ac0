/*
 * Places one media element inside a fixed clip rectangle of editSize width and height, drawing an
 * image, a video frame or a matting image through mMatrix. The constructor starts mMatrix and
 * mInverseMatrix as identity, reads area into mRect, and builds mPath once from editSize. Because
 * mPath is fixed, later scroll, scale and rotate calls move the content while the clip stays in
 * place. draw decodes the file on every call, and video frames pass through a temporary PNG so
 * they are sized the same way as images. getSnapPath writes a PNG or an SXCompositor video with
 * editSize dimensions, and setPath must load mBitmap before initPosition reads its size.
 */
package cn.valmevik.sayingwrod.bean.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.shixing.sxvideoengine.SXCompositor;
import com.shixing.sxvideoengine.SXRenderListener;

import java.io.File;
import java.util.UUID;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaUiModel2 extends MediaUiModel {

    private final Path mPath;
    private final int mClipWidth;
    private final int mClipHeight;

    public MediaUiModel2(String dirPath, JSONObject jsonObject, Bitmap bitmap, Size videoSize, AssetsModel assetModel) throws JSONException {
        super(dirPath, jsonObject, videoSize, assetModel);
        mBitmap = bitmap;

        AffineTransform transform = new AffineTransform();
        transform.set(
                new PointF(anchor[0], anchor[1]),
                new PointF(position[0], position[1]),
                new PointF(
                        scale[0] == 0 ? 1 : scale[0],
                        scale[1] == 0 ? 1 : scale[1]
                ),
                (float) Math.toRadians(rotation)
        );
        mMatrix = new Matrix();
        mInverseMatrix = new Matrix();

        // area is read as x, y, width, height; for example [100, 200, 300, 400] gives RectF(100,
        // 200, 400, 600).
        JSONArray area = jsonObject.getJSONArray("area");
        int[] array = getIntArray(area);
        mRect = new RectF(array[0], array[1], array[0] + array[2], array[1] + array[3]);

        JSONArray jsonArray = jsonObject.getJSONArray("editSize");
        int[] ints = getIntArray(jsonArray);
        // editSize gives the clip and snapshot dimensions, and initPosition fits the bitmap to
        // these rather than to mRect.
        mClipWidth = ints[0];
        mClipHeight = ints[1];
        mPath = new Path();
        mPath.addRect(0, 0, mClipWidth, mClipHeight, Path.Direction.CCW);
        // mMatrix is still the identity here, so the path is the rectangle (0, 0)–(mClipWidth,
        // mClipHeight). The path is not transformed again when gestures change mMatrix.
        mPath.transform(mMatrix);
    }

    @SneakyThrows
    @Override
    public void draw(Canvas canvas) {
        // The paint is reset on each draw because the foreground step switches mPaint to
        // mTransparentPaint.
        mPaint = mInitPaint;
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        }
        if(isSegUi()){
            if(FileUtil.isFileExists(getMattingPath())){
                mBitmap = BitmapUtil.decodeAbsSizeBitmap(getMattingPath(), size.getWidth(), size.getHeight());
                if (BitmapUtil.isBitmapEnable(mBitmap)) {
                    canvas.save();
                    // Every branch clips to mPath, so content moved outside the editSize box is
                    // hidden.
                    canvas.clipPath(mPath);
                    canvas.drawBitmap(mBitmap, mMatrix, mPaint);
                    canvas.restore();
                }
            }
        }else{
            if(FileUtil.isImgDocument(getPath())){
                if(FileUtil.isFileExists(getPath())){
                    mBitmap = BitmapUtil.decodeAbsSizeBitmap(getPath(), size.getWidth(), size.getHeight());
                    if (BitmapUtil.isBitmapEnable(mBitmap)) {
                        canvas.save();
                        canvas.clipPath(mPath);
                        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
                        canvas.restore();
                    }
                }
            }else if(FileUtil.isVideoDocument(getPath())){
                if(FileUtil.isFileExists(getPath())){
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    // A new UUID name per call gives each draw its own temporary file.
                    String tempPath = FileUtil.getPicCachePath()+File.separator+ UUID.randomUUID().toString() + ".png";
                    try {
                        retriever.setDataSource(getPath());
                        Bitmap frame = retriever.getFrameAtTime(0);
                        mBitmap = frame;
                        // If the frame read fails, the save is skipped, mBitmap keeps the raw
                        // result, and the check below then draws nothing.
                        if (BitmapUtil.isBitmapEnable(frame)) {
                            saveBitmapToPath(frame, tempPath);
                            // Decoding the saved PNG puts the frame through decodeAbsSizeBitmap
                            // with the size bounds, as the image branch does.
                            mBitmap = BitmapUtil.decodeAbsSizeBitmap(tempPath, size.getWidth(), size.getHeight());
                        }
                    } finally {
                        // The finally block deletes the temporary file even if saving or decoding
                        // throws, and releases the retriever.
                        FileUtil.deleteFile(tempPath);
                        retriever.release();
                    }
                    if (BitmapUtil.isBitmapEnable(mBitmap)) {
                        canvas.save();
                        canvas.clipPath(mPath);
                        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
                        canvas.restore();
                    }
                }
            }
        }
        if (foregroundBitmap != null) {
            mPaint = mTransparentPaint;
            // Full opacity is set on the shared paint so the foreground does not depend on any
            // alpha left from earlier use.
            mPaint.setAlpha(255);
            canvas.drawBitmap(foregroundBitmap, 0, 0, mPaint);
        }
    }

    @Override
    public void scroll(float distanceX, float distanceY) {
        // Deltas are negated, so a scroll of +10 in x moves the content 10 px left inside the
        // fixed clip.
        mMatrix.postTranslate(-distanceX, -distanceY);
    }

    @Override
    public void scale(float sx, float sy, float px, float py) {
        mMatrix.postScale(sx, sy, px, py);
    }

    @Override
    public void rotate(float degrees, float px, float py) {
        mMatrix.postRotate(degrees, px, py);
    }

    @Override
    public String getSnapPath(String snapDir) {
        if (isBkj) {
            return generateEmptyImage(snapDir);
        }
        if (isHideUi) {
            if (FileUtil.isImgDocument(getPath())) {
                return generateEmptyImage(snapDir);
            }
        }
        String snapPath;
        if(FileUtil.isImgDocument(getPath())){
            // The PNG has the clip dimensions, so only transformed content within (0,
            // 0)–(mClipWidth, mClipHeight) is kept, which matches mPath.
            Bitmap snapBitmap = Bitmap.createBitmap(mClipWidth, mClipHeight, Bitmap.Config.ARGB_8888);
            Canvas snapBitmapCanvas = new Canvas(snapBitmap);
            Matrix matrix = new Matrix(mMatrix);
            // The copy leaves mMatrix unchanged. With the identity inverse set in the constructor,
            // the product equals mMatrix.
            matrix.postConcat(mInverseMatrix);
            snapBitmapCanvas.drawBitmap(mBitmap, matrix, mInitPaint);
            snapPath = snapDir + File.separator + UUID.randomUUID() + ".png";
            saveBitmapToPath(snapBitmap, snapPath);
        }else{
            snapPath = snapDir + File.separator + UUID.randomUUID() + ".mp4";
            Matrix matrix = new Matrix(mMatrix);
            matrix.postConcat(mInverseMatrix);
            SXCompositor compositor = new SXCompositor(getPath(), snapPath, matrix, false);
            // The compositor output uses the editSize dimensions, not the video size.
            compositor.setWidth(mClipWidth);
            compositor.setHeight(mClipHeight);
            compositor.setStartTime(0);
            compositor.setDuration(getDuration());
            compositor.setBitrateFactor(1f);
            // Every listener callback is empty, so neither progress nor the success flag reaches
            // the caller.
            compositor.setRenderListener(new SXRenderListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onUpdate(int progress) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFinish(boolean success, String msg) {

                }
            });
            compositor.run();
        }
        return snapPath;
    }

    @SneakyThrows
    @Override
    public void setPath(String path, boolean needCalcBasicTransform) {
        super.setPath(path, needCalcBasicTransform);
        // Restores full opacity for the new media.
        mInitPaint.setAlpha(255);
        if(FileUtil.isImgDocument(path)){
            mBitmap = BitmapUtil.decodeAbsSizeBitmap(path, size.getWidth(), size.getHeight());
        }else if(FileUtil.isVideoDocument(path)){
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String tempPath = FileUtil.getPicCachePath()+File.separator+ UUID.randomUUID().toString() + ".png";
            try {
                // The retriever receives the absolute form of the given path.
                retriever.setDataSource(new File(path).getAbsolutePath());
                mBitmap = retriever.getFrameAtTime();
                // The default frame is written to a temporary PNG and decoded back within the size
                // bounds before initPosition reads its dimensions.
                saveBitmapToPath(mBitmap, tempPath);
                mBitmap = BitmapUtil.decodeAbsSizeBitmap(tempPath, size.getWidth(), size.getHeight());
            } finally {
                FileUtil.deleteFile(tempPath);
                retriever.release();
            }
        }
        if (needCalcBasicTransform) {
            initPosition();
        }
    }

    /**
     * Scales mBitmap so it covers the editSize box at the origin and centers it. Example: a
     * 600×400 clip and a 300×300 bitmap give ratioW 2, ratioH about 1.33 and ratio 2, so the image
     * becomes 600×600. That gives dx 0 and dy −200, so it shifts up 100 px and 100 px is cropped
     * at the top and at the bottom.
     */
    private void initPosition() {
        // 1. 元素展示框的宽高
        float mojoWidth = mClipWidth;
        float mojoHeight = mClipHeight;
        // 2. 元素原始图片的宽高
        int bitmapWidth = mBitmap.getWidth();
        int bitmapHeight = mBitmap.getHeight();
        // The reset comes first, so the final preConcat leaves mMatrix equal to m and discards
        // earlier gestures.
        mMatrix.reset();
        // 3. 计算缩放系数
        float ratioW = mojoWidth / (float) bitmapWidth;
        float ratioH = mojoHeight / (float) bitmapHeight;
        float ratio = Math.max(ratioW, ratioH);
        // 4. 计算将图片中心置于元素展示框中心所需的偏移值及偏移范围
        float dx = mojoWidth - bitmapWidth * ratio;
        float dy = mojoHeight - bitmapHeight * ratio;
        // 5. 构建矩阵变换
        Matrix m = new Matrix();
        m.postTranslate(
                dx / 2.0f,
                dy / 2.0f
        );
        // Scaling happens before the centering translation, so dx/2 and dy/2 are in clip pixels.
        m.preScale(ratio, ratio);
        mMatrix.preConcat(m);
    }


}
