/*
 * Holds measured integer widths and heights for three parts of a chat item: head thumbnail,
 * nickname and content text. All six start at 0 until set.
 */
package cn.valmevik.sayingwrod.view.bean;

public class ChatItemRect {
    /**
     * Each pair is set and read on its own; nothing here relates one part's size to another or
     * rejects negative values.
     */
    private int headThumbWidth;
    private int headThumbHight;

    private int nickNameWidth;
    private int nickNameHight;

    private int contentWidth;
    private int contentHight;


    public int getHeadThumbWidth() {
        return headThumbWidth;
    }

    public void setHeadThumbWidth(int headThumbWidth) {
        this.headThumbWidth = headThumbWidth;
    }

    public int getHeadThumbHight() {
        return headThumbHight;
    }

    public void setHeadThumbHight(int headThumbHight) {
        this.headThumbHight = headThumbHight;
    }

    public int getNickNameWidth() {
        return nickNameWidth;
    }

    public void setNickNameWidth(int nickNameWidth) {
        this.nickNameWidth = nickNameWidth;
    }

    public int getNickNameHight() {
        return nickNameHight;
    }

    public void setNickNameHight(int nickNameHight) {
        this.nickNameHight = nickNameHight;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public int getContentHight() {
        return contentHight;
    }

    public void setContentHight(int contentHight) {
        this.contentHight = contentHight;
    }
}
