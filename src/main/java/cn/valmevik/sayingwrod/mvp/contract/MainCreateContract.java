/*
 * Drives a create screen: the presenter loads banners, opens video, audio or recording pickers,
 * handles the returned Intents with a destination code and handles page clicks, while the view
 * receives banners, several MainActionBean lists and jump requests.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.BannerBean;
import cn.valmevik.sayingwrod.http.bean.MainActionBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.ui.model.MainFunctionJumpDispatcher;

import java.util.List;

public interface MainCreateContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void getBannerSuccess(List<BannerBean> bannerBeans);

        Fragment getFragment();

        void onRefresh(boolean flag);

        void refreshRecommand(List<MainActionBean> actionBeans);

        void refreshRecommand2(List<MainActionBean> actionBeans);

        void refreshRecommand3(List<MainActionBean> actionBeans);

        void refreshHot(List<MainActionBean> actionBeans);

        /**
         * The only View method here that returns a boolean, which goes back to the caller.
         */
        boolean onFunctionJump(MainFunctionJumpDispatcher.MainFunctionDispachModelBehavior behavior);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getBanner();

        /**
         * The three handle calls each take an Intent and an int destination; openVideo and
         * openAudio also take a destination, while openRecord takes a type.
         */
        void handleManyVideoSelect(Intent intent, int destination);

        void handleAudioSelect(Intent intent, int destination);

        void handleVideoSelect(Intent data, int destination);

        void openVideo(int destination);

        void openAudio(int destination);

        void openRecord(int type);

        void onPageClick();

        void onFreeHandPageClick();
    }
}
