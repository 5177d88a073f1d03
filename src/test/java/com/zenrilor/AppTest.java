/*
 * Base class for the Robolectric tests. It starts StoreServer once per test class, and before each
 * test it routes AsyncTasks to a paused executor and empties the Realm. Tests launch screens, type
 * and click through the helpers, then call settle to run the queued background work and
 * main-looper messages before asserting. newUser and signIn put a profile in the session the way
 * sign-up and login do, and addToCart writes cart rows straight to Realm.
 */
package com.zenrilor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenrilor.JsonHandler.Service_Handler;
import com.zenrilor.Objects.MenuList;

import com.zenrilor.Objects.User_Porfile;
import com.zenrilor.Utils.MyApplication;
import com.zenrilor.Utils.RealmController;
import com.zenrilor.Utils.Session_Manager;
import com.zenrilor.Utils.Webservices;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import store.StoreServer;

/**
 * Runs the app's screens against the store stand-in, with AsyncTasks run when a test settles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Holds each AsyncTask's background work until settle runs it, so a test controls when
     * requests happen and can count them.
     */
    private PausedExecutorService tasks;

    @BeforeClass
    public static void startStore() throws Exception {
        StoreServer.start();
    }

    @Before
    public void freshState() {
        // A new executor per test keeps tasks left over from one test out of the next.
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // The cast requires the test application to be MyApplication; clearing the Realm gives
        // each test an empty cart.
        RealmController.with((MyApplication) RuntimeEnvironment.getApplication()).clearAll();
    }

    /** Runs every pending task and main-looper message until none is left; returns the tasks run. */
    protected int settle() {
        int run = 0;
        // n starts at 1 so the loop runs at least once. Each pass idles the main looper, which
        // delivers results and may start new tasks, then runs whatever is queued. The loop ends on
        // the first pass that finds no task. Example: a screen whose first result starts a second
        // request runs 1, then 1, then 0, and settle returns 2.
        for (int n = 1; n > 0; run += n) {
            shadowOf(getMainLooper()).idle();
            n = tasks.runAll();
        }
        shadowOf(getMainLooper()).idle();
        return run;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    protected static void assertOpened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** A row of the list or grid as its adapter builds it, with the row's listeners. */
    protected static View row(AdapterView<?> list, int position) {
        // A null convertView builds a fresh row rather than the one on screen, but its listeners
        // come from the adapter, so clicks on it act like clicks on the real row.
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks item index of the popup menu shown last. */
    protected void clickPopupItem(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content is taken to be a ListView of its items; index is passed as both
        // position and id.
        ListView items = (ListView) popup.getContentView();
        items.performItemClick(null, index, index);
        settle();
    }

    /** Puts a food in the cart, as the add button does. */
    protected static void addToCart(int food_pk, String name, double price, int quantity) {
        MenuList food = new MenuList();
        food.setFood_pk(food_pk);
        food.setFoodname(name);
        food.setPrice(price);
        food.setQuqntity(quantity);
        // Every food added here carries a 5 percent reward rate.
        food.setReward_point_percentage("5");
        Realm realm = RealmController.getInstance().getRealm();
        // Realm only accepts the copy inside an open write transaction.
        realm.beginTransaction();
        realm.copyToRealm(food);
        realm.commitTransaction();
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start, resume and visible; the settle after it
        // lets the screen's first requests finish before the test looks.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        settle();
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent());
    }

    /** The screen that the activity opened last, or null. */
    protected static Intent next(Activity activity) {
        // Takes the intent off Robolectric's queue, so a second call returns the next one started,
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Session_Manager session() {
        // Built on the application context each time, so it reads what the screens stored.
        return new Session_Manager(RuntimeEnvironment.getApplication());
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Registers a new user at the store and saves the profile, as a sign-up does. */
    protected static User_Porfile newUser() throws JSONException {
        // Zero-padded ten clock digits used as the mobile and inside the email, so each call
        // registers a new account.
        String n = String.format("%010d", System.nanoTime() % 10000000000L);
        JSONObject form = new JSONObject().put("username", "Test User").put("email", "user" + n + "@example.com")
                .put("mobile", n).put("password", "pw").put("address", "1 Main Street").put("city", "Pune")
                .put("state", "Maharashtra").put("country", "India").put("zipcode", "411001");
        // The server returns the new profile as JSON under details, and Gson maps it onto
        // User_Porfile.
        String details = new JSONObject(new Service_Handler().JSONPOST1(Webservices.signup, form)).getString("details");
        User_Porfile user = new Gson().fromJson(details, User_Porfile.class);
        session().setProfile(user);
        return user;
    }

    /** Saves the seeded user's profile, as a login does. */
    protected static User_Porfile signIn() {
        User_Porfile user = new User_Porfile();
        // Uses the seeded account's values, pk "1" and 120 reward points, without asking the
        // server.
        user.setUser_pk("1");
        user.setUsername("Asha Rao");
        user.setEmail("asha@example.com");
        user.setMobile("9876543210");
        user.setAddress("12 Lake Road");
        user.setCity("Pune");
        user.setState("Maharashtra");
        user.setCountry("India");
        user.setZipcode("411001");
        user.setReward_point(120);
        session().setProfile(user);
        return user;
    }
}
