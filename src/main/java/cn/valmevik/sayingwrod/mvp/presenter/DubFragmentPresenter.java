/*
 * Loads the list of dub voices for the dubbing screen and runs a text check on the subtitles
 * before dubbing, each as an Rx chain registered through addDisposable. attachView must run before
 * either method, because both use the Api instance it fetches. Each chain shows a loading state
 * when subscribed. A non-ok or rejected server response becomes an ApiCodeException. Results reach
 * the view only while isAttach() holds, so anything arriving after detach is dropped.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DubFragmentContract;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class DubFragmentPresenter extends RxPresenter<DubFragmentContract.View> implements DubFragmentContract.Presenter<DubFragmentContract.View> {

    /**
     * Set in attachView and null until then, so calling either method before attachView fails.
     */
    private Api api;

    @Override
    public void attachView(DubFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * Offline, the page error is shown at once and no request is made. Online, a DubBean(true)
     * entry is prepended at index 0 and starts selected, and mSubEditVideoObject decides whether a
     * server entry takes the selection instead.
     */
    public void fetchDubList(SubEditVideoObject mSubEditVideoObject) {
        if (SystemUtil.isNetworkConnected()) {
            addDisposable(api.fetchDublist()
                    .concatMap(listBaseResponse -> {
                        if (listBaseResponse.isOk()) {
                            if (!Utils.isEmptyList(listBaseResponse.getResult())) {
                                DubBean dubBean = new DubBean(true);
                                dubBean.setSelected(true);
                                // Inserting at index 0 shifts every server entry up by one, so a
                                // response of 5 tones reaches the view as 6 items with the
                                // prepended entry first.
                                listBaseResponse.getResult().add(0, dubBean);
                                // When the video already has dub audio, the entry with the tone of
                                // getDubEnum() becomes the selected one. The loop covers index 0
                                // too, so if nothing matches, every entry, including the prepended
                                // one, ends up unselected.
                                if (mSubEditVideoObject.hasDunAudio()) {
                                    for (int i = 0; i < listBaseResponse.getResult().size(); i++) {
                                        // A null getDubEnum() fails this test for every index and
                                        // lands in the else branch.
                                        if (mSubEditVideoObject.getDubMusicConcat().getDubEnum() != null && TextUtils.equals(listBaseResponse.getResult().get(i).getTone(), mSubEditVideoObject.getDubMusicConcat().getDubEnum().getTone())) {
                                            dubBean.setSelected(false);
                                            listBaseResponse.getResult().get(i).setSelected(true);
                                        } else {
                                            listBaseResponse.getResult().get(i).setSelected(false);
                                        }
                                    }
                                }
                                return createObservable(listBaseResponse.getResult());
                            } else {
                                // A successful response with an empty result list still ends as an
                                // error, carrying code "-1" and the common empty-page text.
                                return Observable.error(new ApiCodeException("-1", App.instance.getString(R.string.commom_empty)));
                            }
                        } else {
                            // The server's own status and message go into the exception, which the
                            // error branch below turns into page text through getErrorMsg.
                            return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                        }
                    })
                    .compose(exceptionTransformer())
                    .compose(commonObserableScheduler())
                    .subscribe(listBaseResponse -> {
                        if (isAttach()) {
                            if (Utils.isEmptyList(listBaseResponse)) {
                                getView().showPageError(App.instance.getString(R.string.commom_empty));
                            } else {
                                getView().showPageSuccess(listBaseResponse);
                            }
                        }
                    }, throwable -> {
                        if (isAttach()) {
                            getView().showPageError(getErrorMsg(throwable));
                        }
                    }, () -> {
                    }, disposable -> {
                        // Runs on subscription, before any response arrives, so the page is in its
                        // loading state while the request is in flight.
                        if (isAttach()) {
                            getView().showPageLoading();
                        }
                    }));
        } else {
            if (isAttach()) {
                getView().showPageError(App.instance.getString(R.string.commom_net_error));
            }
        }
    }

    /**
     * Joins the content of every subtitle into one string, sends it to the text-check endpoint and
     * tells the view whether it passed. An empty list fails before any request, with code "-1".
     */
    public void onDetectionStart(List<? extends SentenceText> subtitleInfoBeanList) {
        addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
            if (!Utils.isEmptyList(subtitleInfoBeanList)) {
                String words = "";
                for (int i = 0; i < subtitleInfoBeanList.size(); i++) {
                    // Each content is followed by a newline, so contents "Hi" and "Bye" become
                    // "Hi\nBye\n".
                    words += subtitleInfoBeanList.get(i).getContent() + "\n";
                }
                emitter.onNext(words);
                emitter.onComplete();
            } else {
                emitter.onError(new ApiCodeException("-1", "字幕不能为空哦"));
            }
        })
                .concatMap(s -> api.checktext(s))
                .concatMap(dataBaseResponse -> {
                    if (dataBaseResponse.isOk()) {
                        // When getConclusionType() returns 2, the response becomes an error whose
                        // message lists the flagged items. Any other value passes the response
                        // through as success.
                        if (dataBaseResponse.getResult().getConclusionType() == 2) {
                            String words = "";
                            if (dataBaseResponse.getResult().getData() != null) {
                                for (int i = 0; i < dataBaseResponse.getResult().getData().size(); i++) {
                                    // Each item adds a newline, its message and a colon, then each
                                    // word followed by a comma. One item with message M and words
                                    // a and b gives "\nM:a,b,".
                                    words += "\n" + dataBaseResponse.getResult().getData().get(i).getMsg() + ":";
                                    if (dataBaseResponse.getResult().getData().get(i).getWords() != null) {
                                        for (int j = 0; j < dataBaseResponse.getResult().getData().get(i).getWords().length; j++) {
                                            words += dataBaseResponse.getResult().getData().get(i).getWords()[j] + ",";
                                        }
                                    }
                                }
                            }
                            return Observable.error(new ApiCodeException("-1", words));
                        } else {
                            return createObservable(dataBaseResponse);
                        }
                    } else {
                        return Observable.error(new ApiCodeException("-1", dataBaseResponse.getMsg()));
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe((dataBaseResponse -> {
                    if (isAttach()) {
                        getView().onDetectionComplete();
                    }
                }), throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // Network state is checked again when the failure arrives. Offline, the
                        // generic network text goes through showError; otherwise the failure's
                        // message goes to onDetectionError.
                        if (!SystemUtil.isNetworkConnected()) {
                            getView().showError(App.instance.getString(R.string.commom_net_error));
                        } else {
                            getView().onDetectionError(getErrorMsg(throwable));
                        }
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        // The loading text is read from the view context's resources, which needs
                        // the view to be attached; the isAttach() check guards that.
                        getView().showLoading(getView().getViewContext().getResources().getString(R.string.wj_start_detection));
                    }
                }));
    }
}
