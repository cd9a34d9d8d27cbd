/*
 * Screen with no layout: it builds a geo: uri from the extras, starts a viewer for it and closes
 * itself at once.
 */
package com.velridex.easycafe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the order's place ("lat" and "lang" extras from OrderActivity) by handing it to the
 * device's map app as a geo: view intent, then finishes.
 */
public class OrderLocationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lang = getIntent().getDoubleExtra("lang", 0);
        // With lat 1.5 and lang 2.5, the uri is geo:1.5,2.5?q=1.5,2.5. Missing extras give 0,0.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lang + "?q=" + lat + "," + lang)));
        finish();
    }
}
