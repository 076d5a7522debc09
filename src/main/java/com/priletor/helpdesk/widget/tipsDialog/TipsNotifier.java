package com.priletor.helpdesk.widget.tipsDialog;

import java.util.Observable;

/**
 * Hands a tip message to its observers.
 */
public class TipsNotifier extends Observable {

    public void postMessage(String message) {
        setChanged();
        notifyObservers(message);
    }
}
