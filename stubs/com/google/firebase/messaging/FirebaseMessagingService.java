package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's service (not served here). A message is handed to it as
 * the intent Firebase would deliver (action com.google.android.c2dm.intent.RECEIVE, the data as
 * string extras; com.google.firebase.messaging.NEW_TOKEN with "token" for a new token): the main
 * thread step goes first, then onMessageReceived or onNewToken.
 */
public class FirebaseMessagingService extends Service {
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Intent work = getStartCommandIntent(intent);
            if (work != null && !handleIntentOnMainThread(work)) {
                handleIntent(work);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected Intent getStartCommandIntent(Intent intent) {
        return intent;
    }

    public boolean handleIntentOnMainThread(Intent intent) {
        return false;
    }

    public void handleIntent(Intent intent) {
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        }
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }
}
