/*
 * Declares a view-presenter pair for remote ResourceBean items. The view has load, error and
 * success page states and two download callbacks, the second also carrying an MV3DBean.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface ImgRemoteFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void showSuccessPage(List<ResourceBean> mvList);

        void showErrorPage(String msg);

        void showLoadPage();

        void downloadSuccess(ResourceBean resourceBean);

        void downloadMvSuccess(ResourceBean resourceBean, MV3DBean mv3DBean);
    }

    interface Presenter<T> extends BasePresenter<T> {
        /**
         * Takes a type and a category key, where FgEffectRemoteFragmentContract takes an id and a
         * name, plus the needExtraOption and needClear flags.
         */
        void fetchResources(String type, String categroyKey, boolean needExtraOption, boolean needClear);
    }
}
