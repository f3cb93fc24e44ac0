/*
 * Keeps a single process-wide queue of observers in which only the head observer is active at a
 * time. addObserver enqueues an observer and, if the queue was empty, calls its update with the
 * given activity at once; otherwise the observer waits its turn. removeObserver drops the head and
 * calls update on the next one. Whoever owns the head must call removeObserver when it is done, or
 * every observer behind it waits forever.
 */
package cn.valmevik.sayingwrod.ui.mainSceneMQ;

import androidx.fragment.app.FragmentActivity;

import java.util.LinkedList;
import java.util.Queue;

/**
 * desc : 事件MQ
 */
public class MainSceneMQ<P extends MainSceneMQPojo> {

	private static final String TAG = "MainSceneMQ";

	/**
	 * Raw type, so one shared queue serves every observer regardless of P.
	 */
	private static MainSceneMQ instance;
	private Queue<MainSceneMQObserver<P>> queue;

	private MainSceneMQ() {
		queue = new LinkedList<>();
	}

	public static MainSceneMQ getInstance() {
		if (instance == null) {
			synchronized (MainSceneMQ.class) {
				if (instance == null) {
					instance = new MainSceneMQ();
				}
			}
		}
		return instance;
	}

	public void clear() {
		if (queue != null) {
			queue.clear();
		}
	}

	/**
	 * 获取队列中的第一个元素，队列为空时返回null。
	 */
	private MainSceneMQObserver<P> peek() {
		if (queue != null) {
			return queue.peek();
		}
		return null;
	}

	/**
	 * 移除第一个元素，返回的是true代表移除成功，false代表移除无效或队列本身就是空。
	 */
	private boolean poll() {
		if (queue != null) {
			MainSceneMQObserver<P> poll = queue.poll();
			if (poll != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 添加一个元素到队列尾，返回true表示添加成功，添加失败时返回false。
	 */
	private boolean add(MainSceneMQObserver<P> observer) {
		// LinkedList.add appends and returns true; the listed exceptions are turned into false.
		if (queue != null) {
			try {
				return queue.add(observer);
			} catch (ClassCastException | NullPointerException | IllegalArgumentException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 添加一个元素到队列尾，返回true表示添加成功
	 */
	private boolean offer(MainSceneMQObserver<P> observer) {
		if (queue != null) {
			try {
				return queue.offer(observer);
			} catch (ClassCastException | NullPointerException | IllegalArgumentException e) {
				return false;
			}
		}
		return false;
	}

	public boolean isEmpty() {
		return queue == null || queue.isEmpty();
	}

	/**
	 * 添加观察者
	 */
	public boolean addObserver(FragmentActivity activity, MainSceneMQObserver<P> observer, P update) {

		if (observer == null || queue == null) {
			return false;
		}

		if (queue.isEmpty()) {
			// If the activity is null or finishing, offer is never reached, so the observer is not
			// enqueued and false is returned.
			if (activity == null || activity.isFinishing() || !offer(observer)) {
				return false;
			} else {
				observer.update(activity);
				return true;
			}
		} else {
			// Waits behind the head and gets update only after earlier observers are removed
			// through removeObserver.
			return offer(observer);
		}

	}

	/**
	 * 删除观察者
	 */
	public boolean removeObserver(FragmentActivity activity) {

		boolean remove = true;
		if (queue != null) {
			// Drops the head whether or not it ever received update; false when the queue was
			// already empty.
			remove = poll();
			if (isEmpty()) {
				return remove;
			}

			MainSceneMQObserver<P> topObserver = peek();
			// If the activity is null or finishing, the new head stays queued without update, and
			// the next removeObserver call drops it unnotified.
			if (topObserver != null && activity != null && !activity.isFinishing()) {
				topObserver.update(activity);
			}
		} else {
			remove = false;
		}
		return remove;
	}

}
