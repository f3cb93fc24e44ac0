/*
 * Supplies title templates to the view, preferring the list cached under "static_template" in
 * ACache and falling back to the API. Both the cache path (getTemplateList) and the network path
 * (fetchTemplates) keep only enabled templates that have a link, give each a local path under
 * FileUtil.getPicCachePath(), and record whether that file exists. Each path then sorts the list
 * by its sort value and puts an extra bean built from -1, "" and true at index 0. unpackBean
 * unpacks a template zip into a folder named by the zip's MD5 value and fills the bean's bitmap
 * and extra JSON from the files it finds. attachView must run first because it creates api and
 * gson.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.TitleTemplateBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TitleTemplateContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.view.bean.template.TemplateExtraBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zeroturnaround.zip.ZipUtil;

public class TitleTemplatePresenter extends RxPresenter<TitleTemplateContract.View> implements TitleTemplateContract.Presenter<TitleTemplateContract.View> {



    Api api;

    /**
     * Used both to read and write the cached list and to parse a template's JSON file.
     */
    Gson gson;

    @Override
    public void attachView(TitleTemplateContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    @Override
    public void getTemplateList() {
        addDisposable(Observable.create(e -> {
            // Reads the string that fetchTemplates writes. An empty or missing entry means the
            // network must be used.
            String staticTemplate = ACache.get(getView().getViewContext()).getAsString("static_template");
            if (TextUtils.isEmpty(staticTemplate)) {
                e.onNext(null);
            }else{
                // Malformed cached JSON throws here, which reaches the error handler and falls
                // back to fetchTemplates.
                List<TitleTemplateBean> templateBeanList = gson.fromJson(staticTemplate, new TypeToken<List<TitleTemplateBean>>() {
                }.getType());
                if (templateBeanList == null || templateBeanList.size() <= 0) {
                    e.onNext(null);
                } else {
                    List<TitleTemplateBean> hasDownloaded=new ArrayList<>();
                    for (TitleTemplateBean bean:templateBeanList) {
                        // Only templates with enabled equal to 1 and a non-empty link are kept.
                        if (bean.getEnabled()==1){
                            if (!TextUtils.isEmpty(bean.getLink())){
                                // The same filename slicing as the network path, keeping the
                                // leading slash so it can be appended to the cache folder.
                                String fileName = bean.getLink().substring(bean.getLink().lastIndexOf("/"));
                                String localPath = FileUtil.getPicCachePath() + fileName;
                                bean.setLocalPath(localPath);
                                boolean downloaded = FileUtil.isFileExists(localPath);
                                bean.setDownloaded(downloaded);
                                hasDownloaded.add(bean);
                            }
                        }
                    }
                    // Ascending by sort, e.g. sorts 3 and 1 put the sort-1 template first.
                    Collections.sort(hasDownloaded, (o1, o2) -> o1.getSort()-o2.getSort());
                    // The extra bean is inserted after sorting so it always stays first.
                    hasDownloaded.add(0,new TitleTemplateBean(-1,"",true));
                    e.onNext(hasDownloaded);
                }
            }
            e.onComplete();
        }).compose(commonObserableScheduler()).subscribe(result -> {
            if (result ==  null) {
              fetchTemplates();
            }else{
                getView().setTemplates((List<TitleTemplateBean>) result);
            }
        }, throwable -> {
            // In RxJava 2 a null onNext is turned into an error, so an empty cache also arrives
            // here; both that case and a parse failure load from the network.
            if (isAttach()) {
                fetchTemplates();
            }
        }));
    }

    @Override
    public void fetchTemplates() {
        addDisposable(api.getTitleTemplates().compose(commonObserableScheduler()).subscribe((BaseResponse<List<TitleTemplateBean>> listBaseResponse) -> {
                    if (isAttach()) {
                        if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                            // The unfiltered list is cached as received, so each later
                            // getTemplateList filters it again and re-checks which files exist on
                            // disk.
                            ACache.get(getView().getViewContext()).put("static_template", gson.toJson(listBaseResponse.getResult(), new TypeToken<List<TitleTemplateBean>>() {
                            }.getType()));
                            if (listBaseResponse != null && listBaseResponse.getResult() != null) {
                                if (listBaseResponse.getResult().size() > 0) {
                                    List<TitleTemplateBean> hasDownloaded=new ArrayList<>();
                                    for (TitleTemplateBean bean:listBaseResponse.getResult()) {
                                        if (bean.getEnabled()==1){
                                            if (!TextUtils.isEmpty(bean.getLink())){
                                                String fileName = bean.getLink().substring(bean.getLink().lastIndexOf("/"));
                                                // Network and cached results both get paths under
                                                // getPicCachePath().
                                                String localPath = FileUtil.getPicCachePath() + fileName;
                                                bean.setLocalPath(localPath);
                                                boolean downloaded = FileUtil.isFileExists(localPath);
                                                bean.setDownloaded(downloaded);
                                                hasDownloaded.add(bean);
                                            }
                                        }
                                    }
                                    // Same ordering and leading extra bean as the cached path, so
                                    // the view gets the same shape of list from either source.
                                    Collections.sort(hasDownloaded, (o1, o2) -> o1.getSort()-o2.getSort());
                                    hasDownloaded.add(0,new TitleTemplateBean(-1,"",true));
                                    getView().setTemplates(hasDownloaded);
                                } else {
                                    // A successful response with no templates shows an error and
                                    // the empty state instead of a list.
                                    getView().showError("无模板");
                                    getView().showEmpty();
                                }
                            } else {
                                getView().showError("无模板");
                                getView().showEmpty();
                            }
                        } else {
                            // A non-"1" status shows the server's message and leaves the previous
                            // cache entry unchanged.
                            getView().showError(listBaseResponse.getMsg());
                            getView().showEmpty();
                        }
                    }

                }, throwable -> {
                    if (isAttach()) {
                        // A failed request hides loading, shows the error message, and switches to
                        // the empty state.
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                        getView().showEmpty();
                    }
                }
                , () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                },
                disposable -> {
                    if (isAttach()) {
                        getView().showLoading("加载中...");
                    }
                }));
    }

    public void fetchTemplates(String catId) {

    }

    /**
     * Unpacks the template's local zip off the calling stream and then hands the filled bean to
     * unpackDone. needLoading only controls whether a loading message appears; the completion and
     * error handlers hide loading either way.
     */
    public void unpackBean(TitleTemplateBean titleTemplateBean,boolean needLoading) {
        //解压本地文件
        addDisposable(Observable.create(emitter -> {
            readZipFile(titleTemplateBean.getLocalPath(), titleTemplateBean);
            // A template whose JSON was parsed but has no .png fails with an error. One with
            // neither passes through unchanged.
            if (titleTemplateBean.getExtraJson()!=null && titleTemplateBean.getBitmap()==null){
                emitter.onError(new NullPointerException("解压文件失败"));
            }else{
                emitter.onNext(titleTemplateBean);
                emitter.onComplete();
            }
        }).compose(commonObserableScheduler()).subscribe(result -> {
            if (isAttach()){
                getView().unpackDone((TitleTemplateBean) result);
            }
        },throwable -> {
            if (isAttach()){
                getView().showError("解压失败");
                getView().loadingCompelete();
            }
        }, () -> {
            if (isAttach()){
                getView().loadingCompelete();
            }
        }, disposable -> {
            if (needLoading && isAttach()){
                getView().showLoading("解压中...");
            }
        }));
    }

    /**
     * Exceptions from unpacking or hashing propagate to unpackBean's error handler; only JSON read
     * or parse errors are swallowed below.
     */
    private void readZipFile(String zipFilePath,TitleTemplateBean bean)
            throws Exception {
        File file = new File(zipFilePath);
        // The output folder is named by the zip's MD5 value, e.g. /cache/pic/t1.zip unpacks into
        // /cache/pic/<md5>, so identical content reuses one folder.
        File outDir=new File(file.getParentFile().getAbsolutePath()+File.separator+FileUtil.getFileMD5Value(file));
        ZipUtil.unpack(file, outDir);
        // Only top-level files are examined. Subfolders are skipped, so files inside them are
        // never read.
        File[] files = outDir.listFiles();
        if (files!=null && files.length>0){
            for (File f : files) {
                if (f.isDirectory()){
                    continue;
                }
                String absolutePath = f.getAbsolutePath();
                // If several .png files exist, the last one listed wins, and listFiles gives no
                // guaranteed order.
                if (absolutePath.trim().endsWith(".png")){
                    bean.setBitmap(f.getAbsolutePath());
                }else if (absolutePath.trim().endsWith(".json")){
                    try {
                        // Lines are joined without separators, which is fine for JSON. Any read or
                        // parse failure leaves extraJson as it was.
                        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(absolutePath)));
                        try {
                            StringBuilder sb = new StringBuilder();
                            for (String temp = br.readLine(); temp != null; temp = br.readLine()) {
                                sb.append(temp);
                            }
                            // An empty JSON file is ignored rather than parsed.
                            if (!TextUtils.isEmpty(sb.toString())){
                                TemplateExtraBean templateExtraBean=gson.fromJson(sb.toString(),new TypeToken<TemplateExtraBean>(){}.getType());
                                bean.setExtraJson(templateExtraBean);
                            }
                        } finally {
                            try {
                                // Closing in finally releases the file even when parsing throws.
                                br.close();
                            } catch (Exception x2) {
                            }
                        }
                    } catch (Exception x3) {
                    }
                }
            }
        }
    }

}
