/*
 * Declares a view that receives a list of FramesRatioEnum values through onLoadRatioDone, and a
 * presenter adding nothing to BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.template.FramesRatioEnum;

import java.util.List;

public interface FramesRatiosFragmentContract {

    interface View extends BaseView {
        void onLoadRatioDone(List<FramesRatioEnum> framesRatioEnumList);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
