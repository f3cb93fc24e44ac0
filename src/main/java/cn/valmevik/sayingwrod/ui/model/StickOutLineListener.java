/*
 * Callback that passes a long time value to updateStaticPicture.
 */
package cn.valmevik.sayingwrod.ui.model;

public interface StickOutLineListener {
    void updateStaticPicture(long time);
}
