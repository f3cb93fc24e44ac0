/*
 * Completion callback that ignores the task's String result and tells the drawpad view proxy to
 * start adding a layer.
 */
package cn.valmevik.sayingwrod.ui.model;

class AddLayerListener implements TaskListener<String> {
    final DrawpadViewProxy drawpadViewProxy;

    AddLayerListener(final DrawpadViewProxy vp) {
        this.drawpadViewProxy = vp;
    }

    @Override
    public void onComplete(String res) {
        drawpadViewProxy.startAddLayer();
    }
}
