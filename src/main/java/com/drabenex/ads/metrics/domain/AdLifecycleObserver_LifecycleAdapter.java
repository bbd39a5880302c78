/*
 * Dispatches lifecycle events from an androidx LifecycleOwner to the wrapped AdLifecycleObserver,
 * calling its onBackground only when the owner stops. Every other event is ignored.
 */
package com.drabenex.ads.metrics.domain;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter that dispatches lifecycle events to {@link AdLifecycleObserver}.
 */
public class AdLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    final AdLifecycleObserver mReceiver;

    AdLifecycleObserver_LifecycleAdapter(AdLifecycleObserver receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(
            LifecycleOwner owner,
            Lifecycle.Event event,
            boolean onAny,
            MethodCallsLogger logger
    ) {
        boolean hasLogger = logger != null;
        // The observer has no any-event handler, so onAny passes do nothing.
        if (onAny ) {
            return;
        }

        if (event == Lifecycle.Event.ON_STOP) {
            // With a logger present, onBackground runs only if approveCall allows it for call type
            // 1; without a logger it always runs.
            if (!hasLogger || logger.approveCall("onBackground", 1)) {
                mReceiver.onBackground();
            }
            return;
        }
    }
}
