/*
 * Lists the cart entries stored in Realm, lets the user change each entry's quantity or delete it,
 * and sends the cart totals on to checkout. Every onResume runs INIT and then COUNT, so the views,
 * the live cart results and a fresh adapter exist before any totals are drawn. Each row's buttons
 * write to Realm inside a transaction. They then call COUNT to recompute the totals and toggle
 * between the cart and empty layouts, and call notifyDataSetChanged to redraw the rows. The
 * checkout button passes both totals as strings to OrderConfirmation.
 */
package com.zenrilor.Activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrilor.Objects.MenuList;
import com.zenrilor.R;
import com.zenrilor.Utils.FontManager;
import com.zenrilor.Utils.RealmController;
import com.zenrilor.Utils.Session_Manager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class MyCart extends AppCompatActivity {
    TextView back, header_title, grand_total;
    FontManager fm;
    Session_Manager sm;
    LinearLayout cart_layout, empty_layout;
    private BottomSheetBehavior<CardView> bottomSheetBehavior;
    private CardView cardBottomSheet;
    Button checkout;
    /**
     * Counts cart rows, not units: two entries with quantities 3 and 1 give 2 here.
     */
    int total_quantity = 0;
    /**
     * Sum of price times quantity over all cart entries; COUNT resets it to 0 before each pass, so
     * repeated calls never add up across passes.
     */
    double Total_Amount;
    Realm realm;
    RealmResults<MenuList> products;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycart);

    }

    @Override
    public void onResume() {
        super.onResume();
        INIT();
        COUNT();
    }

    /**
     * Requires INIT to have run, because it reads products, grand_total and the layouts that INIT
     * assigns.
     */
    public void COUNT() {
        Total_Amount = 0;
        total_quantity = products.size();
        // Example: entries priced 50 with quantity 2 and 30 with quantity 1 give 100 + 30, so
        // Total_Amount is 130 and the label reads "Pay : ₹130.0".
        for (int i = 0; i < products.size(); i++) {
            double net_price = products.get(i).getPrice() * products.get(i).getQuqntity();
            Total_Amount = Total_Amount + net_price;
        }
        grand_total.setText("Pay : \u20B9" + String.valueOf(Total_Amount));
        // With no entries, the bottom sheet is hidden along with the list, so checkout cannot be
        // pressed on an empty cart.
        if (products.size() > 0) {
            cart_layout.setVisibility(View.VISIBLE);
            empty_layout.setVisibility(View.GONE);
            cardBottomSheet.setVisibility(View.VISIBLE);
        } else {
            cart_layout.setVisibility(View.GONE);
            empty_layout.setVisibility(View.VISIBLE);
            cardBottomSheet.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every resume, so lookups, the cart query and the adapter are rebuilt each time the
     * screen returns to the front.
     */
    public void INIT() {
        sm = new Session_Manager(this);
        fm = new FontManager(this);
        // The adapter below and COUNT both use this same RealmResults object, so Realm writes made
        // from a row are seen by both.
        products = RealmController.with(this).getCart();
        realm = RealmController.with(this).getRealm();
        listView = (ListView) findViewById(R.id.cartlist);
        back = findViewById(R.id.back);
        header_title = findViewById(R.id.header_title);
        cart_layout = (LinearLayout) findViewById(R.id.cart_layout);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        cardBottomSheet = findViewById(R.id.card_home_details);
        grand_total = cardBottomSheet.findViewById(R.id.grand_total);
        checkout = cardBottomSheet.findViewById(R.id.checkout);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the card is a child of a
        // CoordinatorLayout with a bottom-sheet behavior set.
        bottomSheetBehavior = BottomSheetBehavior.from(cardBottomSheet);

        MyAdapter adapter = new MyAdapter(MyCart.this, products);
        listView.setAdapter(adapter);

        fm.setBackIcon(back);
        back.setOnClickListener(onClick);
        checkout.setOnClickListener(onClick);
    }

    /**
     * Row adapter over the cart list. Its click handlers use the enclosing activity's realm field
     * and call its COUNT method, so it only works as an inner class of a live MyCart.
     */
    public class MyAdapter extends BaseAdapter {
        Context context;
        List<MenuList> productsList;

        public MyAdapter(Context context, List<MenuList> productsList) {
            this.context = context;
            this.productsList = productsList;
        }

        @Override
        public int getCount() {
            return productsList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View myView = inflater.inflate(R.layout.cart_item, parent, false);

            final TextView prod_name = (TextView) myView.findViewById(R.id.prod_name);
            final TextView prod_price = (TextView) myView.findViewById(R.id.prod_price);
            final TextView prod_quantity = (TextView) myView.findViewById(R.id.prod_quantity);
            final TextView prod_total = (TextView) myView.findViewById(R.id.prod_total);
            ImageView cart_img = (ImageView) myView.findViewById(R.id.cart_img);
            final TextView cancel = (TextView) myView.findViewById(R.id.cancel);
            TextView minus_icon = (TextView) myView.findViewById(R.id.minus_icon);
            TextView plus_icon = (TextView) myView.findViewById(R.id.plus_icon);
            TextView quantity = (TextView) myView.findViewById(R.id.quantity);
            // This local shadows the activity's cart_layout field; COUNT acts on the field, not on
            // this row view.
            LinearLayout cart_layout = (LinearLayout) myView.findViewById(R.id.cart_layout);

            fm.setDeleteIcon(cancel);
            fm.setMinusIcon(minus_icon);
            fm.setPlusIcon(plus_icon);

            // The listeners below capture this Realm object, so each row's buttons change only
            // that row's entry.
            final MenuList cartList = productsList.get(position);

            prod_name.setText(cartList.getFoodname());
            prod_price.setText("Price : " + String.valueOf(cartList.getPrice()));
            prod_quantity.setText("Quantity : " + String.valueOf(cartList.getQuqntity()));
            prod_total.setText("Total Amount : " + String.valueOf(cartList.getPrice() * cartList.getQuqntity()));
            quantity.setText(String.valueOf(cartList.getQuqntity()));
            Glide.with(context).load(cartList.getFood_pic()).into(cart_img);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Realm only accepts deletes and setter calls on managed objects inside a
                    // write transaction, hence the begin/commit pair around each change.
                    realm.beginTransaction();
                    cartList.removeFromRealm();
                    realm.commitTransaction();
                    // COUNT runs after the commit so the totals and the empty-cart layout reflect
                    // the removed entry.
                    COUNT();
                    notifyDataSetChanged();
                }
            });

            plus_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new count is taken from the stored quantity, not from the quantity text
                    // shown in the row.
                    int count = cartList.getQuqntity() + 1;
                    realm.beginTransaction();
                    cartList.setQuqntity(count);
                    realm.commitTransaction();
                    // Copies the new count to the record that getSingleMenuList returns for the
                    // same food_pk, when one exists.
                    MenuList menuList1 = RealmController.with(MyCart.this).getSingleMenuList(cartList.getFood_pk());
                    if (menuList1 != null) {
                        realm.beginTransaction();
                        menuList1.setQuqntity(count);
                        realm.copyToRealm(menuList1);
                        realm.commitTransaction();
                    }
                    COUNT();
                    notifyDataSetChanged();
                }
            });

            minus_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: quantity 1 becomes count 0. The record returned by
                    // getSingleMenuList is then deleted rather than updated, while this cart entry
                    // is stored with quantity 0.
                    int count = cartList.getQuqntity() - 1;
                    realm.beginTransaction();
                    cartList.setQuqntity(count);
                    realm.commitTransaction();
                    MenuList menuList1 = RealmController.with(MyCart.this).getSingleMenuList(cartList.getFood_pk());
                    if (menuList1 != null) {
                        if (cartList.getQuqntity() == 0) {
                            realm.beginTransaction();
                            menuList1.removeFromRealm();
                            realm.commitTransaction();
                        } else {
                            realm.beginTransaction();
                            menuList1.setQuqntity(count);
                            realm.copyToRealm(menuList1);
                            realm.commitTransaction();
                        }
                    }
                    COUNT();
                    notifyDataSetChanged();
                }
            });
            return myView;
        }
    }

    /**
     * A single listener is shared by the back and checkout views and tells them apart by view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == back.getId()) {
                onBackPressed();
            } else if (view.getId() == checkout.getId()) {
                Intent intent = new Intent(MyCart.this, OrderConfirmation.class);
                // Both totals travel as strings; OrderConfirmation parses total_amount back with
                // Double.parseDouble, and the text String.valueOf produces here parses back.
                intent.putExtra("total_quantity", String.valueOf(total_quantity));
                intent.putExtra("total_amount", String.valueOf(Total_Amount));
                startActivity(intent);
            }
        }
    };
}
