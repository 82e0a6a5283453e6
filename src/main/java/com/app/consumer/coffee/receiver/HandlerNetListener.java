/*
 * Single no-argument callback for a change in network status.
 */
package com.app.consumer.coffee.receiver;

public interface HandlerNetListener {
    public void onChangeNetStatus();
}
