/*
 * Callback run once its entry reaches the head of the queue.
 */
package cn.valmevik.sayingwrod.ui.mainSceneMQ;

import androidx.fragment.app.FragmentActivity;

/**
 * desc :   事件MQ
 */
public interface MainSceneMQObserver<P extends MainSceneMQPojo> {

	void update(FragmentActivity activity);

}
