/*
 * Native function that shows a local notification by passing three caller arguments to the manager
 * of a NotificationsManagerContext. Errors are logged, and the function always returns null.
 */
package au.dorderix.mobile.ane.notifications.functions;

import android.util.Log;

import au.dorderix.mobile.ane.notifications.NotificationsManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class NotificationsManagerPresentLocalNotification implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		NotificationsManagerContext manageCtx = (NotificationsManagerContext) context;
		try 
		{
			// The args must be two strings followed by a boolean. Fewer than three values, or
			// values of the wrong type, throw and end up in the catch below.
			manageCtx.getManager().presentLocalNotification(args[0].getAsString(), args[1].getAsString(), args[2].getAsBool());
			
		} 
		catch (Exception e) 
		{
			Log.e("NotiManagerLocalNoti", "Error: " + e.getMessage());
		}
		return null;
	}
}
