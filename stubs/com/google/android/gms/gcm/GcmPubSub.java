// Stand-in for Google Play services' GcmPubSub (not served by any registry): keeps topic subscriptions in the "gcm_pubsub" SharedPreferences (topic -> token).
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * The stub's subscribe only stores topic and token in local preferences; Play services sends the
 * subscription to the GCM server.
 */
public class GcmPubSub {

    private static final String PREFS_NAME = "gcm_pubsub";
    private static final String TOPIC_PREFIX = "/topics/";

    private final Context context;

    private GcmPubSub(Context context) {
        this.context = context;
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context.getApplicationContext());
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IOException("Invalid registration token: " + registrationToken);
        }
        if (topic == null || !topic.startsWith(TOPIC_PREFIX)) {
            throw new IOException("Invalid topic name: " + topic);
        }
        boolean saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(topic, registrationToken)
                .commit();
        if (!saved) {
            throw new IOException("Could not store subscription to " + topic);
        }
    }
}
