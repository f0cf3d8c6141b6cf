/*
 * Base activity that passes each attached context through LocaleHelper.onAttach, so every subclass
 * starts from the context it returns.
 */
package com.lanrelio.android.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrelio.android.util.LocaleHelper;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
