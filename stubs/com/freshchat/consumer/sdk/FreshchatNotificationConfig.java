package com.freshchat.consumer.sdk;

/**
 * Stand-in for the support chat SDK (Freshchat, an outside service): how chat notifications look
 * and which activity opens when the chat screen is closed.
 */
public class FreshchatNotificationConfig {
    private boolean notificationSoundEnabled;
    private int smallIcon;
    private int largeIcon;
    private String activityOnFinish;
    private int priority;

    public FreshchatNotificationConfig setNotificationSoundEnabled(boolean enabled) {
        this.notificationSoundEnabled = enabled;
        return this;
    }

    public FreshchatNotificationConfig setSmallIcon(int resId) {
        this.smallIcon = resId;
        return this;
    }

    public FreshchatNotificationConfig setLargeIcon(int resId) {
        this.largeIcon = resId;
        return this;
    }

    public FreshchatNotificationConfig launchActivityOnFinish(String activityClassName) {
        this.activityOnFinish = activityClassName;
        return this;
    }

    public FreshchatNotificationConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public boolean isNotificationSoundEnabled() {
        return this.notificationSoundEnabled;
    }

    public int getSmallIcon() {
        return this.smallIcon;
    }

    public int getLargeIcon() {
        return this.largeIcon;
    }

    public String getLaunchActivityOnFinish() {
        return this.activityOnFinish;
    }

    public int getPriority() {
        return this.priority;
    }
}
