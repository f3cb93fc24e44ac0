package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.KarokeBean;
import java.util.List;
import cn.valmevik.sayingwrod.bean.KaraokeColorBean;
import androidx.fragment.app.Fragment;

public interface KaraokeFragmentContract {

    interface View extends BaseView {
        void fetchPicsDone(List<KarokeBean> iconBeans);

        void fetchColorsDone(List<KaraokeColorBean> colorBeans);

        Fragment getFragmentContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
