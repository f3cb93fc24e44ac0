/*
 * Prepares a moment-style chat post for rendering as video. It loads every picture, GIF, avatar
 * and video that the post and its comments refer to, measures each row, and extracts the audio of
 * an attached video. It then assigns start, scroll and duration times to the post and its
 * comments, and mixes the background track. checkData runs these steps in a fixed order: item
 * heights feed the timing, the extracted audio feeds both the timing and the mix, and the
 * durations set by initTime feed initBackVoice. Every result is written back onto the
 * ChatMomentObject and its ChatMomentItemBean entries, which are the state the steps share.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.media.MediaMetadataRetriever;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VideoInfo;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.http.bean.ChatUserBean;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.audio.mix.Audio;
import cn.valmevik.sayingwrod.util.audio.mix.AudioEditUtil;
import cn.valmevik.sayingwrod.view.bean.ChatBaseItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatBaseObject;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatMomentObject;
import cn.valmevik.sayingwrod.view.surface.BaseItemSurfaceVideoView;

import com.lansosdk.videoeditor.VideoEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatMomentPresenter extends ChatBasePresenter {
    @Override
    protected void checkData(BaseItemSurfaceVideoView baseItemSurfaceVideoView, Context context, ChatBaseObject videoEditObject, float w, float h, float videoScale) {
        ChatMomentObject chatBaseObject = (ChatMomentObject) videoEditObject;
        initResource(context, videoScale, chatBaseObject);
        initItemHeight(baseItemSurfaceVideoView, chatBaseObject, w, h);
        initAudio(chatBaseObject);
        initTime(context, chatBaseObject, h, videoScale);
        //最后根据时间合并音乐
        if (videoEditObject.getVolumeNumber() > 0) {
            initBackVoice(videoEditObject);
        }
    }

    /**
     * 设置itemheight
     *
     * @param baseItemSurfaceVideoView
     * @param videoEditObject
     * @param w
     * @param h
     */
    private void initItemHeight(BaseItemSurfaceVideoView baseItemSurfaceVideoView, ChatMomentObject videoEditObject, float w, float h) {
        // Flattens each post and its comments into one list in display order, then asks the view
        // to measure every entry. Example: a post with comments c0 and c1 yields [post, c0, c1],
        // with c0 marked first and c1 marked last; a lone comment is marked both.
        List<ChatMomentItemBean> list = videoEditObject.getChatList();
        List<ChatBaseItemBean> finalList = new ArrayList<>();
        if (!Utils.isEmptyList(list)) {
            for (ChatMomentItemBean chatBaseItemBean : list) {
                finalList.add(chatBaseItemBean);
                List<ChatMomentItemBean> comments;
                // The praise mode picks which comment list is used: NICKNAME uses getCommentList,
                // and any other mode uses getHeadCommentList. initResource and initTime make the
                // same choice, so all three must stay in step.
                if (chatBaseItemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
                    comments = chatBaseItemBean.getCommentList();
                } else {
                    comments = chatBaseItemBean.getHeadCommentList();
                }
                if (!Utils.isEmptyList(comments)) {
                    for (int i = 0; i < comments.size(); i++) {
                        ChatMomentItemBean item = comments.get(i);
                        item.setFirstComment(i == 0);
                        item.setLastItem(i == comments.size() - 1);
                    }
                    finalList.addAll(comments);
                }
            }
        }
        //计算 现在itemheight
        if (!Utils.isEmptyList(finalList)) {
            // A throwaway w×h ARGB_8888 bitmap gives getItemHeight a Canvas to measure against. w
            // and h are truncated to int and must each be at least 1, since createBitmap rejects
            // zero sizes.
            Bitmap mbitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mbitmap);
            for (int i = 0; i < finalList.size(); i++) {
                ChatBaseItemBean chatBaseItemBean = finalList.get(i);
                float itemHeight = baseItemSurfaceVideoView.getItemHeight(canvas, chatBaseItemBean, videoEditObject.getDuration());
                chatBaseItemBean.setItemHeight(itemHeight);
            }
        }
    }

    /**
     * Rebuilds the image, GIF and video caches from scratch on every call. Entries are keyed by
     * file path, so a path used by several rows is decoded once. The method also fills per-row
     * derived data: the praise line, the first-comment flag and the display size of an attached
     * video.
     */
    private void initResource(Context context, float videoScale, ChatMomentObject chatBaseObject) {
        //获取最大外屏框，准备设置此框，要大于最小边
        float maxWidth = context.getResources().getDimension(R.dimen.chat_moment_big_image_width);
        float compressWidth = context.getResources().getDimension(R.dimen.chat_moment_big_image_width);
        /**
         * 图片资源
         */
        chatBaseObject.setImageMap(new HashMap<String, Bitmap>());
        chatBaseObject.setGifMap(new HashMap<String, Movie>());
        chatBaseObject.setMovieMap(new HashMap<String, MediaMetadataRetriever>());
        List<ChatMomentItemBean> list = chatBaseObject.getChatList();
        if (!Utils.isEmptyList(list)) {
            for (ChatMomentItemBean chatBaseItemBean : list) {
                //首相初始化 头像  图片  or  gif
                String head = chatBaseItemBean.getHeadThumb();
                if (head != null && !chatBaseObject.getImageMap().containsKey(head)) {
                    chatBaseObject.getImageMap().put(head, getBitmap(context, head));
                }
                List<ChatUserBean> users;
                if (chatBaseItemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
                    users = chatBaseItemBean.getPraiseList();
                } else {
                    users = chatBaseItemBean.getHeadPraiseList();
                }
                if (!Utils.isEmptyList(users)) {
                    if (chatBaseItemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
                        // The praise line starts with a placeholder "." that the ImageSpan over
                        // range 0 to 1 replaces with the praise icon. Names follow,
                        // comma-separated, with no trailing comma. Example: users A and B give
                        // ".A,B", shown as the icon followed by A,B.
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                        stringBuilder.append(".");
                        for (int i = 0; i < users.size(); i++) {
                            ChatUserBean like = users.get(i);
                            stringBuilder.append(like.getName());
                            if (i != users.size() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                        ImageSpan span = new ImageSpan(context, R.mipmap.icon_praise);
                        stringBuilder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        chatBaseItemBean.setPraiseBuilder(stringBuilder);
                    } else {
                        // In avatar mode no text is built; only avatars whose paths are image
                        // files are decoded into the shared image map.
                        for (int i = 0; i < users.size(); i++) {
                            ChatUserBean like = users.get(i);
                            String thumbPath = like.getHeadUrl();
                            if (FileUtil.isImgDocument(thumbPath)) {
                                if (!chatBaseObject.getImageMap().containsKey(thumbPath)) {
                                    chatBaseObject.getImageMap().put(thumbPath, getBitmap(context, thumbPath));
                                }
                            }
                        }
                    }
                } else {
                    chatBaseItemBean.setPraiseBuilder(null);
                }
                List<ChatMomentItemBean> comments;
                if (chatBaseItemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
                    comments = chatBaseItemBean.getCommentList();
                } else {
                    comments = chatBaseItemBean.getHeadCommentList();
                }
                if (!Utils.isEmptyList(comments)) {
                    for (int i = 0; i < comments.size(); i++) {
                        ChatMomentItemBean comment = comments.get(i);
                        // A comment is marked first only when it opens the list and no praise row
                        // sits above it; when praise is present, every comment gets false.
                        if (i == 0 && Utils.isEmptyList(users)) {
                            comment.setFirst(true);
                        } else {
                            comment.setFirst(false);
                        }
                        String thumbPath = comment.getHeadThumb();
                        if (FileUtil.isImgDocument(thumbPath)) {
                            if (!chatBaseObject.getImageMap().containsKey(thumbPath)) {
                                chatBaseObject.getImageMap().put(thumbPath, getBitmap(context, thumbPath));
                            }
                        }
                    }
                }
                if (!Utils.isEmptyList(chatBaseItemBean.getImageList())) {
                    for (int i = 0; i < chatBaseItemBean.getImageList().size(); i++) {
                        String filePath = chatBaseItemBean.getImageList().get(i);
                        // Each image path is tested as a GIF, then as a still image, then as a
                        // video. GIFs are decoded with Movie.decodeFile into the GIF map.
                        if (FileUtil.isGifDocument(filePath) && !chatBaseObject.getGifMap().containsKey(filePath)) {
                            chatBaseObject.getGifMap().put(filePath, Movie.decodeFile(filePath));
                        } else if (FileUtil.isImgDocument(filePath) && !chatBaseObject.getImageMap().containsKey(filePath)) {
                            chatBaseObject.getImageMap().put(filePath, getBitmap(context, filePath));
                        } else if (FileUtil.isVideoDocument(filePath)) {
                            // 新建一个MediaMetadataRetriever对象
                            if (!chatBaseObject.getMovieMap().containsKey(filePath)) {
                                // For a new video path, a MediaMetadataRetriever is opened on the
                                // file and kept in the movie map. getBitmap is also run on the
                                // same path, so the image map holds a bitmap under that key.
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(filePath);
                                chatBaseObject.getMovieMap().put(filePath, retriever);
                                Bitmap bitmap = getBitmap(context, filePath);
                                chatBaseObject.getImageMap().put(filePath, bitmap);
                            }
                            //根据分辨率来设置画布边框
                            int maxHeight = (int) context.getResources().getDimension(R.dimen.chat_moment_big_image_height);
                            int[] wandh = adjustImage(chatBaseObject.getImageMap().get(filePath), compressWidth, maxHeight, videoScale);
                            if (wandh != null) {
                                chatBaseItemBean.setImageWidth(wandh[0]);
                                chatBaseItemBean.setImageHeight(wandh[1]);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void saveDraftNoRestore() {
        // Makes the same call as saveDraft: both save under the moment-video target type with true
        // as the flag.
        saveDraftManual(TargetType.TARGET_MOMENT_VIDEO.getValue(), true);
    }

    @Override
    protected List<VideoInfo> collectAllVideo(ChatBaseObject videoEditObject, Context context, float videoScale) {
        // Only the first image of the first post is examined, so at most one VideoInfo is
        // returned. The list is empty when that post has no images or its first image is not a
        // video.
        List<VideoInfo> videoList = new ArrayList<>();
        //获取最大外屏框，准备设置此框，要大于最小边
        float maxHeight = context.getResources().getDimension(R.dimen.chat_video_image_max_height);
        float maxWidth = context.getResources().getDimension(R.dimen.chat_video_image_max_width);
        ChatMomentObject chatBaseObject = (ChatMomentObject) videoEditObject;
        List<ChatMomentItemBean> list = chatBaseObject.getChatList();
        if (!Utils.isEmptyList(list)) {
            ChatMomentItemBean item = list.get(0);
            if (!Utils.isEmptyList(item.getImageList())) {
                String filePath = item.getImageList().get(0);
                if (FileUtil.isVideoDocument(filePath)) {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setPath(filePath);
                    int[] wandh = VideoEditorUtil.getVideoHeightAndWidth(filePath);
                    videoInfo.setWidth(wandh[1]);
                    videoInfo.setHeight(wandh[0]);
                    videoList.add(videoInfo);
                }
            }
        }
        return videoList;
    }

    @Override
    public void saveDraft() {
        saveDraftManual(TargetType.TARGET_MOMENT_VIDEO.getValue(), true);
    }

    @Override
    protected void initBackVoice(ChatBaseObject videoEditObject) {
        ChatMomentObject chatBaseObject = (ChatMomentObject) videoEditObject;
        // The background track comes from the object's own file path. The video's audio is layered
        // on it only when the first post's first image is a video; otherwise realAudio stays null
        // and both times stay 0.
        Audio backAudio = getAudio(videoEditObject.getFilePath(), -1);
        Audio realAudio = null;
        long realAudioStartTime = 0;
        long realAudioEndTime = 0;
        List<ChatMomentItemBean> list = ((ChatMomentObject) videoEditObject).getChatList();
        if (!Utils.isEmptyList(list)) {
            ChatMomentItemBean item = list.get(0);
            if (!Utils.isEmptyList(item.getImageList()) && FileUtil.isVideoDocument(item.getImageList().get(0))) {
                realAudio = item.getAudio();
                realAudioStartTime = item.getVideoStartTime();
                // The end value is the total duration minus the post's duration. Example: a total
                // of 9000 and a post duration of 6000 give 3000.
                realAudioEndTime = videoEditObject.getDuration() - item.getDuration();
            }
        }

        // Only the video audio is scaled by the volume number; the background stays fixed at 0.5.
        // Example: volume 1 gives 0.5 against 0.5, and volume 2 gives 1.0 against 0.5.
        float realVolume = ((ChatMomentObject) videoEditObject).getVolumeNumber() * 0.5f;
        float backVolume = 0.5f;
        chatBaseObject.setBackgroundAudio(
                AudioEditUtil.mixAudioWithSame(backAudio, realAudio, realAudioStartTime, realAudioEndTime, realVolume, backVolume, videoEditObject.getDuration()));
    }

    private void initTime(Context context, ChatMomentObject videoEditObject, float maxHeight, float videoScale) {
        ChatMomentItemBean parent;
        // maxDuration is the 1000 tail appended in the scroll-only branch. When the chat list is
        // empty nothing is changed, including the total duration.
        long maxDuration = 1000;
        if (!Utils.isEmptyList(videoEditObject.getChatList())) {
            // An item duration of 0 selects scroll-only timing through initMainScollTime, where
            // comments already on screen need no time. Any other value gives each row a fixed
            // display time on top of its scroll time, through initScollTime.
            if (videoEditObject.getItemDuration() == 0) {
                float mainHeight = 0;
                parent = videoEditObject.getChatList().get(0);
                if (parent.getAudio() != null) {
                    mainHeight += initMainScollTime(maxHeight, parent, 0, videoScale);
                    // The audio duration is divided by 1000, and the video starts 1000 after the
                    // post's scroll ends. Example: scroll 2000 and audio 6000000 give a total of
                    // 6000, a start of 3000 and a post duration of 9000.
                    parent.setVideoTotalTime(parent.getAudio().getDuration() / 1000);
                    parent.setVideoStartTime(parent.getScrollTime() + 1000);
                    parent.setDuration(parent.getVideoStartTime() + parent.getVideoTotalTime());
                } else {
                    mainHeight += initMainScollTime(maxHeight, parent, 0, videoScale);
                    parent.setDuration(parent.getScrollTime() + videoEditObject.getItemDuration());
                }
                long sumDuration = 0;
                if (parent.getScrollTime() == 0) {
                    sumDuration = 0;
                } else {
                    sumDuration = parent.getDuration();
                }
                List<ChatMomentItemBean> comments;
                if (parent.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
                    comments = parent.getCommentList();
                } else {
                    comments = parent.getHeadCommentList();
                }
                if (!Utils.isEmptyList(comments)) {
                    //用于设置初始化的设置 大于屏幕高度，表明没有屏幕中间场景，直接滚动显示
                    for (ChatBaseItemBean item : comments) {
                        // While the rows above still fit in maxHeight, a comment is visible from
                        // time 0. Its scroll start is the post's duration if it crosses the bottom
                        // edge, or -1 if it fits fully. Once the screen is full, a comment starts
                        // and scrolls at the running total.
                        if (mainHeight < maxHeight) {
                            item.setStartTime(0);
                            if (item.getItemHeight() + mainHeight > maxHeight) {
                                item.setStartScrollTime(parent.getDuration());

                            } else {
                                item.setStartScrollTime(-1);
                            }
                        } else {
                            item.setStartTime(sumDuration);
                            item.setStartScrollTime(sumDuration);
                        }
                        mainHeight += initMainScollTime(maxHeight, item, mainHeight, videoScale);
                        item.setDuration(item.getScrollTime());
                        sumDuration += item.getScrollTime();
                    }
                }
                // When the post needed no scroll, its duration was left out of the starting total,
                // so it is added here instead.
                if (parent.getScrollTime() == 0) {
                    sumDuration = sumDuration + parent.getDuration();
                }
                // A total of 0 means nothing moves, so the post and the video each get 1000;
                // otherwise the 1000 tail is appended. Example: post scroll 0 with a post duration
                // of 4000, and comments scrolling 500 and 700, give 1200 plus 4000 plus 1000, so
                // 6200.
                if (sumDuration == 0) {
                    parent.setDuration(1000);
                    sumDuration = maxDuration;
                } else {
                    sumDuration += maxDuration;
                }
                videoEditObject.setDuration(sumDuration);
            } else {
                float mainHeight = 0;
                parent = videoEditObject.getChatList().get(0);
                if (parent.getAudio() != null) {
                    mainHeight += initScollTime(maxHeight, parent, 0, videoScale);
                    parent.setVideoTotalTime(parent.getAudio().getDuration() / 1000);
                    parent.setVideoStartTime(parent.getScrollTime() + 1000);
                    parent.setDuration(parent.getVideoStartTime() + parent.getAudio().getDuration() / 1000);
                } else {
                    mainHeight += initScollTime(maxHeight, parent, 0, videoScale);
                    parent.setDuration(parent.getScrollTime() + videoEditObject.getItemDuration());
                }
                long sumDuration = parent.getDuration();
                List<ChatMomentItemBean> comments;
                if (parent.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
                    comments = parent.getCommentList();
                } else {
                    comments = parent.getHeadCommentList();
                }
                if (!Utils.isEmptyList(comments)) {
                    for (ChatMomentItemBean child : comments) {
                        // Comments play one after another from the end of the post. The duration
                        // set here is provisional and is replaced after initScollTime runs.
                        child.setStartTime(sumDuration);
                        child.setDuration(videoEditObject.getItemDuration());
                        mainHeight += initScollTime(maxHeight, child, mainHeight, videoScale);
                        // Uses the comment's own scroll time. A comment scroll of 1500
                        // with itemDuration 2000 gives that comment 3500.
                        child.setDuration(child.getScrollTime() + videoEditObject.getItemDuration());
                        sumDuration += child.getDuration();
                    }
                }
                // Unlike the scroll-only branch, no tail is added here. Example: post scroll 1000
                // and item duration 2000 give 3000; one comment with scroll 0 then lasts 2000, for
                // a total of 5000.
                videoEditObject.setDuration(sumDuration);
            }
        }
    }

    /**
     * Extracts the soundtrack when the first post's first image is a video. It runs an FFmpeg
     * audio-extract command through VideoEditor, writes the result to the temp directory under the
     * source's file name, and loads it with getAudio. This runs synchronously on the calling
     * thread.
     */
    private void initAudio(ChatMomentObject momentObject) {
        List<ChatMomentItemBean> chatBaseList = momentObject.getChatList();
        if (!Utils.isEmptyList(chatBaseList)) {
            ChatMomentItemBean videoBean = chatBaseList.get(0);
            //第一个视频（此处忽略多个，用时自己加）
            if (!Utils.isEmptyList(videoBean.getImageList())) {
                String filePath = videoBean.getImageList().get(0);
                if (FileUtil.isVideoDocument(filePath)) {
                    //得到音频,此处还是耗时，最好放到外边
                    VideoEditor editor = new VideoEditor();
                    String fileName = FileUtil.getFileName(filePath);
                    String audioPath = FileUtil.getTempPath() + File.separator + fileName;
                    String cmd = FFmpegUtil.extractAudio(filePath, audioPath, "mp3", 24000);
                    editor.executeCmd(cmd);
                    videoBean.setAudio(getAudio(audioPath, -1));
                } else {
                    // Resetting to null in the non-video cases stops a track extracted earlier
                    // from being reused once the first image is no longer a video.
                    videoBean.setAudio(null);
                }
            } else {
                videoBean.setAudio(null);
            }
        }
    }
}
