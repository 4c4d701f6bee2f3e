// Stand-in for Google Play services' InstanceID (not served by any registry): one token per app instance, kept in the "gcm_instance_id" SharedPreferences under "token".
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * The stub's getToken ignores its arguments and makes one local token for every call; Play
 * services requests tokens from its server.
 */
public class InstanceID {

    private static final String PREFS_NAME = "gcm_instance_id";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        synchronized (InstanceID.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = Integer.toHexString(context.getPackageName().hashCode()) + ":"
                        + UUID.randomUUID().toString().replace("-", "");
                if (!prefs.edit().putString(KEY_TOKEN, token).commit()) {
                    throw new IOException("Could not store the instance token");
                }
            }
            return token;
        }
    }
}
