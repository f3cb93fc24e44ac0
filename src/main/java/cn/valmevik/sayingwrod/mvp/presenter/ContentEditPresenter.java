/*
 * Tidies a video's sentence list after editing and hands the video back to the view. Blank
 * sentences are dropped, the special flag is cleared on every sentence and the list is stored on
 * the video object, which is emitted after a short delay. Loading is shown on subscribe and hidden
 * on either completion or error.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ContentEditContract;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ContentEditPresenter extends RxPresenter<ContentEditContract.View> implements ContentEditContract.Presenter<ContentEditContract.View> {

    public void onDone(final VideoObject obj,final List<SentenceText> sentenceTexts) {
        addDisposable(Observable.create(new ObservableOnSubscribe<VideoObject>() {
            @Override
            public void subscribe(ObservableEmitter<VideoObject> emitter) throws Exception {
                if (sentenceTexts != null && sentenceTexts.size() > 0) {
                    // Looping over a copy lets sentences be removed from the caller's list without
                    // skipping the element after each removal.
                    List<SentenceText> temPs = new ArrayList<>(sentenceTexts);
                    for (int i = 0; i < temPs.size(); i++) {
                        // The flag is cleared on every sentence, including the ones removed right
                        // after.
                        temPs.get(i).setSpacial(false);
                        // Content that is null or empty after trimming counts as blank, so "  " is
                        // removed and " a " is kept.
                        if (temPs.get(i).getContent() == null || TextUtils.isEmpty(temPs.get(i).getContent().trim())) {
                            sentenceTexts.remove(temPs.get(i));
                        }
                    }
                    temPs.clear();
                    // The caller's own list is changed and attached. If every sentence was blank,
                    // it ends up empty rather than null.
                    obj.setSentenceList(sentenceTexts);
                } else {
                    // A null or empty input list leaves the video with a null sentence list.
                    obj.setSentenceList(null);
                }
                emitter.onNext(obj);
                emitter.onComplete();
            }
        }).delay(300, TimeUnit.MILLISECONDS)
                .compose(commonObserableScheduler())
                .subscribe(new Consumer<VideoObject>() {
                    @Override
                    public void accept(VideoObject videoObject) throws Exception {
                        if (isAttach())
                            getView().onDone(videoObject);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach())
                            getView().loadingCompelete();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isAttach())
                            getView().loadingCompelete();
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isAttach())
                            getView().showLoading("加载中...");
                    }
                }));
    }

}
