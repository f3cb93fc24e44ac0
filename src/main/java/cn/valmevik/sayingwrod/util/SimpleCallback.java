/*
 * Generic single-method callback; each caller defines what its boolean result means.
 */
package cn.valmevik.sayingwrod.util;

public interface SimpleCallback<T> {
    public boolean onCallback(T result);
}
