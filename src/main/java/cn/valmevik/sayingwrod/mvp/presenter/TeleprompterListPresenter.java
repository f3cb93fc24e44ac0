/*
 * Backs the teleprompter list screen. It loads all entries from the local database, seeding a demo
 * entry once and moving it to the top. It also updates and deletes entries and records a use of a
 * free save. The database manager and API client are created in attachView, and the manager is
 * closed in dettachView, so every call must fall between them.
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
import cn.valmevik.sayingwrod.mvp.contract.TeleprompterListContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

public class TeleprompterListPresenter extends RxPresenter<TeleprompterListContract.View>
        implements TeleprompterListContract.Presenter<TeleprompterListContract.View> {


    private Api api;

    private TeleprompterDBManager manager;

    @Override
    public void attachView(TeleprompterListContract.View view) {
        super.attachView(view);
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

    /**
     * Behaves like the edit screen's version: type 3 decrements the saved left_times locally and
     * then calls freeTime, type 1 calls useFreeSaveTime, and other types end in an error without a
     * request.
     */
    @SuppressWarnings("WrongConstant")
    public void notifyFreeTime() {
        addDisposable(Observable.just(SaveLogic.FREE_SAVE_TYPE)
                .compose(commonObserableScheduler())
                .compose(upstream -> upstream.flatMap((Function<Integer, ObservableSource<BaseResponse<Integer>>>) integer -> {
                    if (integer == 3) {
                        UserBean currentUser = LoginLogic.getLoginData();
                        int times = currentUser.getLeft_times();
                        currentUser.setLeft_times(times - 1);
                        LoginLogic.saveLoginData(currentUser);
                        return api.freeTime().compose(commonObserableScheduler());
                    } else if (integer == 1) {
                        return api.useFreeSaveTime().compose(commonObserableScheduler());
                    } else {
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

    public void fetchTeleprompterList() {
        addDisposable(Observable.create((ObservableOnSubscribe<List<TeleprompterBean>>) emitter -> {
            List<TeleprompterBean> beans = manager.getAll();
            // The preference is set only after the demo is stored. If the insert fails, the demo
            // still appears in this result and insertion is retried on the next load.
            if (!SPUtil.getInstance().getAppPreferences().getBoolean("teleprompter_default", false)) {
                boolean exist = false;
                /*检测示例问题*/
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).isDemo()) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    TeleprompterBean bean = new TeleprompterBean();
                    bean.setDemo(true);
                    bean.setTitle("这是示例");
                    bean.setContent("悬浮窗是为了浏览样式，提词板可以在直播时自动滚动，你可以设置文字颜色、大小和滚动速度等参数…");
                    bean.setCreateDate(System.currentTimeMillis());
                    bean.setUpdateDate(System.currentTimeMillis());
                    beans.add(0, bean);
                    if (manager.insertModel(bean)) {
                        SPUtil.getInstance().getAppPreferences().put("teleprompter_default", true);
                        // After a successful insert, the list is reloaded so it matches what the
                        // database now holds instead of the in-memory bean added above.
                        List<TeleprompterBean> innerBeans = manager.getAll();
                        beans.clear();
                        beans.addAll(innerBeans);
                    }
                }
            }
            /*把示例项放置到第一项*/
            if (beans != null) {
                // Only the first demo entry is moved to the front. For example, [a, b, demo, c]
                // becomes [demo, a, b, c].
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).isDemo()) {
                        beans.add(0, beans.remove(i));
                        break;
                    }
                }
            }
            emitter.onNext(beans);
            emitter.onComplete();
        })
                .compose(commonObserableScheduler())
                .subscribe(teleprompterBeans -> {
                    if (isAttach()) {
                        // An empty or missing list is reported as a page error using the common
                        // empty-state text.
                        if (Utils.isEmptyList(teleprompterBeans)) {
                            getView().onPageError(App.instance.getResources().getString(R.string.commom_empty));
                        } else {
                            getView().onPageComplete(teleprompterBeans);
                        }
                    }
                }, (throwable) -> {
                    if (isAttach()) {
                        getView().onPageError(getErrorMsg(throwable));
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().onPageLoading();
                    }
                }));
    }

    /**
     * Saves in the background with every callback empty. A failure is silently ignored and the
     * view is not told.
     */
    public void updateTeleprompter(TeleprompterBean bean) {
        addDisposable(Observable.create((ObservableOnSubscribe<TeleprompterBean>) emitter -> {
            manager.insertOrUpdateModel(bean);
            emitter.onNext(bean);
            emitter.onComplete();
        })
                .compose(commonObserableScheduler())
                .subscribe(teleprompterBean -> {

                }, throwable -> {

                }, () -> {

                }, disposable -> {

                }));
    }

    /**
     * Emits the Boolean from delModel. On true, the view is told which entry was removed so it can
     * update its list. Loading is cleared in both outcomes and on error.
     */
    public void delTeleprompter(final TeleprompterBean teleprompterBean) {
        addDisposable(Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            emitter.onNext(manager.delModel(teleprompterBean));
            emitter.onComplete();
        })
                .compose(commonObserableScheduler())
                .subscribe(aBoolean -> {
                    if (isAttach()) {
                        if (aBoolean) {
                            getView().showError("删除成功");
                            getView().onDelComplete(teleprompterBean);
                        } else {
                            getView().showError("删除失败");
                        }
                        getView().loadingCompelete();
                    }
                }, (throwable) -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("删除中...");
                    }
                }));
    }
}
