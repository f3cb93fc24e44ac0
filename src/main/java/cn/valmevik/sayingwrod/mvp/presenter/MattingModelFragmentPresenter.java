/*
 * Fetches the matting model list from the API and keeps enabled entries that have a link. Each
 * kept entry gets a local cache path, a downloaded flag and a download task id, and the list is
 * sorted by the sort field before it reaches the view. A failed status or an empty result is
 * turned into an ApiCodeException inside flatMap, so it reaches the same error callback as a
 * network failure. The view moves through screenLoading, then screenLoadDone or screenLoadError.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MattingModelBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MattingModelFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MattingModelFragmentPresenter extends RxPresenter<MattingModelFragmentContract.View> implements MattingModelFragmentContract.Presenter<MattingModelFragmentContract.View> {
    Api api;

    @Override
    public void attachView(MattingModelFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void getModels(MattingModelBean current) {
        addDisposable(api.mattingModel("2000")
                .compose(commonObserableScheduler())
                .compose(upstream -> upstream.flatMap((Function<BaseResponse<List<MattingModelBean>>, ObservableSource<List<MattingModelBean>>>) listBaseResponse -> {
                    // Status "1" means success; any other status becomes an ApiCodeException
                    // carrying the server's status and msg.
                    if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                        if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                            List<MattingModelBean> mattingModelBeanList = new ArrayList<>();
                            for (MattingModelBean bean : listBaseResponse.getResult()) {
                                if (bean.getEnabled() == 1 && !TextUtils.isEmpty(bean.getLink())) {
                                    // The slash is kept. For example, a link ending in "/m/x.png"
                                    // yields "/x.png", and the local path is getPicCachePath()
                                    // followed by "/x.png".
                                    String fileName = bean.getLink().substring(bean.getLink().lastIndexOf("/"));
                                    String loacalPath = FileUtil.getPicCachePath() + fileName;
                                    bean.setLocalPath(loacalPath);
                                    bean.setDownloaded(FileUtil.isFileExists(loacalPath));
                                    // The id is derived from the link and the local path, so the
                                    // same pair always gives the same task id.
                                    bean.setTaskID(FileDownloadUtils.generateId(bean.getLink(), bean.getLocalPath(), true));
                                    mattingModelBeanList.add(bean);
                                }
                            }
                            // This sorts in ascending order of getSort(). Collections.sort is
                            // stable, so entries with equal sort values keep the order the server
                            // sent.
                            Collections.sort(mattingModelBeanList, (o1, o2) -> o1.getSort() - o2.getSort());
                            return createObservable(mattingModelBeanList);
                        } else
                            return Observable.error(new ApiCodeException("-1", App.instance.getString(R.string.commom_empty)));
                    } else {
                        return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                    }
                }))
                .subscribe(mattingModelBeans -> {
                    if (isAttach()) {
                        getView().screenLoadDone(mattingModelBeans);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // An error makes two view calls: showError with the throwable's message
                        // after a fixed prefix, and screenLoadError with the reload prompt.
                        getView().showError("加载失败:" + throwable.getMessage());
                        getView().screenLoadError(App.instance.getResources().getString(R.string.commom_error_and_reload));
                    }
                }, () -> {

                }, disposable -> {
                    if (isAttach())
                        getView().screenLoading(App.instance.getResources().getString(R.string.commom_loading));
                }));
    }
}
