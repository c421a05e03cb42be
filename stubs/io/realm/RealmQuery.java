package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's io.realm.RealmQuery: equality conditions on fields of one model class,
 * run against the realm's current in-memory data (uncommitted writes included) when max or
 * findAll is called.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Numbers match after widening, so an int field equals a long or Integer value of the same
     * amount; anything else matches with equals.
     */
    public RealmQuery<E> equalTo(String fieldName, Object value) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    /**
     * Largest value of a numeric field among the matches, or null when nothing matches. Null field
     * values are skipped.
     */
    public Number max(String fieldName) {
        Field field = Realm.field(clazz, fieldName);
        Number max = null;
        for (E object : matches()) {
            Object value = Realm.get(field, object);
            if (value == null) {
                continue;
            }
            if (!(value instanceof Number)) {
                throw new IllegalArgumentException("Field is not numeric: " + fieldName);
            }
            if (max == null || compare((Number) value, max) > 0) {
                max = (Number) value;
            }
        }
        return max;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, matches());
    }

    private List<E> matches() {
        List<E> result = new ArrayList<>();
        for (RealmObject object : realm.table(clazz).values()) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                match = same(Realm.get(fields.get(i), object), values.get(i));
            }
            if (match) {
                result.add(clazz.cast(object));
            }
        }
        return result;
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    private static int compare(Number a, Number b) {
        if (isIntegral(a) && isIntegral(b)) {
            return Long.compare(a.longValue(), b.longValue());
        }
        return Double.compare(a.doubleValue(), b.doubleValue());
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compare((Number) a, (Number) b) == 0;
        }
        return a == null ? b == null : a.equals(b);
    }
}
