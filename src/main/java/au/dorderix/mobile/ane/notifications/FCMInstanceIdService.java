/*
 * Firebase callback that runs when the instance ID token changes; it fetches the current token,
 * logs it and forwards it as a local broadcast.
 */
package au.dorderix.mobile.ane.notifications;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIdService extends FirebaseInstanceIdService {
  @Override
  public void onTokenRefresh() {
    // Get updated InstanceID token.
    String token = FirebaseInstanceId.getInstance().getToken();
    Log.d("FCMInstanceIdService", "Refreshed token: " + token);

    // Broadcast even when the token is null; the receiving side ignores null tokens.
    FCMUtil.broadcastRegistrationToken(getBaseContext(), token);
  }
}
