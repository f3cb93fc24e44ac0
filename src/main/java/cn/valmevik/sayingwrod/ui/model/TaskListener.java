/*
 * Generic task callback whose five stage methods default to no-ops, so implementers override only
 * what they need.
 */
package cn.valmevik.sayingwrod.ui.model;

public interface TaskListener<T> {

    /**
     * 任务开始
     */
    default void onStart(T t) {

    }


    /**
     * 任务正在执行
     */
    default void onProcessing(T t) {

    }

    /**
     * 任务执行完毕
     */
    default void onComplete(T t) {

    }

    /**
     * 播放完毕
     */
    default void onPlayComplete(T t) {

    }

    /**
     * 任务执行出错
     */
    default void onError(T t) {

    }
}
