/*
 * Extension context for notifications. It owns one NotificationsManager built with this context,
 * and it maps five names the caller can invoke to their function objects.
 */
package au.dorderix.mobile.ane.notifications;

import au.dorderix.mobile.ane.DorderixContext;
import au.dorderix.mobile.ane.notifications.functions.NotificationsManagerClearLocalNotification;
import au.dorderix.mobile.ane.notifications.functions.NotificationsManagerInit;
import au.dorderix.mobile.ane.notifications.functions.NotificationsManagerPresentLocalNotification;
import au.dorderix.mobile.ane.notifications.functions.NotificationsManagerRegister;
import au.dorderix.mobile.ane.notifications.functions.NotificationsManagerUnregister;

import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class NotificationsManagerContext extends DorderixContext {
  /**
   * Created along with the field, so the manager exists before any function is called; it becomes
   * null after dispose.
   */
  private NotificationsManager _manager = new NotificationsManager(this);

  public NotificationsManager getManager() {
    return _manager;
  }

  @Override
  public Map<String, FREFunction> getFunctions() {
    Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

    functionMap.put("init", new NotificationsManagerInit());
    functionMap.put("register", new NotificationsManagerRegister());
    functionMap.put("unregister", new NotificationsManagerUnregister());
    functionMap.put("presentLocalNotification", new NotificationsManagerPresentLocalNotification());
    functionMap.put("clearLocalNotification", new NotificationsManagerClearLocalNotification());

    return functionMap;
  }

  @Override
  public void dispose() {
    // Thanks to the null check, a second dispose call does nothing; after disposal, getManager
    // returns null.
    if (_manager != null) {
      _manager.dispose();
      _manager = null;
    }
  }
}
