// Stand-in for Firebase's FirebaseInstanceId: with no push server here, the token is a random one made once and kept.
package com.google.firebase.iid;

import java.math.BigInteger;
import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = new BigInteger(256, new SecureRandom()).toString(36);
        }
        return token;
    }
}
