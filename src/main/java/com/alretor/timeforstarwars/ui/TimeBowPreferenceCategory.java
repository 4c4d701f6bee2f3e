/*
 * Styles preference category headers. After the superclass binds the header view, `onBindView`
 * removes the header padding and gives the title a typeface loaded from assets and a color from
 * resources. The title is found by the platform title id, and the code does not check it for null.
 */
package com.alretor.timeforstarwars.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alretor.timeforstarwars.R;

public class TimeBowPreferenceCategory extends PreferenceCategory {

    public TimeBowPreferenceCategory(Context context) {
        super(context);
    }

    public TimeBowPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeBowPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Padding is cleared on the whole header view, not just on the title.
        view.setPadding(0, 0, 0, 0);
        TextView categoryTextView = (TextView) view.findViewById(android.R.id.title);
        // A new `Typeface` is created from the assets file on every bind.
        categoryTextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.title_main_typeface_name)));
        categoryTextView.setTextColor(getContext().getResources().getColor(R.color.ui_title_text_color));
    }
}
