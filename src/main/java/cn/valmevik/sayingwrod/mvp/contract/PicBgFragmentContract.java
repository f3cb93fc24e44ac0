package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.Fragment;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import java.util.List;
import androidx.fragment.app.FragmentActivity;
import cn.valmevik.sayingwrod.view.bean.template.PicBackgroundEnum;

public interface PicBgFragmentContract {

    interface View extends BaseView {
        Fragment getViewFragment();

        void setImgs(List<ImgBeans> imgs);

        void showEmpty();

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        List<PicBackgroundEnum> getPicList(boolean needExtraOption, boolean needClose);

        void fetchImgs(boolean needExtraOption, boolean needClose);

        void openPicSelect();
    }
}
