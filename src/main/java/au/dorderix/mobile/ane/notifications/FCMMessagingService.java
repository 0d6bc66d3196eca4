/*
 * Turns each incoming Firebase message into one JSON string. The string can hold a "data" object
 * with the message's key/value pairs and a "notification" object with title, body and a sound
 * flag. It is saved as the latest message and then sent as a local broadcast. If neither part
 * could be added, nothing is saved or sent.
 */
package au.dorderix.mobile.ane.notifications;

import au.dorderix.util.JSONUtil;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage message) {
    JSONObject info = new JSONObject();

    // Set when either part is added to info, and checked at the end before storing and
    // broadcasting.
    boolean shouldSent = false;

    // put data if there is any
    if (message.getData().size() > 0) {
      Map<String, String> map = message.getData();
      JSONObject data = new JSONObject();
      boolean success = true;

      // If one value fails to convert, the whole data object is dropped, so a partial set of pairs
      // is never sent.
      for (Map.Entry<String, String> pair : map.entrySet()) {
        try {
          data.put(pair.getKey(), JSONUtil.wrap(pair.getValue()));
        } catch (JSONException e) {
          success = false;
          data = null;
          break;
        }
      }

      if (success) {
        try {
          info.put("data", data);
          shouldSent = true;
        } catch (JSONException e) {
          success = false;
        }
      }
    }

    // put notification if there is any
    RemoteMessage.Notification notification = message.getNotification();
    if (notification != null) {
      JSONObject notificationData = new JSONObject();
      // Title and body are added separately, and the object is kept if at least one is present;
      // for example, a body with no title still gives {"body":...}.
      boolean hasTitle = notification.getTitle() != null;
      boolean hasBody = notification.getBody() != null;

      if (hasTitle) {
        try {
          notificationData.put("title", notification.getTitle());
        } catch (JSONException e) {
          hasTitle = false;
        }
      }
      if (hasBody) {
        try {
          notificationData.put("body", notification.getBody());
        } catch (JSONException e) {
          hasBody = false;
        }
      }

      if (hasTitle || hasBody) {
        try {
          // Only the fact that a sound was set is passed on, as true; the sound's name is not.
          if (notification.getSound() != null) {
            notificationData.put("sound", true);
          }

          info.put("notification", notificationData);
          shouldSent = true;
        } catch (JSONException e) {
          // discard notification if we can't put
        }
      }
    }

    if (shouldSent) {
      String json = info.toString();

      // Saved before the broadcast so the message can still be collected later through
      // clearMessage if no receiver is registered yet.
      FCMStorage.setMessage(json);
      FCMUtil.broadcastRemoteNotification(getBaseContext(), json);
    }
  }
}
