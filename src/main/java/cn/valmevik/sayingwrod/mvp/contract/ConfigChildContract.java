/*
 * Declares a view that receives MaterialBean lists and supplies its activity, and a presenter that
 * loads by category id and type.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.MaterialBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface ConfigChildContract {

    interface View extends BaseView {
        void loadComplete(List<MaterialBean> data);

        FragmentActivity getViewContext();
    }

    /**
     * Unlike most contracts here, this presenter is not generic and is fixed to BasePresenter of
     * this file's View.
     */
    interface Presenter extends BasePresenter<View> {
        void loadResource(int categoryid, String type);
    }
}
