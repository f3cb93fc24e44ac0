/*
 * Drives a constellation video template screen. It fetches the template list for a calculation
 * type and a time type. When the user opens a template, it logs the choice, reports it to the
 * server, then hands the playable templates to the preview activity. Network work runs on the IO
 * scheduler and view callbacks on the main thread, each guarded by isAttach so nothing reaches a
 * detached view. The api field is set in attachView, so both request methods need an attached view
 * first.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.os.Bundle;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConstellationVideoBean;
import cn.valmevik.sayingwrod.bean.event.VideoTemplatePreviewEvent;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateConcat;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.BookConstellationTemplateContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.util.StatUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookConstellationTemplatePresenter extends RxPresenter<BookConstellationTemplateContract.View> implements BookConstellationTemplateContract.Presenter<BookConstellationTemplateContract.View> {
    Api api;

    int pageCount = 20;
    /**
     * Only currentPage is read here, in toPreview, which passes the next page number to the
     * preview.
     */
    int currentPage = 1;


    @Override
    public void attachView(BookConstellationTemplateContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();


    }


    @Override
    public void getConstellationList(String calculateType, String timeType) {
        Disposable subscribe = api.getConlVideoTemplates(calculateType, timeType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(conlResult -> {
                    if (isAttach()) {
                        List<ConstellationVideoBean> result = conlResult.getResult();
                        getView().showResult(result);
                    }
                }, throwable -> {

                    if (isAttach()) {
                        // On failure the view gets an empty list, so it receives a result on both
                        // paths.
                        getView().showResult(new ArrayList<>());
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                });
        addDisposable(subscribe);

    }

    public void reading(String type, String name, List<VideoTemplateConcat> data, int index) {

        if (isAttach()) {
            // Stops with an error message when there is no list or the index is past its end.
            if (data == null || index >= data.size()) {
                getView().showError("模板错误");
                return;
            }
            StatUtil.onStat("2_moban", data.get(index).getItem().getTitle());

            // Filled inside the Observable on the IO thread and read later in the success
            // callback. It keeps only entries that have an item and are not feed slots.
            List<VideoTemplateItem> list = new ArrayList<>();
            VideoTemplateItem item = data.get(index).getItem();

            Disposable subscribe = Observable.create(
                    (ObservableOnSubscribe<Integer>) e -> {

                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getItem() != null && !data.get(i).isFeedIndex()) {
                                list.add(data.get(i).getItem());
                            }
                        }
                        UserBean loginData = LoginLogic.getLoginData();
                        // Users without login data are reported with age bracket 0.
                        int age_bracket = loginData != null ? loginData.getAge_bracket() : 0;
                        e.onNext(age_bracket);
                        e.onComplete();
                    }
            )
                    .concatMap(integer -> api.reading(0, 0, item.getId(), integer))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                    .subscribe(voidBaseResponse -> {

                        if (isAttach()) {

                            // firstIndex is the tapped item's position in the filtered list, not
                            // in data. For data [A, feed, B] and index 2, list is [A, B] and
                            // firstIndex is 1.
                            int firstIndex = list.indexOf(item);
                            toPreview(type, name, list, firstIndex);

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
                        // The loading indicator appears on subscription and is cleared by either
                        // the completion callback or the error callback.
                        if (isAttach()) {
                            getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                        }

                    });

            addDisposable(subscribe);
        }
    }

    /**
     * Builds the page parameter as currentPage + 1, which is 2 with the default page. The template
     * list goes through an EventBus event rather than the bundle.
     */
    public void toPreview(String type, String name, List<VideoTemplateItem> data, int index) {
        if (isAttach()) {
            VideoTemplatePreviewActivity.PairParam param = new VideoTemplatePreviewActivity.PairParam(currentPage + 1, type, name);
            Bundle bundle = new Bundle();
            bundle.putSerializable("page_index", param);
            // Posted as sticky before the jump, so the activity opened next can still receive it
            // once it registers. EventBus keeps sticky events stored for later subscribers.
            EventBus.getDefault().postSticky(new VideoTemplatePreviewEvent(data, index, false));
            LoginLogic.jump(getView().getViewActivity(), VideoTemplatePreviewActivity.class, bundle, true);
        }

    }
}
