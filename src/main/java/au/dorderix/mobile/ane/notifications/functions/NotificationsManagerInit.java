/*
 * Native function that casts the incoming context to NotificationsManagerContext and runs its
 * manager's init.
 */
package au.dorderix.mobile.ane.notifications.functions;

import android.util.Log;

import au.dorderix.mobile.ane.notifications.NotificationsManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class NotificationsManagerInit implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		NotificationsManagerContext manageCtx = (NotificationsManagerContext) context;
		try 
		{
			manageCtx.getManager().init();
		} 
		catch (Exception e) 
		{
			// A failed init is only logged, so the caller cannot tell that the manager was left
			// uninitialised.
			Log.e("NotiManagerCreate", "Error: " + e.getMessage());
		}
		return null;
	}
}
