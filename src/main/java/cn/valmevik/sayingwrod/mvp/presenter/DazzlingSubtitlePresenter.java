/*
 * Reads a list of DazzlingSubtitleBean entries from the sub_dazzlings.json asset, sorts them by id
 * and converts each entry's color strings into color ints. The finished list goes to the view
 * through loadingCompelete. Parsing and conversion run inside an observable, so any exception,
 * whether from opening, parsing or sorting, ends in the error consumer, which shows its message.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Color;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DazzlingSubtitleBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DazzlingSubtitleContract;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DazzlingSubtitlePresenter extends RxPresenter<DazzlingSubtitleContract.View> implements DazzlingSubtitleContract.Presenter<DazzlingSubtitleContract.View> {

    @Override
    public void fetchAdapters(String fileName,final String defalutItem) {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<DazzlingSubtitleBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DazzlingSubtitleBean>> emitter) throws Exception {
                Gson gson=new Gson();
                // The asset name is fixed here. The stream is closed through the reader in the
                // finally block.
                InputStream inputStream=App.instance.getAssets().open("sub_dazzlings.json");
                InputStreamReader inputStreamReader=new InputStreamReader(inputStream);
                List<DazzlingSubtitleBean> types;
                // If parsing throws, the finally block still closes the reader before the
                // exception reaches the error consumer.
                try {
                    types=gson.fromJson(inputStreamReader,new TypeToken<List<DazzlingSubtitleBean>>(){}.getType());
                } finally {
                    inputStreamReader.close();
                }
                //排序
                Collections.sort(types, new Comparator<DazzlingSubtitleBean>() {
                    @Override
                    public int compare(DazzlingSubtitleBean o1, DazzlingSubtitleBean o2) {
                        return o1.getId() - o2.getId();
                    }
                });
                for (int i = 0; types!=null && i < types.size(); i++) {
                    String[] color=types.get(i).getColors();
                    // Entries with a null or empty color array get no color values set.
                    if (color != null && color.length > 0) {
                        // The array has one slot per color string, so its indexes stay aligned
                        // with getColors.
                        int[] colorValues=new int[color.length];
                        for (int j = 0; j < color.length; j++) {
                            try {
                                // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB", so
                                // "#FF0000" gives 0xFFFF0000. A string it rejects leaves that slot
                                // at 0, which is fully transparent.
                                colorValues[j] = Color.parseColor(color[j]);
                            }catch (Exception e){

                            }
                        }
                        types.get(i).setColorValues(colorValues);
                    }
                }
                emitter.onNext(types);
                emitter.onComplete();
            }
        }).compose(commonObserableScheduler())
                .subscribe(new Consumer<List<DazzlingSubtitleBean>>() {
                    @Override
                    public void accept(List<DazzlingSubtitleBean> dazzlingSubtitleBeans) throws Exception {
                        if (isAttach())
                            getView().loadingCompelete(dazzlingSubtitleBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach())
                            getView().showError(getErrorMsg(throwable));
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shows loading with the common loading string as soon as the work is
                        // subscribed.
                        if (isAttach())
                            getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                    }
                }));
    }
}
