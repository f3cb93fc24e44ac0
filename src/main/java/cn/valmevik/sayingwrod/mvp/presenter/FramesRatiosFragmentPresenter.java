/*
 * Builds the list of frame aspect ratios from FramesRatioEnum, marks one as selected, and delivers
 * it to the view through an RxJava Observable. The caller's ratio is selected, or ratio_3_4 when
 * the argument is null. The completion and subscription callbacks do nothing, so no loading state
 * is shown.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.FramesRatiosFragmentContract;
import cn.valmevik.sayingwrod.view.bean.template.FramesRatioEnum;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FramesRatiosFragmentPresenter extends RxPresenter<FramesRatiosFragmentContract.View> implements FramesRatiosFragmentContract.Presenter<FramesRatiosFragmentContract.View> {

    public void getRatios(FramesRatioEnum frameRatio) {

        addDisposable(Observable.create(new ObservableOnSubscribe<List<FramesRatioEnum>>() {

            @Override
            public void subscribe(ObservableEmitter<List<FramesRatioEnum>> emitter) throws Exception {

                // The list is new, but its elements are the enum constants themselves. The
                // selected flags set below are therefore shared by every user of these constants
                // and persist after this call.
                List<FramesRatioEnum> ratioEnums = new ArrayList<>(Arrays.asList(FramesRatioEnum.values()));

                for (int i = 0; i < ratioEnums.size(); i++) {
                    // For example, a null argument flags ratio_3_4 and clears every other
                    // constant, and passing ratio_3_4 gives the same result.
                    if (frameRatio != null) {
                        if (ratioEnums.get(i) == frameRatio) {
                            ratioEnums.get(i).setSelected(true);
                        } else {
                            ratioEnums.get(i).setSelected(false);
                        }
                    } else {
                        if (ratioEnums.get(i) == FramesRatioEnum.ratio_3_4) {
                            ratioEnums.get(i).setSelected(true);
                        } else {
                            ratioEnums.get(i).setSelected(false);
                        }
                    }
                }

                // One list is emitted and then the stream completes, so each getRatios call
                // produces one onLoadRatioDone while the view stays attached.
                emitter.onNext(ratioEnums);
                emitter.onComplete();
            }
        }).compose(commonObserableScheduler()).subscribe(new Consumer<List<FramesRatioEnum>>() {
            @Override
            public void accept(List<FramesRatioEnum> framesRatioEnums) throws Exception {

                // The result is dropped if the view detached in the meantime.
                if (!isAttach()) {
                    return;
                }

                getView().onLoadRatioDone(framesRatioEnums);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                if (!isAttach()) {
                    return;
                }

                getView().showError("加载失败:" + throwable.getMessage());
            }
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        }, new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }));
    }
}
