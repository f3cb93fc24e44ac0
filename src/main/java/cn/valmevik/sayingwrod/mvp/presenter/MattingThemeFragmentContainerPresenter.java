/*
 * Loads theme categories for the matting theme panel from the server and turns each into a tab.
 * attachView must run before fetchTabs, since it sets the Api; fetchTabs calls kxThemeType,
 * converts the response off the main thread, and hands the tabs or an error message to the view on
 * the main thread.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MattingThemeFragmentContainerContract;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MattingThemeFragmentContainerPresenter extends RxPresenter<MattingThemeFragmentContainerContract.View> implements MattingThemeFragmentContainerContract.Presenter<MattingThemeFragmentContainerContract.View> {
    RxPermissions rxPermissions;
    private Api api;


    @Override
    public void attachView(MattingThemeFragmentContainerContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        rxPermissions = new RxPermissions(view.getFragmentContext());
    }

    public void fetchTabs() {
        // subscribeOn and the first observeOn both use io, so the response check and tab building
        // run off the main thread; only the final observeOn moves delivery to the main thread.
        addDisposable(api.kxThemeType().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).compose(upstream -> upstream.flatMap(listBaseResponse -> {
            // Status "1" is the only success value; any other status becomes an ApiCodeException
            // carrying the server's status and message, and a null or empty result becomes one
            // with code "-1".
            if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                    List<CaptionTabBeans> beans = new ArrayList<>();
                    for (int i = 0; i < listBaseResponse.getResult().size(); i++) {
                        // Tabs are numbered from 1 and the server id is passed as a string under
                        // "type": results with ids 7 and 9 become tabs 1 and 2 with "7" and "9".
                        beans.add(new CaptionTabBeans(i + 1, listBaseResponse.getResult().get(i).getName(), CaptionAttr.CAPTION_FRAGMENT_MATTING_THEME).putParams("type", "" + listBaseResponse.getResult().get(i).getId()));
                    }
                    return createObservable(beans);
                } else {
                    return Observable.error(new ApiCodeException("-1", "无数据"));
                }
            } else {
                return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
            }
        })).observeOn(AndroidSchedulers.mainThread()).subscribe((listBaseResponse) -> {
            if (isAttach()) {
                getView().fetchDone(listBaseResponse);
            }
        }, (throwable) -> {
            if (isAttach()) {
                getView().showStateError(getErrorMsg(throwable));
            }
        }, () -> {

        }, (disposable) -> {
            if (isAttach()) {
                getView().showStateLoading();
            }
        }));
    }
}
