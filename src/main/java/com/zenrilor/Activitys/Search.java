/*
 * Searches foods by typed text and lists the results with controls that change their quantities in
 * the cart stored in Realm. Each resume runs INIT, which rebuilds the views, listeners and
 * foodList and sets an adapter over that list, then runs COUNT for the cart badge. The Done key
 * starts MenuList_Service, which posts the text to the subcategory service, appends the parsed
 * foods to the shared foodList and notifies the adapter. Each row reads the stored cart entry with
 * the same food_pk, and its buttons write quantity changes back to Realm and call COUNT so the
 * badge follows the cart.
 */
package com.zenrilor.Activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

public class Search extends AppCompatActivity {
    ProgressDialog progressDialog;
    LinearLayout  empty_layout;
    TextView back,cart,count;
    EditText search;
    Session_Manager sm;
    MyAdapter menuListAdapter;
    ListView listView;
    /**
     * The one list shared by the adapter and MenuList_Service; INIT replaces it with a new empty
     * list on every resume, and the adapter built at the end of INIT wraps that new list.
     */
    List<MenuList> foodList;
    Realm realm;
    FontManager fm;
    /**
     * Cart entries returned by RealmController.getCart; COUNT reads only its size, which Realm
     * results keep current as the row handlers commit adds and removals.
     */
    RealmResults<MenuList> mycartlist;
    RelativeLayout cart_activity;
    String  menu_pk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);


    }
    @Override
    public void onResume() {
        super.onResume();
        INIT();
        COUNT();
    }

    /**
     * The badge counts stored entries, not summed quantities: three different foods with quantity
     * 2 each show "3"; with no entries the whole cart layout is hidden.
     */
    public void COUNT()
    {
        if(mycartlist.size() > 0)
        {
            cart_activity.setVisibility(View.VISIBLE);
            count.setText(String.valueOf(mycartlist.size()));
        }
        else
        {
            cart_activity.setVisibility(View.GONE);

        }
    }
    /**
     * menuListAdapter is assigned only on the last lines, yet a query may already start at the
     * execute call below; that is fine because the task touches the adapter only in onPostExecute,
     * which runs on the UI thread after INIT has returned.
     */
    public void INIT()
    {
        sm = new Session_Manager(Search.this);
        fm = new FontManager(Search.this);
        progressDialog = new ProgressDialog(Search.this);
        realm=RealmController.with(this).getRealm();
        foodList= new ArrayList<MenuList>();
        mycartlist = RealmController.with(Search.this).getCart();

        listView  = (ListView) findViewById(R.id.main_list);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        search = (EditText) findViewById(R.id.search);
        back = (TextView) findViewById(R.id.back);
        cart = (TextView) findViewById(R.id.cart);
        count = (TextView) findViewById(R.id.count);
        cart_activity = (RelativeLayout) findViewById(R.id.cart_layout);
        fm.setBackIcon(back);
        fm.setCartIcon(cart);
        foodList.clear();

        // Text left in the box from an earlier visit triggers a search without pressing Done.
        if(search.getText().toString().length() > 0) {
            if (Network_Detector.isNetworkStatusAvialable(Search.this)) {
                new MenuList_Service().execute();
            } else {
                Toast.makeText(Search.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled and consumed by returning true; any other action
                // returns false and gets the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    System.out.println("REPEt>>>>>>>>>>>>>>>>>>>>>   ");
                    if(search.getText().toString().length() > 0) {
                        if (Network_Detector.isNetworkStatusAvialable(Search.this)) {
                            // Old results are cleared before the request so the new response
                            // replaces them rather than appending to them; the list is told at once.
                            foodList.clear();
                            menuListAdapter.notifyDataSetChanged();
                            new MenuList_Service().execute();
                        } else {
                            Toast.makeText(Search.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(Search.this, "Please enter anything to search", Toast.LENGTH_SHORT).show();
                    }


                    /* CLICK OPTION OF PRODUCT LIST */
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // The listener is installed on the first Done action and replaced on later
                        // ones; it reads foodList by position, so the position must index the
                        // current list.
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                            Intent intent = new Intent(Search.this, ProductDiscription.class);
                            intent.putExtra("img", foodList.get(position).getFood_pic());
                            intent.putExtra("name", foodList.get(position).getFoodname());
                            intent.putExtra("dis", foodList.get(position).getDescription());
                            startActivity(intent);

                        }
                    });
                    return true;
                }
                return false;
            }

        });



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Search.this,MyCart.class);
                startActivity(intent);
            }
        });

        menuListAdapter = new MyAdapter(Search.this,foodList);
        listView.setAdapter(menuListAdapter);

    }
    /**
     * The activity argument only supplies the input method service; the window token always comes
     * from the search field.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                search.getWindowToken(), 0);
    }

    /**
     * Posts the search text to the subcategory endpoint and appends the returned foods to
     * foodList. The dialog is not cancelable, which blocks input until the response is
     * handled.
     */
    public class MenuList_Service extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread inside execute(), so the dialog is up and the
            // keyboard hidden before the background request begins.
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            hideSoftKeyboard(Search.this);
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            Service_Handler sh = new Service_Handler();
            JSONObject jsonBody = new JSONObject();
            try {
                // Only the search text varies between requests; limit and menu_pk are sent with
                // the same fixed values every time.
                jsonBody.accumulate("limit","0");
                jsonBody.accumulate("menu_pk","");
                jsonBody.accumulate("search",search.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The raw response string is handed unparsed to onPostExecute, where all parsing
            // happens on the UI thread.
            return sh.JSONPOST1(Webservices.subcategory, jsonBody);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A response that is not a JSON object throws JSONException here and goes straight
                // to the catch, adding nothing to the list.
                JSONObject jsonObj = new JSONObject(result);
                // optString returns an empty string for a missing status, so any status other than
                // "1" (case-insensitive) shows the server's message as a toast.
                if (jsonObj.optString("status").equalsIgnoreCase("1")) {

                    JSONArray jsonArray = jsonObj.getJSONArray("foods");
                    for(int i=0;i<jsonArray.length();i++) {
                        MenuList pm = new MenuList();
                        // Integer.parseInt and Double.parseDouble throw NumberFormatException on a
                        // missing or non-numeric field, which ends the results in the catch below.
                        pm.setFood_pk(Integer.parseInt(jsonArray.getJSONObject(i).optString("food_pk")));
                        pm.setFoodname(jsonArray.getJSONObject(i).optString("foodname"));
                        pm.setFood_pic(jsonArray.getJSONObject(i).optString("food_pic"));
                        pm.setDescription(jsonArray.getJSONObject(i).optString("description"));
                        pm.setReward_point_percentage(jsonArray.getJSONObject(i).optString("reward_point_percentage"));

                        pm.setPrice(Double.parseDouble(jsonArray.getJSONObject(i).optString("price")));
                        // Quantity starts at zero here; getView replaces it with the stored cart
                        // quantity when the food is already in the cart.
                        pm.setQuqntity(0);
                        foodList.add(pm);

                    }

                }
                else {
                    Toast.makeText(Search.this, jsonObj.optString("message"), Toast.LENGTH_SHORT).show();

                }

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception dismissal) {
                    // The screen may have been left while the request ran, and its window with it.
                }
            }

            // Reached after success, a non-"1" status or a parse failure, so the list refresh and
            // the dialog dismissal happen on every path.
            menuListAdapter.notifyDataSetChanged();
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // The screen may have been left while the request ran, and its window with it.
            }

        }

    }

    /**
     * Builds one row per food in the list it was given, which is the same object as foodList, so
     * appended results show after notifyDataSetChanged.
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
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A new row is inflated on every call rather than reusing convertView, so the final
            // views captured by the listeners below belong only to this row.
            View rowView = inflater.inflate(R.layout.item_menu_list, parent, false);

            /* DECLARATION */

            final ImageView productImage = ( ImageView) rowView.findViewById(R.id.prod_img);
            TextView productName = (TextView) rowView.findViewById(R.id.prod_name);
            final TextView productAmount = (TextView) rowView.findViewById(R.id.prod_amount);
            final ProgressBar progress = (ProgressBar) rowView.findViewById(R.id.progress1);
            final TextView  add_icon = (TextView) rowView.findViewById(R.id.add_icon);
            final LinearLayout cart_layout = (LinearLayout) rowView.findViewById(R.id.cart_layout);
            final TextView add = (TextView) rowView.findViewById(R.id.add);
            final TextView minus = (TextView) rowView.findViewById(R.id.minus);
            final TextView count = (TextView) rowView.findViewById(R.id.count);
            final TextView reward = (TextView) rowView.findViewById(R.id.reward_point);
            // The spinner stays visible until Glide reports either success or failure for the
            // image.
            progress.setVisibility(View.VISIBLE);
            fm.setPlusIcon(add);
            fm.setMinusIcon(minus);

            /* BINDING */
              final MenuList products = productsList.get(position);
                productName.setText(products.getFoodname());
                // The rupee sign is prefixed to the double's default text, so a price of 120 shows
                // as "₹120.0".
                productAmount.setText("\u20b9" + products.getPrice());
            reward.setText(products.getReward_point_percentage() + " %");
                Glide.with(context)
                        .load(products.getFood_pic())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progress.setVisibility(View.GONE);
                                // Returning false lets Glide carry on with its default handling of
                                // the failure on the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progress.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(productImage);
            /*********** CHECK ITEM ALREADY EXITS OR NOT IN CART **********/

            final MenuList mc = RealmController.with(Search.this).getSingleMenuList(products.getFood_pk());
            if(mc != null) {
                products.setQuqntity(mc.getQuqntity());

                count.setText(String.valueOf(mc.getQuqntity()));
                add_icon.setVisibility(View.GONE);
                cart_layout.setVisibility(View.VISIBLE);
            }
            else {
                add_icon.setVisibility(View.VISIBLE);
                cart_layout.setVisibility(View.GONE);
            }

            // The first add for a row: the quantity goes from 0 to 1, the stepper replaces the add
            // icon, and the cart entry is either updated or created.
            add_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetched fresh on each tap, so a cart entry stored since the row was drawn is
                    // found here.
                    final MenuList item_sync = RealmController.with(Search.this).getSingleMenuList(products.getFood_pk());

                    add_icon.setVisibility(View.GONE);
                    cart_layout.setVisibility(View.VISIBLE);
                    realm.beginTransaction();
                    products.setQuqntity(products.getQuqntity() + 1);
                    realm.commitTransaction();
                    count.setText(String.valueOf(products.getQuqntity()));


                    if (item_sync != null) {
                        realm.beginTransaction();
                        item_sync.setQuqntity(products.getQuqntity());
                        // After the new quantity is set inside the transaction, the entry is
                        // passed back through copyToRealm before committing.
                        realm.copyToRealm(item_sync);
                        realm.commitTransaction();


                    } else {
                        // A new cart entry copies only key, price, name, quantity and picture;
                        // description and reward percentage are not stored with it.
                        MenuList menuList = new MenuList();
                        menuList.setFood_pk(products.getFood_pk());
                        menuList.setPrice(products.getPrice());
                        menuList.setFoodname(products.getFoodname());
                        menuList.setQuqntity(products.getQuqntity());
                        menuList.setFood_pic(products.getFood_pic());

                        realm.beginTransaction();
                        realm.copyToRealm(menuList);
                        realm.commitTransaction();


                    }
                    // Refreshes the badge; a newly created entry raises the count by one.
                    COUNT();
                }
            });


            /*************** ADD ITEM ********** */

            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final MenuList item_sync = RealmController.with(Search.this).getSingleMenuList(products.getFood_pk());
                    realm.beginTransaction();
                    products.setQuqntity(products.getQuqntity() + 1);
                    realm.commitTransaction();
                    count.setText(String.valueOf(products.getQuqntity()));


                    if (item_sync != null) {
                        realm.beginTransaction();
                        item_sync.setQuqntity(products.getQuqntity());
                        realm.copyToRealm(item_sync);
                        realm.commitTransaction();


                    }
                    COUNT();
                }

            });


            /*************** MINUS ITEM ********** */

            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MenuList item_sync = RealmController.with(Search.this).getSingleMenuList(products.getFood_pk());
                    if (products.getQuqntity() > 1) {

                        realm.beginTransaction();
                        products.setQuqntity(products.getQuqntity() - 1);
                        realm.commitTransaction();
                        count.setText(String.valueOf(products.getQuqntity()));
                        if (item_sync != null) {

                            realm.beginTransaction();
                            item_sync.setQuqntity(products.getQuqntity());
                            realm.copyToRealm(item_sync);
                            realm.commitTransaction();

                        }

                    } else {
                        count.setText(String.valueOf(0));
                        realm.beginTransaction();
                        products.setQuqntity(0);
                        realm.commitTransaction();
                        add_icon.setVisibility(View.VISIBLE);
                        cart_layout.setVisibility(View.GONE);
                        realm.beginTransaction();
                        item_sync.removeFromRealm();
                        realm.commitTransaction();
                    }

                    // Runs on both branches, so removing the last unit lowers the badge count or
                    // hides the badge.
                    COUNT();

                }
            });

            return rowView;
        }


    }

}
