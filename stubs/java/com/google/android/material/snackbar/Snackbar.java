package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

/**
 * STAND-IN for Material's Snackbar, whose resources Debian's aapt can't compile and which needs an
 * AppCompat theme: it shows the text as a Toast.
 */
public class Snackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final View view;
    private final CharSequence text;
    private final int duration;

    private Snackbar(View view, CharSequence text, int duration) {
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    /**
     * Shows a Toast, where Material's Snackbar shows a bar.
     */
    public void show() {
        Toast.makeText(view.getContext(), text,
                duration == LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
