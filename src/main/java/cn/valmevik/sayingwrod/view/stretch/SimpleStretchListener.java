/*
 * No-op implementation of OnStretchListener, so callers can override only the callbacks they need.
 */
package cn.valmevik.sayingwrod.view.stretch;

public class SimpleStretchListener implements OnStretchListener{
    @Override
    public void onRefresh(int dragState, int distance) {

    }

    @Override
    public void onScrolled(int dragState, int distance) {

    }

    @Override
    public void onRelease(int state) {

    }
}
