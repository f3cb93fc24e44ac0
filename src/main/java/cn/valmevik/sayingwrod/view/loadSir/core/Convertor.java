/*
 * Defines a single method that maps a value of type T to a Callback class.
 */
package cn.valmevik.sayingwrod.view.loadSir.core;

import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;

public interface Convertor<T> {
    Class<? extends Callback> map(T t);
}
