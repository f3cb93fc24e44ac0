/*
 * Local media picker contract. loadLocalPictureAndVideo takes a minimum video duration as an int
 * and a maximum as a long. The view declares onQueryResult to receive a map from string keys to
 * VideoTemplateMaterial lists, plus a separate list.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;
import java.util.Map;

public interface SelectContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void onQueryResult(Map<String, List<VideoTemplateMaterial>> maps, List<VideoTemplateMaterial> imgs);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void loadLocalPictureAndVideo(int videoMinDuration, long videoMaxDuration);
    }
}
