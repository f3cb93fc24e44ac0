/*
 * Saves a teleprompter entry to the local database and reports the result to the view.
 * createTeleprompter either fills a new bean or updates the one it is given, stamps the times, and
 * stores it with insertOrUpdateModel. The database manager is opened in attachView and closed in
 * dettachView, so saves must happen between the two.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.bean.TeleprompterBean;
import cn.valmevik.sayingwrod.db.TeleprompterDBManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TeleprompterCreateContract;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class TeleprompterCreatePresenter extends RxPresenter<TeleprompterCreateContract.View>
        implements TeleprompterCreateContract.Presenter<TeleprompterCreateContract.View> {

    /**
     * Opened per attach and closed on detach, so it is never shared across attachments.
     */
    private TeleprompterDBManager manager;

    @Override
    public void attachView(TeleprompterCreateContract.View view) {
        super.attachView(view);
        manager = new TeleprompterDBManager();
    }

    @Override
    public void dettachView() {
        super.dettachView();
        if (manager != null) {
            manager.close();
        }
    }

    public void createTeleprompter(TeleprompterBean bean, String title, String content) {
        addDisposable(Observable.create((ObservableOnSubscribe<TeleprompterBean>) emitter -> {
            // A null bean means a new entry. Only new entries get a create date, so editing keeps
            // the original creation time.
            TeleprompterBean result = bean;
            // One timestamp is used for both dates, so a new entry's create and update times are
            // equal.
            long now = System.currentTimeMillis();
            if (result == null) {
                result = new TeleprompterBean();
                result.setCreateDate(now);
            }

            result.setTitle(title);
            result.setContent(content);
            result.setUpdateDate(now);

            // A failed store becomes an ApiCodeException with code "-1", which the error handler
            // turns into a message.
            if (manager.insertOrUpdateModel(result)) {
                emitter.onNext(result);
                emitter.onComplete();
            } else {
                emitter.onError(new ApiCodeException("-1", "创建失败"));
            }
        })
                .compose(commonObserableScheduler())
                .subscribe(teleprompterBean -> {
                    if (isAttach()) {
                        // Loading is cleared before the outcome message; showError is used for the
                        // success text too.
                        getView().loadingCompelete();
                        if (teleprompterBean != null) {
                            getView().showError("创建成功");
                            getView().onCreateDone(teleprompterBean);
                        } else {
                            getView().showError("创建失败");
                        }
                    }
                }, (throwable) -> {
                    if (isAttach()) {
                        getView().showError(getErrorMsg(throwable));
                        getView().loadingCompelete();
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("创建中...");
                    }
                }));
    }
}
