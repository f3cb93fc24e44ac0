package cn.valmevik.sayingwrod.http;

/**
 * The music download service (HttpManager.provideUrlApi). No call of it is made.
 */
public interface ApiMusicDown {
}
