/*
 * Wraps a GoogleApiClient bound to the Wearable API so a phone-side activity can push data items
 * to a paired watch. The constructor reads a peer id from the launching intent and builds the
 * client, and connect() starts the connection. When the connection arrives, onConnected records
 * whether a peer id was present, writes a fixed "/count" item and then notifies the optional
 * Callback. sendBackgroundDataItem sends a bitmap as an asset under "/settings".
 */
package com.alretor.timeforstarwars.wear;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.alretor.timeforstarwars.utils.BitmapUtils;

public class WearConnectionManager implements GoogleApiClient.ConnectionCallbacks
{

    private boolean watchConnected = false;
    private Activity context;
    private GoogleApiClient googleApiClient;
    private String mPeerId;

    private Callback callback;


    public WearConnectionManager(Activity context)
    {
        this.context = context;
        // Null when the intent lacks this extra, which later leaves watchConnected false.
        mPeerId = context.getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");

        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();
    }

    public Callback getCallback()
    {
        return callback;
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        // Reflects only whether the intent carried a peer id, not whether any watch node is
        // reachable.
        watchConnected = mPeerId != null;
        sendData();
        if( callback != null )
        {
            callback.ready();
        }
    }

    public void sendData()
    {
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/count");
        // add data
        putDataMapReq.getDataMap().putInt("TEST_DATA", 15);

        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
        // Returns at once without waiting for the item to be stored.
        Wearable.DataApi.putDataItem(googleApiClient, putDataReq);
    }

    public void sendBackgroundDataItem(Bitmap bitmap)
    {
        Asset asset = BitmapUtils.createAssetFromBitmap(bitmap);
        PutDataMapRequest dataMap = PutDataMapRequest.create("/settings");
        dataMap.getDataMap().putAsset("backgroundImage", asset);
        PutDataRequest request = dataMap.asPutDataRequest();
        // Data items are keyed by path, so each call replaces the previous "/settings" item rather
        // than adding another.
        Wearable.DataApi.putDataItem(googleApiClient, request);
    }

    @Override
    public void onConnectionSuspended(int i)
    {
        if ( callback != null )
        {
            callback.ready();
        }
    }

    public void connect()
    {
        googleApiClient.connect();
    }

    public void disconnect()
    {
        googleApiClient.disconnect();
    }

    public interface Callback
    {
        public void ready();
    }
}
