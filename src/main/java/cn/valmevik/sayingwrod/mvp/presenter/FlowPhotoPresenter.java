/*
 * Loads a cover bitmap from a GIF, video or still image, fills a layered surface from the gesture
 * view's bitmaps and the bean's particle settings, and runs either a live preview or an export. An
 * export first renders the surface every 25 ms of timeline into temporary JPEG files on an io
 * thread. It then feeds those files by time into a DrawPadAllExecute2 canvas layer, with optional
 * looping background audio, to encode a video. The result is moved to the gallery or converted to
 * a GIF, opened in ExportResultActivity and saved as a draft, with progress running from 1 to 50
 * while frames are rendered and from 50 upward while encoding. The hasExc flag is the shared busy
 * state that keeps saves and previews from overlapping, and a cached list of twelve chartlet tabs
 * is built on request.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.FlowPhotoContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.video.VideoUtil;
import cn.valmevik.sayingwrod.view.FlowGestureView;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.surface.SurfaceFlowPhotoView;

import com.bumptech.glide.Glide;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.ContextUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Each async chain is registered with addDisposable, and draft saving is inherited from
 * AutoSaveVideoObjectPresenter; callbacks check isAttach before most view calls because the view
 * may detach while io work is still running.
 */
public class FlowPhotoPresenter extends AutoSaveVideoObjectPresenter<FlowPhotoContract.View> implements FlowPhotoContract.Presenter<FlowPhotoContract.View> {

    /**
     * Key under which each chartlet tab stores its drawable selector resource in putParams.
     */
    public static final String CHARTLET_ICON_CLASSIFY_KEY = "caption_icon";
    /**
     * Key under which each chartlet tab stores its statistics name string.
     */
    public static final String CHARTLET_STAT_CLASSIFY_KEY = "chartletName";
    Api api;
    /**
     * Busy flag set by onSave and preview and cleared by the drawpad completion listener,
     * exportErrorJump, the preview callbacks and the initCover callbacks; while it is true, onSave
     * and preview return at once, so a second tap cannot start a parallel export or preview.
     */
    private boolean hasExc = false;
    /**
     * Null until the first getChartlet call, which builds and caches it.
     */
    private List<CaptionTabBeans> chartlet = null;

    @Override
    public void attachView(FlowPhotoContract.View flowPhotoView) {
        super.attachView(flowPhotoView);

        // The API handle is fetched again on every attach.
        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void onSave(SurfaceFlowPhotoView svContent, FlowGestureView copy, FlowPhotoBean computedVideoObject, String op, int width, int height, boolean isCreateVideo) {
        // Returns without any work while another save or preview holds the flag; the flag is
        // released only through the export's completion or error path.
        if (hasExc)
            return;
        hasExc = true;
        // This is the surface's current width. The value passed on is the export-to-view ratio:
        // for example, width 1080 over a 540-pixel surface gives 2.0, which startSave hands to
        // svContent.initData.
        float scale = svContent.getCurWidth();
        // Both dimensions go through NumberUtil.nearestTo with 16 before use, and the ratio is
        // taken from the adjusted width.
        int tempW = NumberUtil.nearestTo(width, 16);
        width = tempW;
        height = NumberUtil.nearestTo(height, 16);
        startSave(svContent, copy, computedVideoObject, width, height, 1f * width / scale, isCreateVideo);
    }

    /**
     * 构建贴图数据
     *
     * @return
     */
    public List<CaptionTabBeans> getChartlet() {
        // Built once and cached. Later calls return the same list instance, so any change a caller
        // makes to it is seen by every later caller.
        if (chartlet != null) {
            return chartlet;
        }
        // Twelve tabs with ids 1 to 12. Each carries a stats name, a "type" param equal to its id
        // as a string, and its own selector drawable. Tab 1 uses the chartlet1 string as its
        // title, while tabs 2 to 12 share one title string and differ only by stats name.
        chartlet = new ArrayList<>();
        chartlet.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet1), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet1))
                .putParams("type", "1")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector1));
        chartlet.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet2))
                .putParams("type", "2")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector2));
        chartlet.add(new CaptionTabBeans(3, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet3))
                .putParams("type", "3")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector3));
        chartlet.add(new CaptionTabBeans(4, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet4))
                .putParams("type", "4")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector4));
        chartlet.add(new CaptionTabBeans(5, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet5))
                .putParams("type", "5")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector5));
        chartlet.add(new CaptionTabBeans(6, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet6))
                .putParams("type", "6")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector6));
        chartlet.add(new CaptionTabBeans(7, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet7))
                .putParams("type", "7")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector7));
        chartlet.add(new CaptionTabBeans(8, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet8))
                .putParams("type", "8")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector8));
        chartlet.add(new CaptionTabBeans(9, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet9))
                .putParams("type", "9")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector9));
        chartlet.add(new CaptionTabBeans(10, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet10))
                .putParams("type", "10")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector10));
        chartlet.add(new CaptionTabBeans(11, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet11))
                .putParams("type", "11")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector11));
        chartlet.add(new CaptionTabBeans(12, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                .putParams(CHARTLET_STAT_CLASSIFY_KEY, App.instance.getResources().getString(R.string.preview_oneshot_config_chartlet12))
                .putParams("type", "12")
                .putParams(CHARTLET_ICON_CLASSIFY_KEY, R.drawable.chartlet_class_selector12));
        return chartlet;
    }

    /**
     * 导出回调操作
     *
     * @param svContent
     * @param copy
     * @param computedVideoObject
     * @param width
     * @param height
     * @param scale
     * @param isCreateVideo
     */
    private void startSave(SurfaceFlowPhotoView svContent, FlowGestureView copy, FlowPhotoBean computedVideoObject, int width, int height, float scale, boolean isCreateVideo) {
        // Requires an attached view; without one it returns before showing anything or starting
        // work.
        if (!isAttach())
            return;
        getView().showLoading("正在保存");
        // Scales the surface with the ratio computed in onSave before any frame is drawn.
        svContent.initData(scale);
        Disposable subscribe = Observable.create(e -> {
            // Runs on the io scheduler. initResource loads the effect bitmap with a blocking Glide
            // call, so it must stay inside this background body.
            initDuration(computedVideoObject);
            initResource(copy, svContent, computedVideoObject, scale, -1);
            List<String> backgrounds = new ArrayList<>();
            // One JPEG per 25 ms of timeline, inclusive of both ends. A 5000 ms duration yields
            // frames at 0, 25, ..., 5000, which is 201 files kept in order, so list index times 25
            // equals the frame time that drawCanvasLayer looks up later.
            for (long i = 0; i <= computedVideoObject.getDuration(); i += 25) {
                Bitmap bitmap = svContent.drawFrame(i, width, height);
                String srcFilePath = FileUtil.getMattingPrePath() + File.separator + System.currentTimeMillis() + ".jpg";
                FileUtil.saveBitmapToPath(bitmap, Bitmap.CompressFormat.JPEG, srcFilePath);
                backgrounds.add(srcFilePath);
                // Stops drawing once the view detaches, but still emits the paths saved so far.
                if (!isAttach()) {
                    break;
                }
                // Frame rendering fills the first half of the bar: at i = 2500 of 5000, progress
                // is 25. The first frame would give 0 and is raised to 1.
                int progress = (int) (i * 1f / computedVideoObject.getDuration() * 50);
                if (progress == 0)
                    progress = 1;
                getView().updateExportProgress(progress);
            }
            e.onNext(backgrounds);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(op -> {
            // Runs on the main thread and starts the encoding chain with the ordered frame paths.
            createVideo(computedVideoObject, width, height, scale, (List<String>) op, isCreateVideo);
        }, throwable -> {
            // Any failure while drawing or writing frames clears the busy flag and shows the
            // feedback dialog via exportErrorJump.
            exportErrorJump("导出失败:" + throwable.getMessage());
        }, () -> {
        }, disposable -> {
            // The export dialog is shown at subscription time, before the frame loop begins.
            if (isAttach()) {
                getView().showExportDialog();
            }
        });
        addDisposable(subscribe);
    }

    /**
     * Duration defaults to 5000 ms; for a mirror operation it becomes getCameraTime() times 1000,
     * so 3 gives 3000 ms. For type 2, the source initCover decodes as video, the file's play time
     * is stored as video time, separately from the duration.
     */
    private void initDuration(FlowPhotoBean computedVideoObject) {
        long duration = 5000L;
        if (computedVideoObject.isMirrorOperation()) {
            duration = computedVideoObject.getCameraTime() * 1000;
        }
        if (computedVideoObject.getType() == 2) {
            String realFilePath = computedVideoObject.getFilePath();
            long playTime = VideoUtil.getPlayTime(ContextUtil.getContext(), realFilePath);
            computedVideoObject.setVideoTime(playTime);
        }
        computedVideoObject.setDuration(duration);
    }

    @Override
    public Bitmap changeImage(SurfaceFlowPhotoView svContent, FlowGestureView copy, FlowPhotoBean o, int width, int height, float scale) {
        // Rescales the surface by the given ratio and returns its rendered bitmap at the requested
        // size. Unlike onSave, it runs synchronously on the caller's thread and does not touch the
        // busy flag.
        svContent.initData(scale);
        return svContent.changeImage(width, height);
    }

    private void createVideo(FlowPhotoBean computedVideoObject, int width, int height, float scale, List<String> op, boolean isCreateVideo) {
        addDisposable(Observable.<Boolean>create(e -> {
            // The pad length is the duration in ms times 1000, i.e. microseconds: 5000 ms becomes
            // 5,000,000, the same unit as presentationTimeUs in drawCanvasLayer.
            DrawPadAllExecute2 drawpad = new DrawPadAllExecute2(App.instance, width, height, 1000L * computedVideoObject.getDuration());
            drawpad.setFrameRate(25);
            // Encoding fills the second half of the bar, so percent 40 shows 50 + 20 = 70; reports
            // below 1 are skipped.
            drawpad.setOnLanSongSDKProgressListener((pts, percent) -> {
                if (isAttach() && percent >= 1) {
                    getView().updateExportProgress(50 + percent / 2);
                }
            });
            drawpad.setOnLanSongSDKCompletedListener(op1 -> {
                // Clears the busy flag and frees the pad before the attach check, so both happen
                // even when the view has gone.
                hasExc = false;
                drawpad.release();
                if (isAttach()) {
                    getView().loadingCompelete();
                    if (isCreateVideo) {
                        // When the move into the gallery returns null, the error is shown but the
                        // original output path is still previewed.
                        String newPath = FileUtil.moveToGallary(op1);
                        if (newPath != null)
                            op1 = newPath;
                        else
                            getView().showError("保存相册失败！");
                        startPreviewActivity(op1);
                    } else {
                        // Otherwise the encoded video is turned into a GIF, and the video file is
                        // deleted once that succeeds.
                        convertVideoToGif(op1, width, height);
                    }
                }
                // Removes any frame JPEGs still left in the temp folder; drawCanvasLayer already
                // deletes each one as it draws it.
                deleteAllTempFile();
            });
            drawpad.setOnLanSongSDKErrorListener(errorCode -> {
                // Pad errors free the pad and go through the shared error path, which resets the
                // busy flag.
                drawpad.release();
                exportErrorJump("导出失败:drawpad异常(" + errorCode + ")");
            });
            if (computedVideoObject.getBackgroundAudio() != null) {
                // Background audio starts at time 0 and is set to loop over the pad length; a null
                // layer is simply skipped.
                AudioLayer audioLayer = drawpad.addAudioLayer(computedVideoObject.getBackgroundAudio().getPath(), 0L);
                if (audioLayer != null) {
                    audioLayer.setLooping(true);
                }
            }
            // The canvas layer and audio are set up before start(). A false start releases the pad
            // and emits false, which the main-thread handler reports as a failed launch.
            drawCanvasLayer(drawpad, width, height, computedVideoObject, op);
            boolean start = drawpad.start();
            if (!start)
                drawpad.release();
            e.onNext(start);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (!aBoolean) {
                exportErrorJump("导出失败:启动drawpad失败");
            }
        }, throwable -> {
            exportErrorJump("导出失败:" + throwable.getMessage());
        }, () -> {
        }, disposable -> {
        }));
    }

    private void convertVideoToGif(String op, int width, int height) {
        addDisposable(Observable.create(e -> {
            // Emits only when a view is attached; otherwise the chain neither emits nor completes,
            // and nothing is previewed.
            if (isAttach()) {
                getView().showLoading("开始转换GIF");
                String gifPath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + ".gif";
                // Converts the video at frame rate 25 and the export size into a timestamped .gif
                // under the gallery path.
                new VideoEditor().executeConvertVideoToGif(op, gifPath, 25, width, height, 1.0f);
                e.onNext(gifPath);
                e.onComplete();
            }
        }).compose(commonObserableScheduler()).subscribe(op1 -> {
            // The source video is deleted only after the GIF path arrives; on failure it is left
            // in place.
            FileUtil.deleteFile(op);
            startPreviewActivity((String) op1);
        }, throwable -> {
            if (isAttach()) {
                getView().showError("转换GIF失败");
            }
        }, () -> {
            // Loading ends in onComplete, which runs after the preview jump made in onNext.
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }));
    }

    /**
     * 移除所有的临时图片
     */
    private void deleteAllTempFile() {
        // Deletes every entry in the matting pre-path folder, not only frames from this export;
        // list() returns null when the folder is missing or unreadable, which ends the method.
        final File folder = new File(FileUtil.getMattingPrePath());
        String[] mFilesList = folder.list();
        if (mFilesList == null)
            return;
        for (int i = 0; i < mFilesList.length; i++) {
            File file = new File(folder, mFilesList[i]);
            if (file.exists())
                file.delete();
        }
    }

    /**
     * 设置帧数据渲染
     */
    private void drawCanvasLayer(DrawPadAllExecute2 drawpad, int width, int height, VideoObject computedVideoObject, List<String> op) {
        // If the pad returns no canvas layer, no frame runnable is registered.
        CanvasLayer layer = drawpad.addCanvasLayer();
        if (layer != null) {
            // The layer is centred at half the export size, cleared on every frame and raised
            // above other layers.
            layer.setPosition((float) width / 2, (float) height / 2);
            layer.setClearCanvas(true);
            drawpad.bringToFront(layer);
            layer.addCanvasRunnable((canvasLayer, canvas, presentationTimeUs) -> {
                // The runnable receives pad time in microseconds; dividing by 1000 gives ms, and
                // times past the duration are skipped.
                long progress = presentationTimeUs / 1000;
                if (progress > computedVideoObject.getDuration()) {
                    return;
                }
                //每25毫秒一帧
                int index = (int) (progress / 25);
                // Maps time onto the frame list from startSave: 1,234,000 µs is 1234 ms, which is
                // index 49, the 50th JPEG. An index past the list, as when the loop stopped early
                // on detach, draws nothing.
                if (!Utils.isEmptyList(op) && index < op.size()) {
                    String filePath = op.get(index);
                    File file = new File(filePath);
                    // A missing file, for instance one already drawn and deleted, is skipped and
                    // the canvas is left as it is.
                    if (!file.exists()) {
                        return;
                    }
                    Bitmap mainBitmap = null;
                    try {
                        Paint linePaint = new Paint();
                        mainBitmap = BitmapFactory.decodeFile(filePath);
                        if (mainBitmap != null) {
                            Rect rectSrc = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
                            RectF rectF = new RectF(0, 0, width, height);
                            // Stretches the JPEG over the full export rectangle.
                            canvas.drawBitmap(mainBitmap, rectSrc, rectF, linePaint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Each frame file is deleted after its draw attempt, whether or not
                        // decoding worked, so disk use shrinks as encoding proceeds.
                        file.delete();
                    }
                }
            });
        }
    }

    private void exportErrorJump(String msg) {
        // Shared failure path: resets the busy flag, closes loading and the export dialog, opens
        // the feedback dialog for an attached view, then wipes temp frames. Any exception raised
        // inside is caught and dropped.
        try {
            hasExc = false;
            if (isAttach()) {
                getView().loadingCompelete();
                getView().dismissExportDialog();
                DialogErrorFeedback.showDialog(getView().getViewContext(), "", "流动照片");
            }
            deleteAllTempFile();
        } catch (Exception e) {
        }
    }

    private void startPreviewActivity(String op) {
        // Calls getView() without an isAttach check, so it expects an attached view. It passes the
        // output path under VIDEO_PATH to ExportResultActivity, then saves the draft.
        getView().dismissExportDialog();
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_PATH", op);
        LoginLogic.jump(getView().getViewContext(), ExportResultActivity.class, bundle, true);
        saveDraftManual();
    }

    @Override
    public void preview(SurfaceFlowPhotoView svContent, FlowGestureView copy, FlowPhotoBean computedVideoObject, int mode) {
        // Ignored when no view is attached or when a save or preview is already running.
        if (isAttach()) {
            if (hasExc)
                return;
            hasExc = true;
            getView().showLoading("请稍等...");
            Disposable subscribe = Observable.create(
                    e -> {
                        // The body runs on io straight away. Only its emission and completion are
                        // held 500 ms before reaching the main thread; RxJava's delay passes
                        // errors through without waiting by default.
                        initDuration(computedVideoObject);
                        initResource(copy, svContent, computedVideoObject, svContent.getScale(), mode);
                        // Replaces the duration set by initDuration with the velocity value, so
                        // during preview the bean's duration holds velocity.
                        computedVideoObject.setDuration(computedVideoObject.getVelocity());
                        // Mode -1 turns touch off; startSave also passes -1 into initResource.
                        svContent.setCanTouch(mode != -1);
                        svContent.start();
                        e.onNext(true);
                        e.onComplete();
                    }).delay(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    (Object op) -> {
                    }, throwable -> {
                        // On failure the message is toasted, the busy flag cleared and the preview
                        // stopped for an attached view.
                        ToastUtil.showText(App.instance, throwable.getMessage());
                        throwable.printStackTrace();
                        getView().loadingCompelete();
                        hasExc = false;
                        if (isAttach()) {
                            getView().stopPreview();
                        }
                    }, () -> {
                        // On success the flag is cleared and the loading state gives way to the
                        // preview UI.
                        hasExc = false;
                        getView().loadingCompelete();
                        getView().showPreview();
                    }, disposable -> {
                    }
            );
            addDisposable(subscribe);
        }
    }

    /**
     * 初始化gif数据
     *
     * @param filePath
     * @return
     */
    private Bitmap initGIFBitmap(String filePath) {
        // Takes only the first GIF frame, recycles the drawable in finally, scales it with
        // scaleImageParam and converts it to ARGB_8888. A missing file or any exception yields
        // null, which initCover turns into an error.
        try {
            if (!FileUtil.isFileExists(filePath)) {
                return null;
            }
            GifDrawable gifDrawable = new GifDrawable(filePath);
            Bitmap bitmap;
            try {
                bitmap = gifDrawable.seekToFrameAndGet(0);
            } finally {
                gifDrawable.recycle();
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float[] scales = scaleImageParam(width, height);
            bitmap = BitmapUtil.decodeAbsSizeBitmap(bitmap, (int) scales[0], (int) scales[1], true);
            bitmap = BitmapUtil.convert(bitmap, Bitmap.Config.ARGB_8888);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 初始化视频数据
     *
     * @param filePath
     * @return
     */
    private Bitmap initVideoBitmap(String filePath) {
        if (!FileUtil.isFileExists(filePath)) {
            return null;
        }
        // Grabs the frame at time 0 and releases the retriever in finally, logging a failing
        // release. Unlike the GIF path there is no outer catch, so a setDataSource failure
        // propagates to initCover's error handler.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            media.setDataSource(filePath);
            bitmap = media.getFrameAtTime(0);
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float[] scales = scaleImageParam(width, height);
        bitmap = BitmapUtil.decodeAbsSizeBitmap(bitmap, (int) scales[0], (int) scales[1], true);
        bitmap = BitmapUtil.convert(bitmap, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * 初始化old图片数据
     *
     * @param filePath
     * @return
     */
    private Bitmap initOldBitmap(String filePath) {
        if (!FileUtil.isFileExists(filePath)) {
            return null;
        }
        // decodeResSize supplies the source bounds. Without them the target falls back to 1080 by
        // 1920 passed through nearestTo; otherwise the bounds go through scaleImageParam, and the
        // file is decoded straight to that size.
        BgRectF decodeOutSize = BitmapUtil.decodeResSize(filePath);
        float[] scales;
        if (decodeOutSize == null) {
            scales = new float[]{NumberUtil.nearestTo(1080, 16), NumberUtil.nearestTo(1920, 16)};
        } else {
            int width = (int) (decodeOutSize.right - decodeOutSize.left);
            int height = (int) (decodeOutSize.bottom - decodeOutSize.top);
            scales = scaleImageParam(width, height);
        }
        Bitmap bitmap = BitmapUtil.decodeAbsSizeBitmap(filePath, (int) scales[0], (int) scales[1]);
        return bitmap;
    }

    /**
     * Fits the source into a 1080 by 1920 frame by aspect ratio, scaling up or down. A source
     * wider than 9:16 fixes width at 1080, so 2000x1000 gives 1080x540; otherwise height is fixed
     * at 1920, so 1000x4000 gives 480x1920. Both values are then truncated to int and passed
     * through nearestTo with 16.
     */
    private float[] scaleImageParam(int width, int height) {
        float viewWidth = width;
        float viewHeight = height;
        float exportWidth = 1080;
        float exportHeight = 1920;
        float scale = viewWidth / viewHeight;
        float exportScale = 1.0f * exportWidth / exportHeight;
        float targetWidth;
        float targetHeight;
        if (scale > exportScale) {
            targetHeight = exportWidth / viewWidth * viewHeight;
            targetWidth = exportWidth;
        } else {
            targetWidth = exportHeight / viewHeight * viewWidth;
            targetHeight = exportHeight;
        }
        targetWidth = NumberUtil.nearestTo((int) targetWidth, 16);
        targetHeight = NumberUtil.nearestTo((int) targetHeight, 16);
        float[] result = {targetWidth, targetHeight};
        return result;
    }

    /**
     * 初始化封面
     *
     * @param computedVideoObject
     * @param svContent
     */
    public void initCover(FlowPhotoBean computedVideoObject, SurfaceFlowPhotoView svContent) {
        // Picks the decoder by type: 1 is a GIF, 2 a video, and any other value a still image. A
        // null cover is raised as NotSupportedException; otherwise the bitmap is set on the
        // surface from the io thread and then passed to the view on the main thread.
        Disposable subscribe = Observable.create(e -> {
            Bitmap cover = null;
            switch (computedVideoObject.getType()) {
                case 1:
                    cover = initGIFBitmap(computedVideoObject.getFilePath());
                    break;
                case 2: {
                    cover = initVideoBitmap(computedVideoObject.getFilePath());
                }
                break;
                default:
                    cover = initOldBitmap(computedVideoObject.getFilePath());
                    break;
            }
            if (cover == null) {
                e.onError(new NotSupportedException("图片未找到"));
            } else {
                svContent.setBitmap(cover, true);
                e.onNext(cover);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(op -> {
            if (isAttach()) {
                getView().onLoadOldOver((Bitmap) op);
            }
        }, throwable -> {
            // Both the error and the completion path clear the busy flag.
            hasExc = false;
            if (isAttach()) {
                ToastUtil.showText(App.instance, getErrorMsg(throwable));
                throwable.printStackTrace();
            }
        }, () -> hasExc = false, disposable -> {
        });
        addDisposable(subscribe);
    }

    /**
     * 初始化渲染数据
     *
     * @param gestureFlowPhoto
     * @param svContent
     * @param props
     */
    private void initResource(FlowGestureView gestureFlowPhoto, SurfaceFlowPhotoView svContent, FlowPhotoBean props, float scale, int mode) {
        // Starts from a released surface and refills it from the gesture view: base and content
        // bitmaps, stickers scaled from the gesture view's size, shade, edit mode, both particle
        // positions, particle distance, the shade edge and shade bitmaps, and last the effect
        // bitmap.
        svContent.release();
        Bitmap bg = gestureFlowPhoto.getOldContentBitmap();
        Bitmap shadeBitmap = gestureFlowPhoto.getShadeBitmap();
        svContent.setBitmap(bg, true);
        svContent.setBitmap(gestureFlowPhoto.getContentBitmap(), 3);
        svContent.setStickerList(props.getStickerBeans(), gestureFlowPhoto.getWidth(), gestureFlowPhoto.getHeight(), scale);
        svContent.setShadeBitmap(shadeBitmap);
        svContent.setEditMode(mode);
        // -1 on both coordinates marks an unset point. It defaults to 10% of the surface size, so
        // 72,128 on a 720x1280 surface, and is written back into the bean so later runs reuse it.
        if (props.getParticalTouchX() == -1 && props.getParticalTouchY() == -1) {
            props.setParticalTouchX(svContent.getWidth() * 0.1f);
            props.setParticalTouchY(svContent.getHeight() * 0.1f);
        }
        if (props.getParticalBackgroundColorPositionX() == -1
                && props.getParticalBackgroundColorPositionY() == -1) {
            props.setParticalBackgroundColorPositionX(svContent.getWidth() * 0.1f);
            props.setParticalBackgroundColorPositionY(svContent.getHeight() * 0.1f);
        }
        float touchX = props.getParticalTouchX();
        float touchY = props.getParticalTouchY();
        float centerX = props.getParticalBackgroundColorPositionX();
        float centerY = props.getParticalBackgroundColorPositionY();
        svContent.setTouchLocation(1, touchX, touchY);
        svContent.setTouchLocation(3, centerX, centerY);
        svContent.setParticalDistance(props.getParticalDistance());
        svContent.setBitmap(gestureFlowPhoto.getParticalShadeEdge(), 2);
        svContent.setBitmap(gestureFlowPhoto.getParticalShadeBitmap(), 0);
        // The effect image is fetched with a blocking Glide call; a blank path gives null for this
        // bitmap.
        svContent.setBitmap(getBitmap(getView().getViewContext(), props.getEffectPath()), 1);
    }

    public void saveDraftManual() {
        // Saves the draft tagged with the flow-photo target value, passing true to the base
        // method.
        super.saveDraftManual(TargetType.TARGET_FLOW_PHOTO.getValue(), true);
    }

    protected Bitmap getBitmap(Context context, String rightHeadthumbUrl) {
        try {
            // Blocks until Glide finishes, so it has to run off the main thread, as it does inside
            // the io-scheduled initResource. Blank URLs return null without loading; a failed load
            // is logged, reported through MobclickAgent.reportError and returns null.
            if (Utils.isBlank(rightHeadthumbUrl)) {
                return null;
            }
            return Glide.with(context).asBitmap().load(rightHeadthumbUrl).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(ContextUtil.getContext(), e);
        }
        return null;
    }
}
