/*
 * Declares the view and presenter pair for a GIF list screen. Both presenter calls carry a
 * needExtraOption flag, and the view takes a ResourceBean list through setGifs and has a separate
 * showEmpty call.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface SubGifFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void setGifs(List<ResourceBean> gifBeanList);

        void showEmpty();

        Fragment getViewFragment();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getGifList(boolean needExtraOption);

        /**
         * Takes an id and a key together with the same flag that getGifList takes.
         */
        void fetchGifs(String id, String key, boolean needExtraOption);
    }
}
