/*
 * Only the presenter adds a method: getAnims returns AnimAction values directly for a Type and an
 * AnimAction named current, while the view is empty.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.AnimAction;

import java.util.List;

public interface AnimFragmentContract {

    interface View extends BaseView {
    }

    interface Presenter<T> extends BasePresenter<T> {
        List<AnimAction> getAnims(Type type, AnimAction current);
    }
}
