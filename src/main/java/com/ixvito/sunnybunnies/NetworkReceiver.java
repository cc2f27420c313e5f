package com.ixvito.sunnybunnies;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Passes a connectivity change on to the game as a "NetworkReceiverBroadcast",
 * with the connection's state in "net_status"
 */
public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		String status = (networkInfo != null && networkInfo.isConnected()) ? "connected" : "disconnected";

		Intent broadcast = new Intent("NetworkReceiverBroadcast");
		broadcast.putExtra("net_status", status);
		context.sendBroadcast(broadcast);
	}
}
