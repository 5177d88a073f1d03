/*
 * Stand-in for Realm's configuration (Realm's native core cannot load on this JVM): the default
 * in-memory store needs no settings, so it only has to be set before the store is opened.
 */
package io.realm;

import android.content.Context;

public class RealmConfiguration {

    public static class Builder {
        /**
         * The context is ignored here, unlike Realm, which places its database file by it.
         */
        public Builder(Context context) {
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
