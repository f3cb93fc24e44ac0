/*
 * Pages through the ResLib resource list for one class type, gives each file a local path under
 * FileUtil.getBgPath(), and delivers each page to the view. pageOne and nextPage set currentPage
 * and then call fetchImgs. fetchImgs captures that page number so the callbacks can tell a first
 * load (page 1) from a load-more (any page above 1). currentPage is shared state: it moves forward
 * before a request and steps back when that request fails. attachView must run first to set api.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.ResLibApi;
import cn.valmevik.sayingwrod.http.bean.ResLibFileData;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ResLibFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResLibFragmentPresenter extends RxPresenter<ResLibFragmentContract.View> implements ResLibFragmentContract.Presenter<ResLibFragmentContract.View> {

    private ResLibApi api;
    /**
     * Number of items requested per page.
     */
    private int pageCount = 20;
    /**
     * The last requested page, starting at 0. pageOne resets it to 1, and nextPage raises it by
     * one before fetching.
     */
    private int currentPage = 0;

    @Override
    public void attachView(ResLibFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideResLibApi();
    }

    public void nextPage(int classType, String typeName) {
        currentPage++;
        fetchImgs(classType,typeName);
    }

    public void pageOne(int classType, String typeName) {
        currentPage = 1;
        fetchImgs(classType,typeName);
    }

    /**
     * Reads currentPage once into page, so a later pageOne or nextPage does not change how this
     * request's results are routed. Calling this method directly reuses the current page.
     */
    public void fetchImgs(int classType, String typeName) {
        final int page = currentPage;
        addDisposable(api.resourceList(page, pageCount, classType)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(listBaseResponse -> {
                            // Code 200 with null or empty data is not an error here: an empty list
                            // is emitted and handled in the result consumer.
                            if (listBaseResponse.getCode() == 200) {
                                List<ResLibFileData> imgBeansList = new ArrayList<>();
                                if (listBaseResponse.getData() != null && listBaseResponse.getData().size() > 0) {
                                    for (ResLibFileData beans : listBaseResponse.getData()) {
                                        // Entries without a file_path are skipped.
                                        if(TextUtils.isEmpty(beans.getFile_path())) continue;
                                        int slash = beans.getFile_path().lastIndexOf("/");
                                        // The substring keeps the slash, so file_path a/b/c.png
                                        // gives /c.png, and a plain c.png gets a slash added.
                                        // Either way the result is <bgPath>/c.png.
                                        String fileName = slash >= 0 ? beans.getFile_path().substring(slash)
                                                : "/" + beans.getFile_path();
                                        String s = FileUtil.getBgPath() + fileName;
                                        beans.setLocalPath(s);

                                        imgBeansList.add(beans);

                                    }
                                    // Sorted by ascending sort after filtering, so the order
                                    // within a page follows sort.
                                    Collections.sort(imgBeansList,(o1,o2)->{
                                        return o1.getSort() -o2.getSort();
                                    });
                                }
                                return createObservable(imgBeansList);
                            } else {
                                return Observable.error(new ApiCodeException(listBaseResponse.getCode(), listBaseResponse.getMsg()));
                            }
                        }
                ))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listBaseResponse -> {
                            if (isAttach()) {
                                // An empty page 1 shows the commom_empty page error, while an
                                // empty later page means there are no more items.
                                if (listBaseResponse == null || listBaseResponse.size() == 0) {
                                    if (page > 1) {
                                        getView().showMoreEnd();
                                    } else {
                                        getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
                                    }
                                } else {
                                    if (page > 1) {
                                        getView().showMoreComplete(listBaseResponse);
                                    } else {
                                        getView().showResult(listBaseResponse);
                                    }
                                }
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                // loadingCompelete runs before the error is shown, for the first
                                // page and for later pages alike.
                                getView().loadingCompelete();
                                if (page > 1) {
                                    getView().showMoreError(getErrorMsg(throwable));
                                } else {
                                    if (isAttach()) {
                                        getView().pageError(getErrorMsg(throwable));
                                    }
                                }
                                // Steps back only if no newer page was requested in the meantime,
                                // so calling nextPage again retries the same page.
                                if (currentPage == page) currentPage--;
                            }
                        },
                        () -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        },
                        disposable -> {
                            // Only a first-page load shows the full-page loading state.
                            if (page == 1 && isAttach()) {
                                getView().showPageLoading();
                            }
                        })
        );
    }
}
