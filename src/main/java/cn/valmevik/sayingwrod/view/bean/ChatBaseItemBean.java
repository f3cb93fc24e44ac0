/*
 * Holds one chat message for a chat-style video: avatar, nickname and text with their fonts and
 * colors, timing values, and sizes measured while drawing. Fields marked transient are runtime
 * drawing and timing state that Java serialization leaves out. A deserialized item reads them as
 * 0, false or null until they are computed again. Every method is a plain getter or setter;
 * nothing is checked or derived here.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.util.audio.mix.Audio;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure; adding or
 * removing fields changes it and stops older serialized items from being read back.
 */
public class ChatBaseItemBean implements Serializable {
    //头像地址
    private String headThumb;
    //单条聊天文字颜色
    private int contentColor;
    //昵称颜色
    private int nicknameColor;
    //文字字体
    private String fontPath;
    //昵称字体
    private String nicknameFont;
    //昵称
    private String nickName;// 昵称
    //聊天头像装饰
    private String headDecorate;
    //聊天文字
    private String chatContent;
    //显示时间
    private long duration;
    //跟前一个item间隔的时间
    private long spaceTime;
    //滚动消失时间
    private transient long scrollTime;
    //是否是最后一个 item
    private transient boolean isLastItem;
    //是否是第一
    private transient boolean isFirst;
    //滚动的高度
    private transient float startScollHeight;
    //背景色
    private int bgColor;
    //最底部留出的黑屏时间
    private transient long blackTime;
    //自动添加的item显示
    private transient int alph;
    //开始显示时间
    private transient long startTime;
    //开始发送消息时间
    private transient long startScrollTime;
    //背景图片高
    private transient float imageHeight;
    //背景图片宽
    private transient float imageWidth;
    //自定义 item高度
    private transient float itemHeight;
    //绘制后item的实际高度
    private transient float itemRealityHeight;
    //自定义视频开始时间
    private long videoStartTime;
    //自定义视频总的时间
    private long videoTotalTime;
    //聊天item音频
    private transient Audio audio;
    //是否是编辑状态
    private transient boolean isEdit;
    //是否是第一开始没滚动的评论
    private boolean isFirstComment;

    /**
     * Persisted, unlike the scroll and start times, which are transient.
     */
    public long getSpaceTime() {
        return spaceTime;
    }

    public void setSpaceTime(long spaceTime) {
        this.spaceTime = spaceTime;
    }

    /**
     * videoStartTime and videoTotalTime are persisted, so they survive serialization.
     */
    public long getVideoStartTime() {
        return videoStartTime;
    }

    public void setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    /**
     * Persisted flag, separate from the transient isFirst below; the two are set independently.
     */
    public boolean isFirstComment() {
        return isFirstComment;
    }

    public void setFirstComment(boolean firstComment) {
        isFirstComment = firstComment;
    }

    /**
     * Transient and filled after drawing, so it is 0 until the item has been drawn.
     */
    public float getItemRealityHeight() {
        return itemRealityHeight;
    }

    public void setItemRealityHeight(float itemRealityHeight) {
        this.itemRealityHeight = itemRealityHeight;
    }

    /**
     * Transient, so it reads 0 on a deserialized item.
     */
    public long getStartScrollTime() {
        return startScrollTime;
    }

    public void setStartScrollTime(long startScrollTime) {
        this.startScrollTime = startScrollTime;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public long getVideoTotalTime() {
        return videoTotalTime;
    }

    public void setVideoTotalTime(long videoTotalTime) {
        this.videoTotalTime = videoTotalTime;
    }

    /**
     * Transient, like the scroll height that follows.
     */
    public long getBlackTime() {
        return blackTime;
    }

    public void setBlackTime(long blackTime) {
        this.blackTime = blackTime;
    }

    public float getStartScollHeight() {
        return startScollHeight;
    }

    public void setStartScollHeight(float startScollHeight) {
        this.startScollHeight = startScollHeight;
    }

    /**
     * Audio is transient, so a deserialized item has null audio until it is attached again.
     */
    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    /**
     * Transient, so it resets to false after deserialization, unlike isFirstComment.
     */
    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    public long getScrollTime() {
        return scrollTime;
    }

    public void setScrollTime(long scrollTime) {
        this.scrollTime = scrollTime;
    }

    /**
     * Persisted together with spaceTime, bgColor and the text and font settings.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadThumb() {
        return headThumb;
    }

    public void setHeadThumb(String headThumb) {
        this.headThumb = headThumb;
    }

    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public int getNicknameColor() {
        return nicknameColor;
    }

    public void setNicknameColor(int nicknameColor) {
        this.nicknameColor = nicknameColor;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getNicknameFont() {
        return nicknameFont;
    }

    public void setNicknameFont(String nicknameFont) {
        this.nicknameFont = nicknameFont;
    }

    public String getHeadDecorate() {
        return headDecorate;
    }

    public void setHeadDecorate(String headDecorate) {
        this.headDecorate = headDecorate;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public float getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(float imageHeight) {
        this.imageHeight = imageHeight;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(float imageWidth) {
        this.imageWidth = imageWidth;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
    }

    /**
     * Transient int; it reads 0 after deserialization.
     */
    public int getAlph() {
        return alph;
    }

    public void setAlph(int alph) {
        this.alph = alph;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Transient, so a deserialized item is never in the edit state.
     */
    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
