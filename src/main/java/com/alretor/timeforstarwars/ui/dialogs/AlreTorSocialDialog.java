/*
 * Builds an AlertDialog from the social layout in its constructor. The title gets the asset
 * typeface, and three buttons each get a listener that dismisses the dialog and opens a fixed web
 * address through a view intent. A close button only dismisses. show can be called any time after
 * construction.
 */
package com.alretor.timeforstarwars.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alretor.timeforstarwars.R;

/**
 * Dialog with a button for each of the studio's social pages; a button opens its page.
 */
public class AlreTorSocialDialog {

    private AlertDialog dialog;

    public AlreTorSocialDialog(final Activity activity, LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.social_dialog, null);
        ((TextView) view.findViewById(R.id.title)).setTypeface(Typeface.createFromAsset(activity.getAssets(),
                activity.getString(R.string.title_main_typeface_name)));
        // Each call wires one button. The listeners read the dialog field only when clicked, and
        // by then it is set.
        bindLink(activity, view.findViewById(R.id.social_facebook_button), "https://studio.example/facebook");
        bindLink(activity, view.findViewById(R.id.social_twitter_button), "https://studio.example/twitter");
        bindLink(activity, view.findViewById(R.id.social_youtube_button), "https://studio.example/youtube");
        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new AlertDialog.Builder(activity).setView(view).create();
    }

    private void bindLink(final Activity activity, View button, final String url) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the view intent starts, whatever activity ends up
                // handling it.
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
