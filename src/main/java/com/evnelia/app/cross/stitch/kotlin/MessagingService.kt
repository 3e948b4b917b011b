/*
 * Receives Firebase Cloud Messaging traffic, deferring nearly everything to the base service.
 * onMessageReceived does nothing with messages. On the main thread, a RECEIVE intent whose extras
 * contain "gift" is claimed by returning true. When GiftConfig.limitActive is true, it also adds
 * flag 2L to AppSettings.recordState. Every other intent goes to the base implementation.
 */
package com.evnelia.app.cross.stitch.kotlin

import android.content.Intent
import com.evnelia.app.cross.stitch.remote.GiftConfig
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MessagingService : FirebaseMessagingService() {

    override fun onNewToken(s: String) {
        super.onNewToken(s)
    }

    override fun getStartCommandIntent(intent: Intent): Intent {
        return super.getStartCommandIntent(intent)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun onMessageSent(msgId: String) {
        super.onMessageSent(msgId)
    }

    override fun onSendError(msgId: String, exception: Exception) {
        super.onSendError(msgId, exception)
    }

    override fun onMessageReceived(message: RemoteMessage) {
    }


    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
    }

    override fun handleIntentOnMainThread(intent: Intent): Boolean {
        return when (intent.action) {
            "com.google.android.c2dm.intent.RECEIVE" -> {
                // Returning true for gift intents means the base class does not process them.
                if (intent.extras?.containsKey("gift") == true) {
                    // Comparing with true treats a null limitActive the same as false.
                    if (GiftConfig.limitActive == true) {
                        AppSettings.recordState.addFlags(2L)
                    }
                    true
                } else super.handleIntentOnMainThread(intent)
            }
            else -> super.handleIntentOnMainThread(intent)
        }
    }
}
