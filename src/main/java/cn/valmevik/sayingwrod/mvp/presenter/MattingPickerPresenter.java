/*
 * Builds the three picker tabs and groups loaded media into album directories for the view.
 * allMediaDirs takes the media list from the loader that attachView creates and buckets each item
 * by album name in an ArrayMap. It then puts an all-media directory first and delivers the result
 * through fetchStart, fetchDone or fetchError. attachView must run before allMediaDirs, because it
 * sets the loader.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;
import android.util.ArrayMap;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.DirInfo;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MattingPickerContract;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.mediaSelect.ILoader;
import cn.valmevik.sayingwrod.util.mediaSelect.MixQueryLoader;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MattingPickerPresenter extends RxPresenter<MattingPickerContract.View>
        implements MattingPickerContract.Presenter<MattingPickerContract.View> {
    /**
     * These constants are the tab ids in getCaptionTabs, and each tab's "from" parameter matches
     * its id.
     */
    public static final int TYPE_MATTING = 0;
    public static final int TYPE_GREEN = 1;
    public static final int TYPE_IMG = 2;
    private ILoader<List<CursorData>> loader;

    @Override
    public void attachView(MattingPickerContract.View view) {
        super.attachView(view);
        loader = new MixQueryLoader();
    }

    /**
     * A fresh list is built on every call. All three tabs are media-select tabs: "type" is 1 for
     * the first two and 0 for the image tab.
     */
    public List<CaptionTabBeans> getCaptionTabs() {
        List<CaptionTabBeans> list = new ArrayList<>();
        list.add(new CaptionTabBeans(TYPE_MATTING, "智能抠图",
                CaptionAttr.CAPTION_MEDIA_SELECT).putParams("type", 1).putParams("from", 0));
        list.add(new CaptionTabBeans(TYPE_GREEN, "绿幕抠图",
                CaptionAttr.CAPTION_MEDIA_SELECT).putParams("type", 1).putParams("from", 1));
        list.add(new CaptionTabBeans(TYPE_IMG, "图片抠图",
                CaptionAttr.CAPTION_MEDIA_SELECT).putParams("type", 0).putParams("from", 2));
        return list;
    }

    public void allMediaDirs() {
        addDisposable(loader.getLoadTransformer()
                .compose(upstream -> upstream.flatMap(
                        (Function<List<CursorData>, ObservableSource<List<DirInfo>>>) cursorList -> {
                            // group media by album name
                            Map<String, List<CursorData>> maps = new ArrayMap<>();
                            for (CursorData media : cursorList) {
                                // A failure on one item is caught here, so only that item is
                                // skipped and grouping continues with the rest.
                                try {
                                    String albumName = media.getAlbum();
                                    // Items with a null or empty album name are all grouped under
                                    // one fixed fallback name.
                                    if (TextUtils.isEmpty(albumName)) {
                                        albumName = "未知";
                                    }
                                    if (maps.containsKey(albumName)) {
                                        if (maps.get(albumName) == null) {
                                            List<CursorData> list = new ArrayList<>();
                                            list.add(media);
                                        } else {
                                            maps.get(albumName).add(media);
                                        }
                                    } else {
                                        // Each new bucket is created already holding its first
                                        // item, so no stored bucket is empty.
                                        List<CursorData> list = new ArrayList<>();
                                        list.add(media);
                                        maps.put(albumName, list);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            List<DirInfo> dirs = new ArrayList<>();
                            // The cover is the first item's path. With an empty cursor list,
                            // no entry is added and an empty list is delivered.
                            if (!cursorList.isEmpty()) {
                                dirs.add(new DirInfo("全部", cursorList.size(), cursorList.get(0).getPath(), cursorList));
                            }
                            // ArrayMap iterates in its own key order rather than insertion order,
                            // so album directories are not ordered by first appearance. The
                            // all-media entry stays first because it is added before this loop.
                            for (Map.Entry<String, List<CursorData>> item : maps.entrySet()) {
                                // get(0) is the first item placed in the album's bucket, and its
                                // path serves as the album cover.
                                dirs.add(new DirInfo(item.getKey(), item.getValue().size(), item.getValue().get(0).getPath(), item.getValue()));
                            }
                            return createObservable(dirs);
                        }
                ))
                .compose(commonObserableScheduler())
                .subscribe(dirInfos -> {
                    if (isAttach()) getView().fetchDone(dirInfos);
                }, throwable -> {
                    // Only the throwable's message is passed on, and it can be null.
                    if (isAttach()) getView().fetchError(throwable.getMessage());
                }, () -> {
                }, disposable -> {
                    // fetchStart fires on subscription, before the loader delivers any media.
                    if (isAttach()) getView().fetchStart();
                }));
    }
}
