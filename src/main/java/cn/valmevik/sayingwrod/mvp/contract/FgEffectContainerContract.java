/*
 * Declares a view exposing its Fragment and three page states: load, error with a message, and
 * success with CaptionTabBeans categories. The presenter has no methods of its own.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface FgEffectContainerContract {

    interface View extends BaseView {
        Fragment getFragmentContext();

        void showSuccessPage(List<CaptionTabBeans> cats);

        void showErrorPage(String msg);

        void showLoadPage();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
