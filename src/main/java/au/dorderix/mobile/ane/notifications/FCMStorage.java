/*
 * Holds one slot with the most recent message JSON, locked on the sole instance; setMessage
 * overwrites it.
 */
package au.dorderix.mobile.ane.notifications;

/**
 * Holds the last received message until it is consumed.
 */
public class FCMStorage {
  private static final FCMStorage instance = new FCMStorage();

  private String _lastMessage = null;

  public static void setMessage(String msg) {
    synchronized (instance) {
      instance._lastMessage = msg;
    }
  }

  public static String clearMessage() {
    String result;

    // Reading and resetting under one lock means each stored message is handed out to one caller
    // at most.
    synchronized (instance) {
      result = instance._lastMessage;
      instance._lastMessage = null;
    }

    return result;
  }

  private FCMStorage() { }
}
