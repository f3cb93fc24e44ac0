/*
 * Drives the matting editor when the subject is a still image: the frame is decoded from the video
 * object's file path, and theme and aspect-ratio choices are written onto the MattingVideoObject
 * before the background, foreground and main layer are rebuilt on the drawpad. Changes that alter
 * the pad's shape go through stateChange.switch2Ratio. Its callback receives the new pad size,
 * stores it on the video object and only then re-adds layers, so layout uses the resized
 * dimensions. When no background is set, a bundled mipmap image is shown in bgImg instead of a
 * layer.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MattingIndexConfigBean;
import cn.valmevik.sayingwrod.bean.MattingThemeBean;
import cn.valmevik.sayingwrod.bean.MattingThemeConfigBean;
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingThemeFragment;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.MattingVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lansosdk.box.Layer;
import com.orhanobut.logger.Logger;

import java.util.List;

public class MattingImageDrawpadViewProxy extends MattingDrawpadViewProxy implements MattingThemeFragment.OnThemeChangeListener {

    /**
     * Same listener given to the superclass, kept under the image-specific interface so
     * onActionCopyChange can be reached.
     */
    MattingImageViewStateChange stateChange;

    public MattingImageDrawpadViewProxy(ViewGroup drawpad, AppCompatImageView imgView, AppCompatImageView videoShot, MattingVideoObject videoObject, MattingImageViewStateChange stateChange) {
        super(drawpad, null, imgView, videoShot, videoObject, stateChange);
        this.stateChange = stateChange;
    }

    @Override
    protected boolean initDrawpad(ViewGroup view, TaskListener<String> taskListener) {
        // The pad's current on-screen size becomes the working width and height before frame
        // matting starts; with no video object nothing is initialised and false is returned.
        if (videoObject != null) {
            videoObject.setVideoWidth(view.getWidth());
            videoObject.setVideoHeight(view.getHeight());
            initFrameMatting(taskListener);
            return true;
        }
        return false;
    }

    @Override
    protected void clearBg() {
        if(videoObject!=null)
            videoObject.setBlurVideoBackground(null);
    }

    private void clearFg() {
        if(videoObject!=null)
            videoObject.setForceGround(null);
    }

    @Override
    protected Layer addBgLayer(ViewGroup pad) {
        // Without a background, the background video is stopped and hidden and a mipmap image is
        // loaded into bgImg asynchronously; setMatrix runs only once Glide delivers the drawable,
        // and null is returned because no layer is created.
        if(videoObject.getBlurVideoBackground()==null){
            if(bgVideo!=null){
                bgVideo.setVisibility(View.INVISIBLE);
                bgVideo.stopPlayback();
            }
            if(bgImg!=null){
                bgImg.setVisibility(View.VISIBLE);
                Glide.with(pad.getContext()).load(R.mipmap.bg_translate).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        bgImg.setImageDrawable(resource);
                        setMatrix(bgImg,resource);
                    }
                });
            }
            return null;
        }
        return super.addBgLayer(pad);
    }

    @Override
    public void onRatioChange(ScreenRatioEnum screenRatioEnum) {
        // Null input, a missing video object or the ratio already in use is ignored, so repeated
        // selections cause no relayout.
        if(screenRatioEnum==null||videoObject==null)return;
        if(screenRatioEnum==videoObject.getScreenRatioEnum())
            return;
        videoObject.setScreenRatioEnum(screenRatioEnum);

        float newWidth = videoObject.getScreenRatioEnum().getWidth();
        float newHeight = videoObject.getScreenRatioEnum().getHeight();
        // A clear ratio drops the theme background and foreground and falls back to the source's
        // original width and height instead of the ratio's own size.
        if (screenRatioEnum.isClear()) {
            videoObject.setBlurVideoBackground(null);
            videoObject.setForceGround(null);
            newWidth = videoObject.getVideoOrignalWidth();
            newHeight = videoObject.getVideoOrignalHeight();
        }
        // The ratio is stored even when stateChange is null, but the pad is only resized and its
        // layers rebuilt through this callback.
        if(stateChange!=null){
            stateChange.switch2Ratio(newWidth, newHeight, (w,h)->{
                videoObject.setVideoWidth(w);
                videoObject.setVideoHeight(h);
                addBgLayer(drawpad);
                addFgLayer(drawpad);
                resetStickers();
                stateChange.resetSubView();
            });
        }
    }

    @Override
    public void onThemeChange(MattingThemeConfigBean bean, MattingThemeBean data) {
        if (videoObject == null || bean == null) {
            return;
        }
        // Background and foreground are compared separately: a missing object is created from the
        // theme path, an empty theme path removes an existing non-empty one, and a differing path
        // is switched in place to a bitmap source; only these cases set the change flags.
        boolean hasBgChange = false, hasFgChange = false;
        BlurVideoBackground blurVideoBackground = videoObject.getBlurVideoBackground();
        if (blurVideoBackground == null) {
            hasBgChange = true;
            blurVideoBackground = new BlurVideoBackground(bean.getBgPath());
            videoObject.setBlurVideoBackground(blurVideoBackground);
        } else {
            if (TextUtils.isEmpty(bean.getBgPath()) && !TextUtils.isEmpty(blurVideoBackground.getPath())) {
                hasBgChange = true;
                videoObject.setBlurVideoBackground(null);
            } else if(!TextUtils.equals(blurVideoBackground.getPath(), bean.getBgPath())){
                hasBgChange = true;
                blurVideoBackground.setBackgroundType(BackgroundType.bitmap);
                blurVideoBackground.setPath(bean.getBgPath());
            }
        }
        VideoBackground videoBackground = videoObject.getForceGround();
        if (videoBackground == null) {
            hasFgChange = true;
            videoBackground = new VideoBackground(bean.getFgPath());
            videoObject.setForceGround(videoBackground);
        } else {
            if (TextUtils.isEmpty(bean.getFgPath()) && !TextUtils.isEmpty(videoBackground.getPath())) {
                hasFgChange = true;
                videoObject.setForceGround(null);
            } else if(!TextUtils.equals(videoBackground.getPath(), bean.getFgPath())){
                hasFgChange = true;
                videoBackground.setBackgroundType(BackgroundType.bitmap);
                videoBackground.setPath(bean.getFgPath());
            }
        }

        // When the theme's width-to-height ratio differs from the current one, the
        // ratio_theme_custom enum constant is overwritten with the theme size, and as an enum
        // constant that size is seen by every other user of it. The pad is resized and the layers
        // and main layer rebuilt in the callback, and the early return skips the in-place updates
        // below.
        if(bean.getConfigBean().getW()/bean.getConfigBean().getH()!=videoObject.getScreenRatioEnum().getWidth()/videoObject.getScreenRatioEnum().getHeight()){
            ScreenRatioEnum.ratio_theme_custom.setWidth(bean.getConfigBean().getW());
            ScreenRatioEnum.ratio_theme_custom.setHeight(bean.getConfigBean().getH());
            videoObject.setScreenRatioEnum(ScreenRatioEnum.ratio_theme_custom);
            stateChange.switch2Ratio(ScreenRatioEnum.ratio_theme_custom.getWidth(),ScreenRatioEnum.ratio_theme_custom.getHeight(), (w,h)->{
                videoObject.setVideoWidth(w);
                videoObject.setVideoHeight(h);
                addBgLayer(drawpad);
                addFgLayer(drawpad);
                resetMainlayer(bean);
                stateChange.resetSubView();
            });
            return;
        }
        // A layer is re-added only for the side that changed, and only when ratioCheck() returns
        // false.
        if(hasBgChange&&!ratioCheck()){
            Logger.wtf("修改静态图片背景:%s",bean.getBgPath());
            addBgLayer(drawpad);
        }
        if(hasFgChange&&!ratioCheck()){
            Logger.wtf("修改静态图片背景:%s",bean.getFgPath());
            addFgLayer(drawpad);
        }
        // The main layer is repositioned even when neither background nor foreground changed.
        resetMainlayer(bean);
    }

    @Override
    public void onClearTheme() {
        // Both objects are cleared first so addBgLayer takes its no-background branch and shows
        // the mipmap image.
        clearFg();
        clearBg();
        addBgLayer(drawpad);
        addFgLayer(drawpad);
    }

    private void resetMainlayer(MattingThemeConfigBean bean) {
        if (mainLayer == null) {
            return;
        }
        // Every sticker view except the main layer is removed, even when the theme lists no
        // assets.
        List<? extends View> removes = getStickerViews();
        for (int i = 0; i < removes.size(); i++) {
            if (removes.get(i) != mainLayer) {
                drawpad.removeView(removes.get(i));
            }
        }
        MattingIndexConfigBean configBean = bean.getConfigBean();
        float w = configBean.getW();
        float h = configBean.getH();
        List<MattingIndexConfigBean.AssetsBean> assetsBeans = configBean.getAssets();
        // Only the first asset places the main layer; with no assets the main layer keeps its
        // current position and scale.
        if (assetsBeans.size() > 0) {
            MattingIndexConfigBean.AssetsBean assetsBean = assetsBeans.get(0);
            // ratioScale is theme units per pad pixel, and dividing theme coordinates by it maps
            // them onto the pad. A 1080x1920 theme on a 540x960 pad gives 2, so an asset at
            // (100,200) sized 400x600 becomes a 200x300 box centred at (150,250); content of
            // 400x300 then gets scale min(200/400, 300/300) = 0.5 to fit inside that box.
            float ratioScale = Math.min(w * 1.0f / videoObject.getVideoWidth(), h * 1.0f / videoObject.getVideoHeight());
            int positionX = assetsBean.getX();
            int positionY = assetsBean.getY();
            float assetsW = assetsBean.getW() * 1.0f / ratioScale;
            float assetsH = assetsBean.getH() * 1.0f / ratioScale;
            float scale = Math.min(assetsW / mainLayer.getContentWidth(), assetsH / mainLayer.getContentHeight());
            mainLayer.setCenter(positionX / ratioScale + assetsW / 2, positionY / ratioScale + assetsH / 2);
            mainLayer.setScale(scale);
            mainLayer.update();
        }
    }

    @Override
    protected String getFilePath() {
        return videoObject.getFilePath();
    }

    @Override
    protected Bitmap decodeFrameBitmap() {
        return BitmapUtil.decodeAutoSizeBitmap(getFilePath());
    }

    @Override
    protected void stickerAction(int action) {
        // The base handling always runs first; the copy corner additionally notifies the listener
        // when one is set.
        super.stickerAction(action);
        // 8: copy action
        if (action == StickerView.RIGHT_TOP_MODE) {
            if (stateChange != null)
                stateChange.onActionCopyChange();
        }
    }


    /**
     * Adds to the base view-state callbacks a notification fired when the sticker's right-top copy
     * control is used.
     */
    public interface MattingImageViewStateChange extends BaseLayerManager.ViewStateChange {
        void onActionCopyChange();
    }
}
