/*
 * Lets the user edit their profile, sends it to the server, and then stores the profile the server
 * returns in Session_Manager. INIT fills the form from the saved profile and routes both the back
 * button and the update button through one listener. On update, that listener checks connectivity,
 * then the field validators, then starts Update_Service. Update_Service shows a blocking progress
 * dialog and posts the fields as JSON along with the saved user_pk. On a status of "1" it replaces
 * the session profile and leaves the screen; any other status only shows the server's message.
 */
package com.zenrilor.Activitys;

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
import com.zenrilor.Objects.User_Porfile;
import com.zenrilor.R;
import com.zenrilor.Utils.FontManager;
import com.zenrilor.Utils.Network_Detector;
import com.zenrilor.Utils.Session_Manager;
import com.zenrilor.Utils.Webservices;

import org.json.JSONException;
import org.json.JSONObject;

public class Update_Profile extends AppCompatActivity {

    Session_Manager sm;
    FontManager fm;
    EditText user_name,email,number,address,city,state,country,zipcode;
    TextView user_icon,email_icon,phone_icon,address_icon,back;
    Button update_profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update__profile);
        INIT();
    }

    public void INIT(){
        sm =new Session_Manager(this);
        fm=new FontManager(this);

        back =findViewById(R.id.back);
        user_name =findViewById(R.id.user_name);
        email =findViewById(R.id.email);
        number =findViewById(R.id.number);
        address =findViewById(R.id.address);
        city =findViewById(R.id.city);
        state =findViewById(R.id.state);
        country =findViewById(R.id.country);
        zipcode =findViewById(R.id.zipcode);
        update_profile=findViewById(R.id.update_profile);

        fm.setBackIcon(back);

        // With no saved profile the fields are left as the layout defines them.
        if (sm.getprofile()!=null){
            user_name.setText(sm.getprofile().getUsername());
            email.setText(sm.getprofile().getEmail());
            number.setText(sm.getprofile().getMobile());
            address.setText(sm.getprofile().getAddress());
            city.setText(sm.getprofile().getCity());
            state.setText(sm.getprofile().getState());
            country.setText(sm.getprofile().getCountry());
            zipcode.setText(sm.getprofile().getZipcode());
        }

        back.setOnClickListener(onClick);
        update_profile.setOnClickListener(onClick);
    }

    /**
     * One listener serves both buttons and tells them apart by view id, comparing against the
     * views found in INIT, so INIT must run before any click.
     */
    View.OnClickListener onClick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId()==back.getId()){
                onBackPressed();
            }else if (view.getId()==update_profile.getId()){
                // Connectivity is checked first; when offline, only the toast appears and no field
                // is validated.
                if (Network_Detector.isNetworkStatusAvialable(Update_Profile.this)) {
                    // The && chain stops at the first failing validator, so each tap shows at most
                    // one field error and sends nothing. The execute arguments run name, email,
                    // number, address, then country, state, city, zipcode, which differs from the
                    // form order. doInBackground reads them by these positions, so the two must
                    // change together.
                    if (isValidFname() && isValidEmail() && isValidNumber() && isValidAddress() && isValidCity() && isValidState() && isValidCountry() && isValidZipcode())
                        new Update_Service().execute(user_name.getText().toString(),email.getText().toString().trim(),number.getText().toString(),address.getText().toString(),country.getText().toString(),state.getText().toString(),city.getText().toString(),zipcode.getText().toString());
                }else {
                    Toast.makeText(Update_Profile.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public boolean isValidFname() {
        // Being non-empty is the only rule, so text made only of spaces passes; address, city,
        // state, country and zipcode below work the same way.
        if (user_name.getText().toString().length()>0) {
            return true;
        }
        user_name.setError("Please enter user name");
        return false;
    }

    public boolean isValidEmail() {
        if (email.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            return true;
        }
        email.setError("Please enter valid Email");
        return false;
    }

    public boolean isValidNumber() {
        // Counts the characters of the raw text, so 9 to 14 pass: "9876543210" (10) is accepted,
        // "12345678" (8) is not.
        if (number.getText().toString().length()>8 && number.getText().toString().length() < 15) {
            return true;
        }
        number.setError("Please enter valid Number");
        return false;
    }

    public boolean isValidAddress() {
        if (address.getText().toString().length()>0) {
            return true;
        }
        address.setError("Please enter your Address");
        return false;
    }

    public boolean isValidCity() {
        if (city.getText().toString().length()>0) {
            return true;
        }
        city.setError("Please enter your City");
        return false;
    }

    public boolean isValidState() {
        if (state.getText().toString().length()>0) {
            return true;
        }
        state.setError("Please enter your State");
        return false;
    }

    public boolean isValidCountry() {
        if (country.getText().toString().length()>0) {
            return true;
        }
        country.setError("Please enter your Country");
        return false;
    }

    public boolean isValidZipcode() {
        if (zipcode.getText().toString().length()>0) {
            return true;
        }
        zipcode.setError("Please enter your ZipCode");
        return false;
    }

    /**
     * Runs one update request per execution. The dialog opens on the UI thread, the POST runs on a
     * background thread, and the reply is handled back on the UI thread, where it can touch the
     * activity's views and session.
     */
    public class Update_Service extends AsyncTask<String,String,String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Update_Profile.this);
            progressDialog.setMessage("Loading...");
            // Because the dialog cannot be cancelled, the user cannot dismiss it with back or an
            // outside tap while the request runs; only onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            Service_Handler sh = new Service_Handler();
            JSONObject jsonObject = new JSONObject();
            try {
                // user_pk comes from the stored profile rather than the form, so a profile must
                // already be saved in the session before an update can be sent.
                jsonObject.accumulate("user_pk",sm.getprofile().getUser_pk());
                jsonObject.accumulate("firstname",params[0]);
                jsonObject.accumulate("email",params[1]);
                jsonObject.accumulate("mobile",params[2]);
                jsonObject.accumulate("address",params[3]);
                jsonObject.accumulate("country",params[4]);
                jsonObject.accumulate("state",params[5]);
                jsonObject.accumulate("city",params[6]);
                jsonObject.accumulate("zipcode",params[7]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply string from JSONPOST1 is passed unchanged to onPostExecute as s.
            return sh.JSONPOST1(Webservices.update_profile, jsonObject);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                // optString turns a numeric status 1 into "1" as well, so either form counts as
                // success.
                if (jsonObject.optString("status").equalsIgnoreCase("1")){
                    User_Porfile porfile = new User_Porfile();
                    try {
                        // The stored profile is rebuilt from the response's "details", not from
                        // the form. Missing keys become "" through optString; a missing
                        // reward_point makes parseInt throw into the catch below.
                        JSONObject object=jsonObject.optJSONObject("details");
                        porfile.setUser_pk(object.optString("user_pk"));
                        porfile.setEmail(object.optString("email"));
                        porfile.setUsername(object.optString("firstname"));
                        porfile.setMobile(object.optString("mobile"));
                        porfile.setAddress(object.optString("address"));
                        porfile.setCity(object.optString("city"));
                        porfile.setState(object.optString("state"));
                        porfile.setCountry(object.optString("country"));
                        porfile.setZipcode(object.optString("zipcode"));
                        porfile.setReward_point(Integer.parseInt(object.optString("reward_point")));
                        sm.setProfile(porfile);
                        Toast.makeText(Update_Profile.this,jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }catch (Exception e){
                        Toast.makeText(Update_Profile.this,"Sorry try later",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Any other status, including a missing one (optString then gives ""), shows
                    // the server's message and keeps the form open for another try.
                    Toast.makeText(Update_Profile.this,jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // If the reply cannot be parsed as JSON, no message is shown and the screen stays
                // open; the dialog is still dismissed below.
                e.printStackTrace();
            }
            // This runs on every path, so the dialog closes whether the update succeeded, was
            // refused, or could not be parsed.
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                // The screen may have been left while the request ran, and its window with it.
            }
        }
    }
}
