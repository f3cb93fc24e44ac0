package cn.valmevik.sayingwrod.bean;

/**
 * The free background of the book templates: a file URL.
 */
public class BookFreeBean {
    private String path;

    public String getPath() {
        return path;
    }
}
