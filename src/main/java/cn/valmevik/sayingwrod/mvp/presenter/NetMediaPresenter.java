/*
 * Loads the video material categories of type 1, stores the raw list in ACache under
 * "static_video_template", resets every item's count to "0", sorts by getSort ascending and gives
 * the list to the view. attachView must run first because it creates both api and gson. The four
 * subscribe callbacks drive the view's loading, completion, error and empty states.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.NetMediaContract;
import cn.valmevik.sayingwrod.util.cache.ACache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NetMediaPresenter extends RxPresenter<NetMediaContract.View> implements NetMediaContract.Presenter<NetMediaContract.View> {

    /**
     * Both fields stay null until attachView runs.
     */
    Api api;
    Gson gson;
    @Override
    public void attachView(NetMediaContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    @Override
    public void getTemplateTypeList() {
        // Processing is held back 500 ms, then the inherited scheduler transformer is applied
        // before the response is checked.
        addDisposable(api.getVideoMatterType(1)
                .delay(500,  TimeUnit.MILLISECONDS)
                .compose(commonObserableScheduler())
                .compose(listBaseResponse -> listBaseResponse.flatMap(response -> {
            // Status "1" is success; any other status becomes an ApiCodeException carrying the
            // server's status and message.
            if (TextUtils.equals(response.getStatus(), "1")) {
                if (response.getResult() != null && response.getResult().size()>0) {
                    // The old cache is read before it is overwritten, so typeStr holds the
                    // previous run's list, or is empty on the first run.
                    String typeStr = ACache.get(App.instance).getAsString("static_video_template");
                    ACache.get(getView().getViewContext()).put("static_video_template", gson.toJson(response.getResult(), new TypeToken<List<VideoMatterType>>(){}.getType()));
                    // In both branches every item ends with count "0", whether or not its id
                    // matched a cached type.
                    if(TextUtils.isEmpty(typeStr)){
                        for(int i = 0; response.getResult() != null && i<response.getResult().size(); i++){
                            response.getResult().get(i).setCount("0");
                        }
                    }else{
                        List<VideoMatterType> tempTypes = gson.fromJson(typeStr, new TypeToken<List<VideoMatterType>>(){}.getType());
                        for(int i = 0; response.getResult() != null && i<response.getResult().size(); i++){
                            boolean isAdd = true;
                            for(int j=0; tempTypes != null && j<tempTypes.size(); j++){
                                if(response.getResult().get(i).getId() == tempTypes.get(j).getId()){
                                    response.getResult().get(i).setCount("0");
                                    isAdd = false;
                                    break;
                                }
                            }
                            if(isAdd){
                                response.getResult().get(i).setCount("0");
                            }
                        }
                    }
                    //排序
                    Collections.sort(response.getResult(), (o1, o2) -> o1.getSort() - o2.getSort());
                    // The emitted list is the response list itself, changed in place and sorted
                    // just above; for example, sort values 5, 2, 9 come out as 2, 5, 9.
                    return createObservable(response.getResult());
                }else{
                    // A null or empty result becomes code "-1" with "无数据". This sends the view to
                    // the error path: loadingCompelete, showError, then showEmpty.
                    return Observable.error(new ApiCodeException("-1", "无数据"));
                }
            }else{
                return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
            }
        })).subscribe(jokesResponse -> {
            if(isAttach())
                getView().onTemplatesTypeResult(jokesResponse);
        }, throwable -> {
            if(isAttach()){
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
                getView().showEmpty();
            }
        }, () -> {
            if(isAttach()){
                getView().loadingCompelete();
            }
        }, disposable -> {
            // Called on subscription, before the request, so the loading text shows while the 500
            // ms delay and the request run.
            if(isAttach()){
                getView().showLoading("加载中...");
            }
        }));
    }
}
