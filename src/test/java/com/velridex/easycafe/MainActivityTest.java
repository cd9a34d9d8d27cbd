/*
 * Starts MainActivity with a logged-in session and checks it opens on the orders tab, one of three
 * tabs. It waits for the three bills and prints the title, the tab titles and each row to standard
 * output before checking them.
 */
package com.velridex.easycafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import testsupport.ServerTest;

/** The start; the README's start command runs this class and prints the orders tab. */
public class MainActivityTest extends ServerTest {

    @Test
    public void startsOnTheOrdersTabListingTheCafesBills() {
        login();
        // try-with-resources closes the controller when the block ends.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu();
            assertEquals(3, tabs.size());
            assertTrue(tabs.findItem(R.id.navigation_orders).isChecked());

            RecyclerView orders = activity.findViewById(R.id.rvOrders);
            // The adapter count reaching 3 marks the end of the first load.
            waitFor("the orders tab to list the bills", () -> orders.getAdapter().getItemCount() == 3);
            List<String> rows = rows(orders);

            System.out.println("MainActivity: " + activity.getSupportActionBar().getTitle() + " tab, tabs "
                    + tabs.getItem(0).getTitle() + " / " + tabs.getItem(1).getTitle() + " / " + tabs.getItem(2).getTitle());
            rows.forEach(row -> System.out.println("  " + row));
            assertEquals("Orders", activity.getSupportActionBar().getTitle());
            assertEquals(3, rows.size());
            // The newest bill, 103, comes first.
            assertTrue(rows.get(0), rows.get(0).startsWith("Invoice ID 103"));
        }
    }
}
