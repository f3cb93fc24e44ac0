package cn.valmevik.sayingwrod.http.bean;

/**
 * A recognized sentence of the speech service.
 */
public class SpeechBean {
}
