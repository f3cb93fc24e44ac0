/*
 * Presenter for the text dubbing screen: it loads the list of voice options from the server and
 * runs a server-side check on the text before dubbing. Both calls use the API client created in
 * attachView, show a loading state when subscribed, and report results to the view only while it
 * is still attached. Server failures and empty data become ApiCodeException errors inside the
 * stream, so a single error handler shows them.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DetectionResultBean;
import cn.valmevik.sayingwrod.bean.TextDubBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TextDubContract;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.Utils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;

public class TextDubPresenter extends RxPresenter<TextDubContract.View> implements TextDubContract.Presenter<TextDubContract.View> {

    private Api api;

    @Override
    public void attachView(TextDubContract.View view) {
        super.attachView(view);

        api = HttpManager.getInstance().provideApi();
    }

    public void fetchDubList(TextDubBean beanTemp) {

        // Without a network connection the page error is shown and no request is made, so the
        // loading state never appears.
        if (!SystemUtil.isNetworkConnected()) {
            if (isAttach()) getView().showPageError(App.instance.getString(R.string.commom_net_error));
            return;
        }

        // concatMap turns each response into either the dub list or an error, so the subscriber
        // below receives only usable lists.
        addDisposable(api.fetchDublist().concatMap(new Function<BaseResponse<List<DubBean>>, Observable<List<DubBean>>>() {
                    @Override
                    public Observable<List<DubBean>> apply(BaseResponse<List<DubBean>> listBaseResponse) throws Exception {
                        if (listBaseResponse.isOk()) {
                            if (!Utils.isEmptyList(listBaseResponse.getResult())) {

                                for (int i = 0; i < listBaseResponse.getResult().size(); i++) {
                                    // A dub is selected when its tone equals the tone of the dub
                                    // in beanTemp; a null anywhere along that path leaves it
                                    // unselected. For tones [a, b, c] and a previous tone b, only
                                    // b is selected.
                                    if (beanTemp != null && beanTemp.getDub() != null && listBaseResponse.getResult().get(i) != null && listBaseResponse.getResult().get(i).getTone() != null && listBaseResponse.getResult().get(i).getTone().equals(beanTemp.getDub().getTone())) {
                                        listBaseResponse.getResult().get(i).setSelected(true);
                                    } else {
                                        listBaseResponse.getResult().get(i).setSelected(false);
                                    }
                                }

                                // When nothing matched, for example because there was no previous
                                // dub or its tone is no longer offered, the first entry is
                                // selected as a default, provided it is not null.
                                if (!isDubSelected(listBaseResponse.getResult()) && listBaseResponse.getResult().get(0) != null) {
                                    listBaseResponse.getResult().get(0).setSelected(true);
                                }

                                return createObservable(listBaseResponse.getResult());
                            } else {
                                // An empty list is reported with code "-1" and the shared
                                // empty-page message.
                                return Observable.error(new ApiCodeException("-1", App.instance.getString(R.string.commom_empty)));
                            }
                        } else {
                            return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                        }
                    }
                }).compose(exceptionTransformer())
                .compose(commonObserableScheduler()).subscribe(listAllAdd -> {
                    if (isAttach()) {
                        if (Utils.isEmptyList(listAllAdd)) {
                            getView().showPageError(App.instance.getString(R.string.commom_empty));
                        } else {
                            getView().showDubSuccess(listAllAdd);
                        }
                    }
                }, (Throwable throwable) -> {
                    if (isAttach()) {
                        getView().showPageError(getErrorMsg(throwable));
                    }
                }, () -> {

                }, (Disposable disposable) -> {
                    if (isAttach()) getView().showPageLoading();
                }));
    }

    /**
     * Returns true as soon as any entry is marked selected; an empty list yields false.
     */
    private boolean isDubSelected(List<DubBean> listAllAdd) {

        boolean isSelected = false;

        for (DubBean bean : listAllAdd) {

            if (bean.isSelected()) {
                isSelected = true;
                break;
            }
        }

        return isSelected;
    }


    public void onDetectionStart(String text) {
        // Only a successful response whose conclusion type is not 2 passes through; type 2 and
        // non-ok responses become errors whose message reaches onDetectionError.
        addDisposable(api.checktext(text).concatMap((Function<BaseResponse<DetectionResultBean>, Observable<BaseResponse<DetectionResultBean>>>) detectionResultBean -> {
            if (detectionResultBean.isOk()) {
                if (detectionResultBean.getResult().getConclusionType() == 2) {
                    String errorInfo = "";
                    // Builds one line per flagged item from a newline, its message and a colon,
                    // followed by each of its words and a comma. Item m1 with words [x, y] and
                    // item m2 with [z] give "\nm1:x,y,\nm2:z,".
                    for (int i = 0; detectionResultBean.getResult().getData() != null && i < detectionResultBean.getResult().getData().size(); i++) {
                        errorInfo += "\n" + detectionResultBean.getResult().getData().get(i).getMsg() + ":";

                        for (int j = 0; detectionResultBean
                                .getResult()
                                .getData()
                                .get(i)
                                .getWords() != null && j
                                < detectionResultBean
                                .getResult()
                                .getData()
                                .get(i)
                                .getWords().length; j++) {

                            errorInfo += detectionResultBean
                                    .getResult()
                                    .getData()
                                    .get(i)
                                    .getWords()[j] + ",";
                        }
                    }
                    return Observable.error(new ApiCodeException("-1", errorInfo));

                } else {
                    return createObservable(detectionResultBean);

                }
            } else {
                return Observable.error(new ApiCodeException("-1", detectionResultBean.getMsg()));
            }
        }).compose(commonObserableScheduler()).subscribe(detectionResultBean -> {
            if (isAttach()) {
                getView().onDetectionComplete();
            }
        }, (Throwable throwable) -> {
            // Errors hide the loading indicator before passing on the message, which for type 2 is
            // the joined text built above.
            if (isAttach()) {
                getView().loadingCompelete();
                getView().onDetectionError(throwable.getMessage());
            }
        }, () -> {

        }, (Disposable disposable) -> {
            if (isAttach()) {
                getView().showLoading(App.instance.getResources().getString(R.string.wj_start_detection));
            }
        }));
    }
}
