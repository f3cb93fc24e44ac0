/*
 * Turns a local photo into an opposite-gender version and saves it in the picture cache. swap2Sex
 * checks the source file and reuses an earlier result when one is cached for the same photo and
 * gender. Otherwise it compresses the photo to Base64 and sends it with the target gender to
 * oppositeSex. onChangeFaceDispose fetches template resources for the gender, runs face fusion
 * with the first template's project and model ids, and passes the returned address to
 * onDownloadPath, which downloads it into the cache path and reports success or a download error.
 * The loading animation opened in swap2Sex stays up across these stages until one of them calls
 * loadingCompelete.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.OppositeSexBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.OppositeSexContract;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TextUtils;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OppositePresenter extends RxPresenter<OppositeSexContract.View>
        implements OppositeSexContract.Presenter<OppositeSexContract.View> {
    Api api;

    /**
     * Gender codes passed as gender0 to swap2Sex, 0 for female and 1 for male. The same number
     * goes to the API, into the cache file name and into the template lookup.
     */
    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;

    Gson gson;

    @Override
    public void attachView(OppositeSexContract.View view) {
        super.attachView(view);
        // Set here and used by swap2Sex and onChangeFaceDispose, so attachView must come first.
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * Observable.just(1) only starts the chain. The file checks, decoding and compression inside
     * concatMap therefore run lazily at subscription, under the scheduling that
     * commonObserableScheduler applies. Each local failure becomes an ApiCodeException with code
     * "-1", so the error branch shows its message.
     */
    public void swap2Sex(String originPath, int gender0) {
        Disposable disposable =
                Observable.just(1)
                        .concatMap(
                                integer -> {
                                    if (!FileUtil.isFileExists(originPath)) {
                                        return Observable.error(new ApiCodeException("-1", "请先选择图片"));
                                    }
                                    // The save path depends only on the source file name and the
                                    // gender, so a repeated request for the same photo and gender
                                    // finds the earlier output and skips the network. The cached
                                    // bean carries gender -1 and an empty image, because
                                    // onChangeFaceDispose reads only its save path when isExist is
                                    // true.
                                    String savePath = createSavePath(originPath, gender0);
                                    if (FileUtil.isFileExists(savePath)) {
                                        return createObservable(
                                                new OppositeSexBean("", -1, savePath, true));
                                    } else {
                                        // The bitmap is decoded with its orientation corrected,
                                        // then compressed toward a 200 * 1024 = 204800 byte limit
                                        // before Base64 encoding. An unusable bitmap or an empty
                                        // encoding stops the chain with an error instead of
                                        // calling the API.
                                        Bitmap bitmap = BitmapUtil.decodeBitmapCorrectOri(originPath);
                                        if (BitmapUtil.isBitmapEnable(bitmap)) {
                                            String base64Img =
                                                    BitmapUtil.compressToBase64(bitmap, 200 * 1024L, true);
                                            if (!TextUtils.isEmpty(base64Img)) {
                                                return api.oppositeSex(String.valueOf(gender0), base64Img)
                                                        .concatMap(
                                                                response -> {
                                                                    // A response counts as usable only when isOk holds
                                                                    // and the result has a non-empty image; anything
                                                                    // else fails with the server's message. The image is
                                                                    // stored in the bean with isExist false, which tells
                                                                    // onChangeFaceDispose to run the fusion and download
                                                                    // stages.
                                                                    if (response.isOk()) {
                                                                        if (response.getResult() != null
                                                                                && !TextUtils.isEmpty(
                                                                                response.getResult().getImage())) {
                                                                            return createObservable(
                                                                                    new OppositeSexBean(
                                                                                            response.getResult().getImage(),
                                                                                            gender0,
                                                                                            savePath,
                                                                                            false));
                                                                        } else {
                                                                            return Observable.error(
                                                                                    new ApiCodeException(
                                                                                            "-1", response.getMsg()));
                                                                        }
                                                                    } else {
                                                                        return Observable.error(
                                                                                new ApiCodeException("-1", response.getMsg()));
                                                                    }
                                                                });
                                            } else {
                                                return Observable.error(
                                                        new ApiCodeException("-1", "图片压缩失败"));
                                            }
                                        } else {
                                            return Observable.error(new ApiCodeException("-1", "图片加载失败"));
                                        }
                                    }
                                })
                        .compose(commonObserableScheduler())
                        .subscribe(
                                this::onChangeFaceDispose,
                                throwable -> {
                                    // Errors from any step of swap2Sex are printed and logged,
                                    // then the loading animation is closed and the message from
                                    // getErrorMsg is shown.
                                    throwable.printStackTrace();
                                    Logger.wtf("异性的自己失败:" + throwable.getMessage());
                                    if (isAttach()) {
                                        getView().loadingCompelete();
                                        getView().showError(getErrorMsg(throwable));
                                    }
                                }, () -> {
                                },
                                disposable1 -> {
                                    // The processing animation starts at subscription. On the
                                    // success path it is left open for onChangeFaceDispose and
                                    // onDownloadPath to close.
                                    if (isAttach()) {
                                        getView().showLoadingLottie(App.instance.getString(R.string.processing));
                                    }
                                });
        addDisposable(disposable);
    }

    /**
     * Receives the single item from swap2Sex. A cached result goes straight to
     * onOppositeSexSuccess, a fresh result runs the fusion chain below, and a null bean ends with
     * a generic failure message.
     */
    private void onChangeFaceDispose(OppositeSexBean oppositeSexBean) {
        if (oppositeSexBean != null) {
            if (oppositeSexBean.isExist()) {
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().onOppositeSexSuccess(oppositeSexBean.getSavePath());
                }
            } else {
                // getTempResource is called with 15, the bean's gender and 0. Only the first entry
                // of a successful, non-empty result is used, and its project and model ids go with
                // the stage-one image to createImageFaceFusio. An empty list or a null first entry
                // fails with a missing-template message.
                Disposable retry =
                        api.getTempResource(15, oppositeSexBean.getGender(), 0)
                                .concatMap(
                                        listBaseResponse -> {
                                            if (listBaseResponse.isOk()) {
                                                if (listBaseResponse.getResult() != null
                                                        && listBaseResponse.getResult().size() > 0
                                                        && listBaseResponse.getResult().get(0) != null) {
                                                    return api.createImageFaceFusio(
                                                            oppositeSexBean.getBase64(),
                                                            listBaseResponse.getResult().get(0).getProjectId(),
                                                            listBaseResponse.getResult().get(0).getModelId());
                                                } else {
                                                    return Observable.error(
                                                            new ApiCodeException("-1", "处理失败：模板不存在"));
                                                }
                                            } else {
                                                return Observable.error(
                                                        new ApiCodeException("-1", listBaseResponse.getMsg()));
                                            }
                                        })
                                .concatMap(
                                        response -> {
                                            // Unlike the earlier stages, a failed fusion response
                                            // keeps the server's own status code in the
                                            // ApiCodeException instead of "-1".
                                            if (response.isOk() && response.getResult() != null) {
                                                return createObservable(response.getResult().getImage());
                                            } else {
                                                return Observable.error(
                                                        new ApiCodeException(
                                                                response.getStatus(), response.getMsg()));
                                            }
                                        })
                                .compose(commonObserableScheduler())
                                .subscribe(
                                        downlPath -> {
                                            // A non-empty image address is downloaded to the save
                                            // path from createSavePath, which is the same path the
                                            // cache check in swap2Sex looks for on the next
                                            // request.
                                            if (!TextUtils.isEmpty(downlPath)) {
                                                onDownloadPath(downlPath, oppositeSexBean.getSavePath());
                                            } else {
                                                if (isAttach()) {
                                                    getView().loadingCompelete();
                                                    getView().showError("处理失败，处理后的文件地址不存在");
                                                }
                                            }
                                        },
                                        throwable -> {
                                            if (isAttach()) {
                                                getView().loadingCompelete();
                                                getView().showError(getErrorMsg(throwable));
                                            }
                                        });

                addDisposable(retry);
            }
        } else {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("处理失败");
            }
        }
    }

    /**
     * Relabels the animation for downloading, then hands fileUrl to FileDownloader with filePath
     * as the target. The listener callbacks report the outcome, and pending, paused and warn do
     * nothing.
     */
    private void onDownloadPath(String fileUrl, String filePath) {
        if (isAttach()) {
            getView().showLoadingLottie(App.instance.getString(R.string.commom_downloading));
        }
        FileDownloader.getImpl()
                .create(fileUrl)
                .setPath(filePath)
                .setListener(
                        new FileDownloadLargeFileListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            }

                            @Override
                            protected void started(BaseDownloadTask task) {
                                super.started(task);
                            }

                            @Override
                            protected void progress(
                                    BaseDownloadTask task, long soFarBytes, long totalBytes) {
                                // An unknown or zero total would make the division meaningless, so
                                // those updates are skipped.
                                if (totalBytes <= 0) {
                                    return;
                                }
                                // The download fills the upper half of the progress scale. For 500
                                // of 1000 bytes, 0.5 * 50 = 25, plus 50, gives 75, and a finished
                                // download gives 100.
                                int percent = (int) (soFarBytes * 1.0f / totalBytes * 50) + 50;
                                if (isAttach()) {
                                    getView().uploadProgress(percent);
                                }
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                // Success is reported only when the file is actually present at
                                // filePath after completion; otherwise the download error text is
                                // shown with a file-missing note.
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    if (FileUtil.isFileExists(filePath)) {
                                        getView().onOppositeSexSuccess(filePath);
                                    } else {
                                        getView()
                                                .showError(
                                                        App.instance.getString(R.string.commom_download_error)
                                                                + "(文件不存在)");
                                    }
                                }
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                // The downloader's error message is appended in parentheses to the
                                // common download error text.
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    getView()
                                            .showError(
                                                    App.instance.getString(R.string.commom_download_error)
                                                            + "("
                                                            + e.getMessage()
                                                            + ")");
                                }
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                            }
                        })
                .start();
    }

    /**
     * Builds the cache target from the source file name. For "/sdcard/DCIM/a.jpg" and gender 1 it
     * returns the picture cache path, a separator and "new_opposite_sex_1_a.jpg".
     */
    private String createSavePath(String originPath, int gender) {
        if (!TextUtils.isEmpty(originPath)) {
            try {
                // A path without "/" gives lastIndexOf -1, so substring(0) keeps the whole string
                // as the file name.
                String fileName = originPath.substring(originPath.lastIndexOf("/") + 1);
                return FileUtil.getPicCachePath()
                        + File.separator
                        + "new_opposite_sex_"
                        + gender
                        + "_"
                        + fileName;
            } catch (Exception e) {
            }
        }

        // For an empty origin path, or if building the name throws, the file is named by the
        // current time in milliseconds with a .jpeg suffix.
        return FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + ".jpeg";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TansfomerGender {
    }
}
