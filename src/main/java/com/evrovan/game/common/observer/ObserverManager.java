package com.evrovan.game.common.observer;

import android.os.Looper;

import com.evrovan.game.common.utils.SoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the ReloginObservers (SDK screens) and tells them when the server says the login is
 * invalid. The response converter calls notify on a network thread; observers show toasts and
 * finish activities, so they hear it on the main thread.
 */
public class ObserverManager implements ReloginSubject {

    private final List<ReloginObserver> observers = new ArrayList<>();

    private ObserverManager() {
    }

    private static class ObserverManagerHolder {
        private static final ObserverManager INSTANCE = new ObserverManager();
    }

    public static ObserverManager getInstance() {
        return ObserverManagerHolder.INSTANCE;
    }

    @Override
    public synchronized void addObserver(ReloginObserver obser) {
        if (obser != null && !observers.contains(obser)) {
            observers.add(obser);
        }
    }

    @Override
    public synchronized void removeObserver(ReloginObserver obser) {
        observers.remove(obser);
    }

    @Override
    public void notify(final int code) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                List<ReloginObserver> copy;
                synchronized (ObserverManager.this) {
                    copy = new ArrayList<>(observers);
                }
                for (ReloginObserver observer : copy) {
                    observer.loginStatenvalid(code);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            SoHandler.getInstance().post(r);
        }
    }
}
