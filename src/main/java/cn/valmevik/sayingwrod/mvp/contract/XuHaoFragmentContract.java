/*
 * Pairs a view that receives caption tab lists with a presenter whose getXuHaoTabs returns the
 * tabs for a given path string directly.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface XuHaoFragmentContract {

    interface View extends BaseView {
        void onXuHaoTabsComplete(List<CaptionTabBeans> xuHaoTabsComplete);
    }

    interface Presenter<T> extends BasePresenter<T> {
        List<CaptionTabBeans> getXuHaoTabs(String curPath);
    }
}
