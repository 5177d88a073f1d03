/*
 * Shares one Realm instance through a lazily created static singleton: every with(...) overload
 * returns the same object and creates it on the first call, and the query methods read MenuList
 * rows from that Realm.
 */
package com.zenrilor.Utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zenrilor.Objects.MenuList;

import io.realm.Realm;
import io.realm.RealmResults;

public class RealmController {

    private static RealmController instance;
    private final Realm realm;

    public RealmController(MyApplication application) {
        // The application argument is not used; the Realm always comes from the default
        // configuration.
        realm = Realm.getDefaultInstance();
    }

    /**
     * Ignores the fragment and builds the instance from MyApplication.getInstance(), as the
     * Activity overload does.
     */
    public static RealmController with(Fragment fragment) {
        if (instance == null)
            instance = new RealmController(MyApplication.getInstance());
        return instance;
    }

    public static RealmController with(Activity activity) {

        if (instance == null)
            instance = new RealmController(MyApplication.getInstance());
        return instance;
    }

    public static RealmController with(MyApplication application) {
        if (instance == null)
            instance = new RealmController(application);
        return instance;
    }

    public static RealmController getInstance() {
        // Returns null until one of the with(...) overloads has run.
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }

    //Refresh the realm instance
    public void refresh() {
        realm.refresh();
    }
    //clear all objects from MenuList.class
    public void clearAll() {
        // Realm allows writes only inside a transaction, so the clear must sit between begin and
        // commit.
        realm.beginTransaction();
        realm.clear(MenuList.class);
        realm.commitTransaction();
    }

    public RealmResults<MenuList> getMenuList() {
        return realm.where(MenuList.class).findAll();
    }

    public RealmResults<MenuList> getCart() {
        return realm.where(MenuList.class).greaterThan("quqntity",0).findAll();
    }

    public MenuList getSingleMenuList(int food_pk) {
        // Returns null when no row has the given food_pk.
        return realm.where(MenuList.class).equalTo("food_pk", food_pk).findFirst();
    }
}
