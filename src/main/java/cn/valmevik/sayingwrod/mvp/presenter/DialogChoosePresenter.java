package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogChooseContract;

/**
 * Presenter of DialogChoose: the dialog only attaches and detaches it.
 */
public class DialogChoosePresenter extends RxPresenter<DialogChooseContract.View> implements DialogChooseContract.Presenter<DialogChooseContract.View> {
}
