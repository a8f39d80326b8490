/*
 * Lets the switch to the order tab be posted with a delay, calling switchToOrder on the given
 * MainActivity when it runs.
 */
package com.oblafen.ui.order;

import com.oblafen.ui.main.MainActivity;

final class MainActivityTaskRunnable implements Runnable {

    private final MainActivity activity;

    private MainActivityTaskRunnable(MainActivity activity) {
        this.activity = activity;
    }

    static Runnable create(MainActivity activity) {
        return new MainActivityTaskRunnable(activity);
    }

    @Override
    public void run() {
        activity.switchToOrder();
    }

}
