/*
 * Lists the logged-in cafe's bills, each with its ordered items, in a RecyclerView filled from a
 * Volley POST. onCreateView builds the views, the orders list and InvoiceAdapter, and registers
 * refreshReceiver with LocalBroadcastManager, which onDestroy unregisters. onResume clears the
 * list and calls loadOrders; an Order_Home broadcast calls onResume again, and the refresh menu
 * item reloads as well. onPause saves the first visible row and a tap saves the tapped row in
 * scrollPosition, and each successful load scrolls back to it.
 */
package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velridex.easycafe.MainActivity;
import com.velridex.easycafe.R;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.api.ApiConfig;
import app.model.Order;
import app.model.OrderItem;
import app.orders.InvoiceAdapter;
import cafe.db.CafeLoginDbHelper;
import helper.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersFragment extends Fragment {

    RecyclerView ordersList;
    TextView emptyPrompt;
    ProgressBar progressBar;
    Context context;
    ArrayList<Order> orders;
    /**
     * Given to InvoiceAdapter beside orders and cleared by the refresh item; loadOrders gives each
     * Order its own item list instead of filling this one.
     */
    ArrayList<OrderItem> orderItems;
    InvoiceAdapter ordersAdapter;
    CafeLoginDbHelper session;
    /**
     * GridLayoutManager is built only when mColumnCount is above 1; linearLayoutManager is always
     * built, and onPause reads it.
     */
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    /**
     * Row to scroll to after each load: onPause stores the first visible row, a tap stores the
     * tapped row, and it starts at 0, the top.
     */
    int scrollPosition;

    /**
     * Only the declaration assigns it, so the value 1 keeps the list linear in onCreateView.
     */
    private int mColumnCount = 1;

    /**
     * Replaces the bills in orders with the reply; callers also clear the list first. Two loads
     * close together (refresh, broadcast, resume) each clear on arrival, so no bill shows twice.
     */
    private void loadOrders() {
        ApiConfig apiConfig = new ApiConfig();
        // POST to getAllOrdersOnCafe with the cafe id as the only form parameter.
        apiConfig.appendToBaseUrl("getAllOrdersOnCafe");

        RequestQueue requestQueue = App.getRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiConfig.getBaseUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        /*
                        Response can be: 1) json with array of orders grouped by bill id
                        {"AllOrdersOnCafe":[{"Bill_Id":"2","num_of_orders":"2",...,"Orders":"[{'Item_Quantity':'1',...}]"}]}
                        2) if no orders found {"resultorders":"0"}
                         */
                        try {
                            // Any reply containing the text resultorders is the empty case,
                            // checked before parsing; orders is not cleared in this branch.
                            if (response.contains("resultorders")) {
                                //no orders found
                                emptyPrompt.setVisibility(View.VISIBLE);
                                ordersList.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                JSONObject jsonResponse = new JSONObject(response);
                                JSONArray jArray = jsonResponse.getJSONArray("AllOrdersOnCafe");
                                orders.clear();
                                for(int i=0; i < jArray.length(); i++) {

                                    JSONObject jsonObject = jArray.getJSONObject(i);


                                    // Each bill field uses a strict getter, so a missing key
                                    // throws JSONException and ends the load with the bills added
                                    // so far not yet notified; numeric strings such as Bill_Id "2"
                                    // in the sample convert to 2.
                                    int billId=jsonObject.getInt("Bill_Id");
                                    int numOfOrders=jsonObject.getInt("num_of_orders");
                                    String address=jsonObject.getString("Order_Address");
                                    String customerName=jsonObject.getString("Customer_Name");
                                    int customerId=jsonObject.getInt("Customer_Id");
                                    String billDate=jsonObject.getString("Bill_Date");
                                    int statusId = jsonObject.getInt("Status_Id");
                                    // DeliverOrTake must be a JSON boolean or the string true or
                                    // false in any case; it becomes the order's delivery flag.
                                    boolean deliverOrTake=jsonObject.getBoolean("DeliverOrTake");

                                    Order order = new Order();
                                    order.setOrderId(billId);
                                    order.setItemCount(numOfOrders);
                                    order.setAddress(address);
                                    order.setCustomerName(customerName);
                                    order.setBillDate(billDate);
                                    order.setStatusId(statusId);
                                    order.setDelivery(deliverOrTake);

                                    //now orders items
                                    String ordersString = jsonObject.getString("Orders");
                                    // Orders is a string holding an array written with single
                                    // quotes, e.g. [{'Item_Quantity':'1'}]. Android's org.json
                                    // reader accepts single-quoted keys and values as they are;
                                    // stripping the quotes would leave values such as Caffe Latte
                                    // or an empty note unquoted, which it rejects.
                                    JSONArray jsonArray = new JSONArray(ordersString);
                                    // This local list shadows the orderItems field, so each Order
                                    // gets its own items and the field stays as onCreateView made
                                    // it.
                                    ArrayList<OrderItem> orderItems = new ArrayList<>();
                                    for (int j=0; j<jsonArray.length(); j++){
                                        // jsonObject is reassigned to each item; every bill field
                                        // has already been read, so the bill object is not needed
                                        // again.
                                        jsonObject = jsonArray.getJSONObject(j);
                                        OrderItem orderItem = new OrderItem();

                                        // Item_Quantity '1' in the sample becomes 1.0, since
                                        // getDouble converts numeric strings.
                                        double quantity = jsonObject.getDouble("Item_Quantity");
                                        orderItem.setQuantity(quantity);
                                        String itemName = jsonObject.getString("Cafe_MenuItem");
                                        orderItem.setItemName(itemName);
                                        double price = jsonObject.getDouble("Price_Per_Unit");
                                        orderItem.setUnitPrice(price);

                                        String notes = jsonObject.getString("notes");
                                        orderItem.setNotes(notes);
                                        String additionalFeatures = jsonObject.getString("additonal_features");
                                        orderItem.setCustomization(additionalFeatures);
                                        double itemTotal = jsonObject.getDouble("item_total");
                                        orderItem.setTotal(itemTotal);

                                        orderItems.add(orderItem);

                                    }
                                    order.setItems(orderItems);
                                    orders.add(order);



                                }
                                // Notified once after all bills are added, then scrolled to the
                                // saved row, e.g. row 4 if the user last tapped it before leaving.
                                ordersAdapter.notifyDataSetChanged();
                                ordersList.scrollToPosition(scrollPosition);
                                ordersList.setVisibility(View.VISIBLE);
                                emptyPrompt.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                            // On malformed JSON the spinner is hidden and the user is told; the
                            // list and the prompt keep their previous visibility.
                            e.printStackTrace();
                            Toast.makeText(context, context.getResources().getString(R.string.error_getting_data), Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message = "";
                        // NoConnectionError subclasses NetworkError in Volley, so it is excluded
                        // here to reach its own branch; other network errors keep the empty
                        // message, which the toast still shows.
                        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                            // no message for network errors
                        } else if (error instanceof ServerError) {
                            message = context.getResources().getString(R.string.server_error);
                        } else if (error instanceof AuthFailureError) {
                            message = context.getResources().getString(R.string.authfailure_error);
                        } else if (error instanceof NoConnectionError) {
                            message = context.getResources().getString(R.string.no_connection);
                        } else if (error instanceof TimeoutError){
                            message = context.getResources().getString(R.string.timeout);
                        }
                        error.printStackTrace();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // here add additional key-value pair required for the page to be processed
                Map<String, String> params = new HashMap<String, String>();
                // The cafe id is read from the login store when Volley builds the body.
                params.put("cafeid", String.valueOf(session.loadLogin(1).getCafeId()));
                return params;
            }
        };

        // Add the request to the RequestQueue.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued and the method returns at once; the listeners run later on the
        // main thread.
        requestQueue.add(stringRequest);

    }

    /**
     * Reacts to local broadcasts registered under custom-event-name; the message extra Order_Home
     * reruns onResume, which clears and reloads the bills and sets the title and click listener
     * again.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if (message.equals("Order_Home")){
                //load the full order
                onResume();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Refresh returns true after reloading; any other item goes to the superclass, whose
        // result is returned instead.
        if (item.getItemId() == R.id.action_refresh){
            //clear lists first, otherwise new data will be added to old ones
            orders.clear();
            // Both lists are cleared and the adapter notified before the reload, so old rows go at
            // once.
            orderItems.clear();
            ordersAdapter.notifyDataSetChanged();
            loadOrders();

        }else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }



    @Override
    public void onPause() {
        super.onPause();
        // Stored so the load started by the next onResume scrolls back to the row that was at the
        // top.
        scrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume(){
        super.onResume();
        if(getActivity() != null){
            ((MainActivity) getActivity()).setActionBarTitle(context.getResources().getString(R.string.title_orders));
            ((MainActivity) getActivity()).selectNavigationItem(R.id.navigation_orders);

        }
        // Clear and notify before loading, so the old rows go at once.
        orders.clear();
        ordersAdapter.notifyDataSetChanged();
        // onResume, not onCreateView, starts the load, so returning to the fragment or an
        // Order_Home broadcast fetches the bills again.
        loadOrders();

        // The listener is set again on every resume; it only records the tapped row for the next
        // load.
        ordersAdapter.setOnItemClickListener(new InvoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                scrollPosition = position;

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // No menu is inflated here; the items the activity's menu already holds are changed,
        // hiding search and showing refresh.
        MenuItem search = menu.findItem(R.id.action_search);
        search.setVisible(false);

        MenuItem mRefresh = menu.findItem(R.id.action_refresh);
        mRefresh.setVisible(true);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        // context is set here, so it stays null until the view is built; loads, toasts and the
        // receiver's registration all need it.
        context = getActivity();
        session = new CafeLoginDbHelper(context);
        ordersList = view.findViewById(R.id.rvOrders);
        emptyPrompt = view.findViewById(R.id.tvPromptOrders);
        progressBar = view.findViewById(R.id.pBOrdersList);

        orders = new ArrayList<>();
        orderItems = new ArrayList<>();
        // InvoiceAdapter gets both lists before any data arrives; each load refills orders in
        // place and notifies it.
        ordersAdapter = new InvoiceAdapter(context, orders, orderItems);
        ordersList.setAdapter(ordersAdapter);

        // Paired with unregisterReceiver in onDestroy; only local broadcasts with the action
        // custom-event-name reach refreshReceiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver,
                new IntentFilter("custom-event-name"));

        linearLayoutManager = new LinearLayoutManager(getActivity());
        LinearLayoutManager lm = linearLayoutManager;
        if (mColumnCount > 1) {
            gridLayoutManager = new GridLayoutManager(getActivity(), mColumnCount);
            // GridLayoutManager extends LinearLayoutManager, so lm can hold either one.
            lm = gridLayoutManager;
        }
        ordersList.setLayoutManager(lm);



        return view;
    }

    @Override
    public void onDestroy(){
        // Unregisters with the same activity context the receiver was registered with in
        // onCreateView.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(
                refreshReceiver);
        super.onDestroy();
    }
}
