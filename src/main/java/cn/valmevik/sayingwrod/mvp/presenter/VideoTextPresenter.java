/*
 * Opens a font picker or an image picker once storage permissions are granted, and loads the font
 * list for the attached view. attachView must run first because it creates the Api and Gson that
 * fetchFonts uses. fetchFonts reads the font config from the local cache and falls back to the
 * network when the cache is empty or holds no fonts. It wraps either source in one BaseResponse,
 * so a single second stage can validate it, filter it and add two built-in entries. Results,
 * errors, completion and the loading state reach the view only while it is attached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.bean.ImgAndFontBeans;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoTextStyleContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.FontSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoTextPresenter extends RxPresenter<VideoTextStyleContract.View>
        implements VideoTextStyleContract.Presenter<VideoTextStyleContract.View> {
    RxPermissions rxPermissions;
    /**
     * Set in attachView and null until then, so fetchFonts must not run before attachView.
     */
    Api api;
    Gson gson;

    @Override
    public void attachView(VideoTextStyleContract.View view) {
        super.attachView(view);
        rxPermissions=new RxPermissions(view.getFragmentContext());
        api= HttpManager.getInstance().provideApi();
        gson=new Gson();
    }

    public void openFontselect() {
        // The activity starts only when the callback reports the permissions as granted; a denial
        // does nothing.
        PermissionUtil11.checkPermission(getView().getFragmentContext().requireActivity(),isGranted -> {
            if(isGranted){
                // Uses a request code different from the one openImgSelect uses.
                LoginLogic.jump(getView().getFragmentContext(),FontSelectActivity.class,null,false,257);
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void openImgSelect() {
        PermissionUtil11.checkPermission(getView().getFragmentContext().requireActivity(),isGranted -> {
            if(isGranted){
                // Asks the picker for a cropped, non-GIF image with a requested size of 50 by 50.
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_crop", true);
                bundle.putBoolean("need_gif", false);
                bundle.putInt("request_width", 50);
                bundle.putInt("request_height", 50);
                LoginLogic.jump(getView().getFragmentContext(), ImageSelectActivity.class, bundle,false
                        , 256);
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void fetchFonts(String selectFid) {
        addDisposable(
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .compose(new ObservableTransformer<Integer, BaseResponse<ImgAndFontBeans>>() {
            @Override
            public ObservableSource<BaseResponse<ImgAndFontBeans>> apply(@NonNull Observable<Integer> upstream) {
                return upstream.flatMap(new Function<Integer, ObservableSource<BaseResponse<ImgAndFontBeans>>>() {
                    @Override
                    public ObservableSource<BaseResponse<ImgAndFontBeans>> apply(@NonNull Integer s) throws Exception {
                        // An empty or missing cached value goes straight to the network request.
                        String json=ACache.get(App.instance).getAsString("static_config");
                        if(TextUtils.isEmpty(json))
                            return api.staticRecources().subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
                        ImgAndFontBeans data=gson.fromJson(json,new TypeToken<ImgAndFontBeans>(){}.getType());
                        // A parse that yields null or no fonts is treated like a missing cache;
                        // the network reply is not written back to the cache here.
                        if(data==null||data.getFonts()==null||data.getFonts().size()==0){
                            return api.staticRecources().subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
                        }
                        // Cached data is wrapped with status "1", so the next stage handles it
                        // exactly like a successful network reply.
                        BaseResponse<ImgAndFontBeans> baseResponse=new BaseResponse<>();
                        baseResponse.setResult(data);
                        baseResponse.setStatus("1");
                        return createObservable(baseResponse).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
                    }
                });
            }
        })
                .compose(new ObservableTransformer<BaseResponse<ImgAndFontBeans>, List<FontBean>>() {
                    @Override
                    public ObservableSource<List<FontBean>> apply(@NonNull Observable<BaseResponse<ImgAndFontBeans>> upstream) {
                        return upstream.flatMap(new Function<BaseResponse<ImgAndFontBeans>, ObservableSource<List<FontBean>>>() {
                            @Override
                            public ObservableSource<List<FontBean>> apply(@NonNull BaseResponse<ImgAndFontBeans> res) throws Exception {
                                // Only status "1" counts as success. Any other status becomes an
                                // ApiCodeException carrying that status and the server message, or
                                // the common empty text when the message is empty.
                                if(TextUtils.equals(res.getStatus(),"1")){
                                    // A null result here throws inside flatMap, and the exception
                                    // ends up in the error consumer.
                                    if(res.getResult().getFonts()!=null&&res.getResult().getFonts().size()!=0){
                                        //filter list
                                        List<FontBean> fontres=new ArrayList<>();
                                        for(int i=0;i<res.getResult().getFonts().size();i++){
                                            // Fonts without a download link are left out of the
                                            // list.
                                            if(TextUtils.isEmpty(res.getResult().getFonts().get(i).getLink()))continue;
                                            try{
                                                // The part of the thumb URL from its last '/'
                                                // onward, slash included, is appended after
                                                // getBgPath and File.separator; for example, a thumb
                                                // ending in "x/f.png" contributes "/f.png". A null
                                                // thumb throws, and the catch drops only that font.
                                                String localPath=FileUtil.getBgPath()+File.separator+res.getResult().getFonts().get(i).getThumb().substring(res.getResult().getFonts().get(i).getThumb().lastIndexOf("/"));
                                                // The flags are set on the response's own beans, and
                                                // downloaded reflects whether that local file
                                                // already exists.
                                                res.getResult().getFonts().get(i).setDownloaded(FileUtil.isFileExists(localPath));
                                                res.getResult().getFonts().get(i).setLocalPath(localPath);
                                                fontres.add(res.getResult().getFonts().get(i));
                                            }catch (Exception ex){}
                                        }
                                        // Two built-in entries are inserted at fixed positions: id
                                        // -1 at index 0 and id -3 at index 1. With n usable fonts
                                        // the view receives n + 2 items, and the first two are
                                        // always these.
                                        FontBean defaultBean=new FontBean(-1,"系统",false);
                                        defaultBean.setTitle("系统");
                                        defaultBean.setDownloaded(true);
                                        fontres.add(0,defaultBean);
                                        //漏链接的自定义元素
                                        FontBean customBean=new FontBean(-3,"自定义",false);
                                        customBean.setDownloaded(true);
                                        fontres.add(1,customBean);
                                        return createObservable(fontres);
                                    }else{
                                        // Status "1" with an empty or null font list fails with
                                        // code "-1".
                                        return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                                    }
                                }else{
                                    return Observable.error(new ApiCodeException(res.getStatus(),TextUtils.isEmpty(res.getMsg())? App.instance.getResources().getString(R.string.commom_empty) :res.getMsg()));
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<FontBean>>() {
            @Override
            public void accept(List<FontBean> fontBeans) throws Exception {
                // Each callback checks isAttach, so nothing reaches a view that detached while the
                // request was running.
                if(!isAttach())return;
                getView().fetchDone(fontBeans);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if(!isAttach())return;
                getView().showStateError(getErrorMsg(throwable));
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                if(!isAttach())return;
                getView().showStateComplete();
            }
        }, new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Runs when the chain is subscribed, before any data arrives, to show the loading
                // state.
                if(!isAttach())return;
                getView().showStateLoading();
            }
        })
        );
    }
}
