package com.zentafen.library.manager;

import de.greenrobot.event.EventBus;

/**
 * The app's event bus: subscribers declare onEventMainThread(Event) methods.
 */
public class EventBusManager {
    private static volatile EventBusManager instance;

    public static EventBusManager Instance() {
        if (instance == null) {
            synchronized (EventBusManager.class) {
                if (instance == null)
                    instance = new EventBusManager();
            }
        }
        return instance;
    }

    /**
     * Registers once; a second call for the same subscriber does nothing.
     */
    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
