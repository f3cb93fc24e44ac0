/*
 * Prepares a chat-style video for preview and rendering by loading every resource the chat items
 * need and working out layout, timing and a mixed background track. preview() first extracts
 * frames from red-packet cover videos one file at a time. The chain is recursive and driven by
 * listener callbacks, and the base preview runs only once the chain ends. checkData() then runs in
 * a fixed order: load resources into the maps held on the ChatVideoObject, build per-item audio,
 * measure item heights, derive start times and durations, then mix the background audio. Later
 * steps read what earlier steps stored on the shared item beans and object, so the order cannot be
 * changed.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.BubbleBean;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ChatRedpackGetBean;
import cn.valmevik.sayingwrod.bean.VideoInfo;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.ffmpeg.LanSoVideoEditor;
import cn.valmevik.sayingwrod.mvp.contract.ChatVideoContract;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.CaptionTabUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.audio.mix.Audio;
import cn.valmevik.sayingwrod.util.audio.mix.AudioEditUtil;
import cn.valmevik.sayingwrod.util.video.VideoUtil;
import cn.valmevik.sayingwrod.view.bean.ChatBaseItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatBaseObject;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;
import cn.valmevik.sayingwrod.view.surface.BaseItemSurfaceVideoView;

import com.bumptech.glide.Glide;
import com.lansosdk.box.ExtractVideoFrame;
import com.lansosdk.videoeditor.VideoEditor;
import com.umeng.socialize.utils.ContextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields of its own: every cache (images, fonts, GIF movies, video retrievers, frame
 * lists) lives on the ChatVideoObject passed in, so results survive between calls on that object.
 * Base-class hooks overridden here are preview, checkData, isFrameVideo, collectAllVideo and
 * initScollTime.
 */
public class ChatVideoPresenter extends ChatBasePresenter {


    /**
     * Only delegates to the base class, which keeps the view for the getView() calls in preview
     * and frame extraction.
     */
    @Override
    public void attachView(ChatVideoContract.View view) {
        super.attachView(view);
    }

    /**
     * Background tab list comes straight from CaptionTabUtil; the presenter adds nothing.
     */
    public List<CaptionTabBeans> fetchBgTabs() {
        return CaptionTabUtil.fetchBgTabs();
    }

    /**
     * Sticker ("chartlet") tabs, likewise read straight from CaptionTabUtil.
     */
    public List<CaptionTabBeans> getChartlet() {
        return CaptionTabUtil.getChartlet();
    }


    /**
     * The view's loading indicator is cleared and the base preview is run only from the completion
     * callback, so base preview never starts while cover frames are still being extracted.
     */
    @Override
    public void preview(BaseItemSurfaceVideoView view, Context context, ChatBaseObject baseObject, float scale) {
        // A fresh map is required because frameRedpackCoverVideo treats any path already present
        // as done; reusing the old map would skip extraction for every previously seen cover
        // video.
        baseObject.setVideoMap(new HashMap<>());
        frameRedpackCoverVideo(baseObject, collectPreviewAllVideo(baseObject), 0, () -> {
            getView().loadingCompelete();
            super.preview(view, context, baseObject, scale);
        });
    }

    /**
     * Walks the list one entry per call, moving to index + 1 on skip, completion or error, so only
     * one extractor is active at a time. The callback fires exactly when the index passes the end,
     * including straight away for an empty or null list.
     */
    private void frameRedpackCoverVideo(ChatBaseObject baseObject, List<VideoInfo> collectPreviewAllVideo, int index, OnFrameVideoComplate complate) {
        if (Utils.isEmptyList(collectPreviewAllVideo)) {
            if (complate != null) {
                complate.onFrameVideoComplate();
            }
            return;
        }

        // Terminal case of the recursion: once index reaches the size, e.g. index 3 on a
        // three-entry list, the chain reports completion and stops.
        if (collectPreviewAllVideo.size() <= index) {
            if (complate != null) {
                complate.onFrameVideoComplate();
            }
            return;
        }

        VideoInfo videoInfo = collectPreviewAllVideo.get(index);
        if (videoInfo == null) {
            frameRedpackCoverVideo(baseObject, collectPreviewAllVideo, index + 1, complate);
            return;
        }
        // A cover video used by several items is extracted once. For paths [a, b, a] the third
        // entry finds a already in the map and moves straight on.
        if (baseObject.getVideoMap().containsKey(videoInfo.getPath())) {
            frameRedpackCoverVideo(baseObject, collectPreviewAllVideo, index + 1, complate);
            return;
        }

        // The placeholder goes into the map before extraction starts, so a repeated path later in
        // the list is skipped even while this file is still being read.
        VideoInfo inVideoInfo = new VideoInfo();
        baseObject.getVideoMap().put(videoInfo.getPath(), inVideoInfo);

        // Shows the loading indicator with a progress message each time a new file starts
        // extraction.
        getView().showLoading("开始处理视频");
        // Width and height come from collectPreviewAllVideo, which swaps the helper's pair (width
        // = wh[1], height = wh[0]), so frames are produced at the video's own size.
        ExtractVideoFrame extractVideoFrame = new ExtractVideoFrame(App.instance, videoInfo.getPath());
        extractVideoFrame.setBitmapWH(videoInfo.getWidth(), videoInfo.getHeight());
        // Releasing before recursing frees this extractor before the next file's extractor is
        // created.
        extractVideoFrame.setOnExtractCompletedListener((extractVideoFrame1 -> {
            extractVideoFrame1.release();
            frameRedpackCoverVideo(baseObject, collectPreviewAllVideo, index + 1, complate);
        }));
        // A failing file still advances the chain, so one unreadable video cannot stall preview;
        // whatever frames were saved before the error stay in the map.
        extractVideoFrame.setOnExtractVideoFrameErrorListener(extractVideoFrame1 -> {
            extractVideoFrame1.release();
            frameRedpackCoverVideo(baseObject, collectPreviewAllVideo, index + 1, complate);
        });
        // Extraction is capped: once a frame's time passes 10,000,000 (the stored duration is time
        // / 1000), the listener is detached first so no further frames are written, then the
        // extractor is stopped, which in turn leads to the completion listener.
        extractVideoFrame.setOnExtractProgressListener((bitmap, time) -> {
            if (time > 10 * 1000 * 1000) {
                extractVideoFrame.setOnExtractProgressListener(null);
                extractVideoFrame.stop();
                return;
            }
            // The entry is looked up again on each frame and recreated if absent, so frames still
            // have a list to land in even if the map entry has been removed.
            VideoInfo frameVideoInfo = baseObject.getVideoMap().get(videoInfo.getPath());
            if (frameVideoInfo == null) {
                frameVideoInfo = new VideoInfo();
                baseObject.getVideoMap().put(videoInfo.getPath(), frameVideoInfo);
            }
            // Overwritten on every frame, so after extraction the input VideoInfo carries the time
            // of the last frame kept, divided by 1000.
            videoInfo.setDuration(time / 1000);
            List<String> list = frameVideoInfo.getFrameList();
            if (list == null) {
                list = new ArrayList<>();
                frameVideoInfo.setFrameList(list);
            }
            // Frame files are named from the video's file name without extension plus the running
            // frame count. For "clip.mp4" with three frames already listed, the next frame is
            // "<temp frame dir>/clip3.jpg".
            String screatName = FileUtil.getFileName(videoInfo.getPath());
            String realNamePath = screatName.substring(0, screatName.lastIndexOf('.'));
            String path = getTempFramePath() + File.separator + realNamePath + list.size() + ".jpg";
            // An existing file at that path is reused rather than rewritten. The path is still
            // appended, so list positions keep matching frame numbers.
            if (!FileUtil.isFileExists(path)) {
                FileUtil.saveBitmapToPath(bitmap, Bitmap.CompressFormat.JPEG, path);
            }
            list.add(path);
        });
        extractVideoFrame.start();
    }

    /**
     * Heavy setup before rendering. The height passed in is first reduced to the area chat items
     * actually occupy, and every later step works with that reduced height.
     */
    @Override
    protected void checkData(BaseItemSurfaceVideoView view, Context context, ChatBaseObject baseObject,
                             float bgWidth, float bgHeight, float scale) {

        float maxHeight = context.getResources().getDimension(R.dimen.chat_video_image_max_height);
        float maxWidth = context.getResources().getDimension(R.dimen.chat_video_image_max_width);
        long t = System.currentTimeMillis();
        ChatVideoObject videoObject = (ChatVideoObject) baseObject;
        //判断TopSetting 和qqTopSetting 是否展示
        if (videoObject.isShowTop()) {
            // If the title bar is shown, its height (dp_45) comes off the height. If, say,
            // bgHeight is 1920 and dp_45 and dp_50 resolve to 135 and 150 pixels, showing both
            // bars leaves 1635. Top and bottom shifts of 20 and 30 then leave 1585.
            bgHeight -= ContextUtil.getContext().getResources().getDimension(R.dimen.dp_45);
        }
        if (videoObject.isShowBottom()) {
            bgHeight -= ContextUtil.getContext().getResources().getDimension(R.dimen.dp_50);
        }
        bgHeight = bgHeight - (videoObject.getTopShift() + videoObject.getBottomShift());

        // Resources load first because initItemHeight measures items with the bitmaps, fonts and
        // image sizes cached here.
        initResource(context, scale, maxHeight, maxWidth, videoObject);
        // The default prompt sound; each side falls back to it when its custom effect path is
        // blank or the file does not exist.
        Audio warnAudio = initWarnAudio();
        Audio leftWarnAudio;
        if (Utils.isBlank(videoObject.getLeftWarnEffect()) || !FileUtil.isFileExists(videoObject.getLeftWarnEffect())) {
            leftWarnAudio = warnAudio;
        } else {
            leftWarnAudio = getAudio(videoObject.getLeftWarnEffect(), -1);
        }
        t = System.currentTimeMillis();
        t = System.currentTimeMillis();

        Audio rightWarnAudio;
        if (Utils.isBlank(videoObject.getRightWarnEffect()) || !FileUtil.isFileExists(videoObject.getRightWarnEffect())) {
            rightWarnAudio = warnAudio;
        } else {
            rightWarnAudio = getAudio(videoObject.getRightWarnEffect(), -1);
        }
        t = System.currentTimeMillis();
        t = System.currentTimeMillis();

        //内置音频
        long fileLeftWarnTime = leftWarnAudio != null ? leftWarnAudio.getDuration() : 0;
        long fileRightWarnTime = rightWarnAudio != null ? rightWarnAudio.getDuration() : 0;
        List<ChatVideoItemBean> list = new ArrayList<>();
        // Per-item audio is built only for the non-scrolling layout; in scroll mode the list stays
        // empty and initBackVoice uses the background file unmixed.
        if (!videoObject.isScroll()) {
            list = initAudioList(videoObject, warnAudio.getDuration());
        }
        //计算item布局
        initItemHeight(view, videoObject, bgWidth, bgHeight);
        t = System.currentTimeMillis();

        t = System.currentTimeMillis();
        //首先计算高度，然后计算时间
        initTime(videoObject, fileLeftWarnTime, fileRightWarnTime, bgHeight, scale);
        //背景音乐，根据时间计算拼接
        initBackVoice(videoObject, leftWarnAudio, rightWarnAudio, list);
        t = System.currentTimeMillis();

        t = System.currentTimeMillis();

        // Transfer items are reset to not yet accepted, with zero accept time, every time data is
        // prepared.
        clearGatheringState(videoObject);
    }

    /**
     * Any non-zero item duration makes the base class treat the object as needing per-frame video
     * handling.
     */
    @Override
    protected boolean isFrameVideo(ChatBaseObject baseObject) {
        return (baseObject.getItemDuration() != 0);
    }


    /**
     * 清除聊天列表中转账的收款状态
     */
    private void clearGatheringState(ChatVideoObject videoObject) {
        List<ChatVideoItemBean> chatList = videoObject.getChatList();
        // A null or empty chat list leaves nothing to reset.
        if (Utils.isEmptyList(chatList)) {
            return;
        }
        for (ChatVideoItemBean chatVideoItemBean : chatList) {
            chatVideoItemBean.setAcceptCarry(false);
            chatVideoItemBean.setCarryAcceptTime(0);
        }
    }


    /**
     * 加载默认提示音
     */
    private Audio initWarnAudio() {
        // The default prompt sound comes from FileUtil.getWarnPath(); the -1 length argument is
        // also used throughout for whole files.
        return getAudio(FileUtil.getWarnPath(), -1);
    }

    /**
     * Height of the view at the chosen aspect ratio, minus any bars shown, scaled. For a 1080-wide
     * view at 9:16 the base is 1080 / 9 * 16 = 1920. A null object skips the bar deductions.
     */
    protected float getMaxHeight(BaseItemSurfaceVideoView view, ScreenRatioEnum screenRatio,
                                 ChatBaseObject baseObject, float scale) {
        ChatVideoObject videoObject = (ChatVideoObject) baseObject;
        float maxHeight = view.getWidth() * 1f / screenRatio.getWidth() * screenRatio.getHeight();
        if (videoObject != null) {
            if (videoObject.isShowTop()) {
                maxHeight -= view.getResources().getDimension(R.dimen.dp_45) * scale;
            }
            if (videoObject.isShowBottom()) {
                maxHeight -= view.getResources().getDimension(R.dimen.dp_50) * scale;
            }
        }
        return maxHeight;
    }

    /**
     * 加载item资源
     */
    private void initResource(Context context, float scale, float maxHeight, float maxWidth, ChatVideoObject videoObject) {
        // Image, font and GIF maps are replaced on every call, so they only hold resources for the
        // current chat list.
        videoObject.setImageMap(new HashMap<>());
        videoObject.setFontMap(new HashMap<>());
        videoObject.setGifMap(new HashMap<>());
        // Retrievers from the previous run are released before their map is replaced, because
        // MediaMetadataRetriever holds native resources until release() is called. Every value in
        // this map is assumed to be a retriever.
        if (videoObject.getMovieMap() != null) {
            for (Object oldMedia : videoObject.getMovieMap().values()) {
                try { ((MediaMetadataRetriever) oldMedia).release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            }
        }
        videoObject.setMovieMap(new HashMap<>());
        List<ChatVideoItemBean> chatList = videoObject.getChatList();
        for (int i = 0; i < chatList.size(); i++) {
            ChatVideoItemBean itemBean = chatList.get(i);
            // Only the entry at index 0 is flagged as first.
            itemBean.setFirst(i == 0);

            //头像
            String headThumb = itemBean.getHeadThumb();
            if (headThumb != null) {
                if (!videoObject.getImageMap().containsKey(headThumb)) {
                    // Avatars are cached by path or URL, so an avatar shared by many items is
                    // fetched once.
                    videoObject.getImageMap().put(headThumb, getBitmap(context, headThumb));
                }
            }
            //聊天气泡
            BubbleBean chatBubble = itemBean.getChatBubble();
            if (chatBubble != null) {
                // Bubble images are passed through resizeImage with width 32 before caching, keyed
                // by the bubble's link file.
                if (!videoObject.getImageMap().containsKey(chatBubble.getLinkfile())) {
                    Bitmap bitmap = getBitmap(context, chatBubble.getLinkfile());
                    int width = 32;
                    bitmap = BitmapUtil.resizeImage(bitmap, width);
                    videoObject.getImageMap().put(chatBubble.getLinkfile(), bitmap);
                }
                // Each of the bubble's four corner decorations is cached via initDecorate, which
                // skips blank paths and files already cached.
                initDecorate(context, videoObject, chatBubble.getLeft_bottomimage());
                initDecorate(context, videoObject, chatBubble.getLeft_topimage());
                initDecorate(context, videoObject, chatBubble.getRight_topimage());
                initDecorate(context, videoObject, chatBubble.getRight_bottomimage());
            }
            //聊天字体
            String fontPath = itemBean.getFontPath();
            if (fontPath != null) {
                // A font is cached only if its file exists, so a missing font leaves no map entry
                // rather than failing.
                if (!videoObject.getFontMap().containsKey(fontPath) && FileUtil.isFileExists(fontPath)) {
                    Typeface tf = Typeface.createFromFile(fontPath);
                    videoObject.getFontMap().put(fontPath, tf);
                }
            }

            // Sent red-packet cover: a dp_225 by dp_75 bitmap, both scaled, with dp_5 corner
            // radius, stored under the key "cover" plus the cover path.
            if (!Utils.isBlank(itemBean.getRedpackCover())) {
                int widht = (int) (context.getResources().getDimension(R.dimen.dp_225) * scale);
                int height = (int) (context.getResources().getDimension(R.dimen.dp_75) * scale);
                Bitmap redpackBitmap = initRedpackBitmap(widht, height, context.getResources().getDimension(R.dimen.dp_5) * scale, itemBean.getRedpackCover(), itemBean.getType());
                videoObject.getImageMap().put("cover" + itemBean.getRedpackCover(), redpackBitmap);
            }

            //接红包
            if (itemBean.getReceiveRedpackId() != 0 && itemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
                for (ChatVideoItemBean item : chatList) {
                    if (item.getId() != itemBean.getReceiveRedpackId()) {
                        continue;
                    }
                    itemBean.setReceiveRedpackBean(item);
                    break;
                }
            }

            // Builds the opened red-packet card for a right-side receiver: the cover (a video
            // thumbnail for a video cover) is scaled to dp_290 times scale, then drawn through a
            // path of a rounded rectangle with only the top corners rounded, stopping textHeight /
            // 2 above the bottom, plus an oval filling the bottom textHeight band.
            if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT && itemBean.getReceiveRedpackBean() != null &&
                    !Utils.isBlank(itemBean.getReceiveRedpackBean().getRedpackCover())) {
                String redpackCover = itemBean.getReceiveRedpackBean().getRedpackCover();
                int widht = (int) context.getResources().getDimension(R.dimen.dp_290);
                Bitmap bitmap = FileUtil.isVideoDocument(redpackCover) ? VideoUtil.createVideoThumbnail(redpackCover) : BitmapFactory.decodeFile(redpackCover);
                bitmap = BitmapUtil.resizeImage(bitmap, (int) (widht * scale));
                Path path = new Path();
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();

                // Text band height follows the ratio of dp_290 in pixels to the screen width. On a
                // 1080-pixel screen where dp_290 is 870 pixels, scaleText is about 0.806, so
                // textHeight is dp_84 × scale × 0.806.
                float scaleText = widht * 1f / ScreenUtil.getScreenWidth(ContextUtil.getContext());
                float textHeight = context.getResources().getDimension(R.dimen.dp_84) * scale * scaleText;
                float radi = context.getResources().getDimension(R.dimen.dp_8) * scale;
                Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                path.addRoundRect(new RectF(0, 0, width, height - textHeight / 2), new float[]
                        {radi, radi, radi, radi, 0, 0, 0, 0}, Path.Direction.CCW);
                path.addOval(new RectF(0, height - textHeight, width, height), Path.Direction.CCW);

                Paint paint = new Paint();
                // A white-to-white gradient multiplied with the bitmap leaves its colours
                // unchanged, so the composite simply paints the cover clipped to the path.
                Shader mShader1 = new LinearGradient(0, 0, 0, height, new int[]{Color.WHITE, Color.WHITE},
                        null, Shader.TileMode.REPEAT); // 一个材质,白色渐变
                Shader mShader0 = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                ComposeShader mShader = new ComposeShader(mShader0, mShader1, PorterDuff.Mode.MULTIPLY);// 结合两种材质
                paint.setShader(mShader);
                canvas.drawPath(path, paint);

                // Two entries per cover: "redpack_cover" plus path holds the shaped card,
                // "redpack_cover1" plus path holds the resized plain cover.
                videoObject.getImageMap().put("redpack_cover" + redpackCover, newBitmap);
                videoObject.getImageMap().put("redpack_cover1" + redpackCover, bitmap);

            }

            String aFontPath = itemBean.getNicknameFont();
            // Nickname fonts are cached by path, only when the file exists and is not already
            // cached.
            if (!Utils.isBlank(aFontPath) && FileUtil.isFileExists(aFontPath) && !videoObject.getFontMap().containsKey(aFontPath)) {
                videoObject.getFontMap().put(aFontPath, Typeface.createFromFile(aFontPath));
            }
            //头像框
            String headDecorate = getHeadDecorate(videoObject, itemBean);
            if (!Utils.isBlank(headDecorate)) {
                if (FileUtil.isGifDocument(headDecorate) && !videoObject.getGifMap().containsKey(headDecorate)) {
                    Movie movie = Movie.decodeFile(headDecorate);
                    videoObject.getGifMap().put(headDecorate, movie);
                } else {
                    if (!videoObject.getImageMap().containsKey(headDecorate)) {
                        videoObject.getImageMap().put(headDecorate, getBitmap(context, headDecorate));
                    }
                }
            }
            // Avatars of everyone who took part of a red packet are cached by URL, skipping null
            // URLs.
            if (!Utils.isEmptyList(itemBean.getGetPeoples())) {
                for (ChatRedpackGetBean redpackGetBean : itemBean.getGetPeoples()) {
                    String headUrl = redpackGetBean.getHeadUrl();
                    if (headUrl != null) {
                        if (!videoObject.getImageMap().containsKey(headUrl)) {
                            videoObject.getImageMap().put(headUrl, getBitmap(context, headUrl));
                        }
                    }
                }
            }
        }
        //==========================皮肤==============================
        //头像
        if (!Utils.isBlank(videoObject.getRightHeadthumbUrl())) {
            if (!videoObject.getImageMap().containsKey(videoObject.getRightHeadthumbUrl())) {
                videoObject.getImageMap().put(videoObject.getRightHeadthumbUrl(), getBitmap(context, videoObject.getRightHeadthumbUrl()));
            }
        }
        //气泡
        if (videoObject.getRightBubbleUrl() != null && !Utils.isBlank(videoObject.getRightBubbleUrl().getLinkfile())) {
            // The right bubble is mirrored horizontally and stored on the object itself, not in
            // the image map.
            Bitmap bitmap = getBitmapMirror(context, videoObject.getRightBubbleUrl().getLinkfile(), 32);
            videoObject.setRightBubbleBitmap(bitmap);
            initDecorate(context, videoObject, videoObject.getRightBubbleUrl().getLeft_bottomimage());
            initDecorate(context, videoObject, videoObject.getRightBubbleUrl().getLeft_topimage());
            initDecorate(context, videoObject, videoObject.getRightBubbleUrl().getRight_topimage());
            initDecorate(context, videoObject, videoObject.getRightBubbleUrl().getRight_bottomimage());
        }

        // The right font is cleared to null when its file is missing, so a font from an earlier
        // run does not persist.
        if (!Utils.isBlank(videoObject.getRightFontUrl()) && FileUtil.isFileExists(videoObject.getRightFontUrl())) {
            Typeface typeface = Typeface.createFromFile(videoObject.getRightFontUrl());
            videoObject.setRightFontType(typeface);
        } else {
            videoObject.setRightFontType(null);
        }
        //右侧item昵称字体
        String aRightFontPath = videoObject.getRightNicknameFontUrl();
        if (!Utils.isBlank(aRightFontPath) && FileUtil.isFileExists(aRightFontPath)) {
            if (!videoObject.getFontMap().containsKey(aRightFontPath)) {
                videoObject.getFontMap().put(aRightFontPath, Typeface.createFromFile(aRightFontPath));
            }
        }

        // Second pass over media messages: only left or right items whose media file exists are
        // sized. Each branch caches the media, then stores the width and height adjustImage
        // derives from the cached bitmap and the dimension limits.
        for (int i = 0; i < chatList.size(); i++) {
            ChatVideoItemBean itemBean = chatList.get(i);
            if ((itemBean.getType() != ChatVideoItemBean.ChatPostionType.LEFT && itemBean.getType() != ChatVideoItemBean.ChatPostionType.RIGHT) ||
                    !FileUtil.isFileExists(itemBean.getChatImageUrl())) {
                continue;
            }
            int[] size;
            File gif = null;
            if (FileUtil.isGifDocument(itemBean.getChatImageUrl())) {
                if (!videoObject.getGifMap().containsKey(itemBean.getChatImageUrl())) {
                    // Addresses starting with "http" are downloaded to a file through Glide,
                    // blocking until done; other values are used as local file paths. A failed
                    // download leaves gif null, so nothing is cached.
                    if (itemBean.getChatImageUrl().startsWith("http")) {
                        try {
                            gif = Glide.with(context).asFile().load(itemBean.getChatImageUrl()).submit().get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        gif = new File(itemBean.getChatImageUrl());
                    }
                    if (gif != null) {
                        Movie movie = Movie.decodeFile(gif.getAbsolutePath());
                        videoObject.getGifMap().put(itemBean.getChatImageUrl(), movie);
                        // For a GIF the image map holds an empty bitmap of the movie's size, which
                        // is enough for adjustImage to size the item.
                        Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
                        videoObject.getImageMap().put(itemBean.getChatImageUrl(), bitmap);
                    }
                }

                size = adjustImage(videoObject.getImageMap().get(itemBean.getChatImageUrl()),
                        maxWidth, maxHeight, scale);
                if (size != null) {
                    itemBean.setImageWidth(size[0]);
                    itemBean.setImageHeight(size[1]);
                }
            } else if (FileUtil.isVideoDocument(itemBean.getChatImageUrl())) {
                if (!videoObject.getMovieMap().containsKey(itemBean.getChatImageUrl())) {
                    // The retriever stays open in the movie map until the next initResource call
                    // releases it. A still bitmap of the video is cached for sizing.
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(itemBean.getChatImageUrl());
                    videoObject.getMovieMap().put(itemBean.getChatImageUrl(), media);
                    Bitmap bitmap = getBitmap(context, itemBean.getChatImageUrl());
                    videoObject.getImageMap().put(itemBean.getChatImageUrl(), bitmap);
                }
                size = adjustImage(videoObject.getImageMap().get(itemBean.getChatImageUrl()),
                        maxWidth, maxHeight, scale);
                if (size != null) {
                    itemBean.setImageWidth(size[0]);
                    itemBean.setImageHeight(size[1]);
                }
            } else if (!Utils.isBlank(itemBean.getChatImageUrl())) {
                // Plain images are decoded once per URL and shared by every item showing them.
                if (!videoObject.getImageMap().containsKey(itemBean.getChatImageUrl())) {
                    Bitmap bitmap = getBitmap(context, itemBean.getChatImageUrl());
                    videoObject.getImageMap().put(itemBean.getChatImageUrl(), bitmap);
                }
                size = adjustImage(videoObject.getImageMap().get(itemBean.getChatImageUrl()),
                        maxWidth, maxHeight, scale);
                if (size != null) {
                    itemBean.setImageWidth(size[0]);
                    itemBean.setImageHeight(size[1]);
                }
            }
        }
    }


    /**
     * Cover card for a sent red packet. Images and GIFs are decoded and resized to the card width;
     * anything else is treated as a video and its thumbnail is used. Any exception yields null.
     */
    public Bitmap initRedpackBitmap(int width, int height, float radi, String coverPath, ChatVideoItemBean.ChatPostionType type) {
        try {
            Bitmap bitmap = null;
            if (FileUtil.isImgDocument(coverPath) || FileUtil.isGifDocument(coverPath)) {
                bitmap = BitmapFactory.decodeFile(coverPath);
                bitmap = BitmapUtil.resizeImage(bitmap, width);
            } else {
                bitmap = VideoUtil.createVideoThumbnail(coverPath);
            }
            // The gradient's alpha multiplies the cover's alpha, so left items fade in from
            // transparent at the left edge and all other types fade out toward the right edge.
            Shader mShader1 = new LinearGradient(
                    0,
                    0,
                    width,
                    0,     // 渐变的起始和结束坐标
                    new int[]{type == ChatVideoItemBean.ChatPostionType.LEFT ? Color.TRANSPARENT : Color.WHITE, type == ChatVideoItemBean.ChatPostionType.LEFT ? Color.WHITE : Color.TRANSPARENT},
                    // 渐变的变换颜色
                    null,
                    Shader.TileMode.MIRROR); // 一个材质,透明渐变
            // MIRROR tiling fills the card if the cover is smaller than width × height instead of
            // leaving it empty.
            Shader mShader0 = new BitmapShader(bitmap, Shader.TileMode.MIRROR,
                    Shader.TileMode.MIRROR);
            ComposeShader mShader = new ComposeShader(mShader0, mShader1, PorterDuff.Mode.MULTIPLY);// 结合两种材质
            Bitmap newBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            paint.setShader(mShader);
            canvas.save();
            canvas.drawRoundRect(new RectF(0, 0, width, height), radi, radi, paint);
            canvas.restore();
            return newBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Right-side items share the object's avatar frame; left and other types use their own.
     */
    private String getHeadDecorate(ChatVideoObject videoObject, ChatVideoItemBean itemBean) {
        if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
            return videoObject.getRightHeadDecorate();
        } else {
            return itemBean.getHeadDecorate();
        }
    }

    /**
     * Caches one decoration path as a Movie if it is a GIF or as a bitmap if it is an image. Blank
     * paths, other file types and paths already cached are ignored.
     */
    private void initDecorate(Context context, ChatVideoObject videoObject, String path) {
        if (!Utils.isBlank(path)) {
            if (FileUtil.isGifDocument(path) && !videoObject.getGifMap().containsKey(path)) {
                Movie movie = Movie.decodeFile(path);
                videoObject.getGifMap().put(path, movie);
            } else if (FileUtil.isImgDocument(path) && !videoObject.getImageMap().containsKey(path)) {
                videoObject.getImageMap().put(path, getBitmap(context, path));
            }
        }
    }

    /**
     * 计算每条itemheight高度
     */
    private void initItemHeight(BaseItemSurfaceVideoView view, ChatVideoObject videoObject, float maxWidth, float maxHeight) {
        List<ChatVideoItemBean> chatList = videoObject.getChatList();
        if (!Utils.isEmptyList(chatList)) {
            Bitmap bitmap = Bitmap.createBitmap((int) maxWidth, (int) maxHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (int i = 0; i < chatList.size(); i++) {
                ChatVideoItemBean itemBean = chatList.get(i);
                if (itemBean.isRecall()) {
                    itemBean.setItemHeight(view.getItemHeight(canvas, itemBean, 0));
                } else {
                    itemBean.setItemHeight(view.getItemHeight(canvas, itemBean, videoObject.getDuration()));
                }
            }
        }
    }

    /**
     * 计算需要看视频帧
     */
    protected List<VideoInfo> collectPreviewAllVideo(ChatBaseObject baseObject) {
        List<VideoInfo> collectAllVideo = new ArrayList<>();
        ChatVideoObject bomObject = (ChatVideoObject) baseObject;
        List<ChatVideoItemBean> chatList = bomObject.getChatList();
        if (!Utils.isEmptyList(chatList)) {
            for (int i = 0; i < chatList.size(); i++) {
                ChatVideoItemBean bean = chatList.get(i);
                String path = bean.getRedpackCoverVideo();
                if (FileUtil.isVideoDocument(path)) {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setPath(path);
                    int[] wh = VideoEditorUtil.getVideoHeightAndWidth(path);
                    videoInfo.setWidth(wh[1]);
                    videoInfo.setHeight(wh[0]);
                    collectAllVideo.add(videoInfo);
                }
            }
        }
        return collectAllVideo;
    }

    /**
     * 获取时间、高度等我们初始化前需要处理的视频地址
     */
    @Override
    protected List<VideoInfo> collectAllVideo(ChatBaseObject baseObject, Context context, float scale) {
        List<VideoInfo> collectAllVideo = new ArrayList<>();
        float maxHeight = context.getResources().getDimension(R.dimen.chat_video_image_max_height);
        float maxWidth = context.getResources().getDimension(R.dimen.chat_video_image_max_width);
        ChatVideoObject bomObject = (ChatVideoObject) baseObject;
        List<ChatVideoItemBean> chatList = bomObject.getChatList();
        if (!Utils.isEmptyList(chatList)) {
            for (int i = 0; i < chatList.size(); i++) {
                ChatVideoItemBean bean = chatList.get(i);
                String path = bean.getChatImageUrl();
                if (FileUtil.isVideoDocument(path)) {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setPath(path);
                    int[] wh = VideoEditorUtil.getVideoHeightAndWidth(path);
                    videoInfo.setWidth(wh[1]);
                    videoInfo.setHeight(wh[0]);
                    collectAllVideo.add(videoInfo);
                }
                String redpackCoverVideo = bean.getRedpackCoverVideo();
                if (FileUtil.isVideoDocument(redpackCoverVideo)) {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setPath(redpackCoverVideo);
                    int[] wh = VideoEditorUtil.getVideoHeightAndWidth(redpackCoverVideo);
                    videoInfo.setWidth(wh[1]);
                    videoInfo.setHeight(wh[0]);
                    collectAllVideo.add(videoInfo);
                }
            }
        }
        return collectAllVideo;
    }


    /**
     * 重新构建bean，为背景音乐拼接做准备
     */
    public List<ChatVideoItemBean> initAudioList(ChatVideoObject videoObject, long warnAudioTime) {
        List<ChatVideoItemBean> audioList = new ArrayList<>();
        List<ChatVideoItemBean> chatList = videoObject.getChatList();
        if (!Utils.isEmptyList(chatList)) {
            for (ChatVideoItemBean itemBean : chatList) {
                if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.EDIT) {
                    continue;
                }
                switch (itemBean.getContentType()) {
                    case CARRY_GATHERING:
                    case CARRY:
                    case TEXT:
                    case REDPACK: {
                        itemBean.setAudio(null);
                        audioList.add(itemBean);
                    }
                    break;
                    case AUDIO: {
                        if (!itemBean.isRecall()) {
                            Audio audio = getAudio(itemBean.getAudioPath(), -1);
                            itemBean.setAudio(audio);
                        } else {
                            Audio audio = getAudio(itemBean.getAudioPath(), itemBean.getRecallTime() - itemBean.getAudioAnimStartTime());
                            itemBean.setAudio(audio);
                        }
                        audioList.add(itemBean);
                    }
                    break;
                    case IMAGE: {
                        // Image messages that are videos contribute their own soundtrack,
                        // extracted to an mp3 first; still images are added with no audio.
                        if (!Utils.isBlank(itemBean.getChatImageUrl()) && (FileUtil.isVideoDocument(itemBean.getChatImageUrl()))) {
                            String audioPath;
                            audioPath = extractAudio(itemBean.getChatImageUrl());
                            if (!itemBean.isRecall()) {
                                Audio audio = getAudio(audioPath, -1);
                                itemBean.setAudio(audio);
                            } else {
                                Audio audio = getAudio(audioPath, itemBean.getRecallTime() - itemBean.getAudioAnimStartTime());
                                itemBean.setAudio(audio);
                            }
                            audioList.add(itemBean);
                        } else {
                            itemBean.setAudio(null);
                            audioList.add(itemBean);
                        }
                    }
                    break;
                    case REDPACK_ASIDE:
                        // A right-side receiver opening a red packet whose cover is a video: its
                        // soundtrack is extracted, cut to the first 10,000 ms and used as the
                        // item's audio.
                        if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT && itemBean.getReceiveRedpackBean() != null) {
                            if (FileUtil.isVideoDocument(itemBean.getReceiveRedpackBean().getRedpackCoverVideo())) {
                                String redCoverVideoPath = itemBean.getReceiveRedpackBean().getRedpackCoverVideo();
                                // For cover "a.mp4" the mixed result goes to "<audio
                                // dir>/atempSave.wav" and the cut track to "<audio dir>/1a.mp4".
                                String outVideo = FileUtil.getAudioPath() + File.separator + FileUtil.getFileNameNoExtension(redCoverVideoPath) + "tempSave.wav";
                                String videoPath = FileUtil.getAudioPath() + File.separator + 1 + FileUtil.getFileName(redCoverVideoPath);
                                LanSoVideoEditor lanSoVideoEditor = new LanSoVideoEditor();
                                String path = extractAudio(itemBean.getReceiveRedpackBean().getRedpackCoverVideo());
                                Audio coverRedPackageAudio = getAudio(path, -1);
                                lanSoVideoEditor.executeVideoEditor(FFmpegUtil.cutAudio(path, 0, 10 * 1000, videoPath));
                                Audio coverRedPackageAudioNew = getAudio(videoPath, 10 * 1000);
                                coverRedPackageAudio.getDuration();
                                // Audio durations are 1000 times finer than item times: a cut
                                // track of 8,000,000 gives min(8000, 10000) = 8000 as the cover
                                // video time.
                                long coverRedAudioTime = coverRedPackageAudioNew.getDuration();
                                FileUtil.deleteFile(path);
                                FileUtil.deleteFile(coverRedPackageAudio.getPath());
                                long coverRedAudioTimeOne = 10 * 1000;
                                itemBean.getReceiveRedpackBean().setRedCoverVideoTime(Math.min(coverRedAudioTime / 1000, coverRedAudioTimeOne));
                                Audio coverAudio = new Audio();
                                coverAudio.setPath(outVideo);
                                // The cut track is padded to start at the pull-down end time minus
                                // 1500. The mixed track's duration is set to (open end − 1500) ×
                                // 1000 in audio units.
                                AudioEditUtil.mixAudioPadding(coverRedPackageAudioNew, coverAudio, itemBean.getRedpackPullDownAnimEndTime() - 1500,
                                        0, 1f);
                                coverAudio.setDuration((itemBean.getRedpackOpenEndTime() - 1500) * 1000);
                                itemBean.setAudio(coverAudio);
                                audioList.add(itemBean);
                            } else {
                                itemBean.getReceiveRedpackBean().setRedCoverVideoTime(0);
                                itemBean.setAudio(null);
                                audioList.add(itemBean);
                            }
                        } else {
                            itemBean.setAudio(null);
                            audioList.add(itemBean);
                        }
                        break;
                }
            }
        }
        return audioList;
    }

    /**
     * Caches one frame every 25 ms from 25 up to min(cover time, 10000). For time 100, frames at
     * 25, 50 and 75 ms are read (getFrameAtTime takes microseconds, hence × 1000) under key
     * suffixes 1, 2, 3. Keys already present are not read again, and the retriever is released
     * even on failure.
     */
    public void cutRedpackCoverVideoFrame(String redpackCoverVideo, ChatVideoItemBean itemBean, HashMap<String, Bitmap> videoFrameList) {
        long redCoverVideoTime = itemBean.getRedCoverVideoTime();
        redCoverVideoTime = Math.min(redCoverVideoTime, 10 * 1000);
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(redpackCoverVideo);
            for (long i = 25; i < redCoverVideoTime; i += 25) {
                if(videoFrameList.get("redpack_cover_video_frame" + redpackCoverVideo + i / 25) == null){
                    Bitmap bitmap = retr.getFrameAtTime(i * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    videoFrameList.put("redpack_cover_video_frame" + redpackCoverVideo + i / 25, bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { retr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
    }

    /**
     * Returns the MediaPlayer duration in milliseconds, or 0 if the file cannot be prepared; the
     * player is always released.
     */
    private long getVideoTime(String path) {
        MediaPlayer mpp = new MediaPlayer();
        long videoLength = 0;
        try {
            mpp.setDataSource(path);
            mpp.prepare(); // 缓冲
            videoLength = mpp.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mpp.release();
        }
        return videoLength;
    }

    /**
     * Replaces the input's extension with Constant.SUFFIX_MP3 inside the audio directory, e.g.
     * "clip.mp4" becomes "<audio dir>/clip" plus that suffix. The path is returned whether or not
     * the command produced a file.
     */
    public String extractAudio(String inputPath) {
        //提取音频
        VideoEditor editor = new VideoEditor();
        String fileName = FileUtil.getFileName(inputPath);
        String targetPath = fileName.substring(0, fileName.lastIndexOf('.')) + Constant.SUFFIX_MP3;
        targetPath = FileUtil.getAudioPath() + File.separator + targetPath;
        String cmd = FFmpegUtil.extractAudio(inputPath, targetPath, "mp3", 24000);
        editor.executeCmd(cmd);
        return targetPath;
    }

    /**
     * 计算每条itemheight总时间
     */
    public void initTime(ChatVideoObject videoObject, long leftAudioTime, long rightAudioTime, float maxHeight, float scale) {
        List<ChatVideoItemBean> chatList = videoObject.getChatList();
        if (!Utils.isEmptyList(chatList)) {
            if (videoObject.isScroll()) {
                initTimeScroll(videoObject, maxHeight, scale);
            } else {
                initTimeNomrmal(videoObject, leftAudioTime, rightAudioTime, maxHeight, scale);
            }
        }
    }

    /**
     * 跟进列表展示效果初始化
     */
    private void initTimeScroll(ChatVideoObject videoObject, float maxHeight, float scale) {
        List<ChatVideoItemBean> chatList = videoObject.getChatList();
        int paiduiHeight = 0;
        int currentTime = 0;
        for (ChatVideoItemBean chatItem : chatList) {
            if (paiduiHeight < maxHeight) {
                chatItem.setStartScrollTime(-1);
                chatItem.setStartTime(0);
            } else {
                chatItem.setStartScrollTime(currentTime);
                chatItem.setStartTime(currentTime);
            }
            paiduiHeight += initScollTime(maxHeight, chatItem, paiduiHeight, scale);
            chatItem.setDuration(chatItem.getScrollTime());
            currentTime += chatItem.getScrollTime();
        }
    }

    /**
     * Scroll time is 10 time units per pixel left to scroll, divided by scale: (h −
     * startScollHeight) / (4 × scale) × 40. An item of 400 at stacked height 800 with maxHeight
     * 1000 has 200 visible, so it scrolls (400 − 200) × 10 = 2000. It returns the full item height
     * for the caller's running total.
     */
    @Override
    protected float initScollTime(float maxHeight, ChatBaseItemBean chatItem, float paiduiHeight, float scale) {
        if (chatItem.getItemHeight() + paiduiHeight > maxHeight) {
            int startScollHeight = 0;
            if (paiduiHeight < maxHeight) {
                startScollHeight = (int) (maxHeight - paiduiHeight);
            }
            chatItem.setScrollTime((int) (((chatItem.getItemHeight() - startScollHeight) / (4f * scale)) * (10f * 4f)));
            chatItem.setStartScollHeight(startScollHeight);
        } else {
            chatItem.setScrollTime(0);
            chatItem.setStartScollHeight(0);
        }
        return chatItem.getItemHeight();
    }

    /**
     * 非跟进列表展示效果初始化
     */
    private void initTimeNomrmal(ChatVideoObject videoObject, long leftAudioTime, long rightAudioTime, float maxHeight, float scale) {
        List<ChatVideoItemBean> chatList = videoObject.getChatList();
        int currentTime = 0;
        int paiduiHeight = 0;
        for (ChatVideoItemBean itemBean : chatList) {
            if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.EDIT) {
                continue;
            }
            long selfLength;
            if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
                selfLength = rightAudioTime;
            } else {
                selfLength = leftAudioTime;
            }
            //排队机滚起时间
            paiduiHeight += super.initScollTime(maxHeight, itemBean, paiduiHeight, scale);
            itemBean.setStartTime(currentTime);
            if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.ASIDE) {
                itemBean.setDuration(itemBean.getSpaceTime());
            } else {
                switch (itemBean.getContentType()) {
                    case REDPACK_ASIDE:
                        if (itemBean.isRecall()) {
                            itemBean.setDuration(itemBean.getScrollTime() + itemBean.getRecallTime() + itemBean.getSpaceTime());
                        } else {
                            if (itemBean.getReceiveRedpackBean() != null && itemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
                                itemBean.setDuration(itemBean.getRedpackOpenEndTime() + itemBean.getSpaceTime());
                            } else {
                                itemBean.setDuration(itemBean.getScrollTime() + itemBean.getSpaceTime());
                            }
                        }
                        break;
                    case REDPACK:
                        if (itemBean.isRecall()) {
                            itemBean.setDuration(itemBean.getScrollTime() + itemBean.getRecallTime() + itemBean.getSpaceTime());
                        } else {
                            itemBean.setDuration(itemBean.getScrollTime() + itemBean.getSpaceTime());
                        }
                        break;
                    case IMAGE:
                        if (!Utils.isBlank(itemBean.getChatImageUrl()) && FileUtil.isFileExists(itemBean.getChatImageUrl()) && FileUtil.isVideoDocument(itemBean.getChatImageUrl())) {
                            // A video message waits its scroll time, or 1000 when that is 0, plus
                            // the prompt length before its sound starts. With scroll 0, prompt
                            // 500,000 and audio 3,000,000: start 1500, duration 1500 + 500 + 3000
                            // = 5000. Without attached audio the duration is left unchanged.
                            long scollTime = 1000;
                            if (itemBean.getScrollTime() != 0) {
                                scollTime = itemBean.getScrollTime();
                            }
                            itemBean.setAudioAnimStartTime(scollTime + selfLength / 1000);
                            if (itemBean.getAudio() != null) {
                                itemBean.setVideoTotalTime(itemBean.getAudio().getDuration() / 1000);
                                if (!itemBean.isRecall()) {
                                    itemBean.setDuration((itemBean.getAudioAnimStartTime()) +
                                            selfLength / 1000 + itemBean.getAudio().getDuration() / 1000);
                                } else {
                                    itemBean.setDuration(itemBean.getScrollTime() + selfLength / 1000 +
                                            itemBean.getRecallTime() + itemBean.getSpaceTime());
                                }
                            }
                        } else {
                            if (!itemBean.isRecall()) {
                                itemBean.setDuration(itemBean.getScrollTime() + selfLength / 1000 +
                                        itemBean.getSpaceTime());
                            } else {
                                itemBean.setDuration(itemBean.getScrollTime() + selfLength / 1000 +
                                        itemBean.getRecallTime() + itemBean.getSpaceTime());
                            }
                        }
                        break;
                    case TEXT:
                    case CARRY:
                    case CARRY_GATHERING:
                        if (itemBean.isRecall()) {
                            itemBean.setDuration(itemBean.getScrollTime() + selfLength / 1000 +
                                    itemBean.getRecallTime() + itemBean.getSpaceTime());
                        } else {
                            itemBean.setDuration(itemBean.getScrollTime() + selfLength / 1000 +
                                    itemBean.getSpaceTime());
                        }
                        break;
                    case AUDIO: {
                        // Voice messages start playing one second after the prompt, and
                        // non-recalled ones last until the voice ends; recalled ones last recall
                        // time plus spacing.
                        itemBean.setAudioAnimStartTime(selfLength / 1000 + 1000);
                        if (!itemBean.isRecall()) {
                            itemBean.setDuration((itemBean.getAudioAnimStartTime()) +
                                    itemBean.getAudioTime());
                        } else {
                            itemBean.setDuration(itemBean.getRecallTime() + itemBean.getSpaceTime());
                        }
                    }
                    break;
                }
            }
            currentTime += itemBean.getDuration();
        }
    }

    /**
     * 拼接音频，拼接为背景音乐
     */
    protected void initBackVoice(ChatBaseObject baseObject, Audio leftWarnAudio, Audio rightWarnAudio,
                                 List<ChatVideoItemBean> recallAudioList) {
        ChatVideoObject videoObject = (ChatVideoObject) baseObject;
        String backAudioUrl = videoObject.getFilePath();
        if (videoObject.isScroll()) {
            Audio backAudio = new Audio();
            backAudio.setPath(backAudioUrl);
            videoObject.setBackgroundAudio(backAudio);
        } else {
            Audio backage;
            if (Utils.isBlank(backAudioUrl)) {
                backage = null;
            } else {
                backage = getAudio(backAudioUrl, videoObject.getDuration());
            }
            float rightWarnweight = videoObject.isShowWarnAudio() ? 0.5f : 0f;
            float recallAudioWeight = 0.5f;
            videoObject.setBackgroundAudio(AudioEditUtil.mixAudioWithSame(backage, leftWarnAudio, rightWarnAudio,
                    recallAudioList, videoObject.getVolumeNumber() * recallAudioWeight, rightWarnweight,
                    recallAudioWeight, videoObject.getDuration()));
        }
    }

    /**
     * Loads through Glide, blocking, resizes to the given width and flips horizontally with a −1
     * x-scale. Any failure returns null.
     */
    private Bitmap getBitmapMirror(Context context, String url, int width) {
        try {
            Bitmap bitmap = Glide.with(context).asBitmap().load(url).submit().get();
            bitmap = BitmapUtil.resizeImage(bitmap, width);
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1);
            Bitmap mirBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            return mirBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
