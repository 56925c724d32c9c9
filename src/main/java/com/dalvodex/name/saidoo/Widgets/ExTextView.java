package com.dalvodex.name.saidoo.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that the app's layouts use for option labels and values.
 */
public class ExTextView extends TextView {

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public ExTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
