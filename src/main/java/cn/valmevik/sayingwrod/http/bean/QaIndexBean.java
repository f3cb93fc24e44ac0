package cn.valmevik.sayingwrod.http.bean;

/**
 * A hot question category of the help page; android_cid is the category id the app asks for.
 */
public class QaIndexBean {
    private int id;
    private int android_cid;
    private String name;

    public int getId() {
        return id;
    }

    public int getAndroid_cid() {
        return android_cid;
    }

    public String getName() {
        return name;
    }
}
