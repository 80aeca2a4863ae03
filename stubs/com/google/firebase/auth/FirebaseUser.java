/* Stand-in for a Firebase Authentication user: see FirebaseAuth. */
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String phoneNumber;
    private final String email;

    /**
     * Unlike Firebase's abstract FirebaseUser, this stub has a public constructor.
     */
    public FirebaseUser(String uid, String phoneNumber, String email) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }
}
