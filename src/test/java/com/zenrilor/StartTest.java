package com.zenrilor;

import android.content.Intent;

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
        assertNull(next(splash));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent opened = next(splash);
        assertEquals(Login.class.getName(), opened.getComponent().getClassName());
    }
}
