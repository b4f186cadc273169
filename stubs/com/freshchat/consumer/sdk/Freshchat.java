package com.freshchat.consumer.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the support chat SDK (Freshchat, an outside service). There is no chat server
 * here: it keeps what it is given (configuration, user, user properties, push token), counts the
 * chat pushes it handles as unread messages, records which chat screen it was asked to show, and
 * sends the SDK's local broadcasts when the restore id is created or the unread count changes.
 */
public class Freshchat {
    public static final String SCREEN_FAQS = "FAQs";
    public static final String SCREEN_CONVERSATIONS = "Conversations";
    public static final String ACTION_RESTORE_ID_GENERATED = "com.freshchat.consumer.sdk.UserRestoreIdGenerated";
    public static final String ACTION_MESSAGE_COUNT_CHANGED = "com.freshchat.consumer.sdk.MessageCountChanged";

    private static Freshchat instance;

    private final Context context;
    private final FreshchatUser user = new FreshchatUser();
    private final Map<String, String> userProperties = new HashMap<>();
    private FreshchatConfig config;
    private FreshchatNotificationConfig notificationConfig;
    private FaqOptions faqOptions;
    private String pushToken;
    private String lastShownScreen;
    private int unreadCount;

    private Freshchat(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat(context);
        }
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
    }

    public FreshchatConfig getConfig() {
        return this.config;
    }

    public void setNotificationConfig(FreshchatNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public FreshchatNotificationConfig getNotificationConfig() {
        return this.notificationConfig;
    }

    /**
     * The current chat user; never null.
     */
    public FreshchatUser getUser() {
        return this.user;
    }

    /**
     * Takes over name and e-mail; the first time a user is set, a restore id is created for it
     * and announced with the SDK's local broadcast.
     */
    public void setUser(FreshchatUser newUser) throws MethodNotAllowedException {
        this.user.setFirstName(newUser.getFirstName());
        this.user.setEmail(newUser.getEmail());
        if (this.user.getRestoreId() == null) {
            this.user.setRestoreId(UUID.randomUUID().toString());
            broadcast(ACTION_RESTORE_ID_GENERATED);
        }
    }

    public void setUserProperties(Map<String, String> properties) throws MethodNotAllowedException {
        this.userProperties.putAll(properties);
    }

    public Map<String, String> getUserProperties() {
        return this.userProperties;
    }

    public void setPushRegistrationToken(String token) {
        this.pushToken = token;
    }

    public String getPushRegistrationToken() {
        return this.pushToken;
    }

    /**
     * Answers the unread count on the main thread, as the SDK does.
     */
    public void getUnreadCountAsync(final UnreadCountCallback callback) {
        final int count = this.unreadCount;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(FreshchatCallbackStatus.STATUS_SUCCESS, count);
            }
        });
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    /**
     * The chat screen last asked for (SCREEN_FAQS or SCREEN_CONVERSATIONS), or null.
     */
    public String getLastShownScreen() {
        return this.lastShownScreen;
    }

    public FaqOptions getFaqOptions() {
        return this.faqOptions;
    }

    /**
     * Records the screen and options only and opens nothing, where the Freshchat SDK starts its
     * FAQ screen.
     */
    public static void showFAQs(Context context, FaqOptions options) {
        Freshchat chat = getInstance(context);
        chat.faqOptions = options;
        chat.lastShownScreen = SCREEN_FAQS;
    }

    /**
     * Opening the conversation reads all messages.
     */
    public static void showConversations(Context context) {
        // Nothing is opened here either, where the Freshchat SDK starts its conversation screen.
        Freshchat chat = getInstance(context);
        chat.lastShownScreen = SCREEN_CONVERSATIONS;
        if (chat.unreadCount != 0) {
            chat.unreadCount = 0;
            chat.broadcast(ACTION_MESSAGE_COUNT_CHANGED);
        }
    }

    /**
     * A push is the chat's when it says so in its "source" entry.
     */
    public static boolean isFreshchatNotification(RemoteMessage message) {
        return message != null && "freshchat_user".equals(message.getData().get("source"));
    }

    /**
     * A chat push brings one new (unread) message.
     */
    public static void handleFcmMessage(Context context, RemoteMessage message) {
        // The message is ignored and no notification is shown, where the Freshchat SDK builds one
        // from the push.
        Freshchat chat = getInstance(context);
        chat.unreadCount++;
        chat.broadcast(ACTION_MESSAGE_COUNT_CHANGED);
    }

    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent(action));
    }
}
