/*
 * Shows a paged list of foods for one menu, fetched from a web service, and lets the user put each
 * food into a cart stored in Realm or take it out. onResume resets the paging state and calls
 * INIT. INIT binds the views, starts the first MenuList_Service request and attaches a scroll
 * listener that asks for the next page when the last row is visible. Each finished request appends
 * rows to foodList, which the adapter reads directly, and moves offset forward. The row buttons
 * write quantities into the Realm cart and call COUNT so the cart badge follows the number of cart
 * entries.
 */
package com.zenrilor.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zenrilor.Objects.MenuList;
import com.zenrilor.R;
import com.zenrilor.Utils.FontManager;
import com.zenrilor.Utils.Network_Detector;
import com.zenrilor.Utils.RealmController;
import com.zenrilor.Utils.Session_Manager;
import com.zenrilor.Utils.Webservices;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Products_Activity extends AppCompatActivity {
    ListView listView;
    Realm realm;
    TextView header,back,cart,count;
    RelativeLayout cart_activity;
    MyAdapter menuListAdapter;
    /**
     * Shared by the adapter and MenuList_Service. INIT replaces it with a new empty list on every
     * resume, so earlier pages are dropped.
     */
    List<MenuList> foodList;
    String menu_pk;
    Session_Manager sm;
    FontManager fm;
    ProgressDialog progressDialog;
    LinearLayout empty_layout;
    /**
     * Cart entries from RealmController. COUNT reads its size each time it runs, after each cart
     * write.
     */
    RealmResults<MenuList> mycartlist;
    ImageView search;
    /**
     * Starts true so the scroll listener cannot request a page before the first MenuList_Service
     * has started and cleared it.
     */
    private boolean loadingMore = true;
    /**
     * Row count already loaded, kept as a string because it is sent as the "limit" value of the
     * request body.
     */
    private String offset="0";
    private boolean isLastPage= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The paging state is reset before INIT so that every return to this screen reloads from
        // the first page into a fresh list.
        loadingMore = true;
        isLastPage= false;
        offset="0";
        INIT();
        // Must run after INIT, because mycartlist is only assigned there. On the first resume it
        // would still be null before INIT.
        COUNT();

    }



    /**
     * The badge counts cart entries, not summed quantities. For example, two foods with quantities
     * 3 and 1 show "2". An empty cart hides the badge.
     */
    public void COUNT(){
        if(mycartlist.size()>0){
            cart_activity.setVisibility(View.VISIBLE);
            count.setText(String.valueOf(mycartlist.size()));
        }else {
            cart_activity.setVisibility(View.GONE);
        }
    }

    public void INIT(){
        sm = new Session_Manager(this);
        fm = new FontManager(this);
        progressDialog = new ProgressDialog(this);
        // This instance is the one every row button uses for its begin and commit transactions.
        realm = RealmController.with(Products_Activity.this).getRealm();
        foodList = new ArrayList<>();
        mycartlist = RealmController.with(this).getCart();
        listView = (ListView) findViewById(R.id.main_list);
        empty_layout= (LinearLayout)findViewById(R.id.empty_layout);
        header = (TextView)findViewById(R.id.header);
        back = (TextView)findViewById(R.id.back);
        cart = (TextView)findViewById(R.id.cart);
        count = (TextView)findViewById(R.id.count);
        cart_activity = (RelativeLayout) findViewById(R.id.cart_layout);
        search = (ImageView)findViewById(R.id.search);
        // Sent as "menu_pk" in every page request for the life of this screen.
        menu_pk = getIntent().getStringExtra("menu_pk");
        header.setText(getIntent().getStringExtra("menu_name"));
        fm.setBackIcon(back);
        fm.setCartIcon(cart);

        if (Network_Detector.isNetworkStatusAvialable(Products_Activity.this)) {
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            foodList.clear();
            new MenuList_Service().execute();

        } else {
            Toast.makeText(Products_Activity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Products_Activity.this,MyCart.class);
                startActivity(intent);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Products_Activity.this,Search.class);
                startActivity(intent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the last row is visible
                if(listView.getLastVisiblePosition() == totalItemCount-1 && !loadingMore && !isLastPage){
                    // With an empty list, getLastVisiblePosition is -1 and totalItemCount-1 is
                    // also -1, so the position test alone passes. Only the two flags decide
                    // whether a request starts. With 10 rows, it fires when position 9 is shown.
                    if (Network_Detector.isNetworkStatusAvialable(Products_Activity.this)) {
                        progressDialog.setMessage("Loading...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        new MenuList_Service().execute();

                    } else {
                        Toast.makeText(Products_Activity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        // The adapter wraps foodList itself rather than a copy, so rows added in onPostExecute
        // appear after notifyDataSetChanged.
        menuListAdapter = new MyAdapter(this,foodList);
        // The adapter is attached only after the first request has started. Rows appear when
        // onPostExecute notifies it.
        listView.setAdapter(menuListAdapter);
    }

    /**
     * Binds foodList rows. getItem and getItemId return fixed values, so callers must index
     * productsList themselves.
     */
    public class MyAdapter extends BaseAdapter{
        List<MenuList> productsList;
        Context context;

        public MyAdapter(Context context,List<MenuList> list){
            this.context = context;
            this.productsList = list;
        }

        @Override
        public int getCount() {
            // Follows the shared list, so rows appended by MenuList_Service count once
            // notifyDataSetChanged is called.
            return productsList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so no listener or
            // visibility state carries over between positions.
            View v = LayoutInflater.from(Products_Activity.this).inflate(R.layout.item_menu_list,parent,false);

            final ImageView prod_img = (ImageView)v.findViewById(R.id.prod_img);
            TextView nameText = (TextView)v.findViewById(R.id.prod_name);
            TextView amountText = (TextView)v.findViewById(R.id.prod_amount);
            final ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.progress1);
            TextView add_icon = (TextView)v.findViewById(R.id.add_icon);
            LinearLayout cart_layout = (LinearLayout)v.findViewById(R.id.cart_layout);
            LinearLayout layout1 = (LinearLayout)v.findViewById(R.id.product_layout);

            TextView addButton = (TextView)v.findViewById(R.id.add);
            TextView minusButton = (TextView)v.findViewById(R.id.minus);
            TextView count = (TextView)v.findViewById(R.id.count);
            TextView rewardText = (TextView)v.findViewById(R.id.reward_point);

            progressBar.setVisibility(View.VISIBLE);
            fm.setPlusIcon(addButton);
            fm.setMinusIcon(minusButton);


            // products is the in-memory list entry. Its quantity is overwritten below from the
            // Realm cart whenever the food is in the cart.
            final MenuList products = productsList.get(position);
            System.out.println("productsproducts>>>>>>>>>>>>>>>    "+products.getFood_pk());
            nameText.setText(products.getFoodname());
            // Prefixes the price with the rupee sign.
            amountText.setText("\u20B9"+products.getPrice());
            rewardText.setText(products.getReward_point_percentage()+" %");
            count.setText(String.valueOf(products.getQuqntity()));
            // The spinner is hidden whether the image loads or fails. Returning false from both
            // callbacks lets Glide still apply its normal result to prod_img.
            Glide.with(context)
                    .load(products.getFood_pic())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(prod_img);


            // The cart is looked up by food_pk. A match means the food is already in the cart, so
            // its stored quantity is copied into the list entry and the plus/minus stepper
            // replaces the add icon.
            final MenuList singleMenuList = RealmController.with(Products_Activity.this).getSingleMenuList(products.getFood_pk());

            if (singleMenuList != null){
                products.setQuqntity(singleMenuList.getQuqntity());
                count.setText(String.valueOf(singleMenuList.getQuqntity()));
                add_icon.setVisibility(View.GONE);
                cart_layout.setVisibility(View.VISIBLE);
            }else{
                add_icon.setVisibility(View.VISIBLE);
                cart_layout.setVisibility(View.GONE);
            }

            // The first add for a row. If a cart entry already exists, its quantity becomes the
            // list quantity plus one. Otherwise a new unmanaged MenuList is built from the row's
            // fields with quantity 0+1 = 1 and inserted with copyToRealm.
            add_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MenuList singleMenuList = RealmController.with(Products_Activity.this).getSingleMenuList(products.getFood_pk());
                    add_icon.setVisibility(View.GONE);
                    cart_layout.setVisibility(View.VISIBLE);

                    if(singleMenuList != null) {
                        realm.beginTransaction();
                        singleMenuList.setQuqntity(products.getQuqntity() + 1);
                        realm.copyToRealmOrUpdate(singleMenuList);
                        realm.commitTransaction();
                    }
                    else {
                        MenuList currentInstance = new MenuList();
                        currentInstance.setFood_pk(products.getFood_pk());
                        currentInstance.setPrice(products.getPrice());
                        currentInstance.setFoodname(products.getFoodname());
                        currentInstance.setQuqntity(products.getQuqntity() + 1);
                        currentInstance.setReward_point_percentage(products.getReward_point_percentage());
                        currentInstance.setFood_pic(products.getFood_pic());

                        realm.beginTransaction();
                        realm.copyToRealm(currentInstance);
                        realm.commitTransaction();
                    }
                    COUNT();
                    // Redraws every row. getView then re-reads the cart, so the count text and the
                    // list quantities pick up the stored value.
                    notifyDataSetChanged();
                }
            });

            // Increments only an existing cart entry, for example 2 to 3. The stepper holding this
            // button is shown only when such an entry exists.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MenuList singleMenuList = RealmController.with(Products_Activity.this).getSingleMenuList(products.getFood_pk());
                    if(singleMenuList != null) {
                        realm.beginTransaction();
                        singleMenuList.setQuqntity(products.getQuqntity() + 1);
                        realm.copyToRealmOrUpdate(singleMenuList);
                        realm.commitTransaction();
                    }
                    COUNT();
                    notifyDataSetChanged();
                }
            });

            // Above 1 the quantity is decremented, for example 3 to 2. At 1 the food leaves the
            // cart: the row shows the add icon again and the list quantity is reset to 0, so the
            // next add starts from 1.
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MenuList singleMenuList = RealmController.with(Products_Activity.this).getSingleMenuList(products.getFood_pk());
                    if(products.getQuqntity()>1) {
                        if(singleMenuList != null) {
                            realm.beginTransaction();
                            singleMenuList.setQuqntity(products.getQuqntity() - 1);
                            realm.copyToRealmOrUpdate(singleMenuList);
                            realm.commitTransaction();
                        }
                    }else{
                        count.setText(String.valueOf(0));
                        realm.beginTransaction();
                        products.setQuqntity(0);
                        realm.commitTransaction();
                        add_icon.setVisibility(View.VISIBLE);
                        cart_layout.setVisibility(View.GONE);
                        realm.beginTransaction();
                        // Deleting the entry is what makes COUNT below drop the badge by one.
                        singleMenuList.removeFromRealm();
                        realm.commitTransaction();
                    }
                    COUNT();
                    notifyDataSetChanged();
                }
            });

            // Tapping the row body opens ProductDiscription with the image, name and description
            // as extras. prod_img is used as a shared-element transition under its own transition
            // name.
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDiscription.class);
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(Products_Activity.this, prod_img, ViewCompat.getTransitionName(prod_img));
                    intent.putExtra("img", products.getFood_pic());
                    intent.putExtra("name", products.getFoodname());
                    intent.putExtra("dis", products.getDescription());
                    startActivity(intent, options.toBundle());
                }
            });
            return v;
        }
    }

    /**
     * This background task loads one page of foods for menu_pk, starting at
     * offset.
     */
    public class MenuList_Service extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            // Both flags are set on the UI thread as the task starts. isLastPage stays true until a
            // page arrives, so the scroll listener cannot start a second request while this one
            // is pending. Clearing loadingMore is what lets scrolling trigger pages after the
            // first one.
            loadingMore = false;
            isLastPage= true;
        }

        @Override
        protected String doInBackground(String... params) {
            // Builds the body {"limit": offset, "menu_pk": menu_pk} from the activity fields and
            // posts it to Webservices.subcategory through JSONPOST1. The raw response string is
            // handed to onPostExecute.
            Service_Handler service_handler = new Service_Handler();
            JSONObject jsonObject = new JSONObject();

            try {
                // On a fresh object accumulate acts like put, since neither key is present yet.
                jsonObject.accumulate("limit", offset);
                jsonObject.accumulate("menu_pk", menu_pk);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return service_handler.JSONPOST1(Webservices.subcategory, jsonObject);

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);


            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                // optString gives "" when status is missing, so any response without status "1" is
                // treated like a last page.
                if(jsonObject.optString("status").equalsIgnoreCase("1")){
                    JSONArray array = jsonObject.getJSONArray("foods");

                    for (int i=0;i<array.length();i++){
                        MenuList menu = new MenuList();
                        // food_pk and price are parsed from strings. A missing or non-numeric
                        // value throws NumberFormatException, which ends the page in the catch below.
                        menu.setFood_pk(Integer.parseInt(array.getJSONObject(i).optString("food_pk")));
                        menu.setFoodname(array.getJSONObject(i).optString("foodname"));
                        menu.setFood_pic(array.getJSONObject(i).optString("food_pic"));
                        menu.setDescription(array.getJSONObject(i).optString("description"));
                        menu.setPrice(Double.parseDouble(array.getJSONObject(i).optString("price")));
                        menu.setReward_point_percentage(array.getJSONObject(i).optString("reward_point_percentage"));
                        // Every new row starts at 0. getView replaces this with the cart quantity
                        // for foods already in the cart.
                        menu.setQuqntity(0);

                        foodList.add(menu);
                    }
                    // Re-opens scroll paging, which onPreExecute closed for the duration of the
                    // request.
                    isLastPage= false;
                    menuListAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    empty_layout.setVisibility(View.GONE);
                    // The next offset is the number of rows loaded so far. For example, after two
                    // pages of 10 foods, "20" is sent as "limit" on the next request.
                    offset = String.valueOf(foodList.size());
                }else{
                    // Paging stays closed until onResume resets isLastPage. A non-"1" status
                    // therefore ends loading for this visit.
                    isLastPage= true;
                }
            } catch (JSONException | NumberFormatException e) {
                // isLastPage keeps the true value set in onPreExecute, so a parse failure also
                // stops further scroll requests. offset is not advanced past the partial page.
                e.printStackTrace();
                // Rows parsed before the failure are in the list, so the list is told of them.
                menuListAdapter.notifyDataSetChanged();
            }

            try {
                // Any exception from checking or dismissing the dialog is ignored, so the task
                // always finishes without throwing here.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }catch (Exception e){

            }
        }
    }
}
