/*
 * Keeps a list of SayWordObservers and calls update on each, with itself and the argument, on
 * every notifyObservers call; no changed flag has to be set first. Adding and removing are
 * synchronized, and null or repeated observers are ignored.
 */
package cn.valmevik.sayingwrod.util.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of SayWordObservers, each told of every notifyObservers call.
 */
public class SayWordObservable {
    private final List<SayWordObserver> observers = new ArrayList<>();

    public synchronized void addObserver(SayWordObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void deleteObserver(SayWordObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers() {
        notifyObservers(null);
    }

    public void notifyObservers(Object arg) {
        SayWordObserver[] current;
        synchronized (this) {
            // The snapshot lets an observer add or remove observers inside update without
            // disturbing this loop, and update runs outside the lock.
            current = observers.toArray(new SayWordObserver[0]);
        }
        for (SayWordObserver observer : current) {
            observer.update(this, arg);
        }
    }
}
