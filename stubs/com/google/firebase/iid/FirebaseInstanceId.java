// Stand-in for Firebase (not served): an instance id whose token is made once and kept for this install.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId
{
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();
	private String token;

	public static FirebaseInstanceId getInstance()
	{
		return instance;
	}

	/**
	 * Never null, unlike Firebase.
	 */
	public synchronized String getToken()
	{
		if (token == null) token = UUID.randomUUID().toString();
		return token;
	}
}
