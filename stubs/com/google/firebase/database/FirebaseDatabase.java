/*
 * Stand-in for the Firebase Realtime Database client (a cloud server whose client library no registry here serves):
 * one in-memory tree for the process, with only the members that this app and FirebaseUI's list adapter call.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private Map<String, Object> root;
    final List<Query.Registration> registrations = new CopyOnWriteArrayList<>();
    private long pushes;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /** Accepted: this stand-in has no network to fall back from. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    String pushKey() {
        return String.format("-K%014d", ++pushes);
    }

    Object get(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    void set(String path, Object value) {
        root = with(root, path.split("/"), 0, toTree(value));
        for (Query.Registration registration : registrations) {
            if (registration.hears(path)) {
                registration.sync();
            }
        }
    }

    /** A copy of the node with the value at keys[i..]: stored nodes never change, so snapshots stay as they were read. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> with(Object node, String[] keys, int i, Object value) {
        Map<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = i == keys.length - 1 ? value : with(copy.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            copy.remove(keys[i]);
        } else {
            copy.put(keys[i], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** A Boolean, String or Number is stored as it is; a model object through its getters. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String || value instanceof Number) {
            return value;
        }
        Map<String, Object> tree = new TreeMap<>();
        try {
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                if (name.startsWith("get") && method.getParameterCount() == 0 && method.getDeclaringClass() != Object.class) {
                    tree.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), toTree(method.invoke(value)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to store " + value.getClass().getName() + ": " + e);
        }
        tree.values().removeIf(Objects::isNull);
        return tree;
    }
}
