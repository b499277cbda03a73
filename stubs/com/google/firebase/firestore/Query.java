// Stand-in for a Firebase Firestore query: filters and sorts the in-memory documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String collection;
    private final List<Predicate<Map<String, Object>>> filters;
    private final Comparator<Map<String, Object>> order;

    Query(FirebaseFirestore db, String collection, List<Predicate<Map<String, Object>>> filters,
            Comparator<Map<String, Object>> order) {
        this.db = db;
        this.collection = collection;
        this.filters = filters;
        this.order = order;
    }

    public Query whereEqualTo(String field, Object value) {
        Object wanted = FirebaseFirestore.plain(value);
        return where(doc -> doc.containsKey(field) && same(doc.get(field), wanted));
    }

    public Query whereArrayContains(String field, Object value) {
        Object wanted = FirebaseFirestore.plain(value);
        return where(doc -> doc.get(field) instanceof List<?> list
                && list.stream().anyMatch(item -> same(item, wanted)));
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return range(field, value, c -> c >= 0);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return range(field, value, c -> c <= 0);
    }

    public Query orderBy(String field, Direction direction) {
        Comparator<Map<String, Object>> next = (a, b) -> sortOrder(a.get(field), b.get(field));
        if (direction == Direction.DESCENDING) {
            next = next.reversed();
        }
        List<Predicate<Map<String, Object>>> more = new ArrayList<>(filters);
        more.add(doc -> doc.containsKey(field));
        return new Query(db, collection, more, order == null ? next : order.thenComparing(next));
    }

    public Task<QuerySnapshot> get() {
        return db.run(this::snapshot);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.listen(this, listener);
    }

    QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        new TreeMap<>(db.documents(collection)).forEach((id, data) -> {
            if (filters.stream().allMatch(filter -> filter.test(data))) {
                documents.add(new QueryDocumentSnapshot(id, data));
            }
        });
        if (order != null) {
            documents.sort((a, b) -> order.compare(a.data, b.data));
        }
        return new QuerySnapshot(documents);
    }

    private Query where(Predicate<Map<String, Object>> filter) {
        List<Predicate<Map<String, Object>>> more = new ArrayList<>(filters);
        more.add(filter);
        return new Query(db, collection, more, order);
    }

    private Query range(String field, Object value, IntPredicate test) {
        Object bound = FirebaseFirestore.plain(value);
        return where(doc -> {
            Integer c = compare(doc.get(field), bound);
            return c != null && test.test(c);
        });
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number x && b instanceof Number y) {
            // NaN never equals NaN here, whereas Firestore's equality filter does match NaN.
            return x.doubleValue() == y.doubleValue();
        }
        return Objects.equals(a, b);
    }

    /** Compares two values of the same kind; null when they can't be compared. */
    private static Integer compare(Object a, Object b) {
        if (a instanceof Number x && b instanceof Number y) {
            // Double.compare puts NaN above every number; Firestore sorts NaN below all other
            // numbers.
            return Double.compare(x.doubleValue(), y.doubleValue());
        }
        if (a instanceof String x && b instanceof String y) {
            // Compares UTF-16 units, whereas Firestore orders strings by UTF-8 bytes, which
            // differs for a few characters.
            return x.compareTo(y);
        }
        if (a instanceof Boolean x && b instanceof Boolean y) {
            return x.compareTo(y);
        }
        return null;
    }

    private static int sortOrder(Object a, Object b) {
        Integer c = compare(a, b);
        return c != null ? c : Integer.compare(rank(a), rank(b));
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        // Lists and maps share one rank and then tie, whereas Firestore puts arrays before maps
        // and orders each by content.
        return value instanceof String ? 3 : 4;
    }
}
