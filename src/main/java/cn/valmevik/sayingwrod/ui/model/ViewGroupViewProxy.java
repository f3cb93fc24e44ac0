/*
 * Drives a video-editing preview built from plain Android views rather than render layers: the
 * main video plays through a MediaManager and shows as a sticker, the background goes into either
 * a VideoView or an ImageView, and the foreground goes into a second ImageView kept above
 * user-added stickers. Picker fragments report choices through the change callbacks. Each callback
 * compares the choice with the background or foreground stored in videoObject, updates that model,
 * and reloads only the affected views. When the ratio is still clear, ratioCheck first switches to
 * 9:16, and the ratio callback then reloads everything. A 40 ms ticker reports timeline progress
 * while the main video plays.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.bean.ResLibFileData;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.ui.fragment.caption.BgContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ConfigAdapterFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.GifBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.HotPicBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MV3DFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PicBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PureBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ScreenRatioFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.GlideBlurTransformation;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BgRect;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.MattingVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerMirrorableView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lansosdk.box.Layer;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The layer hooks from BaseLayerManager are either empty or return null, because no Layer objects
 * exist here; all visible state lives in the passed-in views and all persistent state lives in
 * videoObject, so a change must update videoObject before calling addBgLayer or addFgLayer.
 */
public class ViewGroupViewProxy extends BaseLayerManager<ViewGroup, MattingVideoObject> implements BaseLayerManager.DrawpadViewProxyAction, GifBgFragment.OnGifBgChange, PureBgFragment.OnPureBgChange, PicBgFragment.OnPicBgChange2, HotPicBgFragment.OnHotPicBgChange, MV3DFragment.On3DChange, ScreenRatioFragment.OnRatioChange, BgContainerFragment.OnBgContainerChange, ConfigAdapterFragment.OnConfigChange {
    /**
     * Shown only for the video background type; pauseMedia, startMedia, stopMedia and seekTo act
     * on it only while it is VISIBLE, so hiding it is enough to exclude it from playback control.
     */
    protected VideoView bgVideo;
    /**
     * Holds every non-video background (color, bitmap, blur, gif, drawable), scaled to cover the
     * drawpad by setMatrix.
     */
    protected AppCompatImageView bgImg;
    /**
     * Foreground image that must stay above the stickers: addImg inserts stickers just below it
     * and setLayerPos moves it back to the last child.
     */
    protected AppCompatImageView fgImg;
    /**
     * Player of bgVideo, captured in its prepared listener; addBgLayer resets it to null first, so
     * it is non-null only while a video background has been prepared, which is what setBgVolume
     * and getBgVolume test.
     */
    protected MediaPlayer bgPlayer;
    /**
     * The single progress ticker; initTimer disposes the previous one before creating another so
     * two tickers never run at once.
     */
    private Disposable disposable;
    /**
     * Plays videoObject's file path; isMediaPlaying, getCurrent, getDuration and the
     * start/pause/stop/seek methods all read or drive this manager.
     */
    private MediaManager mainVideoManager = new MediaManager();
    /**
     * May be null; every use below is guarded, and without it ratio switches and progress reports
     * do nothing.
     */
    private BaseLayerManager.ViewStateChange stateChange;


    /**
     * Only stores the views and listener; no media is prepared until initDrawpad runs.
     */
    public ViewGroupViewProxy(ViewGroup drawPadView, VideoView bgVideo, AppCompatImageView bgImg, AppCompatImageView fgImg, MattingVideoObject videoObject, ViewStateChange viewStateChange) {
        super(drawPadView, videoObject);
        stateChange = viewStateChange;
        this.bgVideo = bgVideo;
        this.bgImg = bgImg;
        this.fgImg = fgImg;
    }

    /**
     * Runs on the main thread from the initTimer ticker and sends a progress update with
     * needCallback true only while the main video is playing, so a paused preview sends none.
     */
    private void updatePlayState() {
        if (mainVideoManager != null && mainVideoManager.videoIsPlaying()) {
            if (stateChange != null) {
                stateChange.onProgressTimeLine(true);
            }
        }
    }


    /**
     * The settle hooks and setFreehand are left empty; view placement is done by the add methods
     * and setLayerPos.
     */
    @Override
    protected void settleMainVideo(ViewGroup drawPadView) {

    }

    @Override
    protected void settleSub(ViewGroup viewGroup) {

    }

    @Override
    protected void settleFg(ViewGroup drawPadView) {

    }

    @Override
    protected void settleDissovle(ViewGroup drawPadView) {

    }

    @Override
    protected void settleBg(ViewGroup drawPadView) {

    }

    @Override
    protected void setFreehand(ViewGroup drawPadView) {

    }

    /**
     * Puts the main video's file path into the main sticker, creating that sticker on first use;
     * returns null because there is no Layer to hand back.
     */
    @Override
    protected Layer addMainVideoLayer(ViewGroup drawPadView) {
        if (drawPadView != null) {
            StickerView layer = getMainLayer();
            if (layer != null) {
                layer.setImageRes(videoObject.getFilePath(), false, true);
            }
        }
        return null;
    }

    /**
     * Lazily creates the main sticker at the drawpad center with scale 1, no rotation and no
     * delete handle; because it goes through addImg it counts toward MAX_STICKER_SIZE, and if
     * addImg returns null the field stays null and the next call tries again.
     */
    protected StickerView getMainLayer() {
        if (drawpad != null) {
            if (mainLayer == null) {
                mainLayer = addImg(1f, 0, drawpad.getWidth() / 2f, drawpad.getHeight() / 2f, false);
            }
            return mainLayer;
        }
        return null;
    }

    /**
     * First sticker created by getMainLayer; it is also stored in stickerViews like every other
     * sticker.
     */
    StickerView mainLayer;
    /**
     * Counts every tracked sticker, the main layer included, so at most 9 extra stickers fit
     * beside it.
     */
    private static final int MAX_STICKER_SIZE = 10;
    /**
     * One listener is shared by all stickers; the view argument identifies which sticker acted.
     */
    private StickerView.StickerListener stickerListener = new StickerView.StickerListener() {
        @Override
        public void onActionStart(StickerView view, int actionType, float scaleVal, float roateVal, PointF movePoint) {

        }

        // Acts when a handle gesture ends: the left-top handle deletes and the right-top handle
        // copies; every other action type only reaches stickerAction.
        @Override
        public void onActionEnd(StickerView view, int actionType, float scaleVal, float roateVal, PointF movePoint) {
            // 6: delete the sticker
            if (actionType == StickerView.LEFT_TOP_MODE) {
                // Any exception during destroy or removal is swallowed, and stickerAction below
                // still runs for the delete.
                try {
                    if (drawpad != null) {
                        view.destory();
                        // The view is removed from the drawpad only when it was tracked, so
                        // stickerViews and the drawpad children stay in step.
                        if (stickerViews.contains(view)) {
                            stickerViews.remove(view);
                            if (drawpad.indexOfChild(view) != -1)
                                drawpad.removeView(view);
                        }
                    }
                } catch (Exception e) {
                }
            } else if (actionType == StickerView.RIGHT_TOP_MODE) {
                // 8: add a copy of the sticker
                StickerMirrorableView view1 = addImg(1f, 0, drawpad.getWidth() / 2f, drawpad.getHeight() / 2f, true);
                // The copy is a new centered sticker with a delete handle showing the same
                // resource path; at the sticker limit addImg returns null after showing its error
                // message, and nothing is copied.
                if (view1 != null) {
                    view1.setImageRes(view.getResPath(), true, true);
                }
            }
            // Runs after the built-in delete or copy handling for every action type, giving
            // subclasses a hook.
            stickerAction(actionType);
        }

    };

    /**
     * Empty hook that subclasses can override to react to sticker actions.
     */
    protected void stickerAction(int actionType) {
    }

    /**
     * Builds a StickerMirrorableView with drag, mirror and copy handles, plus a delete handle only
     * when isDelete is true, and places it at (cx, cy). Returns null when there is no drawpad or
     * when the sticker limit is reached.
     */
    private StickerMirrorableView addImg(float scale, float degree, float cx, float cy, boolean isDelete) {
        if (drawpad != null) {
            // With 10 stickers already tracked, the 11th request goes to the else branch, which
            // only shows an error message that includes the limit.
            if (stickerViews.size() < MAX_STICKER_SIZE) {
                StickerMirrorableView stickerView = new StickerMirrorableView(drawpad.getContext());
                stickerView.setRightBottomBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_controller_drag));
                if (isDelete) {
                    stickerView.setLeftTopBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_control_del));
                }
                stickerView.setLeftBottomBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_controller_mirror));
                stickerView.setRightTopBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_controller_copy));
                // Rotation is driven from the right-bottom corner, the same corner that carries
                // the drag icon.
                stickerView.setRotateLocation(StickerView.RIGHT_BOTTOM_MODE);
                stickerView.setGuideLineColor(drawpad.getResources().getColor(R.color.video_guideline_color));
                stickerView.setGuideLineShow(true);
                stickerView.setScale(scale);
                stickerView.setDegree(degree);
                stickerView.setCenter(cx, cy);
                stickerView.setTickerListener(stickerListener);
                // Keeps fgImg drawn last. For example, with children [bgVideo, bgImg, fgImg] the
                // count is 3, so the sticker goes in at index 2 and fgImg moves to index 3; in any
                // other layout the sticker is simply appended.
                if (drawpad.getChildCount() > 1 && drawpad.getChildAt(drawpad.getChildCount() - 1) == fgImg) {
                    drawpad.addView(stickerView, drawpad.getChildCount() - 1);
                } else {
                    drawpad.addView(stickerView);
                }
                // Tracking here is what the limit check, resetStickers and getStickerViews rely
                // on.
                stickerViews.add(stickerView);
                return stickerView;
            } else {
                if (stateChange != null) {
                    stateChange.showProxyError("最多只能添加" + MAX_STICKER_SIZE + "个贴图");
                }
            }
        }
        return null;
    }

    /**
     * Stickers in creation order; getStickerViews returns this same list, so changes made by
     * callers also change the count used by the limit.
     */
    private List<StickerMirrorableView> stickerViews = new ArrayList<>();

    public List<StickerMirrorableView> getStickerViews() {
        return stickerViews;
    }

    /**
     * This proxy has no sub audio layer.
     */
    @Override
    protected Layer addSubAudioLayer(ViewGroup drawPadView) {
        return null;
    }

    private WeakReference<Bitmap> fgMVFrame = null;

    /**
     * Picks the view for videoObject's background type. The video type shows bgVideo and hides
     * bgImg. Every image type shows bgImg and stops and hides bgVideo. A missing background is
     * first turned into the default drawable by clearBg. Returns null because no Layer exists.
     */
    @Override
    protected Layer addBgLayer(ViewGroup drawPadView) {
        // Cleared before any branch, so a player left over from an earlier video background is
        // never used for volume or duration; only a newly prepared video sets it again.
        bgPlayer = null;
        if (videoObject != null) {
            if (videoObject.getBlurVideoBackground() != null) {
                switch (videoObject.getBlurVideoBackground().getBackgroundType()) {
                    case video:
                        if (bgImg != null) {
                            bgImg.setVisibility(View.GONE);
                        }
                        if (bgVideo != null) {
                            bgVideo.setVisibility(View.VISIBLE);
                            bgVideo.setVideoPath(videoObject.getBlurVideoBackground().getPath());
                            // Runs once the background video is ready. It loops the video at the
                            // background music volume, starts it, then records its size and scales
                            // the view to cover the drawpad.
                            bgVideo.setOnPreparedListener(mp -> {
                                bgPlayer = mp;
                                mp.setLooping(true);
                                mp.setVolume(videoObject.getBgMusicVolume(), videoObject.getBgMusicVolume());
                                mp.start();
                                //调整缩放等
                                float videoWidth = mp.getVideoWidth();
                                float videoHeight = mp.getVideoHeight();
                                float frameW = drawPadView.getMeasuredWidth();
                                float frameH = drawPadView.getMeasuredHeight();
                                // The video is first fitted inside the frame, then setScale is the
                                // factor that makes the fitted size cover it. For example, a
                                // 1080x1920 frame and a 1920x1080 video give minScale =
                                // min(0.5625, 1.78) = 0.5625 and a fitted size of 1080x607.5, so
                                // setScale = max(1, 3.16) = 3.16.
                                float minScale = Math.min(frameW / videoWidth, frameH / videoHeight);
                                float newVideoW = videoWidth * minScale;
                                float newVideoH = videoHeight * minScale;
                                float setScale = Math.max(frameW / newVideoW, frameH / newVideoH);
                                // Stores the video's native size as the background rect, just as
                                // setMatrix does for image backgrounds.
                                if (videoObject != null && videoObject.getBlurVideoBackground() != null) {
                                    if (videoObject.getBlurVideoBackground().getBgRect() != null) {
                                        videoObject.getBlurVideoBackground().getBgRect().set(0, 0, mp.getVideoWidth(), mp.getVideoHeight());
                                    } else {
                                        videoObject.getBlurVideoBackground().setBgRect(new BgRect(0, 0, mp.getVideoWidth(), mp.getVideoHeight()));
                                    }
                                }
                                // Applied 300 ms later; the pivot is taken from bgVideo's size at
                                // that moment, so the scale grows around the view's center and the
                                // overflow is cropped equally on both sides.
                                new Handler().postDelayed(() -> {
                                    bgVideo.setPivotX(bgVideo.getWidth() / 2f);
                                    bgVideo.setPivotY(bgVideo.getHeight() / 2f);
                                    bgVideo.setScaleX(setScale);
                                    bgVideo.setScaleY(setScale);
                                }, 300L);
                            });
                        }
                        break;
                    // The color is wrapped in a ColorDrawable and loaded through Glide so it
                    // reaches the same onResourceReady and setMatrix path as the other image
                    // types.
                    case color:
                        //setBg颜色
                        if (bgVideo != null) {
                            bgVideo.setVisibility(View.INVISIBLE);
                            bgVideo.stopPlayback();
                        }
                        if (bgImg != null) {
                            bgImg.setVisibility(View.VISIBLE);
                            Glide.with(drawPadView.getContext()).asDrawable().load(new ColorDrawable(videoObject.getBlurVideoBackground().getColor())).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    bgImg.setImageDrawable(resource);
                                    setMatrix(bgImg, resource);
                                }
                            });
                        }
                        break;
                    // Both bitmap types load the image from the stored path.
                    case custom_bitmap:
                    case bitmap:
                        if (bgVideo != null) {
                            bgVideo.setVisibility(View.INVISIBLE);
                            bgVideo.stopPlayback();
                        }
                        if (bgImg != null) {
                            bgImg.setVisibility(View.VISIBLE);
                            Glide.with(drawPadView.getContext()).asDrawable().load(videoObject.getBlurVideoBackground().getPath()).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    bgImg.setImageDrawable(resource);
                                    setMatrix(bgImg, resource);
                                }
                            });
                        }
                        break;
                    // For this type the color field holds a resource id rather than a color;
                    // clearBg stores the default mipmap there.
                    case drawable:
                        if (bgVideo != null) {
                            bgVideo.setVisibility(View.INVISIBLE);
                            bgVideo.stopPlayback();
                        }
                        if (bgImg != null) {
                            bgImg.setVisibility(View.VISIBLE);
                            Glide.with(drawPadView.getContext()).load(videoObject.getBlurVideoBackground().getColor()).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    bgImg.setImageDrawable(resource);
                                    setMatrix(bgImg, resource);
                                }
                            });
                        }
                        break;
                    // The stored blur level is mapped through getStatisBlurLevel before
                    // GlideBlurTransformation blurs the image at the stored path.
                    case blur:
                        if (bgVideo != null) {
                            bgVideo.setVisibility(View.INVISIBLE);
                            bgVideo.stopPlayback();
                        }
                        if (bgImg != null) {
                            bgImg.setVisibility(View.VISIBLE);
                            Glide.with(drawPadView.getContext()).asDrawable().apply(RequestOptions.bitmapTransform
                                    (new GlideBlurTransformation(drawPadView.getContext(),
                                            BlurVideoBackground.getStatisBlurLevel(videoObject.getBlurVideoBackground().getBlurLevel())))).load(videoObject.getBlurVideoBackground().getPath()).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    bgImg.setImageDrawable(resource);
                                    setMatrix(bgImg, resource);
                                }
                            });
                        }
                        break;
                    // Setting bgImg as the callback and starting from the first frame makes the
                    // GIF animate inside the view; any exception is ignored and the first frame
                    // stays set.
                    case gif:
                        if (bgVideo != null) {
                            bgVideo.setVisibility(View.INVISIBLE);
                            bgVideo.stopPlayback();
                        }
                        if (bgImg != null) {
                            bgImg.setVisibility(View.VISIBLE);
                            Glide.with(drawPadView.getContext()).asGif().load(videoObject.getBlurVideoBackground().getPath()).into(new SimpleTarget<GifDrawable>() {
                                @Override
                                public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                                    bgImg.setImageDrawable(resource);
                                    setMatrix(bgImg, resource);
                                    try {
                                        resource.setCallback(bgImg);
                                        resource.startFromFirstFrame();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                        break;
                    // Same as the gif branch, but the animation comes from the resource id held in
                    // the color field, as with the drawable type.
                    case gifdrawable:
                        if (bgVideo != null) {
                            bgVideo.setVisibility(View.INVISIBLE);
                            bgVideo.stopPlayback();
                        }
                        if (bgImg != null) {
                            bgImg.setVisibility(View.VISIBLE);
                            Glide.with(drawPadView.getContext()).asGif().load(videoObject.getBlurVideoBackground().getColor()).into(new SimpleTarget<GifDrawable>() {
                                @Override
                                public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                                    try {
                                        bgImg.setImageDrawable(resource);
                                        setMatrix(bgImg, resource);
                                        resource.setCallback(bgImg);
                                        resource.startFromFirstFrame();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                        break;
                    // Any other type, such as mv, leaves both views as they were, and bgPlayer
                    // stays null.
                    default:
                }
            } else {
                // With no background, clearBg first writes the default drawable into videoObject
                // so later calls take the drawable branch; the default image is also loaded here
                // directly.
                if (bgImg != null) {
                    clearBg();
                    Glide.with(drawPadView.getContext())
                            .load(R.mipmap.bg_matting_default).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            bgImg.setImageDrawable(resource);
                            setMatrix(bgImg, resource);
                            try {
                                // The default resource is started as an animation only if Glide
                                // decoded it as a GifDrawable.
                                if (resource instanceof GifDrawable) {
                                    resource.setCallback(bgImg);
                                    ((GifDrawable) resource).startFromFirstFrame();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    bgImg.setVisibility(View.VISIBLE);
                }
                if (bgVideo != null) {
                    bgVideo.stopPlayback();
                    bgVideo.setVisibility(View.INVISIBLE);
                }
            }
        }
        return null;
    }

    /**
     * Background variant: it also records the image's size in the background's BgRect.
     */
    protected void setMatrix(ImageView imageView, Drawable resource) {
        setMatrix(imageView, resource, true);
    }

    /**
     * Scales the image by hand to cover the drawpad: k is the larger of the width and height
     * ratios, and the overflowing axis is centered. For example, a 1080x1920 drawpad and a
     * 1000x1000 image give k1 = 1.08 and a height ratio of 1.92, so k = 1.92 and translateX = 540
     * - 960 = -420, cropping 420 px on each side.
     */
    private void setMatrix(ImageView imageView, Drawable resource, boolean isBg) {
        // 处理Matrix
        Matrix matrix = new Matrix();
        // The target size is the drawpad's measured size, not the ImageView's own size.
        float frameH = drawpad.getMeasuredHeight();
        float frameW = drawpad.getMeasuredWidth();
        float imgW = resource.getIntrinsicWidth();
        float imgH = resource.getIntrinsicHeight();
        // 选取变换尺度较大的值
        float k1 = frameW / imgW;
        float k = Math.max(k1, frameH / imgH);
        float translateX = 0;
        float translateY = 0;
        // When the width ratio wins, the height overflows and is centered vertically; on a tie
        // both offsets stay 0.
        if (k == k1) {
            translateY = frameH / 2 - k * imgH / 2;
        } else {
            translateX = frameW / 2 - k * imgW / 2;
        }
        matrix.setScale(k, k);
        // The offsets are rounded to whole pixels before use.
        matrix.postTranslate(Math.round(translateX), Math.round(translateY));
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
        // Only backgrounds write to BgRect, and it gets the drawable's intrinsic size rather than
        // the scaled size; foreground calls pass false so they never overwrite it.
        if (videoObject != null && videoObject.getBlurVideoBackground() != null && isBg) {
            if (videoObject.getBlurVideoBackground().getBgRect() != null) {
                videoObject.getBlurVideoBackground().getBgRect().set(0, 0, (int) imgW, (int) imgH);
            } else {
                videoObject.getBlurVideoBackground().setBgRect(new BgRect(0, 0, (int) imgW, (int) imgH));
            }
        }
    }

    /**
     * Shows the foreground from videoObject in fgImg: the mv type shows its thumbnail, and the
     * bitmap types show the image at the stored path. The drawable type changes nothing, and a
     * null foreground hides fgImg.
     */
    @Override
    protected Layer addFgLayer(ViewGroup drawPadView) {
        if (drawPadView != null) {
            if (videoObject != null && videoObject.getForceGround() != null) {
                switch (videoObject.getForceGround().getBackgroundType()) {
                    case mv:
                        //删除提供的mv都不见了，不处理
                        if (!FileUtil.isFileExists(videoObject.getForceGround().getMaskPath()) || !FileUtil.isFileExists(videoObject.getForceGround().getPath()) || !FileUtil.isFileExists(videoObject.getForceGround().getThumbPath())) {
                            return null;
                        }
                        if (fgImg != null) {
                            fgImg.setVisibility(View.VISIBLE);
                            // Only the mv thumbnail is shown here; isBg false keeps its size
                            // out of the background's BgRect.
                            Glide.with(drawPadView.getContext()).load(videoObject.getForceGround().getThumbPath()).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    fgImg.setImageDrawable(resource);
                                    setMatrix(fgImg, resource, false);
                                }
                            });
                        }
                        break;
                    // Both bitmap foreground types load the image from the foreground path.
                    case custom_bitmap:
                    case bitmap:
                        if (fgImg != null) {
                            fgImg.setVisibility(View.VISIBLE);
                            Glide.with(drawPadView.getContext()).asDrawable().load(videoObject.getForceGround().getPath()).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    fgImg.setImageDrawable(resource);
                                    setMatrix(fgImg, resource, false);
                                }
                            });
                        }
                        break;
                    // A drawable foreground leaves fgImg in its current state.
                    case drawable:
                        break;
                }
            } else {
                if (fgImg != null) {
                    fgImg.setVisibility(View.GONE);
                }
            }
        }
        return null;
    }

    /**
     * Moves fgImg to the last child so it draws above backgrounds and stickers; this only happens
     * when fgImg is a child of this drawpad.
     */
    @Override
    protected void setLayerPos(ViewGroup drawPadView) {
        if (fgImg != null && drawPadView.indexOfChild(fgImg) != -1) {
            drawPadView.bringChildToFront(fgImg);
        }
    }

    /**
     * No sub layer exists in this proxy.
     */
    @Override
    protected Layer addSubLayer(ViewGroup viewGroup) {
        return null;
    }

    /**
     * Records the container's current size as the video size, then starts preparing the main
     * player. It returns false only when there is no videoObject, and true as soon as preparation
     * has started. The actual outcome reaches task later, as an error message or through
     * onDrawpadInitComplete.
     */
    @Override
    protected boolean initDrawpad(ViewGroup viewGroup, TaskListener<String> task) {
        if (videoObject == null) return false;
        // Read at call time, so calling this before layout records a size of 0 until a ratio
        // switch sets it again.
        videoObject.setVideoHeight(viewGroup.getHeight());
        videoObject.setVideoWidth(viewGroup.getWidth());
        mainVideoManager.prepare(videoObject.getFilePath(), new TaskListener<MediaPlayer>() {
            @Override
            public void onError(MediaPlayer mediaPlayer) {
                Logger.wtf("初始化MediaPlayer失败:%s", mediaPlayer == null ? "null" : "not null");
                if (null != task) {
                    task.onError("初始化初始失败");
                }
            }

            @Override
            public void onComplete(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    // With looping off, restarting at the end is left to onPlayComplete below.
                    mediaPlayer.setLooping(false);
                }
                mainVideoManager.setVideoVolume(videoObject.getVideoVolume());
                onDrawpadInitComplete(task);
            }

            @Override
            public void onPlayComplete(MediaPlayer mediaPlayer) {
                // Seeks back to 0 before starting again; this also rewinds a visible bgVideo and
                // sends a progress callback.
                seekTo(0, true);
                startMedia();
            }
        });
        return true;
    }

    /**
     * Starts the ticker, then playback, then reports success, so progress updates are already
     * running when playback starts.
     */
    protected void onDrawpadInitComplete(TaskListener<String> task) {
        initTimer();
        startMedia();
        if (task != null)
            task.onComplete("success");
    }

    /**
     * Disposes any earlier ticker first, then emits every 40 ms (about 25 times a second). Ticks
     * are observed on the main thread, where updatePlayState runs, and errors are ignored. The new
     * subscription is also passed to addDisposable.
     */
    protected void initTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        addDisposable(disposable = Observable.interval(40, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    updatePlayState();
                }, throwable -> {
                }));

    }

    /**
     * Returns true only when a prepared background video player exists; image backgrounds have no
     * volume.
     */
    @Override
    public boolean setBgVolume(float volume) {
        if (bgPlayer != null) {
            bgPlayer.setVolume(volume, volume);
            return true;
        }
        return false;
    }

    /**
     * Returns the manager's own result for the speed change.
     */
    @Override
    public boolean setSpeed(float speed) {
        if (mainVideoManager != null) {
            return mainVideoManager.setSpeed(speed);
        }
        return false;
    }

    /**
     * Sets the volume of the main video only; background volume goes through setBgVolume.
     */
    @Override
    public boolean setMainVolume(float volume) {
        if (mainVideoManager != null) {
            mainVideoManager.setVideoVolume(volume);
            return true;
        }
        return false;
    }


    /**
     * Pauses the main video, and bgVideo only while it is visible; the listener is told the media
     * paused even when nothing was playing.
     */
    @Override
    public boolean pauseMedia() {
        if (mainVideoManager != null) {
            mainVideoManager.videoPause();
        }
        if (bgVideo != null) {
            if (bgVideo.getVisibility() == View.VISIBLE) {
                bgVideo.pause();
            }
        }
        if (stateChange != null) {
            stateChange.mediaPaused();
        }
        return false;
    }

    /**
     * Stops the main video and a visible bgVideo; hidden video backgrounds were already stopped by
     * the image branches of addBgLayer.
     */
    @Override
    public boolean stopMedia() {
        if (mainVideoManager != null) {
            mainVideoManager.videoStop();
        }
        if (bgVideo != null) {
            if (bgVideo.getVisibility() == View.VISIBLE) {
                bgVideo.stopPlayback();
            }
        }
        if (stateChange != null) {
            stateChange.mediaStoped();
        }
        return false;
    }

    /**
     * Starts the main video and a visible bgVideo, then tells the listener the media started.
     */
    @Override
    public boolean startMedia() {
        if (mainVideoManager != null) {
            mainVideoManager.videoStart();
        }
        if (bgVideo != null) {
            if (bgVideo.getVisibility() == View.VISIBLE) {
                bgVideo.start();
            }
        }
        if (stateChange != null) {
            stateChange.mediaStarted();
        }
        return true;
    }

    /**
     * The main video seeks only while it is not stopped. A visible bgVideo seeks to pos modulo its
     * own duration so the looping background stays aligned; for example, pos 25000 with a 10000 ms
     * background seeks to 5000. needCallback is passed through to the listener.
     */
    @Override
    public boolean seekTo(int pos, boolean needCallback) {
        if (mainVideoManager != null && !isMediaStoped()) {
            mainVideoManager.videoSeekTo(pos);
        }
        if (bgVideo != null) {
            if (bgVideo.getVisibility() == View.VISIBLE) {
                bgVideo.seekTo(pos % bgVideo.getDuration());
            }
        }
        if (stateChange != null) {
            stateChange.onProgressTimeLine(needCallback);
        }
        return false;
    }

    /**
     * Reports 0 when there is no manager.
     */
    @Override
    public long getCurrent() {
        if (mainVideoManager != null) {
            return mainVideoManager.getVideoCurrent();
        }
        return 0;
    }

    /**
     * Reports the main video's duration, or 0 when there is no manager.
     */
    @Override
    public long getDuration() {
        if (mainVideoManager != null) {
            return mainVideoManager.getVideoDuration();
        }
        return 0;
    }

    /**
     * Counts as stopped when there is no manager, when the manager is disabled, or when there is
     * no drawpad; seekTo and switchMediaState depend on this test.
     */
    @Override
    public boolean isMediaStoped() {
        return mainVideoManager == null || mainVideoManager.isDisable() || drawpad == null;
    }

    @Override
    public boolean isMediaPlaying() {
        if (mainVideoManager != null && mainVideoManager.videoIsPlaying()) {
            return true;
        }
        return false;
    }

    /**
     * Stops only the main video; the background video and the listener are left alone.
     */
    @Override
    public boolean mainStop() {
        if (mainVideoManager != null) {
            mainVideoManager.videoStop();

        }
        return true;
    }

    @Override
    public boolean accoStop() {
        return false;
    }

    @Override
    public void addAcco(ScreenSongBean songBean) {

    }

    /**
     * Runs the base destory first, then stops both players and tells the listener the media
     * stopped.
     */
    public void detory() {
        super.destory();
        stopMedia();

    }

    /**
     * 切换媒体状态
     */
    public void switchMediaState() {
        // Three-way toggle: a stopped preview is restarted through startDrawpad, a playing one is
        // paused, and a paused one is resumed.
        if (isMediaStoped()) {
            startDrawpad();
        } else if (isMediaPlaying()) {
            pauseMedia();
        } else {
            startMedia();
        }
    }

    /**
     * Always resets to the default background and redraws it, even when the default is already
     * showing.
     */
    @Override
    public void onClearBg() {
        if (videoObject != null) {
            clearBg();
            addBgLayer(drawpad);
        }
    }

    /**
     * Changes only the model, not the views: the background becomes the drawable type with the
     * default mipmap id in its color field, and path and mask are emptied so later path
     * comparisons no longer match the old background.
     */
    protected void clearBg() {
        if (videoObject != null) {
            if (videoObject.getBlurVideoBackground() == null) {
                BlurVideoBackground blurVideoBackground = new BlurVideoBackground(R.mipmap.bg_matting_default, BackgroundType.drawable);
                videoObject.setBlurVideoBackground(blurVideoBackground);
            } else {
                videoObject.getBlurVideoBackground().setBackgroundType(BackgroundType.drawable);
                videoObject.getBlurVideoBackground().setColor(R.mipmap.bg_matting_default);
                videoObject.getBlurVideoBackground().setPath("");
                videoObject.getBlurVideoBackground().setMaskPath("");
            }
        }
    }

    /**
     * Treats bg as new unless it has the same type and the same key for that type: the path for
     * media and bitmaps, path plus mask for mv, the color, or the blur level. Types without a
     * case, such as drawable, always count as new. A new bg replaces the stored object itself.
     */
    @Override
    public void onExtraBg(BlurVideoBackground bg) {
        if (bg != null && drawpad != null && videoObject != null) {
            //判断前后是不是同一个
            boolean isNew = true;
            BlurVideoBackground videoBackground = videoObject.getBlurVideoBackground();
            if (videoBackground != null && videoBackground.getBackgroundType() == bg.getBackgroundType()) {
                switch (videoBackground.getBackgroundType()) {
                    case gif:
                    case video:
                    case bitmap:
                    case custom_bitmap:
                        if (TextUtils.equals(bg.getPath(), videoBackground.getPath())) {
                            isNew = false;
                        }
                        break;
                    case mv:
                        if (TextUtils.equals(bg.getPath(), videoBackground.getPath()) && TextUtils.equals(videoBackground.getMaskPath(),
                                bg.getMaskPath())) {
                            isNew = false;
                        }
                        break;
                    case color:
                        if ((videoBackground.getColor() == bg.getColor())) {
                            isNew = false;
                        }
                        break;
                    case blur:
                        if ((videoBackground.getBlurLevel() == bg.getBlurLevel())) {
                            isNew = false;
                        }
                        break;
                    default:
                }
            }
            if (isNew) {
                videoObject.setBlurVideoBackground(bg);
                // If ratioCheck switched the ratio, the ratio callback already reloads the
                // background, so it is not redrawn here as well.
                if (!ratioCheck()) {
                    addBgLayer(drawpad);
                }
            }
        }
    }

    /**
     * Callers must have checked videoObject for null. When the ratio is still clear and a listener
     * exists, this switches to 9:16 and returns true; the redraw then happens in the switch2Ratio
     * callback, so callers skip their own addBgLayer. Without a listener it returns false.
     */
    public boolean ratioCheck() {
        if (stateChange != null && videoObject.getScreenRatioEnum() == ScreenRatioEnum.clear) {
            onRatioChange(ScreenRatioEnum.ratio_9_16);
            return true;
        }
        return false;
    }


    /**
     * Blur picks follow the same path as the pure color picks.
     */
    @Override
    public void onBlurBg(PureBackgroundEnum blurLevel) {
        onChange(blurLevel);
    }

    /**
     * Entries flagged as more are ignored. A clear entry resets the background and always redraws.
     * A new path either creates a background through the path constructor or switches the existing
     * one to the video type; a path equal to the current one changes nothing.
     */
    @Override
    public void onGifChange(ImgBeans pureBackgroundEnum) {
        if (videoObject != null) {
            BlurVideoBackground videoBackground = videoObject.getBlurVideoBackground();
            if (pureBackgroundEnum.isMore())
                return;
            boolean isNew = true;
            if (pureBackgroundEnum.isClear()) {
                clearBg();
            } else {
                if (videoBackground == null) {
                    videoBackground = new BlurVideoBackground(pureBackgroundEnum.getLocalSourcePath());
                    videoObject.setBlurVideoBackground(videoBackground);
                } else {
                    if (TextUtils.equals(pureBackgroundEnum.getLocalSourcePath(), videoBackground.getPath())) {
                        isNew = false;
                    } else {
                        videoBackground.setBackgroundType(BackgroundType.video);
                        videoBackground.setPath(pureBackgroundEnum.getLocalSourcePath());
                    }
                }
            }
            if (isNew && !ratioCheck()) {
                addBgLayer(drawpad);
            }
        }
    }

    /**
     * Same flow as onGifChange, but an existing background is switched to the bitmap type.
     */
    @Override
    public void onHotChange(ResourceBean pureBackgroundEnum) {
        if (videoObject != null) {
            BlurVideoBackground videoBackground = videoObject.getBlurVideoBackground();
            if (pureBackgroundEnum.isMore())
                return;
            boolean isNew = true;
            if (pureBackgroundEnum.isClear()) {
                clearBg();
            } else {
                if (videoBackground == null) {
                    videoBackground = new BlurVideoBackground(pureBackgroundEnum.getLocalPath());
                    videoObject.setBlurVideoBackground(videoBackground);
                } else {
                    if (TextUtils.equals(pureBackgroundEnum.getLocalPath(), videoBackground.getPath())) {
                        isNew = false;
                    } else {
                        videoBackground.setBackgroundType(BackgroundType.bitmap);
                        videoBackground.setPath(pureBackgroundEnum.getLocalPath());
                    }
                }
            }
            if (isNew && !ratioCheck()) {
                Logger.wtf("修改热背景:%s", pureBackgroundEnum.getLocalPath());
                addBgLayer(drawpad);
            }
        }
    }

    /**
     * Edits the foreground, not the background. A clear entry removes the foreground, and redraws
     * only if one existed; addFgLayer then hides fgImg. Any other entry needs both the mask and
     * the color video files, otherwise nothing changes. Paths are not compared, so picking the
     * same mv again still redraws it.
     */
    @Override
    public void on3DChange(MV3DBean pureBackgroundEnum) {
        if (videoObject != null && pureBackgroundEnum != null) {
            if (pureBackgroundEnum.isMore())
                return;
            boolean isNew = true;
            if (pureBackgroundEnum.isClear()) {
                if (videoObject.getForceGround() == null) {
                    isNew = false;
                } else {
                    videoObject.setForceGround(null);
                }
            } else {
                if (FileUtil.isFileExists(pureBackgroundEnum.getMaskVideoPath()) && FileUtil.isFileExists(pureBackgroundEnum.getColorVideoPath())) {
                    VideoBackground videoBackground = videoObject.getForceGround();
                    if (videoBackground == null) {
                        videoBackground = new VideoBackground(pureBackgroundEnum.getColorVideoPath());
                        videoBackground.setMaskPath(pureBackgroundEnum.getMaskVideoPath());
                        videoBackground.setBackgroundType(BackgroundType.mv);
                        videoBackground.setThumbPath(pureBackgroundEnum.getFgPath());
                        videoObject.setForceGround(videoBackground);
                    } else {
                        videoBackground.setThumbPath(pureBackgroundEnum.getFgPath());
                        videoBackground.setPath(pureBackgroundEnum.getColorVideoPath());
                        videoBackground.setMaskPath(pureBackgroundEnum.getMaskVideoPath());
                        videoBackground.setBackgroundType(BackgroundType.mv);
                    }
                } else {
                    isNew = false;
                }
            }
            if (isNew && !ratioCheck()) {
                Logger.wtf("修改3D环绕:背景%s,前景mask:%s---前景color:%s", pureBackgroundEnum.getBgPath() != null
                        ? pureBackgroundEnum.getBgPath() : "null", pureBackgroundEnum.getMaskVideoPath() != null ?
                        pureBackgroundEnum.getMaskVideoPath() : "null", pureBackgroundEnum.getColorVideoPath() != null ? pureBackgroundEnum.getColorVideoPath() : "null");
                // Only the foreground is reloaded here; the background stays as it is.
                addFgLayer(drawpad);
            }
        }
    }

    /**
     * Unlike onGifChange, clear is tested before more here, so an entry flagged as both still
     * clears the background.
     */
    @Override
    public void onChange(ImgBeans pureBackgroundEnum) {
        if (videoObject != null && pureBackgroundEnum != null) {
            BlurVideoBackground videoBackground = videoObject.getBlurVideoBackground();
            boolean isNew = true;
            if (pureBackgroundEnum.isClear()) {
                clearBg();
            } else {
                if (pureBackgroundEnum.isMore())
                    return;
                if (videoBackground == null) {
                    videoBackground = new BlurVideoBackground(pureBackgroundEnum.getLocalPath());
                    videoObject.setBlurVideoBackground(videoBackground);
                } else {
                    if (TextUtils.equals(videoBackground.getPath(), pureBackgroundEnum.getLocalPath())) {
                        isNew = false;
                    } else {
                        videoBackground.setBackgroundType(BackgroundType.bitmap);
                        videoBackground.setPath(pureBackgroundEnum.getLocalPath());
                    }
                }
            }
            if (isNew && !ratioCheck()) {
                Logger.wtf("修改静态图片背景:%s", pureBackgroundEnum.getLocalPath());
                addBgLayer(drawpad);
            }
        }
    }

    /**
     * Clear resets and more is ignored. Otherwise isEquals decides whether anything changed: a
     * blur entry updates the blur through updateBlur, and any other entry becomes the color type
     * with the entry's color.
     */
    @Override
    public void onChange(PureBackgroundEnum pureBackgroundEnum) {
        if (videoObject != null && pureBackgroundEnum != null) {
            boolean isNew = true;
            if (pureBackgroundEnum == PureBackgroundEnum.background_clear) {
                clearBg();
            } else if (pureBackgroundEnum == PureBackgroundEnum.background_more) {
                return;
            } else {
                BlurVideoBackground BlurVideoBackground = videoObject.getBlurVideoBackground();
                if (BlurVideoBackground == null) {
                    BlurVideoBackground = new BlurVideoBackground(pureBackgroundEnum);
                    videoObject.setBlurVideoBackground(BlurVideoBackground);
                } else {
                    if (BlurVideoBackground.isEquals(pureBackgroundEnum)) {
                        isNew = false;
                    } else {
                        if (pureBackgroundEnum.isBlur()) {
                            BlurVideoBackground.updateBlur(pureBackgroundEnum);
                        } else {
                            BlurVideoBackground.setBackgroundType(BackgroundType.color);
                            BlurVideoBackground.setColor(pureBackgroundEnum.getColor());
                        }
                    }
                }
            }
            if (isNew) {
                Logger.wtf("修改纯色背景:%s", pureBackgroundEnum.name());
                if (!ratioCheck()) {
                    addBgLayer(drawpad);
                }
            }
        }
    }

    /**
     * Does nothing when the ratio is unchanged. The clear ratio uses the original video size. Any
     * other ratio uses the enum's size and makes sure a default background exists when there is
     * neither a background nor a foreground. The switch happens only through stateChange; without
     * it the new ratio is stored but nothing is redrawn.
     */
    @Override
    public void onRatioChange(ScreenRatioEnum screenRatioEnum) {
        if (screenRatioEnum != null && videoObject != null && screenRatioEnum != videoObject.getScreenRatioEnum()) {
            videoObject.setScreenRatioEnum(screenRatioEnum);
            float fWidth = videoObject.getScreenRatioEnum().getWidth();
            float fHeight = videoObject.getScreenRatioEnum().getHeight();
            if (screenRatioEnum.isClear()) {
                fWidth = videoObject.getVideoOrignalWidth();
                fHeight = videoObject.getVideoOrignalHeight();
            } else {
                if (videoObject.getBlurVideoBackground() == null && videoObject.getForceGround() == null) {
                    BlurVideoBackground blurVideoBackground = new BlurVideoBackground(R.mipmap.bg_matting_default, BackgroundType.drawable);
                    videoObject.setBlurVideoBackground(blurVideoBackground);
                }
            }
            if (stateChange != null) {
                // After the container is resized, the new size is stored, then the background,
                // foreground and stickers are rebuilt in that order, and finally the listener's
                // sub view is reset.
                stateChange.switch2Ratio(fWidth, fHeight, (w, h) -> {
                    videoObject.setVideoWidth(w);
                    videoObject.setVideoHeight(h);
                    addBgLayer(drawpad);
                    addFgLayer(drawpad);
                    resetStickers();
                    stateChange.resetSubView();
                });
            }
        }
    }

    /**
     * Places every tracked sticker, the main layer included, at the current drawpad center with
     * scale 1 and no rotation; it is called after a ratio switch.
     */
    protected void resetStickers() {
        for (int i = 0; stickerViews != null && i < stickerViews.size(); i++) {
            stickerViews.get(i).setCenter(drawpad.getWidth() / 2f, drawpad.getHeight() / 2f);
            stickerViews.get(i).setScale(1);
            stickerViews.get(i).setDegree(0);
            stickerViews.get(i).invalidate();
        }
    }

    /**
     * Reports clear when there is no videoObject.
     */
    @Override
    public ScreenRatioEnum getRatioFromLayer() {
        return videoObject != null ? videoObject.getScreenRatioEnum() : ScreenRatioEnum.clear;
    }

    /**
     * Config changes are not handled by this proxy.
     */
    @Override
    public void onConfigChange(String fromType, ConfigAdapterBean bean) {

    }

    /**
     * A new background comes from the path constructor. An existing one gets its type from the
     * file itself: video if it is a video document, gif if it is a GIF, otherwise bitmap. A path
     * equal to the current one changes nothing.
     */
    public void onLibChange(ResLibFileData resourceBean) {
        if (videoObject != null) {
            boolean isNew = true;
            BlurVideoBackground BlurVideoBackground = videoObject.getBlurVideoBackground();
            if (BlurVideoBackground == null) {
                BlurVideoBackground = new BlurVideoBackground(resourceBean.getLocalPath());
                videoObject.setBlurVideoBackground(BlurVideoBackground);
            } else {
                if (TextUtils.equals(resourceBean.getLocalPath(), BlurVideoBackground.getPath())) {
                    isNew = false;
                } else {
                    if (FileUtil.isVideoDocument(resourceBean.getLocalPath())) {
                        BlurVideoBackground.setBackgroundType(BackgroundType.video);
                        BlurVideoBackground.setPath(resourceBean.getLocalPath());
                    } else if (FileUtil.isGifDocument(resourceBean.getLocalPath())) {
                        BlurVideoBackground.setBackgroundType(BackgroundType.gif);
                        BlurVideoBackground.setPath(resourceBean.getLocalPath());
                    } else {
                        BlurVideoBackground.setBackgroundType(BackgroundType.bitmap);
                        BlurVideoBackground.setPath(resourceBean.getLocalPath());
                    }
                }
            }
            if (isNew && !ratioCheck()) {
                Logger.wtf("修改素材库背景:%s", resourceBean.getLocalPath());
                addBgLayer(drawpad);
            }
        }
    }

    /**
     * Returns one reused ScreenSongBean, with its duration set from the background video player;
     * no other field is set here, and it returns null when no video background is prepared.
     */
    public ScreenSongBean getBgVolume() {
        if (bgPlayer != null) {
            if (screenSongBaen == null) {
                screenSongBaen = new ScreenSongBean();
            }
            screenSongBaen.setDuration(bgPlayer.getDuration());
            return screenSongBaen;
        }
        return null;
    }

    /**
     * Created on first use by getBgVolume and reused afterwards.
     */
    private ScreenSongBean screenSongBaen;

    /**
     * When the preview is stopped or not playing, this calls pauseMedia so the views and the
     * listener reach the paused state; a playing preview is left alone, and nothing is restarted
     * here.
     */
    public void onResume() {
        if (isMediaStoped() || !isMediaPlaying()) {
            pauseMedia();
        }
    }
}
