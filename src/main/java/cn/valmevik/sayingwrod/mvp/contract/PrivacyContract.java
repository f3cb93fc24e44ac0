/*
 * Privacy contract. The presenter answers isPermissionGranted synchronously with a boolean for a
 * permission string, and the view adds nothing to BaseView.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface PrivacyContract {

    interface View extends BaseView {
    }

    interface Presenter<T> extends BasePresenter<T> {
        boolean isPermissionGranted(String permission);
    }
}
