/* Stand-in for a Firebase Realtime Database query: see FirebaseDatabase. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final String path;
    private final String orderBy;

    Query(String path, String orderBy) {
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String path) {
        return new Query(this.path, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        new Registration(listener).add();
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        new Registration(listener).add();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().registrations.removeIf(registration -> registration.valueListener == listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().registrations.removeIf(registration -> registration.childListener == listener);
    }

    String key() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The children in this query's order: by the value of orderByChild's child (none first), then by key. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<Map.Entry<String, Object>> children(Object node) {
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (node instanceof Map) {
            children.addAll(((Map<String, Object>) node).entrySet());
        }
        if (orderBy != null) {
            children.sort(Comparator.comparing(child -> child.getValue() instanceof Map ? (Comparable) ((Map) child.getValue()).get(orderBy) : null,
                    Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return children;
    }

    class Registration {

        ValueEventListener valueListener;
        ChildEventListener childListener;
        private Map<String, Object> heard = new HashMap<>();

        Registration(ValueEventListener valueListener) {
            this.valueListener = valueListener;
        }

        Registration(ChildEventListener childListener) {
            this.childListener = childListener;
        }

        void add() {
            FirebaseDatabase.getInstance().registrations.add(this);
            // Fires at once on the calling thread, whereas Firebase delivers data later on the
            // main thread.
            sync();
        }

        boolean hears(String written) {
            return (written + "/").startsWith(path + "/") || (path + "/").startsWith(written + "/");
        }

        /** A value listener hears the whole node; a child listener each child that is new or changed, with the key before it. */
        void sync() {
            Object node = FirebaseDatabase.getInstance().get(path);
            if (valueListener != null) {
                valueListener.onDataChange(new DataSnapshot(key(), node));
                return;
            }
            Map<String, Object> before = heard;
            heard = new HashMap<>();
            String previousKey = null;
            // Children that vanish get no onChildRemoved, and onChildMoved is never called, unlike
            // Firebase, which reports both.
            for (Map.Entry<String, Object> child : children(node)) {
                heard.put(child.getKey(), child.getValue());
                DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                if (!before.containsKey(child.getKey())) {
                    childListener.onChildAdded(snapshot, previousKey);
                } else if (!before.get(child.getKey()).equals(child.getValue())) {
                    childListener.onChildChanged(snapshot, previousKey);
                }
                previousKey = child.getKey();
            }
        }
    }
}
