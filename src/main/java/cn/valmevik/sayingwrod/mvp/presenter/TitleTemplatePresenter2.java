/*
 * Loads the list of title templates and unpacks a chosen template's zip for the view.
 * fetchTemplates prefers a cached JSON list over the network and turns either into one success
 * response. It then sets each entry's local path, download state and selection, and puts a system
 * entry in front. unpackBean extracts the template zip on a background chain and fills in its
 * image path and extra JSON before handing it to the view. Both use api and gson, which attachView
 * sets, so the view must be attached before either is called.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.TitleTemplateBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TitleTemplateContract2;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.view.bean.template.TemplateExtraBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.zeroturnaround.zip.ZipUtil;

/**
 * 标题模板列表
 */
public class TitleTemplatePresenter2 extends RxPresenter<TitleTemplateContract2.View>
    implements TitleTemplateContract2.Presenter<TitleTemplateContract2.View> {

  /**
   * Null until attachView runs; fetchTemplates falls back to it when the cache has no usable list.
   */
  Api api;

  /**
   * Created in attachView and shared by the zip reader and the cache parser.
   */
  Gson gson;

  @Override public void attachView(TitleTemplateContract2.View view) {
    super.attachView(view);
    api = HttpManager.getInstance().provideApi();
    gson = new Gson();
  }

  public void unpackBean(TitleTemplateBean value, boolean loading) {

    // The emitter runs readZipFile and then checks the bean. It passes when it has no extra JSON
    // or when a png was found, so only a parsed JSON without an image counts as a failure. Any
    // exception thrown while unpacking also ends in the error branch.
    addDisposable(Observable.<TitleTemplateBean>create(observableEmitter -> {
      readZipFile(value.getLocalPath(), value);
      if (value.getExtraJson() == null || value.getBitmap() != null) {
        observableEmitter.onNext(value);
        observableEmitter.onComplete();
      } else {
        observableEmitter.onError(new NullPointerException("解压文件失败"));
      }
    }).compose(commonObserableScheduler()).subscribe(titleTemplateBean -> {
      if (isAttach()) {
        getView().unpackDone(titleTemplateBean);
      }
    }, throwable -> {
      if (isAttach()) {
        getView().showError("解压失败");
        // On error the completion callback does not run, so the loading state is ended here as
        // well.
        getView().loadingCompelete();
      }
    }, () -> {
      if (isAttach()) {
        getView().loadingCompelete();
      }
    }, disposable -> {
      // This callback runs at subscription, before the unpacking, so the loading message appears
      // first and only when the caller asked for it.
      if (loading && isAttach()) {
        getView().showLoading("解压中...");
      }
    }));
  }

  /**
   * Unpacks the zip at path s into a folder beside it named by the zip's MD5, so the same archive
   * content always maps to the same folder. Only top-level files are read: a png path becomes the
   * bitmap and a json file is parsed into TemplateExtraBean. With several files of one kind, the
   * last one listed wins. A path with no parent folder or a failed unpack throws to the caller.
   */
  private void readZipFile(String s, TitleTemplateBean value) throws Exception {
    File zipFile = new File(s);
    String cacheRoot = zipFile.getParentFile().getAbsolutePath();
    File descDir = new File(cacheRoot + File.separator + FileUtil.getFileMD5Value(zipFile));
    ZipUtil.unpack(zipFile, descDir);
    File[] files = descDir.listFiles();
    if (files != null && files.length > 0) {
      for (File f : files) {
        if (!f.isDirectory()) {
          if (f.getAbsolutePath().trim().endsWith(".png")) {
            value.setBitmap(f.getAbsolutePath());
          } else if (f.getAbsolutePath().trim().endsWith(".json")) {
            try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(f.getAbsolutePath())))) {
              StringBuilder sb = new StringBuilder();
              String line = "";
              while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which keeps the JSON valid because raw line
                // breaks in JSON can only be whitespace between tokens.
                sb.append(line);
              }
              // An empty file leaves extraJson untouched, and a parse error is caught below, so in
              // both cases the bean keeps its previous value.
              if (!TextUtils.isEmpty(sb.toString())) {
                value.setExtraJson(gson.fromJson(sb.toString(),
                    new TypeToken<TemplateExtraBean>() {
                    }.getType()));
              }
            } catch (Exception e) {
              // unreadable json file is skipped
            }
          }
        }
      }
    }
  }

  /**
   * Emits once on the io scheduler so the cache read and parsing below run off the main thread.
   */
  @Override public void fetchTemplates(String confFilePath) {
    addDisposable(Observable.just(1)
        .subscribeOn(Schedulers.io())
        .compose(tObservable -> tObservable.flatMap(integer -> {
          // The cache holds the template list as a JSON string. An empty value, or a list that
          // parses to nothing, sends the request to the network instead.
          String data = ACache.get(App.instance).getAsString("static_template");
          if (TextUtils.isEmpty(data)) {
            return api.getTitleTemplates()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
          } else {
            List<TitleTemplateBean> templateBeans =
                gson.fromJson(data, new TypeToken<List<TitleTemplateBean>>() {

                }.getType());
            if (templateBeans == null || templateBeans.size() == 0) {
              return api.getTitleTemplates()
                  .subscribeOn(Schedulers.io())
                  .observeOn(Schedulers.io());
            } else {
              // The cached list is wrapped in a response with status "1" so the next stage handles
              // cache and network results the same way.
              BaseResponse<List<TitleTemplateBean>> titleTemplateBes =
                  new BaseResponse<>();
              titleTemplateBes.setResult(templateBeans);
              titleTemplateBes.setStatus("1");
              return createObservable(titleTemplateBes).subscribeOn(Schedulers.io())
                  .observeOn(Schedulers.io());
            }
          }
        }))
        .compose(baseObservable -> baseObservable.flatMap(
            (Function<BaseResponse<List<TitleTemplateBean>>, ObservableSource<List<TitleTemplateBean>>>) baseResponse -> {
              // Only status "1" counts as success. Any other status becomes an ApiCodeException
              // carrying that status and the server message, or the common empty text when the
              // message is empty.
              if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                if (baseResponse.getResult() != null
                    && baseResponse.getResult().size() != 0) {
                  List<TitleTemplateBean> datas = new ArrayList<>();
                  boolean hasSelect = false;
                  for (int index = 0; index < baseResponse.getResult().size(); index++) {
                    // Entries without a link are dropped. For a thumb of "img/t1.png", the
                    // substring from the last slash is "/t1.png", which is appended to the
                    // background folder path after a separator. A null thumb, or one with no
                    // slash, throws, and the catch drops that entry.
                    if (!TextUtils.isEmpty(baseResponse.getResult().get(index).getLink())) {
                      try {
                        String tempPath = FileUtil.getBgPath()
                            + File.separator
                            + baseResponse.getResult()
                            .get(index)
                            .getThumb()
                            .substring(baseResponse.getResult()
                                .get(index)
                                .getThumb()
                                .lastIndexOf("/"));
                        baseResponse.getResult().get(index).setDownloaded(
                            FileUtil.isFileExists(tempPath));
                        baseResponse.getResult().get(index).setLocalPath(tempPath);
                        // Every entry whose local path equals the configured file is marked
                        // selected, and hasSelect records whether any matched.
                        if (TextUtils.equals(confFilePath, tempPath)) {
                          baseResponse.getResult().get(index).setSelected(true);
                          hasSelect = true;
                        }
                        datas.add(baseResponse.getResult().get(index));
                      } catch (Exception e) {
                        // entries with a bad thumb path are left out
                      }
                    }
                  }
                  // A placeholder with id -1 is always inserted at index 0. It is selected only
                  // when no fetched entry matched, and it is marked downloaded.
                  TitleTemplateBean empty =
                      new TitleTemplateBean(-1, "系统", !hasSelect);
                  empty.setTitle("系统");
                  empty.setDownloaded(true);
                  datas.add(0, empty);
                  return createObservable(datas);
                } else {
                  // A success status with a null or empty list is reported as an error with code
                  // "-1".
                  return Observable.error(new ApiCodeException("-1",
                      App.instance.getResources().getString(R.string.commom_empty)));
                }
              } else {
                return Observable.error(new ApiCodeException(baseResponse.getStatus(),
                    TextUtils.isEmpty(baseResponse.getMsg()) ? App.instance.getResources()
                        .getString(R.string.commom_empty) : baseResponse.getMsg()));
              }
            }))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(fontBeans -> {
          if (isAttach()) {
            getView().fetchDone(fontBeans);
          }
        }, throwable -> {
          if (isAttach()) {
            // The same message goes both to the transient error display and to the page state.
            getView().showError(getErrorMsg(throwable));
            getView().showStateError(getErrorMsg(throwable));
          }
        }, () -> {
          if (isAttach()) {
            getView().showStateComplete();
          }
        }, disposable -> {
          // Runs at subscription, before the cache is read, so the page shows its loading state
          // first.
          if (isAttach()) {
            getView().showStateLoading();
          }
        }));
  }
}
