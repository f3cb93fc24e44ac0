/*
 * Title template contract: the presenter offers argument-free getTemplateList and fetchTemplates.
 * The view takes TitleTemplateBean lists through setTemplates, has an empty state and unpackDone
 * for a single bean, and has activity and fragment getters.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.TitleTemplateBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface TitleTemplateContract {

    interface View extends BaseView {
        void setTemplates(List<TitleTemplateBean> data);

        void showEmpty();

        FragmentActivity getViewContext();

        void unpackDone(TitleTemplateBean titleTemplateBean);

        Fragment getViewFragment();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getTemplateList();

        void fetchTemplates();
    }
}
