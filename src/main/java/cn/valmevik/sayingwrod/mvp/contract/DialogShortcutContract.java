/*
 * Declares a view with success and failure callbacks for giveDayVip, and a presenter with no
 * methods of its own.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface DialogShortcutContract {

    interface View extends BaseView {
        void giveDayVipDone();

        void giveDayVipFailed();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
