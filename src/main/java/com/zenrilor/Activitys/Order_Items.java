/*
 * Shows the items of one order, chosen by the "order_id" extra that Order_History puts on its
 * intent. onCreate reads that id and starts History_Service only when online. History_Service
 * shows a blocking progress dialog, posts the id to the order_items service in the background, and
 * parses the reply into order_items. A History_Adapter, separate from the one in Order_History
 * despite the shared name, is then attached and draws each item's name, price, quantity and image.
 */
package com.zenrilor.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenrilor.JsonHandler.Service_Handler;
import com.zenrilor.Objects.Order_Items_Object;
import com.zenrilor.R;
import com.zenrilor.Utils.FontManager;
import com.zenrilor.Utils.Network_Detector;
import com.zenrilor.Utils.Webservices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_Items extends AppCompatActivity {

    FontManager fm;
    /**
     * Filled only by onPostExecute; the adapter built there reads this same list.
     */
    List<Order_Items_Object> order_items;
    History_Adapter historyAdapter;
    ListView order_list;
    String order_ID = "";
    TextView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_items);
        fm = new FontManager(this);
        order_items = new ArrayList<>();
        // Overwrites the empty default; if the extra is absent, getStringExtra returns null.
        order_ID = getIntent().getStringExtra("order_id");
        order_list = (ListView)findViewById(R.id.order_list);
        back = (TextView)findViewById(R.id.back);

            // Offline, no request is sent and the list never gets an adapter, so it shows nothing.
            if (Network_Detector.isNetworkStatusAvialable(Order_Items.this)){
                new History_Service().execute();
            }else {
                Toast.makeText(Order_Items.this,"Please Check your Internet Connection",Toast.LENGTH_SHORT).show();
            }

        fm.setBackIcon(back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public class History_Adapter extends BaseAdapter {

        Context context;
        List<Order_Items_Object> orderHistories;
        public History_Adapter(Context context,List<Order_Items_Object> orderHistories) {
            this.context = context;
            this.orderHistories = orderHistories;
        }

        @Override
        public int getCount() {
            return orderHistories.size();
        }

        @Override
        public Object getItem(int position) {
            return orderHistories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_items,parent,false);
            ImageView img = convertView.findViewById(R.id.order_img);
            TextView name = convertView.findViewById(R.id.order_name);
            TextView price =convertView.findViewById(R.id.order_price);
            TextView quantity = convertView.findViewById(R.id.order_quantity);

            name.setText(orderHistories.get(position).getFoodname());
            // Price and quantity are shown as the server's strings after fixed labels; for
            // example, a price of "120" reads "Price : ₹120".
            price.setText("Price : ₹"+orderHistories.get(position).getPrice());
            quantity.setText("Quantity : "+orderHistories.get(position).getQuantity());
            System.out.println(orderHistories.get(position).getFoodimage());
            // Glide loads the image URL asynchronously and sets it into the row's ImageView when
            // it arrives, tied to the lifecycle of the given context.
            Glide.with(context).load(orderHistories.get(position).getFoodimage()).into(img);
            return convertView;
        }
    }


    public class History_Service extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Order_Items.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Service_Handler service_handler = new Service_Handler();
            JSONObject jsonObject = new JSONObject();
            try {
                // The body carries only the order id taken from the intent.
                jsonObject.accumulate("order_id",order_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return  service_handler.JSONPOST1(Webservices.order_items,jsonObject);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Unlike Order_History, a status other than "1" shows no message and sets no
                // adapter, so the list simply stays empty.
                if (jsonObject.optString("status").equalsIgnoreCase("1")){
                    JSONArray jsonArray = jsonObject.getJSONArray("orders");
                    for (int i = 0;i<jsonArray.length();i++){
                        // The constructor takes food_fk, foodname, foodimage, quantity and price
                        // in that order; absent fields become empty strings.
                        order_items.add(new Order_Items_Object(jsonArray.getJSONObject(i).optString("food_fk"),
                                jsonArray.getJSONObject(i).optString("foodname"),
                                jsonArray.getJSONObject(i).optString("foodimage"),
                                jsonArray.getJSONObject(i).optString("quantity"),
                                jsonArray.getJSONObject(i).optString("price")));
                    }

                    // Built once after the loop, so the list shows the full result in one pass.
                    historyAdapter = new History_Adapter(Order_Items.this,order_items );
                    order_list.setAdapter(historyAdapter);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Kept in its own try, so the dialog is dismissed even when parsing failed above.
            try {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // The screen may have been left while the request ran, and its window with it.
            }
        }
    }
}
