/*
 * Checks where the splash screen leads after its three-second delay: to Login with no saved
 * profile, and to Home with one, after reloading that profile from the store.
 */
package com.zenrilor;

import android.content.Intent;

import com.zenrilor.Activitys.Home;
import com.zenrilor.Objects.User_Porfile;
import com.zenrilor.loginsignup.Login;
import com.zenrilor.loginsignup.SplashScreen;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void withoutProfileSplashOpensLoginAfterThreeSeconds() {
        SplashScreen splash = launch(SplashScreen.class);
        // Nothing opens before the delay has elapsed.
        assertNull(next(splash));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent opened = next(splash);
        assertEquals(Login.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aSavedProfileIsRefreshedFromTheStoreAndHomeOpens() {
        User_Porfile stale = signIn();
        stale.setUsername("Stale");
        // The saved name is made stale so the test can see the splash replace it with the store's
        // copy before Home opens.
        session().setProfile(stale);
        SplashScreen splash = launch(SplashScreen.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertOpened(Home.class, next(splash));
        assertEquals("Asha Rao", session().getprofile().getUsername());
    }
}
