package com.google.firebase.iid;

/**
 * Stand-in for Firebase instance id's result (an outside service): the push registration token.
 */
public interface InstanceIdResult {
    String getToken();
}
