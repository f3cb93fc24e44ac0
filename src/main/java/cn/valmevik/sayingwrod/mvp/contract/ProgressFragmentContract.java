/*
 * Progress style fragment contract. All three presenter methods return nothing and take
 * needExtraOption, and fetchResources also takes an id and a key. The view declares pageLoading,
 * pageError and setProgressList. dauDone receives a ProgressStyleBean together with a
 * ProgressBean.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ProgressStyleBean;
import cn.valmevik.sayingwrod.http.bean.ProgressBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface ProgressFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void dauDone(ProgressStyleBean mv3DBean, ProgressBean resourceBean);

        void setProgressList(List<ProgressBean> mvList);

        void pageError(String errorMsg);

        void pageLoading();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchCats(boolean needExtraOption);

        void fetchResources(String id, String key, boolean needExtraOption);

        void getProgressList(boolean needExtraOption);
    }
}
