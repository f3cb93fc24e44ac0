/*
 * Picture background fragment contract. getPicList returns a list of PicBackgroundEnum
 * synchronously. fetchImgs returns nothing, and the view declares setImgs for a list of ImgBeans
 * and showEmpty for the empty outcome. Both presenter methods take the same needExtraOption and
 * needClose flags.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.template.PicBackgroundEnum;

import java.util.List;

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
