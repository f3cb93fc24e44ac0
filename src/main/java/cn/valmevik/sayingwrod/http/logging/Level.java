package cn.valmevik.sayingwrod.http.logging;

/**
 * How much of each call LoggingInterceptor writes.
 */
public enum Level {
    /** nothing */
    NONE,
    /** request line and response code */
    BASIC,
    /** BASIC and the headers */
    HEADERS,
    /** HEADERS and the bodies */
    BODY
}
