/*
 * Wraps one public, mutable long time value set by the constructor.
 */
package cn.valmevik.sayingwrod.view.bean;

public class KSongTimePiontBean {
    public KSongTimePiontBean(long time) {
        this.time = time;
    }

    public long time;
}
