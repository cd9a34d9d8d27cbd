/*
 * Runs the add and edit menu item screens against the test server. openForm logs in, starts
 * AddNewItemActivity and waits for its category spinner to load. Tests then drive the new category
 * dialog, the up button and the done action. Results show as field errors, the spinner contents, a
 * toast, or whether the activity is finishing.
 */
package com.velridex.easycafe;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerTest;

/** The add and edit forms' dialog, draft and rules. */
public class AddNewItemActivityTest extends ServerTest {

    private static AddNewItemActivity openForm() {
        login();
        AddNewItemActivity form = Robolectric.buildActivity(AddNewItemActivity.class).setup().get();
        Spinner categories = form.findViewById(R.id.spinnerCateg);
        // The server has two categories for this cafe, so a count of 2 means the load is done.
        waitFor("the categories", () -> categories.getCount() == 2);
        return form;
    }

    private static EditText field(android.app.Activity form, int id, String text) {
        EditText field = form.findViewById(id);
        // A null text only looks the field up, for reading.
        if (text != null) field.setText(text);
        return field;
    }

    @Test
    public void addCategoryRefusesAnEmptyNameElseTheSpinnerShowsIt() {
        AddNewItemActivity form = openForm();
        form.findViewById(R.id.fabAddCateg).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the name empty, the positive button sets the required error and the dialog stays
        // open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("This field is required", form.newCategoryField.getError().toString());
        assertTrue(dialog.isShowing());
        form.newCategoryField.setText("Cold Drinks");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Spinner categories = form.findViewById(R.id.spinnerCateg);
        // The new category appears as a third entry at the end, and the dialog closes once the
        // name is accepted.
        waitFor("the new category", () -> categories.getCount() == 3 && !dialog.isShowing());
        assertEquals("Cold Drinks", categories.getItemAtPosition(2).toString());
    }

    @Test
    public void backKeepsTheDraftForTheNextOpening() {
        AddNewItemActivity form = openForm();
        field(form, R.id.eTCafeMenuItemName, "Muffin");
        field(form, R.id.eTPrice, "3");
        field(form, R.id.etDescr, "Blueberry");
        // android.R.id.home is the up button; it finishes the form yet keeps the typed values for
        // the next AddNewItemActivity.
        form.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(form.isFinishing());
        AddNewItemActivity again = openForm();
        assertEquals("Muffin", field(again, R.id.eTCafeMenuItemName, null).getText().toString());
        assertEquals("3", field(again, R.id.eTPrice, null).getText().toString());
        assertEquals("Blueberry", field(again, R.id.etDescr, null).getText().toString());
    }

    @Test
    public void doneWithoutNameOrPriceMarksThemAndSavesNothing() {
        AddNewItemActivity form = openForm();
        // An empty form marks both the name and the price.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menuDone));
        assertNotNull(field(form, R.id.eTCafeMenuItemName, null).getError());
        assertNotNull(field(form, R.id.eTPrice, null).getError());
        field(form, R.id.eTCafeMenuItemName, "Muffin");
        // The second try clears the name error but still marks the price.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menuDone));
        assertNull(field(form, R.id.eTCafeMenuItemName, null).getError());
        assertNotNull(field(form, R.id.eTPrice, null).getError());
    }

    @Test
    public void serverRefusalResultMenuZeroKeepsTheFormOpen() {
        AddNewItemActivity add = openForm();
        field(add, R.id.eTCafeMenuItemName, "Muffin");
        // A price of -1 is refused by the server, so the form shows the error toast and stays
        // open.
        field(add, R.id.eTPrice, "-1");
        add.onOptionsItemSelected(new RoboMenuItem(R.id.menuDone));
        waitFor("the refusal", () -> "Could not save the item".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        ShadowToast.reset();
        // An edit of menu item 99, which the server does not know, is refused the same way.
        Intent unknown = new Intent(add, EditMenuItemActivity.class).putExtra("menuitemid", 99).putExtra("itemname", "Gone").putExtra("price", 2.0);
        EditMenuItemActivity edit = Robolectric.buildActivity(EditMenuItemActivity.class, unknown).setup().get();
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.menuDone));
        waitFor("the refusal", () -> "Could not save the item".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }
}
