package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MediaCropActivityContract;

/**
 * Presenter of MediaCropActivity: the screen only attaches and detaches it.
 */
public class MediaCropPresenter extends RxPresenter<MediaCropActivityContract.View> implements MediaCropActivityContract.Presenter<MediaCropActivityContract.View> {
}
