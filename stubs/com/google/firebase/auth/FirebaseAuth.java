// Stand-in for Firebase Authentication: email/password accounts kept in memory for this process.
package com.google.firebase.auth;

import android.util.Patterns;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    /**
     * Kept only in memory, so unlike Firebase, which persists the signed-in user, a new process
     * starts signed out.
     */
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return run(() -> {
            String key = email.toLowerCase(Locale.ROOT);
            if (password.length() < 6) {
                throw new FirebaseAuthWeakPasswordException("Password must be at least 6 characters");
            }
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                throw new FirebaseAuthInvalidCredentialsException("Malformed email address");
            }
            if (users.containsKey(key)) {
                throw new FirebaseAuthUserCollisionException("An account already exists for this email");
            }
            FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
            users.put(key, user);
            passwords.put(key, password);
            return signIn(user);
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return run(() -> {
            String key = email.toLowerCase(Locale.ROOT);
            if (!users.containsKey(key)) {
                throw new FirebaseAuthInvalidCredentialsException("No account for this email");
            }
            if (!passwords.get(key).equals(password)) {
                throw new FirebaseAuthInvalidCredentialsException("Wrong password");
            }
            return signIn(users.get(key));
        });
    }

    public void signOut() {
        currentUser = null;
    }

    private AuthResult signIn(FirebaseUser user) {
        currentUser = user;
        return new AuthResult() {
        };
    }

    /**
     * Runs the work on the calling thread and returns an already finished task, whereas Firebase
     * completes these tasks asynchronously.
     */
    private static <T> Task<T> run(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        try {
            source.setResult(work.call());
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
