package cn.valmevik.sayingwrod.bean;

/**
 * Result of a finished face-swap job: the URL of the made video.
 */
public class AIFaceResultBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
