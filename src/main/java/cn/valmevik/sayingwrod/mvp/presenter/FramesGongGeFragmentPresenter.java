/*
 * Builds the list of grid layout options from FramesGongGeEnum, marks one as selected, and
 * delivers it to the view through an RxJava Observable. The selected entry is the one passed in,
 * or gongge_3 when the argument is null. The completion and subscription callbacks are empty, so
 * no loading state is shown.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.FramesGongGeFragmentContract;
import cn.valmevik.sayingwrod.view.bean.template.FramesGongGeEnum;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FramesGongGeFragmentPresenter extends RxPresenter<FramesGongGeFragmentContract.View> implements FramesGongGeFragmentContract.Presenter<FramesGongGeFragmentContract.View> {


    public void getGongGe(FramesGongGeEnum selectGongGe) {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<FramesGongGeEnum>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FramesGongGeEnum>> emitter) throws Exception {

                // The list is new, but its elements are the enum constants themselves. The
                // selected flags set below are therefore shared by every user of these constants
                // and persist after this call.
                List<FramesGongGeEnum> gongGeEnums = new ArrayList<>(Arrays.asList(FramesGongGeEnum.values()));

                for (int i = 0; i < gongGeEnums.size(); i++) {

                    // For example, passing gongge_3 or passing null both flag only gongge_3, while
                    // passing any other constant flags only that one.
                    if (selectGongGe != null) {
                        if (gongGeEnums.get(i) == selectGongGe) {
                            gongGeEnums.get(i).setSelected(true);
                        } else {
                            gongGeEnums.get(i).setSelected(false);
                        }
                    } else {
                        if (gongGeEnums.get(i) == FramesGongGeEnum.gongge_3) {
                            gongGeEnums.get(i).setSelected(true);
                        } else {
                            gongGeEnums.get(i).setSelected(false);
                        }
                    }
                }

                // A single list is emitted and then the stream completes, so each getGongGe call
                // leads to one onLoadGongGeDone while the view stays attached.
                emitter.onNext(gongGeEnums);
                emitter.onComplete();
            }
        }).compose(commonObserableScheduler()).subscribe(new Consumer<List<FramesGongGeEnum>>() {
            @Override
            public void accept(List<FramesGongGeEnum> gongGeEnums) throws Exception {

                // The delivery is skipped when the view detached before the list arrived.
                if (!isAttach()) {
                    return;
                }
                getView().onLoadGongGeDone(gongGeEnums);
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
