/*
 * Keeps two lists of face beauty settings, skin and shape, and drives a FURenderer with them. The
 * constructor fills both lists, builds the renderer and then pushes every bean's intensity to it,
 * so lists and renderer start in step; resetData restores each bean's default and pushes it again.
 * renderOnGPU is called per frame. Its first call after construction or after releaseOnGPU sets up
 * the renderer's surface. A camera change restarts the short run of setLanSongEvent calls made on
 * the first frames.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.content.Context;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.beauty.FaceBeautyBean;

import com.faceunity.FURenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * 美颜管理模块
 */
public class FaceBeautyManager {
    private FURenderer mFURenderer;
    /**
     * Whether onSurfaceCreated has run for the current surface; releaseOnGPU clears it so the next
     * frame sets the surface up again.
     */
    private boolean isCreated = false;
    //美肤
    List<FaceBeautyBean> mSkinData = new ArrayList<>();
    //美型
    List<FaceBeautyBean> mShapeData = new ArrayList<>();

    public FaceBeautyManager(Context context) {
        //美肤
        mSkinData.add(new FaceBeautyBean("color_level", "美白", R.mipmap.icon_beauty_color_level, 0f, 1.0f, .3f));
        mSkinData.add(new FaceBeautyBean("blur_level", "磨皮", R.mipmap.icon_beauty_blur_level, 0f, 6.0f, 3.0f));
        mSkinData.add(new FaceBeautyBean("red_level", "红润", R.mipmap.icon_beauty_red_level, 0f, 1.0f, .3f));
        mSkinData.add(new FaceBeautyBean("sharpen", "锐化", R.mipmap.icon_beauty_sharpen, 0f, 1.0f, .2f));
        mSkinData.add(new FaceBeautyBean("eye_bright", "亮眼", R.mipmap.icon_beauty_eye_bright, 0f, 1.0f, 0.0f));
        mSkinData.add(new FaceBeautyBean("remove_pouch_strength", "去眼圈", R.mipmap.icon_beauty_remove_pouch, 0f, 1.0f, 0.0f));
        mSkinData.add(new FaceBeautyBean("tooth_whiten", "美牙", R.mipmap.icon_beauty_tooth, 0.0f, 1.0f, 0.0f));
        mSkinData.add(new FaceBeautyBean("remove_nasolabial_folds_strength", "法令纹", R.mipmap.icon_beauty_nasolabial_folds, 0f, 1.0f, 0.0f));

        //美型
        mShapeData.add(new FaceBeautyBean("cheek_thinning", "瘦脸", R.mipmap.icon_beauty_cheek_thinning, 0.0f, 1.0f, 0.0f));
        mShapeData.add(new FaceBeautyBean("cheek_v", "V脸", R.mipmap.icon_beauty_cheek_v, 0.0f, 1.0f, .4f));
        mShapeData.add(new FaceBeautyBean("cheek_narrow", "窄脸", R.mipmap.icon_beauty_cheek_narrow, 0.0f, .5f, 0.0f));
        mShapeData.add(new FaceBeautyBean("cheek_small", "小脸", R.mipmap.icon_beauty_cheek_small, 0.0f, .5f, 0.0f));
        mShapeData.add(new FaceBeautyBean("eye_enlarging", "大眼", R.mipmap.icon_beauty_eye_enlarging, 0.0f, 1.0f, .4f));
        mShapeData.add(new FaceBeautyBean("intensity_eye_circle", "圆眼", R.mipmap.icon_beauty_intensity_eye_circle, 0.0f, 1.0f, .5f));
        mShapeData.add(new FaceBeautyBean("intensity_canthus", "开眼角", R.mipmap.icon_beauty_intensity_canthus, 0.0f, 1.0f, 0f));
        mShapeData.add(new FaceBeautyBean("intensity_eye_space", "眼距", R.mipmap.icon_beauty_eye_space, 0f, 1.0f, 0.5f));
        mShapeData.add(new FaceBeautyBean("intensity_eye_rotate", "眼角", R.mipmap.icon_beauty_eye_rotate, 0.0f, 1.0f, 0.5f));
        mShapeData.add(new FaceBeautyBean("intensity_chin", "下巴", R.mipmap.icon_beauty_intensity_chin, .5f, 1.0f, 0.3f));
        mShapeData.add(new FaceBeautyBean("intensity_forehead", "额头", R.mipmap.icon_beauty_intensity_forehead, .5f, 1.0f, 0.3f));
        mShapeData.add(new FaceBeautyBean("intensity_mouth", "嘴型", R.mipmap.icon_beauty_intensity_mouth, .5f, 1.0f, 0.4f));
        mShapeData.add(new FaceBeautyBean("intensity_nose", "瘦鼻", R.mipmap.icon_beauty_intensity_nose, 0.0f, 1.0f, 0.5f));
        mShapeData.add(new FaceBeautyBean("intensity_long_nose", "长鼻", R.mipmap.icon_beauty_intensity_long_nose, .5f, 1.0f, 0.5f));
        mShapeData.add(new FaceBeautyBean("intensity_philtrum", "人中", R.mipmap.icon_beauty_intensity_philtrum, .5f, 1.0f, .5f));
        mShapeData.add(new FaceBeautyBean("intensity_smile", "微笑嘴角", R.mipmap.icon_beauty_intensity_smile, 0f, 1.0f, 0f));
        mShapeData.add(new FaceBeautyBean("intensity_cheek_bones", "瘦颧", R.mipmap.icon_beauty_intensity_cheek_bones, 0f, 1.0f, 0.5f));
        mShapeData.add(new FaceBeautyBean("intensity_lower_jaw", "瘦下颌", R.mipmap.icon_beauty_intensity_lower_jaw, 0f, 1.0f, 0.5f));


        // Builds the renderer with maxFaces(4) and the front camera's orientation as input
        // orientation; tracking status changes are ignored.
        mFURenderer = new FURenderer
                .Builder(context)
                .maxFaces(4)
                .inputImageOrientation(FURenderer.getFrontCameraOrientation())
                .setExternalInputType(1)
                .setOnTrackingStatusChangedListener(new FURenderer.OnTrackingStatusChangedListener() {
                    @Override
                    public void onTrackStatusChanged(int type, int status) {
                    }
                })
                .build();

        //美肤
        for (FaceBeautyBean bean : mSkinData) {
            setBeautyIntensity(bean.key, bean.intensity);
        }
        //美型
        for (FaceBeautyBean bean : mShapeData) {
            setBeautyIntensity(bean.key, bean.intensity);
        }

    }

    /**
     * Sets each bean's intensity back to its defaultValue and sends it to the renderer, so the UI
     * lists and the renderer agree.
     */
    public void resetData() {
        for (FaceBeautyBean bean : mSkinData) {
            bean.intensity = bean.defaultValue;
            setBeautyIntensity(bean.key, bean.intensity);
        }
        //美型
        for (FaceBeautyBean bean : mShapeData) {
            bean.intensity = bean.defaultValue;
            setBeautyIntensity(bean.key, bean.intensity);
        }
    }

    /**
     * Returns the list held here, not a copy; its beans are what resetData and clearSelected later
     * overwrite.
     */
    public List<FaceBeautyBean> getShapeData() {
        return mShapeData;
    }

    public List<FaceBeautyBean> getSkinData() {
        return mSkinData;
    }

    /**
     * Does nothing while the renderer is null; otherwise passes the key and value straight to it.
     */
    public void setBeautyIntensity(String key, double value) {
        if (mFURenderer != null) {
            mFURenderer.setBeautyIntensity(key, value);
        }
    }

    /**
     * Frames drawn since the last camera change, held at 5 once it passes that.
     */
    private int eventCount = 0;

    public int renderOnGPU(int mTextureId, int mSurfaceWidth, int mSurfaceHeight) {
        // First frame for this surface: create the renderer's surface state, turn beautification
        // on and apply camera type 0 with orientation 90, which also zeroes eventCount.
        if (!isCreated) {
            isCreated = true;
            mFURenderer.onSurfaceCreated();
            mFURenderer.setBeautificationOn(true);
            onCameraChanged2(0, 90);
        }
        // After a reset the counter reads 1, 2, 3 on the next three frames, so setLanSongEvent(0)
        // runs on exactly those; from the sixth frame it is held at 5 so it cannot overflow.
        eventCount++;
        if (eventCount < 4) {
            mFURenderer.setLanSongEvent(0);
        } else if (eventCount > 5) {
            eventCount = 5;
        }
        // Returns the renderer's onDrawFrame result for this input texture and size.
        return mFURenderer.onDrawFrame(mTextureId, mSurfaceWidth, mSurfaceHeight);
    }

    /**
     * Forwards the camera change and zeroes eventCount, so the next three frames again call
     * setLanSongEvent(0).
     */
    public void onCameraChanged2(int mCurrentCameraType, int mCameraOrientation) {
        mFURenderer.onCameraChange(mCurrentCameraType, mCameraOrientation);
        eventCount = 0;
    }

    /**
     * Clears isCreated before tearing down the renderer's surface, so the next renderOnGPU call
     * sets it up again.
     */
    public void releaseOnGPU() {
        isCreated = false;
        mFURenderer.onSurfaceDestroyed();
    }

    public void onFilterLevelSelected(float progress) {
        mFURenderer.onFilterLevelSelected(progress);
    }

    public void onFilterNameSelected(String imgHli) {
        mFURenderer.onFilterNameSelected(imgHli);
    }

    /**
     * Clears the selected flag on every bean in both lists without touching intensities.
     */
    public void clearSelected() {
        //美肤
        for (FaceBeautyBean bean : mSkinData) {
            bean.setSelected(false);
        }
        //美型
        for (FaceBeautyBean bean : mShapeData) {
            bean.setSelected(false);
        }
    }
}
