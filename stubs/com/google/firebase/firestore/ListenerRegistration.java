// Stand-in for Firebase Firestore's handle to a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
