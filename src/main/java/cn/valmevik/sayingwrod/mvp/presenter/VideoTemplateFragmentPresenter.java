/*
 * Loads one category's video templates page by page and opens the template preview for a tapped
 * item. fetchVideoType reads the user's age bracket and requests one page of pageCount items. It
 * wraps each item in a VideoTemplateConcat with a local file path and a downloaded flag, then
 * hands the list to the view on the main thread. currentPage is the shared paging state: nextPage
 * and pageOne set it before fetching, each request captures its value, and a response for a page
 * above the current one is dropped. reading reports the tap to the server, then toPreview posts
 * the visible items as a sticky event and starts the preview activity.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.VideoTemplatePreviewEvent;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateConcat;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoTemplateFragmentContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoTemplateFragmentPresenter extends RxPresenter<VideoTemplateFragmentContract.View> implements VideoTemplateFragmentContract.Presenter<VideoTemplateFragmentContract.View> {
    /**
     * Assigned in attachView, so a view must be attached before any request is made.
     */
    Api api;
    /**
     * Page size sent with every template request.
     */
    int pageCount = 20;
    /**
     * 1-based number of the page most recently requested. It moves back by one when that request
     * fails.
     */
    int currentPage = 1;

    @Override
    public void attachView(VideoTemplateFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();

    }

    /**
     * Advances the page before fetching, so fetchVideoType captures the new page number.
     */
    public void nextPage(final String classification_id, final String classification_name) {
        this.currentPage++;
        fetchVideoType(classification_id,classification_name);
    }

    /**
     * Resets paging to the first page, which the view shows with showResult rather than appending.
     */
    public void pageOne(final String classification_id, final String classification_name) {
        this.currentPage = 1;
        fetchVideoType(classification_id,classification_name);
    }

    @Override
    public void fetchVideoType(final String classification_id, final String name) {
        // The page number is captured now, so the callbacks below can compare it with currentPage
        // after it has changed.
        final int page = currentPage;
        addDisposable(Observable
                .create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    UserBean userBean = LoginLogic.getLoginData();
                    // A logged-out user is sent age bracket 0.
                    emitter.onNext(userBean != null ? userBean.getAge_bracket() : 0);
                    emitter.onComplete();
                }})
                .concatMap(new Function<Integer, Observable<BaseResponse<List<VideoTemplateItem>>>>() {
                    @Override
                    public Observable<BaseResponse<List<VideoTemplateItem>>> apply(Integer age_bracket) throws Exception {
                        return api.getVideoTemplates(page, pageCount, classification_id,age_bracket);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(new Function<BaseResponse<List<VideoTemplateItem>>, ObservableSource<List<VideoTemplateConcat>>>() {
                    @Override
                    public ObservableSource<List<VideoTemplateConcat>> apply(BaseResponse<List<VideoTemplateItem>> response) throws Exception {
                        // Only status "1" counts as success. A null or empty result is passed on as
                        // an empty list.
                        if (TextUtils.equals(response.getStatus(), "1")) {
                            if (!Utils.isEmptyList(response.getResult())) {
                                List<VideoTemplateConcat> concatList = new ArrayList<>();
                                for (int i = 0; i < response.getResult().size(); i++) {
                                    VideoTemplateConcat concat = new VideoTemplateConcat();
                                    VideoTemplateItem item = response.getResult().get(i);
                                    item.setTypeName(name);
                                    // The name is cut from the last "/" and keeps that slash. For
                                    // example, compress ".../tpl/abc.mp4" yields "/abc.mp4", which
                                    // is appended straight to the template folder. The compress
                                    // value must contain a "/", or substring throws and the
                                    // request ends in the error consumer.
                                    String fileName = item.getCompress().substring(item.getCompress().lastIndexOf("/"));
                                    String localPath = FileUtil.getVideoTemplatePath() + fileName;
                                    item.setLocalPath(localPath);
                                    // An item counts as downloaded when a file already exists at
                                    // its local path.
                                    item.setIsDownload(FileUtil.isFileExists(localPath));
                                    concat.setItem(item);
                                    concatList.add(concat);
                                }
                                if (!Utils.isEmptyList(concatList))
                                    return createObservable(concatList);
                                else
                                    return Observable.error(new ApiCodeException("-1", App.instance.getString(R.string.commom_empty)));
                            } else {
                                // A successful response with no items still emits a list. The
                                // subscriber below turns an empty list into "no more" or an
                                // empty-page message.
                                return createObservable(new ArrayList<VideoTemplateConcat>());
                            }
                        } else {
                            return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                        }
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VideoTemplateConcat>>() {
                    @Override
                    public void accept(List<VideoTemplateConcat> concats) throws Exception {
                        // Drops stale results. For example, if a page 3 request is in flight and
                        // pageOne resets currentPage to 1, the page 3 answer arrives with 1 >= 3
                        // false and is ignored.
                        if (isAttach() && currentPage >= page) {
                            if (concats != null && concats.size() != 0) {
                                // Later pages are appended, while page 1 replaces the whole list.
                                if (page > 1) {
                                    getView().showMoreComplete(concats);
                                } else {
                                    getView().showResult(concats);
                                }
                            } else {
                                // An empty later page means the end of the list. An empty first
                                // page is shown as an empty-page message.
                                if (page > 1) {
                                    getView().showMoreEnd();
                                } else {
                                    getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach() && currentPage >= page) {
                            getView().loadingCompelete();
                            if (page > 1) {
                                getView().showMoreError(getErrorMsg(throwable));
                            } else {
                                getView().pageError(getErrorMsg(throwable));
                            }
                            // Rolls paging back so the same page is asked for again. For example,
                            // if page 2 fails, currentPage goes from 2 to 1 and the next nextPage
                            // requests 2 again. A failed first page leaves it at 0 until pageOne
                            // sets it back to 1.
                            currentPage--;
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Only a first-page load shows the full-page loader. Later pages rely on
                        // the list's own load-more indicator.
                        if (page == 1 && isAttach()) {
                            getView().showPageLoading();
                        }
                    }
                }));
    }

    /**
     * Reports the tapped template to the server, then opens the preview with every real template
     * item in data. currentPosition indexes data, which includes feed entries, so the position is
     * mapped to the filtered list before the preview opens.
     */
    public void reading(final String typeid, final String name, final List<VideoTemplateConcat> data, final int currentPosition) {
        if (isAttach()) {
            if (data != null && currentPosition < data.size()) {
                StatUtil.onStat("2_moban", data.get(currentPosition).getItem().getTitle());
                final List<VideoTemplateItem> mData = new ArrayList<>();
                final VideoTemplateItem preItem = data.get(currentPosition).getItem();
                addDisposable(Observable
                        .create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                                // Entries with no item, and those flagged isFeedIndex, are left
                                // out. mData therefore holds only template items, in their
                                // original order.
                                for(int i=0;i<data.size();i++){
                                    if(data.get(i).getItem() != null && !data.get(i).isFeedIndex()){
                                        mData.add(data.get(i).getItem());
                                    }
                                }
                                UserBean userBean = LoginLogic.getLoginData();
                                emitter.onNext( userBean != null ? userBean.getAge_bracket() : 0);
                                emitter.onComplete();
                            }})
                        .concatMap(new Function<Integer, Observable<BaseResponse<String>>>() {
                            @Override
                            public Observable<BaseResponse<String>> apply(Integer age_bracket) throws Exception {
                                // Only the tapped item's id and the age bracket vary; both other
                                // arguments are always 0.
                                return api.reading(0,0,
                                        preItem.getId(), age_bracket);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseResponse<String>>() {
                            @Override
                            public void accept(BaseResponse<String> response) throws Exception {
                                if (isAttach()) {
                                    // The tapped item's index is found again in the filtered list.
                                    // For example, data [A, feed, B] with currentPosition 2 gives
                                    // mData [A, B] and firstIndex 1. The response body is not
                                    // checked, so any emitted response opens the preview.
                                    final int firstIndex = mData.indexOf(preItem);
                                    toPreview(typeid, name,mData, firstIndex);

                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    getView().showError(getErrorMsg(throwable));
                                }
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                // Hides the loading dialog after the preview has been opened.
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

            } else {

                // Shown when data is null or currentPosition is past its end. No request is made
                // in that case.
                getView().showError("模板错误");
            }

        }
    }

    private void toPreview(final String typeid, final String name, List<VideoTemplateItem> data, int position) {
        if (isAttach()) {
            // The preview is handed the page after the current one, plus the category id and name,
            // so it can continue paging from there.
            VideoTemplatePreviewActivity.PairParam param = new VideoTemplatePreviewActivity.PairParam(currentPage + 1, typeid, name);
            Bundle bundleData = new Bundle();
            bundleData.putSerializable("page_index", param);
            // Posted as sticky before the activity starts, so the list and position are still
            // there when the preview subscribes after it opens.
            EventBus.getDefault().postSticky(new VideoTemplatePreviewEvent(data, position, false));
            LoginLogic.jump(getView().getViewActivity(), VideoTemplatePreviewActivity.class, bundleData, true);
        }
    }
}
