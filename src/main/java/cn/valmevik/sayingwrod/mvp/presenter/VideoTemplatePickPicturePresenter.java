/*
 * Builds the picker for video templates. It queries MediaStore for mp4 videos and png, jpg or jpeg
 * images, merges them, groups them by folder for the view, then fits the chosen items to their
 * target sizes and runs content audits on them. Picture fitting starts one Observable per picture
 * on separate threads and zips their results. Videos are re-encoded one at a time: each encoder's
 * completion callback starts the next step, and the last step hands the whole list to a
 * ClipVideoListener. sizeClip stores that list in the originData field, which the video steps
 * later report, so sizeClip must run first. Audits check a local database cache first. Images are
 * then sent to the server as base64, while videos are uploaded to OSS, turned into a server job
 * and polled under a countdown until a result, an error or a timeout.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTaskBean;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.db.ImageCheckDBManager;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.OssFormarBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.ConvertUnFinishedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoTemplatePickPictureContract;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ImageUtils;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.VideoOneDo2;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * attachView must run before any other call, because it creates the Api and the audit cache
 * manager, and most methods reach the view through getView().
 */
public class VideoTemplatePickPicturePresenter extends RxPresenter<VideoTemplatePickPictureContract.View> implements VideoTemplatePickPictureContract.Presenter<VideoTemplatePickPictureContract.View> {


    /**
     * 图片最大限制宽度
     */
    private static final int IMAGE_MAX_WIDTH = 1920;
    /**
     * 图片最大尺寸限制
     */
    private static final int IMAGE_MAX_SIZE = 500 << 10;

    private RxPermissions rxPermissions;
    /**
     * Server API taken from HttpManager in attachView; both audit paths and the job polling use
     * it.
     */
    private Api api;
    /**
     * Local cache of audit results keyed by file path. The audit paths recreate it when it is
     * null, so a result fetched once is reused for later audits of the same path.
     */
    private ImageCheckDBManager dbManager;
    /**
     * Countdown subscription from startTimer. stopTimer clears it, so a new audit replaces the old
     * timer rather than stacking a second one.
     */
    private Disposable timerDispose;
    /**
     * Polling subscription from delayTask. The countdown's timeout and error handlers end it
     * through stopAiFetcher.
     */
    private Disposable aiDispose;

    /**
     * The list last passed to sizeClip. Its objects are edited in place as new files are produced,
     * and the video steps hand this field to the listener once the last video finishes.
     */
    private List<VideoTemplateMaterial> originData;
    /**
     * Progress label prefix. The compressMedia worker writes it before each video and the
     * VideoEditor progress listener reads it, so the first of three videos shows as 裁剪中(0/3)-42%.
     */
    String compressFormat = "";
    /**
     * super.attachView runs first so that getView() already returns the new view when its context
     * is read for RxPermissions.
     */
    @Override
    public void attachView(VideoTemplatePickPictureContract.View mView) {
        super.attachView(mView);
        rxPermissions = new RxPermissions(getView().getViewContext());

        api = HttpManager.getInstance().provideApi();
        dbManager = new ImageCheckDBManager();
    }

    /**
     * Asks for storage read and write permission and starts the query only when it is granted,
     * passing 0 as the minimum duration and maxTime as the upper bound. A denial leaves the view
     * without any result.
     */
    @Override
    public void loadLocalPictureAndVideo(int minTime, long maxTime) {
        PermissionUtil11.checkPermission(getView().getViewContext(), (isOk)->{
            if(isOk) {
                loadPictureAndVideo(0,maxTime);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Keeps video items (type 1) whose path is non-empty, in input order.
     */
    @Override
    public List<VideoTemplateMaterial> filterVideoType(List<VideoTemplateMaterial> originData) {
        List<VideoTemplateMaterial> result = new ArrayList<>();
        for (VideoTemplateMaterial data: originData) {
            if (TextUtils.isEmpty(data.getPath())) {
                continue;
            }
            if (data.getType() == 1) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Keeps picture items (type 2) in input order; unlike filterVideoType, it does not skip empty
     * paths.
     */
    @Override
    public List<VideoTemplateMaterial> filterImageType(List<VideoTemplateMaterial> originData) {
        List<VideoTemplateMaterial> result = new ArrayList<>();
        for (VideoTemplateMaterial data: originData) {
            if (data.getType() == 2) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Re-encodes every item that FileUtil.isVideoDocument accepts on a worker thread, cutting it
     * from 0 to its duration and shrinking large frames, then emits the same list with those paths
     * replaced. Pictures pass through untouched. The first unsupported or failed video ends the
     * run with a ConvertFailedException, and videos already re-encoded keep their new paths.
     */
    public void compressMedia(final List<VideoTemplateMaterial> originData, ClipVideoListener listener) {
        // The whole loop shares one editor, so its single progress listener reports on whichever
        // video is being cut.
        VideoEditor videoEditor = new VideoEditor();
        videoEditor.setOnProgressListener((id, percent) -> {
            if (isAttach()) {
                // Reads compressFormat, which the worker thread rewrites for each video, so the
                // label follows the current item.
                getView().showLoading(compressFormat + "-"+(int) percent + "%");
            }
        });
        addDisposable(Observable
                .create((ObservableOnSubscribe<List<VideoTemplateMaterial>>) e -> {
                    // Only references are collected here, so setPath on these items also changes
                    // the entries of originData that are emitted at the end.
                    List<VideoTemplateMaterial> videoOriginData = new ArrayList<>();

                    //挑选出视频
                    for (int i=0;i<originData.size();i++){
                        if(FileUtil.isVideoDocument(originData.get(i).getPath())){
                            videoOriginData.add(originData.get(i));
                        }
                    }

                    for (int i=0;i<videoOriginData.size();i++){
                        // The counter is zero-based: for three videos the labels run (0/3), (1/3),
                        // (2/3).
                        compressFormat = "裁剪中"+"("+i+"/"+videoOriginData.size()+")";
                        MediaInfo info = new MediaInfo(videoOriginData.get(i).getPath());
                        // prepare must succeed before the size, bitrate and stream checks mean
                        // anything. Files that fail any of the three go to the error branch.
                        boolean isDo = info.prepare() && info.isSupport() && info.isHaveVideo();
                        if(isDo){
                            int oriWidth = info.getWidth();
                            int oriHeight = info.getHeight();
                            int bitrate = info.vBitRate;
                            // Caps the bitrate at 3*1024*1024 = 3145728 bits per second; a lower
                            // source bitrate is kept as it is.
                            bitrate = Math.min(bitrate, 3*1024*1024);
                            float videoFrameRate = info.vFrameRate;
                            float rate = 0.5625f;
                            int outWidth = oriWidth;
                            int outHeight = oriHeight;
                            // Resizes only when the pixel area exceeds CURRENT_EXPORT_RATIO
                            // squared times 0.5625, which is 9/16. Smaller videos keep their own
                            // width and height.
                            boolean isNeedSize = (oriWidth * oriHeight) > (Constant.CURRENT_EXPORT_RATIO * (Constant.CURRENT_EXPORT_RATIO * rate));
                            if (isNeedSize) {
                                // The expression divides CURRENT_EXPORT_RATIO by the longer side
                                // and multiplies by this side, so width and height get the same
                                // factor. Each result then goes through NumberUtil.nearestTo with
                                // 2.
                                outWidth = NumberUtil.nearestTo((int) (Constant.CURRENT_EXPORT_RATIO / Math.max(oriWidth, oriHeight) * oriWidth), 2);
                            }
                            if (isNeedSize) {
                                outHeight = NumberUtil.nearestTo((int) (Constant.CURRENT_EXPORT_RATIO / Math.max(oriWidth, oriHeight) * oriHeight), 2);
                            }
                            // Only the measured values are needed from this point on, so the info
                            // is released before encoding starts.
                            info.release();
                            // The name joins the loop index and the current time in milliseconds,
                            // so index 2 gives videotemplate_compress_2 followed by the millis.
                            // Items within one run therefore get different names.
                            String dst_path = FileUtil.getMp4Path() + File.separator + "videotemplate_compress_" + i + System.currentTimeMillis() + ".mp4";
                            // Durations under 1 are raised to 1. The (long) cast applies after
                            // the multiply, so 2.7 becomes 2700 ms.
                            float duration = videoOriginData.get(i).getDuration()<1?1:videoOriginData.get(i).getDuration();
                            // Cuts the range from 00:00:00.000 to the duration at a fixed 25 fps
                            // with the capped bitrate. The call returns the output path, and that
                            // path is checked for existence below before the item is updated.
                            String resultPath = videoEditor.executeCutScaleVideoExact(videoOriginData.get(i).getPath(),
                                    TimeUtil.secToTime(0,"HH:mm:ss.SSS"), TimeUtil.secToTime((long) (duration * 1000),"HH:mm:ss.SSS"),
                                    outWidth, outHeight, 25, bitrate, dst_path);
                            if (FileUtil.isFileExists(resultPath)) {//压缩完成
                                //替换路径
                                videoOriginData.get(i).setPath(resultPath);
                            } else {
                                // Stops at the first failed cut; later videos are not attempted.
                                e.onError(new ConvertFailedException("裁剪失败"));
                                return;
                            }
                        }else{
                            info.release();
                            // Reached when prepare fails, the format is unsupported or there is no
                            // video stream.
                            e.onError(new ConvertFailedException("不支持的视频"));
                            return;
                        }
                    }
                    // Emits the full input list, pictures included, with the video paths replaced.
                    e.onNext(originData);
                    e.onComplete();
                })
                .compose(commonObserableScheduler())
                .subscribe(src -> {
                    // The listener may be null. Success does not call loadingCompelete, so the
                    // indicator shown on subscribe stays up until something else clears it.
                    if (listener != null) {
                        listener.onComplete(src);
                    }
                }, throwable -> {
                    // listener.onError is reached only while the view is attached, so after a
                    // detach a failure is not passed to the listener.
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError( getErrorMsg(throwable));
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                }, () -> {

                }, disposable -> {
                    // Runs on subscribe, before the first video starts, and shows the generic
                    // label until the progress listener takes over.
                    if (isAttach()) {
                        getView().showLoading("裁剪中...");
                    }
                }));
    }

    /**
     * Encoder for the video currently being scaled. Each scaleVideoAndClipDuration step overwrites
     * it, and its callbacks release whatever the field holds when they fire. Steps run one after
     * another, so that is the current step's encoder.
     */
    DrawPadAllExecute2 drawPadAllExecute2 = null;
    /**
     * Full merged list from the last query, sorted newest first and passed to the view beside the
     * folder map. Unlike the map, it still contains .gif items.
     */
    List<VideoTemplateMaterial> all = null;

    /**
     * Fits every selected item to its destination size. Pictures whose size differs are processed
     * first, together; once all of them finish, videos whose size or duration differs are
     * processed one at a time. Items that already match are left alone. On success the listener
     * receives the same list, with changed items pointing at new files.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @SuppressLint("CheckResult")
    @Override
    public void sizeClip(List<VideoTemplateMaterial> originData, final ClipVideoListener listener) {
        for (VideoTemplateMaterial data : originData) {
            Logger.d("裁剪输入路径:" + data.getPath());
        }
        // Must be stored before any video step starts, because those steps report this field, not
        // the parameter, when they finish.
        this.originData = originData;
        final List<VideoTemplateMaterial> differentSizePicture = new ArrayList<>();
        final List<VideoTemplateMaterial> differentSizeVideo = new ArrayList<>();
        for (VideoTemplateMaterial data : originData) {
            int type = data.getType();
            if (type == 2) {
                // A picture is skipped only when both destination sides equal the real sides, for
                // example 1080×1920 to 1080×1920. A one-pixel difference sends it through scaling
                // and cropping.
                if (data.getDestHeight() == data.getRealHeight() && data.getDestWidth() == data.getRealWidth()) {
                    continue;
                }
                differentSizePicture.add(data);
            } else if (type == 1) {
                // A video needs work if its duration or either side differs. A matching size with
                // a shorter target duration still goes through the encoder so it can be trimmed.
                if (data.getDuration() == data.getRealDuration() && data.getDestWidth() == data.getRealWidth() && data.getDestHeight() == data.getRealHeight()) {
                    continue;
                }
                differentSizeVideo.add(data);
            }
        }

        if (differentSizePicture.size() > 0) {
            // Each returned Observable already subscribes on its own new thread, so zip starts
            // them all together and fires once every picture has emitted.
            final List<Observable<VideoTemplateMaterial>> observableList = zoomAndClip(differentSizePicture);
            if (observableList.size() > 0) {
                getView().showLoading("请稍后");
            }
            // The combiner ignores the emitted items, because each helper edited its material in
            // place; it returns the whole list.
            Observable.zip(observableList, new Function<Object[], List<VideoTemplateMaterial>>() {
                @Override
                public List<VideoTemplateMaterial> apply(Object[] objects) throws Exception {
                    Logger.d("所有逻辑处理完");
                    return originData;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<VideoTemplateMaterial>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    Logger.d("onSubscribe");
                }

                @Override
                public void onNext(List<VideoTemplateMaterial> materials) {
                    Logger.d("主线程收到结果: 完成,开始裁剪视频");
                    // Videos start only after every picture is done, so in this call picture
                    // processing and video encoding do not overlap.
                    if (differentSizeVideo.size() > 0) {
                        scaleVideoAndClipDuration(differentSizeVideo, 0, listener);
                    } else {
                        listener.onComplete(originData);
                    }

                }

                @Override
                public void onError(Throwable e) {
                    Logger.d("onError");
                    getView().loadingCompelete();
                    listener.onError();
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            // With no pictures to fit, the video chain starts at once. With nothing to change at
            // all, the listener is called synchronously on the caller's thread.
            if (differentSizeVideo.size() > 0) {
                scaleVideoAndClipDuration(differentSizeVideo, 0, listener);
            } else {
                listener.onComplete(originData);
            }
        }

    }


    /**
     * 视频缩放为指定尺寸，并裁剪出定尺寸
     * @param differentVideo
     * @param index
     * @param listener
     */
    private void scaleVideoAndClipDuration(final List<VideoTemplateMaterial> differentVideo, final int index, final ClipVideoListener listener) {
        // Processes the item at index, then recurses with index+1 from the completion callback.
        // The next encoder is created only after the previous one finishes, so the chain is
        // strictly sequential. sizeClip calls this only with a non-empty list, so index 0 is
        // valid.
        final VideoTemplateMaterial data = differentVideo.get(index);
        try {
            // The canvas has the destination size, and its length is the target duration in
            // microseconds, so 2.5 s becomes 2500000.
            drawPadAllExecute2 = new DrawPadAllExecute2(getView().getViewContext(), data.getDestWidth(), data.getDestHeight(), (int) (data.getDuration() * 1000 * 1000));
            LSOVideoOption option = new LSOVideoOption(data.getPath());
            // Passes currentTimeUs, a value in microseconds, straight to the view's progress
            // display.
            drawPadAllExecute2.setOnLanSongSDKProgressListener((totalTimeUs, currentTimeUs)->{
                getView().showLoading("正在缩放...");
                getView().uploadProgress(currentTimeUs);
            });
            drawPadAllExecute2.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String dstPath) {
                    // The encoder is released before the next step starts, so only one encoder is
                    // alive at any time.
                    drawPadAllExecute2.release();
                    VideoEditor editor = new VideoEditor();
                    editor.setOnProgressListener((id, percent) -> {

                    });
                    // Sends dstPath through an Observable observed on the main thread, so the path
                    // update and the next step run there whatever thread the SDK callback used.
                    Observable.create((ObservableOnSubscribe<String>) emitter -> {
                        emitter.onNext(dstPath);
                        emitter.onComplete();
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(path -> {
                        data.setPath(path);
                        int next_index = index+1;
                        try {
                            // get throws IndexOutOfBoundsException once past the last item. That
                            // exception is how the chain detects its end and reports the
                            // originData field to the listener.
                            VideoTemplateMaterial nextData = differentVideo.get(next_index);
                            scaleVideoAndClipDuration(differentVideo, next_index, listener);
                        } catch (IndexOutOfBoundsException e) {
                            listener.onComplete(originData);
                        }
                    });
                }
            });
            drawPadAllExecute2.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int i) {
                    drawPadAllExecute2.release();
                    getView().loadingCompelete();
                    listener.onError();
                }
            });
            // Chooses one uniform scale factor. When both real sides are at least the destination,
            // the side with the smaller excess sets the factor: 1920×1080 to 1280×720 has excesses
            // of 640 and 360, so rate = 720/1080 ≈ 0.667 and the scaled size is 1280×720.
            float rate = 0;
            if (data.getRealWidth() >= data.getDestWidth() && data.getRealHeight() >= data.getDestHeight()) {
                int widthDif = data.getRealWidth() - data.getDestWidth();
                int heightDif = data.getRealHeight() - data.getDestHeight();
                if (widthDif < heightDif) {
                    rate = (float) data.getDestWidth() / data.getRealWidth();
                } else if (widthDif > heightDif) {
                    rate = (float) data.getDestHeight() / data.getRealHeight();
                } else {
                    rate = (float) data.getDestWidth() / data.getRealWidth();
                }
            } else if (data.getRealWidth() <= data.getDestWidth() && data.getRealHeight() <= data.getDestHeight()) {
                // When neither real side is larger, the side with the bigger shortfall sets the
                // factor: 640×360 to 720×720 has shortfalls of 80 and 360, so rate = 720/360 = 2
                // and the scaled size is 1280×720.
                int widthDif = data.getDestWidth() - data.getRealWidth();
                int heightDif = data.getDestHeight() - data.getRealHeight();
                if (widthDif < heightDif) {
                    rate = (float) data.getDestHeight() / data.getRealHeight();
                } else if (widthDif > heightDif) {
                    rate = (float) data.getDestWidth() / data.getRealWidth();
                } else {
                    rate = (float) data.getDestHeight() / data.getRealHeight();
                }
            } else if (data.getRealWidth() < data.getDestWidth() && data.getRealHeight() >= data.getDestHeight()) {
                // Width below the target but height at least the target: the width ratio scales
                // the frame up, and the height grows further past its target.
                rate = (float) data.getDestWidth() / data.getRealWidth();
            } else if (data.getRealWidth() >= data.getDestWidth() && data.getRealHeight() < data.getDestHeight()) {
                // Height below the target but width at least the target: the height ratio scales
                // the frame up, and the width grows past its target.
                rate = (float) data.getDestHeight() / data.getRealHeight();
            }
            // The int cast truncates toward zero, so a scaled side computed as 1279.9 becomes
            // 1279.
            option.setScaleSize((int) (data.getRealWidth() * rate), (int) (data.getRealHeight() * rate));
            // Each crop offset is half the difference between the real, unscaled size and the
            // destination, or 0 when the real side is not larger. Real 1080×1920 with destination
            // 720×720 gives x = 180 and y = 600.
            option.setCropRect(
                    (int) (data.getRealWidth() - data.getDestWidth() > 0 ? (float) (data.getRealWidth() - data.getDestWidth()) / 2 : 0),
                    (int) (data.getRealHeight() - data.getDestHeight() > 0 ? (float) (data.getRealHeight() - data.getDestHeight()) / 2 : 0),
                    data.getDestWidth(), data.getDestHeight());
            // Keeps only the first getDuration() seconds of the source, converted to microseconds.
            option.setCutDurationUs(0, (long) (data.getDuration() * 1000 * 1000));
            drawPadAllExecute2.setFrameRate(25);
            // 2097152 is 2×1024×1024 bits per second, encoded at 25 fps.
            drawPadAllExecute2.setEncodeBitrate(2097152);
            drawPadAllExecute2.addVideoLayer(option, 0, Long.MAX_VALUE,true,false);
            // Results come back only through the completion and error listeners set above.
            drawPadAllExecute2.start();
        } catch (Exception e) {
            // A setup exception releases the encoder held in the field, if any, clears the loading
            // indicator and reports onError to the listener.
            if (drawPadAllExecute2 != null) {
                drawPadAllExecute2.release();
            }
            getView().loadingCompelete();
            listener.onError();
            e.printStackTrace();
            Logger.d("视频时长裁剪失败");
        }
    }

    /**
     * 裁剪视频宽高
     * @param differentSizeVideo
     * @param listener
     */
    @SuppressLint("CheckResult")
    private void clipVideoSize(final List<VideoTemplateMaterial> differentSizeVideo, final int index, final ClipVideoListener listener) {
        // Center-crops each video to its destination size without scaling, one at a time, starting
        // the next item from the completion callback. As in scaleVideoAndClipDuration, the end of
        // the list shows up as an IndexOutOfBoundsException and is reported with the originData
        // field.
        final VideoTemplateMaterial data = differentSizeVideo.get(index);
        try {
            VideoOneDo2 vod = new VideoOneDo2(getView().getViewContext(), data.getPath());
            // Progress here is in milliseconds, whereas the scaling path reports microseconds.
            vod.setOnVideoOneDoProgressListener((totalTimeMS, currentTimeMS)->{
                getView().showLoading("正在裁剪...");
                getView().uploadProgress(currentTimeMS);
            });
            vod.setOnVideoOneDoCompletedListener(dstPath -> {
                vod.release();
                // Deletes the file the item pointed to before switching the item to the cropped
                // output.
                FileUtil.deleteFile(data.getPath());
                data.setPath(dstPath);
                int next_index = index+1;
                try {
                    VideoTemplateMaterial nextData = differentSizeVideo.get(next_index);
                    clipVideoSize(differentSizeVideo, next_index, listener);
                } catch (IndexOutOfBoundsException e) {
                    listener.onComplete(originData);
                }
            });
            // Offsets are half the excess of the real size over the destination, or 0: 1280×720 to
            // 720×720 gives x = 280 and y = 0. Only exceptions thrown during this setup reach the
            // catch below.
            vod.setCropRect((int) (data.getRealWidth() - data.getDestWidth() > 0 ? (float) (data.getRealWidth() - data.getDestWidth()) / 2 : 0),
                    (int) (data.getRealHeight() - data.getDestHeight() > 0 ? (float) (data.getRealHeight() - data.getDestHeight()) / 2 : 0),
                    data.getDestWidth(), data.getDestHeight());
            vod.start();
        } catch (Exception e) {
            getView().loadingCompelete();
            listener.onError();
            e.printStackTrace();
        }
    }

    /**
     * 图片缩放裁剪
     *
     * @param differentSizePicture
     * @return
     */
    private List<Observable<VideoTemplateMaterial>> zoomAndClip(final List<VideoTemplateMaterial> differentSizePicture) {
        // Builds, without starting, one Observable per picture. When subscribed, each one scales
        // and crops its material in place on a fresh thread, then emits it.
        List<Observable<VideoTemplateMaterial>> result = new ArrayList<>();
        for (final VideoTemplateMaterial d : differentSizePicture) {

            result.add(Observable.create((ObservableOnSubscribe<VideoTemplateMaterial>) emitter -> {
                Logger.i("当前图像裁剪线程: " + Thread.currentThread().getName());
                // The four branches cover every combination of each side being at least or below
                // its target. Ties on both sides fall into the first branch, and every branch ends
                // with the material pointing at a new file.
                if (d.getRealWidth() >= d.getDestWidth() && d.getRealHeight() >= d.getDestHeight()) {
                    toSmallPicture(d, d.getDestWidth(), d.getDestHeight());

                } else if (d.getRealWidth() <= d.getDestWidth() && d.getRealHeight() <= d.getDestHeight()) {
                    toBigPicture(d, d.getDestWidth(), d.getDestHeight());

                } else if (d.getRealWidth() < d.getDestWidth() && d.getRealHeight() >= d.getDestHeight()) {
                    width2BigPicture(d, d.getDestWidth());

                } else if (d.getRealWidth() >= d.getDestWidth() && d.getRealHeight() < d.getDestHeight()) {
                    height2BigPicture(d, d.getDestHeight());
                }
                emitter.onNext(d);
                emitter.onComplete();
            }).subscribeOn(Schedulers.newThread()));

        }
        return result;
    }

    /**
     * For orientation 180 or 270, decodes the image, rotates it by the negative angle around its
     * center, saves it to a new file and points the material there. Any other orientation, 90
     * included, leaves the material unchanged.
     */
    private void resetOrientation(VideoTemplateMaterial originData) {
        int orientation = originData.getOrientation();
        if (orientation == 180 || orientation == 270) {
            Bitmap bitmap = ImageUtils.getBitmap(originData.getPath());
            Pair<File, Bitmap.CompressFormat> pair = getOutputFileAndFormat(originData.getPath());
            int halfW = (int) (bitmap.getWidth() / 2f);
            int halfH = (int) (bitmap.getHeight() / 2f);
            switch (orientation) {
                case 180:
                    bitmap = ImageUtils.rotate(bitmap, -180, halfW, halfH);
                    ImageUtils.save(bitmap, pair.first, pair.second, true);
                    break;

                case 270:
                    bitmap = ImageUtils.rotate(bitmap, -270, halfW, halfH);
                    ImageUtils.save(bitmap, pair.first, pair.second, true);
                    break;
            }
            originData.setPath(pair.first.getAbsolutePath());
        }
    }

    /**
     * Handles a picture at least as wide as the destination but shorter. It scales uniformly so
     * the height equals the destination, then crops the centered destination width: 1000×500 to
     * 800×600 gives v = 1.2, a 1200×600 bitmap and a clip starting at x = 200. The helpers are
     * synchronized on the presenter, so the parallel zip threads run them one at a time.
     */
    private synchronized void height2BigPicture(VideoTemplateMaterial muPicture, int destHeight) {

        Pair<File, Bitmap.CompressFormat> pair = getOutputFileAndFormat(muPicture.getPath());

        float v = (float) destHeight / muPicture.getRealHeight();
        Bitmap bitmap = ImageUtils.getBitmap(muPicture.getPath());
        bitmap = ImageUtils.scale(bitmap, v, v, true);
        // The cast binds before the division, so the offset is an int halved by integer division,
        // and an odd difference rounds down.
        bitmap = ImageUtils.clip(bitmap, (int) (float) (bitmap.getWidth() - muPicture.getDestWidth()) / 2
                , (int) 0.0f
                , muPicture.getDestWidth()
                , muPicture.getDestHeight(), true);
        ImageUtils.save(bitmap, pair.first, pair.second, true);

        muPicture.setPath(pair.first.getAbsolutePath());

    }


    /**
     * Handles a picture narrower than the destination but at least as tall. It scales so the width
     * equals the destination and crops the centered destination height: 500×1000 to 600×800 gives
     * v = 1.2, a 600×1200 bitmap and a clip starting at y = 200.
     */
    private synchronized void width2BigPicture(VideoTemplateMaterial muPicture, int destWidth) {

        Pair<File, Bitmap.CompressFormat> pair = getOutputFileAndFormat(muPicture.getPath());

        float v = (float) destWidth / muPicture.getRealWidth();

        Bitmap bitmap = ImageUtils.getBitmap(muPicture.getPath());
        bitmap = ImageUtils.scale(bitmap, v, v, true);
        bitmap = ImageUtils.clip(bitmap, 0
                , (int) (float) (bitmap.getHeight() - muPicture.getDestHeight()) / 2
                , muPicture.getDestWidth()
                , muPicture.getDestHeight(), true);
        ImageUtils.save(bitmap, pair.first, pair.second, true);
        muPicture.setPath(pair.first.getAbsolutePath());

    }

    /**
     * Picks the output file and the encoder from the source path. The text after the last dot
     * becomes the new extension, and the file is named by the current time in milliseconds inside
     * the picture material folder.
     */
    private Pair<File, Bitmap.CompressFormat> getOutputFileAndFormat(String originFile) {
        // A path without a dot gives lastIndexOf -1, so the whole path becomes the extension.
        String postfix = originFile.substring(originFile.lastIndexOf(".") + 1);

        File result = new File(FileUtil.getVideoTemplatePictureMaterialPath(), System.currentTimeMillis() + "." + postfix);

        Bitmap.CompressFormat format;
        // png maps to PNG and jpg or jpeg to JPEG, in any letter case. Any other extension also
        // gets PNG but keeps its own extension, so photo.webp is written as PNG data in a .webp
        // file.
        if (postfix.equalsIgnoreCase("png")) {
            format = Bitmap.CompressFormat.PNG;
        } else if (postfix.equalsIgnoreCase("jpg") || postfix.equalsIgnoreCase("JPEG")) {
            format = Bitmap.CompressFormat.JPEG;
        } else {
            format = Bitmap.CompressFormat.PNG;
        }

        return new Pair<>(result, format);
    }


    /**
     * Handles a picture no larger than the destination on either side. It scales up by the larger
     * of the two ratios so both sides reach at least the destination, then crops the center:
     * 400×200 to 800×800 has ratios 2 and 4, so it scales by 4 to 1600×800 and clips from x = 400,
     * y = 0.
     */
    private synchronized void toBigPicture(final VideoTemplateMaterial muPicture, int destWidth, int destHeight) {

        float widthPercent = (float) destWidth / muPicture.getRealWidth();
        float heightPercent = (float) destHeight / muPicture.getRealHeight();


        float percent;

        Pair<File, Bitmap.CompressFormat> pair = getOutputFileAndFormat(muPicture.getPath());


        // Equal ratios fall to the width ratio, which is then the same value anyway.
        if (widthPercent > heightPercent) {
            percent = (float) destWidth / muPicture.getRealWidth();
        } else if (heightPercent > widthPercent) {
            percent = (float) destHeight / muPicture.getRealHeight();
        } else {
            percent = (float) destWidth / muPicture.getRealWidth();
        }
        Bitmap bitmap = ImageUtils.getBitmap(muPicture.getPath());

        bitmap = ImageUtils.scale(bitmap, percent, percent, true);
        bitmap = ImageUtils.clip(bitmap
                , (int) (float) (bitmap.getWidth() - muPicture.getDestWidth()) / 2
                , (int) (float) (bitmap.getHeight() - muPicture.getDestHeight()) / 2
                , muPicture.getDestWidth()
                , muPicture.getDestHeight(), true);

        ImageUtils.save(bitmap, pair.first, pair.second, true);
        muPicture.setPath(pair.first.getAbsolutePath());

    }

    /**
     * Handles a picture at least the destination size on both sides. Here the ratios are real over
     * destination, the inverse of toBigPicture, and the smaller ratio picks the axis whose
     * destination-over-real factor is used, so both sides stay at or above the destination before
     * the center crop. 2000×1000 to 800×800 has ratios 2.5 and 1.25, so it scales by 800/1000 =
     * 0.8 to 1600×800 and clips from x = 400, y = 0.
     */
    private synchronized void toSmallPicture(final VideoTemplateMaterial muPicture, int destWidth, int destHeight) {

        float widthPercent = ((float) muPicture.getRealWidth()) / destWidth;
        float heightPercent = ((float) muPicture.getRealHeight()) / destHeight;


        float percent;
        Pair<File, Bitmap.CompressFormat> pair = getOutputFileAndFormat(muPicture.getPath());

        if (widthPercent < heightPercent) {

            percent = (float) destWidth / muPicture.getRealWidth();

        } else if (heightPercent < widthPercent) {
            percent = (float) destHeight / muPicture.getRealHeight();

        } else {
            percent = (float) destWidth / muPicture.getRealWidth();

        }
        Bitmap bitmap = ImageUtils.getBitmap(muPicture.getPath());

        bitmap = ImageUtils.scale(bitmap, percent, percent, true);
        bitmap = ImageUtils.clip(bitmap
                , (int) (float) (bitmap.getWidth() - muPicture.getDestWidth()) / 2
                , (int) (float) (bitmap.getHeight() - muPicture.getDestHeight()) / 2
                , muPicture.getDestWidth()
                , muPicture.getDestHeight(), true);

        ImageUtils.save(bitmap, pair.first, pair.second, true);
        muPicture.setPath(pair.first.getAbsolutePath());

    }


    /**
     * 加载本地图片和视频
     */
    @SuppressLint("CheckResult")
    private void loadPictureAndVideo(int minTime, long maxTime) {
        // Runs the video and image queries on their own threads and zips their single lists. The
        // combiner appends the images to the video list and sorts newest first by date modified,
        // so items modified at 200 and 150 come out in that order.
        Observable.zip(loadVideoTemplate(minTime,maxTime), loadPictureTemplate(), new BiFunction<List<VideoTemplateMaterial>, List<VideoTemplateMaterial>, List<VideoTemplateMaterial>>() {
            @Override
            public List<VideoTemplateMaterial> apply(@NonNull List<VideoTemplateMaterial> videoTemplateMaterials, @NonNull List<VideoTemplateMaterial> videoTemplateMaterials2) throws Exception {
                Logger.d("视频素材数量: " + videoTemplateMaterials.size() + ", 图片视频数量: " + videoTemplateMaterials2.size());
                videoTemplateMaterials.addAll(videoTemplateMaterials2);
                Collections.sort(videoTemplateMaterials, (o1, o2) -> (int) (o2.getDateModify() - o1.getDateModify()));
                return videoTemplateMaterials;
            }
        }).map(videoTemplateMaterials -> {
            // Stored before grouping so the view receives the full sorted list, .gif files
            // included, alongside the folder map.
            all = videoTemplateMaterials;
            // Items are appended in sorted order, so each folder's list keeps the newest-first
            // order.
            Map<String, List<VideoTemplateMaterial>> map = new ArrayMap<>();
            for (VideoTemplateMaterial temp : videoTemplateMaterials) {
                // An item whose processing throws, for example one with a null path, is dropped
                // from the groups and the loop continues.
                try {
                    // .gif files are left out of the folder groups only.
                    if (temp.getPath().endsWith(".gif")) {
                        continue;
                    }

                    // Items are grouped by parent directory path. An empty parent is grouped under
                    // "未知". Only a parent folder named "Camera" is renamed to "相册".
                    String path = new File(temp.getPath()).getParent();
                    if (TextUtils.isEmpty(path)) {
                        path = "未知";
                    }
                    if (TextUtils.equals(new File(path).getName(), "Camera")) {
                        path = "相册";
                    }
                    List<VideoTemplateMaterial> list = map.get(path);
                    if (list == null) {
                        list = new ArrayList<>();
                        list.add(temp);
                        map.put(path, list);
                    } else {
                        list.add(temp);
                    }
                } catch (Exception e) {

                }
            }
            return map;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Map<String, List<VideoTemplateMaterial>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Map<String, List<VideoTemplateMaterial>> videoTemplateMaterials) {
                // Delivered on the main thread and only while a view is attached; with no view
                // attached the result is dropped.
                if (isAttach()) {
                    getView().onQueryResult(videoTemplateMaterials, all);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Shows any failure of either query, or of the grouping, with the formatted
                // throwable.
                if (isAttach()) {
                    getView().showError("查询相册失败:" + SystemUtil.formatThrowable(e));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Queries videos longer than minTime milliseconds, and no longer than maxTime when maxTime is
     * positive, newest first. With minTime 0 and maxTime 15000, the selection gets the arguments 0
     * and 15000.
     */
    private Observable<List<VideoTemplateMaterial>> loadVideoTemplate(int minTime, long maxTime) {
        return Observable.create((ObservableOnSubscribe<List<VideoTemplateMaterial>>) emitter -> {
            String selection = MediaStore.Video.Media.DURATION + "> ?" + (maxTime > 0 ? " and duration <= ?" : "");
            String[] projection = {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.TITLE};

//          设置了最大时长时，过滤掉时长超过最大时长的视频
            List<VideoTemplateMaterial> list = new ArrayList<>();
            // Uses the application context rather than the view's, so this query does not need an
            // attached view.
            Cursor cursor = App.instance.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, maxTime > 0 ? new String[]{"" + minTime, "" + maxTime} : new String[]{"" + minTime}, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            // A null cursor or an empty result still emits an empty list, so the zip can go on.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A row that throws, for example from getColumnIndexOrThrow on a missing
                    // column, is logged and skipped without stopping the scan.
                    try {
                        int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                        int dateModifyIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);

                        long duration = cursor.getLong(durationIndex);
                        long dataModify = cursor.getLong(dateModifyIndex);

                        int mediaDataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                        String videoUrlPath = cursor.getString(mediaDataIndex);

                        // Only paths ending in mp4, in any letter case, become type 1 materials.
                        // Their real size and duration are not read here.
                        if (videoUrlPath.toLowerCase().endsWith("mp4")) {

                            VideoTemplateMaterial videoTemplateMaterial = new VideoTemplateMaterial();
                            videoTemplateMaterial.setType(1);
                            videoTemplateMaterial.setChecked(false);
                            videoTemplateMaterial.setCheckedIndex(-1);
                            videoTemplateMaterial.setPath(videoUrlPath);
                            videoTemplateMaterial.setOriginPath(videoUrlPath);
                            videoTemplateMaterial.setMediaDuration(duration);
                            videoTemplateMaterial.setDateModify(dataModify);
                            list.add(videoTemplateMaterial);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            emitter.onNext(list);
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Reads every image in external storage, newest first, through the view's context, so the view
     * must still be attached when this Observable is subscribed.
     */
    private Observable<List<VideoTemplateMaterial>> loadPictureTemplate() {
        return Observable.create((ObservableOnSubscribe<List<VideoTemplateMaterial>>) e -> {
            List<VideoTemplateMaterial> list = new ArrayList<>();
            Cursor mCursor = getView().getViewContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");

            // The finally block closes the cursor even if a row throws. Unlike the video query, an
            // exception here fails the whole Observable and so the zip.
            try {
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long dataModify = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
                    int orientation = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                    // The suffix test is case-sensitive, so img.jpg is included while IMG.JPG is
                    // not.
                    if (path.endsWith("png") || path.endsWith("jpg") || path.endsWith("jpeg")) {

                        VideoTemplateMaterial videoTemplateMaterial = new VideoTemplateMaterial();
                        videoTemplateMaterial.setDateModify(dataModify);
                        videoTemplateMaterial.setType(2);
                        // MediaStore's orientation is stored for resetOrientation, which only acts
                        // on 180 and 270.
                        videoTemplateMaterial.setOrientation(orientation);
                        videoTemplateMaterial.setChecked(false);
                        videoTemplateMaterial.setCheckedIndex(-1);
                        videoTemplateMaterial.setPath(path);
                        videoTemplateMaterial.setOriginPath(path);
                        list.add(videoTemplateMaterial);
                    }
                } while (mCursor.moveToNext());
            }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            e.onNext(list);
            e.onComplete();
        }).subscribeOn(Schedulers.newThread());
    }


    /**
     * Routes to the image or the video audit by isImg; both report through onMediaAuditSuccess or
     * showError.
     */
    public void onMediaAudit(VideoTemplateMaterial media) {
        if (media.isImg()) {
            onImgAudit(media);
        } else {
            onVideoAudit(media);
        }
    }


    /**
     * Audits one image. When image audit is off, the view gets a result with check 1 at once, and
     * nothing is cached or sent. Otherwise a cached result for the path wins. If there is none,
     * the image is decoded, shrunk, sent as base64, and an OK answer is cached.
     */
    @SuppressLint("CheckResult")
    public void onImgAudit(VideoTemplateMaterial media) {

        if (!Constant.isImageAudit()) {
            if (isAttach()) {
                ImageAtionBean resultBean = new ImageAtionBean();
                resultBean.setCheck(1);
                getView().onMediaAuditSuccess(resultBean, media);
            }
            return;
        }
        // Wrapping the work in just(1).concatMap defers the cache lookup, the decoding and the
        // base64 encoding until subscription, so they run wherever commonObserableScheduler
        // subscribes.
        addDisposable(Observable.just(1)
                .concatMap((Function<Integer, ObservableSource<ImageAtionBean>>) integer -> {
                    if (dbManager == null) {
                        dbManager = new ImageCheckDBManager();
                    }
                    // A cached result for the same path skips both decoding and the network call.
                    ImageAtionBean resultBean = dbManager.getByPath(media.getPath());
                    if (resultBean != null) {
                        Logger.wtf("图片审核-从本地数据库获取");
                        return createObservable(resultBean);
                    }
                    Bitmap bitmap = BitmapUtil.decodeBitmapCorrectOri(media.getPath());

                    if (!BitmapUtil.isBitmapEnable(bitmap)) {
                        // A bitmap that fails isBitmapEnable ends with code -1 and the
                        // image_no_exist string.
                        return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_no_exist)));
                    }
                    // Downscales only when a side exceeds 1920, using decodeAbsSizeBitmap with a
                    // 1920×1920 box. A 4000×3000 photo goes through it; a 1920×1080 one does not.
                    if (bitmap.getWidth() > IMAGE_MAX_WIDTH || bitmap.getHeight() > IMAGE_MAX_WIDTH) {
                        bitmap = BitmapUtil.decodeAbsSizeBitmap(bitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
                    }
                    // The size limit is IMAGE_MAX_SIZE = 500 << 10 = 512000 bytes. An empty result
                    // counts as a processing failure.
                    String base64 = BitmapUtil.compressToBase64(bitmap, IMAGE_MAX_SIZE, true);

                    if (TextUtils.isEmpty(base64)) {
                        return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_deal_with_fail)));
                    }
                    Logger.wtf("图片审核-调用后台服务器获取");
                    // Only an OK response is cached under the local path, so a failed call is
                    // repeated in full on the next audit of that image.
                    return api.imageAtion(base64).concatMap((Function<BaseResponse<ImageAtionBean>, ObservableSource<ImageAtionBean>>) response -> {
                        if (response.isOk()) {
                            if (dbManager == null) {
                                dbManager = new ImageCheckDBManager();
                            }
                            dbManager.addData(media.getPath(), response.getResult());
                            return createObservable(response.getResult());
                        }
                        return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                    });
                })
                .compose(commonObserableScheduler()).subscribe(resultBean -> {
                    if (isAttach()) {
                        getView().onMediaAuditSuccess(resultBean, media);
                    }
                }, throwable -> {
                    // Errors clear the loading indicator here; on success the completion callback
                    // clears it right after.
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError( getErrorMsg(throwable));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.checking));
                    }


                }));
    }


    public void onVideoAudit(VideoTemplateMaterial media) {
        if (!Constant.isVideoAudit()) {
            if (isAttach()) {
                ImageAtionBean resultBean = new ImageAtionBean();
                resultBean.setCheck(1);
                getView().onMediaAuditSuccess(resultBean, media);
            }
            return;
        }
        // Unlike the image path, the cache lookup runs synchronously on the caller's thread,
        // before any loading indicator appears.
        if (dbManager == null) {
            dbManager = new ImageCheckDBManager();
        }
        ImageAtionBean resultBean = dbManager.getByPath(media.getPath());
        if (resultBean != null) {
            if (isAttach()) {
                getView().onMediaAuditSuccess(resultBean, media);
            }
            return;
        }


        // Requests upload credentials, sending the file size in bytes with the fixed values
        // upload=1 and type=1. The response is handled on the main thread.
        addDisposable(Observable.just(media)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap((Function<VideoTemplateMaterial, ObservableSource<BaseResponse<OssFormarBean>>>) cursorData -> {
                    long fileLength = FileUtil.getFileLength(cursorData.getPath());
                    Map<String, String> params = new HashMap<>();
                    params.put("file_size", String.valueOf(fileLength));
                    params.put("upload", "1");
                    params.put("type", "1");
                    return api.getOssKey3(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(format -> {
                    if (isAttach()) {
                        // Only status "1" with a result whose enable() is true starts the upload.
                        // Status "1" without such a result, "2001" and any other status end with
                        // an error message and no upload.
                        if (TextUtils.equals(format.getStatus(), "1")) {
                            if (format.getResult() == null || !format.getResult().enable()) {
                                getView().showError("提交失败:oss参数不存在");
                            } else {
                                uploadFileAudit(media, format.getResult());
                            }
                        } else if (TextUtils.equals(format.getStatus(), "2001")) {
                            getView().showError("提交失败:2001");
                        } else {
                            getView().showError("提交失败:" + format.getMsg());
                        }
                    }

                }, throwable -> {
                    if (isAttach()) {
                        // Errors are mapped to short codes: an unknown host gives the network
                        // message, the three convert exceptions give 1002 and anything else gives
                        // 1001.
                        if (throwable instanceof UnknownHostException) {
                            getView().showError(App.instance.getString(R.string.commom_net_error));
                        } else if (throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException || throwable instanceof ConvertFailedContinueException) {
                            getView().showError("提交失败：1002");
                        } else {
                            getView().showError("提交失败：1001");
                        }
                    }


                }, () -> {

                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("审核中...");
                    }
                }));
    }

    /**
     * Uploads the single file at the material's current path through OssService. On success it
     * starts the server audit with the first returned key; an empty key list is reported as
     * 提交失败:0.
     */
    @SuppressLint("CheckResult")
    private void uploadFileAudit(VideoTemplateMaterial cursorData, OssFormarBean bean) {
        getView().showLoading("正在提交");

        OssService ossService = new OssService(App.instance, bean);
        ossService.setProgressCallback(new OssService.ProgressCallback() {
            @Override
            public void onProgressCallback(final Double mProgress) {
                if (isAttach()) {
                    // intValue truncates the progress, so 42.9 shows as 42%.
                    getView().showLoading("提交中:" + mProgress.intValue() + "%");
                }
            }

            @Override
            public void onSuccess(List<String> originKeys, List<String> resultKeys) {
                if (isAttach()) {
                    if (resultKeys.size() > 0) {
                        videoAudit(cursorData, resultKeys.get(0));
                    } else {
                        getView().showError("提交失败:0");
                    }
                }

            }

            @Override
            public void onFailed(String message) {
                if (isAttach()) {
                    getView().showError("提交失败:" + message);
                }
            }

            @Override
            public void onStart() {

            }
        });
        List<String> files = new ArrayList<>();
        files.add(cursorData.getPath());
        ossService.execute(files);
    }

    /**
     * Creates the server audit job for the uploaded key. An OK response still counts as a failure
     * unless it carries a non-empty job id, which the polling needs.
     */
    @SuppressLint("CheckResult")
    private void videoAudit(VideoTemplateMaterial cursorData, String fileKey) {
        addDisposable(api.createVideoAtionTask(fileKey).concatMap(new Function<BaseResponse<AIFaceTaskBean>, ObservableSource<AIFaceTaskBean>>() {
            @Override
            public ObservableSource<AIFaceTaskBean> apply(BaseResponse<AIFaceTaskBean> response) throws Exception {
                if (response.isOk()) {
                    if (response.getResult() == null || TextUtils.isEmpty(response.getResult().getJobId())) {
                        return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                    }
                    return createObservable(response.getResult());
                }
                return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            // The loading indicator is not cleared here; delayTask takes it over with its
            // countdown.
            delayTask(data, cursorData);
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError( getErrorMsg(throwable));
            }
        }, () -> {

        }, disposable -> {
            if (isAttach()) {
                getView().showLoading("审核中");
            }
        }));
    }

    private void startTimer(final int maxSecond) {
        // Cancels any earlier countdown first, so only one runs at a time.
        stopTimer();
        // intervalRange emits 0 to maxSecond+1, one value per second starting at once. The label
        // therefore counts from maxSecond down to 0, shows 0 once more, and the stream completes
        // about maxSecond+1 seconds in: maxSecond 40 shows 40 down to 0, then 0, and times out
        // after about 41 s.
        addDisposable(timerDispose = Observable.intervalRange(0, maxSecond + 2, 0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isAttach()) {
                        getView().showLoading("审核中(" + Math.max(maxSecond - aLong, 0) + "秒)");
                    }
                }, throwable -> {
                    stopTimer();
                    stopAiFetcher();
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("网络异常,请稍候重试");
                    }
                }, () -> {
                    // Completion is the timeout: it stops the polling and reports the failure. A
                    // result that arrives earlier calls stopTimer before this point.
                    stopTimer();
                    stopAiFetcher();
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("处理超时,请稍候重试:");
                    }
                }, disposable -> {

                }));
    }


    /**
     * The null and isDisposed checks make repeated calls do nothing. The reference is cleared
     * after it is handed to removeDisposable.
     */
    private void stopTimer() {
        if (timerDispose != null && !timerDispose.isDisposed()) {
            removeDisposable(timerDispose);
            timerDispose = null;
        }
    }

    /**
     * Works like stopTimer, but for the polling subscription.
     */
    private void stopAiFetcher() {
        if (aiDispose != null && !aiDispose.isDisposed()) {
            removeDisposable(aiDispose);
            aiDispose = null;
        }
    }

    private void delayTask(AIFaceTaskBean aiFaceTaskBean, VideoTemplateMaterial cursorData) {
        // A null task bean skips polling entirely and reports code 1004.
        if (aiFaceTaskBean != null) {
            // A negative estimate is clamped to 0, and the countdown gets 30 extra seconds: an
            // estimate of 12 gives a 42-second countdown, while the first poll waits 12 seconds.
            final int estimatedProcessTime = Math.max(aiFaceTaskBean.getEstimatedProcessTime(), 0);
            startTimer(estimatedProcessTime + 30);
            // Counts attempts across resubscriptions. retryWhen resubscribes to the whole chain
            // from just(), so this counter is what limits the initial sleep to the first attempt.
            final AtomicInteger integer = new AtomicInteger(0);
            addDisposable(aiDispose = Observable.just(estimatedProcessTime).concatMap(new Function<Integer, ObservableSource<BaseResponse<ImageAtionBean>>>() {
                @Override
                public ObservableSource<BaseResponse<ImageAtionBean>> apply(Integer integers) throws Exception {
                    if (integer.get() == 0) {
                        // Sleeps on the io thread the chain subscribes on, not on the main thread.
                        Thread.sleep(estimatedProcessTime * 1000L);
                    }
                    integer.incrementAndGet();
                    return api.videoAtionTaskResult(aiFaceTaskBean.getJobId());
                }
            }).concatMap(new Function<BaseResponse<ImageAtionBean>, ObservableSource<ImageAtionBean>>() {
                @Override
                public ObservableSource<ImageAtionBean> apply(BaseResponse<ImageAtionBean> response) throws Exception {
                    // An OK response with a result is cached under the material's path and ends
                    // the polling with success.
                    if (response.isOk() && response.getResult() != null) {
                        if (dbManager == null) {
                            dbManager = new ImageCheckDBManager();
                        }
                        dbManager.addData(cursorData.getPath(), response.getResult());
                        return createObservable(response.getResult());
                    }
                    // The running exception is the only type the retry below lets through; any
                    // other status becomes an ApiCodeException, which stops the polling.
                    if (TextUtils.equals(response.getStatus(), "0")) {//还在处理中
                        return Observable.error(new AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException());
                    } else {
                        return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(throwable -> {
                // doOnError sits before retryWhen, so it sees every attempt's error and must
                // ignore the running signal. For any other error it is where the message is shown:
                // once takeWhile rejects that error, the handler stream completes and retryWhen
                // completes the chain instead of calling the error consumer below.
                if (!(throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException)) {
                    stopTimer();
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError( getErrorMsg(throwable));
                    }
                }
            }).retryWhen(throwableObservable -> throwableObservable.takeWhile(throwable -> {
                        return throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException;
                    }
            ).flatMap(throwable -> {
                // Waits the server's intervalTime in seconds when it is positive, otherwise 3
                // seconds, before resubscribing. An intervalTime of 5 means a poll about every 5
                // seconds plus request time.
                if (aiFaceTaskBean != null && aiFaceTaskBean.getIntervalTime() > 0) {
                    Logger.wtf("轮询中，使用服务器配置间隔时间:" + aiFaceTaskBean.getIntervalTime());
                    return Observable.timer(aiFaceTaskBean.getIntervalTime(), TimeUnit.SECONDS);
                }
                Logger.wtf("轮询中，使用本地间隔时间:3");
                return Observable.timer(3, TimeUnit.SECONDS);
            })).subscribe(resultBean -> {
                // Success stops the countdown, so its timeout handler does not report afterwards.
                stopTimer();
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().onMediaAuditSuccess(resultBean, cursorData);
                }
            }, throwable -> {
                stopTimer();
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().showError( getErrorMsg(throwable));
                }
            }, () -> {

            }, disposable -> {
                if (isAttach()) {
                    getView().showLoading("审核中");
                }
            }));
        } else {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("提交失败：1004");
            }
        }
    }

    public static class AIFaceRunningException extends Exception {

    }

    /**
     * Callback for compressMedia and sizeClip. onComplete gets the whole input list, with changed
     * items pointing at their new files; onError carries no detail.
     */
    public interface ClipVideoListener {

        void onComplete(List<VideoTemplateMaterial> destPaths);

        void onError();
    }
}
