/*
 * Stand-in for SpinKit's Wave animation (not served here): a plain solid Drawable for a
 * ProgressBar's indeterminate drawable.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.drawable.ColorDrawable;

public class Wave extends ColorDrawable {
    public Wave() {
        // It is not Animatable, unlike SpinKit's sprites, so a ProgressBar has nothing to start.
        super(0xFF00796B);
    }
}
