package cn.valmevik.sayingwrod.http;

/**
 * The WeChat open API (HttpManager.provideApiWx). No call of it is made.
 */
public interface ApiWx {
}
