/*
 * Holds one splash background string, which is exposed read-only.
 */
package cn.valmevik.sayingwrod.http.bean;

/**
 * The splash background.
 */
public class SplashBean {
    private String splash_bg;

    public String getSplash_bg() {
        return splash_bg;
    }
}
