/*
 * Shows one order's invoice, customer details and line items on a shop-side screen, and sends the
 * staff member's status changes for that order back to the server. The invoice id comes from the
 * launching intent in onCreate. Each onResume clears the item list and posts a request for the
 * invoice header; its callback fills the views, restores the checkbox states from the stored
 * status id and only then requests the items, because that request needs the customer id the
 * header supplies. Checkbox and cancel taps call updateStatus with the codes 4 preparing, 5 ready,
 * 6 on the way, 7 delivered or taken, and 8 canceled. A local broadcast carrying "Order_Home"
 * reruns the whole reload.
 */
package com.velridex.easycafe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.github.marlonlom.utilities.timeago.TimeAgoMessages;

import app.api.ApiConfig;
import app.model.OrderItem;
import app.orders.OrderItemAdapter;
import cafe.db.CafeLoginDbHelper;
import helper.App;
import helper.TimeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one order, driven by the invoice id extra and by the status id the server returns for
 * that invoice.
 */
public class OrderActivity extends AppCompatActivity {


    /**
     * Set to the activity itself in onCreate and used by the network callbacks for toasts and
     * resources.
     */
    private Context context;
    /**
     * Login store read in loadOrderItems for the cafe id of the logged-in login record.
     */
    private CafeLoginDbHelper sessionManager;

    private TextView invoiceIdView;
    private TextView customerNameView;
    private TextView addressView;
    private TextView payMethodView;
    private TextView totalView;
    private TextView phoneView;
    private TextView dateTimeView;
    private TextView timeToTakeView;

    private RecyclerView ordersRecycler;
    /**
     * Stays at 1 here, so onCreate always installs the single-column linear layout manager.
     */
    private int spanCount = 1;
    /**
     * Static, so the value set by the latest invoice load is shared by every instance and read by
     * the call button through getCustomerPhone.
     */
    private static String customerPhone;

    private FloatingActionButton callButton;
    private CheckBox onTheWayCheckBox;
    private CheckBox preparingCheckBox;
    private CheckBox readyCheckBox;
    private CheckBox deliveredCheckBox;

    private OrderItemAdapter itemsAdapter;
    /**
     * Backing list owned by itemsAdapter; it is cleared on each resume and refilled from the items
     * response.
     */
    ArrayList<OrderItem> orderItems;

    /**
     * Built from the "total" field of each item row, so after a load it holds the value of the
     * last row.
     */
    String totalText;
    String customerId;
    /**
     * Static like latitude, set from "Location_Lang" on each invoice load and passed to the map
     * screen.
     */
    static double longitude;
    static double latitude;
    /**
     * Decimal text of the "invoiceid" intent extra; it defaults to "0" when the extra is absent.
     */
    String invoiceId;
    /**
     * Status code from the invoice header, from 4 preparing to 8 canceled in the checks below.
     */
    int statusId;
    LinearLayout rootLayout;
    Button cancelButton;
    /**
     * Listens on the local "custom-event-name" action from onCreate until onDestroy unregisters
     * it.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the string extra "message"; only the value "Order_Home" has an effect.
            String message = intent.getStringExtra("message");

            // Calls onResume directly, which clears the items and fetches the invoice and items
            // again.
            if (message.equals("Order_Home")) {
                onResume();
            }
        }
    };
    /**
     * True for delivery, false when the customer collects; it decides whether "on the way" or
     * "delivered" opens after "ready".
     */
    boolean isDelivery;

    /**
     * Package-level access to the phone number from the last invoice load; it is null until a load
     * succeeds.
     */
    static String getCustomerPhone() {
        return customerPhone;
    }

    /**
     * Wires the views, the adapter, the receiver and all click handlers; the data itself is loaded
     * later, in onResume, which runs after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // Kept in a field so anonymous listeners and Volley callbacks can reach the activity
        // context.
        context = this;
        sessionManager = new CafeLoginDbHelper(context);

        // Both the framework action bar and the support action bar are checked, and whichever
        // exists gets the up button.
        setTitle(R.string.order_details);
        if (getActionBar() != null) {
            getActionBar().setDisplayShowHomeEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //find and initiate the views
        invoiceIdView = findViewById(R.id.tvOAInvoiceId);
        customerNameView = findViewById(R.id.tvOACustName);
        addressView = findViewById(R.id.tvOACustAddress);
        payMethodView = findViewById(R.id.tvOAPayMethod);
        totalView = findViewById(R.id.tvOATotal);
        phoneView = findViewById(R.id.tvOAPhone);
        dateTimeView = findViewById(R.id.tvOADT);
        timeToTakeView = findViewById(R.id.tvTimeToTake);
        ordersRecycler = findViewById(R.id.rvOAOrders);
        callButton = findViewById(R.id.btnOACall);
        onTheWayCheckBox = findViewById(R.id.cbOntheWay);
        preparingCheckBox = findViewById(R.id.cbPreparing);
        readyCheckBox = findViewById(R.id.cbReady);
        deliveredCheckBox = findViewById(R.id.cbDeliveTaken);
        rootLayout = findViewById(R.id.llayoutOrderActv);
        cancelButton = findViewById(R.id.btnCancel);

        //get the invoiceid and set the invoice id's text view
        invoiceId = String.valueOf(getIntent().getIntExtra("invoiceid", 0));
        // Shows the invoice id after the localized label, for example "<label> 57" for invoice 57.
        invoiceIdView.setText(getResources().getString(R.string.invoice_id) + " " + invoiceId);

        //bind the item adapter with its recycler
        orderItems = new ArrayList<>();
        // The adapter keeps a reference to orderItems, so later clear and add calls on that list
        // followed by notifyDataSetChanged update the recycler.
        itemsAdapter = new OrderItemAdapter(context, orderItems);
        ordersRecycler.setAdapter(itemsAdapter);

        //register the broadcast receiver
        LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver, new IntentFilter("custom-event-name"));

        //bind the recyclerview with layout-manger
        if (spanCount <= 1)
            ordersRecycler.setLayoutManager(new LinearLayoutManager(this));
        else
            ordersRecycler.setLayoutManager(new GridLayoutManager(this, spanCount));

        //what happen when the store employee press the preparing check-box
        preparingCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //update the status for this invoice id in the server
                updateStatus("4");
                // Moving to preparing locks this box and opens ready, the next step; the UI
                // changes right away without waiting for the server reply.
                preparingCheckBox.setEnabled(false);
                readyCheckBox.setEnabled(true);
            }
        });

        //what happens when the store employee press the ready check-box
        readyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //update the status for this invoice id in the server
                updateStatus("5");
                // Once ready, cancel is hidden; delivery orders open "on the way", pickup orders
                // skip it and open "delivered" directly.
                readyCheckBox.setEnabled(false);
                cancelButton.setVisibility(View.GONE);
                //the order is delivered
                if (isDelivery)
                    onTheWayCheckBox.setEnabled(true);
                else { // the customer will pick the order from the store
                    onTheWayCheckBox.setEnabled(false);
                    deliveredCheckBox.setEnabled(true);
                }
            }
        });

        //what hppen when the order is on its way to the customer
        onTheWayCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //update the status for this invoice id in the server
                updateStatus("6");
                //the order is being sent now , so there is not more to time take-way
                timeToTakeView.setVisibility(View.INVISIBLE);
                // Only "delivered" stays open after this step, and cancel is hidden.
                onTheWayCheckBox.setEnabled(false);
                cancelButton.setVisibility(View.GONE);
                deliveredCheckBox.setEnabled(true);
            }
        });

        //what happen when the customer get their order
        deliveredCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final status 7; after it no box stays enabled.
                updateStatus("7");
                cancelButton.setVisibility(View.GONE);
                deliveredCheckBox.setEnabled(false);
            }
        });

        //make call to the customer
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Set the data for the intent as the phone number.
                intent.setData(Uri.parse("tel:" + getCustomerPhone()));
                // Opens the dialer with the number from the last invoice load through ACTION_DIAL,
                // which needs no call permission and lets the user confirm.
                startActivity(intent);
            }
        });
        //cancel the order
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder;
                // From API 21 the dialog uses the Holo light dialog theme without an action bar;
                // older versions use the default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                } else {
                    builder = new AlertDialog.Builder(context);
                }
                builder.setMessage(getResources().getString(R.string.cancel_order_confirmation));
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends status 8 and then locks every control so no later status can be
                        // sent from this screen.
                        updateStatus("8");
                        dialog.dismiss();
                        Toast.makeText(context, getResources().getString(R.string.you_have_canceled_order), Toast.LENGTH_LONG).show();
                        // The cancel button is disabled here, while the status branches and the
                        // other handlers hide it instead.
                        cancelButton.setEnabled(false);
                        preparingCheckBox.setEnabled(false);
                        readyCheckBox.setEnabled(false);
                        onTheWayCheckBox.setEnabled(false);
                        deliveredCheckBox.setEnabled(false);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  Action for 'NO' Button
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the order menu and forces its map item visible.
        getMenuInflater().inflate(R.menu.menu_order, menu);

        menu.findItem(R.id.menu_open_map).setVisible(true);

        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate so the broadcast manager does not keep
        // this activity alive.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //home button
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back key.
            onBackPressed();

            return true;
        }
        //map button
        else if (item.getItemId() == R.id.menu_open_map) {
            // Hands the stored coordinates to the map screen under "lat" and "lang"; before any
            // invoice has loaded both are 0.0, the default for static doubles.
            Intent openMap = new Intent(this, OrderLocationActivity.class);
            openMap.putExtra("lat", latitude);
            openMap.putExtra("lang", longitude);
            startActivity(openMap);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //clear the previous item adapter
        orderItems.clear();
        // Tells the adapter about the cleared list before the reload, so items from the last visit
        // are not shown while the requests run.
        itemsAdapter.notifyDataSetChanged();

        //load the invoice information and the order item
        loadInvoice(new OrderInfoCallback() {
            // Runs only when the header response is parsed, which happens only when the response
            // lacks the "resultcustinfo" marker; it ends by starting the items load.
            @Override
            public void onInfoLoaded(int statusId, int customerId, String billDate, String customerName, String paymentType, String customerPhone, String address, double lat, double lang, boolean deliverOrNot, String timeToTakeText) {
                // Stores the status and the customer id as text, because updateStatus and
                // loadOrderItems send the id as a form value.
                OrderActivity.this.statusId = statusId;
                OrderActivity.this.customerId = "" + customerId;
                // Copies the coordinates into the static fields the map menu item reads.
                longitude = lang;
                latitude = lat;
                OrderActivity.customerPhone = customerPhone;
                // Reformats the bill date into the date-time view; a date that fails to parse
                // leaves the view with null text.
                setDateTime(billDate);

                customerNameView.setText(customerName);
                payMethodView.setText(paymentType);
                phoneView.setText(context.getResources().getString(R.string.customer_phone) + " : " + customerPhone);


                // The relative-time messages are built for English no matter what the device
                // locale is.
                Locale locale = Locale.forLanguageTag("en");

                TimeAgoMessages.Builder builder = new TimeAgoMessages.Builder();
                builder.withLocale(locale);
                TimeAgoMessages periodFormatter = builder.build();

                // TimeHelper gets the context here, before parseTime turns the time-to-take text
                // into a time for TimeAgo; an empty text shows the "calculating" label.
                TimeHelper.initialize(context);

                //set the time to take the order
                if (!timeToTakeText.equals(""))
                    timeToTakeView.setText(getResources().getString(R.string.take_time) + " " + TimeAgo.using(TimeHelper.parseTime(timeToTakeText), periodFormatter));
                else
                    timeToTakeView.setText(getResources().getString(R.string.take_time) + " " + getResources().getString(R.string.calculating));
                // Stored so the ready handler, the status-5 branch and the status-7 branch can
                // tell delivery from pickup.
                isDelivery = deliverOrNot;
                // Pickup orders show a fixed "customer will take" message in place of an address.
                if (!deliverOrNot)
                    addressView.setText(getResources().getString(R.string.customer_will_take));
                else
                    addressView.setText(address);

                //get the status of this invoice and check for him checkboxes
                if (statusId == 4) {
                    // The branches below rebuild the checkbox chain from the stored status, so
                    // returning to the screen shows the same state as the click handlers left; any
                    // other status id leaves the boxes as the layout set them, and the items load
                    // follows every branch.
                    preparingCheckBox.setChecked(true);
                    preparingCheckBox.setEnabled(false);
                    readyCheckBox.setEnabled(true);
                } else if (statusId == 5) {
                    // Status 5 mirrors the ready handler: ready and preparing checked, and the
                    // next enabled box depends on isDelivery.
                    cancelButton.setVisibility(View.GONE);
                    readyCheckBox.setChecked(true);
                    preparingCheckBox.setChecked(true);
                    preparingCheckBox.setEnabled(false);
                    onTheWayCheckBox.setEnabled(isDelivery);
                    deliveredCheckBox.setEnabled(!isDelivery);
                } else if (statusId == 6) {
                    // Status 6 checks the first three steps and leaves only "delivered" enabled.
                    cancelButton.setVisibility(View.GONE);
                    onTheWayCheckBox.setChecked(true);
                    preparingCheckBox.setChecked(true);
                    readyCheckBox.setChecked(true);
                    onTheWayCheckBox.setEnabled(false);
                    preparingCheckBox.setEnabled(false);
                    deliveredCheckBox.setEnabled(true);
                } else if (statusId == 7) {
                    // Status 7 checks every step; "on the way" is checked only for delivery
                    // orders, since pickup skips it.
                    cancelButton.setVisibility(View.GONE);
                    // For pickup this stays unchecked, matching the path that went from ready
                    // straight to delivered.
                    onTheWayCheckBox.setChecked(isDelivery);
                    preparingCheckBox.setChecked(true);
                    readyCheckBox.setChecked(true);
                    deliveredCheckBox.setChecked(true);
                    onTheWayCheckBox.setEnabled(false);
                    preparingCheckBox.setEnabled(false);
                    deliveredCheckBox.setEnabled(false);
                    readyCheckBox.setEnabled(false);
                } else if (statusId == 8) {
                    // Status 8 clears and disables every box and hides cancel.
                    cancelButton.setVisibility(View.GONE);
                    preparingCheckBox.setEnabled(false);
                    onTheWayCheckBox.setEnabled(false);
                    deliveredCheckBox.setEnabled(false);
                    readyCheckBox.setEnabled(false);
                    preparingCheckBox.setChecked(false);
                    onTheWayCheckBox.setChecked(false);
                    deliveredCheckBox.setChecked(false);
                    readyCheckBox.setChecked(false);

                    // The snackbar has no timeout, so the canceled notice stays until dismissed or
                    // the screen closes.
                    Snackbar.make(rootLayout, getResources().getString(R.string.order_has_been_canceled), Snackbar.LENGTH_INDEFINITE).show();
                }
                //load the order items
                loadOrderItems();

            }
        });

    }

    //load the invoice information
    private void loadInvoice(OrderInfoCallback callback) {
        // Posts the invoice id to the "getCustInvoiceInfo" endpoint and delivers the first header
        // row to the callback.
        ApiConfig apiConfig = new ApiConfig();
        // Adds the endpoint name to the base URL held by this ApiConfig instance before getBaseUrl
        // is read below.
        apiConfig.appendToBaseUrl("getCustInvoiceInfo");

        // Uses the request queue shared through App rather than creating a new one per call.
        RequestQueue queue = App.getRequestQueue(context);
        //create the string request and put it in the queue

        Request<String> request = new StringRequest(Request.Method.POST,
                apiConfig.getBaseUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {


                    // A response containing "resultcustinfo" is treated as no data: nothing is
                    // parsed, the callback is skipped, and so the items are never requested.
                    if (!response.contains("resultcustinfo")) {
                        // The header is expected as an object whose "CustInvoiceInfo" array holds
                        // at least one row; only index 0 is read.
                        JSONObject invoice = new JSONObject(response);
                        invoice = invoice.getJSONArray("CustInvoiceInfo").getJSONObject(0);
                        String timeToTake = "";
                        // A JSON null in TimeToTake keeps the empty string, which the callback
                        // shows as "calculating".
                        if (!invoice.isNull("TimeToTake"))
                            timeToTake = invoice.getString("TimeToTake");
                        // Passes the payment type already joined to its localized label; any
                        // missing key or wrong type throws JSONException and the callback is
                        // skipped.
                        callback.onInfoLoaded(invoice.getInt("Status_Id")
                                , invoice.getInt("Customer_Id")
                                , invoice.getString("Bill_Date")
                                , invoice.getString("Customer_Name")
                                , context.getResources().getString(R.string.paymenttype) + " " + invoice.getString("PaymentType")
                                , invoice.getString("CustomerPhone")
                                , invoice.getString("Order_Address")
                                , invoice.getDouble("Location_Lat")
                                , invoice.getDouble("Location_Lang")
                                , invoice.getBoolean("DeliverOrTake")
                                , timeToTake);

                    }
                } catch (JSONException e) {
                    // Parse failures are only logged; the screen keeps its last contents.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Chooses a message by error type; the message stays empty for error types not
                // listed.
                String message = "";
                // NoConnectionError is excluded from the first branch so it reaches its own branch
                // below; other network errors keep an empty message.
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                    // no message is shown for this error
                } else if (error instanceof ServerError) {
                    message = getResources().getString(R.string.server_error);
                } else if (error instanceof AuthFailureError) {
                    message = getResources().getString(R.string.authfailure_error);
                } else if (error instanceof NoConnectionError) {
                    message = getResources().getString(R.string.no_connection);
                } else if (error instanceof TimeoutError) {
                    message = getResources().getString(R.string.timeout);
                }

                // The error is logged and a short toast is shown even when the message is empty.
                error.printStackTrace();

                Toast.makeText(context,
                        message, Toast.LENGTH_SHORT).show();
            }
        }) {

            /*
             * Passing the request parameters
             * */

            @Override
            protected Map<String, String> getParams() {
                // The only form field is "invoiceid", taken from the intent extra.
                Map<String, String> params = new HashMap<String, String>();
                params.put("invoiceid", invoiceId);
                return params;
            }

        };
        // The first policy uses a socket timeout of 0 with Volley's default retry count and
        // backoff multiplier.
        int socketTimeout = 0;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        // The request is queued before the second policy is set below.
        queue.add(request);
        // This policy reports a timeout of 0 and a retry count of 0, and its retry rethrows the
        // error, so a request that reads it makes no retry.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 0;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

    }

    //set the order date and time
    private void setDateTime(String dateTime) {
        // Reads the server's ISO-like local timestamp pattern with a 'T' separator and no zone,
        // and writes date, hours and minutes with a space between.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        // The output uses the device locale, so digits follow that locale while the pattern stays
        // the same.
        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Stays null if parsing fails, and the null is still set on the view below.
        String orderDateTime = null;
        try {
            // parse ignores any text after the seconds, such as fractions, because
            // SimpleDateFormat.parse stops once the pattern is matched.
            orderDateTime = output.format(input.parse(dateTime));

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Calendar.getInstance().getTime();
            e.printStackTrace();
        }

        // Runs on every path, including after a caught exception.
        dateTimeView.setText(orderDateTime);
    }

    //load the order items
    private void loadOrderItems() {
        // Posts cafe, customer and invoice ids to "getOrdersbyInvoiceId" and refills the recycler
        // from the returned rows.
        ApiConfig apiConfig = new ApiConfig();
        apiConfig.appendToBaseUrl("getOrdersbyInvoiceId");

        // Same shared queue as the other requests, so its callbacks run on the main thread and can
        // update views directly.
        RequestQueue queue = App.getRequestQueue(context);
        //create the string request and put it in the queue

        Request<String> request = new StringRequest(Request.Method.POST,
                apiConfig.getBaseUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {


                    // A response containing "resultorders" means no items; the recycler is hidden
                    // rather than emptied.
                    if (response.contains("resultorders")) {
                        // INVISIBLE keeps the recycler's space in the layout; nothing here makes
                        // it visible again on a later load.
                        ordersRecycler.setVisibility(View.INVISIBLE);

                    } else {
                        // Items are read from the "AllOrdersbyInvoiceId" array of a top-level
                        // object.
                        JSONArray items = new JSONObject(response).getJSONArray("AllOrdersbyInvoiceId");
                        // Cleared here too: two reloads close together would otherwise both append.
                        orderItems.clear();
                        // Each row becomes one OrderItem with quantity, unit price, line total,
                        // customization, notes, size and item name; a bad row aborts the loop, and
                        // items added before it remain in the list.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject object = items.getJSONObject(i);
                            OrderItem item = new OrderItem();
                            item.setQuantity(object.getDouble("Item_Quantity"));
                            item.setUnitPrice(object.getDouble("Price_Per_Unit"));
                            item.setTotal(object.getDouble("item_total"));
                            item.setCustomization(object.getString("additonal_features"));
                            item.setNotes(object.getString("notes"));
                            item.setSizeName(object.getString("Size_Name"));
                            item.setSizeId(object.getInt("Size_Id"));
                            item.setSizePrice(object.getDouble("Size_Price"));
                            item.setItemName(object.getString("Cafe_MenuItem"));
                            // The order total is written on every row, so the last row's "total"
                            // is what stays, for example 18.5 when each row carries 18.5; with
                            // zero rows the total view keeps its earlier text.
                            totalText = context.getResources().getString(R.string.total_amount) + " " + object.getDouble("total");
                            totalView.setText(totalText);
                            orderItems.add(item);
                        }
                        // One notify after the loop redraws all rows at once.
                        itemsAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String message = "";
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                    // no message is shown for this error
                } else if (error instanceof ServerError) {
                    message = getResources().getString(R.string.server_error);
                } else if (error instanceof AuthFailureError) {
                    message = getResources().getString(R.string.authfailure_error);
                } else if (error instanceof NoConnectionError) {
                    message = getResources().getString(R.string.no_connection);
                } else if (error instanceof TimeoutError) {
                    message = getResources().getString(R.string.timeout);
                }

                error.printStackTrace();

                Toast.makeText(context,
                        message, Toast.LENGTH_SHORT).show();
            }
        }) {

            /*
             * Passing the request parameters
             * */

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The cafe id comes from login record 1 in the local store, and customerId from
                // the header load, which is why this runs only inside that callback.
                params.put("caferestid", String.valueOf(sessionManager.loadLogin(1).getCafeId()));
                params.put("custid", customerId);
                params.put("invoiceid", invoiceId);

                return params;
            }

        };
        // Same timeout-0 default policy as the invoice request; this request gets no second
        // policy.
        int socketTimeout = 0;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        queue.add(request);

    }

    /**
     * Sends a status code for this invoice to "updateStatus" and toasts whether the customer was
     * notified; callers change the checkboxes themselves and do not wait for the reply.
     */
    private void updateStatus(final String statusId) {
        ApiConfig apiConfig = new ApiConfig();
        apiConfig.appendToBaseUrl("updateStatus");

        RequestQueue queue = App.getRequestQueue(context);
        //create the string request and put it in the queue

        Request<String> request = new StringRequest(Request.Method.POST,
                apiConfig.getBaseUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {


                    // The reply must be a JSON object with a "resultupdatestatus" string;
                    // otherwise JSONException is logged and no toast appears.
                    JSONObject jsonResponse = new JSONObject(response);

                    Toast result = null;
                    // "0" means the customer could not be notified; any other value is taken as
                    // notified.
                    if (jsonResponse.getString("resultupdatestatus").equals("0"))
                        result = Toast.makeText(context,
                                getResources().getString(R.string.error_notifying_cust), Toast.LENGTH_LONG);
                    else
                        result = Toast.makeText(context,
                                getResources().getString(R.string.cust_notified), Toast.LENGTH_LONG);


                    result.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error-type mapping as the loads, but this listener does not log the error
                // before the toast.
                String message = "";
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                    // no message is shown for this error
                } else if (error instanceof ServerError) {
                    message = getResources().getString(R.string.server_error);
                } else if (error instanceof AuthFailureError) {
                    message = getResources().getString(R.string.authfailure_error);
                } else if (error instanceof NoConnectionError) {
                    message = getResources().getString(R.string.no_connection);
                } else if (error instanceof TimeoutError) {
                    message = getResources().getString(R.string.timeout);
                }


                Toast.makeText(context,
                        message, Toast.LENGTH_SHORT).show();
            }
        }) {

            /*
             * Passing the request parameters
             * */

            @Override
            protected Map<String, String> getParams() {
                // The invoice key here is "invoiceId" with a capital I, unlike the "invoiceid" key
                // the two load requests send.
                Map<String, String> params = new HashMap<String, String>();
                params.put("statusid", statusId);
                params.put("custid", customerId);
                // customerId is filled by the header load, so a status tap before that load
                // completes sends no customer id value.
                params.put("invoiceId", invoiceId);

                return params;
            }

        };
        int socketTimeout = 0;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        queue.add(request);
        // Set after queue.add like in loadInvoice; its retry rethrows at once and both counters
        // report 0.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 0;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

    }

    /**
     * Callback that receives the parsed invoice header fields from loadInvoice, with the payment
     * type already labeled and the time-to-take empty when the server sent null.
     */
    public interface OrderInfoCallback {
        void onInfoLoaded(int statusId, int customerId, String billDate, String customerName, String paymentType, String customerPhone, String address, double lat, double lang, boolean deliverOrNot, String timeToTakeText);
    }
}
