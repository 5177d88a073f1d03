/*
 * Stand-in for Realm's Java API (Realm's native core cannot load on this JVM): an in-memory
 * object store for this process with the members the app calls. Stored objects are the live
 * ones: a setter called on them inside a transaction changes the store.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static RealmConfiguration defaultConfiguration;
    private static Realm defaultRealm;

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private boolean inTransaction;

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null)
            throw new IllegalStateException("Call Realm.setDefaultConfiguration() first");
        if (defaultRealm == null)
            defaultRealm = new Realm();
        return defaultRealm;
    }

    public void beginTransaction() {
        // A second begin is not refused, unlike Realm, which throws when a transaction is already
        // open.
        inTransaction = true;
    }

    public void commitTransaction() {
        // Committing without an open transaction passes silently, unlike Realm, which throws.
        inTransaction = false;
    }

    /**
     * Nothing to reload: every read sees the store as it is now.
     */
    public void refresh() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void clear(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        for (RealmObject object : table(clazz))
            object.realm = null;
        table(clazz).clear();
    }

    /**
     * Stores a copy of the object; an object that is already stored comes back as it is.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        if (object.realm == this)
            return object;
        E copy = newInstance(object);
        copyFields(object, copy);
        copy.realm = this;
        table(object.getClass()).add(copy);
        return copy;
    }

    /**
     * Updates the stored object with the same primary key, or stores a copy when there is none.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object.realm == this)
            return object;
        Field key = primaryKey(object.getClass());
        try {
            for (RealmObject stored : table(object.getClass())) {
                if (key.get(stored).equals(key.get(object))) {
                    copyFields(object, stored);
                    @SuppressWarnings("unchecked")
                    E updated = (E) stored;
                    return updated;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return copyToRealm(object);
    }

    void remove(RealmObject object) {
        checkInTransaction();
        table(object.getClass()).remove(object);
        object.realm = null;
    }

    List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private void checkInTransaction() {
        if (!inTransaction)
            throw new IllegalStateException("Changing a Realm is only allowed inside a transaction");
    }

    @SuppressWarnings("unchecked")
    private static <E> E newInstance(E object) {
        try {
            return (E) object.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void copyFields(Object from, Object to) {
        try {
            for (Field field : from.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()))
                    continue;
                field.setAccessible(true);
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no @PrimaryKey");
    }
}
