/*
 * Shows a matting edit as a live preview on a DrawPadView. During the parent's IO pre-processing
 * step, initFrameMatting takes a frame from the start of the source video, cuts it out with
 * SegjniUtil.mattingImg and saves it as a PNG. A main-thread callback from addMainVideoLayer then
 * places that cutout as the main sticker. Every sticker is a StickerMaskIconbleView added to the
 * drawpad and tracked in stickerViews, up to 10. The listener handles delete and copy. Frame and
 * dissolve changes are stored on mattingVideoObject and pushed to every sticker. A missing
 * background becomes plain green, and a video background plays as a looping VideoLayer2 whose
 * volume can be changed later.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaMetadataRetriever;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SegjniUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.MattingVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerMaskIconbleView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

import com.lansosdk.box.Layer;
import com.lansosdk.box.VideoLayer2;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MattingDrawpadViewProxy2 extends DrawpadViewProxy {

    /**
     * addImg refuses to create stickers past this count, and the main cutout sticker counts toward
     * it.
     */
    private static final int MAX_STICKER_SIZE = 10;
    /**
     * Set at most once, by the addMainVideoLayer callback; it is created with delete false, so it
     * gets no left-top delete icon.
     */
    StickerMaskIconbleView mainLayer;
    /**
     * Path of the cutout PNG written by initFrameMatting; addMainVideoLayer only uses it once the
     * file exists.
     */
    private String mainMattingRefence;

    private ScreenSongBean screenSongBaen;
    /**
     * All stickers on the drawpad, including the main one, in the order they were added; addImg
     * appends to it and the delete handler removes from it.
     */
    private List<StickerMaskIconbleView> stickerViews = new ArrayList<>();
    private StickerView.StickerListener stickerListener = new StickerView.StickerListener() {
        @Override
        public void onActionStart(StickerView stickerView, int handlerCode, float scale, float degree, PointF centerPoint) {

        }

        @Override
        public void onActionEnd(StickerView stickerView, int handlerCode, float scale, float degree, PointF centerPoint) {
            // Stats are sent before the action runs, whatever the handler code.
            stickerAction(handlerCode);
            // The left-top icon is only drawn on stickers created with delete true. The view is
            // only detached from the drawpad if it was still in stickerViews, and any exception
            // here is swallowed.
            if (handlerCode == StickerView.LEFT_TOP_MODE) {//删除
                try {
                    if (drawpad != null) {
                        stickerView.destory();
                        if (stickerViews.contains(stickerView)) {
                            stickerViews.remove(stickerView);
                            if (drawpad.indexOfChild(stickerView) != -1) {
                                drawpad.removeView(stickerView);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else if (handlerCode == StickerView.RIGHT_TOP_MODE) {//复制
                // Copy creates a deletable sticker at the drawpad centre with scale 1 and rotation
                // 0, then gives it the same image and the current frame or dissolve. addImg
                // returns null once 10 stickers exist, and then nothing is copied.
                StickerMaskIconbleView sticker = addImg(1, 0, drawpad.getWidth() / 2.0f, drawpad.getHeight() / 2.0f, true);
                if (sticker != null) {
                    sticker.setImageRes(stickerView.getResPath(), true, true);
                    // A frame bean wins over a dissolve; a clear dissolve leaves both mask and
                    // frame unset.
                    if (mattingVideoObject.getMainFrameBean() != null) {
                        sticker.setMaskIcon(mattingVideoObject.getMainFrameBean().getLocalThumbPath());
                        sticker.setFrameIcon(mattingVideoObject.getMainFrameBean().getLocalPath());
                    } else if (mattingVideoObject.getMainFrameDissovle() != null
                            && mattingVideoObject.getMainFrameDissovle() != DissovleEnum.dissovle_clear) {
                        sticker.setMaskIcon(mattingVideoObject.getMainFrameDissovle().getResId());
                        sticker.setFrameIcon(null);
                    }
                }
            }
        }
    };
    private MattingVideoObject mattingVideoObject;


    public MattingDrawpadViewProxy2(DrawPadView drawPadView, MattingVideoObject videoBaseObject, BaseLayerManager.ViewStateChange viewStateChange) {
        super(drawPadView, videoBaseObject, viewStateChange);
        // Same object as the one given to super, kept with its MattingVideoObject type for frame,
        // dissolve and source-path access.
        this.mattingVideoObject = videoBaseObject;
    }

    @Override
    protected Layer addMainVideoLayer(DrawPadView drawPadView) {
        // The round trip through the IO scheduler and back to the main thread means the sticker is
        // added after this method has already returned the parent's layer; Android views must be
        // added on the main thread, and errors are dropped.
        addDisposable(Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            // The mainLayer == null test stops a repeated call from adding a second main sticker;
            // if matting has not produced a file yet, no main sticker is added.
            if (drawPadView != null && FileUtil.isFileExists(mainMattingRefence) && mainLayer == null) {
                mainLayer = addImg(1, 0, drawPadView.getWidth() / 2.0f, drawPadView.getHeight() / 2.0f, false);
                if (mainLayer != null) {
                    mainLayer.setImageRes(mainMattingRefence, false, true);
                    if (mattingVideoObject.getMainFrameBean() != null) {
                        mainLayer.setMaskIcon(mattingVideoObject.getMainFrameBean().getLocalThumbPath());
                        mainLayer.setFrameIcon(mattingVideoObject.getMainFrameBean().getLocalPath());
                    } else if (mattingVideoObject.getMainFrameDissovle() != null
                            && mattingVideoObject.getMainFrameDissovle() != DissovleEnum.dissovle_clear) {
                        mainLayer.setMaskIcon(mattingVideoObject.getMainFrameDissovle().getResId());
                        mainLayer.setFrameIcon(null);
                    }
                }
            }
        }, throwable -> {
        }));
        return super.addMainVideoLayer(drawPadView);
    }


    @Override
    public void onClearBg() {
        if (videoObject != null && drawpad != null) {
            // Only acts when a background or foreground is set, and replaces it with plain green.
            if ((videoObject.getBlurVideoBackground() != null || videoObject.getForceGround() != null)) {//清除背景色
                // If the background is already a green color, nothing is rebuilt.
                if (videoObject.getBlurVideoBackground() != null
                        && videoObject.getBlurVideoBackground().getColor() == Color.GREEN
                        && videoObject.getBlurVideoBackground().getBackgroundType() == BackgroundType.color) {
                    return;
                }
                videoObject.setBlurVideoBackground(new BlurVideoBackground(Color.GREEN, BackgroundType.color));
                // When media is stopped, a full drawpad restart builds the layers; otherwise the
                // background is swapped live and layer order is reapplied.
                if (isMediaStoped()) {
                    startDrawpad();
                } else {
                    addBgLayer(drawpad);
                    settleBg(drawpad);
                    setLayerPos(drawpad);
                }

            }
        }
    }

    @Override
    protected Layer addBgLayer(DrawPadView drawPadView) {
        // A missing background is filled with green before its type is checked.
        if (mattingVideoObject.getBlurVideoBackground() == null) {
            mattingVideoObject.setBlurVideoBackground(new BlurVideoBackground(Color.GREEN, BackgroundType.color));
        }
        if (mattingVideoObject != null && mattingVideoObject.getBlurVideoBackground() != null
                && mattingVideoObject.getBlurVideoBackground().getBackgroundType() == BackgroundType.video) {
            try {
                // The old background video is removed first, so only one stays on the drawpad.
                if (bgLayer != null) {
                    drawPadView.removeLayer(bgLayer);
                    bgLayer = null;
                }
                // The background video takes the background-music volume, loops, and is paused
                // unless media is playing, so it follows the current play state.
                bgLayer = drawPadView.addVideoLayer2(videoObject.getBlurVideoBackground().getPath());
                if (bgLayer != null && bgLayer instanceof VideoLayer2) {
                    Logger.wtf("设置音乐音量:" + mattingVideoObject.getBgMusicVolume() + ",是否播放:" + isMediaPlaying());
                    ((VideoLayer2) bgLayer).setAudioVolume(mattingVideoObject.getBgMusicVolume());
                    ((VideoLayer2) bgLayer).setPlayerLooping(true);
                    ((VideoLayer2) bgLayer).setPlayerPause(!isMediaPlaying());
                }
            } catch (NullPointerException | IllegalArgumentException | IllegalStateException e) {
            }
            // Can be null if one of the caught exceptions was thrown while building the layer.
            return bgLayer;
        } else {
            return super.addBgLayer(drawPadView);
        }
    }

    @Override
    protected void onDrawpadResize(int width, int height) {
        super.onDrawpadResize(width, height);
        // After a resize, every sticker goes back to the centre with scale 1 and rotation 0.
        resetStickers();
    }

    private void resetStickers() {
        for (int i = 0; stickerViews != null && i < stickerViews.size(); ++i) {
            // For a 1080×1920 drawpad, the centre is (540, 960).
            stickerViews.get(i).setCenter(drawpad.getWidth() / 2.0f, drawpad.getHeight() / 2.0f);
            stickerViews.get(i).setScale(1);
            stickerViews.get(i).setDegree(0);
            stickerViews.get(i).invalidate();
        }
    }

    /**
     * Returns null when there is no drawpad, or when the cap is reached; in the second case the
     * limit message is also sent through viewStateChange.
     */
    private StickerMaskIconbleView addImg(float defaultScale, float defaultRotation,
                                          float defaultLocationWidth, float defaultLocationHeight, boolean delete) {
        if (drawpad != null) {
            if (stickerViews.size() < MAX_STICKER_SIZE) {
                StickerMaskIconbleView iv = new StickerMaskIconbleView(drawpad.getContext());
                iv.setRightBottomBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_controller_drag));
                if (delete) {
                    iv.setLeftTopBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_control_del));
                }
                iv.setLeftBottomBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_controller_mirror));
                iv.setRightTopBitmap(drawpad.getContext().getDrawable(R.mipmap.icon_controller_copy));
                // The right-bottom corner, which shows the drag icon, is the rotate/scale handle.
                iv.setRotateLocation(StickerView.RIGHT_BOTTOM_MODE);
                iv.setGuideLineColor(drawpad.getResources().getColor(R.color.video_guideline_color));
                iv.setGuideLineShow(true);
                iv.setScale(defaultScale);
                iv.setDegree(defaultRotation);
                iv.setCenter(defaultLocationWidth, defaultLocationHeight);
                iv.setTickerListener(stickerListener);
                drawpad.addView(iv);
                stickerViews.add(iv);
                return iv;
            } else {
                if (viewStateChange != null) {
                    viewStateChange.showProxyError("最多只能添加" + MAX_STICKER_SIZE + "个贴图");
                }
                return null;
            }
        } else {
            return null;
        }
    }

    public List<StickerMaskIconbleView> getStickerViews() {
        return stickerViews;
    }

    @Override
    protected void drawPadPreProcessIOThread() {
        super.drawPadPreProcessIOThread();
        // Runs on the parent's IO pre-processing thread, so the matting work stays off the main
        // thread.
        initFrameMatting();
    }

    void initFrameMatting() {
        // An existing cutout is reused, and the method only waits 500 ms instead of matting again.
        if (!FileUtil.isFileExists(mainMattingRefence)) {
            //描边抠图
            Bitmap frameBitmap = decodeFrameBitmap();
            if (BitmapUtil.isBitmapEnable(frameBitmap)) {
                Bitmap bitmap = SegjniUtil.mattingImg(frameBitmap);
                // The file is named after the current millisecond; mainMattingRefence only changes
                // if the save succeeds.
                String path = FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + ".png";
                if (FileUtil.saveBitmapToPath(bitmap, Bitmap.CompressFormat.PNG, path)) {
                    mainMattingRefence = path;
                }
            }
        } else {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提取画面
     */
    protected Bitmap decodeFrameBitmap() {
        try {
            // Reads the frame nearest time 0 of the source video; release sits in finally so the
            // retriever is freed even if setDataSource throws.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
                mmr.setDataSource(mattingVideoObject.getFromVideoPath());
                bitmap = mmr.getFrameAtTime(0);
            } finally {
                mmr.release();
            }
            // A fixed file name, so each call overwrites the last frame; it is then decoded again
            // through decodeAutoSizeBitmap.
            String path = FileUtil.getGallaryPath() + File.separator + "matting_frame" + ".jpg";
            if (FileUtil.saveBitmapToPath(bitmap, Bitmap.CompressFormat.JPEG, path)) {
                return BitmapUtil.decodeAutoSizeBitmap(path);
            } else {
                return null;
            }
        } catch (Throwable throwable) {
            // Any Throwable is rethrown unchanged, checked ones included, without being declared.
            throw sneakyThrow(throwable);
        }
    }

    protected void stickerAction(int handlerCode) {
        // Only the copy and left-bottom (mirror icon) handles are counted; other codes send
        // nothing.
        if (handlerCode == StickerView.RIGHT_TOP_MODE) {
            StatUtil.onStat("12_copy");
        } else if (handlerCode == StickerView.LEFT_BOTTOM_MODE) {
            StatUtil.onStat("12_image");
        }
    }

    @Override
    protected long getDrawpadTimeOut() {
        // 10 × 1000 × 60 = 600,000.
        return 10 * 1000 * 60;
    }


    /**
     * Reuses one bean and only updates its duration, in microseconds divided by 1000; for example
     * 12,500,000 becomes 12,500. Returns null unless the background is a video layer.
     */
    public ScreenSongBean getBgVolume() {
        if (bgLayer != null && bgLayer instanceof VideoLayer2) {
            if (screenSongBaen == null) {
                screenSongBaen = new ScreenSongBean();
            }
            screenSongBaen.setDuration(((VideoLayer2) bgLayer).getDurationUs() / 1000);
            return screenSongBaen;
        } else {
            return null;
        }
    }

    @Override
    public boolean setBgVolume(float volume) {
        // false means there is no background video, so nothing changed.
        if (bgLayer != null && bgLayer instanceof VideoLayer2) {
            ((VideoLayer2) bgLayer).setAudioVolume(volume);
            return true;
        } else {
            return false;
        }
    }

    public void onFrameChange(PicInPicBean picInPicBean) {
        // A clear bean sends null icons, which removes the frame from every sticker; the bean is
        // stored either way and the dissolve is reset, since only one of them applies.
        String maskIcon = null;
        String frameIcon = null;
        if (mattingVideoObject != null) {
            if (!picInPicBean.isClear()) {
                frameIcon = picInPicBean.getLocalPath();
                maskIcon = picInPicBean.getLocalThumbPath();
            }
            mattingVideoObject.setMainFrameBean(picInPicBean);
            mattingVideoObject.setMainFrameDissovle(null);
        }
        for (int i = 0; stickerViews != null && i < stickerViews.size(); ++i) {
            stickerViews.get(i).setFrameIcon(frameIcon);
            stickerViews.get(i).setMaskIcon(maskIcon);
        }
    }

    public void onDissovleChange(DissovleEnum dissovleEnum) {
        // A clear dissolve sends -1 as the mask; the frame bean is cleared because frame and
        // dissolve are mutually exclusive.
        int mask = -1;
        if (mattingVideoObject != null) {
            if (dissovleEnum != DissovleEnum.dissovle_clear) {
                mask = dissovleEnum.getResId();
            }
            mattingVideoObject.setMainFrameBean(null);
            mattingVideoObject.setMainFrameDissovle(dissovleEnum);
        }
        for (int i = 0; stickerViews != null && i < stickerViews.size(); ++i) {
            stickerViews.get(i).setFrameIcon(null);
            stickerViews.get(i).setMaskIcon(mask);
        }
    }

    public void changeModel(String path) {

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
