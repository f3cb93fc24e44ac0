/*
 * Turns user-chosen media into recognized text for the text-extraction view. A pasted link goes
 * through checkMediaUrl, which asks the server for a direct media URL; downMediaByUrl then
 * downloads that URL and extractionTextForFile runs subtitle recognition on the saved file. Images
 * go through extractionTextForImage, which checks, resizes and base64-encodes the picture, sends
 * it for recognition and flattens the reply with convertTextData. Results reach the attached view
 * through its loading, progress, error and extractComplete calls, mostly behind isAttach checks.
 * attachView must run first because it sets the api and permission helper that the other methods
 * rely on.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ExtractTextBlockBean;
import cn.valmevik.sayingwrod.bean.ExtractTextLineBean;
import cn.valmevik.sayingwrod.bean.ExtractTextResponseBean;
import cn.valmevik.sayingwrod.bean.ExtractTextWordBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.PasteUrlBean;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TextExtractionContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.AudioSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogToReputationOnlyVip;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.IdentifySubtitleManager;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import com.lansosdk.videoeditor.MediaInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class ExtractionTextPresenter extends RxPresenter<TextExtractionContract.View> implements TextExtractionContract.Presenter<TextExtractionContract.View> {
    /**
     * Byte cap passed to compressToBase64 for images sent to recognition: 4*1024*1024 = 4,194,304.
     */
    private final int IMAGE_MAX_SIZE = 4 * 1024 * 1024;  //图片的最大限制
    /**
     * An image with either side above this many pixels is shrunk before encoding.
     */
    private final int IMAGE_MAX_WIDTH = 4096;  //图片的最宽
    /**
     * An image is enlarged toward this size only when both of its sides are below it.
     */
    private final int IMAGE_MIN_WIDTH = 1024;  //图片的最小的宽度
    /**
     * Minimum side length in pixels. An image with either side under 15 is rejected before any
     * scaling.
     */
    private final int IMAGE_WIDTH_LIMIT = 15;  //图片的宽度限制
    /**
     * The three picker codes are distinct, and each one is passed to LoginLogic.jump together with
     * its picker activity.
     */
    public static final int VIDEO_SELECT_CODE = 1001;
    public static final int AUDIO_SELECT_CODE = 1002;
    public static final int IMAGE_SELECT_CODE = 1003;

    /**
     * Status value that convertTextData treats as a successful recognition reply. Any other status
     * goes to the failure branch.
     */
    private final String XFYUN_RESPONSE_OK = "0";  //讯飞请求成功的响应码
    /**
     * Only result blocks whose type equals this value contribute text in convertTextData.
     */
    private final String XFYUN_RESPONSE_BLOCK_TYPE = "text";  //讯飞返回的是文字的类型
    /**
     * Set true when checkMediaUrl subscribes. It goes back to false when the link is rejected, the
     * request fails, or the download completes or errors.
     */
    private boolean isPasting = false;  //是否正在处理粘贴的链接了


    /**
     * Set in attachView. Every network call here goes through it, so attachView must run before
     * them.
     */
    private Api api;  //API接口
    private RxPermissions rxPermissions;




    @Override
    public void attachView(TextExtractionContract.View view) {
        super.attachView(view);
        this.api = HttpManager.getInstance().provideApi();
        // Called after super.attachView, so getView() supplies the context of the view that was
        // just attached.
        rxPermissions = new RxPermissions(getView().getViewContext());

    }

    @Override
    public void checkMediaUrl(String pasteUrl) {
        // Resolves a pasted link through downMusic. A reply counts as valid only when its status
        // is "1" and its result carries a non-empty url, which is then handed to downMediaByUrl.
        addDisposable(api.downMusic(pasteUrl).compose(commonObserableScheduler())
                .subscribe(new Consumer<BaseResponse<PasteUrlBean>>() {
                    @Override
                    public void accept(BaseResponse<PasteUrlBean> pasteUrlBeanBaseResponse) throws Exception {
                        if (isAttach()) {
                            if (pasteUrlBeanBaseResponse!=null && TextUtils.equals(pasteUrlBeanBaseResponse.getStatus(),"1")
                            && pasteUrlBeanBaseResponse.getResult()!=null && !TextUtils.isEmpty(pasteUrlBeanBaseResponse.getResult().getUrl())){
                                //下载资源文件
                                downMediaByUrl(pasteUrlBeanBaseResponse.getResult());
                            }else {
                                // An invalid reply clears the flag right away, because no download
                                // will follow to clear it later.
                                getView().showError("无效的链接");
                                isPasting = false;
                            }
                        }
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The flag is cleared before the attach check, so a failed request
                                // releases it even when the view is gone.
                                isPasting = false;
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    getView().showError(getErrorMsg(throwable));
                                }

                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs after onNext. On the valid path the download has already
                                // been started by then, and the download listener's started
                                // callback shows its own downloading indicator.
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                }
                            }
                        }, new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                // The subscribe hook marks pasting as in progress and shows the
                                // processing indicator before the request is made.
                                isPasting = true;
                                if (isAttach()) {
                                    getView().showLoadingLottie("处理中...");
                                }

                            }
                        }));
    }

    /**
     * 最后检查下是否为视频或者音频链接，如果是就开始下载，然后开始提取
     * @param urlBean
     */
    public void downMediaByUrl(PasteUrlBean urlBean){
        // A null bean or an empty url does nothing and leaves isPasting unchanged.
        if (urlBean != null && !TextUtils.isEmpty(urlBean.getUrl())){
            String path;
            // Type 0 is saved as .mp3 and any other type as .mp4. Both go into the audio
            // directory, named by the current time in milliseconds.
            if (urlBean.getType() == 0){
                path = FileUtil.getAudioPath() + File.separator + System.currentTimeMillis() + ".mp3";
            }else {
                path = FileUtil.getAudioPath() + File.separator + System.currentTimeMillis() + ".mp4";
            }

            FileDownloader.getImpl().create(urlBean.getUrl()).setPath(path)
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                            if (isAttach()) {
                                getView().showLoadingLottie(App.instance.getResources().getString(R.string.commom_downloading));
                            }
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // A zero or unknown total size is skipped, which also avoids dividing
                            // by zero.
                            if (totalBytes <= 0) {
                                return;
                            }
                            if (isAttach()) {
                                // The percent is the float ratio times 100, truncated to int. For
                                // example, 512 of 2048 bytes gives 25.
                                getView().uploadProgress((int)(((float)soFarBytes/totalBytes)*100));
                            }
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // The downloaded path feeds straight into subtitle recognition, and
                            // isPasting is cleared right after extractionTextForFile returns.
                            extractionTextForFile(task.getPath());
                            isPasting = false;
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            if (isAttach()) {
                                getView().showError("下载资源失败");
                                getView().loadingCompelete();
                            }
                            isPasting = false;
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    }).start();
        }
    }

    @Override
    public void extractionTextForFile(String filePath) {
        MediaInfo mediaInfo = new MediaInfo(filePath);
        // The duration is read only after prepare() has been called on the MediaInfo.
        mediaInfo.prepare();
        // The duration is converted from microseconds to milliseconds by integer division, so
        // 5,500,000 us becomes 5500.
        IdentifySubtitleManager.MediaObject mediaObject = new IdentifySubtitleManager.MediaObject(filePath,mediaInfo.getDurationUs()/1000);
        IdentifySubtitleManager identifySubtitleManager = new IdentifySubtitleManager();
        identifySubtitleManager.setListener(new IdentifySubtitleManager.IdentifySubtitleListener() {

            @Override
            public void identifyError(boolean hard, String msg) {
                if (isAttach()) {
                    // A hard error is shown as a dialog titled with the message, on the view
                    // activity's fragment manager. A soft error only shows an error message.
                    if (hard) {
                        DialogToReputationOnlyVip dialogToReputationOnlyVip = new DialogToReputationOnlyVip();
                        dialogToReputationOnlyVip.setStrTitle(msg);
                        dialogToReputationOnlyVip.show(getView().getViewContext().getSupportFragmentManager(), "dialog_error");
                    } else {
                        getView().showError(msg);
                    }
                }
            }
            @Override
            public void identifyHardError(String msg) {
                if (isAttach()){
                    getView().showError(msg);
                }
            }

            @Override
            public void identifyLoading(String msg) {
                if (isAttach()) {
                    getView().showLoadingLottie(msg);
                }

            }

            @Override
            public void identifyLoadingComplete() {
                if (isAttach()) {
                    getView().loadingCompelete();
                }
            }

            @Override
            public void identifyComplete(List<SentenceText> data) {
                // Each sentence's content is appended with a newline. The final newline is dropped
                // when the text is longer than one character, so sentences "Hi" and "Yo" give
                // "Hi\nYo".
                StringBuilder stringBuilder = new StringBuilder();
                for (SentenceText info : data) {
                    stringBuilder.append(info.getContent());
                    stringBuilder.append("\n");
                }
                if (stringBuilder.length()>1){
                    stringBuilder.deleteCharAt(stringBuilder.length()-1);
                }

                if (isAttach()) {
                    getView().extractComplete(stringBuilder.toString());
                }
            }

            @Nullable
            @Override
            public FragmentActivity getContext() {
                // Gives the recognizer the attached view's activity.
                return getView().getViewContext();
            }

        });
        // Recognition starts only after the listener is set, so its callbacks are routed to this
        // presenter.
        identifySubtitleManager.startIdentifySubtitle(mediaObject);
    }


    @Override
    public void openSelectVideo() {
        // Storage read and write permission is requested first. The video picker opens only when
        // permission is granted and the view is still attached.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk && isAttach()) {
                LoginLogic.jump(getView().getViewContext(), VideoSelectActivity.class, null, true, VIDEO_SELECT_CODE);
            }

        }, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void openSelectAudio() {
        // Uses the same permission gate as the video picker, but opens the audio picker.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk && isAttach()) {
                LoginLogic.jump(getView().getViewContext(), AudioSelectActivity.class, null, true, AUDIO_SELECT_CODE);
            }

        }, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void openSelectImage() {
        // Uses the same permission gate as the other pickers, with the attach check done before
        // the grant check and the permissions listed in the opposite order.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (!isAttach()) {
                return;
            }
            if (isOk) {
                LoginLogic.jump(getView().getViewContext(), ImageSelectActivity.class, null, true, IMAGE_SELECT_CODE);
            }

        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void extractionTextForImage(String imagePath) {

        if (isAttach()) {
            // The start indicator is shown synchronously. The decoding, scaling, encoding and
            // request then run on an io thread.
            getView().showLoadingLottie(App.instance.getResources().getString(R.string.extract_start));
        }
        addDisposable(Observable.just(imagePath).compose(new ObservableTransformer<String, BaseResponse<ExtractTextResponseBean>>() {
            @Override
            public ObservableSource<BaseResponse<ExtractTextResponseBean>> apply(Observable<String> upstream) {
                return upstream.flatMap(new Function<String, Observable<BaseResponse<ExtractTextResponseBean>>>() {
                    @Override
                    public Observable<BaseResponse<ExtractTextResponseBean>> apply(String s) throws Exception {
                        // Decodes from the captured imagePath rather than the emitted s. They hold
                        // the same value because the stream comes from Observable.just(imagePath).
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        if (bitmap == null) {  //文件不存在
                            // An exception thrown inside flatMap ends the stream and reaches the
                            // error consumer below, which hides loading and shows getErrorMsg of
                            // the exception.
                            throw new NotSupportedException("图片不存在");
                        }

                        // An image with a side under 15 pixels, for example 10x800, is rejected
                        // here before any scaling.
                        if (bitmap.getWidth() < IMAGE_WIDTH_LIMIT || bitmap.getHeight() < IMAGE_WIDTH_LIMIT) {
                            throw new NotSupportedException("图片太小请重新选择");
                        }
                        //大于最宽的压缩
                        if (bitmap.getWidth() > IMAGE_MAX_WIDTH || bitmap.getHeight() > IMAGE_MAX_WIDTH) {
                            bitmap = BitmapUtil.decodeAbsSizeBitmap(bitmap, IMAGE_MAX_WIDTH,IMAGE_MAX_WIDTH, true);
                        }
                        //小于最小的放大
                        else if (bitmap.getWidth() < IMAGE_MIN_WIDTH && bitmap.getHeight() < IMAGE_MIN_WIDTH) {
                            bitmap = BitmapUtil.decodeAbsSizeBitmap(bitmap, IMAGE_MIN_WIDTH, IMAGE_MIN_WIDTH, true);
                        }


                        // Encoding is given the 4 MB cap, and a null result is turned into an
                        // error.
                        String base64 = BitmapUtil.compressToBase64(bitmap, IMAGE_MAX_SIZE, true);
                        if (base64 == null) {
                            throw new NotSupportedException("图片处理失败");
                        }

                        return api.recognitionWord(base64);

                    }
                });

            }

        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(new ObservableTransformer<BaseResponse<ExtractTextResponseBean>, String>() {
                    @Override
                    public ObservableSource<String> apply(Observable<BaseResponse<ExtractTextResponseBean>> upstream) {
                        // convertTextData runs on an io thread here because of the
                        // observeOn(Schedulers.io()) before this step. That is why it posts its
                        // own UI work to the main thread.
                        return upstream.map(new Function<BaseResponse<ExtractTextResponseBean>, String>() {
                            @Override
                            public String apply(BaseResponse<ExtractTextResponseBean> response) throws Exception {
                                return convertTextData(response);
                            }
                        });
                    }


                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Back on the main thread, the presenter hides loading and delivers the
                        // joined text.
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().extractComplete(s);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(getErrorMsg(throwable));
                        }

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // The completion action runs after the success consumer has already hidden
                        // the indicator.
                        if (isAttach()) {
                            getView().loadingCompelete();
                        }

                    }
                }));


    }

    /**
     * Flattens a recognition reply into text. It proceeds only on status "0" and reads only blocks
     * of type "text". Each line's words are concatenated and followed by a newline, and lines with
     * a null word list add nothing.
     */
    private String convertTextData(BaseResponse<ExtractTextResponseBean> response) {
        if (response != null && TextUtils.equals(response.getStatus(), XFYUN_RESPONSE_OK)) {
            StringBuilder stringBuilder = new StringBuilder();
            if (response.getResult() != null && response.getResult().getBlock() != null) {
                for (ExtractTextBlockBean blockBean : response.getResult().getBlock()) {
                    if (TextUtils.equals(blockBean.getType(), XFYUN_RESPONSE_BLOCK_TYPE) && blockBean.getLine() != null) {
                        for (ExtractTextLineBean lineBean : blockBean.getLine()) {
                            if (lineBean.getWord() != null) {
                                for (ExtractTextWordBean wordBean : lineBean.getWord()) {
                                    stringBuilder.append(wordBean.getContent());
                                }
                                stringBuilder.append("\n");
                            }

                        }

                    }

                }


            }

            // This runs off the main thread, so hiding the indicator is posted to the main thread
            // and rechecked there. If the view is already detached, the reply is treated as a
            // failure.
            if (isAttach()) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                });
            } else {
                throw new NotSupportedException("提取文字失败");
            }

            // Drops the trailing newline: lines "Hi" and "there" build "Hi\nthere\n" and return
            // "Hi\nthere".
            if (stringBuilder.length()>1){
                stringBuilder.deleteCharAt(stringBuilder.length()-1);
            }

            // An empty result, such as a reply with no text blocks, becomes an error rather than
            // an empty string.
            if (stringBuilder.length()>0) {
                return stringBuilder.toString();
            } else {
                throw new NotSupportedException("没有识别到文字内容");
            }
        } else {
            // On a failure status with a server message, that message is appended to the error
            // text. Without a message, a generic failure is thrown. Either exception reaches the
            // error consumer through map.
            if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                });
                throw new NotSupportedException("提取失败:" + response.getMsg());
            } else {
                throw new NotSupportedException("提取文字失败");
            }

        }
    }
}
