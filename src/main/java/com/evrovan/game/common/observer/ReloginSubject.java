/*
 * Subject side of the relogin pattern: it holds observers that are added or removed, and notify
 * passes a code to them.
 */
package com.evrovan.game.common.observer;

public interface ReloginSubject {
    public void addObserver(ReloginObserver obser);

    public void removeObserver(ReloginObserver obser);

    void notify(int code);
}
