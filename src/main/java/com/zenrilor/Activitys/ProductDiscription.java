/*
 * Shows one product's name, description and image, passed in as the "name", "dis" and "img" intent
 * extras, with a shortcut to the cart. The cart badge comes from the Realm cart query in
 * RealmController, and COUNT refreshes it on every onResume. Tapping the cart icon opens MyCart.
 */
package com.zenrilor.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrilor.Objects.MenuList;
import com.zenrilor.R;
import com.zenrilor.Utils.FontManager;
import com.zenrilor.Utils.RealmController;
import com.zenrilor.Utils.Session_Manager;

import io.realm.RealmResults;

public class ProductDiscription extends AppCompatActivity {

    ImageView prd_img;
    TextView prd_name,prd_discription,back,cart,count;
    FontManager fm;
    RealmResults<MenuList> mycartlist;
    Session_Manager sm;
    RelativeLayout cart_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_discription);
        sm = new Session_Manager(this);
        // Holds the cart query results; the count is read each time the screen comes to the front.
        mycartlist = RealmController.with(this).getCart();
        fm = new FontManager(this);
        prd_img = (ImageView)findViewById(R.id.prd_img);
        prd_name = (TextView)findViewById(R.id.prd_name);
        prd_discription = (TextView)findViewById(R.id.prd_discription);
        back = (TextView) findViewById(R.id.back);
        cart = (TextView) findViewById(R.id.cart);
        count = (TextView) findViewById(R.id.count);
        cart_activity = (RelativeLayout)findViewById(R.id.cart_layout);

        prd_name.setText(getIntent().getStringExtra("name"));
        prd_discription.setText(getIntent().getStringExtra("dis"));
        // Glide loads the image from the "img" extra into prd_img asynchronously.
        Glide.with(this).load(getIntent().getStringExtra("img")).into(prd_img);

        fm.setBackIcon(back);
        fm.setCartIcon(cart);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductDiscription.this,MyCart.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs after onCreate and again when the user comes back from MyCart, so changes made to the
     * cart there show in the badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        COUNT();
    }

    /**
     * With a non-empty cart the cart layout is shown with the item count, so three entries display
     * "3"; with no entries the whole cart layout is hidden.
     */
    public void COUNT() {
        if (mycartlist.size()>0){
            cart_activity.setVisibility(View.VISIBLE);
            count.setText(String.valueOf(mycartlist.size()));
        }else {
            cart_activity.setVisibility(View.GONE);
        }
    }
}
