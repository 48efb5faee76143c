/*
 * Shows the guide's layout and sets a click listener on the lrPermission view, so a tap on it
 * finishes this activity and uncovers the screen beneath.
 */
package com.selleno.applock.masteer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selleno.applock.R;

/**
 * A see-through guide shown over the system's write-settings screen: it says to allow modifying
 * system settings, and a touch closes it.
 */
public class PermissionActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // Only this view closes the guide by touch; the back key closes it as for any activity.
        findViewById(R.id.lrPermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
