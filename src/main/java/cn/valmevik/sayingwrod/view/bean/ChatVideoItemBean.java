/*
 * Describes one message in a scripted chat video: its side (left, right, aside or edit), its
 * content kind, bubble, audio clip, image, and red-packet or carry transfer details. The
 * red-packet getters build a chain of animation timestamps from the inherited getScrollTime,
 * redpackAcceptTime and the class constants, each step adding to the one before. A message may
 * point to a paired receiveRedpackBean, and that message's cover video and its length stretch the
 * later steps. Nothing is cached, so each getter recomputes from the current fields, and when
 * isAcceptRedpack is false every timing getter returns getScrollTime unchanged.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.bean.BubbleBean;
import cn.valmevik.sayingwrod.bean.ChatRedpackGetBean;
import cn.valmevik.sayingwrod.bean.CustomCoverMoveBean;
import cn.valmevik.sayingwrod.util.FileUtil;

import java.util.List;

public class ChatVideoItemBean extends ChatBaseItemBean {
    public static final long warnTime =  500;//预警视频时间

    /**
     * The red-packet getters add the constants from here on together, so changing one shifts every
     * step that comes after it in the chain.
     */
    public static final long blankTime =  1000;//抢的空白时间
    public static final long openRedpackTime =  2000;//打开红包时间

    /**
     * Added to the end of the opening animation to give the end of the result display, so it also
     * pushes back the pull-down and cover-video steps.
     */
    public static final long openedRedpackShowResultTime = 3000;//显示结果动画执行时间

    public static final long openedRedpackDownPullTime = 1000;//红包下拉时间

    /**
     * Smaller than openedRedpackShowResultTime. For an accepted packet, the result animation start
     * (opened end + 800) therefore always falls before the end of the result display (opened end +
     * 3000).
     */
    public static final long openRedpackShowResultAnimTime = 800;//红包图片移动出结果(拆开动画)移动动画时间时间

    private String audioContentText;
    private ChatPostionType type;//显示位置
    private BubbleBean chatBubble;//气泡
    private ChatContentType contentType;//内容类型

    /**红包相关**/
    private boolean isFromTop;//是否是顶部插入的红包
    private String redpacketDes;//口令红包口令描述
    private String redpackCover;//红包封面
    private List<ChatRedpackGetBean> getPeoples;//领取红包的人
    private String redpackNickname;//红包的昵称
    private long id;
    private long receiveRedpackId;//对方收红包id
    private long receiveCarryId;//对方收携带id
    private boolean isAcceptRedpack;//是否接受了
    private long redpackAcceptTime;//接受红包的时间
    private boolean isBlack;//是否是小黑
    private boolean isRecall;//是否是撤回
    private long recallTime;//撤回时间
    private String redpacketMoney;//口令红包金额
    private String redpackAsideText;//口令红包下方口令字

    /**携带相关**/
    private String carryMoney;//携带口令金额
    private String carryDes;//携带口令描述
    private long carryAcceptTime;//接受携带的时间
    private boolean isAcceptCarry;//是否接受了携带

    /**文字 图片 语音交互相关**/
    private boolean isInput ;//是否是输入图片或者文字

    /**编辑模式相关变量**/
    private transient boolean isNicknameEdit;//是否是编辑昵称模式

    /**
     * Transient runtime value, like isNicknameEdit above. Serializers that honour the modifier
     * leave it at 0 after a restore.
     */
    private transient long audioAnimStartTime;//音乐动画开始时间
    private String audioName;//语音文件名
    private String audioPath;//音频路径
    private long audioTime;//音频时长
    private float audioValume;//音量大小
    private String chatImageUrl;//聊天图片url地址

    private CustomCoverMoveBean coverMoveBean;//封面取色特效

    private String redpackCoverVideo;//红包封面视频地址

    private long redCoverVideoTime;//红包封面视频时间


    public CustomCoverMoveBean getCoverMoveBean() {
        return coverMoveBean;
    }

    public void setCoverMoveBean(CustomCoverMoveBean coverMoveBean) {
        this.coverMoveBean = coverMoveBean;
    }

    public String getRedpackCoverVideo() {
        return redpackCoverVideo;
    }

    public void setRedpackCoverVideo(String redpackCoverVideo) {
        this.redpackCoverVideo = redpackCoverVideo;
    }

    public long getRedCoverVideoTime() {
        return redCoverVideoTime;
    }

    public void setRedCoverVideoTime(long redCoverVideoTime) {
        this.redCoverVideoTime = redCoverVideoTime;
    }

    public boolean isFromTop() {
        return isFromTop;
    }

    public void setFromTop(boolean fromTop) {
        isFromTop = fromTop;
    }

    public String getRedpackAsideText() {
        return redpackAsideText;
    }

    public void setRedpackAsideText(String redpackAsideText) {
        this.redpackAsideText = redpackAsideText;
    }

    public ChatVideoItemBean getReceiveRedpackBean() {
        return receiveRedpackBean;
    }

    public void setReceiveRedpackBean(ChatVideoItemBean receiveRedpackBean) {
        this.receiveRedpackBean = receiveRedpackBean;
    }

    public ChatVideoItemBean getReceiveCarryBean() {
        return receiveCarryBean;
    }

    public void setReceiveCarryBean(ChatVideoItemBean receiveCarryBean) {
        this.receiveCarryBean = receiveCarryBean;
    }

    /**
     * Paired message of this same class for the receive side. The timing getters read only its
     * cover video path and its redCoverVideoTime, and they treat null as having no cover video.
     */
    private ChatVideoItemBean receiveRedpackBean;//对方收，或者自己收红包信息
    private ChatVideoItemBean receiveCarryBean;//对方收携带信息

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getReceiveRedpackId() {
        return receiveRedpackId;
    }

    public void setReceiveRedpackId(long receiveRedpackId) {
        this.receiveRedpackId = receiveRedpackId;
    }

    public long getReceiveCarryId() {
        return receiveCarryId;
    }

    public void setReceiveCarryId(long receiveCarryId) {
        this.receiveCarryId = receiveCarryId;
    }

    public List<ChatRedpackGetBean> getGetPeoples() {
        return getPeoples;
    }

    public void setGetPeoples(List<ChatRedpackGetBean> getPeoples) {
        this.getPeoples = getPeoples;
    }

    public String getRedpackNickname() {
        return redpackNickname;
    }

    public void setRedpackNickname(String redpackNickname) {
        this.redpackNickname = redpackNickname;
    }

    public String getRedpackCover() {
        return redpackCover;
    }

    public void setRedpackCover(String redpackCover) {
        this.redpackCover = redpackCover;
    }

    public boolean isAcceptRedpack() {
        return isAcceptRedpack;
    }

    public void setAcceptRedpack(boolean acceptRedpack) {
        isAcceptRedpack = acceptRedpack;
    }

    public long getRedpackAcceptTime() {
        return redpackAcceptTime;
    }

    public void setRedpackAcceptTime(long redpackAcceptTime) {
        this.redpackAcceptTime = redpackAcceptTime;
    }

    public boolean isBlack() {
        return isBlack;
    }

    public void setBlack(boolean black) {
        isBlack = black;
    }

    public boolean isRecall() {
        return isRecall;
    }

    public void setRecall(boolean recall) {
        isRecall = recall;
    }

    public long getRecallTime() {
        return recallTime;
    }

    public void setRecallTime(long recallTime) {
        this.recallTime = recallTime;
    }

    public String getRedpacketMoney() {
        return redpacketMoney;
    }

    public void setRedpacketMoney(String redpacketMoney) {
        this.redpacketMoney = redpacketMoney;
    }

    public String getRedpacketDes() {
        return redpacketDes;
    }

    public void setRedpacketDes(String redpacketDes) {
        this.redpacketDes = redpacketDes;
    }

    public String getCarryMoney() {
        return carryMoney;
    }

    public void setCarryMoney(String carryMoney) {
        this.carryMoney = carryMoney;
    }

    public String getCarryDes() {
        return carryDes;
    }

    public void setCarryDes(String carryDes) {
        this.carryDes = carryDes;
    }

    public boolean isInput() {
        return isInput;
    }

    public void setInput(boolean input) {
        isInput = input;
    }

    public boolean isNicknameEdit() {
        return isNicknameEdit;
    }

    public void setNicknameEdit(boolean nicknameEdit) {
        isNicknameEdit = nicknameEdit;
    }

    public long getAudioAnimStartTime() {
        return audioAnimStartTime;
    }

    public void setAudioAnimStartTime(long audioAnimStartTime) {
        this.audioAnimStartTime = audioAnimStartTime;
    }

    public ChatContentType getContentType() {
        return contentType;
    }

    public void setContentType(ChatContentType contentType) {
        this.contentType = contentType;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public float getAudioValume() {
        return audioValume;
    }

    public void setAudioValume(float audioValume) {
        this.audioValume = audioValume;
    }

    public String getAudioContentText() {
        return audioContentText;
    }

    public void setAudioContentText(String audioContentText) {
        this.audioContentText = audioContentText;
    }

    public long getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(long audioTime) {
        this.audioTime = audioTime;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getChatImageUrl() {
        return chatImageUrl;
    }

    public void setChatImageUrl(String chatImageUrl) {
        this.chatImageUrl = chatImageUrl;
    }

    public ChatPostionType getType() {
        return type;
    }

    public void setType(ChatPostionType type) {
        this.type = type;
    }

    public BubbleBean getChatBubble() {
        return chatBubble;
    }

    public void setChatBubble(BubbleBean chatBubble) {
        this.chatBubble = chatBubble;
    }

    public long getCarryAcceptTime() {
        return carryAcceptTime;
    }

    public void setCarryAcceptTime(long carryAcceptTime) {
        this.carryAcceptTime = carryAcceptTime;
    }

    public boolean isAcceptCarry() {
        return isAcceptCarry;
    }

    public void setAcceptCarry(boolean acceptCarry) {
        isAcceptCarry = acceptCarry;
    }

    /**红包动画展示结果的开始时间**/
    public long getRedpackOpenResultAnimTime() {
        // For an accepted packet, the result reveal starts 800 after the opening animation ends.
        // With scroll time 10000 and accept time 500, that is 10000 + 500 + 1000 + 2000 + 800 =
        // 14300.
        if (isAcceptRedpack) {
           return getRedpackOpenedAnimEndTime() + openRedpackShowResultAnimTime;
        }
        return ChatVideoItemBean.this.getScrollTime();
    }

    /***红包动画显示结果的结束时间**/
    public long getRedpackShowResultAnimTime() {
        // End of the result display, which is the opening end plus 3000. In the same example that
        // is 13500 + 3000 = 16500.
        if (isAcceptRedpack) {
            return getRedpackOpenedAnimEndTime() + ChatVideoItemBean.openedRedpackShowResultTime;
        }
        return ChatVideoItemBean.this.getScrollTime();
    }
    /**红包封面视频结束动画时间**/
  public long getRedpackOpenEndTime() {
        // Returns the last step of the chain, so this marks the end of the whole red-packet
        // sequence.
        return getRedpackOverVideoAnimEndTime();
    }
    /**红包封面下拉动画结束时间**/
    public long getRedpackPullDownAnimEndTime() {
        // Adds the 1000 pull-down time only when the paired message exists and
        // FileUtil.isVideoDocument accepts its cover path. Otherwise the pull-down ends together
        // with the result display. In the example that gives 17500 with a video cover and 16500
        // without.
        if (isAcceptRedpack) {
            if(getReceiveRedpackBean()!=null&&FileUtil.isVideoDocument(getReceiveRedpackBean().getRedpackCoverVideo())){
                return getRedpackShowResultAnimTime() + openedRedpackDownPullTime;
            }else {
                return getRedpackShowResultAnimTime();
            }
        }
        return ChatVideoItemBean.this.getScrollTime();
    }
    /**红包封面视频结束动画时间**/
    public long getRedpackOverVideoAnimEndTime() {
        // Appends the paired message's redCoverVideoTime after the pull-down, but only for a video
        // cover. A null pair and a non-video cover both return the pull-down end. For example, a
        // 4000 video gives 17500 + 4000 = 21500, and no video gives 16500.
        if (isAcceptRedpack) {
            if(getReceiveRedpackBean()!=null){
                if(FileUtil.isVideoDocument(getReceiveRedpackBean().getRedpackCoverVideo())){
                    return getRedpackPullDownAnimEndTime() + getReceiveRedpackBean().getRedCoverVideoTime();
                }else{
                    return getRedpackPullDownAnimEndTime();
                }
            }else {
                return getRedpackPullDownAnimEndTime();
            }
        }
        return ChatVideoItemBean.this.getScrollTime();
    }
    /**打开红包动画的结束时间**/
    public long getRedpackOpenedAnimEndTime() {
        // The opening animation lasts openRedpackTime: 11500 + 2000 = 13500 in the example.
        if (isAcceptRedpack) {
            return getRedpackOpenedAnimStartTime() + openRedpackTime;
        }
        return ChatVideoItemBean.this.getScrollTime();
    }

    /**打开红包动画的开始时间**/
    public long getRedpackOpenedAnimStartTime() {
        // Waits blankTime after the open start: 10500 + 1000 = 11500 in the example.
        if (isAcceptRedpack) {
            return getRedpackStartOpenTime() + blankTime;
        }
        return ChatVideoItemBean.this.getScrollTime();
    }

    /**红包开启动画开始时间*/
    public long getRedpackStartOpenTime() {
        // Root of the chain. redpackAcceptTime is added as an offset from getScrollTime, for
        // example 10000 + 500 = 10500, so it is read as relative to the scroll time.
        if (isAcceptRedpack) {
            return ChatVideoItemBean.this.getScrollTime() + redpackAcceptTime;
        }
        return ChatVideoItemBean.this.getScrollTime();
    }

    public enum ChatPostionType {
        LEFT(0),
        RIGHT(1),
        ASIDE(2),
        EDIT(3);

        private int value;

        ChatPostionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any int other than 0, 1 or 2 maps to EDIT, negatives included, so 3 and unknown values
         * both give EDIT.
         */
        public static ChatPostionType getChatItemType(int value) {
            switch (value) {
                case 0:
                    return LEFT;
                case 1:
                    return RIGHT;
                case 2:
                    return ASIDE;
                default:
                    return EDIT;
            }
        }
    }

    /**
     * Unlike ChatPostionType, these constants carry no int value and have no lookup method.
     */
    public enum ChatContentType {
        TEXT,
        IMAGE,
        AUDIO,
        REDPACK,
        CARRY,
        REDPACK_ASIDE,
        CARRY_GATHERING
    }
}
