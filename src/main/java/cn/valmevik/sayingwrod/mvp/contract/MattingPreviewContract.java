/*
 * Pairs a view that is given the result path once matting is done with a presenter that adds
 * nothing.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface MattingPreviewContract {

    interface View extends BaseView {
        void onMattingDone(String resultPath);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
