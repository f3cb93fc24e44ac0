package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.FragmentActivity;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import java.util.List;
import cn.valmevik.sayingwrod.bean.MV3DBean;

public interface FgEffectRemoteFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void showSuccessPage(List<ResourceBean> mvList);

        void showErrorPage(String msg);

        void showLoadPage();

        void downloadSuccess(ResourceBean resourceBean);

        void downloadMvSuccess(ResourceBean resourceBean, MV3DBean mv3DBean);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchResources(String id, String name, boolean needExtraOption, boolean needClear);
    }
}
