/*
 * Loads the orders of the user in the session profile and shows them as a list, or an empty-state
 * layout instead. onCreate checks connectivity and starts History_Service only when online.
 * History_Service shows a blocking progress dialog, posts the user key to the myorders service off
 * the main thread, then parses the reply into orderHistories on the main thread. History_Adapter
 * reads that same list and turns each order's timestamp and status code into a row. Tapping a row
 * starts Order_Items with the order's id under the "order_id" extra.
 */
package com.zenrilor.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrilor.JsonHandler.Service_Handler;
import com.zenrilor.Objects.Order_History_Object;
import com.zenrilor.R;
import com.zenrilor.Utils.FontManager;
import com.zenrilor.Utils.Network_Detector;
import com.zenrilor.Utils.Session_Manager;
import com.zenrilor.Utils.Webservices;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_History extends AppCompatActivity {

    Session_Manager sm;
    FontManager fm;
    ListView listView;
    /**
     * Filled only by History_Service.onPostExecute and read by the adapter built there; it starts
     * empty, so nothing is listed before the reply arrives.
     */
    List<Order_History_Object> orderHistories;
    History_Adapter historyAdapter;
    TextView back;
    LinearLayout empty_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        fm = new FontManager(this);
        sm = new Session_Manager(this);
        orderHistories = new ArrayList<>();
        listView      = (ListView)findViewById(R.id.history_list);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);

        back = (TextView)findViewById(R.id.back);

            // When offline no request is made, so no dialog appears and neither the list nor the
            // empty layout changes from the visibility the layout gives it.
            if (Network_Detector.isNetworkStatusAvialable(Order_History.this)) {
                new History_Service().execute();
            }else {
                Toast.makeText(Order_History.this,"Please check your internet connection", Toast.LENGTH_SHORT).show();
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
        List<Order_History_Object> orderHistories;
        /**
         * Keeps the reference it is given, so the adapter reads the activity's orderHistories list
         * itself rather than a snapshot of it.
         */
        public History_Adapter(Context context,List<Order_History_Object> orderHistories) {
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
            // Every row reports the same id 0, so rows can be told apart only by position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
          final Order_History_Object history =  orderHistories.get(position);
            // A new row is inflated on every call and convertView is never reused, so no text or
            // color from an earlier order carries over into this row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_list,parent,false);

            TextView order_id = (TextView)convertView.findViewById(R.id.order_id);
            TextView price = (TextView)convertView.findViewById(R.id.price);
            TextView status = (TextView)convertView.findViewById(R.id.order_status);
            TextView time = (TextView)convertView.findViewById(R.id.order_time);
            TextView date = (TextView)convertView.findViewById(R.id.order_date);
            LinearLayout order_layout = (LinearLayout) convertView.findViewById(R.id.order_layout);

            order_id.setText(history.getOrder_id());
            price.setText("₹"+history.getPrice());


            // Splits the created_odtm text on whitespace, so a value of the form yyyy-MM-dd
            // HH:mm:ss gives the date token first and the time token second; the value needs at
            // least two tokens, because nextToken throws NoSuchElementException otherwise and the
            // catch below handles only ParseException.
            StringTokenizer st = new StringTokenizer(history.getTime());

            String order_date = st.nextToken();
            String order_time = st.nextToken();

            // Both formatters use the device's default locale, so the AM/PM marker and the month
            // abbreviation follow it; "hh" prints the 12-hour clock zero-padded.
            SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");

            DateFormat inputFormat_date = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat outputFormat_date = new SimpleDateFormat("MMM dd,yyyy");

            try {
                // With the example above, "14:30:00" is parsed with the 24-hour "HH" pattern, so
                // it is read as 2:30 PM and printed as "02:30 PM"; "2019-03-05" is printed as
                // "Mar 05,2019".
                Date time_date = inputFormat.parse(order_time);
                Date date_date = inputFormat_date.parse(order_date);
                String formattedTime = outputFormat.format(time_date);
                String formattedDate = outputFormat_date.format(date_date);

                time.setText(formattedTime);
                date.setText(formattedDate);


            } catch (ParseException e) {
                // If either token fails to parse, the time and date views keep the text the row
                // layout gives them, and the status and click handling below still run.
                e.printStackTrace();
            }




            // Maps the numeric status code to a label; only "2" is shown in green and every other
            // matched code in red, while a code outside 0 to 5 leaves the label's text and color
            // as the layout sets them.
            if (history.getStatus().equalsIgnoreCase("0")){
                status.setText("CanCel");
                status.setTextColor(getResources().getColor(R.color.red));
            }else if (history.getStatus().equalsIgnoreCase("1")){
                status.setText("Pending");
                status.setTextColor(getResources().getColor(R.color.red));
            }else if (history.getStatus().equalsIgnoreCase("2")){
                status.setText("Delivered");
                status.setTextColor(getResources().getColor(R.color.green));
            }else if (history.getStatus().equalsIgnoreCase("3")){
                status.setText("Packed");
                status.setTextColor(getResources().getColor(R.color.red));
            }else if (history.getStatus().equalsIgnoreCase("4")){
                status.setText("Shipped");
                status.setTextColor(getResources().getColor(R.color.red));
            }else if (history.getStatus().equalsIgnoreCase("5")){
                status.setText("Out For delivered");
                status.setTextColor(getResources().getColor(R.color.red));
            }

            // Order_Items reads this same "order_id" key in its onCreate to choose which order to
            // fetch.
            order_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,Order_Items.class);
                    intent.putExtra("order_id",history.getOrder_id());
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }


    public class History_Service extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Order_History.this);
            progressDialog.setMessage("Loading...");
            // Not cancelable, so the back key cannot close it while the request is still running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Service_Handler service_handler = new Service_Handler();
            JSONObject jsonObject = new JSONObject();
            try {
                // The body has a single field, the user key from the stored profile; on a fresh
                // object accumulate stores the value just as put would.
                jsonObject.accumulate("user_pk",sm.getprofile().getUser_pk());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs on a background thread; AsyncTask hands the returned reply text to
            // onPostExecute on the main thread.
            return  service_handler.JSONPOST1(Webservices.myorders,jsonObject);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Any JSONException here, such as unparseable text or an "orders" field that is
                // missing or not an array, skips every view update below.
                JSONObject jsonObject = new JSONObject(s);
                // optString returns an empty string when status is absent, so a reply without one
                // takes the failure branch.
                if (jsonObject.optString("status").equalsIgnoreCase("1")){
                    JSONArray jsonArray = jsonObject.getJSONArray("orders");
                    for (int i = 0;i<jsonArray.length();i++){
                        // Each order supplies id, total price, timestamp and status in that
                        // constructor order; absent fields become empty strings.
                        orderHistories.add(new Order_History_Object(jsonArray.getJSONObject(i).optString("order_pk"),
                                jsonArray.getJSONObject(i).optString("total_price"),jsonArray.getJSONObject(i).optString("created_odtm"),
                                jsonArray.getJSONObject(i).optString("order_status")));
                    }

                            // A success reply with an empty orders array still shows the empty
                            // layout, just as a failure reply does.
                            if (orderHistories.size()>0){
                                listView.setVisibility(View.VISIBLE);
                                empty_layout.setVisibility(View.GONE);
                            }else {
                                listView.setVisibility(View.GONE);
                                empty_layout.setVisibility(View.VISIBLE);
                            }

                    // The adapter is attached after the loop, so the list is shown once with the
                    // full result.
                    historyAdapter = new History_Adapter(Order_History.this,orderHistories);
                    listView.setAdapter(historyAdapter);
                }else {
                    Toast.makeText(Order_History.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    listView.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Kept in its own try, so the dialog is dismissed even when the JSON parsing above
            // failed.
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
