/*
 * Pairs a view that receives a CommonConfigAdapterBean colour list plus a current index with a
 * presenter that adds nothing to BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface XuHaoCustomFragmentContract {

    interface View extends BaseView {
        void colorDone(List<CommonConfigAdapterBean> colorEnums, int current);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
