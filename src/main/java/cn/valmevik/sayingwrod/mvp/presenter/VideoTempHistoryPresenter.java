/*
 * Shows the locally saved history of video templates and opens the preview for a chosen template.
 * History comes from TempHistoryDBManager, which is opened in attachView and closed in
 * dettachView, so both public methods need an attached view between those calls. reading reports
 * the chosen template to the server with the user's age bracket. It then opens the preview whether
 * that report succeeds or fails, passing the list and index as a sticky event.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.event.VideoTemplatePreviewEvent;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.db.TempHistoryDBManager;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoTempHistoryContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.util.StatUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoTempHistoryPresenter extends RxPresenter<VideoTempHistoryContract.View>
        implements VideoTempHistoryContract.Presenter<VideoTempHistoryContract.View> {

    Api api;
    TempHistoryDBManager dbManager;

    @Override
    public void attachView(VideoTempHistoryContract.View view) {
        super.attachView(view);
        dbManager = new TempHistoryDBManager();
        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void dettachView() {
        super.dettachView();
        if (dbManager != null){
            dbManager.close();
        }
    }

    public void fetchVideotemplateHistory() {
        // The database read runs inside the emitter, so it happens only when
        // commonObserableScheduler's chain is subscribed. A null or empty list becomes an
        // ApiCodeException "-1", so the view shows its page error instead of an empty list.
        addDisposable(Observable.create((ObservableOnSubscribe<List<VideoTemplateItem>>) emitter -> {
            List<VideoTemplateItem> result = dbManager.getAll();
            if (result != null && result.size() > 0){
                //有数据，返回
                emitter.onNext(result);
                emitter.onComplete();
                return;
            }
            emitter.onError(new ApiCodeException("-1", "无数据"));
        }).compose(commonObserableScheduler())
                .subscribe(result -> {
                    if (isAttach()){
                        getView().showResult(result);
                    }
                }, throwable -> {
                    if (isAttach()){
                        getView().pageError(getErrorMsg(throwable));
                    }
                }, () -> {

                }, disposable -> {
                    if (isAttach()){
                        getView().showPageLoading();
                    }
                }));
    }

    public void reading(List<VideoTemplateItem> list, int index) {
        if (isAttach()){
            // An index at or past the end of the list reports a template error and sends no
            // request.
            if (list == null || list.size() <= index){
                getView().showError("模板错误");
                return;
            }
            StatUtil.onStat("2_moban", list.get(index).getTitle());
            // The age is read at subscription time and stays 0 when no user is logged in. It is
            // sent with the template id, the first two arguments are fixed at 0, and the response
            // body is ignored.
            addDisposable(Observable.create(emitter -> {
                UserBean user = LoginLogic.getLoginData();
                int age = 0;
                if (user != null) {
                    age = user.getAge_bracket();
                }
                emitter.onNext(age);
                emitter.onComplete();
            }).concatMap(age -> api.reading(0, 0, list.get(index).getId(), (int) age))
                    .compose(commonObserableScheduler())
                    .subscribe(result -> {
                        //不处理，完成后跳转
                    }, throwable -> {
                        // A failed report still opens the preview, so the view only closes the
                        // loading before navigating.
                        if (isAttach()){
                            getView().loadingCompelete();
                            //出错也跳转
                            toPreview(list, index);
                        }
                    }, () -> {
                        if (isAttach()){
                            getView().loadingCompelete();
                            toPreview(list, index);
                        }
                    }, disposable -> {
                        if (isAttach()){
                            getView().showLoading(App.instance.getResources().getString(cn.valmevik.sayingwrod.R.string.commom_loading));
                        }
                    }));
        }
    }

    private void toPreview(List<VideoTemplateItem> list, int index){
        if (isAttach()){
            // The event is posted as sticky before the jump, so VideoTemplatePreviewActivity can
            // still receive the list and index even though it registers with EventBus after this
            // post.
            EventBus.getDefault().postSticky(new VideoTemplatePreviewEvent(list, index, false));
            LoginLogic.jump(getView().getViewActivity(), VideoTemplatePreviewActivity.class, true);
        }
    }
}
