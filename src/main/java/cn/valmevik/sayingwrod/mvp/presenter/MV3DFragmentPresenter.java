/*
 * Builds the list of 3D MV resources. It first reads a cached JSON list under the key "3dRoundNew"
 * and falls back to the server, where fetchCats finds the category with that key and
 * fetchResources downloads, caches and re-reads its list. formatResource gives each resource a
 * local archive path and preview path under the background directory, a download task id and a
 * downloaded flag. downLoadZip then either downloads the archive or unpacks an existing one. unZip
 * scans the unpacked folder for the background, mask video, color video and foreground files to
 * build the MV3DBean passed to the view. attachView must run first, because it sets the api, gson
 * and rxPermissions fields.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.bean.ResourceCat;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MV3DFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zeroturnaround.zip.ZipUtil;

public class MV3DFragmentPresenter extends RxPresenter<MV3DFragmentContract.View> implements MV3DFragmentContract.Presenter<MV3DFragmentContract.View> {
    /**
     * All three fields are assigned in attachView and are null before it.
     */
    Api api;
    Gson gson;
    RxPermissions rxPermissions;

    @Override
    public void attachView(MV3DFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        rxPermissions = new RxPermissions(view.getViewContext());
    }


    /**
     * Reads the list from ACache rather than from a network response, so fetchResources must write
     * the cache before calling it. Returns null when nothing is cached or the list is empty.
     */
    private List<ResourceBean> formatResource(String cacheKey, boolean needVipOption) {
        List<ResourceBean> list;
        String json = ACache.get(getView().getViewContext()).getAsString(cacheKey);
        Type type = new TypeToken<List<ResourceBean>>() {
        }.getType();
        list = gson.fromJson(json, type);
        if (list != null && list.size() > 0) {
            List<ResourceBean> temp = new ArrayList<>();
            for (ResourceBean resourceBean : list) {

                // Resources without a source file are left out of the result.
                if (TextUtils.isEmpty(resourceBean.getSource_file())) {
                    continue;
                }
                // The substring keeps the leading slash. For example, ".../x/a.zip" gives
                // "/a.zip", so the save path becomes the background directory followed by
                // "/a.zip".
                String fileName = resourceBean.getSource_file().substring(resourceBean.getSource_file().lastIndexOf("/"));

                String savePath = FileUtil.getBgPath() + fileName;
                resourceBean.setLocalPath(savePath);
                resourceBean.setDownloaded(FileUtil.isFileExists(savePath));
                // The task id is derived from the same source URL and local path that the
                // downloader is given.
                resourceBean.setTaskID(FileDownloadUtils.generateId(resourceBean.getSource_file(), resourceBean.getLocalPath(), true));

                // The preview image path is set only when a link exists, using the same
                // last-segment rule as the archive.
                if (!TextUtils.isEmpty(resourceBean.getLink())) {
                    String imgName = resourceBean.getLink().substring(resourceBean.getLink().lastIndexOf("/"));
                    String imgPath = FileUtil.getBgPath() + imgName;
                    resourceBean.setLocalPicPath(imgPath);
                }

                // Both this value and the inserted placeholder entries below use -104.
                resourceBean.setBelong(-104);

                temp.add(resourceBean);
            }
            // Sorts descending by sort value, so an item with sort 5 comes before one with sort 3.
            Collections.sort(temp, (o1, o2) -> o2.getSort() - o1.getSort());
            // Places one placeholder at index 1 and another at the end. add(1, …) requires temp to
            // already hold at least one resource.
            if (needVipOption) {
                temp.add(1,new ResourceBean(-3,Constant.freeSaveVipConfig,-104));
                temp.add(new ResourceBean(-2,-104));
            }
            return temp;
        } else {
            return null;
        }
    }


    @Override
    public void getMVList(boolean needVipOption) {

        // Tries the cache first. An empty or missing cache reaches the error callback, which falls
        // back to fetching categories from the server.
        addDisposable(Observable.create(new ObservableOnSubscribe<List<ResourceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ResourceBean>> e) throws Exception {
                List<ResourceBean> list = formatResource("3dRoundNew", needVipOption);
                if (list != null) {
                    e.onNext(list);
                    e.onComplete();
                } else {
                    e.onError(new NullPointerException("缓存MV数据不存在"));
                }
            }
        }).compose(commonObserableScheduler()).subscribe(list -> {
            if (isAttach()) {
                if (list == null) {
                    fetchCats(needVipOption);
                } else {
                    getView().setMVList(list);
                }
            }
        }, throwable -> {
            if (isAttach()) {
                fetchCats(needVipOption);
            }
        }));
    }

    @Override
    public void fetchCats(boolean needVipOption) {
        // Caches the raw category list under "static_resource_cats". It then calls fetchResources
        // for the first category whose key is "3dRoundNew"; if no category has that key, it
        // reports an empty state.
        addDisposable(api.resourceCat()
                .compose(commonObserableScheduler())
                .subscribe(resourceCatBaseResponse -> {
                    String msg = "没有更多3D资源";
                    if (resourceCatBaseResponse != null && TextUtils.equals(resourceCatBaseResponse.getStatus(), "1")) {
                        Type type = new TypeToken<List<ResourceCat>>() {
                        }.getType();
                        String s = gson.toJson(resourceCatBaseResponse.getResult(), type);
                        ACache.get(App.instance).put("static_resource_cats", s);

                        List<ResourceCat> cats = resourceCatBaseResponse.getResult();
                        if (cats != null && cats.size() > 0) {
                            for (int i = 0; i < cats.size(); i++) {
                                String ids = cats.get(i).getId();
                                String cacheKey = cats.get(i).getKey();
                                if (!TextUtils.isEmpty(cacheKey)) {
                                    switch (cacheKey) {
                                        case "3dRoundNew":
                                            fetchResources(ids, cacheKey, needVipOption);
                                            // This return leaves the success callback, so the
                                            // empty message after the loop is not shown once a
                                            // matching category is found.
                                            return;
                                        default:

                                    }
                                }


                            }
                            if (isAttach()) {
                                getView().showEmpty(msg);
                            }
                        } else {
                            if (isAttach()) {
                                getView().showEmpty("没有更多3D资源");
                            }
                        }
                    } else {
                        if (isAttach()) {
                            // Reached when the response is null or its status is not "1". The
                            // server message is preferred over the default text.
                            getView().showEmpty(!TextUtils.isEmpty(resourceCatBaseResponse.getMsg()) ? resourceCatBaseResponse.getMsg() : msg);
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError(getErrorMsg(throwable));
                        // A request failure shows both an error and an empty state, then ends
                        // loading.
                        getView().showEmpty("获取3D资源失败");
                        getView().loadingCompelete();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    // Loading is shown here on subscription. loadingCompelete is called on
                    // completion even though fetchResources then runs as its own chain.
                    if (isAttach()) {
                        getView().showLoading("加载中...");
                    }
                }));
    }


    @Override
    public void fetchResources(String ids, String cacheKey, boolean needVipOption) {
        // Writes the server list into the cache under cacheKey, then re-reads it through
        // formatResource. This way the cached and fresh paths share the same formatting and
        // sorting.
        addDisposable(api.resourceList(ids)
                .compose(upstream -> upstream.flatMap((Function<BaseResponse<List<ResourceBean>>, ObservableSource<List<ResourceBean>>>) listBaseResponse -> {
                    String data = gson.toJson(listBaseResponse.getResult(), new TypeToken<List<ResourceBean>>() {
                    }.getType());
                    ACache.get(App.instance).put(cacheKey, data);

                    List<ResourceBean> list = formatResource(cacheKey, needVipOption);

                    // A null from formatResource, meaning an empty list, becomes an error, and the
                    // view shows an empty state.
                    if (list == null) {
                        return Observable.error(new NullPointerException("缓存MV数据不存在"));
                    } else {
                        return createObservable(list);
                    }

                })).compose(commonObserableScheduler())
                .subscribe(listBaseResponse -> {
                    if (isAttach()) {
                        getView().setMVList(listBaseResponse);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showEmpty("获取3D资源失败");
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {

                }));
    }

    /**
     * Without a local path the method only reports an error. A missing file is downloaded first,
     * while an existing file is unpacked directly.
     */
    public void downLoadZip(ResourceBean resourceBean) {
        if (TextUtils.isEmpty(resourceBean.getLocalPath())) {
            if (isAttach()) {
                getView().showError(App.instance.getResources().getString(R.string.commom_resource_download_null));
            }
        } else if (!FileUtil.isFileExists(resourceBean.getLocalPath())) {
            downZip(resourceBean);
        } else {
            unZip(resourceBean);
        }
    }

    /**
     * Unpacks into a folder named after the resource title inside the background directory,
     * replacing earlier contents. It emits an MV3DBean only when the color video, mask video and
     * background image are all present; the foreground is optional.
     */
    private void unZip(ResourceBean bean) {
        Observable<MV3DBean> observable = Observable.create(new ObservableOnSubscribe<MV3DBean>() {
            @Override
            public void subscribe(ObservableEmitter<MV3DBean> e) throws Exception {
                File zipData = new File(bean.getLocalPath());
                String outputPath = FileUtil.getBgPath() + File.separator + bean.getTitle();
                File outputFile = new File(outputPath);
                // Rejects a title that would resolve outside the background directory, such as one
                // containing "..".
                if (!isInsideDir(new File(FileUtil.getBgPath()), outputFile)) {
                    e.onError(new IllegalArgumentException("解压目录无效"));
                    return;
                }
                if (outputFile.exists()) {
                    FileUtil.deleteAllInDir(outputFile);
                }
                ZipUtil.unpack(zipData, outputFile);
                MV3DBean mvBean = readFromFile(outputFile, new MV3DBean());
                mvBean.setIsvip(bean.isVip());
                // If any of the three required files is missing, the unpack counts as failed and
                // the view gets the unzip error.
                if (!FileUtil.isFileExists(mvBean.getColorVideoPath()) || !FileUtil.isFileExists(mvBean.getMaskVideoPath()) || !FileUtil.isFileExists(mvBean.getBgPath())) {
                    e.onError(new NullPointerException("解压失败,必要资源文件不存在！"));
                } else {
                    e.onNext(mvBean);
                    e.onComplete();
                }
            }
        });

        addDisposable(observable.compose(commonObserableScheduler())
                .subscribe(new Consumer<MV3DBean>() {
                    @Override
                    public void accept(MV3DBean mv3DBean) throws Exception {
                        if (isAttach()) {
                            // The view receives both the parsed files and the source resource so
                            // it can relate them.
                            getView().dauDone(mv3DBean, bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(App.instance.getResources().getString(R.string.commom_unzip_error));
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                        }
                    }
                })
        );

    }


    private static boolean isInsideDir(File dir, File target) throws IOException {
        // Canonical paths resolve ".." and symlinks before the prefix test.
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // A trailing separator is appended so that a sibling with the same prefix is not counted
        // as inside. The directory itself also fails the test.
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }


    /***
     * 读取指定目录下的背景图、遮罩视频、彩色视频和前景文件路径，返回MV3DBean */
    private MV3DBean readFromFile(File file, MV3DBean mvBean) {
        // Fills the given bean in place, walking subdirectories recursively, and returns it; a
        // missing directory returns the bean unchanged. A later match for the background, mask or
        // color file overwrites an earlier one. Any name ending in "mask.mp4" counts as the mask
        // video.
        if (FileUtil.isFileExists(file)) {
            mvBean = mvBean == null ? new MV3DBean() : mvBean;
            File[] fileText = file.listFiles();
            int len = fileText == null ? 0 : fileText.length;
            for (int n = 0; n < len; ++n) {
                try {
                    String name = fileText[n].getName().trim();
                    if (fileText[n].isDirectory()) {
                        // Subdirectories are searched too; files listed after it at this level
                        // are still examined.
                        mvBean = readFromFile(fileText[n], mvBean);
                    } else if (TextUtils.equals("bg.png", name)
                            || TextUtils.equals("bg.jpg", name)
                            || TextUtils.equals("bg.jpeg", name)) {

                        mvBean.setBgPath(fileText[n].getAbsolutePath());
                    } else if (name.endsWith("mask.mp4")) {
                        mvBean.setMaskVideoPath(fileText[n].getAbsolutePath());
                    } else if (TextUtils.equals("color.mp4", name)) {
                        mvBean.setColorVideoPath(fileText[n].getAbsolutePath());
                    } else if (TextUtils.equals("fg.gif", name)) {
                        mvBean.setFgPath(fileText[n].getAbsolutePath());
                    } else if (TextUtils.isEmpty(mvBean.getFgPath()) && (TextUtils.equals("fg.png", name)
                            || TextUtils.equals("fg.jpg", name)
                            || TextUtils.equals("fg.jpeg", name))) {

                        mvBean.setFgPath(fileText[n].getAbsolutePath());
                    }

                } catch (NullPointerException e) {
                }
            }
        }

        return mvBean;
    }

    /**
     * Does nothing when no view is attached. Once started, completion marks the bean downloaded
     * and unpacks it even if the view has since detached, because unZip only guards its own
     * callbacks.
     */
    private void downZip(ResourceBean bean) {
        if (isAttach()) {
            getView().showLoading(App.instance.getResources().getString(R.string.commom_downloading));
            //创建文件下载task
            FileDownloader.getImpl().create(bean.getSource_file())
                    .setPath(bean.getLocalPath())
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            if (totalBytes <= 0) {
                                return;
                            }
                            // Uses float division and truncates. For example, 3,000,000 of
                            // 12,000,000 bytes gives 25. The value goes to the view's
                            // uploadProgress callback.
                            int progress = (int) ((soFarBytes * 1.0f / totalBytes) * 100);
                            if (isAttach()) {
                                getView().uploadProgress(progress);
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            bean.setDownloaded(true);
                            unZip(bean);
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // A download failure shows the download error and ends loading. No
                            // unpack is attempted.
                            if (isAttach()) {
                                getView().showError(App.instance.getResources().getString(R.string.commom_download_error));
                                getView().loadingCompelete();
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }

                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }
                    }).start();
        }
    }


}
