/*
 * Receives Firebase Cloud Messaging pushes and passes on only those that Freshchat recognizes as
 * its own, ignoring the rest. It also registers each new token with Freshchat.
 */
package com.quarinor.calendarnotify.services;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (Freshchat.isFreshchatNotification(remoteMessage)) {
            Freshchat.handleFcmMessage(this,remoteMessage);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // A null token is not registered.
        if (s != null) {
            Freshchat.getInstance(this).setPushRegistrationToken(s);
        }
    }
}
