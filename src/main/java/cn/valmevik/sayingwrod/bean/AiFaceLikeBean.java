package cn.valmevik.sayingwrod.bean;

/**
 * Answer of a like of a face-swap template; the screen only needs that it succeeded.
 */
public class AiFaceLikeBean {
}
