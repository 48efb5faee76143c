/*
 * Supplies a grid with twelve pattern thumbnails, and sizes each cell to one third of the screen's
 * width and height. getView inflates a cell only when no recycled view is given. It keeps that
 * cell's child views in a Holder tag, loads the drawable with Glide, and marks the cell whose
 * position equals the saved "PatternType" value in "MyPreferences". The activity that writes that
 * value calls notifyDataSetChanged so the mark moves.
 */
package com.selleno.applock.lo.patterntheme;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.selleno.applock.R;

public class PatternThemeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private SharedPreferences pref;
    /**
     * Both start at 0, and the constructor sets them before any cell is built.
     */
    private int itemWidth, itemHeight = 0;

    private Integer[] mThumbIds = {
            R.drawable.pa0,R.drawable.pa1, R.drawable.pa2, R.drawable.pa3,
            R.drawable.pa4,R.drawable.pa5, R.drawable.pa6, R.drawable.pa7,
            R.drawable.pa8,R.drawable.pa9, R.drawable.pa10, R.drawable.pa11
    };


    public PatternThemeAdapter(Context context) {
        this.context = context;
        pref=this.context.getSharedPreferences("MyPreferences",Context.MODE_PRIVATE);
        // Example: a 1080x1920 screen gives 360x640 cells, and integer division drops any
        // remainder.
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
        // Every row reports id 0, so click handlers rely on the position instead.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Holder hold;
        if (view == null) {
            hold = new Holder();
            view = mInflater.inflate(R.layout.ptheme, null);
            hold.select = view.findViewById(R.id.pimageView2);
            hold.cardView = view.findViewById(R.id.pcv);
            hold.frameLayout = view.findViewById(R.id.pfm);
            hold.imbg = view.findViewById(R.id.pimbg);
            hold.frameLayout.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            view.setTag(hold);
        } else {
            hold = (Holder) view.getTag();
        }

        Glide.with(context)
                .load(mThumbIds[i])
                .into(hold.imbg);

        // With no saved value, the default 0 marks the first thumbnail.
        if(i==pref.getInt("PatternType",0)){
            hold.select.setVisibility(View.VISIBLE);

        }
        else {
            hold.select.setVisibility(View.INVISIBLE);

        }

        return view;
    }
}
