/* Stand-in for a Firebase Realtime Database snapshot: see FirebaseDatabase. */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    /** The stored value as it is (a node as a Map), or a model object through its setters. */
    public <T> T getValue(Class<T> valueType) {
        if (valueType.isInstance(value) || !(value instanceof Map)) {
            return valueType.cast(value);
        }
        try {
            T model = valueType.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                String name = (String) child.getKey();
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                // Only public setters are used here; Firebase's own mapper also fills public
                // fields.
                for (Method method : valueType.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                        method.invoke(model, child.getValue());
                    }
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to convert " + key + " to " + valueType.getName() + ": " + e);
        }
    }
}
