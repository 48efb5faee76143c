package com.selleno.applock.vault.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain AppCompat base of the vault's screens; it asks for nothing before a screen opens.
 */
public class BaseActivity extends AppCompatActivity {
}
