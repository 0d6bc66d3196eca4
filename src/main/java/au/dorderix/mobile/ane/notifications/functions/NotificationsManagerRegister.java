/*
 * Native function that casts the context to NotificationsManagerContext and runs its manager's
 * register step.
 */
package au.dorderix.mobile.ane.notifications.functions;

import android.util.Log;

import au.dorderix.mobile.ane.notifications.NotificationsManagerContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class NotificationsManagerRegister implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		NotificationsManagerContext manageCtx = (NotificationsManagerContext) context;
		try
		{
			manageCtx.getManager().register();
		}
		catch (Exception e) 
		{
			// Any failure is only logged under this tag, and the function still returns null.
			Log.e("dorderix.NotiManagerReg", "Error: " + e.getMessage());
		}
			
		return null;
	}

}
