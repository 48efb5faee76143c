/*
 * onCreate disables the clean button and starts ScanTask, which walks shared storage in the
 * background, stores matches in mJunk and sums their lengths. Its onPostExecute shows the size and
 * enables the button. A tap then disables the button again and starts CleanTask on the same list,
 * so cleaning always follows a finished scan. findJunk carries a flag down the recursion, so once
 * a folder matches isJunkDir every file below it counts, while elsewhere only file names are
 * tested.
 */
package com.selleno.applock.masteer.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selleno.applock.R;
import com.selleno.applock.masteer.Utilsb.SharePreferenceUtils;
import com.selleno.applock.masteer.Utilsb.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Junk clean: finds on shared storage the files of apps' cache folders (Android/data/<app>/cache),
 * thumbnail folders (.thumbnails) and temporary and log files (.tmp, .temp, .log) that this app can
 * see, shows their size, and on clean deletes them, records the clean time and opens
 * CleanResultActivity with the size freed.
 */
public class CleanActivity extends AppCompatActivity {

    /**
     * Intent extra key of the freed size in bytes, as a long, read by CleanResultActivity.
     */
    public static final String EXTRA_CLEAN_SIZE = "clean_size";

    /**
     * Filled once by ScanTask on its worker thread and read by CleanTask after the button is
     * enabled; it is never cleared, so it holds exactly one scan's result.
     */
    public final List<File> mJunk = new ArrayList<>();
    public TextView tvJunkSize;
    public View btnClean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        tvJunkSize = findViewById(R.id.tvJunkSize);
        btnClean = findViewById(R.id.btnClean);
        // Kept disabled until ScanTask finishes, so CleanTask never runs on a partial list.
        btnClean.setEnabled(false);
        new ScanTask().execute();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.lr_back) {
            finish();
        } else if (view.getId() == R.id.btnClean) {
            btnClean.setEnabled(false);
            new CleanTask().execute();
        }
    }

    /**
     * Depth-first walk; junkDir is true once any ancestor matched isJunkDir, and then files are
     * collected whatever their name. listFiles gives null for unreadable paths, which are skipped.
     */
    static void findJunk(File dir, boolean junkDir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Once set, the flag stays true for the whole subtree; e.g.
                // Android/data/com.x/cache/img/a.png is collected.
                findJunk(file, junkDir || isJunkDir(file), out);
            } else if (junkDir || isJunkFile(file.getName())) {
                out.add(file);
            }
        }
    }

    static boolean isJunkDir(File dir) {
        if (dir.getName().equals(".thumbnails")) {
            return true;
        }
        // Grandparent of the folder; e.g. for .../Android/data/com.x/cache it is .../Android/data,
        // whose parent must be named Android.
        File data = dir.getParentFile() == null ? null : dir.getParentFile().getParentFile();
        return dir.getName().equals("cache") && data != null && data.getName().equals("data")
                && data.getParentFile() != null && data.getParentFile().getName().equals("Android");
    }

    static boolean isJunkFile(String name) {
        // Locale.US keeps lower-casing the same in every device language, so e.g. LOG.TMP matches
        // .tmp.
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".tmp") || lower.endsWith(".temp") || lower.endsWith(".log");
    }

    private class ScanTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected Long doInBackground(Void... voids) {
            List<File> junk = new ArrayList<>();
            // Starts at the root of primary shared storage; folders the app cannot list are
            // silently skipped by findJunk.
            findJunk(Environment.getExternalStorageDirectory(), false, junk);
            long size = 0;
            for (File file : junk) {
                size += file.length();
            }
            // Published to the field only after the whole walk completes.
            mJunk.addAll(junk);
            return size;
        }

        @Override
        protected void onPostExecute(Long size) {
            findViewById(R.id.progressClean).setVisibility(View.GONE);
            tvJunkSize.setText(getString(R.string.junk_found, Formatter.formatFileSize(CleanActivity.this, size)));
            btnClean.setEnabled(true);
        }
    }

    private class CleanTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected Long doInBackground(Void... voids) {
            long freed = 0;
            for (File file : mJunk) {
                // Length is taken before delete, since a deleted file reports 0; only successful
                // deletes are counted, so the freed size can be below the scanned size.
                long length = file.length();
                if (file.delete()) {
                    freed += length;
                }
            }
            return freed;
        }

        @Override
        protected void onPostExecute(Long freed) {
            // Records the clean time under TYPE_CLEAN even when nothing was deleted.
            SharePreferenceUtils.getInstance(CleanActivity.this).setTime(Utils.TYPE_CLEAN, System.currentTimeMillis());
            // This screen then finishes, so back from the result skips past it.
            startActivity(new Intent(CleanActivity.this, CleanResultActivity.class).putExtra(EXTRA_CLEAN_SIZE, freed));
            finish();
        }
    }
}
