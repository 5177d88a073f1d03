/*
 * Stand-in for Realm's RealmQuery (Realm's native core cannot load on this JVM): int conditions
 * on named fields, evaluated against the in-memory store each time results are read.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Matches stored objects by reading their own declared int fields through reflection, and an
 * object must pass every added condition. Realm also accepts link paths such as "owner.age". Here
 * a dotted field name throws IllegalArgumentException as soon as the condition is added.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        conditions.add(new Condition(field(fieldName), value, true));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        conditions.add(new Condition(field(fieldName), value, false));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> found = matches();
        return found.isEmpty() ? null : found.get(0);
    }

    List<E> matches() {
        List<E> found = new ArrayList<>();
        for (RealmObject object : realm.table(clazz)) {
            if (accepts(object))
                found.add(clazz.cast(object));
        }
        return found;
    }

    private boolean accepts(RealmObject object) {
        try {
            for (Condition condition : conditions) {
                int actual = condition.field.getInt(object);
                if (condition.greater ? actual <= condition.value : actual != condition.value)
                    return false;
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Field field(String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field '" + fieldName + "' in " + clazz.getSimpleName());
        }
    }

    private static class Condition {
        final Field field;
        final int value;
        final boolean greater;

        Condition(Field field, int value, boolean greater) {
            this.field = field;
            this.value = value;
            this.greater = greater;
        }
    }
}
