/*
 * Holds a whole chat-video script: the ordered ChatVideoItemBean messages plus the look of each
 * side, such as avatars, nicknames, fonts, bubbles, warning-effect videos and nickname-edit flags.
 * getDuration adds up the messages' own durations and, when scrolling is on, adds two 1000 ms
 * transition segments, so the total depends on isScroll as well as on the list. Scroll offsets and
 * top/bottom display flags are only stored here. The loaded Bitmap and Typeface objects and the
 * edit flags are transient and sit beside the url and colour fields for the same side.
 */
package cn.valmevik.sayingwrod.view.bean;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import cn.valmevik.sayingwrod.bean.BubbleBean;
import cn.valmevik.sayingwrod.util.Utils;

import java.util.List;

public class ChatVideoObject extends ChatBaseObject {
    /**
     * 左侧头像
     */
    private String leftHeadthumbUrl;
    /**
     * 右侧头像
     */
    private String rightHeadthumbUrl;
    /**
     * 右侧头像红包昵称
     */
    private String rightRedpackNickname;

    /**
     * 左侧的昵称
     */
    private String leftNickname;
    /**
     * 右侧的昵称
     */
    private String rightNickname;
    /**
     * 右侧昵称字体url
     */
    private String rightNicknameFontUrl;
    /**
     * 右侧头像右上角装饰
     */
    private String rightHeadDecorate;
    /**
     * 右侧昵称字体url的颜色
     */
    private int rightNicknameFontColor;
    /**
     * 右侧的气泡
     */
    private transient Bitmap rightBubbleBitmap;
    /**
     * 右侧的气泡url
     */
    private BubbleBean rightBubbleUrl;
    /**
     * The left bubble is a plain string while the right one is a BubbleBean, so the two sides are
     * stored in different forms.
     */
    private String leftBubbleUrl;
    /**
     * 字体url
     */
    private String rightFontUrl;
    private String leftFontUrl;
    private int rightFontColor;
    private int leftFontColor;
    /**
     * 字体
     */
    private transient Typeface rightFontType;
    /**
     * 语音警告视频地址
     */
    private String rightWarnEffect;
    /**
     * 语音警告视频地址
     */
    private String leftWarnEffect;

    /**左右两边昵称是否是编辑模式*/
    private transient boolean isLeftNicknameEdit;//是否是左侧模式
    /**
     * Transient, like isLeftNicknameEdit above. Serializers that honour the modifier drop both
     * edit flags, so a restored object starts with nickname editing off on both sides.
     */
    private transient boolean isRightNicknameEdit;//是否是右侧模式

    //编辑模式下是否显示开始出现语音警告视频
    private boolean isShowWarnAudio;

    /**
     * The field is declared below with a default, so this returns a non-null mode unless
     * setThemeMode was given null.
     */
    public FlowPhotoBean.ThemeMode getThemeMode() {
        return themeMode;
    }

    public void setThemeMode(FlowPhotoBean.ThemeMode themeMode) {
        this.themeMode = themeMode;
    }

    /**
     * 主题模式
     */
    private FlowPhotoBean.ThemeMode themeMode = FlowPhotoBean.ThemeMode.WEIXIN;

    private boolean isScroll;//是否滚动

    public boolean isScroll() {
        return isScroll;
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    /**
     * Plain int offsets, used together with bottomShift. This class only stores them and never
     * reads or adjusts them itself.
     */
    private int topShift;//往上移动的偏移量
    private int bottomShift;//往下移动的偏移量

    public int getTopShift() {
        return topShift;
    }

    public void setTopShift(int topShift) {
        this.topShift = topShift;
    }

    public int getBottomShift() {
        return bottomShift;
    }

    public void setBottomShift(int bottomShift) {
        this.bottomShift = bottomShift;
    }

    public boolean isShowFromBottom() {
        return isShowFromBottom;
    }

    public void setShowFromBottom(boolean showFromBottom) {
        isShowFromBottom = showFromBottom;
    }

    /**
     * Declared after its accessors. Like the shift fields, it is only stored here and getDuration
     * does not use it.
     */
    private boolean isShowFromBottom;//是否是从下拉到上

    //每人每段视频文字内容
    private List<ChatVideoItemBean> chatList;
    private boolean isShowTop;//是否显示最上面
    private boolean isShowBottom;//是否显示最底下
    public List<ChatVideoItemBean> getChatList() {
        return chatList;
    }

    public void setChatList(List<ChatVideoItemBean> chatList) {
        this.chatList = chatList;
    }

    public boolean isShowTop() {
        return isShowTop;
    }

    public void setShowTop(boolean showTop) {
        isShowTop = showTop;
    }

    public boolean isShowBottom() {
        return isShowBottom;
    }

    public void setShowBottom(boolean showBottom) {
        isShowBottom = showBottom;
    }

    /**
     * 对话组名字称
     */
    private String chatTitle;

    public String getChatTitle() {
        return chatTitle;
    }

    public void setChatTitle(String chatTitle) {
        this.chatTitle = chatTitle;
    }

    @Override
    public long getDuration() {
        // A list that Utils.isEmptyList reports as empty returns 0 before any scroll padding is
        // added, so an empty scrolling script gives 0, not 2000.
        if (Utils.isEmptyList(chatList)) return 0;
        int duration = 0;
        // Adds up each message's duration in list order. For example, messages of 3000, 2500 and
        // 1500 give 7000.
        for (int i = 0; i < chatList.size(); i++) {
            duration += chatList.get(i).getDuration();
        }
        // With isScroll set, the same three messages give 7000 + 2000 = 9000.
        if(isScroll){
            //滚动时额外加上两段1秒的动画时间
            return duration + 1000L + 1000L;
        }else {
            return duration;
        }

    }

    public String getRightRedpackNickname() {
        return rightRedpackNickname;
    }

    public void setRightRedpackNickname(String rightRedpackNickname) {
        this.rightRedpackNickname = rightRedpackNickname;
    }

    public String getRightHeadDecorate() {
        return rightHeadDecorate;
    }

    public void setRightHeadDecorate(String rightHeadDecorate) {
        this.rightHeadDecorate = rightHeadDecorate;
    }

    public String getLeftWarnEffect() {
        return leftWarnEffect;
    }

    public void setLeftWarnEffect(String leftWarnEffect) {
        this.leftWarnEffect = leftWarnEffect;
    }

    public String getRightWarnEffect() {
        return rightWarnEffect;
    }

    public void setRightWarnEffect(String rightWarnEffect) {
        this.rightWarnEffect = rightWarnEffect;
    }

    public boolean isShowWarnAudio() {
        return isShowWarnAudio;
    }

    public void setShowWarnAudio(boolean showWarnAudio) {
        isShowWarnAudio = showWarnAudio;
    }

    public boolean isLeftNicknameEdit() {
        return isLeftNicknameEdit;
    }

    public void setLeftNicknameEdit(boolean leftNicknameEdit) {
        isLeftNicknameEdit = leftNicknameEdit;
    }

    public boolean isRightNicknameEdit() {
        return isRightNicknameEdit;
    }

    public void setRightNicknameEdit(boolean rightNicknameEdit) {
        isRightNicknameEdit = rightNicknameEdit;
    }

    public Typeface getRightFontType() {
        return rightFontType;
    }

    public void setRightFontType(Typeface rightFontType) {
        this.rightFontType = rightFontType;
    }

    public int getLeftFontColor() {
        return leftFontColor;
    }

    public void setLeftFontColor(int leftFontColor) {
        this.leftFontColor = leftFontColor;
    }

    public int getRightFontColor() {
        return rightFontColor;
    }

    public void setRightFontColor(int rightFontColor) {
        this.rightFontColor = rightFontColor;
    }

    public String getLeftFontUrl() {
        return leftFontUrl;
    }

    public void setLeftFontUrl(String leftFontUrl) {
        this.leftFontUrl = leftFontUrl;
    }

    public String getRightFontUrl() {
        return rightFontUrl;
    }

    public void setRightFontUrl(String rightFontUrl) {
        this.rightFontUrl = rightFontUrl;
    }

    public String getLeftBubbleUrl() {
        return leftBubbleUrl;
    }

    public void setLeftBubbleUrl(String leftBubbleUrl) {
        this.leftBubbleUrl = leftBubbleUrl;
    }

    public BubbleBean getRightBubbleUrl() {
        return rightBubbleUrl;
    }

    public void setRightBubbleUrl(BubbleBean rightBubbleUrl) {
        this.rightBubbleUrl = rightBubbleUrl;
    }

    public Bitmap getRightBubbleBitmap() {
        return rightBubbleBitmap;
    }

    public void setRightBubbleBitmap(Bitmap rightBubbleBitmap) {
        this.rightBubbleBitmap = rightBubbleBitmap;
    }

    public String getLeftNickname() {
        return leftNickname;
    }

    public void setLeftNickname(String leftNickname) {
        this.leftNickname = leftNickname;
    }

    public String getRightNickname() {
        return rightNickname;
    }

    public void setRightNickname(String rightNickname) {
        this.rightNickname = rightNickname;
    }

    public String getLeftHeadthumbUrl() {
        return leftHeadthumbUrl;
    }

    public void setLeftHeadthumbUrl(String leftHeadthumbUrl) {
        this.leftHeadthumbUrl = leftHeadthumbUrl;
    }

    public String getRightHeadthumbUrl() {
        return rightHeadthumbUrl;
    }

    public void setRightHeadthumbUrl(String rightHeadthumbUrl) {
        this.rightHeadthumbUrl = rightHeadthumbUrl;
    }

    public String getRightNicknameFontUrl() {
        return rightNicknameFontUrl;
    }

    public void setRightNicknameFontUrl(String rightNicknameFontUrl) {
        this.rightNicknameFontUrl = rightNicknameFontUrl;
    }

    public int getRightNicknameFontColor() {
        return rightNicknameFontColor;
    }

    public void setRightNicknameFontColor(int rightNicknameFontColor) {
        this.rightNicknameFontColor = rightNicknameFontColor;
    }
}
