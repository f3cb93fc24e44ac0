package cn.valmevik.sayingwrod.util.observer;

/**
 * Told of each touch on the caption preview, so the touch views leave their edit state.
 */
public class PreviewTouchSubject extends SayWordObservable {
    private static final PreviewTouchSubject instance = new PreviewTouchSubject();

    public static PreviewTouchSubject getInstance() {
        return instance;
    }
}
