/*
 * Recording config contract with a non-generic Presenter bound to this View. fetchTabTypes takes
 * an int class type. The view declares loading, error and complete states plus loadTypeComplete
 * for a list of VideoMatterType.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface RecordingConfigContract {

    interface View extends BaseView {
        void loadTypeComplete(List<VideoMatterType> videoMatterTypes);

        void showStateLoading();

        void showStateError(String msg);

        void showStateComplete();
    }

    interface Presenter extends BasePresenter<View> {
        void fetchTabTypes(int classType);
    }
}
