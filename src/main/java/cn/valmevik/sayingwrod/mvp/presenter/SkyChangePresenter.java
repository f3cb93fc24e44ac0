/*
 * Presenter for a sky-replacement screen. It supplies cached tab descriptors for the pattern,
 * smear and adjust panels, and it runs image and video jobs off the main thread, reporting results
 * back to the attached view. Sky cutout decodes and shrinks a photo and sends it as Base64 to a
 * segmentation endpoint. It then turns the returned mask into a PNG with the sky pixels made
 * transparent and hands the cached file path to the view. Smearing captures the drawn view, masks
 * the source image with it, then blurs and composites the result into another cached PNG. Export
 * converts a rendered video into a GIF or a single JPEG with an FFmpeg-style command and deletes
 * the source; attachView must run first, since it builds the API client and permission helper.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ChangeSkyBean;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.ffmpeg.LanSoVideoEditor;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SkyChangeContract;
import cn.valmevik.sayingwrod.ui.fragment.caption.PatternFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SkyAdjustFilterFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SkySmearConfigFragment;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.PathSkyData;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each background job is registered with addDisposable, and every callback checks isAttach before
 * touching the view, so a view detached mid-job receives no calls.
 */
public class SkyChangePresenter extends AutoSaveVideoObjectPresenter<SkyChangeContract.View>
        implements SkyChangeContract.Presenter<SkyChangeContract.View> {

    /**
     * Size budget passed to the Base64 compressor: 3 * 1048576 + 524288 = 3,670,016 bytes, that is
     * 3.5 MiB.
     */
    private final int IMAGE_MAX_SIZE = 1024 * 1024 * 3 + 512 * 1024;
    /**
     * Applied to both width and height, so an image is resized before upload if either side
     * exceeds 1960 px.
     */
    private final int IMAGE_MAX_WIDTH = 1960;
    private RxPermissions rxPermissions;

    /**
     * Segmentation client, null until attachView runs; onCutoutSky dereferences it.
     */
    private Api api;

    /**
     * Each tab list is built lazily on first request and then cached. Later calls return the same
     * list instance, so any change a caller makes to it is seen by later callers.
     */
    private ArrayList<CaptionTabBeans> skyTabs = null;
    private ArrayList<CaptionTabBeans> smearTabs = null;
    private ArrayList<CaptionTabBeans> adjustTabs = null;

    /**
     * Calls super first so the base presenter records the view before the API client and
     * permission helper are built from it.
     */
    @Override
    public void attachView(SkyChangeContract.View mRootView) {
        super.attachView(mRootView);
        api = HttpManager.getInstance().provideOldPictureApi();
        rxPermissions = new RxPermissions(mRootView.getContext());
    }

    /**
     * Builds a single sky tab that points at PatternFragment. Its parameters give that fragment
     * the class id 12 and turn video, the done button, local entries and audit on, and GIF off.
     */
    public ArrayList<CaptionTabBeans> fetchSkyTabs(String type) {
        if (skyTabs != null)
            return skyTabs;

        skyTabs = new ArrayList<>();
        skyTabs.add(new CaptionTabBeans(1,
                App.instance.getString(R.string.change_sky_text),
                PatternFragment.class.getName())
                .putParams(PatternFragment.TAG_CLZ, 12)
                .putParams(PatternFragment.TAG_NEED_GIF, false)
                .putParams(PatternFragment.TAG_NEED_VIDEO, true)
                .putParams(PatternFragment.TAG_SHOW_DONE, true)
                .putParams(PatternFragment.TAG_IS_SHOW_LOCAL, true)
                .putParams(PatternFragment.TAG_NEED_AUDIT, true));
        return skyTabs;
    }

    /**
     * Same lazy caching as the sky tabs, with one tab that hosts SkySmearConfigFragment.
     */
    public ArrayList<CaptionTabBeans> getSmearConfigTab() {
        if (smearTabs != null)
            return smearTabs;

        smearTabs = new ArrayList<>();
        smearTabs.add(new CaptionTabBeans(1,
                App.instance.getString(R.string.sky_change_config_smear),
                SkySmearConfigFragment.class.getName()));
        return smearTabs;
    }

    /**
     * Same lazy caching, with one tab that hosts SkyAdjustFilterFragment.
     */
    public ArrayList<CaptionTabBeans> getAdjustConfigTab() {
        if (adjustTabs != null)
            return adjustTabs;

        adjustTabs = new ArrayList<>();
        adjustTabs.add(new CaptionTabBeans(1,
                App.instance.getString(R.string.sky_change_config_filter),
                SkyAdjustFilterFragment.class.getName()));
        return adjustTabs;
    }

    /**
     * Source photo shared between the stages of onCutoutSky. The upload step sets it, the mask
     * step reads it again, and it is recycled on success, on a failed save and in the error
     * handler. Overlapping calls would share this one field.
     */
    Bitmap imageBitmap;

    /**
     * Shows a loading animation, then runs decode, upload, masking and save on the IO scheduler.
     * On success the view receives onCutoutSkyComplete with the PNG path and then loadingCompelete
     * on completion. On failure it gets an error message followed by onCutoutSkyError.
     */
    public void onCutoutSky(String imgPath) {
        getView().showLoadingLottie("处理中");
        addDisposable(Observable.just(imgPath)
                .compose(upstream -> upstream.flatMap((Function<String, ObservableSource<BaseResponse<ChangeSkyBean>>>) imagePath -> {
                    // A null decode means the path is missing or is not a decodable image; the
                    // exception ends the chain in the error handler.
                    imageBitmap = BitmapFactory.decodeFile(imagePath);
                    if (imageBitmap == null) throw new NotSupportedException("图片不存在");
                    // Example: a 4000x3000 photo exceeds the limit and goes to decodeAbsSizeBitmap
                    // with a 1960x1960 box, while a 1920x1080 photo is uploaded as it is.
                    if (imageBitmap.getWidth() > IMAGE_MAX_WIDTH || imageBitmap.getHeight() > IMAGE_MAX_WIDTH) {
                        imageBitmap = BitmapUtil.decodeAbsSizeBitmap(imageBitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, false);
                    }
                    // A null result from the compressor aborts the job with a
                    // NotSupportedException, so no request is sent.
                    String base64 = BitmapUtil.compressToBase64(imageBitmap, IMAGE_MAX_SIZE, false);
                    if (base64 == null)
                        throw new NotSupportedException("图片处理失败");

                    // flatMap switches to the network observable, so the upload runs on the IO
                    // thread chosen by subscribeOn below.
                    return api.skySeg(base64);
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.map(response -> {
                    // A response that is not ok becomes an ApiCodeException whose message includes
                    // the server's text, which the error handler then shows.
                    if (!response.isOk())
                        throw new ApiCodeException("-1", "处理失败:" + response.getMsg());
                    // The result image is the segmentation mask, which onDisposeBitmap scales to
                    // the photo's size, so its resolution need not match the upload.
                    Bitmap skyBitmap = BitmapUtil.base64ToBitmap(response.getResult().getImage());
                    //去除天空
                    Bitmap alphaBitmap = onDisposeBitmap(imageBitmap, skyBitmap);
                    if (alphaBitmap == null) {
                        throw new ApiCodeException("-1", "该图片无天空区域,无法替换");
                    }
                    String skyGuideFilePath = FileUtil.getPicCachePath() + File.separator
                            + System.currentTimeMillis() + ".png";
                    // Saved in a form that keeps the alpha channel, because the transparent region
                    // is where the replacement sky will show through. The file name is the current
                    // time in milliseconds.
                    boolean save = BitmapUtil.saveHasTransparentBitmap(alphaBitmap, skyGuideFilePath);
                    if (!save) {
                        BitmapUtil.recycleBitmap(alphaBitmap);
                        BitmapUtil.recycleBitmap(skyBitmap);
                        BitmapUtil.recycleBitmap(imageBitmap);
                        throw new ApiCodeException("-1", "该图片无天空区域,无法替换");
                    }
                    // All three bitmaps are released before returning, so only the file path
                    // leaves this step.
                    BitmapUtil.recycleBitmap(alphaBitmap);
                    BitmapUtil.recycleBitmap(skyBitmap);
                    BitmapUtil.recycleBitmap(imageBitmap);
                    return skyGuideFilePath;
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(removeSkyPath -> {
                            if (isAttach()) {
                                getView().onCutoutSkyComplete(removeSkyPath);
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                // Unknown-host and timeout failures get a network message. Any
                                // other failure shows its own message, or a generic one when that
                                // message is empty.
                                if ((throwable instanceof UnknownHostException)
                                        || (throwable instanceof SocketTimeoutException)) {
                                    getView().showError("请检查你的网络是否畅通");
                                } else {
                                    if (TextUtils.isEmpty(throwable.getMessage()))
                                        getView().showError("图片处理失败");
                                    else
                                        getView().showError("处理失败:" + throwable.getMessage());
                                }
                                getView().onCutoutSkyError();
                            }
                            // Runs even when the view is detached, so the decoded photo is
                            // released on the error path either way.
                            BitmapUtil.recycleBitmap(imageBitmap);
                        }
                        , () -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        }));
    }


    /**
     * Requires a non-empty list of smear paths; with null or empty data nothing runs and no
     * callback is made. The loading dialog is shown from the subscribe hook before the work
     * starts, and both success and error close it.
     */
    public void smearImage(View view, String orBitmapFilePath, List<PathSkyData> data) {
        if (data == null || data.isEmpty())
            return;

        addDisposable(Observable.create(emitter -> {
            try {
                // Waits 100 ms before capturing the view. An interruption is swallowed and the
                // capture goes ahead.
                Thread.sleep(100);
            } catch (Exception e) {
            }

            // Captures the view at its current size, so the view must already be laid out; a zero
            // width or height makes createBitmap throw, which reaches the error callback.
            Bitmap bitmapSky = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmapSky));//可以把当前View实例到bitmap中，然后就可获取该view中的二维数组点了
            // The source photo is cropped to the capture's size so the two pixel arrays line up
            // for masking.
            Bitmap orBitmap = BitmapUtil.decodeCenterCropBitmap(orBitmapFilePath, view.getWidth(), view.getHeight());
            // Source pixels become transparent wherever the captured view pixel is exactly 0.
            Bitmap alphaBitmap2 = onDisposeSmearBitmap2(orBitmap, bitmapSky);
            // Blurs the masked copy with radius 5 so its edges soften before it is drawn over the
            // source.
            Bitmap blurryBitmap = BitmapUtil.blurBitmap(App.instance, alphaBitmap2, 5);
            Canvas canvas = new Canvas(orBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawBitmap(orBitmap, 0, 0, paint);
            // The blurred layer is drawn onto orBitmap itself, so orBitmap becomes the image that
            // is saved below.
            canvas.drawBitmap(blurryBitmap, 0, 0, paint);
            BitmapUtil.recycleBitmap(bitmapSky);
            BitmapUtil.recycleBitmap(blurryBitmap);
            String state = FileUtil.getPicCachePath() + File.separator
                    + System.currentTimeMillis() + ".png";
            BitmapUtil.saveBitmap(orBitmap, state);
            BitmapUtil.recycleBitmap(orBitmap);
            emitter.onNext(state);
            emitter.onComplete();
        }).compose(commonObserableScheduler())
                .subscribe(
                        o -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().onSmearCompleted((String) o);
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                        },
                        () -> {
                        },
                        disposable -> {
                            if (isAttach()) {
                                getView().showLoading("处理中...");
                            }
                        }
                ));
    }


    /**
     * Unlike smearImage, this needs no drawn paths. It blurs the edges of the whole source image,
     * composites that over the original in a fresh bitmap, and saves the result as a timestamped
     * PNG in the picture cache. Callback handling matches smearImage.
     */
    public void autoSmearImage(View view, String orBitmapFilePath) {
        addDisposable(Observable.create(emitter -> {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }

            Bitmap orBitmap = BitmapUtil.decodeCenterCropBitmap(orBitmapFilePath, view.getWidth(), view.getHeight());
            String state = FileUtil.getPicCachePath() + File.separator
                    + System.currentTimeMillis() + ".png";
            // The edgesBlurry output is drawn on top of the original, so wherever it is
            // transparent the sharp original shows through.
            Bitmap bitmapComplete = BitmapUtil.edgesBlurry(orBitmap);
            // The new bitmap takes the source's size and config, so both layers draw at origin 0,0
            // without scaling.
            Bitmap bitmap = Bitmap.createBitmap(orBitmap.getWidth(), orBitmap.getHeight(), orBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawBitmap(orBitmap, 0, 0, paint);
            canvas.drawBitmap(bitmapComplete, 0, 0, paint);
            BitmapUtil.saveBitmap(bitmap, state);
            BitmapUtil.recycleBitmap(bitmapComplete);
            BitmapUtil.recycleBitmap(bitmap);
            emitter.onNext(state);
            emitter.onComplete();
        }).compose(commonObserableScheduler())
                .subscribe(
                        o -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().onSmearCompleted((String) o);
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                        },
                        () -> {
                        },
                        disposable -> {
                            if (isAttach()) {
                                getView().showLoading("处理中...");
                            }
                        }
                ));
    }

    /**
     * Per-pixel form of the masking: it makes a mutable copy of the old image and zeroes each
     * pixel where the sky bitmap's pixel is 0. The loops run over the sky bitmap's bounds, so the
     * sky bitmap must be no larger than the old image.
     */
    private Bitmap onDisposeSmearBitmap(Bitmap bitmapOld, Bitmap bitmapSky) {
        if (bitmapSky == null || bitmapOld == null)
            return null;
        Bitmap bitmapNew = bitmapOld.copy(bitmapOld.getConfig(), true);
        for (int y = 0; y < bitmapSky.getHeight(); y++) {
            for (int x = 0; x < bitmapSky.getWidth(); x++) {
                if (bitmapSky.getPixel(x, y) == 0) {
                    bitmapNew.setPixel(x, y, 0);
                }
            }
        }
        return bitmapNew;
    }

    /**
     * Bulk form of the same masking: it reads both images into int arrays once and writes the
     * result with a single setPixels call instead of a getPixel and setPixel call per pixel.
     */
    private Bitmap onDisposeSmearBitmap2(Bitmap bitmapOld, Bitmap bitmapSky) {
        if (bitmapSky == null || bitmapOld == null)
            return null;
        // The output starts as a new bitmap and receives every source pixel through setPixels,
        // with masked pixels set to 0, which is transparent black.
        Bitmap bitmapNew = Bitmap.createBitmap(bitmapOld.getWidth(), bitmapOld.getHeight(), bitmapOld.getConfig());
        int w = bitmapOld.getWidth(), h = bitmapOld.getHeight();
        final int[] argb = new int[w * h];
        bitmapOld.getPixels(argb, 0, bitmapOld.getWidth(), 0, 0, bitmapOld.getWidth(), bitmapOld.getHeight());

        final int[] argb2 = new int[bitmapSky.getWidth() * bitmapSky.getHeight()];
        bitmapSky.getPixels(argb2, 0, bitmapSky.getWidth(), 0, 0, bitmapSky.getWidth(), bitmapSky.getHeight());
        for (int y = 0; y < bitmapSky.getHeight(); y++) {
            for (int x = 0; x < bitmapSky.getWidth(); x++) {
                // Both arrays are read with the same index, so the two bitmaps are expected to
                // have equal dimensions.
                if (argb2[bitmapSky.getHeight() * x + y] == 0) {
                    argb[bitmapSky.getHeight() * x + y] = 0;
                }
            }
        }
        bitmapNew.setPixels(argb, 0, bitmapNew.getWidth(), 0, 0, bitmapNew.getWidth(), bitmapNew.getHeight());
        return bitmapNew;
    }


    /**
     * Builds the sky-removed image by scaling the mask to the photo's size and copying the photo's
     * pixels. It sets a pixel to 0 where the matching mask pixel has a red, green or blue channel
     * equal to 1. It returns null when either input is null or when 200 or fewer pixels matched:
     * 150 matches yields null and the caller reports no sky, while 5000 matches returns the
     * bitmap.
     */
    private Bitmap onDisposeBitmap(Bitmap bitmapOld, Bitmap bitmapNew) {
        if (bitmapNew == null || bitmapOld == null)
            return null;
        long startTime = System.currentTimeMillis();
        boolean isSky = false;
        Bitmap bitmap = Bitmap.createBitmap(bitmapOld.getWidth(), bitmapOld.getHeight(), bitmapOld.getConfig());
        // Scaled with filtering on; the scaled copy is recycled before returning.
        Bitmap bmp = Bitmap.createScaledBitmap(bitmapNew, bitmapOld.getWidth(), bitmapOld.getHeight(), true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        final int[] argb = new int[w * h];
        bitmapOld.getPixels(argb, 0, bitmapOld.getWidth(), 0, 0, bitmapOld.getWidth(), bitmapOld.getHeight());
        int count = 0;
        final int[] argb2 = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(argb2, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                int pixel = argb2[bitmap.getHeight() * x + y];
                int R = Color.red(pixel);
                int G = Color.green(pixel);
                int B = Color.blue(pixel);
                int A = Color.alpha(pixel);
                // Only the colour channels are tested, and one channel equal to 1 is enough to
                // clear the pixel and count it.
                if (R == 1 || G == 1 || B == 1) {
                    count++;
                    isSky = true;
                    argb[bitmap.getHeight() * x + y] = 0;
                }
            }
        }
        Logger.wtf("图片天空像素的数量：" + count);
        // This threshold overrides the flag set in the loop, so a handful of matching pixels does
        // not count as sky.
        if (count <= 200)
            isSky = false;

        bitmap.setPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Logger.wtf("onDisposeBitmap time：" + (System.currentTimeMillis() - startTime));
        BitmapUtil.recycleBitmap(bmp);
        if (!isSky)
            return null;

        return bitmap;
    }


    /**
     * Converts the rendered video into a timestamped GIF in the gallery folder, then deletes the
     * input file whether or not the conversion succeeded. A return code of 0 calls
     * onExportCompleted. Any other code, or an exception, closes the loading view and shows a
     * failure message.
     */
    public void exportVideo2Gif(String filePath) {

        final String exportFilePath = FileUtil.getGallaryPath() + File.separator
                + System.currentTimeMillis() + ".gif";
        final LanSoVideoEditor mVideoEditor = new LanSoVideoEditor();

        // Editor progress is mapped onto the upper half of the bar: 0 shows 50, 40 shows 70 and
        // 100 shows 100.
        mVideoEditor.setOnProgressListener((lanSongVideoEditor, progress) -> {
            if (isAttach()) {
                getView().uploadProgress(progress / 2 + 50);
            }
        });

        addDisposable(Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            String sourceCmd = FFmpegUtil.video2Gif(filePath, exportFilePath);
            int ret = mVideoEditor.executeVideoEditor(sourceCmd);
            // A failed deletion is ignored so that the edit result is still emitted.
            try {
                FileUtil.deleteFile(filePath);
            } catch (Exception ignored) {
            }
            emitter.onNext(ret);
            emitter.onComplete();

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        ret -> {
                            // The editor reports success as 0, and only then does the view receive
                            // the exported path.
                            if (ret == 0) {
                                if (isAttach()) {
                                    getView().onExportCompleted(exportFilePath);
                                }
                            } else {
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    getView().showError("处理失败!");
                                }
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError("处理失败!");
                            }
                        }
                ));
    }


    /**
     * Same flow as exportVideo2Gif, but the command comes from getImageForFrame with the argument
     * 0.5f and writes one timestamped JPEG to the gallery folder. The source video is again
     * deleted afterwards.
     */
    public void exportVideo2Image(String filePath) {

        final String exportFilePath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + ".jpg";
        final LanSoVideoEditor mVideoEditor = new LanSoVideoEditor();

        mVideoEditor.setOnProgressListener((lanSongVideoEditor, progress) -> {
            if (isAttach()) {
                getView().uploadProgress(progress / 2 + 50);
            }
        });

        addDisposable(Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            String[] sourceCmd = FFmpegUtil.getImageForFrame(filePath, 0.5f, exportFilePath, false);
            int ret = mVideoEditor.executeVideoEditor(sourceCmd);
            try {
                FileUtil.deleteFile(filePath);
            } catch (Exception ignored) {
            }
            emitter.onNext(ret);
            emitter.onComplete();

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        ret -> {
                            if (ret == 0) {
                                if (isAttach()) {
                                    getView().onExportCompleted(exportFilePath);
                                }
                            } else {
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    getView().showError("处理失败!");
                                }
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError("处理失败!");
                            }
                        }
                ));
    }
}
