/*
 * Wraps a list of moment items on top of ChatBaseObject. The list stays null until setChatList is
 * called.
 */
package cn.valmevik.sayingwrod.view.bean;

import java.util.List;

public class ChatMomentObject extends ChatBaseObject {
    private List<ChatMomentItemBean> chatList;
    public List<ChatMomentItemBean> getChatList() {
        return chatList;
    }

    public void setChatList(List<ChatMomentItemBean> chatList) {
        this.chatList = chatList;
    }
}
