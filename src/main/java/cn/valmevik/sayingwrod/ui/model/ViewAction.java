/*
 * Lets a screen hide its effect panel and show short messages.
 */
package cn.valmevik.sayingwrod.ui.model;

public interface ViewAction {
    void hideEffectPanel();

    void showToast(String msg);
}
