// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// a task's success listener.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult>
{
	void onSuccess(TResult result);
}
