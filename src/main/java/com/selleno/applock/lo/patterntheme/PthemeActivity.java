/*
 * Shows the pattern theme grid, optionally with a banner ad, and saves the tapped position as the
 * pattern theme. onCreate reads ad switches from static BlankFragment strings, then builds the
 * adapter in an AsyncTask and attaches it on the main thread. A tap writes LockType and
 * PatternType to "MyPreferences" and refreshes the grid so the selection mark moves. It may also
 * show an interstitial. Back presses go through an optional back ad path before finishing.
 */
package com.selleno.applock.lo.patterntheme;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selleno.applock.R;
import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;

public class PthemeActivity extends AppCompatActivity {

    String sadstatus,backadstatus;
    public GridView gridView;
    public PatternThemeAdapter adapter;
    private SharedPreferences pref;
    public SharedPreferences.Editor editor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_layout_ptheme);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sadstatus=BlankFragment.s32_adstatus;
        final String interstatus=BlankFragment.s32_interstatus;
        String bannerstatus=BlankFragment.s32_bannerstatus;
        String nativestatus=BlankFragment.s32_nativestatus;
        backadstatus=BlankFragment.s32_backadstatus;

        // Ads run only when the master switch is "1". Then bannerstatus "1" calls first_fbbanner,
        // "2" calls first_admobbanner, and any other value shows no banner.
        if(sadstatus.equals("1")){
            AdsCall adsCall=new AdsCall();
            if(bannerstatus.equals("1")){
                adsCall.first_fbbanner(PthemeActivity.this, PthemeActivity.this.getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad,R.id.startappbannerlayout);

            }
            else if(bannerstatus.equals("2")){
                adsCall.first_admobbanner(PthemeActivity.this, PthemeActivity.this.getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad,R.id.startappbannerlayout);

            }
        }


        // This is the same preference file the adapter reads, so values written here drive its
        // selection mark.
        pref=getSharedPreferences("MyPreferences",MODE_PRIVATE);
        editor=pref.edit();
        gridView= (GridView) findViewById(R.id.gridptheme);
        // The adapter field stays null until doInBackground assigns it. The grid has no cells, and
        // so takes no clicks, until onPostExecute sets it.
        LoadAdapterTask loadAdapterTask=new LoadAdapterTask();
        loadAdapterTask.execute();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // LockType 1 here contrasts with the 0 that the pin theme screen writes.
                editor.putInt("LockType",1);
                editor.putInt("PatternType",position);
                // commit writes synchronously, so the refresh below already sees the new
                // PatternType.
                editor.commit();
                adapter.notifyDataSetChanged();
                if(sadstatus.equals("1")){
                    AdsCall adsCall=new AdsCall();
                    if(interstatus.equals("1")){
                        adsCall.toptab_first_fbinter(PthemeActivity.this);
                    }
                    else  if(interstatus.equals("2")){
                        adsCall.toptab_first_admobinter(PthemeActivity.this);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        AdsCall adsCall=new AdsCall();
        if(sadstatus.equals("1")){
            if(backadstatus.equals("1")){
                adsCall.back_first_fbinter(PthemeActivity.this);
            }
            else  if(backadstatus.equals("2")){
                adsCall.back_first_admobinter(PthemeActivity.this);
            }
            else {
                finish();
            }
        }
        else {
            finish();
        }

    }

    /**
     * onPause, onResume and onDestroy only forward to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs the adapter constructor off the main thread; the constructor reads preferences and
     * display metrics.
     */
    class LoadAdapterTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, where view changes are allowed.
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        @Override
        public Void doInBackground(Void... voids) {
            adapter = new PatternThemeAdapter(PthemeActivity.this);
            return null;
        }
    }
}
