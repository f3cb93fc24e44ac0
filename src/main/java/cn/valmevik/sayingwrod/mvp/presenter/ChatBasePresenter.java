/*
 * Previews a chat animation on a surface view and exports it to a video file by stacking LanSong
 * drawpad layers. The layers are a background, looping background audio, a canvas layer that
 * replays the surface view frame by frame, and optional easter-egg overlay videos. Subclasses
 * supply checkData, which lays out the chat data for a given size, and collectAllVideo, which
 * lists the clips whose frames are pre-extracted. Easter-egg configs come from
 * getEasterEggMatters, are downloaded and unzipped to disk, then matched against text messages
 * during preview and export through the shared mEasterEggConfigList. An export runs onSave, then
 * the frameVideo chain, then startSave, then the drawpad completion, then startPreviewActivity,
 * and hasExc keeps a second onSave from starting while one is running.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.EasterEggConfigBean;
import cn.valmevik.sayingwrod.bean.EasterEggFileBean;
import cn.valmevik.sayingwrod.bean.VideoInfo;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ChatVideoContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.ui.fragment.caption.ImageFragment;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.audio.mix.Audio;
import cn.valmevik.sayingwrod.util.audio.mix.DecodeEngine;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.ChatBaseItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatBaseObject;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bean.template.HDScreenRatioEnum;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;
import cn.valmevik.sayingwrod.view.surface.BaseItemSurfaceVideoView;

import com.bumptech.glide.Glide;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.ExtractVideoFrame;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MVCacheLayer;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.utils.ContextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.zeroturnaround.zip.ZipUtil;

public abstract class ChatBasePresenter extends AutoSaveVideoObjectPresenter<ChatVideoContract.View> implements ChatVideoContract.Presenter<ChatVideoContract.View> {
    /**
     * Cached tab list for background images; it is filled once by fetchTransitionTabs and set back
     * to null after a failed request so the next call fetches again.
     */
    private ArrayList<CaptionTabBeans> transitionTabs = null;
    /**
     * Handle of the tab request; while it is live and not disposed, fetchTransitionTabs does not
     * start a second request.
     */
    private Disposable transitionTabsRequest;
    /**
     * Set when onSave starts an export and cleared by the drawpad completion listener or by
     * exportErrorJump; while it is true, onSave returns at once.
     */
    private boolean hasExc = false;

    /**
     * Assigned in attachView, so every network call here needs attachView to have run first.
     */
    Api api;

    private RxPermissions rxPermissions;

    /**
     * End-time boundary in microseconds for the easter egg being placed, used by both backward
     * walks over the chat list. It holds the start of the later egg or red-packet item already
     * visited, and -1 means none has been visited yet, so the video duration is the bound.
     */
    private long beforeLayerStartTime = -1;

    @Override
    public void attachView(ChatVideoContract.View view) {
        super.attachView(view);
        // The API and the permissions helper are both bound to the view attached here and are
        // replaced on every attach.
        api = HttpManager.getInstance().provideApi();
        rxPermissions = new RxPermissions(view.getViewContext());
    }

    @Override
    public void preview(BaseItemSurfaceVideoView chatView, Context context, ChatBaseObject exportVideoObject, float defaultScreenWidth) {
        // Runs init, checkData and the easter-egg timing on the io thread, then hides loading and
        // shows the preview on the main thread when the stream completes. The view calls inside
        // subscribe run on the io thread.
        Disposable disposable = Observable
                .create(new ObservableOnSubscribe<ChatBaseObject>() {
                    @Override
                    public void subscribe(ObservableEmitter<ChatBaseObject> emitter) {
                        getView().showLoading("");
                        chatView.init();
                        exportVideoObject.getScreenRatio();
                        // Preview lays data out at the view's own pixel size, while startSave
                        // passes the export size instead.
                        checkData(chatView, context, exportVideoObject, chatView.getWidth(), chatView.getHeight(), defaultScreenWidth);
                        // Only ChatVideoObject carries a chat list with easter eggs, so other chat
                        // objects get no egg timing.
                        if (exportVideoObject instanceof ChatVideoObject) {
                            addEasterEggData(exportVideoObject);
                        }
                        emitter.onNext(exportVideoObject);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChatBaseObject>() {
                               @Override
                               public void accept(ChatBaseObject PhotoObjectBean) {
                                   getView().showLoading("加载中");
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // A failure after the view is detached is dropped, with nothing
                                // shown or printed.
                                if (isAttach()) {
                                    getView().showError("加载失败");
                                    getView().loadingCompelete();
                                    throwable.printStackTrace();
                                    ToastUtil.showText(ContextUtil.getContext(), throwable.getMessage());
                                }

                            }
                        }
                        , new Action() {
                            @Override
                            public void run() {
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    getView().showPreview();
                                }
                            }
                        });

        addDisposable(disposable);
    }

    /**
     * Builds the easter-egg list of the chat object with start and end times in microseconds,
     * using the same timing rules as drawEasterEggLayer. The list is walked from last item to
     * first so each egg can end where the next egg or red-packet item starts. For example, a
     * message at 2000 ms gives a start of 2,000,000 + 300,000 = 2,300,000 µs. With a 3,000,000 µs
     * egg clip and a later egg at 4,000,000 µs, the end is min(4,000,000, 5,300,000) = 4,000,000.
     */
    private void addEasterEggData(ChatBaseObject photoObj) {
        List<EasterEggFileBean> easterEggs = new ArrayList<>();
        // Reset so that bounds from an earlier preview or export do not clip this run.
        beforeLayerStartTime = -1;

        ChatVideoObject chatVideoObject = (ChatVideoObject) photoObj;
        for (int i = chatVideoObject.getChatList().size() - 1; i >= 0; i--) {
            ChatVideoItemBean chatVideoItemBean = chatVideoObject.getChatList().get(i);
            if (chatVideoItemBean == null) {
                continue;
            }

            // Only text messages on the left or right side are searched for egg keywords.
            if (chatVideoItemBean.getContentType() == ChatVideoItemBean.ChatContentType.TEXT) {
                if (chatVideoItemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT
                        ||
                        chatVideoItemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {

                    try {
                        // Returns the first config whose name occurs in the message text, or null
                        // when nothing matches or the files cannot be found or unpacked.
                        EasterEggFileBean easterEgg = getEasterEgg(chatVideoItemBean.getChatContent());
                        if (easterEgg == null) {
                            continue;
                        }

                        MediaInfo info = new MediaInfo(easterEgg.getColorVideoPath());
                        // Clips that cannot be parsed or are not supported are skipped silently;
                        // they neither add an egg nor move the boundary.
                        if (info.prepare() && info.isSupport()) {
                            long durationUs = info.getDurationUs();
                            // The duration is read before release, and the MediaInfo is not kept
                            // afterwards.
                            info.release();

                            // Milliseconds become microseconds, and the egg starts 300 ms after
                            // its message.
                            long startTime = chatVideoItemBean.getStartTime() * 1000L + 300 * 1000L;
                            // With no later boundary, the egg is clipped to the total video
                            // duration, which is converted from milliseconds.
                            long endTime = beforeLayerStartTime == -1 ? Math.min(chatVideoObject.getDuration() * 1000L, startTime + durationUs) :
                                    Math.min(beforeLayerStartTime, startTime + durationUs);

                            beforeLayerStartTime = startTime;
                            easterEgg.setStartTime(startTime);
                            easterEgg.setEndTime(endTime);
                            easterEggs.add(easterEgg);
                        }
                    } catch (Exception e) {
                        // Any failure, such as a missing file, only logs and skips this item.
                        Logger.wtf("彩蛋 数据组装失败：" + e.getMessage());
                    }
                }
            }

            // A right-side item with a non-zero receive-red-packet id becomes the boundary even
            // when it is not text, so the egg before it ends at this item's start.
            if (chatVideoItemBean.getReceiveRedpackId() != 0
                    && chatVideoItemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
                beforeLayerStartTime = chatVideoItemBean.getStartTime() * 1000L;
            }
        }

        // Replaces the previous list in every case, even with an empty one.
        photoObj.setEasterEggList(easterEggs);

    }

    /**
     * Height of the chosen ratio scaled to the view width. For example, a 540 px wide view with a
     * 1080×1920 ratio gives 540 / 1080 × 1920 = 960.
     */
    protected float getMaxHeight(BaseItemSurfaceVideoView chatView, HDScreenRatioEnum buffer2160Ratio) {
        return chatView.getWidth() * 1.f / buffer2160Ratio.getWidth() * buffer2160Ratio.getHeight();
    }

    /**
     * Stores when scrolling starts and how long it lasts for an item taller than maxHeight. Each
     * step of 40 time units, the frame length at the 25 fps export rate, moves screenRatio × 4
     * pixels. For example, maxHeight 960, substitute height 300 and item height 1500 give a start
     * of 660 and ceil(840 / 4) × 40 = 8400.
     */
    protected float initScollTime(float maxHeight, ChatBaseItemBean chatBaseItemBean, float substituteBufferHeight, float screenRatio) {
        if (chatBaseItemBean.getItemHeight() - maxHeight > 0) {
            // When the substitute height already fills the screen, scrolling starts halfway down
            // maxHeight.
            int startScollHeight = substituteBufferHeight < maxHeight ? (int) (maxHeight - substituteBufferHeight) :
                    (int) (maxHeight / 2);

            // The height difference is truncated to an int before the division and then rounded
            // up, so a partial step still counts as a whole step.
            int needTime = (int) (Math.ceil((int) (chatBaseItemBean.getItemHeight() - startScollHeight) * 1.f / (screenRatio * 4)) * 40);
            chatBaseItemBean.setScrollTime(needTime);
            chatBaseItemBean.setStartScollHeight(startScollHeight);
        } else {
            // An item that fits needs no scrolling, and both values are zeroed so no stale values
            // remain from an earlier layout.
            chatBaseItemBean.setScrollTime(0);
            chatBaseItemBean.setStartScollHeight(0);
        }
        // Returns the item height unchanged in both branches so the caller can add it to a running
        // total.
        return chatBaseItemBean.getItemHeight();
    }

    /**
     * Like initScollTime, but the test includes the substitute height, the start falls back to 0
     * instead of half the height, and the time is truncated, not rounded up. For example,
     * maxHeight 960, substitute 300 and item 800 pass the test (1100 > 960), giving a start of 660
     * and (140 / 4) × 40 = 1400.
     */
    protected float initMainScollTime(float maxHeight, ChatBaseItemBean chatBaseItemBean, float substituteBufferHeight, float screenRatio) {
        if (chatBaseItemBean.getItemHeight() + substituteBufferHeight > maxHeight) {
            int startScollHeight = substituteBufferHeight < maxHeight ? (int) (maxHeight - substituteBufferHeight) :
                    0;

            int needTime = (int) ((chatBaseItemBean.getItemHeight() - startScollHeight) * 1.f / (screenRatio * 4) * 40);
            chatBaseItemBean.setScrollTime(needTime);
            chatBaseItemBean.setStartScollHeight(startScollHeight);
        } else {
            chatBaseItemBean.setScrollTime(0);
            chatBaseItemBean.setStartScollHeight(0);
        }
        return chatBaseItemBean.getItemHeight();
    }

    /**
     * Always derives a start from the free space above, then stores a negative scroll offset as
     * the start value. For example, maxHeight 960, substitute 1000, item 500 and itemTopHeight 200
     * give a start of 0 and a scroll of -500 - 20 = -520. The time is then ceil(520 / 4) × 40 =
     * 5200.
     */
    protected float initItemScollTime(float maxHeight, ChatBaseItemBean chatBaseItemBean, float substituteBufferHeight, float screenRatio, float itemTopHeight) {
        int startScollHeight = substituteBufferHeight < maxHeight ? (int) (maxHeight - substituteBufferHeight) :
                0;

        if (startScollHeight < chatBaseItemBean.getItemHeight()) {
            int scrollHeight = (int) (startScollHeight - chatBaseItemBean.getItemHeight());
            float frameScollHeight = 4 * itemTopHeight / 40;
            // Only when no free space remains (start 0) is the extra top offset of 4 ×
            // itemTopHeight / 40 added to the scroll distance.
            scrollHeight = (startScollHeight == 0) ? (int) (scrollHeight - frameScollHeight) : scrollHeight;
            int needTime = (int) (Math.ceil(Math.abs(scrollHeight) * 1.f / (screenRatio * 4)) * 40);
            chatBaseItemBean.setScrollTime(needTime);
            chatBaseItemBean.setStartScollHeight(scrollHeight);
        } else {
            chatBaseItemBean.setScrollTime(0);
            chatBaseItemBean.setStartScollHeight(0);
        }
        return chatBaseItemBean.getItemHeight();
    }

    /**
     * Decodes an audio file to a 44.1 kHz WAV in the temp folder. The output keeps the source base
     * name with the WAV suffix, so clip.mp3 becomes clip plus Constant.SUFFIX_WAV. A null path
     * returns null, and the file name must contain a dot for the substring to succeed.
     */
    protected Audio getAudio(String photoObjectFilePath, long duration) {
        if (photoObjectFilePath == null) {
            return null;
        }

        File file = new File(photoObjectFilePath);
        String fileName = file.getName();
        int i = fileName.lastIndexOf('.');


        fileName = fileName.substring(0, i);
        fileName += Constant.SUFFIX_WAV;

        String dstPath = FileUtil.getTempPath() + File.separator + fileName;
        // An earlier output with the same name is deleted first so the decoder always writes a new
        // file.
        if (FileUtil.isFileExists(dstPath)) {
            FileUtil.deleteFile(new File(dstPath));
        }

        String newFileParentPath = new File(dstPath).getParent();
        // The temp folder may not exist yet, so it is created before decoding.
        FileUtil.confirmFolderExist(newFileParentPath);


        // Duration is given in milliseconds and passed multiplied by 1000 as the target length; no
        // progress listener is given.
        Audio audio = DecodeEngine.getInstance().convertMusicFileToWaveFile(
                photoObjectFilePath //源文件路径
                , dstPath//新文件路径
                , 44100 //采样率
                , duration * 1000 //目标时长
                , null //进度监听
        );

        return audio;
    }

    /**
     * Same call and arguments as saveDraft.
     */
    public void saveDraftNoRestore() {
        saveDraftManual(TargetType.TARGET_CHAT_VIDEO.getValue(), true);
    }

    /**
     * Returns the cached tabs at once. When the cache is empty and no request is live, it starts a
     * request and returns a new empty list that the io thread fills later, and the view then gets
     * the filled list through fetchBackImageType. Callers therefore get a live reference that may
     * still be changing.
     */
    public ArrayList<CaptionTabBeans> fetchTransitionTabs() {
        if ((transitionTabs == null || transitionTabs.isEmpty())
                && (transitionTabsRequest == null || transitionTabsRequest.isDisposed())) {
            // The empty list is assigned before the request starts, so repeated calls during the
            // request return the same object.
            transitionTabs = new ArrayList<>();
            // 加载网络素材类型
            Disposable disposable = api.getVideoMatterType(4)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .compose(new ObservableTransformer<BaseResponse<List<VideoMatterType>>, ArrayList<CaptionTabBeans>>() {
                        @Override
                        public Observable<ArrayList<CaptionTabBeans>> apply(Observable<BaseResponse<List<VideoMatterType>>> upstream) {
                            return upstream
                                    .flatMap(new Function<BaseResponse<List<VideoMatterType>>, ObservableSource<ArrayList<CaptionTabBeans>>>() {
                                        @Override
                                        public ObservableSource<ArrayList<CaptionTabBeans>> apply(BaseResponse<List<VideoMatterType>> listBaseResponse) {
                                            // 构建tab
                                            if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                                                if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                                                    for (int i = 0; i < listBaseResponse.getResult().size(); i++) {
                                                        // Server categories get ids from 1 upward in
                                                        // response order, and each opens an ImageFragment
                                                        // with the category id as a string and five columns.
                                                        transitionTabs.add(new CaptionTabBeans(i + 1, listBaseResponse.getResult().get(i).getName(),
                                                                ImageFragment.class.getName())
                                                                .putParams("extra_clz", 4)
                                                                .putParams("extra_type", "" + listBaseResponse.getResult().get(i).getId())
                                                                .putParams("extra_colum", 5)
                                                                .putParams("extra_image_from", 1));
                                                    }
                                                    // A fixed pure-color tab driven by bg_pure.json,
                                                    // with seven columns, is appended after the server
                                                    // categories, and only when the server returned at
                                                    // least one.
                                                    transitionTabs.add(new CaptionTabBeans(2,
                                                            App.instance.getResources().getString(R.string.preview_oneshot_config_title_bg_pure),
                                                            CaptionAttr.CAPTION_FRAGMENT_COMMOM)
                                                            .putParams("configFile", "bg_pure.json")
                                                            .putParams("fromType", "bg_pure.json")
                                                            .putParams("extra_colum", 7));
                                                } else {
                                                    // An empty or missing result fails the stream with
                                                    // code "-1", so the cache is cleared below and a
                                                    // later call retries.
                                                    return Observable.error(new ApiCodeException("-1", "无数据"));
                                                }
                                            } else {
                                                return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                                            }
                                            return createObservable(transitionTabs);
                                        }
                                    });
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArrayList<CaptionTabBeans>>() {
                                   @Override
                                   public void accept(ArrayList<CaptionTabBeans> listBaseResponse) {
                                       if (isAttach()) {
                                           getView().fetchBackImageType(listBaseResponse);
                                       }

                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) {
                                       if (isAttach()) {
                                           // The reset only happens while the view is attached, so
                                           // an error after detach leaves the partly filled list
                                           // cached.
                                           transitionTabs = null;
                                           getView().showError(getErrorMsg(throwable));
                                       }

                                   }
                               }, new Action() {
                                   @Override
                                   public void run() {

                                   }
                               }, new Consumer<Disposable>() {
                                   @Override
                                   public void accept(Disposable disposable) {
                                       isAttach();
                                   }
                               }
                    );
            // Stored so the guard above can tell whether a request is still running.
            transitionTabsRequest = disposable;
            addDisposable(disposable);
        }
        return transitionTabs;
    }

    /**
     * Pre-extracts frames of each listed video one at a time by calling itself from the
     * extractor's completion listener. Each frame is saved as a JPEG, and its path is recorded in
     * the chat object's video map under the source path. Null entries and paths already in the map
     * are skipped, and when the index passes the end the optional callback runs once.
     */
    protected void frameVideo(ChatBaseObject chatBaseObject, List<VideoInfo> videoInfos, int curPosition, OnFrameVideoComplate onFrameVideoComplate) {
        if (Utils.isEmptyList(videoInfos)) {
            if (onFrameVideoComplate != null) {
                onFrameVideoComplate.onFrameVideoComplate();
            }
            return;
        }

        // End of the chain: this is the only normal exit that reaches the callback once a list has
        // entries.
        if (videoInfos.size() <= curPosition) {
            if (onFrameVideoComplate != null) {
                onFrameVideoComplate.onFrameVideoComplate();
            }
            return;
        }

        VideoInfo videoInfo = videoInfos.get(curPosition);
        if (videoInfo == null) {
            frameVideo(chatBaseObject, videoInfos, curPosition + 1, onFrameVideoComplate);
            return;
        }

        // Duplicates are skipped because a placeholder is put into the map before extraction
        // starts.
        if (chatBaseObject.getVideoMap().containsKey(videoInfo.getPath())) {
            frameVideo(chatBaseObject, videoInfos, curPosition + 1, onFrameVideoComplate);
            return;
        }

        VideoInfo bufferInfo = new VideoInfo();
        // The placeholder is put in before extraction so a repeated path later in the list is
        // skipped by the check above.
        chatBaseObject.getVideoMap().put(videoInfo.getPath(), bufferInfo);

        getView().showLoading("开始处理视频");
        ExtractVideoFrame mExtractVideoFrame = new ExtractVideoFrame(App.instance, videoInfo.getPath());
        // Frames come out at the size recorded in the VideoInfo.
        mExtractVideoFrame.setBitmapWH(videoInfo.getWidth(), videoInfo.getHeight());
        mExtractVideoFrame.setOnExtractCompletedListener(v -> {
            // The extractor is released before moving on, so only one extractor is alive at a
            // time.
            v.release();
            frameVideo(chatBaseObject, videoInfos, curPosition + 1, onFrameVideoComplate);
        });

        // An extraction error releases the extractor and ends the export with an error. Only a
        // completed extraction moves on to the next video and finally to the callback.
        mExtractVideoFrame.setOnExtractVideoFrameErrorListener(v -> {
            v.release();
            if (isAttach()) {
                getView().loadingCompelete();
            }
            exportErrorJump("导出失败:视频处理失败");
        });

        mExtractVideoFrame.setOnExtractProgressListener((bitmap, time) -> {
            // The entry is looked up again for each frame and created if absent, so the frame list
            // exists even if the placeholder was replaced.
            VideoInfo videoMapInfo = chatBaseObject.getVideoMap().get(videoInfo.getPath());
            videoMapInfo = videoMapInfo == null ? new VideoInfo() : videoMapInfo;
            chatBaseObject.getVideoMap().put(videoInfo.getPath(), videoMapInfo);

            List<String> frameList = videoMapInfo.getFrameList();
            frameList = frameList == null ? new ArrayList<String>() : frameList;
            videoMapInfo.setFrameList(frameList);

            String fileName = FileUtil.getFileName(videoInfo.getPath());
            // The base name of the source without its extension; the name must contain a dot.
            String pathSuffix = fileName.substring(0, fileName.lastIndexOf('.'));

            // The frame index is the current list size. For example, the third frame of clip.mp4
            // is saved as clip2.jpg in the temp frame folder.
            String bufferPath = getTempFramePath() + File.separator
                    + pathSuffix
                    + frameList.size()
                    + ".jpg";

            FileUtil.saveBitmapToPath(bitmap, Bitmap.CompressFormat.JPEG, bufferPath);
            // The path is added after the save, so the list size always equals the index of the
            // next frame.
            frameList.add(bufferPath);
        });

        mExtractVideoFrame.start();
    }

    /**
     * Folder for extracted frames; deleteTempFile empties it after each export ends, and
     * subclasses may override it.
     */
    protected String getTempFramePath() {
        return FileUtil.getMattingPrePath();
    }

    /**
     * Chooses the export size and scale, resets the video map, then runs frame extraction (when
     * isFrameVideo allows) before startSave. For example, on a 1080 px wide screen an HD ratio
     * 2160 wide uses the smaller ScreenRatioEnum size, while one 1080 wide is kept. The scale is
     * then outWidth / screen width, for example 1080 / 1080 = 1.
     */
    @Override
    public void onSave(BaseItemSurfaceVideoView chatView, ChatBaseObject chatBaseObject, String outPath) {
        try {
            if (hasExc) {
                return;
            }

            hasExc = true;
            HDScreenRatioEnum screenRatio = chatBaseObject.getScreenRatio();
            final float screenRatioWidth = screenRatio.getWidth();
            final float screenRatioHeight = screenRatio.getHeight();
            final float defaultScreenWidth = (float) ScreenUtil.getScreenWidth(chatView.getContext());

            final int outWidth;
            final int outHeight;
            // Only the width is compared: an HD width wider than the device screen in pixels
            // switches both width and height to the ratio enum's values.
            if ((int) screenRatioWidth > defaultScreenWidth) {
                ScreenRatioEnum ratio = chatBaseObject.getScreenRatio().getRatioEnum();
                outWidth = (int) ratio.getWidth();
                outHeight = (int) ratio.getHeight();
            } else {
                outWidth = (int) screenRatioWidth;
                outHeight = (int) screenRatioHeight;
            }
            float screenRatio1 = outWidth * 1.f / defaultScreenWidth;
            // The surface view is re-initialised at the export scale and size, so it draws at
            // output resolution from here on.
            chatView.init(screenRatio1);
            chatView.initMaxWidthAndHeight(outWidth, outHeight);
            // A new map for each export, so frameVideo extracts every video again instead of
            // reusing earlier entries.
            chatBaseObject.setVideoMap(new HashMap<String, VideoInfo>());

            // The collected videos are laid out at the export scale, and startSave only runs after
            // the last extraction completes.
            if (isFrameVideo(chatBaseObject))
                frameVideo(chatBaseObject,
                    collectAllVideo(chatBaseObject, chatView.getContext(), screenRatio1),
                    0,
                    new OnFrameVideoComplate() {
                        @Override
                        public void onFrameVideoComplate() {
                            getView().loadingCompelete();
                            startSave(chatView, chatBaseObject, outWidth, outHeight, screenRatio1);
                        }
                    });
            else {
                getView().loadingCompelete();
                startSave(chatView, chatBaseObject, outWidth, outHeight, screenRatio1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showText(ContextUtil.getContext(), e.getMessage());
        }

    }

    /**
     * Asks for storage read and write permission and starts saving through the view only when both
     * are granted and the view is still attached.
     */
    public void saveAndCheckPermissions() {
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isAttach() && isOk) {
                getView().beginSave();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    /**
     * 保存
     *
     * @param chatView
     * @param chatBaseObject
     * @param outWidth
     * @param outHeight
     * @param screenRatio
     */
    private void startSave(final BaseItemSurfaceVideoView chatView,
                           final ChatBaseObject chatBaseObject, final int outWidth, final int outHeight, final float screenRatio) {

        // Builds and starts the drawpad on an io thread. Layers go in as the background at the
        // back, the background audio, the chat canvas at the front and then the easter eggs. The
        // emitted value is the result of drawpad.start, and false is reported as an export
        // failure.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                Context context = chatView.getContext();
                // Lays the chat data out again at the export size and scale before any layer reads
                // it.
                checkData(chatView, context, chatBaseObject, outWidth, outHeight, screenRatio);
                // Duration is kept in milliseconds and converted to microseconds for the drawpad.
                DrawPadAllExecute2 drawpad = new DrawPadAllExecute2(ContextUtil.getContext(), outWidth, outHeight,
                        chatBaseObject.getDuration() * 1000L);
                // 25 fps makes each frame 40 ms, the step that the scroll-time methods count in.
                drawpad.setFrameRate(25);
                drawpad.setOnLanSongSDKProgressListener((currentTimeUs, progress) -> {
                    // Only progress values of 1 or more are forwarded to the view.
                    if (isAttach() && progress >= 1) {
                        getView().updateEProgress(progress);
                    }
                });

                drawpad.setOnLanSongSDKCompletedListener(videopath -> {
                    // Clears the export guard and releases the drawpad even when the view is gone;
                    // the gallery move and navigation need an attached view.
                    hasExc = false;
                    drawpad.release();
                    if (isAttach()) {
                        String path = FileUtil.moveToGallary(videopath);
                        // If the move to the gallery fails, an error is shown but the result
                        // screen still opens with the original output path.
                        if (path == null) {
                            getView().showError("保存相册失败！");
                        } else {
                            videopath = path;
                        }
                        startPreviewActivity(videopath);
                    }
                });

                // Releases the drawpad and reports the SDK error code inside the message shown to
                // the user.
                drawpad.setOnLanSongSDKErrorListener(what -> {
                    drawpad.release();
                    exportErrorJump("导出失败:drawpad异常(" + what + ")");
                });

                drawBackground(drawpad, chatBaseObject, outWidth, outHeight);

                Audio backAudio = chatBaseObject.getBackgroundAudio();
                if (backAudio != null) {
                    // Background audio starts at time 0 and loops for the whole export.
                    AudioLayer audioLayer = drawpad.addAudioLayer(backAudio.getPath(), 0L);
                    if (audioLayer != null) {
                        audioLayer.setLooping(true);
                    }
                }


                drawCanvasLayer(drawpad, outWidth, outHeight, chatBaseObject, chatView);

                if (chatBaseObject instanceof ChatVideoObject) {

                    // Ratio of export width to on-screen width, used to scale the header and
                    // footer offsets of egg layers. For example, 1080 / 540 = 2.
                    float easterEggViewScaleValue = outWidth * 1.f / chatView.getWidth();
                    // With no configs loaded, getEasterEgg would match nothing, so egg drawing is
                    // skipped outright.
                    if (mEasterEggConfigList != null && mEasterEggConfigList.size() > 0) {
                        Logger.wtf("彩蛋 素材数据存在");
                        drawEasterEggLayer(drawpad, (ChatVideoObject) chatBaseObject, easterEggViewScaleValue, outWidth, outHeight);
                    } else {
                        Logger.wtf("彩蛋 素材数据不存在");
                    }
                }

                emitter.onNext(drawpad.start());
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isStart) {
                        if (!isStart) {
                            exportErrorJump("导出失败:启动drawpad失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        exportErrorJump("导出失败:" + throwable.getMessage());
                        throwable.printStackTrace();
                        ToastUtil.showText(ContextUtil.getContext(), throwable.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // The export dialog opens when the stream is subscribed, before the io
                        // work begins.
                        if (isAttach()) {
                            getView().showEDialog();
                        }
                    }
                });
        addDisposable(disposable);

    }




    /**
     * //添加彩蛋层
     *
     * @param drawpad
     * @param chatVideoObject
     * @param easterEggViewScaleValue
     * @param outWidth
     * @param outHeight
     */
    private void drawEasterEggLayer(DrawPadAllExecute2 drawpad,
                                    ChatVideoObject chatVideoObject, float easterEggViewScaleValue, int outWidth, int outHeight) {
        // Repeats the backward walk of addEasterEggData but adds drawpad layers instead of filling
        // a list, so timing matches the preview. The boundary field is reset first because it is
        // shared with addEasterEggData.
        beforeLayerStartTime = -1;
        for (int i = chatVideoObject.getChatList().size() - 1; i >= 0; i--) {
            ChatVideoItemBean chatVideoItemBean = chatVideoObject.getChatList().get(i);
            if (chatVideoItemBean == null) {
                continue;
            }

            if (chatVideoItemBean.getContentType() == ChatVideoItemBean.ChatContentType.TEXT) {
                if (chatVideoItemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT
                        ||
                        chatVideoItemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {

                    try {
                        EasterEggFileBean easterEgg = getEasterEgg(chatVideoItemBean.getChatContent());
                        if (easterEgg == null) {
                            continue;
                        }
                        // Each egg goes through the overload below, which also moves the boundary
                        // forward.
                        drawEasterEggLayer(drawpad, chatVideoItemBean, chatVideoObject, easterEgg, easterEggViewScaleValue, outWidth, outHeight);
                    } catch (Exception e) {
                        Logger.wtf("彩蛋 绘制失败：" + e.getMessage());
                    }

                }
            }

            // Same red-packet boundary rule as in addEasterEggData.
            if (chatVideoItemBean.getReceiveRedpackId() != 0
                    && chatVideoItemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
                beforeLayerStartTime = chatVideoItemBean.getStartTime() * 1000L;
            }
        }
    }


    /**
     * 绘制彩蛋
     *
     * @param drawpad
     * @param chatVideoItemBean
     * @param chatVideoObject
     * @param easterEgg
     * @param easterEggViewScaleValue
     * @param outWidth
     * @param outHeight
     */
    private void drawEasterEggLayer(DrawPadAllExecute2 drawpad,
                                    ChatVideoItemBean chatVideoItemBean,
                                    ChatVideoObject chatVideoObject,
                                    EasterEggFileBean easterEgg,
                                    float easterEggViewScaleValue, int outWidth, int outHeight) {
        // Adds one egg as an MV layer built from a color video and a mask video, timed as in
        // addEasterEggData. The layer is scaled to cover the output and then clipped vertically so
        // it stays between the header and the footer. An unsupported clip returns before the
        // boundary changes.
        try {
            Logger.wtf("彩蛋 <%s>开始绘制彩蛋", chatVideoItemBean.getChatContent());
            MediaInfo info = new MediaInfo(easterEgg.getColorVideoPath());
            if (!info.prepare() || !info.isSupport()) {
                return;
            }

            long durationUs = info.getDurationUs();
            info.release();

            long startTime = chatVideoItemBean.getStartTime() * 1000L + 300 * 1000L;
            long endTime = beforeLayerStartTime == -1 ? Math.min(chatVideoObject.getDuration() * 1000L, startTime + durationUs) :
                    Math.min(beforeLayerStartTime, startTime + durationUs);

            // The boundary moves to this egg's start, so the next egg visited, which is the
            // earlier one in the chat, ends here at the latest.
            beforeLayerStartTime = startTime;

            Logger.wtf("彩蛋 <%s>绘制开始时间：%s   结束时间：%s   显示时长：%s",
                    chatVideoItemBean.getChatContent(), startTime, endTime, durationUs);

            //添加彩蛋层
            MVCacheLayer easterEggMaterialLayer =
                    drawpad.addMVLayer(easterEgg.getColorVideoPath()
                            , easterEgg.getMaskVideoPath(),
                            startTime,
                            endTime - 200 * 1000
                    );

            if (easterEggMaterialLayer != null) {
                float easterEggLayerWidth = easterEggMaterialLayer.getScaleWidth();
                float easterEggLayerHeight = easterEggMaterialLayer.getScaleHeight();

                // Cover scaling takes the larger ratio so the layer fills both dimensions. For
                // example, 720×720 into 1080×1920 gives max(1.5, 2.667) = 2.667, which is
                // 1920×1920 with the sides cropped.
                float layerScaleRatio = Math.max(outWidth * 1.f / easterEggLayerWidth, outHeight * 1.f / easterEggLayerHeight);

                float easterEggScaleWidth = easterEggLayerWidth * layerScaleRatio;
                float easterEggScaleHeight = easterEggLayerHeight * layerScaleRatio;

                // The top shift is converted to export pixels by the view-to-export ratio; the
                // bottom shift is used as stored.
                float headerHeight = chatVideoObject.getTopShift() * easterEggViewScaleValue;
                float bottomHeight = chatVideoObject.getBottomShift();

                if (chatVideoObject.isShowTop()) {
                    // Extra header and footer bar heights from dimension resources are added only
                    // when those bars are shown, scaled to export pixels.
                    headerHeight += (ContextUtil.getContext().getResources().getDimension(R.dimen.dp_46) * easterEggViewScaleValue);
                }

                if (chatVideoObject.isShowBottom()) {
                    bottomHeight += (ContextUtil.getContext().getResources().getDimension(R.dimen.dp_50) * easterEggViewScaleValue);
                }

                easterEggMaterialLayer.setScaledValue(easterEggScaleWidth, easterEggScaleHeight);

                // The center is moved down by half the header and up by half the footer, which
                // centers the layer in the space between them.
                easterEggMaterialLayer.setPosition(outWidth / 2f, (outHeight / 2f) + (headerHeight / 2f) - (bottomHeight / 2f));

                float heightDiffValue = (headerHeight - bottomHeight) / 2f;
                // Top and bottom visible bounds as fractions of the scaled layer height. For
                // example, output height 1920, layer height 1920, header 100 and footer 0 give a
                // diff of 50 and top = (0 + 100 - 50) / 1920 ≈ 0.026. The bottom is (960 + 960 - 0
                // + 50) / 1920 ≈ 1.026.
                float topRect = (((easterEggScaleHeight - outHeight) / 2f) + headerHeight - heightDiffValue) * 1.f / (easterEggScaleHeight);
                float bottomRect = ((easterEggScaleHeight / 2f + (outHeight / 2f) - bottomHeight) + Math.abs(heightDiffValue)) * 1.f / easterEggScaleHeight;

                Logger.wtf("彩蛋 显示区域" +
                                "exportWidth = %s" +
                                " scaleWidth = %s " +
                                " scaleHeight = %s" +
                                " scaleValue = %s " +
                                " scaleRatio = %s " +
                                " diffValue = %s " +
                                " topRect = %s " +
                                " bottomRect = %s"
                                + " headerHeight = %s " +
                                " exportHeight = %s " +
                                "  bottomHeight = %s" +
                                " layerHeight = %s",
                        outWidth,
                        easterEggScaleWidth,
                        easterEggScaleHeight,
                        easterEggViewScaleValue,
                        layerScaleRatio,
                        heightDiffValue,
                        topRect,
                        bottomRect,
                        headerHeight,
                        outHeight,
                        bottomHeight,
                        easterEggMaterialLayer.getLayerHeight()
                );
                easterEggMaterialLayer.setVisibleRect(0,
                        1,
                        topRect,
                        bottomRect);

            }

            Logger.wtf("彩蛋 <%s>绘制完成", chatVideoItemBean.getChatContent());
        } catch (Exception e) {
            // Failures of one egg are logged so the rest of the export goes on without it.
            e.printStackTrace();
            Logger.wtf("彩蛋 绘制失败：%s", e.getMessage());
        }
    }


    /**
     * Easter-egg configs with local zip and unzip paths already set. The main thread replaces the
     * whole list in getEasterEggMatters, and preview and export read it from io threads; it starts
     * empty, so nothing matches before the fetch ends.
     */
    private List<EasterEggConfigBean> mEasterEggConfigList = new ArrayList<>();

    /**
     * 获取彩蛋数据
     *
     * @param text
     * @return
     */
    private EasterEggFileBean getEasterEgg(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        for (EasterEggConfigBean easterEggConfigBean : mEasterEggConfigList) {
            if (text.contains(easterEggConfigBean.getName())) {
                return getEasterEggFileBean(easterEggConfigBean);
            }

        }


        return null;
    }

    /**
     * 获取彩蛋存储文件对象
     *
     * @param configBean
     * @return
     */
    public EasterEggFileBean getEasterEggFileBean(EasterEggConfigBean configBean) {

        if (FileUtil.isFileExists(configBean.getUnZipDirectoryPath())) {
            EasterEggFileBean fileBean = readFromFile(new File(configBean.getUnZipDirectoryPath()), new EasterEggFileBean());

            if (fileBean == null
                    || !FileUtil.isFileExists(fileBean.getColorVideoPath())
                    || !FileUtil.isFileExists(fileBean.getMaskVideoPath())) {
                return unZip(configBean);
            } else {
                return fileBean;
            }

        } else {
            EasterEggFileBean fileBean = unZip(configBean);
            return fileBean;
        }


    }

    /**
     * zip文件解压
     *
     * @param configBean
     * @return
     */
    public EasterEggFileBean unZip(EasterEggConfigBean configBean) {
        if (!FileUtil.isFileExists(configBean.getLocalPath())) {
            return null; //解压失败文件不存在
        }

        File zipFIle = new File(configBean.getLocalPath());
        File dir = new File(configBean.getUnZipDirectoryPath());

        if (dir.exists()) {
            FileUtil.deleteAllInDir(dir);
        }

        ZipUtil.unpack(zipFIle, dir);
        EasterEggFileBean fileBean = readFromFile(dir, new EasterEggFileBean());
        if (fileBean == null
                || !FileUtil.isFileExists(fileBean.getColorVideoPath())
                || !FileUtil.isFileExists(fileBean.getMaskVideoPath())) {
            return null;
        } else {
            return fileBean;
        }
    }

    /**
     * Runs the unzip for a finished download on the presenter's common schedulers; the result is
     * only logged, and later lookups read the files from disk again.
     */
    public void unZip(String fileAbsolutePath, String unZipDirectoryPath) {
        Disposable disposable = ((Observable
                .create(new ObservableOnSubscribe<EasterEggFileBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<EasterEggFileBean> emitter) {
                        EasterEggConfigBean configBean = new EasterEggConfigBean();
                        configBean.setLocalPath(fileAbsolutePath);
                        configBean.setUnZipDirectoryPath(unZipDirectoryPath);
                        EasterEggFileBean fileBean = unZip(configBean);
                        if (fileBean == null) {
                            emitter.onError(new FileNotFoundException("解压后文件不存在"));
                        } else {
                            emitter.onNext(fileBean);
                            emitter.onComplete();
                        }
                    }
                }))
                .compose(this.commonObserableScheduler()))
                .subscribe(new Consumer<EasterEggFileBean>() {
                    @Override
                    public void accept(EasterEggFileBean easterEggFileBean) {
                        Logger.wtf("彩蛋素材zip解压成功");

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.wtf("彩蛋素材zip解压失败：" + throwable.getMessage());
                    }
                });
        addDisposable(disposable);
    }

    /**
     * 获取文件信息
     *
     * @param easterEggFileBean
     */
    private EasterEggFileBean readFromFile(File outputFile, EasterEggFileBean easterEggFileBean) {
        if (FileUtil.isFileExists(outputFile)) {
            if (easterEggFileBean == null) {
                easterEggFileBean = new EasterEggFileBean();
            }

            File[] files = outputFile.listFiles();

            for (int i = 0; files != null && i < files.length; i++) {
                try {
                    String fileName = files[i].getName().trim();
                    if (TextUtils.equals("color.mp4", fileName)) {
                        easterEggFileBean.setColorVideoPath(files[i].getAbsolutePath());
                    } else if (fileName.endsWith("mask.mp4")) {
                        easterEggFileBean.setMaskVideoPath(files[i].getAbsolutePath());
                    } else if (TextUtils.equals("frames", fileName)
                            && files[i].isDirectory()) {
                        File framsFiles[] = files[i].listFiles();
                        if (framsFiles != null && framsFiles.length > 0) {
                            List<File> sortFiles = Arrays.asList(framsFiles);

                            Collections.sort(sortFiles, new Comparator<File>() {
                                @Override
                                public int compare(File file1, File file2) {
                                    long file1Time;
                                    long file2Time;
                                    try {
                                        file1Time = Long.parseLong(file1.getName().substring(file1.getName().indexOf("0"), file1.getName().indexOf(".")));
                                        file2Time = Long.parseLong(file2.getName().substring(file2.getName().indexOf("0"), file2.getName().indexOf(".")));
                                    } catch (Exception e) {
                                        // A name without a '0' or a '.', or with a part that is
                                        // not a number, compares as equal and keeps its relative
                                        // place.
                                        return 0;
                                    }

                                    return (int) (file1Time - file2Time);
                                }
                            });


                            List<String> frames = new ArrayList<>();

                            for (File file : sortFiles) {
                                frames.add(file.getAbsolutePath());
                            }
                            easterEggFileBean.setFrames(frames);
                        }
                    }
                } catch (NullPointerException e) {

                }

            }
        }
        return easterEggFileBean;
    }

    /**
     * 获取彩蛋素材
     */
    public void getEasterEggMatters() {
        Disposable disposable = api.getEasterEggMatters(16)
                .subscribeOn(Schedulers.io())
                .compose(new ObservableTransformer<BaseResponse<List<EasterEggConfigBean>>, List<EasterEggConfigBean>>() {
                    @Override
                    public Observable<List<EasterEggConfigBean>> apply(Observable<BaseResponse<List<EasterEggConfigBean>>> upstream) {
                        return upstream.flatMap(new Function<BaseResponse<List<EasterEggConfigBean>>, ObservableSource<List<EasterEggConfigBean>>>() {
                            @Override
                            public ObservableSource<List<EasterEggConfigBean>> apply(BaseResponse<List<EasterEggConfigBean>> listBaseResponse) {

                                if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {

                                    List<EasterEggConfigBean> easterEggConfigBeans = new ArrayList<>();
                                    if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {

                                        for (EasterEggConfigBean configBean : listBaseResponse.getResult()) {
                                            try {
                                                String easterEggLinkUrl = configBean.getLinkfile();
                                                // The last segment of the link keeps its leading
                                                // slash, so a link ending in a/b/egg.zip gives
                                                // /egg.zip, which is appended straight to the folder
                                                // path.
                                                String fileNamePath = easterEggLinkUrl.substring(easterEggLinkUrl.lastIndexOf("/"));
                                                String fileAbsolutePath = FileUtil.getEasterEggMatterPath() + fileNamePath;
                                                String unZipPath = FileUtil.getEasterEggMatterPath()
                                                        + File.separator
                                                        + configBean.getName();

                                                // Names such as ../other resolve outside the matter
                                                // folder and are skipped, so no download or unpack
                                                // can write outside it.
                                                if (!isInsideFolder(FileUtil.getEasterEggMatterPath(), fileAbsolutePath)
                                                        || !isInsideFolder(FileUtil.getEasterEggMatterPath(), unZipPath)) {
                                                    continue;
                                                }

                                                configBean.setLocalPath(fileAbsolutePath);
                                                configBean.setUnZipDirectoryPath(unZipPath);
                                                easterEggConfigBeans.add(configBean);
                                            } catch (Exception e) {

                                            }
                                        }


                                    }
                                    return createObservable(easterEggConfigBeans);
                                } else {
                                    return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EasterEggConfigBean>>() {
                               @Override
                               public void accept(List<EasterEggConfigBean> beans) {
                                   // A null or empty result clears the list, so no egg matches
                                   // until a later fetch succeeds.
                                   if (beans == null || beans.size() == 0) {
                                       mEasterEggConfigList = new ArrayList<>();
                                   } else {
                                       mEasterEggConfigList = beans;
                                   }

                                   if (mEasterEggConfigList.size() > 0) {
                                       downloadMatters();
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) {
                                   Logger.wtf("彩蛋素材数据获取失败：" + getErrorMsg(throwable));
                               }
                           }
                );

        addDisposable(disposable);
    }


    /**
     * True only when the canonical target lies strictly inside the canonical base. The base itself
     * is rejected, /m/a passes for base /m, and /mx/a fails because the prefix ends with a
     * separator.
     */
    private static boolean isInsideFolder(String baseFolder, String path) throws IOException {
        String base = new File(baseFolder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix) && target.length() > prefix.length();
    }

    @Override
    public void dettachView() {
        super.dettachView();
        if (queueSet != null) {
            FileDownloader.getImpl().clearAllTaskData();
        }
    }

    /**
     * Created only when at least one zip was missing locally; dettachView checks it to decide
     * whether to clear downloader data.
     */
    private FileDownloadQueueSet queueSet;

    /**
     * Queues downloads only for configs whose zip is not on disk yet. Each task carries its unzip
     * folder as the tag, and the completion callback unpacks into that folder.
     */
    private void downloadMatters() {
        final List<BaseDownloadTask> tasks = new ArrayList<>();
        for (EasterEggConfigBean bean : mEasterEggConfigList) {
            if (!FileUtil.isFileExists(bean.getLocalPath())) {
                BaseDownloadTask task = FileDownloader.getImpl().create(bean.getLinkfile())
                        .setPath(bean.getLocalPath())
                        .setTag(bean.getUnZipDirectoryPath());
                tasks.add(task);
            }
        }

        if (tasks.size() > 0) {
            queueSet = new FileDownloadQueueSet(new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    Logger.wtf("彩蛋素材下载成功 task:%d", task.getId());
                    // The tag set when the task was created supplies the unzip folder for this
                    // zip.
                    unZip(task.getPath(), (String) task.getTag());
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    Logger.wtf("彩蛋素材下载成功 task:%d ,throwable:%s", task.getId(), e.getMessage());
                }

                @Override
                protected void warn(BaseDownloadTask task) {

                }
            });

            queueSet.disableCallbackProgressTimes(); // 由于有多个任务存在，因此不需要每个任务的进度回调，可以关闭
            FileDownloader.enableAvoidDropFrame();
            // All tasks run in parallel and share the one listener above.
            queueSet.downloadTogether(tasks);
            queueSet.start();
        }
    }


    /**
     * Called when an export succeeds and when it fails, so extracted frames do not pile up between
     * exports.
     */
    public void deleteTempFile() {
        FileUtil.deleteAllInDir(getTempFramePath());
    }

    /**
     * Adds a front-most canvas layer that redraws the surface view on every drawpad frame at
     * export scale. The layer gets the drawpad time in microseconds and passes milliseconds to the
     * view. For example, 1,500,000 µs draws the chat state at 1500 ms, and frames after the
     * object's duration get no drawing from this runnable.
     */
    private void drawCanvasLayer(DrawPadAllExecute2 drawpad, int outWidth, int outHeight, final VideoObject computedVideoObject, final BaseItemSurfaceVideoView surfaceChat) {
        CanvasLayer canvasLayer = drawpad.addCanvasLayer();
        if (canvasLayer != null) {
            canvasLayer.setPosition(outWidth / 2f, outHeight / 2f);
            canvasLayer.setClearCanvas(true);

            drawpad.bringToFront(canvasLayer);

            // Scale from on-screen to export width, for example 1080 / 540 = 2, shared by the view
            // and each frame draw.
            final float scale = outWidth * 1.f / surfaceChat.getWidth();

            surfaceChat.setScale(scale);
            surfaceChat.setMaxWidth(outWidth);
            surfaceChat.setMaxHeight(outHeight);


            canvasLayer.addCanvasRunnable((drawLayer, c, currentTimeUs) -> {
                long ms = currentTimeUs / 1000;
                if (ms <= computedVideoObject.getDuration()) {
                    try {
                        surfaceChat.clearCanvas(c);
                        surfaceChat.onCanvas(c, ms, scale, outHeight, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Adds one background layer at the back of the drawpad. Color and null backgrounds fill the
     * output exactly, while images, GIFs and video are scaled to cover it. For example, a
     * 1000×1000 image into 1080×1920 scales by max(1.08, 1.92) = 1.92 to 1920×1920, centered and
     * cropped at the sides.
     */
    private void drawBackground(DrawPadAllExecute2 drawpad, ChatBaseObject chatBaseObject, int outWidth, int outHeight) {
        VideoBackground background = chatBaseObject.getBackground();
        if (background != null) {
            switch (background.getBackgroundType()) {
                case color:

                    Layer colorLayer = drawpad.addBitmapLayer(BitmapUtil.drawAutoSizeBitmap(background.getColor(), outWidth, outHeight));
                    if (colorLayer != null) {
                        colorLayer.setPosition(outWidth / 2f, outHeight / 2f);
                        colorLayer.setScaledValue(outWidth, outHeight);
                        drawpad.bringToBack(colorLayer);
                    }

                    break;
                case bitmap:
                case custom_bitmap:
                    Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(background.getPath());

                    Layer bitmapLayer = drawpad.addBitmapLayer(bitmap);
                    if (bitmapLayer != null) {
                        float width = bitmapLayer.getScaleWidth();
                        float height = bitmapLayer.getScaleHeight();
                        float scale = Math.max(outWidth * 1f / width, 1f * outHeight / height);
                        bitmapLayer.setScaledValue(width * scale, height * scale);
                        bitmapLayer.setPosition(outWidth / 2f, outHeight / 2f);
                        drawpad.bringToBack(bitmapLayer);
                    }
                    break;
                case gif:
                    // The GIF runs from 0 to Long.MAX_VALUE, so it stays visible for the whole
                    // export.
                    Layer gifLayer = drawpad.addGifLayer(background.getPath(), 0, Long.MAX_VALUE);

                    if (gifLayer != null) {
                        float width = gifLayer.getScaleWidth();
                        float height = gifLayer.getScaleHeight();
                        float scale = Math.max(outWidth * 1f / width, 1f * outHeight / height);
                        gifLayer.setScaledValue(width * scale, height * scale);
                        gifLayer.setPosition(outWidth / 2f, outHeight / 2f);
                        drawpad.bringToBack(gifLayer);
                    }
                    break;
                case video:
                    try {
                        // The background video loops and is muted so only the separate background
                        // audio layer is heard.
                        LSOVideoOption videoOption = new LSOVideoOption(background.getPath());
                        videoOption.setLooping(true);
                        videoOption.setAudioVolume(0);
                        Layer videoLayer = drawpad.addVideoLayer(videoOption);
                        if (videoLayer != null) {
                            float width = videoLayer.getScaleWidth();
                            float height = videoLayer.getScaleHeight();
                            float scale = Math.max(outWidth * 1f / width, 1f * outHeight / height);
                            videoLayer.setScaledValue(width * scale, height * scale);
                            videoLayer.setPosition(outWidth / 2f, outHeight / 2f);
                            drawpad.bringToBack(videoLayer);
                        }
                    } catch (Exception e) {
                        // A video background that fails to load leaves the export with no
                        // background layer instead of stopping it.
                        e.printStackTrace();
                    }

                    break;
            }
        } else {
            // With no background set, the export gets a plain white layer at full output size.
            Layer colorLayer = drawpad.addBitmapLayer(BitmapUtil.drawAutoSizeBitmap(Color.WHITE, outWidth, outHeight));
            if (colorLayer != null) {
                colorLayer.setScaledValue(outWidth, outHeight);
                colorLayer.setPosition(outWidth / 2f, outHeight / 2f);
                drawpad.bringToBack(colorLayer);
            }
        }
    }


    /**
     * 跳入预览界面
     *
     * @param op
     */
    private void startPreviewActivity(String op) {
        deleteTempFile();
        getView().dismissEDialog();
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_PATH", op);
        LoginLogic.jump(getView().getViewContext(),ExportResultActivity.class,bundle,true);
        saveDraft();
    }

    public void saveDraft() {
        saveDraftManual(TargetType.TARGET_CHAT_VIDEO.getValue(),true);
    }

    /**
     * Ends a failed export: it clears the guard and the temp frames, and shows the toast,
     * dismisses the dialog and opens the feedback dialog only when the view is attached. Any
     * exception inside is swallowed so error handling cannot throw.
     */
    private void exportErrorJump(String error) {
        try {
            hasExc = false;
            deleteTempFile();
            if (isAttach()) {
                ToastUtil.showText(ContextUtil.getContext(), error);
                getView().dismissEDialog();
                DialogErrorFeedback.showDialog(getView().getViewContext(), "", "聊天动画");
            }

        } catch (Exception e) {

        }

    }

    /**
     * Decodes the object's audio file to WAV and stores it as the background audio; a null file
     * path stores null, and startSave then adds no audio layer.
     */
    protected void initBackVoice(ChatBaseObject chatBaseObject) {
        Audio audio = getAudio(chatBaseObject.getFilePath(), -1);
        chatBaseObject.setBackgroundAudio(audio);
    }


    /**
     * Loads a bitmap through Glide and waits for the result, so it must run off the main thread;
     * any load failure returns null.
     */
    protected Bitmap getBitmap(Context context, String rightHeadthumbUrl) {
        try {
            return Glide.with(context).asBitmap().load(rightHeadthumbUrl).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fits a bitmap inside a box of maxWidth × maxHeight multiplied by screenRatio, keeping its
     * aspect ratio and never enlarging it. For example, 2000×1000 into 500×500 at ratio 2 gives a
     * 1000×1000 box, and since 2 > 1 the result is [1000, 500]. A null bitmap returns null.
     */
    protected int[] adjustImage(android.graphics.Bitmap bitmap, float maxWidth, final float maxHeigth, float screenRatio) {
        if (bitmap == null) {
            return null;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        maxWidth *= screenRatio;
        float maxHeight = maxHeigth * screenRatio;

        if (bitmapWidth <= maxWidth && bitmapHeight <= maxHeight) {
            return new int[]{bitmapWidth, bitmapHeight};
        } else {
            float scaleRatio = bitmapWidth * 1.f / bitmapHeight;
            float targetRatio = maxWidth * 1.f / maxHeight;
            if (scaleRatio > targetRatio) {
                maxHeight = bitmapHeight * maxWidth / bitmapWidth;
                return new int[]{(int) maxWidth, (int) maxHeight};
            } else {
                maxWidth = bitmapWidth * maxHeight / bitmapHeight;
                return new int[]{(int) maxWidth, (int) maxHeight};
            }
        }
    }

    /**
     * 调整图片比例
     *
     * @param bitmapWidth
     * @param bitmapHeight
     * @param maxWidth
     * @param maxHeigth
     * @param screenRatio
     * @return
     */
    protected int[] adjustImage(int bitmapWidth, int bitmapHeight, float maxWidth, final float maxHeigth, float screenRatio) {
        maxWidth *= screenRatio;
        float maxHeight = maxHeigth * screenRatio;
        if (bitmapWidth <= maxWidth && bitmapHeight <= maxHeight) {
            return new int[]{bitmapWidth, bitmapHeight};
        } else {

            float scaleRatio = bitmapWidth * 1.f / bitmapHeight;
            float targetRatio = maxWidth * 1.f / maxHeight;
            if (scaleRatio > targetRatio) {
                maxHeight = bitmapHeight * maxWidth / bitmapWidth;
                return new int[]{(int) maxWidth, (int) maxHeight};
            } else {
                maxWidth = bitmapWidth * maxHeight / bitmapHeight;
                return new int[]{(int) maxWidth, (int) maxHeight};
            }
        }
    }



    /**
     * Called once by frameVideo after the last video is extracted, or at once when the list is
     * empty.
     */
    protected interface OnFrameVideoComplate {
        void onFrameVideoComplate();
    }


    /**
     * Returns the videos whose frames onSave extracts before exporting; it receives the export
     * scale as inRatioWidth.
     */
    protected abstract List<VideoInfo> collectAllVideo(ChatBaseObject chatBaseObject, Context context, float inRatioWidth);

    /**
     * Lays out the chat data for a target size on an io thread, once per preview with the view
     * size and once per export with the output size.
     */
    protected abstract void checkData(BaseItemSurfaceVideoView chatView, Context context, ChatBaseObject exportVideoObject, float outWidth, float outHeight, float defaultScreenWidth);

    /**
     * Subclasses return false to skip frame extraction, and onSave then calls startSave directly.
     */
    protected boolean isFrameVideo(ChatBaseObject chatBaseObject) {
        return true;
    }
}
