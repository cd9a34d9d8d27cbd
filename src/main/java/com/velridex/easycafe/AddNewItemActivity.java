/*
 * Runs a form for adding a menu item for the logged-in cafe. It loads the cafe's categories into a
 * spinner through Retrofit, and a floating button opens a dialog that creates a custom category
 * and then reloads that list. Picking an image stores a bitmap and a file name derived from its
 * URI. The Done menu item checks the name and price, requires the category list to be loaded, and
 * posts the form through Volley; on success it notifies the static ItemSaveListener, clears the
 * draft and finishes. Going back saves the text fields as a draft in the "additem" preferences,
 * and onCreate restores it.
 */
package com.velridex.easycafe;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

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
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.api.ApiConfig;
import app.api.ApiService;
import callback.IntResultCallback;
import cafe.db.CafeLoginDbHelper;
import helper.App;
import helper.ImageUtils;
import app.model.CafeMenu;
import app.model.Category;
import app.validation.Validator;

public class AddNewItemActivity extends AppCompatActivity {
    /**
     * Set to the activity itself in onCreate, so anonymous callbacks can use it for toasts,
     * adapters and dialog builders.
     */
    Context context;
    /**
     * Every request reads the cafe id through loadLogin(1).getCafeId() on this helper.
     */
    CafeLoginDbHelper session;
    /**
     * The "additem" preferences file holds the draft keys "price", "desc" and "itemname" between
     * openings of the screen.
     */
    SharedPreferences prefs;
    FloatingActionButton addCategoryFab;
    EditText itemNameField,
            priceField,
            descriptionField,
            newCategoryField;

    //Size and size price edit texts
    EditText sizeField2,
            sizeField3,
            sizeField4,
            sizeField5,
            sizePriceField2,
            sizePriceField3,
            sizePriceField4,
            sizePriceField5;

    /**
     * Only the category spinner is filled; onCreate disables the other two.
     */
    Spinner categorySpinner,
            subCategorySpinner,
            productSpinner;
    Button selectImageButton;
    ImageView itemImageView;
    /**
     * Stays null until an image is picked in onActivityResult; getParams then sends "" for imgurl.
     */
    String imageName;
    /**
     * Holds the raw "resultmenu" string from the last save response.
     */
    String resultMenu;
    CheckBox sizeCheck2,
            sizeCheck3,
            sizeCheck4,
            sizeCheck5;
    Switch availableSwitch;
    /**
     * Null until loadCategories gets a response body; spinner positions index into it because the
     * adapter wraps this same list.
     */
    List<Category> categories;
    /**
     * selectedCategoryId is 0 until the category spinner reports a selection. lastPosition comes
     * from the "lastposition" extra and is handed back to the listener. Each size checkbox moves
     * selectedSizeCount up or down by one.
     */
    int selectedCategoryId,
            lastPosition,
            newItemId,
            selectedSizeCount = 0;
    /**
     * The picked image, Base64-encoded into "imgstr" when the item is saved.
     */
    private Bitmap selectedBitmap;

    /**
     * Static, so one listener is shared by every instance and outlives each activity;
     * setItemListener has to be called before a save for it to be notified.
     */
    static ItemSaveListener itemListener;



    /**
     * Creates a custom category for the logged-in cafe. The callback runs only when response.body()
     * is non-null. The Throwable path logs and shows the add-category error; the dialog stays open.
     */
    private void addCategory(final String name, final IntResultCallback callback) {

        // A new ApiService is created for each call from the shared Retrofit client.
        ApiService service = ApiClient.getApiClient().create(ApiService.class);

        Call<Category> call = service.addNewCustomCategory(name, session.loadLogin(1).getCafeId());

        call.enqueue(new Callback<Category>() {

            @Override
            public void onResponse(Call<Category> call, retrofit2.Response<Category> response) {

                // With a null body the callback is not run, so the dialog stays open and no
                // message appears.
                if (response.body() != null) {

                    // The caller treats a result code above zero as the new category id and
                    // anything else as failure.
                    callback.onResult(response.body().getResultCode());


                }

            }

            @Override
            public void onFailure(Call<Category> call, Throwable t) {

                Log.d("Error Retro", t.getMessage());
                Toast.makeText(context, getResources().getString(R.string.error_adding_category), Toast.LENGTH_SHORT).show();

            }

        });

    }

    /**
     * Posts the form to the "addNewCafeMenuItem" endpoint. A JSON "resultmenu" other than "0"
     * counts as success and is passed to the callback as an int; "0" or unparseable JSON shows the
     * add-item error toast.
     */
    private void saveItem(final IntResultCallback callback){

        ApiConfig apiConfig = new ApiConfig();
        // The endpoint name is appended to the base URL of a new ApiConfig created for this call.
        apiConfig.appendToBaseUrl("addNewCafeMenuItem");

        App.getRequestQueue(this).add(
                new StringRequest(Request.Method.POST,
                        apiConfig.getBaseUrl(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                JSONObject res;

                                try {

                                    res = new JSONObject(response);

                                    // getString throws JSONException when the key is missing, and
                                    // the catch below handles that like a failed save.
                                    resultMenu = res.getString("resultmenu");

                                    // For example, a response {"resultmenu":"42"} passes here and
                                    // the callback receives 42, while "0" goes to the else branch.
                                    if (!resultMenu.equals("0")) {

                                        // Built from the same form values sent in getParams(), so the
                                        // listener sees what was saved without another request.
                                        CafeMenu menu = new CafeMenu();

                                        menu.setCafeId(session.loadLogin(1).getCafeId());
                                        // The same product id as the "productid" parameter sent
                                        // below.
                                        menu.setProductId(77);
                                        menu.setPrice(Double.parseDouble(priceField.getText().toString()));
                                        menu.setName(itemNameField.getText().toString());
                                        menu.setDescription(descriptionField.getText().toString());
                                        menu.setImageUrl(imageName == null ? "" : imageName);
                                        menu.setCategoryId(58);
                                        menu.setAvailable(availableSwitch.isChecked());
                                        menu.setCustomCategoryId(selectedCategoryId);

                                        // The callback runs first; it clears the draft and calls
                                        // finish(), which only schedules the close, so the
                                        // listener below still receives the menu and lastPosition.
                                        callback.onResult(Integer.parseInt(res.getString("resultmenu")));

                                        if(itemListener!=null) {
                                            itemListener.onItemSaved(menu, lastPosition);
                                        }
                                    }
                                    else {
                                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_adding_item), Toast.LENGTH_LONG).show();

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_adding_item), Toast.LENGTH_LONG).show();
                                }


                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // For NetworkError other than NoConnectionError, and any type not listed,
                                // the message stays empty and an empty toast is still shown.
                                String message = "";

                                // In Volley, NoConnectionError is a subclass of NetworkError, so
                                // it is excluded here to reach its own branch below.
                                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                                    message = "";
                                } else if (error instanceof ServerError){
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
                    // Volley calls this when it builds the request body, so the field values are
                    // read at send time rather than when saveItem is called.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();

                        params.put("cafeid", String.valueOf(session.loadLogin(1).getCafeId()));
                        // The product id is fixed and does not come from the product spinner.
                        params.put("productid", "77");
                        params.put("priceperunit", priceField.getText().toString().trim());
                        params.put("cafemenuitem", itemNameField.getText().toString().trim());
                        params.put("description", descriptionField.getText().toString());
                        // The name derived in onActivityResult, or "" when no image was chosen.
                        if (imageName != null)
                            params.put("imgurl", imageName);
                        else
                            params.put("imgurl", "");
                        // The image content travels as a Base64 string made by ImageUtils; without
                        // a picked image it is "".
                        if (selectedBitmap != null)
                            params.put("imgstr", ImageUtils.bitmapToBase64(selectedBitmap));
                        else
                            params.put("imgstr", "");
                        // Sent as the text "true" or "false".
                        params.put("av", "" + availableSwitch.isChecked());
                        // Sent as 0 if the category spinner never reported a selection.
                        params.put("customcategid",""+selectedCategoryId);

                        return params;
                    }
                }

        );

    }

    /**
     * Returns true only when both the item name and the price pass validateRequired.
     */
    private boolean validateInputs(){

        boolean flag = true;

        // Both fields are validated so each one shows its own error
        Validator.setContext(context);
                if (!Validator.validateRequired(itemNameField)){
                    flag = false;
                }
                if (!Validator.validateRequired(priceField)){
                    flag = false;
                }

        return flag;
    }

    /**
     * Fetches the cafe's categories and, when a body arrives, replaces the categories list and
     * sets a new adapter on the spinner. It is also called after a new category is added, so the
     * list is rebuilt.
     */
    private void loadCategories() {

        ApiService service = ApiClient.getApiClient().create(ApiService.class);

        Call<Category> call = service.getAllCategoriesByCRId(session.loadLogin(1).getCafeId());

        call.enqueue(new Callback<Category>() {

            @Override
            public void onResponse(Call<Category> call, retrofit2.Response<Category> response) {

                if (response.body() != null) {

                    // The list is replaced even with null, which makes the Done action refuse to
                    // save and ask for a category.
                    categories = response.body().getAllCategories();

                    ArrayAdapter<Category> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, categories);

                    if (categories != null)
                        categorySpinner.setAdapter(adapter);

                    else
                        Toast.makeText(context, getResources().getString(R.string.plz_add_category), Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(Call<Category> call, Throwable t) {

                // On failure only a log line is written, and the current list and adapter stay as
                // they were.
                Log.d("Error Retro", t.getMessage());

            }

        });

    }

    /**
     * Request code 1 is the value onActivityResult checks for.
     */
    private void openImagePicker(){

        Intent intent = new Intent();

        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1);

    }

    /**
     * Stores the listener in the static field; every later instance uses it until it is replaced.
     */
    public static void setItemListener(ItemSaveListener itemListener) {
        AddNewItemActivity.itemListener = itemListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, and cancelled picks, are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                // Get the Uri of the selected file
                Uri uri = data.getData();
                // Load a bitmap from the URI
                selectedBitmap = ImageUtils.getBitmapFromUri(getContentResolver(), uri);
                // The name is the last path segment of the URI with ":" replaced by "-" and ".jpg"
                // appended; for example "/document/image:1234" becomes "image-1234.jpg".
                imageName = uri.getPath();

                imageName = imageName.substring(imageName.lastIndexOf("/") + 1);

                imageName = imageName.replace(":", "-");
                imageName += ".jpg";

                Log.i("IMG_Name", imageName);
                Log.i("IMG_Path", uri.getPath());

                // Clears any earlier image and the placeholder background before the new bitmap is
                // shown.
                itemImageView.setImageBitmap(null);
                itemImageView.setBackgroundResource(0);

                // Set the image in ImageView
                itemImageView.setImageBitmap(selectedBitmap);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Each apply writes one draft key; onCreate reads all three back with "" as the default.
        prefs.edit().putString("price", priceField.getText().toString()).apply();
        prefs.edit().putString("desc", descriptionField.getText().toString()).apply();
        prefs.edit().putString("itemname", itemNameField.getText().toString()).apply();

        // Called after the draft is stored, because super.onBackPressed closes the activity.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_item);

        context = this;
        session = new CafeLoginDbHelper(this);

        // With no saved draft, the three values default to "" and the fields start empty.
        prefs = getSharedPreferences("additem", MODE_PRIVATE);

        String price = prefs.getString("price", "");
        String desc = prefs.getString("desc", "");
        String itemName = prefs.getString("itemname", "");


        // Both the framework action bar and the AppCompat one are configured, each only if
        // present, to show the home arrow.
        if(getActionBar() != null){
            getActionBar().setDisplayShowHomeEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        itemNameField = findViewById(R.id.eTCafeMenuItemName);
        priceField = findViewById(R.id.eTPrice);
        descriptionField = findViewById(R.id.etDescr);
        categorySpinner = findViewById(R.id.spinnerCateg);
        subCategorySpinner = findViewById(R.id.spinnerSubCateg);
        productSpinner = findViewById(R.id.spnProdName);
        itemImageView = findViewById(R.id.ivMenuItem);
        selectImageButton = findViewById(R.id.btnSelectImgMenuItem);
        availableSwitch = findViewById(R.id.switchAv);
        addCategoryFab = findViewById(R.id.fabAddCateg);

        sizeField2 = findViewById(R.id.etSize2);
        sizeField3 = findViewById(R.id.etSize3);
        sizeField4 = findViewById(R.id.etSize4);
        sizeField5 = findViewById(R.id.etSize5);
        sizePriceField2 = findViewById(R.id.etSizePrice2);
        sizePriceField3 = findViewById(R.id.etSizePrice3);
        sizePriceField4 = findViewById(R.id.etSizePrice4);
        sizePriceField5 = findViewById(R.id.etSizePrice5);
        sizeCheck2 = findViewById(R.id.cbSize2);
        sizeCheck3 = findViewById(R.id.cbSize3);
        sizeCheck4 = findViewById(R.id.cbSize4);
        sizeCheck5 = findViewById(R.id.cbSize5);
        RadioButton radioButton1Size = findViewById(R.id.radioButton1Size);
        RadioButton radioButtonMultipleSize = findViewById(R.id.radioButtonMultiSize);
        LinearLayout llvSizesInfo = findViewById(R.id.llvSizes);


        productSpinner.setPrompt(getResources().getString(R.string.promptselectprod));
        // The sub-category and product spinners stay disabled; the saved product id is fixed in
        // saveItem.
        subCategorySpinner.setEnabled(false);
        productSpinner.setEnabled(false);

        priceField.setText(price);
        itemNameField.setText(itemName);
        descriptionField.setText(desc);

        // Defaults to 0 when the launching intent has no "lastposition" extra.
        lastPosition = getIntent().getIntExtra("lastposition", 0);

        // The load is asynchronous; the selection listener below is registered before the adapter
        // arrives.
        loadCategories();

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the categories list that backs the current adapter.
                selectedCategoryId = categories.get(position).getCategoryId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        selectImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openImagePicker();

            }
        });

        availableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // The switch label follows its state; its checked value is what gets sent as "av".
                if (isChecked)
                    availableSwitch.setText(getResources().getString(R.string.item_available));
                else
                    availableSwitch.setText(getResources().getString(R.string.item_unavailable));

            }
        });

        // Size checkboxes 2 to 5 work the same way: checking one enables its size and size-price
        // fields and adds one to selectedSizeCount, and unchecking does the reverse.
        sizeCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    selectedSizeCount++;
                    sizeField2.setEnabled(true);
                    sizePriceField2.setEnabled(true);
                }
                else {
                    selectedSizeCount--;
                    sizeField2.setEnabled(false);
                    sizePriceField2.setEnabled(false);
                }

            }
        });

        sizeCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    selectedSizeCount++;
                    sizeField3.setEnabled(true);
                    sizePriceField3.setEnabled(true);
                }
                else {
                    selectedSizeCount--;
                    sizeField3.setEnabled(false);
                    sizePriceField3.setEnabled(false);
                }

            }
        });

        sizeCheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    selectedSizeCount++;
                    sizeField4.setEnabled(true);
                    sizePriceField4.setEnabled(true);
                }
                else {
                    selectedSizeCount--;
                    sizeField4.setEnabled(false);
                    sizePriceField4.setEnabled(false);
                }

            }
        });

        sizeCheck5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    selectedSizeCount++;
                    sizeField5.setEnabled(true);
                    sizePriceField5.setEnabled(true);
                }
                else {
                    selectedSizeCount--;
                    sizeField5.setEnabled(false);
                    sizePriceField5.setEnabled(false);
                }

            }
        });

        addCategoryFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder;
                // On Lollipop and later the dialog uses a Holo light theme without an action bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                } else {
                    alertDialogBuilder = new AlertDialog.Builder(context);
                }

                // A new input field is created each time the dialog opens, and newCategoryField
                // always points to the latest one.
                newCategoryField = new EditText(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                newCategoryField.setLayoutParams(lp);

                alertDialogBuilder.setTitle(getResources().getString(R.string.add_category));

                alertDialogBuilder.setView(newCategoryField);

                // Left empty here because its click handler is replaced after show().
                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });

                final AlertDialog alertDialog = alertDialogBuilder.create();

                // getButton returns the button only after the dialog has been shown, so show()
                // must come before the listener is replaced.
                alertDialog.show();
                // The positive button gets its own listener so the dialog stays open on invalid input
                Button saveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (newCategoryField.getText() != null) {

                            // Empty text puts an error on the field and keeps the dialog open;
                            // otherwise the trimmed name is sent.
                            if (newCategoryField.getText().toString().length()>0) {
                                addCategory(newCategoryField.getText().toString().trim(), new IntResultCallback() {
                                    @Override
                                    public void onResult(int newCategID) {

                                        // A positive id reloads the spinner and closes the dialog;
                                        // otherwise a toast is shown and the dialog stays open for
                                        // another try.
                                        if (newCategID > 0) {
                                            loadCategories();
                                            alertDialog.dismiss();
                                        }
                                        else
                                            Toast.makeText(context, getResources().getString(R.string.error_adding_category), Toast.LENGTH_SHORT).show();

                                    }
                                });
                            }
                            else
                                newCategoryField.setError(getResources().getString(R.string.error_field_required));

                        }
                    }
                });


            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the menu and makes the Done item visible.
        getMenuInflater().inflate(R.menu.menuadditem, menu);

        MenuItem saveItem = menu.findItem(R.id.menuDone);
        saveItem.setVisible(true);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed so the draft is saved as it would be for the
            // back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.menuDone:

                // Validation comes first; a save is sent only if the category list has been
                // loaded.
                if (validateInputs()) {

                    if (categories != null)
                        saveItem(new IntResultCallback() {
                            @Override
                            public void onResult(int newItemID) {
                                newItemId = newItemID;
                                // A successful save removes the draft, so the next opening starts
                                // with empty fields.
                                prefs.edit().remove("price").remove("desc").remove("itemname").apply();
                                finish();
                            }
                        });
                    else {
                        // Outlines the category spinner to point the user at it.
                        categorySpinner.setBackground(getResources().getDrawable(R.drawable.border));
                        Toast.makeText(context, getResources().getString(R.string.should_select_add_categ), Toast.LENGTH_LONG).show();
                    }
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Implemented elsewhere and registered through setItemListener; after a successful save it
     * gets the built CafeMenu and the lastPosition extra.
     */
    public interface ItemSaveListener{
        void onItemSaved(CafeMenu cafeMenu, int position);
    }

}
