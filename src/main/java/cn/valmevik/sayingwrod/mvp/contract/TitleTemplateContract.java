package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.http.bean.TitleTemplateBean;
import java.util.List;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

public interface TitleTemplateContract {

    interface View extends BaseView {
        void setTemplates(List<TitleTemplateBean> data);

        void showEmpty();

        FragmentActivity getViewContext();

        void unpackDone(TitleTemplateBean titleTemplateBean);

        Fragment getViewFragment();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getTemplateList();

        void fetchTemplates();
    }
}
