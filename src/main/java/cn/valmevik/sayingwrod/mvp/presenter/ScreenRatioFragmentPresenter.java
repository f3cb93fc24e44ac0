/*
 * Builds the list of screen ratios offered to the fragment, marks which one is selected, and sends
 * it to the view through an RxJava chain. The list is built inside Observable.create. The
 * subscribe callbacks show the loading state on subscription, then show either the list, an empty
 * message or an error.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ScreenRatioFragmentContract;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreenRatioFragmentPresenter extends RxPresenter<ScreenRatioFragmentContract.View> implements ScreenRatioFragmentContract.Presenter<ScreenRatioFragmentContract.View> {

    @Override
    public void getRatios(ScreenRatioEnum info, boolean is67) {
        addDisposable(
                Observable.create((ObservableOnSubscribe<List<ScreenRatioEnum>>) emitter -> {
                    // The values are copied into an ArrayList because the list from Arrays.asList
                    // is fixed-size and would reject remove.
                    List<ScreenRatioEnum> multiScreenEnums = new ArrayList<>(Arrays.asList(ScreenRatioEnum.values()));
                    // The custom theme ratio is never offered, and 6:7 is kept only when is67 is
                    // true.
                    multiScreenEnums.remove(ScreenRatioEnum.ratio_theme_custom);
                    if (!is67) {
                        multiScreenEnums.remove(ScreenRatioEnum.ratio_6_7);
                    }

                    // The selected flag lives on the enum constants themselves, so every user of
                    // ScreenRatioEnum shares it and it lasts between calls. Constants removed
                    // above keep whatever flag they had before. For example, info = ratio_6_7 with
                    // is67 false leaves no listed entry selected.
                    for (int i = 0; i < multiScreenEnums.size(); i++) {
                        if (info != null) {// 选中当前比例
                            if (multiScreenEnums.get(i) == info) {
                                multiScreenEnums.get(i).setSelected(true);
                            } else {
                                multiScreenEnums.get(i).setSelected(false);
                            }
                        } else {
                            // When no current ratio is given, clear is selected by default.
                            if (multiScreenEnums.get(i) == ScreenRatioEnum.clear) {
                                multiScreenEnums.get(i).setSelected(true);
                            } else {
                                multiScreenEnums.get(i).setSelected(false);
                            }
                        }
                    }
                    emitter.onNext(multiScreenEnums);
                    emitter.onComplete();
                })
                        .compose(commonObserableScheduler())
                        .subscribe(multiScreenEnums -> {
                            if (isAttach()) {
                                if (multiScreenEnums == null || multiScreenEnums.size() <= 0) {
                                    getView().screenLoadEmpty(App.instance.getResources().getString(R.string.commom_empty));
                                } else {
                                    getView().screenLoadDone(multiScreenEnums);
                                }
                            }
                        }, throwable -> {
                            if (isAttach()) {
                                getView().showError("加载失败:" + throwable.getMessage());
                                getView().screenLoadError(App.instance.getResources().getString(R.string.commom_error_and_reload));
                            }
                        }, () -> {

                        }, disposable -> {
                            // This runs on subscription, before the list is built, and shows the
                            // loading state.
                            if (isAttach()) {
                                getView().screenLoading(App.instance.getResources().getString(R.string.commom_loading));
                            }
                        }));

    }
}
