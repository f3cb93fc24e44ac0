package cn.valmevik.sayingwrod.http.bean;

/**
 * A song of the search; key is the searched word, for highlighting.
 */
public class SongBean {
    private int id;
    private String name;
    private String author;
    private String key;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
