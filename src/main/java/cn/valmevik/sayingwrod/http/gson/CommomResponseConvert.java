package cn.valmevik.sayingwrod.http.gson;

/**
 * Filters a response body's text (for example decrypts it) before it is returned or parsed.
 */
public interface CommomResponseConvert<T> {
    T commomConvert(String s);
}
