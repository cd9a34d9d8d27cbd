/*
 * Robolectric tests that take MainActivity to the menu tab and check the list against the server's
 * four starting items. They then exercise search, refresh, a failed load, the empty state, the
 * long-press delete dialogs, and the add and edit forms. Helpers open the tab and keep the
 * fragment, the list and an options menu built from the fragment. waitRows and waitFor poll until
 * the asynchronous replies have updated the views, because every load goes over the network to the
 * test server.
 */
package app.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velridex.easycafe.AddNewItemActivity;
import com.velridex.easycafe.EditMenuItemActivity;
import com.velridex.easycafe.MainActivity;
import com.velridex.easycafe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.List;

import app.orders.ProductAdapter;
import testsupport.ServerTest;

/** The menu tab, its delete dialogs, and the add and edit forms it opens. */
public class MenuFragmentTest extends ServerTest {

    /**
     * The server's starting items, in list order; Caffe Latte has id 21.
     */
    static final String[] ALL = {"Caffe Latte", "Hot Chocolate", "Croissant", "Cheese Cake"};
    MainActivity activity;
    MenuFragment fragment;
    RecyclerView list;
    MenuBuilder menu;

    private void openMenuTab() {
        login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_menu);
        // Selecting the tab only queues the fragment transaction. Idling the main looper commits
        // it, so findFragmentById then returns the MenuFragment.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (MenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        list = activity.findViewById(R.id.list);
        // A separate MenuBuilder holds the refresh and search items that the fragment adds, so
        // tests can pass them to the fragment directly.
        menu = new MenuBuilder(activity);
        fragment.onCreateOptionsMenu(menu, activity.getMenuInflater());
    }

    private void waitRows(String... names) {
        // Waits until the visible names equal exactly these, in this order; passing no names waits
        // for an empty list.
        waitFor(String.join(", ", names), () -> rows(list).equals(List.of(names)));
    }

    private View row(int i) {
        rows(list);
        // Index i counts the RecyclerView's laid-out children, so it matches the list position
        // only while every row is on screen.
        return list.getChildAt(i).findViewById(R.id.content);
    }

    private static AlertDialog click(int button) {
        // Acts only on the newest dialog, so each call handles the dialog opened by the previous
        // step.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Idling lets the click's effects, such as the next dialog, appear before the clicked
        // dialog is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void menuTabListsTheItemsAndRefreshReloadsThemOnce() {
        openMenuTab();
        waitRows(ALL);
        assertEquals("Menu", activity.getSupportActionBar().getTitle());
        // Refresh empties the adapter at once, as the next assert checks. The reload must then
        // fill it exactly once, since duplicate rows would fail waitRows.
        fragment.onOptionsItemSelected(menu.findItem(R.id.action_refresh));
        assertEquals(0, list.getAdapter().getItemCount());
        waitRows(ALL);
    }

    @Test
    public void searchFiltersByNameOrDescriptionIgnoringCaseAndEmptyShowsAll() {
        openMenuTab();
        waitRows(ALL);
        // Android runs performFiltering on a worker thread, so it alone must leave the rows as they are.
        ReflectionHelpers.callInstanceMethod(((ProductAdapter) list.getAdapter()).getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "MILK"));
        assertEquals(4, list.getAdapter().getItemCount());
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // MILK in capitals matches two drinks; Caffe Latte matches through its description
        // "Espresso with steamed milk".
        search.setQuery("MILK", false);
        waitRows("Caffe Latte", "Hot Chocolate");
        // "croi" matches Croissant by name, lower case against a capital C.
        search.setQuery("croi", false);
        waitRows("Croissant");
        // An empty query brings back all four rows.
        search.setQuery("", false);
        waitRows(ALL);
        search.setQuery("croi", false);
        // Deletes the only filtered row. Yes on Options opens the delete confirmation, and its Yes
        // deletes, so the filtered list ends up empty.
        row(0).performLongClick();
        click(AlertDialog.BUTTON_POSITIVE);
        click(AlertDialog.BUTTON_POSITIVE);
        waitRows();
    }

    @Test
    public void failedLoadAnsweredAfterLeavingTheTabStillShowsItsMessage() {
        // The menu load answers with status 500, which Volley reports as a ServerError. The tab is
        // left before that reply is handled.
        server.fail("getAllCafeMenuItems", 500);
        login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView tabs = activity.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.navigation_menu);
        // Commits the tab switch at once, so the menu fragment is already replaced when the reply
        // arrives.
        activity.getSupportFragmentManager().executePendingTransactions();
        tabs.setSelectedItemId(R.id.navigation_orders);
        activity.getSupportFragmentManager().executePendingTransactions();
        waitFor("the error", () -> ShadowToast.showedToast("Server error"));
    }

    @Test
    public void cafeWithoutItemsShowsTheEmptyPrompt() throws Exception {
        // Deletes the four starting items, ids 21 to 24, directly on the server before the tab
        // opens.
        for (int id = 21; id <= 24; id++)
            post("deleteCafeMenuItem", "menuitemid=" + id);
        openMenuTab();
        View prompt = activity.findViewById(R.id.textViewprompt);
        waitFor("the empty prompt", () -> prompt.getVisibility() == View.VISIBLE);
        // The list is hidden with INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void longPressDeleteYesDeletesTheItemWhileCancelAndNoKeepIt() {
        openMenuTab();
        waitRows(ALL);
        row(0).performLongClick();
        // The negative button on Options cancels without opening another dialog, so the latest
        // dialog is still the same one.
        AlertDialog options = click(AlertDialog.BUTTON_NEGATIVE);
        assertSame(options, ShadowDialog.getLatestDialog());
        row(0).performLongClick();
        // Positive opens the delete confirmation for row 0, and its negative button keeps Caffe
        // Latte.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Delete Caffe Latte ?", title(click(AlertDialog.BUTTON_NEGATIVE)));
        // Row 2 is Croissant. Yes on Options and then Yes on the confirmation removes it, leaving
        // three rows.
        row(2).performLongClick();
        assertEquals("Options", title(click(AlertDialog.BUTTON_POSITIVE)));
        assertEquals("Delete Croissant ?", title(click(AlertDialog.BUTTON_POSITIVE)));
        waitRows("Caffe Latte", "Hot Chocolate", "Cheese Cake");
    }

    private static String title(AlertDialog dialog) {
        // appcompat's AlertDialog is read through the title view in its own layout.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void addButtonOpensTheFormWhoseSaveWithImageShowsInTheMenuAndClearsTheDraft() throws Exception {
        openMenuTab();
        waitRows(ALL);
        // Leaves a draft name in the additem preferences. The form must load it, and after saving
        // the whole file must be empty.
        activity.getSharedPreferences("additem", 0).edit().putString("itemname", "Muffin").commit();
        activity.findViewById(R.id.fab_addMenuItem).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        // lastposition is the current item count, 4, which is where the new item goes.
        assertEquals(4, add.getIntExtra("lastposition", 0));
        AddNewItemActivity form = Robolectric.buildActivity(AddNewItemActivity.class, add).setup().get();
        Spinner categories = form.findViewById(R.id.spinnerCateg);
        // Waits for the two categories from the server, Hot Drinks and Pastries.
        waitFor("the categories", () -> categories.getCount() == 2);
        assertEquals("Pastries", categories.getItemAtPosition(1).toString());
        assertEquals("Muffin", ((EditText) form.findViewById(R.id.eTCafeMenuItemName)).getText().toString());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Robolectric's content resolver serves these 4x4 JPEG bytes for the picked Uri.
        shadowOf(form.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivers the Uri as the pick result for request code 1.
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull(((ImageView) form.findViewById(R.id.ivMenuItem)).getDrawable());

        ((EditText) form.findViewById(R.id.eTPrice)).setText("3");
        // The name comes from the draft and the price was just filled in, so validation passes and
        // the item is posted.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menuDone));
        waitRows("Caffe Latte", "Hot Chocolate", "Croissant", "Cheese Cake", "Muffin");
        assertTrue(form.isFinishing());
        // The uploaded image, stored under the picked media id 7, must match the sent JPEG byte
        // for byte.
        assertArrayEquals(jpeg.toByteArray(), new URL(server.baseUrl() + "MenuItemsImages/7.jpg").openStream().readAllBytes());
        assertTrue(form.getSharedPreferences("additem", 0).getAll().isEmpty());
    }

    @Test
    public void tapOpensEditWithTheItemWhoseSaveShowsInTheMenu() {
        openMenuTab();
        waitRows(ALL);
        // Tapping row 0, which is Caffe Latte with id 21, starts the edit form with its extras.
        row(0).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditMenuItemActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(21, edit.getIntExtra("menuitemid", 0));
        assertEquals("Espresso with steamed milk", edit.getStringExtra("desc"));
        // The form is built from that same intent, so it shows what the fragment passed.
        EditMenuItemActivity form = Robolectric.buildActivity(EditMenuItemActivity.class, edit).setup().get();
        EditText name = form.findViewById(R.id.eTCafeMenuItemName), price = form.findViewById(R.id.eTPrice);
        assertEquals("Caffe Latte", name.getText().toString());
        assertEquals("3.5", price.getText().toString());
        name.setText("Caffe Latte XL");
        price.setText("4.2");
        // Done checks and posts the fields; on success the fragment's update listener renames row
        // 0 in place.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menuDone));
        waitRows("Caffe Latte XL", "Hot Chocolate", "Croissant", "Cheese Cake");
        assertTrue(form.isFinishing());
        row(0).performClick();
        // Tapping the row again shows that the list's item now holds the new price, 4.2, passed on
        // as the next edit's extra.
        assertEquals(4.2, shadowOf(activity).getNextStartedActivity().getDoubleExtra("price", 0), 0);
    }

}
