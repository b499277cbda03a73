// Stand-in for a Firebase Firestore document reference: reads and writes one stored document.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        this.db = db;
        this.collection = collection;
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        return db.run(() -> {
            db.write(collection, id, (Map<String, Object>) FirebaseFirestore.plain(data));
            return null;
        });
    }

    public Task<Void> update(Map<String, Object> fields) {
        return db.run(() -> {
            Map<String, Object> old = db.documents(collection).get(id);
            if (old == null) {
                throw new FirebaseFirestoreException("No document to update: " + collection + "/" + id);
            }
            Map<String, Object> data = new LinkedHashMap<>(old);
            // Keys are stored as written, whereas Firestore reads a dotted key such as "a.b" as a
            // path into nested maps.
            fields.forEach((field, value) -> data.put(field, FirebaseFirestore.plain(value)));
            db.write(collection, id, data);
            return null;
        });
    }

    public Task<DocumentSnapshot> get() {
        return db.run(() -> new DocumentSnapshot(id, db.documents(collection).get(id)));
    }
}
