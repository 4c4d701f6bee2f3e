// Stand-in for Google Play services' Wearable (not served by any registry): the Wearable API token and an in-process DataApi.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {

    public static final Api API = new Api();

    public static final DataApi DataApi = new DataApi();

    private Wearable() {
    }
}
