/*
 * Hands the view every MemberTagEnum value for the combo tag dialog. The list is built inside an
 * observable so that it goes through commonObserableScheduler and the same loading and error
 * handling as the other presenters.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MemberTagEnum;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogComboTagContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;

public class DialogComboTagPresenter extends RxPresenter<DialogComboTagContract.View> implements DialogComboTagContract.Presenter<DialogComboTagContract.View> {

    @Override
    public void getComboTags() {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<MemberTagEnum>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MemberTagEnum>> emitter) throws Exception {
                // Arrays.asList over values() gives a fixed-size list in the enum's declaration
                // order. Adding to it or removing from it throws.
                emitter.onNext(Arrays.asList(MemberTagEnum.values()));
                emitter.onComplete();
            }
        }).compose(commonObserableScheduler())
                .subscribe(new Consumer<List<MemberTagEnum>>() {
                    @Override
                    public void accept(List<MemberTagEnum> memberTagEnums) throws Exception {
                        if (isAttach())
                            getView().setComboTags(memberTagEnums);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            // A fixed failure message is shown here instead of the throwable's
                            // text.
                            getView().showError("加载失败");
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion hides the loading indicator that the subscribe handler shows.
                        // Errors hide it in their own handler.
                        if (isAttach())
                            getView().loadingCompelete();
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isAttach())
                            getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                    }
                }));

    }
}
