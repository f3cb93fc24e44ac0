package cn.valmevik.sayingwrod.view.loadSir.core;

import cn.valmevik.sayingwrod.view.loadSir.LoadSirUtil;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;

/**
 * Entry point: register(target, listener) puts a LoadLayout in the place of an Activity's content
 * or of a view and returns the LoadService that switches its states.
 */
public class LoadSir {
    private static volatile LoadSir loadSir;

    public static LoadSir getDefault() {
        if (loadSir == null) {
            synchronized (LoadSir.class) {
                if (loadSir == null) {
                    loadSir = new LoadSir();
                }
            }
        }
        return loadSir;
    }

    private LoadSir() {
    }

    public LoadService register(Object target, Callback.OnReloadListener onReloadListener) {
        TargetContext targetContext = LoadSirUtil.getTargetContext(target);
        return new LoadService(targetContext, onReloadListener);
    }
}
