// Stand-in for Firebase (not served): a service that, started with a message intent, builds the RemoteMessage from
// its extras (gcm.notification.title, .body and .sound make the notification; every other string
// extra is a data entry) and hands it to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service
{
	private static final String NOTIFICATION = "gcm.notification.";

	public void onMessageReceived(RemoteMessage message)
	{
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras != null)
		{
			Map<String, String> data = new HashMap<String, String>();
			for (String key : extras.keySet())
			{
				// Only gcm.notification. keys left out; Firebase also omits google., gcm. and
				// from.
				if (!key.startsWith(NOTIFICATION)) data.put(key, String.valueOf(extras.get(key)));
			}
			String title = extras.getString(NOTIFICATION + "title");
			String body = extras.getString(NOTIFICATION + "body");
			String sound = extras.getString(NOTIFICATION + "sound");
			RemoteMessage.Notification notification = (title == null && body == null && sound == null)
				? null : new RemoteMessage.Notification(title, body, sound);
			onMessageReceived(new RemoteMessage(data, notification));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
