/*
 * Generic single-method callback that receives a result and returns nothing.
 */
package cn.valmevik.sayingwrod.util;

public interface SimpleWithoutReturnCallback <T> {
    void onCallback(T result);
}
