package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogMemberContract;

/**
 * Presenter of MemberDialog: the dialog only attaches and detaches it.
 */
public class MemberDialogPresenter extends RxPresenter<DialogMemberContract.View> implements DialogMemberContract.Presenter<DialogMemberContract.View> {
}
