/*
 * Inserts one empty subtitle entry into a list of SentenceText and hands the new entry to the
 * view. The insertion runs inside the subscribe block under commonObserableScheduler. The loading
 * indicator is shown at subscription and dismissed on completion or error.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AddSubFragmentContract;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AddSubPresenter extends RxPresenter<AddSubFragmentContract.View> implements AddSubFragmentContract.Presenter<AddSubFragmentContract.View> {

    @Override
    public void addSub(final List<SentenceText> sentenceTexts, final int selectPos, final int currentItem, final long currentTime, final long durationTime) {
        // The 300 ms delay holds back the result after the insert, so the loading indicator stays
        // visible at least that long.
        addDisposable(Observable.create(new ObservableOnSubscribe<SentenceText>() {
            @Override
            public void subscribe(ObservableEmitter<SentenceText> emitter) throws Exception {
                SentenceText result = null;
                if (currentItem != -1) {
                    result = SentenceText.addItemAfterIndex(sentenceTexts, "", currentItem, durationTime);
                } else {
                    result = SentenceText.addItemInTime(sentenceTexts, "", currentTime, durationTime);
                }
                // A null result from either helper counts as failure and becomes an
                // ApiCodeException with code "-1".
                if (result != null) {
                    emitter.onNext(result);
                    emitter.onComplete();
                } else {
                    emitter.onError(new ApiCodeException("-1", "添加字幕失败"));
                }
            }
        })
                .delay(300, TimeUnit.MILLISECONDS)
                .compose(this.<SentenceText>commonObserableScheduler())
                .subscribe(new Consumer<SentenceText>() {
                    @Override
                    public void accept(SentenceText sentenceText) throws Exception {
                        if (isAttach()) {
                            getView().addSubDone(sentenceText);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // For an ApiCodeException, the message shows the fixed prefix followed by its
                    // msg. Any other throwable, for example one thrown inside a SentenceText
                    // helper, gets the fixed data-error suffix instead.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            if (throwable instanceof ApiCodeException) {
                                getView().showError("添加字幕失败:" + ((ApiCodeException) throwable).getMsg());
                            } else {
                                getView().showError("添加字幕失败:数据异常");
                            }

                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                        }
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isAttach()) {
                            getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                        }
                    }
                }));
    }
}
