/*
 * Makes the checkbox preference's widget frame visible with no padding each time its row view is
 * bound, after the superclass has filled in the row.
 */
package com.alretor.timeforstarwars.ui;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TimeBowCheckBoxPreference extends CheckBoxPreference {
    public TimeBowCheckBoxPreference(Context context) {
        super(context);
    }

    public TimeBowCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimeBowCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        preparePreview(view);
    }

    private void preparePreview(View view){
        // The frame holding the checkbox is looked up by its platform id; layouts without it are
        // left unchanged.
        LinearLayout widgetFrameView = ((LinearLayout)view.findViewById(android.R.id.widget_frame));
        if(widgetFrameView != null){
            widgetFrameView.setVisibility(View.VISIBLE);
            widgetFrameView.setPadding(0, 0, 0, 0);
        }
    }
}
