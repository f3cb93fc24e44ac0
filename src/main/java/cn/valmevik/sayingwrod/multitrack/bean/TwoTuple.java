/*
 * A mutable pair that holds two values of independent types in public fields.
 */
package cn.valmevik.sayingwrod.multitrack.bean;

/**
 * A pair of values.
 */
public class TwoTuple<A, B> {
    public A first;
    public B second;

    public TwoTuple(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
