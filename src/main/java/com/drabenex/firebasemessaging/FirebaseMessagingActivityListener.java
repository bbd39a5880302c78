/*
 * When the activity receives a new intent, the intent's extras are forwarded to Firebase's
 * MessageForwardingService with the c2dm RECEIVE action. This lets the messaging library process
 * the message data that reopened the current Unity activity.
 */
package com.drabenex.firebasemessaging;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.drabenex.activity_listener_helper.AbstractDrabenexActivityListener;
import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayer;

public class FirebaseMessagingActivityListener extends AbstractDrabenexActivityListener {

    @Override
    public void onNewIntent(Intent newIntent) {
        Log.d("DrabenexActivity", "Firebase on new Intent");
        Activity activity = UnityPlayer.currentActivity;
        Intent notificationIntent = new Intent(activity, MessageForwardingService.class);
        notificationIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
        notificationIntent.putExtras(newIntent);
        activity.startService(notificationIntent);
    }

}
