/*
 * Links Firebase messaging to the extension context. init creates the channel and registers local
 * receivers for message and token broadcasts. It then delivers any message that launched the app
 * or was stored while no receiver was listening. register dispatches the current token when Play
 * services are present, and dispose unregisters the receivers that init created, so init must run
 * first.
 */
package au.dorderix.mobile.ane.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.dorderix.mobile.ane.ExtensionContext;
import au.dorderix.mobile.ane.DorderixEventData;
import au.dorderix.mobile.ane.events.NotificationEvent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

public class NotificationsManager {
  private static final String TAG = "dorderix.NotiManager";

  private static final int MESSAGE_RECEIVED = 1;

  private ExtensionContext _context;

  private BroadcastReceiver _notificationReceiver;
  private BroadcastReceiver _registrationReceiver;

  public NotificationsManager(ExtensionContext context) {
    _context = context;
  }

  @SuppressWarnings("unchecked")
  public void init(){
    Log.d(TAG, "init()");
    FCMUtil.initNotificationChannel(_context.getActivity().getApplicationContext());

    _notificationReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String json = FCMUtil.extractNotification(intent);

        // The stored copy is cleared even when the intent gives no JSON; when this broadcast does
        // carry the message, the same message is not delivered a second time from storage.
        FCMStorage.clearMessage();

        if (json == null) {
          return;
        }

        // Removes any notification on screen, since the app now has its message.
        FCMUtil.clearMessageNotification(_context.getActivity());
        _context.dispatchEvent(NotificationEvent.NOTIFICATION_RECEIVED,
            new DorderixEventData().put("message", json));
      }
    };

    _registrationReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String regID = FCMUtil.extractRegistrationToken(intent);

        if (regID != null) {
          _context.dispatchEvent(NotificationEvent.REGISTRATION_TOKEN_RECEIVED,
              new DorderixEventData().put("registrationId", regID));
        }
      }
    };

    LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(_context.getActivity());
    mgr.registerReceiver(_notificationReceiver, new IntentFilter(FCMUtil.FCM_MESSAGE_ACTION));

    // getInstance returns the same process-wide manager, so both receivers register with one
    // instance.
    mgr = LocalBroadcastManager.getInstance(_context.getActivity());
    mgr.registerReceiver(_registrationReceiver, new IntentFilter(FCMUtil.FCM_REGISTRATION_ACTION));

    Intent launchIntent = _context.getActivity().getIntent();
    // A launch from a notification tap carries the message as prefixed extras; otherwise fall back
    // to a message the messaging service stored before any receiver existed.
    String json = FCMUtil.extractNotification(launchIntent);

    if (json == null) {
      json = FCMStorage.clearMessage();
    }

    if (json != null) {
      FCMUtil.clearMessageNotification(_context.getActivity());
      _context.dispatchEvent(NotificationEvent.NOTIFICATION_RECEIVED,
          new DorderixEventData().put("message", json));
    }
  }

  @SuppressWarnings("unchecked")
  public void register(){
    // Passing null means no event is sent when Play services are missing; the call just returns.
    if (!servicesAvailable(null)) {
      return;
    }

    // The token can be null before it is first generated; it then arrives through the
    // token-refresh broadcast and the registration receiver.
    String token = FirebaseInstanceId.getInstance().getToken();

    if (token != null) {
      _context.dispatchEvent(NotificationEvent.REGISTRATION_TOKEN_RECEIVED,
          new DorderixEventData().put("registrationId", token));
    }
  }

  public void unregister(){
    // nothing to do here
  }

  /**
   * Unregisters the two receivers created in init, so it expects init to have run.
   */
  public void dispose(){
    LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(_context.getActivity());
    mgr.unregisterReceiver(_notificationReceiver);

    mgr = LocalBroadcastManager.getInstance(_context.getActivity());
    mgr.unregisterReceiver(_registrationReceiver);
  }

  public void presentLocalNotification(String title, String body, boolean playSound) {
    FCMUtil.presentMessageNotification(_context.getActivity().getApplicationContext(), title, body, playSound);
  }

  public void clearLocalNotification() {
    FCMUtil.clearMessageNotification(_context.getActivity());
  }

  private boolean servicesAvailable(String eventType) {
    Log.d(TAG, "servicesAvailable()");

    GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
    int resultCode = gApi.isGooglePlayServicesAvailable(_context.getActivity());

    // 0 is ConnectionResult.SUCCESS; any other code, such as a missing or outdated install, counts
    // as unavailable.
    if (resultCode == 0) { // success
      Log.d(TAG, "Google Play services available");
      return true;
    } else {
      Log.d(TAG, "Google Play services unavailable");
      if (eventType != null)
        _context.dispatchEvent(eventType, null);

      return false;
    }
  }
}
