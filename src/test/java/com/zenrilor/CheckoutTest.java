/*
 * Drives the checkout screen, the shipping-address editor and the order-history screens through
 * the shared test base, checking what each screen shows and what a placed order changes on the
 * server and in the local cart. The checkout helper opens OrderConfirmation with the cart's
 * quantity and amount as string extras. The post helper sends a JSON body to a web-service URL and
 * parses the reply, so tests can read server-side state such as reward points and past orders.
 * Several tests change the session's saved address or profile before opening a screen, so the
 * order of signIn, session changes and checkout calls matters.
 */
package com.zenrilor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrilor.Activitys.Home;
import com.zenrilor.Activitys.OrderConfirmation;
import com.zenrilor.Activitys.Order_History;
import com.zenrilor.Activitys.Order_Items;
import com.zenrilor.Activitys.Update_Address;
import com.zenrilor.JsonHandler.Service_Handler;
import com.zenrilor.Objects.User_Address;
import com.zenrilor.Utils.RealmController;
import com.zenrilor.Utils.Webservices;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CheckoutTest extends AppTest {

    /**
     * Both values travel as strings, and the assertions expect the amount to appear as given:
     * "200.0" is shown as ₹200.0.
     */
    private OrderConfirmation checkout(String quantity, String amount) {
        return launch(OrderConfirmation.class, new Intent().putExtra("total_quantity", quantity).putExtra("total_amount", amount));
    }

    /**
     * Posts through the app's own Service_Handler and blocks until it has the reply. A reply that
     * is not a JSON object throws here and fails the test.
     */
    private static JSONObject post(String url, JSONObject body) throws Exception {
        return new JSONObject(new Service_Handler().JSONPOST1(url, body));
    }

    /**
     * Reads the balance from the profile endpoint rather than from the locally cached profile, so
     * the order test can compare server state before and after.
     */
    private static int storedRewardPoints(String user_pk) throws Exception {
        return post(Webservices.view_profile, new JSONObject().put("user_pk", user_pk)).getJSONObject("user").getInt("reward_point");
    }

    @Test
    public void contactAndAddressComeFromTheSavedAddressElseFromTheProfile() {
        signIn();
        // With no saved address, the expected values are the signed-in profile's name, mobile and
        // address.
        OrderConfirmation screen = checkout("1", "40.0");
        assertEquals("Asha Rao", text(screen, R.id.name));
        assertEquals("9876543210", text(screen, R.id.number));
        assertEquals("12 Lake Road", text(screen, R.id.address));

        User_Address saved = new User_Address();
        saved.setUsername("Ravi Kumar");
        saved.setNumber("9000000001");
        saved.setEmail("ravi@example.com");
        saved.setAddress("7 Hill Road");
        // Once a saved address exists, it wins over the profile at the next checkout.
        session().setAddress(saved);
        screen = checkout("1", "40.0");
        assertEquals("Ravi Kumar", text(screen, R.id.name));
        assertEquals("9000000001", text(screen, R.id.number));
        assertEquals("7 Hill Road", text(screen, R.id.address));
    }

    @Test
    public void editPopupsFillFromTheProfileOrOpenTheShippingAddress() {
        signIn();
        // An empty saved address, rather than none, leaves the contact fields blank.
        session().setAddress(new User_Address());
        OrderConfirmation screen = checkout("1", "40.0");
        assertEquals("", text(screen, R.id.name));

        // Item 0 of either edit popup copies the profile into its fields. Item 1 of the address
        // popup starts Update_Address instead.
        screen.findViewById(R.id.edit_address_icon1).performClick();
        clickPopupItem(0);
        assertEquals("Asha Rao", text(screen, R.id.name));
        assertEquals("asha@example.com", text(screen, R.id.email));
        screen.findViewById(R.id.edit_address_icon).performClick();
        clickPopupItem(0);
        assertEquals("12 Lake Road", text(screen, R.id.address));
        assertEquals("411001", text(screen, R.id.zipcode));
        screen.findViewById(R.id.edit_address_icon).performClick();
        clickPopupItem(1);
        assertOpened(Update_Address.class, next(screen));
    }

    @Test
    public void rewardPointsShowApplyRemoveAndAreCappedAtTheTotal() throws Exception {
        signIn();
        OrderConfirmation screen = checkout("2", "200.0");
        // The profile holds 120 points against a 200.0 total, so all 120 are offered. Applying
        // them gives 200.0 − 120 = 80.0, and removing them restores 200.0.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reward_layout).getVisibility());
        assertEquals("\u20B9120", text(screen, R.id.reward_point));
        assertEquals("\u20B9200.0", text(screen, R.id.total_amount));
        // The typed address is checked again after apply and remove, so toggling points must not
        // reset edited fields.
        type(screen, R.id.address, "9 New Street");
        screen.findViewById(R.id.add_reward).performClick();
        assertEquals("\u20B980.0", text(screen, R.id.total_amount));
        screen.findViewById(R.id.remove_reward_point).performClick();
        assertEquals("\u20B9200.0", text(screen, R.id.total_amount));
        assertEquals("9 New Street", text(screen, R.id.address));

        // Points above the total are capped: 120 points against 40.0 are shown as ₹40.0, and
        // applying them brings the total to 0.0.
        screen = checkout("1", "40.0");
        assertEquals("\u20B940.0", text(screen, R.id.reward_point));
        screen.findViewById(R.id.add_reward).performClick();
        assertEquals("\u20B90.0", text(screen, R.id.total_amount));

        // A fresh user with no points gets no reward section at all.
        newUser();
        screen = checkout("1", "40.0");
        assertEquals(View.GONE, screen.findViewById(R.id.reward_layout).getVisibility());
    }

    @Test
    public void placingAnOrderPostsTheCartUsesThePointsAndEmptiesTheCart() throws Exception {
        signIn();
        // The balance is read before the order so the expected balance can be derived. The cart
        // line must exist before checkout opens.
        int before = storedRewardPoints("1");
        addToCart(101, "Orange", 40, 1);
        OrderConfirmation screen = checkout("1", "40.0");
        screen.findViewById(R.id.add_reward).performClick();
        screen.findViewById(R.id.submit).performClick();
        settle();

        assertOpened(Home.class, next(screen));
        assertEquals(0, RealmController.getInstance().getCart().size());
        // The expected balance is before − min(before, 40) + 2. With 120 stored points, that is
        // 120 − 40 + 2 = 82.
        assertEquals(before - Math.min(before, 40) + 2, storedRewardPoints("1"));
        // The first entry of the server's order list is taken to be the order just placed.
        JSONObject order = post(Webservices.myorders, new JSONObject().put("user_pk", "1")).getJSONArray("orders").getJSONObject(0);
        assertEquals("40.0", order.getString("total_price"));
        JSONArray items = post(Webservices.order_items, new JSONObject().put("order_id", order.getString("order_pk"))).getJSONArray("orders");
        assertEquals(1, items.length());
        assertEquals("Orange", items.getJSONObject(0).getString("foodname"));
        assertEquals("1", items.getJSONObject(0).getString("quantity"));

        // Submitting with profile-filled fields also stores those contact details as the session
        // address.
        User_Address saved = session().getAddress();
        assertEquals("Asha Rao", saved.getUsername());
        assertEquals("asha@example.com", saved.getEmail());
        assertEquals("9876543210", saved.getNumber());
    }

    @Test
    public void anEmptyAddressFieldStopsTheOrder() {
        signIn();
        addToCart(101, "Orange", 40, 1);
        OrderConfirmation screen = checkout("1", "40.0");
        // Clearing one field, here the city, must block submission. The test expects settle to
        // report 0, no next screen, and the cart to keep its single line.
        type(screen, R.id.city, "");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please enter your City", error(screen, R.id.city));
        assertEquals(0, settle());
        assertNull(next(screen));
        assertEquals(1, RealmController.getInstance().getCart().size());
    }

    @Test
    public void shippingAddressIsCheckedSavedAndShownAtTheNextCheckout() {
        signIn();
        Update_Address screen = launch(Update_Address.class);
        type(screen, R.id.name, "Ravi Kumar");
        // Checks run one field at a time. A malformed email is reported while the number is still
        // valid, and only once the email passes is a five-digit number rejected. The accepted
        // email has an uppercase letter, dots and a hyphen in its domain.
        type(screen, R.id.email, "ravi@");
        type(screen, R.id.number, "9000000001");
        for (int id : new int[]{R.id.address, R.id.city, R.id.state, R.id.country, R.id.zipcode})
            type(screen, id, "Somewhere");
        screen.findViewById(R.id.update_address).performClick();
        assertEquals("Please enter Vaild Email", error(screen, R.id.email));
        type(screen, R.id.email, "Ravi@mail.example-2.com");
        type(screen, R.id.number, "12345");
        screen.findViewById(R.id.update_address).performClick();
        assertEquals("Please enter Vaild Contact Number", error(screen, R.id.number));
        // No address is saved while any check fails.
        assertNull(session().getAddress());

        type(screen, R.id.number, "9000000001");
        screen.findViewById(R.id.update_address).performClick();
        // A valid form finishes the screen, and the saved details then fill the next checkout.
        assertTrue(screen.isFinishing());
        OrderConfirmation next = checkout("1", "40.0");
        assertEquals("Ravi Kumar", text(next, R.id.name));
        assertEquals("9000000001", text(next, R.id.number));
        assertEquals("Ravi@mail.example-2.com", text(next, R.id.email));
    }

    @Test
    public void orderHistoryShowsDateTimeAndStatusAndARowOpensItsItems() {
        signIn();
        Order_History screen = launch(Order_History.class);
        ListView list = screen.findViewById(R.id.history_list);
        // Each order id is paired with its expected status text. Rows are matched by id, not by
        // position, so list order does not matter.
        String[][] expected = {{"5001", "Delivered"}, {"5002", "CanCel"}, {"5003", "Pending"},
                {"5004", "Packed"}, {"5005", "Shipped"}, {"5006", "Out For delivered"}};
        View first = null, noon = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            for (String[] order : expected) {
                if (!order[0].equals(text(row, R.id.order_id)))
                    continue;
                TextView status = row.findViewById(R.id.order_status);
                assertEquals(order[1], status.getText().toString());
                // Only Delivered is drawn in green; every other status, including the cancelled
                // one, is expected in red.
                int colour = order[1].equals("Delivered") ? R.color.green : R.color.red;
                assertEquals(screen.getResources().getColor(colour), status.getCurrentTextColor());
                if (order[0].equals("5001"))
                    first = row;
                if (order[0].equals("5004"))
                    noon = row;
            }
        }
        assertEquals("Mar 05,2019", text(first, R.id.order_date));
        assertEquals("02:30 PM", text(first, R.id.order_time));
        // Order 5004's time falls in the noon hour and must read 12:18 PM in 12-hour form.
        assertEquals("12:18 PM", text(noon, R.id.order_time));
        assertEquals("\u20B9120.0", text(first, R.id.price));

        first.findViewById(R.id.order_layout).performClick();
        // The intent produced by the row click is launched explicitly here, so the item screen
        // builds its list from whatever that intent carries.
        Intent opened = next(screen);
        assertOpened(Order_Items.class, opened);
        Order_Items items = launch(Order_Items.class, opened);
        ListView lines = items.findViewById(R.id.order_list);
        // Each line shows its unit price and quantity with fixed text prefixes.
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("Orange", text(row(lines, 0), R.id.order_name));
        assertEquals("Price : \u20B940", text(row(lines, 0), R.id.order_price));
        assertEquals("Quantity : 2", text(row(lines, 0), R.id.order_quantity));
    }

    @Test
    public void aUserWithNoOrdersSeesTheEmptyView() throws Exception {
        // A new user has no orders, so the empty layout is shown and the list is hidden.
        newUser();
        Order_History screen = launch(Order_History.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.history_list).getVisibility());
    }
}
