/*
 * Backs the cafe profile screen: onCreateView binds the form, queues a profile fetch and a
 * revenue-totals fetch, and wires listeners that send status, profile and image changes to the
 * server. Every request is a POST whose form fields are built in getParams from the view fields
 * and the stored login record, and whose replies update the views or show toasts on the main
 * thread. A successful profile edit or image upload also rewrites the stored login record, so
 * later loadLogin(1) reads return the new values. The showingLoadedStatus flag tells switch
 * changes made by a profile reply apart from changes made by the user.
 */
package app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.velridex.easycafe.MainActivity;
import com.velridex.easycafe.R;
import com.velridex.easycafe.verification.VerificationListener;

import app.api.ApiConfig;
import callbacks.BooleanCallback;
import cafe.db.CafeLoginDbHelper;
import helper.App;
import helper.ImageUtils;
import app.model.Customer;
import app.model.MenuOption;
import app.validation.Validator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen for a logged-in cafe account. It loads and edits the cafe's details, shows
 * revenue totals, toggles the open or closed status and uploads a profile image. Each call uses
 * the app's one Volley queue and reads the session through loadLogin(1).
 */
public class ProfileFragment extends Fragment implements VerificationListener {
    /**
     * Set in onCreateView before the form is bound; nothing else in this class reads it.
     */
    FirebaseAuth auth;
    /**
     * Host activity, assigned in onCreateView; every request handler and validator call below uses
     * it for strings and toasts, so no request may be queued before it is set.
     */
    private Context context;
    private EditText emailField, addressField, cafeNameField, ownerField, usernameField, aboutField, phoneField, countryCodeField;
    private Spinner countrySpinner;
    private Button selectImageButton, updateButton;
    private ImageView profileImageView;
    /**
     * Local store of the logged-in account; record 1 supplies the user, cafe and country ids sent
     * with every request, and is rewritten after a successful edit or upload.
     */
    private CafeLoginDbHelper session;
    private Switch openCloseSwitch;
    private SwipeRefreshLayout refreshLayout;
    private TextView totalRevenueView, totalOrdersView, averageRevenueView;

    /**
     * Set from the gallery result in onActivityResult; uploadImage encodes it when the request
     * body is built and shows it again once the server accepts it.
     */
    private Bitmap selectedBitmap;
    // True while a profile reply sets the switch, so that setting it sends no status change.
    private boolean showingLoadedStatus;

    /**
     * Filled by the country spinner listener only when the chosen item is a MenuOption; any other
     * item leaves the previous values in place.
     */
    private int selectedCountryId;
    private String selectedCountryName;

    /**
     * Asks the server whether the typed email is free and reports the answer through the callback,
     * which runs on the main thread when the reply arrives. A nonzero "resultCafeRest" means
     * available, so 1 gives true and 0 gives false.
     */
    private void checkEmailAvailable(final BooleanCallback callback) {
        final ApiConfig apiConfig = new ApiConfig();
        apiConfig.appendToBaseUrl("isEmailAvailableCafeRest");

        Request<String> request = new StringRequest(Request.Method.POST, apiConfig.getBaseUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // Any nonzero integer counts as available, not just 1.
                    callback.onResult(jsonResponse.getInt("resultCafeRest") != 0);

                } catch (JSONException ex) {
                    // A reply that is not JSON or lacks the key only logs the stack trace; the
                    // callback is not called, so the update does not go ahead.
                    ex.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Starts empty so any error type not matched below still reaches the toast, which
                // then shows no text.
                String errorMessage = "";

                // NoConnectionError is a subclass of NetworkError, so it is excluded here to let
                // it reach its own branch further down; other network errors keep the empty
                // message.
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                } else if (error instanceof ServerError) {
                    errorMessage = context.getResources().getString(R.string.server_error);
                } else if (error instanceof AuthFailureError) {
                    errorMessage = context.getResources().getString(R.string.authfailure_error);
                } else if (error instanceof NoConnectionError) {
                    errorMessage = context.getResources().getString(R.string.no_connection);
                } else if (error instanceof TimeoutError) {
                    errorMessage = context.getResources().getString(R.string.timeout);
                }

                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("email", emailField.getText().toString().trim().toLowerCase());

                return params;
            }
        };

        App.getRequestQueue(context).add(request);
    }

    /**
     * Runs every check instead of stopping at the first failure, so each invalid field gets its
     * own error shown at once; the result is false if any one check fails.
     */
    private boolean validateInputs() {

        boolean valid;

        // Validator works through shared static state, so the context must be set before any
        // validate call.
        Validator.setContext(context);

        // The email check result seeds the flag, and each later failing check can only turn it to
        // false, never back to true.
        valid = Validator.validateEmail(emailField, true);
        if (!Validator.validateRequired(cafeNameField)) {
            valid = false;
        }

        if (!Validator.validateRequired(usernameField)) {
            valid = false;
        }
        if (!Validator.validateRequired(phoneField)) {
            valid = false;
        }
        if (!Validator.validateRequired(addressField)) {
            valid = false;
        }


        return valid;
    }

    /**
     * Sends the switch's current state for the session's cafe and reports the outcome. It is
     * called from the switch listener after the state has already changed, so the value sent is
     * the new one.
     */
    private void toggleCafeStatus() {

        ApiConfig apiConfig = new ApiConfig();
        apiConfig.appendToBaseUrl("closeOpenCafe");

        Request<String> request = new StringRequest(Request.Method.POST, apiConfig.getBaseUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int result;
                    JSONObject jsonResponse = new JSONObject(response);

                    // A 0 in "resultstatus" means the server refused; any other value is treated
                    // as success.
                    result = jsonResponse.getInt("resultstatus");
                    String message;

                    if (result == 0) {
                        message = context.getResources().getString(R.string.error_close_open);

                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } else {
                        // The toast reads the switch at reply time, so a second flip before the
                        // reply arrives would change which message is shown.
                        if (openCloseSwitch.isChecked()) {
                            message = context.getResources().getString(R.string.open_rest_cafe);
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                        } else {
                            message = context.getResources().getString(R.string.close_rest_cafe);
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                        }


                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = "";

                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                } else if (error instanceof ServerError) {
                    errorMessage = context.getResources().getString(R.string.server_error);
                } else if (error instanceof AuthFailureError) {
                    errorMessage = context.getResources().getString(R.string.authfailure_error);
                } else if (error instanceof NoConnectionError) {
                    errorMessage = context.getResources().getString(R.string.no_connection);
                } else if (error instanceof TimeoutError) {
                    errorMessage = context.getResources().getString(R.string.timeout);
                }

                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("cafeid", "" + session.loadLogin(1).getCafeId());
                // Concatenating the boolean sends the text "true" or "false".
                params.put("status", "" + openCloseSwitch.isChecked());

                return params;
            }
        };

        App.getRequestQueue(context).add(request);

    }

    /**
     * Fetches the account's profile by user id and fills the form from the first row of
     * "CafeRestUserData". A reply that merely contains the text "resultcaferest" anywhere is read
     * as the server's failure marker and only shows an error toast.
     */
    private void loadProfile() {
        ApiConfig apiConfig = new ApiConfig();
        apiConfig.appendToBaseUrl("getCafeRestUserData");

        Request<String> request = new StringRequest(Request.Method.POST, apiConfig.getBaseUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.contains("resultcaferest")) {

                    String message = context.getResources().getString(R.string.error_getting_data);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        JSONArray jsonArray = jsonResponse.getJSONArray("CafeRestUserData");
                        // Only the first row is read; an empty array throws JSONException and
                        // falls through to the error toast below.
                        JSONObject profile = jsonArray.getJSONObject(0);
                        emailField.setText(profile.getString("Email"));
                        usernameField.setText(profile.getString("Username"));
                        cafeNameField.setText(profile.getString("Cafe_Name"));
                        phoneField.setText(profile.getString("User_Phone"));
                        ownerField.setText(profile.getString("Cafe_Owner"));
                        addressField.setText(profile.getString("Address"));
                        aboutField.setText(profile.getString("About"));
                        // setChecked calls the change listener synchronously when the state
                        // differs, so the flag must be true across this call to keep a status
                        // request from being sent back for the loaded value.
                        showingLoadedStatus = true;
                        openCloseSwitch.setChecked(profile.getBoolean("_Status"));
                        // Reset straight after, so later taps by the user send requests again.
                        showingLoadedStatus = false;
                    } catch (JSONException e) {
                        e.printStackTrace();

                        String message = context.getResources().getString(R.string.error_getting_data);
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = "";

                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                } else if (error instanceof ServerError) {
                    errorMessage = context.getResources().getString(R.string.server_error);
                } else if (error instanceof AuthFailureError) {
                    errorMessage = context.getResources().getString(R.string.authfailure_error);
                } else if (error instanceof NoConnectionError) {
                    errorMessage = context.getResources().getString(R.string.no_connection);
                } else if (error instanceof TimeoutError) {
                    errorMessage = context.getResources().getString(R.string.timeout);
                }

                // Both the error-type toast and a general load-failure toast are shown for every
                // failed fetch.
                error.printStackTrace();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

                String message = context.getResources().getString(R.string.error_getting_data);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("userid", String.valueOf(session.loadLogin(1).getUserId()));

                return params;
            }
        };

        App.getRequestQueue(context).add(request);

    }

    /**
     * Fetches the cafe's revenue total, order count and average order amount and writes each into
     * its label as "<label> <value>". A reply containing the "resultgetTotalCafeRevOrderAndAvg"
     * marker leaves the labels as they were.
     */
    private void loadRevenueStats() {

        ApiConfig apiConfig = new ApiConfig();
        apiConfig.appendToBaseUrl("getTotalCafeRevOrdersAndAVG");

        Request<String> request = new StringRequest(Request.Method.POST, apiConfig.getBaseUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    if (!response.contains("resultgetTotalCafeRevOrderAndAvg")) {
                        JSONObject jsonResponse = new JSONObject(response);
                        JSONArray jsonArray = jsonResponse.getJSONArray("GetTotalCafeRevOrdAndAVG");
                        JSONObject totals = jsonArray.getJSONObject(0);

                        // The JSON keys contain spaces and must match the server exactly; a total
                        // of 1250.5 is shown as the label, a space, then 1250.5.
                        totalRevenueView.setText(context.getResources().getString(R.string.totalrev) + " " + totals.getDouble("Total Revenue"));
                        totalOrdersView.setText(context.getResources().getString(R.string.totalcust) + " " + totals.getInt("Total Orders"));
                        averageRevenueView.setText(context.getResources().getString(R.string.avgrev) + " " + totals.getDouble("avg amount"));

                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // When parsing fails the three labels show 0 instead of keeping stale numbers,
                    // for example the revenue label followed by " 0".
                    totalRevenueView.setText(context.getResources().getString(R.string.totalrev) + " " + 0);
                    totalOrdersView.setText(context.getResources().getString(R.string.totalcust) + " " + 0);
                    averageRevenueView.setText(context.getResources().getString(R.string.avgrev) + " " + 0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = "";

                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                } else if (error instanceof ServerError) {
                    errorMessage = context.getResources().getString(R.string.server_error);
                } else if (error instanceof AuthFailureError) {
                    errorMessage = context.getResources().getString(R.string.authfailure_error);
                } else if (error instanceof NoConnectionError) {
                    errorMessage = context.getResources().getString(R.string.no_connection);
                } else if (error instanceof TimeoutError) {
                    errorMessage = context.getResources().getString(R.string.timeout);
                }

                error.printStackTrace();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("cafeid", String.valueOf(session.loadLogin(1).getCafeId()));

                return params;
            }
        };
        App.getRequestQueue(context).add(request);

    }

    /**
     * Opens the system content picker limited to images; the result comes back to onActivityResult
     * under request code 1, which must match the code checked there.
     */
    private void openImagePicker() {

        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1);
    }

    /**
     * Sends the edited profile to the server and, on success, writes the new username, cafe name,
     * address, email and phone into the session while copying every other field from the current
     * session record.
     */
    private void updateProfile() {
        ApiConfig apiConfig = new ApiConfig();
        apiConfig.appendToBaseUrl("updateCafeRest");
        // The form is read once, here, so the session keeps the values the server was sent.
        final String username = usernameField.getText().toString(), cafeName = cafeNameField.getText().toString(),
                address = addressField.getText().toString(), email = emailField.getText().toString(), phone = phoneField.getText().toString();
        Request<String> request = new StringRequest(Request.Method.POST, apiConfig.getBaseUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonResponse = new JSONObject(response);

                    // A 0 in "resultcaferest" is a refusal and leaves the session as it was; any
                    // other value is success.
                    if (jsonResponse.getInt("resultcaferest") == 0) {
                        String message = context.getResources().getString(R.string.error_editting);
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                    } else {
                        String message = context.getResources().getString(R.string.data_editted);
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                        // A fresh Customer is built instead of editing the loaded one, so each
                        // field that must survive is copied from loadLogin(1) one by one; a field
                        // left unset here would be lost from the session by update.
                        Customer customer = new Customer();

                        customer.setCafeId(session.loadLogin(1).getCafeId());
                        customer.setUserId(session.loadLogin(1).getUserId());
                        // Stored trimmed and lower-cased, the same normalization as the username
                        // and email parameters sent below, so the session matches what the server
                        // received.
                        customer.setUsername(username.trim().toLowerCase());
                        customer.setCafeName(cafeName.trim());
                        customer.setAddress(address.trim());
                        customer.setCountryId(session.loadLogin(1).getCountryId());

                        customer.setCountryName(session.loadLogin(1).getCountryName());
                        customer.setEmail(email.trim().toLowerCase());
                        customer.setLastLoginDateTime(session.loadLogin(1).getLastLoginDateTime());
                        customer.setLoggedIn(session.loadLogin(1).isLoggedIn());
                        customer.setFcmToken(session.loadLogin(1).getFcmToken());

                        customer.setImgUrl(session.loadLogin(1).getImgUrl());
                        customer.setCountryCode(session.loadLogin(1).getCountryCode());

                        customer.setPhone(phone.trim());


                        // Overwrites record 1; later loadLogin(1) calls, such as the email
                        // comparison on the next update, see these values.
                        session.update(1, customer);

                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    String message = context.getResources().getString(R.string.error_editting);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = "";

                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                } else if (error instanceof ServerError) {
                    errorMessage = context.getResources().getString(R.string.server_error);
                } else if (error instanceof AuthFailureError) {
                    errorMessage = context.getResources().getString(R.string.authfailure_error);
                } else if (error instanceof NoConnectionError) {
                    errorMessage = context.getResources().getString(R.string.no_connection);
                } else if (error instanceof TimeoutError) {
                    errorMessage = context.getResources().getString(R.string.timeout);
                }

                error.printStackTrace();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

                String message = context.getResources().getString(R.string.error_editting);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("username", username.toLowerCase().trim());
                params.put("email", email.toLowerCase().trim());
                params.put("userphone", phone.trim());
                // Country id comes from the session, not from the spinner selection.
                params.put("countryid", "" + session.loadLogin(1).getCountryId());
                // The cafe name is sent as typed, while the session above stores it trimmed.
                params.put("caferestname", cafeName);
                params.put("userid", String.valueOf(session.loadLogin(1).getUserId()));
                params.put("caferestrid", "" + session.loadLogin(1).getCafeId());
                // About and owner are read from the fields when the body is built, not captured
                // with the other values above.
                params.put("about", aboutField.getText().toString().trim());
                params.put("caferestowner", ownerField.getText().toString().trim());
                params.put("caferesraddress", address.trim());

                return params;
            }
        };


        App.getRequestQueue(context).add(request);

    }

    /**
     * Uploads selectedBitmap as a Base64 string for the session's user. On success the server's
     * "result" text becomes the session image name, which onCreateView later appends to the image
     * base URL.
     */
    private void uploadImage() {
        ApiConfig apiConfig = new ApiConfig();
        apiConfig.appendToBaseUrl("uploadCafeRestImage");

        RequestQueue requestQueue = App.getRequestQueue(context);

        Request<String> request = new StringRequest(Request.Method.POST, apiConfig.getBaseUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");

                    // The string "0" marks failure; any other string is taken to be the stored
                    // image name.
                    if (result.equals("0")) {
                        String message = context.getResources().getString(R.string.error_uploading_image);
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    } else {
                        // Saving the name means the next screen load fetches the new image through
                        // Glide instead of the old one.
                        session.updateImgUrl(result);
                        String message = context.getResources().getString(R.string.image_uploaded_successfully);
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                        profileImageView.setImageBitmap(selectedBitmap);

                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    String message = context.getResources().getString(R.string.error_uploading_image);
                    Toast.makeText(context, message + " " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = "";

                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                } else if (error instanceof ServerError) {
                    errorMessage = context.getResources().getString(R.string.server_error);
                } else if (error instanceof AuthFailureError) {
                    errorMessage = context.getResources().getString(R.string.authfailure_error);
                } else if (error instanceof NoConnectionError) {
                    errorMessage = context.getResources().getString(R.string.no_connection);
                } else if (error instanceof TimeoutError) {
                    errorMessage = context.getResources().getString(R.string.timeout);
                }

                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                String message = context.getResources().getString(R.string.error_uploading_image);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("userid", String.valueOf(session.loadLogin(1).getUserId()));
                // The bitmap is encoded only when Volley builds the request body, so it must still
                // be set at that point.
                params.put("imgstring", ImageUtils.bitmapToBase64(selectedBitmap));

                return params;
            }
        };

        // A large Base64 image can take a while to send, so the timeout is raised to 30 seconds
        // while the retry count and backoff stay at Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    /**
     * Each time the screen returns to the front, sets the host's title and highlights the profile
     * item in its navigation.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The activity is null while the fragment is detached; when present, it is cast to
        // MainActivity, so this fragment must be hosted by that activity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setActionBarTitle(context.getResources().getString(R.string.title_profile));
            ((MainActivity) getActivity()).selectNavigationItem(R.id.navigation_profile);
        }
    }


    /**
     * Called by the verification flow once it succeeds; it validates the form again and submits
     * the update without the email-availability check the update button performs.
     */
    @Override
    public void onVerificationSuccess() {
        Toast.makeText(context, getResources().getString(R.string.verf_success), Toast.LENGTH_LONG).show();

        if (validateInputs()) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("");
            progressDialog.show();
            // updateProfile returns once the request is queued, so the dialog is dismissed right
            // after; the outcome is reported later by toasts from the reply handlers.
            updateProfile();


            progressDialog.dismiss();
        }
    }

    /**
     * Handles the picker started by openImagePicker: decodes the chosen image into selectedBitmap,
     * shows it at once and starts the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // this method handles the upload image result in case of upload from gallery
        if (requestCode == 1) {
            // A cancelled pick or missing data leaves the current image and bitmap unchanged and
            // uploads nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri pickedImage = data.getData();
                selectedBitmap = ImageUtils.getBitmapFromUri(getActivity().getContentResolver(), pickedImage);
                // Takes the text after the last "/" of the URI path, used only for the log line
                // below.
                String lastSegment = pickedImage.getPath().substring(pickedImage.getPath().lastIndexOf("/") + 1);

                Log.i("IMG_Name", lastSegment);
                Log.i("IMG_Path", pickedImage.getPath());


                // Cleared first so the view redraws even when the picked image repeats the one
                // already shown.
                profileImageView.setImageBitmap(null);

                profileImageView.setImageBitmap(selectedBitmap);

                // upload the image
                uploadImage();


            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout, binds every view, then queues the two loads and attaches the
        // listeners. The context and session must be assigned before loadProfile and
        // loadRevenueStats, because their getParams and reply handlers read both.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        context = getActivity();
        session = new CafeLoginDbHelper(context);
        // User firebase authentication
        auth = FirebaseAuth.getInstance();

        auth.b();

        emailField = view.findViewById(R.id.etEditEmail);
        addressField = view.findViewById(R.id.etEditAddress);
        cafeNameField = view.findViewById(R.id.etEditCafeRestName);
        ownerField = view.findViewById(R.id.etEditCafeRestOwner);
        usernameField = view.findViewById(R.id.etEditUsername);
        aboutField = view.findViewById(R.id.etEditAbout);
        phoneField = view.findViewById(R.id.etEditPhone);
        countryCodeField = view.findViewById(R.id.etEditCountryCode);
        countrySpinner = view.findViewById(R.id.spnEditCountry);
        openCloseSwitch = view.findViewById(R.id.switchOpenClose);

        profileImageView = view.findViewById(R.id.ivProf);

        selectImageButton = view.findViewById(R.id.btnSelectImage);
        updateButton = view.findViewById(R.id.btnUpdate);
        refreshLayout = view.findViewById(R.id.swipeProf);
        totalRevenueView = view.findViewById(R.id.tvTotRev);
        totalOrdersView = view.findViewById(R.id.tvTotInv);
        averageRevenueView = view.findViewById(R.id.tvAvgInv);


        // Only queued here; its reply arrives later on the main thread, after the switch listener
        // below is attached, which is why that listener needs the showingLoadedStatus guard.
        loadProfile();

        // The session's country code is shown after the "+".
        countryCodeField.setText("+" + session.loadLogin(1).getCountryCode());

        loadRevenueStats();

        // Every state change updates the text; only the user's changes send a request, not the
        // setChecked of a profile reply.
        openCloseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                openCloseSwitch.setText((isChecked) ? context.getResources().getString(R.string.opened) : context.getResources().getString(R.string.closed));
                if (!showingLoadedStatus) toggleCafeStatus();

            }
        });

        // A pull refresh queues both loads again and hides the spinner straight away; the views
        // change when the replies arrive.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                loadRevenueStats();
                loadProfile();
                refreshLayout.setRefreshing(false);
            }
        });

        selectImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();

            }
        });

        // Validates the form first; an invalid form only shows field errors and sends nothing.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) {


                    // Both the session's email and the typed one are lower-cased.
                    // The server availability check runs only when the email has changed, so
                    // keeping one's own email is never rejected as taken.
                    if (!session.loadLogin(1).getEmail().toLowerCase().equals(emailField.getText().toString().toLowerCase().trim())) {
                        // Runs when the reply arrives; a taken email marks the field with an error
                        // and no update is sent.
                        checkEmailAvailable(new BooleanCallback() {
                            @Override
                            public void onResult(boolean isEmailAvailable) {
                                if (isEmailAvailable) {
                                    updateProfile();
                                } else {
                                    emailField.setError(context.getResources().getString(R.string.error_used_email));
                                }

                            }
                        });
                    } else {
                        updateProfile();


                    }
                }
            }
        });

        // Records the chosen country's id and name; the update request takes its country id from
        // the session, not from these fields.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof MenuOption) {
                    MenuOption option = (MenuOption) item;
                    selectedCountryId = option.getOptionId();
                    selectedCountryName = option.getOptionName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // The image URL is the images base plus the session's image name. Until it loads, or if it
        // fails, the account icon drawable is shown.
        Glide.with(this).load(ApiConfig.cafeImagesUrl + session.loadLogin(1).getImgUrl())
                .placeholder(R.drawable.ic_account_circle_black_24dp).error(R.drawable.ic_account_circle_black_24dp).into(profileImageView);

        // Returned before any request has answered, so the form and the totals start empty until
        // the replies fill them.
        return view;
    }


}
