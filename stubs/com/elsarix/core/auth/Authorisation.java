// Stand-in for the camera-roll extension maker's core library (not served): runtime permission
// checks and requests through the extension's activity.
package com.elsarix.core.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elsarix.core.utils.IExtensionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Authorisation
{
	private final IExtensionContext extContext;

	public Authorisation(IExtensionContext extContext)
	{
		this.extContext = extContext;
	}

	/** The required permissions, and those optional ones that the app's manifest declares. */
	public static String[] filterOptionalPermissionsFromManifest(Context context, List<String> required, List<String> optional)
	{
		List<String> permissions = new ArrayList<String>(required);
		if (optional != null)
		{
			try
			{
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
				List<String> declared = info.requestedPermissions == null ? new ArrayList<String>() : Arrays.asList(info.requestedPermissions);
				for (String permission : optional) if (declared.contains(permission)) permissions.add(permission);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// no manifest to read: only the required ones
			}
		}
		return permissions.toArray(new String[0]);
	}

	public boolean hasPermissions(String[] permissions)
	{
		for (String permission : permissions)
		{
			if (extContext.getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
		}
		return true;
	}

	public boolean shouldExplainPermissions(String[] permissions)
	{
		for (String permission : permissions)
		{
			if (extContext.getActivity().shouldShowRequestPermissionRationale(permission)) return true;
		}
		return false;
	}

	/** Asks through the activity; the request code is taken from the extension's id. */
	public boolean requestPermissions(String[] permissions, String extensionId)
	{
		extContext.getActivity().requestPermissions(permissions, extensionId.hashCode() & 0xFFFF);
		return true;
	}
}
