package cn.valmevik.sayingwrod.ui.mainSceneMQ;

/**
 * desc :     事件MQ
 */
public interface MainSceneMQPojo {
}
