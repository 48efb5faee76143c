/*
 * Starts CoolActivity.KillRunningTask as soon as the screen is created. It counts one stop for
 * each progress value the task publishes. When the task finishes, it hides the progress bar and
 * shows that count with the memory the system reports as available at that moment.
 */
package com.selleno.applock.masteer.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selleno.applock.R;

/**
 * Frees memory by stopping the running user apps that are not locked, with the cooler's scan, then
 * shows how many it stopped and the memory now free.
 */
public class BoostActivity extends AppCompatActivity {

    /**
     * Incremented on the UI thread from onProgressUpdate, once per published value, and read only
     * in showResult.
     */
    public int mStopped = 0;
    public TextView tvBoostResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);
        tvBoostResult = findViewById(R.id.tvBoostResult);
        // An anonymous subclass hooks the task's progress and completion callbacks; onPostExecute
        // runs on the UI thread, so showResult may touch views.
        new CoolActivity.KillRunningTask(this) {
            @Override
            protected void onProgressUpdate(Drawable... values) {
                mStopped++;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                showResult();
            }
        }.execute();
    }

    public void showResult() {
        // availMem is read after the stops, when the result is shown, and Formatter turns the byte
        // count into a unit such as MB.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        findViewById(R.id.progressBoost).setVisibility(View.GONE);
        tvBoostResult.setText(getString(R.string.boost_result, mStopped,
                Formatter.formatFileSize(this, memoryInfo.availMem)));
    }

    public void onClick(View view) {
        if (view.getId() == R.id.lr_back) {
            finish();
        }
    }
}
