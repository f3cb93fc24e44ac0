/*
 * Supplies the list of GIF background resources to a fragment view, reading a cached copy first
 * and falling back to the network. getGifList parses the JSON list stored under "sub_gif"; on a
 * miss or any error it calls fetchCats. fetchCats loads and caches the category list, finds the
 * category keyed "sub_gif" and passes its id to fetchGifs. fetchGifs caches the raw list under
 * that key, which is the entry getGifList reads next time. Both paths give every kept bean a local
 * path, a download state, a task id and belong -100, sort the beans by getSort, and can add three
 * extra entries.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.bean.ResourceCat;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SubGifFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubGifFragmentPresenter extends RxPresenter<SubGifFragmentContract.View>
    implements SubGifFragmentContract.Presenter<SubGifFragmentContract.View> {
  /**
   * Set in attachView. getGifList and the fetch methods use api and gson, so attachView must run
   * before them.
   */
  Api api;
  Gson gson;
  RxPermissions rxPermissions;

  @Override public void attachView(SubGifFragmentContract.View view) {
    super.attachView(view);
    api = HttpManager.getInstance().provideApi();
    gson = new Gson();
    rxPermissions = new RxPermissions(view.getViewContext());
  }

  /**
   * Cache first. The "sub_gif" entry stored by fetchGifs is used when present; otherwise the
   * category list is fetched. The cached path adds the three extra entries only when
   * needExtraOption is true.
   */
  @Override
  public void getGifList(boolean needExtraOption) {
    // RxJava 2 emitters turn onNext(null) into an error. A cache miss or an empty cached list
    // therefore reaches the error consumer below, which falls back to fetchCats just as the null
    // branch does.
    addDisposable(Observable.create((ObservableEmitter<List<ResourceBean>> emitter) -> {
      String gifString =
          ACache.get(getView().getViewContext()).getAsString("sub_gif");
      if (TextUtils.isEmpty(gifString)) {
        emitter.onNext(null);
      } else {
        // A malformed cached string makes fromJson throw, which also ends in fetchCats.
        List<ResourceBean> cacheGifs = gson.fromJson(gifString, new TypeToken<List<ResourceBean>>() {
        }.getType());
        if (cacheGifs != null && cacheGifs.size() > 0) {
          List<ResourceBean> gifs = new ArrayList<>();
          for (ResourceBean bean : cacheGifs) {
            // Disabled entries are dropped, as are entries without a source file because the local
            // path is built from it.
            if (bean.getEnabled() != 1 || TextUtils.isEmpty(bean.getSource_file())) continue;
            // The name keeps its leading slash, e.g. "x/y/a.gif" gives "/a.gif", so it can be
            // appended to getBgPath directly. A value with no '/' makes substring throw, and the
            // whole list then falls back to fetchCats.
            String gifName =
                bean.getSource_file().substring(bean.getSource_file().lastIndexOf("/"));
            String localPath = FileUtil.getBgPath() + gifName;
            bean.setLocalPath(localPath);
            // Downloaded only reflects whether a file exists at localPath at the moment of this
            // check.
            bean.setDownloaded(FileUtil.isFileExists(localPath));
            // The id is computed from the source URL and the local path, so the same pair always
            // yields the same id across calls.
            bean.setTaskID(FileDownloadUtils.generateId(bean.getSource_file(), bean.getLocalPath(),
                true));
            // The preview picture path is set only when link is non-empty; otherwise it is left
            // unset here.
            if (!TextUtils.isEmpty(bean.getLink())) {
              String localPicPathName =
                  bean.getLink().substring(bean.getLink().lastIndexOf("/"));
              bean.setLocalPicPath(FileUtil.getBgPath(
                  ) + localPicPathName);
            }
            bean.setBelong(-100);
            gifs.add(bean);
          }
          Collections.sort(gifs, (left, right) -> {
            return left.getSort() - right.getSort();
          });
          // With n kept entries the list grows to n+3: the -1 entry at position 0, the -3 entry at
          // 1, the sorted entries, then the -2 entry last.
          if (needExtraOption) {
            gifs.add(0, new ResourceBean(-1, false, true,
                -100));
            gifs.add(1,
                new ResourceBean(-3, Constant.freeSaveVipConfig,
                    -100));
            gifs.add(new ResourceBean(-2, -100));
          }
          emitter.onNext(gifs);
        } else {
          emitter.onNext(null);
        }
      }
      emitter.onComplete();
    }).compose(this.commonObserableScheduler()).subscribe(gifs -> {
      // Results that arrive after the view detaches are ignored, and no network fallback starts.
      if (isAttach()) {
        if(gifs==null){
          fetchCats(needExtraOption);
        }else {
          getView().setGifs(gifs);
        }
      }
    }, throwable -> {
      if (isAttach()) {
        fetchCats(needExtraOption);
      }
    }));
  }

  /**
   * The onSubscribe consumer shows the loading indicator, and completion or error hides it.
   */
  private void fetchCats(boolean needExtraOption) {
    addDisposable(api.resourceCat()
        .compose(this.commonObserableScheduler())
        .subscribe(catResponse -> {
          // Status "1" counts as success. The category list is cached under "static_resource_cats"
          // before it is searched.
          if (catResponse != null && TextUtils.equals(catResponse.getStatus(), "1")) {
            ACache.get(App.instance)
                .put("static_resource_cats",
                    gson.toJson(catResponse.getResult(), new TypeToken<List<ResourceCat>>() {}.getType()));
            List<ResourceCat> catBeans = catResponse.getResult();
            if (catBeans != null && catBeans.size() > 0) {
              for (int i = 0; i < catBeans.size(); i++) {
                String id = catBeans.get(i).getId();
                String key = catBeans.get(i).getKey();
                // Only the first category keyed "sub_gif" is used. If none matches, neither
                // fetchGifs nor showEmpty is called, and the view gets no list.
                if (!TextUtils.isEmpty(key) && TextUtils.equals(key,
                    "sub_gif")) {
                  fetchGifs(id, key, needExtraOption);
                  break;
                }
              }
            } else {
              if (isAttach()) getView().showEmpty();
            }
          } else {
            if (isAttach()) getView().showEmpty();
          }
        }, throwable -> {
          Logger.wtf("请求资源分类失败:msg=%s", throwable.getMessage());
          if (isAttach()) {
            getView().showEmpty();
            getView().loadingCompelete();
          }
        }, () -> {
          if (isAttach()) {
            getView().loadingCompelete();
          }
        }, disposable -> {
          if (isAttach()) {
            getView().showLoading("加载中...");
          }
        }));
  }

  /**
   * The raw response is cached under key before filtering, so the cache also holds entries with
   * enabled other than 1. The cached path in getGifList filters on enabled as well.
   */
  @Override
  public void fetchGifs(String id, String key, boolean needExtraOption) {
    addDisposable(api.resourceList(id).compose(this.commonObserableScheduler()).subscribe(
        gifResponse -> {
          // Caching happens inside the attach check, so a response that arrives after the view
          // detaches is neither shown nor cached.
          if (isAttach()) {
            if (TextUtils.equals("1", gifResponse.getStatus())) {
              ACache.get(getView().getViewContext())
                  .put(key,
                      gson.toJson(gifResponse.getResult(), new TypeToken<List<ResourceBean>>() {}.getType()));
              // A null or empty result shows the empty state. A non-empty result whose entries are
              // all filtered out still reaches setGifs, as an empty list or as the extra entries
              // alone.
              if (gifResponse.getResult() != null && gifResponse.getResult() != null && gifResponse.getResult().size() > 0) {
                List<ResourceBean> gifBeans = gifResponse.getResult();
                List<ResourceBean> gifs = new ArrayList<>();
                for (ResourceBean resourceBean : gifBeans) {
                  if (resourceBean.getEnabled() == 1 && !TextUtils.isEmpty(
                      resourceBean.getSource_file())) {
                    String gifName = resourceBean.getSource_file()
                        .substring(resourceBean.getSource_file().lastIndexOf("/"));
                    String localPath = FileUtil.getBgPath() + gifName;
                    resourceBean.setLocalPath(localPath);
                    resourceBean.setDownloaded(FileUtil.isFileExists(localPath));
                    resourceBean.setTaskID(
                        FileDownloadUtils.generateId(resourceBean.getSource_file(),
                            resourceBean.getLocalPath(), true));
                    if (!TextUtils.isEmpty(resourceBean.getLink())) {
                      String localPicPathName = resourceBean.getLink()
                          .substring(resourceBean.getLink().lastIndexOf("/"));
                      String wholePicPath = FileUtil.getBgPath() + localPicPathName;
                      resourceBean.setLocalPicPath(wholePicPath);
                      resourceBean.setLocalPicPath(wholePicPath);

                    }
                    resourceBean.setBelong(-100);
                    gifs.add(resourceBean);
                  }
                }

                Collections.sort(gifs, (left, right) -> {
                  return left.getSort() - right.getSort();
                });

                // Same extra entries and positions as the cached path in getGifList.
                if (needExtraOption) {

                  gifs.add(0, new ResourceBean(-1, false, true,
                      -100));
                  gifs.add(1, new ResourceBean(-3, Constant.freeSaveVipConfig,
                      -100));
                  gifs.add(new ResourceBean(-2,
                      -100));
                }
                getView().setGifs(gifs);
              } else {
                getView().showEmpty();
              }
            } else {
              getView().showEmpty();
            }
          }
        }, throwable -> {
          // Errors hide the loading indicator and show the empty state, leaving the cache as it
          // was.
          Logger.wtf("请求资源列表失败:id=%s,key=%s,msg=%s", id, key, throwable.getMessage());
          if (isAttach()) {
            getView().loadingCompelete();
            getView().showEmpty();
          }
        }, () -> {
          if (isAttach()) {
            getView().loadingCompelete();
          }
        }, disposable -> {
        }));
  }
}
