/*
 * Loads one category of video material types from the server and turns each type into a caption
 * tab that opens ImageHorizFragment. Each tab carries parameters for the type id, the column count
 * and the current image path. The result is cached in mXuHaoTabList: callers get the list at once,
 * it is filled later on an io thread, and the same object is then passed to onXuHaoTabsComplete. A
 * failed load resets the cache and shows a message if the view is still attached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.XuHaoFragmentContract;
import cn.valmevik.sayingwrod.ui.fragment.caption.ImageHorizFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class XuHaoFragmentPresenter extends RxPresenter<XuHaoFragmentContract.View> implements XuHaoFragmentContract.Presenter<XuHaoFragmentContract.View>{

    /**
     * Null means the list was never loaded or the last load failed; a non-null list, even an empty
     * one, means a load has finished or is still running.
     */
    private List<CaptionTabBeans> mXuHaoTabList;
    /**
     * Set in attachView, which must run before getXuHaoTabs.
     */
    private Api mApi;

    @Override
    public void attachView(XuHaoFragmentContract.View view) {
        super.attachView(view);
        mApi = HttpManager.getInstance().provideApi();
    }

    /**
     * Returns at once. The first call gives back an empty list that is filled asynchronously and
     * also delivered through onXuHaoTabsComplete. Later calls return the same list without a new
     * request unless the request failed, so only the curPath of the call that loaded it is used.
     */
    @Override
    public List<CaptionTabBeans> getXuHaoTabs(String curPath) {

            if(mXuHaoTabList==null){

                // The list is created before the request, so further calls issue no second
                // request while the first is still loading; a failure clears it.
                mXuHaoTabList=new ArrayList<>();
                // The value 13 is passed both as the request argument and as extra_clz on every
                // tab.
                addDisposable(mApi.getVideoMatterType(13)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(new ObservableTransformer<BaseResponse<List<VideoMatterType>>, List<CaptionTabBeans>>() {
                    @Override
                    public ObservableSource<List<CaptionTabBeans>> apply(@NonNull Observable<BaseResponse<List<VideoMatterType>>> upstream) {
                        return upstream.flatMap(new Function<BaseResponse<List<VideoMatterType>>, ObservableSource<List<CaptionTabBeans>>>() {
                            @Override
                            public ObservableSource<List<CaptionTabBeans>> apply(@NonNull BaseResponse<List<VideoMatterType>> res) throws Exception {
                                if(TextUtils.equals(res.getStatus(),"1")){
                                    if(res.getResult()!=null&&res.getResult().size()>0){
                                        for (int i=0;i<res.getResult().size();i++){
                                            // Tab ids are 1-based in server order, so the third
                                            // type gets id 3. The type id is stored as a String,
                                            // and extra_is_show_checked is true only when curPath
                                            // is non-empty.
                                            mXuHaoTabList.add(new CaptionTabBeans(i + 1, res.getResult().get(i).getName(), ImageHorizFragment.class.getName())
                                                    .putParams("extra_clz", 13)
                                                    .putParams("extra_type", res.getResult().get(i).getId()+"")
                                                    .putParams("extra_colum", 6)
                                                    .putParams("extra_clear", true)
                                                    .putParams("extra_image_path", curPath)
                                                    .putParams("extra_is_show_checked", !TextUtils.isEmpty(curPath)));
                                        }
                                        // Emits the same list object that callers already hold,
                                        // not a copy.
                                        return createObservable(mXuHaoTabList);
                                    }else{
                                        // Status "1" with a null or empty result is reported as
                                        // error code "-1".
                                        return Observable.error(new ApiCodeException("-1","无数据"));
                                    }
                                }else{
                                    return Observable.error(new ApiCodeException(res.getStatus(),res.getMsg()));
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(beans -> {
            if(!isAttach())return;
            getView().onXuHaoTabsComplete(beans);
        },throwable -> {
            // The cache is cleared before the attach check, so a later call retries even if the
            // view has gone. Callers that already hold the old list keep an empty list.
            mXuHaoTabList=null;
            if(!isAttach())return;
            getView().showError(getErrorMsg(throwable));
        },()->{},disposable -> {
            if(!isAttach())return;
        }));

            }
            return mXuHaoTabList;
    }
}
