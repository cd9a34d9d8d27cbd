/*
 * Hosts the bottom navigation, which puts a new fragment into frame_container for each tab picked,
 * and the settings menu the fragments adjust. Fragments call setActionBarTitle and
 * selectNavigationItem on this activity to show their title and keep their tab checked.
 */
package com.velridex.easycafe;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import app.fragments.MenuFragment;
import app.fragments.OrdersFragment;
import app.fragments.ProfileFragment;

/**
 * The start screen: three bottom tabs (orders, menu, profile) swapping their fragments in
 * frame_container. A tapped order notification (fromNotif = 1) opens invoice "inv".
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Kept in a field so selectNavigationItem can reach its menu after onCreate.
     */
    private BottomNavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        navigation = findViewById(R.id.navigation);
        navigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each selection builds a new fragment, so a tab's fragment state is not kept when
                // the user switches away and back.
                if (item.getItemId() == R.id.navigation_orders)
                    loadFragment(new OrdersFragment());
                else if (item.getItemId() == R.id.navigation_menu)
                    loadFragment(new MenuFragment());
                else if (item.getItemId() == R.id.navigation_profile)
                    loadFragment(new ProfileFragment());
                else
                    return false;
                // Returning true marks the tapped item as selected; the unknown-item branch
                // returns false and leaves the selection as it was.
                return true;
            }
        });

        // the orders tab is shown first; after a recreation the fragment manager restores the tab
        if (savedInstanceState == null)
            loadFragment(new OrdersFragment());

        // NotificationHelper puts fromNotif = 1 and the invoice id as "inv"
        if (getIntent().getIntExtra("fromNotif", 0) == 1) {
            // Started on top of the orders tab, so leaving the order screen returns to this
            // activity.
            Intent openOrder = new Intent(this, OrderActivity.class);
            // A missing "inv" extra sends invoice id 0.
            openOrder.putExtra("invoiceid", getIntent().getIntExtra("inv", 0));
            startActivity(openOrder);
        }
    }

    private void loadFragment(Fragment fragment) {
        // replace removes whatever fragment was shown. With no back stack entry, back leaves the
        // activity instead of returning to the previous tab.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // the fragments show or hide action_search and action_refresh of this menu
        getMenuInflater().inflate(R.menu.mnusettings, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    /**
     * Only checks the tab: selecting it would load its fragment again, whose onResume calls this.
     */
    public void selectNavigationItem(int id) {
        // findItem returns null for an id that is not in the menu, and then nothing changes.
        MenuItem item = navigation.getMenu().findItem(id);
        if (item != null)
            item.setChecked(true);
    }
}
