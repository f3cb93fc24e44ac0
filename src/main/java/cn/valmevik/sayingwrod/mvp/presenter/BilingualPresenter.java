/*
 * Serves the bilingual caption options. It builds the list of translation choices, and translates
 * a batch of caption values into the chosen language. TranslateCache works as a shared store: only
 * texts without a cached translation are sent to the api, and every value is then filled from the
 * cache. Results go out on EventBus, first the filled list and then, on completion, the chosen
 * TranslateEnum.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.TranslateBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.BilingualFragmentContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.cache.TranslateCache;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BilingualPresenter extends RxPresenter<BilingualFragmentContract.View> implements BilingualFragmentContract.Presenter<BilingualFragmentContract.View> {

    /**
     * Added before each uncached text, so the request body starts with a newline. For example,
     * uncached values "a" and "b" give "\na\nb".
     */
    private static final String TRANS_SEPA_CHAR = "\n";

    private Api api;

    @Override
    public void attachView(BilingualFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public List<TranslateEnum> getBilingualList() {
        addDisposable(Observable.create((ObservableEmitter<List<TranslateEnum>> emitter) -> {
            List<TranslateEnum> tempList = new ArrayList<>();
            // The values are copied into an ArrayList because the list from Arrays.asList has a
            // fixed size and would throw on remove.
            tempList.addAll(Arrays.asList(TranslateEnum.values()));
            if (tempList.contains(TranslateEnum.trans_italic)) {
                tempList.remove(TranslateEnum.trans_italic);
            }
            for (TranslateEnum item : tempList) {
                // trans_clear is the only option selected by default.
                if (item == TranslateEnum.trans_clear) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
                // With freeSaveVipConfig on, every option except trans_clear and trans_en is
                // marked vip; with it off, no option is vip.
                if (Constant.freeSaveVipConfig) {
                    if ((item == TranslateEnum.trans_clear) || (item == TranslateEnum.trans_en)) {
                        item.setVip(false);
                    } else {
                        item.setVip(true);
                    }
                } else {
                    item.setVip(false);
                }
            }
            emitter.onNext(tempList);
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe(translateEnums -> {
            if (isAttach()) {
                getView().setBilinguals(translateEnums);
            }
        }, throwable -> {

        }));
        return null;
    }

    @Override
    public void fetchBilingual(List<TranslateCache.Value> values, TranslateEnum translateEnum) {
        // When the option is trans_clear or trans_italic, or is vip and the user is not, nothing
        // is emitted. Only onComplete runs, so the completion handler posts the enum without any
        // translation.
        addDisposable(Observable.create((ObservableEmitter<String> emitter) -> {
            //清除选项与斜体无翻译，会员选项需会员身份
            if (translateEnum != TranslateEnum.trans_clear && translateEnum != TranslateEnum.trans_italic
                    && (!translateEnum.isVip() || translateEnum.isVip() && LoginLogic.isVip())) {
                if (values != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (TranslateCache.Value value : values) {
                        // Only texts with no cached translation for this language go into the
                        // request.
                        boolean flag = TranslateCache.getInstance().hasValue(value.getValue(), translateEnum.getLanguage());
                        //没有翻译缓存
                        if (!flag) {
                            stringBuilder.append(TRANS_SEPA_CHAR).append(value.getValue());
                        }
                    }
                    // If every value is already cached, this emits an empty string, and the next
                    // step handles that without a network call.
                    emitter.onNext(stringBuilder.toString());
                } else {
                    // After onError the emitter is terminated, so the onComplete that follows is
                    // ignored by RxJava.
                    emitter.onError(new ApiCodeException(1, "无翻译对象"));
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).compose(upstream -> upstream.flatMap((Function<String, ObservableSource<BaseResponse<List<TranslateBean>>>>) content -> {
            //排除特殊选择，先从缓存中判断该翻译是否已有缓存
            if (TextUtils.isEmpty(content)) {
                //轮询所有字体 从缓存中取值都是有的
                BaseResponse<List<TranslateBean>> baseResponse = new BaseResponse<>();
                // A fake success with status "1" lets the next step treat a fully cached batch
                // like a normal api result.
                baseResponse.setStatus("1");
                baseResponse.setMsg("从缓存中获取");
                return createObservable(baseResponse);
            }
            return api.translate(content, translateEnum.getLanguage());
        })).compose(upstream -> upstream.flatMap((Function<BaseResponse<List<TranslateBean>>, ObservableSource<List<TranslateCache.Value>>>) translateBeanBaseResponse -> {
            // Success is status "1", compared as a string.
            boolean result = TextUtils.equals(translateBeanBaseResponse.getStatus(), "1");
            Logger.wtf("获取翻译内容结果：msg:%s", translateBeanBaseResponse.getMsg());
            if (result) {
                List<TranslateBean> beans = translateBeanBaseResponse.getResult();
                if (beans != null && beans.size() > 0) {
                    for (TranslateBean item : beans) {
                        //将译文存入缓存
                        TranslateCache.getInstance().putValue(item.getSrc(), translateEnum.getLanguage(), item.getDst());
                    }
                }
                //直接解析本地缓存中的翻译
                for (TranslateCache.Value value : values) {
                    // Fills each value from the cache and changes the caller's objects in place;
                    // the same list is then emitted. values cannot be null here, because a null
                    // list ended in an error earlier.
                    TranslateCache.getInstance().copyValue(value, translateEnum.getLanguage());
                }
                return createObservable(values);
            } else {
                // The non-success status is parsed into the integer code of the exception.
                return Observable.error(new ApiCodeException(NumberUtil.strToInt(translateBeanBaseResponse.getStatus()), translateBeanBaseResponse.getMsg()));
            }
        })).observeOn(AndroidSchedulers.mainThread()).subscribe(translateContent -> {
            Logger.wtf("翻译成功:content=%s", Arrays.toString(translateContent.toArray()));
            // Subscribers get the filled value list here; the completion handler then posts
            // translateEnum, so the list comes first and the enum second. After an error the enum
            // is not posted.
            EventBus.getDefault().post(translateContent);
        }, throwable -> {
            Logger.wtf("翻译失败:%s", throwable.getMessage());
            if (isAttach()) {
                // Only api errors and an unresolved host show a message; any other failure just
                // closes the loading dialog.
                if (throwable instanceof ApiCodeException) {
                    getView().showError(throwable.getMessage());
                } else if (throwable instanceof UnknownHostException) {
                    getView().showError(App.instance.getResources().getString(R.string.commom_net_error));
                }
                getView().loadingCompelete();
            }
        }, () -> {
            EventBus.getDefault().post(translateEnum);
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading(App.instance.getResources().getString(R.string.translate_ing));
            }
        }));
    }


    private void errorHandler(Throwable throwable) {
        if (isAttach()) {
            getView().loadingCompelete();
            getView().showError(throwable.getMessage());
        }
    }
}
