/*
 * Checkout screen: shows the totals passed in from the cart, fills contact and address fields,
 * lets reward points reduce the amount due, and posts the order to the checkout web service. INIT
 * rebuilds all of this; onResume calls it and so do the reward add and remove buttons.
 * keep_typed_address decides whether INIT reloads the fields from the session or leaves the user's
 * edits. The visibility of show_reward is the shared switch for whether a reward applies: INIT
 * reads it to compute ttl_net_amount, and submit reads it to choose the reward value sent. On
 * submit the typed address is saved to the session, and Place_Order_Service sends the JSON. A
 * status of "1" clears Realm and returns to Home.
 */
package com.zenrilor.Activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrilor.JsonHandler.Service_Handler;
import com.zenrilor.Objects.MenuList;
import com.zenrilor.Objects.Temp_Products;
import com.zenrilor.Objects.User_Address;
import com.zenrilor.R;
import com.zenrilor.Utils.FontManager;
import com.zenrilor.Utils.Network_Detector;
import com.zenrilor.Utils.RealmController;
import com.zenrilor.Utils.Session_Manager;
import com.zenrilor.Utils.Webservices;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmation extends AppCompatActivity implements View.OnClickListener {
    TextView total_item, total_amount, add_icon, reward_point, remove_reward_point;
    EditText address, city, state, country, zipcode;
    TextView email, number, name, edit_address_icon, edit_address_icon1, back;
    FontManager fm;
    Session_Manager sm;
    String total_quantity;
    Realm realm;
    /**
     * Snapshot of the cart as Temp_Products; it is rebuilt on each INIT and becomes the cart_array
     * of the order.
     */
    List<Temp_Products> productsList = new ArrayList<>();
    RealmResults<MenuList> products;
    Button submit;
    LinearLayout reward_layout, add_reward, show_reward;
    /**
     * ttl_amount is the cart total from the intent; ttl_net_amount is what remains after any
     * reward deduction, and it is the value sent as total_net_price.
     */
    double ttl_amount, ttl_net_amount;
    /**
     * onResume sets this to false so fields reload, for example after returning from
     * Update_Address. The reward toggles set it to true so INIT keeps what the user typed.
     */
    boolean keep_typed_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
    }

    @Override
    public void onResume() {
        super.onResume();
        keep_typed_address = false;
        INIT();
    }

    public void INIT() {
        sm = new Session_Manager(this);
        fm = new FontManager(this);
        total_quantity = getIntent().getStringExtra("total_quantity");
        // Throws NullPointerException if the extra is missing and NumberFormatException if it is
        // not numeric, so this screen must be started with total_amount set, as MyCart does.
        ttl_amount = Double.parseDouble(getIntent().getStringExtra("total_amount"));
        realm = RealmController.with(this).getRealm();
        products = RealmController.with(this).getCart();
        back = (TextView) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        number = (TextView) findViewById(R.id.number);
        email = (TextView) findViewById(R.id.email);
        city = (EditText) findViewById(R.id.city);
        state = (EditText) findViewById(R.id.state);
        country = (EditText) findViewById(R.id.country);
        address = (EditText) findViewById(R.id.address);
        zipcode = (EditText) findViewById(R.id.zipcode);
        total_amount = (TextView) findViewById(R.id.total_amount);
        total_item = (TextView) findViewById(R.id.total_item);
        add_icon = (TextView) findViewById(R.id.add_icon);
        reward_point = (TextView) findViewById(R.id.reward_point);
        remove_reward_point = (TextView) findViewById(R.id.remove_reward_point);
        edit_address_icon = (TextView) findViewById(R.id.edit_address_icon);
        edit_address_icon1 = (TextView) findViewById(R.id.edit_address_icon1);
        submit = (Button) findViewById(R.id.submit);
        reward_layout = (LinearLayout) findViewById(R.id.reward_layout);
        add_reward = (LinearLayout) findViewById(R.id.add_reward);
        show_reward = (LinearLayout) findViewById(R.id.show_reward);

        fm.setBackIcon(back);
        fm.setEditIcon(edit_address_icon);
        fm.setEditIcon1(edit_address_icon1);
        fm.setAddIcon(add_icon);

        // Without a saved profile, no field is filled and the reward layout keeps its current
        // visibility.
        if (sm.getprofile() != null) {
            if (keep_typed_address) {
                // A reward tap only recomputes the totals; the contact and address shown stay.
            } else if (sm.getAddress() != null) {
                name.setText(sm.getAddress().getUsername());
                number.setText(sm.getAddress().getMobile());
                email.setText(sm.getAddress().getEmail());
                number.setText(sm.getAddress().getNumber());
                city.setText(sm.getAddress().getCity());
                state.setText(sm.getAddress().getState());
                country.setText(sm.getAddress().getCountry());
                address.setText(sm.getAddress().getAddress());
                zipcode.setText(sm.getAddress().getZipcode());
            } else {
                name.setText(sm.getprofile().getUsername());
                number.setText(sm.getprofile().getMobile());
                email.setText(sm.getprofile().getEmail());
                city.setText(sm.getprofile().getCity());
                state.setText(sm.getprofile().getState());
                country.setText(sm.getprofile().getCountry());
                address.setText(sm.getprofile().getAddress());
                zipcode.setText(sm.getprofile().getZipcode());
            }
            // The reward shown is capped at the cart total. Example: with a total of 130.0, a
            // balance of 200 shows ₹130.0, and a balance of 50 shows the 50.
            if (sm.getprofile().getReward_point() > 0) {
                reward_layout.setVisibility(View.VISIBLE);
                if (sm.getprofile().getReward_point() > ttl_amount) {
                    reward_point.setText("\u20B9" + String.valueOf(ttl_amount));
                } else {
                    reward_point.setText("\u20B9" + String.valueOf(sm.getprofile().getReward_point()));
                }
            } else {
                reward_layout.setVisibility(View.GONE);
            }
        }

        // Example: with a total of 130.0, a reward of 50 gives a pay amount of 80.0, and a reward
        // of 200 gives 0.0. When the reward is not applied, the full 130.0 is due.
        if (show_reward.getVisibility() == View.VISIBLE) {
            if (sm.getprofile().getReward_point() > ttl_amount) {
                double pay_amount = ttl_amount - ttl_amount;
                total_amount.setText("\u20B9" + String.valueOf(pay_amount));
                ttl_net_amount = pay_amount;
            } else {
                double pay_amount = ttl_amount - sm.getprofile().getReward_point();
                total_amount.setText("\u20B9" + String.valueOf(pay_amount));
                ttl_net_amount = pay_amount;
            }
        } else {
            total_amount.setText("\u20B9" + ttl_amount);
            ttl_net_amount = ttl_amount;
        }
        total_item.setText(total_quantity);
        // Clearing first keeps repeated INIT calls from appending the cart twice.
        productsList.clear();
        for (int i = 0; i < products.size(); i++) {
            productsList.add(new Temp_Products(products.get(i).getFood_pk(), products.get(i).getFoodname(), products.get(i).getFood_pic(), products.get(i).getQuqntity(), products.get(i).getPrice()));
        }
        // Passing the list through a HashSet drops entries that Temp_Products' equals and hashCode
        // treat as the same. The list order afterwards follows the set's iteration, not the cart's
        // order.
        HashSet setValue = new HashSet();
        setValue.addAll(productsList);
        productsList.clear();
        productsList.addAll(setValue);

        // setOnClickListener replaces any earlier listener, so re-running INIT does not stack
        // handlers.
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        edit_address_icon.setOnClickListener(this);
        edit_address_icon1.setOnClickListener(this);
        add_reward.setOnClickListener(this);
        remove_reward_point.setOnClickListener(this);
    }

    /**
     * Builds one JSON object per productsList entry. An entry that raises JSONException is
     * skipped, and the rest are still returned.
     */
    private JSONArray sendArray() {
        JSONArray cartarry = new JSONArray();
        for (int i = 0; i < productsList.size(); i++) {
            JSONObject cart = new JSONObject();
            try {
                cart.accumulate("foodid", productsList.get(i).getCartid());
                cart.accumulate("price", productsList.get(i).getProd_amount());
                cart.accumulate("count", productsList.get(i).getQuantity());
                cartarry.put(cart);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cartarry;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.popup_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu title depends on whether the session already holds a shipping address.
        if (sm.getAddress() != null) {
            MenuItem shippingItem = menu.findItem(R.id.shipping_address);
            shippingItem.setTitle("Edit Shipping Address");
        } else {
            MenuItem shippingItem = menu.findItem(R.id.shipping_address);
            shippingItem.setTitle("Add Shipping Address");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Accepts any non-empty text, including whitespace only; on failure it sets an error on the
     * field and returns false. The other isValid methods follow the same rule for their own field.
     */
    public boolean isValidAddress() {
        String add = address.getText().toString();
        if (add.length() > 0) {
            return true;
        }
        address.setError("Please enter your Full Address");
        return false;
    }

    public boolean isValidCity() {
        String add = city.getText().toString();
        if (add.length() > 0) {
            return true;
        }
        city.setError("Please enter your City");
        return false;
    }

    public boolean isValidState() {
        String add = state.getText().toString();
        if (add.length() > 0) {
            return true;
        }
        state.setError("Please enter your State");
        return false;
    }

    public boolean isValidCountry() {
        String add = country.getText().toString();
        if (add.length() > 0) {
            return true;
        }
        country.setError("Please enter your Country");
        return false;
    }

    public boolean isValidZipcode() {
        String add = zipcode.getText().toString();
        if (add.length() > 0) {
            return true;
        }
        zipcode.setError("Please enter your Zipcode");
        return false;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id, covering back, both edit icons, submit and the two
        // reward toggles.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.edit_address_icon:
                try {
                    final PopupMenu popup = new PopupMenu(this, view);//Creating the instance of PopupMenu
                    popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());//Inflating the Popup using xml file
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                // Replaces only the address fields with the profile's values; the
                                // name, number and email fields are left as they are.
                                case R.id.profile_address:
                                    city.setText(sm.getprofile().getCity());
                                    state.setText(sm.getprofile().getState());
                                    country.setText(sm.getprofile().getCountry());
                                    address.setText(sm.getprofile().getAddress());
                                    zipcode.setText(sm.getprofile().getZipcode());
                                    popup.dismiss();
                                    break;
                                case R.id.shipping_address:
                                    // When Update_Address closes, onResume runs INIT with
                                    // keep_typed_address false, so the fields refill from the
                                    // stored shipping address.
                                    Intent intent = new Intent(OrderConfirmation.this, Update_Address.class);
                                    startActivity(intent);
                                    popup.dismiss();
                                    break;
                            }
                            return true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.edit_address_icon1:
                try {
                    final PopupMenu popup = new PopupMenu(this, view);//Creating the instance of PopupMenu
                    popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());//Inflating the Popup using xml file
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.profile_address:
                                    // Unlike the address icon, this profile choice replaces only
                                    // the contact fields.
                                    name.setText(sm.getprofile().getUsername());
                                    number.setText(sm.getprofile().getMobile());
                                    email.setText(sm.getprofile().getEmail());
                                    popup.dismiss();
                                    break;
                                case R.id.shipping_address:
                                    Intent intent = new Intent(OrderConfirmation.this, Update_Address.class);
                                    startActivity(intent);
                                    popup.dismiss();
                                    break;
                            }
                            return true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.submit:
                // The network check comes first, so an offline tap shows the toast and runs no
                // validation.
                if (Network_Detector.isNetworkStatusAvialable(this)) {
                    // The && chain stops at the first empty field, so only that field shows its
                    // error on a given tap.
                    if (isValidAddress() && isValidCity() && isValidState() && isValidCountry() && isValidZipcode()) {
                        User_Address user_address = new User_Address();
                        user_address.setUsername(name.getText().toString());
                        user_address.setEmail(email.getText().toString());
                        user_address.setNumber(number.getText().toString());
                        user_address.setAddress(address.getText().toString());
                        user_address.setCity(city.getText().toString());
                        user_address.setState(state.getText().toString());
                        user_address.setCountry(country.getText().toString());
                        user_address.setZipcode(zipcode.getText().toString());
                        // The typed address is saved as the session's shipping address before the
                        // request is sent, whether or not the order succeeds.
                        sm.setAddress(user_address);
                        if (show_reward.getVisibility() == View.VISIBLE) {
                            // substring(1) drops the leading rupee sign that INIT put on the
                            // capped reward text. Example: "₹50.0" becomes "50.0".
                            String reward_value = reward_point.getText().toString().substring(1);
                            new Place_Order_Service().execute(reward_value);
                        } else {
                            new Place_Order_Service().execute("0");
                        }
                    }
                } else {
                    Toast.makeText(this, "please select your internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.add_reward:
                // Visibility is flipped before INIT because INIT reads show_reward to decide the
                // total shown and ttl_net_amount.
                add_reward.setVisibility(View.GONE);
                show_reward.setVisibility(View.VISIBLE);
                keep_typed_address = true;
                INIT();
                break;
            case R.id.remove_reward_point:
                add_reward.setVisibility(View.VISIBLE);
                show_reward.setVisibility(View.GONE);
                keep_typed_address = true;
                INIT();
                break;
        }
    }

    /**
     * Places the order off the UI thread. The single string argument is the reward value to send,
     * with "0" meaning no reward.
     */
    private class Place_Order_Service extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(OrderConfirmation.this);
            pDialog.setMessage("Please wait....");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            Service_Handler jsonParser = new Service_Handler();
            System.out.println("sm.getprofile().getUser_pk()sm.getprofile().getUser_pk()" + sm.getprofile().getUser_pk());
            JSONObject value = new JSONObject();
            try {
                value.accumulate("user_pk", sm.getprofile().getUser_pk());
                value.accumulate("number_of_food_item", total_quantity);
                // total_price is the unmodified cart total from the intent, while total_net_price
                // below carries the amount after the reward.
                value.accumulate("total_price", getIntent().getStringExtra("total_amount"));
                value.accumulate("cart_array", sendArray());
                value.accumulate("reward_point", strings[0]);
                value.accumulate("total_net_price", String.valueOf(ttl_net_amount));
                value.accumulate("order_status", "1");
                value.accumulate("name", name.getText().toString());
                value.accumulate("email", email.getText().toString());
                value.accumulate("mobile", number.getText().toString());
                value.accumulate("address", address.getText().toString());
                value.accumulate("city", city.getText().toString());
                value.accumulate("state", state.getText().toString());
                value.accumulate("country", country.getText().toString());
                value.accumulate("zipcode", zipcode.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println(">>>>jsonObject>> " + value);
            // Returns the response from Service_Handler.JSONPOST1 as the result passed to
            // onPostExecute.
            return jsonParser.JSONPOST1(Webservices.checkout, value);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only a status of "1", compared ignoring case, counts as success; any other reply
                // leaves the cart and this screen in place.
                if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                    // The Realm data is cleared through RealmController before moving to Home.
                    RealmController.with(OrderConfirmation.this).clearAll();
                    Toast.makeText(OrderConfirmation.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(OrderConfirmation.this, Home.class);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the status check whether or not the parse succeeded, so a reply that is
            // not JSON still releases the dialog.
            try {
                pDialog.dismiss();
            } catch (Exception e) {
                // The screen may have been left while the request ran, and its window with it.
            }
        }
    }
}
