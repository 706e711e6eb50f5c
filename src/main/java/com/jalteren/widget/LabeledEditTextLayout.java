/*
 * A vertical layout that pairs a label with an edit field, both inflated from a layout resource.
 * The label shows the same hint text as the field and is visible only while the field holds text.
 * The constructor inflates the children first and then reads the hint attribute, because
 * loadAttributes writes into both child views.
 */
package com.jalteren.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalteren.R;

public class LabeledEditTextLayout extends LinearLayout implements TextWatcher {

    private EditText mEditText = null;
    private TextView mTextView = null;

    public LabeledEditTextLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.setupLayout(context);
        this.loadAttributes(context, attrs);
    }

    private void setupLayout(final Context context) {
        this.setOrientation(LinearLayout.VERTICAL);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_advanced_edit_text, this);

        // Children are taken by position, so the inflated layout must put the label at index 0 and
        // the edit field at index 1, or these casts fail.
        this.mEditText = (EditText) this.getChildAt(1);
        this.mTextView = (TextView) this.getChildAt(0);

        this.mEditText.addTextChangedListener(this);
    }

    private void loadAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LabeledEditTextLayout);

        // When the attribute is absent the hint is null, and both views receive that null.
        final String hint = array.getString(R.styleable.LabeledEditTextLayout_hint);
        this.mTextView.setText(hint);
        this.mEditText.setHint(hint);
        array.recycle();
    }

    public EditText getEditText() {
        return this.mEditText;
    }

    public TextView getTextView() {
        return this.mTextView;
    }

    public Editable getEditableText() {
        return this.mEditText.getEditableText();
    }

    public void setHint(final CharSequence hint) {
        this.mEditText.setHint(hint);
        this.mTextView.setText(hint);
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Reads the field's current text rather than the Editable passed in. INVISIBLE keeps the
        // label's space, so the field does not shift when the label appears.
        if (this.mEditText.getEditableText().length() == 0) {
            this.mTextView.setVisibility(INVISIBLE);
        } else {
            this.mTextView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        ;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        ;
    }
}
