/*
 * Sends a face-mix request and opens the result screen with the reply. faceMix waits two seconds
 * and checks that both image files exist, then builds the request from the template path. Errors
 * and completion clear the view's loading indicator, and attachView must run first to set the api.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.app.Activity;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.FaceMixContract;
import cn.valmevik.sayingwrod.ui.activity.ActivityImgPlayResult;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class FaceMixPresenter extends RxPresenter<FaceMixContract.View> implements FaceMixContract.Presenter<FaceMixContract.View> {

    Api api;
    Gson gson;

    @Override
    public void attachView(FaceMixContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    public void faceMix(Activity activity, String localImgPath, String faceImgPath) {

        // The 2000 ms delay happens before the file checks, so a missing file is reported only
        // after the wait. Both checks fail with code "-1" and a localized hint.
        addDisposable(Observable.just(1).delay(2000, TimeUnit.MILLISECONDS).concatMap(integer -> {

            //模板图片
            if(!FileUtil.isFileExists(localImgPath)){
                return Observable.error(new ApiCodeException("-1",
                        App.instance.getString(R.string.face_mix_template_empty_hint)));
            }
            if(!FileUtil.isFileExists(faceImgPath)){
                return Observable.error(new ApiCodeException("-1",
                        App.instance.getString(R.string.face_mix_face_empty_hint)));
            }

            // Only the template path is passed to createObservable. faceImgPath takes part here
            // only in the existence check.
            return createObservable(localImgPath);
        }).compose(commonObserableScheduler()).subscribe(faceMixBaseResponse -> {

            // The result screen opens only if the activity passed in is still usable, whether or
            // not the view is attached.
            if (SystemUtil.isActivityEnable(activity)) {
                ActivityImgPlayResult.start(activity, App.instance.getString(R.string.opposite_sex_page_title), faceMixBaseResponse, "", "", "");
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, disposable -> {
            if (isAttach()) {
                getView().showLoadingLottie(App.instance.getString(R.string.commom_loading));
            }

        }));


    }
}
