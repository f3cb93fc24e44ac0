package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogConfirmContract;

/**
 * Presenter of DialogConfirm: the dialog only attaches and detaches it.
 */
public class DialogConfirmPresenter extends RxPresenter<DialogConfirmContract.View> implements DialogConfirmContract.Presenter<DialogConfirmContract.View> {
}
