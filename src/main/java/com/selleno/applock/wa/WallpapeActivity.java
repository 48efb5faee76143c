/*
 * Offers two ways to set the lock screen background. Tapping a gradient cell stores its position
 * plus one under "bg" in MyPreferences and redraws the grid so the frame moves. The gallery button
 * opens the system content picker, and the chosen image's Uri is passed as a string extra to
 * CropActivity. Ad flags read from BlankFragment's screen-34 fields decide whether banners and
 * interstitials are shown when a gradient is chosen, when the cropper is opened and when leaving.
 */
package com.selleno.applock.wa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selleno.applock.R;
import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;

/**
 * Lock screen wallpaper: a grid of the gradient backgrounds, whose position + 1 is saved as "bg"
 * (1 to 14, the index the lock screens read), and a gallery button that picks an image with the
 * system picker and opens CropActivity on it.
 */
public class WallpapeActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    static final int PICK_IMAGE = 1;

    /** Backgrounds for "bg" 1 to 14, in the order the lock screens index them. */
    private static final Integer[] mThumbIds = {R.drawable.gradient_one,
            R.drawable.gradient_two, R.drawable.gradient_three,
            R.drawable.gradient_four, R.drawable.gradient_five,
            R.drawable.gradient_six, R.drawable.gradient_seven,
            R.drawable.gradient_eight, R.drawable.gradient_nine,
            R.drawable.gradient_ten, R.drawable.gradient_eleven,
            R.drawable.gradient_twelwe, R.drawable.gradient_thretin,
            R.drawable.gradient_fifteen};

    /**
     * Copied once in onCreate and read by the later click, result and back handlers.
     */
    String sadstatus, interstatus, backadstatus;
    public GridView gridView;
    WallAdapter adapter;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_layout_wall);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Screen 34 of the per-screen ad flags, as the theme screens use theirs.
        sadstatus = BlankFragment.s34_adstatus;
        interstatus = BlankFragment.s34_interstatus;
        String bannerstatus = BlankFragment.s34_bannerstatus;
        backadstatus = BlankFragment.s34_backadstatus;
        // A flag of "1" enables ads on this screen. The banner flag then picks first_fbbanner for
        // "1" or first_admobbanner for "2", and any other value shows no banner.
        if (sadstatus.equals("1")) {
            AdsCall adsCall = new AdsCall();
            if (bannerstatus.equals("1")) {
                adsCall.first_fbbanner(WallpapeActivity.this, getWindow().getDecorView().findViewById(android.R.id.content),
                        R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            } else if (bannerstatus.equals("2")) {
                adsCall.first_admobbanner(WallpapeActivity.this, getWindow().getDecorView().findViewById(android.R.id.content),
                        R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            }
        }

        // Must be the same preferences file and key that the lock screens read the background
        // from.
        pref = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        editor = pref.edit();
        gridView = findViewById(R.id.gridwall);
        adapter = new WallAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is stored as 1, so the stored value matches the 1-based index used by
                // the lock screens.
                editor.putInt("bg", position + 1);
                // commit writes synchronously, so the getView calls triggered just below already
                // read the new value.
                editor.commit();
                adapter.notifyDataSetChanged();
                if (sadstatus.equals("1")) {
                    AdsCall adsCall = new AdsCall();
                    if (interstatus.equals("1")) {
                        // The interstitial follows a choice that is already saved, so the ad
                        // cannot block the change.
                        adsCall.toptab_first_fbinter(WallpapeActivity.this);
                    } else if (interstatus.equals("2")) {
                        adsCall.toptab_first_admobinter(WallpapeActivity.this);
                    }
                }
            }
        });

        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Restricts the picker to images of any subtype.
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one without a Uri does nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, CropActivity.class);
            // The Uri travels as a string under "imageUri", and CropActivity parses it back.
            intent.putExtra("imageUri", data.getData().toString());
            if (sadstatus.equals("1")) {
                AdsCall adsCall = new AdsCall();
                if (interstatus.equals("1")) {
                    // With ads on, the Intent is handed to the ad call instead of being started
                    // here. An unknown flag value starts it directly.
                    adsCall.first_fbinter(WallpapeActivity.this, intent);
                } else if (interstatus.equals("2")) {
                    adsCall.first_admobinter(WallpapeActivity.this, intent);
                } else {
                    startActivity(intent);
                }
            } else {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A crop done in CropActivity sets "bg" to 0, which no gradient shows as chosen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow goes through the same ad-aware back handling.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (sadstatus.equals("1")) {
            AdsCall adsCall = new AdsCall();
            if (backadstatus.equals("1")) {
                // When a back ad is shown, finishing is left to the ad call. Otherwise the screen
                // finishes here.
                adsCall.back_first_fbinter(WallpapeActivity.this);
            } else if (backadstatus.equals("2")) {
                adsCall.back_first_admobinter(WallpapeActivity.this);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /** One square cell per gradient; the chosen one is framed in the accent colour. */
    class WallAdapter extends BaseAdapter {

        private final Context context;
        private final int itemSize;

        WallAdapter(Context context) {
            this.context = context;
            // Cells are a third of the screen width. For example, 1080 px gives 360 px cells with
            // 22 px padding (360 / 16).
            itemSize = context.getResources().getDisplayMetrics().widthPixels / 3;
        }

        @Override
        public int getCount() {
            return mThumbIds.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the drawable resource id for the cell.
            return mThumbIds[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled cell already has its size, scale type and padding, so only its image and
            // frame are reset.
            ImageView imageView = (ImageView) view;
            if (imageView == null) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int pad = itemSize / 16;
                imageView.setPadding(pad, pad, pad, pad);
            }
            imageView.setImageResource(mThumbIds[i]);
            // The padding lets the background show as a frame around the image. With no saved "bg"
            // the default of 1 frames the first gradient, and a stored 0 frames none.
            imageView.setBackgroundResource(i + 1 == pref.getInt("bg", 1) ? R.color.colorAccent : android.R.color.transparent);
            return imageView;
        }
    }
}
