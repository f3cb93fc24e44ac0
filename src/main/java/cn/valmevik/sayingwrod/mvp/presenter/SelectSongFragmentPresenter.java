/*
 * Loads pages of songs from three sources (keyword search for type 1, a recommendation list for
 * type 2, the user's collection for type 3) and passes them to the attached view. Each result
 * entry gets a local audio path and a flag saying whether that file already exists. The shared
 * fields currentPage and currentKey link the paging calls to the fetches: pageOne resets them,
 * pageNext advances the page, and each fetch copies the page so onDone can choose between
 * first-page, load-more and empty callbacks. The class also toggles a song's collected state,
 * starts downloads whose progress is reported through the view holder tagged on the task, and
 * turns a song's timed lyric lines into SentenceText items for the view. attachView must run
 * before any fetch, because it is what sets api.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Color;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.http.bean.SearchSongResultBean;
import cn.valmevik.sayingwrod.http.download.SongDownloadTaskManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SelectSongFragmentContract;
import cn.valmevik.sayingwrod.ui.adapter.SongTaskItemViewHolder;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @packageName cn.valmevik.sayingwrod.mvp.presenter
 */
public class SelectSongFragmentPresenter extends
        RxPresenter<SelectSongFragmentContract.View> implements
        SelectSongFragmentContract.Presenter<SelectSongFragmentContract.View> {

    /**
     * This one value is both the page size sent to the search and collection requests and the
     * threshold in hasNext: a page holding 20 or more entries means another page may follow.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Null until attachView runs, so every request method depends on the view being attached
     * first.
     */
    Api api;

    /**
     * One-based page number, shared by all three sources; each fetch copies it into a local before
     * the request is made.
     */
    private int currentPage = 1;
    /**
     * Holds the last search key from pageOne so that pageNext with type 1 repeats the same query
     * for the following page.
     */
    private String currentKey = "";

    @Override
    public void attachView(SelectSongFragmentContract.View view) {
        super.attachView(view);
        // The API is obtained after the base class has attached the view, so the view is available
        // by the time the first request starts.
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * Increments currentPage before dispatching, so the fetch requests the next page. A type other
     * than 1, 2 or 3 still advances the page but starts no request. The recommendation request
     * takes no page argument, but the incremented page still makes onDone treat its result as a
     * load-more.
     */
    @Override
    public void pageNext(int type) {
        currentPage++;
        if (type == 2) {
            fetchRecommand();
        } else if (type == 3) {
            fetchCollect();
        } else if (type == 1) {
            fetchSongs(currentKey);
        }
    }

    /**
     * Resets paging to the first page and stores the key for any type; only type 1 sends the key
     * to the server.
     */
    @Override
    public void pageOne(int type, String key) {
        currentPage = 1;
        currentKey = key;
        if (type == 2) {
            fetchRecommand();
        } else if (type == 3) {
            fetchCollect();
        } else if (type == 1) {
            fetchSongs(key);
        }
    }

    /**
     * Requests the recommendation list on the io scheduler and delays the result by 500 ms.
     * flatMap turns the response into either the filtered song list or an ApiCodeException
     * carrying the message to show. The result is then delivered on the main thread to onDone, or
     * to the error handler.
     */
    @Override
    public void fetchRecommand() {
        // The page is captured now so that a pageNext call made while this request is running does
        // not change how onDone classifies this result.
        final int page = currentPage;
        addDisposable(api.recommandList().subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(songResponse -> {
                    // Status "1" is the only status treated as success; any other status becomes
                    // an error carrying the server's message, or the empty-recommendation text
                    // when that message is empty.
                    if (TextUtils.equals(songResponse.getStatus(), "1")) {
                        if (songResponse.getResult() != null && songResponse.getResult().size() >
                                0) {
                            List<SearchSongBean> resources = new ArrayList<>();
                            for (int i = 0; i < songResponse.getResult().size(); i++) {
                                // Entries without a playable URL are dropped, so the list passed
                                // on can be shorter than the server's result.
                                if (!TextUtils.isEmpty(songResponse.getResult().get(i).getPurl())) {
                                    String localName;
                                    // Takes the URL tail from the last "/" with the slash
                                    // included. For example, ".../audio/abc.mp3" yields
                                    // "/abc.mp3", which is then appended directly to the audio
                                    // directory.
                                    localName = songResponse.getResult().get(i)
                                            .getPurl().substring(songResponse.getResult().get(i)
                                                    .getPurl().lastIndexOf("/"));
                                    String localPath = FileUtil.getAudioPath() + localName;
                                    songResponse.getResult().get(i)
                                            .setLocalPath
                                                    (localPath);
                                    // Marks whether the file is already on disk so the view can
                                    // tell downloaded songs from ones that still need downloading.
                                    boolean hasDownload = FileUtil
                                            .isFileExists(localPath);
                                    songResponse.getResult().get(i).setDownloaded(hasDownload);
                                    resources.add(songResponse.getResult().get(i));
                                }
                            }
                            // An empty list here means the server returned entries but none had a
                            // URL; this is reported the same way as an empty result.
                            if (resources.size() > 0) {
                                return createObservable(resources);
                            } else {
                                return Observable.error(new ApiCodeException("0", App.instance
                                        .getResources().getString(R.string
                                                .search_song_recommand_empty)));
                            }
                        } else {
                            return Observable.error(new ApiCodeException("0", App.instance
                                    .getResources().getString(R.string
                                            .search_song_recommand_empty)));
                        }
                    } else {
                        String msg = TextUtils.isEmpty(songResponse.getMsg()) ? (App.instance
                                .getResources().getString(R.string.search_song_recommand_empty)) :
                                songResponse.getMsg();
                        return
                                Observable.error(new ApiCodeException("0", msg));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            // Results are dropped if the view has gone away while the delayed
                            // request was in flight.
                            if (isAttach()) {
                                onDone(page, result, App.instance.getResources().getString(R.string
                                        .search_song_recommand_empty));
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                // Loading is hidden here because an error ends the stream without
                                // calling onComplete. Network errors get the generic network text,
                                // errors accepted by isApiError show their own message, and
                                // anything else falls back to the empty-list text.
                                getView().loadingCompelete();
                                if (isNetError(throwable)) {
                                    onDone(page, null, App.instance.getResources().getString(R.string
                                            .commom_net_error));
                                } else if (isApiError(throwable)) {
                                    onDone(page, null, throwable.getMessage());
                                } else {
                                    onDone(page, null, App.instance.getResources().getString(R.string
                                            .search_song_recommand_empty));
                                }
                            }
                        }, () -> {
                            // On success, onNext does not hide the loading indicator; that happens
                            // only here, when the stream completes.
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        },
                        disposable -> {
                            // The loading indicator appears as soon as the subscription is made,
                            // before the 500 ms delay and the network call begin.
                            if (isAttach()) {
                                getView().showLoading(App.instance.getResources().getString(R
                                        .string.search_song_loading));
                            }
                        }));
    }

    /**
     * Works the same way as fetchRecommand, but sends the search name, page and PAGE_SIZE, and
     * reports a statistics event once the search finishes.
     */
    @Override
    public void fetchSongs(String name) {
        final int page = currentPage;
        addDisposable(api.searchSongs(name, currentPage, PAGE_SIZE).subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(songResponse -> {
                    if (TextUtils.equals(songResponse.getStatus(), "1")) {
                        if (songResponse.getResult() != null && songResponse
                                .getResult().size() > 0) {
                            List<SearchSongBean> resources = new ArrayList<>();
                            for (int i = 0; i < songResponse.getResult().size(); i++) {
                                if (!TextUtils.isEmpty(songResponse.getResult().get(i)
                                        .getPurl())) {
                                    String localName;
                                    localName = songResponse.getResult().get(i)
                                            .getPurl().substring(songResponse.getResult().get(i)
                                                    .getPurl().lastIndexOf("/"));
                                    String localPath = FileUtil.getAudioPath() + localName;
                                    songResponse.getResult().get(i)
                                            .setLocalPath(localPath);
                                    boolean hasDownload = FileUtil
                                            .isFileExists(localPath);
                                    songResponse.getResult().get(i).setDownloaded(hasDownload);
                                    resources.add(songResponse.getResult().get(i));
                                }
                            }
                            if (resources.size() > 0) {
                                return createObservable(resources);
                            } else {
                                return Observable.error(new ApiCodeException("0", App.instance
                                        .getResources().getString(R.string
                                                .search_song_empty)));
                            }
                        } else {
                            return Observable.error(new ApiCodeException("0", App.instance
                                    .getResources().getString(R.string
                                            .search_song_empty)));
                        }
                    } else {
                        String msg = TextUtils.isEmpty(songResponse.getMsg()) ? (App.instance
                                .getResources().getString(R.string.search_song_empty)) :
                                songResponse
                                        .getMsg();
                        return
                                Observable.error(new ApiCodeException("0", msg));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songRoot -> {
                            // The statistics event fires on both success and failure, and before
                            // the isAttach check, so it is counted even if the view has detached.
                            StatUtil.onStat("5_search_done", name);
                            if (isAttach()) {
                                onDone(page, songRoot, App.instance.getResources().getString(R.string
                                        .search_song_empty));
                            }
                        },
                        throwable -> {
                            StatUtil.onStat("5_search_done", name);
                            if (isAttach()) {
                                getView().loadingCompelete();
                                if (isNetError(throwable)) {
                                    onDone(page, null, App.instance.getResources().getString(R.string
                                            .commom_net_error));
                                } else if (isApiError(throwable)) {
                                    onDone(page, null, throwable.getMessage());
                                } else {
                                    onDone(page, null, App.instance.getResources().getString(R.string
                                            .search_song_empty));
                                }
                            }
                        }, () -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        },
                        disposable -> {
                            if (isAttach()) {
                                getView().showLoading(App.instance.getResources().getString(R
                                        .string.search_song_loading));
                            }
                        }));
    }

    /**
     * Chooses the view callback from the page and the result. For example, on page 3 a list of 20
     * goes to loadMoreDone, while a list of 7 goes to loadComplete, which ends paging. Page 1 goes
     * to loadFirst whatever its size. A null result (an error) on page 1 shows the empty text; on
     * a later page it calls loadComplete with an empty list, so load-more stops without showing a
     * message.
     */
    private void onDone(int page, List<SearchSongBean> root, String empty) {
        if (root != null) {
            if (isLoadMore(page)) {
                if (hasNext(root.size())) {
                    getView().loadMoreDone(root);
                } else {
                    getView().loadComplete(root);
                }
            } else {
                if (hasNext(root.size())) {
                    getView().loadFirst(root);
                } else {
                    getView().loadFirst(root);
                }
            }
        } else {
            if (isLoadMore(page)) {
                getView().loadComplete(new ArrayList<>());
            } else {
                getView().showSongEmpty(empty);
            }
        }
    }


    /**
     * Compares the number of entries left after filtering, not the number the server returned. So
     * a page of 20 with one blank URL gives 19, and paging ends.
     */
    private boolean hasNext(int currentFetchCount) {
        return PAGE_SIZE <= currentFetchCount;
    }

    private boolean isLoadMore(int page) {
        return page > 1;
    }

    /**
     * Works the same way as fetchSongs with the collection endpoint, and flags every kept entry as
     * collected.
     */
    @Override
    public void fetchCollect() {
        final int page = currentPage;
        addDisposable(api.collectList(currentPage, PAGE_SIZE).subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(songResponse -> {
                    if (TextUtils.equals(songResponse.getStatus(), "1")) {
                        if (songResponse.getResult() != null && songResponse
                                .getResult().size() > 0) {
                            List<SearchSongBean> resources = new ArrayList<>();
                            for (int i = 0; i < songResponse.getResult().size(); i++) {
                                if (!TextUtils.isEmpty(songResponse.getResult().get(i)
                                        .getPurl())) {
                                    String localName;
                                    localName = songResponse.getResult().get(i)
                                            .getPurl().substring(songResponse.getResult().get(i)
                                                    .getPurl().lastIndexOf("/"));
                                    String localPath = FileUtil.getAudioPath() + localName;
                                    songResponse.getResult().get(i)
                                            .setLocalPath(
                                                    localPath);
                                    boolean hasDownload = FileUtil
                                            .isFileExists(localPath);
                                    songResponse.getResult().get(i).setDownloaded(hasDownload);
                                    // Every song that comes back from the collection list is by
                                    // definition collected, so the flag is set here rather than
                                    // read from the response.
                                    songResponse.getResult().get(i)
                                            .setCollected(true);
                                    resources.add(songResponse.getResult().get(i));
                                }
                            }
                            if (resources.size() > 0) {
                                return createObservable(resources);
                            } else {
                                return Observable.error(new ApiCodeException("0", App.instance
                                        .getResources().getString(R.string
                                                .search_song_collect_empty)));
                            }
                        } else {
                            return Observable.error(new ApiCodeException("0", App.instance
                                    .getResources().getString(R.string
                                            .search_song_collect_empty)));
                        }
                    } else {
                        String msg = TextUtils.isEmpty(songResponse.getMsg()) ? (App.instance
                                .getResources().getString(R.string.search_song_collect_empty)) :
                                songResponse
                                        .getMsg();
                        return
                                Observable.error(new ApiCodeException("0", msg));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songRoot -> {
                            if (isAttach()) {
                                onDone(page, songRoot, App.instance.getResources().getString(R.string
                                        .search_song_collect_empty));
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                if (isNetError(throwable)) {
                                    onDone(page, null, App.instance.getResources().getString(R.string
                                            .commom_net_error));
                                } else if (isApiError(throwable)) {
                                    onDone(page, null, throwable.getMessage());
                                } else {
                                    onDone(page, null, App.instance.getResources().getString(R.string
                                            .search_song_collect_empty));
                                }
                            }
                        }, () -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        },
                        disposable -> {
                            if (isAttach()) {
                                getView().showLoading(App.instance.getResources().getString(R
                                        .string.search_song_loading));
                            }
                        }));
    }

    /**
     * Sends the song id as a string and then applies the server's reported state, so the same call
     * can both collect and uncollect a song. The view gets collectDone with true on status "1" and
     * false otherwise. On a thrown error it receives only an error message and no collectDone.
     */
    @Override
    public void collectSong(SearchSongBean songBean) {
        addDisposable(api.collectSong(String.valueOf(songBean.getId()))
                .delay(500, TimeUnit.MILLISECONDS)
                .compose(commonObserableScheduler())
                .subscribe(response -> {
                    if (isAttach()) {
                        if (TextUtils.equals(response.getStatus(), "1")) {
                            getView().loadingCompelete();
                            // On success the new state is read from the response's result, so a
                            // status "1" reply is expected to include that result.
                            songBean.setCollected(response.getResult().isCollected());
                            getView().collectDone(songBean, true);
                        } else {
                            getView().loadingCompelete();
                            String msg = TextUtils.isEmpty(response.getMsg()) ? (App.instance
                                    .getResources().getString(R.string
                                            .search_song_collect_failed)) :
                                    response.getMsg();
                            getView().showError(msg);
                            getView().collectDone(songBean, false);
                        }

                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        if (isNetError(throwable)) {
                            getView().showError(App.instance.getResources().getString(R.string
                                    .commom_net_error));
                        } else if (isApiError(throwable)) {
                            getView().showError(throwable.getMessage());
                        } else {
                            getView().showError(App.instance.getResources().getString(R.string
                                    .search_song_collect_failed));
                        }
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string
                                .search_song_collecting));
                    }
                }));
    }

    /**
     * Looks up the task model stored under the holder's id; nothing happens when the holder or the
     * model is missing. The holder is set to status 3 with progress 1 of 100 before the task
     * starts. The task and holder are registered with the manager before start() is called, so the
     * manager knows them before the listener's first callback.
     */
    @Override
    public void downloadSong(SearchSongBean songBean, SongTaskItemViewHolder holder) {
        if (holder != null) {
            TasksManagerModel model = SongDownloadTaskManager.getImpl().getById(holder.id);
            if (model != null) {
                holder.updateDownloading(3, 1, 100);
                BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
                        .setPath(model.getPath())
                        .setCallbackProgressTimes(100)
                        .setListener(downloadSampleListener);
                SongDownloadTaskManager.getImpl().addTaskForViewHolder(task);
                SongDownloadTaskManager.getImpl().updateViewHolder(holder.id, holder);
                task.start();
            }
        }
    }

    /**
     * A single listener is shared by every task this presenter starts; each callback finds its row
     * through the holder stored as the task's tag.
     */
    FileDownloadSampleListener downloadSampleListener = new FileDownloadSampleListener() {
        // Returns null when the tagged holder now shows another task (its id no longer matches, as
        // happens after a list row is reused) or when a NullPointerException is raised. Callbacks
        // that get null leave the row untouched.
        private SongTaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            try {
                final SongTaskItemViewHolder tag = (SongTaskItemViewHolder) task.getTag();

                if (tag != null && tag.id != task.getId()) {
                    return null;
                }
                return tag;
            } catch (NullPointerException e) {
                return null;
            }
        }

        @Override
        protected void progress(BaseDownloadTask task,
                                int soFarBytes,
                                int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            final SongTaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }
            // Forwards the task's own status together with the byte counts, so the row shows the
            // real download state.
            holder.updateDownloading(task.getStatus(), (soFarBytes), (totalBytes));
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            final SongTaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }
            // Once the row shows the finished file path, the task is removed from the manager's
            // holder map.
            holder.updateDownloaded(task.getPath());
            SongDownloadTaskManager.getImpl().removeTaskForViewHolder(holder.id);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            final SongTaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder != null) {
                // Resets the row to not-downloaded using status -1 and the large-file byte counts.
                holder.updateNotDownloaded(-1, task.getLargeFileSoFarBytes(), task
                        .getLargeFileTotalBytes());
                SongDownloadTaskManager.getImpl().removeTaskForViewHolder(holder.id);
            }
            // The error text is shown whenever the view is attached, even when no matching row was
            // found, so the user still learns that the download failed.
            if (isAttach()) {
                getView().showError("下载失败:" + e.getMessage());
            }
        }
    };

    /**
     * Builds the lyric sentences off the main thread. Each line runs from its own start time up to
     * the next line's start time, with stime converted from seconds to milliseconds. For example,
     * stimes 1.5 and 3.2 give a first sentence of 1500 to 3200 ms. The list is then packed with
     * the song data into a SearchSongResultBean for the view.
     */
    public void onResult(SearchSongBean song, String fromVideo) {
        addDisposable(Observable.create(emitter -> {
            List<SentenceText> sentenceTextList = new ArrayList<>();
            SentenceText mSentenceItem;

            for (int i = 0; song != null && song.getContent() != null && i < song.getContent()
                    .size(); i++) {
                boolean isNullNext = false;
                // Only the final line has no following line to mark its end.
                if (i >= song.getContent().size() - 1) {
                    isNullNext = true;
                }
                long startTime = (long) (song.getContent().get(i).getStime() * 1000F);
                long endTime = isNullNext ? 0 : ((long) (song.getContent().get(i + 1).getStime
                        () * 1000F));
                // The last line lasts at most 4 s, never past the song's end
                if (isNullNext) {
                    // Example: with a 60000 ms song, a last line starting at 50000 ends at 54000,
                    // while one starting at 58000 has only 2000 ms left and ends at 60000.
                    if (song.getTimelength() - startTime > 4000) {
                        endTime = startTime + 4000;
                    } else {
                        endTime = song.getTimelength();
                    }
                }
                try {
                    // Lines that are blank after trimming are skipped. A null lyric or entry
                    // throws NullPointerException, which is caught so that only that line is
                    // dropped and the others are still built.
                    if (!TextUtils.isEmpty(song.getContent().get(i).getLyric().trim())) {
                        mSentenceItem = new SentenceText(song.getContent().get(i).getLyric(),
                                startTime, endTime);
                        // The karaoke highlight uses blue for both colors, and the unsung text is
                        // white.
                        mSentenceItem.setTextKarColor(Color.BLUE, Color.BLUE);
                        mSentenceItem.setTextColor(Color.WHITE);
                        sentenceTextList.add(mSentenceItem);
                    }
                } catch (NullPointerException e) {

                } catch (IllegalStateException e) {

                }
            }
            // The sentence times were built from the same getTimelength value that is passed here
            // as the duration, so the two units match.
            SearchSongResultBean bean = new SearchSongResultBean(fromVideo, song
                    .getName(), song.getLocalPath(), song
                    .getTimelength(), sentenceTextList);
            emitter.onNext(bean);
            emitter.onComplete();
        }).compose(commonObserableScheduler())
                .subscribe(singleBean -> {
                    // Create emits Object, so the single emitted value is cast back to the type
                    // that was built above.
                    getView().onResule((SearchSongResultBean) singleBean);

                }, throwable -> {
                    if (isAttach()) {
                        getView().showError(App.instance.getResources().getString(R.string
                                .commom_unknow_error));
                        getView().loadingCompelete();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string
                                .commom_loading));
                    }
                }));
    }
}
