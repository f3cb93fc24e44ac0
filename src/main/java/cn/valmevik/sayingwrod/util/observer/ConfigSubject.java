package cn.valmevik.sayingwrod.util.observer;

import java.util.Observable;

/**
 * Tells the style pages that the configuration (membership) may have changed; every
 * notifyObservers call reaches them.
 */
public class ConfigSubject extends Observable {
    private static final ConfigSubject instance = new ConfigSubject();

    public static ConfigSubject getInstance() {
        return instance;
    }

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
