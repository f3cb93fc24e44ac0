/*
 * Places one media element on a canvas through a single Matrix that gestures edit and setPath can
 * reset; the element is an image, a video shown by one frame, or a matting image when isSegUi()
 * holds. The constructor derives mMatrix from the anchor, position, scale and rotation held by the
 * superclass, keeps its inverse, and maps the whole video frame through it into mRect. draw
 * decodes the current file on every call and layers background, media and foreground. getSnapPath
 * renders the current placement to a PNG, or re-encodes the video with SXCompositor. setPath must
 * load mBitmap before initPosition, which reads its size.
 */
package cn.valmevik.sayingwrod.bean.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MediaUiModel1 extends MediaUiModel {

    public MediaUiModel1(String dirPath, JSONObject jsonObject, Bitmap bitmap, Size videoSize, AssetsModel assetModel) throws JSONException {
        super(dirPath, jsonObject, videoSize, assetModel);
        mBitmap = bitmap;
        // Rotation is held in degrees and converted to radians for AffineTransform.set.
        AffineTransform transform = new AffineTransform();
        transform.set(
                new PointF(anchor[0], anchor[1]),
                new PointF(position[0], position[1]),
                new PointF(scale[0], scale[1]),
                (float) Math.toRadians(rotation)
        );
        mMatrix = transform.getMatrix();
        // The inverse of the starting matrix is kept for getSnapPath, where multiplying it with
        // mMatrix gives the identity as long as mMatrix still equals this starting matrix.
        mInverseMatrix = new Matrix();
        mMatrix.invert(mInverseMatrix);

        // mapRect stores the axis-aligned bounds of the transformed frame, so a rotated frame
        // yields a larger box. mRect is the clip for matting draws and the box initPosition fills.
        mRect = new RectF(0, 0, videoSize.getWidth(), videoSize.getHeight());
        mMatrix.mapRect(mRect);
    }

    @SneakyThrows
    @Override
    public void draw(Canvas canvas) {
        // The paint is reset on each draw because the foreground step at the end switches mPaint
        // to mTransparentPaint.
        mPaint = mInitPaint;
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        }
        // Each branch decodes from disk on every draw and replaces mBitmap; a missing file skips
        // the media, leaving only background and foreground.
        if(isSegUi()){
            if(FileUtil.isFileExists(getMattingPath())){
                mBitmap = BitmapUtil.decodeAbsSizeBitmap(getMattingPath(), size.getWidth(), size.getHeight());
                if (BitmapUtil.isBitmapEnable(mBitmap)) {
                    canvas.save();
                    // Only the matting branch clips, and it clips to the transformed frame bounds.
                    canvas.clipRect(mRect);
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
                        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
                        canvas.restore();
                    }
                }
            }else if(FileUtil.isVideoDocument(getPath())){
                if(FileUtil.isFileExists(getPath())){
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(getPath());
                        // Time 0 asks the retriever for a frame at the start of the video.
                        mBitmap = retriever.getFrameAtTime(0);
                    } finally {
                        retriever.release();
                    }
                    if (BitmapUtil.isBitmapEnable(mBitmap)) {
                        canvas.save();
                        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
                        canvas.restore();
                    }
                }
            }
        }
        // The foreground is drawn last with no matrix, so it overlays the media from the canvas
        // origin.
        if (foregroundBitmap != null) {
            mPaint = mTransparentPaint;
            canvas.drawBitmap(foregroundBitmap, 0, 0, mPaint);
        }
    }

    @Override
    public void scroll(float distanceX, float distanceY) {
        // Deltas are negated, so a scroll of +10 in x moves the content 10 px left.
        // Post-operations apply after the existing transform, in canvas coordinates.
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
        // For isBkj, and for a hidden image element, the result is generateEmptyImage's path and
        // the media is not rendered; a hidden video still goes through the compositor.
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
            // The snapshot has the canvas size with mBitmap drawn through the current mMatrix, so
            // content moved outside those bounds is cut off.
            Bitmap snapBitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas snapBitmapCanvas = new Canvas(snapBitmap);
            snapBitmapCanvas.drawBitmap(mBitmap, mMatrix, mInitPaint);
            snapPath = snapDir + File.separator + UUID.randomUUID() + ".png";
            saveBitmapToPath(snapBitmap, snapPath);
        }else{
            snapPath = snapDir + File.separator + UUID.randomUUID() + ".mp4";
            // The copy leaves mMatrix unchanged. postConcat gives inverse × mMatrix, which is the
            // identity while mMatrix still equals the constructor's matrix.
            Matrix matrix = new Matrix(mMatrix);
            matrix.postConcat(mInverseMatrix);
            SXCompositor compositor = new SXCompositor(getPath(), snapPath, matrix, false);
            compositor.setWidth(size.getWidth());
            compositor.setHeight(size.getHeight());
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
        if (FileUtil.isImgDocument(path)) {
            mBitmap = BitmapUtil.decodeAbsSizeBitmap(path, size.getWidth(), size.getHeight());
        }else if(FileUtil.isVideoDocument(path)){
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // Unlike draw's getFrameAtTime(0), this call passes no time, so the retriever
                // chooses its default frame.
                mBitmap = retriever.getFrameAtTime();
            } finally {
                retriever.release();
            }
        }
        if (needCalcBasicTransform) {
            initPosition();
        }
    }

    /**
     * Scales mBitmap by the larger ratio so it covers mRect, then centers it. Example: mRect
     * 1080×1920 and a 540×540 bitmap give ratioW 2, ratioH about 3.56 and ratio 3.56, so the image
     * becomes 1920×1920. That gives dx −840 and dy 0, so it shifts 420 px left of mRect.left and
     * the overflow is cropped equally on both sides. mBitmap must already be loaded.
     */
    private void initPosition() {
        // 1. 元素展示框的宽高
        float mojoWidth = mRect.width();
        float mojoHeight = mRect.height();
        // 2. 元素原始图片的宽高
        int bitmapWidth = mBitmap.getWidth();
        int bitmapHeight = mBitmap.getHeight();
        // 3. 计算缩放系数
        float ratioW = mojoWidth / (float) bitmapWidth;
        float ratioH = mojoHeight / (float) bitmapHeight;
        float ratio = Math.max(ratioW, ratioH);
        // 4. 计算将图片中心置于元素展示框中心所需的偏移值及偏移范围
        float dx = mojoWidth - bitmapWidth * ratio;
        float dy = mojoHeight - bitmapHeight * ratio;
        // 5. 构建矩阵变换
        mMatrix.reset();
        mMatrix.postTranslate(
                mRect.left + dx / 2.0f,
                mRect.top + dy / 2.0f
        );
        // preScale makes scaling happen before the translation, so dx/2 and dy/2 are in canvas
        // pixels.
        mMatrix.preScale(ratio, ratio);
    }


}
