/*
 * A FrameLayout that holds one ProgressBar at its natural size; the centre gravity keeps it in the
 * middle of whatever space the parent gives.
 */
package com.pridefen.ads.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * An indeterminate progress spinner, centred.
 */
public class AdProgressBar extends FrameLayout {
    public AdProgressBar(Context context) {
        super(context);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
