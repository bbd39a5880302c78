package com.drabenex.activity_listener_helper;

import android.content.Context;
import android.content.Intent;

/**
 * Base of the listeners that the activity-listener host calls; each call does nothing unless a
 * listener overrides it.
 */
public abstract class AbstractDrabenexActivityListener {

    /**
     * Overrides need not call super; both base bodies are empty.
     */
    public void setContext(Context context) {
    }

    public void onNewIntent(Intent newIntent) {
    }
}
