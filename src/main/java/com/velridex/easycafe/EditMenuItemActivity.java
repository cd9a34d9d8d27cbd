/*
 * Edit form for a menu item. onCreate fills the fields from the starting intent's extras. The Done
 * action checks the name and price, then posts the edited values through the app-wide Volley
 * queue. On a successful reply it builds a CafeMenu from the form and the unchanged extras, hands
 * it to the static listener and finishes; otherwise the form stays open and shows a toast. The
 * extras are read again at save time, so the ids, image url and category that are sent and
 * returned are the ones the form was opened with.
 */
package com.velridex.easycafe;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiConfig;
import app.model.CafeMenu;
import app.validation.Validator;
import helper.App;
import cafe.db.CafeLoginDbHelper;

/**
 * Edits one menu item in the add form's layout. It shows the item from the extras that
 * MenuFragment.onItemClick puts, and a saved item goes to updateListener with the "position" extra.
 */
public class EditMenuItemActivity extends AppCompatActivity {
    /**
     * Supplies the logged-in cafe's id through loadLogin(1). It is read both for the posted cafeid
     * and for the CafeMenu built after success.
     */
    CafeLoginDbHelper session;
    EditText itemNameField,
            priceField,
            descriptionField;
    Switch availableSwitch;

    /**
     * Static like AddNewItemActivity.itemListener; null means no one is notified.
     */
    static MenuItemUpdateListener updateListener;

    /**
     * Because the field is static, the listener outlives any one activity. It stays set until this
     * method is called again.
     */
    public static void setUpdateListener(MenuItemUpdateListener updateListener) {
        EditMenuItemActivity.updateListener = updateListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_item);

        session = new CafeLoginDbHelper(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        itemNameField = findViewById(R.id.eTCafeMenuItemName);
        priceField = findViewById(R.id.eTPrice);
        descriptionField = findViewById(R.id.etDescr);
        availableSwitch = findViewById(R.id.switchAv);

        itemNameField.setText(getIntent().getStringExtra("itemname"));
        // A missing price extra shows as "0.0". A price of 3.5 shows as "3.5", the text
        // String.valueOf gives for the double.
        priceField.setText(String.valueOf(getIntent().getDoubleExtra("price", 0)));
        descriptionField.setText(getIntent().getStringExtra("desc"));

        CompoundButton.OnCheckedChangeListener availabilityText = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The label follows the state: checked shows item_available and unchecked shows
                // item_unavailable.
                availableSwitch.setText(getResources().getString(isChecked ? R.string.item_available : R.string.item_unavailable));
            }
        };
        // The state is set before the listener is attached, so no callback fires for the initial
        // value. The direct call two lines below sets the label for that state; without it, the
        // label would keep the layout's text until the first toggle.
        availableSwitch.setChecked(getIntent().getBooleanExtra("available", false));
        availableSwitch.setOnCheckedChangeListener(availabilityText);
        availabilityText.onCheckedChanged(availableSwitch, availableSwitch.isChecked());
    }

    /**
     * The same required fields as AddNewItemActivity.validateInputs; each shows its own error.
     */
    private boolean validateInputs() {
        Validator.setContext(this);
        // Both checks run before their results are combined, so an empty name and an empty price
        // each show their error at once. Writing nameOK && validateRequired(priceField) would skip
        // the price check.
        boolean nameOK = Validator.validateRequired(itemNameField);
        boolean priceOK = Validator.validateRequired(priceField);
        return nameOK && priceOK;
    }

    /**
     * Posts the form with the same keys as AddNewItemActivity.saveItem plus "menuitemid" to the
     * "updateCafeMenuItem" action. A "resultmenu" of "0" only shows a toast.
     */
    private void updateItem() {
        ApiConfig apiConfig = new ApiConfig();
        apiConfig.appendToBaseUrl("updateCafeMenuItem");

        // The listeners below are delivered on the main thread, which Volley uses by default, so
        // they can touch the views and call finish.
        App.getRequestQueue(this).add(new StringRequest(Request.Method.POST, apiConfig.getBaseUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any value other than "0" counts as success. A missing key, or a reply that
                    // is not a JSON object, throws JSONException and goes to the catch below.
                    if (!new JSONObject(response).getString("resultmenu").equals("0")) {
                        // Built from the form and the original extras, not re-read from the
                        // server, so the list shows exactly what was sent.
                        CafeMenu menu = new CafeMenu();
                        menu.setCafeId(session.loadLogin(1).getCafeId());
                        menu.setMenuId(getIntent().getIntExtra("menuitemid", 0));
                        menu.setProductId(getIntent().getIntExtra("prodid", 0));
                        menu.setPrice(Double.parseDouble(priceField.getText().toString()));
                        menu.setName(itemNameField.getText().toString());
                        menu.setDescription(descriptionField.getText().toString());
                        menu.setImageUrl(getIntent().getStringExtra("imgurl"));
                        menu.setAvailable(availableSwitch.isChecked());
                        menu.setCustomCategoryId(getIntent().getIntExtra("subcategid", 0));
                        menu.setCategoryName(getIntent().getStringExtra("category"));
                        menu.setHasSize(getIntent().getBooleanExtra("hasSize", false));

                        // Without a listener, the form still finishes; nothing in the list is
                        // updated. A missing "position" extra gives position 0.
                        if (updateListener != null)
                            updateListener.onMenuItemUpdated(menu, getIntent().getIntExtra("position", 0));
                        // Runs only after a successful update, so on failure the user keeps the
                        // edits in the form.
                        finish();
                    } else
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_adding_item), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_adding_item), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Starts empty. A NetworkError that is not a NoConnectionError, and any error type
                // not listed below, keep it empty.
                String message = "";
                // In Volley, NoConnectionError extends NetworkError, so it is excluded here to
                // reach its own branch below.
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                    // no message for network errors
                } else if (error instanceof ServerError) {
                    message = getResources().getString(R.string.server_error);
                } else if (error instanceof AuthFailureError) {
                    message = getResources().getString(R.string.authfailure_error);
                } else if (error instanceof NoConnectionError) {
                    message = getResources().getString(R.string.no_connection);
                } else if (error instanceof TimeoutError) {
                    message = getResources().getString(R.string.timeout);
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the fields are read as
                // they are at send time. Price and name are trimmed; the description is not.
                Map<String, String> params = new HashMap<>();
                // A missing image url is posted as an empty string, so this parameter is never
                // null.
                String imgUrl = getIntent().getStringExtra("imgurl");
                params.put("menuitemid", "" + getIntent().getIntExtra("menuitemid", 0));
                params.put("cafeid", String.valueOf(session.loadLogin(1).getCafeId()));
                params.put("productid", "" + getIntent().getIntExtra("prodid", 0));
                params.put("priceperunit", priceField.getText().toString().trim());
                params.put("cafemenuitem", itemNameField.getText().toString().trim());
                params.put("description", descriptionField.getText().toString());
                params.put("imgurl", imgUrl == null ? "" : imgUrl);
                // No image data is posted here; only the existing imgurl is sent back.
                params.put("imgstr", "");
                // Sent as the text "true" or "false".
                params.put("av", "" + availableSwitch.isChecked());
                // The "subcategid" extra is posted under the key customcategid, and 0 is sent when
                // it is missing.
                params.put("customcategid", "" + getIntent().getIntExtra("subcategid", 0));
                return params;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuadditem, menu);
        menu.findItem(R.id.menuDone).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like back and closes the form without saving.
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menuDone) {
            // Nothing is posted unless both fields pass; a failed check leaves the form open with
            // its errors showing.
            if (validateInputs())
                updateItem();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the updated item and the position given in the starting intent.
     */
    public interface MenuItemUpdateListener {
        void onMenuItemUpdated(CafeMenu cafeMenu, int position);
    }
}
