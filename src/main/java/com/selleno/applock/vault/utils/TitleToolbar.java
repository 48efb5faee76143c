/*
 * The toolbar view that the vault screens make their action bar.
 */
package com.selleno.applock.vault.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The vault screens' toolbar: an androidx Toolbar that the screens set as their action bar.
 */
public class TitleToolbar extends Toolbar {
    /**
     * This is the two-argument constructor that layout inflation calls, so the view can be
     * declared in XML.
     */
    public TitleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
