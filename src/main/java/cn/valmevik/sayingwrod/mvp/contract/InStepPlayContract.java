/*
 * Defines a view that extends AutoSaveVideoObjectPresenter.VideoObjectView and exposes a
 * SubEditVideoObject, with a presenter that adds nothing to BasePresenter<T>.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

public interface InStepPlayContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        SubEditVideoObject getVideoObject();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
