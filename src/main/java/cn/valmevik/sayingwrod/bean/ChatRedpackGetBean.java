package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * One receiver of a red packet in the chat video: head image, nick name, time and money as typed.
 */
public class ChatRedpackGetBean implements Serializable {
    private String headUrl;
    private String nickName;
    private String time;
    private String money;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
