/*
 * Declares a fragment-backed view that receives CaptionTabBeans tab types along with loading,
 * error and completion states, and a presenter that adds nothing to BasePresenter<T>.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface MattingThemeFragmentContainerContract {

    interface View extends BaseView {
        void fetchDone(List<CaptionTabBeans> typeBeans);

        void showStateComplete();

        void showStateLoading();

        void showStateError(String msg);

        Fragment getFragmentContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
