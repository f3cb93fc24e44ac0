/*
 * Builds the starting values for one timeline track through static factories. The shorter text and
 * main-video overloads fill in what is missing (a random UUID id, an empty path or text, a default
 * length) and pass down to the six-argument factory. The event-based factories copy fields from a
 * MatterEvent or SentenceText instead. Every factory sets mLevel to 0 and none sets mSpeed, so it
 * stays 0.0f.
 */
package cn.valmevik.sayingwrod.multitrack.bean;

import android.graphics.Bitmap;

import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.util.List;
import java.util.UUID;

/**
 * 轨道的初始化bean
 */
public class InitialTrackBean {
    /**
     * Either a fresh random UUID string or the id carried by the source event or sentence tag.
     */
    public String id;
    public String path;
    public int type;
    public long duration;
    public float mSpeed;
    public long mInPoint;
    public int mLevel;
    public String text;
    public Bitmap shaderBitmap;//文字贴纸位图
    public float shaderScale;//文字/贴纸缩放比例
    public List<Bitmap> thumbs;//主轨道缩略图集
    public long originDuration;
    /**
     * Volume; only generateByMatteEvent overwrites this default of 1.0f, taking it from the
     * event's volume.
     */
    public float soundSize = 1.0f;

    /**
     * Text track at mInPoint with a new random id and an empty path; its length comes from the
     * default in the five-argument overload.
     */
    public static InitialTrackBean generateInitialTrackBean(long mInPoint,
                                                            String text) {
        return generateInitialTrackBean(UUID.randomUUID().toString(), mInPoint, text, TrackBean.TYPE_TEXT, "");
    }

    public static InitialTrackBean generateInitialTrackBean(long mInPoint,long duration,
                                                            String text) {
        return generateInitialTrackBean(UUID.randomUUID().toString(), mInPoint,duration, text, TrackBean.TYPE_TEXT, "");
    }

    /**
     * Main-type track with a caller-supplied id and empty text; a call shaped (long, int, String)
     * picks the next overload instead, which takes the type from the caller.
     */
    public static InitialTrackBean generateInitialTrackBean(String id, long mInPoint,
                                                            String videoPath) {
        return generateInitialTrackBean(id, mInPoint, "", TrackBean.TYPE_MAIN, videoPath);
    }

    public static InitialTrackBean generateInitialTrackBean(long mInPoint, int type,
                                                            String videoPath) {
        return generateInitialTrackBean(UUID.randomUUID().toString(), mInPoint, "", type, videoPath);
    }

    public static InitialTrackBean generateInitialTrackBean(String id, long mInPoint,
                                                            String text, int type, String videoPath) {
        // Default length is 2 * 1000 * 1000 = 2,000,000, in the same units as mInPoint.
        return generateInitialTrackBean(id, mInPoint, 2 * 1000 * 1000, text, type, videoPath);
    }

    public static InitialTrackBean generateInitialTrackBean(String id, long mInPoint, long duration, String text, int type, String videoPath) {
        InitialTrackBean bean = new InitialTrackBean();
        bean.id = id;
        bean.path = videoPath;
        bean.text = text;
        bean.type = type;
        bean.mInPoint = mInPoint;
        bean.duration = duration;
        bean.mLevel = 0;
        return bean;
    }


    /**
     * A TYPE_STICKER track starts at the event start time and takes the event end time directly as
     * its duration. Any other type starts at the show time and lasts end minus start. Example:
     * start 1000, end 5000, show 3000 gives inPoint 1000 and duration 5000 for a sticker, but
     * inPoint 3000 and duration 4000 otherwise. Text stays null here.
     */
    public static InitialTrackBean generateByMatteEvent(MatterEvent event, float shaderScale, int type, Bitmap bitmap) {
        InitialTrackBean bean = new InitialTrackBean();
        bean.id = event.getId();
        bean.path = event.getPath();
        bean.type = type;
        bean.mLevel = 0;
        bean.shaderBitmap = bitmap;
        bean.soundSize = event.getVolume();
        bean.shaderScale = shaderScale;
        if (type == TrackBean.TYPE_STICKER){
            bean.mInPoint = event.getStartTime();
            bean.duration = event.getEndTime();
            bean.originDuration = event.getEndTime();
        } else {
            bean.mInPoint = event.getShowTime();
            bean.duration = event.getEndTime() - event.getStartTime();
            bean.originDuration = event.getEndTime() - event.getStartTime();
        }
        return bean;
    }

    public static InitialTrackBean generateByMatteEvent(MatterEvent event, int type, Bitmap bitmap) {
        return generateByMatteEvent(event,1.0f,type,bitmap);
    }

    /**
     * 入场主轨道
     */
    public static InitialTrackBean generateByMainVideo(MatterEvent event, int type, List<Bitmap> thumbs) {
        // Same time rules as generateByMatteEvent, but keeps the thumbnail list instead of a
        // bitmap, and leaves soundSize at 1.0f and shaderScale at 0.0f.
        InitialTrackBean bean = new InitialTrackBean();
        bean.id = event.getId();
        bean.path = event.getPath();
        bean.type = type;
        bean.mLevel = 0;
        bean.thumbs = thumbs;
        if (type == TrackBean.TYPE_STICKER){
            bean.mInPoint = event.getStartTime();
            bean.duration = event.getEndTime();
            bean.originDuration = event.getEndTime();
        } else {
            bean.mInPoint = event.getShowTime();
            bean.duration = event.getEndTime() - event.getStartTime();
            bean.originDuration = event.getEndTime() - event.getStartTime();
        }
        return bean;
    }

    public static InitialTrackBean generateByAddTitleEvent(SentenceText event) {
        InitialTrackBean bean = new InitialTrackBean();
        bean.id = event.getTag();
        bean.text = event.getContent();
        bean.type = TrackBean.TYPE_TEXT;
        bean.mLevel = 0;
        // Sentence times are multiplied by 1000 as longs: start 1500 and end 4000 give mInPoint
        // 1,500,000 and duration 2,500,000, and originDuration copies that duration.
        bean.mInPoint = event.getStartTime() * 1000L;
        bean.duration = event.getEndTime() * 1000L - event.getStartTime() * 1000L;
        bean.originDuration = bean.duration;
        return bean;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    public float getmSpeed() {
        return mSpeed;
    }

    public long getmInPoint() {
        return mInPoint;
    }

    public int getmLevel() {
        return mLevel;
    }

    public String getText() {
        return text;
    }

}
