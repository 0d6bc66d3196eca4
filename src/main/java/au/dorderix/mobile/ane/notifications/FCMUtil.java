/*
 * Static helpers used by the Firebase services and NotificationsManager. They create the
 * notification channel, show and cancel the app's single message notification, and pass messages
 * and tokens between components as in-process broadcasts keyed by two action strings.
 * extractNotification reads either such a broadcast or a launch intent's extras, and produces the
 * same {"data":...} shape that the messaging service builds.
 */
package au.dorderix.mobile.ane.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.dorderix.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMUtil {

  public static final String FCM_MESSAGE_ACTION         = "au.dorderix.mobile.FCM_MESSAGE_ACTION";
  public static final String FCM_REGISTRATION_ACTION    = "au.dorderix.mobile.FCM_REGISTRATION_ACTION";

  /**
   * Because the id is fixed, each new notification replaces the one showing, and
   * clearMessageNotification removes whichever is showing.
   */
  public static final int NOTIFICATION_ID = 1;

  public static final String FCM_NOTIFICATION_CHANNEL = "au.dorderix.notification.channels.DEFAULT";

  public static void initNotificationChannel(Context ctx) {
    // Android 8.0+
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }

    // Create NotificationChannel
    NotificationManager mNotificationManager =
      (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

    ApplicationInfo appInfo = ctx.getApplicationInfo();
    // The channel is named after the app label: the literal label when no label resource is set
    // (labelRes is 0), otherwise the resolved string resource.
    String channelName =
      appInfo.labelRes == 0 ? appInfo.nonLocalizedLabel.toString() : ctx.getString(appInfo.labelRes);

    NotificationChannel channel =
      new NotificationChannel(FCM_NOTIFICATION_CHANNEL, channelName, NotificationManager.IMPORTANCE_DEFAULT);

    mNotificationManager.createNotificationChannel(channel);
  }

  public static void presentMessageNotification(Context ctx, String title, String body, boolean playSound) {
    Intent launchAppIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());

    Class<?> launchClass = null;
    // Tapping the notification reopens the launcher activity; if there is no launch intent or its
    // class cannot be loaded, no notification is shown at all.
    try {
      launchClass = Class.forName(launchAppIntent.getComponent().getClassName());
    } catch (Exception e) {
      return;
    }

    NotificationManager mNotificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    Intent intent = new Intent(ctx, launchClass);

    // SINGLE_TOP reuses the activity when it is already on top, so a new copy is not stacked.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent , 0);

    // The small icon is looked up by the name "icon" among the mipmap resources, and the body
    // serves as the collapsed text, the expanded big text and the ticker.
    NotificationCompat.Builder mBuilder =
      new NotificationCompat.Builder(ctx, FCM_NOTIFICATION_CHANNEL)
        .setSmallIcon(ctx.getResources().getIdentifier("icon", "mipmap", ctx.getPackageName()))
        .setContentTitle(title)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
        .setContentText(body)
        .setTicker(body)
        .setAutoCancel(true)
        .setContentIntent(pendingIntent);

    if (playSound) {
      // Uses the default notification sound; on Android 8.0 and later the channel's own settings
      // decide the sound instead.
      mBuilder = mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }

    mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
  }

  public static void clearMessageNotification(Context ctx) {
    NotificationManager mNotificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);

    mNotificationManager.cancel(NOTIFICATION_ID);
  }

  /**
   * LocalBroadcastManager delivers only to receivers in this process that are registered for
   * FCM_MESSAGE_ACTION.
   */
  public static void broadcastRemoteNotification(Context ctx, String json) {
    LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(ctx);
    Intent message = new Intent(FCM_MESSAGE_ACTION);

    message.putExtra("fcm_message", json);

    mgr.sendBroadcast(message);
  }

  public static void broadcastRegistrationToken(Context ctx, String token) {
    LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(ctx);
    Intent message = new Intent(FCM_REGISTRATION_ACTION);

    message.putExtra("fcm_token", token);

    mgr.sendBroadcast(message);
  }

  /**
   * Returns the token only for registration broadcasts; any other action gives null.
   */
  public static String extractRegistrationToken(Intent intent) {
    String action = intent.getAction();

    if (FCM_REGISTRATION_ACTION.equals(action)) {
      return intent.getStringExtra("fcm_token");
    }

    return null;
  }

  /**
   * Returns JSON for an FCM broadcast, or builds {"data":{...}} from launch extras. Only extras
   * whose keys start with "dorderix." are used. Returns null if none are found or a value fails to
   * convert.
   */
  public static String extractNotification(Intent intent) {
    Bundle extras = intent.getExtras();
    String action = intent.getAction();

    // A broadcast from the messaging service already holds finished JSON and is returned as it is.
    if (FCM_MESSAGE_ACTION.equals(action)) {
      return intent.getStringExtra("fcm_message");
    } else if (extras != null) {
      JSONObject root = new JSONObject();

      boolean success = false;

      // Example: extras with keys dorderix.id and other give a data object holding only
      // dorderix.id, with the prefix kept in the key.
      for (String key : extras.keySet()) {
        if (key.startsWith("dorderix.")) {
          Object value = extras.get(key);
          try {
            root.put(key, JSONUtil.wrap(value));

            success = true;
          } catch (JSONException e) {
            root = null;
            break;
          }
        }
      }

      if (success) {
        JSONObject info = new JSONObject();

        try {
          info.put("data", root);
          return info.toString();
        } catch (JSONException e) { }
      }
    }

    return null;
  }
}
