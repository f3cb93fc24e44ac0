/*
 * Declares a presenter that both triggers fetchGraduals and returns a GradualEnum list directly
 * through getGraduals. The view takes such a list through setGraduals or shows an empty state.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;

import java.util.List;

public interface GradualFragmentContract {

    interface View extends BaseView {
        void showEmpty();

        FragmentActivity getViewContext();

        void setGraduals(List<GradualEnum> fonts);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchGraduals();

        List<GradualEnum> getGraduals();
    }
}
