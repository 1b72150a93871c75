package com.google.firebase.iid;

import java.util.UUID;

/** Stand-in for the push service's instance id (not rebuilt): a token made on the device. */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token, made once per process. */
    public String getToken() {
        return token;
    }
}
