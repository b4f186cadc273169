package com.freshchat.consumer.sdk;

/**
 * Stand-in for the support chat SDK (Freshchat, an outside service): the app credentials and
 * attachment options given to Freshchat.init.
 */
public class FreshchatConfig {
    private final String appId;
    private final String appKey;
    private boolean gallerySelectionEnabled = true;
    private boolean cameraCaptureEnabled = true;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public FreshchatConfig setGallerySelectionEnabled(boolean enabled) {
        this.gallerySelectionEnabled = enabled;
        return this;
    }

    public boolean isGallerySelectionEnabled() {
        return this.gallerySelectionEnabled;
    }

    public FreshchatConfig setCameraCaptureEnabled(boolean enabled) {
        this.cameraCaptureEnabled = enabled;
        return this;
    }

    public boolean isCameraCaptureEnabled() {
        return this.cameraCaptureEnabled;
    }
}
