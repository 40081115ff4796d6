package dcs.raj.infoniqtaxidriver.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import dcs.raj.infoniqtaxidriver.Manifest;

/**
 * Receives GCM messages: GCMNotificationIntentService handles each one while a wake lock is
 * held, and the map screen's receiver gets the same extras under its own action, sent with the
 * app's own signature permission so that only the app's receiver hears them.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	public static final String MAP_ACTION = "AZIM-MTQW_1JMR-ER90";

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(),
				GCMNotificationIntentService.class.getName());
		startWakefulService(context, intent.setComponent(comp));

		Intent to_map = new Intent(MAP_ACTION);
		to_map.putExtras(intent);
		context.sendBroadcast(to_map, Manifest.permission.C2D_MESSAGE);
	}
}
