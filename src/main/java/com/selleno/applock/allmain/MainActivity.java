/*
 * Does nothing beyond inflating activity_main; the work starts when the fragment in that layout is
 * created with it.
 */
package com.selleno.applock.allmain;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selleno.applock.R;

/**
 * The launcher activity. Its layout holds BlankFragment, which runs the start-up.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
