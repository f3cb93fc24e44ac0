/*
 * Screen ratio contract. getRatios takes a ScreenRatioEnum and an is67 flag and returns nothing.
 * The view declares loading, empty and error states that each take a tip string, plus
 * screenLoadDone for the list of ScreenRatioEnum.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;

import java.util.List;

public interface ScreenRatioFragmentContract {

    interface View extends BaseView {
        void screenLoading(String tip);

        void screenLoadEmpty(String tip);

        void screenLoadError(String tip);

        void screenLoadDone(List<ScreenRatioEnum> screenEnums);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getRatios(ScreenRatioEnum info, boolean is67);
    }
}
