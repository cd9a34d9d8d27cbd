/*
 * Exercises the profile tab of MainActivity against the test server. openProfile builds a fresh
 * activity, switches to the tab and waits for both the cafe details and the revenue figures. Tests
 * then read the views, type into fields, or trigger update, the open switch, swipe refresh or an
 * image pick. Results are checked three ways: the latest toast, the session row kept by
 * CafeLoginDbHelper, and what a later openProfile loads back from the server. Each openProfile
 * replaces the activity and fragment fields, so views must be looked up again after it.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velridex.easycafe.MainActivity;
import com.velridex.easycafe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import app.api.ApiConfig;
import app.model.Customer;
import cafe.db.CafeLoginDbHelper;
import testsupport.ServerTest;

public class ProfileFragmentTest extends ServerTest {

    /**
     * Replaced by each openProfile; the text and type helpers read views from whichever activity
     * is current.
     */
    private MainActivity activity;
    private ProfileFragment fragment;
    /**
     * The local session store; the tests read and change its row 1.
     */
    private final CafeLoginDbHelper session = new CafeLoginDbHelper(RuntimeEnvironment.getApplication());

    /** Opens the profile tab; waits for details and figures. */
    private void openProfile() {
        // Cleared first so a toast from an earlier step cannot satisfy a later waitForToast.
        ShadowToast.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.navigation_profile).performClick();
        // The click only queues the fragment transaction; idling the main looper runs it, so
        // findFragmentById finds the ProfileFragment.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (ProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The email comes from the details reply and the total revenue from the figures reply, so
        // both replies must have arrived.
        waitFor("the profile", () -> !text(R.id.etEditEmail).isEmpty() && !text(R.id.tvTotRev).isEmpty());
    }

    private static long volleyThreads() {
        // Counts live Volley NetworkDispatcher threads across the whole JVM; starting a new
        // request queue would add more of them, which the refresh test checks for.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private void waitForToast(String toast) {
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }


    @Test
    public void profileTabShowsTheServersDetailsFiguresAndTheSessionsCountryCode() {
        login();
        openProfile();
        assertEquals("Profile", activity.getSupportActionBar().getTitle());
        // The country code shows with a leading plus, while the session keeps it as 972, as the
        // update test shows.
        assertEquals("owner@cafe.test|dana|Corner Cafe|0501234567|Dana Levi|12 Harbour Street|Coffee and cakes since 2010|+972",
                String.join("|", text(R.id.etEditEmail), text(R.id.etEditUsername), text(R.id.etEditCafeRestName),
                        text(R.id.etEditPhone), text(R.id.etEditCafeRestOwner), text(R.id.etEditAddress),
                        text(R.id.etEditAbout), text(R.id.etEditCountryCode)));
        assertEquals("Total revenue: 17.0", text(R.id.tvTotRev));
        assertEquals("Total orders: 2", text(R.id.tvTotInv));
        // The average is revenue over orders: 17.0 / 2 = 8.5.
        assertEquals("Average: 8.5", text(R.id.tvAvgInv));
        assertEquals("Open", text(R.id.switchOpenClose));
        Menu bar = ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertFalse(bar.findItem(R.id.action_search).isVisible() || bar.findItem(R.id.action_refresh).isVisible());
    }

    @Test
    public void swipeToRefreshLoadsFiguresAndDetailsAgainOnTheSameThreads() throws Exception {
        login();
        openProfile();
        // Taken after the profile has loaded, so any dispatcher threads the first load needed
        // already exist.
        long threads = volleyThreads();
        // Server-side changes made behind the fragment's back; only a reload can show them.
        post("updateStatus", "invoiceId=101&statusid=8");
        post("updateCafeRest", "userid=3&about=Open+late");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeProf);
        // SwipeRefreshLayout has no public call that fires its listener, and setRefreshing does
        // not, so the registered listener is read from the private field and called as a swipe
        // would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Both replies must come back: the figures (revenue from 17.0 to 9.0) and the details (the
        // about text).
        waitFor("the new figures", () -> text(R.id.tvTotRev).equals("Total revenue: 9.0")
                && text(R.id.etEditAbout).equals("Open late"));
        assertEquals("Total orders: 1", text(R.id.tvTotInv));
        // One order of 9.0 is left, so the average is 9.0 / 1.
        assertEquals("Average: 9.0", text(R.id.tvAvgInv));
        // The reload must reuse the existing dispatcher threads rather than start new ones.
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void openClosedSwitchChangesTheCafesStateOnTheServerOrShowsTheError() {
        login();
        openProfile();
        activity.findViewById(R.id.switchOpenClose).performClick();
        // The label flips at once on the click, before the server replies.
        assertEquals("Closed", text(R.id.switchOpenClose));
        waitForToast("The cafe is closed now");
        // Reopening loads the state back from the server, so the change must have been stored
        // there.
        openProfile();
        assertEquals("Closed", text(R.id.switchOpenClose));
        activity.findViewById(R.id.switchOpenClose).performClick();
        assertEquals("Open", text(R.id.switchOpenClose));
        waitForToast("The cafe is open now");
        openProfile();
        assertTrue(((Switch) activity.findViewById(R.id.switchOpenClose)).isChecked());
        // From here the open/close request fails, and the next switch click must surface that as a
        // toast.
        server.fail("closeOpenCafe", 500);
        activity.findViewById(R.id.switchOpenClose).performClick();
        waitForToast("Server error");
    }

    @Test
    public void repliesAfterLeavingTheProfileTabAreShownWithoutACrash() {
        login();
        // Built without openProfile so the test can leave the tab before any reply arrives.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView tabs = activity.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.navigation_profile);
        activity.getSupportFragmentManager().executePendingTransactions();
        // Views of the profile fragment, captured before it is replaced; they stay readable after
        // the tab switch.
        TextView total = activity.findViewById(R.id.tvTotRev);
        Switch open = activity.findViewById(R.id.switchOpenClose);
        tabs.setSelectedItemId(R.id.navigation_orders);
        activity.getSupportFragmentManager().executePendingTransactions();
        // The replies still reach these views after their fragment has left, and the test fails if
        // handling them crashes.
        waitFor("the replies", () -> total.getText().length() > 0 && open.getText().toString().equals("Open"));
    }

    @Test
    public void updateSavesTheDetailsOnTheServerAndInTheSession() {
        login();
        openProfile();
        // The typed email is trimmed and lower-cased before saving, as the saved value below
        // shows.
        type(R.id.etEditEmail, "New@Cafe.test ");
        type(R.id.etEditUsername, "danal");
        type(R.id.etEditCafeRestName, "Harbour Cafe");
        type(R.id.etEditPhone, "0509999999");
        type(R.id.etEditAddress, "3 Quay Road");
        // An empty about text is accepted and saved as empty.
        type(R.id.etEditAbout, "");
        activity.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Details saved");
        Customer saved = session.loadLogin(1);
        // Fields not on the form keep their session values: country code 972, image cafe3.jpg,
        // cafe id 1 and user id 3.
        assertEquals("new@cafe.test|danal|Harbour Cafe|0509999999|3 Quay Road|972|cafe3.jpg|1|3",
                String.join("|", saved.getEmail(), saved.getUsername(), saved.getCafeName(), saved.getPhone(),
                        saved.getAddress(), saved.getCountryCode(), saved.getImgUrl(), "" + saved.getCafeId(), "" + saved.getUserId()));
        // Reloading shows the server stored the same values, the empty about text included.
        openProfile();
        assertEquals("new@cafe.test|danal|Harbour Cafe|0509999999|3 Quay Road|", String.join("|", text(R.id.etEditEmail),
                text(R.id.etEditUsername), text(R.id.etEditCafeRestName), text(R.id.etEditPhone), text(R.id.etEditAddress),
                text(R.id.etEditAbout)));
    }

    @Test
    public void onVerificationSuccessRunsTheUpdate() {
        login();
        openProfile();
        type(R.id.etEditCafeRestOwner, "Dana Cohen");
        type(R.id.etEditPhone, "0508888888");
        // Called directly, it runs the same save as the update button.
        fragment.onVerificationSuccess();
        waitForToast("Details saved");
        assertEquals("0508888888", session.loadLogin(1).getPhone());
        openProfile();
        // The owner name is not checked in the session here, so it is checked on the server by
        // reloading.
        assertEquals("Dana Cohen", text(R.id.etEditCafeRestOwner));
    }

    @Test
    public void invalidFieldsAreMarkedOnUpdate() {
        login();
        openProfile();
        type(R.id.etEditEmail, "not-an-email");
        // Blank, not empty: a single space must still count as missing.
        for (int id : new int[]{R.id.etEditCafeRestName, R.id.etEditUsername, R.id.etEditPhone, R.id.etEditAddress})
            type(id, " ");
        // One press marks every invalid field, not just the first one found.
        activity.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Invalid email", ((EditText) activity.findViewById(R.id.etEditEmail)).getError().toString());
        for (int id : new int[]{R.id.etEditCafeRestName, R.id.etEditUsername, R.id.etEditPhone, R.id.etEditAddress})
            assertEquals("This field is required", ((EditText) activity.findViewById(id)).getError().toString());
    }

    @Test
    public void emailIsCheckedOnlyWhenChangedAndATakenOneSavesNothing() {
        login();
        openProfile();
        type(R.id.etEditEmail, " Owner@Cafe.test");
        type(R.id.etEditCafeRestName, "Kept Email Cafe");
        activity.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Details saved");
        // Cleared so the second update's outcome is not confused with the first save's toast.
        ShadowToast.reset();
        type(R.id.etEditEmail, "taken@cafe.test");
        type(R.id.etEditCafeRestName, "Taken Cafe");
        activity.findViewById(R.id.btnUpdate).performClick();
        EditText email = activity.findViewById(R.id.etEditEmail);
        // The taken email is flagged on the field itself rather than by a toast.
        waitFor("the taken mark", () -> email.getError() != null);
        assertEquals("This email is taken", email.getError().toString());
        // Neither the taken email nor the new cafe name reached the session; both still hold the
        // first save's values.
        assertEquals("owner@cafe.test|Kept Email Cafe", session.loadLogin(1).getEmail() + "|" + session.loadLogin(1).getCafeName());
        openProfile();
        assertEquals("owner@cafe.test|Kept Email Cafe", text(R.id.etEditEmail) + "|" + text(R.id.etEditCafeRestName));
    }

    @Test
    public void refusedUpdateShowsTheErrorAndKeepsTheSession() {
        login();
        openProfile();
        type(R.id.etEditEmail, "taken@cafe.test");
        // Going straight to onVerificationSuccess with a taken email, what the test sees is the
        // server's refusal toast.
        fragment.onVerificationSuccess();
        waitForToast("Could not save the details");
        assertEquals("owner@cafe.test", session.loadLogin(1).getEmail());
    }

    /** Picks a picture as the gallery would hand it back. */
    private Bitmap pickImage() {
        // An 8 by 8 JPEG is served through the shadow content resolver at a media Uri, so the
        // fragment reads it as it would a gallery pick.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF884422);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        // Request code 1 with RESULT_OK and the Uri as data is what the fragment handles as a
        // picked image.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));
        return bitmap;
    }

    @Test
    public void pickedImageIsShownUploadedAndLoadedFromTheServerNextTime() throws Exception {
        login();
        openProfile();
        pickImage();
        ImageView picture = activity.findViewById(R.id.ivProf);
        // The picked picture shows at once, before the upload finishes: its width is the bitmap's
        // 8 pixels.
        assertEquals(8, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        waitForToast("Image uploaded");
        // After the upload the session's image name changes from cafe3.jpg to cafe3_1.jpg.
        assertEquals("cafe3_1.jpg", session.loadLogin(1).getImgUrl());
        HttpURLConnection served = (HttpURLConnection) new URL(ApiConfig.cafeImagesUrl + "cafe3_1.jpg").openConnection();
        // The uploaded file is served under the cafe images URL.
        assertEquals(200, served.getResponseCode());
        openProfile();
        // Glide keeps its request on the view under this tag, and the request's text names the
        // model URL, so the reopened tab loads the new image from the server.
        Object request = activity.findViewById(R.id.ivProf).getTag(R.id.glide_custom_view_target_tag);
        assertTrue(String.valueOf(request), String.valueOf(request).contains("[model=" + ApiConfig.cafeImagesUrl + "cafe3_1.jpg"));
    }

    @Test
    public void failedUploadShowsTheErrorAndKeepsTheSessionsImage() {
        login();
        openProfile();
        Customer noCafe = session.loadLogin(1);
        // With user id 4 in the session row, the server refuses the upload.
        noCafe.setUserId(4);
        session.update(1, noCafe);
        pickImage();
        waitForToast("Could not upload the image");
        assertEquals("cafe3.jpg", session.loadLogin(1).getImgUrl());
    }
}
