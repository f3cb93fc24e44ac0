/*
 * Holds a single lock object and declares no other members.
 */
package cn.valmevik.sayingwrod.ui.model;

/**
 * 视频编辑时UI管理类
 */

public class VideoEditViewManager {

    final Object lock = new Object();
}
