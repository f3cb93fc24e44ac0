/*
 * Builds the list of template styles, marking which one is selected and which require VIP, and
 * pushes it to the view through setStyles rather than the return value, which is always null. The
 * flags are set on the shared enum constants, so they stay set for every other user of StyleEnum.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TemplateFragmentContract;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TemplateFragmentPresenter extends RxPresenter<TemplateFragmentContract.View> implements TemplateFragmentContract.Presenter<TemplateFragmentContract.View> {

    @Override
    public List<StyleEnum> getTemplateList() {

        addDisposable(Observable.create(e -> {

            List<StyleEnum> list = new ArrayList<StyleEnum>();
            list.addAll(Arrays.asList(StyleEnum.values()));
            for (int i = 0; i < list.size(); i++) {

                // Only the clear style starts selected.
                if (list.get(i) == StyleEnum.StyleEnum_clear) {
                    list.get(i).setSelected(true);
                } else {
                    list.get(i).setSelected(false);
                }

                // With the VIP config on, every style except clear and StyleEnum_2 is VIP; with it
                // off, none are.
                if (Constant.freeSaveVipConfig) {

                    if (list.get(i) == StyleEnum.StyleEnum_clear || list.get(i) == StyleEnum.StyleEnum_2) {
                        list.get(i).setVip(false);
                    } else {
                        list.get(i).setVip(true);
                    }
                } else {
                    list.get(i).setVip(false);
                }

            }

            e.onNext(list);

            e.onComplete();
        }).compose(commonObserableScheduler()).subscribe((list) -> {

            if (isAttach()) {

                getView().setStyles((List<StyleEnum>) list);
            }
        }, (Throwable throwable) -> {
        }));

        return null;
    }
}
