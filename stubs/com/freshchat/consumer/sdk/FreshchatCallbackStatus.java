package com.freshchat.consumer.sdk;

/**
 * Stand-in for the support chat SDK (Freshchat, an outside service): outcome of an asynchronous
 * chat call.
 */
public enum FreshchatCallbackStatus {
    STATUS_SUCCESS,
    STATUS_ERROR
}
