/*
 * Compares an old photo with its repaired version on one canvas, split by a vertical cut at a
 * fraction of the view width. The old picture is decoded from a local path or first downloaded to
 * a file with Glide, and both pictures are scaled so the long side is at most 1920 px. Once a
 * repaired picture arrives, an animator moves the cut from 0 to 1 over two seconds, revealing the
 * repaired image from the left. Progress and load events go to the hosting Context only if it
 * implements OnLoadOverListener.
 */
package cn.valmevik.sayingwrod.view.surface;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.NinePatchHelper;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.OldPictureBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class SurfaceOldPictureView extends View {

    /**
     * Nine-patch image stretched over the cut line in compare mode.
     */
    private NinePatch cutLineBitmap;
    private Bitmap oldBitmap;
    private Bitmap repairBitmap;
    /**
     * Cut position as a fraction of the width. The repaired image shows to the left of the cut and
     * the old one to the right, so 0 shows only the old picture.
     */
    private float mPosition = 0;
    /**
     * Kept so cancelAnim can stop the reveal.
     */
    private ObjectAnimator animator;
    private boolean isCompare;
    /**
     * Width in pixels of the drawn cut line, centred on the cut.
     */
    private float cutLineWidth;

    /**
     * Never registered on this view; each callback is made only when getContext() implements this
     * interface.
     */
    public interface OnLoadOverListener {
        void onLoadOldOver(int width, int height);
        void onLoadRepairOver();
        void onLoadError();
        void onChangePosition(float position);
        void onAnimStart();
        void onAnimEnd();
    }

    public SurfaceOldPictureView(Context context) {
        this(context, null);
    }

    public SurfaceOldPictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceOldPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        cutLineWidth = getResources().getDimension(R.dimen.dp_2);
        //切线图
        cutLineBitmap = NinePatchHelper.getNinePatch(getContext(),
                BitmapFactory.decodeResource(getResources(), R.mipmap.icon_old_picture_cut), 9, 5, 1f);
    }

    /**
     * Clears the old bitmap first, so a blank path leaves nothing drawn on the old side. A path
     * starting with "http" is downloaded as a file and decoded in the callback, and a failed
     * download reports onLoadError. Any other path is decoded at once.
     */
    public void setOldResource(OldPictureBean bean) {
        oldBitmap = null;
        if (!Utils.isBlank(bean.getOldPicturePath())) {
            if (bean.getOldPicturePath().startsWith("http")) {
                Glide.with(getContext())
                        .asFile()
                        .load(bean.getOldPicturePath())
                        .into(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource,
                                                        Transition<? super File> transition) {
                                initOldBitmap(resource.getPath());
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                if (getContext() instanceof OnLoadOverListener) {
                                    ((OnLoadOverListener) getContext()).onLoadError();
                                }
                            }
                        });
            } else {
                initOldBitmap(bean.getOldPicturePath());
            }
        }
    }

    /**
     * onLoadOldOver fires only when decoding succeeded. The cut goes back to 0 so the old picture
     * fills the whole view.
     */
    private void initOldBitmap(String oldPicturePath) {
        oldBitmap = scaleImage(oldPicturePath);
        if (oldBitmap != null && getContext() instanceof OnLoadOverListener) {
            ((OnLoadOverListener) getContext()).onLoadOldOver(oldBitmap.getWidth(), oldBitmap.getHeight());
        }
        //先看是旧图片
        this.mPosition = 0;
        invalidate();
    }

    /**
     * Keeps small images at their own size and fits large ones within 1920 px on the long side
     * with the aspect ratio kept. Example: 4000×3000 becomes 1920×1440 and 1000×800 stays as it
     * is. A square image takes the else branch, which gives 1920×1920 when it is large. If the
     * size cannot be read, the decode is simply bounded by 1920×1920.
     */
    private Bitmap scaleImage(String path) {
        BgRectF bgRectF = BitmapUtil.decodeResSize(path);
        if (bgRectF == null) {
            return BitmapUtil.decodeAutoSizeBitmap(path, 1920f, 1920f);
        }
        // The int cast drops any fractional part of the bounds before the size checks.
        float width = (int) (bgRectF.right - bgRectF.left);
        float height = (int) (bgRectF.bottom - bgRectF.top);
        if (width < 1920 && height < 1920)
            return BitmapUtil.decodeAutoSizeBitmap(path, width, height);
        float reH, reW;
        if (width / height > 1) {
            reW = 1920;
            reH = 1920f / width * height;
        } else {
            reH = 1920;
            reW = 1920f / height * width;
        }
        return BitmapUtil.decodeAutoSizeBitmap(path, reW, reH);
    }

    //设置修复图片
    public void setImageResource(String newPicturePath) {
        // An empty path clears the repaired image without redrawing. A URL is downloaded before
        // decoding, and a local path is decoded at once. Both routes report onLoadRepairOver and
        // then start the reveal animation.
        if (TextUtils.isEmpty(newPicturePath)) {
            repairBitmap = null;
            return;
        }
        if (StringUtil.hasUrl(newPicturePath)) {
            Glide.with(getContext())
                    .asFile()
                    .load(newPicturePath)
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource,
                                                    Transition<? super File> transition) {
                            repairBitmap = scaleImage(resource.getPath());
                            if (getContext() instanceof OnLoadOverListener) {
                                ((OnLoadOverListener) getContext()).onLoadRepairOver();
                            }
                            //播放动画
                            animOldToRepair();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // Failure still reports onLoadRepairOver but does not animate, and any
                            // earlier repaired bitmap is kept.
                            super.onLoadFailed(errorDrawable);
                            if (getContext() instanceof OnLoadOverListener) {
                                ((OnLoadOverListener) getContext()).onLoadRepairOver();
                            }
                        }
                    });
        } else {
            repairBitmap = scaleImage(newPicturePath);
            if (getContext() instanceof OnLoadOverListener) {
                ((OnLoadOverListener) getContext()).onLoadRepairOver();
            }
            //播放动画
            animOldToRepair();
        }
    }

    private void animOldToRepair() {
        // The property name "position" makes the animator call setPosition by reflection, so
        // renaming that method stops the animation. The animation runs linearly from 0 to 1 over
        // 2000 ms.
        animator = ObjectAnimator.ofFloat(this, "position", 0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (getContext() instanceof OnLoadOverListener) {
                    ((OnLoadOverListener) getContext()).onAnimStart();
                }
            }

            // Cancelling also reports onAnimEnd, so the host sees the animation finish either way.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (getContext() instanceof OnLoadOverListener) {
                    ((OnLoadOverListener) getContext()).onAnimEnd();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getContext() instanceof OnLoadOverListener) {
                    ((OnLoadOverListener) getContext()).onAnimEnd();
                }
            }
        });
        animator.start();
    }

    //取消动画播放
    public void cancelAnim() {
        // Only a running animation is cancelled, and the cut stays where it stopped.
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void setPosition(float position) {
        // Tells the host about every change, including every animation frame, and then redraws.
        this.mPosition = position;
        if (getContext() instanceof OnLoadOverListener) {
            ((OnLoadOverListener) getContext()).onChangePosition(mPosition);
        }
        invalidate();
    }

    /**
     * 设置分割位置并重绘，不通知监听
     */
    public void changeCenterPosition(float position) {
        this.mPosition = position;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The comparison is drawn after the base drawing, so it lies on top of it.
        drawFrame(canvas, mPosition, getWidth(), getHeight());
    }

    public void drawFrame(Canvas canvas, float position, int width, int height) {
        //裁剪区域
        float cutWidth = width * position;
        if (null != oldBitmap) {
            // Save and restore keep each clip local, so the repaired image is not clipped to the
            // old image's area.
            canvas.save();
            float[] scale = NumberUtil.scale(width, height, oldBitmap.getWidth(), oldBitmap.getHeight());
            int iw = (int) scale[0];
            int ih = (int) scale[1];
            Rect bitmapRect = new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight());
            RectF clipRect = new RectF(cutWidth, 0, width, height);
            // Centres the size from NumberUtil.scale in the view using integer halves: width 1000
            // and iw 801 give 100 to 900.
            RectF dstRect = new RectF(width / 2 - iw / 2,
                    height / 2 - ih / 2,
                    width / 2 + iw / 2,
                    height / 2 + ih / 2);
            Paint paint = new Paint();
            canvas.clipRect(clipRect);
            canvas.drawBitmap(oldBitmap, bitmapRect, dstRect, paint);
            canvas.restore();
        }
        if (null != repairBitmap) {
            canvas.save();
            float[] scale = NumberUtil.scale(width, height, repairBitmap.getWidth(), repairBitmap.getHeight());
            int iw = (int) scale[0];
            int ih = (int) scale[1];
            Rect bitmapRect = new Rect(0, 0, repairBitmap.getWidth(), repairBitmap.getHeight());
            RectF clipRect = new RectF(0, 0, cutWidth, height);
            Paint paint = new Paint();
            RectF dstRect = new RectF(width / 2 - iw / 2,
                    height / 2 - ih / 2,
                    width / 2 + iw / 2,
                    height / 2 + ih / 2);
            canvas.clipRect(clipRect);
            canvas.drawBitmap(repairBitmap, bitmapRect, dstRect, paint);
            canvas.restore();
        }
        // The cut line is drawn only in compare mode and is hidden once the cut reaches 1, when
        // the repaired image covers the whole width.
        if (isCompare && cutLineBitmap != null) {
            if (isCompare && position < 1) {
                RectF rect = new RectF(cutWidth - cutLineWidth / 2, 0, cutWidth + cutLineWidth / 2, height);
                cutLineBitmap.draw(canvas, rect);
            }
        }
    }

    public void setCompare(boolean isCompare) {
        // Redraws so the cut line appears or disappears at once.
        this.isCompare = isCompare;
        invalidate();
    }

}
