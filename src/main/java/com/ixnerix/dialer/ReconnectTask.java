/*
 * Waits five seconds on its own thread, then asks the manager to reconnect; an interrupt or any
 * other exception ends the task quietly.
 */
package com.ixnerix.dialer;

final class ReconnectTask implements Runnable {

    final CallManager manager;

    ReconnectTask(CallManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(5000);
            manager.reconnect();
        } catch (Exception e) {
        }
    }
}
