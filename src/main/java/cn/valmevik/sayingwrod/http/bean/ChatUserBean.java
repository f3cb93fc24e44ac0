package cn.valmevik.sayingwrod.http.bean;

import java.io.Serializable;

/**
 * A user in a chat moment: name and head image.
 */
public class ChatUserBean implements Serializable {
    private String name;
    private String headUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
