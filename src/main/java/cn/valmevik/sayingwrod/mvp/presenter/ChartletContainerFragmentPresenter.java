/*
 * Loads the tab list for a sticker container from one of two endpoints, and opens an image picker
 * after a storage permission check. attachView must run first, because it creates the Api that
 * fetchTabs uses and an RxPermissions bound to the view's fragment. fetchTabs maps either
 * endpoint's type list into CaptionTabBeans with the same param keys, so the view reads the
 * selected and unselected icons through the SELECTED and UNSELECTED constants and tells the two
 * sources apart by the newApi flag. Results and errors reach the view on the main thread, and only
 * while it is attached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ChartletTypeBean;
import cn.valmevik.sayingwrod.http.bean.SubtitleChartletTypeBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ChartletContainerFragmentContract;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.ui.model.ChartletManager;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ChartletContainerFragmentPresenter extends RxPresenter<ChartletContainerFragmentContract.View>
        implements ChartletContainerFragmentContract.Presenter<ChartletContainerFragmentContract.View> {

    private Api api;

    /**
     * Param keys under which each tab stores its selected and unselected icon URLs. They are
     * public so that code reading the tab params uses the same keys.
     */
    public static final String SELECTED = "selected";
    public static final String UNSELECTED = "unselected";
    RxPermissions rxPermissions;

    @Override
    public void attachView(ChartletContainerFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        // Created from the view's fragment during attach, so the view must return a usable
        // fragment at that moment.
        rxPermissions = new RxPermissions(view.getFragmentContext());
    }

    /**
     * isSubtitle picks the endpoint. Both branches yield a List<CaptionTabBeans>, so one
     * subscriber serves both.
     */
    @Override
    public void fetchTabs(boolean isSubtitle) {
        addDisposable(
                (isSubtitle ? api.subtitleIconType().concatMap(new Function<BaseResponse<List<SubtitleChartletTypeBean>>, ObservableSource<List<CaptionTabBeans>>>() {
                    @Override
                    public ObservableSource<List<CaptionTabBeans>> apply(BaseResponse<List<SubtitleChartletTypeBean>> listBaseResponse) throws Exception {
                        // Only a status of exactly "1" counts as success. Any other status,
                        // including null, becomes an error with the server status and message.
                        if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                            // A null or empty result becomes an error with code "-1" and a fixed
                            // no-data message, so the view never receives an empty tab list.
                            if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                                List<CaptionTabBeans> tmp = new ArrayList<>();
                                for (int i = 0; i < listBaseResponse.getResult().size(); i++) {
                                    // Tab ids start at 1 in response order. Each subtitle tab
                                    // stores the type id as a string, thumbimage as the selected
                                    // icon and thumbimage2 as the unselected icon, with
                                    // is_subtitle true and newApi false.
                                    tmp.add(new CaptionTabBeans(
                                            i + 1
                                            , listBaseResponse.getResult().get(i).getName()
                                            , CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                                            .putParams("type", String.valueOf(listBaseResponse.getResult().get(i).getId()))
                                            .putParams(SELECTED, listBaseResponse.getResult().get(i).getThumbimage())
                                            .putParams(UNSELECTED, listBaseResponse.getResult().get(i).getThumbimage2())
                                            .putParams("is_subtitle", true)
                                            .putParams("newApi", false));
                                }
                                return createObservable(tmp);
                            } else {
                                return Observable.error(new ApiCodeException("-1", "无数据"));
                            }
                        } else {
                            return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                        }
                    }

                }) : api.chartType()
                        .concatMap(new Function<BaseResponse<List<ChartletTypeBean>>, ObservableSource<List<CaptionTabBeans>>>() {
                            @Override
                            public ObservableSource<List<CaptionTabBeans>> apply(BaseResponse<List<ChartletTypeBean>> listBaseResponse) throws Exception {

                                if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                                    if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                                        List<CaptionTabBeans> tmp = new ArrayList<>();
                                        for (int i = 0; i < listBaseResponse.getResult().size(); i++) {
                                            // Chartlet-type tabs use the title as the label,
                                            // picture_xz as the selected icon and picture as the
                                            // unselected icon, set newApi true and carry no
                                            // is_subtitle param. Example: a second item with id 12
                                            // becomes tab 2 with type "12".
                                            tmp.add(new CaptionTabBeans(
                                                    i + 1
                                                    , listBaseResponse.getResult().get(i).getTitle()
                                                    , CaptionAttr.CAPTION_FRAGMENT_CHARTLET)
                                                    .putParams("type", String.valueOf(listBaseResponse.getResult().get(i).getId()))
                                                    .putParams(SELECTED, listBaseResponse.getResult().get(i).getPicture_xz())
                                                    .putParams(UNSELECTED, listBaseResponse.getResult().get(i).getPicture())
                                                    .putParams("newApi", true));
                                        }
                                        return createObservable(tmp);
                                    } else {
                                        return Observable.error(new ApiCodeException("-1", "无数据"));
                                    }
                                } else {
                                    return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                                }
                            }
                        })).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<CaptionTabBeans>>() {
                                       // The request and the mapping run on the IO scheduler; this
                                       // callback and the others run on the main thread.
                                       @Override
                                       public void accept(List<CaptionTabBeans> captionTabBeans) {
                                           if (isAttach()) {
                                               getView().fetchDone(captionTabBeans);
                                           }
                                       }
                                   },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        if (isAttach()) {
                                            getView().showStateError(getErrorMsg(throwable));
                                        }

                                    }
                                },
                                new Action() {
                                    // Completion does nothing, because the loading state shown at
                                    // subscribe ends through fetchDone or showStateError.
                                    @Override
                                    public void run() {

                                    }

                                },
                                new Consumer<Disposable>() {
                                    @Override
                                    public void accept(Disposable disposable) {
                                        if (isAttach()) {
                                            getView().showStateLoading();
                                        }

                                    }
                                }));
    }

    /**
     * Calls getView directly, without an isAttach check, so it must only be called while a view is
     * attached. It asks for READ_EXTERNAL_STORAGE through the hosting activity. If the permission
     * is denied nothing happens; if it is granted, the chartlet picker opens with needGif passed
     * through.
     */
    @Override
    public void openImgSelect(boolean needGif) {

        PermissionUtil11.checkPermission(getView().getFragmentContext().requireActivity(), isGranted -> {
            if (isGranted) {
                ChartletManager.cusCharlet(getView().getFragmentContext(), needGif);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
