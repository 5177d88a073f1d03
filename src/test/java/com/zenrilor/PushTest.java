/*
 * Feeds push messages to the app's messaging service, then checks the notification it posts and
 * how a user payload in the message changes the stored profile. Messages are built from a plain
 * data map and delivered by calling onMessageReceived on a service created under Robolectric. The
 * posted notification is read back from the shadow notification manager. A third test asks the
 * package manager which services answer the token and messaging actions, then runs a token
 * refresh.
 */
package com.zenrilor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.zenrilor.Firebase.FCMMessageReceiverService;
import com.zenrilor.Firebase.TokenService;
import com.zenrilor.Objects.User_Porfile;
import com.zenrilor.loginsignup.SplashScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    /**
     * Fails unless exactly one notification is present after the message, then returns it.
     */
    private static Notification receive(Map<String, String> data) {
        Robolectric.setupService(FCMMessageReceiverService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(manager);
        assertEquals(1, shadow.size());
        return shadow.getAllNotifications().get(0);
    }

    private static void assertNotified(Notification notification, String body) {
        // Every notification is expected to carry the app name as title and the message body as
        // text. Tapping it must open SplashScreen.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(body, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void aUserPayloadReplacesTheProfileAndTheBodyIsNotified() throws Exception {
        signIn();
        Map<String, String> data = new HashMap<>();
        // The user value is a JSON string inside the data map. With reward_point present, the
        // stored profile is replaced: the city becomes Nashik and the points become 150.
        data.put("user", new JSONObject().put("user_pk", "1").put("username", "Asha R").put("email", "asha@example.com")
                .put("mobile", "9876543210").put("city", "Nashik").put("reward_point", "150").toString());
        data.put("body", "Your order is shipped");
        assertNotified(receive(data), "Your order is shipped");

        User_Porfile profile = session().getprofile();
        assertEquals("Asha R", profile.getUsername());
        assertEquals("Nashik", profile.getCity());
        assertEquals(150, profile.getReward_point());
    }

    @Test
    public void aMessageWithoutAUserOrItsPointsKeepsTheProfileAndStillNotifies() throws Exception {
        signIn();
        Map<String, String> data = new HashMap<>();
        data.put("body", "New fruits are in");
        assertNotified(receive(data), "New fruits are in");
        // A user object without reward_point, like no user at all, leaves the profile as it was,
        // yet the body is still notified.
        data.put("user", new JSONObject().put("user_pk", "1").put("username", "Asha R").toString());
        assertNotified(receive(data), "New fruits are in");
        assertEquals("Asha Rao", session().getprofile().getUsername());
        assertEquals(120, session().getprofile().getReward_point());
    }

    @Test
    public void bothPushServicesAreRegisteredAndATokenRefreshRuns() {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // get(0) throws if no service in the app package answers the action, so a missing manifest
        // entry fails the test.
        List<ResolveInfo> token = packages.queryIntentServices(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage("com.zenrilor"), 0);
        List<ResolveInfo> messaging = packages.queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.zenrilor"), 0);
        assertEquals(TokenService.class.getName(), token.get(0).serviceInfo.name);
        assertEquals(FCMMessageReceiverService.class.getName(), messaging.get(0).serviceInfo.name);
        // The refresh only has to complete without throwing.
        Robolectric.setupService(TokenService.class).onTokenRefresh();
    }
}
