/*
 * Shows an animated splash for a fixed delay, then decides where the user goes. Without a saved
 * profile in Session_Manager it opens Login. With one, GetUserDetails_Service posts the stored
 * user_pk and overwrites the saved profile from the "user" object of the reply. It then opens
 * Home, or Login when that object is missing or empty. Each navigation finishes the splash, so
 * back does not return to it.
 */
package com.zenrilor.loginsignup;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.zenrilor.Activitys.Home;
import com.zenrilor.JsonHandler.Service_Handler;
import com.zenrilor.Objects.User_Porfile;
import com.zenrilor.R;
import com.zenrilor.Utils.Network_Detector;
import com.zenrilor.Utils.Session_Manager;
import com.zenrilor.Utils.Webservices;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * The delay in milliseconds before routing runs: 3000 means 3 seconds after onCreate.
     */
    private static int SPLASH_TIME_OUT = 3000;
    Session_Manager sm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Created before the delayed runnable is posted, because that runnable reads it.
        sm = new Session_Manager(this);

        setAnimation();

        // A Handler built without a looper on the main thread binds to it, so run executes on the
        // UI thread and can start activities and tasks directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // A saved profile is the marker of an earlier sign-in; without one the user goes
                // straight to Login.
                if (sm.getprofile() != null) {
                    if (Network_Detector.isNetworkStatusAvialable(SplashScreen.this)) {
                        new GetUserDetails_Service().execute();
                    } else {
                        // On this branch only a toast is shown; no screen is opened.
                        Toast.makeText(SplashScreen.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent i = new Intent(SplashScreen.this, Login.class);
                    startActivity(i);
                    finish();
                }

            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Both logos are set fully opaque and then run the same fade animation, each from its own
     * Animation loaded from R.anim.fade.
     */
    private void setAnimation() {

        //image 2
        findViewById(R.id.imagelogo2).setAlpha(1f);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade);
        findViewById(R.id.imagelogo2).startAnimation(anim);

        //image 1
        findViewById(R.id.imagelogo1).setAlpha(1f);
        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.fade);
        findViewById(R.id.imagelogo1).startAnimation(anim1);
    }


    /**
     * No progress dialog is used; the splash layout stays visible while the request runs.
     */
    public class GetUserDetails_Service extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {

            Service_Handler sh = new Service_Handler();

            JSONObject jsonObj = new JSONObject();
            try {
                // Reads the saved profile again on the background thread, relying on it still
                // being present as it was checked before execute.
                jsonObj.accumulate("user_pk", sm.getprofile().getUser_pk());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return sh.JSONPOST1(Webservices.get_profile, jsonObj);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A reply that is not valid JSON is only logged, and no screen is opened.
                JSONObject jsonObject = new JSONObject(s);

                if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                    try {
                        User_Porfile user = new User_Porfile();
                        // This reply nests the profile under "user" and names the field
                        // "firstname", unlike the "details" and "username" of sign-in and signup;
                        // firstname is stored as the username.
                        JSONObject details = jsonObject.optJSONObject("user");

                        if (details != null && details.length() > 0) {
                            user.setUser_pk(details.optString("user_pk"));
                            user.setUsername(details.optString("firstname"));
                            user.setEmail(details.optString("email"));
                            user.setMobile(details.optString("mobile"));
                            // parseInt runs before the remaining setters. If reward_point is
                            // missing or not an integer, the catch shows the server message, and
                            // no profile is saved and no screen is opened.
                            user.setReward_point(Integer.parseInt(details.optString("reward_point")));
                            user.setAddress(details.optString("address"));
                            user.setCity(details.optString("city"));
                            user.setState(details.optString("state"));
                            user.setCountry(details.optString("country"));
                            user.setZipcode(details.optString("zipcode"));

                            sm.setProfile(user);

                            Intent n = new Intent(SplashScreen.this, Home.class);
                            startActivity(n);
                            finish();
                        } else {
                            // A status of "1" with an empty or missing "user" object sends the
                            // user back to Login instead of Home.
                            Intent n = new Intent(SplashScreen.this, Login.class);
                            startActivity(n);
                            finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(SplashScreen.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A status other than "1" only shows the server message; the splash stays
                    // open.
                    Toast.makeText(SplashScreen.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
