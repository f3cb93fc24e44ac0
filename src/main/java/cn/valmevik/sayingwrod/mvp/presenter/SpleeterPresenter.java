package cn.valmevik.sayingwrod.mvp.presenter;

import android.os.Bundle;

import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SpleeterContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.bean.SpleeterBean;

import com.umeng.socialize.utils.ContextUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for the spleeter screen. Its drafts are saved through AutoSaveVideoObjectPresenter
 * under TARGET_SPLEETER.
 */
public class SpleeterPresenter extends AutoSaveVideoObjectPresenter<SpleeterContract.View> implements SpleeterContract.Presenter<SpleeterContract.View> {




    @Override
    public void separateVideo(SpleeterBean videoObject) {

        // Emits the given bean once and completes. The view shows loading first, then gets
        // loadingCompelete on completion, or showError, loadingCompelete and a toast on failure.
        addDisposable(Observable.create(emitter -> {
            getView().showLoading("");
            emitter.onNext(videoObject);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(spleeterBean -> {
                    getView().showLoading("加载中");
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError("加载失败");
                        getView().loadingCompelete();
                        throwable.printStackTrace();
                        ToastUtil.showText(ContextUtil.getContext(), throwable.getMessage());
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }));

    }

    @Override
    public void saveVideo(SpleeterBean videoObject) {
        // Same flow as separateVideo, except that completion also calls onSaveSuccess.
        addDisposable(Observable.create(emitter -> {
            getView().showLoading("");
            emitter.onNext(videoObject);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(spleeterBean -> {
                    getView().showLoading("加载中");
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError("加载失败");
                        getView().loadingCompelete();
                        throwable.printStackTrace();
                        ToastUtil.showText(ContextUtil.getContext(), throwable.getMessage());
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().onSaveSuccess();
                    }
                }));
    }

    private void startPreviewActivity(String path) {
        deleteTempFile();
        getView().loadingCompelete();
        //预览
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_PATH", path);
        LoginLogic.jump(getView().getContext(), ExportResultActivity.class, bundle, true);
        saveDraft();
    }



    /**
     * Saves a draft tagged TARGET_SPLEETER and passes true to saveDraftManual.
     */
    public void saveDraft() {
        saveDraftManual(TargetType.TARGET_SPLEETER.getValue(), true);
    }

    private void deleteTempFile() {
    }


}
