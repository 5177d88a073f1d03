/*
 * Shows a form prefilled from the address saved in Session_Manager. When every field passes
 * validation, it saves the edited values back as a new User_Address and closes the screen. Nothing
 * is sent over the network; the session is the only store read and written. Each of the eight
 * isValid* checks marks its own field with an error when it fails, and the save button runs them
 * in a fixed order.
 */
package com.zenrilor.Activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrilor.Objects.User_Address;
import com.zenrilor.R;
import com.zenrilor.Utils.FontManager;
import com.zenrilor.Utils.Session_Manager;

public class Update_Address extends AppCompatActivity {

    Session_Manager sm;
    FontManager fm;
    EditText name,email,number,address,city,state,country,zipcode;
    TextView back;
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_address);

        sm=new Session_Manager(this);
        fm=new FontManager(this);

        back =findViewById(R.id.back);

        name =findViewById(R.id.name);
        email =findViewById(R.id.email);
        number =findViewById(R.id.number);
        address =findViewById(R.id.address);
        city =findViewById(R.id.city);
        state =findViewById(R.id.state);
        country =findViewById(R.id.country);
        zipcode =findViewById(R.id.zipcode);
        button=(Button)findViewById(R.id.update_address);

        // With no saved address the fields are left as the layout defines them.
        if (sm.getAddress()!=null){
            name.setText(sm.getAddress().getUsername());
            email.setText(sm.getAddress().getEmail());
            number.setText(sm.getAddress().getNumber());
            address.setText(sm.getAddress().getAddress());
            city.setText(sm.getAddress().getCity());
            state.setText(sm.getAddress().getState());
            country.setText(sm.getAddress().getCountry());
            zipcode.setText(sm.getAddress().getZipcode());
        }

        fm.setBackIcon(back);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User_Address user_address = new User_Address();
                // The && chain stops at the first failing check, so only that field gets an error
                // message; fields after it are not checked until it passes.
                if (isValidName()&&isValidEmail()&&isValidNumber()&&isValidAddress()&&isValidCity()&&isValidState()&&isValidCountry()&&isValidZipcode()) {
                    user_address.setUsername(name.getText().toString());
                    // Only the email is trimmed; the other fields are saved exactly as typed,
                    // leading and trailing spaces included.
                    user_address.setEmail(email.getText().toString().trim());
                    user_address.setNumber(number.getText().toString());
                    user_address.setAddress(address.getText().toString());
                    user_address.setCity(city.getText().toString());
                    user_address.setState(state.getText().toString());
                    user_address.setCountry(country.getText().toString());
                    user_address.setZipcode(zipcode.getText().toString());
                    // The new object replaces the saved address as a whole. Closing the screen
                    // happens only here, so a failed validation keeps the user on the form.
                    sm.setAddress(user_address);
                    onBackPressed();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Being non-empty is the only rule, so a name made only of spaces passes; the same holds for
     * address, city, state, country and zipcode below.
     */
    public boolean isValidName() {
        if (name.getText().toString().length()>0) {
            return true;
        }
        name.setError("Please enter Name");
        return false;
    }

    public boolean isValidEmail() {
        if (email.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            return true;
        }
        email.setError("Please enter Vaild Email");
        return false;
    }

    public boolean isValidNumber() {
        // Counts the characters of the raw text, so lengths 9 to 14 are accepted: "9876543210"
        // (10) passes, while "12345678" (8) and any 15-character entry fail.
        if (number.getText().toString().length()>8 && number.getText().toString().length() < 15) {
            return true;
        }
        number.setError("Please enter Vaild Contact Number");
        return false;
    }

    public boolean isValidAddress() {
        if (address.getText().toString().length()>0) {
            return true;
        }
        address.setError("Please enter Address");
        return false;
    }

    public boolean isValidCity() {
        if (city.getText().toString().length()>0) {
            return true;
        }
        city.setError("Please enter City");
        return false;
    }

    public boolean isValidState() {
        if (state.getText().toString().length()>0) {
            return true;
        }
        state.setError("Please enter State");
        return false;
    }

    public boolean isValidCountry() {
        if (country.getText().toString().length()>0) {
            return true;
        }
        country.setError("Please enter Country");
        return false;
    }

    public boolean isValidZipcode() {
        if (zipcode.getText().toString().length()>0) {
            return true;
        }
        zipcode.setError("Please enter Zipcode");
        return false;
    }
}
