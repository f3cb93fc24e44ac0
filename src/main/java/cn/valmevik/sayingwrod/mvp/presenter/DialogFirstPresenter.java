package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogFirstContract;

/**
 * Presenter of DialogFirstIn: the dialog only attaches and detaches it.
 */
public class DialogFirstPresenter extends RxPresenter<DialogFirstContract.View> implements DialogFirstContract.Presenter<DialogFirstContract.View> {
}
