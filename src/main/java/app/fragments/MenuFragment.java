/*
 * Shows the logged-in cafe's menu items in a RecyclerView and lets the user search, refresh, add,
 * edit and delete them, talking to the server through Volley POST requests. onCreateView builds
 * the menuItems list and ProductAdapter, registers this fragment with EditMenuItemActivity and
 * AddNewItemActivity, and starts loadMenuItems, which refills the list from the reply. A tap opens
 * EditMenuItemActivity with the item's fields as extras. A long press opens an options dialog
 * whose Delete runs through DeleteClickListener and ConfirmDeleteListener into deleteMenuItem.
 * Saves, updates and parsed delete replies all clear the list and load it again.
 */
package app.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velridex.easycafe.AddNewItemActivity;
import com.velridex.easycafe.EditMenuItemActivity;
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
import app.model.CafeMenu;
import app.orders.ProductAdapter;
import cafe.db.CafeLoginDbHelper;
import helper.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 */
public class MenuFragment extends Fragment implements ProductAdapter.ProductActionListener,
        EditMenuItemActivity.MenuItemUpdateListener, AddNewItemActivity.ItemSaveListener {

    /**
     * Floating button whose tap opens AddNewItemActivity with the current item count.
     */
    FloatingActionButton addButton;

    /**
     * The hosting activity, captured in onCreateView; dialogs, toasts, resources and the Volley
     * queue all use it, so those paths need the view to have been created first.
     */
    Context context;
    ProgressBar progressBar;
    /**
     * Local login store; each menu request reads the cafe id from loadLogin(1) when its body is
     * built.
     */
    CafeLoginDbHelper session;

    /**
     * Given to ProductAdapter in onCreateView; loads, refreshes, saves and deletions all clear and
     * refill this same instance, then notify the adapter.
     */
    ArrayList<CafeMenu> menuItems;

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * 1 or less gives a LinearLayoutManager, anything larger a GridLayoutManager with that many
     * columns, e.g. 3 gives a three-column grid.
     */
    private int mColumnCount = 1;
    private RecyclerView recyclerView;
    private TextView emptyPrompt;

    ProductAdapter menuItemsAdapter;


    /**
     * Set in onCreateOptionsMenu and null before that; loadMenuItems checks it before reapplying
     * the current query.
     */
    private SearchView searchView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);


        if (getArguments() != null) {
            // If the key is missing, getInt returns 0, which still falls into the single-column
            // branch.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    // Display a confirmation dialog to delete
    private void showDeleteConfirmation(final String id, String name, final int position){

        //show alert
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                context);
        // First of two dialogs: setCancelable(false) means back cannot close it, and Delete hands
        // the item name and id to DeleteClickListener, which asks for confirmation before anything
        // is sent.
        dialogBuilder.setTitle(context.getResources().getString(R.string.options));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(context.getResources().getString(R.string.delete), new DeleteClickListener(this, name, id));
        dialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }

        });


        final AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Clearing first keeps items from being added twice when the menu is built again, since
        // mnusettings is inflated into the same Menu.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.mnusettings, menu);


        MenuItem search = menu.findItem(R.id.action_search);
        search.setVisible(true);

        MenuItem mRefresh = menu.findItem(R.id.action_refresh);
        mRefresh.setVisible(true);

        final SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity()
                .getComponentName()));

        // Integer.MAX_VALUE lets the expanded search field take the whole toolbar width instead of
        // its default maximum.
        searchView.setMaxWidth( Integer.MAX_VALUE );

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // override the onQueryTextChange method
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke runs the adapter's filter with the text so far; returning false
                // leaves the SearchView's default handling in place.
                menuItemsAdapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                menuItemsAdapter.getFilter().filter(query);
                return false;
            }

        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.action_search:
                // search action
                return true;

            case R.id.action_refresh:
                //clear lists first, otherwise new data will be added to old ones
                menuItems.clear();
                // Notifying right after the clear empties the screen at once, before the server
                // replies.
                menuItemsAdapter.notifyDataSetChanged();
                loadMenuItems();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity() is null when the fragment is detached; otherwise the host is cast to
        // MainActivity to set the bar title and mark the menu tab in the navigation.
        if (getActivity() != null) {

            ((MainActivity) getActivity()).setActionBarTitle(context.getResources().getString(R.string.title_menu));
            ((MainActivity) getActivity()).selectNavigationItem(R.id.navigation_menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        // context is set here, so it stays null until the view is built; every dialog, toast and
        // request later in this class reads it.
        context = getActivity();
        session = new CafeLoginDbHelper(context);

        addButton = view.findViewById(R.id.fab_addMenuItem);

        // Set the adapter
        recyclerView = view.findViewById(R.id.list);
        emptyPrompt = view.findViewById(R.id.textViewprompt);
        progressBar = view.findViewById(R.id.progressBarItemList);

        // A fresh list and adapter each time the view is built, so a returning fragment starts
        // empty and fills from the first load.
        menuItems = new ArrayList<>();
        menuItemsAdapter = new ProductAdapter(context, menuItems, this);
        // Registered through static setters on the two screens, whose listener interfaces this
        // fragment implements as onMenuItemUpdated and onItemSaved.
        EditMenuItemActivity.setUpdateListener(this);
        AddNewItemActivity.setItemListener(this);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mColumnCount));
        }
        recyclerView.setAdapter(menuItemsAdapter);

        // The first load starts as soon as the view exists; the spinner is hidden only by the
        // reply and error handlers in loadMenuItems.
        loadMenuItems();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addItem = new Intent(getActivity(), AddNewItemActivity.class);
                addItem.putExtra("lastposition", menuItems.size());
                // Started from the activity context with startActivity, so no result is delivered
                // to this fragment's onActivityResult.
                context.startActivity(addItem);
            }
        });

        return view;
    }

    /**
     * Replaces the items in menuItems with the reply; callers also clear the list first. Two loads
     * close together each clear on arrival, so no item shows twice.
     */
    final void loadMenuItems() {
        ApiConfig apiConfig = new ApiConfig();
        // The request is a POST to getAllCafeMenuItems under the configured base URL, with the
        // cafe id as its only form parameter.
        apiConfig.appendToBaseUrl("getAllCafeMenuItems");

        RequestQueue requestQueue = App.getRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiConfig.getBaseUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        /*
                        Response can be: 1) json with array of menu items
                        {"CafeMenuItems":[{"prod_id":"1","Price_Per_Unit":"1800"}]}
                        2)if no items added from the logged in cafe id {"resultmenu":"0"}
                         */
                        try {
                            // Any reply containing the text resultmenu is taken as the empty case
                            // before parsing; menuItems is not touched in this branch.
                            if (response.contains("resultmenu")) {
                                //no items found
                                emptyPrompt.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                JSONObject jsonResponse = new JSONObject(response);
                                JSONArray jArray = jsonResponse.getJSONArray("CafeMenuItems");
                                menuItems.clear();
                                for(int i=0; i < jArray.length(); i++) {

                                    JSONObject jsonObject = jArray.getJSONObject(i);
                                    // Each field uses a strict getter, so one missing key throws
                                    // JSONException and ends the loop, leaving rows already added
                                    // but not notified; org.json converts numeric strings, e.g.
                                    // Price_Per_Unit "1800" in the sample becomes 1800.0.
                                    int id=jsonObject.getInt("Cafe_MenuItem_Id");
                                    int cafe=jsonObject.getInt("Cafe_Id");
                                    String name=jsonObject.getString("Cafe_MenuItem");
                                    String category=jsonObject.getString("custom_categ_name");
                                    double price=jsonObject.getDouble("Price_Per_Unit");
                                    String description=jsonObject.getString("Description");
                                    String imageUrl=jsonObject.getString("imageUrl");
                                    // getBoolean accepts a JSON boolean or the strings true and
                                    // false in any case; anything else, such as 1, throws.
                                    boolean available=jsonObject.getBoolean("Available");
                                    int custCat=jsonObject.getInt("Custom_categ");
                                    boolean hasSize = jsonObject.getBoolean("hasSize");

                                    CafeMenu menuItem = new CafeMenu();
                                    menuItem.setCafeId(cafe);
                                    menuItem.setCategoryName(category);
                                    menuItem.setName(name);
                                    menuItem.setMenuId(id);
                                    menuItem.setPrice(price);
                                    menuItem.setDescription(description);
                                    menuItem.setImageUrl(imageUrl);
                                    menuItem.setAvailable(available);
                                    menuItem.setCustomCategoryId(custCat);
                                    menuItem.setHasSize(hasSize);
                                    //add item to the menu items list
                                    menuItems.add(menuItem);
                                }

                                menuItemsAdapter.notifyDataSetChanged();
                                // A search in progress is applied again, so its rows come from the new items.
                                if (searchView != null) menuItemsAdapter.getFilter().filter(searchView.getQuery());
                                // The list is shown again here because an earlier empty reply may
                                // have made it invisible.
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyPrompt.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                            // On a parse error only the spinner is hidden; the list and prompt
                            // keep their previous visibility and no message is shown.
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message = "";
                        // In Volley NoConnectionError is a subclass of NetworkError, so it is
                        // excluded here to reach its own branch below; any other network error
                        // keeps the empty message.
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
                        // The toast is shown for every error, with empty text when no branch
                        // matched, e.g. a plain NetworkError.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // here add additional key-value pair required for the page to be processed
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the body, so the cafe id is read from the
                // local store at send time, not when the request was created.
                params.put("cafeid", String.valueOf(session.loadLogin(1).getCafeId()));
                return params;
            }
        };

        // Add the request to the RequestQueue.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    @Override
    public void onItemSaved(CafeMenu product, int position)
    {

        // Rather than inserting product at position, the whole list is fetched again, so the new
        // item appears in the server's order.
        menuItems.clear();
        menuItemsAdapter.notifyDataSetChanged();
        loadMenuItems();
        Toast.makeText(context, getResources().getString(R.string.itemsaved), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onMenuItemUpdated(CafeMenu product, int position)
    {
        // Same reload as onItemSaved: the edited item comes back from the server along with the
        // rest.
        menuItems.clear();
        menuItemsAdapter.notifyDataSetChanged();
        loadMenuItems();
        Toast.makeText(context, getResources().getString(R.string.itemsaved), Toast.LENGTH_LONG).show();

    }


    @Override
    public void onItemClick(CafeMenu product, int position) {
        // Each field travels as its own extra under the key shown; a key renamed here has to be
        // renamed wherever EditMenuItemActivity reads it.
        Intent editMenuIntent = new Intent(context, EditMenuItemActivity.class);
        editMenuIntent.putExtra("menuitemid", product.getMenuId());
        editMenuIntent.putExtra("prodid", product.getProductId());
        editMenuIntent.putExtra("price", product.getPrice());
        editMenuIntent.putExtra("subcategid", product.getCustomCategoryId());
        editMenuIntent.putExtra("itemname", product.getName());
        editMenuIntent.putExtra("desc", product.getDescription());
        editMenuIntent.putExtra("imgurl", product.getImageUrl());
        editMenuIntent.putExtra("available", product.isAvailable());
        editMenuIntent.putExtra("category", product.getCategoryName());
        editMenuIntent.putExtra("hasSize", product.hasSize());
        editMenuIntent.putExtra("position", position);
        startActivity(editMenuIntent);
    }

    /**
     * Reports the outcome in a toast, then reloads the list. No retry policy is set here, so
     * Volley's default applies.
     */
    final void deleteMenuItem(final String menuItemId)
    {
        ApiConfig apiConfig = new ApiConfig();
        // POST to deleteCafeMenuItem with the item id as the only form parameter.
        apiConfig.appendToBaseUrl("deleteCafeMenuItem");

        RequestQueue requestQueue = App.getRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiConfig.getBaseUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            Toast toast = null;
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without resultmenu throws JSONException, which skips both
                            // the toast and the reload.
                            String result = jsonObject.getString("resultmenu");
                            // Only the string 1 counts as success; any other value, e.g. 0, shows
                            // the error toast, and the reload below runs either way.
                            if (result.equals("1")){
                                toast = Toast.makeText(context, context.getResources().getString(R.string.itemdeleted_successfully), Toast.LENGTH_LONG);
                            }else {
                                toast = Toast.makeText(context, context.getResources().getString(R.string.error_deleteing_item), Toast.LENGTH_LONG);
                            }
                            toast.show();
                            // Reloading after both outcomes keeps the list matching the server
                            // whether or not the row was removed.
                            menuItems.clear();
                            menuItemsAdapter.notifyDataSetChanged();
                            loadMenuItems();

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message = "";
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
                        // Unlike the handler in loadMenuItems, this one touches no spinner and
                        // does not reload the list after a failure.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //here add additional key-value pair required for the page to be processed
                Map<String, String> params = new HashMap<String, String>();
                // menuItemId is the string made from getMenuId in onItemLongClick, e.g. "42".
                params.put("menuitemid", menuItemId);
                return params;
            }
        };

        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);

    }

    @Override
    public void onItemLongClick(CafeMenu product, int position) {
        // A long press is the only way into the delete dialogs; the int menu id is turned into a
        // string here, e.g. 42 becomes "42".
        showDeleteConfirmation(String.valueOf(product.getMenuId()), product.getName(), position);
    }

}
