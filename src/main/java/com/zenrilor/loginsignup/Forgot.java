/*
 * Sends a password-recovery request for the email or number the user enters. Tapping submit first
 * checks connectivity, then checks that the field is not empty, and then starts Forgot_Service.
 * That task shows a blocking progress dialog and posts the text under "email" off the main thread.
 * On a status of "1" it shows the server's message and leaves the screen; any other status only
 * shows the message.
 */
package com.zenrilor.loginsignup;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrilor.JsonHandler.Service_Handler;
import com.zenrilor.R;
import com.zenrilor.Utils.FontManager;
import com.zenrilor.Utils.Network_Detector;
import com.zenrilor.Utils.Webservices;

import org.json.JSONException;
import org.json.JSONObject;

public class Forgot extends AppCompatActivity {

    TextView back, email_icon;
    EditText email;
    FontManager fm;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        // The icon TextViews get their glyphs from FontManager, so this must run before the
        // setters below, and those need the views found first.
        fm = new FontManager(this);

        back = (TextView) findViewById(R.id.back);
        email_icon = (TextView) findViewById(R.id.email_icon);
        email = (EditText) findViewById(R.id.email);
        submit = (Button) findViewById(R.id.submit);

        fm.setBackIcon(back);
        fm.setEmailIcon(email_icon);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the field, so an offline tap shows the connection
                // toast even when the field is empty.
                if (Network_Detector.isNetworkStatusAvialable(Forgot.this)) {

                    if (isValidMail()) {
                        new Forgot_Service().execute(email.getText().toString());
                    }

                } else {
                    Toast.makeText(Forgot.this, "Please check your internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Only emptiness is tested, so any text, a phone number included, passes; on failure the error
     * is shown on the field itself.
     */
    public boolean isValidMail() {
        if (email.getText().toString().length() > 0) {
            return true;
        } else {
            email.setError("Please Enter your email or Number");
        }
        return false;
    }

    /**
     * The pre and post hooks run on the main thread and touch Forgot.this; doInBackground runs the
     * blocking post and expects exactly one parameter, the untrimmed field text.
     */
    public class Forgot_Service extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Forgot.this);
            progressDialog.setMessage("Loading...");
            // Back cannot dismiss the dialog, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            Service_Handler sh = new Service_Handler();
            JSONObject jsonObj = new JSONObject();
            try {
                // On a fresh object accumulate stores the value as put would; a JSONException is
                // only logged and the post still goes out.
                jsonObj.accumulate("email", strings[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return sh.JSONPOST1(Webservices.forgot, jsonObj);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);

                // optString gives "" for a missing status, so a missing status takes the failure
                // branch like any value other than "1".
                if (jsonObject.optString("status").equalsIgnoreCase("1")) {

                    Toast.makeText(Forgot.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    Toast.makeText(Forgot.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON is only logged: no toast appears, but the dialog
                // below is still dismissed.
                e.printStackTrace();
            }
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                // The screen may have been left while the request ran, and its window with it.
            }
        }
    }
}
