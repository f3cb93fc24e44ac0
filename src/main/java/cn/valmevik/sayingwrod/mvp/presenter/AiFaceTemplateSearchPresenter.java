/*
 * Drives a template search screen: it pages through search results from one of three server
 * endpoints chosen by template type, opens a preview screen for a chosen template, loads hot
 * searches and autocomplete suggestions, and keeps per-type search history in Hawk storage.
 * currentPage is shared state: pageOne resets it to 1, nextPage advances it before the request,
 * and a failed request steps it back. Types 2 and 3 share the image endpoint and one history key,
 * while getTypeValue maps types to the values sent to the hot-search and autocomplete requests.
 * attachView must run before any request, since it creates the API client.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.event.AIFaceTemplatePreviewEvent;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AiFaceTemplateSearchContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.MoreFaceTemplatePreviewActivity;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AiFaceTemplateSearchPresenter extends RxPresenter<AiFaceTemplateSearchContract.View> implements AiFaceTemplateSearchContract.Presenter<AiFaceTemplateSearchContract.View> {

    private Api api;
    /** * 一页加载条数 */
    private int pageCount = 10;

    /** 当前页数 */
    private int currentPage = 1;

    /**
     * Type codes the view passes in; the code also handles type 4, which uses the more-face
     * endpoint and preview screen, as a literal.
     */
    private static final int TYPE_VALUE_VIDEO = 1;
    private static final int TYPE_VALUE_IMG = 2;
    private static final int TYPE_VALUE_DOUBLE_FACE = 3;

    protected RxPermissions permissions;

    @Override
    public void attachView(AiFaceTemplateSearchContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        permissions = new RxPermissions(view.getViewContext());
    }

    /**
     * Starts a new search at page 1, whose results go to showResult or pageError.
     */
    public void pageOne(int type, String search) {
        currentPage = 1;
        getAiTemplate(type, search);
    }

    /**
     * Advances the page before requesting it; getAiTemplate steps it back if that request fails.
     */
    public void nextPage(int type, String search) {
        currentPage++;
        getAiTemplate(type, search);
    }

    /**
     * Requests the page in currentPage for the given type and search text, 10 items per page. Any
     * type other than 1 to 4 makes no request and leaves the view unchanged.
     */
    public void getAiTemplate(int type, String search) {
        Observable<BaseResponse<List<AIFaceTemplateBean>>> observable = null;
        switch (type) {
            case TYPE_VALUE_VIDEO:
                observable = api.getAIFaceTemplates(currentPage, pageCount, 0, search);
                break;
            case TYPE_VALUE_IMG:
            case TYPE_VALUE_DOUBLE_FACE:
                observable = api.getAIFaceImageTemplates(currentPage, pageCount, 0, search);
                break;
            case 4:
                observable = api.getAIMoreFaceTemplates(currentPage, pageCount, 0, search);
                break;
        }

        if (observable == null) return;

        // Captured now because currentPage can change before the response arrives, e.g. when
        // pageOne runs again; the callbacks decide first page versus load-more from this value.
        final int page = currentPage;
        addDisposable(observable
                .flatMap(new Function<BaseResponse<List<AIFaceTemplateBean>>, ObservableSource<List<AIFaceTemplateBean>>>() {
                    @Override
                    public ObservableSource<List<AIFaceTemplateBean>> apply(@NonNull BaseResponse<List<AIFaceTemplateBean>> listResponse) throws Exception {
                        if (listResponse.isOk()) {
                            return createObservable(listResponse.getResult());
                        }
                        return Observable.error(new ApiCodeException(listResponse.getStatus(), listResponse.getMsg()));
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe(aiFaceTemplateBeans -> {
                    if (isAttach()) {
                        // An empty page 1 shows the empty-state message, while an empty later page
                        // means there are no more results.
                        if (aiFaceTemplateBeans == null || aiFaceTemplateBeans.size() == 0) {
                            if (page > 1) {
                                getView().showMoreEnd();
                            } else {
                                getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
                            }
                        } else {
                            if (page > 1) {
                                getView().showMoreComplete(aiFaceTemplateBeans);
                            } else {
                                getView().showResult(aiFaceTemplateBeans);
                            }
                        }
                    }

                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        if (page > 1) {
                            getView().showMoreError(getErrorMsg(throwable));
                        } else {
                            getView().pageError(getErrorMsg(throwable));
                        }
                        // Rolls back the failed increment so that retrying asks for the same page:
                        // from page 2, nextPage moves to 3, the request fails, currentPage returns
                        // to 2, and the next nextPage requests 3 again. The check skips the
                        // rollback when another call has already changed currentPage since this
                        // request started.
                        if (currentPage == page) currentPage--;
                    }
                }, () -> {

                }, disposable -> {
                    // The full-page loading state is only shown while on the first page.
                    if (currentPage == 1 && isAttach()) {
                        getView().showPageLoading();
                    }
                }));
    }

    /**
     * After both storage permissions are granted, posts the chosen template as a sticky preview
     * event with a one-item list at index 0, then opens the preview screen for the type. Types 1,
     * 2 and 3 share one screen, with 2 and 3 told apart by the image_face_fuse flag and type 1
     * leaving it unset. Type 4 opens its own screen and gets no save_douyin flag; any other type
     * posts the event but opens nothing.
     */
    public void toPreview(AIFaceTemplateBean templateBean, String searchStr, int type, boolean isDouyin) {
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isAttach() && isOk) {
                Bundle bundle = new Bundle();
                List<AIFaceTemplateBean> list = new ArrayList<>();
                list.add(templateBean);
                // Posted sticky so that a subscriber registered after the jump still receives the
                // event.
                EventBus.getDefault().postSticky(new AIFaceTemplatePreviewEvent(list, 0, false));
                switch (type) {
                    case TYPE_VALUE_VIDEO:
                        bundle.putBoolean("save_douyin", isDouyin);
                        bundle.putString("search_key", searchStr);
                        LoginLogic.jump(getView().getViewContext(), AIFaceSwappingTemplatePreviewActivity.class, bundle, true);
                        break;
                    case TYPE_VALUE_IMG:
                        bundle.putBoolean("save_douyin", isDouyin);
                        bundle.putString("search_key", searchStr);
                        bundle.putBoolean("image_face_fuse", false);
                        LoginLogic.jump(getView().getViewContext(), AIFaceSwappingTemplatePreviewActivity.class, bundle, true);
                        break;
                    case TYPE_VALUE_DOUBLE_FACE:
                        bundle.putBoolean("save_douyin", isDouyin);
                        bundle.putString("search_key", searchStr);
                        bundle.putBoolean("image_face_fuse", true);
                        LoginLogic.jump(getView().getViewContext(), AIFaceSwappingTemplatePreviewActivity.class, bundle, true);
                        break;
                    case 4:
                        bundle.putString("search_key", searchStr);
                        LoginLogic.jump(getView().getViewContext(), MoreFaceTemplatePreviewActivity.class, bundle, true);
                        break;
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    /**
     * 获取热门列表
     */
    public void fetchHotSearch(int type) {
        // Only status "1" counts as success; on any other status the view is not updated, and
        // errors are only logged.
        addDisposable(api.searchHotTemplate(getTypeValue(type)).compose(commonObserableScheduler()).subscribe(searchTempHotBeanBaseResponse -> {

            if (isAttach() && TextUtils.equals(searchTempHotBeanBaseResponse.getStatus(), "1")) {
                if (searchTempHotBeanBaseResponse.getResult() != null) {
                    //打标前两个
                    if (searchTempHotBeanBaseResponse.getResult().size() >= 1) {
                        // The first two hot items, as many as exist, get showIcon set.
                        searchTempHotBeanBaseResponse.getResult().get(0).setShowIcon(true);
                    }
                    if (searchTempHotBeanBaseResponse.getResult().size() >= 2) {
                        searchTempHotBeanBaseResponse.getResult().get(1).setShowIcon(true);
                    }
                }
                // Called even when the result is null.
                getView().showHotResult(searchTempHotBeanBaseResponse.getResult());
            }
        }, throwable -> {
            Logger.wtf("获取热门搜索失败:" + throwable.getMessage());
        }));
    }

    /**
     * 获取本地搜索历史
     */
    public List<String> getHistories(int type) {
        // Types with no history key get a new empty list that is not stored.
        String spKey = getSpKey(type);
        if (TextUtils.isEmpty(spKey)) return new ArrayList<>();
        // Hawk returns the stored list, or the supplied empty list when nothing is stored under
        // the key.
        List<String> temHistories = Hawk.get(spKey, new ArrayList<String>());
        return temHistories;
    }

    /**
     * Returns at most the two most recent entries, e.g. [c, b, a] gives [c, b]; the copy is needed
     * because subList is only a view of the loaded list.
     */
    public List<String> getLittleHistories(int type) {
        List<String> temHistories = getHistories(type);
        List<String> newHistories = new ArrayList<>();
        if (temHistories.size() == 1) {
            newHistories = temHistories.subList(0,1);
        } else if (temHistories.size() > 1) {
            newHistories = temHistories.subList(0,2);
        }
        return new ArrayList<>(newHistories);
    }

    /**
     * 删除单个历史记录
     */
    public void removeHistory(String str, int type) {
        String spKey = getSpKey(type);
        if (TextUtils.isEmpty(spKey)) return ;
        List<String> temHistories = Hawk.get(spKey, new ArrayList<String>());
        // Removes only the first equal entry; addHistory keeps entries unique, so that is the only
        // one.
        temHistories.remove(str);
        Hawk.put(spKey, temHistories);
    }

    /**
     * 删除所有历史记录
     */
    public void removeAllHistory(int type) {
        String spKey = getSpKey(type);
        if (TextUtils.isEmpty(spKey)) return ;
        Hawk.delete(spKey);
    }

    public void addHistory(String str, int type) {
        String spKey = getSpKey(type);
        if (TextUtils.isEmpty(spKey)) return ;
        List<String> temHistories = Hawk.get(spKey, new ArrayList<String>());
        temHistories.remove(str);
        // Removing first and then inserting at index 0 keeps each search once and moves a repeat
        // to the front: with [a, b], adding b gives [b, a].
        temHistories.add(0, str);
        Hawk.put(spKey, temHistories);
    }

    /**
     * 获取自动检索列表
     */
    public void getAutoSearchList(String key, int type) {
        // Same status "1" check as fetchHotSearch, and failures are likewise only logged.
        addDisposable(api.getAutoSearchs(key, getTypeValue(type)).compose(commonObserableScheduler()).subscribe(stringsRes -> {
            if (isAttach() && TextUtils.equals(stringsRes.getStatus(), "1")) {
                getView().onGetAutoSearchItems(stringsRes.getResult());
            }
        }, throwable -> {
            Logger.wtf("获取搜索检索失败:" + throwable.getMessage());
        }));
    }

    /**
     * Maps a type to its Hawk history key, with types 2 and 3 sharing one key; an unknown type
     * gives an empty key, so the history methods return early.
     */
    private String getSpKey(int type) {
        String spKey = "";
        switch (type) {
            case 2:
            case 3:
                spKey = "aiTemplateSearchHistoryImg";
                break;
            case 1:
                spKey = "aiTemplateSearchHistoryVideo";
                break;
            case 4:
                spKey = "aiTemplateSearchHistoryVideoDouble";
                break;
        }
        return spKey;
    }

    /**
     * Maps a view type to the value sent to the hot-search and autocomplete requests: 2 and 3
     * become 2, 4 becomes 3, and 1 or any unknown type becomes 1. In getAiTemplate, by contrast,
     * type 3 uses the image endpoint.
     */
    private int getTypeValue(int type) {
        switch (type) {
            case 2:
            case 3:
                return TYPE_VALUE_IMG;
            case 1:
                return TYPE_VALUE_VIDEO;
            case 4:
                return TYPE_VALUE_DOUBLE_FACE;
        }
        return TYPE_VALUE_VIDEO;
    }
}
