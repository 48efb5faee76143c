/*
 * Caches a pin theme grid cell's child views for reuse when the cell is recycled.
 */
package com.selleno.applock.lo.pintheme;

import android.widget.FrameLayout;
import android.widget.ImageView;

class Holder {
    ImageView select,imbg;
    FrameLayout frameLayout;
}
