/*
 * Presenter for a lyric-editing screen. It loads lyrics either from the server by song id or from
 * a list of sentences, and turns them into a time-sorted list of ContentBean rows in which no row
 * is longer than a character limit, then hands that list to the view. Each task runs as an RxJava
 * chain registered with addDisposable, shows loading on subscribe and hides it on completion or
 * error, and talks to the view only while isAttach() holds. formatContentList and getContent do
 * the in-place splitting shared by all three loading paths. toEditor reads the edited rows back
 * from the adapter, builds timed SentenceText entries capped by the video's duration and passes
 * the video on to jumpToTarget.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Color;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.LyricBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.LyricCusContract;
import cn.valmevik.sayingwrod.ui.adapter.LyricCusAdapter;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LyricCusPresenter extends RxPresenter<LyricCusContract.View> implements
    LyricCusContract.Presenter<LyricCusContract.View> {

  public static final int MAX_LINE_LENGTH = 50;
  /**
   * Video length, compared directly with row start times; it stays 0 when no video was given, and
   * it bounds the pieces of the last row in formatContentListTask.
   */
  private long duration;
  /**
   * Set in attachView, so searchLyric needs attachView to have run first.
   */
  private Api api;

  public LyricCusPresenter(VideoObject videoObject) {
    duration = 0;
    if (videoObject != null) {
      duration = videoObject.getDuration();
    }
  }

  @Override
  public void attachView(LyricCusContract.View view) {
    super.attachView(view);
    api = HttpManager.getInstance().provideApi();
  }


  @Override
  public void searchLyric(int songId, long startTime, long endTime, int lineMaxlength) {

    // Delays the response by 500 ms and unwraps it into a LyricBean or an ApiCodeException, then
    // delivers on the main thread; loading is shown on subscribe and hidden only in the complete
    // or error callbacks.
    addDisposable(api.searchLyric(songId).subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .delay(500, TimeUnit.MILLISECONDS)
        .compose(new ObservableTransformer<BaseResponse<LyricBean>, LyricBean>() {
          @Override
          public ObservableSource<LyricBean> apply(
              @NonNull Observable<BaseResponse<LyricBean>> upstream) {
            return upstream.flatMap(
                new Function<BaseResponse<LyricBean>, ObservableSource<LyricBean>>() {
                  @Override
                  public ObservableSource<LyricBean> apply(
                      @NonNull BaseResponse<LyricBean> lyricBeanBaseResponse) throws Exception {
                    // Status "1" is the only success case; any other status becomes an
                    // ApiCodeException carrying the server's status and message, which the error
                    // callback shows as is.
                    if (TextUtils.equals("1", lyricBeanBaseResponse.getStatus())) {
                      LyricBean newBean = lyricBeanBaseResponse.getResult();
                      // A missing result and an empty content list both end in the same error,
                      // which the view shows as empty-state text.
                      if (newBean != null) {
                        List<LyricBean.ContentBean> list = newBean.getContent();
                        if (list != null && list.size() > 0) {
                          for (int i = 0; i < list.size(); i++) {
                            // Scales every start time by 1000 and truncates it to int, e.g.
                            // 12.3456 becomes 12345, before sorting and splitting use it.
                            list.get(i).setStime((int) (list.get(i).getStime() * 1000));
                          }
                          // Sorts ascending by start time; the difference is cast to int, so times
                          // less than 1 apart compare as equal.
                          Collections.sort(list, new Comparator<LyricBean.ContentBean>() {
                            @Override
                            public int compare(LyricBean.ContentBean o1,
                                LyricBean.ContentBean o2) {
                              return (int) (o1.getStime() - o2.getStime());
                            }
                          });
                          // Splits lines longer than lineMaxlength in place, so the list handed on
                          // may hold more rows than the server sent.
                          formatContentList(list, lineMaxlength);
                          return createObservable(newBean);
                        } else {
                          return Observable
                              .error(new ApiCodeException("0", "未查询到这首歌的歌词"));
                        }
                      } else {
                        return Observable.error(new ApiCodeException("0", "未查询到这首歌的歌词"));
                      }
                    } else {
                      return Observable.error(new ApiCodeException(
                          lyricBeanBaseResponse.getStatus(), lyricBeanBaseResponse.getMsg()));
                    }
                  }
                });

          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<LyricBean>() {
          @Override
          public void accept(@NonNull LyricBean bean) throws Exception {
            // onNext does not hide the loading indicator; the complete callback does that.
            if (bean != null && isAttach()) {
              getView().showTitle(bean.getName() + "-" + bean.getAuthor());
              getView().showContent(bean.getContent());
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(@NonNull Throwable throwable) throws Exception {
            if (isAttach()) {
              getView().loadingCompelete();
              // The empty-state text comes from the exception for API errors, from a string
              // resource for network errors, and from a fixed fallback otherwise.
              if (isApiError(throwable)) {
                getView().showEmpty(throwable.getMessage());
              } else if (isNetError(throwable)) {
                getView().showEmpty(
                    App.instance.getResources().getString(R.string.commom_net_error));
              } else {
                getView().showEmpty("搜索歌词失败");
              }
            }
          }
        }, new Action() {
          @Override
          public void run() throws Exception {

            if (isAttach()) {

              getView().loadingCompelete();
            }
          }
        }, new Consumer<Disposable>() {
          @Override
          public void accept(@NonNull Disposable disposable) throws Exception {
            if (isAttach()) {
              getView().showLoading(
                  App.instance.getResources().getString(R.string.commom_loading));
            }
          }
        }));

  }

  /**
   * Builds rows from the given sentences, using each sentence's content as both the display text
   * and the third constructor argument, then sorts and splits them as searchLyric does and shows
   * them under a fixed title.
   */
  public void formatSentences(final List<SentenceText> sentenceTexts, final int lineMaxlength) {

    addDisposable(Observable
        .create(new ObservableOnSubscribe<List<LyricBean.ContentBean>>() {
          @Override
          public void subscribe(
              @NonNull ObservableEmitter<List<LyricBean.ContentBean>> e)
              throws Exception {

            List<LyricBean.ContentBean> list = new ArrayList<>();
            // A null sentenceTexts gives an empty list, which ends in the "-1" error and the
            // empty-state message instead of an empty list on screen.
            for (int i = 0; sentenceTexts != null && i < sentenceTexts.size(); i++) {
              list.add(new LyricBean.ContentBean(
                  sentenceTexts.get(i).getStartTime(),
                  sentenceTexts.get(i).getContent(),
                  sentenceTexts.get(i).getContent())
              );
            }
            if (list.size() > 0) {
              Collections.sort(list, new Comparator<LyricBean.ContentBean>() {
                @Override
                public int compare(LyricBean.ContentBean o1,
                    LyricBean.ContentBean o2) {
                  return (int) (o1.getStime() - o2.getStime());
                }
              });
              formatContentList(list, lineMaxlength);
              e.onNext(list);
              e.onComplete();
            } else {
              e.onError(new ApiCodeException("-1", "歌词不存在"));
            }
          }
        })
        .compose(commonObserableScheduler())
        .delay(500, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<LyricBean.ContentBean>>() {
          @Override
          public void accept(@NonNull List<LyricBean.ContentBean> contentBeanList)
              throws Exception {

            if (contentBeanList != null && isAttach()) {
              getView().showTitle("修改歌词");
              getView().showContent(contentBeanList);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(@NonNull Throwable throwable) throws Exception {
            if (isAttach()) {
              getView().loadingCompelete();
              if (isApiError(throwable)) {
                getView().showEmpty(throwable.getMessage());
              } else if (isNetError(throwable)) {
                getView().showEmpty(
                    App.instance.getResources().getString(R.string.commom_net_error));
              } else {
                getView().showEmpty("搜索歌词失败");
              }
            }
          }
        }, new Action() {
          @Override
          public void run() throws Exception {

            if (isAttach()) {

              getView().loadingCompelete();
            }
          }
        }, new Consumer<Disposable>() {
          @Override
          public void accept(@NonNull Disposable disposable) throws Exception {
            if (isAttach()) {

              getView().showLoading(
                  App.instance.getResources().getString(R.string.commom_loading));
            }
          }
        })
    );
  }

  /**
   * Re-splits already edited rows: each non-empty lyric is broken at newline characters into
   * separate rows, the rows get start times spaced as below, and then every row is cut to
   * maxlength characters. Rows with an empty lyric are dropped. Errors only hide the loading
   * indicator; no message is shown.
   */
  public void formatContentListTask(final List<LyricBean.ContentBean> temp, final int maxlength) {

    addDisposable(Observable
        .just(maxlength)
        .delay(300, TimeUnit.MILLISECONDS)
        .compose(commonObserableScheduler())
        .map(new Function<Integer, List<LyricBean.ContentBean>>() {
          @Override
          public List<LyricBean.ContentBean> apply(@NonNull Integer integer) throws Exception {

            List<LyricBean.ContentBean> list = new ArrayList<>();
            for (int i = 0; temp != null && i < temp.size(); i++) {
              if (!TextUtils.isEmpty(temp.get(i).getLyric())) {
                // 多行歌词拆成多句，每句最多 4 秒，不超过下一句的开始时间
                String[] titles = temp.get(i).getLyric().split("\n");
                float limitTime;
                if (i + 1 < temp.size()) {
                  // limitTime is the next row's start, even if that row's lyric is empty, or the
                  // video duration for the last row.
                  limitTime = temp.get(i + 1).getStime();
                } else {
                  limitTime = duration;
                }
                float startTime = temp.get(i).getStime();
                float endTime;
                if (limitTime - startTime > 4000) {
                  endTime = startTime + 4000;
                } else {
                  endTime = limitTime;
                }
                // Example: start 1000, next row at 10000 and lyric "a\nb\nc" give pieces at 1000,
                // 5000 and 9000. Once endTime reaches limitTime, every further piece starts at
                // limitTime; if limitTime is not above the start (e.g. duration 0 on the last
                // row), all pieces after the first start at limitTime.
                for (int j = 0; j < titles.length; j++) {

                  list.add(new LyricBean.ContentBean(startTime, titles[j], titles[j]));
                  startTime = endTime;
                  endTime = limitTime - endTime > 4000 ? (endTime + 4000) : limitTime;
                }
              }
            }
            // The limit reaches this point through just() as integer; splitting works on the new
            // rows, so the rows in temp keep their full text.
            formatContentList(list, integer);
            return list;
          }
        })
        .subscribe(new Consumer<List<LyricBean.ContentBean>>() {
          @Override
          public void accept(@NonNull List<LyricBean.ContentBean> contentBeans) throws Exception {
            if (isAttach()) {
              // Only the content is replaced here; the title is left as it was.
              getView().showContent(contentBeans);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(@NonNull Throwable throwable) throws Exception {
            if (isAttach()) {
              getView().loadingCompelete();
            }
          }
        }, new Action() {
          @Override
          public void run() throws Exception {
            if (isAttach()) {
              getView().loadingCompelete();
            }
          }
        }, new Consumer<Disposable>() {
          @Override
          public void accept(@NonNull Disposable disposable) throws Exception {
            if (isAttach()) {

              getView().showLoading(
                  App.instance.getResources().getString(R.string.commom_loading));
            }
          }
        }));

  }


  /**
   * 格式化歌词长度
   *
   * @param temp 原始歌词
   */
  private void formatContentList(List<LyricBean.ContentBean> temp, int maxlength) {


    // i is not incremented in the loop header. getContent returns the index of the last piece it
    // produced, so the next pass starts after the inserted pieces, and temp.size() is re-read
    // because the list grows.
    for (int i = 0; i < temp.size(); ) {

      LyricBean.ContentBean contentBean = temp.get(i);
      i = getContent(temp, contentBean, maxlength) + 1;
    }

  }

  // 拆分超长的一句歌词，返回拆分后最后一句的位置
  private int getContent(List<LyricBean.ContentBean> temp, LyricBean.ContentBean contentBean,
      int maxlength) {

    String lyric = contentBean.getLyric();
    if (!TextUtils.isEmpty(lyric)) {
      // maxlength must be at least 1. With 0 the remainder is the whole lyric and the recursion
      // never ends, and a negative value makes substring throw.
      if (lyric.length() > maxlength) {

        String content1 = lyric.substring(0, maxlength);
        String content2 = lyric.substring(maxlength);
        contentBean.setLyric(content1);

        boolean hasisNext = false;

        // The current row is located with indexOf, and the remainder row is inserted right after
        // it, before the original next row.
        int pos = temp.indexOf(contentBean) + 1;
        if (pos < temp.size()) {
          hasisNext = true;
        }
        float t = contentBean.getStime();
        float width = contentBean.getStime();
        if (hasisNext) {
          // With a following row, the remainder starts at a time proportional to the cut: gap /
          // length * maxlength. Example with maxlength 50, start 1000, next row at 5000 and 120
          // characters: the remainder starts at about 2666.7; split again with 70 characters, it
          // gives a row at about 4333.3, leaving a 20-character row.
          width = (temp.get(pos).getStime() - contentBean.getStime()) / lyric.length()
              * maxlength;
          t = contentBean.getStime() + width;
        } else {
          // For the last row, the remainder starts 4000 after the current start.
          width = width + 4000;
          t = width;
        }
        // The new row gets the remainder as its lyric and the full unsplit text as its third
        // argument; recursing on it splits the remainder again until it fits.
        LyricBean.ContentBean bean = new LyricBean.ContentBean(t, content2, lyric);
        temp.add(pos, bean);
        return getContent(temp, bean, maxlength);
      } else {
        // Returns the row's own index when no split is needed, including for empty or null lyrics.
        return temp.indexOf(contentBean);
      }
    } else {
      return temp.indexOf(contentBean);
    }

  }

  /**
   * Runs after a 300 ms delay. On success the view receives the same videoObject with its sentence
   * list replaced; on failure it receives the message from getErrorMsg.
   */
  @Override
  public void toEditor(final VideoObject videoObject, final LyricCusAdapter mLyricAdapter) {
    addDisposable(Observable.create(new ObservableOnSubscribe<VideoObject>() {

      @Override
      public void subscribe(@NonNull ObservableEmitter<VideoObject> emitter) throws Exception {

        if (videoObject != null) {
          // The sentences are collected into a new list, so the video's own sentence list is kept
          // when the result below is an error.
          List<SentenceText> sentenceList = new ArrayList<>();
          // Reads the adapter's rows directly; trimmed text is written back into them below, so
          // the adapter's items change even when the result is an error.
          List<LyricBean.ContentBean> list = mLyricAdapter.getData();

          for (int i = 0; i < list.size(); i++) {
            // Any exception for a row, such as a null lyric on trim, is swallowed, and only that
            // row is skipped.
            try {
              String content = list.get(i).getLyric().trim();
              if (!TextUtils.isEmpty(content)) {
                // The first non-empty row that starts after the video ends stops the loop, so
                // every later row is dropped too, whatever its time.
                if (list.get(i).getStime() > videoObject.getDuration()) {
                  break;
                }
                list.get(i).setLyric(content);
                boolean hasNext = false;
                int pos = i + 1;
                if (pos < list.size()) {
                  hasNext = true;
                }

                long startTime = (long) list.get(i).getStime();
                // A row ends where the next row starts, even if that next row is blank, or 4000
                // after its own start when it is last; either value is capped at the duration.
                // Example: start 2000, next 7000 and duration 6000 give an end of 6000.
                long endTime = hasNext ? (long) list.get(pos).getStime() : startTime + 4000L;
                endTime = Math.min(endTime, videoObject.getDuration());
                SentenceText sentenceText = new SentenceText(content, startTime, endTime);
                sentenceText.setTextColor(Color.WHITE);
                sentenceText.setTextSize(50);
                // content is already trimmed and non-empty here, so this is its character count.
                sentenceText.setRowWordCardArray(TextUtils.isEmpty(content) ? 0 : content.trim().length());
                sentenceList.add(sentenceText);
              }
            } catch (Exception e) {

            }
          }
          // An empty result is reported through showError with the "-1" message, and the editor is
          // not opened.
          if (sentenceList.size() <= 0) {
            emitter.onError(new ApiCodeException("-1", "请先输入歌词"));
          } else {
            videoObject.setSentenceList(sentenceList);
            emitter.onNext(videoObject);
            emitter.onComplete();
          }
        } else {
          // A null video is reported as a NullPointerException carrying its own message.
          emitter.onError(new NullPointerException("数据错误"));
        }
      }
    })
        .delay(300, TimeUnit.MILLISECONDS)
        .compose(commonObserableScheduler())
        .subscribe(new Consumer<VideoObject>() {
                     @Override
                     public void accept(@NonNull VideoObject vo) throws Exception {
                       if (isAttach()) {

                         getView().jumpToTarget(vo);
                       }
                     }
                   }, new Consumer<Throwable>() {
                     @Override
                     public void accept(@NonNull Throwable throwable) throws Exception {
                       if (isAttach()) {

                         getView().loadingCompelete();
                         getView().showError(getErrorMsg(throwable));
                       }
                     }
                   }, new Action() {
                     @Override
                     public void run() throws Exception {
                       if (isAttach()) {

                         getView().loadingCompelete();
                       }
                     }
                   }, new Consumer<Disposable>() {
                     @Override
                     public void accept(@NonNull Disposable disposable) throws Exception {
                       if (isAttach()) {

                         getView().showLoading("应用中...");
                       }
                     }
                   }
        )
    );
  }
}
