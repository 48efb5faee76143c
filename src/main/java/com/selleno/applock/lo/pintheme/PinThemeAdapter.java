/*
 * Feeds the pin theme grid twelve thumbnails and sizes each cell to a third of the screen in both
 * directions. A new cell is inflated only when the grid passes no view to reuse. Its child views
 * are then kept in a Holder tag, so later calls just rebind. Glide loads the drawable, and the
 * selection mark is visible only where the position matches "PinType" in "MyPreferences".
 */
package com.selleno.applock.lo.pintheme;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.selleno.applock.R;

public class PinThemeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private SharedPreferences pref;
    /**
     * The constructor replaces the initial 0 for both.
     */
    private int itemWidth, itemHeight = 0;

    private Integer[] mThumbIds = {
            R.drawable.pi0,
            R.drawable.pi1, R.drawable.pi2,
            R.drawable.pi3, R.drawable.pi4,
            R.drawable.pi5, R.drawable.pi6,
            R.drawable.pi7, R.drawable.pi8,
            R.drawable.pi9, R.drawable.pi10,
            R.drawable.pi11
    };


    public PinThemeAdapter(Context context) {
        this.context = context;
        pref=this.context.getSharedPreferences("MyPreferences",Context.MODE_PRIVATE);
        // For a 720x1280 screen, integer division gives 1280/3 = 426 and 720/3 = 240.
        itemHeight=this.context.getResources().getDisplayMetrics().heightPixels/3;
        itemWidth=this.context.getResources().getDisplayMetrics().widthPixels/3;
    }

    @Override
    public int getCount() {
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int i) {
        return mThumbIds[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Holder hold;
        if (view == null) {
            hold = new Holder();
            view = mInflater.inflate(R.layout.pintheme, null);
            hold.select = view.findViewById(R.id.imageView2);
            hold.frameLayout = view.findViewById(R.id.fm);
            hold.imbg = view.findViewById(R.id.imbg);
            // Size is set only for newly inflated views; recycled ones keep it.
            hold.frameLayout.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            view.setTag(hold);
        } else {
            hold = (Holder) view.getTag();
        }

        Glide.with(context)
                .load(mThumbIds[i])
                .into(hold.imbg);

        // An unset PinType counts as 0, which marks the first thumbnail.
        if(i==pref.getInt("PinType",0)){
            hold.select.setVisibility(View.VISIBLE);

        }
        else {
            hold.select.setVisibility(View.INVISIBLE);

        }

        return view;
    }
}
