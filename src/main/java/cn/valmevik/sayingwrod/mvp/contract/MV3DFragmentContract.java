/*
 * Declares MV list loading: every presenter call takes a needVipOption flag, fetchResources also
 * takes an ids string and a cacheKey, and the view receives ResourceBean lists, an empty message,
 * or dauDone pairing an MV3DBean with one ResourceBean.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface MV3DFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void setMVList(List<ResourceBean> mvList);

        void showEmpty(String msg);

        void dauDone(MV3DBean mv3DBean, ResourceBean file);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getMVList(boolean needVipOption);

        void fetchCats(boolean needVipOption);

        void fetchResources(String ids, String cacheKey, boolean needVipOption);
    }
}
