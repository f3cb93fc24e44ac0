/*
 * Presenter for the teleprompter shooting screen that reports a use of the free-save allowance to
 * the server and stores teleprompter scripts in a local database. attachView creates the database
 * manager and the API client that both other methods rely on, so neither method should be called
 * before it. dettachView closes the manager. notifyFreeTime shows a loading indicator and hides it
 * when the request completes or fails, while updateTeleprompter writes without any view feedback.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TeleprompterBean;
import cn.valmevik.sayingwrod.db.TeleprompterDBManager;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TeleprompterShootFragmentContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.SaveLogic;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class TeleprompterShootFragmentPresenter extends RxPresenter<TeleprompterShootFragmentContract.View> implements TeleprompterShootFragmentContract.Presenter {
    private TeleprompterDBManager manager;

    private Api api;

    @Override
    public void attachView(TeleprompterShootFragmentContract.View mView) {
        super.attachView(mView);

        manager = new TeleprompterDBManager();
        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void dettachView() {
        super.dettachView();
        if (manager != null) {
            manager.close();
        }
    }

    public void notifyFreeTime() {

        // The save mode is read once, when notifyFreeTime is called, and decides which endpoint is
        // hit; the server reply itself is ignored, and only the end of the stream matters.
        addDisposable(Observable.just(SaveLogic.FREE_SAVE_TYPE)
                .compose(commonObserableScheduler())
                .compose(upstream -> upstream.flatMap((Function<Integer, ObservableSource<BaseResponse<Integer>>>) freeSaveType -> {
                    // In mode 3 the remaining count is decremented and persisted locally before
                    // the request is sent, so a left_times of 5 becomes 4 whatever the server
                    // answers.
                    if (freeSaveType == 3) {
                        UserBean userBean = LoginLogic.getLoginData();
                        int times = userBean.getLeft_times();
                        //更新用户信息免费保存剩余次数
                        userBean.setLeft_times(times - 1);
                        LoginLogic.saveLoginData(userBean);
                        return api.freeTime().compose(commonObserableScheduler());
                    } else if (freeSaveType == 1) {
                        return api.useFreeSaveTime().compose(commonObserableScheduler());
                    }
                    // Any other mode ends as an error, which the handler below only turns into
                    // hiding the loading indicator.
                    return Observable.error(new UnsupportedOperationException("此模式免费保存的不需要更新"));
                }))
                .subscribe((BaseResponse<Integer> responses) -> {
                }, (Throwable throwable) -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, (Disposable disposable) -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                    }
                }));

    }

    public void updateTeleprompter(TeleprompterBean bean) {
        // The insert-or-update runs inside the stream, so a failure there reaches the empty error
        // handler and is dropped.
        addDisposable(Observable.create(emitter -> {
            manager.insertOrUpdateModel(bean);
            emitter.onNext(bean);
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe((teleprompterBean) -> {
        }, (Throwable throwable) -> {
        }, () -> {
        }, (Disposable disposable) -> {
        }));
    }
}
