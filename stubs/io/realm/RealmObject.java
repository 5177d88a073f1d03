/*
 * Stand-in for Realm's RealmObject (Realm's native core cannot load on this JVM): a stored object
 * knows its store, so it can remove itself; its setters write straight to the store.
 */
package io.realm;

public abstract class RealmObject {

    transient Realm realm;

    public void removeFromRealm() {
        if (realm == null)
            throw new IllegalStateException("Object is not stored in a Realm");
        realm.remove(this);
    }
}
