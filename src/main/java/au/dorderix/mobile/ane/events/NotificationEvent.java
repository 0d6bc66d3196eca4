/*
 * String constants naming registration token and notification received events.
 */
package au.dorderix.mobile.ane.events;

public class NotificationEvent {

    public static final String REGISTRATION_TOKEN_RECEIVED = "NotificationsManager.RegistrationTokenReceived";
    public static final String NOTIFICATION_RECEIVED = "NotificationsManager.NotificationReceived";

}
