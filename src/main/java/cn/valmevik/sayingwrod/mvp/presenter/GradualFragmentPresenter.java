/*
 * Builds the list of gradient colour options from GradualEnum, with Color_clear selected and VIP
 * flags set from Constant.freeSaveVipConfig, and delivers it to the view through setGraduals.
 * getGraduals starts this work and returns null at once.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.GradualFragmentContract;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GradualFragmentPresenter extends RxPresenter<GradualFragmentContract.View> implements GradualFragmentContract.Presenter<GradualFragmentContract.View> {

    @Override
    public void fetchGraduals() {

    }

    @Override
    public List<GradualEnum> getGraduals() {

        addDisposable(Observable.create(new ObservableOnSubscribe<List<GradualEnum>>() {

            @Override
            public void subscribe(ObservableEmitter<List<GradualEnum>> emitter) throws Exception {

                // The list holds the enum constants themselves, so the selected and VIP flags set
                // below are shared wherever these constants are used.
                List<GradualEnum> gradualEnums = new ArrayList<GradualEnum>();

                gradualEnums.addAll(Arrays.asList(GradualEnum.values()));

                for (int i = 0; i < gradualEnums.size(); i++) {
                    // Color_clear is always the selected entry, and no argument lets the caller
                    // choose another.
                    if (gradualEnums.get(i) == GradualEnum.Color_clear) {
                        gradualEnums.get(i).setSelected(true);
                    } else {
                        gradualEnums.get(i).setSelected(false);
                    }

                    // With the config on, only Color_clear, Color_more and Color_1 are free and
                    // every other colour is VIP. With the config off, no colour is VIP.
                    if (Constant.freeSaveVipConfig) {
                        if (gradualEnums.get(i) == GradualEnum.Color_clear || gradualEnums.get(i) == GradualEnum.Color_more || gradualEnums.get(i) == GradualEnum.Color_1) {
                            gradualEnums.get(i).setVip(false);
                        } else {
                            gradualEnums.get(i).setVip(true);
                        }
                    } else {
                        gradualEnums.get(i).setVip(false);
                    }
                }

                emitter.onNext(gradualEnums);
                emitter.onComplete();
            }
        }).compose(commonObserableScheduler()).subscribe(new Consumer<List<GradualEnum>>() {
            @Override
            public void accept(List<GradualEnum> gradualEnums) throws Exception {

                if (!isAttach()) {
                    return;
                }

                getView().setGraduals(gradualEnums);
            }
        }, new Consumer<Throwable>() {
            // Errors are swallowed here, so on failure setGraduals is never called and the view
            // gets no message.
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));

        // The list reaches the view asynchronously through setGraduals, so callers always get
        // null.
        return null;
    }
}
