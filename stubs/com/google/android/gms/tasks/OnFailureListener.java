// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// a task's failure listener.
package com.google.android.gms.tasks;

public interface OnFailureListener
{
	void onFailure(Exception e);
}
