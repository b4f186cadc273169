package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/**
 * Stand-in for Firebase instance id (an outside service). No Firebase project or server is
 * reachable here, so asking for the instance id gives a Task that fails as the library does
 * without its service.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // Always fails, where Firebase's task gives the token.
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
