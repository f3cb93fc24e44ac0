/*
 * Video processing contract whose presenter is bound to this contract's own View. The presenter
 * opens a video picker with a request code, runs autoProcessing on a path and obtains a video from
 * a content String. The view gets start and error calls, a RemoveRepeatData completion call and
 * path results.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.bean.RemoveRepeatData;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface VideoAntiCarryingContract {

    interface View extends BaseView {
        Fragment getViewContext();

        void processComplete(RemoveRepeatData data);

        void processError();

        void processStart();

        void obtainVideoComplete(String path);

        void saveSuccess(String path);
    }

    interface Presenter extends BasePresenter<View> {
        void openSelectVideo(int requestCode);

        void autoProcessing(String path);

        void obtainVideo(String content);
    }
}
