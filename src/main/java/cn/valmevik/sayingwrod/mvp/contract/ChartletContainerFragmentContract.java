/*
 * Declares a view-presenter pair for a tab container. The presenter takes fetchTabs with a
 * subtitle flag and openImgSelect with a GIF flag. The view exposes loading, error and completion
 * states, a CaptionTabBeans result callback and its hosting Fragment.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface ChartletContainerFragmentContract {

    interface View extends BaseView {
        void fetchDone(List<CaptionTabBeans> captionTabBeans);

        void showStateLoading();

        void showStateError(String error);

        void showStateComplete();

        Fragment getFragmentContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchTabs(boolean isSubtitle);

        void openImgSelect(boolean needGif);
    }
}
