/*
 * Signs a user in with an email or mobile plus a password, and opens Home on success. INIT binds
 * the views and attaches one shared listener to the login button and to the forgot and signup
 * links. A login tap checks the network, validates both fields and runs Login_Service. That task
 * posts the credentials together with the device's Firebase token. From a status of "1" with a
 * non-empty "details" object it builds a User_Porfile, saves it through Session_Manager and
 * replaces this screen with Home.
 */
package com.zenrilor.loginsignup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zenrilor.Activitys.Home;
import com.zenrilor.JsonHandler.Service_Handler;
import com.zenrilor.Objects.User_Porfile;
import com.zenrilor.R;
import com.zenrilor.Utils.FontManager;
import com.zenrilor.Utils.Network_Detector;
import com.zenrilor.Utils.Session_Manager;
import com.zenrilor.Utils.Webservices;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    EditText email, password;
    TextView forgot_pass, signup, user_icon, pass_icon;
    Button login;
    FontManager fm;
    Session_Manager sm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        INIT();
    }


    /**
     * Must run after setContentView, because every lookup here reads that layout. The onClick
     * field is set during construction, so it already exists when it is attached here.
     */
    public void INIT() {

        sm = new Session_Manager(this);
        fm = new FontManager(this);

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        forgot_pass = (TextView) findViewById(R.id.forgot_pass);
        signup = (TextView) findViewById(R.id.signup);
        user_icon = (TextView) findViewById(R.id.user_icon);
        pass_icon = (TextView) findViewById(R.id.pass_icon);
        login = (Button) findViewById(R.id.login);

        fm.setEmailIcon(user_icon);
        fm.setLockIcon(pass_icon);

        login.setOnClickListener(onClick);
        forgot_pass.setOnClickListener(onClick);
        signup.setOnClickListener(onClick);

    }

    /**
     * Only emptiness is checked, since the field takes either an email or a number; the error is
     * set on the field itself.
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
     * Any non-empty password passes; no length or content rule is applied here.
     */
    public boolean isValidPass() {
        if (password.getText().toString().length() > 0) {
            return true;
        } else {
            password.setError("Please Enter your Password");
        }
        return false;
    }


    /**
     * Expects two parameters in the order the login tap passes them: the email field text, then
     * the password.
     */
    public class Login_Service extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Login.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            Service_Handler sh = new Service_Handler();

            // The token is fetched on the background thread and sent as "fcm_id" with the
            // credentials.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.accumulate("emailormobile", strings[0]);
                jsonObj.accumulate("password", strings[1]);
                jsonObj.accumulate("fcm_id", refreshedToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return sh.JSONPOST1(Webservices.login, jsonObj);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);

                // optString returns "" for a missing status, so only a status of "1", in any
                // letter case, counts as success.
                if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                    try {
                        User_Porfile user = new User_Porfile();
                        JSONObject details = jsonObject.optJSONObject("details");

                        // A missing or empty "details" object skips this block: no profile is
                        // saved, no toast appears, and only the dialog is dismissed.
                        if (details != null && details.length() > 0) {
                            user.setUser_pk(details.optString("user_pk"));
                            user.setUsername(details.optString("username"));
                            user.setEmail(details.optString("email"));
                            user.setMobile(details.optString("mobile"));
                            user.setAddress(details.optString("address"));
                            user.setCity(details.optString("city"));
                            user.setState(details.optString("state"));
                            user.setCountry(details.optString("country"));
                            user.setZipcode(details.optString("zipcode"));
                            // optString gives "" for a missing reward_point, and
                            // Integer.parseInt("") or parseInt("12.5") throws
                            // NumberFormatException. The catch below then shows the server
                            // message. Because this runs before setProfile, no profile is saved
                            // and Home is not opened.
                            user.setReward_point(Integer.parseInt(details.optString("reward_point")));

                            sm.setProfile(user);

                            Intent n = new Intent(Login.this, Home.class);
                            startActivity(n);
                            // Finishing removes Login from the back stack, so back from Home does
                            // not return to the sign-in form.
                            finish();

                            Toast.makeText(Login.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(Login.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Login.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // If the reply is not valid JSON, the error is only logged and the dialog is still
                // dismissed below.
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

    /**
     * One listener serves all three views and tells them apart by comparing view ids.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == login.getId()) {
                if (Network_Detector.isNetworkStatusAvialable(Login.this)) {
                    // && stops at the first false result, so with an empty email isValidPass is
                    // not called and only the email field shows an error.
                    if (isValidMail() && isValidPass()) {
                        new Login_Service().execute(email.getText().toString(),
                                password.getText().toString());
                    }
                } else {
                    Toast.makeText(Login.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            } else if (view.getId() == forgot_pass.getId()) {
                Intent n = new Intent(Login.this, Forgot.class);
                // Login is not finished here, so back from Forgot or Signup returns to this
                // screen.
                startActivity(n);
            } else if (view.getId() == signup.getId()) {
                Intent n = new Intent(Login.this, Signup.class);
                startActivity(n);
            }
        }
    };
}
