/*
 * Shows the child menus of the menu whose key arrives in the intent, as an image grid loaded page
 * by page from the parent_menu service. INIT runs once from onCreate: it reads the menu_name and
 * menu_pk extras, starts the first page request and wires the header buttons plus a scroll
 * listener that asks for the next page when the last tile is visible. The scroll listener and
 * MenuList_Service share loadingMore, isLastPage and offset to decide when another request may
 * start. Tapping a tile opens Products_Activity for that menu, and COUNT on each resume refreshes
 * the cart badge.
 */
package com.zenrilor.Activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenrilor.Objects.Sub_Categories;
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

public class SubCategory extends AppCompatActivity {
    GridView main_list;
    MyAdapter menuListAdapter;
    List<Sub_Categories> categoriesList;
    LinearLayout  empty_layout;
    Session_Manager sm;
    FontManager fm;
    /**
     * Replaced in INIT by the "menu_pk" intent extra and sent as parent_id with every page
     * request.
     */
    String menu_pk = "";
    TextView header,back,cart,count;
    Realm realm;
    ImageView search;
    RealmResults<MenuList> mycartlist;
    RelativeLayout cart_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        /* INITIALIZATION */

        INIT();

    }


    /**
     * Paging state. offset is the value sent as "limit" and equals the number of tiles loaded so
     * far. isLastPage blocks further requests while one is running or once the server returns no
     * more menus.
     */
    boolean loadingMore = true;
    private boolean isLastPage = false;
    private String offset = "0";
    /******* MANAGE PAGINATION *************/
    @Override
    public void onResume() {
        super.onResume();
        // onCreate has already run INIT, so mycartlist is set; rerunning COUNT here picks up cart
        // changes made on other screens.
        COUNT();
    }
    /**
     * Counts stored entries, not summed quantities; an empty cart hides the whole badge layout.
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


    /******************MENU LIST************** */

    public void INIT() {

        sm = new Session_Manager(this);
        fm = new FontManager(this);

        /*********** CONFIG THE REALM ************/

        categoriesList = new ArrayList<Sub_Categories>();
        realm=RealmController.with(this).getRealm();
        mycartlist = RealmController.with(SubCategory.this).getCart();
        if (categoriesList.size() > 0) {
            categoriesList.clear();
        }
        /* WIDGETS */
        main_list = (GridView) findViewById(R.id.main_list);
        empty_layout = findViewById(R.id.empty_layout);
        header = findViewById(R.id.header);
        back = (TextView) findViewById(R.id.back);
        cart = (TextView) findViewById(R.id.cart);
        count = (TextView) findViewById(R.id.count);
        cart_activity = (RelativeLayout) findViewById(R.id.cart_layout);
        search = (ImageView) findViewById(R.id.search);


        // The title and the parent key both come from the launching intent; Products_Activity is
        // launched from this screen's tiles with the same two keys.
        header.setText(getIntent().getStringExtra("menu_name"));
        menu_pk = getIntent().getStringExtra("menu_pk");

        fm.setBackIcon(back);
        fm.setCartIcon(cart);


        // The first page goes out with offset "0"; without a network no request is made and the
        // grid stays empty.
        if (Network_Detector.isNetworkStatusAvialable(this)) {


            new MenuList_Service().execute();

        } else {
            Toast.makeText(SubCategory.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }


        /* EVENT HANDLING */

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubCategory.this,MyCart.class);
                startActivity(intent);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen without passing this menu's key.
                Intent intent = new Intent(SubCategory.this,Search.class);
                startActivity(intent);
            }
        });
        /************************************* PAGINATION ******************************* */
        main_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last tile is on screen: with 10 tiles, position 9 matches 10 - 1.
                // An empty grid gives -1 == -1, so the flags alone stop a second request while the
                // first page loads.
                if (main_list.getLastVisiblePosition() == totalItemCount - 1 && !loadingMore && !isLastPage) {
                    if (Network_Detector.isNetworkStatusAvialable(SubCategory.this)) {

                        // Set before execute so further onScroll calls at the same position do not
                        // start a second request.
                        isLastPage = true;

                        new MenuList_Service().execute();
                    } else {
                        Toast.makeText(SubCategory.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        menuListAdapter = new MyAdapter(SubCategory.this, categoriesList);
        main_list.setAdapter(menuListAdapter);

    }

    /********************** SERVICES ********************** */
    public class MenuList_Service extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // These flags are written on the UI thread as the task starts. They keep further page
            // requests blocked until onPostExecute sets isLastPage from the result.
            loadingMore = false;
            isLastPage = true;
        }

        @Override
        protected String doInBackground(String... params) {
            Service_Handler sh = new Service_Handler();
            JSONObject jsonBody = new JSONObject();
            try {
                // offset is sent under the "limit" key; it holds the count of menus already
                // loaded.
                jsonBody.accumulate("limit",offset);
                jsonBody.accumulate("parent_id",menu_pk);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The raw response is parsed later on the UI thread in onPostExecute.
            return sh.JSONPOST1(Webservices.parent_menu, jsonBody);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.optString("status").equalsIgnoreCase("1")) {
                    // Only a "1" status reopens paging; any other status keeps it closed for good.
                    isLastPage = false;
                    JSONArray jsonArray = jsonObj.getJSONArray("menus");
                    for(int i=0;i<jsonArray.length();i++) {
                        Sub_Categories pm = new Sub_Categories();
                        pm.setMenu_pk(jsonArray.getJSONObject(i).optString("menu_pk"));
                        pm.setMenu(jsonArray.getJSONObject(i).optString("menu"));
                        pm.setMenu_pic(jsonArray.getJSONObject(i).optString("menu_pic"));
                        categoriesList.add(pm);

                    }
                    menuListAdapter.notifyDataSetChanged();
                    // The next offset is the total loaded.
                    offset = String.valueOf(categoriesList.size());
                }
                else {
                    isLastPage = true;

                }
            } catch (JSONException e) {
                e.printStackTrace();

            }


        }

    }

    /**************** ITEMS ADAPTER ***************** */

    public class MyAdapter extends BaseAdapter {
        Context context;
        List<Sub_Categories> categoriesList;

        public MyAdapter(Context context, List<Sub_Categories> categoriesList) {
            this.context = context;
            this.categoriesList = categoriesList;
        }


        @Override
        public int getCount() {
            return categoriesList.size();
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
            LayoutInflater inflater = LayoutInflater.from(context);
            // A fresh tile is inflated on every call, so the click listener below captures only
            // this position's menu.
            View gridView = inflater.inflate(R.layout.desing, parent, false);

            /* DECLARATION */
            final TextView menu_name = (TextView) gridView.findViewById(R.id.cat_name);
            final ImageView cat_img = (ImageView) gridView.findViewById(R.id.cat_img);
            final RelativeLayout cat_layout = (RelativeLayout) gridView.findViewById(R.id.cat_layout);
            final ProgressBar progress = (ProgressBar) gridView.findViewById(R.id.progress1);
            // The spinner stays visible until Glide's listener reports success or failure.
            progress.setVisibility(View.VISIBLE);


            /* BINDING */
            final Sub_Categories categories = categoriesList.get(position);
            menu_name.setText(categories.getMenu());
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
                            // Returning false lets Glide set the loaded image on cat_img as usual.
                            return false;
                        }
                    })
                    .into(cat_img);


            /* EVENT HANDLING */

            cat_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // The new screen gets this tile's menu_pk and name under the same extra keys
                  // that this screen reads for its own header and request.
                  Intent intent = new Intent(context, Products_Activity.class);
                    intent.putExtra("menu_pk",categories.getMenu_pk());
                    intent.putExtra("menu_name", categories.getMenu());
                    startActivity(intent);
                }
            });
            return gridView;
        }

    }


}
