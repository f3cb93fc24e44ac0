package cn.nt.lib.analytics;

/**
 * An OaidInitListener told when the oaid SDK has answered.
 */
public interface OaidInitCallback extends OaidInitListener {
    void onComplete();

    @Override
    default void onSuccess() {
        onComplete();
    }
}
