// Stand-in for Firebase (not served): a pushed message: its data entries and its notification, if it has one.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage
{
	private final Map<String, String> data;
	private final Notification notification;

	RemoteMessage(Map<String, String> data, Notification notification)
	{
		this.data = data;
		this.notification = notification;
	}

	public Map<String, String> getData()
	{
		return data;
	}

	public Notification getNotification()
	{
		return notification;
	}

	public static class Notification
	{
		private final String title;
		private final String body;
		private final String sound;

		Notification(String title, String body, String sound)
		{
			this.title = title;
			this.body = body;
			this.sound = sound;
		}

		public String getTitle() { return title; }

		public String getBody() { return body; }

		public String getSound() { return sound; }
	}
}
