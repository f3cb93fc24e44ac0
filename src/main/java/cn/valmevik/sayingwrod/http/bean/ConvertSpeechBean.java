package cn.valmevik.sayingwrod.http.bean;

/**
 * Result of the audio speech-to-text job. It has the shape of ConvertResultBean, and its
 * ContentBean is that class's, so both results go to the same views.
 */
public class ConvertSpeechBean extends ConvertResultBean {
}
