/*
 * Contract for items that are fetched from a link URL to a local path and can be flagged as
 * downloaded.
 */
package cn.valmevik.sayingwrod.ui.adapter;

public interface Downable {
    String getLocalPath();
    String getLinkUrl();
    void setDownloaded(boolean downloaded);
}
