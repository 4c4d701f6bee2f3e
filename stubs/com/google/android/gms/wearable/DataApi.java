// Stand-in for Google Play services' DataApi (not served by any registry): keeps the latest data item put for each path in-process.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class DataApi {

    private final Map<String, PutDataRequest> items = new HashMap<String, PutDataRequest>();

    DataApi() {
    }

    public synchronized PutDataRequest putDataItem(GoogleApiClient client, PutDataRequest request) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        items.put(request.getPath(), request);
        return request;
    }

    public synchronized PutDataRequest getDataItem(String path) {
        return items.get(path);
    }
}
