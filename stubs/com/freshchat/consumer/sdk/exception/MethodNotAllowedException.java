package com.freshchat.consumer.sdk.exception;

/**
 * Stand-in for the support chat SDK (Freshchat, an outside service): thrown when a user call is
 * not allowed, here when the user is changed before the chat was initialised.
 */
public class MethodNotAllowedException extends Exception {
    public MethodNotAllowedException(String message) {
        super(message);
    }
}
