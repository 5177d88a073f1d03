/*
 * Receives Firebase data messages, saves any user profile they carry into Session_Manager, and
 * posts a notification showing the message body. Tapping the notification opens SplashScreen. The
 * "user" entry is a JSON string parsed into a User_Porfile. If it is absent or malformed, the
 * stored profile is left alone, but the notification is still posted.
 */
package com.zenrilor.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrilor.Objects.User_Porfile;
import com.zenrilor.R;
import com.zenrilor.Utils.Session_Manager;
import com.zenrilor.loginsignup.SplashScreen;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMMessageReceiverService extends FirebaseMessagingService {

    Session_Manager sm;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        sm = new Session_Manager(this);
        // The data payload is a flat map of strings, so a nested object such as "user" arrives as
        // JSON text and must be parsed again below.
        JSONObject jsonObject = new JSONObject(message.getData());
        try
        {
            System.out.println(">>>>jsonObject>>>>>111111111>   "+jsonObject);
            // When "user" is missing, optString gives "", which the parser rejects with a
            // JSONException, so the profile update is skipped.
            JSONObject usrobject = new JSONObject(jsonObject.optString("user"));
            if (usrobject != null) {
                User_Porfile porfile = new User_Porfile();
                porfile.setUser_pk(usrobject.optString("user_pk"));
                porfile.setUsername(usrobject.optString("username"));
                porfile.setEmail(usrobject.optString("email"));
                porfile.setMobile(usrobject.optString("mobile"));
                porfile.setAddress(usrobject.optString("address"));
                porfile.setCity(usrobject.optString("city"));
                porfile.setState(usrobject.optString("state"));
                porfile.setCountry(usrobject.optString("country"));
                porfile.setZipcode(usrobject.optString("zipcode"));
                // reward_point must arrive as an integer string, such as "120"; else the saved
                // profile stays as it was.
                porfile.setReward_point(Integer.parseInt(usrobject.optString("reward_point")));
                sm.setProfile(porfile);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        // A message without "body" still produces a notification, with empty text.
        String body = jsonObject.optString("body");

        sendNotification(body);
    }

    private void sendNotification(String messageBody) {
        System.out.println("INSIDE>>>>>>>>>>>>>>>>>>>>>>>>>>>>>   ");

        // The same id is given to the channel and to the builder, so on Android 8 and later the
        // notification is posted into the channel created below.
        String CHANNEL_ID = String.valueOf(R.string.app_name);// The id of the channel.
        CharSequence name = "Test";// The user-visible name of the channel.
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel mChannel = null;
        // NotificationChannel exists only from API 26, so on older versions mChannel stays null
        // and is never passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        }

        Intent intent = new Intent(this, SplashScreen.class);
        // If SplashScreen is already in the task, CLEAR_TOP clears the activities above it instead
        // of stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fixed request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, updated with the latest intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo1)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setChannelId(CHANNEL_ID)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves the existing channel in place, so
            // this can run on every message.
            notificationManager.createNotificationChannel(mChannel);
        }

        // Because the notification id is fixed at 0, each new message replaces the previous
        // notification instead of adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
