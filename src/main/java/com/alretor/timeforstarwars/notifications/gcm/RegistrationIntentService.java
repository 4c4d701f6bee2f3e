package com.alretor.timeforstarwars.notifications.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.alretor.timeforstarwars.AlreTorApplication;
import com.alretor.timeforstarwars.data.model.StatisticDeviceData;
import com.alretor.timeforstarwars.net.RestClient;
import com.alretor.timeforstarwars.net.RestManager;
import com.alretor.timeforstarwars.notifications.BroadCastManager;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class RegistrationIntentService extends IntentService {

    private static final String[] TOPICS = {"app"};
    private final static String TAG = "RegIntentService";
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        AlreTorApplication application = (AlreTorApplication) getApplicationContext();
        int appVersion = application.getAppVersion();
        try {
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(SENDER_ID, "GCM", null);

                sendRegistrationToServer(token, appVersion, application.getUserEmail());

                // Subscribe to topic channels
                subscribeTopics(token);

                // You should store a boolean that indicates whether the generated token has been
                // sent to your server. If the boolean is false, send the token to your server,
                // otherwise your server should have already received the token.
                sharedPreferences.edit()
                        .putString("registration_id", token)
                        .putBoolean("registration_id_is_stored", true)
                        .putInt("appVersion", appVersion).remove("IS_CLOUD_MESSAGING_REGISTRATOR_REGISTERED").apply();
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // If an exception happens while fetching the new token or updating our registration data
            // on a third-party server, this ensures that we'll attempt the update at a later time.
            sharedPreferences.edit()
                    .putBoolean("registration_id_is_stored", false)
                    .apply();

        }
    }

    /**
     * Persist registration to third-party servers.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token, int appVersion, String userEmail) throws Exception {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean isTokenStored = sharedPreferences.getBoolean("registration_id_is_stored", false);
        if (!isTokenStored) {
            Log.d(TAG, "Sending: " + token);
            String url = "https://api.appery.io/rest/1/db/collections/devices";
            RestManager restManager = new RestManager();
            RestClient restClient = restManager.getRestClient(url);
            restClient.addHeader("X-Appery-Database-Id", "YOUR_APPERY_DATABASE_ID");
            restClient.addHeader("Content-Type", "application/json");

            StatisticDeviceData statisticDeviceData = new StatisticDeviceData(token, appVersion, userEmail);
            String sendMessageJsonString = statisticDeviceData.toJson();

            restClient.setData(sendMessageJsonString);
            HttpResponse httpResponse = restClient.execute(RestClient.RequestMethod.POST);
            if (httpResponse != null) {
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                if (responseCode >= 200 && responseCode < 400) {
                    BroadCastManager.unBindPushRegistrationBroadcast(getApplicationContext());
                } else {
                    String errorMessage = httpResponse.getStatusLine().getReasonPhrase();
                    Log.e(TAG, errorMessage);
                    throw new IOException(responseCode + " " + errorMessage);
                }
            } else {
                throw new IOException("No response from " + url);
            }
        }
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws java.io.IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
