/*
 * Shows the pin theme grid with an optional banner and records the tapped position as the pin
 * theme. The adapter is built in an AsyncTask and attached on the main thread. A tap first checks
 * whether a "pin" string is stored. If so, it sets LockType to 0 and may show an interstitial;
 * otherwise it opens SetPinActivitySample, either directly or through an AdsCall method. In both
 * cases PinType is then saved and the grid redrawn. Back presses take an optional ad path before
 * finishing.
 */
package com.selleno.applock.lo.pintheme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selleno.applock.R;
import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;
import com.selleno.applock.lo.view.SetPinActivitySample;

public class PinthemeActivity extends AppCompatActivity {

    public GridView gridView;
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    public PinThemeAdapter adapter;
    String sadstatus,backadstatus;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_layout_pintheme);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Static ad switches from BlankFragment: sadstatus gates all ads, and the other strings
        // choose between two AdsCall methods with "1" or "2".
        sadstatus=BlankFragment.s33_adstatus;
        final String interstatus=BlankFragment.s33_interstatus;
        String bannerstatus=BlankFragment.s33_bannerstatus;
        String nativestatus=BlankFragment.s33_nativestatus;
        backadstatus=BlankFragment.s33_backadstatus;

        if(sadstatus.equals("1")){
            AdsCall adsCall=new AdsCall();
            if(bannerstatus.equals("1")){
                adsCall.first_fbbanner(PinthemeActivity.this, PinthemeActivity.this.getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad,R.id.startappbannerlayout);

            }
            else if(bannerstatus.equals("2")){
                adsCall.first_admobbanner(PinthemeActivity.this, PinthemeActivity.this.getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad,R.id.startappbannerlayout);

            }
        }

        // These are the same file and keys the adapter reads, so writes here move its selection
        // mark.
        pref=getSharedPreferences("MyPreferences",MODE_PRIVATE);
        editor=pref.edit();
        gridView= (GridView) findViewById(R.id.gridpintheme);
        // adapter is null until onPostExecute, and the grid has no items to tap before then.
        LoadAdapterTask loadAdapterTask=new LoadAdapterTask();
        loadAdapterTask.execute();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A non-null "pin" value lets the choice apply at once. LockType switches to 0
                // only in this branch.
                if(pref.getString("pin",null)!=null){
                    editor.putInt("LockType",0);
                    editor.commit();
                    Log.e("pin","false");
                    if(sadstatus.equals("1")){
                        AdsCall adsCall=new AdsCall();
                        if(interstatus.equals("1")){
                            adsCall.toptab_first_fbinter(PinthemeActivity.this);
                        }
                        else  if(interstatus.equals("2")){
                            adsCall.toptab_first_admobinter(PinthemeActivity.this);
                        }
                    }
                }
                else {
                    // Without a stored pin, LockType is left unchanged and the PIN setup screen is
                    // opened. When an interstitial method is used, the intent is handed to AdsCall
                    // instead of being started here.
                    Intent intent=new Intent(getApplicationContext(), SetPinActivitySample.class);
                    if(sadstatus.equals("1")){
                        AdsCall adsCall=new AdsCall();
                        if(interstatus.equals("1")){
                            adsCall.first_fbinter(PinthemeActivity.this,intent);
                        }
                        else  if(interstatus.equals("2")){
                            adsCall.first_admobinter(PinthemeActivity.this,intent);
                        }
                        else {
                            startActivity(intent);
                        }
                    }
                    else {
                        startActivity(intent);
                    }
                    Log.e("pin","true");
                }
                // Runs after either branch, so the theme is saved even when no pin is stored yet.
                editor.putInt("PinType",position);
                editor.commit();
                // notifyDataSetChanged makes visible cells rebind and re-read PinType.
                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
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
                adsCall.back_first_fbinter(PinthemeActivity.this);
            }
            else  if(backadstatus.equals("2")){
                adsCall.back_first_admobinter(PinthemeActivity.this);
            }
            else {
                finish();
            }
        }
        else {
            finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Constructs the adapter off the main thread; onPostExecute then attaches it on the main
     * thread, where view calls are allowed.
     */
    class LoadAdapterTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Uses the application context, while the pattern theme screen passes the activity.
            adapter = new PinThemeAdapter(getApplicationContext());
            return null;
        }
    }

}
