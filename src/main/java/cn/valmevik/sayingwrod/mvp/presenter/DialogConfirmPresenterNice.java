/*
 * Presenter for the confirm dialog contract. It declares no members and relies entirely on
 * RxPresenter.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogConfirmContractNice;

public class DialogConfirmPresenterNice extends RxPresenter<DialogConfirmContractNice.View> implements DialogConfirmContractNice.Presenter<DialogConfirmContractNice.View> {

}
