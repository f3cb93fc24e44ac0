/*
 * Declares a view that supplies its Fragment and activity and shows an ImgBeans list, an empty
 * state or a loading state. The presenter has getPicList and fetchImgs, which both take the same
 * isAdd and isAddColor flags.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface GifBgFragmentContract {

    interface View extends BaseView {
        Fragment getViewFragment();

        void setImgs(List<ImgBeans> imgs);

        void showEmpty();

        FragmentActivity getViewContext();

        void showUiLoading();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getPicList(boolean isAdd, boolean isAddColor);

        void fetchImgs(boolean isAdd, boolean isAddColor);
    }
}
