/*
 * Registers a new account from a form and, on success, stores the returned profile and opens Home.
 * INIT binds the input fields and their icon views, sets the icon glyphs through FontManager and
 * attaches one listener to back and signup. A signup tap checks the network, runs the field
 * validators in order, and passes nine strings to Signup_Service in a fixed order. That task posts
 * them with the Firebase token and handles the reply as the sign-in screen does. A status of "1"
 * with a non-empty "details" object saves a User_Porfile through Session_Manager, starts Home and
 * finishes this screen.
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

public class Signup extends AppCompatActivity {

    /**
     * Each icon TextView sits beside its input and shows a glyph set by FontManager; of these
     * views, only back gets a click listener.
     */
    TextView back, email_icon, user_icon, phone_icon, address_icon, city_icon, state_icon, country_icon, zipcode_icon, pass_icon, confirm_pass_icon;
    EditText username, email_id, number, address, city, state, country, zipcode, password, confirm_pass;
    Button signup;
    FontManager fm;
    Session_Manager sm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        INIT();
    }

    public void INIT() {

        sm = new Session_Manager(this);
        fm = new FontManager(this);

        email_id = (EditText) findViewById(R.id.email_id);
        username = (EditText) findViewById(R.id.username);
        number = (EditText) findViewById(R.id.number);
        address = (EditText) findViewById(R.id.address);
        city = (EditText) findViewById(R.id.city);
        state = (EditText) findViewById(R.id.state);
        country = (EditText) findViewById(R.id.country);
        zipcode = (EditText) findViewById(R.id.zipcode);
        password = (EditText) findViewById(R.id.password);
        confirm_pass = (EditText) findViewById(R.id.confirm_pass);

        back = (TextView) findViewById(R.id.back);
        email_icon = (TextView) findViewById(R.id.email_icon);
        user_icon = (TextView) findViewById(R.id.user_icon);
        phone_icon = (TextView) findViewById(R.id.phone_icon);
        address_icon = (TextView) findViewById(R.id.address_icon);
        city_icon = (TextView) findViewById(R.id.city_icon);
        state_icon = (TextView) findViewById(R.id.state_icon);
        country_icon = (TextView) findViewById(R.id.country_icon);
        zipcode_icon = (TextView) findViewById(R.id.zipcode_icon);
        pass_icon = (TextView) findViewById(R.id.pass_icon);
        confirm_pass_icon = (TextView) findViewById(R.id.confirm_pass_icon);
        signup = (Button) findViewById(R.id.signup);

        fm.setBackIcon(back);
        fm.setEmailIcon(email_icon);
        fm.setUserIcon_1(user_icon);
        fm.setPhoneIcon(phone_icon);
        fm.setAddressIcon(address_icon);
        fm.setCityIcon(city_icon);
        fm.setStateIcon(state_icon);
        fm.setCountryIcon(country_icon);
        fm.setZipcodeIcon(zipcode_icon);
        fm.setLockIcon(pass_icon);
        // Both password rows use the same lock glyph.
        fm.setLockIcon(confirm_pass_icon);

        back.setOnClickListener(onClick);
        // Both views share the onClick field, which is initialised during construction and so
        // already exists when INIT runs.
        signup.setOnClickListener(onClick);
    }

    /**
     * Passes on any non-empty username; otherwise it sets the error on that field.
     */
    public boolean isValidFname() {
        if (username.getText().toString().length() > 0) {
            return true;
        } else {
            username.setError("Please enter your First name");
        }
        return false;
    }

    public boolean isValidEmail() {

        // Trimmed for matching, as it is when sent.
        String email = email_id.getText().toString().trim();
        String regex = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

        if (email.matches(regex)) {
            return true;
        } else {
            email_id.setError("Please enter valid Email");
        }

        return false;
    }

    /**
     * Follows the same pattern as the other field checks: non-empty passes, otherwise the message
     * is set on the field and false is returned.
     */
    public boolean isValidAddress() {
        if (address.getText().toString().length() > 0) {
            return true;
        } else {
            address.setError("Please enter your Full Address");
        }
        return false;
    }

    public boolean isValidCity() {
        if (city.getText().toString().length() > 0) {
            return true;
        } else {
            city.setError("Please enter your City");
        }
        return false;
    }

    public boolean isValidState() {
        if (state.getText().toString().length() > 0) {
            return true;
        } else {
            state.setError("Please enter your State");
        }
        return false;
    }

    public boolean isValidCountry() {
        if (country.getText().toString().length() > 0) {
            return true;
        } else {
            country.setError("Please enter your Country");
        }
        return false;
    }

    public boolean isValidZipcode() {
        if (zipcode.getText().toString().length() > 0) {
            return true;
        } else {
            zipcode.setError("Please enter your Zipcode");
        }
        return false;
    }

    /**
     * Accepts 9 to 14 characters, since both bounds are exclusive: "12345678" (8) fails,
     * "123456789" (9) passes and a 15-character entry fails. Only the length is checked, so
     * non-digits also pass.
     */
    public boolean isValidNumber() {
        if (number.getText().toString().length() > 8 && number.getText().toString().length() < 15) {
            return true;
        } else {
            number.setError("Please enter Valid Number");
        }
        return false;
    }

    /**
     * Any non-empty password passes; no length or content rule applies.
     */
    public boolean isValidPass() {
        if (password.getText().toString().length() > 0) {
            return true;
        } else {
            password.setError("Please enter your Password");
        }
        return false;
    }

    /**
     * Needs non-empty text that equals the password exactly and case-sensitively. Neither value is
     * trimmed, so "abc " against "abc" fails, and the error is always shown on the confirm field.
     */
    public boolean isValidconfirm_password() {
        if (confirm_pass.getText().toString().length() > 0 &&
                confirm_pass.getText().toString().equals(password.getText().toString())) {
            return true;
        } else {
            confirm_pass.setError("Password dose not match");
        }
        return false;
    }

    /**
     * Expects nine parameters, in the order the signup tap passes them; the pre and post hooks run
     * on the main thread and reach Signup.this.
     */
    public class Signup_Service extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Signup.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            Service_Handler sh = new Service_Handler();

            // Fetched on the background thread and sent as "fcm_id" alongside the form values.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            JSONObject jsonObj = new JSONObject();
            try {
                // These indices must stay in step with the execute call: 0 username, 1 mobile, 2
                // trimmed email, 3 password, then address, city, state, country and zipcode.
                // Reordering either side posts values under the wrong keys.
                jsonObj.accumulate("username", strings[0]);
                jsonObj.accumulate("mobile", strings[1]);
                jsonObj.accumulate("email", strings[2]);
                jsonObj.accumulate("password", strings[3]);
                jsonObj.accumulate("address", strings[4]);
                jsonObj.accumulate("city", strings[5]);
                jsonObj.accumulate("state", strings[6]);
                jsonObj.accumulate("country", strings[7]);
                jsonObj.accumulate("zipcode", strings[8]);
                jsonObj.accumulate("fcm_id", refreshedToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return sh.JSONPOST1(Webservices.signup, jsonObj);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);

                // optString gives "" for a missing status, so only "1", in any letter case, leads
                // to the profile branch.
                if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                    try {
                        User_Porfile user = new User_Porfile();
                        JSONObject details = jsonObject.optJSONObject("details");

                        // A missing or empty "details" object skips the block: nothing is saved,
                        // no toast appears, and only the dialog is dismissed.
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
                            // parseInt on "" or a non-integer such as "3.5" throws. The catch
                            // below then shows the server message, and the throw happens before
                            // setProfile, so no profile is stored and Home is not opened.
                            user.setReward_point(Integer.parseInt(details.optString("reward_point")));

                            sm.setProfile(user);

                            Intent n = new Intent(Signup.this, Home.class);
                            startActivity(n);
                            // Finishing keeps the form out of the back stack. When this screen was
                            // opened from Login, that screen was not finished and stays beneath
                            // Home.
                            finish();

                            Toast.makeText(Signup.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(Signup.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Signup.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON is only logged; the dialog is still dismissed
                // below.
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

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Views are told apart by id, since this one listener is attached to both back and
            // signup.
            if (view.getId() == back.getId()) {
                onBackPressed();
            } else if (view.getId() == signup.getId()) {
                if (Network_Detector.isNetworkStatusAvialable(Signup.this)) {
                    // && stops at the first false result, so checks run in this order and only the
                    // first failing field shows an error. An empty username, for example, leaves
                    // the email unchecked.
                    if (isValidFname() && isValidEmail() && isValidNumber() && isValidPass() && isValidconfirm_password()) {
                        // Only the email is trimmed before sending, matching how isValidEmail
                        // tested it; the other values go as typed.
                        new Signup_Service().execute(username.getText().toString(),
                                number.getText().toString(),
                                email_id.getText().toString().trim(),
                                password.getText().toString(),
                                address.getText().toString(),
                                city.getText().toString(),
                                state.getText().toString(),
                                country.getText().toString(),
                                zipcode.getText().toString());
                    }
                } else {
                    Toast.makeText(Signup.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
