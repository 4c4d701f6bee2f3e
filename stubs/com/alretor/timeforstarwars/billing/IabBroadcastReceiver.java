// Stand-in for the Google Play in-app billing sample's IabBroadcastReceiver: forwards purchase-update broadcasts to a listener.
package com.alretor.timeforstarwars.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }
}
