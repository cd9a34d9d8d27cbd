// A plain stand-in for the Firebase auth library, which is not served here: only getInstance() and
// b(), the members the app calls. No sign-in is rebuilt, so b() returns null.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Object b() {
        return null;
    }
}
