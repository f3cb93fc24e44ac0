/*
 * Builds on VideoObjectView with one addition, a callback that receives CaptionTabBeans for
 * transition tabs. The presenter declares no methods.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;

import java.util.List;

public interface VideoEditContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        void fetchTransitionTabsDone(List<CaptionTabBeans> tabBeans);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
