/*
 * Declares a fragment-backed view that receives KarokeBean icons and KaraokeColorBean colors
 * through separate callbacks, with a presenter that adds nothing to BasePresenter<T>.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.bean.KaraokeColorBean;
import cn.valmevik.sayingwrod.bean.KarokeBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface KaraokeFragmentContract {

    interface View extends BaseView {
        void fetchPicsDone(List<KarokeBean> iconBeans);

        void fetchColorsDone(List<KaraokeColorBean> colorBeans);

        Fragment getFragmentContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
