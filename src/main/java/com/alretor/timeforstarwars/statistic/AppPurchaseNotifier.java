/*
 * Records a purchase in one of two remote REST database collections, working in the background.
 * `sendPurchaseToDB` runs on the caller's thread. It copies the order id and SKU from the
 * purchase, adds the product name and the user email cached by the constructor, and keeps the
 * validity flag. Then it starts the task. `doInBackground` chooses the target collection from that
 * flag and POSTs the record as JSON. Failures are printed and not reported to the caller.
 */
package com.alretor.timeforstarwars.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.alretor.timeforstarwars.AlreTorApplication;
import com.alretor.timeforstarwars.billing.Purchase;
import com.alretor.timeforstarwars.data.model.StatisticPurchaseData;
import com.alretor.timeforstarwars.net.RestClient;
import com.alretor.timeforstarwars.net.RestManager;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class AppPurchaseNotifier extends AsyncTask<Void, Void, Void> {
    private Context context;
    private SharedPreferences sharedPreferences;
    private String userEmail;

    private StatisticPurchaseData data;
    /**
     * Set by `sendPurchaseToDB` before `execute`. It decides whether the record goes to the valid
     * or the invalid purchases collection.
     */
    private boolean isValid;

    public AppPurchaseNotifier(Context context) {
        this.context = context;

        AlreTorApplication alreTorApplication = (AlreTorApplication) context.getApplicationContext();
        userEmail = alreTorApplication.getUserEmail();

        sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(context);
    }

    private String getUserEmail() {
        return userEmail;
    }

    /**
     * `purchase` must be non-null, since its order id and SKU are read here. The task can run only
     * once, so each instance reports a single purchase.
     */
    public void sendPurchaseToDB(Purchase purchase, String productName, boolean isValid) {
        this.isValid = isValid;
        data = new StatisticPurchaseData(purchase.getOrderId(),
                productName, getUserEmail(), purchase.getSku());
        execute(null, null, null);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        RestManager restManager = new RestManager();
        RestClient restClient;
        // For example, a purchase passed with `isValid` false is POSTed to the `invalid_purchases`
        // collection instead of `purchases`.
        if (isValid) {
            String url = "https://api.appery.io/rest/1/db/collections/purchases";
            restClient = restManager.getRestClient(url);
        } else {
             String url = "https://api.appery.io/rest/1/db/collections/invalid_purchases";
            restClient = restManager.getRestClient(url);
        }
        restClient.addHeader("X-Appery-Database-Id", "YOUR_APPERY_DATABASE_ID");
        restClient.addHeader("Content-Type", "application/json");

        restClient.setData(data.toJson());

        // Protocol, I/O and any other exceptions are only printed, and the method returns null in
        // every case.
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
