/*
 * Supplies the split-screen template choices for a picker fragment. getMultis lists every
 * MultiScreenEnum value except multi_9 and multi_6_hor, marks the passed value as selected, or
 * clear when none is passed, and delivers the list to the view, or an empty or error state. The
 * selection flag is set on the enum constants themselves, so it is shared process-wide and
 * reflects the latest call.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MultiScreenFragmentContract;
import cn.valmevik.sayingwrod.view.bean.template.MultiScreenEnum;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiScreenFragmentPresenter extends RxPresenter<MultiScreenFragmentContract.View> implements MultiScreenFragmentContract.Presenter<MultiScreenFragmentContract.View> {

    public void getMultis(MultiScreenEnum currenMultiEnum) {
        Observable<List<MultiScreenEnum>> observable_sample = Observable.create(e -> {
            List<MultiScreenEnum> multiScreenEnums = new ArrayList<>();
            multiScreenEnums.addAll(Arrays.asList(MultiScreenEnum.values()));
            // Removal is by value, so the remaining constants keep their declaration order.
            multiScreenEnums.remove(MultiScreenEnum.multi_9);
            multiScreenEnums.remove(MultiScreenEnum.multi_6_hor);
            for (int i = 0; i < multiScreenEnums.size(); i++) {
                // Every remaining item gets its flag set explicitly, so a selection left over from
                // an earlier call is cleared; if the passed value is one of the two removed ones,
                // no remaining item ends up selected.
                if (null != currenMultiEnum) {
                    if (multiScreenEnums.get(i) == currenMultiEnum) {
                        multiScreenEnums.get(i).setSelected(true);
                    } else {
                        multiScreenEnums.get(i).setSelected(false);
                    }
                } else {
                    // With no current value, clear is the default selection.
                    if (multiScreenEnums.get(i) == MultiScreenEnum.clear) {
                        multiScreenEnums.get(i).setSelected(true);
                    } else {
                        multiScreenEnums.get(i).setSelected(false);
                    }
                }
            }
            e.onNext(multiScreenEnums);
            e.onComplete();
        });
        addDisposable(observable_sample.compose(commonObserableScheduler())
                .subscribe(multiScreenEnums -> {
                    if (isAttach()) {
                        // A null or empty list is reported through screenLoadEmpty rather than
                        // screenLoadDone.
                        if (multiScreenEnums != null && multiScreenEnums.size() > 0) {
                            getView().screenLoadDone(multiScreenEnums);
                        } else {
                            getView().screenLoadEmpty("无分屏模板");
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // Any failure shows a retry prompt; calling getMultis again repeats the
                        // whole load.
                        getView().screenLoadError("加载失败，点击重试");
                    }
                }, () -> {

                }, disposable -> {
                    if (isAttach()) {
                        getView().screenLoading("加载分屏模板中,请稍候...");
                    }
                }));
    }
}
