// Stand-in for a Firebase Firestore collection: a query over all its documents.
package com.google.firebase.firestore;

import java.util.List;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String name) {
        super(db, name, List.of(), null);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, collection, id);
    }
}
