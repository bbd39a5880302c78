/*
 * When handed a context, constructs an AppRater for it, which loads the stored attempt count and
 * flags.
 */
package com.drabenex.apprater.listener;

import android.content.Context;

import com.drabenex.activity_listener_helper.AbstractDrabenexActivityListener;
import com.drabenex.apprater.AppRater;

public class AppRaterActivityListener extends AbstractDrabenexActivityListener {

    @Override
    public void setContext(Context context) {
        new AppRater(context);
    }

}
