/*
 * Native function that casts the context to NotificationsManagerContext and runs its manager's
 * unregister step.
 */
package au.dorderix.mobile.ane.notifications.functions;

import android.util.Log;

import au.dorderix.mobile.ane.notifications.NotificationsManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class NotificationsManagerUnregister implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		NotificationsManagerContext manageCtx = (NotificationsManagerContext) context;
		try 
		{
			manageCtx.getManager().unregister();
			
		} 
		catch (Exception e)
		{
			// An exception from unregister is logged and swallowed, so the caller cannot see that
			// it failed.
			Log.e("dorderix.NotiUnregister", "Error: " + e.getMessage());
		}	
		return null;
	}
	
}
