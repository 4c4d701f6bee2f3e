/*
 * Records one user action in a remote REST database collection, working in the background. A
 * caller builds the notifier on the main thread, where the constructor caches the user email from
 * the application object and opens the default shared preferences. `sendActionToDB` then stores
 * the action and starts the task. `doInBackground` builds a JSON record from the registration id,
 * the action and the email, and POSTs it. Errors are printed and never reach the caller.
 */
package com.alretor.timeforstarwars.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.alretor.timeforstarwars.AlreTorApplication;
import com.alretor.timeforstarwars.data.model.StatisticActionData;
import com.alretor.timeforstarwars.net.RestClient;
import com.alretor.timeforstarwars.net.RestManager;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class AppActionNotifier extends AsyncTask<Void, Void, Void> {

    private Context context;
    private SharedPreferences sharedPreferences;
    private String userEmail;

    private String action;

    public AppActionNotifier(Context context) {
        this.context = context;

        AlreTorApplication alreTorApplication = (AlreTorApplication) context.getApplicationContext();
        userEmail = alreTorApplication.getUserEmail();

        sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads the id stored under "registration_id" in the default preferences, with a fixed
     * fallback string when nothing has been saved yet.
     */
    private String getRegistrationID() {
        return sharedPreferences.getString("registration_id", "NOT_REGISTERED_YET");
    }

    private String getUserEmail() {
        return userEmail;
    }

    /**
     * An `AsyncTask` can be executed only once, so each instance sends at most one action; a
     * second call throws `IllegalStateException`.
     */
    public void sendActionToDB(String action) {
        this.action = action;
        execute(null, null, null);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String url = "https://api.appery.io/rest/1/db/collections/actions";
        RestManager restManager = new RestManager();
        RestClient restClient = restManager.getRestClient(url);

        restClient.addHeader("X-Appery-Database-Id", "YOUR_APPERY_DATABASE_ID");
        restClient.addHeader("Content-Type", "application/json");

        // The registration id is read on the worker thread at send time, not when the notifier was
        // built.
        StatisticActionData actionData = new StatisticActionData(getRegistrationID(), action, getUserEmail());
        restClient.setData(actionData.toJson());

        // Each failure is caught and printed, and the task returns null either way, so callers get
        // no signal of success.
        try {
            restClient.execute(RestClient.RequestMethod.POST);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
