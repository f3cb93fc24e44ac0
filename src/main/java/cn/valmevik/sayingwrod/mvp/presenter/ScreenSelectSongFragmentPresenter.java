/*
 * Drives song selection: it loads a recommended song list, downloads song audio and videos,
 * converts non-MP3 audio to MP3, and fetches lyrics as timed sentences. attachView must run before
 * any request because it sets the api field. A chosen song goes through onResult, which converts
 * the audio off the main thread and builds a ScreenSongBean. That bean either goes straight to the
 * view or to getLyrci, which adds the lyrics before the same onResule callback. Song downloads
 * share one listener, which updates the matching list row through
 * SpitScreenSongDownloadTaskManager.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Color;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.http.download.SpitScreenSongDownloadTaskManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ScreenSelectSongFragmentContract;
import cn.valmevik.sayingwrod.ui.adapter.SongTaskItemViewHolder;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import com.lansosdk.videoeditor.VideoEditor;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScreenSelectSongFragmentPresenter extends RxPresenter<ScreenSelectSongFragmentContract.View> implements ScreenSelectSongFragmentContract.Presenter<ScreenSelectSongFragmentContract.View> {

    Api api;

    @Override
    public void attachView(ScreenSelectSongFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void pageOne() {
        int page = 1;
        // The page is fixed at 1. The 500 ms delay holds back the response, parsing runs on an io
        // thread, and results then move to the main thread.
        addDisposable(api.recommandList(page)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .compose(response -> response.flatMap(listBaseResponse -> {
                    // Status "1" means success. Any other status fails with the server message, or
                    // with the recommend-empty text when that message is blank. Every error built
                    // here uses code "0".
                    if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                        if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                            List<SearchSongBean> resule = new ArrayList<>();
                            for (int i = 0; i < listBaseResponse.getResult().size(); i++) {
                                SearchSongBean bean = listBaseResponse.getResult().get(i);

                                // Songs without a purl are dropped. The audio file name is the
                                // purl tail from its last slash, slash included: a purl ending in
                                // /a/b.mp3 gives the audio directory plus /b.mp3. A purl with no
                                // slash makes substring(-1) throw, which ends the stream in the
                                // error callback.
                                if (!TextUtils.isEmpty(bean.getPurl())) {
                                    String str = bean.getPurl().substring(bean.getPurl().lastIndexOf("/"));
                                    String localPath = FileUtil.getAudioPath() + str;
                                    String localMovPath = FileUtil.getVideoTemplatePath() + FileUtil.getFileName(bean.getVideoUrl());
                                    bean.setLocalPath(localPath);
                                    bean.setMovLocalPath(localMovPath);
                                    // The downloaded flags come from whether those local files
                                    // already exist, so a song fetched earlier shows as ready
                                    // without a new download.
                                    bean.setDownloaded(FileUtil.isFileExists(localPath));
                                    bean.setDownloadedMov(FileUtil.isFileExists(localMovPath));
                                    resule.add(bean);
                                }
                            }
                            // A list that is empty after filtering is treated the same as an empty
                            // server list.
                            if (resule.size() > 0) {
                                return createObservable(resule);
                            } else {
                                return Observable.error(new ApiCodeException("0", App.instance.getResources().getString(R.string.search_song_recommand_empty)));
                            }

                        } else {
                            return Observable.error(new ApiCodeException("0", App.instance.getResources().getString(R.string.search_song_recommand_empty)));
                        }
                    } else {
                        String msg = TextUtils.isEmpty(listBaseResponse.getMsg()) ? App.instance.getResources().getString(R.string.search_song_recommand_empty) : listBaseResponse.getMsg();
                        return Observable.error(new ApiCodeException("0", msg));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<SearchSongBean> listBaseResponse) -> {
                    if (isAttach()) {
                        getView().loadComplete(listBaseResponse);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // loadingCompelete runs first because onError ends the stream without
                        // calling the completion callback. The message then depends on the
                        // inherited isNetError and isApiError checks; API errors show the message
                        // built in the flatMap above.
                        if (isNetError(throwable)) {
                            getView().showSongEmpty(App.instance.getResources().getString(R.string.commom_net_error));
                        } else if (isApiError(throwable)) {
                            getView().showSongEmpty(throwable.getMessage());
                        } else {
                            getView().showSongEmpty(App.instance.getResources().getString(R.string.search_song_recommand_empty));
                        }
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    // This runs on subscription, so the loading text stays visible during the
                    // delay and the request.
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.search_song_loading));
                    }
                }));

    }

    /**
     * Fetches the lyric lines for song id and stores them on searchSongBean. It then turns them
     * into SentenceText entries on screenSongBean and sends screenSongBean to the view's onResule.
     * Any failure, including a response that is not ok, ends in a toast and no result is
     * delivered.
     */
    public void getLyrci(int id, ScreenSongBean screenSongBean, SearchSongBean searchSongBean) {
        addDisposable(api.recommendListLyrci(id)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(listBaseResponse -> {
                    if (listBaseResponse.isOk()) {
                        searchSongBean.setContent(listBaseResponse.getResult());
                        List<SentenceText> lyrci = new ArrayList<>();
                        for (int i = 0; searchSongBean.getContent() != null && i < searchSongBean.getContent().size(); i++) {
                            // Each line ends where the next one begins. stime values are
                            // multiplied by 1000 to match the unit of timelength.
                            boolean hasNext = i < (searchSongBean.getContent().size() - 1);
                            long start = (long) (searchSongBean.getContent().get(i).getStime() * 1000);
                            long end = hasNext ? (long) (searchSongBean.getContent().get(i + 1).getStime() * 1000) : 0;
                            // The last line lasts 4000 when more than that remains, otherwise it
                            // runs to timelength. For example, timelength 180000 and a last stime
                            // of 170.5 give start 170500 with 9500 remaining, so end is 174500.
                            // With a last stime of 178, end is 180000.
                            if (!hasNext) {
                                if (searchSongBean.getTimelength() - start > 4 * 1000) {
                                    end = start + 4 * 1000;
                                } else {
                                    end = searchSongBean.getTimelength();
                                }
                            }
                            try {
                                // Blank lines are skipped and line breaks are removed. A null
                                // lyric makes trim throw NullPointerException, and the catch skips
                                // that line. IllegalStateException is skipped the same way, so one
                                // bad line never fails the whole list.
                                if (!TextUtils.isEmpty(searchSongBean.getContent().get(i).getLyric().trim())) {
                                    String text = searchSongBean.getContent().get(i).getLyric().replaceAll("\n", "").replaceAll("\r", "");
                                    SentenceText text1 = new SentenceText(text, start, end);
                                    text1.setTextKarColor(Color.BLUE, Color.BLUE);
                                    text1.setTextColor(Color.WHITE);
                                    lyrci.add(text1);
                                }
                            } catch (NullPointerException e) {

                            } catch (IllegalStateException e) {

                            }

                        }
                        // An empty list is still delivered when every line was skipped or the
                        // result was null.
                        screenSongBean.setSentenceTexts(lyrci);
                        return createObservable(screenSongBean);
                    } else {
                        return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stringBaseResponse -> {
                    if (isAttach()) {
                        getView().onResule(stringBaseResponse);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showToast(getView().getViewContent().getString(R.string.audio_deal_lyrci));
                    }

                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoadingLottie("获取歌词中 ...");
                    }
                }));
    }

    /**
     * One listener is shared by every song download started in downloadSong, and each callback
     * finds its row through the task tag.
     */
    FileDownloadSampleListener downloadSampleListener = new FileDownloadSampleListener() {

        // Returns the view holder stored as the task tag only if its id still equals the task id.
        // A holder now bound to another task gives null, so its row is not updated with another
        // download's events.
        private SongTaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            SongTaskItemViewHolder tag;
            try {
                tag = (SongTaskItemViewHolder) task.getTag();
            } catch (NullPointerException e) {
                return null;
            }
            if (tag == null || tag.id != task.getId()) {
                return null;
            }

            return tag;
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            SongTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.updateDownloading(task.getStatus(), soFarBytes, totalBytes);

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            SongTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            // The row receives the saved file path, then the task is removed from the manager's
            // per-holder tracking.
            tag.updateDownloaded(task.getPath());

            SpitScreenSongDownloadTaskManager.getImpl().removeTaskForViewHolder(tag.id);

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            SongTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag != null) {
                // The row goes back to not-downloaded with status -1 and the byte counts reached
                // so far. The error message is shown even when no row matches.
                tag.updateNotDownloaded(-1, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
                SpitScreenSongDownloadTaskManager.getImpl().removeTaskForViewHolder(tag.id);
            }
            if (isAttach()) {
                getView().showError("下载失败:" + e.getMessage());
            }

        }
    };

    /**
     * Does nothing unless the holder is non-null and the manager has a TasksManagerModel for its
     * id. The URL and target path come from that model, not from bean.
     */
    @Override
    public void downloadSong(SearchSongBean bean, SongTaskItemViewHolder viewHolderone) {
        if (viewHolderone != null) {
            TasksManagerModel model = SpitScreenSongDownloadTaskManager.getImpl().getById(viewHolderone.id);
            if (model != null) {
                // Shows an in-progress state before the first callback arrives.
                viewHolderone.updateDownloading(3, 1, 100);
                BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
                        .setPath(model.getPath())
                        .setCallbackProgressTimes(100)
                        .setListener(downloadSampleListener);
                // Both registrations come before start, so the task is tracked before any callback
                // can fire.
                SpitScreenSongDownloadTaskManager.getImpl().addTaskForViewHolder(task);
                SpitScreenSongDownloadTaskManager.getImpl().updateViewHolder(viewHolderone.id, viewHolderone);
                task.start();
            }
        }
    }

    /**
     * Downloads the song's video to movLocalPath, which pageOne sets. On success it marks the bean
     * and passes it to onMovResult. The download runs only when purl is not blank, and the URL it
     * uses is videoUrl.
     */
    public void downloadMov(SearchSongBean songBean) {
        if (!Utils.isBlank(songBean.getPurl())) {
            getView().showLoadingLottie("开始下载");

            String str = songBean.getMovLocalPath();
            FileDownloader.getImpl().create(songBean.getVideoUrl())
                    .setPath(str)
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // The downloaded flag is set only while the view is attached, so a
                            // completion after detach leaves the bean unchanged.
                            if (isAttach()) {
                                getView().loadingCompelete();
                                songBean.setDownloadedMov(true);
                                getView().onMovResult(songBean);
                            }
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            if (isAttach()) {
                                getView().showError("下载资源失败");
                                getView().loadingCompelete();
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }

                    })
                    .start();
        } else {
            // With a blank purl, the loading view is closed before the error is shown.
            getView().loadingCompelete();
            getView().showError("数据不存在");
        }

    }

    /**
     * Turns a selected song into a ScreenSongBean with a playable MP3 path. Conversion runs inside
     * Observable.create. The result callback then either delivers the bean or chains into getLyrci
     * when isNeedLyrci is true.
     */
    public void onResult(SearchSongBean songBean, boolean isNeedLyrci) {
        addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String localPath = songBean.getLocalPath();
                // Only non-blank paths whose name does not end in lowercase .mp3 are converted.
                // For example, /x/song.m4a becomes the temp directory plus /song.mp3, while
                // /x/song.mp3 or a blank path passes through unchanged.
                if (!Utils.isBlank(localPath) && !localPath.endsWith(".mp3")) {
                    VideoEditor editor = new VideoEditor();
                    String fileNameNoExtension = FileUtil.getFileNameNoExtension(localPath);
                    String outPutPath = FileUtil.getTempPath() + File.separator + fileNameNoExtension + ".mp3";
                    int ret = editor.executeCmd(FFmpegUtil.extractAudio(localPath, outPutPath, "mp3", 24000));
                    // Any non-zero return code is treated as failure and thrown, so the subscriber
                    // shows the conversion-failure toast and no bean is built.
                    if (ret != 0) {
                        throw new Exception("audio conversion failed: " + ret);
                    }
                    localPath = outPutPath;
                }


                emitter.onNext(localPath);
                emitter.onComplete();
            }
        }).compose(commonObserableScheduler())
                .subscribe(path -> {
                    if (isAttach()) {
                        // Duration is copied from timelength, and the local path is the converted
                        // one whenever conversion ran.
                        ScreenSongBean screenSongBean = new ScreenSongBean();
                        screenSongBean.setAuthor(songBean.getAuthor());
                        screenSongBean.setDuration(songBean.getTimelength());
                        screenSongBean.setName(songBean.getName());
                        screenSongBean.setLocalPath(path);
                        // When lyrics are requested, getLyrci delivers the bean later through the
                        // same onResule callback.
                        if (isNeedLyrci) {
                            getLyrci(songBean.getId(), screenSongBean, songBean);
                        } else {
                            getView().onResule(screenSongBean);
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showToast(getView().getViewContent().getString(R.string.audio_deal_fail));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoadingLottie("音乐转换中 ...");
                    }
                }));
    }


}
