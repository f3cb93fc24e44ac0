package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AddTextDialogContract;

/**
 * Presenter of AddTextDialog: the dialog only attaches and detaches it.
 */
public class AddTextDialogPresenter extends RxPresenter<AddTextDialogContract.View> implements AddTextDialogContract.Presenter<AddTextDialogContract.View> {
}
