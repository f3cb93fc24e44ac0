/*
 * Audio recording contract. Its Presenter is not generic: it fixes BasePresenter's type argument
 * to this View, so any implementation must attach this View type.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface RecordContract {

    interface View extends BaseView {
        void showRecordMsg(String text, int type);

        FragmentActivity getViewContext();

        /**
         * Takes elapsed duration as a long and volume as a double, whereas updateRecordVolumn
         * takes volume as an int.
         */
        void updateRecord(long currentDuration, double volume);

        void updateRecordVolumn(int volumn);

        void updateRecordTime(long currentDuration);

        void startRecordAnim();

        void stopRecordAnim();

        void disableRecord();
    }

    interface Presenter extends BasePresenter<View> {
        void startRecord();

        void pauseRecord();

        /**
         * IllegalArgumentException is unchecked, so the compiler never forces callers to catch it;
         * callers must decide themselves whether to catch it.
         */
        void stopRecord() throws IllegalArgumentException;

        void delRecordFile();
    }
}
