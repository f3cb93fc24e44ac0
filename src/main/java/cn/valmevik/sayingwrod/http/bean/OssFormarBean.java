package cn.valmevik.sayingwrod.http.bean;

import android.text.TextUtils;

/**
 * Upload credentials: where files go and the temporary keys.
 */
public class OssFormarBean {
    private String accesskey;
    private String accesskeysecret;
    private String securitytoken;
    private String endpoint;
    private String bucketname;
    private String dir;

    public String getAccesskey() {
        return accesskey;
    }

    public String getAccesskeysecret() {
        return accesskeysecret;
    }

    public String getSecuritytoken() {
        return securitytoken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucketname() {
        return bucketname;
    }

    public String getDir() {
        return dir;
    }

    /**
     * True when the credentials are complete enough to upload.
     */
    public boolean enable() {
        return !TextUtils.isEmpty(endpoint) && !TextUtils.isEmpty(bucketname);
    }
}
