/*
 * Supplies a karaoke screen with two lists and opens image picking: a remote list whose entries
 * are paired with a local file path, and a color list read from a bundled JSON asset. attachView
 * must run first, since it creates the api client that fetchIcons calls. Both fetches run as
 * RxJava chains registered through addDisposable, and a result reaches the view only while
 * isAttach() holds. A failed remote fetch still hands the view a list holding the two fixed
 * leading entries, so fetchPicsDone is called on both success and error.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.KaraokeColorBean;
import cn.valmevik.sayingwrod.bean.KarokeBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.KaraokeFragmentContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class KaraokeFragmentPresenter extends RxPresenter<KaraokeFragmentContract.View> implements KaraokeFragmentContract.Presenter<KaraokeFragmentContract.View> {
    /**
     * Created in attachView and null until then, so fetchIcons must not be called before the view
     * is attached.
     */
    private Api api;
    private RxPermissions rxPermissions;

    @Override
    public void attachView(KaraokeFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        rxPermissions = new RxPermissions(view.getFragmentContext());
    }

    public void openImgSelect() {
        // The callback receives whether the storage permissions were granted; on false it returns
        // and no picker opens.
        PermissionUtil11.checkPermission(getView().getFragmentContext().requireActivity(), bb -> {
            if(!bb){
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("need_crop",true);
            bundle.putBoolean("need_gif",false);
            bundle.putInt("request_width",100);
            bundle.putInt("request_height",100);
            // Opens ImageSelectActivity asking for a 100 by 100 crop with GIFs turned off, passing
            // false and 256 through to LoginLogic.jump.
            LoginLogic.jump(getView().getFragmentContext(), ImageSelectActivity.class, bundle, false, 256);
        },Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void fetchIcons() {
        // Requests the list with the argument "3000", the same value used in the local file names
        // below. The request, the flatMap and its file checks all run on io threads, and no answer
        // within 10 seconds becomes a timeout error that takes the fallback path.
        addDisposable(api.karokes("3000")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .timeout(10000, TimeUnit.MILLISECONDS)
                .compose(response ->
                        response.flatMap((Function<BaseResponse<List<KarokeBean>>, ObservableSource<List<KarokeBean>>>) response1 -> {
                            // Any status other than "1" becomes an ApiCodeException carrying the
                            // server message, or a stock string when that message is empty, and so
                            // ends in the error handler's fallback list.
                            if (!TextUtils.equals("1",response1.getStatus())) {
                                return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(response1.getMsg()) ? App.instance.getResources().getString(R.string.commom_empty) : response1.getMsg()));
                            }
                            // A null or empty result also goes to the error handler, which
                            // supplies the same two fixed entries.
                            if (response1.getResult() == null ||
                                    response1.getResult().size() <= 0) {
                                return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                            }
                            List<KarokeBean> downloadedList = new ArrayList<>();
                            // Only entries whose thumb is non-empty and contains a slash are kept;
                            // an exception on one entry skips just that entry and the loop goes
                            // on.
                            for (int i = 0; i < response1.getResult().size(); i++) {
                                try{
                                    if(!TextUtils.isEmpty(response1.getResult().get(i).getThumb())){
                                        int index = response1.getResult().get(i).getThumb().lastIndexOf("/");
                                        if (index != -1) {
                                            // Example: a thumb ending in "pics/rose.png" gives
                                            // getBgPath()/type_3000_rose.png, so the same remote
                                            // file name always maps to the same local path.
                                            String fileName = FileUtil.getBgPath() +
                                                    File.separator +
                                                    "type_" +
                                                    "3000" +
                                                    "_" +
                                                    response1.getResult()
                                                            .get(i).getThumb().substring(index+1);
                                            // The entry is marked downloaded when that local file
                                            // already exists, and the local path is set whether or
                                            // not it does.
                                            response1.getResult().get(i).setDownloaded(FileUtil.isFileExists(fileName));
                                            response1.getResult().get(i).setLocalPath(fileName);
                                            downloadedList.add(response1.getResult().get(i));

                                        }
                                    }
                                }catch (Exception ex){

                                }
                            }
                            // Two fixed entries, built with -1 and -2, are put at positions 0 and
                            // 1 ahead of the kept server entries; inserting them after the loop
                            // keeps that order however many entries survived.
                            KarokeBean add = new KarokeBean(false,true,-1);
                            downloadedList.add(0,add);
                            KarokeBean camere = new KarokeBean(false,false,-2);
                            downloadedList.add(1,camere);
                            return createObservable(downloadedList);
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listBaseResponse -> {
                    // Runs on the main thread and is skipped if the view has detached meanwhile.
                    if(isAttach())
                        getView().fetchPicsDone(listBaseResponse);
                }, throwable -> {
                    // No error is shown here, including the timeout and the ApiCodeExceptions
                    // above. Instead the view gets a list with only the two fixed entries, in the
                    // same positions as on success.
                    if(isAttach()){
                        List<KarokeBean> downloadedList = new ArrayList<>();
                        KarokeBean add = new KarokeBean(false,true,-1);
                        downloadedList.add(0,add);
                        KarokeBean camere = new KarokeBean(false,false,-2);
                        downloadedList.add(1,camere);
                        getView().fetchPicsDone(downloadedList);
                    }
                }, () -> {

                }, disposable -> {

                }));

    }

    public void fetchKarokeColors(String id) {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<KaraokeColorBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<KaraokeColorBean>> e) throws Exception {
                // Runs on subscription: reads the bundled sub_karoke_color.json asset and parses
                // it with Gson into a list of KaraokeColorBean.
                Gson gson = new Gson();
                InputStream in = App.instance.getAssets().open("sub_karoke_color.json");
                List<KaraokeColorBean> result;
                try {
                    result = gson.fromJson(new InputStreamReader(in),
                            new TypeToken<List<KaraokeColorBean>>(){}.getType());
                } finally {
                    in.close();
                }
                // Orders the beans by ascending id; for example, ids 3, 1, 2 become 1, 2, 3.
                Collections.sort(result,(o1,o2)->{
                    return o1.getId() - o2.getId();
                });
                // Converts each bean's color strings to ints with Color.parseColor into an array
                // of the same length; for example, "#FF0000" becomes 0xFFFF0000. A string that
                // fails to parse leaves 0 in its slot, and a bean with no strings keeps its
                // colorValues unset.
                for (int i = 0; result != null && i < result.size(); i++) {
                    try {
                        String[] karokeColor = result.get(i).getKarokeColor();
                        if (karokeColor != null && karokeColor.length > 0) {
                            int[] colorValues = new int[karokeColor.length];
                            for (int j = 0; j < karokeColor.length; j++) {
                                try {
                                    colorValues[j] = Color.parseColor(karokeColor[j]);
                                } catch (Exception ex) {

                                }
                            }
                            result.get(i).setColorValues(colorValues);
                        }
                    } catch (Exception ex) {

                    }
                }
                // Emits the whole list once and completes, so the subscriber makes a single
                // fetchColorsDone call.
                e.onNext(result);
                e.onComplete();
            }
        }).compose(commonObserableScheduler())
                .subscribe(t -> {
                    if (isAttach())
                        getView().fetchColorsDone(t);
                }, throwable -> {
                    // Unlike fetchIcons, a failure here is shown to the view as an error message.
                    if (isAttach())
                        getView().showError(getErrorMsg(throwable));
                }, () -> {

                }, disposable -> {

                }));
    }
}
