/*
 * Holds one row of a moments-style feed: an edit row, a post or a comment, as chosen by
 * MomentItemType. A post carries its location, time, image grid, praise users and nested comment
 * items, and those comments are themselves ChatMomentItemBean. Two sets of praise and comment
 * lists exist: the head lists are labelled for MomentPraiseMode.HEAD and the plain ones for the
 * nickname layout. Both enums convert to ints through getValue and back through their static
 * lookups.
 */
package cn.valmevik.sayingwrod.view.bean;

import android.text.SpannableStringBuilder;

import cn.valmevik.sayingwrod.http.bean.ChatUserBean;

import java.util.List;

public class ChatMomentItemBean extends ChatBaseItemBean {

    public enum MomentItemType {
        EDIT(0),
        MOMENT(1),
        COMMENT(2);

        private int value;

        MomentItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps a stored int back to a constant. Any value other than 1 or 2, such as -1 or 7,
         * falls back to EDIT, so a bad value yields an edit row instead of an exception.
         */
        public static MomentItemType getItemType(int value) {
            switch (value) {
                case 0:
                    return EDIT;
                case 1:
                    return MOMENT;
                case 2:
                    return COMMENT;
                default:
                    return EDIT;
            }
        }
    }

    public enum MomentPraiseMode {
        HEAD(0),
        NICKNAME(1);

        private int value;

        MomentPraiseMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Reverse lookup for praise mode. Only 1 gives NICKNAME; every other int, including
         * out-of-range ones, gives HEAD, even though the field below defaults to NICKNAME.
         */
        public static MomentPraiseMode getItemType(int value) {
            switch (value) {
                case 0:
                    return HEAD;
                case 1:
                    return NICKNAME;
                default:
                    return HEAD;
            }
        }
    }

    /**
     * getMomentPraiseMode returns NICKNAME until setMomentPraiseMode is called, so an item built
     * without a mode is treated as the nickname kind.
     */
    private MomentPraiseMode momentPraiseMode = MomentPraiseMode.NICKNAME;
    private List<ChatUserBean> headPraiseList;//头像点赞模式, 点赞头像列表
    private List<ChatMomentItemBean> headCommentList;//头像点赞模式, 评论列表

    private float audioValume;//音量大小
    /**
     * Transient view state, as is praiseBuilder below. Serializers that honour the modifier drop
     * both, so a restored item reads isEdit as false and praiseBuilder as null until they are set
     * again.
     */
    private transient boolean isEdit;//是否显示删除
    private transient SpannableStringBuilder praiseBuilder;//点赞数据
    private boolean isNeedLocation = true;//是否需要显示位置信息
    private List<ChatUserBean> praiseList;//赞的列表
    /**
     * Holds nested items of this same class, so each comment carries the full set of fields.
     * Nothing in this class limits how deep the nesting goes.
     */
    private List<ChatMomentItemBean> commentList;//评论列表
    private String location;//发表评论位置
    private String time;//发表评论时间
    private MomentItemType type;//评论类型
    private List<String> imageList;//评论内容的九宫格图片

    public void setMomentPraiseMode(MomentPraiseMode momentPraiseMode) {
        this.momentPraiseMode = momentPraiseMode;
    }

    public MomentPraiseMode getMomentPraiseMode() {
        return momentPraiseMode;
    }

    public List<ChatUserBean> getHeadPraiseList() {
        return headPraiseList;
    }

    public void setHeadPraiseList(List<ChatUserBean> headPraiseList) {
        this.headPraiseList = headPraiseList;
    }

    public List<ChatMomentItemBean> getHeadCommentList() {
        return headCommentList;
    }

    public void setHeadCommentList(List<ChatMomentItemBean> headCommentList) {
        this.headCommentList = headCommentList;
    }

    public float getAudioValume() {
        return audioValume;
    }

    public void setAudioValume(float audioValume) {
        this.audioValume = audioValume;
    }

    /**
     * Overrides the base edit accessors so the flag is stored in this class's own transient field.
     */
    @Override
    public boolean isEdit() {
        return isEdit;
    }

    @Override
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public SpannableStringBuilder getPraiseBuilder() {
        return praiseBuilder;
    }

    public void setPraiseBuilder(SpannableStringBuilder praiseBuilder) {
        this.praiseBuilder = praiseBuilder;
    }

    public boolean isNeedLocation() {
        return isNeedLocation;
    }

    public void setNeedLocation(boolean needLocation) {
        isNeedLocation = needLocation;
    }

    public List<ChatUserBean> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<ChatUserBean> praiseList) {
        this.praiseList = praiseList;
    }

    public List<ChatMomentItemBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<ChatMomentItemBean> commentList) {
        this.commentList = commentList;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public MomentItemType getType() {
        return type;
    }

    public void setType(MomentItemType type) {
        this.type = type;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
