/*
 * A TextView that renders its text from HTML markup, taken from a string, a string resource id, or
 * text set in the layout XML.
 */
package com.jalteren.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(final Context context) {
        super(context);
    }

    public HtmlTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Only the XML-inflation constructor converts its initial text; the other two constructors
        // leave it as plain text.
        this.setText(Html.fromHtml(this.getText().toString()));
    }

    public HtmlTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextHtml(final String source) {
        this.setText(Html.fromHtml(source));
    }

    public void setTextHtml(final int id) {
        this.setText(Html.fromHtml(this.getContext().getString(id)));
    }
}
