/*
 * Reads a JSON list of option entries from the app's assets, marks the entry whose show name
 * matches defaultItem as selected, works out how each entry's resource should be loaded, and hands
 * the list to the view. The work runs inside an Observable created in fetchAdapters and scheduled
 * by commonObserableScheduler. The view sees a loading message on subscribe, then either the list
 * or an error message, each only while it is attached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Color;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ConfigAdapterContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Pattern;

public class ConfigAdapterPresenter extends RxPresenter<ConfigAdapterContract.View> implements ConfigAdapterContract.Presenter<ConfigAdapterContract.View> {

    @Override
    public void fetchAdapters(String configPath, String defaultItem) {
        addDisposable(Observable.create((ObservableOnSubscribe<List<ConfigAdapterBean>>) emitter -> {
            Gson gson = new Gson();
            //获取json
            InputStream inputStream = App.instance.getAssets().open(configPath);
            List<ConfigAdapterBean> bgBeans;
            try {
                // The stream is closed in finally, so it is released even when Gson fails to
                // parse. A missing asset or a parse failure reaches the error consumer.
                bgBeans = gson.fromJson(new InputStreamReader(inputStream),
                        new TypeToken<List<ConfigAdapterBean>>() {
                        }.getType());
            } finally {
                inputStream.close();
            }
            for (int i = 0; bgBeans != null && i < bgBeans.size(); i++) {
                // An exception on one entry, such as a null resource name, stops work on that
                // entry only; fields set before the failure stay, and the loop moves on.
                try {
                    //本地
                    if (TextUtils.equals(defaultItem, bgBeans.get(i).getShowName())) {
                        bgBeans.get(i).setSelected(true);
                    } else {
                        bgBeans.get(i).setSelected(false);
                    }

                    // resType codes are 3 for an http URL, 0 for a hex colour, 2 for a drawable
                    // whose name ends in "_gif", and 1 for any other name, looked up as a mipmap.
                    // The tests run in that order, so a URL ending in "_gif" is still type 3.
                    boolean isHttpUrl = bgBeans.get(i).getResName().startsWith("http");
                    boolean isColorStr = Pattern
                            .matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3}|[0-9a-fA-F]{8})$",
                                    bgBeans.get(i).getResName());
                    boolean isGif = !TextUtils.isEmpty(bgBeans.get(i).getResName()) && bgBeans.get(i)
                            .getResName()
                            .endsWith("_gif");

                    int resouce = 0;
                    //网络图
                    if (isHttpUrl) {
                        bgBeans.get(i).setResType(3);
                    } else if (isColorStr) {
                        //如果是解析的颜色
                        resouce = Color.parseColor(bgBeans.get(i).getResName()
                                .replaceAll("^#(.)(.)(.)$", "#$1$1$2$2$3$3"));
                        bgBeans.get(i).setResType(0);
                    } else if (isGif) { //如果是parseDrawable 必须是动态的
                        // getIdentifier returns 0 when no resource has that name, and a URL entry
                        // also keeps 0 as its ID.
                        resouce = App.instance
                                .getResources()
                                .getIdentifier(bgBeans.get(i).getResName(), "drawable", App.instance
                                        .getPackageName());
                        bgBeans.get(i).setResType(2);
                    } else {
                        resouce = App.instance
                                .getResources()
                                .getIdentifier(bgBeans.get(i).getResName(), "mipmap", App.instance
                                        .getPackageName());
                        bgBeans.get(i).setResType(1);
                    }
                    bgBeans.get(i).setResID(resouce);

                    //处理物质地址收集
                    if (!TextUtils.isEmpty(bgBeans.get(i).getExtra_downloadLink()) && bgBeans.get(i)
                            .getExtra_downloadLink()
                            .startsWith("http")) {
                        // The local path is the common resource directory joined with the text
                        // after the link's last slash; for example, a link ending in /pack.zip
                        // maps to pack.zip in that directory. Nothing is downloaded here.
                        String httpLink = bgBeans.get(i).getExtra_downloadLink();
                        String fileName = httpLink.substring(httpLink.lastIndexOf("/") + 1);
                        String localPath = FileUtil.getCommomResPath() + File.separator + fileName;
                        bgBeans.get(i).setExtra_downloadlocalpath(localPath);
                    }
                } catch (Exception e) {
                }
            }
            emitter.onNext(bgBeans);
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe(new Consumer<List<ConfigAdapterBean>>() {
            @Override
            public void accept(List<ConfigAdapterBean> configAdapterBeans) throws Exception {
                if (isAttach()) {
                    getView().showPageSuccess(configAdapterBeans);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (isAttach()) {
                    getView().showPageError(getErrorMsg(throwable));
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        }, new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Runs on subscribe, so the loading message appears before the asset is read.
                if (isAttach()) {
                    getView().showPageLoading(App.instance.getResources().getString(R.string.commom_loading));
                }
            }
        }));
    }
}
