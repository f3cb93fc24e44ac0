/*
 * Turns a pasted link into a downloaded media file. extractMedia asks the api for a downloadable
 * url and passes a valid reply to downMediaByUrl. downMediaByUrl downloads it with FileDownloader
 * into the audio or the video directory. The loading animation, progress percentage and the final
 * path or error reach the view through the download listener, and attachView must run first
 * because it supplies the api.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.PasteUrlBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.LinkExtractMediaContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * 链接提取媒体代理类--< 音频，视频 >
 */
public class LinkExtractMediaPresenter extends RxPresenter<LinkExtractMediaContract.View>
        implements LinkExtractMediaContract.Presenter<LinkExtractMediaContract.View> {

    /**
     * Assigned only in attachView.
     */
    private Api api;
    private RxPermissions rxPermissions;

    public LinkExtractMediaPresenter() {
    }

    @Override
    public void attachView(LinkExtractMediaContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        rxPermissions = new RxPermissions(getView().getViewContext());
    }

    /**
     * A reply is used only when it is non-null, has status "1", has a result and has a non-empty
     * url; anything else shows an invalid-link error. The completion callback closes the
     * extraction animation, while the download started from onNext shows its own loading through
     * its started callback.
     */
    @Override
    public void extractMedia(String link) {

        Disposable disposable = api.downMusic(link).compose(commonObserableScheduler())
                .subscribe(baseResponse -> {
                            if (isAttach()) {
                                if (baseResponse != null && TextUtils.equals(baseResponse.getStatus(), "1")
                                        && baseResponse.getResult() != null && !TextUtils.isEmpty(
                                        baseResponse.getResult().getUrl())) {
                                    downMediaByUrl(baseResponse.getResult());
                                } else {
                                    getView().showError("无效的链接");
                                }
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                        },
                        () -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        },
                        disposable1 -> {
                            if (isAttach()) {
                                getView().showLoadingLottie("提取中...");
                            }
                        });
        addDisposable(disposable);
    }

    /**
     * 使用下载的url下载资源
     *
     * @param pasteUrlBean
     */
    public void downMediaByUrl(PasteUrlBean pasteUrlBean) {
        // A null bean or an empty url returns without any view callback.
        if (pasteUrlBean != null && !TextUtils.isEmpty(pasteUrlBean.getUrl())) {

            //type为0表示音频下载，否则为视频
            String mediaPath = pasteUrlBean.getType() == 0
                    ? FileUtil.getAudioPath() + File.separator + System.currentTimeMillis() + ".mp3"
                    : FileUtil.getVideoTemplatePath() + File.separator + System.currentTimeMillis() + ".mp4";

            FileDownloader.getImpl().create(pasteUrlBean.getUrl()).setPath(mediaPath).setListener(
                    new FileDownloadLargeFileListener() {
                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                            if (isAttach()) {
                                getView().showLoadingLottie(App.instance.getResources().getString(R.string.commom_downloading));
                            }
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // Updates are skipped while the total size is zero or unknown, which
                            // avoids a non-finite percentage. Example: 512 of 2048 bytes gives 25.
                            if (isAttach() && totalBytes > 0) {
                                float progress = (1.0f * soFarBytes / totalBytes) * 100f;
                                getView().uploadProgress((int) progress);
                            }
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                // The path passed to the view is the mediaPath set on the task
                                // above.
                                getView().extractComplete(task.getPath());
                            }
                        }

                        // Pause, warn and pending do nothing, so in those states the loading
                        // animation stays up until completion or error.
                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            if (isAttach()) {
                                getView().showError("下载资源失败");
                                getView().loadingCompelete();
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }

                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }
                    })
                    .start();
        }
    }
}
