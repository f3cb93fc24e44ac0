/*
 * Downloads the image of a LineSearchBean and copies it into the gallery folder under a
 * timestamped name. It then deletes the downloaded copy and registers the new file with the
 * gallery. Loading with a download message is shown on subscribe and hidden on completion or
 * error. A successful save shows a fixed message through showError.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.http.bean.LineSearchBean;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogLineSearchScreenShotContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;

public class DialogLineSearchScreenShotPresenter extends RxPresenter<DialogLineSearchScreenShotContract.View> implements DialogLineSearchScreenShotContract.Presenter<DialogLineSearchScreenShotContract.View> {
    
    public void saveScreenShot(final LineSearchBean bean) {
        addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // get() blocks until Glide has fetched the image at its original size and returns
                // the downloaded file, so this code has to run off the main thread.
                File file = Glide.with(App.instance)
                        .load(bean.getGet_img())
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
                // The millisecond timestamp keeps names apart, giving a path ending in a name such
                // as 12345_linesearch_screenshot.png.
                String savePath = FileUtil.getGallaryPath() + File.separator +
                        System.currentTimeMillis() + "_linesearch_screenshot.png";
                if (FileUtil.copyFile(file, new File(savePath))) {
                    // The Glide copy is deleted only after the copy succeeds. The gallery update
                    // makes the saved file appear there.
                    FileUtil.deleteFile(file);
                    SystemUtil.updateGallery(savePath);
                    emitter.onNext(savePath);
                    emitter.onComplete();
                } else {
                    // A failed copy ends with an error and no completion, so the error consumer is
                    // what hides the loading.
                    emitter.onError(new NotSupportedException("下载失败咯"));
                }

            }
        }).compose(commonObserableScheduler()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (isAttach()){
                            // showError is used here only to display the fixed message after a
                            // successful save.
                            getView().showError("已经保存到相册");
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
                        if (isAttach())
                            getView().loadingCompelete();
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isAttach())
                            getView().showLoading("下载中...");
                    }
                }));
    }
}
