/*
 * Backs the teleprompter edit screen. It supplies the text colours, records a use of a free save,
 * and saves teleprompter settings to the local database. The API client and database manager are
 * created in attachView, and the manager is closed in dettachView. Each background task shows
 * loading when subscribed and clears it on completion or error, and only while the view is
 * attached.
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
import cn.valmevik.sayingwrod.mvp.contract.TeleprompterEditContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeleprompterEditPresenter extends RxPresenter<TeleprompterEditContract.View>
        implements TeleprompterEditContract.Presenter<TeleprompterEditContract.View> {

    private Api api;

    private List<ColorEnum> colorEnums;

    private TeleprompterDBManager manager;

    @Override
    public void attachView(TeleprompterEditContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        manager = new TeleprompterDBManager();
    }

    @Override
    public void dettachView() {
        super.dettachView();
        if (manager != null) {
            manager.close();
        }
    }

    /**
     * The list is built once and then cached. The same mutable instance is returned every time, so
     * a caller that changes it changes later results. It holds the ColorEnum values in declaration
     * order, without Color_clear and Color_extra.
     */
    public List<ColorEnum> fetchTextColor() {
        if (colorEnums != null) {
            return colorEnums;
        }
        colorEnums = new ArrayList<>();
        colorEnums.addAll(Arrays.asList(ColorEnum.values()));
        colorEnums.remove(ColorEnum.Color_clear);
        colorEnums.remove(ColorEnum.Color_extra);
        return colorEnums;
    }

    public void notifyFreeTime() {
        // SaveLogic.FREE_SAVE_TYPE is read at call time, and the chosen branch decides which
        // request, if any, is made.
        addDisposable(Observable.just(SaveLogic.FREE_SAVE_TYPE)
                .compose(commonObserableScheduler())
                .compose(upstream -> upstream.flatMap((Function<Integer, ObservableSource<BaseResponse<Integer>>>) integer -> {
                    // For type 3, the stored login data's left_times is decremented locally before
                    // the request, for example 5 to 4, and stays saved whether or not freeTime
                    // succeeds. This requires getLoginData to return a user.
                    if (integer == 3) {
                        UserBean currentUser = LoginLogic.getLoginData();
                        int times = currentUser.getLeft_times();
                        currentUser.setLeft_times(times - 1);
                        LoginLogic.saveLoginData(currentUser);
                        return api.freeTime().compose(commonObserableScheduler());
                    } else if (integer == 1) {
                        return api.useFreeSaveTime().compose(commonObserableScheduler());
                    } else {
                        // Any other type emits an error, so no request is made, and the error
                        // handler only clears loading.
                        return Observable.error(new UnsupportedOperationException("此模式免费保存的不需要更新"));
                    }
                }))
                .subscribe(result -> {
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                    }
                }));
    }

    /**
     * The result of insertOrUpdateModel is not checked. The bean is emitted either way, and the
     * view only sees loading shown and cleared.
     */
    public void updateTeleprompter(TeleprompterBean bean) {
        addDisposable(Observable.create((ObservableOnSubscribe<TeleprompterBean>) emitter -> {
            manager.insertOrUpdateModel(bean);
            emitter.onNext(bean);
            emitter.onComplete();
        })
                .compose(commonObserableScheduler())
                .subscribe(teleprompterBean -> {

                }, (throwable) -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("保存设置中...");
                    }
                }));
    }
}
