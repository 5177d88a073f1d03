package com.zenrilor.Utils;

import android.app.Application;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application object: sets the default Realm configuration that RealmController opens.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * Null until onCreate below has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set in Application.onCreate, which runs before any activity, so every later default
        // Realm opens with this configuration.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(this).build());
    }
}
