/*
 * Declares a view that shows loading, empty and error states, each with a text, or the loaded
 * MultiScreenEnum list, and a presenter that adds nothing.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.template.MultiScreenEnum;

import java.util.List;

public interface MultiScreenFragmentContract {

    interface View extends BaseView {
        void screenLoading(String text);

        void screenLoadEmpty(String text);

        void screenLoadError(String text);

        void screenLoadDone(List<MultiScreenEnum> data);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
