/*
 * Loads the timing style list and turns a chosen entry into a ready-to-use style. getTimingList
 * fetches the entries, gives each a local zip path under FileUtil.getBgPath(), and marks whether
 * that file already exists. downLoadZip then either unpacks the existing zip or downloads it with
 * FileDownloader first, and the download listener's completed callback calls unZip. unZip unpacks
 * into a folder named after the title and reads index.json from it; the resulting TimingStyleBean
 * goes to the view through dauDone. attachView must run before the other calls, because it creates
 * the api and gson instances they use.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TimingStyleBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.TimingBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TimingFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.zeroturnaround.zip.ZipUtil;

public class TimingFragmentPresenter extends RxPresenter<TimingFragmentContract.View> implements TimingFragmentContract.Presenter<TimingFragmentContract.View> {



    /**
     * Set in attachView and null until then; getTimingList depends on it.
     */
    Api api;
    Gson gson;
    RxPermissions rxPermissions;

    @Override
    public void attachView(TimingFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        // Built from the view's context, so it is tied to the view attached here.
        rxPermissions = new RxPermissions(view.getViewContext());
    }

   /**
    * The local path is normally set by getTimingList, so call that first. An empty path only
    * produces an error message, an existing file is unpacked without downloading, and a missing
    * file is downloaded and then unpacked.
    */
   public void downLoadZip(TimingBean resourceBean) {
        if (TextUtils.isEmpty(resourceBean.getLocalPath())) {
            if (isAttach()) {
                getView().showError(App.instance.getResources().getString(R.string.commom_resource_download_null));
            }
        } else {
            boolean exists = FileUtil.isFileExists(resourceBean.getLocalPath());
            if (!exists) {
                downZip(resourceBean);
            } else {
                //已经下载
                unZip(resourceBean);
            }
        }
    }

    private void unZip(TimingBean bean) {
        addDisposable(Observable.create(e -> {
            //本地存在，解压
            File file = new File(bean.getLocalPath());
            // The output folder sits beside the zip and is named after the title, e.g.
            // /x/bg/clock.zip with title "Clock" unpacks into /x/bg/Clock.
            String outDirPath=file.getParent()+File.separator+bean.getTitle();
            File outDir=new File(outDirPath);
            // A title such as "../other" would resolve outside the zip's folder. Rejecting it here
            // keeps deleteAllInDir and unpack from touching other folders, and the thrown
            // IOException reaches the unzip-error handler below.
            if (!isInsideDir(outDir, new File(file.getParent()))) {
                throw new IOException("Invalid output directory: " + outDirPath);
            }
            // Clears an earlier unpack so stale files do not mix with the new contents.
            if (outDir.exists()){
                FileUtil.deleteAllInDir(outDir);
            }
            ZipUtil.unpack(file, outDir);
            // readFromFile returns null when index.json is missing, and RxJava 2 reports a null
            // onNext as an error, so that case also shows the unzip-error message.
            e.onNext(readFromFile(outDir));
            e.onComplete();
        }).compose(commonObserableScheduler()).subscribe(reuslt -> {
            if (isAttach()) {
                //返回解压后读取的样式
                getView().dauDone((TimingStyleBean) reuslt,bean);
            }
        }, e -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(App.instance.getResources().getString(R.string.commom_unzip_error));
            }
        }, () -> {
            // Runs after dauDone, so the loading indicator is hidden only after the view has the
            // result.
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }));
    }
    /**
     * Canonical paths resolve "..", ".", and symlinks before the prefix test. The added separator
     * stops "/a/bg2" from counting as inside "/a/bg". It also rejects the base folder itself, so
     * an empty title (outDir equal to the parent) fails the check.
     */
    private static boolean isInsideDir(File dir, File base) throws IOException {
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return dir.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Returns null when the folder or its index.json is absent; otherwise it returns the parsed
     * bean with its bg and font fields resolved.
     */
    private TimingStyleBean readFromFile(File file) {
        TimingStyleBean resultBean=null;
        if (FileUtil.isFileExists(file)){
            String indexPath=file.getAbsolutePath()+File.separator+"index.json";
            if (FileUtil.isFileExists(indexPath)){
                String json= FileUtil.getJson(indexPath);
                Gson gson=new Gson();
                resultBean=gson.fromJson(json, TimingStyleBean.class);
                if (!TextUtils.isEmpty(resultBean.getBg())){
                    // bg in index.json is relative to the unpacked folder, e.g. "bg.png" becomes
                    // /x/bg/Clock/bg.png. Empty values are left unchanged.
                    resultBean.setBg(file.getAbsolutePath()+File.separator+resultBean.getBg());
                }
                if (!TextUtils.isEmpty(resultBean.getFont())){
                    // font is resolved against the unpacked folder in the same way.
                    resultBean.setFont(file.getAbsolutePath()+File.separator+resultBean.getFont());
                }
            }
        }
        return resultBean;
    }

    /**
     * Nothing starts unless a view is attached. The file is written to the bean's local path, so a
     * later downLoadZip finds it and skips the download.
     */
    private void downZip(TimingBean bean) {
        if (isAttach()) {
            getView().showLoading(App.instance.getResources().getString(R.string.commom_downloading));
            FileDownloader.getImpl().create(bean.getLinkfile()).setPath(bean.getLocalPath())
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // An unknown or zero total would make the division below meaningless,
                            // so no progress is reported.
                            if (totalBytes <= 0) {
                                return;
                            }
                            if (isAttach()) {
                                // The value is a percentage, e.g. 512 of 2048 bytes gives 25.
                                getView().uploadProgress((int) (soFarBytes * 1f / totalBytes * 100));
                            }
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // After this, unZip's completion or error handler hides the loading
                            // indicator started in downZip.
                            bean.setDownloaded(true);
                            unZip(bean);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // A failed download ends here without unpacking, so loading is hidden
                            // and an error is shown.
                            if (isAttach()) {
                                getView().showError(App.instance.getResources().getString(R.string.commom_download_error));
                                getView().loadingCompelete();
                            }
                        }

                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    }).start();
        }

    }
    @Override
    public void fetchCats(boolean needExtraOption) {

    }

    @Override
    public void getTimingList(boolean needExtraOption) {
        addDisposable(api.timing()
                .compose(commonObserableScheduler())
                .compose(upstream -> upstream.flatMap((Function<BaseResponse<List<TimingBean>>, ObservableSource<List<TimingBean>>>) response -> {
                    // Status "1" is the only success path. Any other status becomes an
                    // ApiCodeException that carries the server's status and message.
                    if (TextUtils.equals(response.getStatus(), "1")) {
                        if (response.getResult() != null && response.getResult().size() > 0) {
                            List<TimingBean> beanList = new ArrayList<>();
                            for (int i = 0; i < response.getResult().size(); i++) {
                                try {
                                    TimingBean bean = response.getResult().get(i);
                                    // The file name keeps its leading slash, e.g.
                                    // ".../res/clock.zip" gives "/clock.zip" appended to
                                    // getBgPath(). A null link, or one without "/", throws here,
                                    // and that entry is skipped.
                                    String fileName = bean.getLinkfile().substring(bean.getLinkfile().lastIndexOf("/"));
                                    String absolutePath = FileUtil.getBgPath()+ fileName;
                                    bean.setLocalPath(absolutePath);
                                    boolean downloaded = FileUtil.isFileExists(absolutePath);
                                    bean.setDownloaded(downloaded);
                                    beanList.add(bean);
                                } catch (Exception e) {
                                    //跳过解析异常的bean
                                }
                            }
                            // If every entry was skipped, the result is the same empty error as an
                            // empty response.
                            if (beanList.size() > 0) {
                                return createObservable(beanList);
                            } else {
                                return Observable.error(new ApiCodeException("-1", App.instance.getString(R.string.commom_empty)));
                            }
                        } else {
                            return Observable.error(new ApiCodeException("-1", App.instance.getString(R.string.commom_empty)));
                        }
                    } else {
                        return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                    }
                }))
                .subscribe((List<TimingBean> result) -> {
                            getView().setTimingList(result);
                        },
                        throwable -> {
                            if (isAttach()) {
                                getView().pageError(getErrorMsg(throwable));
                            }
                        }, () -> {

                        }, disposable -> {
                            // The page loading state is shown as soon as the request is
                            // subscribed.
                            if (isAttach()) {
                                getView().pageLoading();
                            }
                        }));
    }

    @Override
    public void fetchResources(String catId, String pageIndex, boolean isFirstCreate) {
    }



}
