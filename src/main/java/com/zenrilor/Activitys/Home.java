/*
 * Shows the top-level categories in a grid after sign-in, along with a cart badge, a search button
 * and a popup menu. onCreate calls INIT. INIT wires the views, starts MenuList_Service when a
 * network is available, and attaches MyAdapter to categoriesList. The task later fills that same
 * list on the main thread and tells the adapter to redraw. onResume calls COUNT so the badge
 * matches the cart each time the screen comes back. Tapping a tile opens SubCategory or
 * Products_Activity, depending on whether the category has sub-menus.
 */
package com.zenrilor.Activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenrilor.JsonHandler.Service_Handler;
import com.zenrilor.Objects.Categories;
import com.zenrilor.Objects.MenuList;
import com.zenrilor.R;
import com.zenrilor.Utils.FontManager;
import com.zenrilor.Utils.Network_Detector;
import com.zenrilor.Utils.RealmController;
import com.zenrilor.Utils.Session_Manager;
import com.zenrilor.Utils.Webservices;
import com.zenrilor.loginsignup.Login;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hub after login: a grid of the top-level categories, the cart badge, search, and a menu for
 * orders, profile and logout.
 */
public class Home extends AppCompatActivity {
    GridView main_list;
    MyAdapter menuListAdapter;
    /**
     * Shared by reference with MyAdapter: MenuList_Service appends to this list, and the grid
     * shows whatever it holds after notifyDataSetChanged.
     */
    List<Categories> categoriesList;
    Session_Manager sm;
    FontManager fm;
    TextView menu, cart, count;
    ImageView search;
    /**
     * Set in INIT, which onCreate runs before the first onResume reads it. As a RealmResults it
     * follows later cart writes, so reading its size again on resume picks up changes made on
     * other screens.
     */
    RealmResults<MenuList> mycartlist;
    /**
     * The badge container; COUNT shows or hides it and writes the number into count inside it.
     */
    RelativeLayout cart_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        INIT();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge on every return to this screen, since product and cart screens
        // change the cart.
        COUNT();
    }

    /**
     * Shows the cart badge with the number of cart entries, and hides it when the cart is empty.
     */
    public void COUNT() {
        // Counts cart rows, not units: two foods with quantities 2 and 1 show "2".
        if (mycartlist.size() > 0) {
            cart_activity.setVisibility(View.VISIBLE);
            count.setText(String.valueOf(mycartlist.size()));
        } else {
            cart_activity.setVisibility(View.GONE);
        }
    }

    public void INIT() {
        sm = new Session_Manager(this);
        fm = new FontManager(this);
        categoriesList = new ArrayList<Categories>();
        mycartlist = RealmController.with(this).getCart();

        main_list = (GridView) findViewById(R.id.main_list);
        menu = (TextView) findViewById(R.id.menu);
        cart = (TextView) findViewById(R.id.cart);
        count = (TextView) findViewById(R.id.count);
        cart_activity = (RelativeLayout) findViewById(R.id.cart_layout);
        search = (ImageView) findViewById(R.id.search);

        fm.setBarIcon(menu);
        fm.setCartIcon(cart);

        // Without a connection no request is made and the grid stays empty; only the toast tells
        // the user why.
        if (Network_Detector.isNetworkStatusAvialable(this)) {
            new MenuList_Service().execute();
        } else {
            Toast.makeText(Home.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, Search.class));
            }
        });
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, MyCart.class));
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built anew on each tap and anchored to the menu icon.
                PopupMenu popup = new PopupMenu(Home.this, menu);
                popup.getMenuInflater().inflate(R.menu.home_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.my_orders:
                                startActivity(new Intent(Home.this, Order_History.class));
                                break;
                            case R.id.profile:
                                startActivity(new Intent(Home.this, Update_Profile.class));
                                break;
                            case R.id.logout:
                                // The session is cleared before Login opens, and finish removes
                                // Home so Back cannot return to the signed-in grid.
                                sm.clear_session();
                                startActivity(new Intent(Home.this, Login.class));
                                finish();
                                break;
                        }
                        // Returning true marks the click as handled for every item, including ids
                        // the switch does not list.
                        return true;
                    }
                });
                popup.show();
            }
        });

        // The adapter is created after the task is started, which is still in time. onPostExecute
        // runs on the main thread only after onCreate returns, so menuListAdapter is set before
        // the task uses it.
        menuListAdapter = new MyAdapter(Home.this, categoriesList);
        main_list.setAdapter(menuListAdapter);
    }

    /**
     * Fetches the categories off the main thread, then turns the JSON answer into Categories on
     * the main thread.
     */
    public class MenuList_Service extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Posts an empty JSON object to the menu list endpoint; the raw response text goes to
            // onPostExecute.
            return new Service_Handler().JSONPOST1(Webservices.menulist, new JSONObject());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // An empty or non-JSON response throws here and lands in the catch, leaving the
                // grid as it was.
                JSONObject jsonObj = new JSONObject(result);
                // Only status "1" counts as success. A missing status reads as an empty string and
                // falls through to the message toast.
                if (jsonObj.optString("status").equalsIgnoreCase("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("menus");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Categories pm = new Categories();
                        pm.setMenu_pk(jsonArray.getJSONObject(i).optString("menu_pk"));
                        pm.setMenu(jsonArray.getJSONObject(i).optString("menu"));
                        pm.setMenu_pic(jsonArray.getJSONObject(i).optString("menu_pic"));
                        // optInt gives 0 when submenu_count is absent, so such a category opens
                        // its products directly.
                        pm.setSubmenu_count(jsonArray.getJSONObject(i).optInt("submenu_count"));
                        // Appends rather than replaces, so each successful run adds its categories
                        // to whatever the list already holds.
                        categoriesList.add(pm);
                    }
                    menuListAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(Home.this, jsonObj.optString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one tile per category: the name, a picture loaded by Glide with a spinner shown until
     * loading ends, and a click that opens the next screen.
     */
    public class MyAdapter extends BaseAdapter {
        Context context;
        List<Categories> categoriesList;

        public MyAdapter(Context context, List<Categories> categoriesList) {
            this.context = context;
            this.categoriesList = categoriesList;
        }

        @Override
        public int getCount() {
            return categoriesList.size();
        }

        @Override
        public Object getItem(int position) {
            return categoriesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View gridView = LayoutInflater.from(context).inflate(R.layout.desing, parent, false);
            TextView menu_name = (TextView) gridView.findViewById(R.id.cat_name);
            ImageView cat_img = (ImageView) gridView.findViewById(R.id.cat_img);
            RelativeLayout cat_layout = (RelativeLayout) gridView.findViewById(R.id.cat_layout);
            final ProgressBar progress = (ProgressBar) gridView.findViewById(R.id.progress1);

            final Categories categories = categoriesList.get(position);
            menu_name.setText(categories.getMenu());
            // Both listener callbacks hide the spinner, so it goes away whether the picture loads
            // or fails. Returning false lets Glide carry on with its own handling, such as putting
            // the image into cat_img.
            Glide.with(context)
                    .load(categories.getMenu_pic())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(cat_img);

            // A category with sub-menus opens them; any other lists its products directly.
            cat_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, a submenu_count of 3 picks SubCategory, while 0 picks
                    // Products_Activity.
                    Class<?> next = categories.getSubmenu_count() > 0 ? SubCategory.class : Products_Activity.class;
                    Intent intent = new Intent(context, next);
                    intent.putExtra("menu_pk", categories.getMenu_pk());
                    intent.putExtra("menu_name", categories.getMenu());
                    startActivity(intent);
                }
            });
            return gridView;
        }
    }
}
