package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogExportContract;

/**
 * Presenter of DialogExport: the dialog only attaches and detaches it.
 */
public class DialogExportPresenter extends RxPresenter<DialogExportContract.View> implements DialogExportContract.Presenter<DialogExportContract.View> {
}
