/*
 * Callback that SayWordObservable calls with itself and the notify argument.
 */
package cn.valmevik.sayingwrod.util.observer;

public interface SayWordObserver {
    void update(SayWordObservable o, Object arg);
}
