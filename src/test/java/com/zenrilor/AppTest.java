package com.zenrilor;

import android.app.Activity;
import android.content.Intent;

import com.zenrilor.Objects.User_Porfile;
import com.zenrilor.Utils.RealmController;
import com.zenrilor.Utils.Session_Manager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import store.StoreServer;

/**
 * Runs the app's screens against the store stand-in, with AsyncTasks run when a test settles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private PausedExecutorService tasks;

    @BeforeClass
    public static void startStore() throws Exception {
        StoreServer.start();
    }

    @Before
    public void freshState() {
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        RealmController.with(MyApp()).clearAll();
    }

    private static com.zenrilor.Utils.MyApplication MyApp() {
        return (com.zenrilor.Utils.MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs every pending task and main-looper message until none is left. */
    protected void settle() {
        do {
            shadowOf(getMainLooper()).idle();
        } while (tasks.runAll() > 0);
        shadowOf(getMainLooper()).idle();
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        settle();
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent());
    }

    /** The screen that the activity opened last, or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Saves the seeded user's profile, as a login does. */
    protected static User_Porfile signIn() {
        User_Porfile user = new User_Porfile();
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
        new Session_Manager(RuntimeEnvironment.getApplication()).setProfile(user);
        return user;
    }
}
