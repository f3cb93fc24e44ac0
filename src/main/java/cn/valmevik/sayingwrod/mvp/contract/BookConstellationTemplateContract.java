/*
 * The presenter's getConstellationList takes two String arguments and returns nothing, and the
 * view declares showResult taking ConstellationVideoBean items and a getter named getViewActivity
 * rather than getViewContext.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ConstellationVideoBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface BookConstellationTemplateContract {

    interface View extends BaseView {
        void showResult(List<ConstellationVideoBean> songBeans);

        FragmentActivity getViewActivity();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getConstellationList(String calculateType, String timeType);
    }
}
