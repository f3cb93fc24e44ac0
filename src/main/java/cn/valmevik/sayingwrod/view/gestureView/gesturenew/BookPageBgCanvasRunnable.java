/*
 * Paints a per-page background bitmap onto a frame canvas and can animate a page turn over it
 * during the first 400 units of pts after start. onDrawCanvas is the entry point. It keeps the
 * current page's bitmap in bgBitmap and rebuilds it when the page number changes or onBgChange
 * reports a new background. On a page change it moves the previous bitmap into lastPageBgBitmap so
 * the turning page can show it. The turn is painted as a grey page shape left of the crease, then
 * a blurred shadow right of it, then the previous page's image over the page area. clear releases
 * both bitmaps and resets the page counter.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;

import com.lansosdk.box.CanvasLayer;

public class BookPageBgCanvasRunnable {
    /**
     * -1 means no page has been drawn yet, so the first onDrawCanvas call builds a bitmap for any
     * non-negative page number; clear restores this value.
     */
    private int curPageNo = -1;
    private BlurVideoBackground lastBackground;
    /**
     * Bitmap for curPageNo, drawn full-frame at (0,0); recycled here on a background change or in
     * clear.
     */
    private Bitmap bgBitmap;
    /**
     * Image of the page shown before the current one, kept to paint the turning page; on each page
     * change it is replaced and the older one recycled.
     */
    private Bitmap lastPageBgBitmap;
    /**
     * hasTurn enables the page-turn animation and showBg enables painting bgBitmap; both are true
     * with the no-argument constructor.
     */
    private boolean hasTurn;
    private boolean showBg;
    private final float ANGLE_1 = 15;
    private final float ANGLE_2 = 30;
    /**
     * Crease slope: tan 15° ≈ 0.268, so the crease moves about 0.268 px left for each px it runs
     * down.
     */
    private final float mCreaseAngleTan = (float) Math.tan(Math.PI * ANGLE_1 / 180);
    /**
     * tan 30° ≈ 0.577; sets where the crease meets the top edge in drawTopPageContent and how far
     * the crease travels in onDrawCanvas (width / 0.577 ≈ 1.73 × width).
     */
    private final float mEdgeAngleTan = (float) Math.tan(Math.PI * ANGLE_2 / 180);
    /**
     * tan 60° ≈ 1.732, giving the height where the folded shape's top edge reaches the left side.
     */
    private final float mTopAngleTan = (float) Math.tan(Math.PI * ANGLE_2 * 2 / 180);
    /**
     * cos 30° ≈ 0.866 and sin 30° = 0.5 split the fold length into x and y offsets for the flap
     * corner in drawTopPageContent.
     */
    private final float mBottomAngleCos = (float) Math.cos(Math.PI * ANGLE_2 / 180);
    private final float mBottomAngleSin = (float) Math.sin(Math.PI * ANGLE_2 / 180);
    private final float mBottomAngleTan = (float) Math.tan(Math.PI * ANGLE_2 / 180);
    private final Paint mPaint;
    private final Path mPath;
    private final Path mNextPagePath;
    /**
     * Eases turn progress; with factor 0.8 the output is 1 - (1 - t)^1.6, so t = 0.5 gives about
     * 0.67.
     */
    private final DecelerateInterpolator interpolator;

    public BookPageBgCanvasRunnable() {
        this(true, true);
    }

    /**
     * Paint and paths are built once and reused on every frame; each path-drawing method resets
     * the path it fills and sets the paint colour before drawing.
     */
    public BookPageBgCanvasRunnable(boolean hasTurn, boolean showBg) {
        mPaint = new Paint();
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPath = new Path();
        mNextPagePath = new Path();
        interpolator = new DecelerateInterpolator(0.8f);
        this.hasTurn = hasTurn;
        this.showBg = showBg;
    }

    /**
     * Replaces the cached bitmap without recycling the old one; onDrawCanvas then keeps it until
     * the page number or background changes.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
    }

    /**
     * Fills the shape right of the crease, starting from the bottom-right corner, with a grey
     * OUTER blur so only a soft shadow around the shape shows. The crease runs down-left from
     * (width, y) at slope tan. For example, on a 1000×1000 canvas with y = 500 and tan ≈ 0.268,
     * bottomX = 1000 - 500 × 0.268 = 866, giving the triangle (1000,1000), (1000,500), (866,1000).
     */
    private void drawTurnPageShadow(Canvas canvas, float percent, float y, float tan) {
        mNextPagePath.reset();
        mNextPagePath.moveTo(canvas.getWidth(), canvas.getHeight());
        if (y > 0) {
            float bottomX = canvas.getWidth() - (canvas.getHeight() - y) * tan;
            mNextPagePath.lineTo(canvas.getWidth(), y);
            // If the crease would reach the bottom edge left of x = 0, it ends on the left edge
            // instead, at height - |bottomX| / tan.
            if (bottomX > 0) {
                mNextPagePath.lineTo(bottomX, canvas.getHeight());
            } else {
                mNextPagePath.lineTo(0, canvas.getHeight() - Math.abs(bottomX) / tan);
            }
        } else {
            float topX = canvas.getWidth() - Math.abs(y) * tan;
            float bottomX = canvas.getWidth() - (Math.abs(y) + canvas.getHeight()) * tan;
            mNextPagePath.lineTo(canvas.getWidth(), 0);
            mNextPagePath.lineTo(topX, 0);
            if (bottomX > 0) {
                mNextPagePath.lineTo(bottomX, canvas.getHeight());
            } else {
                mNextPagePath.lineTo(0, canvas.getHeight() - Math.abs(bottomX) / tan);
                mNextPagePath.lineTo(0, canvas.getHeight());
            }
        }
        mNextPagePath.lineTo(canvas.getWidth(), canvas.getHeight());

        mPaint.setColor(Color.parseColor("#FF555555"));
        // The blur radius grows from 30 to 80 px as percent goes from 0 to 1; the mask filter is
        // cleared afterwards so later fills stay sharp.
        mPaint.setMaskFilter(new BlurMaskFilter(30 + 50 * percent, BlurMaskFilter.Blur.OUTER));
        canvas.drawPath(mNextPagePath, mPaint);
        mPaint.setMaskFilter(null);
    }

    /**
     * Fills the page area left of the crease in light grey, using the same crease geometry as
     * drawTurnPageShadow; with the 1000×1000, y = 500 example the polygon is (0,0), (1000,0),
     * (1000,500), (866,1000), (0,1000).
     */
    private void drawTopPage(Canvas canvas, float y, float tan) {
        mPaint.setColor(Color.parseColor("#FFF1F1F1"));
        mPath.reset();
        mPath.moveTo(0, 0);
        if (y > 0) {
            float bottomX = canvas.getWidth() - (canvas.getHeight() - y) * tan;
            mPath.lineTo(canvas.getWidth(), 0);
            mPath.lineTo(canvas.getWidth(), y);
            if (bottomX > 0) {
                mPath.lineTo(bottomX, canvas.getHeight());
                mPath.lineTo(0, canvas.getHeight());
            } else {
                mPath.lineTo(0, canvas.getHeight() - Math.abs(bottomX) / tan);
            }
        } else {
            float topX = canvas.getWidth() - Math.abs(y) * tan;
            float bottomX = canvas.getWidth() - (Math.abs(y) + canvas.getHeight()) * tan;
            mPath.lineTo(topX, 0);
            if (bottomX > 0) {
                mPath.lineTo(bottomX, canvas.getHeight());
                mPath.lineTo(0, canvas.getHeight());
                mNextPagePath.lineTo(bottomX, canvas.getHeight());
            } else {
                mPath.lineTo(0, canvas.getHeight() - Math.abs(bottomX) / tan);
                mNextPagePath.lineTo(0, canvas.getHeight() - Math.abs(bottomX) / tan);
                mNextPagePath.lineTo(0, canvas.getHeight());
            }
        }
        mPath.lineTo(0, 0);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Draws only the crease line, between the same end points the page and shadow paths use, and
     * moves the lower end onto the left edge when it would fall past x = 0.
     */
    private void drawLine(Canvas canvas, float y, float tan) {
        mPaint.setColor(Color.parseColor("#FFEEEEEE"));
        float startX;
        float endX;
        float startY;
        float endY;
        if (y > 0) {
            startX = canvas.getWidth();
            endX = canvas.getWidth() - (canvas.getHeight() - y) * tan;
            startY = y;
        } else {
            startX = canvas.getWidth() - Math.abs(y) * tan;
            endX = canvas.getWidth() - (Math.abs(y) + canvas.getHeight()) * tan;
            startY = 0;
        }
        if (endX > 0) {
            endY = canvas.getHeight();
        } else {
            endY = canvas.getHeight() - Math.abs(endX) / tan;
            endX = 0;
        }
        canvas.drawLine(startX, startY, endX, endY, mPaint);
    }

    /**
     * Builds a polygon bounded by a 15° crease and a folded corner whose lower edge leans at 30°.
     * It fills that polygon with the bitmap stretched over the whole canvas, or with plain grey
     * when the bitmap is null. For 1000×1000 and y = 500: topX = 1000 - 500 × 0.268 = 866 and the
     * fold length is 134. The corner point is then (866 - 116, 1000 - 67) = (750, 933), before the
     * path reaches (866, 1000).
     */
    private void drawTopPageContent(Canvas canvas, float y, Bitmap bitmap) {
        mPaint.setColor(Color.parseColor("#FFF1F1F1"));
        mPath.reset();
        mPath.moveTo(0, 0);
        float topX = canvas.getWidth() - (canvas.getHeight() - y) * mCreaseAngleTan;
        if (y > 0) {
            mPath.lineTo(canvas.getWidth(), 0);
            mPath.lineTo(canvas.getWidth(), y);
        } else {
            float topX2 = canvas.getWidth() - Math.abs(y) * mEdgeAngleTan;
            mPath.lineTo(topX2, 0);
        }
        // topX <= 0 means the crease meets the left edge, so the polygon closes along the left
        // side at the height set by the 60° top slope.
        if (topX > 0) {
            float bottomX = mBottomAngleCos * (canvas.getWidth() - topX);
            float bottomY = mBottomAngleSin * (canvas.getWidth() - topX);
            // Because cos 30° < 1 this holds whenever the fold length (width - topX) is positive,
            // which is whenever y < height.
            if (bottomX < canvas.getWidth() - topX) {
                mPath.lineTo(topX - bottomX, canvas.getHeight() - bottomY);
                mPath.lineTo(topX, canvas.getHeight());
            } else {
                float topX2 = canvas.getWidth() - Math.abs(y) * mEdgeAngleTan;
                if (y > 0) {
                    mPath.lineTo(0, y + canvas.getWidth() * mTopAngleTan);
                    mPath.lineTo(0, canvas.getHeight() - topX * mBottomAngleTan);
                } else {
                    mPath.lineTo(0, topX2 * mTopAngleTan);
                    mPath.lineTo(0, canvas.getHeight() - topX * mBottomAngleTan);
                }
            }
            mPath.lineTo(0, canvas.getHeight());
        } else {
            if (y > 0) {
                mPath.lineTo(0, y + canvas.getWidth() * mTopAngleTan);
            } else {
                float topX2 = canvas.getWidth() - Math.abs(y) * mEdgeAngleTan;
                mPath.lineTo(0, topX2 * mTopAngleTan);
            }
        }
        mPath.lineTo(0, 0);
        // Scales the shader separately on each axis so the bitmap spans exactly the canvas; e.g. a
        // 500×250 bitmap on a 1000×1000 canvas is scaled by 2 and 4, and CLAMP extends the edge
        // pixels beyond that.
        if (bitmap != null) {
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix shaderMatrix = new Matrix();
            float scaleX = ((float) canvas.getWidth()) / bitmap.getWidth();
            float scaleY = ((float) canvas.getHeight()) / bitmap.getHeight();
            shaderMatrix.setScale(scaleX, scaleY);
            bitmapShader.setLocalMatrix(shaderMatrix);
            mPaint.setShader(bitmapShader);
            canvas.drawPath(mPath, mPaint);
            mPaint.setShader(null);
        } else {
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * Draws one frame: the background first, then the turn animation. Returns without drawing when
     * background is null. Any exception ends the frame quietly and leaves whatever was already
     * drawn.
     */
    public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, int pageNo, BlurVideoBackground background, long duration, long start, long pts) {
        if (background == null) {
            return;
        }
        try {
            int canvasWidth;
            int canvasHeight;
            // Bitmaps are sized to the layer's pad size when a layer is given, otherwise to the
            // canvas.
            if (canvasLayer != null) {
                canvasWidth = canvasLayer.getPadWidth();
                canvasHeight = canvasLayer.getPadHeight();
            } else {
                canvasWidth = canvas.getWidth();
                canvasHeight = canvas.getHeight();
            }

            long forward = 400;
            // progress reaches 1 when pts - start = 400; e.g. a difference of 100 gives 0.25.
            float progress = (pts - start) * 1f / forward;
            // On a page change the current bitmap becomes lastPageBgBitmap and the one it replaces
            // is recycled, so at most two bitmaps are held. A background change on the same page
            // rebuilds only bgBitmap.
            if (bgBitmap == null || curPageNo != pageNo) {
                if (curPageNo != pageNo) {
                    if (lastPageBgBitmap != null) {
                        BitmapUtil.recycleBitmap(lastPageBgBitmap);
                    }
                    lastPageBgBitmap = bgBitmap;
                }
                curPageNo = pageNo;
                lastBackground = background;
                bgBitmap = getBgBitmap(background, canvasWidth, canvasHeight);
            } else {
                // onBgChange also stores background as lastBackground when it reports a change.
                boolean isChange = onBgChange(background);
                if (isChange) {
                    lastBackground = background;
                    if (bgBitmap != null) {
                        BitmapUtil.recycleBitmap(bgBitmap);
                    }
                    bgBitmap = getBgBitmap(background, canvasWidth, canvasHeight);
                }
            }
            if (showBg && bgBitmap != null) {
                canvas.drawBitmap(bgBitmap, 0, 0, null);
            }
            if (!hasTurn) {
                return;
            }
            // Page 0, or a turn that has reached progress 1, gets only the background.
            if (pageNo == 0 || progress >= 1) return;
            float curInterPolator = interpolator.getInterpolation(progress);
            // curY starts at the canvas height, which puts the crease at the bottom-right corner.
            // At full progress it has dropped by height + width / tan 30° (about height + 1.73 ×
            // width), moving the crease start up the right edge and then left along the top.
            float curY = canvas.getHeight() - (canvasHeight + canvasWidth / mEdgeAngleTan) * curInterPolator;
            // Order matters: the grey page, then its shadow, then the previous page's image
            // painted over the page area.
            drawTopPage(canvas, curY, mCreaseAngleTan);
            drawTurnPageShadow(canvas, curInterPolator, curY, mCreaseAngleTan);
            drawTopPageContent(canvas, curY, lastPageBgBitmap);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Only color, bitmap and custom_bitmap backgrounds produce a bitmap; every other type returns
     * null and no background is painted.
     */
    private Bitmap getBgBitmap(BlurVideoBackground background, int canvasWidth, int canvasHeight) {
        switch (background.getBackgroundType()) {
            case color:
                //纯色背景
                return BitmapUtil.drawColorBitmap(background.getColor(), canvasWidth, canvasHeight);
            case custom_bitmap:
            case bitmap:
                return BitmapUtil.decodeCenterCropBitmap(background.getPath(), canvasWidth, canvasHeight);
            default:
                return null;
        }
    }

    /**
     * Compares bg with the last recorded background using the fields that matter for its type,
     * stores bg when they differ and returns whether it did. A null bg returns false and keeps the
     * record. If there is no record yet it returns true, and unknown types always count as
     * changed.
     */
    public boolean onBgChange(BlurVideoBackground bg) {
        boolean changed = false;
        if (bg != null) {
            if (lastBackground != null) {
                switch (lastBackground.getBackgroundType()) {
                    case color:
                        if (lastBackground.getColor() != bg.getColor() || lastBackground.getBackgroundType() != bg.getBackgroundType()) {
                            changed = true;
                        }
                        break;
                    case bitmap:
                    case custom_bitmap:
                    case gif:
                    case video:
                        if (!TextUtils.equals(bg.getPath(), lastBackground.getPath()) || lastBackground.getBackgroundType() != bg.getBackgroundType()) {
                            changed = true;
                        }
                        break;
                    case blur:
                        if (lastBackground.getBlurLevel() != bg.getBlurLevel() || lastBackground.getBackgroundType() != bg.getBackgroundType()) {
                            changed = true;
                        }
                        break;
                    // For mv only the path and mask path are compared; the type itself is not
                    // checked in this case.
                    case mv:
                        if (!TextUtils.equals(bg.getPath(), lastBackground.getPath()) || !TextUtils.equals(lastBackground.getMaskPath(), bg.getMaskPath())) {
                            changed = true;
                        }
                        break;
                    default:
                        changed = true;
                        break;
                }
            } else {
                changed = true;
            }
            if (changed) {
                lastBackground = bg;
            }
        }
        return changed;
    }

    /**
     * Recycles both bitmaps and forgets the background and page, so the next onDrawCanvas builds
     * everything again.
     */
    public void clear() {
        if (lastPageBgBitmap != null) {
            BitmapUtil.recycleBitmap(lastPageBgBitmap);
            lastPageBgBitmap = null;
        }
        if (bgBitmap != null) {
            BitmapUtil.recycleBitmap(bgBitmap);
            bgBitmap = null;
        }
        lastBackground = null;
        curPageNo = -1;
    }
}
