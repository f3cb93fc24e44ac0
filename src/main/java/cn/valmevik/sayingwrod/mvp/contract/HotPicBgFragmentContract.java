/*
 * Declares a view that supplies its activity and Fragment and shows a ResourceBean list or an
 * empty state. The presenter has getPicList and fetchImgs with the same two flags, plus an
 * argument-free openPicSelect. GifBgFragmentContract has a similar shape built on ImgBeans.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface HotPicBgFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void setImgs(List<ResourceBean> imgs);

        void showEmpty();

        Fragment getViewFragment();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getPicList(boolean startwithaddother, boolean cansnap);

        void fetchImgs(boolean startwithaddother, boolean cansnap);

        void openPicSelect();
    }
}
