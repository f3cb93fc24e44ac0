/*
 * Gathers the device's MP4 videos and PNG/JPG/JPEG images from MediaStore once storage permission
 * is granted. It merges them newest-first and groups them by containing folder. Both the grouped
 * map and the full list go to the view. The two MediaStore queries run in parallel and are joined
 * by zip, and the merged list is kept in `all` so the final callback can pass it alongside the
 * map.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SelectContract;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SelectPresenter extends RxPresenter<SelectContract.View> implements SelectContract.Presenter<SelectContract.View> {
    private List<VideoTemplateMaterial> originData;
    private RxPermissions rxPermissions;
    /**
     * Set inside the map step and read in onNext, so it always holds the list behind the map most
     * recently emitted.
     */
    List<VideoTemplateMaterial> all = null;

    @Override
    public void attachView(SelectContract.View view) {
        super.attachView(view);
        // Needs the view, so it runs after super.attachView has stored it.
        this.rxPermissions = new RxPermissions(getView().getViewContext());
    }

    public SelectPresenter() {
    }

    @Override
    public void loadLocalPictureAndVideo(int videoMinDuration, long videoMaxDuration) {
        // Loading starts only when the permissions are granted; a refusal does nothing further.
        PermissionUtil11.checkPermission(getView().getViewContext(), b -> {
            if (b){
                loadPictureAndVideo(videoMinDuration, videoMaxDuration);
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    private void loadPictureAndVideo(int videoMinDuration, long videoMaxDuration) {
        // Each source subscribes on its own new thread, so both queries run at the same time.
        Observable<List<VideoTemplateMaterial>> videoOb = loadVideoTemplate(videoMinDuration, videoMaxDuration);
        Observable<List<VideoTemplateMaterial>> picOb = loadPictureTemplate();
        // Each source emits one list, so zip produces a single merged list, reusing the video list
        // to hold the images too.
        Observable<List<VideoTemplateMaterial>> both = Observable.zip(videoOb, picOb, (v, p) ->{
            Logger.d("视频素材数量: " + v.size() + ", 图片视频数量: " + p.size());
            v.addAll(p);
            Collections.sort(v, new Comparator<VideoTemplateMaterial>() {
                @Override
                public int compare(VideoTemplateMaterial o1, VideoTemplateMaterial o2) {
                    // Descending by modification time; e.g. o1 at 100 and o2 at 200 gives 100, so
                    // o2 sorts first.
                    return (int) (o2.getDateModify() - o1.getDateModify());
                }
            });
            return v;
        });
        both.map(new Function<List<VideoTemplateMaterial>, Map<String, List<VideoTemplateMaterial>>>() {
            @Override
            public Map<String, List<VideoTemplateMaterial>> apply(List<VideoTemplateMaterial> videoTemplateMaterials) {
                all = videoTemplateMaterials;
                Map<String, List<VideoTemplateMaterial>> maps = new ArrayMap<>();
                for (VideoTemplateMaterial m : videoTemplateMaterials){
                    try {
                        // GIF paths are left out of the folder map but remain in the full list.
                        if (m.getPath().endsWith(".gif")){
                            continue;
                        } // 跳过.gif

                        File file = new File(m.getPath());
                        String parentPath = file.getParent();
                        // A path with no parent goes into a fixed label group. Any folder named
                        // "Camera" maps to one shared label, so "/sdcard/DCIM/Camera/a.jpg" joins
                        // that group while "/sdcard/Download/b.mp4" is keyed by
                        // "/sdcard/Download".
                        if (TextUtils.isEmpty(parentPath)) {
                            parentPath = "未知";
                        }
                        if (TextUtils.equals(new File(parentPath).getName(), "Camera")){
                            parentPath = "相册";
                        }
                        // Items arrive already sorted, so every group stays newest-first as they
                        // are appended.
                        List<VideoTemplateMaterial> exists = maps.get(parentPath);
                        if (exists == null){
                            exists = new ArrayList<>();
                            exists.add(m);
                            maps.put(parentPath, exists);
                        }
                        else {
                            exists.add(m);
                        }
                    }catch (Exception e){

                    }
                }
                return maps;
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new io.reactivex.Observer<Map<String, List<VideoTemplateMaterial>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Map<String, List<VideoTemplateMaterial>> result) {
                if (isAttach()){
                    getView().onQueryResult(result, all);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isAttach()){
                    getView().showError("查询相册失败:" + SystemUtil.formatThrowable(e));
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    //获取视频模板素材
    private Observable<List<VideoTemplateMaterial>> loadVideoTemplate(int videoMinDuration, long videoMaxDuration) {
        return Observable.<List<VideoTemplateMaterial>>create(e-> {
            // Duration must exceed the minimum, and also stay at or below the maximum when it is
            // positive. E.g. a minimum of 3000 with a maximum of 0 binds one argument, while a
            // maximum of 15000 adds a second.
            String selection = MediaStore.Video.Media.DURATION + " > ?" + (videoMaxDuration > 0 ? " and " + MediaStore.Video.Media.DURATION + " <= ?" : "");
            String[] projection = {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.TITLE };

            List<VideoTemplateMaterial> result = new ArrayList<>();
            // The query uses the view's context, so the view must still be attached when this
            // source is subscribed.
            Cursor cur = getView().getViewContext().getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            null,
                            selection,
                            videoMaxDuration > 0 ? new String[]{videoMinDuration + "", videoMaxDuration + ""} : new String[]{videoMinDuration + ""},
                            MediaStore.Video.Media.DATE_MODIFIED + " DESC");

            if (cur != null && cur.moveToFirst()) {
                do {
                    try {
                        int idColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                        int dateModifye = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
                        long duration = cur.getLong(idColumn);
                        long dataModifyLong = cur.getLong(dateModifye);
                        String videoPath = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
                        // 判断视频类型, 如果只是mp4类型 才添加到列表
                        if (videoPath.toLowerCase().endsWith("mp4")) {
                            VideoTemplateMaterial entity = new VideoTemplateMaterial();
                            // Type 1 marks a video, and the image loader uses type 2; every
                            // material starts unchecked with a checked index of -1.
                            entity.setType(1);
                            entity.setChecked(false);
                            entity.setCheckedIndex(-1);
                            entity.setPath(videoPath);
                            entity.setOriginPath(videoPath);
                            entity.setMediaDuration(duration);
                            entity.setDateModify(dataModifyLong);
                            result.add(entity);
                        }
                    }catch (Exception k){
                        // A row that throws is skipped and the loop continues with the next one.
                        k.printStackTrace();
                    }
                } while (cur.moveToNext());

            }
            if (cur != null) {
                cur.close();
            }
            // A list is emitted even when empty, so zip always gets a value from this source.
            e.onNext(result);
            e.onComplete();
        }).subscribeOn(Schedulers.newThread());
    }

    //获取图片模板素材
    private Observable<List<VideoTemplateMaterial>> loadPictureTemplate() {
        return Observable.<List<VideoTemplateMaterial>>create(e-> {
            List<VideoTemplateMaterial> result = new ArrayList<>();
            // No selection, so every image is returned, newest first.
            Cursor cur = App.instance.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            null,
                            null,
                            null,
                            MediaStore.Images.Media.DATE_MODIFIED+" DESC");

            // There is no per-row catch here, so one failing row makes this source fail, and the
            // error reaches onError as the gallery-query message; the finally block still closes
            // the cursor.
            try {
            if (cur != null && cur.moveToFirst()) {
                do {
                    String photoPath = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                    long dataModifyLong = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                    // Orientation is read for images only.
                    int orientation = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media.ORIENTATION));

                    // The suffix test here is case-sensitive, so a path ending in "JPG" is not
                    // included.
                    if (photoPath.endsWith("png") || photoPath.endsWith("jpg") || photoPath.endsWith("jpeg")) {
                        VideoTemplateMaterial entity = new VideoTemplateMaterial();
                        entity.setDateModify(dataModifyLong);
                        entity.setType(2);
                        entity.setOrientation(orientation);
                        entity.setChecked(false);
                        entity.setCheckedIndex(-1);
                        entity.setPath(photoPath);
                        entity.setOriginPath(photoPath);
                        result.add(entity);
                    }
                } while (cur.moveToNext());

            }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            e.onNext(result);
            e.onComplete();
        }).subscribeOn(Schedulers.newThread());
    }

}
