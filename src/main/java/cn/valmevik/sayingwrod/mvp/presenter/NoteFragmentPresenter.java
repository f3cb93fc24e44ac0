/*
 * Feeds a note-editing fragment with three things: an image picker opened after storage
 * permission, a list of note icons from the API marked with local download state, and a list of
 * color or background options read from a bundled JSON asset. Icon lists always begin with two
 * placeholder NoteBeans with ids -1 and -2. When the icon request fails in any way, the view still
 * receives just those two placeholders. attachView must run first to set api. Results reach the
 * view only while it is attached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.NoteFragmentContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class NoteFragmentPresenter extends RxPresenter<NoteFragmentContract.View> implements NoteFragmentContract.Presenter<NoteFragmentContract.View> {
    private Api api;
    private RxPermissions rxPermissions;

    @Override
    public void attachView(NoteFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        rxPermissions = new RxPermissions(view.getFragmentContext());
    }

    /**
     * When storage read and write are granted, opens ImageSelectActivity with cropping on, GIFs
     * off and a requested size of 100 by 100. When permission is denied, nothing happens.
     */
    public void openImgSelect() {
        PermissionUtil11.checkPermission(getView().getFragmentContext().requireActivity(), (isOk) -> {
            if (isOk) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_crop", true);
                bundle.putBoolean("need_gif", false);
                bundle.putInt("request_width", 100);
                bundle.putInt("request_height", 100);
                LoginLogic.jump(getView().getFragmentContext(), ImageSelectActivity.class, bundle, false, 256);
            }
        },  "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    public void fetchIcons() {
        // The same "1000" string passed to api.notes also goes into each local file name.
        addDisposable(api.notes("1000")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .timeout(10 * 1000, TimeUnit.MILLISECONDS)
                .compose(listBaseResponse -> listBaseResponse.flatMap(response -> {
                    if (TextUtils.equals(response.getStatus(), "1")) {
                        if (response.getResult() != null && response.getResult().size() > 0) {
                            List<NoteBean> notes = new ArrayList<>();
                            for (int i = 0; i < response.getResult().size(); i++) {
                                try {
                                    if (!TextUtils.isEmpty(response.getResult().get(i).getThumb())) {
                                        // The local path is FileUtil.getBgPath()/type_1000_ plus
                                        // the part after the last "/" of thumb; for example, a
                                        // thumb ending in "/b.png" maps to <bg>/type_1000_b.png.
                                        // An item with no thumb, no "/", or that throws is left
                                        // out.
                                        int index = response.getResult().get(i).getThumb().lastIndexOf("/");
                                        if (index != -1) {
                                            String path = FileUtil.getBgPath() + File.separator + "type_" + "1000" + "_" + response.getResult().get(i).getThumb().substring(index + 1);
                                            response.getResult().get(i).setDownloaded(FileUtil.isFileExists(path));
                                            response.getResult().get(i).setLocalPath(path);
                                            notes.add(response.getResult().get(i));
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                            // Placeholders are put at the front after filtering, so real icons
                            // start at index 2.
                            notes.add(0, new NoteBean(false, true, -1));
                            notes.add(1, new NoteBean(false, false, -2));
                            return createObservable(notes);
                        } else {
                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                        }
                    } else {
                        // The code here is always "-1", and an empty server message is replaced by
                        // the common empty string. The view never sees this text, because the
                        // error callback below shows no message.
                        return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(response.getMsg()) ? App.instance.getResources().getString(R.string.commom_empty) : response.getMsg()));
                    }
                })).observeOn(AndroidSchedulers.mainThread())
                .subscribe(notes -> {
                    if (isAttach())
                        getView().fetchNotesDone(notes);
                }, throwable -> {
                    // A failure still calls fetchNotesDone, with the two placeholders only, so the
                    // view always gets a list.
                    if (isAttach()) {
                        List<NoteBean> notes = new ArrayList<>();
                        notes.add(0, new NoteBean(false, true, -1));
                        notes.add(1, new NoteBean(false, false, -2));
                        getView().fetchNotesDone(notes);
                    }
                }, () -> {

                }, disposable -> {

                }));
    }

    /**
     * Reads sub_note_color.json off the main thread, sorts entries by id ascending, and marks as
     * selected only the entry whose showName equals defalutItem. Each entry is then classified by
     * resName and the list is emitted once before completing. An IOException from the asset ends
     * in the error callback's showError.
     */
    public void fetchNoteColors(String defalutItem) {
        addDisposable(Observable.create((ObservableEmitter<List<ConfigAdapterBean>> emitter) -> {
            Gson gson = new Gson();
            List<ConfigAdapterBean> temp;
            // Try-with-resources closes both the reader and the stream before the list is
            // processed.
            try (InputStream configInput = App.instance.getAssets().open("sub_note_color.json");
                 InputStreamReader animReader = new InputStreamReader(configInput)) {
                temp = gson.fromJson(animReader, new TypeToken<List<ConfigAdapterBean>>() {
                }.getType());
            }
            Collections.sort(temp, (o1, o2) -> o1.getId() - o2.getId());
            for (int i = 0; temp != null && i < temp.size(); i++) {
                try {
                    if (TextUtils.equals(defalutItem, temp.get(i).getShowName())) {
                        temp.get(i).setSelected(true);
                    } else {
                        temp.get(i).setSelected(false);
                    }
                    int resId = 0;
                    boolean isNetUrl = temp.get(i).getResName().startsWith("http");
                    boolean isColor = Pattern.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3}|[0-9a-fA-F]{8})$", temp.get(i).getResName());
                    boolean isGif = !TextUtils.isEmpty(temp.get(i).getResName()) ? temp.get(i).getResName().endsWith("_gif") : false;
                    // The checks run in order: an "http" prefix gives type 3 with resID 0, a hex
                    // color gives type 0, a "_gif" suffix gives type 2, and anything else gives
                    // type 1. A 3-digit color such as "#f80" has each hex digit doubled to
                    // "#ff8800" before parsing.
                    if (isNetUrl) {
                        //网络图片
                        temp.get(i).setResType(3);
                    } else if (isColor) {
                        //颜色
                        resId = Color.parseColor(temp.get(i).getResName().length() == 4 ? temp.get(i).getResName().replaceAll("([0-9a-fA-F])", "$1$1") : temp.get(i).getResName());
                        temp.get(i).setResType(0);
                    } else if (isGif) {
                        //gif
                        resId = App.instance.getResources().getIdentifier(temp.get(i).getResName(), "drawable", App.instance.getPackageName());
                        temp.get(i).setResType(2);
                    } else {
                        resId = App.instance.getResources().getIdentifier(temp.get(i).getResName(), "mipmap", App.instance.getPackageName());
                        temp.get(i).setResType(1);
                    }
                    // resID holds the parsed color int for type 0, and an Android resource id for
                    // types 1 and 2. getIdentifier gives 0 when no resource has that name.
                    temp.get(i).setResID(resId);
                } catch (Exception e) {

                }
            }
            // An entry that threw while being classified keeps whatever fields were already set,
            // and the list is still emitted.
            emitter.onNext(temp);
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe(data -> {
            if (isAttach())
                getView().fetchNotePressColors(data);
        }, throwable -> {
            if (isAttach())
                getView().showError(getErrorMsg(throwable));
        }, () -> {

        }, disposable -> {

        }));
    }
}
