package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ChangeTextDialogContract;

/**
 * Presenter of ChangeTextDialog: the dialog only attaches and detaches it.
 */
public class ChangeTextDialogPresenter extends RxPresenter<ChangeTextDialogContract.View> implements ChangeTextDialogContract.Presenter<ChangeTextDialogContract.View> {
}
