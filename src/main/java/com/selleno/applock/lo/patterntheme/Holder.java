/*
 * Caches one pattern theme grid cell's child views so reused cells skip lookups.
 */
package com.selleno.applock.lo.patterntheme;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

class Holder {
    ImageView select,imbg;
    CardView cardView;
    FrameLayout frameLayout;
}
