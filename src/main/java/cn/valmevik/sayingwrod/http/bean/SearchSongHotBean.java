package cn.valmevik.sayingwrod.http.bean;

/**
 * A hot search word.
 */
public class SearchSongHotBean {
    private String content;

    public String getContent() {
        return content;
    }
}
