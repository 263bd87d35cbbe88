// Part of the stand-in for Firebase Cloud Firestore (firebase-firestore is not served): turns the objects that
// callers write into stored fields (public fields and getters, nested maps and lists, dates as Timestamps,
// FieldValue sentinels resolved) and stored fields back into objects for toObject().
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes go through toFields, which hands each value to resolve, and resolve turns plain objects
 * into maps through serialize. Reads rebuild objects through deserialize and convert, while copy,
 * valueAt, hasPath, same and compare work on the stored maps.
 */
final class DocumentMapper {
    private DocumentMapper() {
    }

    /** The fields written by set() (base null) or update() (base = the stored fields; keys are dotted paths). */
    static Map<String, Object> toFields(Map<String, Object> data, Map<String, Object> base) {
        Map<String, Object> result = base == null ? new LinkedHashMap<>() : copy(base);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (base == null) {
                Object value = resolve(entry.getValue(), null);
                if (value != FieldValue.DELETE) result.put(entry.getKey(), value);
            } else {
                setPath(result, entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static void setPath(Map<String, Object> root, String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> map = root;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = map.get(parts[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                map.put(parts[i], child);
            }
            map = (Map<String, Object>) child;
        }
        String last = parts[parts.length - 1];
        Object resolved = resolve(value, map.get(last));
        if (resolved == FieldValue.DELETE) map.remove(last);
        else map.put(last, resolved);
    }

    /** A written value as stored: sentinels applied against the old value, numbers widened, objects as maps. */
    @SuppressWarnings("unchecked")
    static Object resolve(Object value, Object old) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Timestamp) {
            return value;
        }
        if (value instanceof FieldValue) {
            FieldValue fieldValue = (FieldValue) value;
            if (fieldValue == FieldValue.DELETE) return FieldValue.DELETE;
            // The time is fixed at once, so snapshots never show the pending null that Firestore
            // gives by default for an unconfirmed server timestamp.
            if (fieldValue == FieldValue.SERVER_TIMESTAMP) return Timestamp.now();
            Number step = fieldValue.operand;
            if (step instanceof Double || old instanceof Double) {
                double base = old instanceof Number ? ((Number) old).doubleValue() : 0d;
                return base + step.doubleValue();
            }
            long base = old instanceof Number ? ((Number) old).longValue() : 0L;
            // Integer increments wrap on overflow here, whereas Firestore clamps them to
            // Long.MAX_VALUE or Long.MIN_VALUE.
            return base + step.longValue();
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) return ((Number) value).doubleValue();
        // Enums are stored through toString(), so an enum that overrides it stores that text,
        // unlike Firestore, which stores the constant's name.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (value instanceof Date) return new Timestamp((Date) value);
        if (value instanceof DocumentReference) return value;
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = resolve(entry.getValue(), null);
                if (child != FieldValue.DELETE) result.put(String.valueOf(entry.getKey()), child);
            }
            return result;
        }
        if (value instanceof Collection) {
            List<Object> result = new ArrayList<>();
            for (Object item : (Collection<?>) value) result.add(resolve(item, null));
            return result;
        }
        if (value.getClass().isArray()) throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        return resolve(serialize(value), null);
    }

    /** The properties of an object: its public fields and public getters; null @ServerTimestamp fields get the time. */
    static Map<String, Object> serialize(Object object) {
        if (object instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) object;
            return map;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        Class<?> type = object.getClass();
        try {
            // Annotations such as @Exclude and @PropertyName are not read, so every public getter
            // and field is written under its own name, unlike with Firestore's mapper.
            for (Method method : type.getMethods()) {
                if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                        || method.getDeclaringClass() == Object.class) continue;
                String property = propertyOf(method);
                if (property == null) continue;
                result.put(property, method.invoke(object));
            }
            for (Field field : type.getFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) continue;
                result.put(field.getName(), field.get(object));
            }
            // Only fields are checked for @ServerTimestamp, while Firestore also honours it on
            // getters.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(ServerTimestamp.class) && result.get(field.getName()) == null) {
                        result.put(field.getName(), FieldValue.SERVER_TIMESTAMP);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not serialize object of type " + type.getName(), e);
        }
        return result;
    }

    private static String propertyOf(Method getter) {
        String name = getter.getName();
        String rest;
        if (name.startsWith("get") && name.length() > 3) rest = name.substring(3);
        else if (name.startsWith("is") && name.length() > 2
                && (getter.getReturnType() == boolean.class || getter.getReturnType() == Boolean.class)) rest = name.substring(2);
        else return null;
        if (getter.getReturnType() == void.class || !Character.isUpperCase(rest.charAt(0))) return null;
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    /** A new object of the given class filled from stored fields through its setters and public fields. */
    static <T> T deserialize(Map<String, Object> fields, Class<T> type) {
        try {
            if (Map.class.isAssignableFrom(type)) return type.cast(convert(fields, type));
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                String key = entry.getKey();
                Method setter = setterOf(type, key);
                if (setter != null) {
                    setter.invoke(object, convert(entry.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                try {
                    Field field = type.getField(key);
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.set(object, convert(entry.getValue(), field.getType()));
                    }
                } catch (NoSuchFieldException ignored) {
                    // properties the class doesn't have are skipped, as Firestore does
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of type " + type.getName(), e);
        }
    }

    private static Method setterOf(Class<?> type, String property) {
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1 && !Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Class<?> target) throws ReflectiveOperationException {
        if (value == null) {
            return target.isPrimitive() ? convert(0L, target) : null;
        }
        if (target == Object.class) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (target == int.class || target == Integer.class) return n.intValue();
            if (target == long.class || target == Long.class) return n.longValue();
            if (target == double.class || target == Double.class) return n.doubleValue();
            if (target == float.class || target == Float.class) return n.floatValue();
            if (target == short.class || target == Short.class) return n.shortValue();
            if (target == byte.class || target == Byte.class) return n.byteValue();
            if (target == boolean.class && n.longValue() == 0) return false;
            if (target == String.class) return String.valueOf(value);
        }
        if (value instanceof Timestamp && target == Date.class) return ((Timestamp) value).toDate();
        if (target == boolean.class) return value;
        if (value instanceof Map) {
            if (Map.class.isAssignableFrom(target)) {
                boolean plain = target.isInterface() || Modifier.isAbstract(target.getModifiers());
                Map map = plain ? new HashMap() : (Map) target.getDeclaredConstructor().newInstance();
                // Map values are copied as stored, not converted to the map's declared value type
                // as Firestore does, so a Map of custom objects holds nested maps.
                map.putAll((Map) value);
                return map;
            }
            return deserialize((Map<String, Object>) value, target);
        }
        // List items are likewise kept as stored, not converted to the element type, so a List of
        // custom objects gives maps here where Firestore gives objects.
        if (target.isInstance(value)) return value;
        if (value instanceof List && Collection.class.isAssignableFrom(target) && !target.isInterface()) {
            Collection collection = (Collection) target.getDeclaredConstructor().newInstance();
            collection.addAll((List) value);
            return collection;
        }
        if (target.isEnum() && value instanceof String) return Enum.valueOf((Class<Enum>) target, (String) value);
        throw new IllegalArgumentException("Can't convert " + value.getClass().getName() + " to " + target.getName());
    }

    /** A deep copy of stored fields, so no reader changes the store. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> fields) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) result.put(entry.getKey(), copyValue(entry.getValue()));
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value) {
        if (value instanceof Map) return copy((Map<String, Object>) value);
        if (value instanceof List) {
            List<Object> result = new ArrayList<>();
            for (Object item : (List<Object>) value) result.add(copyValue(item));
            return result;
        }
        return value;
    }

    /** The value at a dotted field path, or null. */
    @SuppressWarnings("unchecked")
    static Object valueAt(Map<String, Object> fields, String path) {
        if (fields == null) return null;
        if (fields.containsKey(path)) return fields.get(path);
        Object current = fields;
        for (String part : path.split("\\.")) {
            if (!(current instanceof Map)) return null;
            current = ((Map<String, Object>) current).get(part);
        }
        return current;
    }

    static boolean hasPath(Map<String, Object> fields, String path) {
        if (fields.containsKey(path)) return true;
        Object current = fields;
        for (String part : path.split("\\.")) {
            if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(part)) return false;
            current = ((Map<?, ?>) current).get(part);
        }
        return true;
    }

    /** Equality of stored values, with whole and decimal numbers compared by value as Firestore does. */
    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        return a == null ? b == null : a.equals(b);
    }

    /** Firestore's order of values: null, booleans, numbers, timestamps, strings, then the rest by text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a == null) return 0;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Timestamp) return 3;
        if (value instanceof String) return 4;
        return 5;
    }
}
