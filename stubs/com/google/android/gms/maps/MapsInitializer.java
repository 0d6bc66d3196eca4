// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// the maps initialiser, which has nothing to set up here.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer
{
	public static int initialize(Context context)
	{
		return 0;
	}
}
