package com.freshchat.consumer.sdk;

/**
 * Stand-in for the support chat SDK (Freshchat, an outside service): the chat user, as given to
 * the chat.
 */
public class FreshchatUser {
    private String firstName;
    private String email;
    private String restoreId;

    public String getFirstName() {
        return this.firstName;
    }

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getEmail() {
        return this.email;
    }

    public FreshchatUser setEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * The id under which the chat keeps this user's conversations; null until one is created.
     */
    public String getRestoreId() {
        return this.restoreId;
    }

    void setRestoreId(String restoreId) {
        this.restoreId = restoreId;
    }
}
