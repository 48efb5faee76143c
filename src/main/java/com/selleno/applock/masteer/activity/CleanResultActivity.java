/*
 * Branches on whether the launching intent carries EXTRA_CLEAN_SIZE. CleanActivity always adds it
 * after a clean, so an intent without it means the screen was opened without cleaning. Formatter
 * turns the byte count into a readable unit.
 */
package com.selleno.applock.masteer.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selleno.applock.R;

/** Shows the size a clean freed, or that the phone was cleaned recently when opened without one. */
public class CleanResultActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_result);
        TextView tvCleanResult = findViewById(R.id.tvCleanResult);
        // hasExtra tells a freed size of 0 bytes apart from no size at all.
        if (getIntent().hasExtra(CleanActivity.EXTRA_CLEAN_SIZE)) {
            long freed = getIntent().getLongExtra(CleanActivity.EXTRA_CLEAN_SIZE, 0);
            tvCleanResult.setText(getString(R.string.clean_result, Formatter.formatFileSize(this, freed)));
        } else {
            tvCleanResult.setText(R.string.clean_recently);
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.lr_back) {
            finish();
        }
    }
}
