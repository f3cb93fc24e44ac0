package cn.valmevik.sayingwrod.bean.event;

/**
 * Posted when a tab of the music import screen is tapped.
 */
public class ScreenImportEvent {
}
