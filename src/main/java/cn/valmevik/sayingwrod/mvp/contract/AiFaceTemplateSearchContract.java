/*
 * Follows the paged template list view pattern and adds search inputs: a list of SearchTempHotBean
 * hot entries and an ArrayList of AutoSearchBean items, alongside the usual result,
 * further-loading and error hooks. The presenter adds nothing to BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.AutoSearchBean;
import cn.valmevik.sayingwrod.http.bean.SearchTempHotBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface AiFaceTemplateSearchContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void showMoreEnd();

        void pageError(String error);

        void showMoreComplete(List<AIFaceTemplateBean> templateBeans);

        void showResult(List<AIFaceTemplateBean> templateBeans);

        void showMoreError(String err);

        void showPageLoading();

        void showHotResult(List<SearchTempHotBean> hotBeans);

        /**
         * Typed as ArrayList, not List, so implementers receive the concrete list class.
         */
        void onGetAutoSearchItems(ArrayList<AutoSearchBean> results);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
