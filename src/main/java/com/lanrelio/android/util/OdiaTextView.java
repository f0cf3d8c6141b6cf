/*
 * Sets the Odia font from assets on every construction path, so views built in code and views
 * inflated from XML look the same.
 */
package com.lanrelio.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows its text in the Odia font of the app's assets.
 */
public class OdiaTextView extends AppCompatTextView {

    public OdiaTextView(Context context) {
        super(context);
        init();
    }

    public OdiaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OdiaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Each view loads a new Typeface from the asset; nothing shares it across views.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/S06010F2.TTF"));
    }
}
