/*
 * Builds its AlertDialog once, in the constructor, from the promo code layout with the title in
 * the asset typeface, and shows it on demand; the close button dismisses it.
 */
package com.alretor.timeforstarwars.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alretor.timeforstarwars.R;

/**
 * Popup that shows a promo code and its description.
 */
public class AlreTorPromocodePopup {

    private AlertDialog dialog;

    public AlreTorPromocodePopup(Activity activity, LayoutInflater layoutInflater, String code, String description) {
        // Inflated with no parent, because the dialog hosts the view.
        View view = layoutInflater.inflate(R.layout.promocode_dialog, null);
        ((TextView) view.findViewById(R.id.title)).setTypeface(Typeface.createFromAsset(activity.getAssets(),
                activity.getString(R.string.title_main_typeface_name)));
        ((TextView) view.findViewById(R.id.promocode_code)).setText(code);
        ((TextView) view.findViewById(R.id.promocode_description)).setText(description);
        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned at the end of the constructor, before any click can reach
                // this listener.
                dialog.dismiss();
            }
        });
        dialog = new AlertDialog.Builder(activity).setView(view).create();
    }

    public void show() {
        dialog.show();
    }
}
