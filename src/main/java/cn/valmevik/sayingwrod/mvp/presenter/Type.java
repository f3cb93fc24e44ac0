/*
 * Four enum constants: in, out, repeat and repeat_clone.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

public enum Type {
    in, out, repeat, repeat_clone
}
