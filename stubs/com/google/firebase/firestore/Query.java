// Stand-in for Firebase Cloud Firestore's Query (firebase-firestore is not served): filters and orders the
// documents of one collection of the in-memory store; a listener gets the result and each later change to it.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Results and change lists are computed anew from the in-memory store on each get() or delivery,
 * and get() returns a task that is already complete, unlike Firestore, which answers later from
 * its cache or server.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;
    private final List<Order> orders;

    Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<Order> orders) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
    }

    public Query whereEqualTo(String field, Object value) {
        return withFilter(new Filter(field, Filter.EQUAL, value));
    }

    public Query whereNotEqualTo(String field, Object value) {
        return withFilter(new Filter(field, Filter.NOT_EQUAL, value));
    }

    public Query whereGreaterThan(String field, Object value) {
        return withFilter(new Filter(field, Filter.GREATER, value));
    }

    public Query whereIn(String field, List<?> values) {
        if (values == null || values.isEmpty()) throw new IllegalArgumentException("Invalid Query. A non-empty array is required for 'in' filters.");
        return withFilter(new Filter(field, Filter.IN, new ArrayList<>(values)));
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> more = new ArrayList<>(orders);
        more.add(new Order(field, direction));
        return new Query(firestore, collectionPath, filters, more);
    }

    private Query withFilter(Filter filter) {
        List<Filter> more = new ArrayList<>(filters);
        more.add(filter);
        return new Query(firestore, collectionPath, more, orders);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = run();
        List<DocumentChange> changes = new ArrayList<>();
        for (int i = 0; i < documents.size(); i++) {
            changes.add(new DocumentChange(documents.get(i), DocumentChange.Type.ADDED, -1, i));
        }
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        source.setResult(new QuerySnapshot(documents, changes));
        return source.getTask();
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.watch(new FirebaseFirestore.Watch() {
            private List<QueryDocumentSnapshot> last;

            @Override
            void deliver() {
                List<QueryDocumentSnapshot> current = run();
                List<DocumentChange> changes = diff(last == null ? Collections.emptyList() : last, current);
                if (last != null && changes.isEmpty()) return;
                last = current;
                listener.onEvent(new QuerySnapshot(current, changes), null);
            }
        });
    }

    /** The matching documents, in the query's order (by document id where no order is given). */
    List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (String path : firestore.childrenOf(collectionPath)) {
            Map<String, Object> fields = firestore.read(path);
            if (fields == null || !matches(fields)) continue;
            result.add(new QueryDocumentSnapshot(new DocumentReference(firestore, path), fields));
        }
        // With no orderBy, results are sorted by document id even under a != or > filter, whereas
        // Firestore orders a query with an inequality filter by that field first.
        result.sort((a, b) -> {
            for (Order order : orders) {
                int c = DocumentMapper.compare(DocumentMapper.valueAt(a.fields, order.field), DocumentMapper.valueAt(b.fields, order.field));
                if (c != 0) return order.direction == Direction.DESCENDING ? -c : c;
            }
            return a.getId().compareTo(b.getId());
        });
        return result;
    }

    private boolean matches(Map<String, Object> fields) {
        for (Filter filter : filters) {
            if (!filter.matches(fields)) return false;
        }
        // Firestore leaves out documents that lack an ordered field.
        for (Order order : orders) {
            if (!DocumentMapper.hasPath(fields, order.field)) return false;
        }
        return true;
    }

    /**
     * Indexes here are plain positions in the old and new lists, and a document whose data is
     * unchanged but whose position shifted because others came or went is reported as MODIFIED;
     * Firestore reports only documents whose data changed, and takes each oldIndex after the
     * earlier changes have been applied.
     */
    private static List<DocumentChange> diff(List<QueryDocumentSnapshot> before, List<QueryDocumentSnapshot> after) {
        Map<String, Integer> oldIndex = new LinkedHashMap<>();
        for (int i = 0; i < before.size(); i++) oldIndex.put(before.get(i).getReference().path, i);
        Map<String, Integer> newIndex = new LinkedHashMap<>();
        for (int i = 0; i < after.size(); i++) newIndex.put(after.get(i).getReference().path, i);
        List<DocumentChange> changes = new ArrayList<>();
        for (int i = 0; i < before.size(); i++) {
            QueryDocumentSnapshot old = before.get(i);
            if (!newIndex.containsKey(old.getReference().path)) {
                changes.add(new DocumentChange(old, DocumentChange.Type.REMOVED, i, -1));
            }
        }
        for (int i = 0; i < after.size(); i++) {
            QueryDocumentSnapshot now = after.get(i);
            Integer was = oldIndex.get(now.getReference().path);
            if (was == null) {
                changes.add(new DocumentChange(now, DocumentChange.Type.ADDED, -1, i));
            } else if (!before.get(was).fields.equals(now.fields) || was != i) {
                changes.add(new DocumentChange(now, DocumentChange.Type.MODIFIED, was, i));
            }
        }
        return changes;
    }

    static final class Filter {
        static final int EQUAL = 0, NOT_EQUAL = 1, IN = 2, GREATER = 3;
        final String field;
        final int op;
        final Object value;

        Filter(String field, int op, Object value) {
            this.field = field;
            this.op = op;
            this.value = DocumentMapper.resolve(value, null);
        }

        boolean matches(Map<String, Object> fields) {
            Object stored = DocumentMapper.valueAt(fields, field);
            switch (op) {
                case EQUAL:
                    return DocumentMapper.hasPath(fields, field) && DocumentMapper.same(stored, value);
                case NOT_EQUAL:
                    // documents without the field never match a != filter
                    return DocumentMapper.hasPath(fields, field) && !DocumentMapper.same(stored, value);
                case GREATER:
                    // a range filter only matches values of the same type
                    return DocumentMapper.hasPath(fields, field) && DocumentMapper.rank(stored) == DocumentMapper.rank(value)
                            && DocumentMapper.compare(stored, value) > 0;
                default:
                    for (Object candidate : (List<?>) value) {
                        if (DocumentMapper.same(stored, candidate)) return true;
                    }
                    return false;
            }
        }
    }

    static final class Order {
        final String field;
        final Direction direction;

        Order(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }
}
