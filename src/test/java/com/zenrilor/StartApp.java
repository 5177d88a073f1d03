package com.zenrilor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenrilor.loginsignup.SplashScreen;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as its launcher would, against the store stand-in, lets the splash
 * time pass, prints the screen it reached and draws it to target/start-screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = launch(SplashScreen.class, launcher);
        // The splash waits 3 seconds before moving on; idling for that long fires it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        Activity screen = splash;
        Intent opened = next(splash);
        // With no next screen, the splash itself is drawn.
        if (opened != null)
            screen = launch(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened);
        System.out.println("Reached: " + screen.getClass().getSimpleName());

        View root = screen.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn: target/start-screen.png");
    }
}
