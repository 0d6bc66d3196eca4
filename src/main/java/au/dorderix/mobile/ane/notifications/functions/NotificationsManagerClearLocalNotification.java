/*
 * Native function that casts the incoming context to NotificationsManagerContext and asks its
 * manager to clear the local notification. Any exception is written to the Android log rather than
 * thrown back to the caller.
 */
package au.dorderix.mobile.ane.notifications.functions;

import android.util.Log;

import au.dorderix.mobile.ane.notifications.NotificationsManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class NotificationsManagerClearLocalNotification implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		NotificationsManagerContext manageCtx = (NotificationsManagerContext) context;
		try
		{
			manageCtx.getManager().clearLocalNotification();
		} 
		catch (Exception e) 
		{
			Log.e("dorderix.ClearLocalNoti", "Error: " + e.getMessage());
		}
			
		// Returns null whether or not the clear succeeded, so the caller gets no result.
		return null;
	}
	
}
