package cn.valmevik.sayingwrod.bean.event;

/**
 * Asks the main screen to show the template tab.
 */
public class ShowTemplateEvent {
}
