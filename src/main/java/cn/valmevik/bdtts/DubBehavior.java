/*
 * A voice as two strings, carried by DubMusicBean and GenerateListener.
 */
package cn.valmevik.bdtts;

/**
 * 配音的发音人: 昵称和音色.
 */
public interface DubBehavior {

    String getNick();

    String getTone();
}
