/*
 * Keeps a listener of its own type, apart from CheckBox's, and fires it from setChecked only when
 * the state actually flips, so setChecked(true) on a box that is already checked stays silent.
 */
package com.telrorex.videostatus.fullscreenvideostatus.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box that tells its own OnCheckedChangeListener whenever setChecked changes its state.
 */
public class SmoothCheckBox extends CheckBox {

    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Read before super.setChecked, which changes isChecked; for a checked box,
        // setChecked(false) gives changed true.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
