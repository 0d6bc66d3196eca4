/*
 * Exercises the notifications extension in Robolectric through an AirRuntime host that calls
 * extension functions by context name and queues the events they dispatch. Each test starts from a
 * cleared FCM message store and a created DorderixContext. It then pushes FCM intents into
 * FCMMessagingService, launches the app with extras or calls NotificationsManager functions.
 * Results are read back from queued events, whose message payload is a JSON string holding data
 * and notification objects, or from Robolectric's shadow of the system notification manager.
 */
package au.dorderix.mobile.ane.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import air.au.dorderix.mobile.imagine.harveynormannz.AIRAppEntry;

import com.google.firebase.iid.FirebaseInstanceId;

import host.AirRuntime;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest
{
	private AirRuntime air;

	@Before
	public void start() throws Exception
	{
		// Drops any message a previous test left stored, so init in the next test can only deliver
		// what that test pushed; the return value is ignored here.
		FCMStorage.clearMessage();
		air = new AirRuntime();
		air.context("DorderixContext");
	}

	private JSONObject received() throws Exception
	{
		// Waits up to 1000 ms and fails if no event came; draining the queue afterwards keeps
		// later checks, such as the empty check after the second push, from seeing this event
		// again.
		AirRuntime.Event event = air.await("NotificationsManager.NotificationReceived", 1000);
		assertNotNull(event);
		air.takeEvents();
		return new JSONObject(event.data().getString("message"));
	}

	private void push(String... keysAndValues)
	{
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
		// Arguments are read as key, value pairs: push("orderId", "42") adds one extra, and an odd
		// count throws on the missing value.
		for (int i = 0; i < keysAndValues.length; i += 2) intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		air.startService(FCMMessagingService.class, intent);
	}

	@Test
	public void pushedMessagesAndTokens() throws Exception
	{
		air.call("NotificationsManager", "init");
		NotificationManager manager = (NotificationManager) air.activity().getSystemService(Context.NOTIFICATION_SERVICE);
		// init must have created the FCM channel before any notification is posted.
		assertNotNull(manager.getNotificationChannel(FCMUtil.FCM_NOTIFICATION_CHANNEL));

		push("orderId", "42", "gcm.notification.title", "Ready", "gcm.notification.body", "Your prints are ready",
			"gcm.notification.sound", "default");
		JSONObject message = received();
		assertEquals("42", message.getJSONObject("data").getString("orderId"));
		JSONObject notification = message.getJSONObject("notification");
		assertEquals("Ready", notification.getString("title"));
		assertEquals("Your prints are ready", notification.getString("body"));
		// The sound value "default" comes back as the boolean true.
		assertTrue(notification.getBoolean("sound"));

		push("gcm.notification.sound", "default");
		// A push carrying only a notification sound, with no data or title, must raise no event.
		assertTrue(air.takeEvents().isEmpty());

		air.call("NotificationsManager", "register");
		String token = FirebaseInstanceId.getInstance().getToken();
		// register must report the instance id token within 100 ms.
		assertEquals(token, air.await("NotificationsManager.RegistrationTokenReceived", 100).data().getString("registrationId"));
		air.takeEvents();
		// Starting the instance id service acts as a token refresh and must report the same token
		// again; the drain above removes the first report beforehand.
		air.startService(FCMInstanceIdService.class, new Intent());
		assertEquals(token, air.await("NotificationsManager.RegistrationTokenReceived", 1000).data().getString("registrationId"));
		air.call("NotificationsManager", "unregister");
	}

	@Test
	public void initDeliversAStoredMessage() throws Exception
	{
		// Pushed before init: init is expected to deliver it, and the store must be empty
		// afterwards.
		push("promo", "sale");
		air.call("NotificationsManager", "init");
		assertEquals("sale", received().getJSONObject("data").getString("promo"));
		assertNull(FCMStorage.clearMessage());
	}

	@Test
	public void initDeliversTheLaunchIntentsExtras() throws Exception
	{
		Intent launch = new Intent(air.activity(), AIRAppEntry.class);
		// Of the launch extras, the test expects the dorderix.-prefixed one to reach the data and
		// the unprefixed one to be left out.
		launch.putExtra("dorderix.orderId", "77");
		launch.putExtra("other", "left out");
		air.launch(launch);
		air.call("NotificationsManager", "init");
		JSONObject data = received().getJSONObject("data");
		assertEquals("77", data.getString("dorderix.orderId"));
		assertFalse(data.has("other"));
	}

	@Test
	public void localNotificationOpensTheApp() throws Exception
	{
		air.call("NotificationsManager", "init");
		air.call("NotificationsManager", "presentLocalNotification", "Hello", "Prints shipped", true);
		NotificationManager manager = (NotificationManager) air.activity().getSystemService(Context.NOTIFICATION_SERVICE);
		// Local notifications are posted under the fixed FCMUtil.NOTIFICATION_ID, which is also
		// the id clearLocalNotification must remove.
		Notification notification = shadowOf(manager).getNotification(FCMUtil.NOTIFICATION_ID);
		assertEquals(FCMUtil.FCM_NOTIFICATION_CHANNEL, notification.getChannelId());
		assertEquals("Prints shipped", notification.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification must open the AIR entry activity, read from the intent saved in
		// its pending intent.
		assertEquals(AIRAppEntry.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		air.call("NotificationsManager", "clearLocalNotification");
		assertNull(shadowOf(manager).getNotification(FCMUtil.NOTIFICATION_ID));
	}
}
