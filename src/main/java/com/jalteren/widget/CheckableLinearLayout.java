/*
 * A LinearLayout that keeps a checked flag, shows it to its drawables through the checked state,
 * and tells one optional listener when the flag really changes. setChecked is the only place the
 * flag changes. toggle goes through it, and onCreateDrawableState reads the flag whenever
 * refreshDrawableState rebuilds the state.
 */
package com.jalteren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(View layout, boolean checked);
    }

    private boolean mChecked = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public CheckableLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return this.mChecked;
    }


    @Override
    public void toggle() {
        this.setChecked(!this.mChecked);
    }


    @Override
    public void setChecked(boolean checked) {
        // Setting the same value again does nothing: the drawables are not refreshed and the
        // listener is not called.
        if (checked != this.mChecked) {
            this.mChecked = checked;
            this.refreshDrawableState();

            if (this.mOnCheckedChangeListener != null) {
                this.mOnCheckedChangeListener.onCheckedChanged(this, this.mChecked);
            }
        }
    }

    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room for the single checked
        // entry.
        final int[] state = super.onCreateDrawableState(1 + extraSpace);

        if (this.isChecked()) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }

        return state;
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        this.mOnCheckedChangeListener = listener;
    }

}
