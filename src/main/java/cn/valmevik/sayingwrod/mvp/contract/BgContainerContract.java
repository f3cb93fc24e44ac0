/*
 * Declares a view with load, error and success page methods, the success one taking a
 * CaptionTabBeans list, and a getter that returns a Fragment rather than an activity; the
 * presenter adds nothing.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface BgContainerContract {

    interface View extends BaseView {
        void showLoadPage();

        void showErrorPage(String msg);

        void showSuccessPage(List<CaptionTabBeans> cats);

        Fragment getFragmentContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
