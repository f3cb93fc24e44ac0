package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import io.reactivex.disposables.Disposable;

/**
 * Presenter of ScreenCropMusicDialog: holds the dialog's playback tasks, which end when it
 * detaches.
 */
public class ScreenCropMusicPresenter extends RxPresenter<BaseView> {

    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }
}
