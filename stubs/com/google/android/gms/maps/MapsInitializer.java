// Stand-in for Google Play services (its client libraries need the Play services app on a device):
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer
{
	public static int initialize(Context context)
	{
		return 0;
	}
}
