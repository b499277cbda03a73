// Stand-in for Firebase Firestore: a small in-process document store, kept in memory.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FirebaseFirestore {
    static final Gson GSON = new Gson();
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private String failure;

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /**
     * Settings are ignored here, whereas Firestore applies them, for example enabling or disabling
     * offline persistence.
     */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    /** Stand-in hook: replaces all data with {"collection": {"docId": {field: value}}}. */
    @SuppressWarnings("unchecked")
    public void load(Reader json) {
        Map<String, Map<String, Map<String, Object>>> all = GSON.fromJson(json, Map.class);
        collections.clear();
        all.forEach((name, documents) -> collections.put(name, new LinkedHashMap<>(documents)));
        for (Registration registration : new ArrayList<>(registrations)) {
            registration.refresh();
        }
    }

    /** Stand-in hook: while message is non-null, reads, writes and new listeners fail. */
    public void failWith(String message) {
        failure = message;
    }

    /** Converts a value to its JSON form: String, Double, Boolean, List, Map or null. */
    static Object plain(Object value) {
        // Firestore keeps whole numbers as Long and dates as Timestamps; going through Gson here
        // turns every number into a Double and dates into strings.
        return GSON.fromJson(GSON.toJsonTree(value), Object.class);
    }

    Map<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, name -> new LinkedHashMap<>());
    }

    void write(String collection, String id, Map<String, Object> data) {
        documents(collection).put(id, data);
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.query.collection.equals(collection)) {
                registration.refresh();
            }
        }
    }

    <T> Task<T> run(Callable<T> work) {
        // The work runs on the calling thread and the task comes back already finished, whereas
        // Firestore completes reads and writes asynchronously.
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        try {
            if (failure != null) {
                throw new FirebaseFirestoreException(failure);
            }
            source.setResult(work.call());
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(query, listener);
        if (failure != null) {
            registration.deliver(null, new FirebaseFirestoreException(failure));
        } else {
            registrations.add(registration);
            registration.refresh();
        }
        return registration;
    }

    private final class Registration implements ListenerRegistration {
        final Query query;
        private final EventListener<QuerySnapshot> listener;
        private List<List<Object>> last;
        private boolean removed;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        void refresh() {
            QuerySnapshot snapshot = query.snapshot();
            List<List<Object>> state = new ArrayList<>();
            for (QueryDocumentSnapshot document : snapshot) {
                state.add(List.of(document.getId(), document.data));
            }
            if (!state.equals(last)) {
                last = state;
                deliver(snapshot, null);
            }
        }

        void deliver(QuerySnapshot snapshot, FirebaseFirestoreException error) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!removed) {
                    listener.onEvent(snapshot, error);
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            registrations.remove(this);
        }
    }
}
